/*
 * Holds one string constant, SINA_APP_KEY, and no logic.
 */
package com.seldaro.yxgllib.constant;

/**
 * 新浪微博常量
 */

public class WeiboConstants {
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
}
