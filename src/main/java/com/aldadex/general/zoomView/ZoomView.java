package com.aldadex.general.zoomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * A container that shows its first child fitted into the view and lets the user pinch to zoom
 * (from the fitted size up to setMaxZoom) and drag to pan. Taps reach the child's own views at the
 * zoomed position; a drag or pinch cancels them.
 */
public class ZoomView extends FrameLayout {

	private final Matrix matrix = new Matrix();
	private final Matrix inverse = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	private float maxZoom = 2f;
	private float zoom = 1f;
	private float panX;
	private float panY;
	private boolean moved;

	public ZoomView(Context context) {
		this(context, null);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float oldScale = getScale();
				zoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				// The point under the fingers stays in place
				float factor = getScale() / oldScale;
				panX = detector.getFocusX() - (detector.getFocusX() - panX) * factor;
				panY = detector.getFocusY() - (detector.getFocusY() - panY) * factor;
				moved = true;
				updateMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				panX -= distanceX;
				panY -= distanceY;
				moved = true;
				updateMatrix();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/** The scale from the child's size to the screen: the fitted scale times the zoom. */
	private float getScale() {
		if (getChildCount() == 0 || getChildAt(0).getWidth() == 0 || getChildAt(0).getHeight() == 0) {
			return zoom;
		}
		float fit = Math.min((float) getWidth() / getChildAt(0).getWidth(), (float) getHeight() / getChildAt(0).getHeight());
		return fit * zoom;
	}

	private void updateMatrix() {
		if (getChildCount() == 0) {
			return;
		}
		float scale = getScale();
		float contentWidth = getChildAt(0).getWidth() * scale;
		float contentHeight = getChildAt(0).getHeight() * scale;
		// Content smaller than the view is centred; larger content cannot be dragged past its edges
		panX = contentWidth <= getWidth() ? (getWidth() - contentWidth) / 2 : Math.max(getWidth() - contentWidth, Math.min(0, panX));
		panY = contentHeight <= getHeight() ? (getHeight() - contentHeight) / 2 : Math.max(getHeight() - contentHeight, Math.min(0, panY));
		matrix.setScale(scale, scale);
		matrix.postTranslate(panX, panY);
		matrix.invert(inverse);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateMatrix();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			moved = false;
		}
		boolean wasMoved = moved;
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);

		MotionEvent childEvent = MotionEvent.obtain(ev);
		if (moved) {
			if (wasMoved) {
				childEvent.recycle();
				return true;
			}
			childEvent.setAction(MotionEvent.ACTION_CANCEL);
		}
		childEvent.transform(inverse);
		super.dispatchTouchEvent(childEvent);
		childEvent.recycle();
		return true;
	}
}
