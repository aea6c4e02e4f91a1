/*
 * Owns a native OpenGL capture context through the mPCtx handle and a direct frame buffer shared
 * with native code. Construction creates the context, and init sizes the buffer and passes it in.
 * drawTexture hands textures with timestamps to native code, and onPreviewFrame gives the filled
 * buffer to the Listener. deinit, invalidate or finalize release the native state.
 */
package com.zaldato.jniwrap;

import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

public class ZaldaToOpenGLCaptureNative {
	private static final String TAG = ZaldaToOpenGLCaptureNative.class.getSimpleName();

	private Listener mListener;

	private long mPCtx;

	private ByteBuffer mDirectFrameBuffer;

	static {
		// API level 24 and above loads the capture30 library, older devices the capture20 library;
		// each must provide the native methods declared below.
		if (Build.VERSION.SDK_INT >= 24) {
			System.loadLibrary("kuplayopenglcapture30");
		} else {
			System.loadLibrary("kuplayopenglcapture20");
		}
	}

	public ZaldaToOpenGLCaptureNative(Listener listener) {
		mListener = listener;
		mPCtx = nativeNewOpenGLCapture();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.i(TAG, "finalize");

		super.finalize();

		nativeDeleteOpenGLCapture(mPCtx);
	}

	public void invalidate() {
		Log.i(TAG, "invalidate");

		nativeDeleteOpenGLCapture(mPCtx);
		mPCtx = 0;
		mListener = null;
	}

	public int init(int frameWidth, int frameHeight) {
		// At 1.5 bytes per pixel, 640x480 gives 460800 bytes.
		int bufferSize = frameWidth * frameHeight * 3 / 2;
		mDirectFrameBuffer = ByteBuffer.allocateDirect(bufferSize);

		return nativeOpenGLCaptureInit(mPCtx, mDirectFrameBuffer, frameWidth, frameHeight);
	}

	public int deinit() {
		return nativeOpenGLCaptureDeinit(mPCtx);
	}

	public int drawTexture(int textureID, int textureWidth, int textureHeight, long ptsMS) {
		return nativeOpenGLCaptureDrawTexture(mPCtx, textureID, textureWidth, textureHeight, ptsMS);
	}

	/**
	 * Delivers the buffer created by init, so before init the Listener receives null; after
	 * invalidate nothing is delivered.
	 */
	public void onPreviewFrame(int frameWidth, int frameHeight, long ptsMS) {
		if (mListener != null) {
			mListener.onPreviewFrame(mDirectFrameBuffer, frameWidth, frameHeight, ptsMS);
		}
	}

	public interface Listener {
		void onPreviewFrame(ByteBuffer frameBuffer, int frameWidth, int frameHeight, long ptsMS);
	}

	private native long nativeNewOpenGLCapture();

	private native void nativeDeleteOpenGLCapture(long pCtx);

	private native int nativeOpenGLCaptureInit(long pCtx, Object frameBuffer, int frameWidth, int frameHeight);

	private native int nativeOpenGLCaptureDeinit(long pCtx);

	private native int nativeOpenGLCaptureDrawTexture(long pCtx, int textureID, int textureWidth, int textureHeight, long ptsMS);

}
