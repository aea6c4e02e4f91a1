/*
 * Shows a pop-up profile card for one live-room user, fills it from an asynchronous server fetch,
 * and lets the viewer follow or unfollow that user. The constructor stores the viewer's role
 * (anchor or admin) and the target's role (audience admin or Jinyan), inflates the layout, starts
 * the fetch and then hides the action row when the card shows the logged-in user. The follow flag
 * and the fetched LiveUserInfo are shared by the network callbacks and the click handler. The
 * manage button opens a bottom menu chosen from both roles, and each menu choice is forwarded with
 * the fetched user to an OnManageActionListener.
 */
package com.seldaro.yxgllib.view;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Subclasses must implement onFollowed, which the dialog calls each time the fetched relation or a
 * follow request settles the follow state.
 */
public abstract class HorizonAnchorInfoDialog extends Dialog implements
        View.OnClickListener {

    // layout ui
    private RelativeLayout mRlUserInfo;// 内容
    /**
     * Action row (follow, report and so on); setIsSlef hides it, together with mLine, when the
     * shown uid is the logged-in user's own.
     */
    private LinearLayout mRlAction;

    /**
     * Shown or hidden together with mRlUserInfo: both are made visible when the fetch succeeds and
     * hidden on any failure.
     */
    private RelativeLayout mRlInfo;

    private ImageView mClose;

    private CircleImageView mHeadImag;

    private TextView mUserName;
    private ImageView mSex;
    private TextView mUserId;
    private TextView mAdress;

    private TextView mFanNum;// 粉丝
    private TextView mTaiyangBiNum;// 太阳币
    private TextView mZuanshiNum;// 钻石

    private TextView mGuanzhu, mJubao, mJinyan, mFangguan, mManage;

    // data
    private int mUid;

    /**
     * Comes from the fetched relation and afterwards changes only when a follow or unfollow
     * response succeeds; focus reads it to choose which request to send.
     */
    private boolean mIsFollow;

    /**
     * Target-user roles; setAudiencePower and the two public setters keep them from both being
     * true at once.
     */
    private boolean mIsAudienceAdmin = false;
    private boolean mIsAudienceJinyan = false;

    /**
     * Viewer roles; every branch tests mIsAnchor before mIsAdmin, so a viewer with both flags gets
     * the anchor behaviour.
     */
    private boolean mIsAnchor = false;
    private boolean mIsAdmin = false;

    private CSProto.UserMiniInfo mLoginUser;// 用户数据
    private Context mContext;
    /**
     * Stays null until getUserInfo succeeds; onClick will not open a manage menu while it is null,
     * because every menu hands this object to the listener.
     */
    private CSProto.LiveUserInfo mAudienceInfo;
    private TextView mRenzheng;
    private RelativeLayout mLineGuanzhu, mLineJubao, mLineJinyan;
    private TextView mLevel;
    private View mLine;

    /**
     * The order of steps matters: setAudiencePower runs before createView because setManageUi
     * (called from createView) reads mIsAudienceAdmin, and setIsSlef runs after createView because
     * it needs mRlAction and mLine, which findViewById binds there.
     */
    public HorizonAnchorInfoDialog(Context context, int uid,
                                   boolean isAdmin, boolean isAnchor, boolean isAudienceAdmin, boolean isAudienceJinyan) {
        super(context, R.style.dialog);
        mContext = context;
        mUid = uid;

        mIsAdmin = isAdmin;
        mIsAnchor = isAnchor;

        mIsAudienceAdmin = isAudienceAdmin;
        mIsAudienceJinyan = isAudienceJinyan;
        setAudiencePower();

        createView();
        setIsSlef();
        setCanceledOnTouchOutside(true);

    }

    // 同一观众只能同时拥有一种权限
    private void setAudiencePower() {
        // Admin wins a conflict: with both flags true, the first test clears mIsAudienceJinyan, so
        // the second test sees false and the result is admin=true, Jinyan=false.
        if (mIsAudienceAdmin) {
            mIsAudienceJinyan = false;
        }
        if (mIsAudienceJinyan) {
            mIsAudienceAdmin = false;
        }
    }

    ;

    // 点击事件回调监听器
    private OnManageActionListener mListener;

    /**
     * The menu item handlers call mListener without a null check, so this must be set before a
     * manage menu can be used.
     */
    public void setOnManageActionListner(OnManageActionListener listner) {
        mListener = listner;
    }

    /**
     * @param isaudienceAdmin the mIsAudienceAdmin to set
     */
    public void setAudienceAdminPower(boolean isaudienceAdmin) {
        this.mIsAudienceAdmin = isaudienceAdmin;
        if (isaudienceAdmin) {
            mIsAudienceJinyan = false;
        }
    }

    /**
     * @param isaudienceJinyan the mIsAudienceJinyan to set
     */
    public void setAudienceJinyanPower(boolean isaudienceJinyan) {
        this.mIsAudienceJinyan = isaudienceJinyan;
        if (isaudienceJinyan) {
            mIsAudienceAdmin = false;
        }
    }

    /**
     * Needs LoginManager to return a logged-in user, since getUid is called on the result
     * directly.
     */
    private void setIsSlef() {
        mLoginUser = LoginManager.getInstance().getLoginUserInfo();
        if (mUid == mLoginUser.getUid()) {
            mRlAction.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mRlAction.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setContentView must come before every findViewById lookup; the fetch is started at the end,
     * so until its callback runs the text views show whatever the layout defines.
     */
    private void createView() {
        setContentView(R.layout.horizon_anchor_info_dialog_layout);
        mClose = (ImageView) findViewById(R.id.close);
        mRlUserInfo = (RelativeLayout) findViewById(R.id.rluserInfo);
        mRlInfo = (RelativeLayout) findViewById(R.id.rlinfo);
        mHeadImag = (CircleImageView) findViewById(R.id.iv_anchor_user_head);
        mUserName = (TextView) findViewById(R.id.tv_anchor_nick);
        mSex = (ImageView) findViewById(R.id.sex);

        mUserId = (TextView) findViewById(R.id.tv_anchor_id);
        mAdress = (TextView) findViewById(R.id.tv_address);
        mRenzheng = (TextView) findViewById(R.id.renzheng);

        mFanNum = (TextView) findViewById(R.id.tv_fans_count);

        mTaiyangBiNum = (TextView) findViewById(R.id.taiyang_bi);
        mZuanshiNum = (TextView) findViewById(R.id.zhuanshi);

        mGuanzhu = (TextView) findViewById(R.id.guanzhu);
        mJubao = (TextView) findViewById(R.id.jubao);
        mJinyan = (TextView) findViewById(R.id.jinyan);
        mFangguan = (TextView) findViewById(R.id.shefangguan);
        mRlAction = (LinearLayout) findViewById(R.id.rlAction);

        mLineGuanzhu = (RelativeLayout) findViewById(R.id.lineguanzhu);

        mLineJubao = (RelativeLayout) findViewById(R.id.linejubao);
        mLineJinyan = (RelativeLayout) findViewById(R.id.linejinyan);

        mLevel = (TextView) findViewById(R.id.lebvel);
        mManage = (TextView) findViewById(R.id.manage);

        mLine = findViewById(R.id.line);
        mGuanzhu.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mJubao.setOnClickListener(this);
        mJinyan.setOnClickListener(this);
        mFangguan.setOnClickListener(this);
        mManage.setOnClickListener(this);

        setCanceledOnTouchOutside(true);

        getUserInfo();

        setManageUi();
    }

    /**
     * Anchor viewer: always visible; admin viewer: visible unless the target is also an audience
     * admin; anyone else: hidden. For example, isAdmin=true, isAnchor=false and
     * isAudienceAdmin=true give GONE.
     */
    private void setManageUi() {
        if (mIsAnchor) {// 是主播
            mManage.setVisibility(View.VISIBLE);
        } else if (mIsAdmin) {// 是管理员

            if (mIsAudienceAdmin) {// 若果对方是管理员
                mManage.setVisibility(View.GONE);
            } else {
                mManage.setVisibility(View.VISIBLE);
            }
        } else {// 自己一般成员
            mManage.setVisibility(View.GONE);
        }
    }

    public void setLoading() {
    }

    /**
     * A null response and a non-success rcode are handled alike: an error toast is shown and
     * mIsFollow, the label and the subclass are left as they were.
     */
    private void userUnFollow(final int uid) {
        HttpHelper.userUnFollow(uid, new WanbaResultCallBack<CSProto.UserUnfollowUserSC>() {

            @Override
            public void onCallback(CSProto.UserUnfollowUserSC userInfoSC) {
                if (userInfoSC == null
                        || (userInfoSC != null && userInfoSC.getRcode() != CSProto.eResultCode.RESULT_CODE_SUCC)) {
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.cancel_focus_sys_error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mGuanzhu.setText(R.string.focus_text);
                    mIsFollow = false;
                    onFollowed(false);
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.cancel_focus_suc),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void netErroCallBack() {

                Toast.makeText(getContext(),
                        WBApplication.getSelf().getString(R.string.net_err_busy),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike the unfollow path, a failed follow still calls onFollowed(false), so subclasses can
     * get false even when the state was already false.
     */
    private void userFollow(final int uid) {
        HttpHelper.userFollow(uid, new WanbaResultCallBack<CSProto.UserFollowUserSC>() {

            @Override
            public void onCallback(CSProto.UserFollowUserSC userInfoSC) {
                if (userInfoSC == null
                        || (userInfoSC != null && userInfoSC.getRcode() != CSProto.eResultCode.RESULT_CODE_SUCC)) {
                    onFollowed(false);
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.focus_sfailed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mIsFollow = true;
                    onFollowed(true);
                    mGuanzhu.setText(R.string.already_focus_text);
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.focus_suc),
                            Toast.LENGTH_SHORT).show();

                    // The analytics event is reported only after a successful follow, not after a
                    // failed one or an unfollow.
                    MobclickAgent.onEvent(getContext(), "10", "GZCG");
                }
            }

            @Override
            public void netErroCallBack() {

                Toast.makeText(getContext(),
                        WBApplication.getSelf().getString(R.string.net_err_busy),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 关注 用户
     */
    private void focus(final int uid) {
        // mIsFollow changes only inside the response callbacks, so a second tap before the first
        // reply arrives sends the same kind of request again.
        if (mIsFollow) {// 已关注
            userUnFollow(uid);
        } else {
            userFollow(uid);
        }
    }


    /**
     * Fetches by mUid; on success it records mAudienceInfo and fills every field, on an error code
     * or a network error it hides both info panels and shows a long toast.
     */
    private void getUserInfo() {
        HttpHelper.getLiveUserInfo(mUid, new WanbaResultCallBack<CSProto.GetLiveUserInfoSC>() {

            @Override
            public void onCallback(CSProto.GetLiveUserInfoSC userInfoSC) {
                if (userInfoSC != null && userInfoSC.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    mAudienceInfo = userInfoSC.getUserInfo();
                    mRlUserInfo.setVisibility(View.VISIBLE);
                    mRlInfo.setVisibility(View.VISIBLE);
                    // Both a one-way follow and mutual fans count as already followed; any other
                    // relation value shows the follow label and sets mIsFollow to false.
                    if (userInfoSC.getUserInfo().getRelation() == CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW
                            || userInfoSC.getUserInfo().getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS) {
                        mGuanzhu.setText("已关注");
                        onFollowed(true);
                        mIsFollow = true;
                    } else {
                        mGuanzhu.setText("关注");
                        onFollowed(false);
                        mIsFollow = false;
                    }

                    // Only the male value gets the man icon; every other sex value, including an
                    // unset one, gets the women icon.
                    if (userInfoSC.getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
                        mSex.setImageResource(R.drawable.icon_man);
                    } else {
                        mSex.setImageResource(R.drawable.icon_women);
                    }

                    ImageLoader.getInstance().displayImage(userInfoSC.getUserInfo().getPortraitUrl(), mHeadImag, ImageUtils.getAvatarOptions());
                    mUserName.setText(userInfoSC.getUserInfo().getNickname());
                    mUserId.setText("太阳号" + userInfoSC.getUserInfo().getUid());
                    mRenzheng.setText(userInfoSC.getUserInfo().getCertInfo());

                    String address = userInfoSC.getUserInfo().getLocation();

                    mAdress.setText(address);
                    // The counts go through String.valueOf because TextView.setText(int) would
                    // treat the number as a string resource id.
                    mFanNum.setText(String.valueOf(userInfoSC.getUserInfo().getFansNum()));

                    mTaiyangBiNum.setText(String.valueOf(userInfoSC.getUserInfo().getCoinWithdraw()));

                    mZuanshiNum.setText(String.valueOf(userInfoSC.getUserInfo().getCoinDeposit()));
                    mLevel.setText(String.valueOf(userInfoSC.getUserInfo().getLevel()));

                } else {
                    mRlUserInfo.setVisibility(View.GONE);
                    mRlInfo.setVisibility(View.GONE);
                    Toast.makeText(mContext, mContext.getString(R.string.get_userinfo_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void netErroCallBack() {
                mRlUserInfo.setVisibility(View.GONE);
                mRlInfo.setVisibility(View.GONE);
                Toast.makeText(mContext, mContext.getString(R.string.network_erro), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Views are matched by reference against the bound fields; taps on mJinyan and mFangguan reach
     * a branch that does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mClose) {
            dismiss();
        } else if (v == mGuanzhu) {
            focus(mUid);
        } else if (v == mJubao) {
            // Only shows a success toast; this handler sends no request.
            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.report_suc), Toast.LENGTH_LONG).show();
        } else if (v == mJinyan) {

        } else if (v == mFangguan) {

        } else if (v == mManage) {

            // A tap before the fetch succeeds, or after it failed, does nothing.
            if (mAudienceInfo != null) {
                showSpecialPower();
            }
        }
    }

    /**
     * Anchor viewer: cancel-admin menu for an admin target, cancel-Jinyan menu for a Jinyan
     * target, otherwise the two-action menu. Admin viewer: nothing for an admin target, otherwise
     * set or cancel Jinyan depending on the current flag. Any other viewer gets no menu.
     */
    private void showSpecialPower() {

        if (mIsAnchor) {// 是主播

            if (mIsAudienceAdmin) {// 管理员
                showCancleAdmin();

            } else if (mIsAudienceJinyan) {// 已被禁言
                showCancleJinyanPower();

            } else {// 普通成员

                showAnchorPowerBoth();
            }

        } else if (mIsAdmin) {// 管理员登录

            if (mIsAudienceAdmin) {// 若果对方是管理员, 不显示

            } else {// 对普通用户, 设有禁言功能

                if (!mIsAudienceJinyan) {
                    showJinyanPower();
                } else {
                    showCancleJinyanPower();
                }
            }
        }
    }

    /**
     * Each show method builds a BottomListDialog from a string-array resource and maps the tapped
     * position to a listener call; in this one-action menu only position 0 does anything.
     */
    private void showCancleAdmin() {
        String[] actionList = mContext.getResources()
                .getStringArray(R.array.cancle_admin);
        BottomListDialog BottomlistDialog = new BottomListDialog(
                getContext());
        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        if (position == 0) {// 取消管理员
                            mListener
                                    .onCancleAdminListener(mAudienceInfo);
                        }
                    }
                });
    }

    /**
     * Position 0 cancels Jinyan for the fetched user; other positions are ignored.
     */
    private void showCancleJinyanPower() {
        String[] actionList = mContext.getResources()
                .getStringArray(R.array.admin_power_cancle);
        BottomListDialog BottomlistDialog = new BottomListDialog(
                getContext());
        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        if (position == 0) {// 取消禁言
                            mListener
                                    .onCancleJinyanListener(mAudienceInfo);
                        }
                    }
                });
    }

    /**
     * Position 0 sets Jinyan for the fetched user; other positions are ignored.
     */
    private void showJinyanPower() {
        String[] actionList = mContext.getResources()
                .getStringArray(R.array.admin_power);
        BottomListDialog BottomlistDialog = new BottomListDialog(
                getContext());
        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        if (position == 0) {// 设为禁言
                            mListener
                                    .onSetJinyanListener(mAudienceInfo);
                        }
                    }
                });
    }


    /**
     * Position 0 cancels admin, and any other position cancels Jinyan, so the array order must
     * match these two actions.
     */
    @SuppressWarnings("unused")
    private void showCancleBoth() {
        String[] actionList = mContext.getResources()
                .getStringArray(R.array.anchor_power_cancle_both);
        BottomListDialog BottomlistDialog = new BottomListDialog(
                getContext());
        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        if (position == 0) {// 取消管理员
                            mListener
                                    .onCancleAdminListener(mAudienceInfo);
                        } else {
                            mListener
                                    .onCancleJinyanListener(mAudienceInfo);
                        }
                    }
                });
    }

    /**
     * Position 0 cancels admin, and any other position sets Jinyan.
     */
    @SuppressWarnings("unused")
    private void showAnchorPowerCancleAdmin() {
        String[] actionList = mContext.getResources()
                .getStringArray(R.array.anchor_power_cancle_admin);
        BottomListDialog BottomlistDialog = new BottomListDialog(
                getContext());
        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        if (position == 0) {// 取消管理员
                            mListener
                                    .onCancleAdminListener(mAudienceInfo);
                        } else {
                            mListener
                                    .onSetJinyanListener(mAudienceInfo);
                        }
                    }
                });
    }

    /**
     * Position 0 sets admin, and any other position cancels Jinyan.
     */
    @SuppressWarnings("unused")
    private void showAnchorPowerCancleJinyan() {
        String[] actionList = mContext.getResources()
                .getStringArray(R.array.anchor_power_cancle_jinyan);
        BottomListDialog BottomlistDialog = new BottomListDialog(
                getContext());
        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        if (position == 0) {// 设为管理员
                            mListener
                                    .onSetAdminListener(mAudienceInfo);
                        } else {
                            mListener
                                    .onCancleJinyanListener(mAudienceInfo);
                        }
                    }
                });
    }

    /**
     * Two-action menu for an anchor facing an ordinary target: position 0 sets admin and any other
     * position, for example 1, sets Jinyan.
     */
    private void showAnchorPowerBoth() {
        String[] actionList = mContext.getResources()
                .getStringArray(R.array.anchor_power);
        BottomListDialog BottomlistDialog = new BottomListDialog(
                getContext());
        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();
        BottomlistDialog
                .setOnItemClick(new BottomListDialog.OnContentClickListener() {

                    @Override
                    public void onContentItemClick(int position) {
                        if (position == 0) {// 设为管理员
                            mListener
                                    .onSetAdminListener(mAudienceInfo);
                        } else {
                            mListener
                                    .onSetJinyanListener(mAudienceInfo);
                        }
                    }
                });
    }

    // 处理绑定 被点击接口回调
    public interface OnManageActionListener {

        /**
         * Each callback receives the fetched LiveUserInfo; the dialog does not change its own role
         * flags after calling them, so the caller has to report the outcome through
         * setAudienceAdminPower or setAudienceJinyanPower.
         */
        public void onSetAdminListener(CSProto.LiveUserInfo userInfo);

        public void onCancleAdminListener(CSProto.LiveUserInfo userInfo);

        public void onSetJinyanListener(CSProto.LiveUserInfo userInfo);

        public void onCancleJinyanListener(CSProto.LiveUserInfo userInfo);

    }

    /**
     * Called from the fetch callback with the server relation and from the follow and unfollow
     * outcomes, on the network callback's thread.
     */
    public abstract void onFollowed(boolean isFollowed);

}
