/* Plain stand-in of the Umeng push service SDK (com.umeng.message): only the members this app calls. */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The push agent of the process. Registration makes a device token here (no push server is
 * reachable) and reports it to the callback on the main thread; aliases are kept per alias type.
 * Pushed messages reach the app through the handler set with setMessageHandler: a test hands a
 * message to getMessageHandler() as the service would.
 */
public class PushAgent {

    private static PushAgent sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Set<String>> mAliases = new HashMap<String, Set<String>>();
    private String mDeviceToken;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    private PushAgent() {
    }

    /** Records an app start for push statistics; the stand-in has no statistics server. */
    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        final String token;
        synchronized (this) {
            if (mDeviceToken == null) {
                mDeviceToken = UUID.randomUUID().toString().replace("-", "");
            }
            token = mDeviceToken;
        }
        if (callback != null) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }

    public synchronized void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public synchronized UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        synchronized (this) {
            Set<String> aliases = mAliases.get(aliasType);
            if (aliases == null) {
                aliases = new HashSet<String>();
                mAliases.put(aliasType, aliases);
            }
            aliases.add(alias);
        }
        // Unlike the SDK, which answers after asking the push server, the callback runs at once on
        // the calling thread.
        if (callback != null) {
            callback.onMessage(true, "alias added");
        }
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        boolean removed;
        synchronized (this) {
            Set<String> aliases = mAliases.get(aliasType);
            removed = aliases != null && aliases.remove(alias);
        }
        if (callback != null) {
            callback.onMessage(removed, removed ? "alias removed" : "alias not found");
        }
    }
}
