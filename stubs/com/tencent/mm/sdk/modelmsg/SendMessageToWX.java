/* Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk: sign-in, share, pay): only the members this app calls. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    /** Shares a message to a chat (WXSceneSession) or to Moments (WXSceneTimeline). */
    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    private SendMessageToWX() {
    }
}
