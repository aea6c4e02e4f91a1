/*
 * Shows a profile card for one live-room user, chosen by uid, and fills it from a server request.
 * It lets the viewer follow or unfollow that user and, depending on role flags, open a manage
 * menu. The constructor first reconciles the two audience flags, then inflates the layout (which
 * starts the profile request and sets the manage button's visibility), then hides the action row
 * when the card shows the logged-in user. Follow state lives in mIsFollow: the profile response
 * seeds it, follow and unfollow replies change it, and each change is reported through onFollowed.
 * Manage menus read their rows from string arrays and pass the loaded profile to an
 * OnManageActionListener according to the tapped position.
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
 * Abstract only through onFollowed, so every caller must subclass it to learn about follow-state
 * changes.
 */
public abstract class AnchorInfoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private CircleImageView mHeadImag;
    private TextView mUserName;
    private TextView mFanNum;
    private TextView mUserId;
    private TextView mGuanzhu;
    private TextView mJubao;
    private TextView mJinyan;
    private TextView mFangguan;
    private ImageView mSex;
    private ImageView mClose;
    private TextView mAdress;
    private TextView mRenzheng;
    private TextView mZuanshiNum;
    private TextView mTaiyangBiNum;

    /**
     * Read from LoginManager in setIsSlef; null when nobody is logged in.
     */
    private CSProto.UserMiniInfo mLoginUser;
    /**
     * Null until a profile response succeeds; the manage tap checks it, so listener callbacks
     * never receive null from this class.
     */
    private CSProto.LiveUserInfo mAudienceInfo;

    private int mUid;

    private RelativeLayout mLineGuanzhu;
    private RelativeLayout mLineJinyan;
    private RelativeLayout mLineJubao;
    private RelativeLayout mRlUserInfo;
    private RelativeLayout mRlInfo;
    private TextView mLevel;
    private TextView mManage;
    private LinearLayout mRlAction;

    /**
     * Role flags given at construction; setManageUi and showSpecialPower read them to decide which
     * controls and menus appear.
     */
    private boolean mIsAnchor;
    private boolean mIsAdmin;
    /**
     * True once the shown user is known to be followed; decides whether a tap on the follow button
     * follows or unfollows.
     */
    private boolean mIsFollow;
    /**
     * These two are kept mutually exclusive by setAudiencePower and the two setters below.
     */
    private boolean mIsAudienceAdmin;
    private boolean mIsAudienceJinyan;
    private View mLine;
    private OnManageActionListener mListener;

    /**
     * isAnchor and isAdmin choose which management paths exist; isAudienceAdmin and
     * isAudienceJinyan choose which menu variant is offered for the shown user.
     */
    public AnchorInfoDialog(Context context, int uid, boolean isAdmin, boolean isAnchor, boolean isAudienceAdmin, boolean isAudienceJinyan) {
        super(context, R.style.dialog);
        mContext = context;
        mUid = uid;

        mIsAdmin = isAdmin;
        mIsAnchor = isAnchor;

        mIsAudienceAdmin = isAudienceAdmin;
        mIsAudienceJinyan = isAudienceJinyan;

        // Must run before createView, because setManageUi inside it reads mIsAudienceAdmin.
        setAudiencePower();
        createView();
        // Must run after createView, since it changes mRlAction and mLine, which createView looks
        // up.
        setIsSlef();

        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Makes the admin flag win when both are passed: admin=true, jinyan=true clears jinyan first,
     * so the second check sees false and admin stays true.
     */
    private void setAudiencePower() {
        if (mIsAudienceAdmin) {
            mIsAudienceJinyan = false;
        }

        if (mIsAudienceJinyan) {
            mIsAudienceAdmin = false;
        }
    }

    public void setOnManageActionListner(OnManageActionListener listner) {
        mListener = listner;
    }

    /**
     * The latest setter call wins: setting admin true clears the mute flag. This does not re-run
     * setManageUi, so the manage button keeps its visibility from construction; showSpecialPower
     * reads the new value at tap time.
     */
    public void setAudienceAdminPower(boolean isAudienceAdmin) {
        mIsAudienceAdmin = isAudienceAdmin;

        if (mIsAudienceAdmin) {
            mIsAudienceJinyan = false;
        }
    }

    /**
     * Mirror of setAudienceAdminPower: setting mute true clears the admin flag, and only menus
     * opened afterwards see the change.
     */
    public void setAudienceJinyanPower(boolean isAudienceJinyan) {
        mIsAudienceJinyan = isAudienceJinyan;

        if (mIsAudienceJinyan) {
            mIsAudienceAdmin = false;
        }
    }

    /**
     * Hides the action row when the card shows the logged-in user, so nobody can follow or manage
     * themselves. A visitor (no logged-in user) sees the action row.
     */
    private void setIsSlef() {
        mLoginUser = LoginManager.getInstance().getLoginUserInfo();

        // Compares the card's uid with the logged-in uid; a match hides both the action row and
        // its divider.
        if (mLoginUser != null && mUid == mLoginUser.getUid()) {
            mRlAction.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mRlAction.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
    }

    private void createView() {
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.dialog_anchor_info_layout);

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
        this.setCanceledOnTouchOutside(true);

        // Asynchronous: until the callback runs, the card shows the layout's default contents and
        // mIsFollow is still false.
        getUserInfo();
        setManageUi();
    }

    /**
     * An anchor always sees the manage button. An admin sees it unless the shown user is already
     * an admin. Anyone else never sees it.
     */
    private void setManageUi() {
        if (mIsAnchor) {
            mManage.setVisibility(View.VISIBLE);
        } else if (mIsAdmin) {
            if (mIsAudienceAdmin) {
                mManage.setVisibility(View.GONE);
            } else {
                mManage.setVisibility(View.VISIBLE);
            }
        } else {
            mManage.setVisibility(View.GONE);
        }
    }

    //取消关注
    private void userUnFollow(int uid) {
        // On success, resets the button text and mIsFollow and reports false. On a server error or
        // a network error, mIsFollow stays true, so the next tap tries the unfollow again.
        HttpHelper.userUnFollow(uid, new WanbaResultCallBack<CSProto.UserUnfollowUserSC>() {
            @Override
            public void onCallback(CSProto.UserUnfollowUserSC sc) {
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    mGuanzhu.setText(R.string.focus_text);
                    mIsFollow = false;

                    onFollowed(false);

                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.cancel_focus_suc), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.cancel_focus_sys_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void netErroCallBack() {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.net_err_busy), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //用户关注
    private void userFollow(int uid) {
        // On success, sets mIsFollow, reports true, updates the text and logs an analytics event.
        // A server-side failure reports false but leaves the text and mIsFollow unchanged.
        HttpHelper.userFollow(uid, new WanbaResultCallBack<CSProto.UserFollowUserSC>() {
            @Override
            public void onCallback(CSProto.UserFollowUserSC sc) {
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    mIsFollow = true;

                    onFollowed(true);

                    mGuanzhu.setText(R.string.already_focus_text);
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.focus_suc), Toast.LENGTH_SHORT).show();
                    //"关注成功"
                    //记录关注主播的次数
                    MobclickAgent.onEvent(getContext(), "10", "GZCG");
                } else {
                    // Reports the not-followed state so the subclass can reset any follow control
                    // it drives.
                    onFollowed(false);

                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.focus_sfailed), Toast.LENGTH_SHORT).show();
                    //"关注失败"
                }
            }

            @Override
            public void netErroCallBack() {
                Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.net_err_busy), Toast.LENGTH_SHORT).show();
                //"当前网络繁忙,请稍候重试"
            }
        });
    }

    //关注 & 取消关注逻辑
    private void focus(int uid) {
        // Decides by current state, so tapping before the profile has loaded sends a follow
        // request, because mIsFollow starts false.
        if (mIsFollow) {
            userUnFollow(uid);
        } else {
            userFollow(uid);
        }
    }

    //获得当前用户的个人信息
    private void getUserInfo() {
        HttpHelper.getLiveUserInfo(mUid, new WanbaResultCallBack<CSProto.GetLiveUserInfoSC>() {
            @Override
            public void onCallback(CSProto.GetLiveUserInfoSC sc) {
                // A null response and a non-success result code both fall to the else branch,
                // which hides the info sections.
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    mAudienceInfo = sc.getUserInfo();

                    mRlUserInfo.setVisibility(View.VISIBLE);
                    mRlInfo.setVisibility(View.VISIBLE);

                    // Both a one-way follow and mutual fans count as already following; any other
                    // relation counts as not following.
                    if (sc.getUserInfo().getRelation() == CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW ||
                            sc.getUserInfo().getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS) {
                        mGuanzhu.setText("已关注");
                        onFollowed(true);

                        mIsFollow = true;
                    } else {
                        mGuanzhu.setText("关注");
                        onFollowed(false);

                        mIsFollow = false;
                    }

                    // Any value other than male, including unset, shows the women icon.
                    if (sc.getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
                        mSex.setImageResource(R.drawable.icon_man);
                    } else {
                        mSex.setImageResource(R.drawable.icon_women);
                    }

                    ImageLoader.getInstance().displayImage(sc.getUserInfo().getPortraitUrl(), mHeadImag, ImageUtils.getAvatarOptions());
                    mUserName.setText(sc.getUserInfo().getNickname());
                    // Prefixes the numeric uid with a fixed label; for uid 1234 the text is the
                    // label followed by 1234.
                    mUserId.setText("太阳号" + sc.getUserInfo().getUid());
                    mRenzheng.setText(sc.getUserInfo().getCertInfo());

                    String address = sc.getUserInfo().getLocation();
                    mAdress.setText(address);

                    mFanNum.setText(String.valueOf(sc.getUserInfo().getFansNum()));
                    // Withdrawable coins fill mTaiyangBiNum and deposited coins fill mZuanshiNum;
                    // numbers are turned into text with String.valueOf.
                    mTaiyangBiNum.setText(String.valueOf(sc.getUserInfo().getCoinWithdraw()));
                    mZuanshiNum.setText(String.valueOf(sc.getUserInfo().getCoinDeposit()));
                    mLevel.setText(String.valueOf(sc.getUserInfo().getLevel()));
                } else {
                    // Hides both info sections so a failed load does not leave empty or stale
                    // fields visible.
                    mRlUserInfo.setVisibility(View.GONE);
                    mRlInfo.setVisibility(View.GONE);
                    Toast.makeText(mContext, mContext.getString(R.string.get_userinfo_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void netErroCallBack() {
                // The network-error path hides the same sections as a server failure but shows a
                // different message.
                mRlUserInfo.setVisibility(View.GONE);
                mRlInfo.setVisibility(View.GONE);

                Toast.makeText(mContext, mContext.getString(R.string.network_erro), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Uses view identity to route taps; views with no matching branch do nothing.
        if (v == mClose) {
            dismiss();
        } else if (v == mGuanzhu) {
            focus(mUid);
        } else if (v == mJubao) {
            // Shows the success toast locally; no request is sent from this branch.
            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.report_suc), Toast.LENGTH_LONG).show();
        } else if (v == mJinyan) {
        } else if (v == mFangguan) {
        } else if (v == mManage) {
            // Ignores manage taps until a profile response has succeeded, so every menu action has
            // a user to act on.
            if (mAudienceInfo != null) {
                showSpecialPower();
            }
        }
    }

    /**
     * Anchor path: an admin gets the cancel-admin menu, a muted user gets the cancel-mute menu,
     * anyone else gets the menu offering both set actions. Admin path: nothing for another admin,
     * otherwise set-mute or cancel-mute depending on the mute flag. A viewer who is neither sees
     * no menu.
     */
    private void showSpecialPower() {
        //若是主播
        if (mIsAnchor) {
            //观众是管理
            if (mIsAudienceAdmin) {
                showCancleAdmin();
                //观众是禁言
                //不是管理不是禁言
            } else if (mIsAudienceJinyan) {
                showCancleJinyanPower();
            } else {
                showAnchorPowerBoth();
            }

            //若不是主播则是管理员
        } else if (mIsAdmin) {
            //不是管理员能看见
            if (!mIsAudienceAdmin) {
                if (!mIsAudienceJinyan) {
                    showJinyanPower();
                } else {
                    showCancleJinyanPower();
                }
            }
        }
    }

    private void showCancleAdmin() {
        String[] actionList = mContext.getResources().getStringArray(R.array.cancle_admin);
        // Each menu builder below follows the same pattern: load a string array, show a
        // BottomListDialog, and map the tapped index to one listener call, so the array order must
        // match the switch cases.
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());

        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();

        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                // Only index 0 is handled; taps on any other row do nothing.
                switch (position) {
                    case 0:
                        //取消管理
                        mListener.onCancleAdminListener(mAudienceInfo);
                        break;
                }
            }
        });
    }

    private void showCancleJinyanPower() {
        //根据观众身份显示相应的功能头
        String[] actionList = mContext.getResources().getStringArray(R.array.admin_power_cancle);
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());

        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();

        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                // Only index 0 triggers the cancel-mute callback.
                switch (position) {
                    case 0:
                        //取消禁言
                        mListener.onCancleJinyanListener(mAudienceInfo);
                        break;
                }
            }
        });
    }

    private void showJinyanPower() {
        //根据观众身份显示相应的功能头
        String[] actionList = mContext.getResources().getStringArray(R.array.admin_power);
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());

        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();

        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                // Only index 0 triggers the set-mute callback.
                switch (position) {
                    case 0:
                        //设为禁言
                        mListener.onSetJinyanListener(mAudienceInfo);
                        break;
                }
            }
        });
    }

    /**
     * Index 0 cancels admin; any other index falls to default and cancels the mute, so the array
     * is expected to have those two rows in that order.
     */
    private void showCancleBoth() {
        //根据观众身份显示相应的功能头
        String[] actionList = mContext.getResources().getStringArray(R.array.anchor_power_cancle_both);
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());

        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();

        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                switch (position) {
                    case 0:
                        //取消管理
                        mListener.onCancleAdminListener(mAudienceInfo);
                        break;
                    default:
                        //取消禁言
                        mListener.onCancleJinyanListener(mAudienceInfo);
                        break;
                }
            }
        });

    }

    /**
     * Index 0 cancels admin; any other index sets the mute.
     */
    private void showAnchorPowerCancleAdmin() {
        //根据观众身份显示相应的功能头
        String[] actionList = mContext.getResources().getStringArray(R.array.anchor_power_cancle_admin);
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());

        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();

        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                switch (position) {
                    case 0:
                        //取消管理
                        mListener.onCancleAdminListener(mAudienceInfo);
                        break;
                    default:
                        //设为禁言
                        mListener.onSetJinyanListener(mAudienceInfo);
                        break;
                }
            }
        });
    }

    /**
     * Index 0 sets admin; any other index cancels the mute.
     */
    private void showAnchorPowerCancleJinyan() {
        //根据观众身份显示相应的功能头
        String[] actionList = mContext.getResources().getStringArray(R.array.anchor_power_cancle_jinyan);
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());

        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();

        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                switch (position) {
                    case 0:
                        //设为管理
                        mListener.onSetAdminListener(mAudienceInfo);
                        break;
                    default:
                        //取消禁言
                        mListener.onCancleJinyanListener(mAudienceInfo);
                        break;
                }
            }
        });

    }

    /**
     * Index 0 sets admin; any other index sets the mute. showSpecialPower opens this menu for an
     * anchor when the shown user is neither admin nor muted.
     */
    private void showAnchorPowerBoth() {
        //根据观众身份显示相应的功能头
        String[] actionList = mContext.getResources().getStringArray(R.array.anchor_power);
        final BottomListDialog BottomlistDialog = new BottomListDialog(getContext());

        BottomlistDialog.setData(actionList);
        BottomlistDialog.show();

        BottomlistDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                switch (position) {
                    case 0:
                        //设为管理
                        mListener.onSetAdminListener(mAudienceInfo);
                        break;
                    default:
                        //设为禁言
                        mListener.onSetJinyanListener(mAudienceInfo);
                        break;
                }
            }
        });
    }

    public void setLoading() {
    }

    /**
     * Called from the profile, follow and unfollow callbacks with the follow state that the button
     * now shows, or false after a failed follow.
     */
    public abstract void onFollowed(boolean isFollow);

    /**
     * Each callback receives mAudienceInfo, the profile loaded for this card.
     */
    public interface OnManageActionListener {
        void onCancleAdminListener(CSProto.LiveUserInfo user);

        void onCancleJinyanListener(CSProto.LiveUserInfo userInfo);

        void onSetAdminListener(CSProto.LiveUserInfo userInfo);

        void onSetJinyanListener(CSProto.LiveUserInfo userInfo);
    }
}
