// Replacement of the tigase jaxmpp client library: login outcome events (fired by Jaxmpp.login).
package tigase.jaxmpp.core.client.xmpp.modules.auth;

import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XmppModule;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

/**
 * Only registers handlers for the login outcome events: no authentication is started here, unlike
 * jaxmpp's module, which runs the login exchange itself.
 */
public class AuthModule implements XmppModule {
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public void addAuthSuccessHandler(AuthSuccessHandler handler) {
        context.getEventBus().addHandler(AuthSuccessHandler.AuthSuccessEvent.class, handler);
    }

    public void addAuthFailedHandler(AuthFailedHandler handler) {
        context.getEventBus().addHandler(AuthFailedHandler.AuthFailedEvent.class, handler);
    }

    public interface AuthSuccessHandler extends EventHandler {

        void onAuthSuccess(SessionObject sessionObject) throws JaxmppException;

        class AuthSuccessEvent extends Event<AuthSuccessHandler> {
            private final SessionObject sessionObject;

            public AuthSuccessEvent(SessionObject sessionObject) {
                this.sessionObject = sessionObject;
            }

            @Override
            protected void dispatch(AuthSuccessHandler handler) throws Exception {
                handler.onAuthSuccess(sessionObject);
            }
        }
    }

    public interface AuthFailedHandler extends EventHandler {

        void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException;

        class AuthFailedEvent extends Event<AuthFailedHandler> {
            private final SessionObject sessionObject;
            private final SaslModule.SaslError error;

            public AuthFailedEvent(SessionObject sessionObject, SaslModule.SaslError error) {
                this.sessionObject = sessionObject;
                this.error = error;
            }

            @Override
            protected void dispatch(AuthFailedHandler handler) throws Exception {
                handler.onAuthFailed(sessionObject, error);
            }
        }
    }
}
