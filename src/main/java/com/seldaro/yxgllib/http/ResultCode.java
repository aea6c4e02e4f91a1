/*
 * Defines the codes for success, JSON failure and unknown failure, and maps any code to the string
 * resource named code_ plus the number.
 */
package com.seldaro.yxgllib.http;

import android.content.Context;
import android.content.res.Resources;

public class ResultCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 1;
    /**
     * json解析异常
     */
    public static final int JSON_EXCEPTION = 9999;

    /**
     * 未知错误
     */
    public static final int UNKNOWN = 99999;

    public static String getMsg(Context context, int errorNumber) {
        String msg = "unknown error";
        try {
            Resources res = context.getResources();
            // For code 9999 this looks up code_9999. A missing name makes getIdentifier return 0,
            // getString then throws NotFoundException, and "unknown error" is kept.
            msg = String.format(res.getString(res.getIdentifier("code_" + errorNumber, "string", context.getPackageName())));
        } catch (Resources.NotFoundException e) {
        }
        return msg;
    }
}
