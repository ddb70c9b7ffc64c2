package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

/**
 * Events by room name (case-insensitive), and within a room by time, so the events of one room
 * follow each other.
 */
public class RoomComparator implements Comparator<PdfObject> {

    @Override
    public int compare(PdfObject lhs, PdfObject rhs) {
        int c = lhs.getRoomName().compareToIgnoreCase(rhs.getRoomName());
        if (c == 0) {
            c = lhs.getRoomName().compareTo(rhs.getRoomName());
        }
        return (c != 0 ? c : new TimeComparator().compare(lhs, rhs));
    }
}
