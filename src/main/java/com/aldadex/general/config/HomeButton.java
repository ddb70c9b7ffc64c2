package com.aldadex.general.config;

import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.util.HashMap;

/**
 * One button of the home screen or the sliding menu. The method, object and secondary object are
 * what the dispatcher (Global.homeButtonOnClick, through Pushable) runs.
 */
public class HomeButton extends PlistObject {

	private String title;
	private String method;
	private String object;
	private String secondaryObject;
	private String foregroundImage;
	private boolean headSlideMenu;

	public HomeButton(NSDictionary dict) {
		title = getStringFromDic("title", dict);
		// Same keys as a push: "objectType", or the iOS "Selector" when that is empty.
		method = getStringFromDic("objectType", dict);
		if (method.length() == 0) {
			method = getStringFromDic("Selector", dict);
		}
		object = getStringFromDic("object", dict);
		secondaryObject = getStringFromDic("secondaryObject", dict);
		foregroundImage = getStringFromDic("foregroundImage", dict);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The title looked up in localized_strings.plist; the title itself when it has no entry there.
	 */
	public String getLocalizedText() {
		HashMap<String, String> localizationMap = Global.getAppState().getLocalizationMap();
		if (localizationMap != null && localizationMap.containsKey(title)) {
			return localizationMap.get(title);
		}
		return title;
	}

	public String getMethod() {
		return method;
	}

	public String getObject() {
		return object;
	}

	public String getSecondaryObject() {
		return secondaryObject;
	}

	public String getForegroundImage() {
		return foregroundImage;
	}

	public boolean isHeadSlideMenu() {
		return headSlideMenu;
	}

	public void setHeadSlideMenu(boolean headSlideMenu) {
		this.headSlideMenu = headSlideMenu;
	}
}
