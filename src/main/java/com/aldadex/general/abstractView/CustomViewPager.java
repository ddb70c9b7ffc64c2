/*
 * A ViewPager that stays out of touches landing on any of three known child views, so those views
 * handle their own gestures. onInterceptTouchEvent hit-tests raw screen coordinates against them
 * and stores the result in forwardOnTouch, which onTouchEvent then reads. IllegalArgumentException
 * from the base pager is caught and printed rather than thrown.
 */
package com.aldadex.general.abstractView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aldadex.general.R;

import java.util.ArrayList;

public class CustomViewPager extends ViewPager {
    /**
     * Ids of the views whose area the pager leaves alone; both constructors add the same three
     * ids.
     */
    private ArrayList<Integer> pdfFragments = new ArrayList<Integer>();
    private boolean forwardOnTouch;
    public CustomViewPager(Context context) {
        super(context);
        pdfFragments.add(R.id.slide_documents_presentation_layout);
        pdfFragments.add(R.id.slide_documents_presentation_layout_2);
        pdfFragments.add(R.id.pdfview);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pdfFragments.add(R.id.slide_documents_presentation_layout);
        pdfFragments.add(R.id.slide_documents_presentation_layout_2);
        pdfFragments.add(R.id.pdfview);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(findViewByCoord(ev.getRawX(),ev.getRawY()) != null) {
            forwardOnTouch = false;
            return false;
        } else {
            forwardOnTouch = true;
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException err) {
                err.printStackTrace();
                // When the base pager throws, the gesture is claimed here, while onTouchEvent
                // declines it.
                return true;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if(forwardOnTouch) {
            try {
                return super.onTouchEvent(motionEvent);
            } catch (IllegalArgumentException err) {
                err.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares raw screen coordinates with each view's on-screen bounds, edges included; e.g. a
     * view at (0,100) that is 300 tall matches y from 100 to 400. Ids not present in the current
     * hierarchy are skipped.
     */
    private View findViewByCoord(float x, float y) {
        int[] location = new int[2];
        View view;
        for (Integer resId : pdfFragments) {
            view = findViewById(resId);
            if(view != null) {
                view.getLocationOnScreen(location);
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                if(location[0] <= x && x <= location[0]+viewWidth &&
                        location[1] <= y && y <= location[1]+viewHeight) {
                    return view;
                }
            }
        }
        return null;

    }
}
