// Replacement of the tigase jaxmpp client library: a module of the client.
package tigase.jaxmpp.core.client;

public interface XmppModule {

    /** Called when the module is registered with a client. */
    void setContext(Context context);
}
