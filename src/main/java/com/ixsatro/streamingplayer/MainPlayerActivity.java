/*
 * Plays the address passed in the launching intent through StreamingPlayer, drawing into the video
 * frame layout, under a bottom panel with a play/pause button, seek bar, current time and
 * duration. Player listener callbacks store any value in a field and queue a message on mHandler,
 * whose handleMessage updates the views on the thread that created the activity. The panel is
 * shown by message and hidden again by a delayed message. mIsDrag and mIsSeeking stop time updates
 * from moving the seek bar while the user drags or a seek is pending.
 */
package com.ixsatro.streamingplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.dq_library_union.R;

public class MainPlayerActivity extends Activity implements StreamingPlayerListener {

	/**
	 * Milliseconds before the panel hides itself, used as a message delay: 4000 ms is 4 seconds.
	 */
	private final static int HIDE_TIMESPACE = 4000;
	private final static String TAG = "(05)MainPlayerActivity";

	private StreamingPlayer mStreamingPlayer;
	private FrameLayout mVideoFrameLayout;
	private int mScreenMode = Const.kScreenModeAspectFit;
	private LinearLayout mCtlLinearLayout;
	private ImageButton mPlayImgBtn;
	private boolean mIsBottomPannelShow = false;

	private TextView mInfoTV;
	private String mInfo = "";
	/**
	 * Written by onBuffering and read when EVENT_BUFFERING is handled.
	 */
	private int mPercent = 0;
	/**
	 * Current position in seconds, set by onPlayTimeChanged and by a seek-bar drop.
	 */
	private float mTime = 0;
	private SeekBar mSeekbar;
	/**
	 * True from finger down to finger up on the seek bar.
	 */
	private boolean mIsDrag = false;
	/**
	 * True from a seek-bar drop until EVENT_SEEK_FINISHED or onSeekFailed.
	 */
	private boolean mIsSeeking = false;
	private TextView mTimeTV;
	private TextView mDurationTV;

	private String mUrl;
	private boolean mLive;

	private boolean mIsTextInfoShow = true;
	/**
	 * Position in seconds saved when playback stops with an error; onPlayPause seeks back to it
	 * after a restart, and zero means no seek is pending.
	 */
	private float mTimeTemp = 0;
	/**
	 * Captured before any rotation so portrait mode can restore it.
	 */
	private int mVideoFLHeight;

	/**
	 * Message codes for mHandler; the listener callbacks map onto them.
	 */
	private final static int EVENT_SHOWCONTROLS = 1;
	private final static int EVENT_HIDECONTROLS = 2;
	private final static int EVENT_CONNECTING = 3;
	private final static int EVENT_CONNECTED = 4;
	private final static int EVENT_BUFFERING = 5;
	private final static int EVENT_PLAYING = 6;
	private final static int EVENT_PLAY_TIME_CHANGED = 7;
	private final static int EVENT_SEEK = 8;
	private final static int EVENT_SEEK_FINISHED = 9;
	private final static int EVENT_RECONNECTING = 10;
	private final static int EVENT_CONNECT_FAILED = 11;
	private final static int EVENT_STOPPED_WITH_ERROR = 12;
	private final static int EVENT_STOPPED_WITH_EOF = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mUrl = getIntent().getStringExtra("url");
		// Missing "live" extra means on-demand.
		mLive = getIntent().getBooleanExtra("live", false);

		initControl();

		// Created after initControl because it needs the video frame layout found there.
		mStreamingPlayer = new StreamingPlayer(this, mVideoFrameLayout);
		mStreamingPlayer.init();
		mStreamingPlayer.setStreamingPlayerListener(this);

		// Playback does not start here; onResume follows onCreate and calls onPlayPause when the
		// player is not playing.
		showControls(HIDE_TIMESPACE);
	}

	@SuppressLint("SdCardPath")
	private void initControl() {
		mVideoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
		mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hides a visible panel at once, otherwise shows it and restarts the hide
				// timer.
				if (mIsBottomPannelShow) {
					mIsBottomPannelShow = false;
					showControls(mIsBottomPannelShow);
				} else {
					showControls(HIDE_TIMESPACE);
				}
			}
		});
		mVideoFLHeight = mVideoFrameLayout.getLayoutParams().height;
		
		if (mIsTextInfoShow) {
			mInfo = "";
			mInfoTV = (TextView) findViewById(R.id.txtInfo);
			mInfoTV.setText(mInfo);
		}
		
		mCtlLinearLayout = (LinearLayout) findViewById(R.id.bottomPannel);
		mPlayImgBtn = (ImageButton) findViewById(R.id.btnPlay);
		mPlayImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayPause();
			}
		});
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		// Stays disabled until EVENT_PLAYING for on-demand streams or until a reset.
		mPlayImgBtn.setEnabled(false);

		mTime = 0;
		mTimeTV = (TextView) findViewById(R.id.txtcurTime);
		mTimeTV.setText(Utils.secToString(mTime));

		mSeekbar = (SeekBar) findViewById(R.id.seekBar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mIsDrag = false;
		mIsSeeking = false;
		// Max stays 0 until EVENT_CONNECTED sets it to the duration in milliseconds.
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);

		mDurationTV = (TextView) findViewById(R.id.txtAllTime);
		mDurationTV.setText(Utils.secToString(0));
	}
	
	/**
	 * Returns the panel to a stopped state but enables the play button so the user can restart;
	 * callers set mInfo beforehand so it is shown.
	 */
	private void resetControl() {
		if (mIsTextInfoShow) {
			mInfoTV.setText(mInfo);
		}
		mPlayImgBtn.setEnabled(true);
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		mTime = 0;
		mTimeTV.setText(Utils.secToString(mTime));
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);
		mDurationTV.setText(Utils.secToString(0));
		
	}

	private void onResetControls() {
		// Posting defers the reset to a later turn of mHandler's queue, after the current message
		// finishes.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				resetControl();
			}
		});
	}
	
	@Deprecated
	@SuppressWarnings("unused")
	private void onCropScreen() {
		// Cycles fit, fill, stretch and back to fit; any other value is left as is.
		switch (mScreenMode) {
		case Const.kScreenModeAspectFit:
			mScreenMode = Const.kScreenModeAspectFill;
			break;
		case Const.kScreenModeAspectFill:
			mScreenMode = Const.kScreenModeFill;
			break;
		case Const.kScreenModeFill:
			mScreenMode = Const.kScreenModeAspectFit;
			break;
		default:
			break;
		}

		mStreamingPlayer.setViewRatio(mScreenMode);
	}

	/**
	 * Resumes when paused, pauses when playing, and restarts from the intent's address when
	 * finished; in any other state it only shows the panel.
	 */
	private void onPlayPause() {
		if (mStreamingPlayer.isPaused()) {
			mStreamingPlayer.resume();
			mInfo = getString(R.string.playing);
			if (mIsTextInfoShow) {
				mInfoTV.setText(mInfo);
			}
			mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
		} else if (mStreamingPlayer.isPlaying()) {
			mStreamingPlayer.pause();
			mInfo = getString(R.string.paused);
			if (mIsTextInfoShow) {
				mInfoTV.setText(mInfo);
			}
			mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		} else if (mStreamingPlayer.isFinished()) {
			String cacheFolder = Environment.getExternalStorageDirectory().getPath() + "/";
			// Caches in the external storage root, with a trailing slash.
			mStreamingPlayer.play(mUrl, mLive, cacheFolder);
			
			// Replays a saved error position as a seek, in milliseconds: 12.5 s becomes arg1
			// 12500, which EVENT_SEEK turns back into 12.5 s.
			if (mTimeTemp != 0) {
				mHandler.removeMessages(EVENT_SEEK);
				Message msg = mHandler.obtainMessage(EVENT_SEEK);
				msg.arg1 = (int) (mTimeTemp * 1000);
				mHandler.sendMessage(msg);
			}
		}
		showControls(HIDE_TIMESPACE);
	}

	private void showControls(int interval) {
		// Removing the pending hide first makes repeated calls restart the timer instead of
		// stacking hides.
		mHandler.removeMessages(EVENT_HIDECONTROLS);
		mHandler.sendEmptyMessage(EVENT_SHOWCONTROLS);
		mHandler.sendEmptyMessageDelayed(EVENT_HIDECONTROLS, interval);
	}

	private void showControls(boolean state) {
		int visibility;
		if (state) {
			visibility = View.VISIBLE;
		} else {
			// INVISIBLE keeps the panel's space in the layout, so the video does not move.
			visibility = View.INVISIBLE;
		}

		mCtlLinearLayout.setVisibility(visibility);
		mPlayImgBtn.setVisibility(visibility);
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsDrag = false;
			// Set before sending the seek so time updates already queued cannot move the thumb
			// back.
			mIsSeeking = true;

			mHandler.removeMessages(EVENT_SEEK);
			Message msg = mHandler.obtainMessage(EVENT_SEEK);
			msg.arg1 = seekBar.getProgress();
			// Integer division truncates: progress 12750 gives mTime 12.0 seconds.
			mTime = msg.arg1 / 1000;
			mHandler.sendMessage(msg);
			mTimeTV.setText(Utils.secToString(mTime));

			showControls(HIDE_TIMESPACE);
			Log.d(TAG, "onStopTrackingTouch pos=" + seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsDrag = true;
			Log.d(TAG, "onStartTrackingTouch");
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	@SuppressLint({ "ShowToast", "HandlerLeak" })
	private final Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only sent for live streams; see onReconnecting.
			case EVENT_RECONNECTING:
				onResetControls();
				break;
			case EVENT_CONNECTING:
				mInfo = getString(R.string.connecting);
				// resetControl enables the button, so it is disabled again right after.
				resetControl();
				mPlayImgBtn.setEnabled(false);
				break;
			case EVENT_CONNECTED:
				mInfo = getString(R.string.connected);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				mDurationTV.setText(Utils.secToString(mStreamingPlayer.getDuration()));
				// Seek-bar units are milliseconds: a 90.5 s duration gives max 90500.
				mSeekbar.setMax((int) (1000 * mStreamingPlayer.getDuration()));
				mSeekbar.setProgress(0);
				break;
			case EVENT_BUFFERING:
				// With mPercent 45 the text ends in "45%".
				mInfo = getString(R.string.buffering) + " " + mPercent + "%";
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				break;
			case EVENT_PLAY_TIME_CHANGED:
				// Skipped while dragging or seeking so the thumb stays where the user dropped it.
				if (!mIsDrag && !mIsSeeking) {
					mTimeTV.setText(Utils.secToString(mTime));
					mSeekbar.setProgress((int) (mTime * 1000));
				}
				break;
			case EVENT_PLAYING:
				// For live streams the play button and seek bar stay disabled.
				if (!mLive) {
					mPlayImgBtn.setEnabled(true);
					mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
					mSeekbar.setEnabled(true);
				}

				mInfo = getString(R.string.playing);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				break;
			case EVENT_SEEK:
				float pos = msg.arg1 / 1000.0f;
				mStreamingPlayer.seek(pos);
				// Cleared so a later restart does not seek again.
				mTimeTemp = 0;
				break;
			case EVENT_SEEK_FINISHED:
				mIsSeeking = false;
				break;
			case EVENT_CONNECT_FAILED:
				mInfo = getString(R.string.connect_url_fail);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_ERROR:
				// Saves the last position so the next restart in onPlayPause seeks back to it.
				mTimeTemp = mTime;
				mInfo = getString(R.string.error);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_EOF:
				mInfo = getString(R.string.finish);
				onResetControls();
				break;
			case EVENT_HIDECONTROLS:
				mIsBottomPannelShow = false;
				showControls(mIsBottomPannelShow);
				break;
			case EVENT_SHOWCONTROLS:
				mIsBottomPannelShow = true;
				showControls(mIsBottomPannelShow);
				break;
			}
		}
	};

	/**
	 * Removes any pending message of the same code first, so a burst of callbacks leaves only one
	 * message, which reads the field's latest value when handled.
	 */
	private void sendMyMessageDelayed(int what, int delay) {
		mHandler.removeMessages(what);
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void onConnecting() {
		sendMyMessageDelayed(EVENT_CONNECTING, 5);
	}

	@Override
	public void onConnected() {
		sendMyMessageDelayed(EVENT_CONNECTED, 5);
	}

	@Override
	public void onBuffering(int percent) {
		mPercent = percent;
		sendMyMessageDelayed(EVENT_BUFFERING, 5);
	}

	@Override
	public void onPlaying() {
		sendMyMessageDelayed(EVENT_PLAYING, 5);
	}

	@Override
	public void onSeekFinished() {
		// Drops stale time updates and clears mIsSeeking 50 ms later, so a queued update cannot
		// pull the thumb back first.
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		mHandler.sendEmptyMessageDelayed(EVENT_SEEK_FINISHED, 50);
	}

	@Override
	public void onSeekFailed() {
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		// Unlike onSeekFinished, the flag is cleared at once on the calling thread.
		mIsSeeking = false;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onTimeout() {
		// The toast is shown through mHandler's thread rather than the caller's.
		mHandler.post(new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				Toast.makeText(MainPlayerActivity.this, R.string.connect_url_timeout, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onReconnecting() {
		// On-demand streams ignore reconnects.
		if (mLive) {
			sendMyMessageDelayed(EVENT_RECONNECTING, 5);
		}
	}

	@Override
	public void onConnectionFailed() {
		sendMyMessageDelayed(EVENT_CONNECT_FAILED, 5);
	}

	@Override
	public void onStoppedByEOF() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_EOF, 5);
	}

	@Override
	public void onStoppedByError() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_ERROR, 5);
	}

	// second
	@Override
	public void onPlayTimeChanged(float currentTime) {
		mTime = currentTime;
		// Coalesces updates with a 10 ms delay through sendMyMessageDelayed.
		sendMyMessageDelayed(EVENT_PLAY_TIME_CHANGED, 10);// ms
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Calls onDestroy before deinit, then drops the reference so it is not torn down twice.
		if (mStreamingPlayer != null) {
			mStreamingPlayer.onDestroy();
			mStreamingPlayer.deinit();
			mStreamingPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		// Pauses playback when the activity leaves the foreground; nothing is restarted if
		// playback had finished.
		if (mStreamingPlayer.isPlaying()) {
			onPlayPause();
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// Resumes a paused player or restarts a finished one.
		if (!mStreamingPlayer.isPlaying()) {
			onPlayPause();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The cast requires the video layout's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
		// 判断横竖屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			findViewById(R.id.imgBg).setVisibility(View.INVISIBLE);
			
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			// Only the height changes in landscape; the width keeps its value.
			lp.height = wm.getDefaultDisplay().getHeight();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {

			// Portrait restores the full width and the height saved in initControl.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.height = mVideoFLHeight;
			
			findViewById(R.id.imgBg).setVisibility(View.VISIBLE);
			
		}
		mVideoFrameLayout.setLayoutParams(lp);
	}

}
