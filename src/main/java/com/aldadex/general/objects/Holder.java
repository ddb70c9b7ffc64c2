package com.aldadex.general.objects;

import java.io.Serializable;

/**
 * One entry of the stored favourites: an event id, when it was last changed, and whether it is
 * currently a favourite. Holders are equal when their event ids are equal.
 */
public class Holder implements Serializable {

    private static final long serialVersionUID = 1L;

    private int eventId;
    private long time;
    private boolean added;

    public Holder(int eventId, long time, boolean added) {
        this.eventId = eventId;
        this.time = time;
        this.added = added;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder && ((Holder) o).eventId == eventId;
    }

    @Override
    public int hashCode() {
        return eventId;
    }
}
