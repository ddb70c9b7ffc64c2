package com.aldadex.general.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The logged-in attendee profile (PROFILE_ATTENDEE). It keeps the profile JSON as given, so
 * toJSON() writes back what was read; "favorizedEventIds" is the array of the profile's favourite
 * event ids.
 */
public class AppProfileUser {

    private JSONObject json;
    private ArrayList<Integer> favorizedEventIds = new ArrayList<>();

    public AppProfileUser(JSONObject json) {
        this.json = (json == null ? new JSONObject() : json);
        JSONArray ids = this.json.optJSONArray("favorizedEventIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                // Entries that are not numbers are skipped.
                if (ids.optInt(i, -1) >= 0) {
                    favorizedEventIds.add(ids.optInt(i));
                }
            }
        }
    }

    public ArrayList<Integer> getFavorizedEventIds() {
        return favorizedEventIds;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
