// Replacement of the tigase jaxmpp client library: answer of an XMPP request (IQ).
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public interface AsyncCallback {

    /** The server answered with an error; responseStanza is null when no answer stanza exists. */
    void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException;

    void onSuccess(Stanza responseStanza) throws JaxmppException;

    void onTimeout() throws JaxmppException;
}
