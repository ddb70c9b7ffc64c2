package com.aldadex.general.cme.objects;

/**
 * A CME user as the server returns it; Global stores it as Gson JSON under "ACTIVE_CME_USER".
 */
public class CMEUser {

	private String username;
	private String password;
	private String client;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/** The CME client, which is also the project the client's files are downloaded to. */
	public String getClient() {
		return client;
	}
}
