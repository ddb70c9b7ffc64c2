/*
 * Talks to the lead-scanning server by posting form parameters to one URL. Each request carries an
 * "action" of login, upload or fetch, and post adds the project name to every one. post turns the
 * reply's status code and body into a Reply call. The public methods then update the signed-in
 * exhibitor user or the scans list in Global, which the scan screens read.
 */
package com.aldadex.general.exhibitorScan.ServerHelper;

import android.os.Handler;
import android.os.Looper;

import com.aldadex.general.callBack.Callback;
import com.aldadex.general.exhibitorScan.ExhibitorUser;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The lead-scanning server: signs an exhibitor user in, uploads a scanned person, and fetches the
 * persons the exhibitor has scanned into the "exhibitor_scans" list. Each call runs on its own
 * thread; the callback is called on the main thread.
 */
public class ExhibitorScanServerHelper {
	private static final String TAG = "ExhibitorScanServerHelper";
	public static final String URL = "https://www.appserver.example/kas/ExhibitorScan";
	public static final String SCANS = "exhibitor_scans";

	/**
	 * The instance is created lazily; getInstance is synchronized so two threads cannot create two
	 * instances.
	 */
	private static ExhibitorScanServerHelper instance;

	public static synchronized ExhibitorScanServerHelper getInstance() {
		if (instance == null) {
			instance = new ExhibitorScanServerHelper();
		}
		return instance;
	}

	/**
	 * Lets each public method handle the raw status and body text; onReply always runs on the main
	 * thread.
	 */
	private interface Reply {
		void onReply(int status, String body);
	}

	private void post(final RequestParams rp, final Reply reply) {
		// This changes the caller's RequestParams before the worker thread starts.
		rp.put("project", Global.getAppState().getProjectName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// SyncHttpClient blocks this worker thread until the reply arrives. The handler is
				// built in synchronous mode, so onSuccess and onFailure run here on the worker
				// thread rather than on a looper.
				new SyncHttpClient(false, 80, 443).post(URL, rp, new AsyncHttpResponseHandler(true) {
					@Override
					public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] body) {
						answer(statusCode, body);
					}

					@Override
					public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] body, Throwable error) {
						LogHelper.debug(TAG, "onFailure(), status: " + statusCode + ", " + error);
						// Failures take the same path as successes, so each Reply decides on the
						// status code alone.
						answer(statusCode, body);
					}

					private void answer(final int statusCode, byte[] body) {
						// A missing body becomes "", which the JSON parsing in the replies rejects
						// and turns into a failure result.
						final String text = body == null ? "" : new String(body);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								reply.onReply(statusCode, text);
							}
						});
					}
				});
			}
		}).start();
	}

	/** Signs in; a right password makes the user the signed-in exhibitor user, kept in the prefs, and gives onUpdate(true). */
	public void login(String username, String password, final Callback callback) {
		RequestParams rp = new RequestParams();
		rp.put("action", "login");
		rp.put("username", username);
		rp.put("password", password);
		post(rp, new Reply() {
			@Override
			public void onReply(int status, String body) {
				try {
					// Only status 200 counts. A 200 whose body is not a user JSON object throws,
					// is caught, and falls through to onUpdate(false).
					if (status == 200) {
						ExhibitorUser user = new ExhibitorUser(new JSONObject(body));
						// The user is set in memory and also written to storage, which is where
						// ExhibitorScanLoginActivity later finds it to skip sign-in.
						Global.setLoggedInExhibitorUser(user);
						Global.writeLoggedInExhibitorUser(user);
						callback.onUpdate(true);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onUpdate(false);
			}
		});
	}

	/**
	 * Uploads a scanned person for the signed-in exhibitor, then marks it uploaded in the scans
	 * (isNew) or its modification uploaded (an edit).
	 */
	public void uploadPersonToServer(final NameObject person, final Callback callback, final boolean isNew) {
		ExhibitorUser user = Global.getLoggedInExhibitorUser();
		// Without a signed-in user, nothing is sent and the callback is not called.
		if (user == null) {
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("action", "upload");
		rp.put("exhibitorId", String.valueOf(user.getExhibitorId()));
		// The whole person travels as one JSON string parameter.
		rp.put("person", person.toJSON().toString());
		post(rp, new Reply() {
			@Override
			public void onReply(int status, String body) {
				if (status == 200) {
					if (isNew) {
						Global.getAppState().setNameObjectUploadedToAttenderFavorites(person.getId(), false, SCANS);
					} else {
						Global.getAppState().setNameObjectModificationUploadedToAttenderFavorites(person.getId(), true, SCANS);
					}
				}
				// callback may be null, as it is from the edit screen; in that case only the scans
				// flags record the outcome.
				if (callback != null) {
					callback.onUpdate(status == 200);
				}
			}
		});
	}

	/** Replaces the scans with the signed-in exhibitor's persons on the server. */
	public void getScannedPersonsFromServer(final Callback callback) {
		ExhibitorUser user = Global.getLoggedInExhibitorUser();
		if (user == null) {
			// Failures reach the callback through onUpdate(String), and success through
			// onUpdate(true).
			callback.onUpdate("not logged in");
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("action", "fetch");
		rp.put("exhibitorId", String.valueOf(user.getExhibitorId()));
		post(rp, new Reply() {
			@Override
			public void onReply(int status, String body) {
				try {
					if (status == 200) {
						JSONArray array = new JSONArray(body);
						ArrayList<NameObject> persons = new ArrayList<NameObject>();
						for (int i = 0; i < array.length(); i++) {
							NameObject person = new NameObject(array.getJSONObject(i));
							// Persons from the server are marked as fully synced, so none of them
							// counts as pending upload.
							person.setSyncedToServer(true);
							person.setModificationSyncedToServer(true);
							persons.add(person);
						}
						// The scans are replaced only after every entry has parsed. A bad entry
						// throws before this line and leaves the stored scans unchanged.
						Global.getAppState().setNameObjectsToAttenderFavorites(persons, SCANS);
						callback.onUpdate(true);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For example, a 500 reply gives "status 500", and a 200 with bad JSON gives
				// "status 200".
				callback.onUpdate("status " + status);
			}
		});
	}
}
