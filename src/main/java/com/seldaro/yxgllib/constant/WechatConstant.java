/*
 * Holds the WeChat app id and secret as string constants.
 */
package com.seldaro.yxgllib.constant;

/**
 * 微信常量
 */

public class WechatConstant {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";
}
