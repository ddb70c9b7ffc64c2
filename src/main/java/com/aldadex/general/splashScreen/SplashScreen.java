package com.aldadex.general.splashScreen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.threads.BackgroundThread;

/**
 * The launcher. It shows the project's splash while the lists the screens show are parsed, then
 * opens the home screen. The screens also start it after a long pause, with the extra "" → "":
 * then it refreshes the data and goes back to the screen that started it.
 */
public class SplashScreen extends Activity {

	private static final String TAG = "SplashScreen";
	private static final String SPLASH_IMAGE = "splash.png";

	private Global appState;
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		appState = (Global) getApplicationContext();
		SettingsList sl = appState.getSL();
		isRefresh = getIntent().hasExtra("");
		LogHelper.debug(TAG, "onCreate, isRefresh: " + isRefresh);

		Helper.setBackgroundDrawabledView(findViewById(R.id.splash_background), new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { sl.colorSplashBackgroundTop, sl.colorSplashBackgroundBottom }));
		((ImageView) findViewById(R.id.splash_image)).setImageBitmap(
				appState.getSplashFromString(SPLASH_IMAGE, appState.getProjectName(), this));
		((TextView) findViewById(R.id.splash_text)).setTextColor(sl.colorSplashText);
		((ProgressBar) findViewById(R.id.splash_spinner)).setIndeterminateTintList(ColorStateList.valueOf(sl.colorSplashSpinner));

		appState.addSplashView(SPLASH_IMAGE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isRefresh) {
					new BackgroundThread(getBaseContext(), appState).run();
				}
				try {
					loadLists();
				} catch (RuntimeException e) {
					// The screen that needs a list parses it again when it opens.
					LogHelper.debug(TAG, "loadLists: " + e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isRefresh) {
							startActivity(new Intent(SplashScreen.this, ConferenceHomeActivity.class));
						}
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Parses the lists of the project that are not parsed yet.
	 */
	private void loadLists() {
		String project = appState.getProjectName();
		if (appState.isSchemeListNull()) appState.getSchemeList(project);
		if (appState.isNameObjectsListNull()) appState.getNameObjectsMap();
		if (appState.isExhibitorListNull()) appState.getExhibitorList(project);
		if (appState.isAboutListNull()) appState.getAboutInfoList(project);
		if (appState.isMyEventListNull()) appState.getMyEventList(project);
		if (appState.isMapListNull()) appState.getMapList(project);
		if (appState.isMapRoomListNull()) appState.getMapRoomList("all", project);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}
}
