/*
 * Loads the native "player" library and declares native playback controls. Its public callback
 * methods pass state, play-time, video-refresh and audio calls straight to the registered
 * OnCallbackListener, returning the listener's result for the two audio calls.
 */
package com.ixsatro.streamingplayer;

public class Player {
	public final static String TAG = "(01)Player";
	static {
		// Runs once when the class loads, so the native methods can be bound before any call.
		System.loadLibrary("player");
	}

	public static interface OnCallbackListener {
		public int onAudioPlay(byte[] audioData, int offsetInBytes, int sizeInBytes);
		public int onInitAudioTrack(int inChannleCount, int inSampleRate);
		public void onStateChanged(int state, int errno);
		public void onPlayTimeChanged(float time);
		public void onVideoRefresh();
	}

	/**
	 * Each forwarding method calls this directly, so calling one before setOnCallbackListener
	 * throws NullPointerException.
	 */
	public OnCallbackListener mListener = null;

	public void setOnCallbackListener(OnCallbackListener listener) {
		mListener = listener;
	}

	public void onStateChanged(int state, int errno) {
		mListener.onStateChanged(state, errno);
	}

	public void onPlayTimeChanged(float time) {
		mListener.onPlayTimeChanged(time);
	}

	public void onVideoRefresh() {
		mListener.onVideoRefresh();
	}

	public int onAudioPlay(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		return mListener.onAudioPlay(audioData, offsetInBytes, sizeInBytes);
	}

	public int onInitAudioTrack(int inChannleCount, int inSampleRate) {
		return mListener.onInitAudioTrack(inChannleCount, inSampleRate);
	}

	public native void 		nativeInit();
	/**
	 * Takes the live flag as an int rather than a boolean.
	 */
	public native int  		nativePlay(String url, int live, String cachePath);
	public native void 		nativePause();
	public native void 		nativeResume();
	public native void 		nativeStop();
	public native void 		nativeSeek(float time);
	public native void 		nativeMute(boolean mute);
	public native void 		nativeRotate(int degrees);
	public native void 		nativeDeinit();
}
