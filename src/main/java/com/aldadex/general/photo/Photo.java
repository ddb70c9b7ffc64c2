package com.aldadex.general.photo;

import com.aldadex.general.json.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo the user took for an item (type "scheme", "author", "exhibitor", ... and the item's id).
 * Global keeps them as one JSON array under "user_photos".
 */
public class Photo {

	private String type;
	private int typeId;
	private String path;

	public Photo(JSONObject json) {
		type = JSONHelper.getString("type", json);
		typeId = JSONHelper.getInt("typeId", json);
		path = JSONHelper.getString("path", json);
	}

	public String getType() {
		return type;
	}

	public int getTypeId() {
		return typeId;
	}

	/** The image file's absolute path. */
	public String getPath() {
		return path;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("typeId", typeId);
			json.put("path", path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
