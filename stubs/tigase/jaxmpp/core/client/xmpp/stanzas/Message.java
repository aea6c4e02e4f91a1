// Replacement of the tigase jaxmpp client library: a message stanza.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Message extends Stanza {

    public Message(Element element) throws XMLException {
        super(element);
    }

    public String getBody() throws XMLException {
        return getChildElementValue("body");
    }

    public void setBody(String body) throws XMLException {
        setChildElementValue("body", body);
    }

    /** The app's payload: the first "extend" child, or null. */
    public Element getExtend() throws XMLException {
        return getFirstChild("extend");
    }
}
