// Replacement of the tigase jaxmpp client library (not served by any registry): the base exception.
package tigase.jaxmpp.core.client.exceptions;

public class JaxmppException extends Exception {

    public JaxmppException() {
    }

    public JaxmppException(String message) {
        super(message);
    }

    public JaxmppException(Throwable cause) {
        super(cause);
    }

    public JaxmppException(String message, Throwable cause) {
        super(message, cause);
    }
}
