package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

/**
 * A self test of cme_self_tests_<project id>.plist, tied to one session (event) by sessionId.
 */
public class CMESelfTest extends PlistObject {

	private int id;
	private int sessionId;
	private String learning;

	public CMESelfTest(NSDictionary dict) {
		id = getIntegerFromDic("id", dict);
		sessionId = getIntegerFromDic("sessionId", dict);
		learning = getStringFromDic("learning", dict);
	}

	public int getId() {
		return id;
	}

	public int getSessionId() {
		return sessionId;
	}

	/** The learning objectives of the session. */
	public String getLearning() {
		return learning;
	}
}
