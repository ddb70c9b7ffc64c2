/*
 * Shows either a login form or the logged-in CME user's name and points, and showUser switches
 * between them by Global's logged-in user. A tap posts the typed credentials. On status 200, the
 * JSON reply becomes the user: it is set in Global, stored in preferences, and passed to the
 * project and points fetches. While the screen is resumed it listens to the shared preferences, so
 * a change there, such as new points, redraws the view.
 */
package com.aldadex.general.cme;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

/**
 * The CME login (cme_main). A right user name and password make the server's user the logged-in
 * CME user, stored as "ACTIVE_CME_USER" like Global.fetchCMEUserInfo does, and fetch the user's
 * restricted projects and points. A logged-in user sees the points, fetched again on each resume.
 */
public class CMELoginActivity extends SlidingMenuActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Tags the debug lines for the login status and failures.
	 */
	private static final String TAG = "CMELoginActivity";
	/** The CME user server of Global.fetchCMEUserInfo. */
	private static final String URL = "https://www.appserver.example/kas/CMEAppUser";

	/**
	 * Set in onCreate and later read by the network callbacks and the preference listener.
	 */
	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById in this class.
		setContentView(R.layout.cme_login);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		String title = getIntent().getStringExtra("title");
		// The "title" extra is optional; without it the default CME title is used.
		setActionBarTitle(title != null ? title : getString(R.string.cme_title));

		findViewById(R.id.cme_login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are read when the button is tapped. Empty fields are sent as empty
				// strings with no check here.
				login(((EditText) findViewById(R.id.cme_username)).getText().toString(),
						((EditText) findViewById(R.id.cme_password)).getText().toString());
			}
		});
	}

	private void login(String username, String password) {
		RequestParams rp = new RequestParams();
		// The fixed "login" parameter goes with the credentials in the same form post.
		rp.put("login", "login");
		rp.put("username", username);
		rp.put("password", password);
		// The arguments are the library's fixSSL flag (off), the HTTP port 80 and the HTTPS port
		// 443.
		new AsyncHttpClient(false, 80, 443).post(URL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				LogHelper.debug(TAG, "login, status: " + statusCode);
				// Other success codes count as a refusal, so the form stays visible.
				if (statusCode != 200) {
					refused();
					return;
				}
				CMEUser user = new Gson().fromJson(new String(responseBody), CMEUser.class);
				// Set first, because the commit below can reach onSharedPreferenceChanged, and
				// showUser reads the user from Global.
				Global.setLoggedInCMEUser(user);
				SharedPreferences.Editor editor = appState.getSharedPreferences().edit();
				// Stored under the same key and in the same JSON form that Global reads back.
				editor.putString("ACTIVE_CME_USER", new Gson().toJson(user));
				editor.commit();
				// Both fetches take the user object itself, so they need no stored state.
				appState.fetchCMERestrictedProjects(user);
				appState.fetchCMEPoints(user);
				showUser();
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "login, onFailure: " + statusCode + ", " + error);
				refused();
			}
		});
	}

	/**
	 * Only shows a message; the fields keep their text for another try.
	 */
	private void refused() {
		Toast.makeText(this, R.string.es_login_failed, Toast.LENGTH_LONG).show();
	}

	/** The login form, or the logged-in user and the points stored for the user. */
	private void showUser() {
		CMEUser user = Global.getLoggedInCMEUser();
		findViewById(R.id.cme_login_form).setVisibility(user == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.cme_user).setVisibility(user == null ? View.GONE : View.VISIBLE);
		// The form and the user panel are mutually exclusive: exactly one of them is visible.
		if (user != null) {
			((TextView) findViewById(R.id.cme_user_name)).setText(getString(R.string.cme_logged_in_as, user.getUsername()));
			((TextView) findViewById(R.id.cme_user_points)).setText(getString(R.string.cme_points,
					new DecimalFormat("0.##").format(appState.getCMEPoints(user.getUsername()))));
		}
	}

	/** The points (and the user) arrive in the project's preferences. */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any key redraws the view, since showUser is cheap and reads everything fresh.
		showUser();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered only while the screen is visible and removed again in
		// onPause.
		appState.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Catches up on changes made while the screen was paused, when no listener was registered.
		showUser();
		if (Global.getLoggedInCMEUser() != null) {
			// New points arrive through the preference listener registered above.
			appState.fetchCMEPoints(Global.getLoggedInCMEUser());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		appState.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes this screen and returns to the one below it.
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
