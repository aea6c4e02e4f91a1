// Replacement of the tigase jaxmpp client library: resource-bound event (fired by Jaxmpp.login).
package tigase.jaxmpp.core.client.xmpp.modules;

import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

/**
 * Only registers handlers for the bind event: no bind request is sent here, unlike jaxmpp's
 * module, which sends the resource-bind IQ itself.
 */
public class ResourceBinderModule implements XmppModule {
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public void addResourceBindSuccessHandler(ResourceBindSuccessHandler handler) {
        context.getEventBus().addHandler(ResourceBindSuccessHandler.ResourceBindSuccessEvent.class, handler);
    }

    public interface ResourceBindSuccessHandler extends EventHandler {

        void onResourceBindSuccess(SessionObject sessionObject, JID bindedJID) throws JaxmppException;

        class ResourceBindSuccessEvent extends Event<ResourceBindSuccessHandler> {
            private final SessionObject sessionObject;
            private final JID bindedJid;

            public ResourceBindSuccessEvent(SessionObject sessionObject, JID bindedJid) {
                this.sessionObject = sessionObject;
                this.bindedJid = bindedJid;
            }

            @Override
            protected void dispatch(ResourceBindSuccessHandler handler) throws Exception {
                handler.onResourceBindSuccess(sessionObject, bindedJid);
            }
        }
    }
}
