/*
 * Shows a larger avatar from userhead_large, taking either a user record or a raw URL.
 * setHeadAndFlag falls back to a default image and hides the decoration when the user is null.
 * Otherwise it loads the profile portrait and attaches a click listener, but only while the
 * clickable flag is set. setHead can rewrite URLs from one image host to request an 88 by 88 image
 * before loading it as a circle.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户头像
 */
public class HeadViewLarge extends RelativeLayout {

    private ImageView ivHead;
    private ImageView ivHeadFlag;
    private Context mContext;
    private static final int HEAD_WIDTH = 88;
    private static final int HEAD_HEIGHT = 88;
    private boolean clickable = true;

    public HeadViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.userhead_large, this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHeadFlag = (ImageView) findViewById(R.id.ivHeadFlag);
    }

    public ImageView getIvHead() {
        return ivHead;
    }

    public ImageView getIvHeadFlag() {
        return ivHeadFlag;
    }

    /**
     * 设置头像和头像认证标记
     */
    public void setHeadAndFlag(CSProto.UserDetail user, Context context) {
        // The decoration is hidden only in the null branch; for a real user its visibility is left
        // as it was.
        if (user == null) {
            ivHead.setImageResource(R.drawable.sunlive_default_head);
            ivHeadFlag.setVisibility(View.GONE);
        } else {
            setHead(user.getProfile().getPortraitUrl());
            setOnClickEvent(user, context);
        }
    }

    public boolean getCanClickable() {
        return clickable;
    }

    /**
     * 设置头像点击事件
     *
     * @param isClick 是否可以点击
     */
    public void setCanClick(boolean isClick) {
        // Only affects later setHeadAndFlag calls; a listener already attached is not removed.
        this.clickable = isClick;
    }

    private void setOnClickEvent(final CSProto.UserDetail user, final Context context) {
        // No listener is attached for a null user or when clicks are turned off.
        if (user == null || !getCanClickable()) {
            return;
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuthedUser(user)) {

                }
            }
        });
    }

    /**
     * 是否是认证用户
     */
    private boolean isAuthedUser(CSProto.UserDetail user) {
        return false;
    }

    private int getHeadGroupFlag(CSProto.UserDetail user) {
        return -1;
    }

    /**
     * Shows a local drawable and replaces any click listener with null.
     */
    public void setHeadImage(int resId) {
        ivHead.setImageResource(resId);
        setOnClickListener(null);
    }

    /**
     * 设置头像图片
     */
    public void setHead(String url) {
        if (TextUtils.isEmpty(url)) {
            ivHead.setImageResource(R.drawable.sunlive_default_head);
        } else {
            // Only URLs from this host that do not already contain "imageView2" are rewritten to
            // ask for an 88 by 88 image.
            if (url.startsWith("http://img.headhost.example") && !url.contains("imageView2")) {
                // url 未带尺寸参数时，请求指定尺寸的图片
                url = CommonUtils.getTargetImagUrl(url, HEAD_WIDTH, HEAD_HEIGHT);
            }
            // The circle option is built from 88 - 13 = 75.
            ImageLoader.getInstance().displayImage(url, ivHead, ImageLoaderUtils.getCircleOption(HEAD_WIDTH - 13));
        }
    }
}
