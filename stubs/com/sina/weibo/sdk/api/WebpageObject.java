/* Plain stand-in of the Sina Weibo SDK (sign-in and share): only the members this app calls. */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
