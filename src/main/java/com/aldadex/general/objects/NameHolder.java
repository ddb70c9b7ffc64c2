package com.aldadex.general.objects;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import org.json.JSONObject;

/**
 * A reference from an event to a person of the name objects list. Key: "id".
 */
public class NameHolder extends PlistObject {

    private static final long serialVersionUID = 1L;

    private int id;

    public NameHolder(NSDictionary dic) {
        id = getIntegerFromDic("id", dic);
    }

    public NameHolder(JSONObject json) {
        id = JSONHelper.getInt("id", json);
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "" + id;
    }
}
