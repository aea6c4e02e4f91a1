package com.seldaro.yxgllib.uitls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.seldaro.yxgllib.data.PushDataInfo;
import com.seldaro.yxgllib.tools.StringUtils;

import org.json.JSONObject;

/**
 * 界面层通用工具：图片地址、时间文本、输入长度、JS 回调与推送数据解析。
 */
public class CommonUtils {

    /**
     * Qiniu image processing parameter; an URL that already has it is never rewritten.
     */
    private static final String QINIU_IMAGE_VIEW = "imageView2";
    /**
     * Edge length in px of the thumbnail for a single picture in a list.
     */
    private static final int ONE_THUMBNAIL_SIZE = 480;
    /**
     * Edge length in px of each thumbnail in a grid of pictures or of a small head image.
     */
    private static final int MORE_THUMBNAIL_SIZE = 200;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5
        // + 0.5, giving 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Relative time text for a timestamp in seconds or milliseconds, e.g. "刚刚", "5分钟前",
     * "今天10:20".
     */
    public static String getFormatTime(Context context, long time) {
        return StringUtils.getDateString(time);
    }

    /**
     * Thumbnail address for a picture shown alone.
     */
    public static String getOneThunailImageUrl(String url) {
        return getTargetImagUrl(url, ONE_THUMBNAIL_SIZE, ONE_THUMBNAIL_SIZE);
    }

    /**
     * Thumbnail address for a picture shown in a grid, or a head image.
     */
    public static String getMoreThunailImageUrl(String url) {
        return getTargetImagUrl(url, MORE_THUMBNAIL_SIZE, MORE_THUMBNAIL_SIZE);
    }

    /**
     * Adds a Qiniu "imageView2/1/w/W/h/H" (centre crop to W x H) parameter to an http(s) image
     * URL. Empty, non-http and already-sized URLs come back unchanged.
     */
    public static String getTargetImagUrl(String url, int width, int height) {
        // "http" also matches "https". Skipping URLs that already contain imageView2 means a
        // second call never adds the parameter twice.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains(QINIU_IMAGE_VIEW)) {
            return url;
        }
        String param = QINIU_IMAGE_VIEW + "/1/w/" + width + "/h/" + height;
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    /**
     * Address for the image loader: local paths get the "file://" scheme, anything that already
     * has a scheme is returned as is.
     */
    public static String getImageLoaderPath(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return ImageDownloader.Scheme.FILE.wrap(path);
    }

    /**
     * Human readable size such as "12.34 MB".
     */
    public static String getImageSizeText(Context context, long size) {
        // Negative sizes are shown as 0 rather than as a negative amount.
        return Formatter.formatFileSize(context, size < 0 ? 0 : size);
    }

    /**
     * File path of a picked image: file URIs give their path, content URIs are looked up in the
     * media store. Returns null when no path can be found.
     */
    public static String getPath(Uri uri, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is taken as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex gives -1 when the provider has no DATA column; that case
                    // falls through to null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // A failing query also ends in null, and the finally block still closes the
                // cursor.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Suffix for a success toast listing the rewards, e.g. "，经验+10，玩吧豆+5"; parts that are 0
     * are left out, so no rewards gives "".
     */
    public static String getWanBaDouDanHint(Context context, long bonusScore, long bonusWbd) {
        StringBuilder sb = new StringBuilder();
        // Only amounts above 0 are shown, so negative rewards are left out as well.
        if (bonusScore > 0) {
            sb.append("，经验+").append(bonusScore);
        }
        if (bonusWbd > 0) {
            sb.append("，玩吧豆+").append(bonusWbd);
        }
        return sb.toString();
    }

    /**
     * Builds "javascript:method(a,b,...)" for WebView.loadUrl.
     */
    public static String getJsName(String methodName, int... args) {
        StringBuilder sb = new StringBuilder("javascript:");
        sb.append(methodName).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                // Ints go in as plain decimals and need no quoting, e.g. ("f", 1, 2) gives
                // "javascript:f(1,2)", and no args give "javascript:f()".
                sb.append(args[i]);
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Text length where every character outside 0x00-0xff counts twice, so "ab中" is 4. Null is 0.
     */
    public static int getlength(String text) {
        if (text == null) {
            return 0;
        }
        return StringUtils.calcTextSize(text);
    }

    /**
     * True when the text is non-empty and only ASCII letters.
     */
    public static boolean isEngilsh(String text) {
        // matches needs the whole string to fit, so one digit or space makes the result false.
        return !TextUtils.isEmpty(text) && text.matches("[a-zA-Z]+");
    }

    /**
     * Shows the level badge drawable named "level_N"; the view is hidden when there is no such
     * drawable.
     */
    public static void setUsersLevelPic(Context context, int level, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        // getIdentifier returns 0 when no drawable has that name, which hides the view below.
        int resId = context.getResources().getIdentifier("level_" + level, "drawable", context.getPackageName());
        if (resId != 0) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the custom JSON of a push message (keys type, uid, stream_url, vid, video_url,
     * column_id, tid, link_url, pid, content). Returns null for text that is not a JSON object.
     */
    public static PushDataInfo parsePushDataInfo(String custom) {
        if (TextUtils.isEmpty(custom)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(custom);
            // optInt and optString give 0 and "" for missing keys, so only text that is not a JSON
            // object returns null.
            return new PushDataInfo(json.optInt("type"), json.optInt("uid"), json.optString("stream_url"),
                    json.optInt("vid"), json.optString("video_url"), json.optInt("column_id"),
                    json.optInt("tid"), json.optString("link_url"), json.optInt("pid"),
                    json.optString("content"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
