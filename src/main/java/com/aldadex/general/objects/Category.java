package com.aldadex.general.objects;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import org.json.JSONObject;

/**
 * A category of events or exhibitors. Keys: "id", "longStr" (name), "shortStr" (short name) and
 * "color" (a colour string such as "#FF8800").
 */
public class Category extends PlistObject {

    private static final long serialVersionUID = 1L;

    /** A negative id stands for "not specified". */
    private int id;
    private String name;
    private String shortName;
    private String color;

    public Category(NSDictionary dic) {
        id = getIntegerFromDic("id", dic);
        name = getStringFromDic("longStr", dic);
        shortName = getStringFromDic("shortStr", dic);
        color = getStringFromDic("color", dic);
    }

    public Category(JSONObject json) {
        id = JSONHelper.getInt("id", json);
        name = JSONHelper.getString("longStr", json);
        shortName = JSONHelper.getString("shortStr", json);
        color = JSONHelper.getString("color", json);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String toString() {
        return name;
    }
}
