/* Plain stand-in of the Sina Weibo SDK (sign-in and share): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub sendRequest opens no Weibo app, unlike the SDK, which passes the request to it; it
 * only records requests for getSentRequestsForTests, after registerApp got a non-empty key and
 * while the Weibo package is installed.
 */
public class WeiboShareSDK {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private static final List<SendMessageToWeiboRequest> sSentForTests = new ArrayList<SendMessageToWeiboRequest>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context, appKey);
    }

    /** For tests only: the requests handed to the Weibo app so far, oldest first. */
    public static List<SendMessageToWeiboRequest> getSentRequestsForTests() {
        synchronized (sSentForTests) {
            return new ArrayList<SendMessageToWeiboRequest>(sSentForTests);
        }
    }

    private WeiboShareSDK() {
    }

    private static class ShareApi implements IWeiboShareAPI {

        private final Context mContext;
        private final String mAppKey;
        private boolean mRegistered;

        ShareApi(Context context, String appKey) {
            mContext = context;
            mAppKey = appKey;
        }

        @Override
        public boolean registerApp() {
            mRegistered = mAppKey != null && mAppKey.length() > 0;
            return mRegistered;
        }

        /** Asked of the package manager. */
        @Override
        public boolean isWeiboAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            if (!mRegistered || request == null || !isWeiboAppInstalled()) {
                return false;
            }
            synchronized (sSentForTests) {
                sSentForTests.add(request);
            }
            return true;
        }
    }
}
