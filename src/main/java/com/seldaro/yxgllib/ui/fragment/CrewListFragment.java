/*
 * Shows a list of crews under a banner header, paged through MessagePage, and opens a crew's
 * detail page on tap. onCreateView registers for UI event 1098 and defers building the views by
 * 350 ms on mHandler. Until then mMessagePage is null, which setRefresh and handleUIEvent check
 * for. On init the cached first page is parsed from FeedsDataManager and shown before the network
 * refresh runs. Each refresh clears the paging cursors, reloads the banner and fetches the first
 * page. A successful first page is written back to the cache on the thread pool, while load-more
 * pages only go to the adapter.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.FeedsDataManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.model.CrewListItem;
import com.seldaro.yxgllib.model.GetCrewListSC;
import com.seldaro.yxgllib.ui.adapter.CrewListAdpter;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class CrewListFragment extends BaseFragment implements MessagePage.MessagePageDataSource ,UIEventListener{
	/**
	 * rcode that marks a successful crew list response; refreshFeedList checks the cached copy
	 * against the same literal 0.
	 */
	private static final int HTTP_SUC = 0;
	private MessagePage mMessagePage;
	private BannerWithIndicator mBanner;
	private CrewListAdpter mAdapter;
	/**
	 * Paging cursors from the last successful response, passed back on load-more and reset to null
	 * by doRefresh.
	 */
	private String mTop, mBottom;
	/**加载更多*/
	private static final int TYPE_LOADMORE = 1;
	/**刷新*/
	private static final int TYPE_REFRESH = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_crew_list_layout, container, false);
		registerEvent();
		lazyInit();
		return mRoot;
	}
	
	private void lazyInit(){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}, 350);
	}
	
	private void registerEvent(){
		AppEngine.getInstance().getEventController().addUIEventListener(1098, this);
	}
	
	private void unregisterEvent(){
		AppEngine.getInstance().getEventController().removeUIEventListener(1098, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterEvent();
	}
	
	/**设置刷新*/
	public void setRefresh(){
		if(mMessagePage != null)
			mMessagePage.setRefreshing();
	}
	
	private void init(){
		mMessagePage = (MessagePage)mRoot.findViewById(R.id.crew_message_page);
		mMessagePage.setDataSource(CrewListFragment.this);
		// The banner and title headers are added before the adapter; the click handler below
		// subtracts the header count to get an adapter index.
		initHeader();
		
		mAdapter = new CrewListAdpter(getContext());
		mMessagePage.setAdapter(mAdapter);
		// Cached data fills the list first, so items show while performRefresh fetches fresh ones.
		refreshFeedList();
		mMessagePage.performRefresh();
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions include header views: if the two headers from initHeader are counted,
				// position 2 maps to adapter item 0, and positions 0 and 1 are ignored.
				if(position - mMessagePage.getHeaderViewsCount() >= 0){
					CrewListItem crewListItem = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
					if(crewListItem != null)
						IntentForwardUtils.gotoCrewDetailActivity(getContext(), crewListItem.getCid());
				}
			}
		});
	}
	
	private void refreshFeedList(){
		// The cache is read under the TYPE_REFRESH key because SyncDbRunnable only ever writes
		// under that key.
		if(FeedsDataManager.getFeeds(TYPE_REFRESH) != null && !TextUtils.isEmpty(FeedsDataManager.getFeeds(TYPE_REFRESH))){
			Gson gson = new Gson();
			GetCrewListSC getCrewListSC = gson.fromJson(FeedsDataManager.getFeeds(TYPE_REFRESH), GetCrewListSC.class);
			if(getCrewListSC != null && getCrewListSC.getRcode() == 0){
				mAdapter.setDataList(getCrewListSC.getCrew_items(), (getCrewListSC.getSlide() == TYPE_REFRESH) ? true : false);
			}
		}
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		stopBanner();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		startBanner();
	}
	
	private void startBanner(){
		// Both checks are needed because the banner exists only after the delayed init has run.
		if(mBanner != null && mBanner.getBanner() != null){
			mBanner.getBanner().startSwitching();
		}
	}
	
	private void stopBanner(){
		if(mBanner != null && mBanner.getBanner() != null){
			mBanner.getBanner().stopSwitching();
		}
	}
	
	private void initHeader(){
		View header = LayoutInflater.from(getContext()).inflate(R.layout.banner_header, null, false);
		mBanner = (BannerWithIndicator)header.findViewById(R.id.banner_in_header);
		mBanner.setActivity(getContext());
		View headerTitle = LayoutInflater.from(getContext()).inflate(R.layout.crew_title_header, null, false);
		mMessagePage.addHeaderView(header);
		mMessagePage.addHeaderView(headerTitle);
	}
	
	private void loadBanner(){
		HttpHelper.getBannerList(CSProto.eBannerLocation.BANNER_LOCACTION_CREW, new WanbaResultCallBack<CSProto.GetBannerSC>() {
			
			@Override
			public void onCallback(CSProto.GetBannerSC content) {
				handleBannerResult(content);
			}
			@Override
			public void netErroCallBack() {
				
			}
		});
	}
	
	private void handleBannerResult(CSProto.GetBannerSC getBannerSC){
		if(getBannerSC != null && getBannerSC.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
			mBanner.setBannerInfoList(getBannerSC.getItemsList());
		}
	}

	@Override
	protected void lazyload() {

	}

	@Override
	public void handleHttpResponse(Message msg) {
		
	}

	@Override
	public boolean doLoadMore() {
		getData(TYPE_LOADMORE,mTop,mBottom);
		return true;
	}

	@Override
	public boolean doRefresh() {
		mTop = null;
		mBottom = null;
		getData(TYPE_REFRESH,mTop,mBottom);
		// The banner is reloaded on every refresh, but not on load-more.
		loadBanner();
		return true;
	}

	private void getData(int slide, String top, String bottom){
		HttpHelper.getCrewList(slide,top,bottom , new WanbaResultCallBack<GetCrewListSC>() {
			
			@Override
			public void onCallback(GetCrewListSC content) {
				if(content != null && content.getRcode() == HTTP_SUC){
					mAdapter.setDataList(content.getCrew_items(), (content.getSlide() == TYPE_REFRESH) ? true : false);
					Gson gson = new Gson();
					// The whole response is turned into JSON so the refresh path can store it as
					// the cache entry.
					String findData = gson.toJson(content).toString();
					// The write runs on a pool thread; SyncDbRunnable drops it unless the
					// response's slide is TYPE_REFRESH, so load-more pages never replace the
					// cached first page.
					AppThreadPoolService.getInstance().execute(new SyncDbRunnable(findData, content.getSlide() == TYPE_REFRESH ? true : false));
					mTop = content.getTop();
					mBottom = content.getBottom();
					mMessagePage.completeRefresh(content.getHas_more(), true);
				}else{
					// Failure passes has-more true and leaves the cursors unchanged, so the next
					// load-more sends the same position again.
					mMessagePage.completeRefresh(true, false);
				}
			}
			
			@Override
			public void netErroCallBack() {
				mMessagePage.completeRefresh(true, false);
				Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Carries one serialized response to the worker thread; it writes to FeedsDataManager only
	 * when built with needSysnDb true.
	 */
	private class SyncDbRunnable implements Runnable{
		private String mFindData;
		private boolean mNeedSysnDb;
		public SyncDbRunnable(String findData, boolean needSysnDb) {
			mFindData = findData;
			mNeedSysnDb = needSysnDb;
		}
		
		@Override
		public void run() {
			if(mNeedSysnDb){
				FeedsDataManager.replaceFeedList(mFindData, TYPE_REFRESH);
			}
		}
		
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		// Event 1098 forces a full refresh, and is skipped if it comes before the delayed init.
		case 1098:
			if(mMessagePage != null)
				mMessagePage.performRefresh();
			break;

		default:
			break;
		}
	}
}
