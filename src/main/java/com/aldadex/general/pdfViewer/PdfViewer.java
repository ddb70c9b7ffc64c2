/*
 * onCreate tries three sources in order: the file at the given path, an asset with the file's
 * name, and a raw resource with that name copied into the cache. If none works, a dialog that
 * cannot be cancelled closes the screen. onPause and onResume share a last-pause timestamp kept in
 * Global. Coming back after longer than the splash time either shows the splash screen again or
 * starts a BackgroundThread, depending on the project's settings.
 */
package com.aldadex.general.pdfViewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the PDF at the absolute path "PDF_FILE_PATH" under the title "PDF_TITLE". A file not yet
 * downloaded is taken from the assets or from the raw resource of that name; if there is none, a
 * "file missing" dialog closes the screen. The menu opens the PDF in another app
 * (Global.openPDFInExternal).
 */
public class PdfViewer extends SlidingMenuActivity {
	private static final String TAG = "PdfViewer";
	public static final String PDF_FILE_PATH = "PDF_FILE_PATH";
	public static final String PDF_TITLE = "PDF_TITLE";

	private Global appState;
	private File pdfFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();

		String path = getIntent().getStringExtra(PDF_FILE_PATH);
		String title = getIntent().getStringExtra(PDF_TITLE);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(title != null ? title : "");

		// A missing path extra gives File(""), whose name is empty; the name.length() check below
		// then keeps the raw lookup from running on an empty name.
		pdfFile = new File(path != null ? path : "");
		String name = pdfFile.getName();
		PDFView pdfView = (PDFView) findViewById(R.id.pdfview);
		LogHelper.debug(TAG, "file: " + pdfFile.getAbsolutePath() + ", exists: " + pdfFile.exists());

		// isFile rather than exists, so a directory at the path is not handed to the viewer.
		if (pdfFile.isFile()) {
			pdfView.fromFile(pdfFile).load();
		} else if (hasAsset(name)) {
			pdfView.fromAsset(name).load();
		} else if (name.length() > 0 && appState.getResourceIDFromRaw(name) != 0) {
			// A raw resource cannot be read as a file, so a copy in the cache is shown
			File copy = new File(getCacheDir(), name);
			// try-with-resources closes both streams on every path; an IOException while opening
			// or copying ends in the file-missing dialog instead of a blank viewer.
			try (InputStream is = getResources().openRawResource(appState.getResourceIDFromRaw(name));
					FileOutputStream os = new FileOutputStream(copy)) {
				appState.copyFile(is, os);
				pdfView.fromFile(copy).load();
			} catch (IOException e) {
				e.printStackTrace();
				showFileMissing();
			}
		} else {
			showFileMissing();
		}
	}

	/**
	 * Probes for the asset by opening and closing it at once; any IOException, not only a missing
	 * file, counts as absent.
	 */
	private boolean hasAsset(String name) {
		try {
			getAssets().open(name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void showFileMissing() {
		// Cannot be cancelled, so back cannot dismiss it; the only way out is OK, which finishes
		// the activity, so no screen is left without a PDF.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pdf_viewer_menu, menu);
		ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.action_open_external) {
			// Passes pdfFile, the path from the intent, even when the PDF shown came from an asset
			// or from the cache copy.
			appState.openPDFInExternal(pdfFile, this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Records when the screen left the foreground; onResume measures the time away from this
		// value.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) getApplicationContext();
		// Elapsed milliseconds since the last pause are compared with the splash time; for
		// example, with a splash time of 60000 ms, a return 90000 ms after the pause triggers the
		// refresh, and one after 30000 ms does nothing.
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
