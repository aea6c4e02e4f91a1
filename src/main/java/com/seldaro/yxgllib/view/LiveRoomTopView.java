/*
 * Header bar of a live room. It shows the anchor's avatar and verified badge, the audience count,
 * the anchor's number, a follow button, the anchor's earnings and a strip of audience heads. For
 * the anchor's own stream it also shows network quality and live duration. setData or
 * setAnchorData fill the bar, the smaller setters update single parts, and setTopUI and
 * setUserInfosUI toggle sections by role and orientation. Clicks on wealth, the anchor head and
 * audience heads, plus a successful follow, all go to the listener from setOnAnchorWealthListener,
 * which must be set before the user taps anything.
 */
package com.seldaro.yxgllib.view;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.EntryLiveHouseInfoSC;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.ui.widget.LiveHeadView;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LiveRoomTopView extends RelativeLayout {

	private Context mContext;
	private LayoutInflater mInfalter;
	
	private ImageView mAnchorV;
	private CircleImageView mAnchorhead;
	private LinearLayout mLlLiveRoomUsers;//观众头像等信息
	private LiveHeadView mLiveRoomHeads;
	private LinearLayout mLlLiveAnchorWealth;//金钱等信息
	private TextView mRoomAudienceNum;//本场观众
	private TextView mFollow;//关注
	private TextView mLiveAnchorMoney;//主播收益
	private TextView mMoneyBehind;//虚拟币后面的小星星
	private TextView mAnchorLiveNum;//主播直播号码
	private TextView mNetSingal; //网络情况
	private LinearLayout mLlNetSigal; //"当前网络"整个
	private TextView mLiveTime;//直播时长
	
	private Animation mUserInfoAniIn;//用户头像进入动画
	private Animation mUserInfoAniOut;//用户头像退出动画
	
	private Animation mAnimWealthIn;//金钱消息进入动画
	private Animation mAnimWealthOut;//金钱消息退出

	/**
	 * Both constructors run the same init, so inflating from code or from XML gives the same
	 * wiring.
	 */
	public LiveRoomTopView(Context context) {
		super(context);
		this.mContext = context;
		mInfalter = LayoutInflater.from(context);
		init();
	}
	
	private OnAnchorWealthClickListener mListener;
	
	public void setOnAnchorWealthListener(OnAnchorWealthClickListener listener) {
		this.mListener = listener;
	}
	
	public LiveRoomTopView(Context context,AttributeSet set) {
		super(context, set);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		init();
	}

	private void init() {
		// Inflates with this view as parent and attaches the layout, so every findViewById below
		// searches the inflated children.
		mInfalter.inflate(R.layout.live_room_top_layout, this);
		mAnchorhead = (CircleImageView) findViewById(R.id.iv_user_head);
		mAnchorV = (ImageView) findViewById(R.id.user_v);
		mRoomAudienceNum = (TextView) findViewById(R.id.room_audience_num);
		mFollow = (TextView) findViewById(R.id.follow);
		mLiveRoomHeads = (LiveHeadView) findViewById(R.id.audience_head);
		mLiveAnchorMoney = (TextView) findViewById(R.id.live_anchor_money);
		mMoneyBehind = (TextView) findViewById(R.id.moneyBehind);
		mAnchorLiveNum = (TextView) findViewById(R.id.anchor_live_num);
		mNetSingal = (TextView) findViewById(R.id.tv_signal);
		mLlNetSigal =(LinearLayout) findViewById(R.id.ll_network_status);
		mLiveTime = (TextView) findViewById(R.id.tv_live_duration);
		
		mLlLiveRoomUsers = (LinearLayout) findViewById(R.id.rl_room_user);
		mLlLiveAnchorWealth = (LinearLayout) findViewById(R.id.live_anchor_wealth);
		
		// The four animations are loaded once here and reused by setUserInfosUI for every show and
		// hide.
		mUserInfoAniIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_from_top);
		mUserInfoAniOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_to_top);
		
		mAnimWealthIn = AnimationUtils.loadAnimation(
				mContext, android.R.anim.slide_in_left);
		mAnimWealthOut = AnimationUtils.loadAnimation(
				mContext, R.anim.slide_out_left);
		
		// These handlers read mListener at click time, so the listener may be set after init but
		// before the first click.
		setOnAnchorWealthClick();
		setOnAudienceHeadClick();
	}
	
	private void setOnAudienceHeadClick() {
		mLiveRoomHeads.setOnHeadClickLitener(new LiveHeadView.OnAudienceHeadClickListener() {
			
			@Override
			public void onHeadClick(XmppUser xmppUser) {
				// Forwards only the audience member's uid, as a string, to the listener.
				mListener.onAudienceHeadClick(xmppUser.getUid());
			}
		});
	}

	public void setFollowGone() {
		if (mFollow != null) {
			mFollow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 关注主播
	 * @param anchorUid 主播id
	 */
	private void setOnFoloowClick(int anchorUid) {
		// On a success code it hides the follow button, notifies the listener, shows a toast and
		// logs an analytics event. On a failure code, a null reply or a network error it only
		// shows the failure toast, so the button stays visible for a retry.
		HttpHelper.userFollow(anchorUid,
				new WanbaResultCallBack<CSProto.UserFollowUserSC>() {

					@Override
					public void onCallback(CSProto.UserFollowUserSC sc) {
						if (null != sc
								&& sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
							mFollow.setVisibility(View.GONE);
							mListener.onFollowSuc();
							Toast.makeText(
									getContext(),
									WBApplication.getSelf().getString(
											R.string.focus_suc), Toast.LENGTH_SHORT)
									.show();
							MobclickAgent.onEvent(getContext(), "10", "GZCG");
						} else {
							Toast.makeText(
									getContext(),
									WBApplication.getSelf().getString(
											R.string.focus_sfailed), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void netErroCallBack() {
						Toast.makeText(
								getContext(),
								WBApplication.getSelf().getString(
										R.string.focus_sfailed), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	
	private void setOnAnchorWealthClick() {
		mLlLiveAnchorWealth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onAnchorWealthClick();
			}
		});
	}
	
	/**
	 * When isAnchorSelf is false, the network and duration views are hidden but the follow
	 * button's visibility is left as it is. isVertical alone decides whether the earnings block
	 * shows.
	 */
	public void setTopUI(boolean isAnchorSelf,boolean isVertical){
		if(isAnchorSelf){
			mFollow.setVisibility(View.GONE);
			mLlNetSigal.setVisibility(View.VISIBLE);//"网络情况" 布局
			mNetSingal.setVisibility(View.VISIBLE);	//"网络质量指数"
			mLiveTime.setVisibility(View.VISIBLE); //"当前直播时长"
		}else{
			mLlNetSigal.setVisibility(View.GONE);
			mNetSingal.setVisibility(View.GONE);
			mLiveTime.setVisibility(View.GONE);
		}
		
		if(isVertical){
			mLlLiveAnchorWealth.setVisibility(View.VISIBLE);
		}else{
			mLlLiveAnchorWealth.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 根据丢包率显示网络情况
	 * @param netSingalLost
	 */
	public void setNetSingal(float netSingalLost) {
		// Maps the loss ratio to one of four levels: above 0.3 is very bad, exactly 0 is very
		// good, (0, 0.1] is good, and (0.1, 0.3] is bad. For example, 0.15 shows "bad". A negative
		// value matches no branch and leaves the previous text and color.
		if (netSingalLost > 0.3f) {
			mNetSingal.setText(mContext.getString(R.string.net_very_bad));
			mNetSingal.setTextColor(Color.parseColor("#ea1c1c"));
		} else if (netSingalLost == 0) {
			mNetSingal.setText(mContext.getString(R.string.net_very_good));
			mNetSingal.setTextColor(Color.parseColor("#8fc31f"));
		} else if (netSingalLost <= 0.1f && netSingalLost > 0) {
			mNetSingal.setText(mContext.getString(R.string.net_good));
			mNetSingal.setTextColor(Color.parseColor("#8fc31f"));
		} else if (netSingalLost > 0.1f && netSingalLost <= 0.3f) {
			mNetSingal.setText(mContext.getString(R.string.net_bad));
			mNetSingal.setTextColor(Color.parseColor("#ffad00"));
		}
	}
	
	/**
	 * 更新本场直播时长
	 */
	public void setDuration(String duration) {
		if (null != mLiveTime) {
			// Inserts the duration string into the localized format. The null check lets an early
			// call return without changing anything.
			mLiveTime.setText(String.format(mContext.getString(R.string.live_time), duration));
		}
	}
	
	/**
	 * The badge shows when the cert flag equals 1. The displayed number comes from user_info's
	 * uid, while the anchorUid parameter drives the follow request and the head click.
	 */
	public void setData(EntryLiveHouseInfoSC liveInfo, final int anchorUid) {
		//头像
		setAnchorHead(liveInfo.getUser_info().getPortrait_url(), liveInfo.getUser_info().getCert_falg() == 1 ? true : false);
		
		//观众
		mRoomAudienceNum.setText(String.format(mContext.getString(R.string.live_room_user_num), liveInfo.getLive_house_info().getCurrent_look_count()));
		//主播id
		mAnchorLiveNum.setText(String.valueOf(liveInfo.getUser_info().getUid()));
		//关注
		if (liveInfo.getUser_info().getRelation() == 1 || liveInfo.getUser_info().getRelation() == 3) {
			mFollow.setVisibility(View.GONE);
		} else {
			boolean is_myself = LoginManager.getInstance().getLoginUserInfo().getUid() == anchorUid ? true : false;
			setFolloeUi(is_myself);
		}
		
		//金钱
		mLiveAnchorMoney.setText(String.format(mContext.getString(R.string.live_room_ancor_money), Math.round(liveInfo.getLive_house_info().getCoin_withdraw())));
		mMoneyBehind.setVisibility(View.VISIBLE);
		mLlLiveAnchorWealth.setVisibility(View.VISIBLE);
		
		setAnchorHeadClick(anchorUid);
		
		// The follow listener is set again on every setData call, capturing the latest anchorUid.
		mFollow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOnFoloowClick(anchorUid);
			}
		});
		
	}
	
	/**
	 * 用户列表里的获取对主播数据封装
	 * @param userMiniInfo 主播信息
	 * @param anchorMoney 主播收益
	 */
	public void setAnchorData(CSProto.UserMiniInfo userMiniInfo, int anchorMoney) {
		// A null user is ignored. Here the audience count is fixed to "0", the follow button is
		// always hidden and no follow click handler is set.
		if (null != userMiniInfo) {
			setAnchorHead(userMiniInfo.getPortraitUrl(), userMiniInfo.getAnchorVerified());
			mRoomAudienceNum.setText(String.format(mContext.getString(R.string.live_room_user_num), "0"));
			mAnchorLiveNum.setText(String.valueOf(userMiniInfo.getUid()));
			
			mFollow.setVisibility(View.GONE);
			
			mLiveAnchorMoney.setText(String.format(mContext.getString(R.string.live_room_ancor_money), anchorMoney));
			mMoneyBehind.setVisibility(View.VISIBLE);
			
			setAnchorHeadClick(userMiniInfo.getUid());
		}
		
	}
	
	/**
	 * 设置主播头像
	 * @param head_image_url 头像地址
	 * @param isAnchor 是否认证
	 */
	private void setAnchorHead(String head_image_url ,boolean isAnchor){
		// A null or empty URL shows the default head drawable instead of loading an image.
		if (null != head_image_url && !TextUtils.isEmpty(head_image_url)) {
			ImageLoader.getInstance().displayImage(
					CommonUtils
							.getMoreThunailImageUrl(head_image_url),
					mAnchorhead, ImageLoaderUtils.sLiveHeadOption);
		} else {
			mAnchorhead.setImageResource(R.drawable.sunlive_default_head);
		}
		if(isAnchor){
			mAnchorV.setVisibility(View.VISIBLE);	
		}else{
			mAnchorV.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * 头像点击后显示详情
	 * @param anchorUid 主播id
	 */
	private void setAnchorHeadClick(final int anchorUid) {
		// Replaces any earlier handler, so only the most recent uid is reported.
		mAnchorhead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onAnchorHeadClick(anchorUid);
			}
		});
	}
	
	/**
	 * 如果是自己当前为主播 则不能执行关注
	 * @param isgz
	 */
	private void setFolloeUi(boolean isgz){
		// isgz is true when the viewer is the anchor, who cannot follow themselves.
		if(isgz){
			mFollow.setVisibility(View.GONE);
		}else{
			mFollow.setVisibility(View.VISIBLE);
			mFollow.setText(mContext.getString(R.string.my_follow));
		}
	}
	
	/**
	 * 设置本场直播观众人数
	 * @param roomAudienceNum
	 */
	public void setRoomAudienceNum(int roomAudienceNum){
		// Writes the bare number, without the localized format used by setData.
		mRoomAudienceNum.setText(String.valueOf(roomAudienceNum));
	}
	
	/**
	 * 更新主播收益数据
	 */
	public void setAnchorMoney(int anchorMoney) {
		// Unlike setData, the amount is not rounded here; it is formatted as given.
		mLiveAnchorMoney.setText(String.format(mContext.getString(R.string.live_room_ancor_money), String.valueOf(anchorMoney)));
		mMoneyBehind.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置观众列表
	 * @param extendList
	 */
	public void setRoomAduienceHeads(List<Extend> extendList) {
		// The whole list is handed to the head view, which handles the insertion.
		mLiveRoomHeads.addDataList(extendList, true);
	}

	/**
	 * 往观众列表添加观众
	 * @param extend
	 */
	public void addRoomAudienceHead(Extend extend) {
		// The new audience member goes to the front of the strip.
		mLiveRoomHeads.addDataToFront(extend);
	}

	/**
	 * 删除某个观众
	 * @param uid
	 */
	public void removeAudience(String uid) {
		mLiveRoomHeads.removeAudience(uid);
	}
	
	/**
	 * 设置金钱数的可视性
	 * @param isVertical
	 */
	public void setWealthVisible(boolean isVertical) {
		if (isVertical) {
			mLlLiveAnchorWealth.setVisibility(View.VISIBLE);
		}else {
			mLlLiveAnchorWealth.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only a vertical video is handled; with isVideoVertical false nothing changes. Showing makes
	 * both blocks visible before the in-animations start. Hiding starts the out-animations and
	 * sets both blocks to GONE in the same call. Either branch runs only when its animation pair
	 * has loaded.
	 */
	public void setUserInfosUI(boolean isShow,boolean isVideoVertical){
		if(isVideoVertical){
			if (isShow && mAnimWealthIn != null && mUserInfoAniIn != null) {
				mLlLiveRoomUsers.setVisibility(View.VISIBLE);
				mLlLiveAnchorWealth.setVisibility(View.VISIBLE);
				mLlLiveRoomUsers.startAnimation(mUserInfoAniIn);
				mLlLiveAnchorWealth.startAnimation(mAnimWealthIn);
			}
			else if (mAnimWealthOut != null && mUserInfoAniOut != null) {
				mLlLiveRoomUsers.startAnimation(mUserInfoAniOut);
				mLlLiveAnchorWealth.startAnimation(mAnimWealthOut);
				mLlLiveRoomUsers.setVisibility(View.GONE);
				mLlLiveAnchorWealth.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * All interaction callbacks of the bar; the implementer receives every one, including follow
	 * success and audience-head taps.
	 */
	public interface OnAnchorWealthClickListener {
		public void onAnchorWealthClick();
		public void onAnchorHeadClick(int anchorUid);
		public void onFollowSuc();
		public void onAudienceHeadClick(String audienceUid);
	}

}
