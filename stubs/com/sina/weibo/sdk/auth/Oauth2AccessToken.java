/* Plain stand-in of the Sina Weibo SDK (sign-in and share): only the members this app calls. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** An OAuth2 access token as the authorisation result carries it. */
public class Oauth2AccessToken {

    private String mUid = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime;

    /** Reads "uid", "access_token", "refresh_token" and "expires_in" (seconds from now); null for no bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = nonNull(values.getString("uid"));
        token.mAccessToken = nonNull(values.getString("access_token"));
        token.mRefreshToken = nonNull(values.getString("refresh_token"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                long seconds = Long.parseLong(expiresIn.trim());
                if (seconds != 0) {
                    token.mExpiresTime = System.currentTimeMillis() + seconds * 1000L;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return token;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** A token that is set and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0
                && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
