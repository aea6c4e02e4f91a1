/*
 * Runs the viewer side of a live room: it plays the stream, joins the room chat over XMPP, and
 * lays out paired portrait and landscape views that it swaps between. onCreate registers two UI
 * events and builds the views, then starts playback, fetches house info and enters the room. A
 * 10-second timer keeps polling house info, which can reshape the layout or open the end screen.
 * Chat, gift and affiliation messages update the admin and mute lists, chat panes, gift views and
 * a danmaku overlay that a background thread feeds from a queue. mIsVertical tracks screen
 * orientation and mIsVideoVertical the stream shape, and most methods pick views from these two
 * flags.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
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
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.uitls.WLog;
import com.seldaro.yxgllib.view.AnchorInfoDialog;
import com.seldaro.yxgllib.view.HideKeyboardLayout;
import com.seldaro.yxgllib.view.HorizonAnchorInfoDialog;
import com.seldaro.yxgllib.view.HorizonChooseGiftDialog;
import com.seldaro.yxgllib.view.LiveChooseGiftDialog;
import com.seldaro.yxgllib.view.LiveLoadingView;
import com.seldaro.yxgllib.view.LiveRoomBottomView;
import com.seldaro.yxgllib.view.LiveRoomTopView;
import com.seldaro.yxgllib.view.LiveRoomUserInAndGiftSendView;
import com.seldaro.yxgllib.view.SpecialAffiliationsDialog;
import com.seldaro.yxgllib.xmpp.LiveRoomXmppSevice;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.ui.widget.DanmakuView;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class HorizonWatchLiveActivity extends BasePlayerActivity implements
		UIEventListener {

	/**
	 * Intent extra keys read in initIntent. A missing anchor uid becomes 0 and a missing vertical
	 * flag becomes false.
	 */
	public static final String KEY_IAMGE_URL = "image_url";
	public static final String KEY_ANCHOR_UID = "anchor_uid";
	public static final String KEY_IS_VIDEO_VERTICAL = "is_video_vertical";

	public static final String KEY_LIVE_URL = "live_url";

	/**
	 * Msg type codes. sendChat puts them on outgoing messages, and handleChatMsg switches on them
	 * for incoming ones, so both sides must agree: text 0, gift 1, praise 2.
	 */
	private static final int SEND_GIFT = 1;

	private static final int CHAT_TEXT = 0;

	private static final int CHAT_PRAISE = 2;

	private String mLiveUrl;

	private String mImageUrl;

	private int mAnchorUid;

	private FrameLayout mVideoPlayerView;

	private LiveRoomBottomView mBottomView;

	private LiveLoadingView mLiveLoadingView;

	private LiveRoomTopView mLiveRoomTopView;

	private Dialog mNetErroDialog;

	/**
	 * Viewer count shown in both top views. Server replies only raise it, by taking the larger
	 * value, and each arriving audience member adds one; nothing here lowers it.
	 */
	private int mWactchingUserCount = 0;

	private LiveChatInfoView mLiveChatInfoView;

	private LiveRoomUserInAndGiftSendView mUserInAndSendGiftView;

	private HideKeyboardLayout mHideKeyboardLayout;

	private LiveRoomXmppSevice mLiveRoomXmppSevice;

	private CSProto.UserMiniInfo mLoginUser;

	private XMPPConfigureInfo mConfig;

	private RelativeLayout mStarContentView;

	private TextView mStarCount;

	/**
	 * Last view passed to starContentView. The praise chat message is sent only when the view
	 * differs from this one. The hide-keyboard layout is the only caller, so the message goes out
	 * on the first tap and later taps only animate.
	 */
	private View mCurrentView;

	/**
	 * Anchor money shown in both top views. Each house-info poll overwrites it with the server
	 * value, and each incoming gift message adds price times ration to it in between.
	 */
	private int mTaiyangBi = 0;

	/**
	 * Whether the logged-in user is admin or muted. getMyPower and the affiliation change handlers
	 * set these; they control the manager icon and whether sendChat is allowed.
	 */
	private boolean mIsSelfAdmin = false;

	private boolean mIsSelfJinyan = false;

	/**
	 * Flags for the user whose info dialog is being opened. showUserInfoDialog resets them and
	 * getAudiencePower recomputes them just before the dialog is built.
	 */
	private boolean mIsAudienceAdmin = false;

	private boolean mIsAduienceJinyan = false;

	/**
	 * Star drawables and animations that onSatrClick picks from by random index for the praise
	 * effect.
	 */
	protected int[] hot_anim_pic_list = { R.drawable.octopus01,
			R.drawable.octopus02, R.drawable.octopus03, R.drawable.octopus04,
			R.drawable.octopus05 };

	protected int[] hot_anim_list = { R.anim.octopus1, R.anim.octopus2,
			R.anim.octopus3, R.anim.octopus4 };

	/**
	 * Daemon timer and task that re-run getHouseInfo every 10 seconds. startGetHouseIngoTimer
	 * creates them and onDestroy cancels them.
	 */
	private Timer mGetHouseInfoTimer;

	private TimerTask mGetHouseInfoTask;

	/**
	 * Combo counter for outgoing gifts. A combo send increments it and a non-combo send resets it
	 * to 1. It is sent as the gift's hit combo.
	 */
	private int mGiftHitNum = 1;

	private LiveEffectsView mGiftGifArea;

	/**
	 * Room admins and muted users, keyed by XmppUser uid. They are rebuilt from the server
	 * affiliation list and then edited incrementally by affiliation-change messages.
	 */
	private List<XmppUser> mAdminList = new ArrayList<XmppUser>();

	private List<XmppUser> mJinyanList = new ArrayList<XmppUser>();

	private RelativeLayout mRlAboveView;

	private ImageView mClose;

	/**
	 * Touch x positions used to detect horizontal swipes in onTouchEvent. initObject resets both
	 * to the display width.
	 */
	private float mPostionX1 = 0;

	private float mPostionX2 = 0;

	private Animation mAboveViewIn;

	private Animation mAboveViewOut;

	/**
	 * Cached coin balance and whether the last wealth fetch succeeded. onGiftClick opens the gift
	 * dialog straight away only when the fetch succeeded; otherwise it refetches first.
	 */
	private int mAudienceZuanshiNum = 0;

	private LiveChooseGiftDialog mGiftDialog;

	private boolean mIsGetWealthSuc = false;

	private String mShareUrl;

	/**
	 * Ensures the end-of-live screen is opened once, even though house info keeps arriving every
	 * 10 seconds.
	 */
	private boolean mIsGotoEndView = false;

	private String mShareTitle;

	/**
	 * True while the screen is in portrait. onConfigurationChanged updates it, and addDanmaku,
	 * showGiftGif, the dialogs and onBackPressed read it.
	 */
	private boolean mIsVertical = true;

	/**
	 * Shape of the stream itself, first from the intent and then from the server orientation
	 * through getIsNeedChangeUI. It decides which chat pane receives items.
	 */
	private boolean mIsVideoVertical = false;

	private LiveRoomTopView mHorizonLiveRoomTopView;

	private LiveChatInfoView mHorizonLiveChatInfoView;

	private LiveRoomUserInAndGiftSendView mHorizonUserInAndSendGiftView;

	private LiveRoomBottomView mHorizonBottomView;

	/**
	 * Set after playback has started (see hideLoadingView). When the device returns to portrait,
	 * it decides which top view is shown.
	 */
	private boolean mIsVideoPlaying = false;

	private HorizonChooseGiftDialog mHorizonGiftDialog;

	private DanmakuView mDanmakuView;

	/**
	 * Chat items waiting to become danmaku. It is a concurrent queue because handleChatMsg offers
	 * items while DanmuThread polls them from its own thread.
	 */
	private Queue<ChatItem> mDanmeQue;

	private DanmakuContext mDanmuContext;

	private DanmuThread mDanmuThread;

	private BaseDanmakuParser mParser;

	private String mAnchorName;

	/**
	 * Server orientation values compared in getIsNeedChangeUI; any other value is treated as a
	 * vertical stream.
	 */
	private static int HORIZON_VIDEO = 3;

	private static int VERTICAL_VIDEO = 80;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// registerEvent runs before initView so events posted during setup reach handleUIEvent.
		// The wealth fetch starts early so the gift button can usually open without waiting. Push
		// display is switched off here and restored in onDestroy.
		super.onCreate(savedInstanceState);
		registerEvent();
		initObject();
		initView();
		getUserWealth();
		PushManager.getInstance().setIsNeedShowPush(false);
	}

	/**
	 * Resets both swipe positions to the display width. onCreate calls it, and onTouchEvent calls
	 * it after every finger-up so the next gesture starts from a known value.
	 */
	private void initObject() {
		Window window = getWindow();
		window.getAttributes();
		WindowManager wm = getWindowManager();

		mPostionX1 = wm.getDefaultDisplay().getWidth();
		mPostionX2 = wm.getDefaultDisplay().getWidth();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On each resume with a cover image, the loading view is re-entered with that image and
		// the portrait top view is shown in place of the landscape-layout one.
		if (null != mLiveLoadingView && null != mImageUrl) {
			mLiveLoadingView.setGoInLiveRoom(mImageUrl);
			mLiveRoomTopView.setVisibility(View.VISIBLE);
			mHorizonLiveRoomTopView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown mirrors setup: leave the chat room and stop the polling timer so no network
		// callback reaches a dead activity, release the danmaku view, interrupt the danmaku thread
		// so its sleep throws and run returns, then restore push and drop the event listeners.
		if (mLiveRoomXmppSevice != null) {
			mLiveRoomXmppSevice.leaveRoom();
		}
		if (mGetHouseInfoTimer != null) {
			mGetHouseInfoTimer.cancel();
		}
		if (mGetHouseInfoTask != null) {
			mGetHouseInfoTask.cancel();
		}
		if (mLiveLoadingView != null) {
			mLiveLoadingView.destory();
		}
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
		if (mDanmuThread != null) {
			mDanmuThread.interrupt();
		}
		PushManager.getInstance().setIsNeedShowPush(true);
		unregisterEvent();
	}

	/**
	 * Reads the stream URL, cover image, anchor uid and stream shape. initView calls this first,
	 * because every later step uses these fields.
	 */
	private void initIntent() {
		if (getIntent() != null) {
			mLiveUrl = getIntent().getStringExtra(KEY_LIVE_URL);
			mImageUrl = getIntent().getStringExtra(KEY_IAMGE_URL);
			mAnchorUid = getIntent().getIntExtra(KEY_ANCHOR_UID, 0);

			mIsVideoVertical = getIntent().getBooleanExtra(
					KEY_IS_VIDEO_VERTICAL, false);
		}
	}

	private void registerEvent() {
		// Listens for event 1055, whose msg.obj carries a coin count, and event 1096, whose arg1
		// carries a uid; both are handled in handleUIEvent. unregisterEvent must remove the same
		// ids.
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1096, this);
		AppEngine.getInstance()
				.getEventController()
				.addUIEventListener(1055,
						this);
	}

	private void unregisterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1096, this);
		AppEngine.getInstance()
				.getEventController()
				.removeUIEventListener(1055,
						this);
	}
	
	@Override
	protected void onMax() {
		// Flips the requested orientation from the current configuration. Back press, the max
		// buttons and initLiveUI use it to switch layouts, and the new orientation arrives in
		// onConfigurationChanged.
		super.onMax();
		if (!isLandscapeScreen()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 判断屏幕方向
	 */
	public boolean isLandscapeScreen() {
		// Any orientation other than landscape, including undefined, counts as portrait.
		Configuration mConfiguration = getResources().getConfiguration();
		int ori = mConfiguration.orientation;

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// The cast requires the player container's parent to be a RelativeLayout. The same params
		// object is edited and set back in both branches.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayerView
				.getLayoutParams();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait: the keyboard resizes the window. The player fills the width and is 210 dp
			// tall, converted to pixels by CommonUtils.dip2px, and fullscreen is cleared.
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

			WindowManager wm = getWindowManager();
			WBApplication.getSelf().getMetrics();

			lp.width = wm.getDefaultDisplay().getWidth(); // 设置视频宽度
			lp.height = CommonUtils.dip2px(getContext(), 210); // 设置视频高度

			window.setAttributes(params);

			// 界面竖向小屏
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoPlayerView.setLayoutParams(lp); // 为播放器重新设置布局
			// In portrait the Horizon chat, bottom and gift views are shown and the danmaku
			// overlay is hidden. The Horizon views belong to the portrait layout of a landscape
			// stream, not to landscape itself.
			mLiveChatInfoView.setVisibility(View.GONE);
			mHorizonLiveChatInfoView.setVisibility(View.VISIBLE);
			mHorizonBottomView.setVisibility(View.VISIBLE);
			mHorizonBottomView.changeHorizon(true);
			mBottomView.setVisibility(View.GONE);
			mDanmakuView.hide();

			// The Horizon top view replaces the plain one only after playback has started. Before
			// that, the plain top view stays above the loading view.
			if (mIsVideoPlaying) {
				mHorizonLiveRoomTopView.setVisibility(View.VISIBLE);
				mLiveRoomTopView.setVisibility(View.GONE);
			} else {
				mHorizonLiveRoomTopView.setVisibility(View.INVISIBLE);
				mLiveRoomTopView.setVisibility(View.VISIBLE);
			}

			mUserInAndSendGiftView.setVisibility(View.GONE);
			mHorizonUserInAndSendGiftView.setVisibility(View.VISIBLE);

			// Setting portrait here stops addDanmaku and makes DanmuThread pause instead of
			// drawing.
			mIsVertical = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape: the keyboard pans instead of resizing, and the player takes the full
			// display size with margins cleared so no gap remains around the fullscreen video.
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

			WindowManager wm = getWindowManager();
			lp.height = wm.getDefaultDisplay().getHeight();
			lp.width = wm.getDefaultDisplay().getWidth();

			lp.setMargins(0, 0, 0, 0);
			window.setAttributes(params);
			// 设置全屏
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoPlayerView.setLayoutParams(lp);

			// In landscape, only the plain bottom, top and gift views remain, with the bottom
			// switched to its landscape mode and the wealth entry hidden. The chat panes are
			// hidden and danmaku carries the chat instead.
			mLiveChatInfoView.setVisibility(View.GONE);
			mHorizonLiveChatInfoView.setVisibility(View.GONE);
			mHorizonBottomView.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.changeHorizon(false);
			mHorizonLiveRoomTopView.setVisibility(View.GONE);
			mLiveRoomTopView.setVisibility(View.VISIBLE);
			mLiveRoomTopView.setWealthVisible(false);

			mUserInAndSendGiftView.setVisibility(View.VISIBLE);
			mHorizonUserInAndSendGiftView.setVisibility(View.GONE);

			mDanmakuView.setVisibility(View.VISIBLE);
			mDanmakuView.show();
			mLiveRoomTopView.setUserInfosUI(true, mIsVideoVertical);
			mHorizonLiveRoomTopView.setUserInfosUI(true, mIsVideoVertical);
			mIsVertical = false;
		}
		// The base class runs last, after the layout matches the new orientation.
		super.onConfigurationChanged(newConfig);
	}

	private void removeDanmaku() {
		// runOnUiThread runs the action immediately on the main thread. Called from initDanmu
		// there, it clears the previous view's danmaku before the field is reassigned.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDanmakuView != null) {
					mDanmakuView.clearDanmakusOnScreen();
					mDanmakuView = null;
				}
			}
		});
	}

	/**
	 * Builds a fresh danmaku view, context, queue and thread. DanmuThread reads the mDanmeQue
	 * field on every pass, so replacing the queue redirects it to the new one.
	 */
	private void initDanmu() {
		removeDanmaku();
		mDanmakuView = (DanmakuView) findViewById(R.id.danmaku);
		mDanmuContext = DanmakuContext.create();
		mDanmeQue = new ConcurrentLinkedQueue<ChatItem>();
		mDanmuThread = new DanmuThread();
		// 设置最大显示行数
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		// Right-to-left scrolling danmaku are limited to two lines. Overlap is prevented for both
		// the scrolling and the bottom-fixed types.
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 滚动弹幕最大显示2行
		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

		// Stroke style with width 3, no merging of identical texts, scroll speed and text scale
		// 1.2, and a spanned-text cache stuffer that calls mCacheStufferAdapter before drawing.
		mDanmuContext
				.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
				.setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(1.2f)
				.setScaleTextSize(1.2f)
				.setCacheStuffer(new SpannedCacheStuffer(),
						mCacheStufferAdapter)
				.setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);
		if (mDanmakuView != null) {
			// With a null stream the parser yields an empty set, so the view shows only live
			// danmaku added later through addDanmaku.
			mParser = createParser(null);
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void drawingFinished() {
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				@Override
				public void prepared() {
					// Playback of danmaku starts once the view reports that it is prepared.
					mDanmakuView.start();
				}
			});
		}
		mDanmakuView.prepare(mParser, mDanmuContext);
		mDanmakuView.showFPS(false);
		mDanmakuView.enableDanmakuDrawingCache(true);

	}

	private BaseDanmakuParser createParser(InputStream stream) {

		// A null stream gives a parser that returns an empty Danmakus. Otherwise the library's
		// loader reads the stream; if loading throws IllegalDataException, the trace is printed
		// and parsing continues with the loader's data source.
		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		} else {
			ILoader loader = DanmakuLoaderFactory
					.create(DanmakuLoaderFactory.TAG_BILI);

			try {
				loader.load(stream);
			} catch (IllegalDataException e) {
				e.printStackTrace();
			}
			BaseDanmakuParser parser = new BiliDanmukuParser();
			IDataSource<?> dataSource = loader.getDataSource();
			parser.load(dataSource);
			return parser;
		}
	}

	// msg 为"昵称：内容"，高亮内容之前的昵称部分
	private void addDanmaku(String msg, String content) {
		// The colored span covers the nickname and separator only: for msg "Ann：hi" (length 6) and
		// content "hi" (length 2), it spans indexes 0 to 4. The method returns without adding
		// anything in portrait or when no view or danmaku exists.
		BaseDanmaku danmaku = mDanmuContext.mDanmakuFactory.createDanmaku(
				BaseDanmaku.TYPE_SCROLL_RL, mDanmuContext);
		if (danmaku == null || null == mDanmakuView || mIsVertical) {
			return;
		}
		SpannableString spann = new SpannableString(msg);
		spann.setSpan(
				new ForegroundColorSpan(Color.parseColor("#ffbc0e")),
				0,
				msg.length() - content.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		danmaku.text = spann;
		danmaku.padding = 5;
		danmaku.priority = 0;
		danmaku.isLive = true;
		// Timed 1200 ms after the view's clock so the item enters shortly after being added. Text
		// size is 18 × (density − 0.6), so density 3 gives 43.2.
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		danmaku.textSize = 18 * (getResources().getDisplayMetrics().density - 0.6f);
		danmaku.textColor = Color.WHITE;
		danmaku.textShadowColor = Color.BLACK;
		danmaku.borderColor = Color.TRANSPARENT;
		mDanmakuView.addDanmaku(danmaku);

	}

	/**
	 * Drains the chat queue onto the danmaku view. In portrait, items wait in the queue instead of
	 * being dropped, and an empty queue is re-checked every 100 ms. onDestroy interrupts it, which
	 * ends the loop at its next sleep.
	 */
	private class DanmuThread extends Thread {

		@Override
		public void run() {
			while (true) {
				if (mDanmeQue != null && mDanmeQue.size() > 0) {
					// The item is polled before the orientation check, so in portrait it leaves
					// the queue without being drawn, and the loop then pauses 100 ms.
					ChatItem chatItem = mDanmeQue.poll();
					if (!mIsVertical) {
						String content = chatItem.userNick + "："
								+ chatItem.content;
						addDanmaku(content, chatItem.content);
					} else {
						try {
							sleep(100);
						} catch (InterruptedException e) {
							return;
						}
					}

				} else {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Builds one scrolling danmaku from createSpannable with priority 1. The drawable gets 100×100
	 * px bounds, and the text size comes from the parser's displayer density instead of the
	 * resources.
	 */
	private void addDanmaKuShowTextAndImage(boolean islive) {
		BaseDanmaku danmaku = mDanmuContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
		drawable.setBounds(0, 0, 100, 100);
		SpannableStringBuilder spannable = createSpannable(drawable);
		danmaku.text = spannable;
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.isLive = islive;
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textShadowColor = 0;
		danmaku.underlineColor = Color.GREEN;
		mDanmakuView.addDanmaku(danmaku);
	}

	private SpannableStringBuilder createSpannable(Drawable drawable) {
		// The text is a fixed label plus an appended phrase, with one background color span
		// covering the whole builder.
		String text = "bitmap";
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				text);
		spannableStringBuilder.append("图文混排");
		spannableStringBuilder.setSpan(new BackgroundColorSpan(
				Color.parseColor("#8A2233B1")), 0,
				spannableStringBuilder.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableStringBuilder;
	}
	

	/**
	 * Runs before a danmaku is drawn. For spanned text it starts a thread that downloads an icon
	 * once, keeps it in mDrawable for later items, and then asks the view to invalidate that
	 * danmaku. While nothing is cached, each item starts its own download.
	 */
	private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

		private Drawable mDrawable;

		@Override
		public void prepareDrawing(final BaseDanmaku danmaku,
				boolean fromWorkerThread) {
			if (danmaku.text instanceof Spanned) { // 根据你的条件检查是否需要需要更新弹幕
				new Thread() {

					@Override
					public void run() {
						String url = "http://www.bilibili.com/favicon.ico";
						InputStream inputStream = null;
						Drawable drawable = mDrawable;
						if (drawable == null) {
							try {
								URLConnection urlConnection = new URL(url)
										.openConnection();
								inputStream = urlConnection.getInputStream();
								drawable = BitmapDrawable.createFromStream(
										inputStream, "bitmap");
								mDrawable = drawable;
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// The stream is closed whether the download succeeded or threw.
								IOUtils.closeQuietly(inputStream);
							}
						}
						if (drawable != null && mDanmakuView != null) {
							mDanmakuView.invalidateDanmaku(danmaku, false);
						}
					}
				}.start();
			}
		}

		@Override
		public void releaseResource(BaseDanmaku danmaku) {
		}
	};

	/**
	 * Cache stuffer for a background style: it widens padding to 10, skips stroke drawing and
	 * fills a rectangle inset 2 px on each side of the measured danmaku size.
	 */
	private static class BackGroundCacheStuffer extends SpannedCacheStuffer {
		// 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
		final Paint paint = new Paint();

		@Override
		public void measure(BaseDanmaku danmaku, TextPaint paint,
				boolean fromWorkerThread) {
			danmaku.padding = 10; // 在背景绘制模式下增加padding
			super.measure(danmaku, paint, fromWorkerThread);
		}

		@Override
		public void drawStroke(BaseDanmaku danmaku, String lineText,
				Canvas canvas, float left, float top, Paint paint) {
			// 禁用描边绘制
		}

		@Override
		public void drawBackground(BaseDanmaku danmaku, Canvas canvas,
				float left, float top) {
			paint.setColor(0x8125309B);
			canvas.drawRect(left + 2, top + 2, left + danmaku.paintWidth - 2,
					top + danmaku.paintHeight - 2, paint);
		}
	}

	private void initView() {
		// initIntent must run first because the play URL, anchor uid and stream shape feed every
		// later step. Without a logged-in user nothing is bound and the login screen opens
		// instead.
		initIntent();
		mAboveViewIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_in);
		mAboveViewOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_out);

		if (LoginManager.getInstance().getLoginUserInfo() != null) {
			mLoginUser = LoginManager.getInstance().getLoginUserInfo();
			mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);
			mBottomView = (LiveRoomBottomView) findViewById(R.id.bottom_area);
			mHorizonBottomView = (LiveRoomBottomView) findViewById(R.id.bottom_area_hprizon);
			mLiveLoadingView = (LiveLoadingView) findViewById(R.id.live_loading_view);
			mLiveRoomTopView = (LiveRoomTopView) findViewById(R.id.top_area);
			mHorizonLiveRoomTopView = (LiveRoomTopView) findViewById(R.id.top_area_horinzon);
			mLiveChatInfoView = (LiveChatInfoView) findViewById(R.id.live_chat_area);
			mHorizonLiveChatInfoView = (LiveChatInfoView) findViewById(R.id.live_chat_area_horizon);
			// initDanmu runs before initOrgUI, which checks mDanmakuView.isPrepared and falls back
			// to initDanmu again.
			initDanmu();
			mUserInAndSendGiftView = (LiveRoomUserInAndGiftSendView) findViewById(R.id.user_in_and_sen_gift);
			mHorizonUserInAndSendGiftView = (LiveRoomUserInAndGiftSendView) findViewById(R.id.user_in_and_sen_gift_horizon);
			mHideKeyboardLayout = (HideKeyboardLayout) findViewById(R.id.layout_hidekeyboard);
			mStarContentView = (RelativeLayout) findViewById(R.id.rl_star_content);
			mStarCount = (TextView) findViewById(R.id.tv_octopus_count);
			mGiftGifArea = (LiveEffectsView) findViewById(R.id.gift_gif_area);
			mRlAboveView = (RelativeLayout) findViewById(R.id.rl_above);
			mClose = (ImageView) findViewById(R.id.iv_close);

			mLiveRoomTopView.setTopUI(false, mIsVertical);
			mHorizonLiveRoomTopView.setTopUI(false, mIsVertical);

			// Setup order: layout, gift cache, listeners, playback, a first house-info fetch, then
			// room entry, which starts the polling timer. The danmaku thread starts last, once its
			// queue and view exist.
			initOrgUI();
			getGifts();
			setTopAreaAction();
			initPlay();
			getHouseInfo();
			entryChatRoom();
			setHideKeyBoardAction();
			setOnSoftKeyBordListener();
			setLiveChatInfoAction();
			setGiftInAction();
			setCloseClick();
			if(mDanmuThread != null){
				mDanmuThread.start();
			}

		} else {
			IntentForwardUtils.gotoLoginActivity(getContext());
		}
	}

	/**
	 * 初始化竖屏UI
	 */
	private void initOrgUI() {
		// For a vertical stream the plain views and a full-screen player are used and danmaku is
		// hidden. For a horizontal stream the Horizon views are used and danmaku is started, or
		// rebuilt if it is not prepared yet.
		mLiveRoomTopView.setVisibility(View.VISIBLE);
		mHorizonLiveRoomTopView.setVisibility(View.INVISIBLE);

		if (mIsVideoVertical) {
			mLiveChatInfoView.setVisibility(View.VISIBLE);
			mHorizonLiveChatInfoView.setVisibility(View.GONE);
			mUserInAndSendGiftView.setVisibility(View.VISIBLE);
			mHorizonUserInAndSendGiftView.setVisibility(View.GONE);
			mBottomView.setVisibility(View.VISIBLE);
			mHorizonBottomView.setVisibility(View.GONE);
			mDanmakuView.setVisibility(View.GONE);
		} else {
			mLiveChatInfoView.setVisibility(View.GONE);
			mHorizonLiveChatInfoView.setVisibility(View.VISIBLE);
			mUserInAndSendGiftView.setVisibility(View.GONE);
			mHorizonUserInAndSendGiftView.setVisibility(View.VISIBLE);
			mBottomView.setVisibility(View.GONE);
			mHorizonBottomView.setVisibility(View.VISIBLE);

			if (mDanmakuView != null && mDanmakuView.isPrepared()) {
				mDanmakuView.start();
			} else {
				initDanmu();
			}
		}
		setVideoPlayerSize();
		setBottomAreaAction();
	}

	private void setCloseClick() {
		// The close icon exits the screen; onTouchEvent hides it while the side panel is shown.
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A left swipe of more than 50 px slides the panel in and hides close; a right swipe of
		// more than 50 px slides it out and restores close. For example, down at x=400 and up at
		// x=320 is 80 px left, which shows the panel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPostionX1 = event.getX();
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			mPostionX2 = event.getX();
			if ((mPostionX1 - mPostionX2) > 50) {
				if (null != mRlAboveView
						&& mRlAboveView.getVisibility() != View.VISIBLE) {
					mRlAboveView.startAnimation(mAboveViewIn);
					mRlAboveView.setVisibility(View.VISIBLE);
					mClose.setVisibility(View.GONE);
				}
			} else if ((mPostionX2 - mPostionX1) > 50) {
				if (null != mRlAboveView
						&& mRlAboveView.getVisibility() == View.VISIBLE) {
					mRlAboveView.startAnimation(mAboveViewOut);
					mRlAboveView.setVisibility(View.GONE);
					mClose.setVisibility(View.VISIBLE);
				}
			}
			initObject();
		}
		return super.onTouchEvent(event);
	}

	private void setGiftInAction() {
		// A user tap in either gift/arrival view opens that user's info dialog.
		mUserInAndSendGiftView
				.setOnUserInfoClickListener(new LiveRoomUserInAndGiftSendView.OnUserInfoClickListener() {

					@Override
					public void onUserInfoClick(final int uid) {
						showUserInfoDialog(uid);
					}

				});
		mHorizonUserInAndSendGiftView
				.setOnUserInfoClickListener(new LiveRoomUserInAndGiftSendView.OnUserInfoClickListener() {

					@Override
					public void onUserInfoClick(final int uid) {
						showUserInfoDialog(uid);
					}

				});
	}

	private void setLiveChatInfoAction() {
		// A head tap in either chat pane opens the same user info dialog.
		mLiveChatInfoView
				.setOnUserHeadItemClickListener(new LiveChatInfoView.OnUserHeadItemClickListener() {

					@Override
					public void onUserHeadClick(final int uid) {
						showUserInfoDialog(uid);
					}
				});
		mHorizonLiveChatInfoView
				.setOnUserHeadItemClickListener(new LiveChatInfoView.OnUserHeadItemClickListener() {

					@Override
					public void onUserHeadClick(final int uid) {
						showUserInfoDialog(uid);
					}
				});

	}

	private void showUserInfoDialog(final int uid) {
		// The audience flags are cleared before getAudiencePower because it only ever sets them to
		// true. Without the reset, the previous dialog's result would carry over to this user.
		mIsAudienceAdmin = false;
		mIsAduienceJinyan = false;
		getAudiencePower(String.valueOf(uid));
		// Portrait uses AnchorInfoDialog and landscape uses HorizonAnchorInfoDialog. In both,
		// set-admin grants admin, mute grants outcast, and either cancel grants none, with the
		// boolean telling the callback which flag to clear.
		if (mIsVertical) {
			final AnchorInfoDialog dialog = new AnchorInfoDialog(getContext(),
					uid, mIsSelfAdmin, false, mIsAudienceAdmin,
					mIsAduienceJinyan) {

				@Override
				public void onFollowed(boolean isgz) {
				}
			};
			dialog.setOnManageActionListner(new AnchorInfoDialog.OnManageActionListener() {

				@Override
				public void onSetAdminListener(CSProto.LiveUserInfo liveUserInfo) {
					changeAudienceAffilication(liveUserInfo, Affiliation.admin,
							true, dialog);
				}

				@Override
				public void onSetJinyanListener(
						CSProto.LiveUserInfo liveUserInfo) {
					changeAudienceAffilication(liveUserInfo, Affiliation.outcast,
							false, dialog);
				}

				@Override
				public void onCancleAdminListener(
						CSProto.LiveUserInfo liveUserInfo) {
					changeAudienceAffilication(liveUserInfo, Affiliation.none,
							true, dialog);
				}

				@Override
				public void onCancleJinyanListener(
						CSProto.LiveUserInfo liveUserInfo) {
					changeAudienceAffilication(liveUserInfo, Affiliation.none,
							false, dialog);
				}

			});
			dialog.show();
		} else {
			showHorizonDialog(mIsAudienceAdmin, mIsAduienceJinyan, uid);
		}
	}

	private void showHorizonDialog(boolean mIsAudienceAdmin,
			boolean mIsAduienceJinyan, final int uid) {
		final HorizonAnchorInfoDialog dialog = new HorizonAnchorInfoDialog(
				getContext(), uid, mIsSelfAdmin, false, mIsAudienceAdmin,
				mIsAduienceJinyan) {

			@Override
			public void onFollowed(boolean isgz) {
			}
		};

		dialog.setOnManageActionListner(new HorizonAnchorInfoDialog.OnManageActionListener() {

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
			public void onCancleAdminListener(
					CSProto.LiveUserInfo liveUserInfo) {
				changeAudienceAffilication(liveUserInfo, Affiliation.none,
						true, dialog);
			}

			@Override
			public void onCancleJinyanListener(
					CSProto.LiveUserInfo liveUserInfo) {
				changeAudienceAffilication(liveUserInfo, Affiliation.none,
						false, dialog);
			}

		});
		dialog.show();
	}

	private void changeAudienceAffilication(
			final CSProto.LiveUserInfo liveUserInfo,
			final Affiliation affiliation, final boolean isAboutAdmin,
			final AnchorInfoDialog dialog) {
		// The grant is asynchronous and its callbacks are posted to the main thread before
		// touching the dialog. On success, admin or outcast turns the matching flag on, and none
		// turns off the admin or mute flag, as chosen by isAboutAdmin.
		mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(
				String.valueOf(liveUserInfo.getUid()), affiliation,
				getXmppUser(liveUserInfo), new GrantSpeicialAffilicationCallBack() {

					@Override
					public void onSuc() {
						HorizonWatchLiveActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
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
						HorizonWatchLiveActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getContext(), getString(R.string.grant_failed), Toast.LENGTH_SHORT)
								.show();								
							}
						});
					}

				});
	}

	private void changeAudienceAffilication(
			final CSProto.LiveUserInfo liveUserInfo,
			final Affiliation affiliation, final boolean isAboutAdmin,
			final HorizonAnchorInfoDialog dialog) {
		// Same flow as the AnchorInfoDialog overload, updating the landscape dialog instead.
		mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(
				String.valueOf(liveUserInfo.getUid()), affiliation,
				getXmppUser(liveUserInfo), new GrantSpeicialAffilicationCallBack() {

					@Override
					public void onSuc() {
						HorizonWatchLiveActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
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
						HorizonWatchLiveActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getContext(), getString(R.string.grant_failed), Toast.LENGTH_SHORT)
								.show();								
							}
						});
					}

				});
	}

	private XmppUser getXmppUser(CSProto.LiveUserInfo liveUserInfo) {
		// Builds the XMPP identity from the server user. The uid string is used as both uid and
		// username, and sex is sent as its enum number.
		XmppUser xmppUser = new XmppUser();
		xmppUser.setNick(liveUserInfo.getNickname());
		xmppUser.setUid(String.valueOf(liveUserInfo.getUid()));
		xmppUser.setHeadimg(liveUserInfo.getPortraitUrl());
		xmppUser.setLevel(String.valueOf(liveUserInfo.getLevel()));
		xmppUser.setSex(String.valueOf(liveUserInfo.getSex().getNumber()));
		xmppUser.setUsername(String.valueOf(liveUserInfo.getUid()));
		return xmppUser;
	}

	private void setTopAreaAction() {
		// A wealth tap logs an analytics event and opens the send-gift ranking for this anchor.
		// Head taps open info dialogs, and Integer.parseInt throws if an audience uid is not
		// numeric.
		mLiveRoomTopView.setOnAnchorWealthListener(new LiveRoomTopView.OnAnchorWealthClickListener() {

			@Override
			public void onAnchorWealthClick() {
				MobclickAgent.onEvent(HorizonWatchLiveActivity.this, "103",
						"PHB");
				SendGiftRankingListActivity dialog = new SendGiftRankingListActivity(
						getContext(), mAnchorUid);
				dialog.show();
			}

			@Override
			public void onAudienceHeadClick(String uid) {
				showUserInfoDialog(Integer.parseInt(uid));
			}

			@Override
			public void onAnchorHeadClick(final int uid) {
				showUserInfoDialog(uid);
			}

			@Override
			public void onFollowSuc() {
				// A follow in one top view hides the follow button in the other so the pair stays
				// consistent.
				mHorizonLiveRoomTopView.setFollowGone();
			}

		});

		mHorizonLiveRoomTopView
				.setOnAnchorWealthListener(new LiveRoomTopView.OnAnchorWealthClickListener() {

					@Override
					public void onAnchorWealthClick() {
						MobclickAgent.onEvent(HorizonWatchLiveActivity.this,
								"103", "PHB");
						SendGiftRankingListActivity dialog = new SendGiftRankingListActivity(
								getContext(), mAnchorUid);
						dialog.show();
					}

					@Override
					public void onAudienceHeadClick(String uid) {
						showUserInfoDialog(Integer.parseInt(uid));
					}

					@Override
					public void onAnchorHeadClick(final int uid) {
						showUserInfoDialog(uid);
					}

					@Override
					public void onFollowSuc() {
						mLiveRoomTopView.setFollowGone();
					}

				});
	}

	private void setOnSoftKeyBordListener() {
		// While the keyboard is up both top views hide their user info. When it goes down, both
		// bottoms leave chat mode and user info returns.
		SoftKeyBoardListener listener = new SoftKeyBoardListener(this);
		listener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

			@Override
			public void keyBoardShow(int height) {
				mLiveRoomTopView.setUserInfosUI(false, mIsVideoVertical);
				mHorizonLiveRoomTopView.setUserInfosUI(false, mIsVideoVertical);
			}

			@Override
			public void keyBoardHide(int height) {
				mBottomView.setChatUi(false);
				mHorizonBottomView.setChatUi(false);
				mLiveRoomTopView.setUserInfosUI(true, mIsVideoVertical);
				mHorizonLiveRoomTopView.setUserInfosUI(true, mIsVideoVertical);
			}
		});
	}

	private void setHideKeyBoardAction() {
		// A tap on the layout that hides the keyboard closes chat mode on both bottoms and
		// triggers the praise star effect.
		mHideKeyboardLayout
				.setCallBack(new HideKeyboardLayout.CallBack() {

					@Override
					public void onCallBack() {
						mBottomView.setChatUi(false);
						mHorizonBottomView.setChatUi(false);

						starContentView(mHideKeyboardLayout);
					}
				});
	}

	private void starContentView(View v) {
		// Closes both chat inputs, schedules a star animation, and sends a praise message only
		// when this view differs from the last one passed.
		mBottomView.setChatUi(false);
		mHorizonBottomView.setChatUi(false);
		onSatrClick(v);
		if (mCurrentView != v) {
			mCurrentView = v;
			Msg msg = new Msg(CHAT_PRAISE);
			sendChat(getString(R.string.set_light_on), msg);

		}
	}

	public ViewGroup.LayoutParams getParams_2() {
		// The width and height used here are the WRAP_CONTENT constant −2, so subtracting half of
		// it adds 1 px. For example, a counter at left 100 with width 40 gives leftMargin 100 + 20
		// + 1 = 121, centring the star's corner on the counter.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = mStarCount.getLeft() + mStarCount.getWidth() / 2
				- params.width / 2;
		params.topMargin = mStarCount.getTop() + mStarCount.getHeight() / 2
				- params.height / 2;
		return params;
	}

	private void onSatrClick(View v) {
		// Runs 200 ms later. It removes any previous star, adds one ImageView with a random
		// drawable and animation at the counter's centre, and tags it with the drawable id.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mStarContentView != null
						&& mStarContentView.getChildCount() > 0) {
					mStarContentView.removeAllViews();
				}
				WLog.d("good", "childCount : "
						+ mStarContentView.getChildCount());
				final View hotview = new ImageView(HorizonWatchLiveActivity.this);
				int resid = hot_anim_pic_list[new Random().nextInt(4)];
				hotview.setBackgroundResource(resid);
				hotview.setTag(R.id.star_view, resid);
				hotview.setLayoutParams(getParams_2());
				Animation anim = AnimationUtils.loadAnimation(
						HorizonWatchLiveActivity.this,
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
	
	private void getGifts() {
		// The gift list is fetched only when the shared cache is missing or empty, so repeated
		// entries reuse it.
		if (LiveRoomGiftsManager.getInstance().getAllGifts() == null
				|| LiveRoomGiftsManager.getInstance().getAllGifts().size() == 0) {
			GiftUtils.getGiftList(getContext());
		}
	}

	private void entryChatRoom() {
		// Fetches the room entry data for this anchor. Replies after the activity started
		// finishing are ignored. Success keeps the share URL, anchor name and the larger viewer
		// count before building the room UI; a bad code or network error only shows a toast.
		HttpHelper.getEntryLiveHouseInfo(mAnchorUid,
				new WanbaResultCallBack<EntryLiveHouseInfoSC>() {

					@Override
					public void onCallback(EntryLiveHouseInfoSC sc) {
						if (isFinishing()) {
							return;
						}
						if (sc != null && sc.getRcode() == 0) {
							mShareUrl = sc.getLive_house_info().getShare_url();
							mAnchorName = sc.getUser_info().getNick_name();
							if (mWactchingUserCount < sc.getLive_house_info().getCurrent_look_count()) {
								mWactchingUserCount = sc.getLive_house_info()
										.getCurrent_look_count();
							}

							initRoomUI(sc);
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

	private void initLiveUI(boolean isNeedChangeUI) {
		// Rebuilds the layout only when asked. A vertical stream forces portrait through onMax and
		// uses the plain views full screen; a horizontal stream uses a 210 dp player with the
		// Horizon views and danmaku.
		if (isNeedChangeUI) {
			if (mIsVideoVertical) {
				if (!mIsVertical) {
					onMax();
				}

				mLiveRoomTopView.setVisibility(View.VISIBLE);
				mHorizonLiveRoomTopView.setVisibility(View.GONE);
				mLiveChatInfoView.setVisibility(View.VISIBLE);
				mHorizonLiveChatInfoView.setVisibility(View.GONE);
				mUserInAndSendGiftView.setVisibility(View.VISIBLE);
				mHorizonUserInAndSendGiftView.setVisibility(View.GONE);
				mBottomView.setVisibility(View.VISIBLE);
				mHorizonBottomView.setVisibility(View.GONE);
				mDanmakuView.setVisibility(View.GONE);

				setVideoPlayerSize();
			} else {
				changePlayerHorizon();

				mLiveRoomTopView.setVisibility(View.GONE);
				mHorizonLiveRoomTopView.setVisibility(View.VISIBLE);
				mLiveChatInfoView.setVisibility(View.GONE);
				mHorizonLiveChatInfoView.setVisibility(View.VISIBLE);
				mUserInAndSendGiftView.setVisibility(View.GONE);
				mHorizonUserInAndSendGiftView.setVisibility(View.VISIBLE);
				mBottomView.setVisibility(View.GONE);

				mHorizonBottomView.setVisibility(View.VISIBLE);

				if (mDanmakuView != null && mDanmakuView.isPrepared()) {
					mDanmakuView.start();
				} else {
					initDanmu();
				}
			}
			// Restarts the stream after a re-layout when it was already playing; before first
			// playback nothing is restarted.
			if (mStreamingPlayer.isPlaying() && mIsVideoPlaying) {
				mStreamingPlayer.stop();
				mStreamingPlayer.play(mLiveUrl, true,
						mPlayerLogPath);
			}
			setBottomAreaAction();
		}
	}

	private void changePlayerHorizon() {
		// Player sized to the full metrics width and 210 dp tall, matching the portrait branch of
		// onConfigurationChanged.
		DisplayMetrics metrics = WBApplication.getSelf().getMetrics();
		mVideoPlayerView.setLayoutParams(
				new RelativeLayout.LayoutParams(metrics.widthPixels, CommonUtils.dip2px(getContext(), 210)));
	}
	
	private boolean getIsNeedChangeUI(int orientation){
		// Returns true only when the server orientation disagrees with the current stream shape,
		// and updates the shape as a side effect. For example, false plus 80 returns true and sets
		// it to true; an unknown value such as 0 sets it to true and returns false.
		boolean isNeedChangeUi = false;
		if (orientation == HORIZON_VIDEO) {
			if (!mIsVideoVertical) {
				isNeedChangeUi = false;
			} else {
				isNeedChangeUi = true;
			}
			mIsVideoVertical = false;
		} else if (orientation == VERTICAL_VIDEO) {
			if (!mIsVideoVertical) {
				isNeedChangeUi = true;
			} else {
				isNeedChangeUi = false;
			}
			mIsVideoVertical = true;
		} else {
			mIsVideoVertical = true;
		}
		return isNeedChangeUi;
	}

	private void initRoomUI(EntryLiveHouseInfoSC sc) {
		// The returned flag is ignored here because the entry path always rebuilds the layout. The
		// call still matters because it updates mIsVideoVertical first.
		getIsNeedChangeUI(sc.getLive_house_info().getOrientation());

		initLiveUI(true);
		// Both top views get the entry data. The XMPP config is then built and the room joined,
		// and the 10-second polling starts.
		mLiveRoomTopView.setData(sc, mAnchorUid);
		mHorizonLiveRoomTopView.setData(sc, mAnchorUid);
		handleXmppInfo(sc.getXmpp_info());
		startGetHouseIngoTimer();
	}
	
	private void showReEntryHouse() {
		// Cancel leaves the screen and OK retries room entry. The back key is consumed so the
		// dialog cannot be dismissed without a choice.
		YSXDialogFragment dialogFragment = new YSXDialogFragment.Builder(
				getContext())
				.setContent(getString(R.string.live_network_erro))
				.setCancelStr(getString(R.string.cancel))
				.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				})
				.setConfirmStr(getString(R.string.ok))
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						entryChatRoom();
					}
				}).create();
		Dialog dialog = dialogFragment.createDialog(getContext(), null, false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void startGetHouseIngoTimer() {
		// One fetch runs immediately and then every 10 s after a 10 s delay. Any previous timer is
		// cancelled so repeated entries do not stack polls. The timer thread is a daemon.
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
		mGetHouseInfoTimer.schedule(mGetHouseInfoTask, 10 * 1000, 10 * 1000);
	}

	private void handleXmppInfo(XmppMiniInfo liveInfo) {
		// Copies the server's connection settings into an XMPPConfigureInfo. The local user's
		// nickname is used as both nick and username, unlike getXmppUser, which uses the uid as
		// username.
		XMPPConfigureInfo xmppInfo = new XMPPConfigureInfo();
		xmppInfo.setXmpp_domain(liveInfo.getXmpp_domain());
		xmppInfo.setXmpp_live_chat_id(liveInfo.getXmpp_live_chat_id());
		xmppInfo.setXmpp_nick(liveInfo.getXmpp_nick());
		xmppInfo.setXmpp_password(liveInfo.getXmpp_password());
		xmppInfo.setXmpp_port(liveInfo.getXmpp_port());
		xmppInfo.setXmpp_room_domain(liveInfo.getXmpp_room_domain());
		xmppInfo.setXmpp_server(liveInfo.getXmpp_server());
		xmppInfo.setXmpp_username(liveInfo.getXmpp_username());
		xmppInfo.setXmpp_client_key(liveInfo.getClient_key());
		xmppInfo.setXmpp_server_key(liveInfo.getSever_key());
		XmppUser user = new XmppUser();
		user.setHeadimg(mLoginUser.getPortraitUrl());
		user.setUid(String.valueOf(mLoginUser.getUid()));
		user.setNick(mLoginUser.getNickname());
		user.setUsername(mLoginUser.getNickname());
		xmppInfo.setUser(user);
		mConfig = xmppInfo;
		createChatRoom();
	}

	private void createChatRoom() {
		// The service is created once and reused, so reconnect calls only attach a new listener.
		// An empty domain shows a toast and attaches nothing.
		if (mConfig != null) {
			if (mLiveRoomXmppSevice == null) {
				mLiveRoomXmppSevice = new LiveRoomXmppSevice(this, mConfig);
			}
			if (StringUtils.isEmpty(mConfig.getXmpp_domain())) {
				Toast.makeText(getContext(), getString(R.string.get_room_info_failed),
						Toast.LENGTH_LONG).show();
			} else {
				mLiveRoomXmppSevice
						.setOnReceiverListener(new LiveRoomXmppSevice.OnReceiverListener() {

							@Override
							public void onYouJoinedListener() {
								// The joined notice uses type −1, the type this code gives all
								// system lines, and goes to the pane that matches the stream
								// shape.
								ChatItem item = new ChatItem();
								item.content = getString(R.string.live_room_on_you_joined);
								item.type = -1;
								if (mIsVideoVertical) {
									mLiveChatInfoView.addChatItem(item);
								} else {
									mHorizonLiveChatInfoView.addChatItem(item);
								}
							}

							@Override
							public void onAudienceListComes(
									List<Extend> extendList) {
								// The anchor is removed from the audience list before it reaches
								// the head rows. Matches are collected first and removed after the
								// loop, because removing during the for-each would throw.
								List<Extend> deleteList = new ArrayList<Extend>();
								for (Extend e : extendList) {
									if (String.valueOf(mAnchorUid).equals(
											e.getUser().getUid())) {
										deleteList.add(e);
									}
								}
								extendList.removeAll(deleteList);
								mLiveRoomTopView.setRoomAduienceHeads(extendList);
								mHorizonLiveRoomTopView.setRoomAduienceHeads(extendList);
							}

							@Override
							public void onAudienceComes(Extend extend) {
								mLiveRoomTopView.addRoomAudienceHead(extend);
								mHorizonLiveRoomTopView.addRoomAudienceHead(extend);
								setAudienceComes(extend);
								// Each arrival adds one viewer locally between server polls, which
								// later keep the larger value.
								mWactchingUserCount = mWactchingUserCount + 1;
								mLiveRoomTopView
										.setRoomAudienceNum(mWactchingUserCount);
								mHorizonLiveRoomTopView.setRoomAudienceNum(mWactchingUserCount);
							}

							@Override
							public void onAudienceLeaved(String uid) {
								mLiveRoomTopView.removeAudience(uid);
								mHorizonLiveRoomTopView.removeAudience(uid);
							}

							@Override
							public void onChatMsgReceived(
									ExtendMsg extendMsg) {
								handleChatMsg(extendMsg);
							}

							@Override
							public void onAffilicationGet(List<XmppUser> list) {
								// Rebuilds the admin and mute lists and the self flags, then shows
								// or hides the manager icon on both bottoms for the current
								// orientation.
								getSpecialAffilicationList(list);
								if (mBottomView != null) {
									mBottomView.setImgManagerAudienceVisible(
											mIsSelfAdmin, mIsVertical);
								}
								if(mHorizonBottomView != null){
									mHorizonBottomView.setImgManagerAudienceVisible(
											mIsSelfAdmin, mIsVertical);
								}

							}

							@Override
							public void onAffilicationChanged(Extend extend,
															  Affiliation oldAffiliation, Affiliation newAffiliation) {
								handleAffilicationChangeedMsg(extend,
										oldAffiliation, newAffiliation);
							}

							@Override
							public void onSeviceDisConnenct() {
								// On disconnect a notice is shown and createChatRoom runs again.
								sendXmppReconnect();
							}
						});
			}
		}
	}

	private void sendXmppReconnect() {
		// The notice goes to the plain chat pane whatever the stream shape, then the same service
		// gets its listener set again.
		ChatItem item = new ChatItem();
		item.content = getString(R.string.entry_house_failed);
		item.type = -1;
		mLiveChatInfoView.addChatItem(item);
		createChatRoom();
	}

	private void handleAffilicationChangeedMsg(Extend extend,
											   Affiliation oldAffiliation, Affiliation newAffiliation) {
		// Dispatch is by the previous affiliation: leaving admin, leaving outcast, or anything
		// else treated as a new grant. Each handler fills the same system item and chooses its
		// text.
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

	private void showSelfAffilicationChanged(String content) {
		// Simple confirmation dialog whose OK only dismisses it.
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
	}

	private void removeAdmin(String uid) {
		// Removes only the first entry with this uid. Returning right after remove ends the
		// for-each before it continues over the changed list.
		if (mAdminList == null || mAdminList.size() == 0) {
			return;
		}
		for (XmppUser xmppUser : mAdminList) {
			if (uid.equals(xmppUser.getUid())) {
				mAdminList.remove(xmppUser);
				return;
			}
		}
	}

	private void removeJinyan(String uid) {
		// Same first-match removal as removeAdmin, on the mute list.
		if (mJinyanList == null || mJinyanList.size() == 0) {
			return;
		}
		for (XmppUser xmppUser : mJinyanList) {
			if (uid.equals(xmppUser.getUid())) {
				mJinyanList.remove(xmppUser);
				return;
			}
		}
	}

	private void cancleJinyanSuc(Extend extend, ChatItem item,
								 Affiliation newAffiliation) {
		// Acts only when the new affiliation is none. The local user gets a dialog and the mute
		// flag is cleared; others get a line with their nick. The user is then dropped from the
		// mute list.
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
			if (mIsVideoVertical) {
				mLiveChatInfoView.addChatItem(item);
			} else {
				mHorizonLiveChatInfoView.addChatItem(item);
			}
		}
	}

	private void cancleAdminSuc(Extend extend, ChatItem item,
								Affiliation newAffiliation) {
		// Same as cancleJinyanSuc for admins. When the local user loses admin, the manager icon is
		// also hidden on both bottoms.
		if (newAffiliation == Affiliation.none) {
			if (String.valueOf(mLoginUser.getUid()).equals(
					extend.getUser().getUid())) {
				item.content = getString(R.string.you_cancle_admin_suc);
				showSelfAffilicationChanged(getString(R.string.you_cancle_admin_suc));
				mIsSelfAdmin = false;
				mBottomView.setImgManagerAudienceVisible(false, mIsVertical);
				mHorizonBottomView.setImgManagerAudienceVisible(false, mIsVertical);
			} else {
				item.content = String.format(
						getString(R.string.audience_cancle_admin_suc), extend
								.getUser().getNick());
			}
			removeAdmin(extend.getUser().getUid());
			if (mIsVideoVertical) {
				mLiveChatInfoView.addChatItem(item);
			} else {
				mHorizonLiveChatInfoView.addChatItem(item);
			}
		}
	}

	private void grantSpcialAffilication(Extend extend, ChatItem item,
										 Affiliation newAffiliation) {
		// Handles grants to admin or outcast and adds the user to the matching list without
		// checking for an existing entry. Any other new affiliation returns without posting a chat
		// line.
		if (newAffiliation == Affiliation.admin) {
			if (String.valueOf(mLoginUser.getUid()).equals(
					extend.getUser().getUid())) {
				item.content = getString(R.string.you_grant_admin_suc);
				showSelfAffilicationChanged(getString(R.string.you_grant_admin_suc));
				mIsSelfAdmin = true;
				mBottomView.setImgManagerAudienceVisible(true, mIsVertical);
				mHorizonBottomView.setImgManagerAudienceVisible(true, mIsVertical);
			} else {
				item.content = String.format(
						getString(R.string.audience_gtant_admin_suc), extend
								.getUser().getNick());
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
		if (mIsVideoVertical) {
			mLiveChatInfoView.addChatItem(item);
		} else {
			mHorizonLiveChatInfoView.addChatItem(item);
		}
	}

	private void getSpecialAffilicationList(List<XmppUser> list) {
		// A null or empty list returns early and keeps the current lists and flags. Otherwise both
		// lists are cleared and rebuilt from each user's affiliation before the self flags are
		// recomputed.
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

	private void getMyPower() {
		// Sets each self flag to true on a uid match and false on an empty list. With a non-empty
		// list and no match, the flag keeps its previous value. The mute check sits inside the
		// admin list's null check.
		if (mAdminList != null) {
			if (mAdminList.size() == 0) {
				mIsSelfAdmin = false;
			} else {
				for (XmppUser xmppUser : mAdminList) {
					if (xmppUser.getUid().equals(
							String.valueOf(mLoginUser.getUid()))) {
						mIsSelfAdmin = true;
					}
				}
			}

			if (mJinyanList != null) {
				if (mJinyanList.size() == 0) {
					mIsSelfJinyan = false;
				} else {
					for (XmppUser xmppUser : mJinyanList) {
						if (xmppUser.getUid().equals(
								String.valueOf(mLoginUser.getUid()))) {
							mIsSelfJinyan = true;
						}
					}
				}
			}
		}
	}

	private void getAudiencePower(String uid) {
		// Same matching as getMyPower but for the given uid, writing the audience flags that
		// showUserInfoDialog reset just before.
		if (mAdminList != null) {
			if (mAdminList.size() == 0) {
				mIsAudienceAdmin = false;
			} else {
				for (XmppUser xmppUser : mAdminList) {
					if (xmppUser.getUid().equals(uid)) {
						mIsAudienceAdmin = true;
					}
				}
			}

			if (mJinyanList != null) {
				if (mJinyanList.size() == 0) {
					mIsAduienceJinyan = false;
				} else {
					for (XmppUser xmppUser : mJinyanList) {
						if (xmppUser.getUid().equals(uid)) {
							mIsAduienceJinyan = true;
						}
					}
				}
			}
		}
	}

	private void setAudienceComes(Extend extend) {
		// Arrival items use type 4 and carry the user's affiliation. Both gift/arrival views
		// announce the nick, and the chat line goes to the pane for the current stream shape.
		ChatItem item = new ChatItem();
		item.type = 4;
		item.extend = extend;
		XmppUser user = extend.getUser();
		item.userID = user.getUid();
		item.affiliation = extend.getAffiliation();
		item.userNick = user.getNick();
		item.userHeadImageUrl = user.getHeadimg();
		mUserInAndSendGiftView.audienceCommes(user.getNick());
		mHorizonUserInAndSendGiftView.audienceCommes(user.getNick());
		if (mIsVideoVertical) {
			mLiveChatInfoView.addChatItem(item);
		}else {
			mHorizonLiveChatInfoView.addChatItem(item);
		}
	}

	private void handleChatMsg(ExtendMsg extendMsg) {

		// Common fields come from getChatItem, then the type adds text, gift or praise details.
		// Unknown types are still added with only the common fields. Items go to the chat pane
		// that matches the stream shape.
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
				if (mIsVideoVertical) {
					if (mLiveChatInfoView != null) {
						mLiveChatInfoView.addChatItem(item);
					}
				} else {
					if (mHorizonLiveChatInfoView != null) {
						mHorizonLiveChatInfoView.addChatItem(item);
					}
				}
				// In landscape a text message also becomes danmaku. The user's own message is
				// drawn at once, and others are queued for DanmuThread.
				if (type == CHAT_TEXT && null != item.content && null != item.userNick) {
					if (!mIsVertical) {
						if (String.valueOf(LoginManager.getInstance()
								.getLoginUserInfo().getUid())
								.equals(item.userID)) {
							addDanmaku(item.userNick + "：" + item.content, item.content);
						} else {
							mDanmeQue.offer(item);
						}
					}
				}

			}

		}

	}

	public GiftInfo getGiftItem(String giftId){
		// Linear search of the cached gifts by gid compared as a string. Returns null when the
		// cache is empty or no gift matches.
		List<GiftInfo> gifts = LiveRoomGiftsManager.getInstance().getAllGifts();
		if(gifts == null || gifts.size() == 0){
			return null;
		}
		GiftInfo info = null;
		for(GiftInfo f : gifts){
			if(String.valueOf(f.getGid()).equals(giftId)){
				info = f;
				break;
			}
		}
		return info;
	}

	private void changeAnchorMoney(Msg msg) {
		if (msg != null) {
			GiftInfo item = getGiftItem(msg.getGift().getId());
			if (item != null) {
				// Adds the anchor's share of the gift, truncated to int: a price of 10 with ration
				// 0.5 adds 5. Unknown gift ids change nothing.
				mTaiyangBi = mTaiyangBi + (int) (item.getPrice() * item.getRation());
				mLiveRoomTopView.setAnchorMoney(mTaiyangBi);
				mHorizonLiveRoomTopView.setAnchorMoney(mTaiyangBi);
			}
		}
	}

	private ChatItem getPraiseChat(ChatItem item) {
		// The item type values here are the ones this code uses: 1 text, 2 gift, 6 praise.
		item.type = 6;
		return item;
	}

	private ChatItem getSendGiftChat(ChatItem item, Msg msg) {
		item.type = 2;
		XmppGift gift = msg.getGift();
		item.giftHitCombo = gift.getHitCombo();
		// Integer.parseInt throws if the gift id is not numeric. The item is handed to both gift
		// views, and then the gift animation is requested.
		item.giftID = Integer.parseInt(gift.getId());
		item.giftImageUrl = gift.getImage();
		item.giftName = gift.getName();
		item.quantity = gift.getQuantity();
		item.playGiftNum = gift.getPlayGiftNum();
		if (null != mUserInAndSendGiftView) {
			mUserInAndSendGiftView.addGiftItem(item, this);
		}
		if (null != mHorizonUserInAndSendGiftView) {
			mHorizonUserInAndSendGiftView.addGiftItem(item, this);
		}
		showGiftGif(gift);
		return item;
	}

	private ChatItem getTextChat(ChatItem item, ExtendMsg extendMsg) {
		item.type = 1;
		item.content = extendMsg.getBody();
		return item;
	}

	private ChatItem getChatItem(ChatItem item, ExtendMsg extendMsg) {
		// Marks the item as mine when the sender uid, parsed through StringUtils.toInt, equals the
		// logged-in uid. Nick, head image and timestamp are copied from the message.
		XmppUser user = extendMsg.getExtend().getUser();
		item.userID = user.getUid();
		item.extend = extendMsg.getExtend();
		int uid = mLoginUser.getUid();
		int chatUid = StringUtils.toInt(item.userID);
		if (chatUid == uid) {
			item.mine = 1;
		}

		item.userNick = user.getNick();
		item.userHeadImageUrl = user.getHeadimg();
		item.timestamp = extendMsg.getTime();
		return item;
	}

	private void showGiftGif(XmppGift gift) {
		// Gift animations run only in portrait. The gif URL is looked up by gift id, and when no
		// gift matches an empty URL is passed on.
		if (!mIsVertical) {
			return;
		}
		String gifUrl = "";

		if (LiveRoomGiftsManager.getInstance().getAllGifts() != null
				&& LiveRoomGiftsManager.getInstance().getAllGifts().size() != 0) {
			if (null == mGiftGifArea) {
				return;
			}

			for (GiftInfo giftInfo : LiveRoomGiftsManager.getInstance()
					.getAllGifts()) {
				if (gift.getId().equals(String.valueOf(giftInfo.getGid()))) {
					gifUrl = giftInfo.getGift_gif();
					break;
				}
			}
			mGiftGifArea.addGiftEffectUrl(gifUrl);
		}
	}

	private void setVideoPlayerSize() {
		// Only a vertical stream gets a full-screen player; horizontal layouts size the player
		// elsewhere.
		if (mIsVideoVertical) {
			DisplayMetrics metrics = WBApplication.getSelf().getMetrics();
			mVideoPlayerView.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
		}
	}

	private void getHouseInfo() {
		HttpHelper.getLiveHouseInfo(mAnchorUid, new WanbaResultCallBack<GetLiveHouseInfoSC>() {

			@Override
			public void onCallback(GetLiveHouseInfoSC sc) {
				// Keeps the larger viewer count, re-lays out if the server orientation changed,
				// shares the count through Constants.number, updates live state, and replaces the
				// anchor money with the server's truncated value.
				if (sc != null && sc.getRcode() == 0) {
					if (mWactchingUserCount < sc.getCurrent_look_count()) {
						mWactchingUserCount = sc.getCurrent_look_count();
					}
					initLiveUI(getIsNeedChangeUI(sc.getOrientation()));
					Constants.number = mWactchingUserCount;
					mLiveRoomTopView.setRoomAudienceNum(mWactchingUserCount);
					mHorizonLiveRoomTopView.setRoomAudienceNum(mWactchingUserCount);
					boolean is_live = sc.getIs_live();
					boolean is_push = sc.getIs_push();
					int duration = sc.getDuration();
					int watchcount = sc.getLast_look_count();
					setLiveState(is_live, is_push, duration, watchcount);
					mTaiyangBi = (int) sc.getCoin_withdraw();
					mLiveRoomTopView.setAnchorMoney(mTaiyangBi);
					mHorizonLiveRoomTopView.setAnchorMoney(mTaiyangBi);
				}
			}

			@Override
			public void netErroCallBack() {
				Toast.makeText(getContext(),
						getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setLiveState(boolean is_live, boolean is_push, int duration,
							  int watchcount) {
		// Neither live nor pushing opens the end screen once and finishes. Live but not pushing
		// shows the anchor-disconnected state in the loading view.
		if (!is_live && !is_push) {
			if (!mIsGotoEndView) {
				IntentForwardUtils.gotoWatchLiveEndActivity(getContext(),
						watchcount, duration, mShareUrl);
				mIsGotoEndView = true;
				finish();
			}
		} else {
			if (!is_push) {
				mLiveLoadingView.setAnchorDisConect(mIsVideoVertical);
			}

		}
	}

	// 播放 地址
	@Override
	protected void initPlay() {
		// A new player is built when none exists, the old one stopped, or the base class's DE_INIT
		// flag is set. The container is emptied first so the new player's views replace the old
		// ones.
		if ((mStreamingPlayer == null) || isPlayerStoped() || DE_INIT) {
			mVideoPlayerView.removeAllViews();
			mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
			mStreamingPlayer.init();
			DE_INIT = false;
			mStreamingPlayer.setStreamingPlayerListener(this);
			mStreamingPlayer.play(mLiveUrl, true,
					mPlayerLogPath);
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
		// A buffer at 100 percent hides the loading view the same way onPlaying does.
		if (percent == 100) {
			hideLoadingView();
		}
	}

	@Override
	public void onPlaying() {
		super.onPlaying();
		hideLoadingView();
	}

	private void hideLoadingView() {
		// After 500 ms the loading view ends, the right top view is chosen, and playback is marked
		// as started for onConfigurationChanged.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mLiveLoadingView.setLoadingEnd();
				changeTopView();
				mIsVideoPlaying = true;
			}
		}, 500);
	}

	private void changeTopView() {
		// A vertical stream always uses the plain top view. A horizontal one uses the Horizon top
		// in portrait and the plain top in landscape.
		if (mIsVideoVertical) {
			mLiveRoomTopView.setVisibility(View.VISIBLE);
			mHorizonLiveRoomTopView.setVisibility(View.GONE);
		} else {
			if (mIsVertical) {
				mLiveRoomTopView.setVisibility(View.GONE);
				mHorizonLiveRoomTopView.setVisibility(View.VISIBLE);
			} else {
				mLiveRoomTopView.setVisibility(View.VISIBLE);
				mHorizonLiveRoomTopView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onConnectionFailed() {
		super.onConnectionFailed();
	}

	@Override
	public void onStoppedByEOF() {
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
		// A stream error restarts playback on the main thread through rePlay.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rePlay();
			}
		});

	}

	@Override
	public void onReconnecting() {
		super.onReconnecting();
	}

	@Override
	protected void setPlayerTips() {
		super.setPlayerTips();
	}

	@Override
	public void allowPlay() {
		super.allowPlay();
		// Playback permission from the base class resumes through onPlayPause on the main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onPlayPause();
			}
		});
	}

	@Override
	protected void onPlayPause() {
		// When the player is stopped it is rebuilt and restarted as in initPlay. Otherwise the
		// base class toggles pause.
		if (isPlayerStoped()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mVideoPlayerView.removeAllViews();
					mStreamingPlayer = new StreamingPlayer(HorizonWatchLiveActivity.this,
							mVideoPlayerView);
					mStreamingPlayer.init();
					mStreamingPlayer.setStreamingPlayerListener(HorizonWatchLiveActivity.this);
					DE_INIT = false;
					mStreamingPlayer.play(mLiveUrl, true,
							mPlayerLogPath);
					mIsPlayerStoped = false;
				}
			});

		} else {
			super.onPlayPause();
		}
	}

	public void rePlay() {
		// Plays again only while the activity is not finishing and the player exists but is not
		// playing.
		if (!isFinishing()) {
			if (mStreamingPlayer != null && !mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.play(mLiveUrl, true,
						mPlayerLogPath);
			}
		}
	}

	// /////////////////////////////////////底部操作栏///////////////////////////////////////////

	private void setBottomAreaAction() {
		// Both bottoms are configured and get listeners. Each call replaces the earlier listeners,
		// and initOrgUI and initLiveUI call it after every layout change.
		mBottomView.setUIInfo(false, mIsVertical,mIsVideoVertical);
		mHorizonBottomView.setUIInfo(false, mIsVertical,mIsVideoVertical);
		mBottomView.setOnActionClickListener(new LiveRoomBottomView.OnActionClickLisnter() {

			@Override
			public void onChangeCamaraClick(boolean isChecked) {

			}

			@Override
			public void onBeautyClick(boolean isChecked) {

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
				MobclickAgent.onEvent(HorizonWatchLiveActivity.this, "105",
						"FXDJ");
				setLiveShare();
			}

			@Override
			public void onGiftClick() {
				MobclickAgent.onEvent(HorizonWatchLiveActivity.this, "101",
						"SLDJ");
				// Uses the cached balance when the startup wealth fetch worked; otherwise it
				// fetches again, and that path opens the dialog itself.
				if (mIsGetWealthSuc) {
					showGift(mAudienceZuanshiNum);
				} else {
					getUserWealthAgain();
				}
			}

			@Override
			public void onSenClick(String content) {
				Msg msg = new Msg(CHAT_TEXT);
				// Muted users get a toast instead of sending. The plain bottom leaves chat mode
				// after 300 ms, while the Horizon bottom leaves it immediately.
				if (mIsSelfJinyan) {
					Toast.makeText(getContext(),
							WBApplication.getSelf().getString(R.string.you_grant_jinyan_suc),
							Toast.LENGTH_LONG).show();
				} else {
					sendChat(content, msg);
				}
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mBottomView.setChatUi(false);
					}
				}, 300);
			}

			@Override
			public void onMaxClick() {
				onMax();			
			}

		});

		mHorizonBottomView.setOnActionClickListener(new LiveRoomBottomView.OnActionClickLisnter() {

			@Override
			public void onChangeCamaraClick(boolean isChecked) {

			}

			@Override
			public void onBeautyClick(boolean isChecked) {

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
				MobclickAgent.onEvent(HorizonWatchLiveActivity.this, "105",
						"FXDJ");
				setLiveShare();
			}

			@Override
			public void onGiftClick() {
				MobclickAgent.onEvent(HorizonWatchLiveActivity.this, "101",
						"SLDJ");
				if (mIsGetWealthSuc) {
					showGift(mAudienceZuanshiNum);
				} else {
					getUserWealthAgain();
				}
			}

			@Override
			public void onSenClick(String content) {
				Msg msg = new Msg(CHAT_TEXT);
				if (mIsSelfJinyan) {
					Toast.makeText(getContext(),
							WBApplication.getSelf().getString(R.string.you_grant_jinyan_suc),
							Toast.LENGTH_LONG).show();
				} else {
					sendChat(content, msg);
				}
				mHorizonBottomView.setChatUi(false);
			}

			@Override
			public void onMaxClick() {
				onMax();
			}

		});
	}

	private void getUserWealth() {
		// Fills the cached balance on success. Any failure only marks the fetch as failed so the
		// next gift tap retries.
		HttpHelper.getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {

			@Override
			public void onCallback(CSProto.GetUserWealthSC sc) {
				if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
					mAudienceZuanshiNum = sc.getCoinDeposit();
					mIsGetWealthSuc = true;
				} else {
					mIsGetWealthSuc = false;
				}
			}

			@Override
			public void netErroCallBack() {
				mIsGetWealthSuc = false;
			}

		});
	}

	private void getUserWealthAgain() {
		// Retried on gift tap: success caches the balance and opens the gift dialog, and failure
		// shows a toast.
		HttpHelper.getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {

			@Override
			public void onCallback(CSProto.GetUserWealthSC sc) {
				if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
					mAudienceZuanshiNum = sc.getCoinDeposit();
					mIsGetWealthSuc = true;
					showGift(sc.getCoinDeposit());
				} else {
					Toast.makeText(getContext(), getString(R.string.get_wealth_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void netErroCallBack() {
				Toast.makeText(getContext(), getString(R.string.get_wealth_failed),
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void showGift(int coinDeposit) {
		// Both dialogs are rebuilt with the balance each time, but only the one for the current
		// orientation is shown. A send keeps the dialog open only for continuity gifts.
		mGiftDialog = new LiveChooseGiftDialog(this, coinDeposit);

		mHorizonGiftDialog = new HorizonChooseGiftDialog(this, coinDeposit);
		mGiftDialog
				.setOnSendClickListener(new LiveChooseGiftDialog.OnSenClickListener() {
					@Override
					public void onSendClick(GiftInfo gift,
											boolean isHitCombo, int userWealthNum) {
						MobclickAgent.onEvent(HorizonWatchLiveActivity.this, "101",
								"FSDJ");
						if (!gift.getContinuity()) {
							mGiftDialog.dismiss();
						}
						sendGift(gift, isHitCombo, userWealthNum);
					}
				});

		mHorizonGiftDialog
				.setOnSendClickListener(new HorizonChooseGiftDialog.OnSenClickListener() {

					@Override
					public void onSendClick(GiftInfo gift,
											boolean isHitCombo, int userWealthNum) {
						MobclickAgent.onEvent(HorizonWatchLiveActivity.this, "101",
								"FSDJ");
						if (!gift.getContinuity()) {
							mHorizonGiftDialog.dismiss();
						}
						sendGift(gift, isHitCombo, userWealthNum);
					}
				});
		if (mIsVertical) {
			if (!mGiftDialog.isShowing()) {
				mGiftDialog.show();
			}
		} else {
			if (!mHorizonGiftDialog.isShowing()) {
				mHorizonGiftDialog.show();
			}
		}

	}

	private void showAdminAndJinyanList(boolean isAnchor) {
		// Manager list dialog over the current admin and mute lists. Cancelling an entry grants
		// none through cancleAffilication.
		final SpecialAffiliationsDialog dialog = new SpecialAffiliationsDialog(
				this, mAdminList, mJinyanList, getSupportFragmentManager(),isAnchor);
		dialog.setOnCancleAffilicationListener(new SpecialAffiliationsDialog.OnCancleAffilicationListener() {

			@Override
			public void onCancleAffilication(boolean isAdmin,
											 final XmppUser xmppUser) {
				cancleAffilication(isAdmin, xmppUser, dialog);
			}
		});
		dialog.show();
	}

	private void cancleAffilication(final boolean isAdmin,
									final XmppUser xmppUser, final SpecialAffiliationsDialog dialog) {
		// Does nothing when the chat service does not exist yet. Success removes the user from the
		// dialog's matching list on the main thread; failure shows a toast.
		if (mLiveRoomXmppSevice != null) {
			mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(
					xmppUser.getUid(), Affiliation.none, xmppUser,
					new GrantSpeicialAffilicationCallBack() {

						@Override
						public void onSuc() {
							if (isAdmin) {
								HorizonWatchLiveActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										dialog.removeAdmin(xmppUser);
										Toast.makeText(getContext(),
												getString(R.string.cancle_admin_suc),
												Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								HorizonWatchLiveActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										dialog.removeJinyan(xmppUser);
										Toast.makeText(getContext(),
												getString(R.string.cancle_jinyan_suc),
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}

						@Override
						public void onFailed() {
							HorizonWatchLiveActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													getContext(),
													getString(R.string.grant_failed),
													Toast.LENGTH_SHORT)
													.show();
										}
									});
						}

					});
		}
	}

	private void setLiveShare() {
        // Sharing needs the share URL from room entry. The title names the anchor when the name is
        // known, and each target dismisses the dialog after handing off.
        if (mShareUrl == null || TextUtils.isEmpty(mShareUrl)) {
			return;
		}
        if (mAnchorName == null || TextUtils.isEmpty(mAnchorName)) {
        	mShareTitle = getString(R.string.taiyang_is_live);
		}else {
			mShareTitle = String.format(WBApplication.getSelf().getString(R.string.star_is_living),mAnchorName);
		}
    	final ShareDialog shareDialog = new ShareDialog(getContext());
    	shareDialog.setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {
			
			@Override
			public void onZoneClick() {
				ShareManager.getInstance().shareToQQZone(HorizonWatchLiveActivity.this, 
						mShareTitle, 
						WBApplication.getSelf().getString(R.string.live_share_content), 
						mShareUrl, 
						1);
				shareDialog.dismiss();
			}
			
			@Override
			public void onWeixinClick() {
				ShareManager.getInstance().shareToWX(mShareUrl, 
						mShareTitle, 
						WBApplication.getSelf().getString(R.string.live_share_content),
						false);
				shareDialog.dismiss();
			}
			
			@Override
			public void onWeiboClick() {
				ShareManager.getInstance().shareToWeibo(HorizonWatchLiveActivity.this, 
						mShareUrl,
						mShareTitle, 
						WBApplication.getSelf().getString(R.string.live_share_content));
				shareDialog.dismiss();
			}
			
			@Override
			public void onQQClick() {
				ShareManager.getInstance().shareToQQ(HorizonWatchLiveActivity.this, 
						mShareTitle, 
						WBApplication.getSelf().getString(R.string.live_share_content),
						mShareUrl, 
						1);
				shareDialog.dismiss();
			}
			
			@Override
			public void onFriendClick() {
				ShareManager.getInstance().shareToWX(mShareUrl, 
						mShareTitle, 
						WBApplication.getSelf().getString(R.string.live_share_content),
						true);
				shareDialog.dismiss();
				
			}
		});
    	shareDialog.show();
	}

	private void sendGift(final GiftInfo gift, final boolean isHitCombo, final int userWealthNum) {
		if (mLiveRoomXmppSevice != null) {
			// The price is compared with the balance, truncated to int, before any server call;
			// too little opens the recharge prompt instead.
			if ((int)gift.getPrice() > userWealthNum) {
				remindGotoRecharge();
			} else {
				HttpHelper.giveGift(gift.getGid(), mAnchorUid,
						new WanbaResultCallBack<SetGiftAnchorSC>() {

							@Override
							public void onCallback(SetGiftAnchorSC sc) {
								if (sc != null && sc.getRcode() == 0) {
									MobclickAgent.onEvent(
											HorizonWatchLiveActivity.this, "101", "SLCG");
									// A successful server reply refreshes the balance in the
									// dialog for the current orientation, then announces the gift
									// in chat so every viewer, including this one, receives it
									// through handleChatMsg.
									String user_coin = String.valueOf((int)sc.getUser_coin_deposit());
									if (mIsVertical) {
										mGiftDialog.refreshData(user_coin);
									}else {
										mHorizonGiftDialog.refreshData(user_coin);
									}
									mAudienceZuanshiNum = (int)sc.getUser_coin_deposit();
									Msg msg = new Msg(SEND_GIFT);
									XmppGift xmppGift = new XmppGift();
									xmppGift.setId(String.valueOf(gift.getGid()));
									xmppGift.setName(gift.getName());
									xmppGift.setImage(gift.getImage_url());
									xmppGift.setShowType(String.valueOf(gift.getShow_type()));
									// Combo sends increment the counter and use the gift's start
									// play number. A single send resets it to 1 and plays once
									// unless the gift is continuous. For example, a single send
									// then two combos sends hit combos 1, 2, 3.
									if (isHitCombo) {
										mGiftHitNum = mGiftHitNum + 1;
										xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));
									} else {
										mGiftHitNum = 1;
										if(!gift.getContinuity()){
											xmppGift.setPlayGiftNum(1);											
										}else{
											xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));						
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

	private void remindGotoRecharge() {
		// Confirm opens the wealth screen; cancel adds no action of its own.
		YSXDialogFragment dialog = new YSXDialogFragment.Builder(getContext())
				.setTitle(getString(R.string.money_not_enough))
				.setContent(getString(R.string.not_enough_money))
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentForwardUtils.gotoUserWealthActivity(getContext());
					}
				}).setCancelListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).create();
		Dialog dialog2 = dialog.createDialog(getContext(), null, false);
		if (!dialog2.isShowing()) {
			dialog2.show();
		}
	}

	private boolean sendChat(String content, Msg msg) {
		boolean isSucess = false;
		// Returns true once the message is handed to a connected service. Otherwise a notice is
		// added to the pane for the current stream shape and false is returned.
		if (mLiveRoomXmppSevice != null && mLiveRoomXmppSevice.isConnected()) {
			mLiveRoomXmppSevice.sendMessage(content, msg);
			isSucess = true;
		} else {
			ChatItem item = new ChatItem();
			item.userNick = "";
			item.content = getString(R.string.cant_send_chat_msg);
			item.type = -1;
			if (mIsVideoVertical) {
				mLiveChatInfoView.addChatItem(item);
			} else {
				mHorizonLiveChatInfoView.addChatItem(item);
			}
			isSucess = false;
		}
		return isSucess;
	}

	@Override
	protected void setNetWorkErro() {
		// The base class's network error also shows a dialog whose OK re-fetches house info and
		// whose cancel leaves.
		super.setNetWorkErro();
		showNetWork();
	}

	private void showNetWork() {
		YSXDialogFragment dialogFragment = new YSXDialogFragment.Builder(
				getContext())
				.setContent(getString(R.string.live_network_erro))
				.setCancelStr(getString(R.string.cancel))
				.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.setConfirmStr(getString(R.string.ok))
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getHouseInfo();
					}
				}).create();
		mNetErroDialog = dialogFragment.createDialog(getContext(), null, false);
		// The back key is consumed so the dialog stays until a button is chosen.
		mNetErroDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		if (!mNetErroDialog.isShowing()) {
			mNetErroDialog.show();
		}
	}

	@Override
	protected int getMainLayout() {
		return R.layout.horizon_watch_live_layout;
	}

	@Override
	public void handleUIEvent(Message msg) {
		// 1055 carries an Integer coin count in obj and refreshes the open gift dialog for the
		// current orientation. When no dialog exists, it creates one and shows it. 1096 carries a
		// uid in arg1 and opens that user's dialog.
		switch (msg.what) {
			case 1055:
				int zuanshiNum = (Integer) msg.obj;
				mAudienceZuanshiNum = zuanshiNum;
				if (mIsVertical) {
					if (mGiftDialog != null) {
						mGiftDialog.refreshData(String.valueOf(zuanshiNum));
					} else {
						mGiftDialog = new LiveChooseGiftDialog(this, zuanshiNum);
						mGiftDialog
								.setOnSendClickListener(new LiveChooseGiftDialog.OnSenClickListener() {
									@Override
									public void onSendClick(GiftInfo gift,
															boolean isHitCombo, int userWealthNum) {
										if (!gift.getContinuity()) {
											mGiftDialog.dismiss();
										}
										sendGift(gift, isHitCombo, userWealthNum);
									}
								});
						if (!mGiftDialog.isShowing()) {
							mGiftDialog.show();
						}
					}
				} else {
					if (mHorizonGiftDialog != null) {
						mHorizonGiftDialog.refreshData(String.valueOf(zuanshiNum));
					} else {
						mHorizonGiftDialog  = new HorizonChooseGiftDialog(this,
								zuanshiNum);
						mHorizonGiftDialog
								.setOnSendClickListener(new HorizonChooseGiftDialog.OnSenClickListener() {

									@Override
									public void onSendClick(GiftInfo gift,
															boolean isHitCombo, int userWealthNum) {
										if (!gift.getContinuity()) {
											mHorizonGiftDialog.dismiss();
										}
										sendGift(gift, isHitCombo, userWealthNum);
									}
								});
						if (!mHorizonGiftDialog.isShowing()) {
							mHorizonGiftDialog.show();
						}
					}
					
				}
				break;
			case 1096:
				int uid = msg.arg1;
				showUserInfoDialog(uid);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// In landscape, back rotates to portrait through onMax instead of leaving.
		if (!mIsVertical) {
			onMax();
		} else {
			this.finish();
		}
	}

	/**
	 * Detects the soft keyboard by watching the window's visible height on every global layout. A
	 * change of more than 200 px from the last recorded height counts as show or hide.
	 */
	public static class SoftKeyBoardListener {
		private View rootView;// activity的根视图
		int rootViewVisibleHeight;// 纪录根视图的显示高度
		private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;// 软键盘监听

		public SoftKeyBoardListener(Activity activity) {
			// 获取activity的根视图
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
							// The first layout only records the baseline height.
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

		private void setOnSoftKeyBoardChangeListener(
				OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
			this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
		}

		/**
		 * Convenience form that builds a listener for the activity and attaches the callback in
		 * one call.
		 */
		public static void setListener(Activity activity,
									   OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
			SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(
					activity);
			softKeyBoardListener
					.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
		}

		public interface OnSoftKeyBoardChangeListener {
			void keyBoardShow(int height);

			void keyBoardHide(int height);
		}
	}
}
