package com.seldaro.yxgllib.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldaro.yxgllib.config.Constants;

/**
 * 全局用户偏好，保存在 Constants.USER_PREF 文件中。
 */
public class GPreferencesUtils {

    /**
     * Whether the "playing on mobile data" tip may still be shown; true until turned off.
     */
    public static final String KEY_VISIBLE_3G_TIPS = "visible_3g_tips";

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. The framework caches the instance per name, so
        // fetching it on each read is cheap.
        return context.getSharedPreferences(Constants.USER_PREF, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean isVisible3GTips(Context context) {
        // This key defaults to true while getBoolean defaults to false, so read it only through
        // this method.
        return getPrefs(context).getBoolean(KEY_VISIBLE_3G_TIPS, true);
    }
}
