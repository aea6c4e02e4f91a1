/*
 * Stand-in of android-gif-drawable (pl.droidsonroids.gif), whose decoder is an Android native
 * library the JVM cannot load: only the members this app calls.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the GIF's first frame (decoded by BitmapFactory) and "plays" it from construction: after
 * one loop, whose length is the sum of the file's frame delays, it tells its listeners once, on the
 * main thread. After recycle() it draws nothing and tells no one.
 */
public class GifDrawable extends BitmapDrawable {

    /** Delay used for a frame that gives none (or less than 20 ms), as browsers do. */
    private static final int DEFAULT_FRAME_DELAY_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> mListeners = new CopyOnWriteArrayList<AnimationListener>();
    private final int mLoopDuration;
    private volatile boolean mRecycled;

    private final Runnable mLoopEnd = new Runnable() {

        @Override
        public void run() {
            if (mRecycled) {
                return;
            }
            for (AnimationListener listener : mListeners) {
                listener.onAnimationCompleted();
            }
        }
    };

    public GifDrawable(File file) throws IOException {
        this(readAll(file));
    }

    private GifDrawable(byte[] data) throws IOException {
        super((Resources) null, firstFrame(data));
        mLoopDuration = loopDuration(data);
        // Posted once; the library tells listeners after every loop it plays.
        mHandler.postDelayed(mLoopEnd, mLoopDuration);
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    /** Length of one loop in ms. */
    public int getDuration() {
        return mLoopDuration;
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    public void recycle() {
        mRecycled = true;
        mHandler.removeCallbacks(mLoopEnd);
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mRecycled) {
            super.draw(canvas);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("GIF too large: " + file);
        }
        byte[] data = new byte[(int) length];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    private static Bitmap firstFrame(byte[] data) throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("GIF could not be decoded");
        }
        return bitmap;
    }

    /** Sums the frame delays of the GIF's blocks. */
    private static int loopDuration(byte[] data) {
        int p = 13;
        int screenFlags = data[10] & 0xFF;
        if ((screenFlags & 0x80) != 0) {
            p += 3 * (1 << ((screenFlags & 7) + 1));
        }
        int total = 0;
        int frames = 0;
        int delay = 0;
        while (p < data.length) {
            int block = data[p++] & 0xFF;
            if (block == 0x21 && p < data.length) {
                int label = data[p++] & 0xFF;
                // Graphic control extension: size, flags, delay (2 bytes, 1/100 s), ...
                if (label == 0xF9 && p + 3 < data.length) {
                    delay = ((data[p + 2] & 0xFF) | ((data[p + 3] & 0xFF) << 8)) * 10;
                }
                p = skipSubBlocks(data, p);
            } else if (block == 0x2C && p + 9 <= data.length) {
                int imageFlags = data[p + 8] & 0xFF;
                p += 9;
                if ((imageFlags & 0x80) != 0) {
                    p += 3 * (1 << ((imageFlags & 7) + 1));
                }
                p = skipSubBlocks(data, p + 1);
                total += delay < 20 ? DEFAULT_FRAME_DELAY_MS : delay;
                frames++;
                delay = 0;
            } else {
                break;
            }
        }
        return frames == 0 ? DEFAULT_FRAME_DELAY_MS : total;
    }

    private static int skipSubBlocks(byte[] data, int p) {
        while (p < data.length) {
            int size = data[p++] & 0xFF;
            if (size == 0) {
                break;
            }
            p += size;
        }
        return p;
    }
}
