package com.ixsatro.streamingplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Plays one stream at a time through the native player (Player) and shows its video in a
 * GLSurfaceView, rendered by GLRenderer, that is added to the FrameLayout handed in.
 *
 * The native side reports through Player.OnCallbackListener: state changes become
 * StreamingPlayerListener events, decoded audio is written to an AudioTrack created when the
 * native side asks for one, and each new video frame requests a render. Callbacks may come from a
 * native thread, so the listener is called on that thread.
 */
public class StreamingPlayer implements Player.OnCallbackListener {
	private static final String TAG = "(03)StreamingPlayer";

	private final Context mContext;
	private final FrameLayout mContainer;

	private Player mPlayer;
	private GLRenderer mRenderer;
	private GLSurfaceView mSurfaceView;
	private AudioTrack mAudioTrack;
	private StreamingPlayerListener mListener;

	private boolean mInited = false;
	private boolean mLive = false;
	private int mScreenMode = Const.kScreenModeAspectFit;
	/**
	 * Last lasting state reported by the native player. Transient reports (buffering, seek
	 * results, timeouts) do not change it.
	 */
	private volatile int mState = Const.kStateNone;
	/** Media duration in seconds, read when the stream is connected; 0 for live or unknown. */
	private volatile float mDuration = 0;

	public StreamingPlayer(Context context, FrameLayout container) {
		mContext = context;
		mContainer = container;
	}

	/**
	 * Creates the native player and the video surface. Calling it again before deinit does
	 * nothing.
	 */
	public void init() {
		if (mInited) {
			return;
		}
		mPlayer = new Player();
		// The callback target must be set before the native side can report anything.
		mPlayer.setOnCallbackListener(this);
		mPlayer.nativeInit();

		mRenderer = new GLRenderer();
		mSurfaceView = new GLSurfaceView(mContext);
		// Requests an OpenGL ES 2 context for the renderer.
		mSurfaceView.setEGLContextClientVersion(2);
		mSurfaceView.setRenderer(mRenderer);
		// Frames are drawn only when the native side has a new one (onVideoRefresh).
		mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// A screen mode set before init is applied here to the new renderer.
		mRenderer.nativeSetScreenMode(mScreenMode);
		if (mContainer != null) {
			// Index 0 puts the video beneath any views already in the container.
			mContainer.addView(mSurfaceView, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mState = Const.kStateNone;
		mInited = true;
	}

	public void setStreamingPlayerListener(StreamingPlayerListener listener) {
		mListener = listener;
	}

	/**
	 * Opens url and starts playing it; a stream still open is stopped first. live tells the native
	 * side that the stream has no end and cannot seek; cachePath is a folder the native side may
	 * write to.
	 */
	public void play(String url, boolean live, String cachePath) {
		if (!mInited) {
			init();
		}
		if (!isStopped()) {
			stop();
		}
		mLive = live;
		// Cleared so nothing of the previous stream is reported; isStopped stays true until the
		// native side reports kStateConnecting.
		mDuration = 0;
		mState = Const.kStateNone;
		if (mSurfaceView != null) {
			// Resumes the GL thread, which onDestroy may have paused.
			mSurfaceView.onResume();
		}
		int ret = mPlayer.nativePlay(url, live ? 1 : 0, cachePath);
		if (ret != 0) {
			Log.e(TAG, "nativePlay failed: " + ret);
			// A refusal the native side did not report as a state still ends as a failed
			// connection, so callers always hear about it.
			if (!isStopped() || mState == Const.kStateNone) {
				onStateChanged(Const.kStateConnectionFailed, ret);
			}
		}
	}

	public void pause() {
		// Connecting counts too, so a stream still opening can be paused.
		if (mInited && (isPlaying() || isConnecting())) {
			// mState is not changed here; isPaused turns true only once the native side reports
			// kStatePaused.
			mPlayer.nativePause();
			if (mAudioTrack != null) {
				mAudioTrack.pause();
			}
		}
	}

	public void resume() {
		if (mInited && isPaused()) {
			if (mAudioTrack != null) {
				mAudioTrack.play();
			}
			mPlayer.nativeResume();
		}
	}

	public void stop() {
		if (mInited && !isStopped()) {
			// mState stays as it is until the native side reports kStateStoppedByUser.
			mPlayer.nativeStop();
			// The audio track is paused and flushed, not released, so the next play can reuse it.
			stopAudioTrack();
		}
	}

	/**
	 * Seeks to time seconds. Live streams and players with no open stream cannot seek, which is
	 * reported as onSeekFailed.
	 */
	public void seek(float time) {
		if (!mInited || isStopped() || mLive) {
			StreamingPlayerListener l = mListener;
			if (l != null) {
				l.onSeekFailed();
			}
			return;
		}
		mPlayer.nativeSeek(time);
	}

	public boolean isPlaying() {
		return mState == Const.kStatePlaying;
	}

	public boolean isPaused() {
		return mState == Const.kStatePaused;
	}

	public boolean isConnecting() {
		int s = mState;
		// The opening states, from the first connect up to enough buffered to play, and a live
		// reconnect.
		return s == Const.kStateConnecting || s == Const.kStateConnected
				|| s == Const.kStateReadyToPlay || s == Const.kStateReconnecting;
	}

	/** True when no stream is open: never played, failed, ended or stopped. */
	public boolean isStopped() {
		int s = mState;
		return s == Const.kStateNone || s == Const.kStateConnectionFailed
				|| s == Const.kStateStoppedWithError || s == Const.kStateStoppedWithEOF
				|| s == Const.kStateStoppedByUser;
	}

	/** A finished player can be started again with play. */
	public boolean isFinished() {
		return isStopped();
	}

	/** Duration in seconds, known from onConnected on; 0 for live streams. */
	public float getDuration() {
		return mDuration;
	}

	/** One of Const.kScreenModeAspectFit, kScreenModeAspectFill, kScreenModeFill. */
	public void setViewRatio(int mode) {
		mScreenMode = mode;
		// The stored mode is also used by the next init, when a new renderer is made.
		if (mRenderer != null) {
			mRenderer.nativeSetScreenMode(mode);
		}
		if (mSurfaceView != null) {
			// In RENDERMODE_WHEN_DIRTY nothing redraws on its own, so the new mode shows only
			// after this request.
			mSurfaceView.requestRender();
		}
	}

	/**
	 * Stops playback and releases the audio output and the render state; the player can play
	 * again afterwards.
	 */
	public void onDestroy() {
		stop();
		releaseAudioTrack();
		if (mSurfaceView != null) {
			// Copied now because deinit may set mRenderer to null before the queued event runs.
			final GLRenderer renderer = mRenderer;
			// Native render state lives on the GL thread, so it is released there.
			mSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					renderer.notifyPausing();
				}
			});
			mSurfaceView.onPause();
		}
	}

	/**
	 * Releases the native player and removes the video surface. init must be called before the
	 * player is used again.
	 */
	public void deinit() {
		if (!mInited) {
			return;
		}
		stop();
		releaseAudioTrack();
		// Cleared before the native teardown, so the public methods no longer reach mPlayer.
		mInited = false;
		mPlayer.nativeDeinit();
		if (mSurfaceView != null) {
			mSurfaceView.onPause();
			if (mContainer != null) {
				mContainer.removeView(mSurfaceView);
			}
			// The next init creates and adds a new surface.
			mSurfaceView = null;
		}
		mRenderer = null;
		mState = Const.kStateNone;
	}

	// ------------------------------------------------------------------------------------------
	// Player.OnCallbackListener: called by the native player
	// ------------------------------------------------------------------------------------------

	@Override
	public void onStateChanged(int state, int errno) {
		if (errno != Const.kErrorNone) {
			Log.w(TAG, "state " + state + " error " + errno);
		}
		// Read once, so the null check and the call use the same listener even if it is replaced
		// meanwhile.
		StreamingPlayerListener l = mListener;
		switch (state) {
		case Const.kStateConnecting:
			mState = state;
			if (l != null) l.onConnecting();
			break;
		case Const.kStateConnected:
			// Read before the listener is told, which may ask for it straight away.
			mDuration = nativeGetDuration();
			mState = state;
			if (l != null) l.onConnected();
			break;
		case Const.kStateBuffering:
			// No fill level comes with kStateBuffering, so listeners only ever get 0 here and 100
			// on kStateReadyToPlay.
			if (l != null) l.onBuffering(0);
			break;
		case Const.kStateReadyToPlay:
			// Enough is buffered to start.
			if (mState != Const.kStatePlaying && mState != Const.kStatePaused) {
				mState = state;
			}
			if (l != null) l.onBuffering(100);
			break;
		case Const.kStatePlaying:
			mState = state;
			if (l != null) l.onPlaying();
			break;
		case Const.kStatePaused:
			// No listener event for a pause; callers learn of it through isPaused.
			mState = state;
			break;
		case Const.kStateSeekFinished:
			if (l != null) l.onSeekFinished();
			break;
		case Const.kStateSeekFailed:
			if (l != null) l.onSeekFailed();
			break;
		case Const.kStateTimeout:
			if (l != null) l.onTimeout();
			break;
		case Const.kStateReconnecting:
			mState = state;
			if (l != null) l.onReconnecting();
			break;
		case Const.kStateConnectionFailed:
			mState = state;
			// Queued audio is dropped on every failure or end, so no sound plays after the stream
			// is gone.
			stopAudioTrack();
			if (l != null) l.onConnectionFailed();
			break;
		case Const.kStateStoppedWithError:
			mState = state;
			stopAudioTrack();
			if (l != null) l.onStoppedByError();
			break;
		case Const.kStateStoppedWithEOF:
			mState = state;
			stopAudioTrack();
			if (l != null) l.onStoppedByEOF();
			break;
		case Const.kStateStoppedByUser:
			// stop already flushed the audio, and the caller asked for it, so no event is raised.
			mState = state;
			break;
		default:
			Log.w(TAG, "unknown state " + state);
			break;
		}
	}

	@Override
	public void onPlayTimeChanged(float time) {
		StreamingPlayerListener l = mListener;
		if (l != null) {
			l.onPlayTimeChanged(time);
		}
	}

	@Override
	public void onVideoRefresh() {
		GLSurfaceView view = mSurfaceView;
		if (view != null) {
			view.requestRender();
		}
	}

	/**
	 * Opens a 16-bit PCM AudioTrack for the stream's audio; returns 0 on success, -1 when the
	 * format cannot be played.
	 */
	@Override
	public int onInitAudioTrack(int inChannleCount, int inSampleRate) {
		// Only one track exists at a time; a new format replaces the old track.
		releaseAudioTrack();
		int channelConfig;
		if (inChannleCount == 1) {
			channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		} else if (inChannleCount == 2) {
			channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			Log.e(TAG, "unsupported channel count " + inChannleCount);
			return -1;
		}
		int minSize = AudioTrack.getMinBufferSize(inSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize gives a negative error code for an unsupported rate or channel layout.
		if (minSize <= 0) {
			Log.e(TAG, "unsupported sample rate " + inSampleRate);
			return -1;
		}
		AudioTrack track;
		try {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, inSampleRate, channelConfig,
					AudioFormat.ENCODING_PCM_16BIT, minSize * 2, AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "AudioTrack: " + e.getMessage());
			return -1;
		}
		// The constructor can return without throwing yet leave the track unusable.
		if (track.getState() != AudioTrack.STATE_INITIALIZED) {
			track.release();
			return -1;
		}
		// A track made while paused stays silent until resume plays it.
		if (!isPaused()) {
			track.play();
		}
		// Stored only when fully set up, so onAudioPlay never writes to a half-made track.
		mAudioTrack = track;
		return 0;
	}

	/** Writes decoded PCM to the audio output; returns the number of bytes written or -1. */
	@Override
	public int onAudioPlay(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		AudioTrack track = mAudioTrack;
		if (track == null) {
			// No track yet, or it was released: the native side gets -1.
			return -1;
		}
		// Returns the bytes written or a negative AudioTrack error code.
		return track.write(audioData, offsetInBytes, sizeInBytes);
	}

	private void stopAudioTrack() {
		AudioTrack track = mAudioTrack;
		// pause and flush throw IllegalStateException on a track that is not initialized.
		if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
			track.pause();
			track.flush();
		}
	}

	private void releaseAudioTrack() {
		AudioTrack track = mAudioTrack;
		// Cleared first so later onAudioPlay calls return -1 instead of writing to a released
		// track.
		mAudioTrack = null;
		if (track != null) {
			if (track.getState() == AudioTrack.STATE_INITIALIZED) {
				track.stop();
			}
			track.release();
		}
	}

	/**
	 * Duration in seconds of the stream the native player has open, implemented by the same
	 * "player" library that Player loads.
	 */
	private static native float nativeGetDuration();
}
