/*
 * Sets up a plain screen with the app's background colour and an action bar with Up enabled, then
 * shows the calculator title string both as the action-bar title and as the screen's only text.
 */
package com.aldadex.general.operation.calculator;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

/**
 * The CPUP calculator screen. Its starters pass no extras and no data names its content, so it shows only
 * its title.
 */
public class CPUPCalculator extends SlidingMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(getString(R.string.cpup_calculator));
		((TextView) findViewById(R.id.plain_screen_text)).setText(R.string.cpup_calculator);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow closes the activity; every other item goes to SlidingMenuActivity's
		// handling.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
