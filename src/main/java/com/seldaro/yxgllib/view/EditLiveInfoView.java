/*
 * Builds the form shown before starting a live broadcast: a cover image, a title field, five
 * share-platform toggles, a crew-sync row, and close and start buttons. At most one share platform
 * is selected at a time; each toggle records its type in mShareType, and Weibo is selected once
 * during init. Pressing start reads the trimmed title. If a platform is selected, a dialog first
 * asks whether to share, and the chosen type or TYPE_NO_SHARE is then reported to the
 * OnClickActionListener. Every other button is forwarded to that listener, which must be set
 * before the view is used.
 */
package com.seldaro.yxgllib.view;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.fragment.YSXDialogFragment;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EditLiveInfoView extends RelativeLayout implements View.OnClickListener{
	
	private Context mContext;
	
	private LayoutInflater mInfalter;
	
	private EditText mContent;
	
	private TextView mStartLive;
	
	private ImageView mLiveCover;
	
	private ImageView mShareWeixin;
	
	private ImageView mShareQQ;
	
	private ImageView mShareFriend;
	
	private ImageView mShareWeobo;
	
	private ImageView mShareKongjian;
	
	private String mLiveTitle;
	
	private String mLiveUrl;
	
	private String mShareUrl = "";
	
	private ImageView mClose;
	
	private ShareOpenView mShareOpenView;
	
	/**
	 * Receives start, close, crew-sync and cover taps; clicks call it directly, so it must be set
	 * first.
	 */
	public OnClickActionListener mListener;
	
	/**
	 * The five flags mirror which platform icon is selected; the setters keep at most one of them
	 * true.
	 */
	private boolean mIsWeixinSelected = false;
	
	private boolean mIsQQSelected = false;
	
	private boolean mIsFriendSelected = false;
	
	private boolean mIsWeiboSelected = false;
	
	private boolean mIsZoneSelected = false;
	
	/**
	 * Current share target, one of the TYPE_ constants; it is TYPE_NO_SHARE when every toggle is
	 * off.
	 */
	private int mShareType = TYPE_WEIBO;
	
	private TextView mSynCrew;
	
	private  TextView mSynCrewName;
	
	private RelativeLayout mRlTvSyn;
	
	private CSProto.UserMiniInfo mLoginUser;
	
	/**
	 * Share type codes passed to onStartLiveClick; TYPE_NO_SHARE means the user chose not to
	 * share.
	 */
	public static final int TYPE_NO_SHARE = 0;
	
	public static final int TYPE_WEIXIN = 1;
	
	public static final int TYPE_QQ = 2;
	
	public static final int TYPE_FRIEND = 3;
	
	public static final int TYPE_WEIBO = 4;
	
	public static final int TYPE_ZONE = 5;

	public EditLiveInfoView(Context context) {
		super(context);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		init();
	}

	public EditLiveInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInfalter = LayoutInflater.from(context);
		init();
	}
	
	/**
	 * A null name changes nothing. An empty name hides the name text and shows the plain sync
	 * label. Any other name switches to the "sync to" label and formats the name into the name
	 * text.
	 */
	public void setCrewName(String crewName) {
		if(crewName != null) {
			if(TextUtils.isEmpty(crewName)) {
				mSynCrewName.setVisibility(View.GONE);
				mSynCrew.setText(mContext.getString(R.string.syn_crew));
			}else{
				mSynCrew.setText(mContext.getString(R.string.syn_crew_to));
				mSynCrewName.setVisibility(View.VISIBLE);
				mSynCrewName.setText(String.format(mContext.getString(R.string.syn_crew_name), crewName));
			}
		}
	}
	
	/**
	 * Loaded asynchronously through the shared image loader with the normal display options,
	 * replacing the login portrait set in init.
	 */
	public void setLiveCover(String path) {
		ImageLoader.getInstance().displayImage(path, mLiveCover,ImageLoaderUtils.sNormalOption);
	}
	
	public void setBitMapLiveCover(Bitmap bitmap) {
		if(bitmap != null) {
			mLiveCover.setImageBitmap(bitmap);
		}
	}
	
	public void setOnClickActionListener(OnClickActionListener listener) {
		mListener = listener;
	}
	
	/**
	 * Only ORIENTATION_LANDSCAPE returns true; portrait and any other orientation value return
	 * false.
	 */
	public boolean isLandscapeScreen() {
		Configuration mConfiguration = this.getContext().getResources().getConfiguration();
		int ori = mConfiguration.orientation; 
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		} else
			return false;
	}

	private void init() {
		mInfalter.inflate(R.layout.edit_live_info_layout, this);
		mLiveCover = (ImageView) findViewById(R.id.live_cover);
		mContent = (EditText) findViewById(R.id.liveName);
		mStartLive = (TextView) findViewById(R.id.startLive);
		mShareWeixin = (ImageView) findViewById(R.id.weixin);
		mShareQQ = (ImageView) findViewById(R.id.qq);
		mShareFriend = (ImageView) findViewById(R.id.friend);
		mShareWeobo = (ImageView) findViewById(R.id.weibo);
		mShareKongjian = (ImageView) findViewById(R.id.kongjian);
		mClose = (ImageView) findViewById(R.id.close);
		mSynCrew = (TextView) findViewById(R.id.syn_crew);
		mSynCrewName = (TextView) findViewById(R.id.syn_crew_name);
		mRlTvSyn = (RelativeLayout) findViewById(R.id.rl_syn_tv);
		// When a user is logged in, the cover starts out showing that user's portrait until a
		// cover is set.
		if(LoginManager.getInstance().getLoginUserInfo() != null) {
			mLoginUser = LoginManager.getInstance().getLoginUserInfo();
			ImageLoader.getInstance().displayImage(mLoginUser.getPortraitUrl(), mLiveCover,ImageLoaderUtils.sNormalOption);
		}
		
		mStartLive.setOnClickListener(this);
		mShareWeixin.setOnClickListener(this);
		mShareQQ.setOnClickListener(this);
		mShareFriend.setOnClickListener(this);
		mShareWeobo.setOnClickListener(this);
		mShareKongjian.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mRlTvSyn.setOnClickListener(this);
		mLiveCover.setOnClickListener(this);
		// Runs last, after every view is found, because it touches all five icons. Starting from
		// all flags false, it selects Weibo, matching the initial mShareType.
		setWeiboSelected();
	}

	/**
	 * Maps the share type to the platform's display name for the dialog title. TYPE_NO_SHARE and
	 * any unlisted value show no dialog and report nothing.
	 */
	private void remindShare(final String content,final int shareType) {
		switch (shareType) {
		case TYPE_WEIXIN:
			remindToShare(content,mContext.getString(R.string.share_weixin), shareType);
			break;
		case TYPE_QQ:
			remindToShare(content,mContext.getString(R.string.share_qq), shareType);
			break;
		case TYPE_FRIEND:
			remindToShare(content,mContext.getString(R.string.share_friend), shareType);
			break;
		case TYPE_WEIBO:
			remindToShare(content,mContext.getString(R.string.share_weibo), shareType);
			break;
		case TYPE_ZONE:
			remindToShare(content,mContext.getString(R.string.qqzone), shareType);
			break;
		}
	}

	/**
	 * Confirm reports the chosen type (shareType2) and cancel reports TYPE_NO_SHARE, so either
	 * answer proceeds to onStartLiveClick.
	 */
	private void remindToShare(final String content,String shareType, final int shareType2) {
		YSXDialogFragment dialog = new YSXDialogFragment.Builder(getContext())
		.setTitle(String.format(mContext.getString(R.string.share_before_start_live), shareType))
		.setContent("")
		.setConfirmListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onStartLiveClick(content, shareType2);
			}
		})
		.setCancelListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onStartLiveClick(content, TYPE_NO_SHARE);
			}
		}).create();
		Dialog mDialog = dialog.createDialog(getContext(), null, false);
        mDialog.show();
        // Shows the dialog again if the first call did not leave it showing.
        if (!mDialog.isShowing()) {
        	mDialog.show();
        }
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.startLive) {
			String content = mContent.getText().toString().trim();
			// With a platform selected, the start is deferred to the dialog's answer; with none,
			// it is reported at once with TYPE_NO_SHARE.
			if(mShareType != TYPE_NO_SHARE) {
				remindShare(content,mShareType);
			}else{
				mListener.onStartLiveClick(content, mShareType);
			}
			// Called after either path, including when only the dialog was opened.
			Utils.avoidDuplicateSubmit(mStartLive);
		} else if (id == R.id.weixin) {
			setWeixinSelcted();
		} else if (id == R.id.qq) {
			setQQSlected();
		} else if (id == R.id.friend) {
			setFriendSlected();
		} else if (id == R.id.weibo) {
			setWeiboSelected();
		} else if (id == R.id.kongjian) {
			setZoneSlected();
		} else if (id == R.id.close) {
			mListener.onCloseClick();
		} else if (id == R.id.rl_syn_tv) {
			mListener.onSynCrewClick();
		} else if (id == R.id.live_cover) {
			mListener.onLiveCoverClick();
		}
		
	}
	
	/**
	 * Tapping the selected icon again turns sharing off, and tapping another icon selects it.
	 * Either way the other four flags and icons are cleared. For example, with Weibo selected,
	 * tapping Zone leaves only Zone selected and sets mShareType to TYPE_ZONE. The four setters
	 * below follow the same pattern for their own platform.
	 */
	private void setZoneSlected() {
		if(!mIsZoneSelected) {
			mShareType = TYPE_ZONE;
			mIsZoneSelected = true;
			mShareKongjian.setSelected(true);
		}else{
			mShareType = TYPE_NO_SHARE;
			mIsZoneSelected = false;
			mShareKongjian.setSelected(false);
		}
		mIsWeixinSelected = false;
		mIsQQSelected = false;
		mIsFriendSelected = false;
		mIsWeiboSelected = false;
		mShareWeixin.setSelected(false);
		mShareQQ.setSelected(false);
		mShareFriend.setSelected(false);
		mShareWeobo.setSelected(false);
	}

	/**
	 * Right after init Weibo is selected, so the first Weibo tap sets mShareType to TYPE_NO_SHARE
	 * and clears every icon.
	 */
	private void setWeiboSelected() {
		if(!mIsWeiboSelected) {
			mShareType = TYPE_WEIBO;
			mIsWeiboSelected = true;
			mShareWeobo.setSelected(true);
		}else{
			mShareType = TYPE_NO_SHARE;
			mIsWeiboSelected = false;
			mShareWeobo.setSelected(false);
		}
		mIsWeixinSelected = false;
		mIsQQSelected = false;
		mIsFriendSelected = false;
		mIsZoneSelected = false;
		mShareWeixin.setSelected(false);
		mShareQQ.setSelected(false);
		mShareFriend.setSelected(false);
		mShareKongjian.setSelected(false);
	}

	private void setFriendSlected() {
		if(!mIsFriendSelected) {
			mShareType = TYPE_FRIEND;
			mIsFriendSelected = true;
			mShareFriend.setSelected(true);
		}else{
			mShareType = TYPE_NO_SHARE;
			mIsFriendSelected = false;
			mShareFriend.setSelected(false);
		}
		mIsWeixinSelected = false;
		mIsQQSelected = false;
		mIsZoneSelected = false;
		mIsWeiboSelected = false;
		mShareWeixin.setSelected(false);
		mShareQQ.setSelected(false);
		mShareWeobo.setSelected(false);
		mShareKongjian.setSelected(false);
	}

	private void setQQSlected() {
		if(!mIsQQSelected) {
			mShareType = TYPE_QQ;
			mIsQQSelected = true;
			mShareQQ.setSelected(true);
		}else{
			mShareType = TYPE_NO_SHARE;
			mIsQQSelected = false;
			mShareQQ.setSelected(false);
		}
		mIsWeixinSelected = false;
		mIsZoneSelected = false;
		mIsFriendSelected = false;
		mIsWeiboSelected = false;
		mShareWeixin.setSelected(false);
		mShareFriend.setSelected(false);
		mShareWeobo.setSelected(false);
		mShareKongjian.setSelected(false);
	}

	private void setWeixinSelcted() {
		if(!mIsWeixinSelected) {
			mShareType = TYPE_WEIXIN;
			mIsWeixinSelected = true;
			mShareWeixin.setSelected(true);
		}else{
			mShareType = TYPE_NO_SHARE;
			mIsWeixinSelected = false;
			mShareWeixin.setSelected(false);
		}
		mIsZoneSelected = false;
		mIsQQSelected = false;
		mIsFriendSelected = false;
		mIsWeiboSelected = false;
		mShareQQ.setSelected(false);
		mShareFriend.setSelected(false);
		mShareWeobo.setSelected(false);
		mShareKongjian.setSelected(false);
	}
	
	private void showShareMethodView(ImageView clickTarget,String titleName) {
		if(mShareOpenView != null) {
			mShareOpenView.setVisibility(GONE);
		}
		mShareOpenView = new ShareOpenView(getContext(),clickTarget,titleName );
		mShareOpenView.setVisibility(VISIBLE);
		
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mShareOpenView.setVisibility(GONE);
			}
		}, 2000);
		
	}
	
	public interface OnClickActionListener {
		
		public void onStartLiveClick(String content,int shareType);
		
		public void onCloseClick();
		
		public void onSynCrewClick();
		
		public void onLiveCoverClick();
	}

}
