/*
 * Shows a pull-to-refresh column feed with a banner header. It first fills the list from the
 * cached column homepage response, then requests fresh data. MessagePage calls doRefresh and
 * doLoadMore, which fetch pages over HTTP. handleColumnHomePageResult stores the returned top and
 * bottom paging cursors and hands the items to the adapter. For slide-down responses it also saves
 * the response through FeedsDataManager on a pool thread. Item clicks open a live or video screen,
 * depending on the column item type.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.data.FeedsDataManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.ui.adapter.SunLiveColumnAdapter;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class SunLiveColumnFragment extends Fragment implements MessagePage.MessagePageDataSource{

	private MessagePage mMessagePage;
	View mRootView;
	private BannerWithIndicator mBanner;
	private SunLiveColumnAdapter mAdapter;
	
	private boolean mIsFromHome = true;
	private int mCid = 0;
	/**
	 * Paging cursors from the latest successful response. doLoadMore sends both back, while
	 * doRefresh sends null for each without clearing them.
	 */
	private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		mRootView = inflater.inflate(R.layout.fragment_sun_live_column, container, false);
		
		init();
		return mRootView;
	}

	/**
	 * Asks the list to show its refreshing state, and does nothing until onCreateView has built
	 * the page.
	 */
	public void setRefresh() {
		if (mMessagePage != null) {
			mMessagePage.setRefreshing();
		}
	}

	/**
	 * The headers are added before the adapter is set. Cached items are pushed into the adapter
	 * before performRefresh asks for new data, so the old feed is visible while the request runs.
	 */
	private void init() {
		mMessagePage = (MessagePage) mRootView.findViewById(R.id.column_message_page);
		initHeader();
		mAdapter = new SunLiveColumnAdapter(getContext());
        mMessagePage.setAdapter(mAdapter);
        //show cached feeds before refreshing
        refreshFeedList();
        mMessagePage.setDataSource(this);
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the two header views (banner and title), so position 2 maps to
                // adapter item 0. Clicks on the headers give a negative index and are ignored.
                if (position - mMessagePage.getHeaderViewsCount() >= 0) {
                    CSProto.ColumnItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
                    if (item != null) {
                        // Items of unknown type and live items without live data show a no-content
                        // toast instead of navigating.
                        if (item.getType() == CSProto.ColumnObjectType.COLUMN_OBJECT_UNKNOWN) {
                            Toast.makeText(getContext(), getString(R.string.column_no_content), Toast.LENGTH_SHORT).show();
                        }
                        else if(item.getType() == CSProto.ColumnObjectType.COLUMN_OBJECT_LIVE_LIVE) {
                            if(item.getLive() == null) {
                                Toast.makeText(getContext(), getString(R.string.column_no_content), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                IntentForwardUtils.gotoColumnLiveActivity(getContext(), item.getLive().getStreamUrl(),
                                        item.getLive().getUid(),item.getLive().getCoverUrl(),
                                        item.getColumn().getCid(), item.getLive().getTitle());
                            }
                        }
                        else {
                            if (item.getLive() == null && item.getVideo() == null) {
                                Toast.makeText(getContext(), getString(R.string.column_no_content), Toast.LENGTH_SHORT).show();
                            } else {
                                IntentForwardUtils.gotoColumnVideoActivity(getContext(), item.getColumn().getCid(),
                                        String.valueOf(item.getVideo().getVid()), item.getVideo().getUrl(), item.getVideo().getTitle());
                            }
                        }
                    }
                }
            }
        });

		//refresh the feed
		mMessagePage.performRefresh();
	}

	private void refreshFeedList() {
        // Reads the homepage response saved by SyncDbRunnable. Nothing is shown if there is no
        // cache or if its result code is not success.
        if(FeedsDataManager.getColumnFeeds() != null && FeedsDataManager.getColumnFeeds().getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
            CSProto.GetColumnHomepageSC sc = FeedsDataManager.getColumnFeeds();
            if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                mAdapter.addDataList(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
            }
        }
	}
	
	@Override
	public boolean doLoadMore() {	
        // Loading more requests slide-up and passes both saved cursors from the last successful
        // page.
        loadData(CSProto.eSlide.SLIDE_UP, mTop, mBottom);
		return false;
	}

	@Override
	public boolean doRefresh() {
		// A refresh requests slide-down with no cursors and reloads the banner alongside the feed.
		loadData(CSProto.eSlide.SLIDE_DOWN, null, null);
		loadBanner();
		return false;
	}

	private void initHeader() {
		View headerview = LayoutInflater.from(getContext()).inflate(R.layout.banner_header, null);
		mBanner = (BannerWithIndicator)headerview.findViewById(R.id.banner_in_header);
		mBanner.setActivity(getContext());
		
		View titleheader = LayoutInflater.from(getContext()).inflate(R.layout.title_header, null);
		
		mMessagePage.addHeaderView(headerview);
		mMessagePage.addHeaderView(titleheader);
	}

	private void loadData(CSProto.eSlide slide, CSProto.PagingParam top, final CSProto.PagingParam bottom) {
        HttpHelper.getColumnList(slide, top, bottom, new WanbaResultCallBack<CSProto.GetColumnHomepageSC>() {
            @Override
            public void onCallback(CSProto.GetColumnHomepageSC o) {
                handleColumnHomePageResult(o);
            }

            @Override
            public void netErroCallBack() {
				// A network failure ends the refresh with the same completeRefresh(true, false)
				// call used for a failed result code, and also shows a long toast.
				mMessagePage.completeRefresh(true, false);
				Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_LONG).show();
            }
        });
	}

	private void loadBanner() {
		HttpHelper.getBannerList(CSProto.eBannerLocation.BANNER_LOCACTION_COLUMN, new WanbaResultCallBack<CSProto.GetBannerSC>() {
			@Override
			public void onCallback(CSProto.GetBannerSC o) {
				handleBannerResult(o);
			}

			@Override
			public void netErroCallBack() {

			}
		});	
	}

	private void handleBannerResult(CSProto.GetBannerSC sc) {
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			mBanner.setBannerInfoList(sc.getItemsList());
		}
	}

    /**
     * On success the cursors are replaced before the adapter update, and completeRefresh receives
     * the server's hasMore flag.
     */
    private void handleColumnHomePageResult(CSProto.GetColumnHomepageSC sc) {
        if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
            mTop = sc.getTop();
            mBottom = sc.getBottom();
            mAdapter.addDataList(sc.getItemsList(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
            // Only slide-down responses end up in the cache. The flag is passed in and checked on
            // the pool thread.
            AppThreadPoolService.getInstance().execute(new SyncDbRunnable(sc, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN));
            mMessagePage.completeRefresh(sc.getHasMore(), true);
        } else {
            mMessagePage.completeRefresh(true, false);
        }
    }

    /**
     * Runs on AppThreadPoolService so the FeedsDataManager.addColumnList write happens off the
     * calling thread.
     */
    private class SyncDbRunnable implements Runnable {

        private CSProto.GetColumnHomepageSC mFindData;
        private boolean mNeedSysnDb;

        public SyncDbRunnable(CSProto.GetColumnHomepageSC data, boolean needSysnDb) {
            mFindData = data;
            mNeedSysnDb         = needSysnDb;
        }

        @Override
        public void run() {
            if (mNeedSysnDb) {
                FeedsDataManager.addColumnList(mFindData);
            }
        }
    }
}
