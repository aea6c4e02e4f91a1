/*
 * Lists recommended anchors the user can follow, with the logged-in user's own entry removed. init
 * connects a RecommendUserAdapter to the MessagePage and routes the adapter's follow and unfollow
 * taps to followUser and unFollowUser. These call HttpHelper behind a progress dialog and update
 * the adapter only on a success code. For paging, doRefresh clears mTop and mBottom, getData sends
 * them with the slide direction, and handleRecommendUserResult stores the new cursors. Leaving by
 * the close button or the back key dispatches message 1094 on the AppEngine event dispatcher.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.RecommendUserAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowUserActivity extends NewBaseActivity implements MessagePage.MessagePageDataSource {

	private MessagePage mMessagePage;
	private RecommendUserAdapter mAdapter;
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_user_layout);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}

	private void init() {
		ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFollowResult();
				finish();
			}
		});
		mMessagePage = (MessagePage) findViewById(R.id.messagepage);
		mAdapter = new RecommendUserAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		mAdapter.setOnUserFollowListener(new RecommendUserAdapter.OnUserFollowListener() {

			@Override
			public void onFollowUser(int uid) {
				followUser(uid);
			}

			@Override
			public void onUnFollowUser(int uid) {
				unFollowUser(uid);
			}
		});
		mMessagePage.performRefresh();
	}

	@Override
	protected void handleHttpResponse(Message msg) {

	}

	/**
	 * The progress dialog is removed on both the response path and the network-error path. The
	 * adapter marks uid as followed only when the server returns RESULT_CODE_SUCC; otherwise a
	 * system-error toast is shown.
	 */
	private void followUser(final int uid) {
		showProgressDialog();
		HttpHelper.userFollow(uid, new WanbaResultCallBack<CSProto.UserFollowUserSC>() {

			@Override
			public void onCallback(CSProto.UserFollowUserSC result) {
				removeProgressDialog();
				if (result.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					mAdapter.followUser(uid);
					//关注成功
					MobclickAgent.onEvent(RecommendFollowUserActivity.this, "10", "GZCG");
				} else {
					Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				Toast.makeText(getContext(), R.string.net_err_busy, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void unFollowUser(final int uid) {
		showProgressDialog();
		HttpHelper.userUnFollow(uid, new WanbaResultCallBack<CSProto.UserUnfollowUserSC>() {

			@Override
			public void onCallback(CSProto.UserUnfollowUserSC result) {
				removeProgressDialog();
				if (result.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					mAdapter.unFollowUserUid(uid);
				} else {
					Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				Toast.makeText(getContext(), R.string.net_err_busy, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Dispatches message 1094, with no extra data, on the AppEngine event dispatcher. Both exit
	 * paths call it, so the close is reported either way.
	 */
	private void sendFollowResult() {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1094);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendFollowResult();
	}

	@Override
	public boolean doLoadMore() {
		getData(CSProto.eSlide.SLIDE_UP);
		return false;
	}

	@Override
	public boolean doRefresh() {
		mTop = null;
		mBottom = null;
		getData(CSProto.eSlide.SLIDE_DOWN);
		return true;
	}

	private void getData(CSProto.eSlide eslide) {
		HttpHelper.getRecomendAnchor(eslide, mTop, mBottom, new WanbaResultCallBack<CSProto.GetUserRecommendAnchorsSC>() {

			@Override
			public void onCallback(CSProto.GetUserRecommendAnchorsSC result) {
				handleRecommendUserResult(result);
			}

			@Override
			public void netErroCallBack() {
				mMessagePage.completeRefresh(true, false);
			}
		});
	}

	/**
	 * The cursors are saved before the adapter update. The flag passed to addDataList is true when
	 * the response's slide is SLIDE_DOWN, which is the direction doRefresh requests.
	 */
	private void handleRecommendUserResult(CSProto.GetUserRecommendAnchorsSC result) {
		if (result.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			mTop = result.getTop();
			mBottom = result.getBottom();
			mAdapter.addDataList(eliminateSelf(result.getItemsList()), result.getSlide() == CSProto.eSlide.SLIDE_DOWN);
			mMessagePage.completeRefresh(result.getHasMore(), true);
		} else {
			mMessagePage.completeRefresh(true, false);
		}

	}

	/**
	 * Builds a new list instead of editing the input. Each item is kept unless a user is logged in
	 * and the item's uid equals theirs. For example, with login uid 42 and item uids 7, 42 and 9,
	 * the result is 7 and 9; with nobody logged in, all three stay.
	 */
	private List<CSProto.RecommendItem> eliminateSelf(List<CSProto.RecommendItem> list) {
		List<CSProto.RecommendItem> newList = new ArrayList<CSProto.RecommendItem>();
		for (CSProto.RecommendItem rItem : list) {
			if (LoginManager.getInstance().getLoginUserInfo() == null
					|| rItem.getUserInfo().getUid() != LoginManager.getInstance().getLoginUserInfo().getUid()) {
				newList.add(rItem);
			}
		}
		return newList;
	}

}
