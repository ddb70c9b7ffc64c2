package com.aldadex.general.image;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.aldadex.general.global.Global;

public class DrawableHelper {

	/**
	 * Returns the drawable res with every visible pixel turned into color, keeping its alpha. The
	 * drawable is mutated first, so other users of the same resource keep their colours.
	 */
	public static Drawable colorDrawable(int res, int color) {
		Drawable d = ContextCompat.getDrawable(Global.getAppState(), res).mutate();
		d.setColorFilter(new LightingColorFilter(0x000000, color));
		return d;
	}
}
