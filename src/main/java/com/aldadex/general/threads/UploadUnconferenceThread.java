package com.aldadex.general.threads;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * Tells the server that an event was starred (add, +1) or unstarred (-1), for the unconference
 * count. A failed upload is kept in Global's not-uploaded map, which BackgroundThread sends
 * again; a successful one is removed from it.
 */
public class UploadUnconferenceThread extends Thread {

	private static final String TAG = "UploadUnconferenceThread";
	public static final String URL = "https://www.appserver.example/kas/UnconferenceServlet";

	private final String id;
	private final Global appState;
	private final boolean add;

	public UploadUnconferenceThread(String id, Global appState, boolean add) {
		this.id = id;
		this.appState = appState;
		this.add = add;
	}

	/** Starts the upload on this thread. */
	public void uploadUnconference() {
		start();
	}

	@Override
	public void run() {
		RequestParams rp = new RequestParams();
		rp.put("project", appState.getProjectName());
		rp.put("id", id);
		rp.put("add", add ? "true" : "false");
		LogHelper.debug(TAG, "uploadUnconference: " + rp);

		// The answer is handled on this thread, which has no Looper.
		new SyncHttpClient(false, 80, 443).post(URL, rp, new AsyncHttpResponseHandler(true) {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				LogHelper.debug(TAG, "onSuccess(), status: " + statusCode);
				appState.removeUploadToUnconference(id);
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "onFailure(), status: " + statusCode + ", " + error);
				appState.addUploadToUnconference(id, add);
			}
		});
	}
}
