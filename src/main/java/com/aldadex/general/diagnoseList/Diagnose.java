package com.aldadex.general.diagnoseList;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

/**
 * One diagnosis of a diagnosis list plist. The favourites (diagnosesFavorites.txt) keep them with
 * ObjectOutputStream and find them by id.
 */
public class Diagnose extends PlistObject {

	private String id;
	private String title;
	private String info;

	public Diagnose(NSDictionary dict) {
		id = getStringFromDic("id", dict);
		title = getStringFromDic("title", dict);
		info = getStringFromDic("info", dict);
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Diagnose && ((Diagnose) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
