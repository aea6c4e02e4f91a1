/*
 * Shows the screen for starting a live broadcast: a title field, a cover image, a start button, a
 * sync-crew row, a close icon and five share icons. The share icons act as a radio group that can
 * also be cleared. All clicks go to one onClick, which either toggles the share choice locally or
 * forwards the event to an OnClickActionListener. The share choice lives in mShareType plus one
 * boolean per platform, and every toggle method clears the other four so that at most one is on.
 * Pressing start sends the trimmed title and share type to the listener, first asking through a
 * confirm dialog when a platform is chosen; declining still starts the broadcast, without sharing.
 */
package com.seldaro.yxgllib.view;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Context;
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

/**
 * 开始直播，编辑直播资料界面
 * 
 * 
 */
public class HorizonEditLiveInfoView extends RelativeLayout implements View.OnClickListener {
    /**
     * 不分享
     */
    public static final int TYPE_NO_SHARE = 0;
    /**
     * 分享微信
     */
    public static final int TYPE_WEIXIN = 1;
    /**
     * 分享QQ
     */
    public static final int TYPE_QQ = 2;
    /**
     * 分享朋友
     */
    public static final int TYPE_FRIEND = 3;
    /**
     * 分享微博
     */
    public static final int TYPE_WEIBO = 4;

    /**
     * 分享空间
     */
    public static final int TYPE_ZONE = 5;

    private String mShareUrl = "";
    private ImageView mShareWeixin;
    private ImageView mShareQQ;
    private ImageView mShareFriend;
    private ImageView mShareWeobo;
    private ImageView mShareKongjian;
    private ImageView mClose;

    private EditText mContent;
    private ImageView mLiveCover;
    private TextView mStartLive;
    private TextView mSynCrew;
    private TextView mSynCrewName;
    private RelativeLayout mRlTvSyn;

    private String mLiveTitle;
    /**
     * One flag per share icon, kept in step with that icon's selected state; the toggle methods
     * keep at most one of them true.
     */
    private boolean mIsWeixinSelected = false;
    private boolean mIsQQSelected = false;
    private boolean mIsFriendSelected = false;
    private boolean mIsWeiboSelected = false;
    private boolean mIsZoneSelected = false;
    private LayoutInflater mInfalter;
    private ShareOpenView mShareOpenView;
    private Context mContext;

    /**
     * Must be set before the user taps start, close, the sync row or the cover, as those clicks
     * and the confirm dialog call it directly.
     */
    public OnClickActionListener mListener;
    /**
     * Filled in init only when LoginManager reports a logged-in user; otherwise it stays null.
     */
    private CSProto.UserMiniInfo mLoginUser;
    private String mLiveUrl;
    /**
     * Always one of the TYPE_ constants: it matches the platform whose flag is true, or is
     * TYPE_NO_SHARE when none is.
     */
    private int mShareType = TYPE_WEIBO;

    public HorizonEditLiveInfoView(Context context) {
        super(context);
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        init();
    }

    public HorizonEditLiveInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        init();
    }

    /**
     * A null name leaves the labels untouched. An empty name hides the name label and shows the
     * plain sync text. Any other name switches to the sync-to text and shows the name through the
     * syn_crew_name format string.
     */
    public void setCrewName(String name) {
        if (name != null) {
            if (TextUtils.isEmpty(name)) {
                mSynCrewName.setVisibility(GONE);
                mSynCrew.setText(mContext.getString(R.string.syn_crew));
            } else {
                mSynCrew.setText(mContext.getString(R.string.syn_crew_to));
                // 0 is the value of View.VISIBLE.
                mSynCrewName.setVisibility(0);
                mSynCrewName.setText(String.format(mContext.getString(R.string.syn_crew_name), name));
            }
        }
    }

    /**
     * Loads the image at path with ImageLoader, replacing whatever cover is shown once it arrives.
     */
    public void setLiveCover(String path) {
        ImageLoader.getInstance().displayImage(path, mLiveCover, ImageLoaderUtils.sNormalOption);
    }

    /**
     * A null bitmap leaves the current cover in place.
     */
    public void setBitMapLiveCover(Bitmap bitmap) {
        if (bitmap != null) {
            mLiveCover.setImageBitmap(bitmap);
        }
    }

    public void setOnClickActionListener(OnClickActionListener listener) {
        mListener = listener;
    }

    /**
     * Inflates the layout into this view itself, so every findViewById below searches the inflated
     * children.
     */
    private void init() {
        mInfalter.inflate(R.layout.horizon_edit_live_info_layout, this);
        mLiveCover = (ImageView) findViewById(R.id.live_cover_horizon);
        mContent = (EditText) findViewById(R.id.liveName_horizon);
        mStartLive = (TextView) findViewById(R.id.startLive_horizon);

        mShareWeixin = (ImageView) findViewById(R.id.weixin_horizon);
        mShareQQ = (ImageView) findViewById(R.id.qq_horizon);
        mShareFriend = (ImageView) findViewById(R.id.friend_horizon);
        mShareWeobo = (ImageView) findViewById(R.id.weibo_horizon);
        mShareKongjian = (ImageView) findViewById(R.id.kongjian_horizon);
        mClose = (ImageView) findViewById(R.id.close);
        mSynCrew = (TextView) findViewById(R.id.syn_crew_horizon);
        mSynCrewName = (TextView) findViewById(R.id.syn_crew_name_horizon);
        mRlTvSyn = (RelativeLayout) findViewById(R.id.rl_syn_tv_horizon);

        // The user's portrait serves as the initial cover until setLiveCover or setBitMapLiveCover
        // replaces it.
        if (LoginManager.getInstance().getLoginUserInfo() != null) {
            mLoginUser = LoginManager.getInstance().getLoginUserInfo();
            ImageLoader.getInstance().displayImage(mLoginUser.getPortraitUrl(), mLiveCover,
                    ImageLoaderUtils.sNormalOption);
        }

        mStartLive.setOnClickListener(this);
        mShareWeixin.setOnClickListener(this);
        mShareQQ.setOnClickListener(this);
        mShareFriend.setOnClickListener(this);
        mShareWeobo.setOnClickListener(this);// 默认分享微博,将圆圈置为选中
        mShareKongjian.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mRlTvSyn.setOnClickListener(this);
        mLiveCover.setOnClickListener(this);
        // Called while the Weibo flag is still false, so it takes the select branch and the view
        // starts with Weibo chosen and its icon highlighted.
        setWeiboSelected();

    }

    /**
     * Maps the share type to the platform's display name for the confirm dialog. TYPE_NO_SHARE and
     * unknown values match no case, so no dialog appears and the listener is not called.
     */
    private void remindShare(final String content, final int shareType) {
        switch (shareType) {
            case TYPE_WEIXIN:
                remindToShare(content, mContext.getString(R.string.share_weixin), shareType);
                break;
            case TYPE_QQ:
                remindToShare(content, mContext.getString(R.string.share_qq), shareType);
                break;
            case TYPE_FRIEND:
                remindToShare(content, mContext.getString(R.string.share_friend), shareType);
                break;
            case TYPE_WEIBO:
                remindToShare(content, mContext.getString(R.string.share_weibo), shareType);
                break;
            case TYPE_ZONE:
                remindToShare(content, mContext.getString(R.string.qqzone), shareType);
                break;

        }
    }

    /**
     * Builds a dialog whose title inserts the platform name into share_before_start_live. Confirm
     * starts the broadcast with the chosen share type; cancel starts it with TYPE_NO_SHARE, so
     * either button leads to onStartLiveClick.
     */
    private void remindToShare(final String content, final String str, final int shareType) {
        final YSXDialogFragment dlgFrag = new YSXDialogFragment.Builder(getContext())
                .setTitle(String.format(mContext.getString(R.string.share_before_start_live), str))
                .setContent("").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onStartLiveClick(content, shareType);
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        mListener.onStartLiveClick(content, HorizonEditLiveInfoView.TYPE_NO_SHARE);
                    }
                }).create();

        Dialog dialog = dlgFrag.createDialog(getContext(), null, false);

        dialog.show();
        // show is repeated only if the first call did not leave the dialog showing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startLive_horizon) {
            // The title is trimmed, so input of only spaces arrives as an empty string.
            String content = mContent.getText().toString().trim();
            // With a platform chosen, the listener is reached only through the dialog's buttons;
            // with none, it is called right away.
            if (mShareType != HorizonEditLiveInfoView.TYPE_NO_SHARE) {
                remindShare(content, mShareType);
            } else {
                mListener.onStartLiveClick(content, mShareType);
            }
            // Runs on both paths, right after the dialog is shown or the listener has been called.
            Utils.avoidDuplicateSubmit(mStartLive);
        } else if (id == R.id.weixin_horizon) {
            setWeixinSelcted();
        } else if (id == R.id.qq_horizon) {
            setQQSlected();
        } else if (id == R.id.friend_horizon) {
            setFriendSlected();
        } else if (id == R.id.weibo_horizon) {
            setWeiboSelected();
        } else if (id == R.id.kongjian_horizon) {
            setZoneSlected();
        } else if (id == R.id.close) {
            mListener.onCloseClick();
        } else if (id == R.id.rl_syn_tv_horizon) {
            mListener.onSynCrewClick();
        } else if (id == R.id.live_cover_horizon) {
            mListener.onLiveCoverClick();
        }

    }

    /**
     * Tapping the zone icon when it is off selects it and sets TYPE_ZONE; tapping it again sets
     * TYPE_NO_SHARE. The other four flags and icons are always cleared, which keeps the
     * single-choice rule.
     */
    private void setZoneSlected() {
        if (!mIsZoneSelected) {
            mShareType = TYPE_ZONE;
            mIsZoneSelected = true;
            mShareKongjian.setSelected(true);
        } else {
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
     * Same toggle pattern as the other four methods. For example, with Weibo on, tapping QQ makes
     * mShareType TYPE_QQ and clears Weibo. Tapping Weibo then selects it again and clears QQ,
     * while a second Weibo tap gives TYPE_NO_SHARE.
     */
    private void setWeiboSelected() {
        if (!mIsWeiboSelected) {
            mShareType = TYPE_WEIBO;
            mIsWeiboSelected = true;
            mShareWeobo.setSelected(true);
        } else {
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

    /**
     * Toggles the friend option with TYPE_FRIEND, clearing the other four choices.
     */
    private void setFriendSlected() {
        if (!mIsFriendSelected) {
            mShareType = TYPE_FRIEND;
            mIsFriendSelected = true;
            mShareFriend.setSelected(true);
        } else {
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

    /**
     * Toggles QQ with TYPE_QQ; because the other flags are reset, switching platforms never leaves
     * two icons highlighted.
     */
    private void setQQSlected() {
        if (!mIsQQSelected) {
            mShareType = TYPE_QQ;
            mIsQQSelected = true;
            mShareQQ.setSelected(true);
        } else {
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

    /**
     * Toggles the Weixin option with TYPE_WEIXIN and clears the rest.
     */
    private void setWeixinSelcted() {
        if (!mIsWeixinSelected) {
            mShareType = TYPE_WEIXIN;
            mIsWeixinSelected = true;
            mShareWeixin.setSelected(true);
        } else {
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

    private void showShareMethodView(ImageView view, String type) {
        if (mShareOpenView != null) {
            mShareOpenView.setVisibility(View.GONE);
        }
        mShareOpenView = new ShareOpenView(getContext(), view, type);
        mShareOpenView.setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mShareOpenView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Receives every action that leaves this view: the start press with the trimmed title and a
     * TYPE_ constant, and presses on close, the sync-crew row and the cover.
     */
    public interface OnClickActionListener {
        void onStartLiveClick(String content, int shareType);

        void onCloseClick();

        void onSynCrewClick();

        void onLiveCoverClick();
    }
}
