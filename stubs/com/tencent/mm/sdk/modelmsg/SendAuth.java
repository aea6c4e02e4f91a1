/* Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk: sign-in, share, pay): only the members this app calls. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    /** Asks WeChat to sign the user in. */
    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    private SendAuth() {
    }
}
