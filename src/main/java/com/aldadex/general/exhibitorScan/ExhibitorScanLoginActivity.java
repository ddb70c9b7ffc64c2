/*
 * Signs an exhibitor staff member in to lead scanning, or skips sign-in when Global already holds
 * a signed-in exhibitor user. The credentials go to ExhibitorScanServerHelper.login, whose boolean
 * result arrives on the main thread, so the callback can show a toast or start the scan screen
 * directly. Either way, openScans finishes this screen.
 */
package com.aldadex.general.exhibitorScan;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

/**
 * The exhibitor staff's sign-in to lead scanning. A signed-in user goes straight on to the scan
 * list; a right password stores the user and opens it.
 */
public class ExhibitorScanLoginActivity extends SlidingMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_scan_login);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(getString(R.string.es_login));

		// Returning before the button listener is set means the form is never wired up; the screen
		// closes inside openScans.
		if (com.aldadex.general.global.Global.getLoggedInExhibitorUser() != null) {
			openScans();
			return;
		}
		findViewById(R.id.es_login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = ((EditText) findViewById(R.id.es_login_username)).getText().toString();
				String password = ((EditText) findViewById(R.id.es_login_password)).getText().toString();
				ExhibitorScanServerHelper.getInstance().login(user, password, new Callback() {
					@Override
					public void onUpdate(String message) { }

					@Override
					public void onUpdate(String[] messages) { }

					@Override
					public void onUpdate(boolean success) {
						if (success) {
							openScans();
						} else {
							// A false result covers both a non-200 reply and a reply body that
							// does not parse as a user.
							Toast.makeText(ExhibitorScanLoginActivity.this, R.string.es_login_failed, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}

	private void openScans() {
		Intent intent = new Intent(this, ExhibitorScanScanView.class);
		intent.putExtra(ExhibitorScanScanView.FROM_LOGIN_VIEW, true);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so going back from the scans
		// does not land here again.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
