package com.aldadex.general.enums;

/**
 * Sort orders of the people lists: by first name, by last name, or by scan time (lead scans).
 */
public enum AuthorSort {
    FIRST,
    LAST,
    SCAN_TIME
}
