package com.aldadex.general.scrollView;

/**
 * Told the new scroll offsets of a TwoDScrollView.
 */
public interface OnScrollListener {

	void onScrollChanged(int l, int t);
}
