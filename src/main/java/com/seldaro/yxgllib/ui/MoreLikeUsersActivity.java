/*
 * Shows a paged list of the users who liked a topic, identified by the topic id taken from the
 * intent. After the base activity reports the display finished, init wires the adapter and back
 * button and triggers the first refresh. The list calls doRefresh and doLoadMore, which both use
 * getData and the shared mTop/mBottom cursors. Whether more pages exist comes from the server's
 * hasMore flag.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.adapter.MoreLikeUsersAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

public class MoreLikeUsersActivity extends NewBaseActivity implements MessagePage.MessagePageDataSource {
	public static final String KEY_TID = "topic_id";

	private MessagePage mMessagePage;
	private MoreLikeUsersAdapter mAdapter;
	private ImageView mBack;

	/**
	 * These are the cursors from the last successful response; doRefresh resets both to null
	 * before requesting from the top.
	 */
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;

	private int mTid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_like_users_layout);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}

	private void init() {
		if (getIntent() != null) {
			mTid = getIntent().getIntExtra(KEY_TID, 0);
		}
		mMessagePage = (MessagePage) findViewById(R.id.messagePage);
		mMessagePage.setDataSource(this);
		mBack = (ImageView) findViewById(R.id.back_btn);
		mAdapter = new MoreLikeUsersAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mMessagePage.performRefresh();
	}

	private void getData(final CSProto.eSlide slide) {
		HttpHelper.getMoreLikeUsers(mTid, slide, mTop, mBottom, new WanbaResultCallBack<CSProto.GetCommunityTopicLikeListSC>() {

			@Override
			public void onCallback(CSProto.GetCommunityTopicLikeListSC data) {
				// Failures and network errors leave the cursors as they were, so a retry asks for
				// the same page again.
				if (data == null || data.getRcode() != CSProto.eResultCode.RESULT_CODE_SUCC) {
					mMessagePage.completeRefresh(true,false);
				} else {
					mTop = data.getTop();
					mBottom = data.getBottom();
					// The second argument marks whether this batch answers a refresh (SLIDE_DOWN)
					// rather than a load-more.
					mAdapter.setDataList(data.getLikeUsersList(),data.getSlide() == CSProto.eSlide.SLIDE_DOWN);
					mMessagePage.completeRefresh(data.getHasMore(),true);
				}
			}

			@Override
			public void netErroCallBack() {
				mMessagePage.completeRefresh(true,false);
			}
		});
	}

	@Override
	public boolean doLoadMore() {
		getData(CSProto.eSlide.SLIDE_UP);
		// True is returned as soon as the request is sent; the result only reaches the list later
		// through completeRefresh.
		return true;
	}

	@Override
	public boolean doRefresh() {
		mTop = null;
		mBottom = null;
		getData(CSProto.eSlide.SLIDE_DOWN);
		return true;
	}
}
