/*
 * Overlay for the live-room player that switches among loading states by toggling four child
 * views: a background image, a frame-animation image and two tip texts, one used in portrait and
 * one in landscape. setGoInLiveRoom shows a blurred background and starts the animation.
 * setLoadingStaus shows a status text, setAnchorDisConect shows the disconnect text, and
 * setLoadingEnd hides everything. The blurred bitmap made during background loading is kept so
 * destory can recycle it.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.tools.FastBlurUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 直播间播放的载入视图，包括背景图，主播断开连接的显示内容，加载提示文本，
 * 进入直播间时加载视频过程中的动画
 */
public class LiveLoadingView extends RelativeLayout {
    private ImageView mLoadingBg;//直播间通用loading图
    private ImageView mLoadingAni;//加载过程图片加载动画
    private TextView mLaodingTips;//加载过程时文本提示
    private TextView mLoadingTipsHorizon;//横版断开连接时的文本提示
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Taken from mLoadingAni on the first entry and reused on later entries.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Blurred copy of the downloaded background, held by this view until destory recycles it.
     */
    private Bitmap mBlurBitmap;

    public LiveLoadingView(Context context) {
        super(context);
        mContext =context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        mInflater = LayoutInflater.from(context);
        init();
    }


    private void init() {
        // Inflates into this layout itself, so the four children can be found by id right after.
        mInflater.inflate(R.layout.live_loading_view_layout, this);
        mLoadingBg = (ImageView) findViewById(R.id.img_loading_bg);
        mLoadingAni = (ImageView) findViewById(R.id.loading_animation);
        mLaodingTips = (TextView) findViewById(R.id.loading_tips);
        mLoadingTipsHorizon = (TextView) findViewById(R.id.loading_tips_horizon);
    }


    /**
     * 直播间视频输出成功显示，关闭此UI显示动画
     */
    public void setLoadingEnd() {
        mLoadingBg.setVisibility(GONE);
        mLoadingAni.setVisibility(GONE);
        mLaodingTips.setVisibility(GONE);
        mLoadingTipsHorizon.setVisibility(GONE);
    }


    /**
     * 显示加载状态提示文本
     */
    public void setLoadingStaus(String digit) {
        // Shows the background with the status text in the portrait tip view; the landscape tip
        // keeps whatever visibility it had.
        mLoadingBg.setVisibility(VISIBLE);
        mLoadingAni.setVisibility(GONE);
        mLaodingTips.setVisibility(VISIBLE);
        mLaodingTips.setText(digit);
    }


    /**
     * 主播端断开连接，显示断开提示
     */
    public void setAnchorDisConect(boolean isVertical) {
        mLoadingBg.setVisibility(GONE);
        mLoadingAni.setVisibility(GONE);
        // Portrait uses the main tip view and landscape the separate horizon tip; the other tip
        // view's visibility is left unchanged.
        if (isVertical) {
            mLaodingTips.setVisibility(VISIBLE);
            mLaodingTips.setText(mContext.getString(R.string.anchor_dis_connect));
        } else {
            mLoadingTipsHorizon.setVisibility(VISIBLE);
            mLoadingTipsHorizon.setText(mContext.getString(R.string.anchor_dis_connect));
        }
    }


    /**
     * 手动点击入场状态
     */
    public void setGoInLiveRoom(String url) {
        // For a non-empty url the background arrives later through the loader callback, while the
        // views below are made visible at once.
        setBGView(url);
        mLoadingBg.setVisibility(VISIBLE);
        mLoadingAni.setVisibility(VISIBLE);
        mLaodingTips.setVisibility(GONE);
        mLoadingTipsHorizon.setVisibility(GONE);
        if (mAnimationDrawable == null) {
            // The cast requires the drawable of mLoadingAni to be an AnimationDrawable.
            mAnimationDrawable = (AnimationDrawable) mLoadingAni.getDrawable();
        }
        mAnimationDrawable.start();
    }


    /**
     * 设置背景图
     */
    private void setBGView(final String profile) {
        // A null or empty url goes straight to the default room background without starting a
        // load.
        if (profile == null || TextUtils.isEmpty(profile)) {
            mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
            return;
        }
        try {
            // The image loads asynchronously; a failed load or any
            // exception falls back to the default background.
            ImageLoader.getInstance().loadImage(profile, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    try {
                        if (bitmap != null) {
                            // The blurred result is stored in mBlurBitmap so destory can recycle
                            // it later.
                            mBlurBitmap = FastBlurUtil.toBlur(bitmap, 10);
                            mLoadingBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mLoadingBg.setImageBitmap(mBlurBitmap);
                            return;
                        }
                        mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
                    } catch (Exception e) {
                        mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
                }
            });
        } catch (Exception e) {
            mLoadingBg.setImageResource(R.drawable.live_chat_room_bg);
        }
    }


    public void destory() {
        // After the first call the field is null, so repeated calls do nothing.
        if (mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
            mBlurBitmap.recycle();
            mBlurBitmap = null;
        }
    }

}
