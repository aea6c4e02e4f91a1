/*
 * Covers the home tab's feeds and the follow tab against a replacement server that each test
 * starts itself, the first test from a seed file it enlarges. Screens are built from the Intents
 * their predecessors started and are checked through the adapters under each MessagePage. Slow
 * touch drags trigger paging and refresh, and banners are tapped page by page. The recommended
 * anchors screen is driven by a helper that clicks one row's button and waits for the relation to
 * change. setUp and tearDown stop the server around every test, and tearDown also clears the seed
 * property.
 */
package com.seldaro.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.ColumnLiveClientActivity;
import com.seldaro.yxgllib.ui.ColumnPlayVideoActivity;
import com.seldaro.yxgllib.ui.HorizonWatchLiveActivity;
import com.seldaro.yxgllib.ui.PlayVideoActivity;
import com.seldaro.yxgllib.ui.RecommendFollowUserActivity;
import com.seldaro.yxgllib.ui.StarHomePageActivity;
import com.seldaro.yxgllib.ui.widget.Banner;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.view.AnchorInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import CSProtocol.CSProto;
import replacement.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the home tab's feeds, banners, columns and past shows; J8: the follow tab and the recommended anchors. */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobTest {

    @Before
    public void setUp() {
        ReplacementServer.stop();      // each test starts its own server from the seed
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();      // the next test starts a fresh one
        // Clears the seed property set by the home tab test, so it does not stay set for later
        // tests.
        System.clearProperty("replacement.seed");
    }

    @Test
    public void homeTabShowsServerFeedsPagesRefreshesAndOpensItems() throws Exception {
        // The seed plus 8 older videos, so that discovery has a second page (pages are 10 items).
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/replacement/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray videos = seed.getAsJsonArray("videos");
        for (int i = 0; i < 8; i++) {
            // Each copy clones the third seed video and gives it a vid from 100 to 107, a title
            // numbered 0 to 7, a time one lower per copy and column 0, so copy 7 is the oldest.
            JsonObject v = videos.get(2).getAsJsonObject().deepCopy();
            v.addProperty("vid", 100 + i);
            v.addProperty("title", "旧花絮 " + i);
            v.addProperty("time", 1764000000 - i);
            v.addProperty("column", 0);
            videos.add(v);
        }
        // The enlarged seed goes to a temp file removed when the JVM exits, and its path is passed
        // on through replacement.seed before the server starts.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("replacement.seed", file.getPath());
        JobSupport.startServer();

        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        MessagePage findPage = (MessagePage) main.findViewById(R.id.find_message_page);
        // The first page must hold exactly 10 items, a live show first and then a video.
        JobSupport.waitFor("discovery page", () -> findPage != null && items(findPage).getCount() == 10);
        assertEquals("夜航直播间：聊聊新剧", ((DynamicItem) items(findPage).getItem(0)).getLive_info().getTitle());
        assertEquals("夜航 片场花絮", ((DynamicItem) items(findPage).getItem(1)).getVideo_info().getTitle());
        BannerWithIndicator banner = (BannerWithIndicator) findPage.findViewById(R.id.banner_in_header);
        JobSupport.waitFor("the banners", () -> banner.getBanner().getAdapter().getCount() == 2);

        // Scrolled to the end, a swipe up loads the second page; a pull down from the top loads the first again.
        ListView list = findPage.getPullToRefreshable();
        // setSelection jumps to the last row so the upward drag starts at the list's end, where it
        // loads more.
        list.setSelection(list.getCount() - 1);
        JobSupport.settle(100);
        // A drag from y 300 to 100 is a swipe up; the second page adds 2 items, and the last one,
        // at index 11, is copy 7, the oldest.
        drag(findPage, 300, 100);
        JobSupport.waitFor("second page", () -> items(findPage).getCount() == 12);
        assertEquals("旧花絮 7", ((DynamicItem) items(findPage).getItem(11)).getVideo_info().getTitle());
        list.setSelection(0);
        JobSupport.settle(100);
        // From the top, a drag from y 20 down to 400 pulls to refresh and reloads just the first
        // page of 10.
        drag(findPage, 20, 400);
        JobSupport.waitFor("refreshed first page", () -> items(findPage).getCount() == 10);

        // The first data row is the live show; its Intent must carry anchor 1002 and a non-empty
        // stream URL, which is kept to compare with the banners.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(HorizonWatchLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1002, live.getIntExtra(HorizonWatchLiveActivity.KEY_ANCHOR_UID, 0));
        String stream = live.getStringExtra(HorizonWatchLiveActivity.KEY_LIVE_URL);
        assertFalse(stream.isEmpty());
        // the live banner opens the same show with its stream
        Intent bannerLive = bannerOpens(banner.getBanner(), main, HorizonWatchLiveActivity.class);
        assertEquals(stream, bannerLive.getStringExtra(HorizonWatchLiveActivity.KEY_LIVE_URL));

        // The column tab: columns from the server; a column opens its player with the past shows.
        main.findViewById(R.id.linetwo).performClick();
        // After the linetwo click, the column page must list the server's two columns in order.
        MessagePage columnPage = (MessagePage) main.findViewById(R.id.column_message_page);
        JobSupport.waitFor("columns", () -> items(columnPage).getCount() == 2);
        assertEquals("星光夜话", ((CSProto.ColumnItem) items(columnPage).getItem(0)).getColumn().getTitle());
        assertEquals("夜航电台", ((CSProto.ColumnItem) items(columnPage).getItem(1)).getColumn().getTitle());
        Banner columnBanner = ((BannerWithIndicator) columnPage.findViewById(R.id.banner_in_header)).getBanner();
        JobSupport.waitFor("the column banner", () -> columnBanner.getAdapter().getCount() == 1);
        // the column banner opens a column whose anchor is on air, with the show's stream
        Intent columnLive = bannerOpens(columnBanner, main, ColumnLiveClientActivity.class);
        assertEquals(1002, columnLive.getIntExtra(ColumnLiveClientActivity.KEY_ANCHOR_UID, 0));
        assertEquals(stream, columnLive.getStringExtra(ColumnLiveClientActivity.KEY_LIVE_URL));
        // settle(600) runs after the banner check; the first column must then open its player with
        // cid 1.
        JobSupport.settle(600);
        ListView columns = columnPage.getPullToRefreshable();
        columns.performItemClick(null, columns.getHeaderViewsCount(), 0);
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals(ColumnPlayVideoActivity.class.getName(), column.getComponent().getClassName());
        assertEquals(1, column.getIntExtra(ColumnPlayVideoActivity.EXTRA_CID, 0));
        ColumnPlayVideoActivity player = Robolectric.buildActivity(ColumnPlayVideoActivity.class, column).setup().get();
        List<String> past = new ArrayList<>();
        // The lambda rebuilds the title list on every check, clearing it first so titles are never
        // added twice; the wait ends once any title is there.
        JobSupport.waitFor("past shows", () -> {
            MessagePage pastPage = (MessagePage) player.findViewById(R.id.column_message_page);
            past.clear();
            for (int i = 0; pastPage != null && i < items(pastPage).getCount(); i++) {
                past.add(((CSProto.VideoMiniInfo) items(pastPage).getItem(i)).getTitle());
            }
            return !past.isEmpty();
        });
        // Past shows come newest first.
        assertEquals(Arrays.asList("星光夜话 第2期", "星光夜话 第1期"), past);
    }

    @Test
    public void followTabShowsFollowedItemsAndRecommendedAnchorsFollowAndUnfollow() throws Exception {
        JobSupport.startServer();
        // A guest: the follow feed needs a session, so the tab shows no items but the retry view,
        // and no recommendation screen opens.
        BottomMainActivity guest = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        MessagePage guestPage = (MessagePage) guest.findViewById(R.id.follow_message_page);
        // The guest's follow tab must show the blank_refresh view and hold no items.
        JobSupport.waitFor("guest follow reply", () -> guestPage.findViewById(R.id.blank_refresh).isShown());
        assertEquals(0, items(guestPage).getCount());
        // After 2200 ms nothing may have been started, so no recommendation screen opens for a
        // guest.
        JobSupport.settle(2200);
        assertNull(shadowOf(guest).getNextStartedActivity());

        // The first login (2001 follows 1001 and crew 1): the main screen opens the recommended anchors.
        JobSupport.login("13900000001", "test123");
        // FROM_LOGIN_ACTIVITY marks the main screen as reached from login, the case in which the
        // recommended anchors must open.
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), BottomMainActivity.class)
                .putExtra(BottomMainActivity.FROM_LOGIN_ACTIVITY, true);
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class, fromLogin).setup().get();
        MessagePage followPage = (MessagePage) main.findViewById(R.id.follow_message_page);
        // Account 2001's follow feed holds 3 items, all owned by 1001.
        JobSupport.waitFor("followed items", () -> items(followPage).getCount() == 3);
        assertEquals(Arrays.asList(1001), owners(followPage));
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity below still
        // returns it.
        JobSupport.waitFor("recommend screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent recommend = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendFollowUserActivity.class.getName(), recommend.getComponent().getClassName());

        // Following 1002 there: the server keeps it, and the follow tab shows 1002's items on return.
        clickInRecommend(recommend, 1002, R.id.follow_btn);
        assertTrue(ReplacementServer.state().user(2001).follows.contains(1002));
        JobSupport.waitFor("items of 1002", () -> owners(followPage).contains(1002));
        // Following 1002 raises the feed to 6 items; unfollowing below brings it back to 3.
        assertEquals(6, items(followPage).getCount());

        // From the follow tab's add button, unfollowing 1002 again.
        main.findViewById(R.id.add_user).performClick();
        // add_user must start the recommendation screen again, where a followed anchor's button is
        // already_follow_btn.
        clickInRecommend(shadowOf(main).getNextStartedActivity(), 1002, R.id.already_follow_btn);
        assertFalse(ReplacementServer.state().user(2001).follows.contains(1002));
        JobSupport.waitFor("items of 1002 gone", () -> !owners(followPage).contains(1002));
        assertEquals(3, items(followPage).getCount());
    }

    @Test
    public void aGuestOpensTheRecommendationsAVideoAndAStarsPage() throws Exception {
        JobSupport.startServer();
        BottomMainActivity guest = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        guest.findViewById(R.id.add_user).performClick();
        // A guest also reaches the recommended anchors through add_user, and that list must load.
        RecommendFollowUserActivity anchors = Robolectric.buildActivity(RecommendFollowUserActivity.class,
                shadowOf(guest).getNextStartedActivity()).setup().get();
        MessagePage recommended = (MessagePage) anchors.findViewById(R.id.messagepage);
        JobSupport.waitFor("recommended anchors", () -> items(recommended).getCount() > 0);

        // a video of discovery, with the follow button of its author
        MessagePage findPage = (MessagePage) guest.findViewById(R.id.find_message_page);
        JobSupport.waitFor("discovery page", () -> items(findPage).getCount() > 1);
        ListView find = findPage.getPullToRefreshable();
        // The header count plus 1 is discovery's second data row, which must open
        // PlayVideoActivity.
        find.performItemClick(null, find.getHeaderViewsCount() + 1, 0);
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(guest).getNextStartedActivity()).setup().get();
        JobSupport.waitFor("the video's author", () -> video.findViewById(R.id.live_tv_follow).isShown());
        // Clicking the author's info area must show an AnchorInfoDialog; its nickname fills in
        // from the server, and the dialog is dismissed before moving on.
        video.findViewById(R.id.rl_live_user_info_view).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof AnchorInfoDialog && card.isShowing());
        TextView nick = (TextView) card.findViewById(R.id.tv_anchor_nick);
        JobSupport.waitFor("the author's card", () -> nick.getText().length() > 0);
        card.dismiss();

        // an author's head in the community tab
        guest.findViewById(R.id.rel_xingbuluo).performClick();
        // JobSupport.listIn and JobSupport.rows are used here for the community page's list.
        ListView topics = JobSupport.listIn(guest.findViewById(R.id.community_message_page));
        JobSupport.waitFor("topics", () -> JobSupport.rows(topics) > 0);
        // getView builds the first topic's row afresh; the click fires the listener getView set on
        // its userHead, which must open the author's StarHomePageActivity, where a guest sees
        // will_follow.
        topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics).findViewById(R.id.userHead).performClick();
        StarHomePageActivity star = Robolectric.buildActivity(StarHomePageActivity.class,
                shadowOf(guest).getNextStartedActivity()).setup().get();
        JobSupport.waitFor("the star's follow button", () -> star.findViewById(R.id.will_follow).isShown());
    }

    /** Taps each page of a banner; the screen that one of them opens. */
    private static Intent bannerOpens(Banner banner, BottomMainActivity main, Class<?> screen) {
        // Clicks every child view of the banner first, then drains the queued Intents in order and
        // returns the first for screen; Intents for other screens are dropped, and an
        // AssertionError follows if none matches.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
        }
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError("no banner opens " + screen.getSimpleName());
    }

    /** Opens the recommended anchors, taps the button of the anchor's row, waits for the server, closes. */
    private static void clickInRecommend(Intent intent, int uid, int button) throws InterruptedException {
        assertEquals(RecommendFollowUserActivity.class.getName(), intent.getComponent().getClassName());
        RecommendFollowUserActivity activity = Robolectric.buildActivity(RecommendFollowUserActivity.class, intent)
                .setup().get();
        MessagePage page = (MessagePage) activity.findViewById(R.id.messagepage);
        JobSupport.waitFor("recommended anchors", () -> page != null && items(page).getCount() > 0);
        ListView list = page.getPullToRefreshable();
        // The loop keeps the last row with uid; that index counts from the wrapped adapter, so the
        // header count is added when the row view is built.
        int found = -1;
        for (int i = 0; i < items(page).getCount(); i++) {
            if (((CSProto.RecommendItem) items(page).getItem(i)).getUserInfo().getUid() == uid) {
                found = i;
            }
        }
        // row copies found because the lambdas below need an effectively final value.
        int row = found;
        assertTrue("anchor " + uid + " recommended", row >= 0);
        View rowView = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        // The relation is saved before the click; the wait ends once the item's relation differs,
        // which is how the server's reply is seen.
        CSProto.eUserRelation before = ((CSProto.RecommendItem) items(page).getItem(row)).getRelation();
        rowView.findViewById(button).performClick();
        JobSupport.waitFor("follow reply", () -> ((CSProto.RecommendItem) items(page).getItem(row)).getRelation() != before);
        // The screen is closed through its own close_btn, then the helper settles 800 ms before
        // returning.
        activity.findViewById(R.id.close_btn).performClick();
        JobSupport.settle(800);
    }

    /** The uids of the owners of a feed's items, without repeats. */
    private static List<Integer> owners(MessagePage page) {
        // Keeps first-seen order: items owned by 1001, 1001 and 1002 give [1001, 1002].
        List<Integer> uids = new ArrayList<>();
        for (int i = 0; i < items(page).getCount(); i++) {
            int uid = ((DynamicItem) items(page).getItem(i)).getUser_info().getUid();
            if (!uids.contains(uid)) {
                uids.add(uid);
            }
        }
        return uids;
    }

    private static Adapter items(MessagePage page) {
        // The list's adapter must be a HeaderViewListAdapter; its wrapped adapter indexes the
        // feed's items from 0 with no header rows.
        return ((HeaderViewListAdapter) page.getPullToRefreshable().getAdapter()).getWrappedAdapter();
    }

    /** A slow finger drag from y1 to y2 in the middle of the view (no fling). */
    private static void drag(View view, float y1, float y2) throws InterruptedException {
        // All events share down time t and the view's middle x; ten ACTION_MOVE events 200 ms
        // apart each move a tenth of the way, and ACTION_UP comes at t + 2400, so drag(view, 300,
        // 100) passes y 280, 260 and on down to 100.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, x, y2, 0));
        JobSupport.settle(100);
    }
}
