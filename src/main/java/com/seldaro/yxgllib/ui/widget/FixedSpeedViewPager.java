/*
 * Makes every page scroll last a fixed time. Each constructor uses reflection to swap ViewPager's
 * private scroller for a Scroller subclass that ignores the duration it is asked for. If the field
 * cannot be found or set, only a warning is logged and the pager keeps its stock timing.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes always take the same time, whatever the distance or fling speed.
 */
public class FixedSpeedViewPager extends ViewPager {
    private static final String TAG = "FixedSpeedViewPager";
    /**
     * In milliseconds, used for every scroll whatever its distance.
     */
    private static final int SCROLL_DURATION = 800;

    public FixedSpeedViewPager(Context context) {
        super(context);
        initScroller();
    }

    public FixedSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
        try {
            // ViewPager keeps its scroller private; replacing it is the only way to set the time.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            Log.w(TAG, "scroller not replaced: " + e);
        }
    }

    private static class FixedSpeedScroller extends Scroller {
        FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, the four-argument call would use Scroller's default duration.
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // ViewPager works out a duration from distance and fling velocity; it is discarded
            // here.
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }
    }
}
