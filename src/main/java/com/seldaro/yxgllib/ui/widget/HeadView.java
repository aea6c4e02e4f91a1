/*
 * Shows a user avatar made of a head image with a small decoration image over it. setHeadSize
 * scales the head, its parent container and the decoration from one dip size and picks a matching
 * circle image option. setHead then loads a URL with that option, or shows a default drawable when
 * the URL is null or empty. Call setHeadSize before setHead so the loaded image uses the sized
 * option.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户头像
 */
public class HeadView extends RelativeLayout {

    private ImageView ivHead;
    private ImageView ivHeadFlag;
    /**
     * Default circle option, replaced by a size-specific one in setHeadSize.
     */
    private DisplayImageOptions mImageOption = ImageLoaderUtils.sCircleOption;
    private Context mContext;
    private static final int HEAD_WIDTH = 60;
    private static final int HEAD_HEIGHT = 60;
    private boolean clickable = true;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.userhead, this);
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
     * Only swaps the field; the given view is not added to the layout, but later setHeadSize calls
     * will resize it.
     */
    public void setIvHeadFlag(ImageView ivHeadFlag) {
        this.ivHeadFlag = ivHeadFlag;
    }

    /**
     * 根据尺寸设置头像大小
     *
     * @param sizeDip 头像尺寸(dip)
     */
    public void setHeadSize(int sizeDip) {
        // Parent and decoration sizes scale from the head's pixel size by 48/45 and 18/45, with
        // integer division. Example: a 60 px head gives a 64 px parent and a 24 px decoration.
        int size = CommonUtils.dip2px(mContext, sizeDip);
        ivHead.getLayoutParams().width = size;
        ivHead.getLayoutParams().height = size;
        // The circle option takes the dip value, not the converted pixel size.
        mImageOption = ImageLoaderUtils.getCircleOption(sizeDip);
        // 以下是对头像上的装饰位置尺寸的调整
        int sParent = size * 48 / 45;
        // Requires the head image's parent to already have layout params, as it does after
        // inflation.
        ViewGroup.LayoutParams paramsParent = ((View) ivHead.getParent()).getLayoutParams();
        paramsParent.width = sParent;
        paramsParent.height = sParent;
        int sFlag = size * 18 / 45;
        ivHeadFlag.getLayoutParams().width = sFlag;
        ivHeadFlag.getLayoutParams().height = sFlag;
    }

    /**
     * 设置头像图片
     */
    public void setHead(String url) {
        if (TextUtils.isEmpty(url)) {
            ivHead.setImageResource(R.drawable.sunlive_default_head);
        } else {
            ImageLoader.getInstance().displayImage(url, ivHead, mImageOption);
        }
    }

    public void setHeadImage(int resId) {
        // Shows a local drawable and replaces any click listener with null.
        ivHead.setImageResource(resId);
        setOnClickListener(null);
    }
}
