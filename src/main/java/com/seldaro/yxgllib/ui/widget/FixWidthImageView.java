package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose width comes from its layout and whose height follows the image's aspect ratio
 * at that width, so a picture is shown whole across the row.
 */
public class FixWidthImageView extends ImageView {

    public FixWidthImageView(Context context) {
        super(context);
    }

    public FixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an intrinsic size there is no ratio to use. An UNSPECIFIED width gives no usable
        // width, so normal ImageView measuring is used instead.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The height ignores heightMeasureSpec and may exceed an AT_MOST limit. Integer division
        // rounds the image height down.
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // E.g. a 400x300 picture in a 1080px-wide view is 810px high.
        int height = contentWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
