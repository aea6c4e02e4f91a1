package com.seldaro.yxgllib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.seldaro.yxgllib.Controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 设备、键盘、网络与媒体文件相关的工具方法。
 */
public class AndroidUtils {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean hasSdcard() {
        // Only a read-write mount counts, so read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Device description sent with every API request, e.g. "Xiaomi MI 6 Android 9".
     */
    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when it is not available.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The installed versionCode of this package, 0 when it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when the active network is a mobile (cellular) connection.
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A mobile network that is still connecting counts as not mobile, and no active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Seconds to "mm:ss", or "hh:mm:ss" from one hour on; fractions are dropped.
     */
    public static String secToString(float seconds) {
        // NaN fails every comparison, so it needs its own test to become 0.
        if (seconds < 0 || Float.isNaN(seconds)) {
            seconds = 0;
        }
        // The cast drops the fraction and caps very large values at Integer.MAX_VALUE. For
        // example, 3725.9 becomes 3725, shown as "01:02:05", and 59.9 shows "00:59".
        int total = (int) seconds;
        int h = total / 3600;
        int m = (total % 3600) / 60;
        int s = total % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device language.
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view, or of its decor view when nothing
     * has focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // Without a focused view the decor view still carries the window token, so the keyboard
        // can still be hidden.
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // Focus comes first because the input method shows only for the view that has input focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Duration of a local media file in milliseconds, 0 when it cannot be read.
     */
    public static long getMediaDurationTime(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws for an unreadable path. That failure and a non-numeric duration
            // are both caught below and read as 0.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release runs on every path, and its own failure is ignored so the result stands.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes a JPEG thumbnail of the video into the current user's video icon folder, named by the
     * MD5 of the video path, and returns its path. Returns null when no frame can be read or the
     * file cannot be written.
     */
    public static String getVideoThumbnail(Context context, String videoPath) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // MINI_KIND asks for the small thumbnail. A null result means no frame could be decoded.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        OutputStream out = null;
        try {
            String dir = Controller.getInstance(context).getVideoIconDir();
            File iconDir = new File(dir);
            if (!iconDir.isDirectory() && !iconDir.mkdirs()) {
                return null;
            }
            // The MD5 name is stable per path: the same video overwrites its old thumbnail, and
            // different paths get different files.
            File icon = new File(iconDir, MD5Utils.getMD5String(videoPath) + ".jpg");
            out = new FileOutputStream(icon);
            // 85 is the JPEG quality on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            return icon.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            // The bitmap never leaves this method, so it is recycled on every path, after the
            // stream is closed.
            bitmap.recycle();
        }
    }
}
