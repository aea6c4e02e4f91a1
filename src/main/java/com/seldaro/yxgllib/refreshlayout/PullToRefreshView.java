/*
 * Header shown above the content while pulling to refresh. setProgress turns a 0–100 pull
 * percentage into a rotation of the circle icon and a hint, onRefresh switches to an endlessly
 * spinning circle, and onFinish or onRefresh(false) stops it. setProgress and onFinish post to the
 * view's message queue, so their effects land after the current call returns.
 */
package com.seldaro.yxgllib.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends FrameLayout {

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    static final int ROTATION_ANIMATION_DURATION = 1200;

    private ImageView circleIv;
    private TextView hintTv;
    private TextView timeTv;

    private Animation loadAnimation;
    private Animation mRotateAnimation;
    private boolean mIsOnRefresh = false;
    /**
     * Pull percentage at which the header counts as fully pulled; setProgress maps 0..max onto
     * 0..180 degrees.
     */
    private static final int max = 100;

    public PullToRefreshView(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.refresh_header, this);
        hintTv = (TextView)view.findViewById(R.id.pull_to_refresh_header_hint_textview);
        timeTv = (TextView)view.findViewById(R.id.pull_to_refresh_header_time);
        circleIv = (ImageView)view.findViewById(R.id.iv_refresh_circle);
        loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);
        // Two full turns around the icon's centre per 1200 ms cycle, restarted forever at a linear
        // rate, so the spin looks continuous.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    public void setProgress(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                // Integer maths: progress 50 gives 50*180/100 = 90 degrees; values above 100
                // rotate past 180.
                circleIv.setRotation(progress * 180 / max);
                timeTv.setText(getTime());
                // While refreshing, the hint set by onRefresh is kept; otherwise it switches to
                // the release prompt once progress reaches max.
                if (!mIsOnRefresh) {
                    if (progress >= max) {
                        hintTv.setText("松开后刷新");
                    } else {
                        hintTv.setText("下拉可以刷新");
                    }
                }
            }
        });

    }

    public void onRefresh(boolean isRefresh) {
        mIsOnRefresh = isRefresh;
        if (isRefresh) {
            hintTv.setText("正在加载中...");
            timeTv.setText(getTime());
            circleIv.clearAnimation();
            circleIv.startAnimation(mRotateAnimation);
        } else {
            // Stopping only clears the animation; the hint text stays until the next setProgress.
            circleIv.clearAnimation();
        }
    }

    public String getTime() {
        // A new formatter is built on each call, giving month-day hour:minute in the default
        // locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date d1 = new Date(System.currentTimeMillis());
        String t1 = format.format(d1);
        return t1;
    }

    public void onFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                circleIv.clearAnimation();
            }
        });
    }
}
