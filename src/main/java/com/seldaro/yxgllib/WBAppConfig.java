/*
 * Supplies this app's fixed values to the engine by overriding the AppConfigBase getters. The app
 * key and secret are constant strings that SendMessageHelper.signedQuery reads to build each
 * request's app_key and sign. The icon is a drawable resource and the package name comes from the
 * context. Every other getter answers null, 0 or false, so the engine gets no push or third-party
 * ids, fragments, header view, group ids or download settings from it.
 */
package com.seldaro.yxgllib;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppConfigBase;

/**
 * This app's configuration, handed to the engine by WBApplication. Only the key, secret and icon
 * are read by the app; the plug-in parts of the base class are not used here.
 */
public class WBAppConfig extends AppConfigBase {

    public WBAppConfig(Context context) {
        super(context);
    }

    /**
     * Sent URL-encoded as app_key on each protobuf request.
     */
    @Override
    public String getAppKey() {
        return "android";
    }

    /**
     * Never sent itself; signedQuery hashes it with the Base64 data and the timestamp into sign.
     */
    @Override
    public String getAppSecret() {
        return "android-secret";
    }

    @Override
    public String getPushAppKey() {
        return null;
    }

    @Override
    public String getPushAppId() {
        return null;
    }

    @Override
    public String getWeChatAppId() {
        return null;
    }

    /**
     * Read from mContext, a field of AppConfigBase.
     */
    @Override
    public String getPackageNameForPlugin() {
        return mContext.getPackageName();
    }

    @Override
    public int getBlockId() {
        return 0;
    }

    @Override
    public int getBluePrintBlockId() {
        return 0;
    }

    @Override
    public View getDZBHeaderView() {
        return null;
    }

    @Override
    public Fragment getMainFragment() {
        return null;
    }

    @Override
    public Fragment getSpecialAreaFragment() {
        return null;
    }

    @Override
    public int getJuniorGroupId() {
        return 0;
    }

    @Override
    public int getSeniorGroupId() {
        return 0;
    }

    @Override
    public String getXiaoMiDownloadUrl() {
        return null;
    }

    @Override
    public String getXiaoMiDownloadHint() {
        return null;
    }

    @Override
    public int getAppIconId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public String getAppIconUrl() {
        return null;
    }

    @Override
    public boolean isSkipHome() {
        return false;
    }

    @Override
    public Bitmap getHomeBtnIcon(int cur_pos) {
        return null;
    }

    @Override
    public String getHomeBtnTitle(int cur_pos) {
        return null;
    }
}
