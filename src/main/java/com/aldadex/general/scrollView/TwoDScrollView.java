/*
 * Moves its child as a whole by changing this view's own scroll offset. onInterceptTouchEvent and
 * onTouchEvent share lastX, lastY and dragging. A gesture goes to the child until it passes the
 * touch slop or starts during a fling; after that, this view takes the rest of it. Drags move the
 * offset by each finger delta. A fast lift starts an OverScroller fling that computeScroll plays
 * back frame by frame. Every move goes through the clamping scrollTo, which then reaches the
 * listener through onScrollChanged.
 */
package com.aldadex.general.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A container that scrolls its one child both horizontally and vertically: drag and fling, and
 * scrollTo, kept within the child's size. The listener hears every new offset.
 */
public class TwoDScrollView extends FrameLayout {

	private OnScrollListener onScrollListener;
	private OverScroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public TwoDScrollView(Context context) {
		super(context);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	/** The child takes the size it wants in both directions, however large. */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		// Measured UNSPECIFIED, the child can be wider and taller than this view, which is what
		// gives it room to scroll; margins and used space are ignored.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	private int getMaxScrollX() {
		// Example: child 1200 px wide in a 400 px view gives 800; a child narrower than the view
		// gives 0, so it cannot scroll that way.
		return (getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth()));
	}

	private int getMaxScrollY() {
		return (getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight()));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Both axes are clamped to 0..max, so drags and fling frames cannot pass an edge; for
		// example, x = -50 becomes 0 and x = 900 becomes 800 when the maximum is 800.
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			// A touch during a fling stops it and belongs to the scroll
			dragging = !scroller.isFinished();
			scroller.abortAnimation();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			// Movement past the slop on either axis is enough; once this returns true, the rest of
			// the gesture goes to onTouchEvent instead of the child.
			dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
			}
			if (dragging) {
				// The offset moves opposite to the finger: dragging left by 30 px raises scrollX
				// by 30. lastX/lastY only advance while dragging, so the slop is measured from the
				// down point.
				scrollTo(getScrollX() + (int) (lastX - ev.getX()), getScrollY() + (int) (lastY - ev.getY()));
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give pixels per second, capped at the system maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int vx = (int) velocityTracker.getXVelocity();
			int vy = (int) velocityTracker.getYVelocity();
			if (dragging && (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity)) {
				// The velocities are negated for the same reason as the drag delta; the bounds
				// stop the fling at the edges of the child.
				scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getMaxScrollX(), 0, getMaxScrollY());
				postInvalidateOnAnimation();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Recycled at the end of each gesture; the next event obtains a new tracker.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs while drawing: while the fling lasts, each frame moves to its position and asks for
		// another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
