/*
 * Shows the current drawable cropped to a circle, with an optional ring around it. Each image
 * setter calls updateBitmap, which turns the drawable into a bitmap and a clamping BitmapShader
 * held in fields. onDraw reads those fields and works out the circle from the view size and
 * padding. It re-sets the shader matrix on every draw, so size changes need no extra hook. The
 * border setters only store a value and invalidate.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to the largest circle fitting inside its padding; the
 * image is scaled to cover that circle and centred. It can draw a ring around the circle
 * (setHaveBorder, setBorderWidth, setBorderColor).
 */
public class CircleImageView extends ImageView {

    // Set in init: the ImageView constructor may already set an image before field initialisers
    // run.
    private Paint mBitmapPaint;
    private Paint mBorderPaint;
    private Matrix mShaderMatrix;
    private boolean mHaveBorder = false;
    private int mBorderWidth = 0;
    private int mBorderColor = Color.WHITE;
    private Bitmap mBitmap;
    private BitmapShader mShader;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShaderMatrix = new Matrix();
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        updateBitmap();
    }

    public void setHaveBorder(boolean haveBorder) {
        mHaveBorder = haveBorder;
        invalidate();
    }

    /** Ring width in pixels; the image circle shrinks by it. */
    public void setBorderWidth(int borderWidth) {
        // Negative widths become 0, which draws no ring even after setHaveBorder(true).
        mBorderWidth = Math.max(0, borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    private void updateBitmap() {
        // The super constructor's image setters also reach this method before init runs; skipping
        // here loses nothing because init calls it again.
        if (mBitmapPaint == null) {
            return;
        }
        mBitmap = toBitmap(getDrawable());
        // CLAMP repeats the edge pixels beyond the bitmap, but the scaling in onDraw makes the
        // image cover the whole circle anyway.
        mShader = mBitmap == null ? null : new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mShader);
        invalidate();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable has no intrinsic size, so it is drawn into a 2x2 bitmap that onDraw
        // scales up into a solid disc.
        int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        // A drawable without an intrinsic size gives no bitmap, and onDraw then draws only the
        // ring.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float outer = Math.min(contentWidth, contentHeight);
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        int border = mHaveBorder ? mBorderWidth : 0;
        if (border > 0 && outer > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(border);
            // The stroke is centred on the radius, so (outer - border) / 2 keeps the ring inside
            // the circle: outer 100 and border 10 give radius 45 and a ring spanning 40 to 50.
            canvas.drawCircle(cx, cy, (outer - border) / 2f, mBorderPaint);
        }
        // The image circle sits inside the ring: 100 - 2 * 10 = 80, so radius 40 meets the ring's
        // inner edge.
        float diameter = outer - 2 * border;
        if (mBitmap == null || mShader == null || diameter <= 0
                || mBitmap.getWidth() <= 0 || mBitmap.getHeight() <= 0) {
            return;
        }

        // Scale so the shorter bitmap side spans the circle, then centre the bitmap on it.
        float scale = diameter / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        // For a 200x100 bitmap and diameter 80, the scale is 0.8 and the bitmap becomes 160x80,
        // shifted 80 left and 40 up from the centre, so its left and right ends fall outside the
        // circle and are cut off.
        mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
        mShader.setLocalMatrix(mShaderMatrix);

        canvas.drawCircle(cx, cy, diameter / 2f, mBitmapPaint);
    }
}
