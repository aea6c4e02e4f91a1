// Replacement of the tigase jaxmpp client library: the client. It hands the XMPP work to Smack 4.4
// (XMPPTCPConnection, plain TCP, no TLS): login() opens a new connection with the ConnectionConfiguration /
// SessionObject settings, incoming presences and messages go to the MucModule, and events are delivered to
// the EventBus handlers on one event thread, in the order they happened.
package tigase.jaxmpp.j2se;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.PacketWriter;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModulesManager;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class Jaxmpp extends JaxmppCore {
    private static final Logger log = Logger.getLogger(Jaxmpp.class.getName());

    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> daemon(r, "jaxmpp-events"));
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> daemon(r, "jaxmpp-worker"));
    private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(sessionObject);
    private volatile XMPPTCPConnection connection;

    private final PacketWriter writer = stanza -> {
        XMPPTCPConnection c = connection;
        if (c == null || !c.isAuthenticated()) {
            throw new JaxmppException("not connected");
        }
        try {
            if (stanza.getXMLNS() == null) {
                stanza.setXMLNS("jabber:client");
            }
            c.sendStanza(PacketParserUtils.parseStanza(stanza.getAsString()));
        } catch (JaxmppException e) {
            throw e;
        } catch (Exception e) {
            throw new JaxmppException("cannot send stanza", e);
        }
    };

    private final Context context = new Context() {
        @Override
        public EventBus getEventBus() {
            return eventBus;
        }

        @Override
        public SessionObject getSessionObject() {
            return sessionObject;
        }

        @Override
        public PacketWriter getWriter() {
            return writer;
        }

        @Override
        public XmppModulesManager getModuleProvider() {
            return modulesManager;
        }

        @Override
        public XMPPConnection getConnection() {
            return connection;
        }

        @Override
        public void execute(Runnable task) {
            worker.execute(() -> {
                try {
                    task.run();
                } catch (Throwable e) {
                    log.log(Level.WARNING, "request failed", e);
                }
            });
        }
    };

    public Jaxmpp() {
        modulesManager = new XmppModulesManager(context);
        modulesManager.register(new AuthModule());
        modulesManager.register(new ResourceBinderModule());
        modulesManager.register(new DiscoveryModule());
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    @Override
    public boolean isConnected() {
        XMPPTCPConnection c = connection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    /**
     * Connects and logs in with a new connection. With sync the call returns once the session is bound
     * (or throws); otherwise it returns at once and the outcome comes as events.
     */
    @Override
    public void login(boolean sync) throws JaxmppException {
        if (sync) {
            doLogin();
        } else {
            context.execute(() -> {
                try {
                    doLogin();
                } catch (JaxmppException e) {
                    log.log(Level.WARNING, "login failed", e);
                }
            });
        }
    }

    private void doLogin() throws JaxmppException {
        XMPPTCPConnection old = connection;
        if (old != null && old.isConnected()) {
            old.disconnect();
        }
        BareJID user = sessionObject.getUserProperty(SessionObject.USER_BARE_JID);
        String password = sessionObject.getUserProperty(SessionObject.PASSWORD);
        String domain = sessionObject.getUserProperty(SessionObject.DOMAIN_NAME);
        if (domain == null && user != null) {
            domain = user.getDomain();
        }
        if (domain == null) {
            throw new JaxmppException("no user JID or domain set");
        }
        String host = sessionObject.getUserProperty(SessionObject.SERVER_HOST);
        Integer port = sessionObject.getUserProperty(SessionObject.SERVER_PORT);
        final XMPPTCPConnection c;
        try {
            XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(domain)
                    .setHostAddress(InetAddress.getByName(host == null || host.isEmpty() ? domain : host))
                    .setPort(port == null ? 5222 : port)
                    .setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled)
                    .setCompressionEnabled(false);
            if (user == null || user.getLocalpart() == null || password == null) {
                b.performSaslAnonymousAuthentication();
            } else {
                b.setUsernameAndPassword(user.getLocalpart(), password);
            }
            c = new XMPPTCPConnection(b.build());
        } catch (Exception e) {
            throw new JaxmppException("bad connection settings: " + e.getMessage(), e);
        }
        Roster.getInstanceFor(c).setRosterLoadedAtLogin(false);
        c.addConnectionListener(new ConnectionListener() {
            private boolean closed;

            private synchronized void closed() {
                if (!closed) {
                    closed = true;
                    fire(new DisconnectedHandler.DisconnectedEvent(sessionObject));
                }
            }

            @Override
            public void connectionClosed() {
                closed();
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                log.log(Level.INFO, "connection closed on error", e);
                closed();
            }
        });
        c.addSyncStanzaListener(packet -> {
            final Stanza stanza;
            try {
                stanza = Stanza.create(ElementFactory.parse(packet.toXML()));
            } catch (Exception e) {
                log.log(Level.WARNING, "cannot read stanza", e);
                return;
            }
            events.execute(() -> {
                MucModule muc = modulesManager.getModule(MucModule.class);
                // In this stub, a presence or message is handled only by a registered MucModule
                // and is dropped when none is registered, whereas the tigase library hands each
                // stanza to whichever of its registered modules accept it.
                if (muc != null) {
                    try {
                        muc.process(stanza);
                    } catch (Throwable e) {
                        log.log(Level.WARNING, "cannot process stanza", e);
                    }
                }
            });
        }, new OrFilter(StanzaTypeFilter.PRESENCE, StanzaTypeFilter.MESSAGE));
        connection = c;
        try {
            c.connect();
            c.login();
        } catch (SASLErrorException e) {
            fire(new AuthModule.AuthFailedHandler.AuthFailedEvent(sessionObject,
                    SaslModule.SaslError.fromName(e.getSASLFailure().getSASLErrorString())));
            c.disconnect();
            throw new JaxmppException("authentication failed", e);
        } catch (Exception e) {
            if (c.isConnected()) {
                c.disconnect();
            }
            throw new JaxmppException("cannot connect to " + host + ":" + port + ": " + e.getMessage(), e);
        }
        fire(new AuthModule.AuthSuccessHandler.AuthSuccessEvent(sessionObject));
        fire(new ResourceBinderModule.ResourceBindSuccessHandler.ResourceBindSuccessEvent(sessionObject,
                JID.jidInstance(c.getUser().toString())));
    }

    /** Closes the connection (the Disconnected event follows). */
    @Override
    public void disconnect() throws JaxmppException {
        XMPPTCPConnection c = connection;
        if (c != null && c.isConnected()) {
            c.disconnect();
        }
    }

    private void fire(Event<?> event) {
        events.execute(() -> eventBus.fire(event));
    }
}
