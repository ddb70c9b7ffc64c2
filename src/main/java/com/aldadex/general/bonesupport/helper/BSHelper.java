/*
 * Static helpers for the fixed step sequence. They hold the ordered step list, schedule one
 * ReminderService alarm for the start of each step after the first, cancel those alarms, and sum
 * the total duration. Reminder times are running sums of the preceding steps' durations.
 */
package com.aldadex.general.bonesupport.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.reminderService.ReminderService;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.LocalDateTime;

public class BSHelper {
	private static String TAG = "BSHelper";

	/**
	 * Index in this list equals each STEP's id (0 to 6); Monitor indexes the list by id and relies
	 * on this.
	 */
	public static final ArrayList<Monitor.STEP> stepList = new ArrayList<>(Arrays.asList(
			Monitor.STEP.stepMix,
			Monitor.STEP.stepMixWait,
			Monitor.STEP.stepInject,
			Monitor.STEP.stepInjectWait,
			Monitor.STEP.stepMold,
			Monitor.STEP.stepMoldWait,
			Monitor.STEP.stepDone
	));

	// General
	public static void addLocalReminders(Global appState) {
		LogHelper.debug(TAG, "addLocalReminders()");

		LocalDateTime startDate = new LocalDateTime();
		LocalDateTime futureDate = new LocalDateTime(startDate);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		// Starts at 1 because the first step begins now; each later step fires after the previous
		// one's duration, e.g. with 5 s steps stepMixWait at now+5 s, stepInject at now+10 s and
		// stepDone at now+30 s.
		for (int i = 1; i < stepList.size(); i++) {
			Monitor.STEP step = stepList.get(i);
			futureDate = futureDate.plusSeconds(stepList.get(i - 1).durationInSec);

			LogHelper.debug(TAG, "addLocalReminders, remind time: " + futureDate);

			long time = futureDate.toDate().getTime();
			AlarmManager alarmManager = (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(appState, ReminderService.class);
			intent.putExtra("id", step.id);
			intent.putExtra("title", step.title);
			intent.putExtra("content", "");

			// The step id as request code keeps one PendingIntent per step; FLAG_UPDATE_CURRENT
			// replaces the extras when reminders are added again.
			PendingIntent pendingIntent = PendingIntent.getService(appState, step.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// From KitKat, set() may be deferred or batched; setExact keeps the reminder on time.
			// RTC_WAKEUP wakes a sleeping device for it.
			if (currentapiVersion < android.os.Build.VERSION_CODES.KITKAT) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			} else {
				LogHelper.debug(TAG, "addLocalReminders, setExact()");
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			}
		}
	}

	public static void removeLocalReminders(Global appState) {
		// Rebuilds the same service intent and request code per step so the PendingIntent matches
		// the scheduled one; intent matching ignores extras.
		for (int i = 1; i < stepList.size(); i++) {
			Monitor.STEP step = stepList.get(i);

			Intent intent = new Intent(appState, ReminderService.class);
			intent.putExtra("id", step.id);
			intent.putExtra("title", step.title);
			intent.putExtra("content", "");

			PendingIntent sender = PendingIntent.getService(appState, step.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);
			sender.cancel();
		}
	}

	/**
	 * Includes stepDone's duration, so with the current values the total is 35 s.
	 */
	public static long getTotalTimerSeconds() {
		long sum = 0;
		for (int i = 0; i < stepList.size(); i++) {
			sum += stepList.get(i).durationInSec;
		}
		return sum;
	}
}
