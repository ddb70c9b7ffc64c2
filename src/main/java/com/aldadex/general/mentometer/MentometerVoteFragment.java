/*
 * Shows eight answer buttons, A to H, for one question and posts the chosen letter to a voting
 * service. The arguments carry the question id and the dialog flag. newInstance sets the flag,
 * while MentometerVote passes its extras without it, so the embedded layout is used there. Each
 * button's tag holds its letter, and one shared listener sends that letter to answerMentometer.
 * The endpoint and the request fields depend on isUseAtlasAudienceResponse, and the result appears
 * as a toast only while the fragment is still attached.
 */
package com.aldadex.general.mentometer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class MentometerVoteFragment extends DialogFragment {
	public static String	ID			= "id";
	public static String	IS_DIALOG	= "is_dialog";

	private int				pdfId;
	private boolean			isDialog;

	private Button			buttonA;
	private Button			buttonB;
	private Button			buttonC;
	private Button			buttonD;
	private Button			buttonE;
	private Button			buttonF;
	private Button			buttonG;
	private Button			buttonH;

	private Global			appState;
	private SettingsList	sl;

	private final String	TAG			= "SessionFeedbackChooseFragment";

	/**
	 * Builds an instance in dialog mode. Show it with DialogFragment.show, so that getDialog() is
	 * non-null when the done button dismisses it.
	 */
	public static MentometerVoteFragment newInstance(int id) {
		Bundle args = new Bundle();
		args.putInt(ID, id);
		args.putBoolean(IS_DIALOG, true);
		MentometerVoteFragment res = new MentometerVoteFragment();
		res.setArguments(args);
		return res;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.mentometer_vote, container,
				false);
		Helper.setBackgroundColorToView(view.findViewById(R.id.main_background));
		appState = (Global) this.getActivity().getApplicationContext();
		sl = appState.getSL();

		this.setHasOptionsMenu(true);

		appState = (Global) this.getActivity().getApplicationContext();

		Bundle b = getArguments();
		// Without an "id" argument, pdfId stays 0 and isDialog stays false, so the embedded layout
		// is used.
		if (b != null && b.containsKey(ID)) {
			pdfId = b.getInt(ID);
			isDialog = b.getBoolean(IS_DIALOG, false);
		}

		buttonA = (Button) view.findViewById(R.id.mentometer_vote_button_a);
		buttonB = (Button) view.findViewById(R.id.mentometer_vote_button_b);
		buttonC = (Button) view.findViewById(R.id.mentometer_vote_button_c);
		buttonD = (Button) view.findViewById(R.id.mentometer_vote_button_d);
		buttonE = (Button) view.findViewById(R.id.mentometer_vote_button_e);
		buttonF = (Button) view.findViewById(R.id.mentometer_vote_button_f);
		buttonG = (Button) view.findViewById(R.id.mentometer_vote_button_g);
		buttonH = (Button) view.findViewById(R.id.mentometer_vote_button_h);

		// The tag letter is the exact value sent as the vote, so it has to match what the service
		// expects.
		buttonA.setTag("A");
		buttonB.setTag("B");
		buttonC.setTag("C");
		buttonD.setTag("D");
		buttonE.setTag("E");
		buttonF.setTag("F");
		buttonG.setTag("G");
		buttonH.setTag("H");

		// A, C, F and H take the first colour pair, and B, D, E and G the second.
		buttonA.setBackgroundColor(sl.colorMentometerButtonABack);
		buttonC.setBackgroundColor(sl.colorMentometerButtonABack);
		buttonF.setBackgroundColor(sl.colorMentometerButtonABack);
		buttonH.setBackgroundColor(sl.colorMentometerButtonABack);

		buttonA.setTextColor(sl.colorMentometerButtonAFront);
		buttonC.setTextColor(sl.colorMentometerButtonAFront);
		buttonF.setTextColor(sl.colorMentometerButtonAFront);
		buttonH.setTextColor(sl.colorMentometerButtonAFront);

		buttonB.setBackgroundColor(sl.colorMentometerButtonBBack);
		buttonD.setBackgroundColor(sl.colorMentometerButtonBBack);
		buttonE.setBackgroundColor(sl.colorMentometerButtonBBack);
		buttonG.setBackgroundColor(sl.colorMentometerButtonBBack);

		buttonB.setTextColor(sl.colorMentometerButtonBFront);
		buttonD.setTextColor(sl.colorMentometerButtonBFront);
		buttonE.setTextColor(sl.colorMentometerButtonBFront);
		buttonG.setTextColor(sl.colorMentometerButtonBFront);

		View.OnClickListener oclBtn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button shares this listener; only the tag tells the answers apart.
				answerMentometer((String) v.getTag());
			}
		};
		buttonA.setOnClickListener(oclBtn);
		buttonB.setOnClickListener(oclBtn);
		buttonC.setOnClickListener(oclBtn);
		buttonD.setOnClickListener(oclBtn);
		buttonE.setOnClickListener(oclBtn);
		buttonF.setOnClickListener(oclBtn);
		buttonG.setOnClickListener(oclBtn);
		buttonH.setOnClickListener(oclBtn);

		if (isDialog) {
			view.findViewById(R.id.mentometer_nav_done).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDialog().dismiss();
						}
					});
		} else {
			// In embedded mode the nav bar is hidden, and a 20dp top margin, converted to pixels
			// by getDip, takes its place. The cast requires the parent of mentometer_main to be a
			// RelativeLayout.
			view.findViewById(R.id.mentometer_nav_bar).setVisibility(View.GONE);
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.mentometer_main);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
			lp.topMargin = appState.getDip(20);
			rl.setLayoutParams(lp);
		}
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The dialog's window has no content yet at this point, so requesting no title is still
		// allowed.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private void answerMentometer(String answer) {
		LogHelper.debug(TAG, "answerMentometer(), answer: " + answer);

		// Ports 80 and 443 are used for plain and secure connections; a new client is created for
		// each vote.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		String url;
		// In Atlas mode the URL is built from the project's Atlas id; otherwise a fixed results
		// endpoint is used.
		if (sl.isUseAtlasAudienceResponse()) {
			url = "https://audience.example/api/projects/"
					+ appState.getAtlasId()
					+ "/audience-response-vote";
		} else {
			url = "https://results.example/kas/MentometerResultServlet";
		}
		RequestParams params = new RequestParams();
		params.put("phone_id", appState.getAndroidId());
		// Atlas mode sends phone_id, event_id and vote. The other mode sends phone_id,
		// insert_answer, id, project and answer.
		if (sl.isUseAtlasAudienceResponse()) {
			params.put("event_id", pdfId);
			params.put("vote", answer);
		} else {
			params.put("insert_answer", "true");
			params.put("id", pdfId);
			params.put("project", appState.getProjectName());
			params.put("answer", answer);
		}

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, Header[] headers,
					byte[] responseBody) {
				LogHelper
						.debug(TAG, "onSuccess(), status code: " + statusCode);
				// A 204 answer has no body.
				LogHelper.debug(TAG, "onSuccess(): " + (responseBody != null ? new String(responseBody) : ""));
				// Only status 200 thanks the user. Any other success code, e.g. 204, shows the
				// already-voted message.
				if (statusCode != 200) {
					// The check comes before posting, so getString is not reached on a fragment
					// that has already been detached.
					if (getActivity() != null && isAdded()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										appState,
										getString(R.string.mentometer_already_voted),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					if (getActivity() != null && isAdded()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										appState,
										getString(R.string.mentometer_thank_you),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The body can be null, e.g. when no response arrived, so it is logged only when
				// present.
				if (responseBody != null) {
					LogHelper.debug(TAG,
							"onError(): " + new String(responseBody));
				} else {
					LogHelper.debug(TAG,
							"onError(): nullResponse");
				}

				// Every failure, network errors included, shows the already-voted toast.
				if (getActivity() != null && isAdded()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									appState,
									getString(R.string.mentometer_already_voted),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// appState is set in onCreateView, so this assumes the view was created before the pause.
		appState.setLatestPause(System.currentTimeMillis());
	}

}
