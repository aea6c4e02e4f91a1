/*
 * Shared integer codes in three groups: screen modes, which MainPlayerActivity cycles and passes
 * to StreamingPlayer.setViewRatio, playback states, and error codes, each group numbered from
 * zero.
 */
package com.ixsatro.streamingplayer;

public class Const {
	/**
	 * Fit, then fill, then stretch to fill; onCropScreen cycles 0 to 1 to 2 and back to 0.
	 */
	public final static int kScreenModeAspectFit = 0;
	public final static int kScreenModeAspectFill = 1;
	public final static int kScreenModeFill = 2;

	/**
	 * State codes run from 0 for none to 14 for stopped by user, with no gaps.
	 */
	public final static int kStateNone = 0;
	public final static int kStateConnecting = 1;
	public final static int kStateConnected = 2;
	public final static int kStateBuffering = 3;
	public final static int kStateReadyToPlay = 4;
	public final static int kStatePlaying = 5;
	public final static int kStatePaused = 6;
	public final static int kStateSeekFinished = 7;
	public final static int kStateSeekFailed = 8;
	public final static int kStateTimeout = 9;
	public final static int kStateReconnecting = 10;
	public final static int kStateConnectionFailed = 11;
	public final static int kStateStoppedWithError = 12;
	public final static int kStateStoppedWithEOF = 13;
	public final static int kStateStoppedByUser = 14;

	/**
	 * Error codes run from 0 for no error to 13 for unknown, with no gaps.
	 */
	public final static int kErrorNone = 0;
	public final static int kErrorInvalidUrl = 1;
	public final static int kErrorUnsupportedProtocol = 2;
	public final static int kErrorOpenUrlError = 3;
	public final static int kErrorStreamsNotAvailable = 4;
	public final static int kErrorStreamInfoNotFound = 5;
	public final static int kErrorOpenStream = 6;
	public final static int kErrorCodecNotFound = 7;
	public final static int kErrorCodecOpenedFailed = 8;
	public final static int kErrorStreamReadError = 9;
	public final static int kErrorMemoryOut = 10;
	public final static int kErrorNullPointer = 11;
	public final static int kErrorCreateThreadError = 12;
	public final static int kErrorUnknown = 13;
}
