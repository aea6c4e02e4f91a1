// Replacement of the tigase jaxmpp client library: the client core (session, event bus, modules).
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public abstract class JaxmppCore {
    protected final SessionObject sessionObject = new SessionObject();
    protected final EventBus eventBus = new EventBus();
    protected XmppModulesManager modulesManager;

    public SessionObject getSessionObject() {
        return sessionObject;
    }

    /** The session's properties (the same object as getSessionObject()). */
    public SessionObject getProperties() {
        return sessionObject;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public XmppModulesManager getModulesManager() {
        return modulesManager;
    }

    public <T extends XmppModule> T getModule(Class<T> moduleClass) {
        return modulesManager.getModule(moduleClass);
    }

    public abstract Context getContext();

    /** Connected, authenticated and bound. */
    public abstract boolean isConnected();

    public abstract void login(boolean sync) throws JaxmppException;

    public abstract void disconnect() throws JaxmppException;

    public interface DisconnectedHandler extends EventHandler {

        void onDisconnected(SessionObject sessionObject);

        class DisconnectedEvent extends Event<DisconnectedHandler> {
            private final SessionObject sessionObject;

            public DisconnectedEvent(SessionObject sessionObject) {
                this.sessionObject = sessionObject;
            }

            @Override
            protected void dispatch(DisconnectedHandler handler) {
                handler.onDisconnected(sessionObject);
            }
        }
    }
}
