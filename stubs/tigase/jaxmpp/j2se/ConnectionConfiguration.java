// Replacement of the tigase jaxmpp client library: connection settings, kept in the SessionObject.
package tigase.jaxmpp.j2se;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.SessionObject;

public class ConnectionConfiguration {

    /** Only plain TCP sockets are supported. */
    public enum ConnectionType {
        socket
    }

    /** Whether SASL is used (Smack always authenticates with SASL). */
    public static final String USE_SASL = "useSasl";

    private final SessionObject sessionObject;

    ConnectionConfiguration(SessionObject sessionObject) {
        this.sessionObject = sessionObject;
    }

    public void setConnectionType(ConnectionType type) {
        sessionObject.setUserProperty("connectionType", type);
    }

    public void setUseSASL(boolean useSasl) {
        sessionObject.setUserProperty(USE_SASL, useSasl);
    }

    /** Host (name or address) to connect to; without it the XMPP domain is used. */
    public void setServer(String server) {
        sessionObject.setUserProperty(SessionObject.SERVER_HOST, server);
    }

    /** Port to connect to; 0 or unset means 5222. */
    public void setPort(int port) {
        sessionObject.setUserProperty(SessionObject.SERVER_PORT, port > 0 ? port : null);
    }

    public void setUserJID(BareJID jid) {
        sessionObject.setUserProperty(SessionObject.USER_BARE_JID, jid);
    }

    public void setUserPassword(String password) {
        sessionObject.setUserProperty(SessionObject.PASSWORD, password);
    }
}
