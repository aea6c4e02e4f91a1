/*
 * Plays one video in a player sized to a third of the screen in portrait, shows related videos
 * from the same cid in a list header, and pages that video's comments below with a send box.
 * onCreate reads the intent extras, builds the layout, starts playback and reports one view.
 * initLayout fetches the related-video list, and that request's callback then loads the first
 * comment page. Choosing another video changes mVid and mVodUrl, restarts the stream and reloads
 * comments. The comment count and list are updated before a post is sent and rolled back if it
 * fails.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.GetCrewVideoListSC;
import com.seldaro.yxgllib.model.VideoInfo;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.GPreferencesUtils;
import com.seldaro.yxgllib.ui.adapter.ColumnVideoCommentAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.view.MoreCrewVideoView;
import com.seldaro.yxgllib.view.SameVideoView;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.ArrayList;
import java.util.List;

public class HorizonPlayVideoActivity extends BasePlayerActivity implements View.OnClickListener,
        MessagePage.MessagePageDataSource {

    /**
     * Intent extra keys read by initObject: vid and cid are read as ints, where a missing key
     * yields 0, and the URL and title are read as strings.
     */
    public static final String TYPE_HORIZON_VID = "horizon_vid";
    public static final String TYPE_HORIZON_VOD_URL = "horizon_vodUrl";
    public static final String TYPE_HORIZON_VIDEO_TITLE = "horizon_video_title";
    public static final String TYPE_HORIZON_CID = "horizon_cid";

    private MessagePage mMessagePage;
    private ColumnVideoCommentAdapter mAdapter;
    private String mVodUrl;
    /**
     * Id of the video now playing. It comes from the intent and is replaced by playOtherVideo;
     * comment paging, comment posts and the view-count report all use its current value.
     */
    private int mVid;
    private int mCid;
    private String mTitle;

    private TextView mSend;
    private EditText mEdtContent;
    private TextView mTvTitle;

    private ImageView mBtnPlay;
    private ImageView mMore;
    private ImageView mFullScreen;
    private ImageView mReplay;
    private FrameLayout mTipLayout;
    private RelativeLayout mLoadingLayout;
    private ImageView mBlurIv;
    private TextView mTipTv;
    private RelativeLayout mRePlayLayout;
    private ImageView mReadyToPalyAmi;
    private RelativeLayout mTopLan;
    private RelativeLayout mVideoPlayerLayout;//播放器布局

    /**
     * Total count and paging cursors from the related-video response. getVideoList sets both
     * cursors to null before each request, so it always asks for the first page.
     */
    private int mVideoNum;
    private String mVideoListTop;
    private String mVideoListBottom;

    private RelativeLayout mRlVideoTime;
    private LinearLayout mBottomPannel;
    private SameVideoView mSameVideo;
    /**
     * Related videos shared by the header row and the more-videos panel. They are replaced only on
     * a successful, non-empty response; an empty response leaves the list as it was.
     */
    private List<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
    private TextView mCheckMore;
    private MoreCrewVideoView mMoreVideo;

    private RelativeLayout mRlComment;
    private TextView mTvCommentNum;
    private ImageView mNodata;
    /**
     * Comment paging cursors from the last successful comment response. doRefresh nulls them
     * before a slide-down request, while doLoadMore sends them unchanged.
     */
    private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;
    /**
     * Comment total shown in the header. It is set from the server on slide-down responses, raised
     * by one for each optimistic comment and lowered by one when that post fails.
     */
    private int mCommentNum;
    private View mLine;
    private ImageView mBack;
    /**
     * With this limit, a list of 4 videos shows the check-more link, while 3 or fewer hide it.
     */
    private static final int MAX_SHOW_VIDEO_NUM = 3;//相关视频显示的最多个数




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initObject fills mVid, mVodUrl, mCid and mTitle before initLayout shows
        // the title and requests videos by mCid, and before initVideoPlay plays mVodUrl.
        initObject();
        initLayout();
        initVideoPlay();
        //上报视频观看次数
        HttpHelper.setStatistics(CSProto.StatisticsType.VIDEO_LOOK_COUNT, mVid, new WanbaResultCallBack<CSProto.SetStatisticsSC>() {
            @Override
            public void onCallback(CSProto.SetStatisticsSC sc) {

            }

            @Override
            public void netErroCallBack() {

            }
        });
    }

    @Override
    protected int getMainLayout() {
        return R.layout.horizon_play_video_layout;
    }

    /**
     * Starts playback only when the player is not already playing. On a mobile network it plays
     * only if the stored flag "3gcanplayvideo" is true; otherwise nothing starts and
     * mIsPlayerStoped keeps its prior value. On any other network it plays at once.
     */
    private void initVideoPlay() {
        initStreamingPlayer();
        if (!mStreamingPlayer.isPlaying()) {
            if (AndroidUtils.isMobileNetwork(mContext)) {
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


    private void initStreamingPlayer() {
        // Creates the player only once. Later calls, such as from playOtherVideo, reuse the same
        // instance, so the container's views are cleared only on first creation.
        if (mStreamingPlayer == null) {
            mVideoPlayerView.removeAllViews();
            mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
            mStreamingPlayer.init();
            mStreamingPlayer.setStreamingPlayerListener(this);
        }
    }

    private void initObject() {
        if (getIntent() != null) {
            mVid = getIntent().getIntExtra(TYPE_HORIZON_VID, 0);
            mVodUrl = getIntent().getStringExtra(TYPE_HORIZON_VOD_URL);
            mCid = getIntent().getIntExtra(TYPE_HORIZON_CID, 0);
            mTitle = getIntent().getStringExtra(TYPE_HORIZON_VIDEO_TITLE);
        }
    }

    /**
     * initPayerUI sizes the player first. initHeader must add the header before setAdapter runs.
     * getVideoList comes last because its callback uses mSameVideo, mLine and mMoreVideo, which
     * must already be bound.
     */
    private void initLayout() {
        initPayerUI();
        mMessagePage = (MessagePage) findViewById(R.id.comment_list);
        mMessagePage.setDataSource(this);
        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mMessagePage.setUseEmptyView(false);
        initHeader();
        mAdapter = new ColumnVideoCommentAdapter(getContext());
        mMessagePage.setAdapter(mAdapter);
        mEdtContent = (EditText) findViewById(R.id.edtcontent);
        mSend = (TextView) findViewById(R.id.send);
        mMoreVideo = (MoreCrewVideoView) findViewById(R.id.more_video);
        setMoreVideoAction();
        mSend.setOnClickListener(this);


        getVideoList();
    }

    private void setMoreVideoAction() {
        mMoreVideo.setOnVideoActionClickListener(new MoreCrewVideoView.OnVideoActonClickListner() {
            @Override
            public void onCloseVideoListClick() {
                mMoreVideo.setVisibility(View.GONE);
            }

            @Override
            public void onVideoItemClick(VideoInfo videoInfo) {
                playOtherVideo(videoInfo);
            }
        });
    }

    /**
     * Updates mVid and mVodUrl, stops the stream and restarts it through initVideoPlay, so the
     * mobile-network check applies again. It then marks the new vid in both video views and
     * reloads comments from the first page through doRefresh.
     */
    private void playOtherVideo(VideoInfo videoInfo) {
        mVid = videoInfo.getVid();
        mVodUrl = videoInfo.getVideo_url();
        mStreamingPlayer.stop();
        initVideoPlay();
        mSameVideo.setData(mVideoList, mVideoNum, mVid);
        mMoreVideo.changeVideo(mVid);
        doRefresh();
    }

    private void getVideoList() {
        mVideoListTop = null;
        mVideoListBottom = null;
        // Requests related videos for mCid with a fixed argument of 2. Whatever the outcome
        // (success, server error or network error), the callback then loads the first comment
        // page, so comments always load after this request finishes.
        HttpHelper.getCrewVideoList(mCid, 2, mVideoListTop, mVideoListBottom, new WanbaResultCallBack<GetCrewVideoListSC>() {
            @Override
            public void onCallback(GetCrewVideoListSC sc) {
                if (sc != null && sc.getRcode() == 0) {//接口实现成功
                    mVideoNum = sc.getVideo_total_count();
                    mVideoListTop = sc.getTop();
                    mVideoListBottom = sc.getBottom();
                    // A successful response with no videos hides the related section and its
                    // divider, just as a failure does.
                    if (sc.getVideo_list() == null || sc.getVideo_list().size() == 0) {
                        mSameVideo.setVisibility(View.GONE);
                        mLine.setVisibility(View.GONE);
                    } else {
                        setSameVideoUi(sc.getVideo_list());
                        mVideoList.clear();
                        mVideoList.addAll(sc.getVideo_list());
                        mSameVideo.setData(mVideoList, mVideoNum, mVid);
                        mMoreVideo.setData(mVideoList, sc.getHas_more(), mVideoListTop, mVideoListBottom, mVid, mCid);

                    }

                } else {
                    mSameVideo.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                }
                getCommentList(CSProto.eSlide.SLIDE_DOWN);
            }

            @Override
            public void netErroCallBack() {
                mSameVideo.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                getCommentList(CSProto.eSlide.SLIDE_DOWN);

            }
        });

    }

    private void setSameVideoUi(List<VideoInfo> video_list) {

        mSameVideo.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        if (video_list.size() > MAX_SHOW_VIDEO_NUM) {
            mCheckMore.setVisibility(View.VISIBLE);
        } else {
            mCheckMore.setVisibility(View.GONE);
        }
        // The listener is set again on each call. It only reveals the full-list panel.
        mCheckMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreVideo.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initHeader() {
        // Inflated without a parent and then added as a list header view. Its comment block is
        // made visible by getCommentList after a successful slide-down response.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.horizon_palyvideo_header_layout, null, false);
        mSameVideo = (SameVideoView) header.findViewById(R.id.same_video);
        mCheckMore = (TextView) header.findViewById(R.id.check_more);
        mLine = (View) header.findViewById(R.id.line);
        mRlComment = (RelativeLayout) header.findViewById(R.id.rl_comment);
        mTvCommentNum = (TextView) header.findViewById(R.id.comment_num);
        mNodata = (ImageView) header.findViewById(R.id.noData);
        mMessagePage.addHeaderView(header);
        mSameVideo.setOnVideoClickListener(new SameVideoView.OnVideoClickLitener() {
            @Override
            public void onVideoClick(VideoInfo videoInfo) {
                playOtherVideo(videoInfo);
                Utils.hideSoftKeyBoard(mEdtContent);
            }
        });
    }


    /**
     * Gives the player a height of one third of the display: a 1920-pixel-tall display gives 640.
     * The fullscreen window flag is cleared so the status bar shows.
     */
    private void setVideoPlayerSize() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayerLayout.getLayoutParams();
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes(); // 获取对应窗口的属性，从而就能改变其大小
        WindowManager wm = this.getWindowManager();
        lp.height = wm.getDefaultDisplay().getHeight()/3;
        window.setAttributes(winParams);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoPlayerView.setLayoutParams(lp);
    }


    private void initPayerUI() {
        mVideoPlayerLayout = (RelativeLayout) findViewById(R.id.rlVideoPlayer);
        setVideoPlayerSize();

        mBottomPannel = (LinearLayout) findViewById(R.id.bottomPannel);
        mTopLan = (RelativeLayout) findViewById(R.id.topLan);



        mRlVideoTime = (RelativeLayout) findViewById(R.id.rlVideoTime);
        mRlVideoTime.setBackgroundResource(R.drawable.column_player_bottom_bg);
        mBack = (ImageView) findViewById(R.id.ivBack);
        mMore = (ImageView) findViewById(R.id.ivMore);
        mMore.setVisibility(View.GONE);
        mTvTitle = (TextView) findViewById(R.id.title);
        mBtnPlay = (ImageView) findViewById(R.id.btnPlay);
        mFullScreen = (ImageView) findViewById(R.id.fullScreen);

        mTipLayout = (FrameLayout) findViewById(R.id.fl_tip);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.ll_tip_ref);
        mReplay = (ImageView) findViewById(R.id.iv_replay_1);
        mBlurIv = (ImageView) findViewById(R.id.iv_blur);
        mTipTv = (TextView) findViewById(R.id.tv_tip);
        mReadyToPalyAmi = (ImageView) findViewById(R.id.iv_replay);
        mRePlayLayout = (RelativeLayout) findViewById(R.id.rl_replay);
        mRlVideoTime = (RelativeLayout) findViewById(R.id.rlVideoTime);
        mFullScreen.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mVideoPlayerLayout.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        if (mTitle != null)
            mTvTitle.setText(mTitle);


        if (mStreamingPlayer != null)
            mBtnPlay.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.stop_samll : R.drawable.play_samll);
        else mBtnPlay.setImageResource(R.drawable.play_samll);
        startRotateAnimation("");


    }


    /**
     * Starts the frame animation in mReadyToPalyAmi and sets the tip text; the drawable must be an
     * AnimationDrawable or the cast throws. initPayerUI passes an empty string, so the tip starts
     * blank.
     */
    private void startRotateAnimation(String startTitle) {
        if (mReadyToPalyAmi != null) {
            AnimationDrawable beforePlayAni = null;
            if (null == beforePlayAni) {
                beforePlayAni = (AnimationDrawable) mReadyToPalyAmi.getDrawable();
            }
            beforePlayAni.start();
            mTipTv.setText(startTitle);
        }
    }

    @Override
    protected void onPlayPause() {
        // When the player is marked stopped (for example after end of stream, or when the
        // mobile-network check skipped playback), this calls play on mVodUrl again and
        // re-initialises the seek bar. Otherwise the base class handles the toggle.
        if (isPlayerStoped()) {
            if (mStreamingPlayer != null)
                mStreamingPlayer.play(mVodUrl, false, mPlayerLogPath);
            // The stopped mark is cleared even when no player exists.
            mIsPlayerStoped = false;
            initSeekBarDura();
        } else {
            super.onPlayPause();
        }
    }

    private void createFakeComment(String content) {
        CSProto.VideoPostItem.Builder builder = CSProto.VideoPostItem.newBuilder();
        builder.setVid(mVid);
        builder.setContent(content);
        // The temporary comment gets a negative id from the current time in seconds: 1,234,567,000
        // ms gives 1,234,567 and an id of -1,234,567.
        builder.setPid(-(int) (System.currentTimeMillis() / 1000));
        builder.setUserInfo(LoginManager.getInstance().getLoginUserInfo());
        CSProto.VideoPostItem commentgItem = builder.build();
        // Shown at once. sendComment's callback later replaces it with the server's item or clears
        // it.
        mAdapter.addFakeMsg(commentgItem);
        mNodata.setVisibility(View.GONE);
        mCommentNum = mCommentNum + 1;
        mTvCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNum));
    }

    public void sendComment(String content) {
        // Blank input only shows a toast. onClick passes trimmed text, so content made only of
        // spaces also stops here.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, getContext().getString(R.string.comment_empty), Toast.LENGTH_LONG).show();
            return;
        }
        // The fake comment and the count increase happen before the request, so both failure paths
        // below undo them by clearing the fake entry and taking one off mCommentNum.
        createFakeComment(content);
        HttpHelper.commentVideo(mVid, content, new WanbaResultCallBack<CSProto.SetVideoPostSC>() {
            @Override
            public void onCallback(CSProto.SetVideoPostSC sc) {
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    Toast.makeText(mContext, getContext().getString(R.string.comment_suc), Toast.LENGTH_LONG).show();
                    mAdapter.replaceFakeMsg(sc.getItem());
                } else {
                    Toast.makeText(mContext, getContext().getString(R.string.comment_failed), Toast.LENGTH_LONG).show();
                    mAdapter.clearFakeMsg();
                    mCommentNum = mCommentNum - 1;
                    mTvCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNum));

                }
                // After either outcome, the no-data image reflects whether the adapter still holds
                // any comments.
                mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void netErroCallBack() {
                Toast.makeText(mContext, getContext().getString(R.string.network_erro), Toast.LENGTH_LONG).show();
                mAdapter.clearFakeMsg();
                mCommentNum = mCommentNum - 1;
                mTvCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNum));
                mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this method then matches the view by identity.
        super.onClick(v);
        if (v == mSend) {
            String content = mEdtContent.getText().toString().trim();
            sendComment(content);
            // The field is cleared and the keyboard hidden only for non-empty content, so an empty
            // send leaves the field as typed.
            if (!TextUtils.isEmpty(content)) {
                AndroidUtils.hideKeyboard(HorizonPlayVideoActivity.this);
                mEdtContent.setText("");
            }
        } else if (v == mBack) {
            // In landscape, back returns to portrait instead of closing the screen.
            if (!isLandscapeScreen()) {
                finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v == mReplay) {
            mTipLayout.setVisibility(View.GONE);
            onPlayPause();

        } else if (v == mFullScreen) {
            onMax();
        } else if (v == mVideoPlayerLayout) {
            // Tapping the player area toggles the top bar and time bar separately, then hides the
            // keyboard.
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
        } else if (v == mBtnPlay) {
            onPlayPause();
        }
    }

    @Override
    protected void onMax() {
        super.onMax();
        // Each press of the fullscreen button flips the requested orientation, after the base
        // class has handled onMax.
        if (!isLandscapeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // In portrait the player gets a third of the display height with adjust-resize input, the
        // fullscreen flag cleared and the more button shown. In landscape it gets the full display
        // height (1080 on a display 1080 high) with adjust-pan, the fullscreen flag added and the
        // more button hidden.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoPlayerView.getLayoutParams();
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes(); // 获取对应窗口的属性，从而就能改变其大小
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            winParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

            WindowManager wm = this.getWindowManager();
            lp.height = wm.getDefaultDisplay().getHeight()/3;
            window.setAttributes(winParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoPlayerLayout.setLayoutParams(lp);

            mMore.setVisibility(View.VISIBLE);
            mFullScreen.setImageResource(R.drawable.full_screen);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            winParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

            WindowManager wm = this.getWindowManager();
            lp.height = wm.getDefaultDisplay().getHeight();
            window.setAttributes(winParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoPlayerLayout.setLayoutParams(lp);
            mMore.setVisibility(View.GONE);
            mFullScreen.setImageResource(R.drawable.cancle_fullscreen);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only for landscape. Portrait and any other orientation value give false.
     */
    public boolean isLandscapeScreen() {
        Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }


    @Override
    public void onConnecting() {
        super.onConnecting();
        // View changes are posted through runOnUiThread, so they run on the UI thread whichever
        // thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
                mTipLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Seeks to a saved resume time only when it is above zero; a time of 0 leaves playback
        // where the stream starts.
        float resumeTime = getResumeTime();
        if (mStreamingPlayer != null && resumeTime > 0) {
            mStreamingPlayer.seek(resumeTime);
        }
    }

    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();
        // At end of stream the tip layer shows the replay controls and hides the loading animation
        // and text. Pressing mReplay then hides the layer and calls onPlayPause.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AndroidUtils.hideKeyboard(mEdtContent);
                mTipLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mRePlayLayout.setVisibility(View.VISIBLE);
                mReadyToPalyAmi.setVisibility(View.GONE);
                mTipTv.setVisibility(View.GONE);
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
        // Once the base class allows playback, onPlayPause plays again if the player is marked
        // stopped.
        onPlayPause();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean doLoadMore() {
        // Loads the next page with the cursors as they stand and reports that a load was started.
        getCommentList(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        mTop = null;
        mBottom = null;
        getCommentList(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    /**
     * On success it stores the new cursors. A slide-down response also resets mCommentNum to the
     * server total and shows the comment header. Items go to the adapter with a flag that is true
     * only for slide-down. On failure the old cursors are kept.
     */
    private void getCommentList(CSProto.eSlide enSlide) {
        HttpHelper.getVideoCommentList(mVid, enSlide, mTop, mBottom, new
                WanbaResultCallBack<CSProto.GetVideoPostListSC>() {
                    @Override
                    public void onCallback(CSProto.GetVideoPostListSC sc) {
                        if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                            mTop = sc.getTop();
                            mBottom = sc.getBottom();
                            if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
                                mCommentNum = sc.getTotalNum();
                                mTvCommentNum.setText(String.format(WBApplication.getSelf().getString(R.string.column_comment_num), mCommentNum));
                                mRlComment.setVisibility(View.VISIBLE);
                            }
                            if (sc.getItemsList() != null) {
                                mAdapter.setDataList(sc.getItemsList(), sc.getSlide() == CSProto
                                        .eSlide.SLIDE_DOWN);
                            }
                            mMessagePage.completeRefresh(sc.getHasMore(), true);
                        } else {
                            // With a null response, hasMore is passed as false.
                            mMessagePage.completeRefresh(sc != null && sc.getHasMore(), false);
                        }
                        // Reset after every response, so pulling from the end stays the only
                        // refresh gesture.
                        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mNodata.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void netErroCallBack() {
                        Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string
                                .get_video_comment_failed), Toast.LENGTH_SHORT).show();
                        // A network error reports more data as available, so the user can pull
                        // again to retry.
                        mMessagePage.completeRefresh(true, false);
                        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);

                    }
                });

    }

}
