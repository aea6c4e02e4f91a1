/*
 * Hosts one video of a column: a StreamingPlayer fills the top third of the portrait screen, and a
 * two-page ViewPager below holds a comment page and a list of past videos. onCreate reads the
 * video id, stream URL, column id and title from the Intent, builds the views and fragments,
 * starts playback and reports one view statistic. Picking a past item swaps mVid and mVodUrl,
 * restarts the player and points the comment fragment at the new id. The like count and liked flag
 * are loaded from the column detail and then changed locally after a like request. Player
 * callbacks show or hide the tip overlay, posting the view changes to the UI thread.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.model.User;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.GPreferencesUtils;
import com.seldaro.yxgllib.ui.adapter.TabAdapter;
import com.seldaro.yxgllib.ui.fragment.ColumnPastListFragment;
import com.seldaro.yxgllib.ui.fragment.ColumnVideoCommentFragment;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.ArrayList;

/**
 * Player and tip state come from fields of BasePlayerActivity (mStreamingPlayer, mVideoPlayerView,
 * mIsPlayerStoped, mPlayerLogPath, mContext). This class adds the column layout, tabs, like
 * handling and orientation switching on top of them.
 */
public class ColumnPlayVideoActivity extends BasePlayerActivity implements
        View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. EXTRA_VID is parsed as an int for the statistic and for
     * the fragments, and EXTRA_CID defaults to 0 when absent.
     */
    public static final String EXTRA_VID = "vid";
    public static final String EXTRA_VOD_URL = "vodUrl";
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_VIDEO_TITLE = "video_title";
    /**
     * Id of the video now playing, held as a string. It is replaced when a past item is picked.
     */
    private String mVid;
    protected User mVideo;
    /**
     * Local guard against sending a second like. It is set from the server's liked status and
     * again after a like request succeeds.
     */
    private boolean mIsLiked;
    /**
     * Mirror of the displayed like count, so a successful like can add one without fetching the
     * detail again.
     */
    private int mLikeNumber = 0;

    private ImageView mBack, mMore, mLikeIcon, mReplay;
    private RelativeLayout mTopLan, mRlLike, mRePlayLayout;
    private ImageView mBlurIv;
    private TextView mTipTv, mTitle, mSend;
    private RelativeLayout mVideoPlayerLayout, mRlSend;
    private LinearLayout mBottomPannel, mllLanmu;
    private RelativeLayout mRlVideoTime;
    private ImageView mBtnPlay;
    private ViewPager mViewPager;
    private ArrayList<Fragment> list;
    private ColumnVideoCommentFragment mCommentFragment;
    private ColumnPastListFragment mPastListFragment;
    private TabAdapter mAdapter;
    private TextView mTalkRoom, mHistory, mLikeNum;
    private ImageView mFullScreen;
    private View mTalkRoomLine, mHistoryLine;
    private EditText mEdtContent;
    private View mLine1, mLine2;
    private FrameLayout mTipLayout;
    private RelativeLayout mLoadingLayout;
    private RelativeLayout mRlVideoTimeInfo;
    private ImageView palyAni;
    private Animation mRotateAnimation;
    /**
     * Time the current playback attempt began. It is reset whenever a past item starts a new
     * video.
     */
    private long startTime;
    private String mVodUrl;
    private int mCid;
    private int mCommentNum;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initView, because addFragment passes mVid and mCid to the
        // fragments and the title is shown from them.
        startTime = System.currentTimeMillis();
        if (getIntent() != null) {
            mVid = getIntent().getStringExtra(EXTRA_VID);
            mVodUrl = getIntent().getStringExtra(EXTRA_VOD_URL);
            mCid = getIntent().getIntExtra(EXTRA_CID, 0);
            title = getIntent().getStringExtra(EXTRA_VIDEO_TITLE);
        }
        // initView runs before initVideoPlay so the player container already has its one-third
        // height when the player attaches to it.
        initView();
        initVideoPlay();
        // The view-count statistic is sent once per activity creation, for the video id from the
        // Intent. Videos picked later from the past list do not send it. The result is ignored.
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

    /**
     * Starts playback only if the player is idle. On a mobile network it plays only when the
     * "3gcanplayvideo" preference is true; otherwise nothing starts and mIsPlayerStoped keeps its
     * value.
     */
    private void initVideoPlay() {
        initStreamingPlayer();
        if (!mStreamingPlayer.isPlaying()) {
            if (AndroidUtils.isMobileNetwork(mContext)) {
                boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(this,
                        "3gcanplayvideo");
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
     * Creates the player only once. The container is emptied first so the new player's surface is
     * its only child.
     */
    private void initStreamingPlayer() {
        if (mStreamingPlayer == null) {
            mVideoPlayerView.removeAllViews();
            mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
            mStreamingPlayer.init();
            mStreamingPlayer.setStreamingPlayerListener(this);
        }
    }

    /**
     * Binds every view, wires click listeners, builds the tab pager with page 0 (comments)
     * selected, and requests the column detail for the like state.
     */
    private void initView() {
        mVideoPlayerLayout = (RelativeLayout) findViewById(R.id.rlVideoPlayer);
        setVideoPlayerSize();
        mBottomPannel = (LinearLayout) findViewById(R.id.bottomPannel);
        mRlVideoTime = (RelativeLayout) findViewById(R.id.rlVideoTime);
        mRlVideoTime.setBackgroundResource(R.drawable.column_player_bottom_bg);
        mTopLan = (RelativeLayout) findViewById(R.id.topLan);
        mRlSend = (RelativeLayout) findViewById(R.id.rlSend);
        mEdtContent = (EditText) findViewById(R.id.edtcontent);
        mSend = (TextView) findViewById(R.id.send);
        mBack = (ImageView) findViewById(R.id.ivBack);
        mMore = (ImageView) findViewById(R.id.ivMore);
        mTitle = (TextView) findViewById(R.id.title);
        mBtnPlay = (ImageView) findViewById(R.id.btnPlay);
        mViewPager = (ViewPager) findViewById(R.id.column_viewpager);
        mTalkRoom = (TextView) findViewById(R.id.talkRoom);
        mTalkRoomLine = findViewById(R.id.talkRoomLine);
        mHistory = (TextView) findViewById(R.id.history);
        mHistoryLine = findViewById(R.id.historyLine);
        mFullScreen = (ImageView) findViewById(R.id.fullScreen);
        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);
        mllLanmu = (LinearLayout) findViewById(R.id.rllammu);
        mTipLayout = (FrameLayout) findViewById(R.id.fl_tip);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.ll_tip_ref);
        mReplay = ((ImageView) findViewById(R.id.iv_replay_1));
        mBlurIv = (ImageView) findViewById(R.id.iv_blur);
        mTipTv = ((TextView) findViewById(R.id.tv_tip));
        palyAni = ((ImageView) findViewById(R.id.iv_replay));
        mRlLike = (RelativeLayout) findViewById(R.id.rlLike);
        mLikeIcon = (ImageView) findViewById(R.id.imglike);
        mLikeNum = (TextView) findViewById(R.id.likeNum);
        mRePlayLayout = ((RelativeLayout) findViewById(R.id.rl_replay));
        mRlVideoTime = ((RelativeLayout) findViewById(R.id.rlVideoTime));

        // Starts the loading frame animation with an empty tip text, so the overlay shows only the
        // animation until a tip is set.
        startRotateAnimation("");

        mFullScreen.setOnClickListener(this);
        mTalkRoom.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mReplay.setOnClickListener(this);

        // The fragment list must exist before TabAdapter is built, because the adapter's page
        // order follows the list order.
        addFragment();
        mAdapter = new TabAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        mTalkRoom.setSelected(true);
        mHistory.setSelected(false);

        initViewPager();
        mSend.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mVideoPlayerLayout.setOnClickListener(this);

        if (title != null) {
            mTitle.setText(title);
        }

        getVideoDetail();
        mBtnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPlayPause();

            }
        });

        // Picks the play/pause icon from the player state at this moment. Playback starts later in
        // initVideoPlay, after this code has already run.
        if (mStreamingPlayer != null) {
            mBtnPlay.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.stop_samll
                    : R.drawable.play_samll);
        } else {
            mBtnPlay.setImageResource(R.drawable.play_samll);
        }

    }

    /**
     * Builds the two pages: index 0 is the comment fragment keyed by "video_id", and index 1 is
     * the past list keyed by "cid". The tab code and onPageSelected rely on these two indices.
     */
    private void addFragment() {

        mCommentFragment = new ColumnVideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("video_id", Integer.parseInt(mVid));
        mCommentFragment.setArguments(bundle);

        mPastListFragment = new ColumnPastListFragment();
        Bundle bundlePast = new Bundle();
        bundlePast.putInt("cid", mCid);
        mPastListFragment.setArguments(bundlePast);

        list = new ArrayList<Fragment>();
        list.add(mCommentFragment);
        list.add(mPastListFragment);


        // Switching to a past video reuses this activity and its fragments instead of opening a
        // new screen.
        mPastListFragment.setOnColumnPastItemClick(new ColumnPastListFragment.OnItemClickListener() {
            @Override
            public void onItemClick(CSProto.VideoMiniInfo info) {
                mVid = String.valueOf(info.getVid());
                mVodUrl = info.getUrl();
                // The player must be stopped first, because initVideoPlay does nothing while the
                // player reports that it is playing.
                mStreamingPlayer.stop();

                startTime = System.currentTimeMillis();
                initVideoPlay();

                mTitle.setText(info.getTitle());
                // Keeps the comment page in step with the new video, then shows that page.
                mCommentFragment.changeVid(Integer.parseInt(mVid));

                mViewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * 设置视频大小
     */
    private void setVideoPlayerSize() {
        // Sizes the player to a third of the display height; for example, a 1920-pixel display
        // gives 640. It also leaves fullscreen mode, matching the portrait branch of
        // onConfigurationChanged.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayerLayout
                .getLayoutParams();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window
                .getAttributes();

        WindowManager wm = getWindowManager();

        lp.height = wm.getDefaultDisplay().getHeight() / 3;

        window.setAttributes(attributes);

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mVideoPlayerView.setLayoutParams(lp);
    }


    /**
     * 获取视频详情
     */
    private void getVideoDetail() {
        // Fetches the column detail for mCid and fills in the like count and the liked icon. The
        // state reads as 0 and not liked on a failed result code or a null reply.
        HttpHelper.getColumnDetail(mCid, new WanbaResultCallBack<CSProto.GetColumnDetailSC>() {
            @Override
            public void onCallback(CSProto.GetColumnDetailSC sc) {
                if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                    mLikeNum.setText(String.valueOf(sc.getColumn().getLikeCount()));
                    mLikeNumber = sc.getColumn().getLikeCount();
                    if(sc.getStatusSet().getLiked()){
                        mLikeIcon.setSelected(true);
                        mIsLiked = true;
                    }else{
                        mLikeIcon.setSelected(false);
                        mIsLiked = false;
                    }
                }else{
                    mLikeNum.setText("0");
                    mLikeNumber = 0;
                    mIsLiked = false;
                }

            }

            @Override
            public void netErroCallBack() {
                // On a network error the like state stays as it was; only a toast is shown.
                Toast.makeText(mContext, getContext().getString(R.string.network_erro),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Keeps the tab highlight, the underline and the comment input bar in step with the pager.
     * This also covers tab clicks, because setCurrentItem on a new page fires onPageSelected.
     */
    private void initViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                switch (postion) {
                    case 0:
                        mTalkRoom.setSelected(true);
                        mTalkRoomLine.setVisibility(View.VISIBLE);
                        mHistory.setSelected(false);
                        mHistoryLine.setVisibility(View.GONE);
                        mViewPager.setCurrentItem(0);
                        // The send bar is shown only on the comment page and hidden on the past
                        // list.
                        mRlSend.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mTalkRoom.setSelected(false);
                        mTalkRoomLine.setVisibility(View.GONE);
                        mHistory.setSelected(true);
                        mHistoryLine.setVisibility(View.VISIBLE);
                        mViewPager.setCurrentItem(1);
                        mRlSend.setVisibility(View.GONE);
                        break;

                    default:
                        break;

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getMainLayout() {
        return R.layout.column_play_video_layout;
    }

    /**
     * The base handler runs first for its own views, and then this one matches the clicked view
     * against the fields below.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTalkRoom) {
            mTalkRoom.setSelected(true);
            mTalkRoomLine.setVisibility(View.VISIBLE);
            mHistory.setSelected(false);
            mHistoryLine.setVisibility(View.GONE);
            mViewPager.setCurrentItem(0);
        } else if (v == mHistory) {
            mTalkRoom.setSelected(false);
            mTalkRoomLine.setVisibility(View.GONE);
            mHistory.setSelected(true);
            mHistoryLine.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(1);
        } else if (v == mSend) {
            // The trimmed text is always passed to the comment fragment, even when empty. The
            // keyboard is hidden and the field cleared only when there was text.
            String content = mEdtContent.getText().toString().trim();
            mCommentFragment.sendComment(content);
            if (!TextUtils.isEmpty(content)) {
                AndroidUtils.hideKeyboard(this);
                mEdtContent.setText("");
            }
        } else if (v == mBack) {
            // In landscape, Back first returns to portrait; only a portrait Back closes the
            // activity.
            if (!isLandscapeScreen()) {
                finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v == mMore) {
            // The "more" button toggles orientation. onConfigurationChanged hides it in landscape,
            // so its landscape branch runs only while that change is still pending.
            if (!isLandscapeScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                AndroidUtils.hideKeyboard(this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v == mReplay) {

            // Replay hides the overlay, then relies on onPlayPause to restart from mVodUrl, since
            // the player is stopped after EOF.
            mTipLayout.setVisibility(View.GONE);
            onPlayPause();
        } else if (v == mFullScreen) {

            onMax();
        } else if (v == mRlLike) {
            setColumnLike();
        } else if (v == mVideoPlayerLayout) {
            // Tapping the video toggles the top bar and the time bar one by one, so they stay in
            // step only if they start with the same visibility.
            if (mTopLan.getVisibility() == View.VISIBLE) {
                mTopLan.setVisibility(View.GONE);
            } else {
                mTopLan.setVisibility(View.VISIBLE);
            }
            if (mRlVideoTime.getVisibility() == View.VISIBLE) {
                mRlVideoTime.setVisibility(View.GONE);
            } else {
                mRlVideoTime.setVisibility(View.VISIBLE);
            }
            Utils.hideSoftKeyBoard(mEdtContent);
        }
    }

    /**
     * 我喜欢
     */
    private void setColumnLike() {
        // While mIsLiked is true no request is sent. Any failure leaves it false so the user can
        // try again.
        if (mIsLiked) {
            Toast.makeText(getContext(), R.string.already_liked, Toast.LENGTH_SHORT).show();
        } else {

            HttpHelper.setColumnLike(mCid, new WanbaResultCallBack<CSProto.SetColumnLikeSC>() {
                @Override
                public void onCallback(CSProto.SetColumnLikeSC sc) {
                    if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                        mLikeIcon.setSelected(true);
                        // The count is bumped locally; for example, 12 becomes 13 without another
                        // detail request.
                        mLikeNumber += 1;
                        mLikeNum.setText(String.valueOf(mLikeNumber));
                        mIsLiked = true;
                        Toast.makeText(getContext(), R.string.like_suc, Toast.LENGTH_SHORT).show();
                    }else{
                        mIsLiked = false;
                        Toast.makeText(getContext(), R.string.like_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void netErroCallBack() {
                    Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_SHORT).show();
                    mIsLiked = false;
                }
            });
        }

    }

    /**
     * Full screen is implemented as a change of orientation; the resizing happens in
     * onConfigurationChanged.
     */
    @Override
    protected void onMax() {
        super.onMax();
        if (!isLandscapeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Portrait makes the player a third of the display height, allows the keyboard to resize the
     * layout, and shows the "more" button. Landscape uses the full display height, goes fullscreen
     * and pans for the keyboard. The base handler is called last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 监听横竖屏切换
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayerView
                .getLayoutParams();
        Window window = ColumnPlayVideoActivity.this.getWindow();
        WindowManager.LayoutParams attributes = window
                .getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            WindowManager wm = getWindowManager();

            lp.height = wm.getDefaultDisplay().getHeight() / 3;

            window.setAttributes(attributes);

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoPlayerLayout.setLayoutParams(lp);
            mMore.setVisibility(View.VISIBLE);
            mFullScreen.setImageResource(R.drawable.full_screen);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            WindowManager wm = getWindowManager();
            lp.height = wm.getDefaultDisplay().getHeight();

            window.setAttributes(attributes);

            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mVideoPlayerLayout.setLayoutParams(lp);
            mMore.setVisibility(View.GONE);
            mFullScreen.setImageResource(R.drawable.cancle_fullscreen);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 判断当前屏幕的方向
     *
     * @return isLandscape
     */
    public boolean isLandscapeScreen() {
        boolean landscape = false;
        Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }

        return landscape;
    }

    /**
     * When the player is stopped, this restarts the stream from mVodUrl and resets the seek bar
     * duration. Otherwise the base class handles a normal pause or resume.
     */
    @Override
    protected void onPlayPause() {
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

    /**
     * The overlay change is posted to the UI thread so it runs there whatever thread the player
     * calls from.
     */
    @Override
    public void onConnecting() {
        super.onConnecting();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTipLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Playback has begun, so the connecting overlay is hidden.
     */
    @Override
    public void onPlaying() {
        super.onPlaying();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mTipLayout.setVisibility(View.GONE);
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
            }
        });
    }

    /**
     * Shows the overlay with a tip saying the device is on a 2G/3G/4G network and that playback
     * can be allowed in settings.
     */
    @Override
    protected void setPlayerTips() {
        super.setPlayerTips();
        if (mTipLayout.getVisibility() == View.GONE) {
            mTipLayout.setVisibility(View.VISIBLE);
        }

        mTipTv.setText("当前为2G/3G/4G网络,可以到设置页里开启允许哦!");
    }

    /**
     * Resumes from the saved position only when it is positive; for example, a resume time of 35.5
     * seeks there, and 0 starts from the beginning.
     */
    @Override
    public void onConnected() {
        super.onConnected();
        float resumeTime = getResumeTime();
        if (mStreamingPlayer != null && resumeTime > 0) {
            mStreamingPlayer.seek(resumeTime);
        }
    }

    /**
     * At the end of the stream, this shows the overlay with the replay button and hides the
     * loading animation and tip text.
     */
    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.hideKeyboard(mEdtContent);
                mTipLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mRePlayLayout.setVisibility(View.VISIBLE);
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

    /**
     * Once the base class allows playback, the player is still stopped, so onPlayPause starts the
     * stream.
     */
    @Override
    public void allowPlay() {
        super.allowPlay();
        onPlayPause();

    }

    @Override
    protected void onPause() {
        if (mStreamingPlayer == null) {
        }
        super.onPause();
    }

    /**
     * palyAni's drawable must be an AnimationDrawable, or the cast fails. The text given becomes
     * the tip shown beside the animation.
     */
    public void startRotateAnimation(String startTitle) {
        if (palyAni != null) {
            AnimationDrawable mAnimationDrawable = null;
            if (mAnimationDrawable == null) {
                mAnimationDrawable = (AnimationDrawable) palyAni
                        .getDrawable();
            }
            mAnimationDrawable.start();
            mTipTv.setText(startTitle);
        }
    }

    /**
     * 停止加载动画
     */
    public void stopRotateAnimation() {
        palyAni.setVisibility(View.GONE);
        mTipTv.setVisibility(View.GONE);
    }

}
