package com.aldadex.general.scheduleView;

/**
 * The graphical schedule started for breakout and workshop sessions (listType BREAKOUT_SESSIONS,
 * workshopType, currentDay). It shows the day as GraphicalScheduleRotate does, whose extras,
 * filtering by workshop type and back navigation it shares.
 */
public class GraphicalSchedule extends GraphicalScheduleRotate {
}
