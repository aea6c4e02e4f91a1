/*
 * Plays videos from the home tab and from a column, with comments, chat and likes, against the
 * replacement server on a Wi-Fi network set in setUp. Each test finds an item in a feed list,
 * drains the intents the main screen started on its own, clicks the item and builds the player
 * screen from the captured intent. It then polls with JobSupport until the screen and the server
 * State agree. State.Video and the column records are read after each action to check what the
 * server stored, through the short accessor server().
 */
package com.seldaro.jobs;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.DynamicItem;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.ColumnLiveClientActivity;
import com.seldaro.yxgllib.ui.ColumnPlayVideoActivity;
import com.seldaro.yxgllib.ui.HorizonPlayVideoActivity;
import com.seldaro.yxgllib.ui.PlayVideoActivity;
import com.seldaro.yxgllib.ui.adapter.ColumnLiveChatInfoAdapter;
import com.seldaro.yxgllib.ui.fragment.HomePageFragment;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import CSProtocol.CSProto;
import replacement.server.ReplacementServer;
import replacement.server.State;

import static com.seldaro.jobs.JobSupport.listIn;
import static com.seldaro.jobs.JobSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: a video of the home tab plays with its comments; J14: a column's live or past video with chat and like. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
        // on Wi-Fi, so the players start without the mobile-network switch
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network is set on the application's ConnectivityManager before any activity is
        // built, so the screens see Wi-Fi from their first check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void homeVideoPlaysItsCommentsLoadPageAndTakeNewOnes() throws Exception {
        JobSupport.login("13900000001", "test123");
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        ListView find = listIn(main.findViewById(R.id.find_message_page));
        // The feed loads asynchronously. The null check covers a page whose list could not be
        // found.
        JobSupport.waitFor("discover feed", () -> find != null && rows(find) > 0);
        int pos = -1;
        // Picks the first video item whose server record already has comments; pos < 0 ends the
        // loop at that match.
        for (int i = 0; i < find.getAdapter().getCount() && pos < 0; i++) {
            Object o = find.getAdapter().getItem(i);
            // a video that already has comments
            if (o instanceof DynamicItem && ((DynamicItem) o).getType() == DynamicItem.TYPE_VIDEO
                    && !server().video(((DynamicItem) o).getVideo_info().getVid()).posts.isEmpty()) {
                pos = i;
            }
        }
        // Draining the queue of started intents makes the next getNextStartedActivity return the
        // one the item click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened by itself (e.g. the follow recommendations)
        }
        find.performItemClick(null, pos, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), open.getComponent().getClassName());
        // The vid travels as a string extra and is parsed back to look up the same video in the
        // server State.
        int vid = Integer.parseInt(open.getStringExtra(PlayVideoActivity.EXTRA_VID));
        State.Video video = server().video(vid);
        // The view count is read before opening, because opening the screen must raise it by
        // exactly 1.
        int looked = video.look_count;

        // The wait below accepts either count on screen: for example, 41 or 42 when 41 views were
        // counted before.
        PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, open).setup().get();
        RecyclerView comments = (RecyclerView) play.findViewById(R.id.recyclerview);
        // the view is counted; the screen shows the count of the detail's reply, which races the count's request
        JobSupport.waitFor("video info and comments", () -> comments.getAdapter().getItemCount() == video.posts.size()
                && video.look_count == looked + 1
                && ((TextView) play.findViewById(R.id.popele_count)).getText().toString().matches(looked + "|" + (looked + 1)));
        assertEquals(View.GONE, play.findViewById(R.id.fl_tip).getVisibility());   // the player reached "playing"

        // Send with an empty input only shows a toast.
        play.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        int before = video.posts.size();
        ((EditText) play.findViewById(R.id.et_chat_input)).setText(new String(new char[101]).replace('\0', '好'));
        // 101 copies of one character, one over the limit, are rejected with a toast. After a
        // settle the server still has the same number of posts.
        play.findViewById(R.id.tv_send).performClick();
        assertEquals("评论字数不能超过100字", ShadowToast.getTextOfLatestToast());
        JobSupport.settle(400);
        assertEquals(before, video.posts.size());      // too long: not sent
        ((EditText) play.findViewById(R.id.et_chat_input)).setText("画面真好");
        // A valid comment is stored on the server and appended at index before, both there and in
        // the list.
        play.findViewById(R.id.tv_send).performClick();
        JobSupport.waitFor("comment kept and shown", () -> video.posts.size() == before + 1
                && comments.getAdapter().getItemCount() == before + 1);
        assertEquals("画面真好", video.posts.get(before).content);

        // the like: selected, hearts rising, and still selected when the video is opened again
        View like = play.findViewById(R.id.ib_like);
        // The checks follow the click at once, so the selection and the single heart view come
        // from the click itself. A second screen built from the same intent shows the like as
        // selected.
        assertFalse(like.isSelected());
        like.performClick();
        assertTrue(like.isSelected());
        assertEquals(1, ((ViewGroup) play.findViewById(R.id.fl_like_anim)).getChildCount());
        PlayVideoActivity again = Robolectric.buildActivity(PlayVideoActivity.class, open).setup().get();
        assertTrue(again.findViewById(R.id.ib_like).isSelected());

        // the horizontal screen of the same video: its comment list takes new ones and pages
        IntentForwardUtils.gotoHorizonVideoActivity(main, vid, video.cid, open.getStringExtra(PlayVideoActivity.EXTRA_VOD_URL), video.title);
        HorizonPlayVideoActivity horizon = Robolectric.buildActivity(HorizonPlayVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = listIn(horizon.findViewById(R.id.comment_list));
        JobSupport.waitFor("horizontal comments", () -> rows(list) == before + 1);
        assertEquals(View.GONE, horizon.findViewById(R.id.fl_tip).getVisibility());
        // Ten more comments make before + 11 in all. A refresh reloads the first page of ten, and
        // load-more brings the rest: for example, 14 rows when 3 comments existed at first.
        for (int i = 0; i < 10; i++) {
            ((EditText) horizon.findViewById(R.id.edtcontent)).setText("第" + i + "条");
            horizon.findViewById(R.id.send).performClick();
        }
        JobSupport.waitFor("ten more kept", () -> video.posts.size() == before + 11);
        MessagePage page = (MessagePage) horizon.findViewById(R.id.comment_list);
        page.performRefresh();
        JobSupport.waitFor("first page", () -> rows(list) == 10);
        page.performLoadMore();
        JobSupport.waitFor("second page", () -> rows(list) == before + 11);
    }

    @Test
    public void columnLiveChatsAndPastVideoTakesCommentAndLike() throws Exception {
        JobSupport.login("13900000002", "test456");
        // The uid of the second login is kept so that the comment can be traced to it on the
        // server and its like found in the column's likes.
        int me = LoginManager.getInstance().getLoginUserInfo().getUid();
        // Binds the service the live chat room uses, so the screen can join the room and messages
        // come back into the list.
        JobSupport.bindXmppService();
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        JobSupport.settle(200);
        // Page 1 of the home pager holds the column list, reached through the fragment's static
        // pager.
        HomePageFragment.mViewPager.setCurrentItem(1);
        ListView columns = listIn(main.findViewById(R.id.column_message_page));
        JobSupport.waitFor("column list", () -> columns != null && rows(columns) >= 2);
        // A column item counts as live when its type is COLUMN_OBJECT_LIVE_LIVE and as past
        // otherwise; the last item of each kind wins.
        int live = -1, past = -1;
        for (int i = 0; i < columns.getAdapter().getCount(); i++) {
            Object o = columns.getAdapter().getItem(i);
            if (o instanceof CSProto.ColumnItem) {
                if (((CSProto.ColumnItem) o).getType() == CSProto.ColumnObjectType.COLUMN_OBJECT_LIVE_LIVE) {
                    live = i;
                } else {
                    past = i;
                }
            }
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened by itself (e.g. the follow recommendations)
        }
        columns.performItemClick(null, live, 0);
        Intent openLive = shadowOf(main).getNextStartedActivity();
        assertEquals(ColumnLiveClientActivity.class.getName(), openLive.getComponent().getClassName());
        ColumnLiveClientActivity liveScreen = Robolectric.buildActivity(ColumnLiveClientActivity.class, openLive).setup().get();
        ListView chat = (ListView) liveScreen.findViewById(R.id.lv_chat);
        // the stream plays (the loading layer goes) and the room is joined (its welcome line follows "joining")
        JobSupport.waitFor("live playing, chat room joined", () -> rows(chat) >= 2
                && liveScreen.findViewById(R.id.loading_animation).getVisibility() == View.GONE);
        liveScreen.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) liveScreen.findViewById(R.id.edtcontent)).setText("主播晚上好");
        liveScreen.findViewById(R.id.send).performClick();
        // The own message is found by its content among the adapter items, because other lines,
        // such as the room's welcome, share the list.
        JobSupport.waitFor("own chat back from the room", () -> {
            for (int i = 0; i < chat.getAdapter().getCount(); i++) {
                Object o = chat.getAdapter().getItem(i);
                if (o instanceof ChatItem && "主播晚上好".equals(((ChatItem) o).content)) {
                    return true;
                }
            }
            return false;
        });
        // two lines 100 ms apart and nothing after them: both show once the list's interval has passed
        ColumnLiveChatInfoAdapter lines = (ColumnLiveChatInfoAdapter) chat.getAdapter();
        ChatItem first = new ChatItem(), second = new ChatItem();
        first.type = second.type = ChatItem.TYPE_SYS_TIP;
        first.userNick = second.userNick = "";
        first.content = "第一行";
        second.content = "第二行";
        lines.addDataItem(first);
        Thread.sleep(100);
        lines.addDataItem(second);
        JobSupport.waitFor("a quick pair of lines", () -> lines.getItem(lines.getCount() - 2) == first
                && lines.getItem(lines.getCount() - 1) == second);
        liveScreen.finish();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));   // a second later, past the list's double-tap guard
        columns.performItemClick(null, past, 0);
        Intent openPast = shadowOf(main).getNextStartedActivity();
        assertEquals(ColumnPlayVideoActivity.class.getName(), openPast.getComponent().getClassName());
        int vid = Integer.parseInt(openPast.getStringExtra(ColumnPlayVideoActivity.EXTRA_VID));
        // cid falls back to 0 when the extra is absent; it is used to read the column's likes.
        int cid = openPast.getIntExtra(ColumnPlayVideoActivity.EXTRA_CID, 0);
        State.Video video = server().video(vid);
        ColumnPlayVideoActivity pastScreen = Robolectric.buildActivity(ColumnPlayVideoActivity.class, openPast).setup().get();
        ListView comments = listIn(pastScreen.findViewById(R.id.messagepage));
        TextView count = (TextView) pastScreen.findViewById(R.id.comment_num);
        // The expected text is the app's own format string filled with the server's post count, so
        // the shown count and the list rows must both match the server.
        String counted = pastScreen.getString(R.string.column_comment_num, video.posts.size());
        JobSupport.waitFor("past video comments", () -> counted.equals(count.getText().toString())
                && rows(comments) == video.posts.size());
        assertEquals(View.GONE, pastScreen.findViewById(R.id.fl_tip).getVisibility());
        int before = video.posts.size();
        ((EditText) pastScreen.findViewById(R.id.edtcontent)).setText("下期什么时候");
        pastScreen.findViewById(R.id.send).performClick();
        JobSupport.waitFor("comment kept", () -> video.posts.size() == before + 1 && rows(comments) == before + 1);
        // The new post's uid is that of the second login.
        assertEquals(me, video.posts.get(before).uid);

        // Likes are counted before the tap. The wait needs the user among the column's likes and
        // the label showing one more, for example 4 after 3.
        int likes = server().column(cid).likes.size();
        pastScreen.findViewById(R.id.rlLike).performClick();
        TextView likeNum = (TextView) pastScreen.findViewById(R.id.likeNum);
        JobSupport.waitFor("like kept and counted", () -> server().column(cid).likes.contains(me)
                && likeNum.getText().toString().equals(String.valueOf(likes + 1)));
    }

    /**
     * Short form for ReplacementServer.state(), fetched again on each call.
     */
    private static State server() {
        return ReplacementServer.state();
    }

}
