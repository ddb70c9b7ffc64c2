/*
 * Shows a presentation file beside a note editor on one screen, and starts the splash screen or a
 * background refresh after a long pause. onCreate passes the intent's data path to a PdfFragment
 * and the intent's extras unchanged to a NoteViewFragment, then adds both. onPause stamps the time
 * in the application-wide Global, and onResume compares that stamp with the splash time.
 */
package com.aldadex.general.presentationAndNote;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.PdfFragment;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.noteView.NoteViewFragment;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

/**
 * Large screens: the presentation file of the intent's data beside the note editor. The extras
 * ("pdf", "type", "from") are the note's, as for NoteView.
 */
public class PresentationAndNote extends SlidingMenuActivity {

	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presentation_note_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));

		appState = (Global) getApplicationContext();

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);
		setActionBarTitle(getString(R.string.note));

		PdfFragment pdfFragment = new PdfFragment();
		Bundle b = new Bundle();
		// The launching intent must carry a data URI, because its path is read here without a null
		// check and passed under PDF_FILE_NAME.
		b.putString(PdfFragment.PDF_FILE_NAME, getIntent().getData().getPath());
		pdfFragment.setArguments(b);

		NoteViewFragment noteFragment = new NoteViewFragment();
		// The note fragment gets exactly the extras this activity was started with, so the note's
		// keys pass straight through.
		noteFragment.setArguments(getIntent().getExtras());

		// Both fragments go into their two layout containers in a single commit.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.presentation_note_presentation_layout, pdfFragment)
				.add(R.id.presentation_note_note_layout, noteFragment)
				.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The stamp is kept in Global rather than in this activity, and onResume reads it back.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a pause longer than the splash time does anything. For example, a pause at 1000 ms,
		// a resume at 5000 ms and a splash time of 3000 ms give 4000 > 3000. The project's splash
		// setting then chooses between starting SplashScreen and running a BackgroundThread.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				new BackgroundThread(getBaseContext(), appState).start();
			}
		}
	}
}
