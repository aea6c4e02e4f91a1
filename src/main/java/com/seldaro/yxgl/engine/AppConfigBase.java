/*
 * Abstract per-app configuration that a concrete app subclass fills in: service keys and ids,
 * block and group ids, fragments and header view, and the home button's icon, title and listener.
 * The non-abstract methods supply defaults that subclasses may override, such as game id 10000,
 * database name "yxgl.db" and raw database id 0. AppEngine keeps the instance passed to init or
 * setAppConfig.
 */
package com.seldaro.yxgl.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 应用程序的各种配置
 *
 */
public abstract class AppConfigBase {
    protected Context mContext;
    /**
     * Stays null until setHomeBtnClickListener is called.
     */
    private View.OnClickListener mHomeBtnClickListener = null;

    public AppConfigBase(Context context) {
        mContext = context;
    }

    //获取应用的APP_KEY
    public abstract String getAppKey();

    //获取应用的APP_SECRET
    public abstract String getAppSecret();

    public abstract String getPushAppKey();

    public abstract String getPushAppId();

    public abstract String getWeChatAppId();

    public abstract String getPackageNameForPlugin();

    public abstract int getBlockId();

    public abstract int getBluePrintBlockId();

    public abstract View getDZBHeaderView();

    public abstract Fragment getMainFragment();

    public abstract Fragment getSpecialAreaFragment();

    public abstract int getJuniorGroupId();

    public abstract int getSeniorGroupId();

    public boolean isXiaoMiChannel() {
        return false;
    }

    public abstract String getXiaoMiDownloadUrl();

    public abstract String getXiaoMiDownloadHint();

    /**
     * Defaults to getGameID, so overriding getGameID changes both values.
     */
    public int getPTBGameID() {
        return getGameID();
    }

    public int getGameID() {
        return 10000;
    }

    public abstract int getAppIconId();

    public abstract String getAppIconUrl();

    public int getYSXGameID() {
        return 0;
    }

    /**
     * Does nothing in this class; getGameID keeps returning 10000 unless a subclass overrides both
     * methods.
     */
    public void setGameID(int new_gameid) {
    }

    /**
     * Default SQLite file name, used when a subclass does not override it.
     */
    public String getDBName() {
        return "yxgl.db";
    }

    public int getRawDBId() {
        return 0;
    }

    public abstract boolean isSkipHome();

    public View.OnClickListener getHomeBtnClickListener() {
        return mHomeBtnClickListener;
    }

    public abstract Bitmap getHomeBtnIcon(int cur_pos);

    public abstract String getHomeBtnTitle(int cur_pos);

    public void setHomeBtnClickListener(View.OnClickListener l) {
        mHomeBtnClickListener = l;
    }

    public boolean isDingZhiBanVersion() {
        return false;
    }

    public String getGameName() {
        return "";
    }

    public int getDefaultSpalshDrawable(){
        return 0;
    }
}
