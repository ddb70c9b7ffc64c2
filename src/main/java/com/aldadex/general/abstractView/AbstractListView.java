/*
 * An activity that hosts a single ProgramListFragment. It hands the fragment the list type, the
 * optional "events" ids and a sort order chosen from the type. It needs extras holding
 * ProgramListView.LIST_TYPE. Like the other screens, it stores its pause time in the shared app
 * state and, on resume, may start the splash screen or a background refresh.
 */
package com.aldadex.general.abstractView;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.scheduleView.program.ProgramListFragment;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

/**
 * The approved abstracts (listType ABSTRACTS, by title) or the ongoing events (PROGRAM_ONGOING,
 * the ids in "events", by time) as a list of programme rows; a tap opens the event.
 */
public class AbstractListView extends SlidingMenuActivity {

	/**
	 * Starts true, so even the first resume runs the check, measured against the pause time the
	 * previous screen stored.
	 */
	public boolean shouldShowSplash = true;
	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstract_list);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();

		Bundle extras = getIntent().getExtras();
		ListType listType = (ListType) extras.get(ProgramListView.LIST_TYPE);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);
		// A "title" extra overrides the default title for the list type.
		setActionBarTitle(extras.getString("title", getString(listType == ListType.PROGRAM_ONGOING ? R.string.schedule_ongoing : R.string.schedule_abstracts)));

		// Only on a fresh start. After a recreation the fragment manager restores the existing
		// fragment, and adding one again would stack a second list.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putSerializable(ProgramListView.LIST_TYPE, listType);
			args.putSerializable("events", extras.getSerializable("events"));
			// Ongoing events sort by time, and every other list type sorts by title.
			args.putSerializable("CURRENT_SORT", listType == ListType.PROGRAM_ONGOING ? Sort.TIME : Sort.TITLE);
			ProgramListFragment fragment = new ProgramListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.abstract_list_container, fragment).commit();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resume more than the splash time after the last pause counts as a return to the app.
		// The splash screen is shown when the project's settings use it; otherwise a background
		// refresh runs.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				new BackgroundThread(getBaseContext(), appState).start();
			}
		}
		shouldShowSplash = true;
	}
}
