package com.aldadex.general.enums;

/**
 * Sort orders of the programme, exhibitor and map room lists.
 */
public enum Sort {
    TIME,
    ROOM,
    TITLE,
    ROOM_MAP_EXHIBITOR
}
