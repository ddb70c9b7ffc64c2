package com.aldadex.general.layout;

import android.content.Context;

public class LayoutHelper {

	/**
	 * Converts density independent pixels to pixels for the screen of the given context.
	 */
	public static int converFromDpToPixels(int dp, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
