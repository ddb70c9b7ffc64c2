/*
 * An activity that plays one video inside the sliding-menu frame. onCreate reads the file-name and
 * title extras, sets up the action bar and a VideoView with media controls, and then picks a
 * source. onPause and onResume share Global's latest-pause time. When the app comes back after
 * more than Global's splash time, onResume either opens the SplashScreen or starts a
 * BackgroundThread, depending on the project's settings. The up button in the action bar closes
 * the screen.
 */
package com.aldadex.general.videoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;

/**
 * Plays the video named by FILE_NAME: the project's downloaded file of that name, else the raw
 * resource of that name. With neither, a "file missing" dialog closes the screen.
 */
public class VideoPlayer extends SlidingMenuActivity {
	private static final String TAG = "VideoPlayer";
	public static final String FILE_NAME = "file_name";

	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();

		// A missing extra becomes "", so the substring and length calls below cannot throw on
		// null. With an empty name the raw lookup is skipped and rawId stays 0.
		String fileName = getIntent().getStringExtra(FILE_NAME);
		if (fileName == null) {
			fileName = "";
		}
		String title = getIntent().getStringExtra("title");
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(title != null ? title : "");

		final VideoView videoView = (VideoView) findViewById(R.id.video_player_video_view);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		// Playback is started only once the chosen source is prepared. This holds for the
		// downloaded file and the raw resource alike.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
			}
		});

		// Only the part after the last "/" is kept, so "videos/intro.mp4" is looked up as
		// "intro.mp4" in the storage path. A name without a slash gives lastIndexOf -1 and is kept
		// whole.
		File file = new File(appState.getStoragePath(), fileName.substring(fileName.lastIndexOf("/") + 1));
		int rawId = (fileName.length() > 0) ? appState.getResourceIDFromRaw(file.getName()) : 0;
		LogHelper.debug(TAG, "file: " + file.getAbsolutePath() + ", exists: " + file.exists() + ", raw: " + rawId);
		// A downloaded file is preferred to a raw resource of the same name when both exist.
		if (file.isFile()) {
			videoView.setVideoPath(file.getAbsolutePath());
		} else if (rawId != 0) {
			// The android.resource URI addresses the raw resource by its id within this app's
			// package.
			videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + rawId));
		} else {
			// The dialog is not cancelable, so OK is the only way out, and OK finishes the
			// activity.
			new AlertDialog.Builder(this)
					.setTitle(R.string.file_missing)
					.setMessage(R.string.check_back_later)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume reads this time back to measure how long the screen was away.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) getApplicationContext();
		// For example, with a splash time of 60000 ms, a return 90000 ms after the pause takes
		// this branch, while a return after 30000 ms does nothing.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread backgroundThread = new BackgroundThread(getBaseContext(), appState);
				backgroundThread.start();
			}
		}
	}
}
