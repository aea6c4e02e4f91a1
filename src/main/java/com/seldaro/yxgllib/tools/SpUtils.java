/*
 * Stores app settings in two private SharedPreferences files reached through a Context captured
 * once from WBApplication. "globalConfig" holds string settings such as live-stream image, title,
 * link, CDN, gift list and splash-image data, each read with an empty-string default. "upSp" holds
 * integer counters under caller-chosen keys, read with -1 as default. Every setter opens an
 * editor, puts its values and calls commit(), which writes before returning, so a getter called
 * afterwards sees the new value.
 */
package com.seldaro.yxgllib.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldaro.yxgllib.WBApplication;

/**
 * the tools sharepreference of UP
 */
public class SpUtils {
    /**
     * Initialized once, when the class is first loaded, so WBApplication.getSelf() must already
     * return a usable Context at that moment; every later call reuses this same object.
     */
    private static Context mContext = WBApplication.getSelf();
    public final static String UPNAME = "upSp";
    public final static String GLOBALCONFIG = "globalConfig";
    /**
     * key
     */
    public final static String LIVEIMGURL = "liveImgUrl";
    public final static String LIVEIMGTITLE = "liveImgTitle";
    public final static String LIVEURL = "liveUrl";
    public final static String CDN = "cdn";
    public final static String LIVESHAREDURL = "liveSharedUrl";
    public final static String GIFTLIST = "giftList";
    public final static String STARTIMAGEURL = "startImageUri";//启动页面url
    public final static String DURATION = "duration";
    public final static String IMAGEHREF = "image_href";

    public static SharedPreferences getUpSp() {
        return mContext.getSharedPreferences(UPNAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getGlobalConfig() {
        return mContext.getSharedPreferences(GLOBALCONFIG, Context.MODE_PRIVATE);
    }

    public static String getLiveImgUrl() {
        return getGlobalConfig().getString(LIVEIMGURL, "");
    }

    public static void setLiveImgUrl(String liveImgUrl) {
        SharedPreferences.Editor editor = getGlobalConfig().edit();
        editor.putString(LIVEIMGURL, liveImgUrl);
        editor.commit();
    }

    /**
     * All three splash-screen values go through one editor and one commit, so they are stored in a
     * single write instead of three separate ones.
     */
    public static void setStartBgConfig(String imageUrl,String duration ,String image_href) {
        SharedPreferences.Editor editor = getGlobalConfig().edit();
        editor.putString(STARTIMAGEURL, imageUrl);
        editor.putString(DURATION, duration);
        editor.putString(IMAGEHREF, image_href);
        editor.commit();
    }

    public static String getStartImageUrL() {
        return getGlobalConfig().getString(STARTIMAGEURL, "");
    }

    public static String getDuration() {
        return getGlobalConfig().getString(DURATION, "");
    }

    public static String getImageHref() {
        return getGlobalConfig().getString(IMAGEHREF, "");
    }

    public static String getLiveImgTitle() {
        return getGlobalConfig().getString(LIVEIMGTITLE, "");
    }

    public static void setLiveImgTitle(String liveImgTitle) {
        SharedPreferences.Editor editor = getGlobalConfig().edit();
        editor.putString(LIVEIMGTITLE, liveImgTitle);
        editor.commit();
    }

    public static String getLiveUrl() {
        return getGlobalConfig().getString(LIVEURL, "");
    }

    public static void setLiveUrl(String liveUrl) {
        SharedPreferences.Editor editor = getGlobalConfig().edit();
        editor.putString(LIVEURL, liveUrl);
        editor.commit();
    }

    public static void setCdn(String cdn) {
        SharedPreferences.Editor editor = getGlobalConfig().edit();
        editor.putString(CDN, cdn);
        editor.commit();
    }

    public static String getCdn() {
        return getGlobalConfig().getString(CDN, "");
    }

    public static String getLiveSharedUrl() {
        return getGlobalConfig().getString(LIVESHAREDURL, "");
    }

    public static void setLiveSharedUrl(String liveSharedUrl) {
        SharedPreferences.Editor editor = getGlobalConfig().edit();
        editor.putString(LIVESHAREDURL, liveSharedUrl);
        editor.commit();
    }

    public static String getGiftList() {
        return getGlobalConfig().getString(GIFTLIST, "");
    }

    public static void setGiftList(String giftList) {
        SharedPreferences.Editor editor = getGlobalConfig().edit();
        editor.putString(GIFTLIST, giftList);
        editor.commit();
    }

    /**
     * The key is chosen by the caller, so distinct counters share the "upSp" file only by using
     * distinct keys; writing an existing key replaces its value.
     */
    public static void setUpNum(String key, int num) {
        SharedPreferences.Editor editor = getUpSp().edit();
        editor.putInt(key, num);
        editor.commit();
    }

    public static int getUpNum(String key) {
        // -1 marks a key that was never stored, so callers can tell it apart from a stored 0; a
        // stored -1 cannot be told apart from absence.
        return getUpSp().getInt(key, -1);
    }

}
