// Replacement of the tigase jaxmpp client library: service discovery (XEP-0030) items, over Smack's
// ServiceDiscoveryManager.
package tigase.jaxmpp.core.client.xmpp.modules.disco;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jxmpp.jid.impl.JidCreate;

import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class DiscoveryModule implements XmppModule {
    private static final Logger log = Logger.getLogger(DiscoveryModule.class.getName());

    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Asks jid for its disco#items. For a room we are in, an item naming an occupant (room@service/nick)
     * gets that occupant's affiliation and extend; a room that answers with no items is taken to hold the
     * occupants seen by presence. A MucOccupantsItemsAsyncCallback gets occupantsListReceived.
     */
    public void getItems(JID jid, DiscoItemsAsyncCallback callback) throws JaxmppException {
        // The request goes through Smack's ServiceDiscoveryManager on the thread of
        // context.execute, not as an IQ written by this module as in jaxmpp, so the callback also
        // runs on that thread.
        context.execute(() -> {
            try {
                XMPPConnection c = context.getConnection();
                if (c == null || !c.isAuthenticated()) {
                    throw new JaxmppException("not connected");
                }
                DiscoverItems answer = ServiceDiscoveryManager.getInstanceFor(c).discoverItems(JidCreate.from(jid.toString()));
                MucModule muc = context.getModuleProvider().getModule(MucModule.class);
                Room room = muc == null ? null : muc.getRoomsManager().get(jid.getBareJid());
                ArrayList<Item> items = new ArrayList<>();
                for (DiscoverItems.Item it : answer.getItems()) {
                    JID itemJid = JID.jidInstance(it.getEntityID().toString());
                    Occupant oc = room == null || itemJid.getResource() == null ? null
                            : room.getOccupants().get(itemJid.getResource());
                    items.add(new Item(itemJid, it.getName(), it.getNode(), oc == null ? null : oc.getAffiliation(),
                            oc == null ? null : oc.getExtend()));
                }
                // A room that lists no occupants (Prosody never does): the occupants its presences showed.
                if (items.isEmpty() && room != null) {
                    for (Occupant oc : room.getOccupants().values()) {
                        if (oc.getPresence() != null) {
                            items.add(new Item(JID.jidInstance(jid.getBareJid(), oc.getNickname()), oc.getNickname(),
                                    null, oc.getAffiliation(), oc.getExtend()));
                        }
                    }
                }
                if (callback instanceof MucModule.MucOccupantsItemsAsyncCallback) {
                    ((MucModule.MucOccupantsItemsAsyncCallback) callback).occupantsListReceived(jid.getBareJid(), items);
                } else {
                    callback.onInfoReceived(answer.getNode(), items);
                }
            } catch (org.jivesoftware.smack.XMPPException.XMPPErrorException e) {
                answer(() -> callback.onError(Stanza.create(ElementFactory.parse(e.getStanza().toXML())),
                        XMPPException.ErrorCondition.fromName(e.getStanzaError().getCondition().toString())));
            } catch (SmackException.NoResponseException e) {
                answer(callback::onTimeout);
            } catch (Exception e) {
                log.log(Level.WARNING, "disco#items of " + jid + " failed", e);
                answer(() -> callback.onError(null, XMPPException.ErrorCondition.service_unavailable));
            }
        });
    }

    private interface Answer {
        void run() throws JaxmppException;
    }

    private static void answer(Answer a) {
        try {
            a.run();
        } catch (JaxmppException e) {
            log.log(Level.WARNING, "callback failed", e);
        }
    }

    public interface DiscoItemsAsyncCallback {

        void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException;

        void onTimeout() throws JaxmppException;

        void onInfoReceived(String node, ArrayList<Item> items) throws XMLException;
    }

    /** A disco item; also an entry of a room's affiliation list (then with affiliation and extend). */
    public static class Item {
        private final JID jid;
        private final String name;
        private final String node;
        private final Affiliation affiliation;
        private final Element extend;

        public Item(JID jid, String name, String node, Affiliation affiliation, Element extend) {
            this.jid = jid;
            this.name = name;
            this.node = node;
            this.affiliation = affiliation;
            this.extend = extend;
        }

        public JID getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }

        public String getNode() {
            return node;
        }

        public Affiliation getAffiliation() {
            return affiliation;
        }

        /** The user's "extend" element, or null. */
        public Element getExtend() {
            return extend;
        }
    }
}
