/*
 * Opens a local page in a WebView from the "url" and "title" extras, trying the storage file, the
 * asset and the raw resource in that order and loading the first one found. The Up button closes
 * the screen. onPause stamps the pause time in Global, and onResume compares the time away with
 * the splash time to show the splash screen or start a background thread.
 */
package com.aldadex.general.localWebViewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a local HTML page, "url" being its file name: the project's downloaded file, else the
 * asset, else the raw resource of that name (its links and images resolve against the project
 * folder). With none of them, "could not load page" is shown.
 */
public class LocalWebViewer extends SlidingMenuActivity {
	private static final String TAG = "LocalWebViewer";

	private Global appState;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_viewer);
		appState = (Global) getApplicationContext();

		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(title != null ? title : "");

		webView = (WebView) findViewById(R.id.web_viewer_web_view);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// Only the part after the last "/" is kept, so "docs/help.html" becomes "help.html"; a
		// missing url gives an empty name, which skips the raw lookup.
		String name = (url != null) ? url.substring(url.lastIndexOf("/") + 1) : "";
		// The trailing "/" makes relative links and images in the page resolve inside the project
		// folder, for both the stored file and the raw text.
		String base = "file://" + appState.getStoragePath() + "/";
		File file = new File(appState.getStoragePath(), name);
		int rawId = (name.length() > 0) ? appState.getResourceIDFromRaw(name) : 0;
		LogHelper.debug(TAG, "url: " + url + ", file exists: " + file.exists() + ", raw: " + rawId);
		if (file.isFile()) {
			webView.loadUrl(base + name);
		} else if (hasAsset(name)) {
			webView.loadUrl("file:///android_asset/" + name);
		} else if (rawId != 0) {
			// The raw page is read whole into memory and decoded as UTF-8; try-with-resources
			// closes the stream even when copying fails.
			try (InputStream is = getResources().openRawResource(rawId)) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				appState.copyFile(is, os);
				webView.loadDataWithBaseURL(base, os.toString("UTF-8"), "text/html", "UTF-8", null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			webView.loadDataWithBaseURL(null, getString(R.string.could_not_load_page), "text/html", "UTF-8", null);
		}
	}

	private boolean hasAsset(String name) {
		try {
			// Opening the asset is the only existence check, since a missing asset throws
			// IOException.
			getAssets().open(name).close();
			return true;
		} catch (IOException e) {
			return false;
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
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) getApplicationContext();
		// Times are in milliseconds: paused at 1,000,000 and resumed at 1,090,000 with a splash
		// time of 60,000, the 90,000 away exceeds it, so the splash screen or the background
		// thread runs.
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
