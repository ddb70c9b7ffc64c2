package com.aldadex.general.config;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

/**
 * The home screen from home_config.plist: its buttons and the scale of the top title.
 */
public class HomeConfig extends PlistObject {

	private float topLogoHeightMultiplier;
	private ArrayList<HomeButton> homeButtons = new ArrayList<>();

	public HomeConfig(NSDictionary dict) {
		// 0 when absent, which keeps the layout's text size.
		topLogoHeightMultiplier = (float) getDoubleFromDic("topLogoHeightMultiplier", dict, 0);
		for (NSDictionary buttonDict : getDictionariesFromDic("buttons", dict)) {
			homeButtons.add(new HomeButton(buttonDict));
		}
	}

	public float getTopLogoHeightMultiplier() {
		return topLogoHeightMultiplier;
	}

	public ArrayList<HomeButton> getHomeButtons() {
		return homeButtons;
	}
}
