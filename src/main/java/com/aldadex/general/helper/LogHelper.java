package com.aldadex.general.helper;

import android.util.Log;

/**
 * Debug logging for the whole app. Everything goes through debug(), so switching DEBUG off
 * silences it in one place.
 */
public class LogHelper {
	public static boolean DEBUG = true;

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
