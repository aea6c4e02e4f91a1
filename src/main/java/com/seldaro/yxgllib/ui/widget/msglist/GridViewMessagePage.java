/*
 * Wraps a header-and-footer GridView in a SwipeRefreshLayout and manages loading, empty and footer
 * states around a caller's adapter and data source. Pull-to-refresh, the retry button,
 * performRefresh and performRefreshWithAnimation all end in doRefresh, and scrolling to the bottom
 * calls doLoadMore. The caller then calls completeRefresh, which clears the loading flags, stops
 * the spinners and picks the empty view or footer text from the adapter's count.
 */
package com.seldaro.yxgllib.ui.widget.msglist;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.seldaro.dq_library_union.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * 用于展示可以下拉刷新的GridView
 */
public class GridViewMessagePage extends LinearLayout {
	private LayoutInflater mLayoutInflater;
	private GridViewWithHeaderAndFooter mGridView;
	private BaseAdapter mAdapter;
	private GridMessagePageDataSource mGridMessagePageDataSource;
	/**
	 * Full-screen indicator shown by performRefresh and hidden by completeRefresh, separate from
	 * the swipe spinner.
	 */
	private View mLoadingView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View mEmptyView;
	private ViewSwitcher mBlankSwitcher;
	private View mRefreshBtn;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * The footer holds two alternative rows: a spinner row while more data loads and a text row
	 * saying whether more can be loaded.
	 */
	private LinearLayout mFooterLoadingView;
	private LinearLayout mFooterLoadingMoreView;
	private TextView mFooterLoadingMoreTitle;
	private View mFooterView;

	public interface GridMessagePageDataSource {
		public void doRefresh();

		public void doLoadMore();
	}

	public interface OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id);
	}

	public GridViewMessagePage(Context context) {
		super(context);
		init();
	}

	public GridViewMessagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * initGridView must run before initFooter, which adds the footer to mGridView.
	 */
	private void init() {
		mLayoutInflater = LayoutInflater.from(getContext());
		mLayoutInflater.inflate(R.layout.gridview_messagepage_layout, this);

		mLoadingView = this
				.findViewById(R.id.fullscreen_loading_indicator);

		initGridView();
		initSwipeRefreshLayout();
		initFooter();
		initEmptyView();
	}

	private void initGridView() {
		mGridView = (GridViewWithHeaderAndFooter) this
				.findViewById(R.id.gridView);
		mGridView.setSelector(R.color.transparent);

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// With first 6 and visible 4 against total 10, the end is reached; an empty grid
				// (0 + 0 >= 0) also counts.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// End has been reached

					if (!mIsLoadingMoreData && mHasMoreData) {
						// The flag stops repeat doLoadMore calls from later scroll callbacks until
						// completeRefresh clears it. mHasMoreData starts false, so nothing loads
						// before the first completeRefresh(true, ...).
						mIsLoadingMoreData = true;
						showFooterLoading();

						// A data source must be set before completeRefresh reports more data,
						// since it is used here without a null check.
						mGridMessagePageDataSource.doLoadMore();
					}
				}
			}
		});

		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(adapterView, view, i, l);
						}
					}
				});
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}

	public void setVerticalSpacing(int spacing) {
		mGridView.setVerticalSpacing(spacing);
	}

	public void setHorizontalSpacing(int spacing) {
		mGridView.setHorizontalSpacing(spacing);
	}

	private void showFooterLoading() {
		mFooterView.setVisibility(VISIBLE);
		mFooterLoadingView.setVisibility(VISIBLE);
		mFooterLoadingMoreView.setVisibility(GONE);
	}

	private void initSwipeRefreshLayout() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swipRefresh);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (mGridMessagePageDataSource != null) {
							mGridMessagePageDataSource.doRefresh();
						}
					}
				});
		// The spinner cycles through the three resource colours.
		mSwipeRefreshLayout.setColorSchemeColors(getContext().getResources()
				.getColor(R.color.grid_message_page_pull_color), getContext()
				.getResources().getColor(
						R.color.grid_message_page_pull_color1), getContext()
				.getResources().getColor(
						R.color.grid_message_page_pull_color2));
		mSwipeRefreshLayout.setBackgroundColor(Color.WHITE);
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);

		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (mGridMessagePageDataSource != null) {
							mGridMessagePageDataSource.doRefresh();
						}
					}
				});
		// A refresh needs a pull of 100 pixels, and the spinner rests at offset 200 without
		// scaling.
		mSwipeRefreshLayout.setDistanceToTriggerSync(100);
		mSwipeRefreshLayout.setProgressViewEndTarget(false, 200);
	}

	private void initEmptyView() {
		mEmptyView = this.findViewById(R.id.empty_view_layout);
		mBlankSwitcher = (ViewSwitcher) mEmptyView
				.findViewById(R.id.blank_vs);
		mRefreshBtn = this.findViewById(R.id.retry);
		// Retry goes through performRefresh, so it shows the full-screen loader and hides the
		// empty view first.
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				performRefresh();
			}

		});
	}

	private void initFooter() {
		mFooterView = mLayoutInflater.inflate(
				R.layout.grid_mesasgepage_footer_view, null);
		mFooterLoadingView = (LinearLayout) mFooterView
				.findViewById(R.id.footer_loading);
		mFooterLoadingMoreView = (LinearLayout) mFooterView
				.findViewById(R.id.footer_loading_more_layout);
		mFooterLoadingMoreTitle = (TextView) mFooterView
				.findViewById(R.id.loading_more_title);
		// Added once; later code only toggles the footer's visibility.
		mGridView.addFooterView(mFooterView);
	}

	public void performRefresh() {
		if (mLoadingView.getVisibility() != View.VISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}

		if (mEmptyView.getVisibility() == View.VISIBLE) {
			mEmptyView.setVisibility(View.GONE);
		}

		if (mGridMessagePageDataSource != null) {
			mGridMessagePageDataSource.doRefresh();
		}

		// After refresh is done, update Adapter, and then call
		// completeRefresh()
	}

	public void performRefreshWithAnimation() {
		// Shows the spinner; setRefreshing(true) does not call onRefresh, so doRefresh is
		// triggered here.
		mSwipeRefreshLayout.setRefreshing(true);
		if (mGridMessagePageDataSource != null) {
			mGridMessagePageDataSource.doRefresh();
		}
	}

	/**
	 * mHasMoreData is set only by completeRefresh; mIsLoadingMoreData is set by the scroll handler
	 * and cleared by completeRefresh.
	 */
	private boolean mHasMoreData = false;
	private boolean mIsLoadingMoreData = false;

	public void setGridColumNum(int colum) {
		mGridView.setNumColumns(colum);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		mGridView.setAdapter(adapter);
	}

	/**
	 * Call after each doRefresh or doLoadMore once the adapter holds the new data, since the view
	 * state follows the count. E.g. count 0 with networkOK false shows the network-failure page,
	 * and count 12 with hasMoreData true shows the load-more text.
	 */
	public void completeRefresh(boolean hasMoreData, boolean networkOK) {
		mIsLoadingMoreData = false;
		mHasMoreData = hasMoreData;

		if (mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		mLoadingView.setVisibility(View.GONE);

		// The count comes from the adapter given to setAdapter, which must be set first.
		int count = mAdapter.getCount();
		if (count <= 0) {
			// 说明是空数据集合
			mEmptyView.setVisibility(View.VISIBLE);
			// Child 0 is shown for an empty result with a working network, child 1 when the
			// network failed.
			mBlankSwitcher.setDisplayedChild(networkOK ? 0 : 1);
		} else {
			mEmptyView.setVisibility(View.GONE);
			// The footer is shown only for non-empty results; an empty result leaves its
			// visibility unchanged.
			mFooterView.setVisibility(View.VISIBLE);
			mFooterLoadingView.setVisibility(View.GONE);
			mFooterLoadingMoreView.setVisibility(View.VISIBLE);

			if (!hasMoreData) {
				mFooterLoadingMoreTitle.setText(getResources().getString(
						R.string.no_more_data_tip));
			} else {
				mFooterLoadingMoreTitle.setText(getResources().getString(
						R.string.click_to_load_more));
			}
		}
	}

	public void setMessagePageDataSource(
			GridMessagePageDataSource gridMessagePageDataSource) {
		mGridMessagePageDataSource = gridMessagePageDataSource;
	}
}
