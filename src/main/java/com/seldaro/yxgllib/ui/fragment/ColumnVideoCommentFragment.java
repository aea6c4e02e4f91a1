/*
 * Shows the comment list for one video in a MessagePage and lets the user post new comments. The
 * video id comes from the KEY_VIDEO_ID argument and can later be swapped with changeVid.
 * MessagePage calls back doRefresh and doLoadMore, and both fetch through getCommentList. The top
 * and bottom paging cursors from each successful response are kept in mTop and mBottom for the
 * next load-more. Posting adds a local placeholder comment and raises the shown count at once. The
 * server reply then either replaces the placeholder, or removes it and lowers the count again.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.ColumnVideoCommentAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

public class ColumnVideoCommentFragment extends BaseFragment implements MessagePage.MessagePageDataSource {
	public final static String KEY_VIDEO_ID = "video_id";
	private MessagePage mMessagePage;
	private ColumnVideoCommentAdapter mAdapter;
	/**
	 * Video whose comments are fetched and posted; stays 0 when the fragment gets no arguments
	 * bundle.
	 */
	private int mVid;
	private TextView mCommentNum;
	/**
	 * Paging cursors from the last successful list response, sent back on load-more; doRefresh
	 * nulls both so a refresh request carries none.
	 */
	private CSProto.PagingParam mTop,mBottom;
	/**
	 * Count shown in mCommentNum: set from the server total on a SLIDE_DOWN response, raised by
	 * one per placeholder and lowered by one when a post fails.
	 */
	private int mCommentNumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.column_cideo_comment_layout, container, false);
		init();
		return mRoot;
	}

	@Override
	protected void lazyload() {
		
	}

	@Override
	public void handleHttpResponse(Message msg) {
	}

	private void init(){
		initArgument();
		mCommentNum = (TextView)mRoot.findViewById(R.id.comment_num);
		mMessagePage = (MessagePage)mRoot.findViewById(R.id.messagepage);
		mAdapter = new ColumnVideoCommentAdapter(getContext());
		mMessagePage.setDataSource(this);
		mMessagePage.setAdapter(mAdapter);
		// Starts the first load only after the data source and adapter are attached.
		mMessagePage.performRefresh();
	}
	
	private void initArgument(){
		Bundle bundle = getArguments();
		if(bundle != null)
		mVid = bundle.getInt(KEY_VIDEO_ID);
	}
	
	/**
	 * Needs onCreateView to have run, since mMessagePage is only assigned in init; requests made
	 * after this call use the new id.
	 */
	public void changeVid(int vid){
		mVid = vid;
		mMessagePage.setRefreshing();
	}
	
	public void sendComment(String comment){
		if(TextUtils.isEmpty(comment)){
			Toast.makeText(mContext, getContext().getString(R.string.comment_empty), 1).show();
			return;
		}
		// The placeholder and the raised count go in before the request, so they show without
		// waiting for the server.
		createFakeComment(comment);
		HttpHelper.commentVideo(mVid, comment, new WanbaResultCallBack<CSProto.SetVideoPostSC>() {
			
			@Override
			public void onCallback(CSProto.SetVideoPostSC content) {
				if(content != null && content.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
					Toast.makeText(mContext, getContext().getString(R.string.comment_suc), 1).show();
					// Swaps the placeholder for the item the server returns.
					mAdapter.replaceFakeMsg(content.getItem());
				}else{
					Toast.makeText(mContext, getContext().getString(R.string.comment_failed), 1).show();
					mAdapter.clearFakeMsg();
					// Undoes the increment from createFakeComment; for example, a count of 5
					// becomes 6 on send and returns to 5 here.
					mCommentNumber--;
					mCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNumber));
				}
			}
			
			@Override
			public void netErroCallBack() {
				Toast.makeText(mContext, getContext().getString(R.string.network_erro), 1).show();
				mAdapter.clearFakeMsg();
				mCommentNumber--;
				mCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNumber));
			}
		});
	}
	
	private void createFakeComment(String comment){
		CSProto.VideoPostItem.Builder build = CSProto.VideoPostItem.newBuilder();
		build.setVid(mVid);
		build.setContent(comment);
		// Placeholder id is the negated current time in whole seconds; for example, 5,000 ms gives
		// -5.
		build.setPid(-(int)(System.currentTimeMillis()/1000));
		build.setUserInfo(LoginManager.getInstance().getLoginUserInfo());
		CSProto.VideoPostItem commentgItem = build.build();
		mAdapter.addFakeMsg(commentgItem);
		mCommentNumber++;
		mCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNumber));
	}
	
	@Override
	public boolean doLoadMore() {
		// Load-more sends SLIDE_UP together with the cursors kept from the last response.
		getCommentList(CSProto.eSlide.SLIDE_UP);
		return true;
	}

	@Override
	public boolean doRefresh() {
		// Clearing both cursors before the call means the SLIDE_DOWN request carries no paging
		// position.
		mTop = null;
		mBottom = null;
		getCommentList(CSProto.eSlide.SLIDE_DOWN);
		return true;
	}

	private void getCommentList(CSProto.eSlide slide){
		HttpHelper.getVideoCommentList(mVid, slide, mTop, mBottom, new WanbaResultCallBack<CSProto.GetVideoPostListSC>() {
			
			@Override
			public void onCallback(CSProto.GetVideoPostListSC content) {
				if(content != null && content.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
					mTop = content.getTop();
					mBottom = content.getBottom();
					// Branches on the slide echoed in the response, not on the one that was
					// requested.
					if(content.getSlide() == CSProto.eSlide.SLIDE_DOWN){
						//下拉时修改评论数量
						mCommentNumber = content.getTotalNum();
						mCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNumber));
					}
					
					if(content.getItemsList() != null){
						// The second argument is true only for a SLIDE_DOWN response, false for
						// SLIDE_UP.
						mAdapter.setDataList(content.getItemsList(), content.getSlide() == CSProto.eSlide.SLIDE_DOWN ? true : false);
					}
					mMessagePage.completeRefresh(content.getHasMore(), true);
				}else{
					// On a failed rcode the server's has-more flag is still used; with no response
					// at all true is passed, and the cursors stay as they were.
					mMessagePage.completeRefresh(content != null ? content.getHasMore() : true, false);
				}
			}
			
			@Override
			public void netErroCallBack() {
				mMessagePage.completeRefresh(true, false);
			}
		});
	}
}
