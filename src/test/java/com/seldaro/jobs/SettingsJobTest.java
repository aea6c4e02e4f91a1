/*
 * Drives the settings, feedback, about, report, share and push screens against the replacement
 * server, checking both what the screens show and what reaches the server state, the share SDKs or
 * the notification manager. Each test starts from startServer and a faked Wi-Fi connection, logs
 * in where the screen needs a session, and opens screens the way the app does: it reads the intent
 * a click started and builds that activity from it. The helpers at the end find showing dialogs,
 * empty the started-activity queue so the next intent read belongs to the click just made, and
 * locate items of a given type in the discovery list.
 */
package com.seldaro.jobs;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.ui.AboutSunLiveActivity;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.CommunityDetailAcitivity;
import com.seldaro.yxgllib.ui.FeedBackActivity;
import com.seldaro.yxgllib.ui.HorizonWatchLiveActivity;
import com.seldaro.yxgllib.ui.PlayVideoActivity;
import com.seldaro.yxgllib.ui.ReportFragment;
import com.seldaro.yxgllib.ui.SettingActivity;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.ShareDialog;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import replacement.server.ReplacementServer;
import replacement.server.State;

import static com.seldaro.jobs.JobSupport.listIn;
import static com.seldaro.jobs.JobSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 settings, feedback and the upgrade offer; J25 report; J26 sharing; J27 a custom push. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Robolectric's application, shared by every test for system services and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
        // on Wi-Fi, so the players start without the mobile-network switch
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Without an active Wi-Fi connection the players would first ask about using the mobile
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** J24 */
    @Test
    public void settingsKeepPushSwitchClearCacheOpenAboutSendFeedbackAndUpgradeIsOffered() throws Exception {
        JobSupport.login("13900000001", "test123");
        // Server-side record of user 2001, whose live_notice field the push switch has to change.
        State.User me = ReplacementServer.state().user(2001);
        // Captured before the tap, so the expected state after one tap is its negation.
        boolean pushOn = AppEngine.getInstance().getSettings().getIsPushSwitherOn();
        // an image in the image loader's cache folder (ImageLoaderUtils)
        File cacheDir = new File(Utils.getSDSaveDir(), "cache");
        File image = new File(cacheDir, "cached_image");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 3000 bytes, so the cache folder holds something for the screen to count.
            out.write(new byte[3000]);
        }
        // Sums every file in the folder, not just this one, because earlier files may also be
        // there and the screen counts the whole folder.
        long cached = 0;
        for (File f : cacheDir.listFiles()) {
            cached += f.length();
        }

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cacheNum = (TextView) setting.findViewById(R.id.cacheNum);
        // The expected label comes from the app's own formatter, so the comparison holds whatever
        // unit it picks.
        String cachedText = CommonUtils.getImageSizeText(setting, cached);
        JobSupport.waitFor("cache size", () -> cachedText.equals(cacheNum.getText().toString()));

        View pushIcon = setting.findViewById(R.id.push_swither);
        pushIcon.performClick();
        // Both the server's flag and the icon's selected state must flip; waiting covers the round
        // trip to the server.
        JobSupport.waitFor("push switch kept", () -> me.live_notice == !pushOn && pushIcon.isSelected() == !pushOn);
        assertEquals(!pushOn, AppEngine.getInstance().getSettings().getIsPushSwitherOn());

        setting.findViewById(R.id.clean_cache_layout).performClick();
        // The success toast marks the end of the clearing; after it, the file is gone and the
        // label reads the formatted size of zero.
        JobSupport.waitFor("cache cleared", () -> setting.getString(R.string.clear_image_cache_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(image.exists());
        assertEquals(CommonUtils.getImageSizeText(setting, 0), cacheNum.getText().toString());

        setting.findViewById(R.id.about).performClick();
        // The tap only queues an intent; building the activity from it opens the screen as the
        // system would.
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutSunLiveActivity.class.getName(), about.getComponent().getClassName());
        AboutSunLiveActivity aboutScreen = Robolectric.buildActivity(AboutSunLiveActivity.class, about).setup().get();
        // The about screen has to show the version string built from "1.0".
        assertEquals(aboutScreen.getString(R.string.about_ver, "1.0"),
                ((TextView) aboutScreen.findViewById(R.id.version)).getText().toString());

        setting.findViewById(R.id.feedback_layout).performClick();
        Intent feedback = shadowOf(setting).getNextStartedActivity();
        FeedBackActivity feedbackScreen = Robolectric.buildActivity(FeedBackActivity.class, feedback).setup().get();
        // Sending with an empty text must only give the no-data toast, and the screen stays open.
        feedbackScreen.findViewById(R.id.tvRight).performClick();
        assertEquals(feedbackScreen.getString(R.string.feedback_nodata), ShadowToast.getTextOfLatestToast());
        ((EditText) feedbackScreen.findViewById(R.id.etFeedbackContent)).setText("直播间偶尔卡顿");
        feedbackScreen.findViewById(R.id.tvRight).performClick();
        // With text entered, the same button gives the success toast and closes the screen.
        assertEquals(feedbackScreen.getString(R.string.feedback_feed_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbackScreen.isFinishing());

        // the main screen asks the server's config and offers the newer version it names
        State.Upgrade upgrade = ReplacementServer.state().upgrade();
        // One above the app's own version, so the server's config names a newer version and the
        // main screen offers it.
        upgrade.newest = SendMessageHelper.getVersion() + 1;
        upgrade.url = "/download/app.apk";
        upgrade.tips = "修复直播卡顿";
        try {
            // Opening the main screen makes it read the config and show the offer.
            BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
            JobSupport.waitFor("upgrade offer", () -> shown(ITOAlertDialog.class) != null);
            Dialog offer = shown(ITOAlertDialog.class);
            assertEquals("修复直播卡顿", ((TextView) offer.findViewById(R.id.tvContent)).getText().toString());
            // Empties what the main screen opened by itself, so the next started activity read
            // below is the one from the OK button.
            drainStarted(main);
            offer.findViewById(R.id.btnOK).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // The relative download path is joined to the server base before the browser intent is
            // sent.
            assertEquals(ReplacementServer.baseUrl() + "/download/app.apk", web.getDataString());
        } finally {
            // Put back in finally so later tests see no newer version, even when an assertion
            // above fails.
            upgrade.newest = 0;
            upgrade.url = "";
            upgrade.tips = "";
        }
    }

    /** J25: the code sends no report (no request exists for it); the screen takes one reason and confirms. */
    @Test
    public void reportTakesOneReasonAndConfirms() throws Exception {
        // The object id and type are 3 and 3; the test checks only the choice of reason and the
        // confirmation.
        Intent in = new Intent(app, ReportFragment.class).putExtra(ReportFragment.KEY_OBJECT_ID, 3)
                .putExtra(ReportFragment.KEY_OBJECT_TYPE, 3);
        ReportFragment report = Robolectric.buildActivity(ReportFragment.class, in).setup().get();
        report.findViewById(R.id.advertise).performClick();
        // Tapping a second reason deselects the first, so only pornography stays chosen.
        report.findViewById(R.id.porno).performClick();
        assertTrue(report.findViewById(R.id.choosePornography).isSelected());
        assertFalse(report.findViewById(R.id.chooseAdvertising).isSelected());
        report.findViewById(R.id.sure).performClick();
        assertEquals(report.getString(R.string.report_succ), ShadowToast.getTextOfLatestToast());
    }

    /** J26 */
    @Test
    public void shareDialogHandsVideoPostAndLiveShowToWeChatQQAndWeibo() throws Exception {
        JobSupport.login("13900000001", "test123");
        JobSupport.bindXmppService();
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        ListView find = listIn(main.findViewById(R.id.find_message_page));
        // The list may not exist or have rows until the discovery feed loads, so both are polled.
        JobSupport.waitFor("discover feed", () -> find != null && rows(find) > 0);

        // a video, to WeChat
        Intent open = openItem(main, find, DynamicItem.TYPE_VIDEO);
        // The player receives the video id as a string extra, which is parsed to look up the
        // server's video.
        int vid = Integer.parseInt(open.getStringExtra(PlayVideoActivity.EXTRA_VID));
        PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, open).setup().get();
        ShareDialog dialog = share(play.findViewById(R.id.ib_share));
        // The SDK lists are recorded for the whole run, so counts are taken before the click and
        // the new entry is read at that index.
        int sent = WXAPIFactory.getSentRequestsForTests().size();
        dialog.findViewById(R.id.rlWeixin).performClick();
        // Choosing a target closes the dialog.
        assertFalse(dialog.isShowing());
        List<com.tencent.mm.sdk.modelbase.BaseReq> wx = WXAPIFactory.getSentRequestsForTests();
        assertEquals(sent + 1, wx.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) wx.get(sent);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The shared page address is the server base plus /share/video/ and the id, sent to a
        // WeChat chat session.
        assertEquals(ReplacementServer.baseUrl() + "/share/video/" + vid, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The title is the app's string filled with the server's title for that video.
        assertEquals(play.getString(R.string.video_share_title, ReplacementServer.state().video(vid).title), req.message.title);

        // a post, to QQ, whose answer comes back through the code's listener
        Intent post = new Intent(app, CommunityDetailAcitivity.class).putExtra(CommunityDetailAcitivity.KEY_TID, 1);
        CommunityDetailAcitivity detail = Robolectric.buildActivity(CommunityDetailAcitivity.class, post).setup().get();
        dialog = share(detail.findViewById(R.id.share_btn));
        int shared = Tencent.getSharedForTests().size();
        dialog.findViewById(R.id.rlQQ).performClick();
        // The QQ request has to carry the topic's share address under targetUrl.
        assertEquals(ReplacementServer.baseUrl() + "/share/topic/1", Tencent.getSharedForTests().get(shared).getString("targetUrl"));
        // The success toast appears only once the code's listener gets QQ's answer.
        JobSupport.waitFor("QQ's answer", () -> app.getString(R.string.share_suc).equals(ShadowToast.getTextOfLatestToast()));

        // a live show, to Weibo: first without the Weibo app, then with it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));   // past the list's double-tap guard
        Intent live = openItem(main, find, DynamicItem.TYPE_LIVE);
        // The anchor uid from the live intent is what the Weibo share address must end with.
        int anchor = live.getIntExtra(HorizonWatchLiveActivity.KEY_ANCHOR_UID, 0);
        HorizonWatchLiveActivity watch = Robolectric.buildActivity(HorizonWatchLiveActivity.class, live).setup().get();
        View shareButton = watch.findViewById(R.id.bottom_area).findViewById(R.id.img_share);
        int weibo = WeiboShareSDK.getSentRequestsForTests().size();
        share(shareButton).findViewById(R.id.rlWeibo).performClick();
        // Without the Weibo package installed the screen only toasts and sends nothing.
        assertEquals(watch.getString(R.string.weibo_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(weibo, WeiboShareSDK.getSentRequestsForTests().size());
        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = "com.sina.weibo";
        // Installing a package under Weibo's name is enough for the same tap to go out as a
        // request.
        shadowOf(app.getPackageManager()).installPackage(weiboApp);
        share(shareButton).findViewById(R.id.rlWeibo).performClick();
        List<SendMessageToWeiboRequest> toWeibo = WeiboShareSDK.getSentRequestsForTests();
        assertEquals(weibo + 1, toWeibo.size());
        // The Weibo share's action address is the server base plus /share/live/ and the anchor
        // uid.
        assertEquals(ReplacementServer.baseUrl() + "/share/live/" + anchor,
                ((WebpageObject) toWeibo.get(weibo).message.mediaObject).actionUrl);
    }

    /** J27 */
    @Test
    public void customPushBecomesNotificationOnlyOutsideLiveShowsAndOpensWhereItSays() throws Exception {
        JobSupport.login("13900000001", "test123");
        JobSupport.bindXmppService();
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        ListView find = listIn(main.findViewById(R.id.find_message_page));
        JobSupport.waitFor("discover feed", () -> find != null && rows(find) > 0);
        // The pushed message names a real video from the feed, so the open at the end can be
        // matched against its id and address.
        DynamicItem video = (DynamicItem) find.getAdapter().getItem(position(find, DynamicItem.TYPE_VIDEO));
        UMessage msg = new UMessage();
        // Type 2 with a vid and a video_url is the push shape that the opened main screen turns
        // into a video start.
        msg.custom = "{\"type\":2,\"vid\":" + video.getVideo_info().getVid() + ",\"video_url\":\""
                + video.getVideo_info().getVideo_url() + "\",\"content\":\"新视频上线\"}";
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // while a live show is watched, pushes are not shown
        ActivityController<HorizonWatchLiveActivity> watch = Robolectric.buildActivity(HorizonWatchLiveActivity.class,
                openItem(main, find, DynamicItem.TYPE_LIVE)).setup();
        // Handed straight to the push handler, as the push SDK would on arrival.
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);
        JobSupport.settle(200);
        // While the live screen is running, the push must leave no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // Destroying the live screen takes it out of the live show, so later pushes may show.
        watch.pause().stop().destroy();

        // an older push, not opened, then this one: the notification shows and opens the newer
        UMessage older = new UMessage();
        // The older push is never opened; the next push has to leave a single notification that
        // carries the newer text.
        older.custom = "{\"type\":2,\"vid\":999,\"video_url\":\"\",\"content\":\"旧的推送\"}";
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, older);
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);
        // Exactly one notification with the newer text shows that the second push replaced the
        // first rather than being added.
        JobSupport.waitFor("notification", () -> shadowOf(nm).getAllNotifications().size() == 1
                && "新视频上线".equals(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        Notification n = shadowOf(nm).getAllNotifications().get(0);

        // opening it starts the main screen (the host's MainActivity), which goes on to the video
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        ActivityInfo target = app.getPackageManager().getActivityInfo(opened.getComponent(), 0);
        // The intent names an alias component; its targetActivity shows that the main screen is
        // what opens.
        assertEquals(BottomMainActivity.class.getName(), target.targetActivity);
        // Empties the queue of the first main screen so its own starts do not mix with those of
        // the new one.
        drainStarted(main);
        BottomMainActivity again = Robolectric.buildActivity(BottomMainActivity.class, opened).setup().get();
        Intent[] next = new Intent[1];
        // The new main screen can open other screens first, so every started intent is drained on
        // each poll until a player intent appears.
        JobSupport.waitFor("the pushed video opened", () -> {
            Intent i;
            while ((i = shadowOf(again).getNextStartedActivity()) != null) {
                if (PlayVideoActivity.class.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        // The player must get the pushed video's id and address, not those of the older push.
        assertEquals(String.valueOf(video.getVideo_info().getVid()), next[0].getStringExtra(PlayVideoActivity.EXTRA_VID));
        assertEquals(video.getVideo_info().getVideo_url(), next[0].getStringExtra(PlayVideoActivity.EXTRA_VOD_URL));
    }

    /** Taps the share button until the screen has its share address and shows the share dialog. */
    private static ShareDialog share(View button) throws InterruptedException {
        ShareDialog[] dialog = new ShareDialog[1];
        // Each poll taps again, because the screen shows the dialog only once it has its share
        // address.
        JobSupport.waitFor("share dialog", () -> {
            button.performClick();
            dialog[0] = (ShareDialog) shown(ShareDialog.class);
            return dialog[0] != null;
        });
        return dialog[0];
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // The shadow keeps dialogs that have been shown, including closed ones, so only those
        // still showing count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static void drainStarted(android.app.Activity activity) {
        // The empty loop body just pops intents until none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens opened by themselves (e.g. the follow recommendations)
        }
    }

    /** Clicks the discovery list's first item of the type; the screen it opens. */
    private static Intent openItem(BottomMainActivity main, ListView find, int type) {
        // Emptied first, so the intent read after the click comes from this click.
        drainStarted(main);
        // Clicks by position with no row view and id 0.
        find.performItemClick(null, position(find, type), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        return open;
    }

    private static int position(ListView find, int type) {
        // Positions run over the list's full adapter, headers included, which matches what
        // performItemClick expects; rows that are not DynamicItems are skipped.
        for (int i = 0; i < find.getAdapter().getCount(); i++) {
            Object o = find.getAdapter().getItem(i);
            if (o instanceof DynamicItem && ((DynamicItem) o).getType() == type) {
                return i;
            }
        }
        // Fails the test when the feed has no item of that type.
        throw new AssertionError("no item of type " + type);
    }

}
