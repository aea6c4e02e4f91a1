package com.zaldato.kuplaycamera.gpuimage;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zaldato.kuplaycamera.gpuimage.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the preview GLSurfaceView. Each frame it asks its Source for a texture and draws
 * that texture onto the surface, scaled to fill it with the image's aspect ratio kept (the parts
 * that do not fit are cut off).
 */
public class GPUImageRenderer2 implements GLSurfaceView.Renderer {

    /** Full-viewport vertices: bottom-left, bottom-right, top-left, top-right. */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * onSurfaceCreated is called on every new surface, after the display filter is built.
     */
    public interface Source {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        /** Produces this frame's texture, or -1 when there is none yet. */
        int onDrawFrame(GL10 gl);
    }

    private final Source mSource;
    private GPUImageFilter mDisplayFilter;
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mImageWidth;
    private int mImageHeight;

    public GPUImageRenderer2(Source source) {
        mSource = source;
        // glVertexAttribPointer needs direct buffers in native byte order. Floats are 4 bytes
        // each, so 8 floats take 32 bytes.
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCubeBuffer.put(CUBE).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The clear colour shows whenever the source returns -1.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // A new surface means a new GL context, so the display program is built again.
        mDisplayFilter = new GPUImageFilter();
        mDisplayFilter.init();
        mSource.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        mDisplayFilter.onOutputSizeChanged(width, height);
        // The fit depends on both the surface size and the image size, so it is recomputed.
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Bound before clearing, so the clear reaches the surface and not a framebuffer the source
        // left bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int textureId = mSource.onDrawFrame(gl);
        if (textureId != -1) {
            // The source may have drawn into its own framebuffers; the surface is the target again.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The source may have changed the viewport to its own framebuffer size.
            GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
            mDisplayFilter.onDraw(textureId, mCubeBuffer, mTextureBuffer);
        }
    }

    /** Size of the textures the source produces; called on the GL thread. */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        adjustImageScaling();
    }

    private void adjustImageScaling() {
        float[] cube = CUBE.clone();
        // Until both sizes are positive, the image is stretched over the whole surface; the check
        // also avoids dividing by zero.
        if (mImageWidth > 0 && mImageHeight > 0 && mSurfaceWidth > 0 && mSurfaceHeight > 0) {
            // Scale so the image covers the surface; e.g. a 720x1280 image on a 1080x1080
            // surface is scaled by 1.5 and its top and bottom quarters fall outside.
            float ratio = Math.max((float) mSurfaceWidth / mImageWidth, (float) mSurfaceHeight / mImageHeight);
            // Neither w nor h is below 1, and the side above 1 gets cut. In the example above, w =
            // 1.0 and h = 1280*1.5/1080 ≈ 1.78.
            float w = mImageWidth * ratio / mSurfaceWidth;
            float h = mImageHeight * ratio / mSurfaceHeight;
            // Uses the same vertex order as CUBE, so the texture coordinates still line up.
            cube = new float[]{-w, -h, w, -h, -w, h, w, h};
        }
        // clear resets position and limit, so all eight floats are written from index 0.
        mCubeBuffer.clear();
        mCubeBuffer.put(cube).position(0);
    }
}
