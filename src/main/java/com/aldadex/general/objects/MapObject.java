/*
 * Holds one map, read from a plist dictionary or a JSON object with the same keys; toString
 * returns the title, so lists that print the object show the title.
 */
package com.aldadex.general.objects;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import org.json.JSONObject;

/**
 * One map (floor plan). Keys: "id" (also the name of its image) and "title".
 */
public class MapObject extends PlistObject {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public MapObject(NSDictionary dic) {
        id = getStringFromDic("id", dic);
        title = getStringFromDic("title", dic);
    }

    public MapObject(JSONObject json) {
        id = JSONHelper.getString("id", json);
        title = JSONHelper.getString("title", json);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
