package com.aldadex.general.config;

import com.dd.plist.NSDictionary;

/**
 * The project's own configuration from <project>_config.plist. Global keeps an empty one when the
 * file is missing.
 */
public class ConfigList {

	private NSDictionary dictionary;

	public ConfigList() {
		dictionary = new NSDictionary();
	}

	public ConfigList(NSDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public NSDictionary getDictionary() {
		return dictionary;
	}
}
