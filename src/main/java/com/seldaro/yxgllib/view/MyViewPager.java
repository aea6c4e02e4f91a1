package com.seldaro.yxgllib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off with setScrollble(false); pages can still be changed
 * with setCurrentItem.
 */
public class MyViewPager extends ViewPager {
	private boolean mScrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollable) {
		mScrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With swiping off the pager never intercepts, so its children get every touch, including
		// horizontal drags.
		if (!mScrollable) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pointer lost in a multi-touch gesture; the event is not taken.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false while disabled leaves the gesture unconsumed, so it goes on to the views
		// behind the pager.
		return mScrollable && super.onTouchEvent(ev);
	}
}
