package com.aldadex.general.Comparators;

import com.aldadex.general.objects.MapRoomObject;

import java.util.Comparator;

/**
 * Map rooms by the exhibitor name shown for them, ignoring case.
 */
public class RoomExhibitorNameMapComparator implements Comparator<MapRoomObject> {

    @Override
    public int compare(MapRoomObject lhs, MapRoomObject rhs) {
        return lhs.getExhibitorName().compareToIgnoreCase(rhs.getExhibitorName());
    }
}
