package com.seldaro.yxgllib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView for a full-screen picture: it starts fitted to the view, zooms with two fingers (1x to
 * MAX_SCALE) or a double tap, and pans while zoomed. A single tap and a long press go to the
 * OnImageTouchedListener. While the zoomed picture can still pan, the parent (e.g. a ViewPager)
 * does not take the gesture.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	/**
	 * Drawn matrix = mBaseMatrix (fits the picture into the view) followed by mSuppMatrix (user
	 * zoom and pan). Only mSuppMatrix changes with gestures.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private OnImageTouchedListener mListener;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Goes through super because this class's setScaleType ignores every call.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Keeps the total zoom within 1x..MAX_SCALE.
				if (scale * factor > MAX_SCALE) {
					// E.g. at 3x a pinch factor of 1.5 would give 4.5x, so the factor becomes 4/3
					// and the total lands on 4x.
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1.0f) {
					factor = 1.0f / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.onImageTouched();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mListener != null) {
					mListener.onLongPressed(getBitmap());
				}
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Compared with a value a little over 1 so float rounding at 1x still counts as
				// unzoomed. A zoomed picture goes back to fitted; a fitted one doubles around the
				// tap.
				if (getScale() > 1.01f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Pans are ignored during a pinch, whose focus point already moves the picture.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnImageTouchedListener(OnImageTouchedListener listener) {
		mListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Always MATRIX: the view places the picture itself.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new picture starts fitted and unzoomed.
		resetZoom();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so it is worked out again.
		resetZoom();
	}

	/** The picture as a bitmap, or null when it is not a bitmap. */
	public Bitmap getBitmap() {
		Drawable d = getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before init has made the detectors, the plain ImageView handles touches.
		if (mScaleDetector == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		ViewParent parent = getParent();
		if (parent != null) {
			// A zoomed picture keeps the gesture; at 1x the parent may page on.
			boolean keep = getScale() > 1.01f || event.getPointerCount() > 1;
			// Released on ACTION_UP so the next gesture starts with the parent free to intercept.
			parent.requestDisallowInterceptTouchEvent(keep && event.getActionMasked() != MotionEvent.ACTION_UP);
		}
		return true;
	}

	private void resetZoom() {
		if (mSuppMatrix == null) {
			// Called from the ImageView constructor, before this view's fields exist.
			return;
		}
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Without a drawable with a size, or before layout, mBaseMatrix stays identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly to fit inside and centres. E.g. 1000x500 in a 500x500 view:
			// scale 0.5, giving 500x250, 125 px down.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads mSuppMatrix only, so 1.0 means fitted to the view whatever the base scale is. The
		// zoom is uniform and never rotated, so MSCALE_X is the zoom.
		return mValues[Matrix.MSCALE_X];
	}

	/** Applies base and zoom matrices, keeping the picture against the view's edges. */
	private void applyMatrix() {
		// Any edge correction is added to mSuppMatrix itself, so the next gesture starts from the
		// corrected place.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0;
			float dy = 0;
			// A picture smaller than the view is centred; a larger one may not leave a gap.
			if (mRect.width() <= viewWidth) {
				// E.g. view 500 wide, picture 300 wide with its left edge at 50: dx = 100 - 50 =
				// 50, which moves the left edge to 100.
				dx = (viewWidth - mRect.width()) / 2 - mRect.left;
			} else if (mRect.left > 0) {
				// A picture wider than the view is pulled back so no gap shows at the left (and,
				// below, at the right).
				dx = -mRect.left;
			} else if (mRect.right < viewWidth) {
				dx = viewWidth - mRect.right;
			}
			if (mRect.height() <= viewHeight) {
				dy = (viewHeight - mRect.height()) / 2 - mRect.top;
			} else if (mRect.top > 0) {
				dy = -mRect.top;
			} else if (mRect.bottom < viewHeight) {
				dy = viewHeight - mRect.bottom;
			}
			if (dx != 0 || dy != 0) {
				mSuppMatrix.postTranslate(dx, dy);
				mDrawMatrix.set(mBaseMatrix);
				mDrawMatrix.postConcat(mSuppMatrix);
			}
		}
		setImageMatrix(mDrawMatrix);
	}
}
