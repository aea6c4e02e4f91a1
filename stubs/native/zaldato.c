/*
 * Plain stand-in for the native library "zaldato" (libzaldato.so), the audio/video encoder and
 * stream pusher behind com.zaldato.jniwrap.ZaldaToNative and com.zaldato.ipcamera.IPCameraNative.
 *
 * It encodes and sends nothing. It keeps a push session per Java bridge and reports through the
 * private callbacks the bridges declare, synchronously within the native call:
 *   start  -> asks getLiveUrl() when no url was given; no url at all fails (-1), otherwise
 *             onConnected() and 0;
 *   the first video frame input while started -> onStreaming();
 *   stop   -> ends the session.
 * Frames are counted and dropped; drop rates, send rate and upload speed tests report nothing
 * measured (0, or an empty array).
 */
#include <jni.h>
#include <string.h>

typedef struct {
    jobject target;          /* global ref to the registered Java bridge */
    int started;
    int streaming;
    long long video_frames;
    long long audio_frames;
    int width, height, fps, bitrate;
} Session;

static Session g_zaldato;    /* com.zaldato.jniwrap.ZaldaToNative */
static Session g_ipcamera;   /* com.zaldato.ipcamera.IPCameraNative */

static void callback(JNIEnv *env, Session *s, const char *name)
{
    if (s->target == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, s->target);
    jmethodID mid = (*env)->GetMethodID(env, cls, name, "()V");
    (*env)->DeleteLocalRef(env, cls);
    if (mid != NULL) (*env)->CallVoidMethod(env, s->target, mid);
}

static int has_live_url(JNIEnv *env, Session *s, jstring url)
{
    if (url != NULL && (*env)->GetStringUTFLength(env, url) > 0) return 1;
    if (s->target == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, s->target);
    jmethodID mid = (*env)->GetMethodID(env, cls, "getLiveUrl", "()Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, cls);
    if (mid == NULL) return 0;
    jstring live = (jstring)(*env)->CallObjectMethod(env, s->target, mid);
    if ((*env)->ExceptionCheck(env)) return 0;
    int ok = live != NULL && (*env)->GetStringUTFLength(env, live) > 0;
    if (live != NULL) (*env)->DeleteLocalRef(env, live);
    return ok;
}

static jint set_target(JNIEnv *env, Session *s, jobject thiz)
{
    if (s->target != NULL) (*env)->DeleteGlobalRef(env, s->target);
    s->target = (*env)->NewGlobalRef(env, thiz);
    return 0;
}

static jint start(JNIEnv *env, Session *s, jint w, jint h, jint fps, jint bitrate,
                  jboolean enableAudio, jboolean enableVideo, jstring url)
{
    if (s->started) return -1;
    if (!enableAudio && !enableVideo) return -1;
    if (enableVideo && (w <= 0 || h <= 0)) return -1;
    if (!has_live_url(env, s, url)) return -1;
    s->width = w; s->height = h; s->fps = fps; s->bitrate = bitrate;
    s->video_frames = 0;
    s->audio_frames = 0;
    s->streaming = 0;
    s->started = 1;
    callback(env, s, "onConnected");
    return 0;
}

static jint stop(Session *s)
{
    s->started = 0;
    s->streaming = 0;
    return 0;
}

static jint restart_enc(Session *s, jint w, jint h, jint fps, jint bitrate)
{
    if (!s->started) return -1;
    s->width = w; s->height = h; s->fps = fps; s->bitrate = bitrate;
    return 0;
}

static jint input_video(JNIEnv *env, Session *s, jint size)
{
    if (!s->started || size <= 0) return -1;
    s->video_frames++;
    if (!s->streaming) {
        s->streaming = 1;
        callback(env, s, "onStreaming");
    }
    return 0;
}

static jint input_audio(Session *s, jint size)
{
    if (!s->started || size <= 0) return -1;
    s->audio_frames++;
    return 0;
}

/* ---- com.zaldato.jniwrap.ZaldaToNative ---- */

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeSetJavaObject(JNIEnv *env, jobject thiz)
{
    return set_target(env, &g_zaldato, thiz);
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeStart(JNIEnv *env, jobject thiz,
        jint videoWidth, jint videoHeight, jint videoFps, jint videoBitRate,
        jint audioSampleRate, jint audioChannels, jint audioBitRate, jint gopSize, jint avcProfile,
        jboolean enableAudio, jboolean enableVideo, jboolean enableRecord, jstring url)
{
    (void)thiz; (void)audioSampleRate; (void)audioChannels; (void)audioBitRate; (void)gopSize;
    (void)avcProfile; (void)enableRecord;
    return start(env, &g_zaldato, videoWidth, videoHeight, videoFps, videoBitRate,
                 enableAudio, enableVideo, url);
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeStop(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return stop(&g_zaldato);
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeRestartEnc(JNIEnv *env, jobject thiz,
        jint w, jint h, jint fps, jint bitrate)
{
    (void)env; (void)thiz;
    return restart_enc(&g_zaldato, w, h, fps, bitrate);
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeInputVideoData(JNIEnv *env, jobject thiz,
        jbyteArray rgba, jint size, jlong pts)
{
    (void)thiz; (void)pts;
    if (rgba == NULL) return -1;
    return input_video(env, &g_zaldato, size);
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeInputVideoData2(JNIEnv *env, jobject thiz,
        jobject yuv, jint size, jlong pts)
{
    (void)thiz; (void)pts;
    if (yuv == NULL) return -1;
    return input_video(env, &g_zaldato, size);
}

JNIEXPORT jint JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeInputAudioData(JNIEnv *env, jobject thiz,
        jbyteArray pcm, jint size, jlong pts)
{
    (void)env; (void)thiz; (void)pts;
    if (pcm == NULL) return -1;
    return input_audio(&g_zaldato, size);
}

JNIEXPORT jfloat JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeGetVideoFrameDropRate(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return 0.0f;
}

JNIEXPORT jfloat JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeGetAudioFrameDropRate(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return 0.0f;
}

JNIEXPORT jlong JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeGetSendRate(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_zaldato_jniwrap_ZaldaToNative_nativeUpSpeedTest(JNIEnv *env, jobject thiz,
        jstring serverIp, jint time)
{
    (void)env; (void)thiz; (void)serverIp; (void)time;
    return 0;
}

/* ---- com.zaldato.ipcamera.IPCameraNative ---- */

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_setJavaObject(JNIEnv *env, jobject thiz)
{
    return set_target(env, &g_ipcamera, thiz);
}

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_start(JNIEnv *env, jobject thiz,
        jint videoWidth, jint videoHeight, jint videoFps, jint videoBitRate,
        jint audioSampleRate, jint audioChannels, jint audioBitRate, jint gopSize, jint avcProfile,
        jboolean enableAudio, jboolean enableVideo, jboolean enableRecord, jstring url)
{
    (void)thiz; (void)audioSampleRate; (void)audioChannels; (void)audioBitRate; (void)gopSize;
    (void)avcProfile; (void)enableRecord;
    return start(env, &g_ipcamera, videoWidth, videoHeight, videoFps, videoBitRate,
                 enableAudio, enableVideo, url);
}

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_stop(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return stop(&g_ipcamera);
}

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_restartEnc(JNIEnv *env, jobject thiz,
        jint w, jint h, jint fps, jint bitrate)
{
    (void)env; (void)thiz;
    return restart_enc(&g_ipcamera, w, h, fps, bitrate);
}

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_inputVideoData(JNIEnv *env, jobject thiz,
        jbyteArray rgba, jint size, jlong pts)
{
    (void)thiz; (void)pts;
    if (rgba == NULL) return -1;
    return input_video(env, &g_ipcamera, size);
}

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_inputAudioData(JNIEnv *env, jobject thiz,
        jbyteArray pcm, jint size, jlong pts)
{
    (void)env; (void)thiz; (void)pts;
    if (pcm == NULL) return -1;
    return input_audio(&g_ipcamera, size);
}

JNIEXPORT jfloat JNICALL Java_com_zaldato_ipcamera_IPCameraNative_getVideoFrameDropRate(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return 0.0f;
}

JNIEXPORT jfloat JNICALL Java_com_zaldato_ipcamera_IPCameraNative_getAudioFrameDropRate(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return 0.0f;
}

JNIEXPORT jlong JNICALL Java_com_zaldato_ipcamera_IPCameraNative_getSendRate(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return 0;
}

JNIEXPORT jlongArray JNICALL Java_com_zaldato_ipcamera_IPCameraNative_upSpeedTest(JNIEnv *env, jobject thiz,
        jstring serverIp, jint time)
{
    (void)thiz; (void)serverIp; (void)time;
    return (*env)->NewLongArray(env, 0);
}

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_setExVideo(JNIEnv *env, jobject thiz,
        jint exCamID, jboolean exAdd)
{
    (void)env; (void)thiz; (void)exCamID; (void)exAdd;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zaldato_ipcamera_IPCameraNative_inputExVideoData(JNIEnv *env, jobject thiz,
        jint exCamID, jlong yuv, jint size, jint w, jint h, jint cutX, jint cutY, jint cutW, jint cutH)
{
    (void)env; (void)thiz; (void)exCamID; (void)w; (void)h; (void)cutX; (void)cutY; (void)cutW; (void)cutH;
    if (!g_ipcamera.started || yuv == 0 || size <= 0) return -1;
    return 0;
}
