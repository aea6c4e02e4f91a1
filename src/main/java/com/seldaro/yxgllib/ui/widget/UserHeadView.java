/*
 * Shows a user's avatar in a circular image with a verification badge, filled from either a
 * protocol UserMiniInfo or a UserInfo model. Both setters load a thumbnail URL through the shared
 * ImageLoader with the live-head options and show the badge only for the V-certified flag. Only
 * the UserInfo path also makes the avatar open that user's home page, gated by mIsHeadClick.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.UserInfo;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserHeadView extends RelativeLayout {

	private CircleImageView mUserHead;
	private ImageView mUserVip;

	private LayoutInflater mLayoutInflater;

	/**
	 * Compared with UserInfo's cert flag: 1 shows the badge, while 2 or any other value hides it.
	 */
	public static int CERT_FLAG_V = 1;
	public static int CERT_FLAG_G = 2;

	private Context mContext;

	/**
	 * Read when the avatar is clicked, not when the listener is attached, so setCanClickHead works
	 * even after setUserInfo(UserInfo).
	 */
	private boolean mIsHeadClick = true;

	public UserHeadView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public UserHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		initObject();
		initLayout();
	}

	private void initObject() {
		mLayoutInflater = LayoutInflater.from(getContext());
	}

	private void initLayout() {
		mLayoutInflater.inflate(R.layout.user_head_layout, this);
		mUserHead = (CircleImageView) this.findViewById(R.id.head_image);
		mUserVip = (ImageView) this.findViewById(R.id.uder_v);
	}

	/**
	 * userMiniInfo must be non-null here, unlike the UserInfo overload; any click listener from an
	 * earlier setUserInfo(UserInfo) stays attached.
	 */
	public void setUserInfo(CSProto.UserMiniInfo userMiniInfo) {
		ImageLoader.getInstance().displayImage(
				CommonUtils.getMoreThunailImageUrl(userMiniInfo.getPortraitUrl()),
				mUserHead,
				ImageLoaderUtils.sLiveHeadOption);
		if (userMiniInfo.getCertFlag() == CSProto.eCertFlag.CERT_FLAG_V_USER) {
			mUserVip.setVisibility(View.VISIBLE);
		} else if (userMiniInfo.getCertFlag() == CSProto.eCertFlag.CERT_FLAG_OFFICIAL) {
			mUserVip.setVisibility(View.GONE);
		} else {
			mUserVip.setVisibility(View.GONE);
		}
	}

	public void setCanClickHead(boolean isCanHeadClick) {
		this.mIsHeadClick = isCanHeadClick;
	}

	public void setUserInfo(final UserInfo userInfo) {
		// A null UserInfo leaves the avatar, badge and click listener as they were.
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(
					CommonUtils.getMoreThunailImageUrl(userInfo.getPortrait_url()),
					mUserHead,
					ImageLoaderUtils.sLiveHeadOption);
			if (userInfo.getCert_falg() == CERT_FLAG_V) {
				mUserVip.setVisibility(View.VISIBLE);
			} else if (userInfo.getCert_falg() == CERT_FLAG_G) {
				mUserVip.setVisibility(View.GONE);
			} else {
				mUserVip.setVisibility(View.GONE);
			}
			mUserHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mIsHeadClick) {
						IntentForwardUtils.gotoStartHomePageActivity(
								mContext, userInfo.getUid());
					}
				}
			});
		}
	}
	
	/**
	 * Changes only the image; badge visibility and click behaviour are kept.
	 */
	public void setUserHead (String url) {
		ImageLoader.getInstance().displayImage(
				CommonUtils.getMoreThunailImageUrl(url),
				mUserHead,
				ImageLoaderUtils.sLiveHeadOption);
	}
}
