package com.seldaro.yxgllib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a post's pictures: up to nine square thumbnails, three to a row (four pictures go two
 * to a row). A tap on a thumbnail reports its original url and the list of all urls.
 */
public class MultiView extends ViewGroup {
	private static final int MAX_PICTURES = 9;
	private static final int COLUMNS = 3;
	private static final int SPACING_DP = 4;

	public interface onPicClickListener {
		void onPicClick(String url, ArrayList<String> urls);
	}

	private final ArrayList<String> mUrls = new ArrayList<String>();
	/**
	 * Picture-source code of the page showing the grid (the same code the page passes to the
	 * large-photo screen).
	 */
	private int mFrom;
	private onPicClickListener mListener;
	private int mSpacing;

	public MultiView(Context context) {
		super(context);
		init();
	}

	public MultiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 4 dp at density 1.5 gives 6.0 + 0.5, which is 6 px after rounding.
		mSpacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOPicClickListener(onPicClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the pictures at the original urls (as thumbnails); only the first nine are shown.
	 * from is the page's picture-source code.
	 */
	public void setImages(List<String> urls, int from) {
		mFrom = from;
		mUrls.clear();
		if (urls != null) {
			mUrls.addAll(urls);
		}
		int count = Math.min(mUrls.size(), MAX_PICTURES);
		// Image views are kept and reused, so a recycled row does not build them again.
		while (getChildCount() < count) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(iv);
		}
		// Views past count are hidden and cleared, so a reused grid shows no old picture and
		// ignores taps there.
		for (int i = 0; i < getChildCount(); i++) {
			ImageView iv = (ImageView) getChildAt(i);
			if (i < count) {
				final String url = mUrls.get(i);
				iv.setVisibility(VISIBLE);
				ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(url), iv,
						ImageLoaderUtils.sNormalOption);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// The listener gets a copy of every url, including those past the
							// ninth, so changing it leaves mUrls alone.
							mListener.onPicClick(url, new ArrayList<String>(mUrls));
						}
					}
				});
			} else {
				iv.setVisibility(GONE);
				iv.setImageDrawable(null);
				iv.setOnClickListener(null);
			}
		}
		requestLayout();
	}

	private int getShownCount() {
		return Math.min(mUrls.size(), MAX_PICTURES);
	}

	private int getColumns(int count) {
		// Four pictures are laid out two by two.
		return count == 4 ? 2 : COLUMNS;
	}

	private int getCellSize(int width) {
		int content = width - getPaddingLeft() - getPaddingRight();
		// The cell always takes a third of the width, even in the two-column case. Content 300
		// with spacing 6 gives (300 - 12) / 3 = 96.
		return Math.max(0, (content - mSpacing * (COLUMNS - 1)) / COLUMNS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the spec size whatever its mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getShownCount();
		int cell = getCellSize(width);
		int columns = getColumns(count);
		// Rounded up: 5 pictures in 3 columns take 2 rows.
		int rows = count == 0 ? 0 : (count + columns - 1) / columns;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count && i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// Two rows of 96 px with 6 px spacing give 198 px.
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mSpacing;
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getShownCount();
		int cell = getCellSize(r - l);
		int columns = getColumns(count);
		for (int i = 0; i < count && i < getChildCount(); i++) {
			int row = i / columns;
			int column = i % columns;
			int left = getPaddingLeft() + column * (cell + mSpacing);
			int top = getPaddingTop() + row * (cell + mSpacing);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
