/*
 * Plain stand-in for the native library "kuplayopenglcapture20" (libkuplayopenglcapture20.so),
 * the OpenGL ES texture capture behind com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative, loaded
 * below API level 24 (kuplayopenglcapture30.c builds the same code for API 24 and above).
 *
 * It reads no pixels: it keeps a capture context (frame size and the direct buffer the Java side
 * hands over) and checks the calls, but drawTexture has no GL readback here, so it returns -1
 * and never calls onPreviewFrame.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int inited;
    int frame_width;
    int frame_height;
    void *frame_buffer;      /* address of the Java direct ByteBuffer */
    jlong frame_capacity;
} CaptureCtx;

JNIEXPORT jlong JNICALL Java_com_zaldato_jniwrap_ZaldaToOpenGLCaptureNative_nativeNewOpenGLCapture(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    CaptureCtx *ctx = (CaptureCtx *)calloc(1, sizeof(CaptureCtx));
    return (jlong)(intptr_t)ctx;
}

JNIEXPORT void JNICALL Java_com_zaldato_jniwrap_ZaldaToOpenGLCaptureNative_nativeDeleteOpenGLCapture(JNIEnv *env, jobject thiz, jlong pCtx)
{
    (void)env; (void)thiz;
    free((void *)(intptr_t)pCtx);
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToOpenGLCaptureNative_nativeOpenGLCaptureInit(JNIEnv *env, jobject thiz,
        jlong pCtx, jobject frameBuffer, jint frameWidth, jint frameHeight)
{
    (void)thiz;
    CaptureCtx *ctx = (CaptureCtx *)(intptr_t)pCtx;
    if (ctx == NULL || frameBuffer == NULL || frameWidth <= 0 || frameHeight <= 0) return -1;
    void *addr = (*env)->GetDirectBufferAddress(env, frameBuffer);
    jlong cap = (*env)->GetDirectBufferCapacity(env, frameBuffer);
    if (addr == NULL || cap < (jlong)frameWidth * frameHeight * 3 / 2) return -1;
    ctx->frame_buffer = addr;
    ctx->frame_capacity = cap;
    ctx->frame_width = frameWidth;
    ctx->frame_height = frameHeight;
    ctx->inited = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToOpenGLCaptureNative_nativeOpenGLCaptureDeinit(JNIEnv *env, jobject thiz, jlong pCtx)
{
    (void)env; (void)thiz;
    CaptureCtx *ctx = (CaptureCtx *)(intptr_t)pCtx;
    if (ctx == NULL) return -1;
    ctx->inited = 0;
    ctx->frame_buffer = NULL;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToOpenGLCaptureNative_nativeOpenGLCaptureDrawTexture(JNIEnv *env, jobject thiz,
        jlong pCtx, jint textureID, jint textureWidth, jint textureHeight, jlong ptsMS)
{
    (void)env; (void)thiz; (void)textureID; (void)textureWidth; (void)textureHeight; (void)ptsMS;
    (void)pCtx;
    /* No GL readback in this stand-in. */
    return -1;
}
