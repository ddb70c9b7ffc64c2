/*
 * Logs an attendee profile in against the server and shows either the login form or the profile
 * with the titles of its favourite events. It reuses the profile_login layout and makes that
 * layout's favourites header and list visible. A successful post is parsed into an AppProfileUser
 * and set as the logged-in user in Global, and its favourite event ids are handed to Global as the
 * program's favourites before showUser redraws. showUser reads the user through
 * getLoggedInKardvaskProfileUser, and onCreate, login and logout each finish by calling it.
 */
package com.aldadex.general.profile.kardvaskProfile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.AppProfileUser;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The attendee profile (PROFILE_ATTENDEE). A right user name and password make the server's
 * profile the logged-in AppProfileUser (stored as "ACTIVE_KARDVASK_PROFILE_USER") and its
 * favourite events the program's favourites; a logged-in user sees them and can log out.
 */
public class KardvaskProfileLoginActivity extends SlidingMenuActivity {
	private static final String TAG = "KardvaskProfileLoginActivity";
	public static final String URL = "https://www.appserver.example/kas/AppProfileUser";

	private Global appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_login);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global) getApplicationContext();
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(getString(R.string.profile_title));
		findViewById(R.id.profile_favorites_header).setVisibility(View.VISIBLE);
		findViewById(R.id.profile_favorites).setVisibility(View.VISIBLE);

		findViewById(R.id.profile_login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.profile_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.removeLoggedInKardvaskProfileUser();
				showUser();
			}
		});
		showUser();
	}

	private void login() {
		RequestParams rp = new RequestParams();
		// These are the same three form fields as the plain profile login, but the project name is
		// read through this activity's Global reference.
		rp.put("project", appState.getProjectName());
		rp.put("username", ((EditText) findViewById(R.id.profile_username)).getText().toString());
		rp.put("password", ((EditText) findViewById(R.id.profile_password)).getText().toString());
		new AsyncHttpClient(false, 80, 443).post(URL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				try {
					AppProfileUser user = new AppProfileUser(new JSONObject(new String(responseBody)));
					Global.setLoggedInAppProfileUser(user);
					// The profile's favourite event ids go to Global, so the program's favourites
					// follow the user who just logged in.
					appState.setProgramFavoritesFromIds(user.getFavorizedEventIds());
					showUser();
				} catch (JSONException e) {
					// Unparseable JSON is treated like an HTTP failure: it is logged, and the
					// login-failed toast is shown.
					onFailure(statusCode, headers, responseBody, e);
				}
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "login, onFailure: " + statusCode + ", " + error);
				Toast.makeText(KardvaskProfileLoginActivity.this, R.string.es_login_failed, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** The login form, or the logged-in profile with the titles of its favourite events. */
	private void showUser() {
		AppProfileUser user = Global.getLoggedInKardvaskProfileUser();
		findViewById(R.id.profile_login_form).setVisibility(user == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.profile_user).setVisibility(user == null ? View.GONE : View.VISIBLE);
		// With no user only the form is shown, so nothing below needs a null check.
		if (user == null) {
			return;
		}
		JSONObject json = user.toJSON();
		// The name comes from the user's JSON form, where optString yields "" for a missing key.
		// With both parts empty, " " trims to "", so the username is shown instead; with one part
		// missing, trim drops the joining space.
		String name = (json.optString("firstName") + " " + json.optString("lastName")).trim();
		((TextView) findViewById(R.id.profile_user_text)).setText(name.length() > 0 ? name : json.optString("username"));

		ArrayList<String> titles = new ArrayList<String>();
		// Ids that have no matching event in Global are skipped, so the list can be shorter than
		// the ids. If no titles remain, the header shows the no-favourites text.
		for (int id : user.getFavorizedEventIds()) {
			PdfObject event = appState.getEventWithId(id);
			if (event != null) {
				titles.add(event.getTitle());
			}
		}
		((TextView) findViewById(R.id.profile_favorites_header)).setText(titles.isEmpty() ? R.string.profile_no_favorite_events : R.string.profile_favorite_events);
		((ListView) findViewById(R.id.profile_favorites)).setAdapter(new ArrayAdapter<String>(this, R.layout.custom_row_view, R.id.title, titles));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow just finishes this screen.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
