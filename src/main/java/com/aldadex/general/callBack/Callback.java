package com.aldadex.general.callBack;

/**
 * Result listener of background calls (server requests, credential dialogs).
 * It may be called off the UI thread.
 */
public interface Callback {
	void onUpdate(String string);

	void onUpdate(String[] strings);

	void onUpdate(boolean completed);
}
