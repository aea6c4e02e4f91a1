/*
 * Refresh indicator that plays a frame animation. It inflates one ImageView from
 * R.layout.refresh_view; onRefresh(true) loads the refresh_animation drawable and starts it, and
 * onRefresh(false) stops it.
 */
package com.seldaro.yxgllib.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldaro.dq_library_union.R;

public class RefreshView extends FrameLayout {

    private ImageView refreshView;
    private AnimationDrawable drawable;

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        refreshView = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.refresh_view, this, false);
        addView(refreshView);
    }

    public void onRefresh(boolean isRefresh) {
        if (isRefresh) {
            refreshView.setImageResource(R.drawable.refresh_animation);
            // The cast requires refresh_animation to be an animation-list drawable. The drawable
            // is kept so a later stop acts on the same instance; a stop before any start does
            // nothing.
            drawable = (AnimationDrawable) refreshView.getDrawable();
            drawable.start();
        } else if (drawable != null) {
            drawable.stop();
        }
    }
}
