package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the main screen's pages. The pages are chosen with the bottom bar, so swiping between
 * them is off, and a chosen page is shown at once.
 */
public class MainPager extends ViewPager {

    public MainPager(Context context) {
        super(context);
    }

    public MainPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is forced. A direct setCurrentItem(item, true) still animates.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches to the pages' own children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false ignores swipes on the pager itself.
        return false;
    }
}
