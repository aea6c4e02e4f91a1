package com.seldaro.yxgllib.uitls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.seldaro.yxgllib.Controller;
import com.seldaro.yxgllib.tools.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存到 SD 卡并通知相册扫描。
 */
public class FileUtils {

    public static final int RESULT_SAVED = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_ALREADY_SAVED = 3;

    private static final String SAVE_FOLDER = "images";

    public interface OnFileReadWriteListener {
        /**
         * @param ret RESULT_SAVED, RESULT_FAILED or RESULT_ALREADY_SAVED
         */
        void onSave(int ret);
    }

    /**
     * Saves the bitmap as a JPEG in the "images" folder under Controller.DEFAULT_PATH, named by
     * the MD5 of its url (or of the time when the url is empty), and asks the media scanner to add it to the
     * gallery. Runs on a new thread; the listener is called on that thread.
     */
    public static void saveImageToSDcard(final Context context, final Bitmap bitmap, final String url,
                                         final OnFileReadWriteListener listener) {
        // The compress and write stay off the calling thread. A listener that touches views must
        // post back to the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = save(context, bitmap, url);
                if (listener != null) {
                    listener.onSave(ret);
                }
            }
        }, "SaveImage").start();
    }

    private static int save(Context context, Bitmap bitmap, String url) {
        if (bitmap == null || bitmap.isRecycled()
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return RESULT_FAILED;
        }
        File dir = new File(Controller.DEFAULT_PATH, SAVE_FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return RESULT_FAILED;
        }
        // The same url always maps to the same file, so saving it again gives
        // RESULT_ALREADY_SAVED. An empty url gets a new time-based name on every call.
        String key = TextUtils.isEmpty(url) ? String.valueOf(System.currentTimeMillis()) : url;
        File file = new File(dir, MD5Utils.getMD5String(key) + ".jpg");
        if (file.exists()) {
            return RESULT_ALREADY_SAVED;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                // Closes before deleting the partial file. Setting out to null keeps finally from
                // closing it a second time.
                out.close();
                out = null;
                file.delete();
                return RESULT_FAILED;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file keeps a later save of the same url from being reported as
            // already saved.
            file.delete();
            return RESULT_FAILED;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // With a null context the file is still written and RESULT_SAVED returned, but no scan of
        // the gallery is requested.
        if (context != null) {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(scan);
        }
        return RESULT_SAVED;
    }
}
