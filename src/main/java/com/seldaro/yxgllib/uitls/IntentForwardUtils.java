/*
 * Launches the app's screens. Most goto methods build an explicit Intent for one activity, put
 * their arguments in as extras, and hand it to the private start(Context, Intent), the only place
 * startActivity is called. Methods that need no arguments use start(Context, Class) instead, and
 * the shorter overloads fill in a default and delegate to the full one. A null context makes each
 * method return without starting anything. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK first. No method waits for or returns a result.
 */
package com.seldaro.yxgllib.uitls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import CSProtocol.CSProto;

import com.seldaro.yxgllib.login.ChangePasswordActivity;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.login.RegisterEditUserInfoActivity;
import com.seldaro.yxgllib.login.WabbaRegisterActivity;
import com.seldaro.yxgllib.login.WanbaFindBackPasswordActivity;
import com.seldaro.yxgllib.login.WanbaLoginActivity;
import com.seldaro.yxgllib.ui.AboutSunLiveActivity;
import com.seldaro.yxgllib.ui.AnchorLiveActivity;
import com.seldaro.yxgllib.ui.AnchorLiveEndAcitivty;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.ChooseAreaActivity;
import com.seldaro.yxgllib.ui.CollectionActivity;
import com.seldaro.yxgllib.ui.ColumnLiveClientActivity;
import com.seldaro.yxgllib.ui.ColumnPlayVideoActivity;
import com.seldaro.yxgllib.ui.CommunityDetailAcitivity;
import com.seldaro.yxgllib.ui.CrewDetailActivity;
import com.seldaro.yxgllib.ui.EditUserInfoActivity;
import com.seldaro.yxgllib.ui.EditUserInfoInputActivity;
import com.seldaro.yxgllib.ui.FeedBackActivity;
import com.seldaro.yxgllib.ui.GridPictrueActivity;
import com.seldaro.yxgllib.ui.HorizonPlayVideoActivity;
import com.seldaro.yxgllib.ui.HorizonWatchLiveActivity;
import com.seldaro.yxgllib.ui.LargePhotoActivity;
import com.seldaro.yxgllib.ui.MoreDashangUsersActivity;
import com.seldaro.yxgllib.ui.MoreLikeUsersActivity;
import com.seldaro.yxgllib.ui.MsgCenterActivity;
import com.seldaro.yxgllib.ui.MsgSystemDetailActivity;
import com.seldaro.yxgllib.ui.MyFollowActivity;
import com.seldaro.yxgllib.ui.PlayVideoActivity;
import com.seldaro.yxgllib.ui.PostDetailActivity;
import com.seldaro.yxgllib.ui.RechargeRecordActivty;
import com.seldaro.yxgllib.ui.RecommendFollowUserActivity;
import com.seldaro.yxgllib.ui.SelectCrewActivity;
import com.seldaro.yxgllib.ui.SettingActivity;
import com.seldaro.yxgllib.ui.StarHomePageActivity;
import com.seldaro.yxgllib.ui.SunLivePublishActivity;
import com.seldaro.yxgllib.ui.TaskActivity;
import com.seldaro.yxgllib.ui.UserWealthActivity;
import com.seldaro.yxgllib.ui.WatchLiveEndAcitivty;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转：每个 goto 方法启动对应页面，并按目标页面 getIntent() 读取的键传入参数。
 */
public class IntentForwardUtils {

    /**
     * Starts the intent; a context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK. A null
     * context does nothing.
     */
    private static void start(Context context, Intent intent) {
        // Returning here keeps startActivity from being called on a null reference; the intent the
        // caller built is dropped.
        if (context == null) {
            return;
        }
        // Android refuses to start an activity from a non-Activity context, such as the
        // application context or a service, unless the intent asks for a new task. The flag is
        // therefore added only in that case, and an Activity context keeps the new screen in the
        // caller's own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An intent that no activity resolves throws ActivityNotFoundException here. Only
        // gotoWebActivity catches it, since every other caller names an explicit class.
        context.startActivity(intent);
    }

    private static void start(Context context, Class<?> activity) {
        // The check must come before new Intent(context, activity), because building the component
        // reads the package name from the context and would fail on null.
        if (context == null) {
            return;
        }
        // Reuses start(Context, Intent) so the same NEW_TASK rule applies to the argument-free
        // screens.
        start(context, new Intent(context, activity));
    }

    // ---------------------------------------------------------------- main, login, account

    public static void gotoBottomMainActivity(Context context) {
        // A plain return to the main screen: fromLogin is false, so the after-login step does not
        // run.
        gotoBottomMainActivity(context, false);
    }

    /**
     * Brings the main screen back to the top, clearing the screens above it. Without SINGLE_TOP the
     * main screen is made anew, so its onCreate reads fromLogin and, after a login, opens the
     * recommended anchors.
     */
    public static void gotoBottomMainActivity(Context context, boolean fromLogin) {
        // This is the same early return used by each method below that builds its own Intent. The
        // Intent constructor needs a non-null context, so the check cannot be left to start.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BottomMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(BottomMainActivity.FROM_LOGIN_ACTIVITY, fromLogin);
        start(context, intent);
    }

    public static void gotoLoginActivity(Context context) {
        start(context, WanbaLoginActivity.class);
    }

    /**
     * @param doWhat value for WabbaRegisterActivity.KEY_DO_WHAT
     */
    public static void gotoWanbaRegisterActivity(Context context, int doWhat) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WabbaRegisterActivity.class);
        // doWhat is passed through unchecked; its meaning is decided by the register screen.
        intent.putExtra(WabbaRegisterActivity.KEY_DO_WHAT, doWhat);
        start(context, intent);
    }

    public static void gotoFindBackPasswordActivity(Context context) {
        start(context, WanbaFindBackPasswordActivity.class);
    }

    /**
     * @param isChangePwd true to change (reset) a password, false to set the first one after
     *                    registering
     */
    public static void gotoChangeLoginPassword(Context context, String mobile, boolean isChangePwd) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(ChangePasswordActivity.KEY_MOBILE_NUM, mobile);
        intent.putExtra(ChangePasswordActivity.KEY_IS_CHANGE_PWD, isChangePwd);
        start(context, intent);
    }

    public static void gotoRegisterEditUserInfo(Context context, String account) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RegisterEditUserInfoActivity.class);
        intent.putExtra(RegisterEditUserInfoActivity.USER_ACCOUNT, account);
        start(context, intent);
    }

    // ---------------------------------------------------------------- live and video

    /**
     * Opens a live room. The room screen handles both stream orientations and follows later
     * orientation changes reported by the server; isVertical is the starting orientation.
     */
    public static void gotoLiveClientActivity(Context context, String liveUrl, int anchorUid, String imageUrl,
                                              boolean isVertical) {
        if (context == null) {
            return;
        }
        // The target class does not depend on isVertical; the orientation only travels as an
        // extra.
        Intent intent = new Intent(context, HorizonWatchLiveActivity.class);
        intent.putExtra(HorizonWatchLiveActivity.KEY_LIVE_URL, liveUrl);
        intent.putExtra(HorizonWatchLiveActivity.KEY_ANCHOR_UID, anchorUid);
        intent.putExtra(HorizonWatchLiveActivity.KEY_IAMGE_URL, imageUrl);
        intent.putExtra(HorizonWatchLiveActivity.KEY_IS_VIDEO_VERTICAL, isVertical);
        start(context, intent);
    }

    /**
     * Opens the anchor's own live screen ("live info" is filled in there before starting).
     */
    public static void gotoLiveInfoActivity(Context context, boolean isVertical) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AnchorLiveActivity.class);
        intent.putExtra(AnchorLiveActivity.KEY_IS_VERTICAL, isVertical);
        start(context, intent);
    }

    public static void gotoColumnLiveActivity(Context context, String liveUrl, int anchorUid, String imageUrl,
                                              int cid, String title) {
        if (context == null) {
            return;
        }
        // The keys come from ColumnLiveClientActivity, not HorizonWatchLiveActivity, even though
        // the first three carry the same kinds of values as in gotoLiveClientActivity. cid and
        // title are added on top.
        Intent intent = new Intent(context, ColumnLiveClientActivity.class);
        intent.putExtra(ColumnLiveClientActivity.KEY_LIVE_URL, liveUrl);
        intent.putExtra(ColumnLiveClientActivity.KEY_ANCHOR_UID, anchorUid);
        intent.putExtra(ColumnLiveClientActivity.KEY_IMAGE_URL, imageUrl);
        intent.putExtra(ColumnLiveClientActivity.KEY_CID, cid);
        intent.putExtra(ColumnLiveClientActivity.KEY_LIVE_TITLE, title);
        start(context, intent);
    }

    public static void gotoColumnVideoActivity(Context context, int cid, String vid, String vodUrl, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ColumnPlayVideoActivity.class);
        // vid goes in as a String here, while gotoHorizonVideoActivity puts vid in as an int. Each
        // target must read the type its caller writes, because a Bundle getter asked for the wrong
        // type returns its default value.
        intent.putExtra(ColumnPlayVideoActivity.EXTRA_CID, cid);
        intent.putExtra(ColumnPlayVideoActivity.EXTRA_VID, vid);
        intent.putExtra(ColumnPlayVideoActivity.EXTRA_VOD_URL, vodUrl);
        intent.putExtra(ColumnPlayVideoActivity.EXTRA_VIDEO_TITLE, title);
        start(context, intent);
    }

    public static void gotoPlayVideoActivity(Context context, String vid, String vodUrl) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(PlayVideoActivity.EXTRA_VID, vid);
        intent.putExtra(PlayVideoActivity.EXTRA_VOD_URL, vodUrl);
        start(context, intent);
    }

    public static void gotoHorizonVideoActivity(Context context, int vid, int cid, String vodUrl, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HorizonPlayVideoActivity.class);
        intent.putExtra(HorizonPlayVideoActivity.TYPE_HORIZON_VID, vid);
        intent.putExtra(HorizonPlayVideoActivity.TYPE_HORIZON_CID, cid);
        intent.putExtra(HorizonPlayVideoActivity.TYPE_HORIZON_VOD_URL, vodUrl);
        intent.putExtra(HorizonPlayVideoActivity.TYPE_HORIZON_VIDEO_TITLE, title);
        start(context, intent);
    }

    /**
     * Summary after the anchor ends a live; the anchor name is the signed-in user's nickname.
     */
    public static void gotoAnchorLiveEndActivity(Context context, String watchCount, int duration, String profit,
                                                 String shareUrl) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AnchorLiveEndAcitivty.class);
        // The anchor version receives watchCount and profit already as Strings, while duration
        // stays an int under KEY_WATCH_TIME.
        intent.putExtra(AnchorLiveEndAcitivty.KEY_WATCH_COUNT, watchCount);
        intent.putExtra(AnchorLiveEndAcitivty.KEY_WATCH_TIME, duration);
        intent.putExtra(AnchorLiveEndAcitivty.KEY_PROFIT_VAULE, profit);
        intent.putExtra(AnchorLiveEndAcitivty.KEY_SHARE_URL, shareUrl);
        // The name is read from the login state at call time. With no signed-in user the extra is
        // left out, so the end screen gets no anchor name at all.
        CSProto.UserMiniInfo user = LoginManager.getInstance().getLoginUserInfo();
        if (user != null) {
            intent.putExtra(AnchorLiveEndAcitivty.KEY_ANCHOR_NAME, user.getNickname());
        }
        start(context, intent);
    }

    /**
     * Summary shown to a viewer when the live has ended. The callers have no anchor name, so
     * KEY_ANCHOR_NAME is not set.
     */
    public static void gotoWatchLiveEndActivity(Context context, int watchCount, int duration, String shareUrl) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WatchLiveEndAcitivty.class);
        // The int count is turned into text, for example 1520 becomes "1520", so this extra has
        // the same String type that gotoAnchorLiveEndActivity writes for the watch count.
        intent.putExtra(WatchLiveEndAcitivty.KEY_WATCH_COUNT, String.valueOf(watchCount));
        intent.putExtra(WatchLiveEndAcitivty.KEY_WATCH_TIME, duration);
        intent.putExtra(WatchLiveEndAcitivty.KEY_SHARE_URL, shareUrl);
        start(context, intent);
    }

    // ---------------------------------------------------------------- community

    public static void gotoCommunityDetailActivity(Context context, int tid) {
        // Opens the topic without asking for the keyboard.
        gotoCommunityDetailActivity(context, tid, false);
    }

    public static void gotoCommunityDetailActivity(Context context, int tid, boolean showKeyboard) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CommunityDetailAcitivity.class);
        intent.putExtra(CommunityDetailAcitivity.KEY_TID, tid);
        intent.putExtra(CommunityDetailAcitivity.KEY_IS_NEED_SHOWKEYBORD, showKeyboard);
        start(context, intent);
    }

    public static void gotoPostDetailActivity(Context context, int pid, int tid) {
        // Defaults openKeyboard to false, as the two-argument community overload does.
        gotoPostDetailActivity(context, pid, tid, false);
    }

    public static void gotoPostDetailActivity(Context context, int pid, int tid, boolean openKeyboard) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PostDetailActivity.class);
        // pid goes under POST_PID and tid under HOST_TID. Both are ints, so swapped arguments
        // still compile but open the wrong post.
        intent.putExtra(PostDetailActivity.POST_PID, pid);
        intent.putExtra(PostDetailActivity.HOST_TID, tid);
        intent.putExtra(PostDetailActivity.KEY_NEED_OPEN_KEYBORAD, openKeyboard);
        start(context, intent);
    }

    public static void gotoPublishActivity(Context context) {
        start(context, SunLivePublishActivity.class);
    }

    public static void gotoMoreLikeUsersActivity(Context context, int tid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MoreLikeUsersActivity.class);
        intent.putExtra(MoreLikeUsersActivity.KEY_TID, tid);
        start(context, intent);
    }

    public static void gotoMoreDashangUsersActivity(Context context, int tid, String title, String author,
                                                    int awardCount, int authorUid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MoreDashangUsersActivity.class);
        // tid, awardCount and authorUid are all ints, and title and author are both Strings, so
        // the compiler cannot catch arguments given in the wrong order.
        intent.putExtra(MoreDashangUsersActivity.KEY_TID, tid);
        intent.putExtra(MoreDashangUsersActivity.KEY_TITLE, title);
        intent.putExtra(MoreDashangUsersActivity.KEY_AUTHOR, author);
        intent.putExtra(MoreDashangUsersActivity.KEY_AWARD_COUNT, awardCount);
        intent.putExtra(MoreDashangUsersActivity.KEY_AUTHOR_UID, authorUid);
        start(context, intent);
    }

    /**
     * Shows one picture full screen.
     */
    public static void gotoLargePhotoActivity(Context context, String url, int picType) {
        // The single url is wrapped in a one-item list. It is found at index 0, so the viewer
        // opens on it.
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        gotoLargePhotoActivity(context, url, urls, picType);
    }

    /**
     * Shows the pictures full screen, starting at url (or at the first one when url is not in
     * the list).
     */
    public static void gotoLargePhotoActivity(Context context, String url, List<String> urls, int picType) {
        // A null or empty list starts nothing, even when url itself is set.
        if (context == null || urls == null || urls.isEmpty()) {
            return;
        }
        // A fresh ArrayList is needed because putStringArrayListExtra accepts only that type,
        // while callers may pass any List.
        ArrayList<String> list = new ArrayList<String>(urls);
        // indexOf gives -1 when url is not in the list, and max clamps that to 0. For a list of
        // three urls where url is the second, position is 1; an unknown url gives 0.
        int position = Math.max(0, list.indexOf(url));
        Intent intent = new Intent(context, LargePhotoActivity.class);
        // This key is a string literal rather than a constant on LargePhotoActivity, so it has to
        // match the name the viewer reads letter for letter.
        intent.putStringArrayListExtra("PicListId", list);
        // The url is sent as well as its position, so the viewer receives both.
        intent.putExtra(LargePhotoActivity.KEY_URL, url);
        intent.putExtra(LargePhotoActivity.KEY_PIC_TYPE, picType);
        intent.putExtra(LargePhotoActivity.PIC_POSITION, position);
        start(context, intent);
    }

    // ---------------------------------------------------------------- crews and users

    public static void gotoCrewDetailActivity(Context context, int cid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CrewDetailActivity.class);
        intent.putExtra(CrewDetailActivity.KEY_CREW_ID, cid);
        start(context, intent);
    }

    public static void gotoGridPictureActivity(Context context, int cid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GridPictrueActivity.class);
        intent.putExtra(GridPictrueActivity.TYPE_CREW_ID, cid);
        start(context, intent);
    }

    /**
     * The chosen crew comes back through event 1097, not as an activity result.
     */
    public static void gotoSelectCrewActivity(Context context, int selectedCid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SelectCrewActivity.class);
        intent.putExtra(SelectCrewActivity.TYPE_SELECTED_CREW_ID, selectedCid);
        start(context, intent);
    }

    public static void gotoStartHomePageActivity(Context context, int uid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, StarHomePageActivity.class);
        intent.putExtra(StarHomePageActivity.TYPE_USERID, uid);
        start(context, intent);
    }

    public static void gotoRecommendUserActivity(Context context) {
        start(context, RecommendFollowUserActivity.class);
    }

    public static void gotoMyFollowAcitivy(Context context) {
        start(context, MyFollowActivity.class);
    }

    // ---------------------------------------------------------------- mine

    public static void gotoEditUserInfoActivity(Context context) {
        start(context, EditUserInfoActivity.class);
    }

    /**
     * The edited text comes back through event 1061, not as an activity result.
     *
     * @param type EditUserInfoInputActivity.TYPE_NICKE_NAME, TYPE_QQ or TYPE_SIGN
     */
    public static void gotoEditUserInfoInputActivity(Context context, int type, String value) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EditUserInfoInputActivity.class);
        intent.putExtra(EditUserInfoInputActivity.KEY_TYPE, type);
        intent.putExtra(EditUserInfoInputActivity.KEY_VALUE, value);
        start(context, intent);
    }

    public static void gotoChooseAreaActiviy(Context context) {
        start(context, ChooseAreaActivity.class);
    }

    public static void gotoUserWealthActivity(Context context) {
        start(context, UserWealthActivity.class);
    }

    public static void gotoRechargeRecordActivity(Context context) {
        start(context, RechargeRecordActivty.class);
    }

    public static void gotoTaskActivity(Context context) {
        start(context, TaskActivity.class);
    }

    public static void gotoCollectActivity(Context context) {
        start(context, CollectionActivity.class);
    }

    /**
     * @param type page index, e.g. MsgCenterActivity.POSTION_MSG_COMMENT
     */
    public static void gotoMsgCenterActivity(Context context, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MsgCenterActivity.class);
        // type is passed straight through with no range check, so an index outside the centre's
        // pages is left to MsgCenterActivity to handle.
        intent.putExtra(MsgCenterActivity.KEY_MSG_TPYE, type);
        start(context, intent);
    }

    public static void gotoMsgSystemDetailActivity(Context context, int time, String content) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MsgSystemDetailActivity.class);
        // time is an int. A count of seconds since the epoch fits in that range, but a millisecond
        // timestamp of the present day is above 2^31 and would not fit.
        intent.putExtra(MsgSystemDetailActivity.KEY_TIME, time);
        intent.putExtra(MsgSystemDetailActivity.KEY_CONTENT, content);
        start(context, intent);
    }

    public static void gotoSettingActivity(Context context) {
        start(context, SettingActivity.class);
    }

    public static void gotoAboutActivity(Context context) {
        start(context, AboutSunLiveActivity.class);
    }

    /**
     * @param channelId value for FeedBackActivity.EXTRA_CHANNEL_ID
     */
    public static void gotoFeedsBackActivity(Context context, int channelId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(FeedBackActivity.EXTRA_CHANNEL_ID, channelId);
        start(context, intent);
    }

    // ---------------------------------------------------------------- web

    /**
     * There is no in-app web screen: the link is handed to the system browser. Empty links and
     * devices without a browser do nothing.
     */
    public static void gotoWebActivity(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Surrounding spaces are trimmed so that a pasted link with blanks around it still parses
        // with its scheme.
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url.trim());
        }
        // This catch is needed here alone. The intent is implicit, and start lets startActivity's
        // ActivityNotFoundException through when no app handles the link.
        try {
            // Going through start means a non-Activity context still gets FLAG_ACTIVITY_NEW_TASK
            // before the browser opens.
            start(context, new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
