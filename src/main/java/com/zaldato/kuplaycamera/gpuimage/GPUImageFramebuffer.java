/*
 * Allocates an offscreen render target: a texture with uninitialised RGBA storage, attached as the
 * colour buffer of a new framebuffer, after which both bindings are reset to zero. A pass calls
 * activateFramebuffer, draws with a filter's onDraw, and hands getTextureId to the next pass.
 * GPUImageRenderer2 then rebinds framebuffer 0 and its own viewport before showing the result.
 */
package com.zaldato.kuplaycamera.gpuimage;

import android.opengl.GLES20;

/**
 * An offscreen RGBA texture of a fixed size with the framebuffer that renders into it. Created,
 * used and destroyed on the GL thread.
 */
public class GPUImageFramebuffer {
    private final int mWidth;
    private final int mHeight;
    private final int[] mFramebuffer = new int[1];
    private final int[] mTexture = new int[1];

    public GPUImageFramebuffer(int width, int height) {
        mWidth = width;
        mHeight = height;

        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        // Passing null reserves width x height RGBA storage without uploading pixels, so the
        // contents are undefined until something renders into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 only samples non-power-of-two textures with clamp-to-edge wrapping and no
        // mipmap filter, which these settings satisfy.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glGenFramebuffers(1, mFramebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture[0], 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTextureId() {
        return mTexture[0];
    }

    /** Makes this the render target, with a viewport covering the whole texture. */
    public void activateFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        // The viewport is global GL state, not part of the framebuffer, so it must be reset here
        // to the texture size.
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    public void destroy() {
        GLES20.glDeleteTextures(1, mTexture, 0);
        GLES20.glDeleteFramebuffers(1, mFramebuffer, 0);
        // Zeroed ids make getTextureId return 0 after destroy.
        mTexture[0] = 0;
        mFramebuffer[0] = 0;
    }
}
