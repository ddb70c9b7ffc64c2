package com.aldadex.general.helper;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Project dates and times. The start date and time zone come from the current project's
 * SettingsList; day numbers (scheme details) count from 0 at the start date.
 */
public class DateHelper {
	private static final String TAG = "DateHelper";

	/**
	 * Today's day number in the project (0 = the start date), counted in the project's time zone.
	 * Before the start it is negative; after the end it is past the last day. -1 when the start
	 * date is unknown.
	 */
	public static int getTodaySchemeDetail() {
		LocalDate start = getStartLocalDate();
		if (start == null) {
			return -1;
		}
		int day = Days.daysBetween(start, LocalDate.now(getZone())).getDays();
		LogHelper.debug(TAG, "getTodaySchemeDetail: " + day);
		return day;
	}

	/**
	 * One weekday name per project day, e.g. "Monday".
	 */
	public static ArrayList<String> getDayStringsToSchedule() {
		Global appState = Global.getAppState();
		return appState.getDayStringsToSchedule(appState.getProjectName());
	}

	/**
	 * One weekday and date per project day, e.g. "Monday, 3 Mar" (US setting: "Monday March 3").
	 */
	public static ArrayList<String> getDayMonthDateStringsToSchedule() {
		Global appState = Global.getAppState();
		return appState.getDayStringsLongToSchedule(appState.getProjectName());
	}

	/**
	 * "9:00 AM - 10:30 AM".
	 */
	public static String convertToUSTimeFormat(int startHour, int startMinute, int endHour, int endMinute) {
		return toUSTime(startHour, startMinute) + " - " + toUSTime(endHour, endMinute);
	}

	/**
	 * The event's time given in the project's zone, shown in the device's zone with its weekday,
	 * e.g. "Tuesday 03:00 - 04:30" (US setting: "Tuesday 3:00 AM - 4:30 AM").
	 */
	public static String convertToLocalDateTimeFormat(int day, int startHour, int startMinute, int endHour, int endMinute) {
		DateTime start = getEventDateTime(day, startHour, startMinute);
		DateTime end = getEventDateTime(day, endHour, endMinute);
		if (start == null || end == null) {
			return "";
		}
		start = start.withZone(DateTimeZone.getDefault());
		end = end.withZone(DateTimeZone.getDefault());

		String weekDay = start.toString("EEEE");
		weekDay = weekDay.substring(0, 1).toUpperCase() + weekDay.substring(1);
		if (Global.getAppState().getSL().isUseUSTimeSettings()) {
			return weekDay + " " + convertToUSTimeFormat(start.getHourOfDay(), start.getMinuteOfHour(), end.getHourOfDay(), end.getMinuteOfHour());
		}
		return weekDay + " " + start.toString("HH:mm") + " - " + end.toString("HH:mm");
	}

	/**
	 * "03/14/2016 9:05 AM".
	 */
	public static CharSequence convertToUSDateTimeFormat(Timestamp timestamp) {
		return new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US).format(timestamp);
	}

	/**
	 * The moment a project day's hour and minute happen, in the project's zone; null when the start
	 * date is unknown. Hour 24 is the midnight that ends the day.
	 */
	public static DateTime getEventDateTime(int day, int hour, int minute) {
		LocalDate start = getStartLocalDate();
		if (start == null) {
			return null;
		}
		return start.plusDays(day).toLocalDateTime(LocalTime.MIDNIGHT).plusHours(hour).plusMinutes(minute).toDateTime(getZone());
	}

	private static DateTimeZone getZone() {
		DateTimeZone zone = Global.getAppState().getSL().getProjectTimeZone();
		return zone != null ? zone : DateTimeZone.getDefault();
	}

	/**
	 * The start date as written in the settings ("yyyy-MM-dd"), independent of any zone.
	 */
	private static LocalDate getStartLocalDate() {
		SettingsList sl = Global.getAppState().getSL();
		if (sl == null || sl.getStartDate() == null) {
			return null;
		}
		try {
			return LocalDate.fromDateFields(new SimpleDateFormat("yyyy-MM-dd").parse(sl.getStartDate()));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String toUSTime(int hour, int minute) {
		int h = hour % 12 == 0 ? 12 : hour % 12;
		return h + ":" + String.format(Locale.US, "%02d", minute) + (hour % 24 < 12 ? " AM" : " PM");
	}
}
