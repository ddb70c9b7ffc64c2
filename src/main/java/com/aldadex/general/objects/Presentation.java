package com.aldadex.general.objects;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import org.json.JSONObject;

/**
 * A document that belongs to an event. Key: "filename" (a path whose last segment is the file
 * name in the project folder).
 */
public class Presentation extends PlistObject {

    private static final long serialVersionUID = 1L;

    private String filename;

    public Presentation(NSDictionary dic) {
        filename = getStringFromDic("filename", dic);
    }

    public Presentation(JSONObject json) {
        filename = JSONHelper.getString("filename", json);
    }

    public String getFilename() {
        return filename;
    }
}
