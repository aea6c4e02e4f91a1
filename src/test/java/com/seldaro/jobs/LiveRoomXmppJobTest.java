/*
 * Checks room chat between two accounts in one process. Each Member logs in, fetches the
 * live-house entry of anchor 1002 from the replacement server, copies its XMPP settings into a
 * config, binds a DmXmppService and creates a LiveRoomXmppSevice, which reports room events back
 * to the Member. The test waits for each join in turn, sends a text from the first member and
 * counts that text's copies at the second member's listener.
 */
package com.seldaro.jobs;

import android.app.Activity;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.model.EntryLiveHouseInfoSC;
import com.seldaro.yxgllib.model.XmppMiniInfo;
import com.seldaro.yxgllib.xmpp.LiveRoomXmppSevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import CSProtocol.CSProto;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

import static org.junit.Assert.assertEquals;

/** J9: a chat message sent through LiveRoomXmppSevice reaches another occupant of the room through it. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomXmppJobTest {

    @Before
    public void setUp() throws Exception {
        // Resets the server state, logs everyone out and destroys chat services bound by an
        // earlier test, so both members start on fresh connections.
        JobSupport.startServer();
    }

    @Test
    public void aMessageSentInTheRoomReachesTheOtherOccupant() throws Exception {
        // The second member enters only after the first has joined, so the two joins are awaited
        // one at a time.
        Member sender = Member.enter("13900000001", "test123", 1002);
        JobSupport.waitFor("the sender in the room", () -> sender.joined);
        Member other = Member.enter("13900000002", "test456", 1002);
        JobSupport.waitFor("the other in the room", () -> other.joined);

        // Msg(0) sets the message type that the other's copy is checked below to carry as 0.
        sender.service.sendMessage("今晚几点开播？", new Msg(0));
        // Both members live in this one process, so every listener hears the broadcasts of both
        // connections: the sender's own copy (the room sends it back) and the other's. Two copies
        // at the other's listener mean that its connection got the message.
        JobSupport.waitFor("the other's copy", () -> other.texts("今晚几点开播？") == 2);
        // Both copies at the other's listener came from the sender, so the first one holds the
        // sender's nick whichever connection delivered it.
        ExtendMsg got = other.received.get(0);
        assertEquals("路人甲", got.getExtend().getUser().getNick());
        assertEquals(0, got.getExtend().getMsg().getType());
        sender.service.leaveRoom();
        other.service.leaveRoom();
    }

    /** A member of the room: its live-house entry, then LiveRoomXmppSevice with the config WatchLiveActivity builds. */
    static final class Member implements LiveRoomXmppSevice.OnReceiverListener {
        /**
         * Set once in enter; the test sends and leaves through it.
         */
        LiveRoomXmppSevice service;
        /**
         * Volatile because the service's callback writes it while waitFor's polling reads it.
         */
        volatile boolean joined;
        /**
         * Copy-on-write, so texts can iterate while callbacks add messages.
         */
        final List<ExtendMsg> received = new CopyOnWriteArrayList<>();

        static Member enter(String mobile, String password, int anchorUid) throws Exception {
            // The login's mini info supplies the uid, nickname and portrait of the XMPP user built
            // below.
            CSProto.UserMiniInfo me = JobSupport.login(mobile, password).getMiniInfo();
            EntryLiveHouseInfoSC entry = JobSupport.reply(cb -> HttpHelper.getEntryLiveHouseInfo(anchorUid, cb));
            XmppMiniInfo liveInfo = entry.getXmpp_info();
            XMPPConfigureInfo info = new XMPPConfigureInfo();
            info.setXmpp_domain(liveInfo.getXmpp_domain());
            info.setXmpp_live_chat_id(liveInfo.getXmpp_live_chat_id());
            info.setXmpp_nick(liveInfo.getXmpp_nick());
            info.setXmpp_password(liveInfo.getXmpp_password());
            info.setXmpp_port(liveInfo.getXmpp_port());
            info.setXmpp_room_domain(liveInfo.getXmpp_room_domain());
            info.setXmpp_server(liveInfo.getXmpp_server());
            info.setXmpp_username(liveInfo.getXmpp_username());
            // The entry's keys come from getClient_key and getSever_key, whose names differ from
            // the config setters.
            info.setXmpp_client_key(liveInfo.getClient_key());
            info.setXmpp_server_key(liveInfo.getSever_key());
            XmppUser user = new XmppUser();
            user.setHeadimg(me.getPortraitUrl());
            user.setUid(String.valueOf(me.getUid()));
            user.setNick(me.getNickname());
            // The username also takes the nickname.
            user.setUsername(me.getNickname());
            info.setUser(user);

            Member m = new Member();
            // Registers the created service for the app's bindService; without it Robolectric
            // hands the connection a null binder.
            JobSupport.bindXmppService();
            // A bare activity, set up to resumed, is the context the room service is built with.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            m.service = new LiveRoomXmppSevice(screen, info);
            m.service.setOnReceiverListener(m);
            return m;
        }

        /**
         * Counts received messages whose body equals the text; for example, 2 means the sender's
         * echo plus the other connection's copy.
         */
        int texts(String body) {
            int n = 0;
            for (ExtendMsg msg : received) {
                n += body.equals(msg.getBody()) ? 1 : 0;
            }
            return n;
        }

        @Override
        public void onYouJoinedListener() {
            joined = true;
        }

        @Override
        public void onAudienceComes(Extend extend) {
        }

        @Override
        public void onAudienceListComes(List<Extend> extend) {
        }

        @Override
        public void onAudienceLeaved(String uid) {
        }

        @Override
        public void onChatMsgReceived(ExtendMsg msg) {
            // Every chat message heard is kept, whichever connection broadcast it.
            received.add(msg);
        }

        @Override
        public void onAffilicationChanged(Extend perent, Affiliation from, Affiliation to) {
        }

        @Override
        public void onSeviceDisConnenct() {
        }

        @Override
        public void onAffilicationGet(List<XmppUser> affilications) {
        }
    }
}
