package com.aldadex.general.cme.objects;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

/**
 * The CME points of one session (event) in cme_statistics.plist; Global keys them by id.
 */
public class CMEStatistics extends PlistObject {

	private int id;
	private double points;

	public CMEStatistics(NSDictionary dict) {
		id = getIntegerFromDic("id", dict);
		points = getDoubleFromDic("points", dict, 0);
	}

	public int getId() {
		return id;
	}

	public double getPoints() {
		return points;
	}
}
