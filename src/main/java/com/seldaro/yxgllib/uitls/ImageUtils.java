package com.seldaro.yxgllib.uitls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.dq_library_union.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片加载、缩放、旋转、裁剪与保存。
 */
public class ImageUtils {

    /**
     * Longest edge in px of a picked picture after scaleBitmapSize.
     */
    private static final int MAX_PICK_SIZE = 800;
    /**
     * Output edge in px of the square crop started by startPhotoZoom.
     */
    private static final int CROP_SIZE = 300;
    private static final int COMPRESS_QUALITY = 80;

    private static DisplayImageOptions sAvatarOptions;

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Options for head images: cached on disk and in memory, default head while loading, when
     * empty and on failure.
     */
    public static synchronized DisplayImageOptions getAvatarOptions() {
        if (sAvatarOptions == null) {
            // Built once and shared by all head images. RGB_565 takes 2 bytes per pixel and has no
            // alpha.
            sAvatarOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .showImageForEmptyUri(R.drawable.sunlive_default_head)
                    .showImageOnFail(R.drawable.sunlive_default_head)
                    .showImageOnLoading(R.drawable.sunlive_default_head)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sAvatarOptions;
    }

    /**
     * Decodes the picture behind the uri, subsampled so that its longer edge is at most about
     * MAX_PICK_SIZE px. Returns null when it cannot be read.
     */
    public static Bitmap scaleBitmapSize(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass reads only the size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        if (!decode(context, uri, bounds) || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // The sample doubles while the halved edge is still at least MAX_PICK_SIZE, so the result
        // stays under twice that. For example, 3000 px gives sample 2 and 1500 px; 4000 px gives
        // sample 4 and 1000 px.
        while (longer / (sample * 2) >= MAX_PICK_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            // With inJustDecodeBounds set, this returns null but fills outWidth and outHeight.
            // true only means the stream could be opened.
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Intent for the system crop screen: square, CROP_SIZE px, returning the bitmap in the
     * "data" extra.
     */
    public static Intent startPhotoZoom(Context context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop app read a content URI that it has no permission for by itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Saves the bitmap as dir/fileName: PNG for a ".png" name, otherwise JPEG at quality
     * COMPRESS_QUALITY. Returns false for a null bitmap or a write error.
     */
    public static boolean saveBitmap(File dir, String fileName, Bitmap bitmap) {
        return write(dir, fileName, bitmap, COMPRESS_QUALITY);
    }

    /**
     * Like saveBitmap, but a JPEG is written at full quality.
     */
    public static boolean saveBitmapNoCompress(File dir, String fileName, Bitmap bitmap) {
        return write(dir, fileName, bitmap, 100);
    }

    private static boolean write(File dir, String fileName, Bitmap bitmap, int quality) {
        if (dir == null || TextUtils.isEmpty(fileName) || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The check ignores case, so ".PNG" also gives PNG. PNG is lossless and ignores quality.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            // The compress result is returned as is; a false still leaves the file that was
            // opened.
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Rotation in degrees (0, 90, 180 or 270) recorded in the picture's EXIF data; 0 when there
     * is none or the file cannot be read.
     */
    public static int getBitmapDegree(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as NORMAL. Flipped or transposed orientations also fall to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A new bitmap rotated clockwise by degree; the source is returned unchanged when it is null
     * or there is no memory for the copy.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // Multiples of 360, including 0 and -360, return the same object rather than a copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // On failure the source itself comes back, so compare the result with the source
            // before recycling either.
            return bitmap;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
