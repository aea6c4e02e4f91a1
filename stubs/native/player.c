/*
 * Plain stand-in for the native library "player" (libplayer.so), the stream decoder and GL
 * renderer behind com.ixsatro.streamingplayer.Player, GLRenderer and StreamingPlayer.
 *
 * It opens, decodes and draws nothing. It keeps the player's state and reports it through the
 * Java callbacks that Player declares, synchronously within the native call, so the Java side
 * runs as with a real stream:
 *   nativePlay   -> Connecting, then Connected, ReadyToPlay, Playing and a play time of 0;
 *                   an empty url -> Connecting, ConnectionFailed (kErrorInvalidUrl).
 *   nativePause / nativeResume -> Paused / Playing, nativeStop -> StoppedByUser.
 *   nativeSeek   -> a play time at the target and SeekFinished (SeekFailed for live streams).
 * The duration it reports is STUB_VOD_DURATION seconds for on-demand streams, 0 for live ones.
 * It hands over no audio and no video frames.
 */
#include <jni.h>
#include <string.h>

/* Values of com.ixsatro.streamingplayer.Const */
enum {
    kStateNone = 0, kStateConnecting = 1, kStateConnected = 2, kStateBuffering = 3,
    kStateReadyToPlay = 4, kStatePlaying = 5, kStatePaused = 6, kStateSeekFinished = 7,
    kStateSeekFailed = 8, kStateTimeout = 9, kStateReconnecting = 10,
    kStateConnectionFailed = 11, kStateStoppedWithError = 12, kStateStoppedWithEOF = 13,
    kStateStoppedByUser = 14
};
enum { kErrorNone = 0, kErrorInvalidUrl = 1 };

#define STUB_VOD_DURATION 60.0f

static jobject g_player = NULL;     /* global ref to the Player object */
static int g_state = kStateNone;
static int g_live = 0;
static float g_duration = 0.0f;
static float g_position = 0.0f;
static int g_muted = 0;
static int g_rotation = 0;
static int g_screen_mode = 0;
static int g_surface_w = 0, g_surface_h = 0, g_render_ready = 0;

static void report_state(JNIEnv *env, int state, int err)
{
    g_state = state;
    if (g_player == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, g_player);
    jmethodID mid = (*env)->GetMethodID(env, cls, "onStateChanged", "(II)V");
    (*env)->DeleteLocalRef(env, cls);
    if (mid != NULL) (*env)->CallVoidMethod(env, g_player, mid, state, err);
}

/* Transient states (seek results) are reported without becoming the player's state. */
static void report_event(JNIEnv *env, int state)
{
    int keep = g_state;
    report_state(env, state, kErrorNone);
    if (g_state == state) g_state = keep;
}

static void report_time(JNIEnv *env, float t)
{
    if (g_player == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, g_player);
    jmethodID mid = (*env)->GetMethodID(env, cls, "onPlayTimeChanged", "(F)V");
    (*env)->DeleteLocalRef(env, cls);
    if (mid != NULL) (*env)->CallVoidMethod(env, g_player, mid, (jfloat)t);
}

static int is_open(void)
{
    return g_state != kStateNone && g_state != kStateConnectionFailed &&
           g_state != kStateStoppedWithError && g_state != kStateStoppedWithEOF &&
           g_state != kStateStoppedByUser;
}

/* ---- com.ixsatro.streamingplayer.Player ---- */

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeInit(JNIEnv *env, jobject thiz)
{
    if (g_player != NULL) (*env)->DeleteGlobalRef(env, g_player);
    g_player = (*env)->NewGlobalRef(env, thiz);
    g_state = kStateNone;
    g_duration = 0.0f;
    g_position = 0.0f;
}

JNIEXPORT jint JNICALL Java_com_ixsatro_streamingplayer_Player_nativePlay(JNIEnv *env, jobject thiz,
        jstring url, jint live, jstring cachePath)
{
    (void)thiz; (void)cachePath;
    if (is_open()) report_state(env, kStateStoppedByUser, kErrorNone);
    g_live = live != 0;
    g_position = 0.0f;
    g_duration = 0.0f;
    report_state(env, kStateConnecting, kErrorNone);

    jsize len = url == NULL ? 0 : (*env)->GetStringUTFLength(env, url);
    if (len == 0) {
        report_state(env, kStateConnectionFailed, kErrorInvalidUrl);
        return kErrorInvalidUrl;
    }
    g_duration = g_live ? 0.0f : STUB_VOD_DURATION;
    report_state(env, kStateConnected, kErrorNone);
    /* The Java side may have stopped the player from within a callback. */
    if (g_state != kStateConnected) return kErrorNone;
    report_state(env, kStateReadyToPlay, kErrorNone);
    if (g_state != kStateReadyToPlay) return kErrorNone;
    report_state(env, kStatePlaying, kErrorNone);
    if (g_state == kStatePlaying) report_time(env, g_position);
    return kErrorNone;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativePause(JNIEnv *env, jobject thiz)
{
    (void)thiz;
    if (g_state == kStatePlaying) report_state(env, kStatePaused, kErrorNone);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeResume(JNIEnv *env, jobject thiz)
{
    (void)thiz;
    if (g_state == kStatePaused) report_state(env, kStatePlaying, kErrorNone);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeStop(JNIEnv *env, jobject thiz)
{
    (void)thiz;
    if (is_open()) report_state(env, kStateStoppedByUser, kErrorNone);
    g_position = 0.0f;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeSeek(JNIEnv *env, jobject thiz, jfloat time)
{
    (void)thiz;
    if (g_live || (g_state != kStatePlaying && g_state != kStatePaused)) {
        report_event(env, kStateSeekFailed);
        return;
    }
    float t = time < 0 ? 0 : time;
    if (t > g_duration) t = g_duration;
    g_position = t;
    report_time(env, g_position);
    report_event(env, kStateSeekFinished);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeMute(JNIEnv *env, jobject thiz, jboolean mute)
{
    (void)env; (void)thiz;
    g_muted = mute ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeRotate(JNIEnv *env, jobject thiz, jint degrees)
{
    (void)env; (void)thiz;
    g_rotation = degrees;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeDeinit(JNIEnv *env, jobject thiz)
{
    (void)thiz;
    g_state = kStateNone;
    if (g_player != NULL) {
        (*env)->DeleteGlobalRef(env, g_player);
        g_player = NULL;
    }
}

/* ---- com.ixsatro.streamingplayer.StreamingPlayer ---- */

JNIEXPORT jfloat JNICALL Java_com_ixsatro_streamingplayer_StreamingPlayer_nativeGetDuration(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    return g_duration;
}

/* ---- com.ixsatro.streamingplayer.GLRenderer: no drawing in this stand-in ---- */

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeSetScreenMode(JNIEnv *env, jobject thiz, jint mode)
{
    (void)env; (void)thiz;
    g_screen_mode = mode;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderInit(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    g_render_ready = 1;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderResize(JNIEnv *env, jobject thiz,
        jint width, jint height)
{
    (void)env; (void)thiz;
    g_surface_w = width;
    g_surface_h = height;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderFrame(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderDeinit(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    g_render_ready = 0;
}
