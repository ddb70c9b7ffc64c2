package com.aldadex.general.movement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.aldadex.general.R;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

/**
 * The Centuri and Medinet credentials of the project's web services. They are stored encrypted
 * (Global.getEncryption) in the project's preferences; the static getters decrypt them into
 * Global and hand them to a callback as {user, password}, empty when none are stored. The dialog
 * lets the user enter them; saving calls the written listener, and fetches the Medinet cookie
 * before calling the cookie listener (on the main thread).
 */
public class MovementCredentialsFragment extends DialogFragment {
	private static final String TAG = "MovementCredentialsFragment";

	/** The IV of Global's AES encryption of the credentials. */
	public static byte[] iv = {0x3a, 0x11, 0x5c, 0x72, 0x09, 0x4e, 0x2b, 0x66, 0x1d, 0x58, 0x7f, 0x03, 0x44, 0x21, 0x6a, 0x35};

	private Callback centuriCredentialsWrittenListener;
	private Callback medinetCookieFetchedListener;

	public static void getCenturiCredentials(Global appState, Callback callback) {
		String[] credentials = readCredentials(appState, "centuri");
		appState.setCenturiUsernameAndPassowrd(credentials[0], credentials[1]);
		if (callback != null) {
			callback.onUpdate(credentials);
		}
	}

	public static void getMedinetCredentials(Global appState, Callback callback) {
		String[] credentials = readCredentials(appState, "medinet");
		appState.setMedinetUsernameAndPassowrd(credentials[0], credentials[1]);
		if (callback != null) {
			callback.onUpdate(credentials);
		}
	}

	private static String[] readCredentials(Global appState, String service) {
		SharedPreferences sp = appState.getSharedPreferences();
		String user = appState.getEncryption().decrypt(sp.getString(service + "_username", ""));
		String password = appState.getEncryption().decrypt(sp.getString(service + "_password", ""));
		return new String[]{user == null ? "" : user, password == null ? "" : password};
	}

	private static void writeCredentials(Global appState, String service, String user, String password) {
		SharedPreferences.Editor editor = appState.getSharedPreferences().edit();
		editor.putString(service + "_username", appState.getEncryption().encrypt(user));
		editor.putString(service + "_password", appState.getEncryption().encrypt(password));
		editor.commit();
	}

	public void setCenturiCredentialsWrittenListener(Callback listener) {
		centuriCredentialsWrittenListener = listener;
	}

	public void setMedinetCookieFetchedListener(Callback listener) {
		medinetCookieFetchedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Global appState = Global.getAppState();
		View view = inflater.inflate(R.layout.movement_credentials, container, false);
		final EditText centuriUser = (EditText) view.findViewById(R.id.movement_centuri_username);
		final EditText centuriPassword = (EditText) view.findViewById(R.id.movement_centuri_password);
		final EditText medinetUser = (EditText) view.findViewById(R.id.movement_medinet_username);
		final EditText medinetPassword = (EditText) view.findViewById(R.id.movement_medinet_password);
		String[] centuri = appState.getCenturiUsernameAndPassowrd();
		String[] medinet = appState.getMedinetUsernameAndPassowrd();
		centuriUser.setText(centuri[0]);
		centuriPassword.setText(centuri[1]);
		medinetUser.setText(medinet[0]);
		medinetPassword.setText(medinet[1]);

		((Button) view.findViewById(R.id.movement_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "save");
				writeCredentials(appState, "centuri", centuriUser.getText().toString(), centuriPassword.getText().toString());
				writeCredentials(appState, "medinet", medinetUser.getText().toString(), medinetPassword.getText().toString());
				getCenturiCredentials(appState, null);
				getMedinetCredentials(appState, null);
				if (centuriCredentialsWrittenListener != null) {
					centuriCredentialsWrittenListener.onUpdate(true);
				}
				final Callback cookieListener = medinetCookieFetchedListener;
				// The cookie is fetched synchronously, off the main thread, on a thread with the
				// looper its response handler needs.
				final HandlerThread cookieThread = new HandlerThread("MedinetCookie");
				cookieThread.start();
				new Handler(cookieThread.getLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The cookie listener (WebBrowser) loads a page, so it is told on the main thread.
						appState.fetchMedinetCookie(new Callback() {
							@Override
							public void onUpdate(String message) { }

							@Override
							public void onUpdate(String[] messages) { }

							@Override
							public void onUpdate(final boolean success) {
								if (cookieListener != null) {
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											cookieListener.onUpdate(success);
										}
									});
								}
							}
						});
						cookieThread.quitSafely();
					}
				});
				dismiss();
			}
		});
		return view;
	}
}
