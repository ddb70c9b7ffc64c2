package com.aldadex.general.linearLayout;

/**
 * Told when a MyLinearLayout gets a new size.
 */
public interface MyLinearLayoutOnSizeChangedListener {

	void onSizeChanged(int w, int h);
}
