/*
 * Sideways scrolling is driven by two fields: mFirstItem, the adapter position of the leftmost
 * child, and mFirstLeft, that child's left edge. Touch code only adds drag distance to mPendingDx
 * or starts the Scroller, then requests a layout. onLayout adds the pending drag and the fling
 * step, and layoutItems shifts the window, drops children that left the view, adds new ones at
 * either edge and clamps both ends. While a fling runs, onLayout posts another layout request, so
 * the animation advances one layout at a time. Removed children go into per-type scrap queues, and
 * obtainView takes from them first.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * List laid out left to right that scrolls sideways by dragging and flinging. Only the items in
 * view exist as child views; items leaving the view are recycled by view type. A tap on an item
 * that does not handle clicks itself goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first child view. */
	private int mFirstItem = 0;
	/** Left edge of the first child view. */
	private int mFirstLeft = 0;
	/**
	 * Set by the observer and consumed by the next onLayout.
	 */
	private boolean mDataChanged = false;
	/**
	 * Scrap views keyed by adapter view type. recycle fills the queues and obtainView takes from
	 * them. Views of negative types are never stored.
	 */
	private final SparseArray<ArrayDeque<View>> mRecycler = new SparseArray<ArrayDeque<View>>();

	private Scroller mScroller;
	/**
	 * Scroller x already applied to the layout. Each fling starts at 0, so each step moves the
	 * list by the previous x minus the current x.
	 */
	private int mLastFlingX;
	/**
	 * Finger movement gathered since the last layout; positive values move the content right.
	 */
	private int mPendingDx;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private float mDownX;
	private float mLastX;
	private boolean mIsDragging;

	/**
	 * Changed data keeps the scroll position and rebuilds the children, while invalidated data
	 * starts again from item 0.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			resetList();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * Posted from onLayout while a fling runs, and removed when the view is detached.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		resetList();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position is the first one shown. */
	@Override
	public void setSelection(int position) {
		// Children are recycled while mFirstItem still matches them, because recycle finds each
		// view's type from its position.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		recycleAllChildren();
		mScroller.forceFinished(true);
		mFirstItem = position;
		mFirstLeft = 0;
		requestLayout();
	}

	/**
	 * The scrap queues are emptied after recycling, so views made for an earlier adapter or data
	 * set are never passed to getView again.
	 */
	private void resetList() {
		recycleAllChildren();
		mRecycler.clear();
		mScroller.forceFinished(true);
		mFirstItem = 0;
		mFirstLeft = 0;
		mPendingDx = 0;
		mDataChanged = false;
	}

	// ------------------------------------------------------------------------------------------
	// Layout
	// ------------------------------------------------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Without a fixed height the list is as high as its first item.
			View child = obtainView(0);
			LayoutParams lp = child.getLayoutParams();
			int wSpec = lp != null && lp.width > 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int hSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(wSpec, hSpec);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// The measured first item goes to scrap, so the next layout can reuse it for position
			// 0.
			recycle(child, 0);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// The data changed under the views: they are rebuilt at the same scroll position.
			mDataChanged = false;
			removeAllViewsInLayout();
		}
		// The move for this layout is the drag gathered since the last layout plus one fling step.
		int dx = mPendingDx;
		mPendingDx = 0;
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			dx += mLastFlingX - x;
			mLastFlingX = x;
		}
		layoutItems(dx);
		// The fling is not done yet, so another layout is queued. A forceFinished inside
		// layoutItems, when an end is reached, stops this loop.
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	/**
	 * Order matters here. The offset is applied first, then children leaving either side are
	 * dropped, the right side is filled, the last item is pinned to the right edge, the left side
	 * is filled, the first item is pinned to the left edge, and finally every child is positioned.
	 */
	private void layoutItems(int dx) {
		int count = mAdapter.getCount();
		int width = getWidth();
		if (count == 0 || width <= 0) {
			recycleAllChildren();
			mFirstItem = 0;
			mFirstLeft = 0;
			return;
		}
		// After data shrinks, a first item beyond the end falls back to the last item, shown at
		// the left edge.
		if (mFirstItem >= count) {
			recycleAllChildren();
			mFirstItem = count - 1;
			mFirstLeft = 0;
		}
		mFirstLeft += dx;

		// Children that have left the view on either side are recycled.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			// Example: with mFirstLeft at -30 and a first child 20 wide, -30 + 20 <= 0, so the
			// child is dropped and mFirstLeft becomes -10.
			View child = getChildAt(0);
			mFirstLeft += child.getMeasuredWidth();
			removeViewInLayout(child);
			recycle(child, mFirstItem);
			mFirstItem++;
		}
		int right = mFirstLeft + childrenWidth();
		// Trailing children are removed while the rest still reach the right edge. After removal,
		// getChildCount() equals the removed child's old index, so the position passed to recycle
		// is correct.
		while (getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			if (right - last.getMeasuredWidth() < width) {
				break;
			}
			right -= last.getMeasuredWidth();
			removeViewInLayout(last);
			recycle(last, mFirstItem + getChildCount());
		}
		if (getChildCount() == 0) {
			right = mFirstLeft;
		}

		right = fillRight(right, width, count);
		// The last item may not stop short of the right edge.
		if (mFirstItem + getChildCount() >= count && right < width) {
			// Example: with width 300 and right at 260, everything shifts 40 pixels right.
			// Stopping the scroller ends a fling at the last item.
			int shift = width - right;
			mFirstLeft += shift;
			right += shift;
			mScroller.forceFinished(true);
		}
		fillLeft();
		// Nor the first item leave a gap at the left edge.
		if (mFirstItem == 0 && mFirstLeft > 0) {
			// Moving everything left opens space on the right, so fillRight runs again to fill it.
			right -= mFirstLeft;
			mFirstLeft = 0;
			mScroller.forceFinished(true);
			fillRight(right, width, count);
		}

		int x = mFirstLeft;
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/**
	 * Starts at the position just after the last child and appends items until the right edge
	 * reaches the width or the items run out. It returns the new right edge.
	 */
	private int fillRight(int right, int width, int count) {
		int next = mFirstItem + getChildCount();
		while (right < width && next < count) {
			View child = obtainView(next);
			addAndMeasure(child, -1);
			right += child.getMeasuredWidth();
			next++;
		}
		return right;
	}

	/**
	 * Prepends earlier items while a gap is left at the left edge, moving mFirstLeft left by each
	 * new item's width.
	 */
	private void fillLeft() {
		while (mFirstLeft > 0 && mFirstItem > 0) {
			View child = obtainView(mFirstItem - 1);
			addAndMeasure(child, 0);
			mFirstItem--;
			mFirstLeft -= child.getMeasuredWidth();
		}
	}

	private int childrenWidth() {
		int w = 0;
		for (int i = 0; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	/**
	 * A non-positive width is measured UNSPECIFIED, so both WRAP_CONTENT and MATCH_PARENT items
	 * take their content width. A WRAP_CONTENT height is capped at the inner height.
	 */
	private void addAndMeasure(View child, int index) {
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, lp, true);
		int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		int hSpec;
		if (lp.height == LayoutParams.MATCH_PARENT) {
			hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else if (lp.height > 0) {
			hSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		int wSpec = lp.width > 0
				? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(wSpec, hSpec);
	}

	/**
	 * Views are pooled only for non-negative types, since a negative type such as
	 * Adapter.IGNORE_ITEM_VIEW_TYPE marks a view that must not be reused.
	 */
	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		if (type >= 0) {
			ArrayDeque<View> scrap = mRecycler.get(type);
			if (scrap != null) {
				convertView = scrap.poll();
			}
		}
		return mAdapter.getView(position, convertView, this);
	}

	private void recycle(View child, int position) {
		// A position no longer in the adapter has no type, so its view is simply dropped.
		int type = mAdapter == null || position >= mAdapter.getCount() ? -1 : mAdapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		ArrayDeque<View> scrap = mRecycler.get(type);
		if (scrap == null) {
			scrap = new ArrayDeque<View>();
			mRecycler.put(type, scrap);
		}
		scrap.offer(child);
	}

	private void recycleAllChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			recycle(getChildAt(i), mFirstItem + i);
		}
		removeAllViewsInLayout();
	}

	// ------------------------------------------------------------------------------------------
	// Touch
	// ------------------------------------------------------------------------------------------

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag starts this returns true, which moves the rest of the gesture to
		// onTouchEvent.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mLastX = mDownX;
				// A touch during a fling stops it and keeps the gesture here.
				mIsDragging = !mScroller.isFinished();
				mScroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					startDrag(ev.getX());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsDragging = false;
				break;
		}
		return mIsDragging;
	}

	/**
	 * mLastX is reset to the current point, so the slop distance is not applied as scroll. The
	 * parent is then told not to steal the gesture, for example a vertical scroller.
	 */
	private void startDrag(float x) {
		mIsDragging = true;
		mLastX = x;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Created on first use and released in endTouch.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mLastX = mDownX;
				mScroller.forceFinished(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					startDrag(ev.getX());
				}
				if (mIsDragging) {
					// Example: with mLastX at 100 and the finger at 88, -12 is added, and the next
					// layout moves the content 12 pixels left. The cast drops fractions on each
					// move.
					mPendingDx += (int) (ev.getX() - mLastX);
					mLastX = ev.getX();
					requestLayout();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mIsDragging) {
					// Velocity in pixels per second, limited to the maximum fling speed.
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					int velocity = (int) mVelocityTracker.getXVelocity();
					if (Math.abs(velocity) > mMinFlingVelocity) {
						mLastFlingX = 0;
						// The velocity is negated, so with the step rule in onLayout a swipe to
						// the left (negative velocity) moves the content left. The limits are very
						// wide, so only layoutItems stops a fling at either end.
						mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
						requestLayout();
					}
				} else {
					// A gesture that never passed the touch slop counts as a tap.
					performTapAt(ev.getX(), ev.getY());
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				endTouch();
				return true;
		}
		return true;
	}

	/**
	 * The velocity tracker is released and the parent may intercept touches again.
	 */
	private void endTouch() {
		mIsDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * Hit-tests the laid-out children. A child's index plus mFirstItem gives its adapter position.
	 */
	private void performTapAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				int position = mFirstItem + i;
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the posted fling loop and the fling itself, so nothing runs after the view leaves
		// the window.
		removeCallbacks(mRequestLayout);
		mScroller.forceFinished(true);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Items without their own params are as wide as their content and as high as the list.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
