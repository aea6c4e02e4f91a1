/*
 * Keeps the app's small persistent state in one private SharedPreferences file named by
 * FILE_SETTINGS: account and third-party login data, unfinished post drafts, first-use flags,
 * check and show timestamps, and server choices. Almost every accessor opens that file through the
 * Context given to the constructor; the flash-picture pair takes a Context argument instead. A
 * getter reads one key and falls back to a default that stands for "never set", and a setter or
 * delete changes one key and then calls commit(), which writes to disk synchronously on the
 * calling thread. No value is cached in fields, so a getter always sees the last committed write
 * from any Settings instance in the process. Most get/set pairs are independent. The exceptions
 * are getIsVersionFirstFlag, whose read also writes, the plugin keys built from a prefix plus a
 * name, and the draft groups, which are saved one field and one commit at a time.
 */
package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Creating several instances is harmless. They all name the same file, and Android hands back one
 * shared SharedPreferences object per file name within a process, so a commit through one instance
 * shows up on the next read through another.
 */
public class Settings {

    /**
     * Every accessor except getNextFlashPic and setNextFlashPic dereferences this. A null context
     * passed to the constructor only fails later, with a NullPointerException on the first
     * accessor call.
     */
    private Context mContext = null;
    private Handler mHandler = null;

    /**
     * Only stores the references. No file is opened here; each accessor opens the preferences
     * itself when it is called.
     */
    public Settings(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * The file name handed to getSharedPreferences. If it changes, the app starts reading from an
     * empty store, and every getter returns its default until the values are written again.
     */
    private static final String FILE_SETTINGS = "settings.data";

    /**
     * The string values of these constants, not the constant names, are the keys written to the
     * file, and several differ from their names (KEY_USERID is stored as "USERID", KEY_SESSIONID
     * as "sessionid"). A constant can be renamed safely, but changing its string orphans whatever
     * was saved under the old key.
     */
    private static final String KEY_FIRST = "KEY_FIRST";
    private static final String KEY_VERSION = "KEY_VERSION";
    private static final String KEY_VERSION_FIRST = "KEY_VERSION_FIRST";
    private static final String KEY_USERID = "USERID";
    private static final String KEY_FOLLOWED_COUNT = "FOLLOWED_COUNT";
    private static final String KEY_AD_CHECKTIME = "KEY_AD_CHECKTIME";
    private static final String KEY_GROUP_CHECKTIME = "KEY_GROUP_CHECKTIME";
    private static final String KEY_HOT_CHECKTIME = "KEY_HOT_CHECKTIME";
    private static final String KEY_OPTION_UPDATE_TIMES = "OP_U";
    private static final String KEY_SERVER_IP = "SERVER_IP";
    private static final String KEY_CONTENT_TIP = "KEY_CONTENT_TIP";
    private static final String KEY_BAIDU_USER_ID = "KEY_BAIDU_USER_ID";
    private static final String KEY_BAIDU_CHANNEL_ID = "KEY_BAIDU_CHANNEL_ID";
    private static final String KEY_LIGHT_MODE = "KEY_LIGHT";
    private static final String KEY_LSCS_DB_VERSION = "KEY_LSCS_DB_VERSION";
    private static final String KEY_IS_MOBILE_LOGIN = "KEY_IS_MOBILE_LOGIN";
    private static final String KEY_IS_FRIST_SPECIAL_AREA_DETAIL = "KEY_IS_FRIST_SPECIAL_AREA_DETAIL";
    private static final String KEY_IS_FRIST_PUBLIC_NUMBER_LIST = "KEY_IS_FRIST_PUBLIC_NUMBER_LIST";

    // qq
    private static final String KEY_QQ_APP_ID = "KEY_QQ_APP_ID";
    private static final String KEY_QQ_APP_KEY = "KEY_QQ_APP_KEY";
    private static final String KEY_QQ_REDIRECT_URL = "KEY_QQ_REDIRECT_URL";
    private static final String KEY_QQ_TOKEN = "KEY_QQ_TOKEN";
    private static final String KEY_QQ_EXPIRE_TIME = "KEY_QQ_EXPIRE_TIME";
    private static final String KEY_QQ_OPEN_ID = "KEY_QQ_OPEN_ID";

    // sina
    private static final String KEY_SINA_APP_ID = "KEY_SINA_APP_ID";
    private static final String KEY_SINA_APP_KEY = "KEY_SINA_APP_KEY";
    private static final String KEY_SINA_REDIRECT_URL = "KEY_SINA_REDIRECT_URL";
    private static final String KEY_SINA_TOKEN = "KEY_SINA_TOKEN";
    private static final String KEY_SINA_EXPIRE_TIME = "KEY_SINA_EXPIRE_TIME";
    private static final String KEY_SINA_UID = "KEY_SINA_UID";

    // user account
    private static final String KEY_TRY_TIMES = "KEY_TRY_TIMES";
    private static final String KEY_USERFLAG = "KEY_USERFLAG";
    private static final String KEY_USERNAME = "KEY_USERNAME";
    private static final String KEY_USERHEAD_URL = "KEY_USERHEAD_URL";
    private static final String KEY_YSXUSERID = "KEY_YSXUSERID";
    private static final String KEY_USER_MOBILE = "USER_MOBILE";
    private static final String KEY_MOBILE_NUMBER = "KEY_MOBILE_NUMBER";
    private static final String KEY_MOBILE_PASSWORD = "KEY_MOBILE_PASSWORD";
    private static final String KEY_UP_TO_NEW_VERSOIN_LATER = "KEY_UP_TO_NEW_VERSOIN_LATER";
    private static final String KEY_INVITE_CODE = "KEY_INVITE_CODE";

    // path
    private static final String KEY_IMG_DIR = "KEY_IMG";
    private static final String KEY_BASEURL = "KEY_BASEURL";
    private static final String KEY_ZHIWU_IS_CHANESE = "KEY_ZHIWU_IS_CHANESE";
    private static final String KEY_SHOW_RECOMMEND_ANCHOR = "KEY_SHOW_RECOMMEND_ANCHOR";

    // server ip
    private static final String KEY_TEST_SERVER_URL_TYPE = "KEY_TEST_SERVER_URL_TYPE";

    // xunfei
    private static final String KEY_XF_DATA_CHECK_TIME = "KEY_XF_DATA_CHECK_TIME";
    private static final String KEY_XF_POS_X = "KEY_XF_POS_X";
    private static final String KEY_XF_POS_Y = "KEY_XF_POS_Y";

    // home
    private static final String KEY_NEXT_FLASH_PIC = "KEY_NEXT_FLASH";
    private static final String KEY_HOME_DYNAMIC_DATA_TIME = "KEY_HOME_DYNAMIC_DATA_TIME";

    // notification
    private static final String KEY_PROMPT_COUNT = "KEY_PROMPT_COUNT";
    private static final String KEY_CHECKIN_TIME = "KEY_CHECKIN_TIME";
    private static final String KEY_ALRERT_CHECKIN_TIME = "KEY_ALRERT_CHECKIN_TIME";
    // AD
    private static final String KEY_POP_AD_ID = "KEY_POP_AD_ID";
    private static final String KEY_POP_ID = "KEY_POP_ID";
    private static final String KEY_POP_OVERTIME = "KEY_POP_OVERTIME";
    private static final String KEY_POP_PICURL = "KEY_POP_PICURL";
    private static final String KEY_POP_POPURL = "KEY_POP_POPURL";
    private static final String KEY_POP_PROVIDER = "KEY_POP_PROVIDER";
    private static final String KEY_POP_REMARK = "KEY_POP_REMARK";
    private static final String KEY_POP_STAT = "KEY_POP_STAT";
    private static final String KEY_POP_TYPE = "KEY_POP_TYPE";
    private static final String KEY_POPUP_AD_SHOW_TIME = "KEY_POPUP_AD_SHOW_TIME";
    private static final String KEY_SHOW_PUBLISH_NOTIFY_TIME = "KEY_SHOW_PUBLISH_NOTIFY_TIME";
    // push swither
    private static final String KEY_PUSH_SWITHER = "KEY_PUSH_SWITHER";

    // uer
    private static final String KEY_SESSIONID = "sessionid";
    private static final String KEY_DEADLINE = "deadline";

    // third
    private static final String KEY_OPENID = "OPEN_ID";
    private static final String KEY_ACCESS_TOKEN = "KEY_TOKEN";
    private static final String KEY_EXPIRE_TIME = "EXPIRE_TIME";
    private static final String KEY_THIRD_TYPE = "KEY_THIRD_TYPE";

    // love
    private static final String KEY_LOVE_DRAFT_TYPE = "KEY_LOVE_DRAFT_TYPE";
    private static final String KEY_LOVE_DRAFT_ACCOUNT = "KEY_LOVE_DRAFT_ACCOUNT";
    private static final String KEY_LOVE_DRAFT_SEX = "KEY_LOVE_DRAFT_SEX";
    private static final String KEY_LOVE_DRAFT_NICKNAME = "KEY_LOVE_DRAFT_NICKNAME";
    private static final String KEY_LOVE_DRAFT_INFO = "KEY_LOVE_DRAFT_INFO";
    private static final String KEY_LOVE_ACTION_TIME = "KEY_LOVE_ACTION_TIME";
    private static final String KEY_LOVE_NEW_HELP = "KEY_LOVE_NEW_HELP";
    private static final String KEY_LOVE_COPY_FIRST = "KEY_LOVE_COPY_FIRST";
    // game
    private static final String KEY_BBS_INVITE_ZHUANJIA = "KEY_BBS_INVITE_ZHUANJIA";
    private static final String KEY_GAMEDB_PIC_ZIP_EXIT = "KEY_GAMEDB_PIC_ZIP_EXIT";
    /**
     * KEY_PLUGIN_INDEX and KEY_PLUGIN_VERSION_CODE are used as prefixes: the plugin name is
     * appended to them, giving one key per plugin. KEY_DISCOVERY_VERSION_CODE is used as a plain
     * key.
     */
    private static String KEY_PLUGIN_INDEX = "KEY_PLUGIN_INDEX";
    private static String KEY_PLUGIN_VERSION_CODE = "KEY_PLUGIN_VERSION_CODE";
    private static String KEY_DISCOVERY_VERSION_CODE = "KEY_DISCOVERY_VERSION_CODE";

    // bbs
    private static final String KEY_DRAFT_ITEM = "KEY_DRAFT_IT";
    private static final String KEY_BBSADD_CONTENT = "KEY_BBSADD_CONTENT";
    private static final String KEY_BBSADD_SELECTED_PIC1 = "KEY_BBSADD_SELECTED_PIC1";
    private static final String KEY_BBSADD_SELECTED_PIC2 = "KEY_BBSADD_SELECTED_PIC2";
    private static final String KEY_BBSADD_SELECTED_PIC3 = "KEY_BBSADD_SELECTED_PIC3";
    private static final String KEY_BBSADD_SELECTED_PIC4 = "KEY_BBSADD_SELECTED_PIC4";
    private static final String KEY_BBSADD_SELECTED_PIC5 = "KEY_BBSADD_SELECTED_PIC5";
    private static final String KEY_BBSADD_SELECTED_PIC6 = "KEY_BBSADD_SELECTED_PIC6";
    private static final String KEY_BBSADD_SELECTED_PIC7 = "KEY_BBSADD_SELECTED_PIC7";
    private static final String KEY_BBSADD_SELECTED_PIC8 = "KEY_BBSADD_SELECTED_PIC8";
    private static final String KEY_BBSADD_SELECTED_PIC9 = "KEY_BBSADD_SELECTED_PIC9";
    private static final String KEY_BBSADD_SELECTED_GAMEID = "KEY_BBSADD_SELECTED_GAMEID";
    private static final String KEY_BBSADD_SELECTED_EXPERT = "KEY_BBSADD_SELECTED_EXPERT";
    // blue print
    private static final String KEY_BLUEPRINT_CONTENT = "KEY_BLUEPRINT_CONTENT";
    private static final String KEY_BLUEPRINT_SELECTED_GAMEID = "KEY_BLUEPRINT_SELECTED_GAMEID";
    private static final String KEY_BLUEPRINT_SELECTED_PIC = "KEY_BLUEPRINT_SELECTED_PIC";
    // check tips
    private static final String KEY_CHECK_TIPS = "KEY_CHECK_TIPS";
    // feature
    private static final String KEY_IS_FRIST_USE_ASK_LIST = "KEY_IS_FRIST_USE_ASK_LIST";
    private static final String KEY_IS_FRIST_FEED_LIST = "KEY_IS_FRIST_FEED_LIST";
    private static final String KEY_IS_FRIST_USE_COMMUNITY_DETAIL = "KEY_IS_FRIST_USE_COMMUNITY_DETAIL";
    private static final String KEY_IS_FRIST_USE_EDIT_INFO = "KEY_IS_FRIST_USE_EDIT_INFO";
    private static final String KEY_IS_FRIST_USE_STEWARD_DISACRIOTION = "KEY_IS_FRIST_USE_STEWARD_DISACRIOTION";
    private static final String KEY_IS_FRIST_USE_PUBLISH_ASK = "KEY_FRIST_USE_ASK";
    private static final String KEY_IS_FRIST_USE_BLUEPRINT = "KEY_FRIST_USE_BLUEPRINT";
    private static final String KEY_IS_FRIST_USE_COLLECT = "KEY_FRIST_USE_COLLECT";
    private static final String KEY_IS_FRIST_USE_GONGLUE = "KEY_FRIST_USE_GONGLUE";
    private static final String KEY_IS_FRIST_USE_DING = "KEY_FRIST_USE_DING";
    private static final String KEY_IS_FRIST_USE_SELECT = "KEY_FRIST_USE_SELECT";
    private static final String KEY_IS_FRIST_USE_ORGINAL = "KEY_FRIST_USE_ORGINAL";
    private static final String KEY_IS_FRIST_USE_FRIENDS_CIRCLE = "KEY_FRIST_USE_FRIENDS_CIRCLE";
    // app version
    private static final String KEY_APP_VERSON = "KEY_APP_VERSON";
    // qiniu cloud
    private static final String KEY_QINIU_ACESS_KEY = "KEY_QINIU_ACESS_KEY";
    private static final String KEY_QINIU_SECRET_KEY = "KEY_QINIU_SECRET_KEY";
    private static final String KEY_QINIU_UPLOAD_TOKEN = "KEY_QINIU_UPLOAD_TOKEN";
    // ad version
    private static final String KEY_ADVERSION = "ADVERSION";

    /**
     * The forum draft is saved piece by piece: text, nine picture slots, a game id and an expert
     * id, each with its own commit. If the process dies between calls, only part of the draft is
     * stored, and each piece must be removed separately.
     */
    public void setBbsAddContent(String bbsContent) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_CONTENT, bbsContent);
        editor.commit();
    }

    public String getBbsAddContent() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The empty string means no draft text has been saved or it was deleted. This getter never
        // returns null for an absent key.
        String content = prefer.getString(KEY_BBSADD_CONTENT, "");
        return content;
    }

    /**
     * Removing the key, rather than writing "", makes the getter fall back to its default. Here
     * the default is also "".
     */
    public void delBbsAddContent() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_CONTENT);
        editor.commit();
    }

    /**
     * The picture slots have no list structure. Each of slots 1–9 is its own key, addressed by
     * number, and nothing shifts later slots down when an earlier slot is deleted.
     */
    public void setBbsAddPic1(String bbsPic1) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC1, bbsPic1);
        editor.commit();
    }

    public String getBbsAddPic1() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Slots 1–3 default to the empty string when nothing is stored.
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC1, "");
        return pic;
    }

    public void delBbsAddPic1() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Only slot 1 is cleared here; the text and the other slots are untouched.
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC1);
        editor.commit();
    }

    public void setBbsAddPic2(String bbsPic2) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC2, bbsPic2);
        editor.commit();
    }

    public String getBbsAddPic2() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Like slot 1, an absent slot 2 reads as "".
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC2, "");
        return pic;
    }

    public void delBbsAddPic2() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC2);
        editor.commit();
    }

    public void setBbsAddPic3(String bbsPic3) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC3, bbsPic3);
        editor.commit();
    }

    public String getBbsAddPic3() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent slot 3 reads as "".
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC3, "");
        return pic;
    }

    public void delBbsAddPic3() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC3);
        editor.commit();
    }

    public void setBbsAddPic4(String bbsPic4) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC4, bbsPic4);
        editor.commit();
    }

    public String getBbsAddPic4() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // From slot 4 onward the default is a single space, not an empty string. A
        // TextUtils.isEmpty test on the result is therefore false even when the slot was never
        // filled, and callers have to compare against " " or trim the value.
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC4, " ");
        return pic;
    }

    public void delBbsAddPic4() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC4);
        editor.commit();
    }

    /**
     * Despite the "add" prefix, this overwrites slot 5 exactly as the set methods do; the chained
     * putString has the same effect as a separate editor call.
     */
    public void addBbsAddPic5(String bbsPic5) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit().putString(KEY_BBSADD_SELECTED_PIC5, bbsPic5);
        editor.commit();
    }

    public String getBbsAddPic5() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent slot 5 reads as a single space, the same as slots 4 and 6–9.
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC5, " ");
        return pic;
    }

    public void delBbsAddPic5() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC5);
        editor.commit();
    }

    /**
     * Overwrites slot 6 as well; there is no appending despite the name.
     */
    public void addBbsAddPic6(String bbsPic6) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC6, bbsPic6);
        editor.commit();
    }

    public String getBbsAddPic6() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent slot 6 yields " ".
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC6, " ");
        return pic;
    }

    public void delBbsAddPic6() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC6);
        editor.commit();
    }

    /**
     * Writes slot 7, replacing any earlier value.
     */
    public void addBbsAddPic7(String bbsPic7) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC7, bbsPic7);
        editor.commit();
    }

    public String getBbsAddPic7() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent slot 7 yields " ".
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC7, " ");
        return pic;
    }

    public void delBbsAddPic7() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC7);
        editor.commit();
    }

    /**
     * Writes slot 8, replacing any earlier value.
     */
    public void addBbsAddPic8(String bbsPic8) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC8, bbsPic8);
        editor.commit();
    }

    public String getBbsAddPic8() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent slot 8 yields " ".
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC8, " ");
        return pic;
    }

    public void delBbsAddPic8() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC8);
        editor.commit();
    }

    /**
     * Slot 9 is the last numbered slot; no key exists for a tenth picture.
     */
    public void setBbsAddPic9(String bbsPic9) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBSADD_SELECTED_PIC9, bbsPic9);
        editor.commit();
    }

    public String getBbsAddPic9() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // An absent slot 9 yields " ".
        String pic = prefer.getString(KEY_BBSADD_SELECTED_PIC9, " ");
        return pic;
    }

    public void delBbsAddPic9() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_PIC9);
        editor.commit();
    }

    /**
     * Stores the game chosen for the forum draft as an int under its own key.
     */
    public void setBbsAddSelectedGameId(int bbsSelectedGameId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_BBSADD_SELECTED_GAMEID, bbsSelectedGameId);
        editor.commit();
    }

    public int getBbsAddSelectedGameId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // -1 marks "no game selected", so a real id of -1 cannot be told apart from an unset one.
        int id = prefer.getInt(KEY_BBSADD_SELECTED_GAMEID, -1);
        return id;
    }

    /**
     * Removes the stored game id, so the getter returns -1 afterwards.
     */
    public void delBbsAddSelectedGameId(int bbsSelectedGameId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_GAMEID);
        editor.commit();
    }

    /**
     * Stores the chosen expert id for the forum draft.
     */
    public void setBbsAddSelectedExpertId(int bbsSelectedexpertId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_BBSADD_SELECTED_EXPERT, bbsSelectedexpertId);
        editor.commit();
    }

    public int getBbsAddSelectedExpertId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // -1 when no expert has been chosen or after the key was removed.
        int id = prefer.getInt(KEY_BBSADD_SELECTED_EXPERT, -1);
        return id;
    }

    /**
     * Clears the expert choice, so the getter falls back to -1.
     */
    public void delBbsAddSelectedExpertId(int bbsSelectedexpertId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BBSADD_SELECTED_EXPERT);
        editor.commit();
    }

    /**
     * The blueprint draft has three keys of its own, game id, text and one picture, kept separate
     * from the forum draft keys.
     */
    public void setBluePrintSelectedGameId(int selectedGameId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_BLUEPRINT_SELECTED_GAMEID, selectedGameId);
        editor.commit();
    }

    public int getBluePrintSelectedGameId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // -1 means no game has been chosen for the blueprint draft.
        int id = prefer.getInt(KEY_BLUEPRINT_SELECTED_GAMEID, -1);
        return id;
    }

    /**
     * After removal the getter reports -1 again.
     */
    public void delBluePrintSelectedGameId(int selectedGameId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BLUEPRINT_SELECTED_GAMEID);
        editor.commit();
    }

    public void setBluePrintContent(String content) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BLUEPRINT_CONTENT, content);
        editor.commit();
    }

    public String getBluePrintContent() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // "" when no blueprint text is stored.
        String content = prefer.getString(KEY_BLUEPRINT_CONTENT, "");
        return content;
    }

    /**
     * Removes the blueprint text key; the getter then returns "".
     */
    public void delBluePrintContent(String content) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BLUEPRINT_CONTENT);
        editor.commit();
    }

    /**
     * Only one picture path is kept for a blueprint draft, so a new call replaces the previous
     * one.
     */
    public void setBluePrintSelectedPic(String pic) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BLUEPRINT_SELECTED_PIC, pic);
        editor.commit();
    }

    public String getBluePrintSelectedPic() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns the stored picture path, or "" when none is stored.
        String id = prefer.getString(KEY_BLUEPRINT_SELECTED_PIC, "");
        return id;
    }

    /**
     * Drops the blueprint picture key.
     */
    public void delBluePrintSelectedPic(String pic) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_BLUEPRINT_SELECTED_PIC);
        editor.commit();
    }

    /**
     * The key is the prefix followed directly by the plugin name, with no separator: the name
     * "map" gives "KEY_PLUGIN_INDEXmap". A null name becomes the text "null" through string
     * concatenation, so all null-named calls share one entry.
     */
    public void setPluginIndex(String plunginName, String indexPath) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_PLUGIN_INDEX + plunginName, indexPath);
        editor.commit();
    }

    public String getPluginIndex(String plunginName) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Uses the same prefix-plus-name key as the setter. An unknown plugin reads as "".
        return prefer.getString(KEY_PLUGIN_INDEX + plunginName, "");
    }

    /**
     * Per-plugin version code, stored under "KEY_PLUGIN_VERSION_CODE" plus the plugin name, for
     * example "KEY_PLUGIN_VERSION_CODEchat" for the name "chat".
     */
    public void setPluginVerisonCode(String plunginName, int versionCode) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_PLUGIN_VERSION_CODE + plunginName, versionCode);
        editor.commit();
    }

    public int getPluginVersionCode(String plunginName) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 means no version has been recorded for that plugin name.
        return prefer.getInt(KEY_PLUGIN_VERSION_CODE + plunginName, 0);
    }

    /**
     * A single version code for discovery content, stored as an int.
     */
    public void setDiscoveryVerisonCode(int versionCode) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_DISCOVERY_VERSION_CODE, versionCode);
        editor.commit();
    }

    public int getDiscoveryVersionCode() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Reads 0 until a version has been written.
        return prefer.getInt(KEY_DISCOVERY_VERSION_CODE, 0);
    }

    /**
     * Stores a count as given; no increment or bound is applied here, so callers do the counting.
     */
    public void setTryTimes(int times) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_TRY_TIMES, times);
        editor.commit();
    }

    public int getTryTimes() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when no count has been saved.
        int times = prefer.getInt(KEY_TRY_TIMES, 0);
        return times;
    }

    /**
     * Same effect as setIsFirstFLag(false): both write the shared KEY_FIRST flag.
     */
    public void setNotFirstFlag() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_FIRST, false);
        editor.commit();
    }

    /**
     * Writing true makes getIsFirstFlag report a first run again, just as on a fresh install.
     */
    public void setIsFirstFLag(boolean b) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_FIRST, b);
        editor.commit();
    }

    public boolean getIsFirstFlag() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install, or one with cleared data, is treated as a first
        // run until a setter writes false.
        boolean is = prefer.getBoolean(KEY_FIRST, true);
        return is;
    }

    /**
     * is open the push notification
     */
    public boolean getIsPushSwitherOn() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The switch counts as on until someone stores false.
        boolean is = prefer.getBoolean(KEY_PUSH_SWITHER, true);
        return is;
    }

    /**
     * set push notification switget on or off
     *
     * @param isOn
     */
    public void setIsPushSwitherOn(boolean isOn) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Persisted at once through commit, so the switch survives a process restart.
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_PUSH_SWITHER, isOn);
        editor.commit();
    }

    /**
     * Reports whether this is the first call since the installed versionCode changed, and records
     * the current version in the same call. On a fresh store holding 0, with the app at version
     * 57, the first call stores 57 and returns true, and every later call returns false until the
     * app is updated. A second caller in the same launch therefore sees false.
     */
    public boolean getIsVersionFirstFlag() {
        int version = 0;
        try {
            // Looks up this app's own package; the flags value 0 asks for no extra package
            // details.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // If the lookup throws, the exception is swallowed and version stays 0. A stored value
            // other than 0 then counts as a change, and 0 is written back.
            version = pi.versionCode;
        } catch (Exception e) {

        }

        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // A missing KEY_VERSION reads as 0, so a fresh store differs from any real versionCode
        // above 0.
        int lastVersion = prefer.getInt(KEY_VERSION, 0);
        // The comparison is for inequality, not greater-than, so a downgrade also returns true and
        // stores the lower number.
        if (lastVersion != version) {
            Editor editor = prefer.edit();
            editor.putInt(KEY_VERSION, version);
            editor.commit();
            return true;
        }

        return false;
    }

    /**
     * The database name itself is the key, with no prefix, so it shares the file's key space with
     * the named constants. A name equal to an existing string key would make getInt throw a
     * ClassCastException. -1 marks a database whose version was never stored.
     */
    public int getDzbDbVersion(String dbName) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int version = prefer.getInt(dbName, -1);
        return version;
    }

    /**
     * Saves the version under the raw database name; the getter must be given the same name to
     * read it back.
     */
    public void setDzbDbVersion(String dbName, int dbVersion) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(dbName, dbVersion);
        editor.commit();
    }

    /**
     * Never returns less than 1: a missing key (read as 0) or any stored value of 0 or below is
     * reported as 1. For example, stored -5 gives 1, and stored 42 gives 42.
     */
    public int getUserId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int id = prefer.getInt(KEY_USERID, 0);
        if (id <= 0) {
            id = 1;
        }
        return id;
    }

    /**
     * The bind-mobile flag is stored under KEY_IS_MOBILE_LOGIN.
     */
    public void setIsBindMobile(boolean isBindMobile) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_MOBILE_LOGIN, isBindMobile);
        editor.commit();
    }

    public boolean getIsBindMobile() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // False until set, so an account counts as unbound by default.
        boolean isBind = prefer.getBoolean(KEY_IS_MOBILE_LOGIN, false);
        return isBind;
    }

    /**
     * Stores the id as given, including values of 0 or below, which getUserId will later report as
     * 1.
     */
    public void setUserId(int id) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_USERID, id);
        editor.commit();
    }

    /**
     * A second user id kept apart from KEY_USERID.
     */
    public void setYsxUserId(int yxsUseId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_YSXUSERID, yxsUseId);
        editor.commit();
    }

    public int getYsxUserId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Unlike getUserId, no clamp is applied: a missing key returns 0 and negatives come back
        // unchanged.
        int id = prefer.getInt(KEY_YSXUSERID, 0);
        return id;
    }

    /**
     * An int flag stored as given; its meaning is decided by the callers.
     */
    public void setUserFlag(int userflag) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_USERFLAG, userflag);
        editor.commit();
    }

    /**
     * Passing null removes the entry, so the getter returns its default again.
     */
    public void setUserMobile(String mobile) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_USER_MOBILE, mobile);
        editor.commit();
    }

    public String getUserMobile() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to null rather than "", so callers must check for null before using the result.
        String mobile = prefer.getString(KEY_USER_MOBILE, null);
        return mobile;
    }

    public int getUserFlag() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int id = prefer.getInt(KEY_USERFLAG, 0);
        return id;
    }

    /**
     * Stored under the lower-case key "sessionid"; null clears it.
     */
    public void setUserSeesionId(String sid) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_SESSIONID, sid);
        editor.commit();
    }

    public String getUserSessionId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // null when no session has been saved, which callers can use to detect a logged-out state.
        String sid = prefer.getString(KEY_SESSIONID, null);
        return sid;
    }

    /**
     * The deadline is an int, kept under the key "deadline".
     */
    public void setUserSessionDeadLine(int deadLine) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_DEADLINE, deadLine);
        editor.commit();
    }

    public int getUserSessionDeadLine() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when no deadline has been stored.
        int deadline = prefer.getInt(KEY_DEADLINE, 0);
        return deadline;
    }

    /**
     * The user name defaults to "" rather than null.
     */
    public String getUserName() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        String username = prefer.getString(KEY_USERNAME, "");
        return username;
    }

    public void setUserName(String username) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    /**
     * The head-image URL defaults to "".
     */
    public String getUserHeadUrl() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        String username = prefer.getString(KEY_USERHEAD_URL, "");
        return username;
    }

    /**
     * Writes the URL given as the argument under KEY_USERHEAD_URL.
     */
    public void setUserHeadUrl(String username) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_USERHEAD_URL, username);
        editor.commit();
    }

    /**
     * Negative stored counts are reported as 0. A stored -3 reads as 0, and 12 reads as 12.
     */
    public int getFollowedCount() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int id = prefer.getInt(KEY_FOLLOWED_COUNT, 0);
        if (id < 0) {
            id = 0;
        }
        return id;
    }

    /**
     * Stores the count unclamped; the getter applies the floor at 0 on read.
     */
    public void setFollowedCount(int count) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_FOLLOWED_COUNT, count);
        editor.commit();
    }

    /**
     * The three check-time getters here all floor negatives at 0 and default to 0, so 0 doubles as
     * "never checked".
     */
    public int getAdCheckTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int time = prefer.getInt(KEY_AD_CHECKTIME, 0);
        if (time < 0) {
            time = 0;
        }
        return time;
    }

    /**
     * Writes the ad check time as an int, unchanged.
     */
    public void setAdCheckTime(int time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_AD_CHECKTIME, time);
        editor.commit();
    }

    /**
     * Same floor at 0 as the ad check time.
     */
    public int getGroupCheckTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int time = prefer.getInt(KEY_GROUP_CHECKTIME, 0);
        if (time < 0) {
            time = 0;
        }
        return time;
    }

    /**
     * Stored unchanged; clamping happens only when read.
     */
    public void setGroupCheckTime(int time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_GROUP_CHECKTIME, time);
        editor.commit();
    }

    /**
     * Negative stored values read as 0, and a missing key also reads as 0.
     */
    public int getHotCheckTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int time = prefer.getInt(KEY_HOT_CHECKTIME, 0);
        if (time < 0) {
            time = 0;
        }
        return time;
    }

    /**
     * Writes the hot check time as an int.
     */
    public void setHotCheckTime(int time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_HOT_CHECKTIME, time);
        editor.commit();
    }

    /**
     * A missing key or any negative stored id reads as 0.
     */
    public int getLastPopAdId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int time = prefer.getInt(KEY_POP_AD_ID, 0);
        if (time < 0) {
            time = 0;
        }
        return time;
    }

    /**
     * An id of 0 is ignored and leaves the stored id as it was, so 0 cannot clear it. Negative ids
     * are stored, but the getter reports them as 0.
     */
    public void setLastPopAdId(int id) {
        if (id == 0) {
            return;
        }
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_POP_AD_ID, id);
        editor.commit();
    }

    /**
     * Stores the popup ad state as an int code chosen by the callers.
     */
    public void setPopAdStat(int is) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_POP_STAT, is);
        editor.commit();
    }

    public int getPopAdStat() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when no state has been stored.
        int is = prefer.getInt(KEY_POP_STAT, 0);
        return is;
    }

    /**
     * Read under the short key "OP_U"; 0 when absent.
     */
    public int getOptionUpdateTimes() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int id = prefer.getInt(KEY_OPTION_UPDATE_TIMES, 0);
        return id;
    }

    /**
     * Stores the count as given.
     */
    public void setOptionUpdateTimes(int times) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_OPTION_UPDATE_TIMES, times);
        editor.commit();
    }

    /**
     * Off (false) until enabled.
     */
    public boolean getLightModeFlag() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        return prefer.getBoolean(KEY_LIGHT_MODE, false);
    }

    public void setLightModeFlag(boolean isOpen) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Committed immediately, so the mode survives a restart.
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_LIGHT_MODE, isOpen);
        editor.commit();
    }

    /**
     * "" when no server address has been stored.
     */
    public String getServerIP() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        String time = prefer.getString(KEY_SERVER_IP, "");
        return time;
    }

    /**
     * Replaces the stored server address; null removes it, after which the getter returns "".
     */
    public void setServerIP(String ip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_SERVER_IP, ip);
        editor.commit();
    }

    public String getContentTip() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The content tip text, "" when absent.
        String time = prefer.getString(KEY_CONTENT_TIP, "");
        return time;
    }

    public void setContentTip(String tip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_CONTENT_TIP, tip);
        editor.commit();
    }

    public String getBaiduUserId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The stored push user id, "" when absent.
        String time = prefer.getString(KEY_BAIDU_USER_ID, "");
        return time;
    }

    public void setBaiduUserId(String uid) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Overwrites the previous user id.
        editor.putString(KEY_BAIDU_USER_ID, uid);
        editor.commit();
    }

    public String getBaiduChannelId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The stored push channel id, "" when absent.
        String time = prefer.getString(KEY_BAIDU_CHANNEL_ID, "");
        return time;
    }

    public void setBaiduChannelId(String cid) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Overwrites the previous channel id.
        editor.putString(KEY_BAIDU_CHANNEL_ID, cid);
        editor.commit();
    }

    /**
     * The QQ app id, app key and redirect URL are stored here and read back unchanged; each
     * defaults to "".
     */
    public String getQQAppId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        String time = prefer.getString(KEY_QQ_APP_ID, "");
        return time;
    }

    public void setQQAppId(String tip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Writes the app id given as the argument.
        Editor editor = prefer.edit();
        editor.putString(KEY_QQ_APP_ID, tip);
        editor.commit();
    }

    public String getQQAppKey() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The QQ app key, "" when absent.
        String time = prefer.getString(KEY_QQ_APP_KEY, "");
        return time;
    }

    public void setQQAppKey(String tip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_QQ_APP_KEY, tip);
        editor.commit();
    }

    public String getQQRedirectUrl() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The QQ redirect URL, "" when absent.
        String time = prefer.getString(KEY_QQ_REDIRECT_URL, "");
        return time;
    }

    public void setQQRedirectUrl(String tip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_QQ_REDIRECT_URL, tip);
        editor.commit();
    }

    /**
     * The Sina app id, app key and redirect URL follow the same pattern as the QQ group, each
     * defaulting to "".
     */
    public String getSinaAppId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        String time = prefer.getString(KEY_SINA_APP_ID, "");
        return time;
    }

    public void setSinaAppId(String tip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_SINA_APP_ID, tip);
        editor.commit();
    }

    public String getSinaAppKey() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The Sina app key, "" when absent.
        String time = prefer.getString(KEY_SINA_APP_KEY, "");
        return time;
    }

    public void setSinaAppKey(String tip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_SINA_APP_KEY, tip);
        editor.commit();
    }

    public String getSinaRedirectUrl() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The Sina redirect URL, "" when absent.
        String time = prefer.getString(KEY_SINA_REDIRECT_URL, "");
        return time;
    }

    public void setSinaRedirectUrl(String tip) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_SINA_REDIRECT_URL, tip);
        editor.commit();
    }

    public String getSinaToken() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // "" when no Sina token is stored; setSinaToken(null) clears it back to this default.
        String token = prefer.getString(KEY_SINA_TOKEN, "");
        return token;
    }

    public void setSinaToken(String token) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_SINA_TOKEN, token);
        editor.commit();
    }

    public int getSinaExpireTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The Sina expire time is kept as an int and defaults to 0; its unit is whatever the
        // caller stored.
        return prefer.getInt(KEY_SINA_EXPIRE_TIME, 0);
    }

    public void setSinaExpireTime(int expireTime) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_SINA_EXPIRE_TIME, expireTime);
        editor.commit();
    }

    public String getSinaUid() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The Sina uid, "" when absent.
        return prefer.getString(KEY_SINA_UID, "");
    }

    public void setSinaUid(String id) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_SINA_UID, id);
        editor.commit();
    }

    public String getQQToken() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The QQ token, "" when absent.
        String token = prefer.getString(KEY_QQ_TOKEN, "");
        return token;
    }

    public void setQQToken(String token) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_QQ_TOKEN, token);
        editor.commit();
    }

    public int getQQExpireTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The QQ expire time, 0 when absent.
        return prefer.getInt(KEY_QQ_EXPIRE_TIME, 0);
    }

    public void setQQExpireTime(int expireTime) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_QQ_EXPIRE_TIME, expireTime);
        editor.commit();
    }

    public String getQQOpenId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The QQ open id, "" when absent.
        return prefer.getString(KEY_QQ_OPEN_ID, "");
    }

    public void setQQOpenId(String id) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_QQ_OPEN_ID, id);
        editor.commit();
    }

    // account

    public CSProto.eThirdType getAccountType() {
        // Reads the login type as an int and converts it with CSProto.eThirdType.valueOf. A
        // missing key is converted from 0.
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        int type = prefer.getInt(KEY_THIRD_TYPE, 0);
        CSProto.eThirdType type1 = null;
        try {
            // Any exception thrown by the conversion is caught and null is returned instead, so
            // callers must handle a null type.
            type1 = CSProto.eThirdType.valueOf(type);
        } catch (Exception e) {

        }
        return type1;
    }

    /**
     * The argument must be non-null, because getNumber() is called on it. Only the enum's number
     * is stored, and getAccountType turns it back into the enum.
     */
    public void setAccountType(CSProto.eThirdType type) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_THIRD_TYPE, type.getNumber());
        editor.commit();
    }

    /**
     * After removal, getAccountType reads the default 0 and converts that number again.
     */
    public void delAccountType() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.remove(KEY_THIRD_TYPE);
        editor.commit();
    }

    public String getAccessToken() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to null, unlike the per-provider tokens, which default to "".
        String token = prefer.getString(KEY_ACCESS_TOKEN, null);
        return token;
    }

    public void setAccessToken(String token) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Passing null removes the token entry.
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.commit();
    }

    public String getOpenId() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // null when no open id has been stored.
        return prefer.getString(KEY_OPENID, null);
    }

    public void setOpenId(String openId) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_OPENID, openId);
        editor.commit();
    }

    public int getExpireTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when no expire time has been stored.
        return prefer.getInt(KEY_EXPIRE_TIME, 0);
    }

    public void setExpireTime(int expireTime) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_EXPIRE_TIME, expireTime);
        editor.commit();
    }

    // love

    public int getLoveDraftType() {
        // The love draft keeps type, account, sex, nickname and info under separate keys. The int
        // fields default to 0 and the string fields to null.
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        return prefer.getInt(KEY_LOVE_DRAFT_TYPE, 0);
    }

    public void setLoveDraftType(int type) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_LOVE_DRAFT_TYPE, type);
        editor.commit();
    }

    public String getLoveDraftAccount() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // null when no draft account is stored.
        return prefer.getString(KEY_LOVE_DRAFT_ACCOUNT, null);
    }

    public void setLoveDraftAccount(String str) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Overwrites the draft account; null removes it.
        editor.putString(KEY_LOVE_DRAFT_ACCOUNT, str);
        editor.commit();
    }

    public int getLoveDraftSex() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when no sex value has been stored.
        return prefer.getInt(KEY_LOVE_DRAFT_SEX, 0);
    }

    public void setLoveDraftSex(int type) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_LOVE_DRAFT_SEX, type);
        editor.commit();
    }

    public String getLoveDraftNickName() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // null when no draft nickname is stored.
        return prefer.getString(KEY_LOVE_DRAFT_NICKNAME, null);
    }

    public void setLoveDraftNickName(String str) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_LOVE_DRAFT_NICKNAME, str);
        editor.commit();
    }

    public String getLoveDraftInfo() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // null when no draft info is stored.
        return prefer.getString(KEY_LOVE_DRAFT_INFO, null);
    }

    public void setLoveDraftInfo(String str) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_LOVE_DRAFT_INFO, str);
        editor.commit();
    }

    /**
     * Stores a time as an int.
     */
    public void setLoveActionTime(int time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_LOVE_ACTION_TIME, time);
        editor.commit();
    }

    public int getLoveActionTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 means no action time has been recorded.
        return prefer.getInt(KEY_LOVE_ACTION_TIME, 0);
    }

    /**
     * 获得 是否显示love新手帮助页面
     *
     * @return
     */
    public boolean getIsShowLoveNewHelp() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // True until setIsShowLoveNewHelp(false) is stored, so the help page counts as unseen by
        // default.
        return prefer.getBoolean(KEY_LOVE_NEW_HELP, true);
    }

    /**
     * 设置 是否显示love新手帮助页面
     *
     * @param b
     */
    public void setIsShowLoveNewHelp(boolean b) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The value is persisted immediately, so the choice survives a restart.
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_LOVE_NEW_HELP, b);
        editor.commit();
    }

    /**
     * 获得 是否第一次复制游戏账号
     *
     * @return
     */
    public boolean getIsFirstCopyLoveAccount() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Reads true until the first copy has been recorded as done.
        return prefer.getBoolean(KEY_LOVE_COPY_FIRST, true);
    }

    /**
     * 设置 是否第一次复制游戏账号
     *
     * @param b
     */
    public void setIsFirstCopyLoveAccount(boolean b) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Writing false marks the first copy as done.
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_LOVE_COPY_FIRST, b);
        editor.commit();
    }

    // xunfei

    public void setXFDataCheckTime(int time) {
        // Saves a data check time as an int.
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_XF_DATA_CHECK_TIME, time);
        editor.commit();
    }

    public int getXFDataCheckTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when no check time has been recorded.
        return prefer.getInt(KEY_XF_DATA_CHECK_TIME, 0);
    }

    /**
     * The X and Y positions are stored as separate ints, each defaulting to 0, so a never-saved
     * position reads as the origin (0, 0).
     */
    public void setXFPosX(int x) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_XF_POS_X, x);
        editor.commit();
    }

    public int getXFPosX() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns the saved X position, or 0.
        return prefer.getInt(KEY_XF_POS_X, 0);
    }

    /**
     * Writes the Y position key.
     */
    public void setXFPosY(int x) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_XF_POS_Y, x);
        editor.commit();
    }

    public int getXFPosY() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns the saved Y position, or 0.
        return prefer.getInt(KEY_XF_POS_Y, 0);
    }

    // path

    public String getSDCardDir() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The default is "/wbgl/" followed by the game id from the app config. That argument is
        // built before getString runs, so AppEngine.getInstance().getAppConfig() is called even
        // when a stored value exists, and it must be ready before this method is used.
        return prefer.getString(KEY_IMG_DIR, "/wbgl/"
                + AppEngine.getInstance().getAppConfig().getGameID());
    }

    public String getBaseUrl() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // "" when no base URL has been stored.
        return prefer.getString(KEY_BASEURL, "");
    }

    public void setBaseUrl(String url) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Replaces the stored base URL.
        editor.putString(KEY_BASEURL, url);
        editor.commit();
    }

    // bbs invite zhuanjia

    public List<String> getInviteZhuanJiaData() {
        // Rebuilds the list from one "#"-joined string. An absent or empty value gives an empty
        // list, never null.
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        String result = prefer.getString(KEY_BBS_INVITE_ZHUANJIA, "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(result)) {
            // String.split drops trailing empty pieces, so a stored "a#" reads back as ["a"]. A
            // "#" inside an element splits it into two entries.
            String[] arr = result.split("#");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
        }
        return list;
    }

    /**
     * A null list returns early and leaves the saved value unchanged; an empty list stores "",
     * which reads back as an empty list.
     */
    public void setInviteZhuanJiaData(List<String> list) {
        if (list == null) {
            return;
        }
        String temp = "";
        // Joins the elements with "#" between them and none after the last: ["a", "b", "c"]
        // becomes "a#b#c". Each element is appended through string concatenation, so a null
        // element is written as the text "null".
        for (int i = 0; i < list.size(); i++) {
            temp += list.get(i);
            if (i != (list.size() - 1)) {
                temp += "#";
            }
        }

        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_BBS_INVITE_ZHUANJIA, temp);
        editor.commit();
    }

    // game

    public boolean getGameDBPicZipExit() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // False when no flag has been stored.
        return prefer.getBoolean(KEY_GAMEDB_PIC_ZIP_EXIT, false);
    }

    /**
     * The check-in, publish-notify, popup and alert times are stored with putLong. Reading any of
     * these keys with getInt would throw a ClassCastException.
     */
    public void setCheckInTime(long time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putLong(KEY_CHECKIN_TIME, time);
        editor.commit();
    }

    public long getCheckInTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 means no check-in time has been recorded.
        return prefer.getLong(KEY_CHECKIN_TIME, 0);
    }

    public void setPublishShowTime(long time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Stores the time when the publish notice was shown, as a long.
        Editor editor = prefer.edit();
        editor.putLong(KEY_SHOW_PUBLISH_NOTIFY_TIME, time);
        editor.commit();
    }

    public long getPublishShowTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when the publish notice time was never stored.
        return prefer.getLong(KEY_SHOW_PUBLISH_NOTIFY_TIME, 0);
    }

    public void setShowPopUpTime(long time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Records when the popup ad was shown.
        Editor editor = prefer.edit();
        editor.putLong(KEY_POPUP_AD_SHOW_TIME, time);
        editor.commit();
    }

    public long getShowPopUpTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when the popup time was never stored.
        return prefer.getLong(KEY_POPUP_AD_SHOW_TIME, 0);
    }

    public void setAlertCheckInTime(long time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Records the alert check-in time as a long.
        editor.putLong(KEY_ALRERT_CHECKIN_TIME, time);
        editor.commit();
    }

    public long getAlertCheckInTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when the alert time was never stored.
        return prefer.getLong(KEY_ALRERT_CHECKIN_TIME, 0);
    }

    // home

    public void setHomeDynamicDataTime(int lastTime) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Stores a seconds value as an int, matching the getter's default.
        editor.putInt(KEY_HOME_DYNAMIC_DATA_TIME, lastTime);
        editor.commit();
    }

    public int getHomeDynamicDataTime() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // With nothing stored, returns the current time in whole seconds, computed on each call.
        // For example, 1,234,567,890,123 ms becomes 1,234,567,890 s, so the absent case looks like
        // "now", not 0.
        return prefer.getInt(KEY_HOME_DYNAMIC_DATA_TIME,
                (int) (System.currentTimeMillis() / 1000L));
    }

    /**
     * Uses the Context passed in rather than mContext. Because the file name is the same, it reads
     * the same store and can be called with any Context of this app.
     */
    public String getNextFlashPic(Context context) {
        SharedPreferences prefer = context.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        return prefer.getString(KEY_NEXT_FLASH_PIC, "");
    }

    /**
     * Writes through the given Context, so any Context of this app reaches the same file and key.
     */
    public void setNextFlashPic(Context context, String pic) {
        SharedPreferences prefer = context.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_NEXT_FLASH_PIC, pic);
        editor.commit();
    }

    // notification

    public void setPromptCount(int count) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Stores the prompt count as given.
        editor.putInt(KEY_PROMPT_COUNT, count);
        editor.commit();
    }

    public int getPromptCount() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when no count is stored.
        return prefer.getInt(KEY_PROMPT_COUNT, 0);
    }

    // server ip

    public void setTestServerUrlType(int type) {
        // Stores the server type selector as an int.
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putInt(KEY_TEST_SERVER_URL_TYPE, type);
        editor.commit();
    }

    public int getTestServerUrlType() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to 1, not 0, when no type has been chosen.
        return prefer.getInt(KEY_TEST_SERVER_URL_TYPE, 1);
    }

    /**
     * Each first-use flag has its own key and defaults to true. A feature counts as not yet used
     * until a caller stores false, and storing true shows it as unused again.
     */
    public void setFristUseDing(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_DING, isFrist);
        editor.commit();
    }

    public boolean isFristUseDing() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // True until the flag has been cleared.
        return prefer.getBoolean(KEY_IS_FRIST_USE_DING, true);
    }

    public void setFristUseSelect(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Persists the select first-use flag.
        editor.putBoolean(KEY_IS_FRIST_USE_SELECT, isFrist);
        editor.commit();
    }

    public boolean isFristUseSelect() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // True until a caller stores false.
        return prefer.getBoolean(KEY_IS_FRIST_USE_SELECT, true);
    }

    public void setFristUseOrginal(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_ORGINAL, isFrist);
        editor.commit();
    }

    public boolean isFristUseOrginal() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_ORGINAL, true);
    }

    public void setFristUseAskList(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_ASK_LIST, isFrist);
        editor.commit();
    }

    public boolean isFristUseAskList() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_ASK_LIST, true);
    }

    public boolean isFristUsePublicNumberList() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // True until setFristUsePublicNumberList(false) is stored.
        return prefer.getBoolean(KEY_IS_FRIST_PUBLIC_NUMBER_LIST, true);
    }

    public void setFristUsePublicNumberList(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_PUBLIC_NUMBER_LIST, isFrist);
        editor.commit();
    }

    public boolean isFristUseSpecialAreaDetail() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // True until setFristUseSpecialAreaDetail(false) is stored.
        return prefer.getBoolean(KEY_IS_FRIST_SPECIAL_AREA_DETAIL, true);
    }

    public void setFristUseSpecialAreaDetail(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_SPECIAL_AREA_DETAIL, isFrist);
        editor.commit();
    }

    public void setFristUsePublishGonglue(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_GONGLUE, isFrist);
        editor.commit();
    }

    public boolean isFristUsePublishGonglue() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Stored under "KEY_FRIST_USE_GONGLUE" and true by default.
        return prefer.getBoolean(KEY_IS_FRIST_USE_GONGLUE, true);
    }

    public void setFristUseFeedList(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_FEED_LIST, isFrist);
        editor.commit();
    }

    public boolean isFristUseFeedList() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_FEED_LIST, true);
    }

    public void setFristUseCommunityDetail(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_COMMUNITY_DETAIL, isFrist);
        editor.commit();
    }

    public boolean isFristUseCommunityDetail() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_COMMUNITY_DETAIL, true);
    }

    public void setFristUseEditInfo(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_EDIT_INFO, isFrist);
        editor.commit();
    }

    public boolean isFristUseEditInfo() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_EDIT_INFO, true);
    }

    public void setFristUseStewardDiscription(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_STEWARD_DISACRIOTION, isFrist);
        editor.commit();
    }

    public boolean isFristUseStewardDiscription() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_STEWARD_DISACRIOTION, true);
    }

    public void setFristUsePublishAsk(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_PUBLISH_ASK, isFrist);
        editor.commit();
    }

    public boolean isFristUsePublishAsk() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Kept under "KEY_FRIST_USE_ASK", which differs from KEY_IS_FRIST_USE_ASK_LIST, so the two
        // ask flags are independent.
        return prefer.getBoolean(KEY_IS_FRIST_USE_PUBLISH_ASK, true);
    }

    public void setFristUsePublishBluePrint(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_BLUEPRINT, isFrist);
        editor.commit();
    }

    public boolean isFristUsePublishBluePrint() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_BLUEPRINT, true);
    }

    public void setFristUseCollect(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_COLLECT, isFrist);
        editor.commit();
    }

    public boolean isFristUseCollect() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_COLLECT, true);
    }

    public void setFristUseFriendsCircle(boolean isFrist) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_IS_FRIST_USE_FRIENDS_CIRCLE, isFrist);
        editor.commit();
    }

    public boolean isFristUseFriendsCircle() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true.
        return prefer.getBoolean(KEY_IS_FRIST_USE_FRIENDS_CIRCLE, true);
    }

    // app version

    public int getAppVersion() {
        // A separate key from the KEY_VERSION value used by getIsVersionFirstFlag, so storing a
        // number here does not affect that check.
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        return prefer.getInt(KEY_APP_VERSON, 0);
    }

    public void setAppVersion(int version) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Stores the given version; nothing here compares it with the installed one.
        editor.putInt(KEY_APP_VERSON, version);
        editor.commit();
    }

    // Qiniu cloud

    public String getQiniuAccessKey() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // The three Qiniu values each default to "" and are stored and returned unchanged.
        return prefer.getString(KEY_QINIU_ACESS_KEY, "");
    }

    public void setQiniuAccessKey(String accessKey) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_QINIU_ACESS_KEY, accessKey);
        editor.commit();
    }

    public String getQiniuSecretKey() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns "" when no secret key is stored.
        return prefer.getString(KEY_QINIU_SECRET_KEY, "");
    }

    public void setQiniuSecretKey(String secretKey) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_QINIU_SECRET_KEY, secretKey);
        editor.commit();
    }

    public String getQiniuUploadToken() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Returns "" when no upload token is stored.
        return prefer.getString(KEY_QINIU_UPLOAD_TOKEN, "");
    }

    public void setQiniuUploadToken(String uploadToken) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_QINIU_UPLOAD_TOKEN, uploadToken);
        editor.commit();
    }

    // ad version
    public int getADVersion() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // A missing key, 0 or any negative stored value reads as 0; positive values pass through.
        int id = prefer.getInt(KEY_ADVERSION, 0);
        if (id <= 0) {
            id = 0;
        }
        return id;
    }

    public void setADVersion(int id) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Stored unchanged; negatives are only floored when read.
        editor.putInt(KEY_ADVERSION, id);
        editor.commit();
    }

    public void setZhiWuIsChinese(boolean b) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putBoolean(KEY_ZHIWU_IS_CHANESE, b);
        editor.commit();
    }

    public boolean getZhiWuIsChinese() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Defaults to true until false is stored.
        boolean is = prefer.getBoolean(KEY_ZHIWU_IS_CHANESE, true);
        return is;
    }

    public boolean isShowRecommendAnchor() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // Off (false) unless explicitly enabled.
        boolean is = prefer.getBoolean(KEY_SHOW_RECOMMEND_ANCHOR, false);
        return is;
    }

    public void setShowRcommendAnchor(boolean isShow) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        // Writes the recommend-anchor switch.
        editor.putBoolean(KEY_SHOW_RECOMMEND_ANCHOR, isShow);
        editor.commit();
    }

    public String getMobileNumber() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // "" when no mobile number is stored.
        String is = prefer.getString(KEY_MOBILE_NUMBER, "");
        return is;
    }

    public void setMobileNumber(String mobileNumber) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
        editor.commit();
    }

    public String getMobilePassword() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // "" when no password is stored.
        String is = prefer.getString(KEY_MOBILE_PASSWORD, "");
        return is;
    }

    public void setMobilePassword(String mobilePwd) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putString(KEY_MOBILE_PASSWORD, mobilePwd);
        editor.commit();
    }

    /**
     * Stores the time as a long under KEY_UP_TO_NEW_VERSOIN_LATER.
     */
    public void setLastTimeDenyUpgrade(long time) {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        Editor editor = prefer.edit();
        editor.putLong(KEY_UP_TO_NEW_VERSOIN_LATER, time);
        editor.commit();
    }

    public long getLastTimeDenyUpgarde() {
        SharedPreferences prefer = mContext.getSharedPreferences(FILE_SETTINGS,
                Context.MODE_PRIVATE);
        // 0 when the upgrade was never deferred.
        long lastTime = prefer.getLong(KEY_UP_TO_NEW_VERSOIN_LATER, 0);
        return lastTime;
    }
}
