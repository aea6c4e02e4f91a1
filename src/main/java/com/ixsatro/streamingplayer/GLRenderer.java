/*
 * Forwards GLSurfaceView renderer callbacks to native methods: surface creation initializes native
 * rendering, size changes resize it and each frame draw renders one frame.
 */
package com.ixsatro.streamingplayer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
	private final String TAG = "(02)PlayerGLRenderer";

	public GLRenderer() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeRenderInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeRenderResize(width, height);
	}

	/**
	 * Not a Renderer callback, so the owner must call it itself to tear down native rendering.
	 */
	public void notifyPausing() {
		nativeRenderDeinit();
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRenderFrame();
	}

	public native void nativeSetScreenMode(int mode);

	public native void nativeRenderInit();

	public native void nativeRenderResize(int width, int height);

	public native void nativeRenderFrame();

	public native void nativeRenderDeinit();
}
