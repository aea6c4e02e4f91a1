/* Plain stand-in of the Umeng push service SDK (com.umeng.message): only the members this app calls. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Receives the pushed messages; the app overrides what it handles. */
public class UmengMessageHandler {

    /** A custom (non-notification) message arrived. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
