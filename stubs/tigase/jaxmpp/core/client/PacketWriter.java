// Replacement of the tigase jaxmpp client library: sends a stanza built as an Element tree.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;

public interface PacketWriter {

    void write(Element stanza) throws JaxmppException;
}
