/* Plain stand-in of the Tencent QQ connect SDK (com.tencent.tauth: sign-in and share): only the members this app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ entry point. There is no QQ app to sign in with here, so login never succeeds by
 * itself: it is answered as cancelled. A share is handed over and reported complete ("ret": 0),
 * as QQ reports it. Answers go to the listener on the main thread.
 */
public class Tencent {

    private static final List<Bundle> sSharedForTests = new ArrayList<Bundle>();

    private final String mAppId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private Tencent(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** For tests only: the share parameters handed over so far, oldest first. */
    public static List<Bundle> getSharedForTests() {
        synchronized (sSharedForTests) {
            return new ArrayList<Bundle>(sSharedForTests);
        }
    }

    private void share(Bundle params, final IUiListener listener) {
        synchronized (sSharedForTests) {
            sSharedForTests.add(params);
        }
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(response);
            }
        });
    }
}
