package com.aldadex.general.objects;

import java.io.Serializable;

/**
 * A room of the project settings. Two rooms with the same id are equal, so a room taken from an
 * event is found in the settings' room list.
 */
public class Room implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String longName;
    private String shortName;

    public Room(int id, String longName, String shortName) {
        this.id = id;
        this.longName = (longName == null ? "" : longName);
        this.shortName = (shortName == null ? "" : shortName);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return longName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Room && ((Room) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
