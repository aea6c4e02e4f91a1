package com.ixsatro.streamingplayer;

/**
 * Playback events of a StreamingPlayer. They are raised on the thread the native player reports
 * on, which need not be the UI thread, so implementations post their view changes themselves.
 */
public interface StreamingPlayerListener {
	/** The stream is being opened. */
	void onConnecting();

	/** The stream is open; getDuration() is valid from here on (0 for live streams). */
	void onConnected();

	/** Buffering before or during playback, with the fill level in percent (0..100). */
	void onBuffering(int percent);

	void onPlaying();

	void onSeekFinished();

	/**
	 * Also raised by StreamingPlayer.seek itself, on the caller's thread, for live streams or when
	 * no stream is open.
	 */
	void onSeekFailed();

	/**
	 * Playback is not ended and the player's state does not change.
	 */
	void onTimeout();

	/** A live stream dropped and the player is opening it again. */
	void onReconnecting();

	void onConnectionFailed();

	/**
	 * After this, as after a failed connection or an error stop, isStopped() is true and play
	 * starts again.
	 */
	void onStoppedByEOF();

	void onStoppedByError();

	/** Current play position, in seconds. */
	void onPlayTimeChanged(float currentTime);
}
