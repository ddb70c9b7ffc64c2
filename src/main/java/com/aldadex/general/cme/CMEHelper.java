package com.aldadex.general.cme;

import com.aldadex.general.cme.objects.CMEProject;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.InputStream;

/**
 * CME lookups for the event pages.
 */
public class CMEHelper {

	private static final String TAG = "CMEHelper";

	/**
	 * The self test of the session, looked up in cme_self_tests_<id>.plist of each CME project of
	 * the client (the files are downloaded into the client's project folder). Null when no user
	 * is logged in to CME or no self test belongs to the session.
	 */
	public static CMESelfTest getSelfTestToSessionId(CMEUser user, String client, int sessionId, Global appState) {
		if (user == null) {
			return null;
		}
		for (CMEProject project : appState.getCMEProjectsList(appState.getProjectName())) {
			if (!project.getClient().equals(client)) {
				continue;
			}
			NSArray selfTests = readSelfTests("cme_self_tests_" + project.getId() + ".plist", client, appState);
			for (int i = 0; selfTests != null && i < selfTests.count(); i++) {
				CMESelfTest selfTest = new CMESelfTest((NSDictionary) selfTests.objectAtIndex(i));
				if (selfTest.getSessionId() == sessionId) {
					return selfTest;
				}
			}
		}
		return null;
	}

	private static NSArray readSelfTests(String filename, String project, Global appState) {
		try {
			Object path = appState.getFileOrRawWithAppVersionAndOrLanguage(filename, project);
			NSObject root;
			if (path instanceof Integer) {
				InputStream is = appState.getResources().openRawResource((Integer) path);
				root = PropertyListParser.parse(is);
				is.close();
			} else if (((File) path).exists()) {
				root = PropertyListParser.parse((File) path);
			} else {
				return null;
			}
			return root instanceof NSArray ? (NSArray) root : null;
		} catch (Exception e) {
			LogHelper.debug(TAG, "readSelfTests(" + filename + "): " + e);
			return null;
		}
	}
}
