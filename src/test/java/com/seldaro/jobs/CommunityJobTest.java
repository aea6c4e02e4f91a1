/*
 * Drives the community screens under Robolectric against a replacement server and checks both what
 * the screens show and what the server's State records. Each test builds the next activity from
 * the Intent the previous screen started and advances the main looper. It then waits on conditions
 * over the list adapters and over State. Helpers dig the ListView out of a page, count rows
 * without headers and footers, find topic and post rows by content or id, and read users and
 * topics inside blocks synchronized on the State. The first test stops the server in a finally
 * block after adding likers to topic 1.
 */
package com.seldaro.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.model.PostItem;
import com.seldaro.yxgllib.model.TopicItem;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.CommunityDetailAcitivity;
import com.seldaro.yxgllib.ui.LargePhotoActivity;
import com.seldaro.yxgllib.ui.MoreDashangUsersActivity;
import com.seldaro.yxgllib.ui.MoreLikeUsersActivity;
import com.seldaro.yxgllib.ui.PostDetailActivity;
import com.seldaro.yxgllib.ui.SunLivePublishActivity;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import CSProtocol.CSProto;
import replacement.server.ReplacementServer;
import replacement.server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J17: the community tab, a topic and its posts, a post and its comments, publishing a topic. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {

    /**
     * Runs before each test, so every test has a server started through JobSupport before it logs
     * in or builds any screen.
     */
    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    /** Runs the main looper with the clock moving, for the screens that start after a delay. */
    private static void pass(long millis) throws InterruptedException {
        // idleFor moves the paused main looper's clock on by millis and runs the tasks that come
        // due, so work the new screen posted with a delay runs; JobSupport.settle(50) follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        JobSupport.settle(50);
    }

    @Test
    public void communityTabListsTopicsAndATopicShowsItsPostsAndLikes() throws Exception {
        // eight likers of topic 1 before this user's like (a fresh server for the next test)
        State state = ReplacementServer.state();
        // Creates six users in the server State, with phone numbers 13700000000 to 13700000005 and
        // nicknames 粉丝0 to 粉丝5, and adds their uids to topic 1's likes, so they are among the nine
        // likers asserted at the end.
        for (int i = 0; i < 6; i++) {
            topicState(1).likes.add(state.newUser("1370000000" + i, null, "粉丝" + i, null).uid);
        }
        // The user path sits in a helper so that the finally block stops the server even when an
        // assertion fails, since the likes added above change topic 1.
        try {
            likeATopic();
        } finally {
            ReplacementServer.stop();
        }
    }

    /**
     * Walks from the bottom tab bar to topic 1: logs in, opens the community tab, opens the topic,
     * likes the topic and post 2, then reopens the topic and checks that its liker list shows nine
     * users with uid 2002 first.
     */
    private static void likeATopic() throws Exception {
        JobSupport.login("13900000002", "test456");
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        JobSupport.settle(300);
        main.findViewById(R.id.rel_xingbuluo).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // listOf searches the community page for its ListView, because the id names the page that
        // contains the list, not the list.
        ListView topics = listOf(main.findViewById(R.id.community_message_page));
        JobSupport.waitFor("topic list", () -> rowOfTopic(topics, "今晚八点直播，剧组花絮抢先看，不见不散！") >= 0);
        // The list must hold at least three topic rows; rows leaves out header and footer rows.
        assertTrue(rows(topics) >= 3);
        // rowOfTopic returns an adapter position that already counts the headers, which is what
        // performItemClick and getItem expect.
        topics.performItemClick(null, rowOfTopic(topics, "今晚八点直播，剧组花絮抢先看，不见不散！"), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityDetailAcitivity.class.getName(), open.getComponent().getClassName());

        // The detail screen is built from the very Intent the topic list started, so it carries
        // whatever topic id the list put in it.
        CommunityDetailAcitivity detail = Robolectric.buildActivity(CommunityDetailAcitivity.class, open).setup().get();
        pass(500);
        ListView posts = listOf(detail.findViewById(R.id.messagePage));
        // Waiting for post 2 means the all-posts section has arrived; rowOfPost returns the last
        // row with that id, which lies in that section even when the post also appears among the
        // hot ones.
        JobSupport.waitFor("the topic and its posts", () -> rowOfPost(posts, 2) >= 0);
        assertEquals("今晚八点直播，剧组花絮抢先看，不见不散！",
                ((TextView) detail.findViewById(R.id.content)).getText().toString());
        // the hot section (post 1 has a like) comes before the section of all posts
        assertEquals("type_hot_tie", ((PostItem) posts.getAdapter().getItem(posts.getHeaderViewsCount())).getType());
        assertTrue(rowOfPost(posts, 1) < rowOfPost(posts, 2));

        // like the topic, then post 2 from its row
        detail.findViewById(R.id.parse_btn).performClick();
        // The like is checked in the server State, where 2002 is the uid the test expects for the
        // account 13900000002.
        JobSupport.waitFor("topic like", () -> topicState(1).likes.contains(2002));
        // getView builds a fresh row for post 2 that is not attached to the list; clicking its
        // like icon fires whatever listener getView set on it.
        View postRow = posts.getAdapter().getView(rowOfPost(posts, 2), null, posts);
        postRow.findViewById(R.id.likeIcon).performClick();
        // rowOfPost runs again on every check, so the wait reads the item the adapter holds at
        // that moment.
        JobSupport.waitFor("post like", () -> ((PostItem) posts.getAdapter().getItem(rowOfPost(posts, 2)))
                .getDataItem().getStatusSet().getLiked());
        // posts.get(1) is the second post kept for topic 1 in the State, the one the test treats
        // as post 2.
        assertTrue(topicState(1).posts.get(1).likes.contains(2002));

        // nine likers: opened again, the topic shows the count that opens them, the newest first
        CommunityDetailAcitivity again = Robolectric.buildActivity(CommunityDetailAcitivity.class, open).setup().get();
        pass(500);
        View count = again.findViewById(R.id.priaseCount);
        // priaseCount is waited on until it is VISIBLE; clicking it must start
        // MoreLikeUsersActivity.
        JobSupport.waitFor("the like count", () -> count.getVisibility() == View.VISIBLE);
        count.performClick();
        Intent likers = shadowOf(again).getNextStartedActivity();
        assertEquals(MoreLikeUsersActivity.class.getName(), likers.getComponent().getClassName());
        MoreLikeUsersActivity users = Robolectric.buildActivity(MoreLikeUsersActivity.class, likers).setup().get();
        pass(500);
        ListView userList = listOf(users.findViewById(R.id.messagePage));
        JobSupport.waitFor("likers", () -> rows(userList) == 9);
        // The first row after the headers must be 2002, whose like is the newest.
        assertEquals(2002, ((CSProto.UserMiniInfo) userList.getAdapter().getItem(userList.getHeaderViewsCount())).getUid());
    }

    @Test
    public void aPostShowsItsPicturesAndPagedCommentsAndTakesCommentsAwardsAndReplies() throws Exception {
        JobSupport.login("13900000002", "test456");
        // The balance is saved before the award so that the wait below can check that exactly 5
        // coins left it.
        int coins = userState(2002).coin_deposit;
        // The detail screen is opened straight from an Intent with KEY_TID 1, without going
        // through the community tab.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailAcitivity.class)
                .putExtra(CommunityDetailAcitivity.KEY_TID, 1);
        CommunityDetailAcitivity detail = Robolectric.buildActivity(CommunityDetailAcitivity.class, in).setup().get();
        pass(500);
        ListView posts = listOf(detail.findViewById(R.id.messagePage));
        JobSupport.waitFor("the posts", () -> rowOfPost(posts, 2) >= 0);

        // a reply to the topic through the reply dialog; an empty one gets the code's message
        detail.findViewById(R.id.rlcomment).performClick();
        // The reply dialog is whatever dialog was shown last after the click; publishing it with
        // no text must give the post_empty toast.
        Dialog reply = ShadowDialog.getLatestDialog();
        reply.findViewById(R.id.publish).performClick();
        assertEquals(detail.getString(R.string.post_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.content)).setText("来晚了，补个票");
        reply.findViewById(R.id.publish).performClick();
        // Success shows as the post_suc toast, and the new reply must then be the last post kept
        // for topic 1.
        JobSupport.waitFor("reply kept", () -> detail.getString(R.string.post_suc).equals(ShadowToast.getTextOfLatestToast()));
        State.Topic topic = topicState(1);
        assertEquals("来晚了，补个票", topic.posts.get(topic.posts.size() - 1).content);

        // an award of 5 (the second choice) comes out of the user's coins
        detail.findViewById(R.id.img_dashang).performClick();
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_layout);
        choices.getChildAt(1).findViewById(R.id.content).performClick();
        // The wait compares against the balance saved at the start, so any other coin change in
        // between would keep it from matching.
        JobSupport.waitFor("award", () -> userState(2002).coin_deposit == coins - 5);
        TextView awards = (TextView) detail.findViewById(R.id.dashang_num);
        // dashang_num must read the dashang_num format string filled with the number of awards
        // topic 1 now holds, where repeat awards by one user all count.
        JobSupport.waitFor("award shown", () -> String.format(detail.getString(R.string.dashang_num), topicState(1).awards.size())
                .equals(awards.getText().toString()));
        awards.performClick();
        Intent awarders = shadowOf(detail).getNextStartedActivity();
        assertEquals(MoreDashangUsersActivity.class.getName(), awarders.getComponent().getClassName());
        MoreDashangUsersActivity users = Robolectric.buildActivity(MoreDashangUsersActivity.class, awarders).setup().get();
        pass(500);
        // The grid's adapter is a wrapper; the test unwraps it so that getCount and getItem cover
        // only the awarder cells.
        ListAdapter grid = ((WrapperListAdapter) find(users.findViewById(R.id.messageGrid), GridView.class)
                .getAdapter()).getWrappedAdapter();
        // The grid has one cell per distinct awarder while reward_count shows every award; with
        // two awards by 2002 and one by another user, the grid has 2 cells and the count reads 3.
        JobSupport.waitFor("awarders", () -> grid.getCount() == awarders(topicState(1)));
        assertEquals(2002, ((CSProto.UserMiniInfo) grid.getItem(0)).getUid());
        assertEquals(String.valueOf(topicState(1).awards.size()),
                ((TextView) users.findViewById(R.id.reward_count)).getText().toString());

        // post 2: its author, text and two pictures; a picture opens the large view at its place
        posts.performItemClick(null, rowOfPost(posts, 2), 0);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        pass(500);
        TextView author = (TextView) post.findViewById(R.id.author);
        JobSupport.waitFor("the post", () -> "阿青".equals(author.getText().toString()));
        assertEquals("我也来客串一下", ((TextView) post.findViewById(R.id.content)).getText().toString());
        // With two pictures the multi-picture layout is shown and its third preview is GONE;
        // tapping the second preview must open LargePhotoActivity reading 2/2.
        assertEquals(View.VISIBLE, post.findViewById(R.id.morepic_layout).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.preview_pic_three).getVisibility());
        post.findViewById(R.id.preview_pic_two).performClick();
        Intent large = shadowOf(post).getNextStartedActivity();
        assertEquals(LargePhotoActivity.class.getName(), large.getComponent().getClassName());
        LargePhotoActivity photo = Robolectric.buildActivity(LargePhotoActivity.class, large).setup().get();
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.tv_page_percent)).getText().toString());

        // comments: an empty one gets the code's message; eleven are kept and shown in turn
        ListView comments = listOf(post.findViewById(R.id.messagePage));
        // before is the number of comments post 2 already had in the State, so each wait below
        // expects before plus the number sent so far.
        int before = topicState(1).posts.get(1).comments.size();
        EditText input = (EditText) post.findViewById(R.id.inputComment);
        // Sending while the input is still empty must give the blueprint_comment_empty toast.
        post.findViewById(R.id.send).performClick();
        assertEquals(post.getString(R.string.blueprint_comment_empty), ShadowToast.getTextOfLatestToast());
        // Each send waits for the list to grow by one before the next text is typed, so sends
        // never overlap; with before = 3, the eleventh wait expects 14 rows.
        for (int i = 1; i <= 11; i++) {
            input.setText("第" + i + "条评论");
            post.findViewById(R.id.send).performClick();
            // n copies i because the lambda needs an effectively final value.
            final int n = i;
            JobSupport.waitFor("comment " + i, () -> rows(comments) == before + n);
        }
        assertEquals(before + 11, topicState(1).posts.get(1).comments.size());

        // opened again, the comments come a page at a time
        PostDetailActivity again = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        pass(500);
        ListView paged = listOf(again.findViewById(R.id.messagePage));
        JobSupport.waitFor("first page", () -> rows(paged) == 10);
        ((MessagePage) again.findViewById(R.id.messagePage)).performLoadMore();
        JobSupport.waitFor("second page", () -> rows(paged) == before + 11);
        // Comments run oldest first, so the eleventh new one sits before + 10 rows past the
        // headers; when before = 3 that is the 14th data row, index 13.
        assertEquals("第11条评论", ((CSProto.CommentItem) paged.getAdapter().getItem(paged.getHeaderViewsCount() + before + 10))
                .getContent());
    }

    @Test
    public void aNewTopicWithPicturesFromTheDeviceIsUploadedPublishedAndListed() throws Exception {
        // Logs in as 13900000001, the account that the State must record as the owner 2001 of the
        // new topic.
        JobSupport.login("13900000001", "test123");
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        JobSupport.settle(300);
        main.findViewById(R.id.rel_xingbuluo).performClick();
        ListView topics = listOf(main.findViewById(R.id.community_message_page));
        // The topic list is loaded before publishing so that the new topic can later be seen
        // arriving in this same list.
        JobSupport.waitFor("topic list", () -> rows(topics) >= 3);

        // the add button opens the publish choices, and "tie" the publish screen
        main.findViewById(R.id.rel_add).performClick();
        // pass(200) lets the publish choices dialog appear before the latest dialog is read.
        pass(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_tie).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SunLivePublishActivity.class.getName(), open.getComponent().getClassName());
        SunLivePublishActivity publish = Robolectric.buildActivity(SunLivePublishActivity.class, open).setup().get();
        pass(500);

        // two pictures chosen from the device through the picker the add tile opens
        GridView grid = (GridView) publish.findViewById(R.id.gridview);
        // The pictures go under the activity's external files directory, where a file Uri can
        // point at them.
        File dir = publish.getExternalFilesDir(null);
        // Two PNGs of different size and colour, so their bytes differ and each upload can be
        // matched to its own file.
        File[] pictures = {picture(new File(dir, "a.png"), 64, 48, 0xff3366), picture(new File(dir, "b.png"), 32, 32, 0x33aa55)};
        for (int i = 0; i < pictures.length; i++) {
            // The add tile is the last cell of the grid; each pick adds a picture before it, so
            // after two picks the grid holds 3 cells.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // receiveResult answers the pick request with RESULT_OK and the file's Uri, the way a
            // picker app would.
            shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictures[i])));
        }
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) publish.findViewById(R.id.sun_live_publish_content)).setText("片场随手拍两张");
        publish.findViewById(R.id.sun_live_publish_publish).performClick();
        // isFinishing turning true marks the end of the publish; the publish_suc toast is then
        // checked.
        JobSupport.waitFor("published", publish::isFinishing);
        assertEquals(publish.getString(R.string.publish_suc), ShadowToast.getTextOfLatestToast());

        // the community list takes the new topic in (event 1093); the server keeps its pictures
        JobSupport.waitFor("new topic listed", () -> rowOfTopic(topics, "片场随手拍两张") >= 0);
        TopicItem listed = (TopicItem) topics.getAdapter().getItem(rowOfTopic(topics, "片场随手拍两张"));
        assertEquals(2, listed.getTopic_info().getImage_list().size());
        // The listed topic's tid leads to its entry in the State, which must be owned by 2001 and
        // keep two pictures.
        State.Topic kept = topicState(listed.getTopic_info().getTid());
        assertEquals(2001, kept.uid);
        assertEquals(2, kept.pics.size());
        for (int i = 0; i < 2; i++) {
            // Each kept picture URL must lie under the server base, and downloading it must give
            // back the exact bytes of the file it came from, in the same order.
            assertTrue(kept.pics.get(i).url.startsWith(GlobalConfig.getServerBase()));
            assertArrayEquals(Files.readAllBytes(pictures[i].toPath()), fetch(kept.pics.get(i).url));
        }
    }

    /**
     * Writes a w by h PNG filled with the single rgb colour to f, creating parent directories
     * first, and returns f so the call can sit in an array initialiser.
     */
    private static File picture(File f, int w, int h, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * Downloads the whole body at url; try-with-resources closes the stream even when reading
     * fails.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns the adapter position, headers included, of the first topic whose content equals
     * content, or -1; every data row's item must be a TopicItem.
     */
    private static int rowOfTopic(ListView list, String content) {
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            if (content.equals(((TopicItem) list.getAdapter().getItem(i)).getTopic_info().getContent())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts only data rows, the adapter count less header and footer views, and 0 while no
     * adapter is set.
     */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Looks the user up inside a block synchronized on the State object.
     */
    private static State.User userState(int uid) {
        State s = ReplacementServer.state();
        synchronized (s) {
            return s.user(uid);
        }
    }

    /**
     * Counts distinct uids among topic t's awards: awards by 2002, 2002 and 2005 give 2.
     */
    private static int awarders(State.Topic t) {
        java.util.Set<Integer> uids = new java.util.HashSet<>();
        for (State.Award a : t.awards) {
            uids.add(a.uid);
        }
        return uids.size();
    }

    /**
     * Looks the topic up inside a block synchronized on the State object.
     */
    private static State.Topic topicState(int tid) {
        State s = ReplacementServer.state();
        synchronized (s) {
            return s.topic(tid);
        }
    }

    /** The adapter position of the row of post pid in the section of all posts, or -1. */
    private static int rowOfPost(ListView list, int pid) {
        ListAdapter a = list.getAdapter();
        int found = -1;
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            PostItem p = (PostItem) a.getItem(i);
            if (p != null && p.getDataItem() != null && p.getDataItem().getId() == pid) {
                found = i;
            }
        }
        return found;
    }

    /** The list inside a MessagePage. */
    private static ListView listOf(View v) {
        return find(v, ListView.class);
    }

    /**
     * Depth-first: returns v itself if it is of type, otherwise the first match among its children
     * in child order, or null if none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
