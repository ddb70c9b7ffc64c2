package com.aldadex.general.helper;

import com.aldadex.general.global.Global;
import com.aldadex.general.operation.OperationConfig;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PatientHelper {
	private static final String TAG = "PatientHelper";

	/**
	 * The operation configuration in the plist file of the project, looked up in its storage
	 * folder or among the bundled raw files (with version and language variants). Null when the
	 * file is absent or cannot be read.
	 */
	public static OperationConfig getOperationConfig(String file, String project, Global appState) {
		Object pathObject = appState.getFileOrRawWithAppVersionAndOrLanguage(file, project);
		try {
			InputStream is;
			if (pathObject instanceof Integer) {
				is = appState.getResources().openRawResource((Integer) pathObject);
			} else if (pathObject != null && ((File) pathObject).exists()) {
				is = new FileInputStream((File) pathObject);
			} else {
				LogHelper.debug(TAG, "getOperationConfig, no file: " + file);
				return null;
			}
			NSObject root;
			try {
				root = PropertyListParser.parse(is);
			} finally {
				is.close();
			}
			if (root instanceof NSDictionary) {
				return new OperationConfig((NSDictionary) root);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
