package com.aldadex.general.enums;

/**
 * What a list screen shows. Passed as the "listType" extra.
 */
public enum ListType {
    ABSTRACTS,
    ATTENDERS,
    AUTHORS,
    AUTHORS_FAVORITES,
    BREAKOUT_SESSIONS,
    EXHIBITORS,
    EXHIBITOR_SCANS,
    INFO,
    PROGRAM_ONGOING,
    QR_SCANS,
    SCHEDULE,
    SCHEDULE_FAVORITES
}
