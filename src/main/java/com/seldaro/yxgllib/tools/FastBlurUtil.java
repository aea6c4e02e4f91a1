/*
 * Blurs a bitmap by copying it to ARGB_8888 and reading its pixels into an int array. It then runs
 * three rounds of a horizontal and a vertical box pass: temp holds each horizontal result, and the
 * vertical pass writes back into pixels. Each pass keeps a running sum per channel and slides it
 * one pixel at a time, so the cost per pixel is the same for any radius. Indices past an edge are
 * clamped to the nearest edge pixel.
 */
package com.seldaro.yxgllib.tools;

import android.graphics.Bitmap;

/**
 * 高斯模糊近似：对像素做三遍水平+垂直的盒式模糊，结果接近半径为 radius 的高斯模糊。
 */
public class FastBlurUtil {

    /**
     * Number of horizontal-plus-vertical rounds; each round reads pixels and leaves its result
     * back in pixels, ready for the next round.
     */
    private static final int PASSES = 3;

    /**
     * Returns a new blurred bitmap; the source is left untouched and never recycled. A null or
     * recycled source gives null, and a radius below 1 gives an unblurred copy.
     */
    public static Bitmap toBlur(Bitmap source, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Three box passes per axis approximate a Gaussian of about the same radius.
        int box = Math.max(1, radius / 2);
        // With radius 7 the half-width is 3, so each pass averages a 7-pixel window; radius 1
        // gives 0 from the division and is raised to 1.
        for (int i = 0; i < PASSES; i++) {
            boxBlurHorizontal(pixels, temp, w, h, box);
            boxBlurVertical(temp, pixels, w, h, box);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Each row starts with the sum of the window centred on x = 0. For each x it writes the
     * average, then slides the window one step right by adding the pixel at x + r + 1 and removing
     * the one at x - r.
     */
    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, red = 0, g = 0, b = 0;
            // The window is clamped at the edges, so edge pixels are repeated.
            for (int k = -r; k <= r; k++) {
                int p = in[row + clamp(k, w)];
                a += (p >>> 24);
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int div = 2 * r + 1;
            for (int x = 0; x < w; x++) {
                // Integer division truncates each channel's average. Alpha is read with >>> so its
                // top bit does not sign-extend, and each average is at most 255, so the shifted
                // channels never overlap.
                out[row + x] = (int) (((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div));
                int pOut = in[row + clamp(x - r, w)];
                int pIn = in[row + clamp(x + r + 1, w)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * The same sliding window as the horizontal pass, run down each column by stepping w entries
     * through the row-major array.
     */
    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        for (int x = 0; x < w; x++) {
            long a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[clamp(k, h) * w + x];
                a += (p >>> 24);
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int div = 2 * r + 1;
            for (int y = 0; y < h; y++) {
                out[y * w + x] = (int) (((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div));
                int pOut = in[clamp(y - r, h) * w + x];
                int pIn = in[clamp(y + r + 1, h) * w + x];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * For size 5, clamp(-2, 5) is 0 and clamp(7, 5) is 4; this is how the window repeats edge
     * pixels.
     */
    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
