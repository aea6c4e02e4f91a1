/*
 * Profile page for one user, whose id comes from the launching intent. Setup waits until
 * onActivityDisplayFinished and then triggers a refresh of the MessagePage list. A refresh clears
 * the paging cursors and loads the user's detail into the header. On success it loads the first
 * page of that user's dynamics, and load-more fetches further pages using the saved cursors. The
 * header stays hidden until a dynamics response succeeds. Follow and unfollow buttons call the
 * server, swap which button is visible and dispatch a follow-changed event.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.model.GetUserDynamicSC;
import com.seldaro.yxgllib.ui.adapter.SunLiveFollowAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class StarHomePageActivity extends NewBaseActivity implements
		MessagePage.MessagePageDataSource {
	/**
	 * Intent extra key holding the profile's user id; getArugment falls back to 0 when it is
	 * missing.
	 */
	public static final String TYPE_USERID = "userId";
	private ImageView mBackBtn;
	private MessagePage mMessagePage;
	private SunLiveFollowAdapter mAdapter;
	private int mUserId;
	private View mHeader;
	private ImageView mStartBg;
	private TextView mUserName;
	private TextView mUserFansCount;
	private TextView mUserAuthInfo;
	private TextView mBtnMoreProfileBtn;
	private ImageView mWillFollowUser;
	private ImageView mFollowedUser;
	/**
	 * mTop and mBottom are paging cursors. They are taken from every successful dynamics response,
	 * sent with each list request and reset to null on refresh.
	 */
	private String mTop;
	private String mBottom;
	private ImageView mNodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_homepage_layout);
	}

	/**
	 * mUserId keeps its default of 0 when there is no intent.
	 */
	private void getArugment() {
		Intent intent = getIntent();
		if (intent != null) {
			mUserId = intent.getIntExtra(TYPE_USERID, 0);
		}
	}

	/**
	 * Reading the argument and building the list both happen here rather than in onCreate, so the
	 * first refresh starts only after the activity is displayed.
	 */
	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		getArugment();
		init();
	}

	@Override
	protected void handleHttpResponse(Message msg) {

	}

	private void init() {
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mMessagePage = (MessagePage) findViewById(R.id.star_homepage);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new SunLiveFollowAdapter(this, 2);
		mAdapter.setIsHeadNotClick();
		mMessagePage.addHeaderView(initHeader());
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		// Pulling is allowed only from the list end; the first load comes from performRefresh at
		// the end of init.
		mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mMessagePage.setUseEmptyView(false);
		mMessagePage
				.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
					@Override
					public void onListViewItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// ListView positions count header views, so the header count is
						// subtracted. For example, with one header a click at position 1 maps to
						// adapter item 0; clicks on the header itself give -1 and return.
						int pos = position
								- mMessagePage.getHeaderViewsCount();
						if (pos >= mAdapter.getCount() || pos < 0) {
							return;
						}
						DynamicItem item = mAdapter.getItem(pos);
						// item types: 3 topic, 1 live, 2 video
						if (item.getType() == 3) {
							IntentForwardUtils
									.gotoCommunityDetailActivity(
											getContext(),
											item.getTopic_info().getTid());
						} else if (item.getType() == 1) {
							IntentForwardUtils.gotoLiveClientActivity(
									getContext(), String.valueOf(item
											.getLive_info().getLive_url()),
									item.getLive_info().getUid(),
									item.getLive_info().getCover_url(),
									item.getLive_info().getOrientation() == 80);
						} else if (item.getType() == 2) {
							IntentForwardUtils.gotoPlayVideoActivity(
									getContext(), String.valueOf(item
											.getVideo_info().getVid()), item
											.getVideo_info().getVideo_url());
						}
					}
				});
		// Starts the first load: doRefresh, then user detail, then dynamics with slide 2.
		mMessagePage.performRefresh();
	}

	/**
	 * Inflates the profile header and wires the follow buttons to mUserId. It is returned hidden
	 * and only shown once a dynamics response succeeds.
	 */
	private View initHeader() {
		mHeader = LayoutInflater.from(getContext()).inflate(
				R.layout.header_star_homepage, null, false);
		mStartBg = (ImageView) mHeader.findViewById(R.id.start_bg);
		mUserName = (TextView) mHeader.findViewById(R.id.userName);
		mUserFansCount = (TextView) mHeader.findViewById(R.id.fans_count);
		mUserAuthInfo = (TextView) mHeader.findViewById(R.id.star_auth_info);
		mBtnMoreProfileBtn = (TextView) mHeader.findViewById(R.id.more_profile);
		mWillFollowUser = (ImageView) mHeader.findViewById(R.id.will_follow);
		mFollowedUser = (ImageView) mHeader.findViewById(R.id.followed_user);
		mNodata = (ImageView) mHeader.findViewById(R.id.noData);
		
		mWillFollowUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The follow-changed event is dispatched as soon as the request is sent, whatever
				// its outcome.
				doFollowUser(mUserId);
				sendFollowResult();
			}
		});
		
		mFollowedUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doUnFollowUser(mUserId);
				sendFollowResult();
			}
		});
		mHeader.setVisibility(View.GONE);
		return mHeader;
	}

	
	// 1094: follow state changed event code
	private void sendFollowResult() {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1094);
    	AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	/**
	 * On success it swaps the visible button to "followed" and logs an analytics event. Any other
	 * response, null included, only shows an error toast.
	 */
	private void doFollowUser(int uid) {
		showProgressDialog();
		HttpHelper.userFollow(uid, new WanbaResultCallBack<CSProto.UserFollowUserSC>() {
			@Override
			public void onCallback(CSProto.UserFollowUserSC sc) {
				removeProgressDialog();
				if (sc != null
						&& sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					mWillFollowUser.setVisibility(View.GONE);
					mFollowedUser.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(StarHomePageActivity.this, "10", "GZCG");
				} else {
					Toast.makeText(getContext(), R.string.sys_error,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				Toast.makeText(getContext(), R.string.net_err_busy,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Mirror of doFollowUser: on success it shows the follow button again, with no analytics
	 * event.
	 */
	private void doUnFollowUser(int uid) {
		showProgressDialog();
		HttpHelper.userUnFollow(uid,
				new WanbaResultCallBack<CSProto.UserUnfollowUserSC>() {
					@Override
					public void onCallback(CSProto.UserUnfollowUserSC sc) {
						removeProgressDialog();
						if (sc != null
								&& sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
							mWillFollowUser.setVisibility(View.VISIBLE);
							mFollowedUser.setVisibility(View.GONE);
						} else {
							Toast.makeText(getContext(), R.string.sys_error,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void netErroCallBack() {
						removeProgressDialog();
						Toast.makeText(getContext(), R.string.net_err_busy,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Requests the next page with slide 1, using the cursors saved from the last response.
	 */
	@Override
	public boolean doLoadMore() {
		loadDynamicInfo(1);
		return true;
	}

	/**
	 * Clears the cursors so the list starts over, then chains user detail and the dynamics load.
	 */
	@Override
	public boolean doRefresh() {
		mTop = null;
		mBottom = null;
		loadUserInfo();
		return false;
	}

	private void loadUserInfo() {
		HttpHelper.getUserDetail(mUserId,
				new WanbaResultCallBack<CSProto.GetUserDetailSC>() {
					@Override
					public void onCallback(CSProto.GetUserDetailSC sc) {
						handleGetUserDetailResult(sc);
					}

					@Override
					public void netErroCallBack() {
						// Ends the refresh as failed but leaves more-loading enabled, the same
						// call as every other failure path here.
						mMessagePage.completeRefresh(true, false);
					}
				});
	}

	/**
	 * The dynamics list is requested only after the header data succeeded, so a failed detail load
	 * leaves the list unchanged.
	 */
	private void handleGetUserDetailResult(final CSProto.GetUserDetailSC sc) {
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			refreshUserHeadView(sc);
			loadDynamicInfo(2);
		} else {
			mMessagePage.completeRefresh(true, false);
			Toast.makeText(getContext(), R.string.net_err_busy,
					Toast.LENGTH_LONG).show();
		}
	}

	private void refreshUserHeadView(final CSProto.GetUserDetailSC sc) {
		ImageLoader.getInstance().displayImage(sc.getBgImageUrl(), mStartBg,
				ImageLoaderUtils.sStarHomePageOption);
		mUserName.setText(sc.getUserInfo().getNickname());
		mUserFansCount.setText(String.format(
				getString(R.string.text_start_count_format), sc.getFansCount()));
		// When the certification text is empty, the label keeps whatever text it had before.
		if(!TextUtils.isEmpty(sc.getUserInfo().getCertInfo())) {
			mUserAuthInfo.setText(sc.getUserInfo().getCertInfo());
		}
	
		// A follow, one-way or mutual, shows the "followed" button. Every other relation shows "follow".
		if (sc.getRelation() == CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW
				|| sc.getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS) {
			mFollowedUser.setVisibility(View.VISIBLE);
			mWillFollowUser.setVisibility(View.GONE);
		} else {
			mFollowedUser.setVisibility(View.GONE);
			mWillFollowUser.setVisibility(View.VISIBLE);
		}

		// Viewing one's own profile hides both buttons, overriding the relation check above.
		if (LoginManager.getInstance().getLoginUserInfo() != null
				&& LoginManager.getInstance().getLoginUserInfo().getUid() == sc
				.getUserInfo().getUid()) {
			mFollowedUser.setVisibility(View.GONE);
			mWillFollowUser.setVisibility(View.GONE);
		}

		// Rebound on each refresh so the click opens the data URL from the latest detail response.
		mBtnMoreProfileBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentForwardUtils.gotoWebActivity(getContext(),
						sc.getDataUrl());
			}
		});
		// Kept hidden here; handleUserDynamicResult shows it once list data arrives.
		mHeader.setVisibility(View.GONE);
	}

	/**
	 * slide is 1 from doLoadMore and 2 after a refresh's user detail; it is passed with the
	 * current cursors.
	 */
	private void loadDynamicInfo(final int slide) {
		HttpHelper.getUserDynamicList(mUserId, slide, mTop, mBottom,
				new WanbaResultCallBack<GetUserDynamicSC>() {
					@Override
					public void onCallback(GetUserDynamicSC sc) {
						handleUserDynamicResult(sc);
					}

					@Override
					public void netErroCallBack() {
						mMessagePage.completeRefresh(true, false);
					}
				});
	}

	/**
	 * This response type reports success as rcode 0, not through CSProto.eResultCode.
	 */
	private void handleUserDynamicResult(GetUserDynamicSC sc) {
		if (sc != null && sc.getRcode() == 0) {
			mHeader.setVisibility(View.VISIBLE);
			mTop = sc.getTop();
			mBottom = sc.getBottom();
			// The second argument is true when the response's slide is 2, the value a refresh
			// requests.
			mAdapter.setData(sc.getItems(), sc.getSlide() == 2);
			mMessagePage.completeRefresh(sc.getHas_more(), true);
			// The no-data image shows only when the adapter holds no items after this update.
			mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE
					: View.VISIBLE);
		} else {
			mMessagePage.completeRefresh(true, false);
			Toast.makeText(getContext(), R.string.net_err_busy,
					Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
