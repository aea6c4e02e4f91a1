/* Plain stand-in of the Sina Weibo SDK (sign-in and share): only the members this app calls. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Single sign-on through the Weibo app. There is no Weibo app to sign in with here, so an
 * authorisation never succeeds by itself: it is answered as cancelled, on the main thread.
 */
public class SsoHandler {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    /** Whether the Weibo app is installed (asked of the package manager). */
    public boolean isWeiboAppInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorizeClientSso(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** The Weibo app's answer comes back through the activity's result; none is pending here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
