package com.aldadex.general.linearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The event area of the graphical schedule. Children are placed by their margins on top of each
 * other (room columns by left margin, spanning events behind them), and the listener hears of
 * every size change, so the hour lines can be drawn to fit.
 */
public class MyLinearLayout extends FrameLayout {

	private MyLinearLayoutOnSizeChangedListener onSizeChangedListener;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(MyLinearLayoutOnSizeChangedListener listener) {
		onSizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged(w, h);
		}
	}
}
