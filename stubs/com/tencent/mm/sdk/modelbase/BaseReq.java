/* Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk: sign-in, share, pay): only the members this app calls. */
package com.tencent.mm.sdk.modelbase;

/** A request handed to WeChat. */
public abstract class BaseReq {

    public String transaction;
}
