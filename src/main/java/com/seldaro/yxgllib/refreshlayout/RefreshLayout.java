/*
 * Container that adds pull-down-to-refresh and pull-up-to-load-more to a content child, which it
 * moves with direct layout calls instead of scrolling. onInterceptTouchEvent decides whether a
 * vertical drag belongs to this layout; onTouchEvent then tracks it and, on release, either starts
 * a refresh or snaps back. The flags isRefrehDraged, isRefreshing, isLoadingDraged, isLoading and
 * isOpenRefresh are shared by layout, touch and end calls. The listener must finish with
 * endRefresh or endLoading, or the content stays offset and new drags are ignored.
 */
package com.seldaro.yxgllib.refreshlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.tools.UnitFormatter;

public class RefreshLayout extends FrameLayout {

    private RefreshListener mrefreshListener;

    private PullToRefreshView refreshView;
    private LoadMoreView loadView;

    /**
     * Touch coordinates in this view's pixels; downY is reset when a drag is claimed so the offset
     * starts from zero.
     */
    private int downY;
    private int moveY;
    /**
     * Drag offset: the raw difference in onInterceptTouchEvent, half of it in onTouchEvent, and
     * read later by posted runnables and by ACTION_UP.
     */
    private int dy;
    private int dp;
    /**
     * Measured heights of the header and footer, which are also the largest pull distance and the
     * offset held while refreshing or loading.
     */
    private int refreshHeight;
    private int loadHeight;
    private View mChild;
    private boolean isRefrehDraged;
    private boolean isLoadingDraged;
    private boolean isRefreshing;
    private boolean isLoading;
    /**
     * Own size from onSizeChanged, used as the content child's width and height when it is laid
     * out at an offset.
     */
    private int width;
    private int height;
    private boolean canRefresh;
    private boolean canLoad;
    /**
     * Minimum vertical movement, 10dp, before a move counts as a drag rather than a tap.
     */
    private static final int CLICK_DIS = UnitFormatter.dp2px(10);
    /**
     * Set by openRefresh for a refresh started from code; blocks drag handling until endRefresh
     * clears it.
     */
    private boolean isOpenRefresh;

    public RefreshLayout(Context context) {
        super(context);
        init();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.refresh_layout, this);
        canRefresh = true;
        canLoad = true;
        refreshView = (PullToRefreshView) view.findViewById(R.id.refreshView);
        loadView = (LoadMoreView) view.findViewById(R.id.loadView);
        // Measuring with unspecified specs (0, 0) gives the natural height before the first layout
        // pass, so the offsets are known up front.
        refreshView.measure(0, 0);
        refreshHeight = refreshView.getMeasuredHeight();
        // Header and footer are INVISIBLE rather than GONE, so they keep their place in the
        // layout.
        refreshView.setVisibility(View.INVISIBLE);
        loadView.setVisibility(View.INVISIBLE);
        loadView.measure(0, 0);
        loadHeight = loadView.getMeasuredHeight();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Normal layout is skipped while a drag, refresh or load is active, because a layout pass
        // would reset the content child's hand-set offset.
        if (!isRefrehDraged&&!isRefreshing && !isLoading && !isLoadingDraged) {
            int count = getChildCount();
            // The content is taken from index 1; with one child or none, mChild keeps its previous
            // value, which may be null.
            if (count > 1) {
                mChild = getChildAt(1);
            }
            super.onLayout(changed, left, top, right, bottom);
            // After a refresh started from code, the content stays pushed down by the header
            // height.
            if (isOpenRefresh && mChild !=null) {
                mChild.layout(0, refreshHeight, width, height + refreshHeight);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag tracking while a refresh or load runs; events reach the children as usual.
        if (isRefreshing || isLoading || isOpenRefresh) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getY();
                dy = moveY - downY;
                // A pull-down starts only when the content is already at its top (canChildScrollUp
                // with -1 returns false). For example, a 5dp move stays below CLICK_DIS and still
                // goes to the child.
                if (dy > CLICK_DIS &&!canChildScrollUp(mChild, -1)) {
                    if (!canRefresh) {
                        return false;
                    }
                    // Returning true hands the rest of the gesture to onTouchEvent; downY moves to
                    // the current point so the header starts at offset zero.
                    if (!isRefrehDraged) {
                        isRefrehDraged = true;
                        downY = (int) ev.getY();
                        return true;
                    }
                } else if (dy < -CLICK_DIS && !canChildScrollUp(mChild, 1)) {
                    if (canLoad) {
                        isLoadingDraged = true;
                        downY = (int) ev.getY();
                        return true;
                    }
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumend = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) event.getY();
                // Halving gives a resistance effect: a 200px finger move shifts the content by
                // 100px.
                dy = (moveY - downY)/2;
                if (mChild != null) {
                    if (isRefrehDraged && dy > 0) {
                        // The clamp keeps the content from moving further than the header height;
                        // dy then equals refreshHeight, which setProgress reads as 100 and
                        // ACTION_UP accepts as far enough.
                        if (dy > refreshHeight) {
                            dy = refreshHeight;
                        }
                        // The runnable reads dy when it runs, not when it is posted, so it always
                        // uses the newest offset.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.setVisibility(View.VISIBLE);
                                // For example, refreshHeight 150 and dy 75 give progress 50.
                                refreshView.setProgress(dy*100/refreshHeight);
                                mChild.layout(0, dy, width, height + dy);
                            }
                        });
                    } else if (isLoadingDraged && dy < 0) {
                        isLoadingDraged = false;
                        isLoading = true;
                        loadView.setVisibility(VISIBLE);
                        if (mChild != null) {
                            mChild.layout(0, -loadHeight, width, height-loadHeight);
                        }
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mrefreshListener != null) {
                                    mrefreshListener.onloading();
                                } else {
                                    endLoading();
                                }
                            }
                        }, 500);
                        consumend = false;
                        break;
                    } else {
                        consumend = false;
                    }
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing past the full header height starts a refresh. The header spins at
                // once, the content stays pushed down, and the listener's onRefresh follows after
                // 500 ms; with no listener the refresh ends by itself.
                if (isRefrehDraged && dy >= refreshHeight) {
                    isRefrehDraged = false;
                    isRefreshing = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefresh(true);
                        }
                    });
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mrefreshListener != null) {
                                mrefreshListener.onRefresh();
                            } else {
                                endRefresh();
                            }
                        }
                    }, 500);
                    if (mChild != null) {
                        mChild.layout(0, refreshHeight, width, height + refreshHeight);
                    }
                } else if (!isLoading) {
                    refreshView.setProgress(0);
                    isLoadingDraged = false;
                    isRefrehDraged = false;
                    dy = 0;
                    if (mChild != null) {
                        mChild.layout(0, 0, width, height);
                    }
                }
                break;
        }
        return consumend;
    }


    public void setRefreshEnable(boolean canRenfresh) {
        this.canRefresh = canRenfresh;
    }

    public void setLoadingEnable(boolean canLoad) {
        this.canLoad = canLoad;
    }

    /**
     * Returns the content to offset 0, clears the refresh flags, and hides and stops the header.
     * It does nothing when no refresh is active, so repeated calls have no further effect.
     */
    public void endRefresh() {
        if (isRefreshing || isOpenRefresh) {
            if (mChild != null) {
                mChild.layout(0, 0, width, height);
            }
            isRefrehDraged = false;
            isRefreshing = false;
            isOpenRefresh = false;
            refreshView.setVisibility(INVISIBLE);
            refreshView.onFinish();
            refreshView.onRefresh(false);
            refreshView.setProgress(0);
        }
    }
    /**
     * Counterpart for load-more, to be called once onloading's work is done; it acts only while
     * isLoading is set.
     */
    public void endLoading() {
        if (isLoading) {
            isLoadingDraged = false;
            mChild.layout(0, 0, width, height);
            isLoading = false;
            loadView.setVisibility(INVISIBLE);
        }
    }

    public void setOnRefreshListener(RefreshListener listener){
        this.mrefreshListener = listener;
    }

    /**
     * Both callbacks run on the UI thread from posted runnables, and each must end with endRefresh
     * or endLoading.
     */
    public interface RefreshListener {
        void onRefresh();

        void onloading();
    }


    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28px.
     */
    public  int dp2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reverse conversion, rounded the same way.
     */
    public  int px2dp(float pxValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * @param offsetDirection  1-是否还能向下滚动 ； -1-是否还能向上滚动
     * @return 是否还能在该方向上滚动
     */
    public boolean canChildScrollUp(View view, int offsetDirection) {
        if (view == null) {
            return false;
        }
        if(view.getVisibility() == View.INVISIBLE){
            return false;
        }
        boolean canChildScroll = false;
        // For lists, "at the top" means position 0 is visible and its top is not above the
        // padding; "at the bottom" means the last item is visible and ends within the bottom
        // padding.
        if (view instanceof AbsListView) {
            AbsListView absListView = ((AbsListView) view);
            if (offsetDirection == -1) {// 上方向到顶端判断
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else if (offsetDirection == 1) {// 下方向到底部
                return absListView.getChildCount() > 0 && (absListView.getLastVisiblePosition() < absListView.getCount() - 1 || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() > absListView.getHeight() - absListView.getPaddingBottom());
            }

        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // The layout manager must be a LinearLayoutManager, or the cast throws.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            if (linearLayoutManager.getChildCount() < 0) {
            	return true;
            }
            // An empty list counts as not scrollable in either direction, so both pulls can start.
            if (linearLayoutManager.getChildCount() == 0) {
                return false;
            }
            if (offsetDirection == 1) {// 下方向到底部
                int lastItem = ((LinearLayoutManager) ((RecyclerView) view)
                        .getLayoutManager()).findLastVisibleItemPosition();
                View lastView = recyclerView.findViewHolderForPosition(lastItem).itemView;

                // The list counts as at the bottom when the adapter's last item is visible and its
                // bottom fits within the height plus both paddings.
                if (lastItem >= recyclerView.getAdapter().getItemCount()-1 &&//拉不动
                        lastView.getBottom() <= recyclerView.getPaddingTop() + recyclerView.getPaddingBottom() + recyclerView.getHeight()) {
                    return false;
                } else {
                    return true;
                }
            } else if (offsetDirection == -1) {// 上方向到顶端判断
                int firstItem = ((LinearLayoutManager) ((RecyclerView) view)
                        .getLayoutManager()).findFirstVisibleItemPosition();
                View firstView = recyclerView.findViewHolderForPosition(firstItem).itemView;
                if (firstItem == 0 && firstView.getTop() >= recyclerView.getPaddingTop()) {//拉不动
                    return false;
                } else {

                    return true;
                }
            } else {
                return false;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View clild = viewGroup.getChildAt(i);
                if (canChildScrollUp(clild, offsetDirection))
                    return true;
            }
        }

        // Fallback for other views, and for containers whose children cannot scroll: the platform
        // scroll check or the view's own scroll offset.
        if (offsetDirection == 1) {
            if (ViewCompat.canScrollVertically(view, offsetDirection)
                    || view.getScrollY() < -(view.getBottom() - view.getTop()))
                canChildScroll = true;
        } else if (offsetDirection == -1) {
            if (ViewCompat.canScrollVertically(view, offsetDirection) || view.getScrollY() > 0) {
                canChildScroll = true;
            }
        }

        return canChildScroll;
    }

    /**
     * Starts a refresh from code, without a drag: shows the spinning header and calls the listener
     * after 1000 ms. The content is pushed down on the next layout pass through onLayout, and
     * endRefresh undoes it.
     */
    public void openRefresh() {
        isOpenRefresh = true;
        refreshView.setVisibility(View.VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefresh(true);
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mrefreshListener != null) {
                    mrefreshListener.onRefresh();
                } else {
                    endRefresh();
                }
            }
        }, 1000);
    }
}
