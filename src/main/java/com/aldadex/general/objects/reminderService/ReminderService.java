package com.aldadex.general.objects.reminderService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.aldadex.general.R;
import com.aldadex.general.helper.LogHelper;

/**
 * Started by the alarms of ReminderHelper and BSHelper. Posts a notification from the extras
 * id (int, also the notification id), title and content; a tap opens the app.
 */
public class ReminderService extends Service {
	private static final String TAG = "ReminderService";
	private static final String CHANNEL_ID = "reminders";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int id = intent.getIntExtra("id", 0);
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			LogHelper.debug(TAG, "onStartCommand, id: " + id + ", title: " + title);
			showNotification(id, title, content);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void showNotification(int id, String title, String content) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH));
		}

		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon_144)
				.setContentTitle(title)
				.setContentText(content)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setAutoCancel(true);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, id, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(id, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
