/*
 * Shows a crew's video list in a MessagePage that loads further pages when pulled from the end,
 * and reports close taps and item taps to a listener. setData seeds the first page together with
 * the crew id, the playing video id and the top/bottom paging cursors. After that, MessagePage
 * calls doLoadMore or doRefresh, which fetch through HttpHelper and take new cursors from each
 * successful response.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.model.GetCrewVideoListSC;
import com.seldaro.yxgllib.model.VideoInfo;
import com.seldaro.yxgllib.ui.adapter.MoreCrewVideoAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

import java.util.List;

public class MoreCrewVideoView extends LinearLayout implements MessagePage.MessagePageDataSource{

	private Context mContext;
	private LayoutInflater mInfalter;
	/**
	 * Crew id and playing video id from setData, reused in every request and adapter update.
	 */
	private int mCid, mIsPlayingId;
	/**
	 * Paging cursors returned by the server and sent back with the next request.
	 */
	private String mTop,mBottom;
	private MessagePage mMessagePage;
	private ImageView mClose;
	private MoreCrewVideoAdapter mAdapter;
	private OnVideoActonClickListner mListener;
	
	public MoreCrewVideoView(Context context) {
		super(context);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		initView();
	}
	public MoreCrewVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		initView();
	}
	public void setOnVideoActionClickListener(OnVideoActonClickListner listener){
		mListener = listener;
	}
	private void initView() {
		inflate(mContext,R.layout.more_crew_video_layout, this);
		mClose = (ImageView) findViewById(R.id.close_video_list);
		mMessagePage = (MessagePage) findViewById(R.id.messagePage);
		mMessagePage.setDataSource(this);
		mAdapter = new MoreCrewVideoAdapter(getContext());
		mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mMessagePage.setAdapter(mAdapter);
		// mListener is called here and on item taps without a null check, so it must be set before
		// the user can click.
		mClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onCloseVideoListClick();
			}
		});
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			
			@Override
			public void onListViewItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position counts header views, so they are subtracted to get the adapter
				// index. For example, with one header, position 3 is item 2. Taps on headers give
				// a negative index and are ignored.
				if(arg2-mMessagePage.getHeaderViewsCount()>=0){
					VideoInfo info = mAdapter.getItem(arg2-mMessagePage.getHeaderViewsCount());
					if(info!= null){
						mListener.onVideoItemClick(info);
					}
				}
			}
		});
	}
	public void setData(List<VideoInfo> list, boolean hasMore, String top, String bottom, int isPlayingVid, int cid){
		mTop = top;
		mBottom = bottom;
		mCid = cid;
		mIsPlayingId = isPlayingVid;
		mAdapter.setDataList(list, true, isPlayingVid);
		// Ends any pending refresh state, with hasMore deciding whether a further load is offered.
		mMessagePage.completeRefresh(hasMore, true);
		mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	public void changeVideo(int vid){
		mAdapter.changeVideo(vid);
	}
	/**
	 * 获取视频列表数据
	 */
	private void getVideoList(int slide) {
			// slide is 1 for load-more and 2 for refresh. On rcode 0 both cursors are replaced and
			// the adapter receives true when the response's slide is 2, as setData passes for the
			// first page. A null result, a nonzero rcode or a network error all end the refresh
			// with a failure flag.
			HttpHelper.getCrewVideoList(mCid, slide, mTop, mBottom, new WanbaResultCallBack<GetCrewVideoListSC>() {
				@Override
				public void onCallback(GetCrewVideoListSC networkObject) {
					if(networkObject != null && networkObject.getRcode()==0){
						mTop = networkObject.getTop();
						mBottom = networkObject.getBottom();
						mAdapter.setDataList(networkObject.getVideo_list(), networkObject.getSlide() == 2?true:false, mIsPlayingId);
						mMessagePage.completeRefresh(networkObject.getHas_more(),true);
					}else{
						mMessagePage.completeRefresh(true, false);
					}
				}
				@Override
				public void netErroCallBack(){
					mMessagePage.completeRefresh(true, false);
				}
			});
	}
	@Override
	public boolean doLoadMore() {
		getVideoList(1);
		// Returns at once; the result arrives later in getVideoList's callback.
		return true;
	}
	@Override
	public boolean doRefresh() {
		// Clearing the cursors makes the refresh request send null for top and bottom.
		mTop = null;
		mBottom = null;
		getVideoList(2);
		return true;
	}
	public interface OnVideoActonClickListner{
		public void onCloseVideoListClick();
		public void onVideoItemClick(VideoInfo videoInfo);
	}
}
