/*
 * Checks the crew screens and a user's home page against the replacement server, logged in before
 * each test as the account the tests treat as uid 2001. Each screen is built from the Intent its
 * predecessor started, and each step waits until the view and the server's State agree. The follow
 * checks toggle a relation and confirm every change both in State and in the view. The crew ends
 * followed, and the user relation ends as it began. Picking a crew is observed through a listener
 * for event 1097 added to the app engine's event controller around the pick.
 */
package com.seldaro.jobs;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.model.CrewListItem;
import com.seldaro.yxgllib.model.CrewMiniInfo;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.model.VideoInfo;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.CrewDetailActivity;
import com.seldaro.yxgllib.ui.HorizonPlayVideoActivity;
import com.seldaro.yxgllib.ui.MyFollowActivity;
import com.seldaro.yxgllib.ui.SelectCrewActivity;
import com.seldaro.yxgllib.ui.StarHomePageActivity;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import CSProtocol.CSProto;
import replacement.server.ReplacementServer;
import replacement.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: crews listed, shown, followed, picked and listed as followed; J19: a user's home page and follow. */
@RunWith(RobolectricTestRunner.class)
public class CrewJobTest {

    /**
     * The uid the tests expect for the account 13900000001 that setUp logs in.
     */
    private static final int ME = 2001;

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
        JobSupport.login("13900000001", "test123");
    }

    /**
     * Looks a user up in the server State by uid, with no lock held.
     */
    private static State.User user(int uid) {
        return ReplacementServer.state().user(uid);
    }

    /**
     * Checks the logged-in user's followed crews inside a block synchronized on the State object.
     */
    private static boolean followsCrew(int cid) {
        synchronized (ReplacementServer.state()) {
            return user(ME).crews.contains(cid);
        }
    }

    private static boolean followsUser(int uid) {
        synchronized (ReplacementServer.state()) {
            return user(ME).follows.contains(uid);
        }
    }

    /**
     * Returns the role the crew gives uid, or null when uid is not a member.
     */
    private static String director(State.Crew crew, int uid) {
        for (State.Member m : crew.members) {
            if (m.uid == uid) {
                return m.role;
            }
        }
        return null;
    }

    /** The rows of the list's own adapter, without the header and footer rows. */
    private static Adapter rows(AbsListView list) {
        // A ListView with header or footer views hands out a wrapping adapter; unwrapping it makes
        // index 0 the first data row, so getItem(0) is the first crew.
        Adapter a = list.getAdapter();
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Counts data rows only, and gives 0 while no adapter is set yet.
     */
    private static int count(AbsListView list) {
        return list.getAdapter() == null ? 0 : rows(list).getCount();
    }

    /**
     * Takes the ListView that the MessagePage with pageId holds; root must contain that page.
     */
    private static ListView list(View root, int pageId) {
        return ((MessagePage) root.findViewById(pageId)).getPullToRefreshable();
    }

    @Test
    public void crewListDetailFollowPickAndFollowedLists() throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.home_view_pager)).setCurrentItem(2);
        // the home tab's crew page lists the two seeded crews; the first row opens its detail
        JobSupport.waitFor("crew list", () -> main.findViewById(R.id.crew_message_page) != null
                && count(list(main.getWindow().getDecorView(), R.id.crew_message_page)) == 2);
        // The wait also covered the crew page not being inflated yet; the first data row sits just
        // after the list's headers.
        ListView crews = list(main.getWindow().getDecorView(), R.id.crew_message_page);
        crews.performItemClick(null, crews.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The crew id comes from the started Intent, and the crew is then read straight from the
        // State, so later checks compare the screen with the server's data.
        int cid = detail.getIntExtra(CrewDetailActivity.KEY_CREW_ID, 0);
        State.Crew crew = ReplacementServer.state().crew(cid);
        assertEquals(crew.title, ((CrewListItem) rows(crews).getItem(0)).getTitle());

        CrewDetailActivity page = Robolectric.buildActivity(CrewDetailActivity.class, detail).setup().get();
        // The detail is ready once crew_name shows the server's title and the detail list has at
        // least one row.
        JobSupport.waitFor("crew detail", () -> page.findViewById(R.id.crew_name) != null
                && crew.title.equals(((TextView) page.findViewById(R.id.crew_name)).getText().toString())
                && count(list(page.getWindow().getDecorView(), R.id.crew_detail_message_page)) > 0);
        // Directors and actors fill separate containers; together their children must equal the
        // crew's member count.
        int cast = ((ViewGroup) page.findViewById(R.id.directors_content)).getChildCount()
                + ((ViewGroup) page.findViewById(R.id.actors_content)).getChildCount();
        assertEquals(crew.members.size(), cast);
        assertTrue(((ViewGroup) page.findViewById(R.id.crew_image)).getChildCount() > 0);

        // a verified director opens his home page; the preview video opens the crew's videos
        ((ViewGroup) page.findViewById(R.id.directors_content)).getChildAt(0).performClick();
        // The first director view must open StarHomePageActivity for a uid the crew lists with the
        // role director.
        Intent star = shadowOf(page).getNextStartedActivity();
        assertEquals(StarHomePageActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("director", director(crew, star.getIntExtra(StarHomePageActivity.TYPE_USERID, 0)));
        // The preview picture starts the video player, whose more_video list may hold only videos
        // the State files under this crew's cid.
        page.findViewById(R.id.preview_pic).performClick();
        HorizonPlayVideoActivity videos = Robolectric.buildActivity(HorizonPlayVideoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        JobSupport.waitFor("crew videos", () -> count(list(videos.findViewById(R.id.more_video), R.id.messagePage)) > 0);
        Adapter crewVideos = rows(list(videos.findViewById(R.id.more_video), R.id.messagePage));
        for (int i = 0; i < crewVideos.getCount(); i++) {
            assertEquals(cid, ReplacementServer.state().video(((VideoInfo) crewVideos.getItem(i)).getVid()).cid);
        }

        // follow and unfollow: the server keeps each change; the crew ends followed
        View follow = page.findViewById(R.id.follow);
        // before records whether the crew was already followed; each click must flip both the
        // server's record and the button's selected state.
        boolean before = followsCrew(cid);
        follow.performClick();
        JobSupport.waitFor("crew follow changed", () -> followsCrew(cid) != before && follow.isSelected() != before);
        follow.performClick();
        JobSupport.waitFor("crew follow changed back", () -> followsCrew(cid) == before && follow.isSelected() == before);
        // When the crew started unfollowed, a third click leaves it followed for the checks below:
        // false, true, false, true; starting followed goes true, false, true with no third click.
        if (!before) {
            follow.performClick();
            JobSupport.waitFor("crew followed", () -> followsCrew(cid) && follow.isSelected());
        }

        // my follows: the anchors and the crews that the server keeps
        MyFollowActivity mine = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        // Counts the followed users that the State marks as anchors, to size the anchor list.
        int anchors = 0;
        for (int uid : user(ME).follows) {
            anchors += user(uid).anchor ? 1 : 0;
        }
        final int followedAnchors = anchors;
        // One list row per three anchors, rounded up: 4 anchors give (4 + 2) / 3 = 2 rows, 3 give
        // 1, 0 give 0; the crew grid has one cell per followed crew.
        JobSupport.waitFor("followed anchors and crews", () -> mine.findViewById(R.id.my_follow_message_page) != null
                && count(list(mine.getWindow().getDecorView(), R.id.my_follow_message_page)) == (followedAnchors + 2) / 3
                && mine.findViewById(R.id.gridView) != null
                && count((GridView) mine.findViewById(R.id.gridView)) == user(ME).crews.size());
        Adapter anchorRows = rows(list(mine.getWindow().getDecorView(), R.id.my_follow_message_page));
        // Items are read one per anchor index, and each must be a user that 2001 follows and that
        // the State marks as an anchor.
        for (int i = 0; i < followedAnchors; i++) {
            int uid = ((CSProto.UserMiniInfo) anchorRows.getItem(i)).getUid();
            assertTrue(user(ME).follows.contains(uid) && user(uid).anchor);
        }
        Adapter crewCovers = rows((GridView) mine.findViewById(R.id.gridView));
        for (int i = 0; i < crewCovers.getCount(); i++) {
            assertTrue(user(ME).crews.contains(((CrewMiniInfo) crewCovers.getItem(i)).getCid()));
        }

        // picking a crew hands its id on as event 1097
        AtomicReference<Message> picked = new AtomicReference<>();
        // Message.obtain(msg) makes a copy, so the test holds its own Message rather than the one
        // passed to the listener.
        UIEventListener listener = msg -> picked.set(Message.obtain(msg));
        // The listener is added before the picking screen opens, so the event cannot arrive
        // unseen, and is removed once it has come.
        AppEngine.getInstance().getEventController().addUIEventListener(1097, listener);
        SelectCrewActivity select = Robolectric.buildActivity(SelectCrewActivity.class).setup().get();
        JobSupport.waitFor("crews to pick", () -> select.findViewById(R.id.gridView) != null
                && count((GridView) select.findViewById(R.id.gridView)) > 0);
        ((GridView) select.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        select.findViewById(R.id.select_finish).performClick();
        JobSupport.waitFor("crew picked", () -> picked.get() != null);
        AppEngine.getInstance().getEventController().removeUIEventListener(1097, listener);
        // arg1 must be the id of a crew in the State and obj that crew's title; the picking screen
        // must also be finishing.
        assertTrue(ReplacementServer.state().crew(picked.get().arg1) != null);
        assertEquals(ReplacementServer.state().crew(picked.get().arg1).title, picked.get().obj);
        assertTrue(select.isFinishing());
    }

    @Test
    public void starHomePageShowsProfileAndDynamicsAndFollows() throws Exception {
        // Star 1002's page is opened directly from an Intent that carries only TYPE_USERID.
        Intent intent = new Intent().putExtra(StarHomePageActivity.TYPE_USERID, 1002);
        StarHomePageActivity page = Robolectric.buildActivity(StarHomePageActivity.class, intent).setup().get();
        JobSupport.waitFor("profile and dynamics", () -> page.findViewById(R.id.userName) != null
                && user(1002).nickname.equals(((TextView) page.findViewById(R.id.userName)).getText().toString())
                && count(list(page.getWindow().getDecorView(), R.id.star_homepage)) > 0);
        Adapter items = rows(list(page.getWindow().getDecorView(), R.id.star_homepage));
        boolean ownVideo = false;
        for (int i = 0; i < items.getCount(); i++) {
            DynamicItem item = (DynamicItem) items.getItem(i);
            // ownVideo ends true if any dynamic of type 2 points at a video that the State records
            // as owned by 1002.
            ownVideo |= item.getType() == 2 && ReplacementServer.state().video(item.getVideo_info().getVid()).uid == 1002;
        }
        assertTrue(ownVideo);

        boolean before = followsUser(1002);
        View follow = page.findViewById(R.id.will_follow);
        View unfollow = page.findViewById(R.id.followed_user);
        // followed_user is visible exactly when 2001 already follows 1002; the first click hits
        // whichever button changes that.
        assertEquals(before, unfollow.getVisibility() == View.VISIBLE);
        (before ? unfollow : follow).performClick();
        JobSupport.waitFor("user follow changed", () -> followsUser(1002) != before
                && (unfollow.getVisibility() == View.VISIBLE) != before);
        (before ? follow : unfollow).performClick();
        // The opposite button restores the relation, so the State's follow for 1002 ends as it
        // began.
        JobSupport.waitFor("user follow changed back", () -> followsUser(1002) == before
                && (unfollow.getVisibility() == View.VISIBLE) == before);
    }
}
