/*
 * Drives a camera preview through a GLSurfaceView. On each frame the renderer calls back here: the
 * camera input is advanced, queued GL tasks are run, and then the camera texture is either passed
 * on as is or drawn through the current filter into an offscreen framebuffer, with a watermark
 * blended on top in both cases. The resulting texture id and output size go to the Listener.
 * Filter, size and watermark changes are queued with runOnDraw from any thread and applied on the
 * GL thread at the start of the next frame.
 */
package com.zaldato.kuplaycamera.gpuimage;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zaldato.kuplaycamera.gpuimage.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage2 implements GPUImageRenderer2.Source, SurfaceHolder.Callback {
    private static final String TAG = "GPUImage2";

    public interface Listener {
        void onSurfaceCreated();
        void onStartPreview();
        void onStopPreview();
        void onDraw(int textureId, int textureWidth, int textureHeight);
    }

    private Listener mListener;
    private GPUImageCameraInput mCameraInput;       // 相机
    private GLSurfaceView mGlSurfaceView;           // 显示
    private GPUImageRenderer2 mRenderer;

    /**
     * Filled by runOnDraw on any thread and drained by runAll on the GL thread; both sides lock on
     * the queue itself.
     */
    private final Queue<Runnable> mRunOnDraw;

    /**
     * Both stay 0 until a setCameraImageSize task has run; they are the sizes given to the filters
     * and to Listener.onDraw.
     */
    private int mOutputWidth, mOutputHeight;
    private GPUImageFilter mFilter;
    /**
     * Offscreen target for the filter pass, created or replaced by setCameraImageSize; if it is
     * null while a filter is set, the frame falls back to the raw camera texture.
     */
    private GPUImageFramebuffer mOutputFramebuffer;

    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;

    // -1 means no watermark texture loaded
    private int mWatermarkTextureId = -1;
    private GPUImageFilter mWatermarkFilter;
    /**
     * Vertex positions for the watermark quad, written from the RectF in setWaterMark.
     */
    private FloatBuffer mWatermarkCubeBuffer;

    public GPUImage2(Listener listener) {
        mListener = listener;
        mCameraInput = new GPUImageCameraInput(this);
        mRenderer = new GPUImageRenderer2(this);

        mRunOnDraw = new LinkedList<Runnable>();

        // Four bytes per float, in native byte order so GL reads the direct buffer correctly;
        // position(0) makes reads start at the first vertex.
        mGLCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer2.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(GPUImageRenderer2.CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        // A separate filter used only to draw the watermark; it is initialized in
        // onSurfaceCreated, on the GL thread.
        mWatermarkFilter = new GPUImageFilter();
        mWatermarkCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer2.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /* ============================================================
     * GLSurfaceView: 渲染
     * ============================================================
     */
    public void setGLSurfaceView(android.opengl.GLSurfaceView glSurfaceView) {
        mGlSurfaceView = glSurfaceView;
        // Requests a GLES 2.0 context with 8-bit RGBA, a 16-bit depth buffer and no stencil.
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGlSurfaceView.getHolder().addCallback(this);
        mGlSurfaceView.setRenderer(mRenderer);
        // With RENDERMODE_WHEN_DIRTY, frames are drawn only when requestRender is called.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Does nothing until setGLSurfaceView has been called.
     */
    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // The listener runs before the camera input and the watermark filter are initialized.
        mListener.onSurfaceCreated();

        mCameraInput.init();
        mWatermarkFilter.init();
    }

    /* ============================================================
     * Impl GPUImageRenderer2.Source
     * ============================================================
     */
    @Override
    public int onDrawFrame(GL10 gl) {
        // A result of -1 means there is no camera frame yet. The listener is then skipped, but -1
        // is still returned to the renderer.
        int textureId = onDrawFrame_(gl);
        if (textureId != -1) {
            mListener.onDraw(textureId, mOutputWidth, mOutputHeight);
        }
        return textureId;
    }

    // 获取纹理Id
    private int onDrawFrame_(GL10 gl) {
        // The camera input draws first and the queued tasks run next, so a size or filter change
        // queued since the last frame takes effect before this frame's filter pass.
        mCameraInput.onDraw();
        runAll(mRunOnDraw);

        int textureId;

        GPUImageFramebuffer frameBuffer = mCameraInput.getOutputFramebuffer();
        // There are three cases: no camera frame (-1), no filter (the camera texture is used), or
        // a filter pass into mOutputFramebuffer.
        if (frameBuffer == null) {
            // 相机输入帧缓存为空
            textureId = -1;
        } else if (mFilter == null) {
            // 没有过滤器
            drawWatermark(frameBuffer);

            // 直接使用相机纹理
            textureId = frameBuffer.getTextureId();
        } else {
            // 存在过滤器做处理
            if (mOutputFramebuffer == null) {
                // In this case the frame is returned without the filter and without the watermark.
                Log.e(TAG, "Not init mOutputFramebuffer.");
                textureId = frameBuffer.getTextureId();
            } else {
                // 绑定过滤输出纹理对象
                mOutputFramebuffer.activateFramebuffer();
                // Clears to opaque black, so areas the filter does not cover do not keep the
                // previous frame's pixels.
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                mFilter.onDraw(frameBuffer.getTextureId(), mGLCubeBuffer, mGLTextureBuffer);

                // The watermark goes on after the filter pass, so the filter does not alter it.
                drawWatermark(mOutputFramebuffer);

                // 回归默认
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                textureId = mOutputFramebuffer.getTextureId();
            }
        }
        return textureId;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i(TAG, "surfaceCreated");
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        Log.i(TAG, "surfaceChanged width = " + width + " height = " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i(TAG, "surfaceDestroyed");

    }

    protected void onStartPreview() {
        mListener.onStartPreview();
    }

    protected void onStopPreview() {
        mListener.onStopPreview();
    }

    /**
     * The framebuffer is rebuilt only when the size changes. For example, 1280x720 followed by
     * 1280x720 keeps it, while a later 720x1280 destroys it and creates a new one.
     */
    protected void setCameraImageSize(final int width, final int height) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mOutputFramebuffer == null || width != mOutputFramebuffer.getWidth() ||
                        height != mOutputFramebuffer.getHeight()) {
                    if (mOutputFramebuffer != null) {
                        mOutputFramebuffer.destroy();
                        mOutputFramebuffer = null;
                    }
                    mOutputFramebuffer = new GPUImageFramebuffer(width, height);
                }

                mOutputWidth = width;
                mOutputHeight = height;
                mRenderer.setImageSize(mOutputWidth, mOutputHeight);

                mWatermarkFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);

                if (mFilter != null) {
                    mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
                }
            }
        });
    }

    /**
     * The old filter is destroyed before the new one is initialized, both on the GL thread.
     * Passing null makes the camera texture go out directly.
     */
    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilter oldFilter = mFilter;
                mFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                if (mFilter != null) {
                    mFilter.init();
                    // If no size has been set yet, this passes 0x0; the setCameraImageSize task
                    // resizes the filter again when it runs.
                    mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
                }
            }
        });
    }

    public void setWaterMark(final Bitmap watermark, final RectF rect) {
        // A null bitmap or rect is ignored and leaves any current watermark in place.
        if (watermark == null || rect == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The previous texture is deleted first, so only one watermark texture exists at a
                // time.
                if (mWatermarkTextureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{mWatermarkTextureId}, 0);
                }
                mWatermarkTextureId = OpenGlUtils.loadTexture(watermark, -1);

                // The rect values are used directly as vertex positions, in the same space as
                // GPUImageRenderer2.CUBE, in the corner order top-left, top-right, bottom-left,
                // bottom-right.
                float[] CUBE = {
                        rect.left, rect.top,
                        rect.right, rect.top,
                        rect.left, rect.bottom,
                        rect.right, rect.bottom,
                };

                mWatermarkCubeBuffer.put(CUBE).position(0);
            }
        });
    }

    /**
     * Always returns 0, and callers ignore the result.
     */
    private int drawWatermark(GPUImageFramebuffer frameBuffer) {
        if (mWatermarkTextureId != -1) {
            frameBuffer.activateFramebuffer();

            // Uses standard alpha blending: out = src*a + dst*(1-a). For example, a watermark
            // pixel with alpha 0.25 keeps 75% of the frame beneath it, and fully transparent
            // pixels leave the frame unchanged.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            mWatermarkFilter.onDraw(mWatermarkTextureId, mWatermarkCubeBuffer, mGLTextureBuffer);

            // Blending is turned off again, so the next frame's clear and filter pass overwrite
            // instead of blending.
            GLES20.glDisable(GLES20.GL_BLEND);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        return 0;
    }


    public GPUImageCameraInput getCameraInput() {
        return mCameraInput;
    }

    /**
     * May be called from any thread; the task runs at the start of the next drawn frame.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    private void runAll(Queue<Runnable> queue) {
        // The lock is held while tasks run, so a runOnDraw call from another thread waits until
        // the queue is drained.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }
}
