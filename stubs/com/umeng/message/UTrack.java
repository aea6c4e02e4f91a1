/* Plain stand-in of the Umeng push service SDK (com.umeng.message): only the members this app calls. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/** Message statistics; the clicks reported are kept here, as there is no push server to send them to. */
public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private static UTrack sInstance;

    private final List<UMessage> mClicked = new ArrayList<UMessage>();

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    private UTrack() {
    }

    public synchronized void trackMsgClick(UMessage msg) {
        if (msg != null) {
            mClicked.add(msg);
        }
    }

    /** Stand-in accessor: the messages reported as clicked, oldest first. */
    public synchronized List<UMessage> getClickedMessages() {
        return new ArrayList<UMessage>(mClicked);
    }
}
