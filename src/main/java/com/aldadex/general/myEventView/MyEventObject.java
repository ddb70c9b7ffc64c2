package com.aldadex.general.myEventView;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

/**
 * One entry of my_event_config.plist: a title and the action (type and object) it runs.
 */
public class MyEventObject extends PlistObject {

	private String title;
	private String type;
	private String object;

	public MyEventObject(NSDictionary dict) {
		title = getStringFromDic("title", dict);
		type = getStringFromDic("type", dict);
		object = getStringFromDic("object", dict);
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getObject() {
		return object;
	}
}
