/* Plain stand-in of the Sina Weibo SDK (sign-in and share): only the members this app calls. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new random id (32 hex digits). */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Utility() {
    }
}
