package com.aldadex.general.cme.objects;

/**
 * Told by Global when the restricted CME projects of the signed-in user have been fetched.
 */
public interface CMERestrictedProjectFetchListener {
	void projectFetched();
}
