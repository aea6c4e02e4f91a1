/*
 * Runs three end-to-end jobs of the live screens under Robolectric against the ReplacementServer:
 * watching a horizontal show, sending gifts, and an admin muting and unmuting a viewer. Each test
 * starts the server, enters one or two Occupants (other users with their own Jaxmpp connections),
 * logs the app in as the viewer, opens a live activity and then drives its views while polling
 * with JobSupport.waitFor. The Occupants act in the chat room and record what they hear, so the
 * tests can check both sides. Every test restores the server State it changed and disconnects its
 * Occupants and destroys its screen in finally blocks, because the State is shared by the other
 * jobs' tests in the same process.
 */
package com.seldaro.jobs;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.gif.download.HttpDownloader;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.EntryLiveHouseInfoSC;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.model.XmppMiniInfo;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.HorizonWatchLiveActivity;
import com.seldaro.yxgllib.ui.WatchLiveActivity;
import com.seldaro.yxgllib.ui.WatchLiveEndAcitivty;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.AnchorInfoDialog;
import com.seldaro.yxgllib.view.LiveChooseGiftDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import CSProtocol.CSProto;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import pl.droidsonroids.gif.GifDrawable;
import replacement.server.ReplacementServer;
import replacement.server.State;
import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Role;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 watching a live show, J10 gifts, J11 room management. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {

    /**
     * Uid of the anchor whose house every test enters; the viewer is user 2001 and the other
     * occupant 2002 in the State checks below.
     */
    private static final int ANCHOR = 1002;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one finds the server up before any login or room entry.
        JobSupport.startServer();
    }

    @Test
    public void viewerMeetsTheRoomChatsSeesDanmakuFollowsTheAnchorAndSeesTheEnd() throws Exception {
        // The State object is the server's live data, so changes made here show up in the app's
        // requests and must be undone afterwards.
        State state = ReplacementServer.state();
        State.Live house = state.live(ANCHOR);
        // remove returns whether the viewer already followed the anchor; clearing it first makes
        // the follow button visible, and the flag lets the finally block put the seeded follow
        // back.
        boolean followed = state.user(2001).follows.remove(Integer.valueOf(ANCHOR));
        Occupant anchor = Occupant.enter("13800000002", "abc123", ANCHOR);
        Occupant other = Occupant.enter("13900000002", "test456", ANCHOR);
        // The viewer logs in after both enter calls, each of which also calls JobSupport.login
        // with that occupant's account.
        JobSupport.login("13900000001", "test123");
        JobSupport.bindXmppService();
        // The anchor joins before the screen opens; the other joins later, so its entry shows up
        // as a join item in the viewer's chat.
        anchor.join();
        // Uses the other's live URL from its entry reply to open the screen the way the program
        // does.
        ActivityController<HorizonWatchLiveActivity> screen = openLive(other.liveUrl);
        // The danmaku thread is read through reflection now, while the screen still exists, so it
        // can be checked after destroy.
        Field field = HorizonWatchLiveActivity.class.getDeclaredField("mDanmuThread");
        field.setAccessible(true);
        Thread danmu = (Thread) field.get(screen.get());
        try {
            watch(screen, anchor, other, state, house);
        } finally {
            screen.destroy();
            other.close();
            anchor.close();
            // Removes any follow this test added, then re-adds it only if it was there at the
            // start, leaving the follow list as found.
            state.user(2001).follows.remove(Integer.valueOf(ANCHOR));
            if (followed) {
                state.user(2001).follows.add(ANCHOR);
            }
        }
        // the danmaku thread ends with the room
        danmu.join(5000);
        // join waits at most five seconds, so a thread that never ends fails this assertion rather
        // than hanging the test.
        assertFalse(danmu.isAlive());
    }

    private static void watch(ActivityController<HorizonWatchLiveActivity> screen, Occupant anchor, Occupant other,
                              State state, State.Live house) throws Exception {
        // Each step waits on a view state reached through the server or the chat room, since
        // replies and room events arrive on other threads.
        HorizonWatchLiveActivity viewer = screen.get();
        // a horizontal show on the upright screen: the video on top, the room below
        View chatArea = viewer.findViewById(R.id.live_chat_area_horizon);
        String joined = viewer.getString(R.string.live_room_on_you_joined);
        // The type -1 matches only chat items whose type field is -1; the viewer's own joined
        // notice is found by its text.
        JobSupport.waitFor("viewer in the room", () -> chatItem(chatArea, -1, joined) != null);
        View loading = viewer.findViewById(R.id.live_loading_view).findViewById(R.id.img_loading_bg);
        // The loading image going to GONE is taken as the video playing.
        JobSupport.waitFor("the show playing", () -> loading.getVisibility() == View.GONE);

        other.join();
        JobSupport.waitFor("the other shown entering", () -> chatItem(chatArea, ChatItem.TYPE_JOIN, "小米粒") != null);
        AdapterView<?> heads = (AdapterView<?>) viewer.findViewById(R.id.top_area_horinzon)
                .findViewById(R.id.list_user_head);
        // The head list holds Extend items; hasHead compares their user uid, which for the other
        // is 2002.
        JobSupport.waitFor("the other's head", () -> hasHead(heads, "2002"));

        View bottom = viewer.findViewById(R.id.bottom_area_hprizon);
        // The chat button opens the input row; the typed text is sent with tv_send and checked on
        // the other's side through its heard list.
        bottom.findViewById(R.id.img_chat).performClick();
        ((EditText) bottom.findViewById(R.id.edt_content)).setText("主播晚上好");
        bottom.findViewById(R.id.tv_send).performClick();
        JobSupport.waitFor("the other hears the viewer", () -> other.heard.contains("主播晚上好"));

        other.say("欢迎欢迎");
        JobSupport.waitFor("viewer sees the other's message", () -> chatItem(chatArea, ChatItem.TYPE_TEXT, "欢迎欢迎") != null);
        // chatItem also matches on the sender's nickname, so the userNick is asserted separately
        // to prove the message is credited to the other.
        assertEquals("小米粒", chatItem(chatArea, ChatItem.TYPE_TEXT, "欢迎欢迎").userNick);

        // made admin during the show: the lists button on the bar below the video, until admin is taken back
        View lists = bottom.findViewById(R.id.img_manager_audience);
        // Admin shows the lists button and none hides it again; grant itself waits for the room's
        // answer and asserts it succeeded.
        anchor.grant(2001, Affiliation.admin);
        JobSupport.waitFor("the lists button", () -> lists.getVisibility() == View.VISIBLE);
        anchor.grant(2001, Affiliation.none);
        JobSupport.waitFor("the lists button gone", () -> lists.getVisibility() == View.GONE);

        // full screen: the others' messages fly over the video
        bottom.findViewById(R.id.img_max).performClick();
        // Robolectric does not rotate by itself: the test checks the requested orientation,
        // switches the qualifiers to landscape and sends the configuration change by hand.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        // The same instance after the change shows the activity handled the rotation itself rather
        // than being recreated.
        assertEquals(viewer, screen.get());
        other.say("好看");
        DanmakuView danmaku = (DanmakuView) viewer.findViewById(R.id.danmaku);
        // danmakuText joins every danmaku text with newlines, so the check finds the entry made of
        // the other's nickname, a full-width colon and the message.
        JobSupport.waitFor("the other's danmaku", () -> danmakuText(danmaku).contains("小米粒：好看"));

        other.leave();
        // Leaving the room takes the other's head out of the list.
        JobSupport.waitFor("the other's head gone", () -> !hasHead(heads, "2002"));

        View follow = viewer.findViewById(R.id.top_area).findViewById(R.id.follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        JobSupport.waitFor("followed", () -> follow.getVisibility() == View.GONE);
        // The click must reach the server: the State's follow list of user 2001 holds the anchor
        // afterwards.
        assertTrue(state.user(2001).follows.contains(ANCHOR));

        // The start is kept before endLive so the show's length can be worked out from the values
        // the end sets.
        int start = house.start;
        state.endLive(house, false);
        try {
            // the minute's poll of the house
            Field task = HorizonWatchLiveActivity.class.getDeclaredField("mGetHouseInfoTask");
            task.setAccessible(true);
            ((TimerTask) task.get(viewer)).run();
            JobSupport.waitFor("viewer leaves the ended show", viewer::isFinishing);
        } finally {
            // Puts the house back on air for the later tests whether or not the end was detected;
            // start and end are not restored.
            house.live = house.push = house.seeded = true;
        }
        // Finishing starts the end screen; its intent is built into a real activity to read the
        // shown length.
        Intent end = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WatchLiveEndAcitivty.class.getName(), end.getComponent().getClassName());
        // the length of the show that just ended (seeded ten minutes on air)
        TextView length = (TextView) Robolectric.buildActivity(WatchLiveEndAcitivty.class, end).setup().get()
                .findViewById(R.id.watch_time);
        // The end screen must show house.end minus the kept start in StringUtils.formatTime form;
        // at least 600 is ten minutes of the seeded show, taking the times as seconds.
        assertEquals(StringUtils.formatTime(house.end - start), length.getText().toString());
        assertTrue(house.end - start >= 600);
    }

    /**
     * Collects the text of every danmaku in the view, one per line, for substring checks.
     */
    private static String danmakuText(DanmakuView view) {
        StringBuilder b = new StringBuilder();
        for (BaseDanmaku d : view.getDanmakus()) {
            b.append(d.text).append('\n');
        }
        return b.toString();
    }

    @Test
    public void viewerSendsAGiftThatTheRoomShowsAndTheRankingCounts() throws Exception {
        // The viewer's deposit, the anchor's withdrawable coins and the house's gift total are
        // saved to restore them in finally.
        State state = ReplacementServer.state();
        State.Live house = state.live(ANCHOR);
        int coins = state.user(2001).coin_deposit;
        int anchorCoins = state.user(ANCHOR).coin_withdraw;
        int showCoins = house.giftCoin;
        // A deposit of 150 buys one gift of 100 and leaves 50, too little for a second: 150 − 100
        // = 50 < 100.
        state.user(2001).coin_deposit = 150;
        Occupant other = Occupant.enter("13900000002", "test456", ANCHOR);
        JobSupport.login("13900000001", "test123");
        JobSupport.bindXmppService();
        // The upright screen is opened directly with the anchor uid and the other's live URL.
        ActivityController<WatchLiveActivity> screen = openWatch(other.liveUrl);
        try {
            // The anchor's starting balance is passed in so the payment can be checked as that
            // balance plus 100.
            sendGifts(screen.get(), other, state, anchorCoins);
        } finally {
            screen.destroy();
            other.close();
            // the seeded balances, for the other jobs' tests in this process
            state.user(2001).coin_deposit = coins;
            state.user(ANCHOR).coin_withdraw = anchorCoins;
            house.giftCoin = showCoins;
        }
    }

    private static void sendGifts(WatchLiveActivity viewer, Occupant other, State state, int anchorCoins)
            throws Exception {
        // The other joins only after the viewer is in, so it is present to hear the gift message.
        View chatArea = viewer.findViewById(R.id.live_chat_area);
        String joined = viewer.getString(R.string.live_room_on_you_joined);
        JobSupport.waitFor("viewer in the room", () -> chatItem(chatArea, -1, joined) != null);
        other.join();
        // Both the gift list and gift 3's animation file must be there before the panel can show
        // and play the gift.
        JobSupport.waitFor("gift list and animations", () -> LiveRoomGiftsManager.getInstance().getAllGifts() != null
                && HttpDownloader.checkGifIsExzst(gift(3).getGift_gif()));

        // the sports car (100) from the gift panel
        View bottom = viewer.findViewById(R.id.bottom_area);
        // The gift panel is a dialog; the latest shown dialog must be a showing
        // LiveChooseGiftDialog before the cell is tapped.
        bottom.findViewById(R.id.img_gift).performClick();
        JobSupport.waitFor("gift panel", () -> ShadowDialog.getLatestDialog() instanceof LiveChooseGiftDialog
                && ShadowDialog.getLatestDialog().isShowing());
        chooseAndSend(ShadowDialog.getLatestDialog(), 3);
        // The deposit going from 150 to 50 proves gift 3 cost 100, the same amount that lands on
        // the anchor's withdrawable coins.
        JobSupport.waitFor("paid", () -> state.user(2001).coin_deposit == 50);
        assertEquals(anchorCoins + 100, state.user(ANCHOR).coin_withdraw);
        String sendGift = viewer.getString(R.string.send_gift);
        // The room message carries the app's send-gift string, which the other records in heard.
        JobSupport.waitFor("the room gets the gift", () -> other.heard.contains(sendGift));
        // chatItem with null content matches the first item of the gift type; its giftName is
        // checked on the next line.
        JobSupport.waitFor("the gift in the chat", () -> chatItem(chatArea, ChatItem.TYPE_GITF, null) != null);
        assertEquals("跑车", chatItem(chatArea, ChatItem.TYPE_GITF, null).giftName);
        TextView sentLine = (TextView) viewer.findViewById(R.id.user_in_and_sen_gift).findViewById(R.id.tv_content_bottom);
        JobSupport.waitFor("the gift strip", () -> sentLine.getText().toString().contains("跑车"));
        // The first child of the gift animation area gets a GifDrawable once the downloaded
        // animation plays.
        ImageView effect = (ImageView) ((ViewGroup) viewer.findViewById(R.id.gift_gif_area)).getChildAt(0);
        JobSupport.waitFor("the gift animation", () -> effect.getDrawable() instanceof GifDrawable);

        // 50 left: another car asks for a recharge
        bottom.findViewById(R.id.img_gift).performClick();
        JobSupport.waitFor("gift panel again", () -> ShadowDialog.getLatestDialog() instanceof LiveChooseGiftDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The same gift again with 50 left; the panel's text, not the server, must refuse it.
        chooseAndSend(ShadowDialog.getLatestDialog(), 3);
        // settle gives the dialog time to appear, since there is no state change on the server to
        // wait for.
        JobSupport.settle(200);
        // The newest dialog's texts are searched for the not-enough-money string, and the deposit
        // must still be 50.
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(viewer.getString(R.string.money_not_enough)));
        assertEquals(50, state.user(2001).coin_deposit);
        ShadowDialog.getLatestDialog().dismiss();

        // The wealth button opens the ranking dialog; its first place must show the expected name
        // once the ranking reply arrives.
        viewer.findViewById(R.id.top_area).findViewById(R.id.live_anchor_wealth).performClick();
        Dialog ranking = ShadowDialog.getLatestDialog();
        TextView first = (TextView) ranking.findViewById(R.id.numberOne_name);
        JobSupport.waitFor("the ranking", () -> "路人甲".equals(first.getText().toString()));
    }

    @Test
    public void anAdminMutesAViewerAndTakesItBackAsTheRoomTellsEveryone() throws Exception {
        // The anchor is needed here to grant and revoke admin; nothing in State is changed, so
        // only the screen and connections are closed.
        Occupant anchor = Occupant.enter("13800000002", "abc123", ANCHOR);
        Occupant other = Occupant.enter("13900000002", "test456", ANCHOR);
        JobSupport.login("13900000001", "test123");
        JobSupport.bindXmppService();
        anchor.join();
        ActivityController<WatchLiveActivity> screen = openWatch(other.liveUrl);
        try {
            manage(screen.get(), anchor, other);
        } finally {
            screen.destroy();
            other.close();
            anchor.close();
        }
    }

    /**
     * The viewer must be admin before muting, and the mute and unmute messages are checked in the
     * viewer's own chat.
     */
    private static void manage(WatchLiveActivity viewer, Occupant anchor, Occupant other) throws Exception {
        View chatArea = viewer.findViewById(R.id.live_chat_area);
        String joined = viewer.getString(R.string.live_room_on_you_joined);
        JobSupport.waitFor("viewer in the room", () -> chatItem(chatArea, -1, joined) != null);
        other.join();
        AdapterView<?> heads = (AdapterView<?>) viewer.findViewById(R.id.list_user_head);
        JobSupport.waitFor("the other's head", () -> hasHead(heads, "2002"));

        // the anchor makes the viewer an admin
        anchor.grant(2001, Affiliation.admin);
        // The admin notice and the lists button both come from the room's affiliation change, not
        // from any click in the app.
        String madeAdmin = viewer.getString(R.string.you_grant_admin_suc);
        JobSupport.waitFor("viewer told of being admin", () -> chatItem(chatArea, -1, madeAdmin) != null);
        View lists = viewer.findViewById(R.id.bottom_area).findViewById(R.id.img_manager_audience);
        assertEquals(View.VISIBLE, lists.getVisibility());

        // the viewer mutes the other from its card
        for (int i = 0; i < heads.getAdapter().getCount(); i++) {
            Extend e = (Extend) heads.getAdapter().getItem(i);
            if ("2002".equals(e.getUser().getUid())) {
                heads.performItemClick(null, i, i);
            }
        }
        // The head click opens the user's card as the latest dialog; its nick filling in shows the
        // user's info has loaded.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof AnchorInfoDialog);
        TextView nick = (TextView) card.findViewById(R.id.tv_anchor_nick);
        JobSupport.waitFor("the other's card", () -> "小米粒".equals(nick.getText().toString()));
        // The card's manage button opens an option list; the first option is tapped to mute.
        card.findViewById(R.id.manage).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_layout)).getChildAt(0)
                .findViewById(R.id.content).performClick();
        String muted = viewer.getString(R.string.audience_grant_jinyan_suc, "小米粒");
        JobSupport.waitFor("the room tells of the mute", () -> chatItem(chatArea, -1, muted) != null);
        // Muting turns the other's role into visitor on its own connection and on the anchor's
        // view of the room.
        JobSupport.waitFor("the other without voice", () -> other.self().getRole() == Role.visitor);
        assertEquals(Role.visitor, anchor.room.getOccupants().get("2002").getRole());

        // and takes it back from the list of muted users
        lists.performClick();
        Dialog special = ShadowDialog.getLatestDialog();
        // The muted tab of the lists dialog; its ListView only gets rows once laid out, so height
        // and child count are awaited.
        special.findViewById(R.id.rl_jinyan).performClick();
        ListView users = (ListView) special.findViewById(R.id.messagpege).findViewById(R.id.listView);
        // the list below the tab strip, on screen with its rows
        JobSupport.waitFor("the lists laid out", () -> users.getHeight() > 0 && users.getChildCount() > 0);
        // The tab strip is shorter than the list, checking the list sits below the tabs at full
        // size.
        assertTrue(special.findViewById(R.id.rl_admin).getHeight() < users.getHeight());
        Adapter rows = users.getAdapter();
        int row = -1;
        // Takes the row of the muted XmppUser with uid 2002; if it appears more than once the last
        // row wins, and -1 means it was not listed.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            row = item instanceof XmppUser && "2002".equals(((XmppUser) item).getUid()) ? i : row;
        }
        assertTrue("the other in the muted list", row >= 0);
        // getView builds the row's view so its cancel button can be clicked without scrolling.
        rows.getView(row, null, users).findViewById(R.id.cancel).performClick();
        String unmuted = viewer.getString(R.string.audience_cancle_jinyan_suc, "小米粒");
        JobSupport.waitFor("the room tells of the unmute", () -> chatItem(chatArea, -1, unmuted) != null);
        // Unmuting gives the other back the participant role.
        JobSupport.waitFor("the other's voice back", () -> other.self().getRole() == Role.participant);

        // the anchor takes the admin back
        anchor.grant(2001, Affiliation.none);
        String noAdmin = viewer.getString(R.string.you_cancle_admin_suc);
        JobSupport.waitFor("viewer told of the end of admin", () -> chatItem(chatArea, -1, noAdmin) != null);
        assertEquals(View.GONE, lists.getVisibility());
    }

    /** The upright live screen of the anchor's show (nothing in the program opens it, see IntentForwardUtils). */
    private static ActivityController<WatchLiveActivity> openWatch(String url) {
        // Builds the intent by hand with the anchor uid and the live URL as extras, then runs the
        // full create-start-resume cycle.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class)
                .putExtra(WatchLiveActivity.KEY_ANCHOR_UID, ANCHOR)
                .putExtra(WatchLiveActivity.KEY_LIVE_URL, url);
        return Robolectric.buildActivity(WatchLiveActivity.class, open).setup();
    }

    /** The live screen as the program opens it for a horizontal show. */
    private static ActivityController<HorizonWatchLiveActivity> openLive(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the program pick the screen for the URL; the next started activity is captured and
        // must be the horizontal one.
        IntentForwardUtils.gotoLiveClientActivity(app, url, ANCHOR, "", false);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HorizonWatchLiveActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(HorizonWatchLiveActivity.class, open).setup();
    }

    /**
     * Finds a gift in the loaded list by its gid; failing to find it ends the test with an
     * AssertionError.
     */
    private static GiftInfo gift(int gid) {
        for (GiftInfo g : LiveRoomGiftsManager.getInstance().getAllGifts()) {
            if (g.getGid() == gid) {
                return g;
            }
        }
        throw new AssertionError("no gift " + gid);
    }

    /** Taps the gift in the panel's first page (two gifts a cell, one above the other), then send. */
    private static void chooseAndSend(Dialog panel, int gid) {
        ViewPager pages = (ViewPager) panel.findViewById(R.id.gift_viewpager);
        // instantiateItem makes the first page's GridView, so only gifts on that page can be
        // chosen.
        GridView grid = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        // The gift's place in the full list picks the cell and slot: index 5 gives cell 5 / 2 = 2,
        // bottom slot because 5 is odd; index 4 gives cell 2, top.
        int i = LiveRoomGiftsManager.getInstance().getAllGifts().indexOf(gift(gid));
        View cell = grid.getAdapter().getView(i / 2, null, grid);
        cell.findViewById(i % 2 == 0 ? R.id.top_parent : R.id.bottom_parent).performClick();
        panel.findViewById(R.id.btn_send_gift).performClick();
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder b = new StringBuilder();
        // Walks the dialog's whole view tree from its decor view.
        texts(dialog.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Depth-first: each TextView, Buttons included, adds its text and a newline; groups are
     * searched child by child; other views add nothing.
     */
    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /**
     * Null items or users are skipped, so rows still loading don't throw.
     */
    private static boolean hasHead(AdapterView<?> heads, String uid) {
        for (int i = 0; i < heads.getAdapter().getCount(); i++) {
            Extend e = (Extend) heads.getAdapter().getItem(i);
            if (e != null && e.getUser() != null && uid.equals(e.getUser().getUid())) {
                return true;
            }
        }
        return false;
    }

    /** The chat item of the screen's chat list with that type (any for 0) and content or sender (any for null). */
    private static ChatItem chatItem(View chatArea, int type, String content) {
        // The chat area's first child is taken as the ListView holding the chat items.
        Adapter items = ((ListView) ((ViewGroup) chatArea).getChildAt(0)).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            ChatItem item = (ChatItem) items.getItem(i);
            if ((type == 0 || item.type == type) && (content == null || content.equals(item.content)
                    || content.equals(item.userNick))) {
                return item;
            }
        }
        return null;
    }

    /** Another user in the house: entered on the server, in the chat room through its own connection. */
    static final class Occupant {
        final int uid;
        final String nick;
        final String liveUrl;
        final XmppMiniInfo xmpp;
        /**
         * Room messages are added from the client's event thread while the test polls, so a
         * copy-on-write list is used.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        Jaxmpp client;
        MucModule muc;
        RoomsManager.XRoom room;

        private Occupant(int uid, String nick, EntryLiveHouseInfoSC entry) {
            this.uid = uid;
            this.nick = nick;
            this.liveUrl = entry.getLive_house_info().getVideo_url();
            this.xmpp = entry.getXmpp_info();
        }

        static Occupant enter(String mobile, String password, int anchorUid) throws Exception {
            // Logs in as this user to read its uid and nickname, then asks the server to enter the
            // anchor's house, whose reply gives the live URL and the XMPP account and room.
            CSProto.UserMiniInfo me = JobSupport.login(mobile, password).getMiniInfo();
            EntryLiveHouseInfoSC entry = JobSupport.reply(cb -> HttpHelper.getEntryLiveHouseInfo(anchorUid, cb));
            return new Occupant(me.getUid(), me.getNickname(), entry);
        }

        void join() throws Exception {
            // Each join makes a new client, so a second join after leave replaces the old
            // connection rather than reusing it.
            client = new Jaxmpp();
            muc = client.getModulesManager().register(new MucModule(new RoomsManager()));
            // Records the body of each room message; getBody can throw, and the error is turned
            // into an AssertionError.
            client.getEventBus().addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
                    (so, message, r, nickname, timestamp) -> {
                        try {
                            heard.add(message.getBody());
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    });
            ConnectionConfiguration c = client.getConnectionConfiguration();
            c.setServer(xmpp.getXmpp_server());
            c.setPort(xmpp.getXmpp_port());
            c.setUserJID(BareJID.bareJIDInstance(xmpp.getXmpp_username(), xmpp.getXmpp_domain()));
            c.setUserPassword(xmpp.getXmpp_password());
            // Logs in synchronously, so the connection is up before the room join.
            client.login(true);
            XmppUser user = new XmppUser();
            user.setUid(String.valueOf(uid));
            user.setNick(nick);
            Extend extend = new Extend();
            extend.setUser(user);
            // Joins with the uid as the room nickname and the Extend carrying uid and nick; the
            // app reads the user from that element, and self looks occupants up by the same uid.
            room = (RoomsManager.XRoom) muc.join(xmpp.getXmpp_live_chat_id(), xmpp.getXmpp_room_domain(),
                    user.getUid(), extend.toElement());
            // The join returns before the room confirms it, so the method waits until the room
            // reports it is joined.
            JobSupport.waitFor("the other in the room", room::isJoined);
        }

        void say(String text) throws Exception {
            // Sends the text as an extended message built by DefaultParser, the form the app's
            // chat reads.
            room.sendExtendMessage(new DefaultParser().createMessage(room, text, new Msg(0)));
        }

        void leave() throws Exception {
            // Leaving the room leaves the connection open; close still has to disconnect it.
            muc.leave(room);
        }

        /** Changes the standing of user uid in the room, as the room's owner (the anchor's room). */
        void grant(int uid, Affiliation affiliation) throws Exception {
            XmppUser user = new XmppUser();
            user.setUid(String.valueOf(uid));
            Extend extend = new Extend();
            extend.setUser(user);
            AtomicReference<String> answer = new AtomicReference<>();
            muc.grant(room, JID.jidInstance(String.valueOf(uid), xmpp.getXmpp_domain()), affiliation, "",
                    extend.toElement(), new AsyncCallback() {
                        @Override
                        public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) {
                            answer.set("error " + error);
                        }

                        @Override
                        public void onSuccess(Stanza responseStanza) {
                            answer.set("ok");
                        }

                        @Override
                        public void onTimeout() {
                            answer.set("timeout");
                        }
                    });
            JobSupport.waitFor("grant answer", () -> answer.get() != null);
            assertEquals("ok", answer.get());
        }

        /** This user's own occupant in the room. */
        tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant self() {
            // Occupants are keyed by nickname, which join set to the uid, so this finds the user's
            // own entry.
            return room.getOccupants().get(String.valueOf(uid));
        }

        void close() throws Exception {
            // The client exists only after join, so an Occupant that never joined has nothing to
            // disconnect.
            if (client != null) {
                client.disconnect();
            }
        }
    }
}
