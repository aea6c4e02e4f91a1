/* Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk: sign-in, share, pay): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the WeChat API. Requests are handed over (sendReq answers true) and kept; WeChat's answers
 * (sign-in, share, payment) never come back by themselves, so a sign-in never succeeds and a
 * payment stays unpaid. Whether WeChat is installed is asked of the package manager.
 */
public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final List<BaseReq> sSentForTests = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored here. The SDK uses it to check WeChat's signature before
        // handing requests over.
        return new Api(context, appId);
    }

    /** For tests only: the requests handed to WeChat so far, oldest first. */
    public static List<BaseReq> getSentRequestsForTests() {
        synchronized (sSentForTests) {
            return new ArrayList<BaseReq>(sSentForTests);
        }
    }

    private WXAPIFactory() {
    }

    private static class Api implements IWXAPI {

        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                mAppId = appId;
            }
            return mAppId != null && mAppId.length() > 0;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            synchronized (sSentForTests) {
                sSentForTests.add(req);
            }
            return true;
        }
    }
}
