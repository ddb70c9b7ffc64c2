/*
 * Holds one room or place, read from a plist dictionary or a JSON object with the same keys. The
 * no-argument constructor leaves every string "" and the Google Maps flag false. Latitude and
 * longitude stay the strings given, unparsed, so callers must parse them and handle "".
 */
package com.aldadex.general.objects;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import org.json.JSONObject;

/**
 * A room on a map, or a place on Google Maps. Keys: "id", "mapId", "room", "roomFull",
 * "latitude", "longitude" and "isGoogleMaps". The exhibitor name is not read; screens set it.
 */
public class MapRoomObject extends PlistObject {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String mapId = "";
    private String room = "";
    private String roomFull = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Read from the key "isGoogleMaps"; false in the no-argument constructor.
     */
    private boolean googleMaps;
    private String exhibitorName = "";

    public MapRoomObject() {
    }

    public MapRoomObject(NSDictionary dic) {
        id = getStringFromDic("id", dic);
        mapId = getStringFromDic("mapId", dic);
        room = getStringFromDic("room", dic);
        roomFull = getStringFromDic("roomFull", dic);
        latitude = getStringFromDic("latitude", dic);
        longitude = getStringFromDic("longitude", dic);
        googleMaps = getBooleanFromDic("isGoogleMaps", dic);
    }

    public MapRoomObject(JSONObject json) {
        id = JSONHelper.getString("id", json);
        mapId = JSONHelper.getString("mapId", json);
        room = JSONHelper.getString("room", json);
        roomFull = JSONHelper.getString("roomFull", json);
        latitude = JSONHelper.getString("latitude", json);
        longitude = JSONHelper.getString("longitude", json);
        googleMaps = JSONHelper.getBoolean("isGoogleMaps", json);
    }

    public String getId() {
        return id;
    }

    public String getMapId() {
        return mapId;
    }

    public String getRoom() {
        return room;
    }

    public String getRoomFull() {
        return roomFull;
    }

    /**
     * Returns the latitude string under this exact method name, which callers use.
     */
    public String getLatitiude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isGoogleMaps() {
        return googleMaps;
    }

    public String getExhibitorName() {
        return exhibitorName;
    }

    /**
     * Only this field has a setter, and null becomes "", so getExhibitorName never returns null
     * after a set.
     */
    public void setExhibitorName(String exhibitorName) {
        this.exhibitorName = (exhibitorName == null ? "" : exhibitorName);
    }
}
