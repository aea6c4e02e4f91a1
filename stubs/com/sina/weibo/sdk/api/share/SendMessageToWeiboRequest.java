/* Plain stand-in of the Sina Weibo SDK (sign-in and share): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {

    public String transaction;
    public WeiboMessage message;
}
