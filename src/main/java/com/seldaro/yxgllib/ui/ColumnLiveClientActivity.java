/*
 * Plays one column's live stream in a frame above a two-tab pager, with a chat fragment and a list
 * of past videos. Stream and column data come from intent extras in getBaseInfo, and initView must
 * run before initPlay, which needs the player frame and URL. Player callbacks inherited from
 * BasePlayerActivity drive the loading overlay, and an error triggers a replay. The chat fragment
 * reports live and push state back through setLiveState. The full-screen button and back key
 * toggle the requested orientation, and onConfigurationChanged resizes the player and hides or
 * shows the input and top bars. Push display is turned off in onCreate and turned back on in
 * onDestroy.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.ui.adapter.TabAdapter;
import com.seldaro.yxgllib.ui.fragment.ColumnPastListFragment;
import com.seldaro.yxgllib.ui.fragment.WatchColumnLiveFragment;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.ColumnLiveLoadingView;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.ArrayList;

public class ColumnLiveClientActivity extends BasePlayerActivity implements
		View.OnClickListener {
	private RelativeLayout mTopLan;
	private TextView mTitle;
	private ColumnLiveLoadingView mLiveLoadingView;
	private EditText mEdtContent;
	private TextView mSend;
	private ImageView mBack;
	private ImageView mMore;
	private LinearLayout llt_replay;
	private ViewPager mViewPager;

	private TextView mTalkRoom;
	private View mTalkRoomLine;
	private TextView mHistory;
	private View mHistoryLine;
	private ImageView mFullScreen;
	private View mLine1;
	private View mLine2;
	private LinearLayout mllLanmu;
	private RelativeLayout mRlInput;

	private TabAdapter mAdapter;

	private ArrayList<Fragment> list;

	private FrameLayout mVideoPlayerView;
	private WatchColumnLiveFragment mLiveFragment;
	private ColumnPastListFragment mPastListFragment;

	private String mLiveUrl;
	private String mLiveTitle;
	private String image_url;
	private int mAnchorUid;
	private int mCid;
	private Bitmap overlay;
	/**
	 * The overlay state flags start at -1; the shown code never assigns isLastLive or isLastPush
	 * again.
	 */
	protected Bitmap mLoadedImage;
	private int isLastLive = -1;
	private int isLastPush = -1;

	/**
	 * These key strings match the literals read in getBaseInfo.
	 */
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_LIVE_TITLE = "column_live_title";
	public static final String KEY_LIVE_URL = "live_url";
	public static final String KEY_ANCHOR_ID = "anchor_id";
	public static final String KEY_ANCHOR_UID = "anchor_uid";
	public static final String KEY_CID = "cid";

	/**
	 * Only a landscape configuration returns true; portrait and any other orientation value return
	 * false.
	 */
	public boolean isLandscapeScreen() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initPlay();
		PushManager.getInstance().setIsNeedShowPush(false);
	}

	@Override
	protected void onPause() {
		// When finishing, the fragment reference is dropped here. After that, send clicks are
		// ignored and onDestroy skips the fragment's destroy call.
		if (this.isFinishing() && mLiveFragment != null) {
			mLiveFragment = null;
		}
		super.onPause();
	}

	@Override
	protected int getMainLayout() {
		return R.layout.activity_column_live_client;
	}

	private void initView() {
		// This must run first, since addFragment uses the anchor uid, cid and title, and initPlay
		// uses the live URL.
		getBaseInfo();
		mVideoPlayerView = (FrameLayout) findViewById(R.id.columVideoPlaer);
		// The loading view is found before setVideoPlaerSize because that method sets its layout
		// params.
		mLiveLoadingView = (ColumnLiveLoadingView) findViewById(R.id.live_loading_view);
		setVideoPlaerSize(); // 根据屏幕高度设置视频播放区域大小
		mRlInput = (RelativeLayout) findViewById(R.id.rlInput);
		mVideoPlayerView.setOnClickListener(this);
		mTopLan = (RelativeLayout) findViewById(R.id.topLan); // 顶部布局
		mTitle = (TextView) findViewById(R.id.title);
		mEdtContent = (EditText) findViewById(R.id.edtcontent);
		mSend = (TextView) findViewById(R.id.send);
		mBack = (ImageView) findViewById(R.id.ivBack);
		mMore = (ImageView) findViewById(R.id.ivMore);
		llt_replay = (LinearLayout) findViewById(R.id.llt_replay);
		mViewPager = (ViewPager) findViewById(R.id.column_viewpager);
		mTalkRoom = (TextView) findViewById(R.id.talkRoom);
		mTalkRoomLine = findViewById(R.id.talkRoomLine);
		mHistory = (TextView) findViewById(R.id.history);
		mHistoryLine = findViewById(R.id.historyLine);
		mFullScreen = (ImageView) findViewById(R.id.screen);
		mLine1 = findViewById(R.id.line1);
		mLine2 = findViewById(R.id.line2);
		mllLanmu = (LinearLayout) findViewById(R.id.rllammu);
		mFullScreen.setOnClickListener(this);
		mTalkRoom.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		addFragment(); // 添加聊天室跟历史频道Fragment
		mAdapter = new TabAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(mAdapter);
		// Tab 0 is the chat room, matching the order in which addFragment adds the fragments.
		mViewPager.setCurrentItem(0);
		mTalkRoom.setSelected(true);
		mHistory.setSelected(false);
		initViewPager();
		mSend.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		if (mLiveTitle != null && mTitle != null) {
			mTitle.setText(mLiveTitle);
		}
	}

	private void getBaseInfo() {
		mLiveUrl = getIntent().getStringExtra("live_url");
		image_url = getIntent().getStringExtra("image_url");
		// A missing uid or cid becomes 0 and is passed as-is to the fragments.
		mAnchorUid = getIntent().getIntExtra("anchor_uid", 0);
		mCid = getIntent().getIntExtra("cid", 0);
		mLiveTitle = getIntent().getStringExtra("column_live_title");
	}

	/**
	 * 给聊天室跟历史直播频添加Fragment
	 */
	private void addFragment() {
		list = new ArrayList<Fragment>();
		mLiveFragment = new WatchColumnLiveFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("anchor_uid", mAnchorUid);
		bundle.putString("column_title", mLiveTitle);
		mLiveFragment.setArguments(bundle);
		mLiveFragment.setOnLiveStateListener(new WatchColumnLiveFragment.OnLiveStateListener() {

			@Override
			public void onLiveState(boolean isLive, boolean isPush) {
				setLiveState(isLive, isPush);
			}
		});
		mPastListFragment = new ColumnPastListFragment();
		Bundle bd = new Bundle();
		bd.putInt("cid", mCid);
		mPastListFragment.setArguments(bd);

		list.add(mLiveFragment);
		list.add(mPastListFragment);

		mPastListFragment
				.setOnColumnPastItemClick(new ColumnPastListFragment.OnItemClickListener() {

					@Override
					public void onItemClick(CSProto.VideoMiniInfo info) {
						IntentForwardUtils.gotoColumnVideoActivity(getContext(), mCid
								, String.valueOf(info.getVid()),
								info.getUrl(), info.getTitle());
						// Picking a past video opens the video screen and closes this live screen.
						finish();
					}
				});
	}

	private void setLiveState(boolean isLive, boolean isPush) {
		// Not live and not pushing shows the ended text. Live but not pushing shows the
		// anchor-disconnected state. Any state with push on leaves the overlay unchanged.
		if (!isLive && !isPush) {
			// 结束直播
			if(mLiveLoadingView != null){
				mLiveLoadingView.setLoadingStaus(getString(R.string.column_live_end));
			}
		} else if (!isPush) {
			if(mLiveLoadingView != null){
				mLiveLoadingView.setAnchorDisConect();
			}
		}
	}

	/**
	 * 根据屏幕高度设置视频播放区域大小
	 */
	private void setVideoPlaerSize() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayerView
				.getLayoutParams();
		android.view.WindowManager.LayoutParams attr;
		attr = getWindow().getAttributes();
		WindowManager wm = getWindowManager();
		// The player gets one third of the display height, e.g. 640 px on a 1920 px tall screen.
		lp.height = wm.getDefaultDisplay().getHeight() / 3;
		getWindow().setAttributes(attr);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mVideoPlayerView.setLayoutParams(lp);
		// The same LayoutParams object is given to the player frame and the loading view, so both
		// get the same height.
		mLiveLoadingView.setLayoutParams(lp);
	}

	// 聊天室跟历史频道页面切换监听
	private void initViewPager() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int postion) {
				// Swiping between pages sets the tab highlight, underline and input bar just like
				// tapping the tabs in onClick. The input bar is shown only on the chat page.
				switch (postion) {
				case 0:
					mTalkRoom.setSelected(true);
					mTalkRoomLine.setVisibility(View.VISIBLE);
					mHistory.setSelected(false);
					mHistoryLine.setVisibility(View.GONE);
					mViewPager.setCurrentItem(0);
					mRlInput.setVisibility(View.VISIBLE);
					break;
				case 1:
					mTalkRoom.setSelected(false);
					mTalkRoomLine.setVisibility(View.GONE);
					mHistory.setSelected(true);
					mHistoryLine.setVisibility(View.VISIBLE);
					mViewPager.setCurrentItem(1);
					mRlInput.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mVideoPlayerView) {
			if (mTopLan.getVisibility() == View.VISIBLE) {
				mTopLan.setVisibility(View.GONE);
			} else {
				mTopLan.setVisibility(View.VISIBLE);
			}
			Utils.hideSoftKeyBoard(mEdtContent);
		} else if (v == mTalkRoom) {
			mTalkRoom.setSelected(true);
			mTalkRoomLine.setVisibility(View.VISIBLE);
			mHistory.setSelected(false);
			mHistoryLine.setVisibility(View.GONE);
			mViewPager.setCurrentItem(0);
			mRlInput.setVisibility(View.VISIBLE);
		} else if (v == mHistory) {
			mTalkRoom.setSelected(false);
			mTalkRoomLine.setVisibility(View.GONE);
			mHistory.setSelected(true);
			mHistoryLine.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1);
			mRlInput.setVisibility(View.GONE);
		} else if (v == mSend) {
			if (mLiveFragment != null) {
				// The trimmed text goes to the fragment even when empty. The keyboard is hidden
				// and the field cleared only when something was typed.
				String mString = mEdtContent.getText().toString().trim();
				mLiveFragment.sendContent(mString);
				if (!TextUtils.isEmpty(mString)) {
					AndroidUtils.hideKeyboard(this);
					mEdtContent.setText("");
				}
			}
		} else if (v == mBack) {
			// In landscape, back first returns to portrait through onMax instead of closing the
			// screen.
			if (!isLandscapeScreen()) {
				finish();
			} else {
				onMax();
			}
		} else if (v == mFullScreen) {
			onMax();
		} else if (v == mMore) {

		}
	}

	@Override
	protected void onMax() {
		super.onMax();
		// Toggles the requested orientation; the layout changes happen later in
		// onConfigurationChanged.
		if (!isLandscapeScreen()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		android.view.WindowManager.LayoutParams attr;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayerView
				.getLayoutParams();
		WindowManager wm = null;
		attr = getWindow().getAttributes();
		// Portrait restores the one-third player height, turns off full screen and shows the
		// input, top bar and more button.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			attr.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			wm = getWindowManager();
			lp.height = wm.getDefaultDisplay().getHeight() / 3;
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoPlayerView.setLayoutParams(lp);
			mRlInput.setVisibility(View.VISIBLE);
			mTopLan.setVisibility(View.VISIBLE);
			mMore.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			attr.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
			wm = getWindowManager();
			// Landscape uses the full display height, e.g. 1080 px on a 1920 by 1080 landscape
			// display, and hides the bars.
			lp.height = wm.getDefaultDisplay().getHeight();
			getWindow().setAttributes(attr);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoPlayerView.setLayoutParams(lp);
			mRlInput.setVisibility(View.GONE);
			mTopLan.setVisibility(View.GONE);
			mMore.setVisibility(View.GONE);
		}
		// Only portrait and landscape are handled; any other orientation changes nothing here
		// before the base class runs.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void initPlay() {
		// A new player is built only when there is none or the old one has stopped. Clearing the
		// frame first leaves only one player view in it.
		if (mStreamingPlayer == null || isPlayerStoped()) {
			mVideoPlayerView.removeAllViews();
			mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
			mStreamingPlayer.init();
			mStreamingPlayer.setStreamingPlayerListener(this);
			mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
			mIsPlayerStoped = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLiveLoadingView.setGoInLiveRoom("");
	}

	@Override
	public void onConnecting() {
		super.onConnecting();
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
		// rePlay is posted to the UI thread whatever thread reported the error.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rePlay();
			}
		});
	}

	public void rePlay() {
		// Replay is skipped while finishing or when the player is already playing.
		if (!isFinishing()) {
			if (mStreamingPlayer != null && !mStreamingPlayer.isPlaying()) {
				mStreamingPlayer
						.play(mLiveUrl, true, mPlayerLogPath);
			}
		}
	}

	@Override
	public void onBuffering(int percent) {
		super.onBuffering(percent);

		// Only a full buffer hides the overlay; partial percentages leave it shown.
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
		// The loading overlay is cleared 500 ms after playback or full buffering is reported.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mLiveLoadingView.setLoadingEnd();
			}
		}, 500);
	}

	@Override
	public void onConnectionFailed() {
		super.onConnectionFailed();
		if(mLiveLoadingView != null){
			mLiveLoadingView.setAnchorDisConect();
		}
	}

	/**
	 * The base class is not called, so end of stream does nothing on this screen.
	 */
	@Override
	public void onStoppedByEOF() {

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
		// After permission is granted, onPlayPause restarts the stream if it had stopped.
		onPlayPause();
	}

	@Override
	protected void onPlayPause() {
		// A stopped player is rebuilt and restarted with a fresh seek bar; otherwise the base
		// class handles pause and resume.
		if (isPlayerStoped()) {
			mVideoPlayerView.removeAllViews();
			mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
			mStreamingPlayer.setStreamingPlayerListener(this);
			mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
			mIsPlayerStoped = false;
			initSeekBarDura();
		} else {
		    super.onPlayPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loading view and the chat fragment, and turns push display back on, which
		// onCreate had turned off.
		if (mLiveLoadingView != null) {
			mLiveLoadingView.destory();
		}
		if(mLiveFragment != null){
			mLiveFragment.destroy();
		}
		PushManager.getInstance().setIsNeedShowPush(true); 
	}
}
