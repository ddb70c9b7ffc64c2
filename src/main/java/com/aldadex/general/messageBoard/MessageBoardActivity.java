/*
 * Loads an event's messages from the server and lets the user post new ones. Every request posts
 * the project, event id and an action to one URL. A "fetch" parses the reply into display strings
 * and refills the list that backs the adapter in place. A successful "post" clears the input field
 * and fetches again, so the shown list always comes from the server rather than from a local copy.
 */
package com.aldadex.general.messageBoard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The message board of an event (MESSAGE_BOARD, extras title and event_id): the messages the
 * server keeps for the event, oldest first, and a field to post one.
 */
public class MessageBoardActivity extends SlidingMenuActivity {
	private static final String TAG = "MessageBoardActivity";
	public static final String URL = "https://www.appserver.example/kas/MessageBoard";

	/**
	 * The arguments keep certificate checks on and use ports 80 and 443 for http and https.
	 */
	private final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
	/**
	 * This list is the adapter's backing list, so it must be changed in place and never replaced.
	 */
	private final ArrayList<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String eventId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_board);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		String title = getIntent().getStringExtra("title");
		setActionBarTitle(title != null ? title : getString(R.string.message_board_title));
		// This must be set before fetchMessages runs, because params reads it; it is null when the
		// extra is missing.
		eventId = getIntent().getStringExtra("event_id");

		ListView list = (ListView) findViewById(R.id.message_board_list);
		// The empty view shows until the first fetch succeeds, and stays if the fetch fails or
		// returns no messages.
		list.setEmptyView(findViewById(R.id.message_board_empty));
		adapter = new ArrayAdapter<String>(this, R.layout.custom_row_view, R.id.title, messages);
		list.setAdapter(adapter);

		findViewById(R.id.message_board_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		fetchMessages();
	}

	private RequestParams params(String action) {
		RequestParams rp = new RequestParams();
		rp.put("project", Global.getAppState().getProjectName());
		rp.put("event_id", eventId);
		rp.put("action", action);
		return rp;
	}

	private void fetchMessages() {
		client.post(URL, params("fetch"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				try {
					// The list is cleared only after the reply parses as a JSON array, so a
					// malformed reply leaves the old messages in place.
					JSONArray array = new JSONArray(new String(responseBody));
					messages.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject message = array.getJSONObject(i);
						// Each row is the message text above its date, for example "Hello\nd". A
						// missing key gives an empty string.
						messages.add(message.optString("message") + "\n" + message.optString("date"));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				// A failed fetch is only logged, and the list keeps its previous content.
				LogHelper.debug(TAG, "fetch, onFailure: " + statusCode + ", " + error);
			}
		});
	}

	private void send() {
		final EditText text = (EditText) findViewById(R.id.message_board_text);
		// Whitespace-only text is rejected, but the text that is sent is not trimmed.
		if (text.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.write_message_before_send, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams rp = params("post");
		rp.put("message", text.getText().toString());
		client.post(URL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				// The field is cleared only on success, so the text stays in place for a retry
				// after a failure.
				text.setText("");
				// Fetching again shows the new message as the server stored it, with the server's
				// date.
				fetchMessages();
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "send, onFailure: " + statusCode + ", " + error);
				Toast.makeText(MessageBoardActivity.this, R.string.send_unsuccessful, Toast.LENGTH_LONG).show();
			}
		});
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
