// Replacement of the tigase jaxmpp client library: what the modules of one client share. The XMPP work
// itself is done by Smack: getConnection() is the Smack connection of the current login.
package tigase.jaxmpp.core.client;

import org.jivesoftware.smack.XMPPConnection;

import tigase.jaxmpp.core.client.eventbus.EventBus;

public interface Context {

    EventBus getEventBus();

    SessionObject getSessionObject();

    PacketWriter getWriter();

    XmppModulesManager getModuleProvider();

    /** The Smack connection of the current login, or null before the first login. */
    XMPPConnection getConnection();

    /** Runs a (blocking) request off the caller's thread; tasks run one after the other. */
    void execute(Runnable task);
}
