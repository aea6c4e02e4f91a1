/*
 * Singleton, created eagerly, that holds two same-size RGB_565 bitmaps, current and next. Every
 * public method is synchronized on the instance. preCreateTwoBitmaps keeps the pair when both
 * already match the size and are not recycled; otherwise it recycles them and allocates a new
 * pair. clearCache frees both.
 */
package com.seldaro.yxgl.engine;

import android.graphics.Bitmap;

public class BitmapCache {
    private static BitmapCache mInstance = new BitmapCache();
    private Bitmap mCurrentBitmap = null;
    private Bitmap mNextBitmap = null;

    public static BitmapCache getInstance(){
        return mInstance;
    }


    public synchronized Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    public synchronized Bitmap getNextBitmap() {
        return mNextBitmap;
    }

    // Create this memory only when need.
    public synchronized void preCreateTwoBitmaps(int width, int height) {
        // If both are 480x800 and 480x800 is requested, nothing happens. A request for 720x1280,
        // or a recycled or null bitmap, triggers recycling and a new pair.
        if (!hasSameSize(mCurrentBitmap, width, height) || !hasSameSize(mNextBitmap, width, height)) {
            clearCache();
            try {
                mCurrentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                mNextBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                // Just skip the exception.
            }
        }
    }

    // Release this memory when not used.
    public synchronized void clearCache() {
        // A null or already recycled bitmap is skipped. hasSameSize treats a recycled one as a
        // mismatch, so the next preCreateTwoBitmaps replaces it.
        if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
            mCurrentBitmap.recycle();
            mCurrentBitmap = null;
        }
        if (mNextBitmap != null && !mNextBitmap.isRecycled()) {
            mNextBitmap.recycle();
            mNextBitmap = null;
        }
    }

    private boolean hasSameSize(Bitmap bitmap, int width, int height) {
        return (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() == width
                && bitmap.getHeight() == height);
    }

}
