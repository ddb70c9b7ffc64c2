// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no repository serves.
// Written from the app's callers only: a FrameLayout that wraps the activity's window content and
// slides it aside to show a menu on the right. Opening is done through showMenu (swiping is not
// implemented); a tap on the uncovered strip of the content closes the menu again.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private static final long ANIMATION_MILLIS = 250;

    public interface OnOpenedListener {
        void onOpened();
    }

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private int behindOffset;
    private OnOpenedListener onOpenedListener;
    private View content;
    private View menu;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).gravity = menuGravity();
            requestLayout();
        }
    }

    /** Kept for the callers; this stand-in opens only through showMenu. */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /** Kept for the callers; this stand-in does not fade the menu. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** The part of the content that stays in view while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getContext().getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    /**
     * Moves the activity's content into this view and puts this view in its place: for
     * SLIDING_WINDOW the decor view's child (action bar included), for SLIDING_CONTENT the
     * content frame's child.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup container = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        content = container.getChildAt(0);
        container.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets (or replaces) the menu view, which lies behind the content. */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, menuGravity()));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        slideContent(animate, new Runnable() {
            @Override
            public void run() {
                if (menuShowing && onOpenedListener != null) {
                    onOpenedListener.onOpened();
                }
            }
        });
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideContent(animate, new Runnable() {
            @Override
            public void run() {
                if (!menuShowing && menu != null) {
                    menu.setVisibility(INVISIBLE);
                }
            }
        });
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuGravity() {
        return (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    /** Content translation for the current state: the menu's width away from the menu's side. */
    private float contentTranslation() {
        if (!menuShowing) {
            return 0;
        }
        return mode == RIGHT ? -menuWidth() : menuWidth();
    }

    private void slideContent(boolean animate, Runnable endAction) {
        if (content == null) {
            endAction.run();
            return;
        }
        content.animate().cancel();
        if (animate) {
            content.animate().translationX(contentTranslation()).setDuration(ANIMATION_MILLIS)
                    .withEndAction(endAction);
        } else {
            content.setTranslationX(contentTranslation());
            endAction.run();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (menu != null) {
            menu.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps an open menu's content aside after a size change (e.g. rotation).
        if (changed && content != null && menuShowing) {
            content.setTranslationX(contentTranslation());
        }
    }

    /** While the menu is open, a touch on the content's visible strip is taken to close it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnContent(ev.getX())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!menuShowing) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent(true);
        }
        return true;
    }

    private boolean isOnContent(float x) {
        return mode == RIGHT ? x < getWidth() - menuWidth() : x > menuWidth();
    }
}
