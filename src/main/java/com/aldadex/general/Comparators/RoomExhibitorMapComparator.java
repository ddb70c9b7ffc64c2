package com.aldadex.general.Comparators;

import com.aldadex.general.objects.MapRoomObject;

import java.util.Comparator;

/**
 * Map rooms by room, ignoring case, then by exhibitor name.
 */
public class RoomExhibitorMapComparator implements Comparator<MapRoomObject> {

    @Override
    public int compare(MapRoomObject lhs, MapRoomObject rhs) {
        int c = lhs.getRoom().compareToIgnoreCase(rhs.getRoom());
        return (c != 0 ? c : lhs.getExhibitorName().compareToIgnoreCase(rhs.getExhibitorName()));
    }
}
