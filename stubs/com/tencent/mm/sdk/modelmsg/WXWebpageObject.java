/* Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk: sign-in, share, pay): only the members this app calls. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
