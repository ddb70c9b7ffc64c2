package com.aldadex.general.threads;

import android.text.TextUtils;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * Sends the categories the user chose in the category filter to the server, as the short names of
 * the stored selection (Global.getSelectedCategoriesShort), with the project and the device id.
 */
public class UploadCategoriesThread extends Thread {

	private static final String TAG = "UploadCategoriesThread";
	public static final String URL = "https://www.appserver.example/kas/UploadCategories";

	private final Global appState;

	public UploadCategoriesThread(Global appState) {
		this.appState = appState;
	}

	/** Starts the upload on this thread. */
	public void uploadCategories() {
		start();
	}

	@Override
	public void run() {
		String project = appState.getProjectName();
		RequestParams rp = new RequestParams();
		rp.put("project", project);
		rp.put("id", appState.getAndroidId());
		rp.put("categories", TextUtils.join(",", appState.getSelectedCategoriesShort(project)));
		LogHelper.debug(TAG, "uploadCategories: " + rp);

		// This thread has no looper: the answer is handled on it
		new SyncHttpClient(true, 80, 443).post(URL, rp, new AsyncHttpResponseHandler(true) {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				LogHelper.debug(TAG, "onSuccess() - categories uploaded");
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "onFailure() - categories not uploaded, status: " + statusCode);
			}
		});
	}
}
