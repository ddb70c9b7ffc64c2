package com.aldadex.general.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroll view that feeds every touch to its own scrolling but never intercepts,
 * so its children still receive the touch events.
 */
public class VerticalScrollview extends ScrollView {
    
	public VerticalScrollview(Context context) {
		super(context);
	}

	public VerticalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollview(Context context, AttributeSet attrs,
	                          int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Always returns false so children keep getting every event, while DOWN, MOVE and CANCEL are
	 * also passed to the scroll logic so the view scrolls along with the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		/*
		 * This method JUST determines whether we want to intercept the motion. If we return true, onTouchEvent will be called and we do the scrolling
		 */
		
		switch (event.getAction()) 
		{
		    case MotionEvent.ACTION_DOWN:
		          // DOWN is fed first so later MOVE events scroll from this touch point.
		          super.onTouchEvent(event);
			return false;

		    case MotionEvent.ACTION_MOVE:
		      	super.onTouchEvent(event);
		      	break;

		    case MotionEvent.ACTION_CANCEL:
		    	super.onTouchEvent(event);
		    	break;
		    	
		    case MotionEvent.ACTION_UP:
		    	super.onTouchEvent(event);
		    	break;
		  }
		
		return false;
	}
	
	@Override
     public boolean onTouchEvent(MotionEvent ev){
		super.onTouchEvent(ev);
		
		 // Returning true keeps this view receiving the rest of the gesture.
		 return true;
     }

}
