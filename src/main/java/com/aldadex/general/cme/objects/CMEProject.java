package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

/**
 * A CME project, from cme_projects.plist or (restricted projects) from the server as Gson JSON.
 * Its self tests are in cme_self_tests_<id>.plist of the project named by the client.
 */
public class CMEProject extends PlistObject {

	private int id;
	private String client;
	private String title;

	public CMEProject(NSDictionary dict) {
		id = getIntegerFromDic("id", dict);
		client = getStringFromDic("client", dict);
		title = getStringFromDic("title", dict);
	}

	public int getId() {
		return id;
	}

	public String getClient() {
		return client;
	}

	public String getTitle() {
		return title;
	}
}
