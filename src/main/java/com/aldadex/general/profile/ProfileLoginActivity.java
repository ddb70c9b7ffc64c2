/*
 * Logs a profile user in against the server and switches the screen between a login form and that
 * user's details. The login button posts the project name, user name and password. A successful
 * response is parsed into a NameObject, set as the logged-in user in Global and written out, and
 * then showUser redraws. Logout clears the user through Global and redraws the same way. Both
 * login and logout act only on what showUser reads back from Global.
 */
package com.aldadex.general.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile login (PROFILE). A right user name and password make the server's person the
 * logged-in profile user, kept as "ACTIVE_PROFILE_USER" in the project's preferences; a logged-in
 * user sees the profile and can log out.
 */
public class ProfileLoginActivity extends SlidingMenuActivity {
	private static final String TAG = "ProfileLoginActivity";
	public static final String URL = "https://www.appserver.example/kas/ProfileLogin";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_login);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle(getString(R.string.profile_title));

		findViewById(R.id.profile_login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.profile_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.removeLoggedInProfileUser();
				showUser();
			}
		});
		showUser();
	}

	private void login() {
		RequestParams rp = new RequestParams();
		rp.put("project", Global.getAppState().getProjectName());
		rp.put("username", ((EditText) findViewById(R.id.profile_username)).getText().toString());
		rp.put("password", ((EditText) findViewById(R.id.profile_password)).getText().toString());
		// The request runs asynchronously, so login returns at once and the handler below runs
		// when the response arrives; 80 and 443 are the HTTP and HTTPS ports given to the client.
		new AsyncHttpClient(false, 80, 443).post(URL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				try {
					NameObject user = new NameObject(new JSONObject(new String(responseBody)));
					// The in-memory user and its stored copy are both updated before showUser
					// reads the user back through getLoggedInProfileUser.
					Global.setLoggedInProfileUser(user);
					Global.writeLoggedInProfileUser(user);
					showUser();
				} catch (JSONException e) {
					// A body that is not valid JSON counts as a failed login: the JSONException
					// goes to the same handler as an HTTP failure, so both show one toast.
					onFailure(statusCode, headers, responseBody, e);
				}
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "login, onFailure: " + statusCode + ", " + error);
				Toast.makeText(ProfileLoginActivity.this, R.string.es_login_failed, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** The login form, or the logged-in user's profile. */
	private void showUser() {
		NameObject user = Global.getLoggedInProfileUser();
		// Exactly one of the two panels is visible: the form when no user is logged in, the
		// profile when one is.
		findViewById(R.id.profile_login_form).setVisibility(user == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.profile_user).setVisibility(user == null ? View.GONE : View.VISIBLE);
		if (user != null) {
			StringBuilder text = new StringBuilder(user.getFirstName() + " " + user.getLastName());
			// Institution and e-mail each add a line only when non-null and non-empty. A user with
			// no institution but with an e-mail gets two lines: the name, then the e-mail.
			for (String line : new String[]{user.getInstitution(), user.getEmail()}) {
				if (line != null && line.length() > 0) {
					text.append("\n").append(line);
				}
			}
			((TextView) findViewById(R.id.profile_user_text)).setText(text);
		}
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
