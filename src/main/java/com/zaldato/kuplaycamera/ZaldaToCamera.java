/*
 * start sizes the video from the display rotation and starts the native pusher. Only when that
 * succeeds does it create the capture (once), start a fresh audio thread and set mIsStarted. On
 * the GL thread onDraw sets up the capture in the current context, throttles frames to the push
 * rate and draws them into it; the capture returns the pixels through onPreviewFrame for the
 * pusher. The audio thread feeds PCM stamped from the same clock. Every stop, whether asked for or
 * raised by a native failure, goes through stopWithError, which clears mIsStarted under the lock
 * so only the first stop acts.
 */
package com.zaldato.kuplaycamera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.zaldato.jniwrap.ZaldaToNative;
import com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative;
import com.zaldato.kuplaycamera.gpuimage.GPUImage2;
import com.zaldato.kuplaycamera.gpuimage.GPUImageFilter;

import java.nio.ByteBuffer;

/**
 * Process-wide camera pusher. It previews the camera through GPUImage2 on the GLSurfaceView it is
 * given, optionally through the beautify filter, and while started hands every previewed frame
 * (read back from the GPU by ZaldaToOpenGLCaptureNative) and microphone PCM to the native encoder
 * (ZaldaToNative), which pushes them to mLiveUrl.
 *
 * Listener callbacks may come on the GL thread, the audio thread or a native thread.
 */
public class ZaldaToCamera implements GPUImage2.Listener, ZaldaToNative.Listener,
        ZaldaToOpenGLCaptureNative.Listener {
    private static final String TAG = "ZaldaToCamera";

    public enum FilterType {
        NONE,
        BEAUTIFY
    }

    public interface Listener {
        void onStartPreview();

        void onStopPreview();

        void onStartSucceeded();

        void onStartFailed();

        /** Frames are being sent. */
        void onStreamming();

        /** Pushing stopped; error is 0 for a stop asked by the caller. */
        void onStopped(int error);
    }

    /** onStopped error: the connection to the server was lost. */
    public static final int ERROR_DISCONNECTED = 1;
    /** onStopped error: the encoder or pusher failed. */
    public static final int ERROR_PUSH = 2;

    /**
     * Pushed frame size: the short side is the width in portrait and the height in landscape,
     * chosen in start.
     */
    private static final int VIDEO_SHORT_SIDE = 360;
    private static final int VIDEO_LONG_SIDE = 640;
    private static final int VIDEO_FPS = 15;
    private static final int VIDEO_BITRATE = 600 * 1000;
    /**
     * A key frame every 30 frames, which is every two seconds at 15 fps.
     */
    private static final int GOP_SIZE = VIDEO_FPS * 2;
    /** H.264 baseline profile. */
    private static final int AVC_PROFILE = 66;
    private static final int AUDIO_SAMPLE_RATE = 44100;
    private static final int AUDIO_CHANNELS = 1;
    private static final int AUDIO_BITRATE = 64 * 1000;

    /** Push to a live server; false records only. */
    public boolean mIsLive = true;
    /** Also record the stream locally. */
    public boolean mIsRecord = false;
    /** Address the stream is pushed to. */
    public String mLiveUrl;

    private static ZaldaToCamera sInstance;

    private final GPUImage2 mGPUImage;
    /**
     * Volatile because the GL, audio and native threads read it; each reader copies it to a local
     * before the null check.
     */
    private volatile Listener mListener;
    /**
     * Made on the first start and kept for later starts.
     */
    private ZaldaToNative mPusher;
    private ZaldaToOpenGLCaptureNative mCapture;
    /**
     * Whether mCapture is set up in the current GL context; only GL-thread callbacks change it.
     */
    private boolean mCaptureInited;
    private int mSurfaceRotation = Surface.ROTATION_0;

    /**
     * Read without the lock by the GL, audio and native threads; written only in start and
     * stopWithError, under the lock.
     */
    private volatile boolean mIsStarted;
    private volatile boolean mIsConnected;
    /**
     * Base of every presentation time: audio and video pts are both milliseconds since the last
     * successful start.
     */
    private long mStartTime;
    /**
     * Pts of the last frame drawn into the capture, or -1 so the first frame after a start is
     * never skipped.
     */
    private long mLastVideoPts = -1;
    /**
     * Size the capture is set up with, fixed in start, so a display turn during a push does not
     * change the pushed size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private AudioThread mAudioThread;

    public static synchronized ZaldaToCamera getInstance() {
        if (sInstance == null) {
            sInstance = new ZaldaToCamera();
        }
        return sInstance;
    }

    private ZaldaToCamera() {
        mGPUImage = new GPUImage2(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGPUImage.setGLSurfaceView(view);
    }

    public void startPreview() {
        mGPUImage.getCameraInput().startPreview();
    }

    public void stopPreview() {
        mGPUImage.getCameraInput().stopPreview();
    }

    public void setFilterType(FilterType type) {
        mGPUImage.setFilter(type == FilterType.BEAUTIFY ? new BeautifyFilter() : null);
    }

    /** Display rotation (Surface.ROTATION_*); it also decides whether the video is pushed upright. */
    public void setSurfaceRotation(int rotation) {
        mSurfaceRotation = rotation;
        mGPUImage.getCameraInput().setSurfaceRotation(rotation);
    }

    public void setIsMirrorFrontCamera(boolean mirror) {
        mGPUImage.getCameraInput().setIsMirrorFrontCamera(mirror);
    }

    public boolean setTorchOn(boolean on) {
        return mGPUImage.getCameraInput().setTorchOn(on);
    }

    /** Switches between the back and the front camera. */
    public void rotateCamera() {
        mGPUImage.getCameraInput().switchCamera();
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /** Share of video frames the pusher dropped, 0..1; 1 while not pushing. */
    public float getVideoFrameDropRate() {
        // Local copy, so the check and the call use the same object.
        ZaldaToNative pusher = mPusher;
        if (!mIsStarted || pusher == null) {
            return 1;
        }
        return pusher.nativeGetVideoFrameDropRate();
    }

    /**
     * Starts pushing to mLiveUrl; the listener hears onStartSucceeded or onStartFailed. A second
     * start while pushing does nothing.
     */
    public void start() {
        synchronized (this) {
            if (mIsStarted) {
                return;
            }
            if (mPusher == null) {
                mPusher = new ZaldaToNative(this);
            }
            // Rotation 0 or 180 pushes 360x640; rotation 90 or 270 pushes 640x360.
            boolean portrait = mSurfaceRotation == Surface.ROTATION_0 || mSurfaceRotation == Surface.ROTATION_180;
            mVideoWidth = portrait ? VIDEO_SHORT_SIDE : VIDEO_LONG_SIDE;
            mVideoHeight = portrait ? VIDEO_LONG_SIDE : VIDEO_SHORT_SIDE;
            mIsConnected = false;
            // A nonzero result means the pusher did not start: nothing else is created, mIsStarted
            // stays false and the listener hears onStartFailed. A null URL is passed when mIsLive
            // is false.
            int ret = mPusher.nativeStart(mVideoWidth, mVideoHeight, VIDEO_FPS, VIDEO_BITRATE,
                    AUDIO_SAMPLE_RATE, AUDIO_CHANNELS, AUDIO_BITRATE, GOP_SIZE, AVC_PROFILE,
                    true, true, mIsRecord, mIsLive ? mLiveUrl : null);
            if (ret != 0) {
                Log.e(TAG, "nativeStart failed: " + ret);
                mIsConnected = false;
            } else {
                mStartTime = SystemClock.elapsedRealtime();
                mLastVideoPts = -1;
                // The capture lives across starts; setting mCaptureInited to false makes the next
                // onDraw set it up on the GL thread.
                if (mCapture == null) {
                    mCapture = new ZaldaToOpenGLCaptureNative(this);
                    mCaptureInited = false;
                }
                // A new thread for each start, since stopWithError ends the previous one.
                mAudioThread = new AudioThread();
                mAudioThread.start();
                // Set last, so the GL and audio threads see a started pusher only after the
                // capture and the audio thread exist.
                mIsStarted = true;
            }
        }
        // The listener is told outside the lock, so its callback does not hold up other threads
        // waiting on this object.
        Listener l = mListener;
        if (l != null) {
            if (mIsStarted) {
                l.onStartSucceeded();
            } else {
                l.onStartFailed();
            }
        }
    }

    /** Stops pushing; the listener hears onStopped(0). */
    public void stop() {
        stopWithError(0);
    }

    private void stopWithError(int error) {
        AudioThread audio;
        ZaldaToNative pusher;
        synchronized (this) {
            // A second stop, e.g. a native error arriving after the caller's stop, returns here
            // without a second onStopped.
            if (!mIsStarted) {
                return;
            }
            // Cleared first so the GL, audio and capture callbacks stop handing data to the pusher
            // before nativeStop runs.
            mIsStarted = false;
            audio = mAudioThread;
            mAudioThread = null;
            pusher = mPusher;
        }
        if (audio != null) {
            // quit only asks the thread to end and does not join it; a last read is still checked
            // against mIsStarted, which is already false.
            audio.quit();
        }
        // Called outside the lock; native callbacks that reach stopWithError during nativeStop
        // find mIsStarted false and return.
        pusher.nativeStop();
        Listener l = mListener;
        // The listener still sees the connection as it was when the push ended.
        if (l != null) {
            l.onStopped(error);
        }
        mIsConnected = false;
    }

    /**
     * Milliseconds since the last successful start, e.g. 2500 two and a half seconds in. Audio and
     * video both use it, so they share one clock.
     */
    private long currentPts() {
        return SystemClock.elapsedRealtime() - mStartTime;
    }

    /* ============================================================
     * GPUImage2.Listener (GL thread)
     * ============================================================
     */

    @Override
    public void onSurfaceCreated() {
        // A new GL context: the capture has to be set up in it again.
        mCaptureInited = false;
    }

    @Override
    public void onStartPreview() {
        Listener l = mListener;
        if (l != null) {
            l.onStartPreview();
        }
    }

    @Override
    public void onStopPreview() {
        Listener l = mListener;
        if (l != null) {
            l.onStopPreview();
        }
    }

    @Override
    public void onDraw(int textureId, int textureWidth, int textureHeight) {
        // Null until the first successful start, so nothing is drawn into a capture before then.
        ZaldaToOpenGLCaptureNative capture = mCapture;
        if (capture == null) {
            return;
        }
        // After a stop the capture's GL objects are released here, on the GL thread, at the next
        // drawn frame.
        if (!mIsStarted) {
            if (mCaptureInited) {
                capture.deinit();
                mCaptureInited = false;
            }
            return;
        }
        if (!mCaptureInited) {
            // Set up at the push size fixed in start. On failure the frame is dropped and init is
            // tried again on the next frame.
            if (capture.init(mVideoWidth, mVideoHeight) != 0) {
                Log.e(TAG, "capture init failed");
                return;
            }
            mCaptureInited = true;
        }
        // 1000 / 15 is 66 in integer maths. With a 30 fps preview, frames arrive about 33 ms
        // apart, so roughly every other one reaches the capture.
        long pts = currentPts();
        // Frames closer together than the push frame rate allows are skipped.
        if (mLastVideoPts >= 0 && pts - mLastVideoPts < 1000 / VIDEO_FPS) {
            return;
        }
        mLastVideoPts = pts;
        capture.drawTexture(textureId, textureWidth, textureHeight, pts);
    }

    /* ============================================================
     * ZaldaToOpenGLCaptureNative.Listener
     * ============================================================
     */

    @Override
    public void onPreviewFrame(ByteBuffer frameBuffer, int frameWidth, int frameHeight, long ptsMS) {
        ZaldaToNative pusher = mPusher;
        if (mIsStarted && pusher != null) {
            // The byte count is width * height * 3 / 2, e.g. 345600 for a 360x640 frame.
            pusher.nativeInputVideoData2(frameBuffer, frameWidth * frameHeight * 3 / 2, ptsMS);
        }
    }

    /* ============================================================
     * ZaldaToNative.Listener (native side)
     * ============================================================
     */

    @Override
    public String getLiveUrl() {
        return mLiveUrl;
    }

    @Override
    public void onConnected() {
        // Only a flag for isConnected; start resets it to false before each nativeStart.
        mIsConnected = true;
    }

    @Override
    public void onStreaming() {
        Listener l = mListener;
        if (l != null) {
            l.onStreamming();
        }
    }

    @Override
    public void onDisconnected() {
        // Cleared before stopWithError, so the listener's onStopped(ERROR_DISCONNECTED) already
        // sees isConnected as false.
        mIsConnected = false;
        stopWithError(ERROR_DISCONNECTED);
    }

    @Override
    public void onNotPushVideoPacket() {
        // A pusher that cannot send video or audio packets ends the push as ERROR_PUSH, the same
        // as onError; the dropout callbacks below only log.
        stopWithError(ERROR_PUSH);
    }

    @Override
    public void onNotPushAudioPacket() {
        stopWithError(ERROR_PUSH);
    }

    @Override
    public void onVideoPacketDropout() {
        Log.w(TAG, "video packets dropped");
    }

    @Override
    public void onAudioPacketDropout() {
        Log.w(TAG, "audio packets dropped");
    }

    @Override
    public void onError() {
        stopWithError(ERROR_PUSH);
    }

    /**
     * Reads 16-bit mono PCM from the microphone and hands it to the pusher until quit. Without
     * microphone access the push goes on without sound.
     */
    private class AudioThread extends Thread {
        /**
         * Volatile because quit runs on the thread calling stop while run polls the flag.
         */
        private volatile boolean mRunning = true;

        AudioThread() {
            super("ZaldaToCameraAudio");
        }

        void quit() {
            mRunning = false;
            // interrupt also ends the 10 ms back-off sleep at once.
            interrupt();
        }

        @Override
        public void run() {
            // Zero or negative means the device rejects 44100 Hz mono 16-bit; the thread then ends
            // and the push carries no audio.
            int minSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minSize <= 0) {
                Log.e(TAG, "audio format not supported");
                return;
            }
            AudioRecord record;
            try {
                // Twice the minimum buffer leaves room for the case where a read comes late.
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
            } catch (RuntimeException e) {
                Log.e(TAG, "AudioRecord: " + e.getMessage());
                return;
            }
            // Construction can succeed without a usable microphone, e.g. without permission; that
            // case is caught here.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "no microphone");
                record.release();
                return;
            }
            // 1024 samples of 2 bytes per read.
            byte[] buffer = new byte[2048];
            try {
                record.startRecording();
                while (mRunning) {
                    // Each read takes up to 2048 bytes, 1024 samples, about 23 ms at 44100 Hz.
                    // Each chunk is stamped with the pts of the moment it was read.
                    int n = record.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        ZaldaToNative pusher = mPusher;
                        if (pusher != null && mIsStarted) {
                            pusher.nativeInputAudioData(buffer, n, currentPts());
                        }
                    } else {
                        // A read of zero or an error code is not retried at once; the 10 ms sleep
                        // keeps the loop from spinning.
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                record.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "recording failed: " + e.getMessage());
            } finally {
                record.release();
            }
        }
    }

    /**
     * Skin smoothing: each pixel is averaged with neighbours of similar colour (edges keep their
     * sharpness), then lightened a little.
     */
    private static class BeautifyFilter extends GPUImageFilter {
        /**
         * Samples 8 directions 45 degrees apart, with 3 points each at 2, 4 and 6 texel steps: 24
         * neighbours plus the centre. A neighbour 0.1 off in every channel has dot(d, d) of 0.03
         * and a weight of exp(-1.8), about 0.17; an identical neighbour weighs 1. The result keeps
         * 25% of the original, and the lightening step turns 0.5 into 0.53.
         */
        private static final String FRAGMENT_SHADER = ""
                + "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 singleStepOffset;\n"
                + "void main() {\n"
                + "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 sum = centre.rgb;\n"
                + "    float weightSum = 1.0;\n"
                + "    for (int i = 0; i < 8; i++) {\n"
                + "        float a = float(i) * 0.7853982;\n"
                + "        vec2 dir = vec2(cos(a), sin(a)) * singleStepOffset;\n"
                + "        for (int r = 1; r <= 3; r++) {\n"
                + "            vec3 c = texture2D(inputImageTexture, textureCoordinate + dir * float(r) * 2.0).rgb;\n"
                + "            vec3 d = c - centre.rgb;\n"
                + "            float w = exp(-dot(d, d) * 60.0);\n"
                + "            sum += c * w;\n"
                + "            weightSum += w;\n"
                + "        }\n"
                + "    }\n"
                + "    vec3 smoothed = sum / weightSum;\n"
                + "    vec3 result = mix(centre.rgb, smoothed, 0.75);\n"
                + "    result = result + (1.0 - result) * 0.06;\n"
                + "    gl_FragColor = vec4(result, centre.a);\n"
                + "}";

        private int mStepLocation;
        private final float[] mStep = new float[2];

        BeautifyFilter() {
            super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        }

        @Override
        protected void onInit() {
            super.onInit();
            // Looked up once per program; onDrawArraysPre then sets it before each draw.
            mStepLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            // One texel in texture coordinates, e.g. 1/360 for a width of 360. A zero size gives 0
            // instead of dividing by zero.
            mStep[0] = width > 0 ? 1.0f / width : 0;
            mStep[1] = height > 0 ? 1.0f / height : 0;
        }

        @Override
        protected void onDrawArraysPre() {
            // Uploaded for each draw, so a size change takes effect on the next frame.
            GLES20.glUniform2fv(mStepLocation, 1, mStep, 0);
        }
    }
}
