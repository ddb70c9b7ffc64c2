/*
 * Holds a sent message as a Push plus an optional timestamp. It can be built from a plist
 * dictionary or a JSON object, and written back to a dictionary. Both constructors read the same
 * keys for id, title, message, method and objects.
 */
package com.aldadex.general.push;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONObject;

public class SentPush extends Push {

	private Timestamp when;

	public SentPush() {}

	/**
	 * Constructor
	 * @param dict NSDictionary with values.
	 */
	public SentPush(final NSDictionary dict) {

		setId(getIntegerFromDic("id", dict));
		setTitle(getStringFromDic("title", dict));
		setMessage(getStringFromDic("message", dict));
		setPush(getBooleanFromDic("isPush", dict));
		setNewsFeed(getBooleanFromDic("isNews", dict));
		setMethod(getStringFromDic("objectType", dict));
		// An empty "objectType" value falls back to the "Selector" key for the method.
		if (getMethod().length() == 0) {
			setMethod(getStringFromDic("Selector", dict));
		}
		setObject(getStringFromDic("object", dict));
		setSecondaryObject(getStringFromDic("secondaryObject", dict));
		// Without a date, when stays null and toDictionary leaves out the "date" key.
		final Date d = getDateFromDic("date", dict);
		if (d != null) {
			setWhen(new Timestamp(d.getTime()));
		}
	}

	/**
	 * Constructor
	 * @param json JSONObject with values.
	 */
	public SentPush(final JSONObject json) {

		id = JSONHelper.getInt("id", json);
		title = JSONHelper.getString("title", json);
		message = JSONHelper.getString("message", json);
		method = JSONHelper.getString("objectType", json);
		if (getMethod().length() == 0) {
			method = JSONHelper.getString("Selector", json);
		}
		object = JSONHelper.getString("object", json);
		secondaryObject = JSONHelper.getString("secondaryObject", json);
		final Date d = JSONHelper.getDate("date", json, false);
		if (d != null) {
			setWhen(new Timestamp(d.getTime()));
		}
		// Unlike the dictionary constructor, which reads both flags, JSON entries are always
		// marked as push and never as news feed.
		isPush = true;
		isNewsFeed = false;

	}

	public Timestamp getWhen() {
		return when;
	}

	public void setWhen(Timestamp when) {
		this.when = when;
	}

	/**
	 * Converts the object to a dictionary
	 * @return New NSDictionary object with values
	 */	
	@Override
	public NSDictionary toDictionary() {
		// Writing "date" only when set means the dictionary constructor restores it on the way
		// back.
		NSDictionary dic = super.toDictionary();
		if (when != null) {
			dic.put("date", new Date(this.when.getTime()));
		}
		return dic;
	}
}
