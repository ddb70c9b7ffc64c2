package com.aldadex.general.operation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.objects.reminderService.ReminderService;
import com.dd.plist.NSDictionary;

import org.joda.time.DateTime;

/**
 * One operation (or step after it) of operation.plist, with the reminder that goes with it:
 * daysAfterOperation days after the operation date, title and text as the notification.
 */
public class Operation extends PlistObject {

	private static final String TAG = "Operation";

	private int id;
	private String title;
	private String text;
	private int daysAfterOperation;

	public Operation(NSDictionary dict) {
		id = getIntegerFromDic("id", dict);
		title = getStringFromDic("title", dict);
		text = getStringFromDic("text", dict);
		daysAfterOperation = getIntegerFromDic("daysAfterOperation", dict);
	}

	/**
	 * Sets the alarm of this operation's reminder (ReminderService posts it). A reminder whose time
	 * has passed is not set.
	 */
	public void addRemindersFromOperationDate(DateTime operationDate, OperationConfig config, Global appState) {
		DateTime remindTime = operationDate.plusDays(daysAfterOperation);
		LogHelper.debug(TAG, "addRemindersFromOperationDate, " + config.getTitle() + ": " + title + ", remind time: " + remindTime);
		if (remindTime.isBeforeNow()) {
			return;
		}

		Intent intent = new Intent(appState, ReminderService.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("content", text);
		PendingIntent pendingIntent = PendingIntent.getService(appState, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) appState.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, remindTime.getMillis(), pendingIntent);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public int getDaysAfterOperation() {
		return daysAfterOperation;
	}
}
