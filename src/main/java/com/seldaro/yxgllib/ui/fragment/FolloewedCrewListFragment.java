/*
 * Shows the crews the user follows as a three-column grid in a GridViewMessagePage, and opens a
 * crew's detail page when a cell is tapped. Setup follows CrewListFragment: event 1098 is
 * registered in onCreateView and removed in onDestroy, and the grid is built 350 ms later. A
 * refresh clears the mTop and mBottom cursors and requests slide 2. Load-more requests slide 1
 * with the kept cursors. Each successful response stores its new cursors. Unlike CrewListFragment,
 * responses are not cached.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.model.CrewMiniInfo;
import com.seldaro.yxgllib.model.GetUserFollowCrewSC;
import com.seldaro.yxgllib.ui.adapter.CrewCoverAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.GridViewMessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class FolloewedCrewListFragment extends BaseFragment implements GridViewMessagePage.GridMessagePageDataSource, UIEventListener{
	private GridViewMessagePage mMessagePage;
	private CrewCoverAdapter mAdapter;
	/**
	 * Paging cursors read directly by getData; null on a refresh, otherwise taken from the last
	 * successful response.
	 */
	private String mTop, mBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.folloewd_crew_list_layout, container, false);
		registerEvent();
		layzyinit();
		return mRoot;
	}

	@Override
	protected void lazyload() {
		
	}
	
	private void layzyinit(){
		// Delayed by 350 ms like CrewListFragment; handleUIEvent ignores an event that arrives
		// before init runs, since init performs its own refresh.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}, 350);
	}

	@Override
	public void handleHttpResponse(Message msg) {
		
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

	private void init(){
		mMessagePage = (GridViewMessagePage)mRoot.findViewById(R.id.grid_message_page);
		mMessagePage.setGridColumNum(3);
		mMessagePage.setHorizontalSpacing(24);
		mMessagePage.setVerticalSpacing(24);
		mMessagePage.setMessagePageDataSource(this);
		mMessagePage.setOnItemClickListener(new GridViewMessagePage.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header cells are added here, so the grid position is used as the adapter
				// index directly.
				CrewMiniInfo crewMiniInfo = mAdapter.getItem(position);
				if(crewMiniInfo != null)
					IntentForwardUtils.gotoCrewDetailActivity(getContext(), crewMiniInfo.getCid());
			}
		});
		mAdapter = new CrewCoverAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);
		// The adapter and data source are both attached before the first load starts.
		mMessagePage.performRefresh();
	}
	
	private void getData(int slide){
		HttpHelper.getUserFollowCrew(slide,mTop,mBottom , new WanbaResultCallBack<GetUserFollowCrewSC>() {
			
			@Override
			public void onCallback(GetUserFollowCrewSC content) {
				if(content != null && content.getRcode() == 0){
					mTop = content.getTop();
					mBottom = content.getBottom();

					// The flag is true only when the response's slide is 2, the value that
					// doRefresh sends.
					mAdapter.addDataList(content.getCrew_list(), (content.getSlide() == 2) ? true : false, -1);
					mMessagePage.completeRefresh(content.getHas_more(), true);
				}else{
					// On failure has-more is passed as true and the cursors are kept for the next
					// request.
					mMessagePage.completeRefresh(true, false);
				}
			}
			
			@Override
			public void netErroCallBack() {
				mMessagePage.completeRefresh(true, false);
			}
		});
	}
	
	@Override
	public void doLoadMore() {
		getData(1);
	}

	@Override
	public void doRefresh() {
		// Cursors are cleared first because getData reads the fields rather than taking them as
		// parameters.
		mTop = null;
		mBottom = null;
		getData(2);
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1098:
			// Ignored while mMessagePage is still null, since init runs its own first refresh.
			if(mMessagePage != null)
				mMessagePage.performRefresh();
			break;

		default:
			break;
		}
	}
}
