/*
 * Builds a shared base screen for video playback on top of a StreamingPlayer. It registers a
 * connectivity receiver and takes a wake lock, then wires the seek bar and play/pause button
 * according to which subclass is running. The player's listener callbacks keep the controls and
 * the stored play position in step. The mIsPlayerStoped, mIsSeeking and mIsPlayerFinish flags
 * decide whether the player may be resumed, paused or destroyed. Teardown happens in onPause only
 * when the activity is finishing, and it sets the static DE_INIT so that a later onResume calls
 * initPlay instead of resuming.
 */
package com.seldaro.yxgllib.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.GPreferencesUtils;
import com.seldaro.yxgllib.ui.fragment.YSXDialogFragment;
import com.seldaro.yxgllib.uitls.WLog;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

import java.io.File;

public class BasePlayerActivity extends NewBaseActivity implements StreamingPlayerListener, ServiceConnection {

    private static final String TAG = "player11";

    /**
     * SLIVE and SVOD name the two boolean values for a live stream versus on-demand video.
     */
    protected final static boolean SLIVE = true;
    protected final static boolean SVOD = false;
    /**
     * Message codes for mHandler; an EVENT_SEEK message carries the target position in
     * milliseconds in arg1.
     */
    protected static final int EVENT_SEEK = 1;
    protected static final int FADE_OUT_INFO = 4;
    protected static final int SHOW_CONTROLS = 7;
    protected static final int HIDE_CONTROLS = 8;
    /**
     * Delay in milliseconds before a HIDE_CONTROLS message is delivered after the controls are
     * shown.
     */
    protected static final int HIDE_TIMESPACE = 5000;
    public static final String IS_NOT_NETWORK = "is_not_network";

    /**
     * Static, so it is shared by every instance of this class and its subclasses; a finishing
     * activity sets it and the next instance's onResume reads it.
     */
    protected static boolean DE_INIT = false;
    StreamingPlayer mStreamingPlayer;
    FrameLayout mVideoPlayerView;

    /**
     * Current view-ratio mode passed to setViewRatio, cycling through 0, 1 and 2.
     */
    int mScreenMode = 0;
    protected LinearLayout mControlPannel;
    TextView txtcurTime;
    TextView txtAllTime;
    /**
     * Seek bar positions are in milliseconds: a duration of 125.5 s gives a max of 125500.
     */
    SeekBar mSeekbar;
    boolean mIsDrag;
    protected ImageView mPlayPause;
    /**
     * Starts true and turns false once the player reports connecting or connected; the stop and
     * error callbacks set it back to true so the player is destroyed at most once.
     */
    boolean mIsPlayerStoped = true;
    protected boolean m3GPlayerContinue = false;
    /**
     * Last reported position and duration in seconds, kept for getResumeTime.
     */
    private float mCurrentTime;
    private float mDuration;
    protected ImageButton mMax;
    boolean mIsSeeking;
    private PowerManager.WakeLock sWakeLock;
    private TextView mLiveInfoTv;
    private TextView mVideoProgressView;
    protected LinearLayout mLiveUserInfoView;
    private ImageButton mShareBtn;
    private ImageView mCloseImg;
    protected String mPlayerLogPath;


    private ConnectionChangeReceiver mConnectionReceiver;
    private boolean isShow3GTips;
    private boolean isPlayVideoBy3G;
    private boolean mIsLive;
    private boolean mIsPlayerFinish;

    /**
     * Created on the thread that constructs the activity, so posted runnables and messages run on
     * that thread's looper; only EVENT_SEEK is acted on in handleMessage.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case EVENT_SEEK:
                    // Converts the millisecond progress back to seconds for seek, e.g. arg1 65432
                    // becomes 65.432.
                    float sec = msg.arg1 / 1000.0f;
                    mStreamingPlayer.seek(sec);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override getMainLayout to supply the layout used by setContentView and by
        // every findViewById below.
        int contentView = getMainLayout();

        setContentView(contentView);
        WLog.d(TAG, "onCreate DE_INIT=" + DE_INIT);
        startWakeLock();
        isShow3GTips = GPreferencesUtils.isVisible3GTips(this);
        mConnectionReceiver = new ConnectionChangeReceiver();
        // Listens for connectivity broadcasts until the receiver is unregistered when the activity
        // finishes in onPause.
        IntentFilter filter2 = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(mConnectionReceiver, filter2);

        mIsSeeking = false;
        // Log directory under external storage: <external root>/<package name>/log/.
        mPlayerLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + "/log/";
        mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);

        // The concrete subclass picks the controller setup; PlayVideoActivity also gets the
        // live-user info view, while the column and horizontal screens use the simpler setup with
        // column icons.
        if (this instanceof PlayVideoActivity) {
            mVideoProgressView = (TextView) findViewById(R.id.video_progress_view);

            initPlayerContoller();
        }

        if (this instanceof ColumnPlayVideoActivity || this instanceof HorizonPlayVideoActivity) {
            mVideoProgressView = (TextView) findViewById(R.id.video_progress_view);

            initColumnPlayContoller();


        }
        isPlayVideoBy3G = GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
    }

    /**
     * Default returns -1; subclasses return a real layout resource.
     */
    protected int getMainLayout() {
        return -1;
    }

    /**
     * Binds the bottom panel controls when the layout has a bottomPannel; with no panel every
     * control field stays null and the UI code elsewhere skips them.
     */
    private void initColumnPlayContoller() {
        mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);
        if (mControlPannel != null) {
            txtcurTime = (TextView) findViewById(R.id.txtcurTime);
            txtAllTime = (TextView) findViewById(R.id.txtAllTime);
            mSeekbar = (SeekBar) findViewById(R.id.seekBar);
            mSeekbar.setOnSeekBarChangeListener(mSeekListener);
            mPlayPause = (ImageView) findViewById(R.id.btnPlay);
            mPlayPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPlayPause();
                }
            });

            // Chooses the pause icon while playing and the play icon otherwise, falling back to
            // play when no player exists yet.
            if (mStreamingPlayer != null)
                mPlayPause.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.column_btn_palypause : R.drawable.column_btn_playerplay);
            else
                mPlayPause.setImageResource(R.drawable.column_btn_playerplay);

            if (mStreamingPlayer != null) {
                float length = mStreamingPlayer.getDuration();
                mSeekbar.setMax((int) (length * 1000.0F));
            }
            // Both controls stay disabled until onConnected enables them, so nothing can seek or
            // toggle before a stream is open.
            mPlayPause.setEnabled(false);
            mSeekbar.setEnabled(false);


        }
    }

    /**
     * Same wiring as initColumnPlayContoller, plus the live-user info view at background alpha 60
     * of 255 and the share button; it picks column or standard icons by subclass.
     */
    public void initPlayerContoller() {
        mLiveUserInfoView = (LinearLayout) findViewById(R.id.rl_live_user_info_view);
        mLiveInfoTv = (TextView) findViewById(R.id.tv_live_info);
        // Expects rl_live_user_info_view in the layout and a background on it, since getBackground
        // is dereferenced directly.
        mLiveUserInfoView.getBackground().setAlpha(60);
        mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);
        if (mControlPannel != null) {
            txtcurTime = (TextView) findViewById(R.id.txtcurTime);
            txtAllTime = (TextView) findViewById(R.id.txtAllTime);
            mSeekbar = (SeekBar) findViewById(R.id.seekBar);
            mSeekbar.setOnSeekBarChangeListener(mSeekListener);
            mPlayPause = (ImageView) findViewById(R.id.btnPlay);
            mPlayPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPlayPause();
                }
            });

            if (mStreamingPlayer != null) {
                if (this instanceof ColumnPlayVideoActivity || this instanceof HorizonPlayVideoActivity) {
                    mPlayPause.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.column_btn_palypause : R.drawable.column_btn_playerplay);
                } else {
                    mPlayPause.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_playerpause : R.drawable.btn_playerplay);
                }
            } else {
                if (this instanceof ColumnPlayVideoActivity || this instanceof HorizonPlayVideoActivity) {
                    mPlayPause.setImageResource(R.drawable.column_btn_playerplay);
                } else {
                    mPlayPause.setImageResource(R.drawable.btn_playerplay);
                }

            }
            mShareBtn =  (ImageButton) findViewById(R.id.ib_share);

            if (mStreamingPlayer != null) {
                float length = mStreamingPlayer.getDuration();
                mSeekbar.setMax((int) (length * 1000.0F));
            }
            mPlayPause.setEnabled(false);
            mSeekbar.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reacts to connectivity changes: with an available active network it dismisses the dialog
     * fragment if it is visible, otherwise it calls the setNetWorkErro hook.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        private YSXDialogFragment ysxDialogFragment;
        /**
         * Ticking the box sets isShow3GTips to false, and unticking sets it to true.
         */
        private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isShow3GTips = !isChecked;
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network, or one reported unavailable, counts as no network.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (ysxDialogFragment != null && ysxDialogFragment.isVisible()) {
                    ysxDialogFragment.dismiss();
                }
            } else {
                setNetWorkErro();
            }

        }

    }

    @Override
    protected void handleHttpResponse(Message msg) {
    }

    /**
     * Called from onCreate and onResume; any lock already held is released and dropped first, so
     * at most one lock from this activity is ever held.
     */
    protected void startWakeLock() {
        if (sWakeLock != null) {
            if (sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            sWakeLock = null;
        }
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on while video plays; releaseWakeMode in
        // onPause undoes it.
        sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                BasePlayerActivity.class.getName());
        // Without reference counting, a single release in releaseWakeMode frees the lock however
        // many times acquire ran.
        sWakeLock.setReferenceCounted(false);
        sWakeLock.acquire();
    }

    protected void releaseWakeMode() {
        if (sWakeLock != null) {
            if (sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            sWakeLock = null;
        }
    }

    /**
     * Updates the seek bar max only when it differs from the player duration in milliseconds, e.g.
     * duration 90.0 s gives max 90000.
     */
    protected void initSeekBarDura() {
        if (mSeekbar != null && mStreamingPlayer != null) {
            float dura = mStreamingPlayer.getDuration();
            int max = mSeekbar.getMax();
            if (max != (int) (dura * 1000))
                mSeekbar.setMax((int) (dura * 1000.0F));
        }
    }

    /**
     * Cycles the view ratio 0 to 1 to 2 and back to 0 on each call, then applies it; it does
     * nothing without a player.
     */
    private void onCropScreen() {
        if (mStreamingPlayer == null) {
            return;
        }

        switch (mScreenMode) {
            case 0:
                mScreenMode = 1;
                break;
            case 1:
                mScreenMode = 2;
                break;
            case 2:
                mScreenMode = 0;
                break;
        }
        mStreamingPlayer.setViewRatio(mScreenMode);
    }

    /**
     * Resumes a paused player and shows the pause icon, or pauses a playing one and shows the play
     * icon; a finished player is left as it is. It then shows the controls and restarts the hide
     * timer.
     */
    protected void onPlayPause() {
        if (mStreamingPlayer == null) {
            return;
        }

        if (mStreamingPlayer.isPaused()) {
            mStreamingPlayer.resume();
            // If there is no button, the method returns here, so the show and hide messages below
            // are not sent.
            if (mPlayPause == null) {
                return;
            }
            if (this instanceof ColumnPlayVideoActivity || this instanceof HorizonPlayVideoActivity) {
                mPlayPause.setImageResource(R.drawable.column_btn_palypause);
            } else {
                mPlayPause.setImageResource(R.drawable.btn_playerpause);
            }
        } else if (mStreamingPlayer.isPlaying()) {
            mStreamingPlayer.pause();
            if (mPlayPause == null) {
                return;
            }
            if (this instanceof ColumnPlayVideoActivity || this instanceof HorizonPlayVideoActivity) {
                mPlayPause.setImageResource(R.drawable.column_btn_playerplay);
            } else {
                mPlayPause.setImageResource(R.drawable.btn_playerplay);
            }
        } else if (mStreamingPlayer.isFinished()) {
        }
        mHandler.removeMessages(HIDE_CONTROLS);
        mHandler.sendEmptyMessage(SHOW_CONTROLS);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);

    }

    /**
     * Cancels any pending hide before showing the controls, so the controls stay visible for a
     * full HIDE_TIMESPACE counted from this call.
     */
    protected void showControls() {
        mHandler.removeMessages(HIDE_CONTROLS);
        mHandler.sendEmptyMessage(SHOW_CONTROLS);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
    }

    /**
     * Cancels only the pending hide; SHOW_CONTROLS and EVENT_SEEK messages stay queued.
     */
    protected void removeHandlerMsg() {
        mHandler.removeMessages(HIDE_CONTROLS);
    }

    /**
     * Does not remove an earlier HIDE_CONTROLS, so a hide already queued still fires at its own
     * time.
     */
    protected void resendMsg() {
        mHandler.sendEmptyMessage(SHOW_CONTROLS);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden controls give up their layout space; mPlayPause
     * is bound together with the panel in both init methods.
     */
    protected void showControls(boolean isShow) {
        if (mControlPannel != null) {
            int show = isShow ? View.VISIBLE : View.GONE;
            mControlPannel.setVisibility(show);
            mPlayPause.setVisibility(show);
            if (mLiveUserInfoView != null) {
                mLiveUserInfoView.setVisibility(show);
            }
            if (mCloseImg != null) {
                mCloseImg.setVisibility(show);
            }


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean isPlayerStoped() {
        return mIsPlayerStoped;
    }

    @Override
    public void onConnecting() {
        mIsPlayerStoped = false;
    }

    /**
     * The duration is read on the callback thread and then applied to the controls inside a
     * runnable posted to mHandler.
     */
    @Override
    public void onConnected() {
        if (mStreamingPlayer != null) {
            mIsPlayerStoped = false;
            final float length = mStreamingPlayer.getDuration();
            if (mControlPannel != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mPlayPause.setEnabled(true);
                        mSeekbar.setEnabled(true);
                        mSeekbar.setMax((int) (length * 1000.0F));
                        // Resets the bar to zero only when getResumeTime finds no position worth
                        // keeping.
                        if (getResumeTime() == 0)
                            mSeekbar.setProgress(0);
                        txtAllTime.setText(AndroidUtils.secToString(length));
                        if (mStreamingPlayer != null) {
                            setPlatBtnImage();
                        }
                    }
                });

            }

        }

    }

    //是否横竖屏 设置不同状态的 Player播放图片
    private void setPlatBtnImage() {
        // The column and horizontal screens use the column icon set; other screens use the
        // standard one.
        if (this instanceof ColumnPlayVideoActivity || this instanceof HorizonPlayVideoActivity) {
            mPlayPause.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.column_btn_palypause : R.drawable.column_btn_playerplay);
        } else {
            mPlayPause.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_playerpause : R.drawable.btn_playerplay);
        }
    }

    /**
     * Destroys the player only if it had not already been marked stopped, then marks it stopped in
     * every case.
     */
    @Override
    public void onConnectionFailed() {
        WLog.d(TAG, "player onConnectionFailed mIsStoped = " + mIsPlayerStoped);
        if (mStreamingPlayer != null && !mIsPlayerStoped) {
            mIsPlayerStoped = true;
            mStreamingPlayer.onDestroy();
        }
        mIsPlayerStoped = true;

    }

    @Override
    public void onBuffering(final int percent) {
    }

    /**
     * Playback resuming ends any pending seek and clears the finished state that onStoppedByEOF
     * sets.
     */
    @Override
    public void onPlaying() {
        mIsSeeking = false;
        mIsPlayerFinish = false;
    }

    @Override
    public void onSeekFinished() {
        mIsSeeking = false;
    }

    /**
     * Same guarded destroy as onConnectionFailed; it also clears mIsSeeking so later time updates
     * move the seek bar again.
     */
    @Override
    public void onStoppedByError() {
        WLog.d(TAG, "player onStopedByError");
        if (mStreamingPlayer != null && !mIsPlayerStoped) {
            mIsPlayerStoped = true;
            mStreamingPlayer.onDestroy();

        }
        mIsPlayerStoped = true;
        mIsSeeking = false;

    }

    public void setIsLive(boolean live) {
        mIsLive = live;
    }

    /**
     * At end of stream the player is not destroyed here; mIsPlayerFinish makes onPause deinit it
     * without calling onDestroy.
     */
    @Override
    public void onStoppedByEOF() {
        if (mStreamingPlayer != null && !mIsPlayerStoped) {
            mIsPlayerStoped = true;
        }
        mIsPlayerFinish = true;
        mIsPlayerStoped = true;
        mIsSeeking = false;
        // Zeroing position and duration makes getResumeTime return 0 after playback ends.
        mCurrentTime = 0;
        mDuration = 0;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The runnable runs on the UI thread and skips the update when the controls were
                // never bound.
                if (mSeekbar == null || mPlayPause == null) return;
                mSeekbar.setEnabled(false);
                setBtnPlayImage(true);
            }
        });
    }

    /**
     * true shows the play icon and false shows the pause icon, in the column or standard set
     * depending on the subclass.
     */
    private void setBtnPlayImage(boolean isPlay) {
        if (this instanceof ColumnPlayVideoActivity || this instanceof HorizonPlayVideoActivity) {
            if (isPlay)
                mPlayPause
                        .setImageResource(R.drawable.column_btn_playerplay);
            else
                mPlayPause.setImageResource(R.drawable.column_btn_palypause);
        } else {
            if (isPlay)
                mPlayPause
                        .setImageResource(R.drawable.btn_playerplay);
            else
                mPlayPause.setImageResource(R.drawable.btn_playerpause);
        }
    }

    /**
     * Returns the saved position only if it is at least 3 s in, at least 3 s before the end, and
     * the duration is known. Otherwise it returns 0 and clears mCurrentTime. With duration 100 s,
     * position 50 returns 50, while 1.5 or 98.5 returns 0.
     */
    protected float getResumeTime() {
        float resumeTime = 0;
        if (!(mCurrentTime < 3) && !(mDuration - mCurrentTime < 3)
                && mDuration != 0){
            resumeTime = mCurrentTime;
        }else {
            mCurrentTime = 0;
        }
        return resumeTime;
    }

    /**
     * Position updates are ignored when there is no control panel; otherwise they are applied on
     * mHandler's thread.
     */
    @Override
    public void onPlayTimeChanged(final float currentTime) {
        if (mControlPannel != null)
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mStreamingPlayer != null) {
                        mDuration = mStreamingPlayer.getDuration();
                        mCurrentTime = currentTime;
                        // While the user drags or a seek is pending, the bar and total label are
                        // left alone so the thumb does not jump back; the current-time label still
                        // updates.
                        if (!mIsDrag && !mIsSeeking) {
                            mSeekbar.setProgress((int) (1000.0F * currentTime));
                            txtAllTime.setText(AndroidUtils
                                    .secToString(mDuration));
                        }
                        txtcurTime.setText(AndroidUtils.secToString(currentTime));
                    }
                }
            });
    }

    protected void onMax() {

    }

    /**
     * The drag sets mIsDrag, and releasing the thumb queues an EVENT_SEEK instead of seeking
     * directly; live streams ignore the release.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private float mTime = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!mIsLive) {
                mIsDrag = false;
                mIsSeeking = true;
                // Drops any seek still waiting, so a fast second drag replaces the first after the
                // 100 ms delay.
                mHandler.removeMessages(EVENT_SEEK);
                Message msg = mHandler.obtainMessage(EVENT_SEEK);
                int progress = seekBar.getProgress();
                msg.arg1 = progress;
                mHandler.sendMessageDelayed(msg, 100);
                // This is integer division, so the label shows whole seconds: progress 65432 shows
                // 65 s, while the seek uses 65.432 s.
                mTime = msg.arg1 / 1000;
                txtcurTime.setText(AndroidUtils.secToString(mTime));
                mHandler.removeMessages(HIDE_CONTROLS);
                mHandler.sendEmptyMessage(SHOW_CONTROLS);
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsDrag = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };

    protected void initPlay() {

    }

    /**
     * Re-takes the wake lock that onPause released.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startWakeLock();
        if (mStreamingPlayer != null) {
            WLog.i(TAG, "onResume() [" + this + "] : isPlaying ="
                    + mStreamingPlayer.isPlaying() + ",isPaused ="
                    + mStreamingPlayer.isPaused() + ",isFinished ="
                    + mStreamingPlayer.isFinished() + ",isStopped ="
                    + mStreamingPlayer.isStopped() + ",deinit =" + DE_INIT);
        }
        // After a previous instance deinitialised the shared player state, initPlay is called;
        // otherwise a player not marked stopped is resumed and the pause icon is shown.
        if (DE_INIT) {
            initPlay();
        } else if (mStreamingPlayer != null && !isPlayerStoped()) {
            mStreamingPlayer.resume();
            if(mControlPannel!=null){
                setBtnPlayImage(false);
            }


        }


    }

    protected void setNetWorkErro() {

    }

    protected void setPlayerTips() {

    }

    /**
     * Releases the wake lock on every pause, and pauses the player while it is playing or still
     * connecting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WLog.d(TAG, "onPause");
        releaseWakeMode();
        if (mStreamingPlayer != null) {
            WLog.i(TAG, "onPause() ["
                    + this + "]isPlaying=" + mStreamingPlayer.isPlaying() + ",isConnecting="
                    + mStreamingPlayer.isConnecting() + ", isDestroy = "
                    + mStreamingPlayer + ", isFinishing=" + isFinishing());

        }

        if (mStreamingPlayer != null
                && (mStreamingPlayer.isPlaying() || mStreamingPlayer
                .isConnecting()) && !mIsPlayerStoped) {
            mStreamingPlayer.pause();


        }

        // Teardown runs only when the activity is finishing, not on a plain pause, so the player
        // and receiver survive going to the background.
        if (isFinishing()) {
            WLog.d(TAG, "onPause finished");
            // A player ended by EOF is already marked stopped, so mIsPlayerFinish is what lets it
            // still be deinitialised here.
            if (mStreamingPlayer != null && (!mIsPlayerStoped || mIsPlayerFinish)) {
                mIsPlayerStoped = true;
                // onDestroy is skipped after end of stream; deinit runs in both cases.
                if (!mIsPlayerFinish) {
                    WLog.d(TAG, "mIsPlayerFinish:");
                    mStreamingPlayer.onDestroy();
                }
                mStreamingPlayer.deinit();
                // Signals the next instance's onResume to call initPlay.
                DE_INIT = true;
            }
            releaseWakeMode();
            // The receiver is nulled after unregistering, which prevents a second unregister call.
            if (mConnectionReceiver != null) {
                unregisterReceiver(mConnectionReceiver);
                mConnectionReceiver = null;
            }
        }
    }

    public void allowPlay() {
    }

    @Override
    public void onSeekFailed() {

        mIsSeeking = false;
    }

    @Override
    public void onReconnecting() {

    }

    /**
     * Timeout callbacks may arrive off the UI thread, so the toast is shown through runOnUiThread.
     */
    @Override
    public void onTimeout() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, R.string.connect_url_timeout,
                        Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Only the close image is handled; it finishes the activity, which runs the finishing teardown
     * in onPause.
     */
    @Override
    public void onClick(View v) {
        if (v == mCloseImg) {
            finish();
        }
    }

}
