/*
 * Lets a logged-in viewer watch an anchor's live stream while taking part in the room's chat:
 * text, praise taps, gifts, and the admin and jinyan (outcast) affiliations. onCreate drives setup
 * through initView, which reads the intent, wires the views, starts the StreamingPlayer, requests
 * house info and calls entryChatRoom. That response supplies the chat connection data used by
 * handleXmppInfo and createChatRoom, and it starts a one-minute house-info poll. Incoming room
 * callbacks become ChatItem entries and update shared state: the audience count, the anchor money,
 * the viewer's balance and the local admin and jinyan lists. Gifts are charged over HTTP before
 * being broadcast as chat messages, and the screen ends when a poll reports the stream as neither
 * live nor pushing.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.common.GrantSpeicialAffilicationCallBack;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.config.Constants;
import com.seldaro.yxgllib.gif.GiftUtils;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.EntryLiveHouseInfoSC;
import com.seldaro.yxgllib.model.GetLiveHouseInfoSC;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.model.SetGiftAnchorSC;
import com.seldaro.yxgllib.model.XmppMiniInfo;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.fragment.YSXDialogFragment;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.LiveChatInfoView;
import com.seldaro.yxgllib.ui.widget.LiveEffectsView;
import com.seldaro.yxgllib.ui.widget.ShareDialog;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.uitls.WLog;
import com.seldaro.yxgllib.view.AnchorInfoDialog;
import com.seldaro.yxgllib.view.HideKeyboardLayout;
import com.seldaro.yxgllib.view.LiveChooseGiftDialog;
import com.seldaro.yxgllib.view.LiveLoadingView;
import com.seldaro.yxgllib.view.LiveRoomBottomView;
import com.seldaro.yxgllib.view.LiveRoomTopView;
import com.seldaro.yxgllib.view.LiveRoomUserInAndGiftSendView;
import com.seldaro.yxgllib.view.SpecialAffiliationsDialog;
import com.seldaro.yxgllib.xmpp.LiveRoomXmppSevice;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Receives engine UI events through UIEventListener. It is registered for event ids 1096 and 1055
 * in onCreate and removed in onDestroy, so handleUIEvent is wired only for the lifetime of this
 * activity.
 */
public class WatchLiveActivity extends BasePlayerActivity implements
        UIEventListener {
    /**
     * Intent extra keys read by initIntent; a caller must put the stream URL, the image URL and
     * the anchor uid under these names. A missing anchor uid reads as 0, and that value is then
     * used by every HTTP request and by the anchor filter in the audience list.
     */
    public static final String KEY_LIVE_URL = "live_url";
    public static final String KEY_IAMGE_URL = "image_url";
    public static final String KEY_ANCHOR_UID = "anchor_uid";

    /**
     * Message type codes put into Msg and switched on in handleChatMsg. CHAT_TEXT becomes a chat
     * item of type 1, SEND_GIFT becomes type 2 and also triggers gift effects and anchor money,
     * and CHAT_PRAISE becomes type 6. Everyone in the room must agree on these values.
     */
    private static final int CHAT_TEXT = 0;
    private static final int SEND_GIFT = 1;
    private static final int CHAT_PRAISE = 2;

    /**
     * The viewer's own balance as last reported by a wealth request, a successful gift send or
     * event 1055. onGiftClick passes it to showGift when mIsGetWealthSuc is true.
     */
    private int mAudienceZuanshiNum = 0;

    private FrameLayout mVideoPlayerView;
    private LiveRoomBottomView mBottomView;
    private LiveLoadingView mLiveLoadingView;
    private LiveRoomTopView mLiveRoomTopView;
    private LiveChatInfoView mLiveChatInfoView;
    private LiveRoomUserInAndGiftSendView mUserInAndSendGiftView;
    private LiveChooseGiftDialog mGiftDialog;
    private HideKeyboardLayout mHideKeyboardLayout;
    private RelativeLayout mStarContentView;
    private TextView mStarCount;
    private LiveEffectsView mGiftGifArea;

    private String mLiveUrl;
    private String mImageUrl;
    private int mAnchorUid;
    /**
     * Audience count shown in the top view. Server responses only ever raise it, because the
     * larger value wins, and each onAudienceComes adds one; nothing in this class lowers it.
     */
    private int mWactchingUserCount = 0;
    /**
     * Anchor money shown in the top view. Every successful house-info poll overwrites it with
     * coin_withdraw, and between polls changeAnchorMoney raises it locally for each received gift
     * message.
     */
    private int mTaiyangBi = 0;
    /**
     * Timer and task created by startGetHouseIngoTimer; onDestroy cancels both, so polling stops
     * with the screen.
     */
    private Timer mGetHouseInfoTimer;
    private TimerTask mGetHouseInfoTask;
    private String mShareTitle;
    private String mShareUrl;
    private Dialog mNetErroDialog;
    /**
     * Room chat connection. createChatRoom creates it lazily from mConfig and reuses it
     * afterwards; it stays null until entryChatRoom succeeds, which is why sendChat, sendGift and
     * cancleAffilication test it before use.
     */
    private LiveRoomXmppSevice mLiveRoomXmppSevice;
    private XMPPConfigureInfo mConfig;
    /**
     * Logged-in user captured in initView. It is the identity used for the chat connection and for
     * deciding whether a chat or affiliation event concerns this viewer, so methods that read it
     * assume initView found a login.
     */
    private CSProto.UserMiniInfo mLoginUser;
    /**
     * Last view passed to starContentView. A praise message is sent only when the tapped view
     * differs from this one, so a given view sends praise only on its first tap.
     */
    private View mCurrentView;
    private String mAnchorName;
    /**
     * Affiliation flags. The Self pair describe this viewer and are set from the lists or from
     * affiliation-change events. The Audience pair are scratch values that getAudiencePower
     * recomputes each time a user dialog opens.
     */
    private boolean mIsSelfAdmin = false;
    private boolean mIsSelfJinyan = false;
    private boolean mIsAudienceAdmin = false;
    private boolean mIsAduienceJinyan = false;
    private RelativeLayout mRlAboveView;
    private ImageView mClose;
    private Animation mAboveViewIn;
    private Animation mAboveViewOut;

    /**
     * Star animation resources. For each tap, onSatrClick draws random indexes from 0 to 3 into
     * both arrays.
     */
    protected int hot_anim_pic_list[] = { R.drawable.octopus01,
            R.drawable.octopus02, R.drawable.octopus03, R.drawable.octopus04,
            R.drawable.octopus05 };
    protected int hot_anim_list[] = { R.anim.octopus1, R.anim.octopus2,
            R.anim.octopus3, R.anim.octopus4 };
    /**
     * Combo counter attached to each gift message. A non-combo send resets it to 1 and each combo
     * send adds one, so the sends non-combo, combo, combo carry 1, 2 and 3.
     */
    private int mGiftHitNum = 1;

    /**
     * Local copies of the room's admin users and jinyan (outcast) users.
     * getSpecialAffilicationList rebuilds them and the affiliation-change handlers patch them;
     * user dialogs and the manager list read these copies instead of asking the server.
     */
    private List<XmppUser> mAdminList = new ArrayList<XmppUser>();
    private List<XmppUser> mJinyanList = new ArrayList<XmppUser>();
    /**
     * Touch X positions used for swipe detection. initObject sets both to the display width before
     * the first touch and again after every ACTION_UP.
     */
    private float mPostionX1 = 0;
    private float mPostionX2 = 0;
    /**
     * Becomes true only after a wealth request succeeds. onGiftClick uses it to choose between
     * opening the gift dialog with the cached balance and requesting the balance again.
     */
    private boolean mIsGetWealthSuc=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Events are registered before the views exist. When no user is logged in, initView skips
        // every view lookup and opens the login screen; the null checks in onResume and onDestroy
        // cover that case.
        super.onCreate(savedInstanceState);
        registerEvent();
        initObject();
        initView();
        getUserWealth();    //在请求主播xmpp信息的空隙，先获取用户的钻石数量
        // Push display is switched off while this screen exists; onDestroy switches it back on.
        PushManager.getInstance().setIsNeedShowPush(false);
    }

    private void initObject() {
        // Resets both swipe positions to the display width of the default display, so a position
        // left over from the previous gesture does not feed the next comparison.
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow
                .getAttributes();
        WindowManager wm = this.getWindowManager();
        mPostionX1 = wm.getDefaultDisplay().getWidth();
        mPostionX2 = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onResume() {
        // Refreshes the loading view with the cover image each time the screen returns to the
        // foreground. The checks cover an initView that went to the login screen and an intent
        // that carried no image URL.
        super.onResume();
        if (mLiveLoadingView != null && mImageUrl != null) {
            mLiveLoadingView.setGoInLiveRoom(mImageUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: leave the chat room, stop the polling timer and its task, release
        // the loading view, restore push display and drop the event listeners. The service, timer
        // and view steps are null-checked because setup may have been skipped.
        super.onDestroy();
        if (mLiveRoomXmppSevice != null) {
            mLiveRoomXmppSevice.leaveRoom();
        }
        if (mGetHouseInfoTimer != null)
            mGetHouseInfoTimer.cancel();
        if (mGetHouseInfoTask != null)
            mGetHouseInfoTask.cancel();
        if (mLiveLoadingView != null)
            mLiveLoadingView.destory();
        PushManager.getInstance().setIsNeedShowPush(true);
        unregisterEvent();
    }

    private void initIntent() {
        // Reads the launch extras. A missing anchor uid becomes 0 and missing strings stay null;
        // onResume tests the image URL before using it.
        if (getIntent() != null) {
            mLiveUrl = getIntent().getStringExtra(KEY_LIVE_URL);
            mImageUrl = getIntent().getStringExtra(KEY_IAMGE_URL);
            mAnchorUid = getIntent().getIntExtra(KEY_ANCHOR_UID, 0);
        }
    }

    private void registerEvent() {
        // Subscribes this activity to engine events 1096 and 1055, which handleUIEvent handles;
        // unregisterEvent must remove the same two ids.
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1096, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1055, this);
    }

    private void unregisterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1096, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1055, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A horizontal swipe longer than 50 pixels toggles the overlay. A finger moving left shows
        // it and hides the close button; a finger moving right hides it and shows the close
        // button. For example, down at x=600 and up at x=520 gives 80, which is more than 50, so
        // the overlay slides in if it was hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPostionX1 = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mPostionX2 = event.getX();
            if (mPostionX1 - mPostionX2 > 50.0F) {
                if (mRlAboveView != null
                        && mRlAboveView.getVisibility() != View.VISIBLE) {
                    mRlAboveView.startAnimation(mAboveViewIn);
                    mRlAboveView.setVisibility(View.VISIBLE);
                    mClose.setVisibility(View.GONE);
                }
            } else if (mPostionX2 - mPostionX1 > 50.0F) {
                if (mRlAboveView != null
                        && mRlAboveView.getVisibility() == View.VISIBLE) {
                    mRlAboveView.startAnimation(mAboveViewOut);
                    mRlAboveView.setVisibility(View.GONE);
                    mClose.setVisibility(View.VISIBLE);
                }
            }
            // Resets after every release, so the next gesture is compared from the display width
            // rather than from this gesture's coordinates.
            initObject();
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        // initIntent runs first so that mLiveUrl and mAnchorUid are ready for initPlay,
        // getHouseInfo and entryChatRoom below.
        initIntent();
        mAboveViewIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_in);
        mAboveViewOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_right_out);
        // Everything else depends on a logged-in user. Without one, no view is looked up and the
        // login screen opens instead, which leaves every view field null.
        if (LoginManager.getInstance().getLoginUserInfo() != null) {
            mLoginUser = LoginManager.getInstance().getLoginUserInfo();
            mVideoPlayerView = (FrameLayout) this
                    .findViewById(R.id.videoPlayerView);
            // Must follow the lookup of mVideoPlayerView, because it sets that view's layout
            // params.
            setVideoPlayerSize();
            mBottomView = (LiveRoomBottomView) findViewById(R.id.bottom_area);
            mLiveLoadingView = (LiveLoadingView) this
                    .findViewById(R.id.live_loading_view);
            mLiveRoomTopView = (LiveRoomTopView) this
                    .findViewById(R.id.top_area);
            mLiveChatInfoView = (LiveChatInfoView) this
                    .findViewById(R.id.live_chat_area);
            mUserInAndSendGiftView = (LiveRoomUserInAndGiftSendView) this
                    .findViewById(R.id.user_in_and_sen_gift);
            mHideKeyboardLayout = (HideKeyboardLayout) findViewById(R.id.layout_hidekeyboard);
            mStarContentView = (RelativeLayout) findViewById(R.id.rl_star_content);
            mStarCount = (TextView) findViewById(R.id.tv_octopus_count);
            mGiftGifArea = (LiveEffectsView) findViewById(R.id.gift_gif_area);
            mRlAboveView = (RelativeLayout) findViewById(R.id.rl_above);
            mClose = (ImageView) findViewById(R.id.iv_close);
            mLiveRoomTopView.setTopUI(false, true);
            // getHouseInfo is called here and again when entryChatRoom succeeds, through
            // startGetHouseIngoTimer. As a result, the audience count and the live state are
            // requested before the chat room is joined.
            getGifts();
            setTopAreaAction();
            setBottomAreaAction();
            initPlay();
            getHouseInfo();
            entryChatRoom();
            setHideKeyBoardAction();
            setOnSoftKeyBordListener();
            setLiveChatInfoAction();
            setGiftInAction();
            setCloseClick();
        } else {
            IntentForwardUtils.gotoLoginActivity(getContext());
        }

    }

    private void setCloseClick() {
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setGiftInAction() {
        // Tapping a user in the entry and gift banner opens the same user dialog as tapping a chat
        // head or a top-bar head.
        mUserInAndSendGiftView
                .setOnUserInfoClickListener(new LiveRoomUserInAndGiftSendView.OnUserInfoClickListener() {

                    @Override
                    public void onUserInfoClick(int uid) {
                        showUserInfoDialog(uid);
                    }
                });

    }

    private void setLiveChatInfoAction() {
        mLiveChatInfoView
                .setOnUserHeadItemClickListener(new LiveChatInfoView.OnUserHeadItemClickListener() {

                    public void onUserHeadClick(int uid) {
                        showUserInfoDialog(uid);
                    }
                });

    }

    /**
     * The audience flags are reset and recomputed from the local lists before the dialog is built,
     * because the dialog receives them as constructor arguments.
     */
    private void showUserInfoDialog(int uid) {
        mIsAudienceAdmin = false;
        mIsAduienceJinyan = false;
        getAudiencePower(String.valueOf(uid));
        final AnchorInfoDialog dialog = new AnchorInfoDialog(getContext(), uid,
                mIsSelfAdmin, false, mIsAudienceAdmin, mIsAduienceJinyan) {

            @Override
            public void onFollowed(boolean isgz) {

            }

        };
        // Each manage action maps to one affiliation change: set admin to admin, set jinyan to
        // outcast, and both cancels to none. The boolean tells the shared success handler which
        // flag to clear when the new affiliation is none.
        dialog.setOnManageActionListner(new AnchorInfoDialog.OnManageActionListener() {

            @Override
            public void onSetAdminListener(CSProto.LiveUserInfo liveUserInfo) {
                changeAudienceAffilication(liveUserInfo, Affiliation.admin,
                        true, dialog);
            }

            @Override
            public void onSetJinyanListener(CSProto.LiveUserInfo liveUserInfo) {
                changeAudienceAffilication(liveUserInfo, Affiliation.outcast,
                        false, dialog);
            }

            @Override
            public void onCancleAdminListener(CSProto.LiveUserInfo liveUserInfo) {
                changeAudienceAffilication(liveUserInfo, Affiliation.none,
                        true, dialog);
            }

            @Override
            public void onCancleJinyanListener(CSProto.LiveUserInfo liveUserInfo) {
                changeAudienceAffilication(liveUserInfo, Affiliation.none,
                        false, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Requests the affiliation change over the chat connection and, on success, updates only the
     * open dialog. mAdminList and mJinyanList are changed later by the affiliation-change
     * handlers, not here. Both callbacks post their work through runOnUiThread before touching the
     * dialog or showing a toast.
     */
    private void changeAudienceAffilication(CSProto.LiveUserInfo liveUserInfo,
            final Affiliation affiliation, final boolean isAboutAdmin,
            final AnchorInfoDialog dialog) {
        mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(
                String.valueOf(liveUserInfo.getUid()), affiliation,
                getXmppUser(liveUserInfo),
                new GrantSpeicialAffilicationCallBack() {

                    @Override
                    public void onSuc() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // admin and outcast each set their own flag to true. For none,
                                // isAboutAdmin picks which flag to clear: cancelling jinyan passes
                                // none and false, so the jinyan flag becomes false and the admin
                                // flag is untouched.
                                if (affiliation == Affiliation.admin) {
                                    dialog.setAudienceAdminPower(true);
                                } else if (affiliation == Affiliation.outcast) {
                                    dialog.setAudienceJinyanPower(true);
                                } else if (affiliation == Affiliation.none) {
                                    if (isAboutAdmin) {
                                        dialog.setAudienceAdminPower(false);
                                    } else {
                                        dialog.setAudienceJinyanPower(false);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(
                                        getContext(),
                                        getString(R.string.grant_failed),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

    }

    /**
     * Converts the protocol user into the chat user sent with the affiliation request. Both uid
     * and username carry the numeric uid as a string, and sex is stored as the enum's number.
     */
    private XmppUser getXmppUser(CSProto.LiveUserInfo liveUserInfo) {
        XmppUser xmppUser = new XmppUser();
        xmppUser.setNick(liveUserInfo.getNickname());
        xmppUser.setUid(String.valueOf(liveUserInfo.getUid()));
        xmppUser.setHeadimg(liveUserInfo.getPortraitUrl());
        xmppUser.setLevel(String.valueOf(liveUserInfo.getLevel()));
        xmppUser.setSex(String.valueOf(liveUserInfo.getSex().getNumber()));
        xmppUser.setUsername(String.valueOf(liveUserInfo.getUid()));
        return xmppUser;
    }

    /**
     * Tapping the anchor wealth area opens SendGiftRankingListActivity, which is built with the
     * context and the anchor uid and shown with show(). Tapping a head opens the user dialog.
     */
    private void setTopAreaAction() {
        mLiveRoomTopView
                .setOnAnchorWealthListener(new LiveRoomTopView.OnAnchorWealthClickListener() {

                    public void onAnchorWealthClick() {
                        MobclickAgent.onEvent(WatchLiveActivity.this, "103",
                                "PHB");
                        SendGiftRankingListActivity dialog = new SendGiftRankingListActivity(
                                getContext(), mAnchorUid);
                        dialog.show();
                    }

                    @Override
                    public void onAudienceHeadClick(String uid) {
                        // The audience head supplies the uid as a string, and Integer.parseInt
                        // throws NumberFormatException if that string is not a decimal integer.
                        showUserInfoDialog(Integer.parseInt(uid));
                    }

                    @Override
                    public void onAnchorHeadClick(int uid) {
                        showUserInfoDialog(uid);
                    }

                    @Override
                    public void onFollowSuc() {

                    }
                });

    }

    private void setOnSoftKeyBordListener() {
        // While the keyboard is up, the top view's user info is hidden; when it goes down, the
        // chat input closes and the info returns. The listener stays reachable through the decor
        // view's layout observer, so no field needs to hold it.
        SoftKeyBoardListener listener = new SoftKeyBoardListener(this);
        listener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                mLiveRoomTopView.setUserInfosUI(false, true);
            }

            @Override
            public void keyBoardHide(int height) {
                mBottomView.setChatUi(false);
                mLiveRoomTopView.setUserInfosUI(true, true);
            }
        });
    }

    private void setHideKeyBoardAction() {
        // A tap on the keyboard-hiding layout closes the chat input and counts as a star tap on
        // that layout.
        mHideKeyboardLayout.setCallBack(new HideKeyboardLayout.CallBack() {

            @Override
            public void onCallBack() {
                mBottomView.setChatUi(false);
                starContentView(mHideKeyboardLayout);
            }
        });
    }

    /**
     * Always plays the star animation, but sends a praise message only when v differs from
     * mCurrentView. Its only caller passes mHideKeyboardLayout, so the first tap sends one praise
     * and later taps only animate.
     */
    private void starContentView(View v) {
        mBottomView.setChatUi(false);
        onSatrClick(v);
        if (mCurrentView != v) {
            mCurrentView = v;
            Msg msg = new Msg(CHAT_PRAISE);
            sendChat(getString(R.string.set_light_on), msg);
        }
    }

    /**
     * Builds wrap-content params placed from the star counter's bounds: the left margin is the
     * counter's left plus half its width, and the top margin is its top plus half its height, each
     * minus half of params.width or params.height. Those fields still hold the WRAP_CONTENT
     * constant (-2), so a counter at left 300 with width 80 gives 300 + 40 + 1 = 341. The
     * counter's positions are meaningful only after layout.
     */
    public ViewGroup.LayoutParams getParams_2() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = mStarCount.getLeft() + mStarCount.getWidth() / 2
                - params.width / 2;
        params.topMargin = mStarCount.getTop() + mStarCount.getHeight() / 2
                - params.height / 2;

        return params;
    }

    private void onSatrClick(View v) {

        // Waits 200 ms, then clears any earlier star so that at most one remains. It then adds a
        // new ImageView with a random picture and animation and starts the animation; the
        // picture's resource id is also stored as the view's tag under R.id.star_view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mStarContentView != null
                        && mStarContentView.getChildCount() > 0) {
                    mStarContentView.removeAllViews();
                }
                WLog.d("good", "childCount : "
                        + mStarContentView.getChildCount());
                View hotview = new ImageView(WatchLiveActivity.this);

                int resid = hot_anim_pic_list[new Random().nextInt(4)];
                hotview.setBackgroundResource(resid);
                hotview.setTag(R.id.star_view, resid);
                hotview.setLayoutParams(getParams_2());

                Animation anim = AnimationUtils.loadAnimation(
                        WatchLiveActivity.this,
                        hot_anim_list[new Random().nextInt(4)]);

                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });

                mStarContentView.addView(hotview);
                hotview.startAnimation(anim);
                mStarContentView.setAnimationCacheEnabled(false);
            }
        }, 200);
    }

    /**
     * Loads the gift catalogue only when the shared cache is null or empty. getGiftItem and
     * showGiftGif read that cache and find nothing until it is filled.
     */
    private void getGifts() {
        if (LiveRoomGiftsManager.getInstance().getAllGifts() == null
                || LiveRoomGiftsManager.getInstance().getAllGifts().size() == 0) {
            GiftUtils.getGiftList(getContext());
        }
    }

    /**
     * Fetches the anchor's room entry data. On success it records the share URL and the anchor
     * name, raises the audience count if the server reports more, fills the top view, opens the
     * chat room from the returned connection data and starts the one-minute poll. A failure only
     * shows a toast, so the chat room stays unjoined until entryChatRoom runs again.
     */
    private void entryChatRoom() {
        HttpHelper.getEntryLiveHouseInfo(mAnchorUid,
                new WanbaResultCallBack<EntryLiveHouseInfoSC>() {

                    @Override
                    public void onCallback(EntryLiveHouseInfoSC sc) {
                        // The response can arrive after the user has left; returning here means no
                        // chat connection and no timer are built for a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        if (sc != null && sc.getRcode() == 0) {
                            mShareUrl = sc.getLive_house_info().getShare_url();
                            mAnchorName = sc.getUser_info().getNick_name();
                            if (mWactchingUserCount < sc.getLive_house_info()
                                    .getCurrent_look_count()) {
                                mWactchingUserCount = sc.getLive_house_info()
                                        .getCurrent_look_count();
                            }
                            mLiveRoomTopView.setData(sc, mAnchorUid);
                            handleXmppInfo(sc.getXmpp_info());
                            startGetHouseIngoTimer();
                        } else {
                            Toast.makeText(getContext(),
                                    getString(R.string.network_erro),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(getContext(),
                                getString(R.string.network_erro),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Error dialog whose buttons either finish the screen or retry entryChatRoom. The key listener
     * returns true for Back, which consumes the key, so Back does not dismiss the dialog.
     */
    private void showReEntryHouse() {
        YSXDialogFragment create = new YSXDialogFragment.Builder(getContext())
                .setContent(getString(R.string.live_network_erro))
                .setCancelStr(getString(R.string.cancel))
                .setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setConfirmStr(getString(R.string.ok))

                .setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        entryChatRoom();
                    }
                }).create();

        Dialog dialog = create.createDialog(getContext(), null, false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }

        });
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Requests house info immediately, then every 60 seconds starting 60 seconds from now. Any
     * existing timer is cancelled first, so repeated successful entries leave a single polling
     * timer; the timer is a daemon and does not keep the process alive.
     */
    private void startGetHouseIngoTimer() {
        getHouseInfo();
        if (mGetHouseInfoTimer != null) {
            mGetHouseInfoTimer.cancel();
        }
        mGetHouseInfoTimer = new Timer(true);
        mGetHouseInfoTask = new TimerTask() {

            @Override
            public void run() {
                getHouseInfo();
            }
        };
        // 每分钟访问一次，获得观看人数
        mGetHouseInfoTimer.schedule(mGetHouseInfoTask, 60 * 1000, 60 * 1000);
    }

    /**
     * Copies the server-provided connection fields into an XMPPConfigureInfo and attaches this
     * viewer as the chat user, with the uid from mLoginUser and both nick and username set to the
     * nickname. The result replaces mConfig, and createChatRoom then uses it; a service that
     * already exists keeps the config it was built with.
     */
    private void handleXmppInfo(XmppMiniInfo liveInfo) {
        XMPPConfigureInfo info = new XMPPConfigureInfo();
        info.setXmpp_domain(liveInfo.getXmpp_domain());
        info.setXmpp_live_chat_id(liveInfo.getXmpp_live_chat_id());
        info.setXmpp_nick(liveInfo.getXmpp_nick());
        info.setXmpp_password(liveInfo.getXmpp_password());
        info.setXmpp_port(liveInfo.getXmpp_port());
        info.setXmpp_room_domain(liveInfo.getXmpp_room_domain());
        info.setXmpp_server(liveInfo.getXmpp_server());
        info.setXmpp_username(liveInfo.getXmpp_username());
        info.setXmpp_client_key(liveInfo.getClient_key());
        info.setXmpp_server_key(liveInfo.getSever_key());
        XmppUser user = new XmppUser();
        user.setHeadimg(mLoginUser.getPortraitUrl());
        user.setUid(String.valueOf(mLoginUser.getUid()));
        user.setNick(mLoginUser.getNickname());
        user.setUsername(mLoginUser.getNickname());
        info.setUser(user);
        mConfig = info;
        createChatRoom();
    }

    /**
     * Creates the service once and, when the domain is present, installs the receiver listener.
     * With an empty domain it shows a toast and sets no listener, so that call delivers no chat,
     * audience or affiliation callbacks. sendXmppReconnect also runs it, reusing the same service
     * and setting the listener again.
     */
    private void createChatRoom() {
        if (mConfig != null) {
            if (mLiveRoomXmppSevice == null)
                mLiveRoomXmppSevice = new LiveRoomXmppSevice(this, mConfig);
            if (StringUtils.isEmpty(mConfig.getXmpp_domain())) {
                Toast.makeText(getContext(), getString(R.string.get_room_info_failed),
                        Toast.LENGTH_LONG).show();
            } else {
                mLiveRoomXmppSevice
                        .setOnReceiverListener(new LiveRoomXmppSevice.OnReceiverListener() {

                            @Override
                            public void onYouJoinedListener() {
                                // Type -1 marks a local notice. The reconnect notice, the
                                // affiliation notices and the cannot-send notice use the same
                                // type.
                                ChatItem item = new ChatItem();
                                item.content = getString(R.string.live_room_on_you_joined);
                                item.type = -1;
                                mLiveChatInfoView.addChatItem(item);
                            }

                            @Override
                            public void onAudienceListComes(
                                    List<Extend> extendList) {
                                // Removes the anchor from the audience heads. Matches are
                                // collected first and removed after the loop, because removing
                                // during the for-each would throw ConcurrentModificationException;
                                // the list passed in is itself modified.
                                List<Extend> deleteList = new ArrayList<Extend>();
                                for (Extend e : extendList) {
                                    if (String.valueOf(mAnchorUid).equals(
                                            e.getUser().getUid())) {
                                        deleteList.add(e);
                                    }
                                }
                                extendList.removeAll(deleteList);
                                mLiveRoomTopView
                                        .setRoomAduienceHeads(extendList);
                            }

                            @Override
                            public void onAudienceComes(Extend extend) {
                                // Adds the head, posts an entry banner and chat item, then
                                // increments the count by one. The next poll keeps this value
                                // unless the server reports more.
                                mLiveRoomTopView.addRoomAudienceHead(extend);
                                setAudienceComes(extend);
                                mWactchingUserCount = mWactchingUserCount + 1;
                                mLiveRoomTopView
                                        .setRoomAudienceNum(mWactchingUserCount);
                            }

                            @Override
                            public void onAudienceLeaved(String uid) {
                                // Only the head is removed; the audience count stays as it is.
                                mLiveRoomTopView.removeAudience(uid);
                            }

                            @Override
                            public void onChatMsgReceived(ExtendMsg extendMsg) {
                                handleChatMsg(extendMsg);
                            }

                            @Override
                            public void onAffilicationGet(List<XmppUser> list) {
                                // The lists must be rebuilt before the manager button is updated,
                                // because getSpecialAffilicationList also recomputes mIsSelfAdmin.
                                getSpecialAffilicationList(list);
                                if (mBottomView != null) {
                                    mBottomView.setImgManagerAudienceVisible(
                                            mIsSelfAdmin, true);
                                }
                            }

                            @Override
                            public void onAffilicationChanged(Extend extend,
                                    Affiliation oldAffiliation,
                                    Affiliation newAffiliation) {
                                handleAffilicationChangeedMsg(extend,
                                        oldAffiliation, newAffiliation);
                            }

                            @Override
                            public void onSeviceDisConnenct() {
                                sendXmppReconnect();
                            }
                        });
            }

        }
    }

    private void sendXmppReconnect() {
        ChatItem item = new ChatItem();
        item.content = getString(R.string.entry_house_failed);
        item.type = -1;
        mLiveChatInfoView.addChatItem(item);
        // createChatRoom keeps the existing service instance and does not build a new one while
        // mLiveRoomXmppSevice is set.
        createChatRoom();
    }

    /**
     * Dispatches on the old affiliation: leaving admin goes to cancleAdminSuc, leaving outcast
     * goes to cancleJinyanSuc, and any other old value goes to grantSpcialAffilication. Each
     * handler acts only for certain new values; for example, admin changing to outcast posts
     * nothing, because cancleAdminSuc handles only none.
     */
    private void handleAffilicationChangeedMsg(Extend extend,
            Affiliation oldAffiliation, Affiliation newAffiliation) {
        ChatItem item = new ChatItem();
        item.type = -1;
        if (oldAffiliation == Affiliation.admin) {
            cancleAdminSuc(extend, item, newAffiliation);
        } else if (oldAffiliation == Affiliation.outcast) {
            cancleJinyanSuc(extend, item, newAffiliation);
        } else {
            grantSpcialAffilication(extend, item, newAffiliation);
        }

    }

    /**
     * Called only when a change concerns this viewer. The dialog has an empty title and one OK
     * button that dismisses it.
     */
    private void showSelfAffilicationChanged(String content) {
        final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(content);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    };

    /**
     * Removes the first entry with the given uid. The break right after remove ends the for-each
     * before its iterator is used again, so no ConcurrentModificationException is thrown. A null
     * or empty list returns at once.
     */
    private void removeAdmin(String uid) {
        if (mAdminList == null || mAdminList.size() == 0) {
            return;
        }
        for (XmppUser u : mAdminList) {
            if (uid.equals(u.getUid())) {
                mAdminList.remove(u);
                break;
            }
        }
    }

    /**
     * Same removal rule as removeAdmin, applied to mJinyanList.
     */
    private void removeJinyan(String uid) {
        if (mJinyanList == null || mJinyanList.size() == 0) {
            return;
        }
        for (XmppUser u : mJinyanList) {
            if (uid.equals(u.getUid())) {
                mJinyanList.remove(u);
                break;
            }
        }
    }

    /**
     * Handles outcast changing to none. For this viewer it shows the dialog and clears
     * mIsSelfJinyan, which lets onSenClick send again; for anyone else it formats the notice with
     * their nick. In both cases the user leaves mJinyanList and a notice is posted, while other
     * new values are ignored.
     */
    private void cancleJinyanSuc(Extend extend, ChatItem item,
            Affiliation newAffiliation) {
        if (newAffiliation == Affiliation.none) {
            if (String.valueOf(mLoginUser.getUid()).equals(
                    extend.getUser().getUid())) {
                item.content = getString(R.string.you_cancle_jinyan_suc);
                showSelfAffilicationChanged(getString(R.string.you_cancle_jinyan_suc));
                mIsSelfJinyan = false;
            } else {
                item.content = String.format(
                        getString(R.string.audience_cancle_jinyan_suc),
                        extend.getUser().getNick());
            }
            removeJinyan(extend.getUser().getUid());
            mLiveChatInfoView.addChatItem(item);
        }

    }

    /**
     * Handles admin changing to none. For this viewer it also clears mIsSelfAdmin and passes false
     * to setImgManagerAudienceVisible. Uids are compared as strings, so the event's uid must be
     * the plain decimal form of the login uid to match.
     */
    private void cancleAdminSuc(Extend extend, ChatItem item,
            Affiliation newAffiliation) {
        if (newAffiliation == Affiliation.none) {
            if (String.valueOf(mLoginUser.getUid()).equals(
                    extend.getUser().getUid())) {
                item.content = getString(R.string.you_cancle_admin_suc);
                showSelfAffilicationChanged(getString(R.string.you_cancle_admin_suc));
                mIsSelfAdmin = false;
                mBottomView.setImgManagerAudienceVisible(mIsSelfAdmin, true);
            } else {
                item.content = String.format(
                        getString(R.string.audience_cancle_admin_suc), extend
                                .getUser().getNick());
            }
            removeAdmin(extend.getUser().getUid());
            mLiveChatInfoView.addChatItem(item);
        }

    }

    /**
     * Handles a change to admin or to outcast from any old value other than admin or outcast. The
     * user is appended to the matching list without a duplicate check, so the same user arriving
     * twice appears twice. Any other new value returns before a notice is posted.
     */
    private void grantSpcialAffilication(Extend extend, ChatItem item,
            Affiliation newAffiliation) {
        if (newAffiliation == Affiliation.admin) {
            if (String.valueOf(mLoginUser.getUid()).equals(
                    extend.getUser().getUid())) {
                item.content = getString(R.string.you_grant_admin_suc);
                showSelfAffilicationChanged(getString(R.string.you_grant_admin_suc));
                mIsSelfAdmin = true;
                mBottomView.setImgManagerAudienceVisible(mIsSelfAdmin, true);
            } else {
                item.content = String
                        .format(getString(R.string.audience_gtant_admin_suc),
                                extend.getUser().getNick());
            }
            mAdminList.add(extend.getUser());
        } else if (newAffiliation == Affiliation.outcast) {
            if (String.valueOf(mLoginUser.getUid()).equals(
                    extend.getUser().getUid())) {
                item.content = getString(R.string.you_grant_jinyan_suc);
                showSelfAffilicationChanged(getString(R.string.you_grant_jinyan_suc));
                mIsSelfJinyan = true;

            } else {
                item.content = String.format(
                        getString(R.string.audience_grant_jinyan_suc), extend
                                .getUser().getNick());
            }
            mJinyanList.add(extend.getUser());
        } else {
            return;
        }
        mLiveChatInfoView.addChatItem(item);
    }

    /**
     * Rebuilds both lists from the full affiliation list and recomputes the self flags. A null or
     * empty list returns early without clearing anything, so the previous lists and flags stay in
     * force.
     */
    private void getSpecialAffilicationList(List<XmppUser> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mAdminList.clear();
        mJinyanList.clear();
        for (XmppUser xmppUser : list) {
            if (xmppUser.getAffiliation() == Affiliation.admin) {
                mAdminList.add(xmppUser);
            }
            if (xmppUser.getAffiliation() == Affiliation.outcast) {
                mJinyanList.add(xmppUser);
            }
        }
        getMyPower();
    }

    /**
     * An empty list sets its flag to false, and a list containing the viewer's uid sets it to
     * true. A non-empty list without the viewer leaves the flag unchanged. The jinyan check runs
     * only inside the admin null check.
     */
    private void getMyPower() {
        if (mAdminList != null) {
            if (mAdminList.size() == 0) {
                mIsSelfAdmin = false;
            } else {
                for (XmppUser x : mAdminList) {
                    if (x.getUid().equals(String.valueOf(mLoginUser.getUid()))) {
                        mIsSelfAdmin = true;
                    }
                }
            }
            if (mJinyanList != null) {
                if (mJinyanList.size() == 0) {
                    mIsSelfJinyan = false;
                } else {
                    for (XmppUser x : mJinyanList) {
                        if (x.getUid().equals(
                                String.valueOf(mLoginUser.getUid()))) {
                            mIsSelfJinyan = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same membership test as getMyPower, for the given uid. showUserInfoDialog resets both flags
     * to false first, so a non-empty list without that uid yields false.
     */
    private void getAudiencePower(String uid) {
        if (mAdminList != null) {
            if (mAdminList.size() == 0) {
                mIsAudienceAdmin = false;
            } else {
                for (XmppUser x : mAdminList) {
                    if (x.getUid().equals(uid)) {
                        mIsAudienceAdmin = true;
                    }
                }
            }
            if (mJinyanList != null) {
                if (mJinyanList.size() == 0) {
                    mIsAduienceJinyan = false;
                } else {
                    for (XmppUser x : mJinyanList) {
                        if (x.getUid().equals(uid)) {
                            mIsAduienceJinyan = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a type 4 chat item from the entering user's extend, including the user's affiliation,
     * and shows the user's nick in the entry banner.
     */
    private void setAudienceComes(Extend extend) {
        ChatItem item = new ChatItem();
        item.type = 4;
        item.extend = extend;
        XmppUser user = extend.getUser();
        item.userID = user.getUid();
        item.affiliation = extend.getAffiliation();
        item.userNick = user.getNick();
        item.userHeadImageUrl = user.getHeadimg();
        mUserInAndSendGiftView.audienceCommes(user.getNick());
        mLiveChatInfoView.addChatItem(item);
    }

    /**
     * getChatItem fills the sender fields first, then the type-specific helper adds the content. A
     * message without a Msg is dropped, while an unknown type is still posted with only the sender
     * fields. A gift message also adds to the anchor money.
     */
    private void handleChatMsg(ExtendMsg extendMsg) {
        if (extendMsg != null) {
            ChatItem item = new ChatItem();
            Msg msg = extendMsg.getExtend().getMsg();
            if (msg != null) {
                int type = msg.getType();
                item = getChatItem(item, extendMsg);
                switch (type) {
                case CHAT_TEXT:
                    item = getTextChat(item, extendMsg);
                    break;
                case SEND_GIFT:
                    item = getSendGiftChat(item, msg);
                    changeAnchorMoney(msg);
                    break;
                case CHAT_PRAISE:
                    item = getPraiseChat(item);
                    break;
                default:
                    break;
                }
                if (mLiveChatInfoView != null)
                    mLiveChatInfoView.addChatItem(item);
            }
        }

    }

    /**
     * Linear search of the cached catalogue that compares the gift id string with each gid
     * converted to a string. It returns null when the cache is empty or nothing matches.
     */
    public GiftInfo getGiftItem(String giftId) {
        List<GiftInfo> gifts = LiveRoomGiftsManager.getInstance().getAllGifts();
        if (gifts == null || gifts.size() == 0) {
            return null;
        }
        GiftInfo info = null;
        for (GiftInfo f : gifts) {
            if (String.valueOf(f.getGid()).equals(giftId)) {
                return f;
            }
        }
        return info;
    }

    /**
     * Adds price times ration, truncated to int, for the received gift; for example, a gift with
     * price 10 and ration 0.5 adds 5. An unknown gift adds nothing, and the next house-info poll
     * replaces the total with the server's value.
     */
    private void changeAnchorMoney(Msg msg) {
        if (msg != null) {
            GiftInfo giftItem = getGiftItem(msg.getGift().getId());
            if (giftItem != null) {
                mTaiyangBi += (int) (giftItem.getPrice() * giftItem.getRation());
                mLiveRoomTopView.setAnchorMoney(mTaiyangBi);
            }
        }
    }

    private ChatItem getPraiseChat(ChatItem item) {
        item.type = 6;
        return item;
    }

    /**
     * Copies the gift data into a type 2 item, feeds the gift banner and queues the gift effect.
     * Integer.parseInt on the gift id throws NumberFormatException when the id is not numeric.
     */
    private ChatItem getSendGiftChat(ChatItem item, Msg msg) {
        item.type = 2;
        XmppGift gift = msg.getGift();
        item.giftHitCombo = gift.getHitCombo();
        item.giftID = Integer.parseInt(gift.getId());
        item.giftImageUrl = gift.getImage();
        item.giftName = gift.getName();
        item.quantity = gift.getQuantity();
        item.playGiftNum = gift.getPlayGiftNum();
        if (mUserInAndSendGiftView != null)
            mUserInAndSendGiftView.addGiftItem(item, this);
        showGiftGif(gift);
        return item;
    }

    private ChatItem getTextChat(ChatItem item, ExtendMsg extendMsg) {
        item.type = 1;
        item.content = extendMsg.getBody();
        return item;
    }

    /**
     * mine is set to 1 only when the sender uid, converted with StringUtils.toInt, equals the
     * viewer's uid; otherwise it keeps the ChatItem default.
     */
    private ChatItem getChatItem(ChatItem item, ExtendMsg extendMsg) {
        XmppUser user = extendMsg.getExtend().getUser();
        item.userID = user.getUid();
        item.extend = extendMsg.getExtend();
        int uid = mLoginUser.getUid();
        int chatUid = StringUtils.toInt(item.userID);
        if (chatUid == uid)
            item.mine = 1;
        item.userNick = user.getNick();
        item.userHeadImageUrl = user.getHeadimg();
        item.timestamp = extendMsg.getTime();
        return item;
    }

    /**
     * Looks up the effect URL for the gift. With an empty cache nothing is queued; when the cache
     * holds no matching gift, gifUrl keeps its initial value and is still queued.
     */
    private void showGiftGif(XmppGift gift) {
        String gifUrl = "";
        if (LiveRoomGiftsManager.getInstance().getAllGifts() == null
                || LiveRoomGiftsManager.getInstance().getAllGifts().size() == 0) {
            return;
        }
        if (mGiftGifArea != null) {
            for (GiftInfo gift1 : LiveRoomGiftsManager.getInstance()
                    .getAllGifts()) {
                if (gift.getId().equals(String.valueOf(gift1.getGid()))) {
                    gifUrl = gift1.getGift_gif();
                    break;
                }
            }
            mGiftGifArea.addGiftEffectUrl(gifUrl);
        }
    }

    /**
     * Sizes the player container to the full display width and height held in WBApplication's
     * metrics, in pixels.
     */
    private void setVideoPlayerSize() {
        DisplayMetrics metrics = WBApplication.getSelf().getMetrics();
        mVideoPlayerView
                .setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels,
                        metrics.heightPixels));
    }

    /**
     * Runs at setup, on each poll and on a network-error retry. A successful response raises the
     * audience count if higher, publishes it, checks whether the stream has ended and overwrites
     * the anchor money. A network error only shows a toast, and a non-zero rcode changes nothing.
     */
    private void getHouseInfo() {
        HttpHelper.getLiveHouseInfo(mAnchorUid,
                new WanbaResultCallBack<GetLiveHouseInfoSC>() {

                    @Override
                    public void onCallback(GetLiveHouseInfoSC sc) {
                        if (sc != null && sc.getRcode() == 0) {
                            if (mWactchingUserCount < sc.getCurrent_look_count()) {
                                mWactchingUserCount = sc
                                        .getCurrent_look_count();
                            }
                            Constants.number = mWactchingUserCount;
                            mLiveRoomTopView
                                    .setRoomAudienceNum(mWactchingUserCount);
                            boolean isLive = sc.getIs_live();
                            boolean isPush = sc.getIs_push(); // 是否正在推流
                            int duration = sc.getDuration();
                            int watchcount = sc.getLast_look_count();
                            setLiveState(isLive, isPush, duration, watchcount);
                            mTaiyangBi=(int) sc.getCoin_withdraw();
                            mLiveRoomTopView.setAnchorMoney(mTaiyangBi);
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(getContext(),
                                getString(R.string.network_erro),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Guards the end screen: polls can report the end more than once before finish takes effect,
     * and this flag keeps gotoWatchLiveEndActivity to a single call per activity.
     */
    private boolean mIsGotoEndView = false;

    /**
     * Neither live nor pushing opens the end screen with the last audience count, the duration and
     * the share URL, then finishes. Live but not pushing, for example is_live=true and
     * is_push=false, marks the anchor as disconnected on the loading view. While pushing, nothing
     * changes here.
     */
    private void setLiveState(boolean is_live, boolean is_push, int duration,
            int watchcount) {
        if (!is_live && !is_push) {
            if (!mIsGotoEndView) {
                IntentForwardUtils.gotoWatchLiveEndActivity(getContext(),
                        watchcount, duration, mShareUrl);
                mIsGotoEndView = true;
                finish();
            }
        } else if (!is_push) {
            mLiveLoadingView.setAnchorDisConect(true);
        }
    }

    /**
     * Builds a fresh player only when none exists, the current one is stopped, or DE_INIT is set.
     * Old child views are removed first so that only the new player's view is in the container,
     * and the listener is set before play so the player's callbacks reach this activity.
     */
    @Override
    protected void initPlay() {
        if (mStreamingPlayer == null || isPlayerStoped() || DE_INIT) {
            mVideoPlayerView.removeAllViews();
            mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
            mStreamingPlayer.init();
            DE_INIT = false;
            mStreamingPlayer.setStreamingPlayerListener(this);
            mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
            mIsPlayerStoped = false;
        }
    }

    @Override
    public void onConnected() {
        super.onConnected();
    }

    @Override
    public void onBuffering(int percent) {
        super.onBuffering(percent);
        // Only a full buffer hides the loading view; partial percentages leave it showing.
        if (percent == 100)
            hideLoadingView();
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
        hideLoadingView();
    }

    /**
     * Delays the hide by 500 ms on mHandler. onBuffering and onPlaying can both call this, and
     * each call posts its own hide.
     */
    private void hideLoadingView() {
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLiveLoadingView.setLoadingEnd();
            }
        }, 500L);
    }

    @Override
    public void onConnectionFailed() {
        super.onConnectionFailed();
    }

    /**
     * Does nothing and does not call super, so the end of the stream starts no replay here. The
     * end screen is opened only by setLiveState.
     */
    @Override
    public void onStoppedByEOF() {
    }

    /**
     * After the base handling, the replay is posted to the UI thread.
     */
    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                rePlay();
            }
        });
    };

    @Override
    public void onReconnecting() {
        super.onReconnecting();
    }

    @Override
    protected void setPlayerTips() {
        super.setPlayerTips();
    }

    /**
     * Base handling runs first, then onPlayPause runs on the UI thread and rebuilds the player if
     * it was stopped.
     */
    @Override
    public void allowPlay() {
        super.allowPlay();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onPlayPause();
            }
        });
    }

    /**
     * When the player is stopped, a new player is built the same way as in initPlay, but without
     * checking DE_INIT or a null player. Otherwise the base class handles pause or resume.
     */
    @Override
    protected void onPlayPause() {
        if (isPlayerStoped()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mVideoPlayerView.removeAllViews();
                    mStreamingPlayer = new StreamingPlayer(
                            WatchLiveActivity.this, mVideoPlayerView);
                    mStreamingPlayer.init();
                    mStreamingPlayer
                            .setStreamingPlayerListener(WatchLiveActivity.this);
                    DE_INIT = false;
                    mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
                    mIsPlayerStoped = false;
                }
            });
        } else {
            super.onPlayPause();
        }
    }

    /**
     * Restarts the existing player on the same URL if it is not playing. Nothing happens when the
     * activity is finishing or no player exists.
     */
    public void rePlay() {
        if (isFinishing())
            return;
        if (mStreamingPlayer != null) {
            if (!mStreamingPlayer.isPlaying()) {
                mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
            }
        }
    }

    /**
     * Viewer-side bottom bar: setUIInfo receives three false flags, and the beauty, camera, light
     * and max actions are left empty. The manager, close, share, gift and send actions are wired.
     */
    private void setBottomAreaAction() {
        mBottomView.setUIInfo(false, false, false);
        mBottomView.setOnActionClickListener(new LiveRoomBottomView.OnActionClickLisnter() {

            @Override
            public void onBeautyClick(boolean isChecked) {
            }

            @Override
            public void onChangeCamaraClick(boolean isChecked) {
            }

            @Override
            public void onManagerClick(boolean isAnchor) {
                showAdminAndJinyanList(isAnchor);
            }

            @Override
            public void onLightClick(boolean isChecked) {
            }

            @Override
            public void onCloseClick() {
                finish();
            }

            @Override
            public void onShareClick() {
                MobclickAgent.onEvent(WatchLiveActivity.this, "105", "FXDJ");
                setLiveShare();
            }

            @Override
            public void onGiftClick() {
                MobclickAgent.onEvent(WatchLiveActivity.this, "101", "SLDJ");
                // The gift dialog opens at once with the cached balance when an earlier request
                // succeeded. Otherwise a new request opens it on success or shows a toast on
                // failure.
                if (mIsGetWealthSuc) {
                  showGift(mAudienceZuanshiNum);
                } else {//失败则再次请求一次
                  getUserWealthAgain();
                }
            }

            @Override
            public void onSenClick(String content) {
                Msg msg = new Msg(CHAT_TEXT);
                // A viewer under jinyan gets a toast and nothing is sent; the chat input closes in
                // either case.
                if (mIsSelfJinyan) {
                    Toast.makeText(
                            getContext(),
                            WBApplication.getSelf().getString(
                                    R.string.you_grant_jinyan_suc),
                            Toast.LENGTH_LONG).show();
                } else
                    sendChat(content, msg);
                mBottomView.setChatUi(false);
            }

            @Override
            public void onMaxClick() {

            }

        });
    }
    /**
     * 进房间时候就去查询用户钻石金额
     */
    private void getUserWealth() {
        // Any failure, including a network error, leaves mIsGetWealthSuc false, so the next gift
        // tap requests the balance again.
        HttpHelper
                .getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {
                    @Override
                    public void onCallback(CSProto.GetUserWealthSC sc) {
                        if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
                            mAudienceZuanshiNum = sc.getCoinDeposit();
                            mIsGetWealthSuc=true;
                        }else {
                          mIsGetWealthSuc=false;
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                      mIsGetWealthSuc=false;
                    }
                });
    }
    /**
     * 点击礼物图标且之前获取失败时再次请求用户钻石金额，失败则弹出提示
     */
    private void getUserWealthAgain() {
        HttpHelper
                .getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {
                    @Override
                    public void onCallback(CSProto.GetUserWealthSC sc) {
                        if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
                            mAudienceZuanshiNum = sc.getCoinDeposit();
                            mIsGetWealthSuc=true;
                            // Unlike getUserWealth, success here also opens the gift dialog with
                            // the new balance.
                            showGift(sc.getCoinDeposit());
                        } else {
                            Toast.makeText(getContext(),
                                    getString(R.string.get_wealth_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(getContext(),
                                getString(R.string.get_wealth_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a new gift dialog on every call and stores it in mGiftDialog, which sendGift and
     * event 1055 later refresh. A gift without continuity closes the dialog before sending; a
     * continuity gift keeps it open for further sends.
     */
    private void showGift(int coinDeposit) {
        mGiftDialog = new LiveChooseGiftDialog(WatchLiveActivity.this,
                coinDeposit);
        mGiftDialog.setOnSendClickListener(new LiveChooseGiftDialog.OnSenClickListener() {

            @Override
            public void onSendClick(GiftInfo gift, boolean isHitCombo,
                    int userWealthNum) {
                MobclickAgent.onEvent(WatchLiveActivity.this, "101", "FSDJ");
                if (!gift.getContinuity()) {
                    mGiftDialog.dismiss();
                }
                sendGift(gift, isHitCombo, userWealthNum);
            }
        });
        if (!mGiftDialog.isShowing())
            mGiftDialog.show();
    }

    /**
     * Passes the current lists and the anchor flag to the dialog, and routes the dialog's cancel
     * requests through cancleAffilication.
     */
    private void showAdminAndJinyanList(boolean isAnchor) {
        final SpecialAffiliationsDialog dialog = new SpecialAffiliationsDialog(
                this, mAdminList, mJinyanList, getSupportFragmentManager(),
                isAnchor);
        dialog.setOnCancleAffilicationListener(new SpecialAffiliationsDialog.OnCancleAffilicationListener() {

            @Override
            public void onCancleAffilication(boolean isAdmin,
                    XmppUser xmppUser) {
                cancleAffilication(isAdmin, xmppUser, dialog);
            }
        });
        dialog.show();

    }

    /**
     * Sets the user's affiliation to none. On success only the dialog entry is removed here; the
     * local lists change when the room's affiliation-change event reaches cancleAdminSuc or
     * cancleJinyanSuc. Nothing happens when the chat service does not exist.
     */
    private void cancleAffilication(final boolean isAdmin,
            final XmppUser xmppUser, final SpecialAffiliationsDialog dialog) {
        if (mLiveRoomXmppSevice != null) {
            mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(
                    xmppUser.getUid(), Affiliation.none, xmppUser,
                    new GrantSpeicialAffilicationCallBack() {

                        @Override
                        public void onSuc() {
                            if (isAdmin) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        dialog.removeAdmin(xmppUser);
                                        Toast.makeText(
                                                getContext(),
                                                getString(R.string.cancle_admin_suc),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        dialog.removeJinyan(xmppUser);
                                        Toast.makeText(
                                                getContext(),
                                                getString(R.string.cancle_jinyan_suc),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getContext(),
                                            getString(R.string.grant_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
        }
    }

    /**
     * Requires a share URL from entryChatRoom, so share does nothing before that succeeds. The
     * title uses the anchor name when known, else a fixed string. Each target shares the same URL,
     * title and content and then dismisses the dialog; the two shareToWX calls differ only in
     * their last flag.
     */
    private void setLiveShare() {
        if (mShareUrl != null && !TextUtils.isEmpty(mShareUrl)) {
            if (mAnchorName == null || TextUtils.isEmpty(mAnchorName)) {
                mShareTitle = getString(R.string.taiyang_is_live);
            } else {
                mShareTitle = String.format(WBApplication.getSelf().getString(
                        R.string.star_is_living), mAnchorName);
            }

            final ShareDialog shareDialog = new ShareDialog(getContext());
            shareDialog.setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {

                @Override
                public void onWeixinClick() {
                    ShareManager.getInstance().shareToWX(mShareUrl,
                            mShareTitle, WBApplication.getSelf().getString(
                                    R.string.live_share_content), false);
                    shareDialog.dismiss();
                }

                @Override
                public void onQQClick() {
                    ShareManager.getInstance().shareToQQ(
                            WatchLiveActivity.this,
                            mShareTitle,
                            WBApplication.getSelf().getString(
                                    R.string.live_share_content), mShareUrl, 1);
                    shareDialog.dismiss();
                }

                @Override
                public void onFriendClick() {
                    ShareManager.getInstance().shareToWX(mShareUrl,
                            mShareTitle, WBApplication.getSelf().getString(
                                    R.string.live_share_content), true);
                    shareDialog.dismiss();
                }

                @Override
                public void onWeiboClick() {
                    ShareManager.getInstance().shareToWeibo(
                            WatchLiveActivity.this,
                            mShareUrl,
                            mShareTitle,
                            WBApplication.getSelf().getString(
                                    R.string.live_share_content));
                    shareDialog.dismiss();
                }

                @Override
                public void onZoneClick() {
                    ShareManager.getInstance().shareToQQZone(
                            WatchLiveActivity.this,
                            mShareTitle,
                            WBApplication.getSelf().getString(
                                    R.string.live_share_content), mShareUrl, 1);
                    shareDialog.dismiss();
                }
            });
            shareDialog.show();
        }

    }

    /**
     * Compares the price, truncated to int, with the balance the dialog reports: a price of 50
     * against a balance of 30 opens the recharge prompt. Otherwise the gift is charged over HTTP
     * first, and only a successful response broadcasts it as a chat message. Nothing happens
     * without a chat service.
     */
    private void sendGift(final GiftInfo gift, final boolean isHitCombo,
            final int userWealthNum) {
        if (mLiveRoomXmppSevice != null) {
            if ((int) gift.getPrice() > userWealthNum) {
                remindGotoRecharge();
            } else {
                HttpHelper.giveGift(gift.getGid(), mAnchorUid,
                        new WanbaResultCallBack<SetGiftAnchorSC>() {

                            @Override
                            public void onCallback(SetGiftAnchorSC sc) {
                                if (sc != null && sc.getRcode() == 0) {
                                    MobclickAgent.onEvent(
                                            WatchLiveActivity.this, "101",
                                            "SLCG");
                                    // The server's new balance updates both the open dialog and
                                    // the cached balance.
                                    String user_coin = String.valueOf((int) sc.getUser_coin_deposit());
                                    mGiftDialog.refreshData(user_coin);
                                    mAudienceZuanshiNum = (int) sc.getUser_coin_deposit();
                                    Msg msg = new Msg(SEND_GIFT);
                                    XmppGift xmppGift = new XmppGift();
                                    xmppGift.setId(String.valueOf(gift.getGid()));
                                    xmppGift.setName(gift.getName());
                                    xmppGift.setImage(gift.getImage_url());
                                    xmppGift.setShowType(String.valueOf(gift
                                            .getShow_type()));
                                    // A combo send raises mGiftHitNum and uses the gift's start
                                    // play number. A plain send resets the counter to 1 and uses
                                    // the start play number only for continuity gifts, otherwise
                                    // 1.
                                    if (isHitCombo) {
                                        mGiftHitNum += 1;
                                        xmppGift.setPlayGiftNum(Integer
                                                .valueOf(gift
                                                        .getStart_play_gift_num()));
                                    } else {
                                        mGiftHitNum = 1;
                                        if (gift.getContinuity()) {
                                            xmppGift.setPlayGiftNum(Integer
                                                    .valueOf(gift
                                                            .getStart_play_gift_num()));
                                        } else {
                                            xmppGift.setPlayGiftNum(1);
                                        }
                                    }
                                    xmppGift.setHitCombo(mGiftHitNum);
                                    msg.setGift(xmppGift);
                                    sendChat(getString(R.string.send_gift), msg);
                                } else {
                                    Toast.makeText(getContext(),
                                            getString(R.string.send_gift_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void netErroCallBack() {
                                Toast.makeText(getContext(),
                                        getString(R.string.network_erro),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }

    }

    /**
     * Confirm opens the wealth screen; cancel has an empty handler, so it only closes the dialog
     * as far as this code shows.
     */
    private void remindGotoRecharge() {
        YSXDialogFragment create = new YSXDialogFragment.Builder(getContext())
                .setTitle(getString(R.string.money_not_enough))
                .setContent(getString(R.string.not_enough_money))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentForwardUtils
                                .gotoUserWealthActivity(getContext());
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create();
        Dialog dialog = create.createDialog(getContext(), null, false);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Sends only through a connected service and returns true. Otherwise it posts a local notice
     * that the message cannot be sent and returns false.
     */
    private boolean sendChat(String content, Msg msg) {
        boolean flag = false;
        if (mLiveRoomXmppSevice != null && mLiveRoomXmppSevice.isConnected()) {
            mLiveRoomXmppSevice.sendMessage(content, msg);
            flag = true;
        } else {
            ChatItem item = new ChatItem();
            item.userNick = "";
            item.content = getString(R.string.cant_send_chat_msg);
            item.type = -1;
            mLiveChatInfoView.addChatItem(item);
        }
        return flag;
    }

    /**
     * A network error reported by the base class shows a blocking dialog: OK requests house info
     * again and cancel finishes the screen.
     */
    @Override
    protected void setNetWorkErro() {
        super.setNetWorkErro();
        showNetWork();
    }

    private void showNetWork() {
        YSXDialogFragment create = new YSXDialogFragment.Builder(getContext())
                .setContent(getString(R.string.live_network_erro))
                .setCancelStr(getString(R.string.cancel))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setConfirmStr(getString(R.string.ok))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHouseInfo();
                    }
                }).create();
        mNetErroDialog = create.createDialog(getContext(), null, false);
        // Returning true for Back consumes the key, so the dialog stays until a button is pressed.
        mNetErroDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }

        });
        if (!mNetErroDialog.isShowing())
            mNetErroDialog.show();
    }

    @Override
    protected int getMainLayout() {
        return R.layout.watch_live_layout;
    }

    /**
     * Detects the soft keyboard from changes in the window's visible height. After a baseline is
     * recorded, a drop of more than 200 pixels reports a show and a rise of more than 200 reports
     * a hide, each with the difference, and either one moves the baseline. For example, a baseline
     * of 1800 and a visible height of 1000 give keyBoardShow(800), and returning to 1800 gives
     * keyBoardHide(800).
     */
    public static class SoftKeyBoardListener {
        private View rootView;
        int rootViewVisibleHeight;// 纪录根视图的显示高度
        private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

        public SoftKeyBoardListener(Activity activity) {

            // 获取Activity的根视图
            rootView = activity.getWindow().getDecorView();

            // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // 获取当前根视图在屏幕上显示的大小
                            Rect r = new Rect();
                            rootView.getWindowVisibleDisplayFrame(r);

                            int visibleHeight = r.height();
                            // A zero baseline means no layout has been seen yet, so the first
                            // height is only recorded. Later changes of 200 pixels or less fall
                            // through every check and leave the baseline in place.
                            if (rootViewVisibleHeight == 0) {
                                rootViewVisibleHeight = visibleHeight;
                                return;
                            }

                            // 根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                            if (rootViewVisibleHeight == visibleHeight) {
                                return;
                            }

                            // 根视图显示高度变小超过200，可以看作软键盘显示了
                            if (rootViewVisibleHeight - visibleHeight > 200) {
                                if (onSoftKeyBoardChangeListener != null) {
                                    onSoftKeyBoardChangeListener
                                            .keyBoardShow(rootViewVisibleHeight
                                                    - visibleHeight);
                                }
                                rootViewVisibleHeight = visibleHeight;
                                return;
                            }

                            // 根视图显示高度变大超过200，可以看作软键盘隐藏了
                            if (visibleHeight - rootViewVisibleHeight > 200) {
                                if (onSoftKeyBoardChangeListener != null) {
                                    onSoftKeyBoardChangeListener
                                            .keyBoardHide(visibleHeight
                                                    - rootViewVisibleHeight);
                                }
                                rootViewVisibleHeight = visibleHeight;
                                return;
                            }

                        }
                    });

        }

        /**
         * Private, but the enclosing activity and setListener can still call it. Only one callback
         * is held, and a later call replaces it.
         */
        private void setOnSoftKeyBoardChangeListener(
                OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
        }

        public interface OnSoftKeyBoardChangeListener {
            public void keyBoardShow(int height);

            public void keyBoardHide(int height);
        }

        /**
         * Builds a listener for the activity and installs the callback; its layout observer keeps
         * the instance reachable without a stored reference.
         */
        public static void setListener(
                Activity activity,
                OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
            SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(
                    activity);
            softKeyBoardListener
                    .setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        }
    }

    /**
     * Event 1096 carries a uid in arg1 and opens the user dialog. Event 1055 carries the balance
     * as an Integer in obj, so a null or a different type fails at the cast or unboxing. It
     * updates the cached balance and either refreshes an existing gift dialog without showing it
     * or builds and shows a new one.
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
        case 1096:
            int uid = msg.arg1;
            showUserInfoDialog(uid);
            break;
        case 1055: //获取用户钻石余额过后显示送礼对话框
            int zuanshiNum = (Integer) msg.obj;
            mAudienceZuanshiNum=zuanshiNum;
            if (mGiftDialog != null) {
                mGiftDialog.refreshData(String.valueOf(zuanshiNum));
            }else {
                mGiftDialog = new LiveChooseGiftDialog(WatchLiveActivity.this,
                        zuanshiNum);
                mGiftDialog.setOnSendClickListener(new LiveChooseGiftDialog.OnSenClickListener() {

                    @Override
                    public void onSendClick(GiftInfo gift, boolean isHitCombo,
                            int userWealthNum) {
                        if (!gift.getContinuity()) {
                            mGiftDialog.dismiss();
                        }
                        sendGift(gift, isHitCombo, userWealthNum);
                    }
                });
                if (!mGiftDialog.isShowing())
                    mGiftDialog.show();
            }
            break;
        }

    }
}
