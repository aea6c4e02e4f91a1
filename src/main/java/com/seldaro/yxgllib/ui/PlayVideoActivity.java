/*
 * Plays one on-demand video stream full screen, with a swipeable pager of items from the intent's
 * list, the uploader's avatar and follow button, a comment list, and like, share and comment
 * controls. onCreate reads the extras, builds the views (which also starts playback through
 * initVideoPlay) and then sends three requests for the current mVid: a look-count report, a detail
 * fetch that fills the uploader and share fields, and the first page of comments. Player state
 * callbacks from the base class switch the tip overlay and replay panel, posting view changes with
 * runOnUiThread. Selecting a pager page rebinds mVid and upKey, reloads comments and drops the
 * cached anchor dialog.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.gift.GiftDialog;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.MyLinearLayoutManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.model.Comment;
import com.seldaro.yxgllib.model.Gift;
import com.seldaro.yxgllib.model.User;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.FastBlurUtil;
import com.seldaro.yxgllib.tools.GPreferencesUtils;
import com.seldaro.yxgllib.tools.SpUtils;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.adapter.CommentAdapter;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.ui.widget.ShareDialog;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.seldaro.yxgllib.uitls.WLog;
import com.seldaro.yxgllib.view.AnchorInfoDialog;
import com.seldaro.yxgllib.view.HideKeyboardLayout;
import com.seldaro.yxgllib.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放页
 */
public class PlayVideoActivity extends BasePlayerActivity {

	/**
	 * Intent extra keys. The list extra must be a serializable List<User>, and the vid extra must
	 * be a decimal string, because mVid is passed to Integer.parseInt and Integer.valueOf.
	 */
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_VID = "vid";
	public static final String EXTRA_VOD_URL = "vodUrl";
	public static final String EXTRA_LIST = "list";
	public static final String EXTRA_POSITION = "position";
	private static final String EXTRA_VIDEO = "video";

	private RelativeLayout mLoadingLayout;
	private FrameLayout test_fl;
	private AnimationDrawable animaitionPlayLoading;
	private ImageView iv_replay;
	private TextView live_iv_follow;
	private ImageView iv_close;

	private TextView mBackTv;
	private ImageView mReplayImg;
	private RelativeLayout mReplayLayout;

	private FrameLayout mTipLayout;
	private ImageView mBlurIv;
	private TextView mTipTv;

	private CircleImageView mUserHeadImg;
	private TextView mLiveInfoTv;
	private TextView mSeeNum;
	private ImageView mAnchorV;
	private TextView mWatchCountTv;

	private ImageButton mShareBtn;
	private ImageButton mLikeBtn;
	private ImageButton mCommentBtn;

	private FrameLayout mAnimLikeFl;

	private LinearLayout mMsgInputLayout;
	private EditText mChatInputEt;
	private TextView mSendTv;

	protected List<Gift> mGifts;
	/**
	 * Item of mPicList for the selected pager page; assigned in onPageSelected.
	 */
	protected User mVideo;

	private AnchorInfoDialog dialog;
	private CommentAdapter mAdatper;

	private int mCurrentPosition;
	private MyViewPager mViewpager;

	private RecyclerView mRecyclerView;

	private int mUserId;
	private String mVid;
	private String mVodUrl;
	private GiftDialog mGiftDialog;
	private LinearLayout mBottomPannel;
	private RelativeLayout mOperateLayout;

	/**
	 * Paging cursors from the most recent comment-list response; doRequest sends them back when
	 * mFlag is 0.
	 */
	private CSProto.PagingParam mTopParams;
	private CSProto.PagingParam mBottomParams;

	private RequestQueue mQueue;

	/**
	 * Set in onCreate before any view or network work.
	 */
	private long startTime;
	private List<User> mPicList = new ArrayList<User>();
	private String topId;

	private User tempVideo;
	private String image_url;

	private String mVideoTitle;
	private String mShareUrl;
	private String mVideoContent;

	/**
	 * Look count from the detail response, shown in the replay panel when the video ends.
	 */
	private int mVideoLookCount;
	/**
	 * Key under which SpUtils keeps the like count; it always mirrors mVid.
	 */
	private String upKey;
	private String head_image_url;
	private int item_type = 3;

	/**
	 * When no list extra is present, mPicList keeps its empty ArrayList, so PicAdapter.getCount
	 * returns 0 rather than failing. The position defaults to 0.
	 */
	private void getArugment() {
		List<User> list = (List<User>) getIntent().getSerializableExtra(EXTRA_LIST);
		mCurrentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

		if (list != null) {
			mPicList = list;
		}
		mVid = getIntent().getStringExtra(EXTRA_VID);
		upKey = mVid;
		mVodUrl = getIntent().getStringExtra(EXTRA_VOD_URL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initAdapter, because initAdapter uses mRecyclerView found
		// there. The three requests come last because their callbacks write to views created in
		// initView.
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		getArugment();
		initView();
		initAdapter();
		reportVideo();
		getVideoDetail();
		getComments();
	}

	/**
	 * 上报视频ID
	 */
	private void reportVideo() {
		// Reports one look for mVid. Both callbacks are empty, so a failed report has no visible
		// effect.
		HttpHelper.setStatistics(CSProto.StatisticsType.VIDEO_LOOK_COUNT, Integer.parseInt(mVid),
				new WanbaResultCallBack<CSProto.SetStatisticsSC>() {
					@Override
					public void onCallback(CSProto.SetStatisticsSC sc) {
					}

					@Override
					public void netErroCallBack() {
					}
				});
	}

	private void initAdapter() {
		// Created once; getComments appends to it and sendVideoComment adds to its front.
		mAdatper = new CommentAdapter(this);
		mRecyclerView.setAdapter(mAdatper);
	}

	@Override
	protected int getMainLayout() {
		return R.layout.activity_play_video;
	}

	private void initView() {
		mBottomPannel = (LinearLayout) findViewById(R.id.bottomPannel);
		mChatInputEt = (EditText) findViewById(R.id.et_chat_input);
		mSendTv = (TextView) findViewById(R.id.tv_send);
		// Needs mChatInputEt and mSendTv from the two lines above, because the watcher updates
		// mSendTv.
		setListenerOnInput();

		mOperateLayout = (RelativeLayout) findViewById(R.id.ll_operate);
		mCommentBtn = (ImageButton) findViewById(R.id.ib_comment);

		mMsgInputLayout = (LinearLayout) findViewById(R.id.ll_msg_input);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

		// The comment list gets a fixed height of 180 dp, converted to pixels for the current
		// screen density.
		mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
		lp.height = AndroidUtils.dip2px(getContext(), 180.0F);
		mRecyclerView.setLayoutParams(lp);

		mTipLayout = (FrameLayout) findViewById(R.id.fl_tip);
		// Returning true consumes every touch, so views under the tip overlay get no input while
		// it is shown.
		mTipLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mBlurIv = (ImageView) findViewById(R.id.iv_blur);
		mReplayLayout = (RelativeLayout) findViewById(R.id.rl_replay);

		mLoadingLayout = (RelativeLayout) findViewById(R.id.ll_tip_ref);
		live_iv_follow = (TextView) findViewById(R.id.live_tv_follow);
		live_iv_follow.setOnClickListener(this);

		mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		findViewById(R.id.iv_record_close).setOnClickListener(this);
		mTipTv = (TextView) findViewById(R.id.tv_tip);
		if (mVideo != null) {

			// Item type 2 hides the overlay. Otherwise the cover image is read from the image
			// loader's disk cache and blurred with radius 5. A cache miss or an exception during
			// lookup leaves file null and shows the default icon.
			if (StringUtils.toInt(mVideo.getItem_type()) == 2) {

				mTipLayout.setVisibility(View.GONE);

			} else {

				mTipLayout.setVisibility(View.VISIBLE);
				image_url = mVideo.getImage_url();
				File file = null;
				try {
					file = ImageUtils.getImageLoader().getDiskCache().get(image_url);
				} catch (Exception e) {
				}

				if (file != null && file.exists()) {
					String path = file.getPath();
					Bitmap blurBitmap = FastBlurUtil.toBlur(BitmapFactory.decodeFile(path), 5);
					mBlurIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mBlurIv.setImageBitmap(blurBitmap);
				} else {
					mBlurIv.setImageResource(R.drawable.icon_default);
				}
			}
		}

		mBackTv = (TextView) findViewById(R.id.tv_back);
		mWatchCountTv = (TextView) findViewById(R.id.tv_watch_count);
		mReplayImg = (ImageView) findViewById(R.id.iv_replay_1);

		iv_replay = (ImageView) findViewById(R.id.iv_replay);
		mUserHeadImg = (CircleImageView) findViewById(R.id.iv_user_head);
		mAnchorV = (ImageView) findViewById(R.id.user_v);
		mLiveInfoTv = (TextView) findViewById(R.id.tv_live_info);
		mSeeNum = (TextView) findViewById(R.id.popele_count);

		mShareBtn = (ImageButton) findViewById(R.id.ib_share);
		mLikeBtn = (ImageButton) findViewById(R.id.ib_like);
		mAnimLikeFl = (FrameLayout) findViewById(R.id.fl_like_anim);

		mLikeBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mCommentBtn.setOnClickListener(this);
		mSendTv.setOnClickListener(this);
		mReplayImg.setOnClickListener(this);
		// Starts the frame animation of iv_replay's drawable and sets the tip text, so both views
		// must already be found above.
		startRotateAnimation("精彩即将开启...");
		mBackTv.setOnClickListener(this);
		HideKeyboardLayout hideKeyboardLayout = (HideKeyboardLayout) findViewById(R.id.layout_hidekeyboard);
		// When the keyboard-hiding layout fires, the input bar is swapped back for the operate
		// bar.
		hideKeyboardLayout.setCallBack(new HideKeyboardLayout.CallBack() {

			@Override
			public void onCallBack() {
				mMsgInputLayout.setVisibility(View.GONE);
				mOperateLayout.setVisibility(View.VISIBLE);
			}
		});
		mRecyclerView.setOnTouchListener(mOnTouchListener);

		mViewpager = (MyViewPager) findViewById(R.id.viewpager);
		// The adapter and the page listener are set before setCurrentItem, so the pager opens on
		// the position from the intent.
		mViewpager.setAdapter(new PicAdapter());
		mViewpager.setOnPageChangeListener(mOnPageChangeListener);
		mViewpager.setCurrentItem(mCurrentPosition);
		// Returns false so the pager still receives the touch and can swipe after the input bar
		// closes.
		mViewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidUtils.hideKeyboard(mChatInputEt);
				mMsgInputLayout.setVisibility(View.GONE);
				mOperateLayout.setVisibility(View.VISIBLE);
				mViewpager.setScrollble(true);
				return false;
			}
		});
		// Starts playback during onCreate, subject to the network checks in initVideoPlay.
		initVideoPlay();
		// Restores the liked state from the stored count for this video.
		int upNum = SpUtils.getUpNum(upKey);
		if (upNum > 0) {
			mLikeBtn.setSelected(true);
		}
	}

	private void getVideoDetail() {
		HttpHelper.getVideoDetail(Integer.parseInt(mVid), new WanbaResultCallBack<CSProto.GetVideoInfoSC>() {
			@Override
			public void onCallback(CSProto.GetVideoInfoSC sc) {
				handleVideoDetailResult(sc);
			}

			@Override
			public void netErroCallBack() {
				// On a network failure the viewer count shows zero.
				mSeeNum.setText(String.format(getString(R.string.live_room_user_num), "0"));
			}
		});
	}

	private void handleVideoDetailResult(CSProto.GetVideoInfoSC sc) {
		// A successful response fills the viewer count, avatar, certification mark, mUserId and
		// share fields. Any other result hides the follow button and shows zero viewers.
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			mSeeNum.setText(String.format(getString(R.string.live_room_user_num), sc.getVideoInfo().getLookCount()));
			// The follow button is hidden when the relation is mutual or one-way follow, or when
			// the uploader is the logged-in user; otherwise it shows the follow label.
			if (sc.getUserInfo().getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS
					|| sc.getUserInfo().getRelation() == CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW) {
				live_iv_follow.setVisibility(View.GONE);
			} else {
				if (LoginManager.getInstance().getLoginUserInfo() != null
						&& LoginManager.getInstance().getLoginUserInfo().getUid() == sc.getUserInfo().getUid()) {
					live_iv_follow.setVisibility(View.GONE);
				} else {
					live_iv_follow.setVisibility(View.VISIBLE);
					live_iv_follow.setText("关注");
				}
			}

			// The final text of mSeeNum is the bare look count from this line, replacing the
			// formatted string set above.
			mSeeNum.setText(String.valueOf(sc.getVideoInfo().getLookCount()));
			ImageLoader.getInstance().displayImage(sc.getUserInfo().getPortraitUrl(), mUserHeadImg,
					ImageLoaderUtils.sNormalOption);
			if (sc.getUserInfo().getCertFlag() == CSProto.eCertFlag.CERT_FLAG_V_USER) {
				mAnchorV.setVisibility(View.VISIBLE);
			} else {
				mAnchorV.setVisibility(View.GONE);
			}
			// A nonzero mUserId enables onClickAnchorInfo and followUser, which both return early
			// while it is 0.
			mUserId = sc.getUserInfo().getUid();
			mVideoLookCount = sc.getVideoInfo().getLookCount();

			mVideoTitle = String.format(getString(R.string.video_share_title), sc.getVideoInfo().getTitle());
			mVideoContent = String.format(getString(R.string.video_share_content), sc.getUserInfo().getNickname());
			// shareVideo opens no dialog until this share URL is set.
			mShareUrl = sc.getVideoInfo().getShareUrl();
			// The user info view only becomes clickable after a successful detail response.
			mLiveUserInfoView.setOnClickListener(this);
		} else {

			live_iv_follow.setVisibility(View.GONE);
			mSeeNum.setText(String.format(getString(R.string.live_room_user_num), "0"));
		}
	}

	private void setListenerOnInput() {
		mChatInputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks the untrimmed text, so input of only spaces selects the send button,
				// while sendVideoComment trims and rejects it.
				String content = mChatInputEt.getText().toString();
				int length = content.length();
				if (length > 0) {
					mSendTv.setSelected(true);
				} else {
					mSendTv.setSelected(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	private void getComments() {
		// Always asks for the first page, sliding down with null cursors, and stores the returned
		// cursors. The second argument to addDataList is true when the response reports
		// SLIDE_DOWN. It runs again on every page selection.
		HttpHelper.getVideoCommentList(Integer.valueOf(mVid), CSProto.eSlide.SLIDE_DOWN, null, null,
				new WanbaResultCallBack<CSProto.GetVideoPostListSC>() {
					@Override
					public void onCallback(CSProto.GetVideoPostListSC sc) {
						mTopParams = sc.getTop();
						mBottomParams = sc.getBottom();
						mAdatper.addDataList(sc.getItemsList(), (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN));
					}

					@Override
					public void netErroCallBack() {

					}
				});
	}

	/**
	 * Maps each VideoPostItem to a Comment holding the nickname, portrait URL and content. An
	 * empty item list gives an empty result.
	 */
	private List<Comment> changeData(CSProto.GetVideoPostListSC sc) {
		List<CSProto.VideoPostItem> datas = sc.getItemsList();
		List<Comment> comments = new ArrayList<Comment>();
		for (int i = 0; i < datas.size(); i++) {

			Comment comment = new Comment();
			comment.setNick(datas.get(i).getUserInfo().getNickname());
			comment.setHead_image_url(datas.get(i).getUserInfo().getPortraitUrl());
			comment.setContent(datas.get(i).getContent());
			comments.add(comment);
		}
		return comments;
	}

	/**
	 * 初始化视频流播放器
	 */
	private void initStreamingPlayer() {
		// A new player is built when none exists or when the base-class DE_INIT flag is set. The
		// container is cleared first so the old player's views do not stay. The flag is then reset
		// and this activity is registered as the listener.
		if (mStreamingPlayer == null || DE_INIT) {
			mVideoPlayerView.removeAllViews();
			mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
			mStreamingPlayer.init();
			DE_INIT = false;
			mStreamingPlayer.setStreamingPlayerListener(this);
		}
	}

	@Override
	protected void initPlay() {
		super.initPlay();
		initVideoPlay();
	}

	private void initVideoPlay() {
		initStreamingPlayer();
		WLog.d("initVideoPlay", "mStreamingPlayer.isPlaying() = " + mStreamingPlayer.isPlaying() + ", DE_INIT = " + DE_INIT);
		// Does nothing while already playing. On a mobile network, playback starts only if the
		// "3gcanplayvideo" preference is true; otherwise mIsPlayerStoped is left unchanged.
		if (!mStreamingPlayer.isPlaying()) {
			if (AndroidUtils.isMobileNetwork(getContext())) {
				boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
				if (isPlayVideoBy3G) {
					mStreamingPlayer.play(mVodUrl, false, mPlayerLogPath);
					mIsPlayerStoped = false;
				}
			} else {
				mStreamingPlayer.play(mVodUrl, false, mPlayerLogPath);
				mIsPlayerStoped = false;
			}
		}
	}

	/**
	 * 播放视频
	 */
	@Override
	protected void onPlayPause() {
		// A stopped player is restarted from mVodUrl and the seek bar is reset. Any other state
		// goes to the base class handling.
		if (isPlayerStoped()) {
			if (mStreamingPlayer != null) {
				mStreamingPlayer.play(mVodUrl, false, mPlayerLogPath);
			}
			mIsPlayerStoped = false;
			initSeekBarDura();
		} else {
			super.onPlayPause();
		}
	}

	@Override
	public void onConnecting() {
		super.onConnecting();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The overlay is shown again while the player connects.
				mTipLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onPlaying() {
		super.onPlaying();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopLoadAnimation();
				// The first playing callback hides the overlay.
				mTipLayout.setVisibility(View.GONE);
				long endTime = System.currentTimeMillis();
				long duration = endTime - startTime;
			}
		});
	}

	/**
	 * 状态提示
	 * 
	 */
	@Override
	protected void setPlayerTips() {
		super.setPlayerTips();
		// Brings the overlay back if it was hidden and replaces its text with the mobile-network
		// notice.
		if (mTipLayout.getVisibility() == View.GONE) {
			stopLoadAnimation();
			mTipLayout.setVisibility(View.VISIBLE);
		}
		mTipTv.setText("当前为2G/3G/4G网络,可以到设置页里开启允许哦!");
	}

	@Override
	public void onConnected() {
		super.onConnected();
		// Seeks only for a positive resume time, so 0 leaves playback at the start.
		float resumeTime = getResumeTime();
		if (mStreamingPlayer != null && resumeTime > 0) {
			mStreamingPlayer.seek(resumeTime);
		}
	}

	@Override
	public void onStoppedByEOF() {
		super.onStoppedByEOF();
		videoPlayEnd();
	}

	/**
	 * At end of stream, shows the overlay, loading layout and replay panel with the formatted look
	 * count. stopRotateAnimation then hides the spinner image and tip text, so only the replay
	 * panel's content remains.
	 */
	private void videoPlayEnd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.hideKeyboard(mChatInputEt);
				mTipLayout.setVisibility(View.VISIBLE);
				stopLoadAnimation();
				mLoadingLayout.setVisibility(View.VISIBLE);
				mReplayLayout.setVisibility(View.VISIBLE);
				mWatchCountTv.setText(String.format(getString(R.string.vidoe_watch_count), mVideoLookCount));
				stopRotateAnimation();
			}
		});
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
	}

	@Override
	public void onPlayTimeChanged(float currentTime) {
		super.onPlayTimeChanged(currentTime);
	}

	@Override
	public void allowPlay() {
		super.allowPlay();
		// Once the base class allows playback, onPlayPause restarts a stopped player.
		onPlayPause();
	}

	@Override
	protected void onPause() {
		if (mStreamingPlayer == null) {
		}
		super.onPause();
	}

	private void onClickAnchorInfo() {
		if (mUserId == 0) {
			return;
		}
		// The dialog is built once and reused; onPageSelected sets it to null so the next click
		// builds a new one.
		if (dialog == null) {
			dialog = new AnchorInfoDialog(getContext(), mUserId, false, false, false, false) {

				@Override
				public void onFollowed(boolean isgz) {
					if (isgz) {
						live_iv_follow.setVisibility(View.GONE);
					} else {
						if (LoginManager.getInstance().getLoginUserInfo() != null
								&& LoginManager.getInstance().getLoginUserInfo().getUid() == mUserId) {
							live_iv_follow.setVisibility(View.GONE);
						} else {
							live_iv_follow.setVisibility(View.VISIBLE);
							live_iv_follow.setText("关注");
						}
					}
				}
			};
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then the view is matched by identity.
		super.onClick(v);
		int id = v.getId();
		if (v == mLiveUserInfoView) {
			onClickAnchorInfo();
		} else if (v == mShareBtn) {
			shareVideo();
		} else if (v == mLikeBtn) {
			// Math.max treats a negative stored count as 0. For example, stored 0 becomes 1 and
			// stored 2 becomes 3. Each click plays one floating animation.
			SpUtils.setUpNum(upKey, Math.max(SpUtils.getUpNum(upKey), 0) + 1);
			mLikeBtn.setSelected(true);
			startLikeAnim(1);
		} else if (v == mCommentBtn) {
			mViewpager.setScrollble(false);
			mChatInputEt.requestFocus();
			AndroidUtils.showKeyboard(this, mChatInputEt);
			mMsgInputLayout.setVisibility(View.VISIBLE);
			mOperateLayout.setVisibility(View.GONE);
		} else if (v == mSendTv) {
			sendVideoComment();
		} else if (v == mReplayImg) {
			onPlayPause();
		} else if (v == mBackTv) {
			finish();
		} else if (v == iv_close || v.getId() == R.id.iv_record_close) {
			finish();
		} else if (v == live_iv_follow) {
			followUser();
		}
	}

	/**
	 * 分享到第三方平台
	 */
	private void shareVideo() {
		// The analytics event is logged before the URL check, so it also counts taps that open no
		// dialog.
		MobclickAgent.onEvent(this, "106", "FXDJ");
		if (mShareUrl != null && !TextUtils.isEmpty(mShareUrl)) {

			final ShareDialog shareDialog = new ShareDialog(getContext());
			// Each share target passes the same URL, title and content, then dismisses the dialog.
			shareDialog.setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {
				@Override
				public void onWeixinClick() {
					ShareManager.getInstance().shareToWX(mShareUrl, mVideoTitle, mVideoContent, false);
					shareDialog.dismiss();
				}

				@Override
				public void onFriendClick() {
					ShareManager.getInstance().shareToWX(mShareUrl, mVideoTitle, mVideoContent, true);
					shareDialog.dismiss();
				}

				@Override
				public void onQQClick() {
					ShareManager.getInstance().shareToQQ(PlayVideoActivity.this, mVideoTitle, mVideoContent, mShareUrl, 1);
					shareDialog.dismiss();
				}

				@Override
				public void onZoneClick() {
					ShareManager.getInstance().shareToQQZone(PlayVideoActivity.this, mVideoTitle, mVideoContent, mShareUrl, 1);
					shareDialog.dismiss();
				}

				@Override
				public void onWeiboClick() {
					ShareManager.getInstance().shareToWeibo(PlayVideoActivity.this, mShareUrl, mVideoTitle, mVideoContent);
					shareDialog.dismiss();
				}
			});
			shareDialog.show();
		}
	}

	private void followUser() {
		if (mUserId == 0) {
			return;
		}
		HttpHelper.userFollow(mUserId, new WanbaResultCallBack<CSProto.UserFollowUserSC>() {
			@Override
			public void onCallback(CSProto.UserFollowUserSC sc) {
				// On success the follow button is hidden and a toast is shown. A non-success
				// result code changes nothing.
				if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					live_iv_follow.setVisibility(View.GONE);
					Toast.makeText(getContext(), R.string.focus_suc, Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(PlayVideoActivity.this, "10", "GZCG");
				}
			}

			@Override
			public void netErroCallBack() {
				Toast.makeText(getContext(), R.string.net_err_busy, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a local copy of the just-posted comment, using the logged-in user's info, so it can
	 * be shown without reloading the list.
	 */
	private CSProto.VideoPostItem getVideoPostItem(String content) {
		CSProto.VideoPostItem.Builder builder = CSProto.VideoPostItem.newBuilder();
		builder.setContent(content);
		builder.setVid(Integer.valueOf(mVid));
		builder.setUserInfo(LoginManager.getInstance().getLoginUserInfo());
		return builder.build();
	}

	/**
	 * Shared by the comment list. Returning false lets the list keep scrolling after the input bar
	 * closes.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidUtils.hideKeyboard(mChatInputEt);
			mMsgInputLayout.setVisibility(View.GONE);
			mOperateLayout.setVisibility(View.VISIBLE);
			return false;
		}
	};

	/**
	 * 发送视频评论
	 */
	private void sendVideoComment() {
		// The trimmed text must have 1 to 100 characters; for example, 101 characters is rejected
		// with a toast.
		final String comment = mChatInputEt.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_LONG).show();
			return;
		}
		if (comment.length() > 100) {
			Toast.makeText(getContext(), "评论字数不能超过100字", Toast.LENGTH_LONG).show();
			return;
		}

		if (comment.length() > 0) {
			// mFlag is 0 when the comment starts with 'a' and 1 otherwise; doRequest uses it to
			// pick the slide direction.
			if (comment.charAt(0) == 'a') {

				mFlag = 0;
			} else {

				mFlag = 1;
			}
		}

		HttpHelper.commentVideo(Integer.valueOf(mVid), comment, new WanbaResultCallBack<CSProto.SetVideoPostSC>() {
			@Override
			public void onCallback(CSProto.SetVideoPostSC sc) {
				// On success the pager scrolls again, the input is cleared and hidden, and the new
				// comment goes to the front with the list scrolled to the top. A failed result
				// code keeps the typed text.
				if (sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					mViewpager.setScrollble(true);
					mChatInputEt.requestFocus();
					mChatInputEt.setText("");
					AndroidUtils.hideKeyboard(mChatInputEt);
					mMsgInputLayout.setVisibility(View.GONE);
					mOperateLayout.setVisibility(View.VISIBLE);
					CSProto.VideoPostItem vidoeItem = getVideoPostItem(comment);
					mAdatper.addDataToFront(vidoeItem);
					mRecyclerView.scrollToPosition(0);
				}
			}

			@Override
			public void netErroCallBack() {
				Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void startLikeAnim(int num) {
		// The right and bottom gravity flags use separate bits, so adding them gives the same
		// value as OR-ing them.
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT + Gravity.BOTTOM);

		for (int i = 0; i < num; i++) {
			final ImageView iv = new ImageView(getContext());
			iv.setImageResource(R.drawable.img_like_float);
			iv.setLayoutParams(lp);
			mAnimLikeFl.addView(iv);
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_like_click);
			// Animations are staggered by 300 ms each; with num 3 they start at 0, 300 and 600 ms.
			anim.setStartOffset(i * 300);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal is posted to the frame layout instead of done inside the animation
					// callback.
					mAnimLikeFl.post(new Runnable() {
						@Override
						public void run() {
							mAnimLikeFl.removeView(iv);
						}
					});
				}
			});
			iv.startAnimation(anim);
		}
	}

	public void startRotateAnimation(String startTitle) {
		if (iv_replay != null) {
			AnimationDrawable mAnimationDrawable = null;
			if (mAnimationDrawable == null) {
				// The drawable of iv_replay must be an AnimationDrawable, or this cast throws.
				mAnimationDrawable = (AnimationDrawable) iv_replay.getDrawable();
			}
			mAnimationDrawable.start();
			mTipTv.setText(startTitle);
		}
	}

	public void stopRotateAnimation() {
		// Also hides mTipTv, so text set later by setPlayerTips stays hidden until it is made
		// visible again.
		iv_replay.clearAnimation();
		iv_replay.setVisibility(View.GONE);
		mTipTv.setVisibility(View.GONE);
	}

	public void startLoadAnimation() {
	}

	public void stopLoadAnimation() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts at 1; sendVideoComment and doRequest reset it.
	 */
	private int mFlag = 1;

	/**
	 * Creates one ImageView per list item, loading its album URL. instantiateItem returns the view
	 * itself, so isViewFromObject compares by identity, and destroyItem removes that same view.
	 */
	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPicList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setAdjustViewBounds(true);
			User picBean = mPicList.get(position);
			String album_url = picBean.getAlbum_url();
			ImageUtils.getImageLoader().displayImage(album_url, imageView);
			container.addView(imageView);
			return imageView;
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Rebinds to the selected item. mVid and upKey switch, so comments, likes and comment
			// posts go to the new video. The avatar is replaced and the like button shows its
			// stored count.
			mVideo = mPicList.get(position);
			mVid = mVideo.getVid();
			upKey = mVid;
			String headImageUrl = mVideo.getHead_image_url();
			mVideo.getUp_count();
			item_type = 2;

			topId = mVideo.getAlbum_id();
			ImageUtils.getImageLoader().displayImage(headImageUrl, mUserHeadImg);
			getComments();
			dialog = null;
			int upNum = SpUtils.getUpNum(upKey);
			if (upNum > 0) {
				mLikeBtn.setSelected(true);
			} else {
				mLikeBtn.setSelected(false);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Builds the common request header with uid, app id, Android platform, version and channel.
	 * The IMEI and session id are set only when they are non-null.
	 */
	private static CSProto.BasicParam buildBasicParam() {
		CSProto.BasicParam.Builder builder = CSProto.BasicParam.newBuilder();
		builder.setUid(AppEngine.getInstance().getSettings().getUserId());
		if (SendMessageHelper.getIMEI() != null) {
			builder.setImei(SendMessageHelper.getIMEI());
		}
		builder.setAppId(AppEngine.getInstance().getAppConfig().getPTBGameID());
		builder.setPlatform(CSProto.ePlatform.E_PlatformAndroid);
		builder.setVersion(SendMessageHelper.getVersion());
		builder.setChannel(SendMessageHelper.getChannelInfo());
		if (AppEngine.getInstance().getSettings().getUserSessionId() != null) {
			builder.setSid(AppEngine.getInstance().getSettings().getUserSessionId());
		}
		return builder.build();
	}

	/**
	 * Serializes a GetVideoPostListCS, Base64-encodes it and URL-encodes it into the data
	 * parameter, then sends a GET request. When mFlag is 0 it slides up with the saved cursors;
	 * otherwise it slides down with no cursors.
	 */
	private void doRequest(RequestQueue mQueue) {
		String url = GlobalConfig.toServerUrl("http://203.0.113.10:10017/v1.0/video/post/list?app_key=P_APP_KEY&sign=P_SIGN&data=");
		CSProto.GetVideoPostListCS.Builder builder = CSProto.GetVideoPostListCS.newBuilder();
		builder.setBasicParam(buildBasicParam()).setVid(15);

		if (mFlag == 0) {// 加载最新
			builder.setSlide(CSProto.eSlide.SLIDE_UP);

			builder.setTop(mTopParams);
			builder.setBottom(mBottomParams);

		} else {
			builder.setSlide(CSProto.eSlide.SLIDE_DOWN);

		}

		CSProto.GetVideoPostListCS cs = builder.build();
		String rs = toBase64(cs.toByteArray());

		try {
			// URL encoding escapes the '+', '/', '=' and newline characters that Base64.DEFAULT
			// can produce.
			rs = URLEncoder.encode(rs, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url += rs;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					// The response body is read as Base64 of a GetVideoPostListSC. Parse errors
					// and other exceptions are caught and printed, and then mFlag is not reset.
					byte[] result = Base64.decode(response.getBytes(), Base64.DEFAULT);
					try {
						CSProto.GetVideoPostListSC sc = CSProto.GetVideoPostListSC.parseFrom(result);
						mTopParams = sc.getTop();
						mBottomParams = sc.getBottom();
						CSProto.VideoPostItem item = sc.getItemsList().get(0);
						if (mFlag == 0) {// 加载最新

						}

						mFlag = 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		mQueue.add(request);
	}

	/**
	 * Base64.DEFAULT wraps lines at 76 characters and ends with a newline. The output is ASCII, so
	 * the platform default charset decodes it unchanged.
	 */
	public String toBase64(byte[] originData) {
		byte[] b64 = Base64.encode(originData, Base64.DEFAULT);
		String result = new String(b64);
		return result;
	}

}
