package com.aldadex.general.config;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

/**
 * The sliding menu from sliding_menu.plist: the header buttons, the my-event items, the main items
 * and the footer image. The lists are empty, never null, when a key is missing.
 */
public class SlideMenuConfig extends PlistObject {

	private ArrayList<HomeButton> topMenu;
	private ArrayList<HomeButton> myEventMenu;
	private ArrayList<HomeButton> mainMenu;
	private String bottomImageName;

	public SlideMenuConfig(NSDictionary dict) {
		topMenu = getButtonsFromDic("topMenu", dict);
		myEventMenu = getButtonsFromDic("myEventMenu", dict);
		mainMenu = getButtonsFromDic("mainMenu", dict);
		bottomImageName = getStringFromDic("bottomImage", dict);
	}

	private ArrayList<HomeButton> getButtonsFromDic(String key, NSDictionary dict) {
		ArrayList<HomeButton> buttons = new ArrayList<>();
		for (NSDictionary buttonDict : getDictionariesFromDic(key, dict)) {
			buttons.add(new HomeButton(buttonDict));
		}
		return buttons;
	}

	public ArrayList<HomeButton> getTopMenu() {
		return topMenu;
	}

	public ArrayList<HomeButton> getMyEventMenu() {
		return myEventMenu;
	}

	public ArrayList<HomeButton> getMainMenu() {
		return mainMenu;
	}

	public String getBottomImageName() {
		return bottomImageName;
	}
}
