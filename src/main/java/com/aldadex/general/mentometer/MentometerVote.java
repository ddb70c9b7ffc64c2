/*
 * Hosts the voting fragment as a full page. onCreate passes the launching intent's extras
 * unchanged as the fragment's arguments, so an "id" extra reaches the fragment. Without an
 * "is_dialog" flag, the fragment lays itself out embedded rather than as a dialog. The activity
 * itself handles only the up button, the action bar's image filter, and the shared pause-time
 * check that shows the splash screen or starts a BackgroundThread.
 */
package com.aldadex.general.mentometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class MentometerVote extends SlidingMenuActivity {
	public static String	ID			= "id";

	private int				pdfId;

	private Button			buttonA;
	private Button			buttonB;
	private Button			buttonC;
	private Button			buttonD;
	private Button			buttonE;
	private Button			buttonF;
	private Button			buttonG;
	private Button			buttonH;

	private Global			appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_scroll_activity);
		Bundle b = getIntent().getExtras();

		final ActionBar actionBar = getSupportActionBar();
		// Zero elevation removes the action bar's shadow above the form content.
		actionBar.setElevation(0);
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		actionBar.setTitle("");
		MentometerVoteFragment fragment = new MentometerVoteFragment();
		// The extras are handed over as they are; the fragment reads its question id under the key
		// "id".
		fragment.setArguments(b);

		FragmentTransaction formFragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		formFragmentTransaction.add(R.id.formcontent, fragment);
		formFragmentTransaction.commit();
		// Runs the add at once, so the fragment's view exists before onCreate returns.
		this.getSupportFragmentManager().executePendingTransactions();

		// Assigned here so that onPause can record the pause time on the shared state.
		appState = (Global) getApplicationContext();
	}

	@Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) this.getApplicationContext();
		// Time since the last pause, in milliseconds, is compared with the splash time. Only a
		// strictly longer absence shows the splash screen or starts the background thread.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState
				.getSplashTime()) {
			SettingsList sl = appState.getSL(appState.getProjectName());
			if (sl.isUseSplash()) {
				Intent myIntent = new Intent(this, SplashScreen.class);
				myIntent.putExtra("", "");
				this.startActivity(myIntent);
			} else {
				BackgroundThread bt = new BackgroundThread(getBaseContext(),
						appState);
				bt.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return (true);
		}
		return super.onOptionsItemSelected(item);
	}

}
