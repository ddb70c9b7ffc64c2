package com.aldadex.general.scheduleView;

/**
 * Preference keys of the schedule screens. The old schedule list screen itself is replaced by
 * ProgramListView.
 */
public class ScheduleListView {

	/** Whether the category help box is still to be shown; the screens append the project name. */
	public static final String FIRST_START = "schedule_first_start_";
	/** Whether the first favourite still has to ask about local push reminders. */
	public static final String FIRST_SCHEDULE_FAVORITE = "first_schedule_favorite";
}
