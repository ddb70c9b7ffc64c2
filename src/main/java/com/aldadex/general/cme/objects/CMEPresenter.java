/*
 * Holds one presenter read from a plist dictionary. Its id and name are copied once in the
 * constructor and are read-only afterwards.
 */
package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

/**
 * A presenter of cme_presenters.plist.
 */
public class CMEPresenter extends PlistObject {

	private int id;
	private String name;

	public CMEPresenter(NSDictionary dict) {
		id = getIntegerFromDic("id", dict);
		name = getStringFromDic("name", dict);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
