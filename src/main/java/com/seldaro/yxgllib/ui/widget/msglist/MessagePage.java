/*
 * Wraps a list view in a pull-down refresh frame and adds a footer that starts a load-more when
 * the list comes to rest at its end after moving toward later rows; both actions are forwarded to
 * a MessagePageDataSource. The host supplies the adapter and data source, then reports each
 * outcome through completeRefresh, which clears the pending-load flag, closes the header or resets
 * the footer, updates the refresh and load permissions, and shows an empty or error view when the
 * adapter has no rows. REFRESH_FLAG and LOAD_FLAG, set only through setMode, gate the pull check
 * and the scroll-triggered load. Construction runs its setup steps in a fixed order because later
 * steps use views that earlier steps create.
 */
package com.seldaro.yxgllib.ui.widget.msglist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.common.NetworkInfoManager;
import com.seldaro.yxgllib.ui.widget.pullrefresh.PullRefreshToast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MessagePage extends RelativeLayout {

	private ListAdapter mAdapter;

	private View mEmptyView;

	private ViewSwitcher mBlankSwitcher;

	private TextView mBlankText;

	private TextView mRefreshButton;

	private ImageView mNetWorkErro;

	/**
	 * When false, checkCanDoRefresh answers false, so pulling down cannot start a refresh.
	 */
	private boolean REFRESH_FLAG = true;

	/**
	 * One of the conditions for the scroll-triggered load-more; completeRefresh clears it when the
	 * host reports no more data.
	 */
	private boolean LOAD_FLAG = true;

	private boolean loadingMore = false;

	private View mLoadingView;

	private LinearLayout mLinearLayoutFoot, mLinearLayoutDefaultView;

	private boolean fullScreenLoading = true;

	private boolean mUseEmptyView = true;

	private boolean isLoadMoreEnable = true;

	/**
	 * Counts headers added through the two addHeaderView methods; it is used to reject clicks
	 * below the adapter rows and to choose how the empty view is shown.
	 */
	private int mHeadViewCount = 0;

	private OnListViewItemClickListener mOnItemClickListener;

	private OnListItemLongClickLisnter mOnItemLongClickListener;

	private MessagePageOnScrollListener mOnScrollListener;

	private RelativeLayout view;

	private RelativeLayout mMessageParentLayout;

	private MyListView mListView;

	private LayoutInflater inflater;

	/**
	 * Last hasMoreData passed to completeRefresh; a scroll-triggered load starts only while this
	 * is true.
	 */
	private boolean mHasMore = true;

	private long startLoad = 0, endload = 0;

	private boolean mFirstComplete = true;

	private MessagePageDataSource mDataSource;

	private PullRefreshToast mToast;

	/**
	 * Screen Y of the first child, recorded while the list is at item 0 and compared across
	 * onScroll calls to find the direction; reset to 0 once item 0 leaves the top.
	 */
	private int mScreenY = 0;

	private int mLastViewFirstItem = 0;

	/**
	 * True when the content last moved toward later rows.
	 */
	private boolean mIsScrollUp = false;
	/**
	 * Set when a scroll-triggered load starts and cleared only by completeRefresh, so a second
	 * load cannot start before the host reports back.
	 */
	private boolean mIsRefreshing = false;

	private Context mContext;

	private View mHeaderRefreshView;

	private View mFooterLoadView;

	private ImageView mImageViewRefreshAnim;

	private PullToRefreshBase.Mode mCurrentMode;

	private TextView mTextViewTipLoadState;

	private AnimationDrawable mAnimationDrawable;

	private PtrClassicFrameLayout mPtrFrameLayout;

	private PtrHandler mPtrHandler;

	private ImageView mNetErroIcon;

	private ImageView mBlackIcon;

	private int mLastXIntercept = 0;

	private int mLastYIntercept = 0;

	public MessagePage(Context context) {
		super(context);
		init(context);
	}

	public MessagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessagePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setOnListViewItemClickListener(
			OnListViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnListItemLongClickListner(
			OnListItemLongClickLisnter listener) {
		mOnItemLongClickListener = listener;
	}

	public void setOnSrcollListener(MessagePageOnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * The order matters: initListViewListener adds the footer view that initRefreshAndLoadLayout
	 * inflates, and initEmptyView reads from the root that initView inflates.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		initView(inflater);
		initEmptyView();
		initRefreshAndLoadLayout();
		initListViewListener();
		supportSkin();
	}

	private void initListViewListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private int itemCount;

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				if (!Utils.isFastClick(500)) {
					// Positions count headers first, so with 2 headers and 5 rows positions 0 to 6
					// reach the listener and position 7, the load footer, is dropped.
					itemCount = getItemCount() + mHeadViewCount;
					if (position < itemCount) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onListViewItemClick(parent, view, position, id);
						}
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				if (mOnItemLongClickListener != null) {
					mOnItemLongClickListener.onItemLongClick(parent, view, position, id);
				}
				// Returning true marks the long click as consumed whether or not a listener is
				// set.
				return true;
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mIsEnd = false;

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(scrollState);
				}

				// State 0 is the idle state. A load starts only when scrolling stops with the last
				// entry visible, the last movement toward the end, loading allowed, no load
				// pending and more data reported.
				if (scrollState == 0) {
					if (mIsEnd && mIsScrollUp && LOAD_FLAG && !mIsRefreshing && mHasMore) {
						mFooterLoadView.setVisibility(View.VISIBLE);
						customLoadMore();
						mIsRefreshing = true;
					}
				}
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

				if (mListView.getChildCount() > 0) {
					// Past item 0, the direction comes from comparing the first visible position
					// with the previous one; an unchanged position counts as moving up.
					if (firstVisibleItem != 0) {
						if (mLastViewFirstItem != firstVisibleItem) {
							if (firstVisibleItem > mLastViewFirstItem) {
								mIsScrollUp = true;
							} else {
								mIsScrollUp = false;
							}
							mLastViewFirstItem = firstVisibleItem;
						} else {
							mIsScrollUp = true;
						}
						mScreenY = 0;
					} else {
						// At item 0 the position cannot change, so the screen Y of child 0 is
						// compared instead: 300 followed by 250 means the content moved up, and
						// equal values leave the direction unchanged.
						final View firstVisibleItemView = mListView.getChildAt(firstVisibleItem);
						final int[] location = new int[2];
						firstVisibleItemView.getLocationOnScreen(location);
						if (mScreenY > location[1]) {
							mIsScrollUp = true;
						} else if (mScreenY < location[1]) {
							mIsScrollUp = false;
						}

						mScreenY = location[1];
					}
				}

				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
				}

				// Counts include headers and the footer; with a count of 10 and last visible
				// position 9 the end is reached. Lists of 2 or fewer entries never count as at the
				// end.
				if (view.getCount() > 2 && view.getLastVisiblePosition() == view.getCount() - 1) {
					mIsEnd = true;
				} else {
					mIsEnd = false;
				}

			}
		});
		// The footer is added once and stays hidden until a load starts or the no-more text is
		// shown.
		mListView.addFooterView(mFooterLoadView);
		mFooterLoadView.setVisibility(View.GONE);
	}

	private void initView(LayoutInflater inflater) {
		view = (RelativeLayout) inflater.inflate(R.layout.uitra_message_page, this);
		mMessageParentLayout = (RelativeLayout) view.findViewById(R.id.messagepage_main_layout);
		mListView = (MyListView) view.findViewById(R.id.listView);
		mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrclassicframelayout_ui_tra_messagepage);
		mPtrFrameLayout.disableWhenHorizontalMove(true);

		mLoadingView = view.findViewById(R.id.fullscreen_loading_indicator);

		mBlackIcon = (ImageView) view.findViewById(R.id.icon_blank);
		mNetErroIcon = (ImageView) view.findViewById(R.id.neterror_img);

		mToast = (PullRefreshToast) view.findViewById(R.id.toasttips);
	}

	/**
	 * 调用此方法，初始化刷新效果布局
	 */
	public void initRefreshAndLoadLayout() {
		initHeaderAndFooter();
		// Pull resistance 1.7, refresh triggered at 1.2 times the header height, 200 ms to close,
		// refresh on release rather than on crossing the threshold, and the header kept open while
		// refreshing.
		mPtrFrameLayout.setResistance(1.7f);
		mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrameLayout.setDurationToClose(200);
		mPtrFrameLayout.setDurationToCloseHeader(200);
		mPtrFrameLayout.setPullToRefresh(false);
		mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
		mPtrFrameLayout.setHeaderView(mHeaderRefreshView);
		mPtrHandler = new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				// The pull check runs against mListView itself, so a pull starts only when the
				// list is scrolled to its top and REFRESH_FLAG is set.
				return REFRESH_FLAG ? PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header) : false;
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				mFooterLoadView.setVisibility(View.GONE);
				// The header image drawable is read on the first refresh and reused; it must be an
				// AnimationDrawable for the cast to succeed.
				if (mAnimationDrawable == null) {
					mAnimationDrawable = (AnimationDrawable) mImageViewRefreshAnim.getDrawable();
				}
				mAnimationDrawable.start();
				if (mDataSource != null) {
					// The list's empty view is detached while refreshing; completeRefresh attaches
					// it again if the adapter is still empty. doRefresh runs 350 ms after the
					// header starts.
					mListView.setEmptyView(null);
					MessagePage.this.postDelayed(new Runnable() {

						@Override
						public void run() {
							mDataSource.doRefresh();
						}
					}, 350);

				}
			}
		};
		mPtrFrameLayout.setPtrHandler(mPtrHandler);
	}

	/**
	 * 上拉加载更多
	 */
	private void customLoadMore() {
		mLinearLayoutDefaultView.setVisibility(View.GONE);
		mLinearLayoutFoot.setVisibility(View.VISIBLE);
		// Selecting past the last row scrolls the footer spinner into view before the host is
		// asked for more data.
		mListView.setSelection(mListView.getCount());
		startLoad = System.currentTimeMillis();
		if (mDataSource != null) {
			mDataSource.doLoadMore();
		}
	}

	private void initHeaderAndFooter() {
		// Both views are inflated without a parent; the header is given to the refresh frame and
		// the footer to the list.
		mHeaderRefreshView = LayoutInflater.from(getContext()).inflate(R.layout.m_header_refresh_view, null, false);

		mFooterLoadView = LayoutInflater.from(getContext()).inflate(R.layout.m_footer_load_view, null, false);
		mFooterLoadView.setVisibility(View.GONE);
		mImageViewRefreshAnim = (ImageView) mHeaderRefreshView.findViewById(R.id.mHeaderImageView);
		mLinearLayoutFoot = (LinearLayout) mFooterLoadView.findViewById(R.id.mLinearLayout);
		mLinearLayoutDefaultView = (LinearLayout) mFooterLoadView.findViewById(R.id.mLinearLayoutDefaultView);
		// The footer starts with the text row shown and the spinner row invisible, which keeps its
		// space in the layout.
		mLinearLayoutDefaultView.setVisibility(View.VISIBLE);
		mLinearLayoutFoot.setVisibility(View.INVISIBLE);
		mTextViewTipLoadState = (TextView) mFooterLoadView.findViewById(R.id.mTextViewTipLoadState);
	}

	private void initEmptyView() {
		mEmptyView = view.findViewById(R.id.list_empty);
		mBlankSwitcher = (ViewSwitcher) mEmptyView.findViewById(R.id.blank_vs);
		mBlankText = (TextView) mEmptyView.findViewById(R.id.txt_blank);
		mRefreshButton = (TextView) mEmptyView.findViewById(R.id.blank_refresh);
		mNetWorkErro = (ImageView) mEmptyView.findViewById(R.id.neterror_img);

		mNetWorkErro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A negative network type shows the network-error toast instead of starting a
				// refresh.
				if (NetworkInfoManager.getNetWorkType(MessagePage.this
						.getContext()) < 0) {
					Toast.makeText(MessagePage.this.getContext(), R.string.network_erro, Toast.LENGTH_SHORT).show();
				} else {
					performRefresh();
				}
			}
		});

	}

	/**
	 * Without a data source this does nothing; otherwise it shows the full-screen loading view
	 * above its siblings, hides the blank switcher and asks for data without the pull header.
	 */
	public void performRefresh() {
		if (mDataSource != null) {
			mLoadingView.setVisibility(VISIBLE);
			mLoadingView.bringToFront();
			mBlankSwitcher.setVisibility(View.GONE);
			if (mDataSource != null) {
				mDataSource.doRefresh();
			}
		}

	}

	public void performLoadMore() {
		if (mDataSource != null) {
			mDataSource.doLoadMore();
		}
	}

	private void supportSkin() {
		if (view != null) {
		}
	}

	private String getPageName() {
		String pageName = this.getClass().getSimpleName();
		return pageName;
	}

	public void setEmptyIcon(final int resId) {
		mBlackIcon.setImageResource(resId);
	}

	public void setNetErroIcon(final int resId) {
		mNetErroIcon.setImageResource(resId);
	}

	public int getHeaderViewsCount() {
		return mListView.getHeaderViewsCount();
	}

	public void setEmptyMsg(final int resId) {
		mBlankText.setText(getResources().getString(resId));
	}

	public void completeRefresh(final boolean hasMoreData, final boolean success) {
		completeRefresh(hasMoreData, success, null);
	}

	public void completeRefresh(final boolean hasMoreData, final boolean success, final int toastNum) {
		String toast = null;
		// Negative codes -3, -2 and -1 and zero each select a fixed message, and a positive count
		// is formatted into one, so 5 gives the sum_new_msg text with 5. Other negative values
		// leave the toast null, so no toast is shown.
		if (toastNum == -3) {
			toast = getResources().getString(R.string.toast_refresh_success);
		} else if (toastNum == -2) {
			toast = getResources().getString(R.string.toast_refresh_timeout);
		} else if (toastNum == -1) {
			toast = getResources().getString(R.string.toast_refresh_fail);
		} else if (toastNum == 0) {
			toast = getResources().getString(R.string.no_new_msg);
		} else if (toastNum > 0) {
			toast = getResources().getString(R.string.sum_new_msg, toastNum);
		}
		completeRefresh(hasMoreData, success, toast);
	}

	/**
	 * Ends both a pull refresh and a load-more: if the frame is still refreshing the header is
	 * closed, otherwise the footer spinner is hidden and its text row shows either the no-more or
	 * the load-more prompt.
	 */
	public void completeRefresh(final boolean hasMoreData, final boolean success, final String toastString) {
		mHasMore = hasMoreData;

		endload = System.currentTimeMillis();
		mIsRefreshing = false;
		if (toastString != null) {
			showToast(toastString);
		}
		if (mPtrFrameLayout.isRefreshing()) {
			mPtrFrameLayout.refreshComplete();
			if (hasMoreData) {
				mTextViewTipLoadState.setText(getResources().getString(R.string.click_to_load_more));
			}
		} else {
			mLinearLayoutFoot.setVisibility(View.INVISIBLE);
			if (!hasMoreData) {
				mTextViewTipLoadState.setText(getResources().getString(R.string.no_more_data_tip));
			} else {
				mTextViewTipLoadState.setText(getResources().getString(R.string.click_to_load_more));
			}
			mLinearLayoutDefaultView.setVisibility(View.VISIBLE);
		}
		setMode(PullToRefreshBase.Mode.BOTH);
		if (mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.GONE);
		}
		// With no more data only pulling down stays enabled and the footer shows the no-more text;
		// otherwise both directions are enabled.
		if (!hasMoreData) {
			setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			showNoMoreDateInFoot();
		} else {
			setMode(PullToRefreshBase.Mode.BOTH);
		}

		// Adapter rows only are counted. With no headers the list manages the empty view itself;
		// with headers, mUseEmptyView decides it directly. The switcher shows child 0 on success
		// and child 1 on failure, and the empty view is re-added to the root if it has been
		// detached.
		if (getItemCount() == 0) {
			if (mHeadViewCount == 0) {
				mListView.setEmptyView(mEmptyView);
			} else {
				if (!mUseEmptyView) {
					mListView.setEmptyView(null);
					mEmptyView.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}

			mBlankSwitcher.setDisplayedChild(success ? 0 : 1);

			if (mBlankSwitcher.getVisibility() == View.GONE) {
				mBlankSwitcher.setVisibility(View.VISIBLE);
			}

			if (mEmptyView.getParent() == null) {
				view.addView(mEmptyView);
			}
			mFooterLoadView.setVisibility(View.GONE);
		} else {
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

	public void addHeaderViewNoClickBg(final View headerview) {
		// The header is added as not selectable, so it gets no click highlight; it still counts
		// toward mHeadViewCount.
		mListView.addHeaderView(headerview, null, false);
		mHeadViewCount++;
	}

	public void addHeaderView(final View headerview) {
		mListView.addHeaderView(headerview);
		mHeadViewCount++;
	}

	public void setEmptyViewEnable(final boolean enable) {
		if (mEmptyView != null) {
			if (enable) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

	public void completeLoadMore(final boolean hasMoreData) {

		completeLoadMore(hasMoreData ? 0 : 0xF005);
	}

	public void completeLoadMore(final int state) {
		loadingMore = false;
	}

	/**
	 * Tests whether all four top bits of the low 16 are set: completeLoadMore(false) passes
	 * 0xF005, and 0xF005 & 0xF000 equals 0xF000, so this gives true; for 0 it gives false.
	 */
	public static boolean isStateNoMore(final int state) {
		return (state & 0xF000) == 0xF000;
	}

	public void setFullScreenLoading(final boolean bFull) {
		fullScreenLoading = bFull;

	}

	public void setDataSource(final MessagePageDataSource dataSource) {
		mDataSource = dataSource;
	}

	public void setLoadingViewEnable(final boolean enable) {
		if (enable) {
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void setSelecton(final int selection) {
		// The selection is applied 100 ms later, on the root view's message queue.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setSelection(selection);

			}
		}, 100);

	}

	private int getItemCount() {
		// Counts only the adapter's rows, without headers or footer; it is 0 before setAdapter is
		// called.
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	public void setAdapter(final BaseAdapter baseAdapter) {
		mListView.setAdapter(baseAdapter);
		mAdapter = baseAdapter;
	}

	public void setUseEmptyView(final boolean useEmptyView) {
		mUseEmptyView = useEmptyView;
	}

	/**
	 * DISABLED clears both flags, BOTH sets both, PULL_FROM_START allows only refresh and
	 * PULL_FROM_END allows only load-more; any other mode only records the current mode.
	 */
	private void setMode(final PullToRefreshBase.Mode mode) {
		setCurrentMode(mode);
		switch (mode) {
			case DISABLED: {
				REFRESH_FLAG = false;
				LOAD_FLAG = false;
				break;
			}
			case BOTH: {
				REFRESH_FLAG = true;
				LOAD_FLAG = true;
				break;
			}
			case PULL_FROM_START: {
				REFRESH_FLAG = true;
				LOAD_FLAG = false;
				break;
			}
			case PULL_FROM_END: {
				REFRESH_FLAG = false;
				LOAD_FLAG = true;
				break;
			}
			default:
				break;
		}
	}

	public void setRefreshMode(final PullToRefreshBase.Mode mode) {
		if (mPtrFrameLayout != null) {
			setMode(mode);
		}
	}

	public void setRefreshing() {
		// After 200 ms the two mode calls leave REFRESH_FLAG true and LOAD_FLAG false, so
		// load-more stays blocked until completeRefresh resets the mode; autoRefresh then opens
		// the header, which runs onRefreshBegin.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				setMode(PullToRefreshBase.Mode.BOTH);
				setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPtrFrameLayout.autoRefresh();
			}
		}, 200);
	}

	/**
	 * Shows the footer with its text row visible and the spinner row invisible.
	 */
	public void showNoMoreDateInFoot() {
		mTextViewTipLoadState.setText(getResources().getString(R.string.no_more_data_tip));
		mLinearLayoutDefaultView.setVisibility(View.VISIBLE);
		mLinearLayoutFoot.setVisibility(View.INVISIBLE);
		mFooterLoadView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the footer and both of its rows; the footer shows again on the next load or when
	 * completeRefresh reports no more data.
	 */
	public void deleteNoMoreDateFoot() {
		mLinearLayoutDefaultView.setVisibility(View.GONE);
		mLinearLayoutFoot.setVisibility(View.GONE);
		mFooterLoadView.setVisibility(View.GONE);
	}

	public void setCurrentMode(final PullToRefreshBase.Mode mode) {
		this.mCurrentMode = mode;
	}

	public ListView getPullToRefreshable() {
		return mListView;
	}

	public interface OnListViewItemClickListener {
		void onListViewItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public interface OnListItemLongClickLisnter {
		void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
	}

	public interface MessagePageOnScrollListener {
		void onScrollStateChanged(int scrollState);

		void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * doRefresh is called from a pull or performRefresh, and doLoadMore from the end-of-list
	 * scroll or performLoadMore; their return values are not read here. The host ends each request
	 * by calling completeRefresh.
	 */
	public interface MessagePageDataSource {
		boolean doRefresh();

		boolean doLoadMore();
	}

	public void showToast(final String content) {
		// Does nothing if the layout has no toast view.
		if (mToast != null) {
			mToast.show(content);
		}

	}
}
