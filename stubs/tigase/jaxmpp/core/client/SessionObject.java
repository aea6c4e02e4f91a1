// Replacement of the tigase jaxmpp client library: the properties of one client session.
package tigase.jaxmpp.core.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionObject {
    /** BareJID of the account. */
    public static final String USER_BARE_JID = "userBareJid";
    /** Password of the account; without one the login is anonymous. */
    public static final String PASSWORD = "password";
    /** XMPP domain; defaults to the domain of USER_BARE_JID. */
    public static final String DOMAIN_NAME = "domainName";
    /** Host to connect to; defaults to the XMPP domain. */
    public static final String SERVER_HOST = "socket#ServerHost";
    /** Port to connect to; defaults to 5222. */
    public static final String SERVER_PORT = "socket#ServerPort";

    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    public void setUserProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getUserProperty(String key) {
        return (T) properties.get(key);
    }

    public void setProperty(String key, Object value) {
        setUserProperty(key, value);
    }

    public <T> T getProperty(String key) {
        return getUserProperty(key);
    }
}
