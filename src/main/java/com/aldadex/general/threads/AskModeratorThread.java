package com.aldadex.general.threads;

import com.aldadex.general.callBack.Callback;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * Sends a message about an event to the server: a question to the moderator (the default
 * servlet), a message to the submitter ("ContactAuthorServlet") or session feedback
 * ("SessionFeedbackUpload"). The result goes to the callback's onUpdate(boolean), on this
 * thread: true when the server answered 200.
 */
public class AskModeratorThread extends Thread {

	private static final String TAG = "AskModeratorThread";
	public static final String URL = "https://www.appserver.example/kas/";
	public static final String DEFAULT_SERVLET = "AskModeratorServlet";

	private final String name;
	private final String text;
	private final String id;
	private final Callback callback;
	private final String servlet;
	private final Global appState;

	public AskModeratorThread(String name, String text, String id, Callback callback, String servlet, Global appState) {
		this.name = name;
		this.text = text;
		this.id = id;
		this.callback = callback;
		this.servlet = servlet;
		this.appState = appState;
	}

	public AskModeratorThread(String name, String text, String id, Callback callback, Global appState) {
		this(name, text, id, callback, DEFAULT_SERVLET, appState);
	}

	/** Starts the upload on this thread. */
	public void sendQuestion() {
		start();
	}

	@Override
	public void run() {
		RequestParams rp = new RequestParams();
		rp.put("project", appState.getProjectName());
		rp.put("id", id);
		rp.put("name", name);
		rp.put("question", text);
		LogHelper.debug(TAG, "sendQuestion to " + servlet + ": " + rp);

		// The answer is handled on this thread, which has no Looper.
		new SyncHttpClient(false, 80, 443).post(URL + servlet, rp, new AsyncHttpResponseHandler(true) {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				LogHelper.debug(TAG, "onSuccess(), status: " + statusCode);
				callback.onUpdate(statusCode == 200);
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "onFailure(), status: " + statusCode + ", " + error);
				callback.onUpdate(false);
			}
		});
	}
}
