/*
 * Shows the list returned by HttpHelper.getUserFollowAnchorList in a MessagePage backed by
 * FollowAdapter. The view is inflated and a listener for UI event 1094 registered at creation, but
 * the page is built 350 ms later on the fragment's handler, where this fragment becomes its data
 * source and a first refresh starts. Refresh asks with SLIDE_DOWN and no cursors, load-more with
 * SLIDE_UP and the cursors from the last reply. Event 1094 triggers another refresh, and the
 * listener is removed in onDestroy.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.ui.adapter.FollowAdapter;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

public class FollowedAnchorFragment extends BaseFragment implements
		MessagePage.MessagePageDataSource, UIEventListener {

	private FollowAdapter mAdapter;
	private ImageView mBackBtn;
	private ImageView mAddBtn;
	private TextView mTitle;
	private MessagePage mMessagePage;

	/**
	 * Paging cursors from the latest successful reply, both sent back on load-more; null until the
	 * first reply arrives.
	 */
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.follow_layout, container, false);
		registerEvent();
		layzyinit();
		return mRoot;
	}

	private void layzyinit() {
		// The views are looked up inside this delayed task, so mMessagePage and mAdapter stay null
		// until it runs.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				FollowedAnchorFragment.this.init();
			}
		}, 350);
	}

	@Override
	protected void lazyload() {

	}

	private void registerEvent() {
		AppEngine
				.getInstance()
				.getEventController()
				.addUIEventListener(1094,
						this);
	}

	private void unregisterEvent() {
		AppEngine
				.getInstance()
				.getEventController()
				.removeUIEventListener(1094,
						this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterEvent();
	}

	private void init() {
		initLayout();
	}

	private void initLayout() {

		mBackBtn = (ImageView) mRoot.findViewById(R.id.back_btn);
		mAddBtn = (ImageView) mRoot.findViewById(R.id.add_user);

		mMessagePage = (MessagePage) mRoot
				.findViewById(R.id.my_follow_message_page);
		mAdapter = new FollowAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);

		mMessagePage.setDataSource(this);
		mMessagePage.performRefresh();

	}

	@Override
	public void handleHttpResponse(Message msg) {

	}

	private void handleUserSocialResult(CSProto.UserGetSocialCircleSC sc) {
		if (sc != null
				&& sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {

			mTop = sc.getTop();
			mBottom = sc.getBottom();

			// The second argument is true only for SLIDE_DOWN replies, letting the adapter tell
			// refresh results from appended pages.
			mAdapter.addDataList(sc.getItemsList(),
					sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);

			// An empty page reports false as the first flag and a non-empty one true; the second
			// flag marks success.
			mMessagePage.completeRefresh(sc.getItemsList().size() > 0, true);
		} else {
			Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_LONG)
					.show();
			// A failed reply passes the same flags as the network-error path below.
			mMessagePage.completeRefresh(true, false);
		}
	}

	@Override
	public boolean doLoadMore() {
		loadData(CSProto.eSlide.SLIDE_UP, mTop,mBottom);
		// Returns false at once; the data arrives later through the callback.
		return false;
	}

	@Override
	public boolean doRefresh() {
		
		// Null cursors ask for the list from its start.
		loadData(CSProto.eSlide.SLIDE_DOWN, null,null);
		return false;
	}

	private void loadData(CSProto.eSlide slide, CSProto.PagingParam top,CSProto.PagingParam bottom) {
		HttpHelper.getUserFollowAnchorList(slide, top, bottom,
				new WanbaResultCallBack<CSProto.UserGetSocialCircleSC>() {

					@Override
					public void onCallback(CSProto.UserGetSocialCircleSC sc) {
						handleUserSocialResult(sc);
					}

					@Override
					public void netErroCallBack() {
						Toast.makeText(getContext(), R.string.net_err_busy,
								Toast.LENGTH_LONG).show();
						mMessagePage.completeRefresh(true, false);
					}
				});
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1094:
			mMessagePage.performRefresh();
			break;
		default:
			break;
		}
	}

}
