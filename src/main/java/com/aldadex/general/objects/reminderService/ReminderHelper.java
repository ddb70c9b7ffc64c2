package com.aldadex.general.objects.reminderService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aldadex.general.R;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;

import org.joda.time.DateTime;

/**
 * Local reminders for favourite events: an alarm that starts ReminderService, which posts the
 * notification. The event reminder fires 5 minutes before the start, the form reminder when the
 * event ends. The alarms of one event are told apart by their action; the request code is the
 * event id, so adding again replaces the earlier alarm.
 */
public class ReminderHelper {
	private static String TAG = "ReminderHelper";

	private static final int MINUTES_BEFORE_EVENT = 5;
	private static final String ACTION_EVENT = "com.aldadex.general.REMINDER_EVENT";
	private static final String ACTION_FORM = "com.aldadex.general.REMINDER_FORM";

	public static void addReminderPdf(Context context, PdfObject pdf) {
		// An event without a day (scheme detail < 0) gets no reminder.
		DateTime start = (pdf.getSchemeDetail() < 0 ? null : DateHelper.getEventDateTime(pdf.getSchemeDetail(), pdf.getStartHour(), pdf.getStartMinute()));
		if (start == null) {
			return;
		}
		String content = context.getString(R.string.reminder_event_content);
		if (!pdf.getRoomName().equals("#")) {
			content += ", " + pdf.getRoomName();
		}
		addReminder(context, ACTION_EVENT, pdf, content, start.minusMinutes(MINUTES_BEFORE_EVENT));
	}

	public static void removeReminder(Context context, PdfObject pdf) {
		removeReminder(context, ACTION_EVENT, pdf);
	}

	public static void addReminderPdfForm(Context context, PdfObject pdf) {
		DateTime end = (pdf.getSchemeDetail() < 0 ? null : DateHelper.getEventDateTime(pdf.getSchemeDetail(), pdf.getEndHour(), pdf.getEndMinute()));
		if (end == null) {
			return;
		}
		addReminder(context, ACTION_FORM, pdf, context.getString(R.string.reminder_form_content), end);
	}

	public static void removeReminderForm(Context context, PdfObject pdf) {
		removeReminder(context, ACTION_FORM, pdf);
	}

	private static void addReminder(Context context, String action, PdfObject pdf, String content, DateTime remindTime) {
		long time = remindTime.getMillis();
		LogHelper.debug(TAG, "addReminder, " + action + ", id: " + pdf.getId() + ", remind time: " + remindTime);
		// A reminder whose time has passed would fire at once.
		if (time <= System.currentTimeMillis()) {
			return;
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = createIntent(context, action, pdf);
		intent.putExtra("content", content);
		PendingIntent pendingIntent = PendingIntent.getService(context, pdf.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// From KitKat, set() may be deferred or batched; setExact keeps the reminder on time. From
		// Android 12 exact alarms need the user's permission; without it the alarm is inexact.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		} else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
	}

	private static void removeReminder(Context context, String action, PdfObject pdf) {
		LogHelper.debug(TAG, "removeReminder, " + action + ", id: " + pdf.getId());
		PendingIntent sender = PendingIntent.getService(context, pdf.getId(), createIntent(context, action, pdf),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (sender != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);
			sender.cancel();
		}
	}

	/**
	 * Component, action and request code identify the alarm; the extras do not.
	 */
	private static Intent createIntent(Context context, String action, PdfObject pdf) {
		Intent intent = new Intent(context, ReminderService.class);
		intent.setAction(action);
		intent.putExtra("id", pdf.getId());
		intent.putExtra("title", pdf.getTitle());
		return intent;
	}
}
