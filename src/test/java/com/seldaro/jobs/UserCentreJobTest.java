/*
 * Exercises the user-centre screens reached from the mine tab of the main screen, against the
 * replacement server that each test restarts. Tests log in and open a screen through openFromMine
 * or follow, both of which replay the intent the previous screen started. They then poll with
 * JobSupport until lists fill, and compare rows, toasts and the server State. rows and row read
 * list contents past header and footer views, and msgPage finds a message-centre page by its
 * msg_type argument. The server State is read directly so that what a screen shows can be matched
 * against what was stored.
 */
package com.seldaro.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.CollectionActivity;
import com.seldaro.yxgllib.ui.CommunityDetailAcitivity;
import com.seldaro.yxgllib.ui.MsgCenterActivity;
import com.seldaro.yxgllib.ui.MsgSystemDetailActivity;
import com.seldaro.yxgllib.ui.RechargeRecordActivty;
import com.seldaro.yxgllib.ui.TaskActivity;
import com.seldaro.yxgllib.ui.UserWealthActivity;
import com.seldaro.yxgllib.ui.fragment.MsgCommentAndLikeFragment;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import CSProtocol.CSProto;
import replacement.server.ReplacementServer;
import replacement.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the message centre; J21: wealth, products, unpaid purchases and the recharge record;
 * J22: tasks and the daily sign-in; J23: favourites added and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobTest {

    /**
     * User id whose server state the tests read after openFromMine has logged in.
     */
    private static final int ME = 2001;

    /** A fresh server state for each test, and the Alipay stand-in at its unpaid answer. */
    @Before
    public void setUp() throws Exception {
        ReplacementServer.stop();
        JobSupport.startServer();
        PayTask.setResultForTest(null);
    }


    /** Logs in, starts the main screen, opens the mine tab and taps one of its rows; returns the screen it starts. */
    private static <A extends Activity> A openFromMine(int row, Class<A> screen) throws Exception {
        JobSupport.login("13900000001", "test123");
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        // The settles let the main screen's first requests and the tab switch finish before the
        // row, which belongs to the mine tab's view, is looked up and clicked.
        JobSupport.settle(200);
        main.findViewById(R.id.rel_mine).performClick();
        JobSupport.settle(100);
        main.findViewById(row).performClick();
        // Only the next started intent is checked, so a row that starts some other screen first
        // fails here with the wrong class name.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // visible() attaches the window so views get measured and laid out; later checks such as
        // the list height depend on that.
        return Robolectric.buildActivity(screen, open).setup().visible().get();
    }

    /**
     * Takes the next intent the given screen started, checks its target class and builds that
     * screen from it, as the tail of openFromMine does.
     */
    private static <A extends Activity> A follow(Activity from, Class<A> screen) {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().visible().get();
    }

    private static int rows(ListView l) {
        // Counts data rows only. With 12 items, one header and one footer, the adapter count is 14
        // and this returns 12. A list without an adapter counts 0, so polls can start before any
        // data arrives.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the message-centre page whose msg_type is the given one. */
    private static ListView msgList(MsgCenterActivity centre, String type) {
        MessagePage page = msgPage(centre, type);
        return page == null ? null : page.getPullToRefreshable();
    }

    private static MessagePage msgPage(MsgCenterActivity centre, String type) {
        // Pages are told apart by their msg_type argument. A fragment whose view is not yet
        // created is skipped, so callers get null until the page exists and must poll for it.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgCommentAndLikeFragment && f.getView() != null
                    && type.equals(f.getArguments().getString(MsgCommentAndLikeFragment.KEY_MSG_TYPE))) {
                return (MessagePage) f.getView().findViewById(R.id.messagePage);
            }
        }
        return null;
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view from the adapter at data index i, offset past the headers, so
        // the text read is what the adapter would show even for a row off screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void msgCentreShowsWhatOtherUsersDidAndOpensASystemMessage() throws Exception {
        // another user likes this user's topic 3 and post 1 and comments on the topic, through the app's requests
        JobSupport.login("13900000002", "test456");
        // These requests run under the second login, so the likes and comments appear as another
        // user's actions in the message centre of the account opened later.
        assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC,
                JobSupport.<CSProto.CommunityLikeSC>reply(cb -> HttpHelper.communiyLike(3, cb)).getRcode());
        assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC, JobSupport.<CSProto.SetCommunityTopicPostLikeSC>reply(
                cb -> HttpHelper.setCommunityPostLike(1, 1, cb)).getRcode());
        // Twelve comments are posted so they fill more than one page of ten. The first one carries
        // distinct text so it can be recognised at the end of the list.
        for (String said : new String[] {"欢迎欢迎", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"}) {
            assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC, JobSupport.<CSProto.CommunityPostSC>reply(
                    cb -> HttpHelper.postCommunity(3, said, null, cb)).getRcode());
        }

        // twelve comments: the newest ten on screen below the tabs, a swipe up brings the two oldest
        MsgCenterActivity centre = openFromMine(R.id.my_message, MsgCenterActivity.class);
        JobSupport.waitFor("comment page", () -> msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_COMMENT) != null
                && rows(msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_COMMENT)) == 10);
        ListView comments = msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_COMMENT);
        // Comparing with the tab's height checks that the list was laid out with real space below
        // the tabs rather than collapsed.
        assertTrue("the list has a height", comments.getHeight() > centre.findViewById(R.id.msg_comment).getHeight());
        // Newest first: row 0 holds the last comment posted.
        assertEquals("12", text(row(comments, 0), R.id.content));
        // Load-more fetches the next page, which adds the remaining two and puts the first comment
        // posted at index 11.
        msgPage(centre, MsgCommentAndLikeFragment.KEY_MSG_COMMENT).performLoadMore();
        JobSupport.waitFor("older comments", () -> rows(comments) == 12);
        View comment = row(comments, 11);
        assertEquals("小米粒", text(comment, R.id.name));
        assertEquals("欢迎欢迎", text(comment, R.id.content));
        assertEquals("第一次发帖，请多关照", text(comment, R.id.father_content));

        // The like page's list is polled for until it exists and holds two rows: the like on the
        // topic and the like on the post made above.
        centre.findViewById(R.id.msg_like).performClick();
        JobSupport.waitFor("like page", () -> msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_LIKE) != null
                && rows(msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_LIKE)) == 2);
        ListView likes = msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_LIKE);
        assertEquals("小米粒", text(row(likes, 0), R.id.name));
        assertEquals("一定准时到！", text(row(likes, 0), R.id.father_content));
        assertEquals("第一次发帖，请多关照", text(row(likes, 1), R.id.father_content));

        centre.findViewById(R.id.msg_system).performClick();
        JobSupport.waitFor("system page", () -> msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_SYSTEM) != null
                && rows(msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_SYSTEM)) == 1);
        ListView system = msgList(centre, MsgCommentAndLikeFragment.KEY_MSG_SYSTEM);
        assertEquals("欢迎来到直播社区", text(row(system, 0), R.id.content));
        JobSupport.settle(600);
        // The position is given in adapter terms, the header count plus zero, which is what the
        // list's item click works with.
        system.performItemClick(row(system, 0), system.getHeaderViewsCount(), 0);
        MsgSystemDetailActivity detail = follow(centre, MsgSystemDetailActivity.class);
        assertEquals("关注你喜欢的主播和剧组，开播时第一时间知道。", text(detail.getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void wealthShowsBalanceAndProductsAndUnpaidPurchasesAddNothing() throws Exception {
        UserWealthActivity wealth = openFromMine(R.id.my_wealth, UserWealthActivity.class);
        View screen = wealth.getWindow().getDecorView();
        ListView list = ((MessagePage) wealth.findViewById(R.id.messagePage)).getPullToRefreshable();
        // The server reports a balance of 500 and two product rows. The left cell of row 0 is the
        // product worth 60 at a price of 6.
        JobSupport.waitFor("balance and products", () -> "500".equals(text(screen, R.id.zuanshi_num)) && rows(list) == 2);
        assertEquals("60钻石", text(row(list, 0), R.id.zusnhi_num_left));
        assertEquals("￥6", text(row(list, 0), R.id.price_left));
        // The same State object is read after each click below, so later checks see the orders and
        // balance the server stored.
        State server = ReplacementServer.state();

        // Alipay: the stand-in answers unpaid and the code's failure toast shows; nothing is credited
        row(list, 0).findViewById(R.id.rl_left).performClick();
        JobSupport.waitFor("alipay answer", () -> wealth.getString(R.string.order_pay_fail).equals(ShadowToast.getTextOfLatestToast()));
        // WeChat: the server's prepared order is handed to WeChat, which never answers
        int sent = WXAPIFactory.getSentRequestsForTests().size();
        // Choosing WeChat first switches the payment platform. The right cell of row 0 is the
        // product worth 300, as the stored order's coin shows.
        screen.findViewById(R.id.rl_weixin).performClick();
        row(list, 0).findViewById(R.id.rl_right).performClick();
        JobSupport.waitFor("wechat request", () -> WXAPIFactory.getSentRequestsForTests().size() > sent);
        // Both purchases created server orders in click order, Alipay first. Neither is paid, and
        // the balance stays at 500 on the server and on screen.
        List<State.Order> orders = server.ordersOf(ME);
        assertEquals(2, orders.size());
        assertEquals("alipay", orders.get(0).platform);
        assertEquals("wechat", orders.get(1).platform);
        assertEquals(300, orders.get(1).coin);
        PayReq req = (PayReq) WXAPIFactory.getSentRequestsForTests().get(sent);
        // The prepay id WeChat receives is the server order id with a wx prefix, which ties the
        // request to that order.
        assertEquals("wx" + orders.get(1).id, req.prepayId);
        assertFalse(orders.get(0).paid || orders.get(1).paid);
        assertEquals(500, server.user(ME).coin_deposit);
        assertEquals("500", text(screen, R.id.zuanshi_num));

        // the record lists the recharges the server keeps as paid; here only a test's call confirms one
        assertTrue(server.payOrder(orders.get(0).id));
        screen.findViewById(R.id.rlRecord).performClick();
        RechargeRecordActivty record = follow(wealth, RechargeRecordActivty.class);
        ListView records = ((MessagePage) record.findViewById(R.id.messagePage)).getPullToRefreshable();
        JobSupport.waitFor("record", () -> rows(records) == 1);
        assertEquals("60", text(row(records, 0), R.id.zusnhi_num));
    }

    @Test
    public void tasksListTheirStatesAndTheDailySignInCountsOnce() throws Exception {
        TaskActivity tasks = openFromMine(R.id.my_mission, TaskActivity.class);
        View screen = tasks.getWindow().getDecorView();
        ListView list = ((MessagePage) tasks.findViewById(R.id.task_message_page)).getPullToRefreshable();
        // Nine tasks load. The daily sign-in is at row 1, not finished, and the sign button is
        // shown.
        JobSupport.waitFor("tasks", () -> rows(list) == 9);
        assertEquals("每日签到", text(row(list, 1), R.id.task_name));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.task_not_finish).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_now).getVisibility());
        // Experience is read before signing in: the first sign-in adds 5, and the refused second
        // tap adds nothing.
        int exp = ReplacementServer.state().user(ME).exp;

        screen.findViewById(R.id.sign_now).performClick();
        JobSupport.waitFor("signed in", () -> screen.findViewById(R.id.already_sign).getVisibility() == View.VISIBLE);
        // The day counter shows 1 after the first sign-in.
        assertEquals("1", text(screen, R.id.sign_day));
        assertEquals(exp + 5, ReplacementServer.state().user(ME).exp);

        // a second sign-in the same day (a second tap): the server refuses it and the code shows its error
        screen.findViewById(R.id.sign_now).performClick();
        JobSupport.waitFor("second answer", () -> tasks.getString(R.string.sys_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(exp + 5, ReplacementServer.state().user(ME).exp);
        // A new task screen reloads from the server. The sign button is gone and the sign-in task
        // shows finished, so the sign-in is held by the server and not only by the old screen.
        TaskActivity again = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        ListView list2 = ((MessagePage) again.findViewById(R.id.task_message_page)).getPullToRefreshable();
        JobSupport.waitFor("tasks again", () -> rows(list2) == 9);
        assertEquals(View.GONE, again.findViewById(R.id.sign_now).getVisibility());
        assertEquals(View.VISIBLE, row(list2, 1).findViewById(R.id.task_finish).getVisibility());
    }

    @Test
    public void favouriteAddedFromATopicIsListedAndRemoved() throws Exception {
        CollectionActivity collect = openFromMine(R.id.my_collect, CollectionActivity.class);

        // Opens topic 2 through the app's forwarding helper, then builds the topic screen from the
        // intent that the collection screen started.
        IntentForwardUtils.gotoCommunityDetailActivity(collect, 2);
        CommunityDetailAcitivity topic = follow(collect, CommunityDetailAcitivity.class);
        View fav = topic.findViewById(R.id.fav_number);
        // the layout's own "0" shows before the detail, which also makes the favourite button live
        JobSupport.waitFor("topic detail", () -> topic.findViewById(R.id.fav_icon).hasOnClickListeners());
        assertEquals("0", ((TextView) fav).getText().toString());
        topic.findViewById(R.id.fav_icon).performClick();
        // The count moves to 1 after the server answers, and the server then holds topic 2 as the
        // only favourite.
        JobSupport.waitFor("favourite kept", () -> "1".equals(((TextView) fav).getText().toString()));
        assertEquals(List.of(2), ReplacementServer.state().favoriteTids(ME));

        // A new collection screen reloads from the server and lists the one favourite, whose topic
        // id is 2.
        collect = Robolectric.buildActivity(CollectionActivity.class).setup().visible().get();
        ListView kept = ((MessagePage) collect.findViewById(R.id.collect_message_page)).getPullToRefreshable();
        JobSupport.waitFor("favourites", () -> rows(kept) == 1);
        assertEquals(2, ((CSProto.FavoriteItem) kept.getAdapter().getItem(kept.getHeaderViewsCount())).getTopic().getTid());
        // A long press opens the item menu as an AlertDialog. Its first entry removes the
        // favourite, which empties both the list and the server's favourites.
        kept.getOnItemLongClickListener().onItemLongClick(kept, row(kept, 0), kept.getHeaderViewsCount(), 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        JobSupport.waitFor("removed", () -> rows(kept) == 0);
        assertTrue(ReplacementServer.state().favoriteTids(ME).isEmpty());
    }
}
