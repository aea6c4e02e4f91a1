/* Plain stand-in of the Sina Weibo SDK (sign-in and share): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Hands the request to the Weibo app; false when it cannot be handed over. */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
