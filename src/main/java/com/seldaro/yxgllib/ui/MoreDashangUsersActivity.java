/*
 * Lists the users who rewarded a topic in a six-column paged grid, under a header with the topic
 * title, author and reward count, and lets the viewer send a diamond reward. The topic id, title,
 * author, count and author uid come from intent extras in init, which runs once the base activity
 * reports the display finished. The grid calls doRefresh and doLoadMore as its data source, and
 * both go through getData, which shares the mTop/mBottom paging cursors. The reward button opens a
 * bottom list of amounts and posts the chosen one with HttpHelper.awardCommunity, then updates the
 * count and the grid locally on success.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.MoreDaShangUsersAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.msglist.GridViewMessagePage;
import com.umeng.analytics.MobclickAgent;

public class MoreDashangUsersActivity extends NewBaseActivity implements
		GridViewMessagePage.GridMessagePageDataSource {
	public static final String KEY_TID = "topic_id";
	public static final String KEY_TITLE = "topic_title";
	public static final String KEY_AUTHOR = "topic_author";
	public static final String KEY_AWARD_COUNT = "topic_award_count";
	public static final String KEY_AUTHOR_UID = "topic_uid";

	private TextView mBeforeTitle;
	private TextView mTvTitle;
	private TextView mBeforeAuthor;
	private TextView mTvAuthor;
	private View mTitleLine;
	private View mAuthorLine;
	private ImageView mReward;
	private TextView mRewardCount;
	private TextView mRewardTips;

	private GridViewMessagePage mMessagePage;
	private MoreDaShangUsersAdapter mAdapter;
	private ImageView mBack;

	/**
	 * These are the paging cursors from the last successful response, sent back with the next
	 * request; doRefresh sets both to null so a refresh starts over.
	 */
	private CSProto.PagingParam mTop;
	private CSProto.PagingParam mBottom;

	private int mTid;
	private String mTitle;
	private String mAuthor;
	private int mAwardNum;
	private int mUid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_dashang_users_layout);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		// The extras and views are only read here, after the base class reports the display
		// finished, so no field below is set until then.
		init();
	}

	private void init() {
		if (getIntent() != null) {
			// Missing extras fall back to 0 (or null for the strings), and a null intent leaves
			// every field at its default.
			mTid = getIntent().getIntExtra(KEY_TID, 0);
			mTitle = getIntent().getStringExtra(KEY_TITLE);
			mAuthor = getIntent().getStringExtra(KEY_AUTHOR);
			mAwardNum = getIntent().getIntExtra(KEY_AWARD_COUNT, 0);
			mUid = getIntent().getIntExtra(KEY_AUTHOR_UID, 0);
		}
		mBeforeTitle = (TextView) findViewById(R.id.exTitle);
		mTvTitle = (TextView) findViewById(R.id.articleName);
		mBeforeAuthor = (TextView) findViewById(R.id.exAuthor);
		mTvAuthor = (TextView) findViewById(R.id.author);
		mTitleLine = findViewById(R.id.line1);
		mAuthorLine = findViewById(R.id.line2);
		mReward = (ImageView) findViewById(R.id.reward);
		mRewardCount = (TextView) findViewById(R.id.reward_count);
		mRewardTips = (TextView) findViewById(R.id.reward_tips);
		setData();

		mMessagePage = (GridViewMessagePage) findViewById(R.id.messageGrid);
		mMessagePage.setGridColumNum(6);
		mMessagePage.setHorizontalSpacing(10);
		mMessagePage.setMessagePageDataSource(this);
		mBack = (ImageView) findViewById(R.id.ivBack);
		mAdapter = new MoreDaShangUsersAdapter(getContext());
		mMessagePage.setAdapter(mAdapter);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This starts the first load; the actual requests come from doRefresh and doLoadMore,
		// which the page calls as its data source.
		mMessagePage.performRefresh();
	}

	private void setData() {
		mBeforeTitle.setText(getString(R.string.top_title));
		mTvTitle.setText(mTitle);
		mTitleLine.setVisibility(View.VISIBLE);
		mBeforeAuthor.setText(getString(R.string.top_author));
		mTvAuthor.setText(mAuthor);
		mAuthorLine.setVisibility(View.VISIBLE);

		// 显示打赏信息
		mReward.setVisibility(View.VISIBLE);
		mRewardCount.setText(String.valueOf(mAwardNum));
		mRewardTips.setVisibility(View.VISIBLE);

		// 打赏监听
		mReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logged-in user may not reward their own topic: a matching uid only shows a
				// toast. When nobody is logged in, the first check fails and the amount chooser
				// opens.
				if (LoginManager.getInstance().getLoginUserInfo() != null
						&& LoginManager.getInstance().getLoginUserInfo()
								.getUid() == mUid) {
					Toast.makeText(getContext(),
							getString(R.string.cant_dashang_self),
							Toast.LENGTH_SHORT).show();
				} else {
					chooseAwardNum();
				}
			}
		});

	}

	/**
	 * 选择钻石数量
	 */
	private void chooseAwardNum() {
		// Each entry of award_choose_num must be an integer string, because parseInt below throws
		// on anything else. The label and the numeric value are stored at the same index, so the
		// clicked row maps straight back to its value. For example, an entry "10" becomes the
		// label zuanshi_num formatted with "10" and the value 10.
		String[] playList = getResources().getStringArray(
				R.array.award_choose_num);
		final String[] jingList = new String[playList.length];
		final int[] jingNumList = new int[playList.length];
		for (int i = 0; i < playList.length; i++) {
			jingList[i] = String.format(
					getContext().getResources().getString(R.string.zuanshi_num),
					playList[i]);
			jingNumList[i] = Integer.parseInt(playList[i]);
		}
		BottomListDialog BottomlistDialog = new BottomListDialog(getContext());
		BottomlistDialog.setData(jingList);
		BottomlistDialog.show();
		BottomlistDialog
				.setOnItemClick(new BottomListDialog.OnContentClickListener() {
					@Override
					public void onContentItemClick(int position) {
						final int value = jingNumList[position];
						// The progress dialog is removed in both onCallback and netErroCallBack,
						// so it closes whichever way the request ends.
						showProgressDialog();
						HttpHelper.awardCommunity(mTid, value,
								new WanbaResultCallBack<CSProto.CommunityAwardSC>() {
									@Override
									public void onCallback(
											CSProto.CommunityAwardSC data) {
										removeProgressDialog();
										if (data != null
												&& data.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {

											MobclickAgent.onEvent(
													MoreDashangUsersActivity.this,
													"53", "DSCG");
											// The displayed count goes up by one per successful
											// reward, whatever amount was chosen. The current user
											// is then added to the grid locally, without reloading
											// the list.
											mAwardNum += 1;
											mRewardCount.setText(String
													.valueOf(mAwardNum));
											mAdapter.addNewDaShangUsers(LoginManager
													.getInstance()
													.getLoginUserInfo());// 添加数据
										} else {
											// Only RESULT_CODE_COIN_NOT_ENOUGH gets its own
											// message; any other failure code, or a null response,
											// shows the generic failure toast.
											if (data != null && data.getRcode() == CSProto.eResultCode.RESULT_CODE_COIN_NOT_ENOUGH) {
												Toast.makeText(
														getContext(),
														WBApplication
																.getSelf()
																.getString(
																		R.string.zuanshi_not_enough),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														getContext(),
														WBApplication
																.getSelf()
																.getString(
																		R.string.dashang_failed),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}

									@Override
									public void netErroCallBack() {
										removeProgressDialog();
										Toast.makeText(
												getContext(),
												WBApplication.getSelf()
														.getString(
																R.string.network_erro),
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				});
	}

	private void getData(final CSProto.eSlide slide) {
		HttpHelper.getMoreDashangUsers(mTid, slide, mTop, mBottom,
				new WanbaResultCallBack<CSProto.CommunityGetAwardUsersSC>() {

					@Override
					public void onCallback(
							CSProto.CommunityGetAwardUsersSC data) {
						// A null response, a failure code or a network error all call
						// completeRefresh(true, false) and leave the cursors unchanged, so the
						// next request repeats the same page.
						if (data == null
								|| data.getRcode() != CSProto.eResultCode.RESULT_CODE_SUCC) {
							mMessagePage.completeRefresh(true, false);
						} else {
							// On success the cursors are replaced, so the next load-more continues
							// from where this response ended.
							mTop = data.getTop();
							mBottom = data.getBottom();
							// Only a SLIDE_DOWN (refresh) response overwrites the reward total
							// with the server's count; load-more pages leave the shown total
							// alone.
							if (data.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
								mAwardNum = data.getAwardTimes();
								mRewardCount.setText(String.valueOf(mAwardNum));
							}
							// The second argument tells the adapter whether this batch came from a
							// refresh (SLIDE_DOWN) or from a load-more.
							mAdapter.setDataList(
									data.getAwardUsersList(),
									data.getSlide() == CSProto.eSlide.SLIDE_DOWN);
							// An empty page counts as the end of the list; for example, 0 users
							// gives completeRefresh(false, true), and 5 users gives
							// completeRefresh(true, true).
							mMessagePage.completeRefresh(data
									.getAwardUsersList().size() == 0 ? false
									: true, true);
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
		getData(CSProto.eSlide.SLIDE_UP);
	}

	@Override
	public void doRefresh() {
		// Both cursors are cleared before a SLIDE_DOWN request, so a refresh always asks for the
		// list from the top.
		mTop = null;
		mBottom = null;
		getData(CSProto.eSlide.SLIDE_DOWN);
	}
}
