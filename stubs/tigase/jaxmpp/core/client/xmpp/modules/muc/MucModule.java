// Replacement of the tigase jaxmpp client library: multi-user chat (XEP-0045) over Smack's MultiUserChat.
// Joining sends the app's "extend" element in the join presence; incoming room presences and messages are
// turned into the events below; affiliation/role changes and lists go through muc#admin requests.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MUCRole;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.util.XmppDateTime;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class MucModule implements XmppModule {
    private static final Logger log = Logger.getLogger(MucModule.class.getName());
    private static final String MUC_USER = "http://jabber.org/protocol/muc#user";

    private final DefaultRoomsManager roomsManager;
    private Context context;

    public MucModule(DefaultRoomsManager roomsManager) {
        this.roomsManager = roomsManager;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
        roomsManager.setContext(context);
    }

    public DefaultRoomsManager getRoomsManager() {
        return roomsManager;
    }

    /**
     * Enters roomName@mucServer as nickname, with extend (may be null) in the presence. Returns the room at
     * once; YouJoined follows when the server confirms, PresenceError if it refuses. A room that does not
     * exist yet is created as an instant room (we become its owner).
     */
    public Room join(String roomName, String mucServer, String nickname, Element extend) throws JaxmppException {
        BareJID roomJid = BareJID.bareJIDInstance(roomName, mucServer);
        Room existing = roomsManager.get(roomJid);
        if (existing != null) {
            return existing;
        }
        final Room room = roomsManager.createRoomInstance(roomJid, nickname, extend, null);
        roomsManager.register(room);
        final StandardExtensionElement ext = extend == null ? null : toExtension(extend, "jabber:client");
        // Unlike jaxmpp, which writes the join presence over its own connection, this stub enters
        // the room through Smack's MultiUserChat in a task on the context's executor, so join
        // returns before anything is sent. An error thrown in that task, such as "not connected",
        // is only logged and never reaches the caller.
        async(() -> {
            MultiUserChat muc = multiUserChat(room.getRoomJid());
            MucEnterConfiguration.Builder b = muc.getEnterConfigurationBuilder(Resourcepart.from(room.getNickname()));
            if (room.getPassword() != null) {
                b.withPassword(room.getPassword());
            }
            if (ext != null) {
                b.withPresence(p -> p.addExtension(ext));
            }
            MultiUserChat.MucCreateConfigFormHandle created = muc.createOrJoin(b.build());
            if (created != null) {
                created.makeInstant();
            }
        });
        return room;
    }

    /** Leaves the room and forgets it. */
    public void leave(Room room) throws JaxmppException {
        roomsManager.remove(room);
        room.setJoined(false);
        async(() -> {
            MultiUserChat muc = multiUserChat(room.getRoomJid());
            if (muc.isJoined()) {
                muc.leave();
            }
        });
    }

    /**
     * Changes the standing of user jid in the room: owner, admin and member set that affiliation; outcast
     * mutes (revokes the voice of) the user's occupant; none takes back a mute and any affiliation. The
     * room's own presence update then reports the change (OccupantChangedPresence). extend is not sent: a
     * XEP-0045 request has no place for it, the occupant's presence carries the user's own extend.
     */
    public void grant(Room room, JID jid, Affiliation affiliation, String reason, Element extend,
                      AsyncCallback callback) {
        final String why = reason == null || reason.isEmpty() ? null : reason;
        async(() -> {
            try {
                org.jxmpp.jid.Jid user = JidCreate.bareFrom(jid.getBareJid().toString());
                Occupant oc = findOccupant(room, jid);
                Resourcepart nick = Resourcepart.from(oc != null ? oc.getNickname() : jid.getLocalpart());
                List<MUCItem> items = new ArrayList<>();
                switch (affiliation) {
                    case owner:
                        items.add(new MUCItem(MUCAffiliation.owner, user, why));
                        break;
                    case admin:
                        items.add(new MUCItem(MUCAffiliation.admin, user, why));
                        break;
                    case member:
                        items.add(new MUCItem(MUCAffiliation.member, user, why));
                        break;
                    case outcast:
                        items.add(new MUCItem(MUCRole.visitor, nick, why));
                        break;
                    case none:
                        if (oc != null && oc.getRole() == Role.visitor) {
                            items.add(new MUCItem(MUCRole.participant, nick, why));
                        }
                        if (oc == null || oc.getXmppAffiliation() != Affiliation.none || items.isEmpty()) {
                            items.add(new MUCItem(MUCAffiliation.none, user, why));
                        }
                        break;
                    default:
                        // Only temp reaches this branch, since it is the one value of the enum
                        // with no XEP-0045 counterpart; the request is answered
                        // feature-not-implemented without being sent.
                        callback.onError(null, XMPPException.ErrorCondition.feature_not_implemented);
                        return;
                }
                IQ result = null;
                for (MUCItem item : items) {
                    result = request(room.getRoomJid(), IQ.Type.set, item);
                }
                callback.onSuccess(toStanza(result));
            } catch (Exception e) {
                answerFailure(callback, e);
            }
        });
    }

    /**
     * Asks the room for its users of one affiliation (outcast: the muted occupants); with filter null for
     * owners, admins and muted together (the lists this user may read). A MucAffiliationItemsAsyncCallback
     * gets the items, another callback the (last) answer stanza.
     */
    public void getAffiliation(JID roomJid, Affiliation filter, AsyncCallback callback) throws JaxmppException {
        final List<MUCItem> queries = new ArrayList<>();
        if (filter == null) {
            queries.add(new MUCItem(MUCAffiliation.owner));
            queries.add(new MUCItem(MUCAffiliation.admin));
            queries.add(new MUCItem(MUCRole.visitor));
        } else if (filter == Affiliation.outcast) {
            queries.add(new MUCItem(MUCRole.visitor));
        } else if (filter != Affiliation.temp) {
            queries.add(new MUCItem(MUCAffiliation.valueOf(filter.name())));
        }
        final BareJID roomBare = roomJid.getBareJid();
        async(() -> {
            if (queries.isEmpty()) {
                callback.onError(null, XMPPException.ErrorCondition.feature_not_implemented);
                return;
            }
            Room room = roomsManager.get(roomBare);
            ArrayList<DiscoveryModule.Item> items = new ArrayList<>();
            IQ last = null;
            Exception failure = null;
            for (MUCItem query : queries) {
                try {
                    IQ result = request(roomBare, IQ.Type.get, query);
                    last = result;
                    if (result instanceof MUCAdmin) {
                        for (MUCItem it : ((MUCAdmin) result).getItems()) {
                            items.add(toItem(room, it));
                        }
                    }
                } catch (Exception e) {
                    if (failure == null) {
                        failure = e;
                    }
                }
            }
            if (last == null) {
                answerFailure(callback, failure);
            } else if (callback instanceof MucAffiliationItemsAsyncCallback) {
                ((MucAffiliationItemsAsyncCallback) callback).affiliationListReceived(roomBare, items);
            } else {
                callback.onSuccess(toStanza(last));
            }
        });
    }

    /** Handles a presence or message received from a room (called by the client for every one). */
    public void process(Stanza stanza) throws JaxmppException {
        JID from = stanza.getFrom();
        Room room = from == null ? null : roomsManager.get(from.getBareJid());
        if (room == null) {
            return;
        }
        if (stanza instanceof Presence) {
            onPresence(room, (Presence) stanza, from.getResource());
        } else if (stanza instanceof Message) {
            onMessage(room, (Message) stanza, from.getResource());
        }
    }

    private void onPresence(Room room, Presence presence, String nick) throws JaxmppException {
        SessionObject so = context.getSessionObject();
        EventBus bus = context.getEventBus();
        if (nick == null) {
            return;
        }
        StanzaType type = presence.getType();
        if (type == StanzaType.error) {
            bus.fire(new PresenceErrorHandler.PresenceErrorEvent(so, room, presence, nick));
            return;
        }
        Element x = null;
        for (Element c : presence.getChildren()) {
            if ("x".equals(c.getName()) && MUC_USER.equals(c.getXMLNS())) {
                x = c;
            }
        }
        boolean self = nick.equals(room.getNickname());
        if (x != null) {
            for (Element c : x.getChildren()) {
                self |= "status".equals(c.getName()) && "110".equals(c.getAttribute("code"));
            }
        }
        Occupant old = room.getOccupants().get(nick);
        boolean present = old != null && old.getPresence() != null;
        if (type == StanzaType.unavailable) {
            if (present) {
                room.getOccupants().remove(nick);
            }
            if (self) {
                room.setJoined(false);
            } else if (present) {
                bus.fire(new OccupantLeavedHandler.OccupantLeavedEvent(so, room, old, nick));
            }
            return;
        }
        if (type != null) {
            return;
        }
        Element item = x == null ? null : x.getFirstChild("item");
        Affiliation affiliation = Affiliation.none;
        Role role = Role.none;
        JID realJid = null;
        if (item != null) {
            if (item.getAttribute("affiliation") != null) {
                affiliation = Affiliation.valueOf(item.getAttribute("affiliation"));
            }
            if (item.getAttribute("role") != null) {
                role = Role.valueOf(item.getAttribute("role"));
            }
            if (item.getAttribute("jid") != null) {
                realJid = JID.jidInstance(item.getAttribute("jid"));
            }
        }
        Element extend = presence.getFirstChild("extend");
        if (present) {
            Affiliation oldAffiliation = old.getAffiliation();
            old.update(presence, affiliation, role, realJid, extend);
            bus.fire(new OccupantChangedPresenceHandler.OccupantChangedPresenceEvent(so, room, old, presence,
                    oldAffiliation));
        } else {
            Occupant oc = new Occupant(nick, presence, affiliation, role, realJid, extend);
            room.getOccupants().put(nick, oc);
            if (self) {
                if (!room.isJoined()) {
                    room.setJoined(true);
                    bus.fire(new YouJoinedHandler.YouJoinedEvent(so, room, nick, oc.getAffiliation()));
                }
            } else {
                bus.fire(new OccupantComesHandler.OccupantComesEvent(so, room, oc, nick, extend));
            }
        }
    }

    private void onMessage(Room room, Message message, String nick) throws JaxmppException {
        SessionObject so = context.getSessionObject();
        StanzaType type = message.getType();
        if (type == StanzaType.error) {
            context.getEventBus().fire(new MessageErrorHandler.MessageErrorEvent(so, message, room, nick,
                    timestamp(message)));
        } else if (type == StanzaType.groupchat && (message.getBody() != null || message.getExtend() != null)) {
            // A subject change (no body, no extend) is no chat message.
            context.getEventBus().fire(new MucMessageReceivedHandler.MucMessageReceivedEvent(so, message, room,
                    nick, timestamp(message)));
        }
    }

    /** The delayed-delivery stamp of a message from the room history, else now. */
    private static Date timestamp(Message message) throws XMLException {
        Element delay = message.getFirstChild("delay");
        if (delay != null && delay.getAttribute("stamp") != null) {
            try {
                return XmppDateTime.parseDate(delay.getAttribute("stamp"));
            } catch (Exception ignored) {
            }
        }
        return new Date();
    }

    private MultiUserChat multiUserChat(BareJID roomJid) throws Exception {
        EntityBareJid jid = JidCreate.entityBareFrom(roomJid.toString());
        return MultiUserChatManager.getInstanceFor(connection()).getMultiUserChat(jid);
    }

    private XMPPConnection connection() throws JaxmppException {
        XMPPConnection c = context.getConnection();
        if (c == null || !c.isAuthenticated()) {
            throw new JaxmppException("not connected");
        }
        return c;
    }

    private IQ request(BareJID roomJid, IQ.Type type, MUCItem item) throws Exception {
        MUCAdmin iq = new MUCAdmin();
        iq.setTo(JidCreate.entityBareFrom(roomJid.toString()));
        iq.setType(type);
        iq.addItem(item);
        return connection().createStanzaCollectorAndSend(iq).nextResultOrThrow();
    }

    /** The occupant in the room (seen by presence) of user jid: by real JID, else by the JID's local part. */
    private static Occupant findOccupant(Room room, JID jid) {
        for (Occupant oc : room.getOccupants().values()) {
            if (oc.getPresence() != null && oc.getJid() != null && oc.getJid().getBareJid().equals(jid.getBareJid())) {
                return oc;
            }
        }
        Occupant oc = jid.getLocalpart() == null ? null : room.getOccupants().get(jid.getLocalpart());
        return oc != null && oc.getPresence() != null ? oc : null;
    }

    /**
     * An affiliation-list item. Its extend is the user's occupant's, when the user is in the room; else a
     * user element with the uid only (the app uses the uid as JID local part and as room nickname).
     */
    private static DiscoveryModule.Item toItem(Room room, MUCItem it) throws XMLException {
        Affiliation affiliation = it.getRole() == MUCRole.visitor ? Affiliation.outcast
                : it.getAffiliation() == null ? Affiliation.none : Affiliation.valueOf(it.getAffiliation().name());
        JID jid = it.getJid() == null ? null : JID.jidInstance(it.getJid().asBareJid().toString());
        String name = it.getNick() != null ? it.getNick().toString() : jid == null ? null : jid.getLocalpart();
        Occupant oc = room == null || jid == null ? null : findOccupant(room, jid);
        if (oc == null && room != null && name != null) {
            oc = room.getOccupants().get(name);
        }
        Element extend = oc == null ? null : oc.getExtend();
        if (extend == null && jid != null && jid.getLocalpart() != null) {
            extend = new DefaultElement("extend");
            Element user = extend.addChild(new DefaultElement("user"));
            user.addChild(new DefaultElement("uid", jid.getLocalpart(), null));
        }
        return new DiscoveryModule.Item(jid, name, null, affiliation, extend);
    }

    /** An Element tree as a Smack extension element; children without xmlns take their parent's. */
    private static StandardExtensionElement toExtension(Element e, String namespace) throws XMLException {
        String ns = e.getXMLNS() != null ? e.getXMLNS() : namespace;
        StandardExtensionElement.Builder b = StandardExtensionElement.builder(e.getName(), ns);
        for (Map.Entry<String, String> a : e.getAttributes().entrySet()) {
            b.addAttribute(a.getKey(), a.getValue());
        }
        if (e.getValue() != null) {
            b.setText(e.getValue());
        }
        for (Element c : e.getChildren()) {
            b.addElement(toExtension(c, ns));
        }
        return b.build();
    }

    static Stanza toStanza(org.jivesoftware.smack.packet.Stanza stanza) throws XMLException {
        return stanza == null ? null : Stanza.create(ElementFactory.parse(stanza.toXML()));
    }

    /** Reports a failed request: an error answer, a timeout, or (no answer) service-unavailable. */
    private static void answerFailure(AsyncCallback callback, Exception e) throws JaxmppException {
        if (e instanceof org.jivesoftware.smack.XMPPException.XMPPErrorException) {
            org.jivesoftware.smack.XMPPException.XMPPErrorException x =
                    (org.jivesoftware.smack.XMPPException.XMPPErrorException) e;
            callback.onError(toStanza(x.getStanza()),
                    XMPPException.ErrorCondition.fromName(x.getStanzaError().getCondition().toString()));
        } else if (e instanceof SmackException.NoResponseException) {
            callback.onTimeout();
        } else {
            log.log(Level.WARNING, "MUC request failed", e);
            callback.onError(null, XMPPException.ErrorCondition.service_unavailable);
        }
    }

    private interface Task {
        void run() throws Exception;
    }

    /**
     * Every network step of this stub runs here on the context's executor rather than through
     * jaxmpp's own stanza writer. A task that throws is logged at WARNING and dropped, so callers
     * learn of failures only through the callbacks that grant and getAffiliation call themselves.
     */
    private void async(Task task) {
        context.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                log.log(Level.WARNING, "MUC request failed", e);
            }
        });
    }

    /** Gets the items of an affiliation list. */
    public abstract static class MucAffiliationItemsAsyncCallback implements AsyncCallback {

        public abstract void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

        /** Reads the items of a muc#admin answer (an item with role visitor is outcast). */
        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            ArrayList<DiscoveryModule.Item> items = new ArrayList<>();
            Element query = responseStanza.getFirstChild("query");
            for (Element it : query == null ? new ArrayList<Element>() : query.getChildren()) {
                String a = it.getAttribute("affiliation");
                Affiliation affiliation = "visitor".equals(it.getAttribute("role")) ? Affiliation.outcast
                        : a == null ? Affiliation.none : Affiliation.valueOf(a);
                JID jid = it.getAttribute("jid") == null ? null : JID.jidInstance(it.getAttribute("jid"));
                String nick = it.getAttribute("nick") != null ? it.getAttribute("nick")
                        : jid == null ? null : jid.getLocalpart();
                items.add(new DiscoveryModule.Item(jid, nick, null, affiliation, it.getFirstChild("extend")));
            }
            JID from = responseStanza.getFrom();
            affiliationListReceived(from == null ? null : from.getBareJid(), items);
        }
    }

    /** Gets the occupants listed by a disco#items request to the room. */
    public abstract static class MucOccupantsItemsAsyncCallback implements DiscoveryModule.DiscoItemsAsyncCallback {

        public abstract void occupantsListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

        @Override
        public void onInfoReceived(String node, ArrayList<DiscoveryModule.Item> items) throws XMLException {
            occupantsListReceived(items.isEmpty() || items.get(0).getJid() == null ? null
                    : items.get(0).getJid().getBareJid(), items);
        }
    }

    public interface PresenceErrorHandler extends EventHandler {

        void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname);

        class PresenceErrorEvent extends Event<PresenceErrorHandler> {
            private final SessionObject so;
            private final Room room;
            private final Presence presence;
            private final String nickname;

            public PresenceErrorEvent(SessionObject so, Room room, Presence presence, String nickname) {
                this.so = so;
                this.room = room;
                this.presence = presence;
                this.nickname = nickname;
            }

            @Override
            protected void dispatch(PresenceErrorHandler handler) {
                handler.onPresenceError(so, room, presence, nickname);
            }
        }
    }

    public interface OccupantComesHandler extends EventHandler {

        /** extend: the "extend" element of the occupant's presence, or null. */
        void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname,
                             Element extend);

        class OccupantComesEvent extends Event<OccupantComesHandler> {
            private final SessionObject so;
            private final Room room;
            private final Occupant occupant;
            private final String nickname;
            private final Element extend;

            public OccupantComesEvent(SessionObject so, Room room, Occupant occupant, String nickname,
                                      Element extend) {
                this.so = so;
                this.room = room;
                this.occupant = occupant;
                this.nickname = nickname;
                this.extend = extend;
            }

            @Override
            protected void dispatch(OccupantComesHandler handler) {
                handler.onOccupantComes(so, room, occupant, nickname, extend);
            }
        }
    }

    public interface OccupantLeavedHandler extends EventHandler {

        void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String nickname);

        class OccupantLeavedEvent extends Event<OccupantLeavedHandler> {
            private final SessionObject so;
            private final Room room;
            private final Occupant occupant;
            private final String nickname;

            public OccupantLeavedEvent(SessionObject so, Room room, Occupant occupant, String nickname) {
                this.so = so;
                this.room = room;
                this.occupant = occupant;
                this.nickname = nickname;
            }

            @Override
            protected void dispatch(OccupantLeavedHandler handler) {
                handler.onOccupantLeaved(so, room, occupant, nickname);
            }
        }
    }

    public interface OccupantChangedPresenceHandler extends EventHandler {

        /** oldAffiliation: the occupant's affiliation before this presence; the new one is the occupant's. */
        void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence,
                                       Affiliation oldAffiliation);

        class OccupantChangedPresenceEvent extends Event<OccupantChangedPresenceHandler> {
            private final SessionObject so;
            private final Room room;
            private final Occupant occupant;
            private final Presence presence;
            private final Affiliation oldAffiliation;

            public OccupantChangedPresenceEvent(SessionObject so, Room room, Occupant occupant, Presence presence,
                                                Affiliation oldAffiliation) {
                this.so = so;
                this.room = room;
                this.occupant = occupant;
                this.presence = presence;
                this.oldAffiliation = oldAffiliation;
            }

            @Override
            protected void dispatch(OccupantChangedPresenceHandler handler) {
                handler.onOccupantChangedPresence(so, room, occupant, presence, oldAffiliation);
            }
        }
    }

    public interface YouJoinedHandler extends EventHandler {

        void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation);

        class YouJoinedEvent extends Event<YouJoinedHandler> {
            private final SessionObject so;
            private final Room room;
            private final String nickname;
            private final Affiliation affiliation;

            public YouJoinedEvent(SessionObject so, Room room, String nickname, Affiliation affiliation) {
                this.so = so;
                this.room = room;
                this.nickname = nickname;
                this.affiliation = affiliation;
            }

            @Override
            protected void dispatch(YouJoinedHandler handler) {
                handler.onYouJoined(so, room, nickname, affiliation);
            }
        }
    }

    public interface MucMessageReceivedHandler extends EventHandler {

        /** nickname: the sender's (null for the room itself); timestamp: the history stamp, else arrival. */
        void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname,
                                  Date timestamp);

        class MucMessageReceivedEvent extends Event<MucMessageReceivedHandler> {
            private final SessionObject so;
            private final Message message;
            private final Room room;
            private final String nickname;
            private final Date timestamp;

            public MucMessageReceivedEvent(SessionObject so, Message message, Room room, String nickname,
                                           Date timestamp) {
                this.so = so;
                this.message = message;
                this.room = room;
                this.nickname = nickname;
                this.timestamp = timestamp;
            }

            @Override
            protected void dispatch(MucMessageReceivedHandler handler) {
                handler.onMucMessageReceived(so, message, room, nickname, timestamp);
            }
        }
    }

    public interface MessageErrorHandler extends EventHandler {

        void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MessageErrorEvent extends Event<MessageErrorHandler> {
            private final SessionObject so;
            private final Message message;
            private final Room room;
            private final String nickname;
            private final Date timestamp;

            public MessageErrorEvent(SessionObject so, Message message, Room room, String nickname, Date timestamp) {
                this.so = so;
                this.message = message;
                this.room = room;
                this.nickname = nickname;
                this.timestamp = timestamp;
            }

            @Override
            protected void dispatch(MessageErrorHandler handler) {
                handler.onMessageError(so, message, room, nickname, timestamp);
            }
        }
    }
}
