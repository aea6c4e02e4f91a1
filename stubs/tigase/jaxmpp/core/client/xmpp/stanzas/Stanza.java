// Replacement of the tigase jaxmpp client library: a stanza, wrapping its Element tree.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Stanza implements Element {
    private final Element element;

    public Stanza(Element element) {
        this.element = element;
    }

    /** Wraps a received element as a Message, a Presence or (IQ) a plain Stanza. */
    public static Stanza create(Element element) throws XMLException {
        if ("message".equals(element.getName())) {
            return new Message(element);
        }
        if ("presence".equals(element.getName())) {
            return new Presence(element);
        }
        // An iq element is wrapped as a plain Stanza in this stub, unlike the tigase jaxmpp
        // library, which wraps it as an IQ.
        return new Stanza(element);
    }

    public JID getFrom() throws XMLException {
        String from = getAttribute("from");
        return from == null ? null : JID.jidInstance(from);
    }

    public void setFrom(JID from) throws XMLException {
        setAttribute("from", from == null ? null : from.toString());
    }

    public JID getTo() throws XMLException {
        String to = getAttribute("to");
        return to == null ? null : JID.jidInstance(to);
    }

    public void setTo(JID to) throws XMLException {
        setAttribute("to", to == null ? null : to.toString());
    }

    public String getId() throws XMLException {
        return getAttribute("id");
    }

    public void setId(String id) throws XMLException {
        setAttribute("id", id);
    }

    /** The type attribute, or null when absent (an available presence, a normal message). */
    public StanzaType getType() throws XMLException {
        String t = getAttribute("type");
        try {
            return t == null ? null : StanzaType.valueOf(t);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setType(StanzaType type) throws XMLException {
        setAttribute("type", type == null ? null : type.name());
    }

    /** The condition of the error child, or null when the stanza carries no error. */
    public XMPPException.ErrorCondition getErrorCondition() throws XMLException {
        Element error = getFirstChild("error");
        if (error == null) {
            return null;
        }
        for (Element c : error.getChildren()) {
            if (!"text".equals(c.getName())) {
                return XMPPException.ErrorCondition.fromName(c.getName());
            }
        }
        return XMPPException.ErrorCondition.undefined_condition;
    }

    protected String getChildElementValue(String name) throws XMLException {
        Element c = getFirstChild(name);
        return c == null ? null : c.getValue();
    }

    /** Sets the text of the first child of that name (created if missing); null removes the child. */
    protected void setChildElementValue(String name, String value) throws XMLException {
        Element c = getFirstChild(name);
        if (value == null) {
            if (c != null) {
                removeChild(c);
            }
        } else if (c == null) {
            addChild(ElementFactory.create(name, value, null));
        } else {
            c.setValue(value);
        }
    }

    @Override
    public Element addChild(Element child) throws XMLException {
        return element.addChild(child);
    }

    @Override
    public Element removeChild(Element child) throws XMLException {
        return element.removeChild(child);
    }

    @Override
    public String getAsString() throws XMLException {
        return element.getAsString();
    }

    @Override
    public String getAttribute(String name) throws XMLException {
        return element.getAttribute(name);
    }

    @Override
    public Map<String, String> getAttributes() throws XMLException {
        return element.getAttributes();
    }

    @Override
    public void setAttributes(Map<String, String> attributes) throws XMLException {
        element.setAttributes(attributes);
    }

    @Override
    public void setAttribute(String name, String value) throws XMLException {
        element.setAttribute(name, value);
    }

    @Override
    public List<Element> getChildren() throws XMLException {
        return element.getChildren();
    }

    @Override
    public Element getFirstChild(String name) throws XMLException {
        return element.getFirstChild(name);
    }

    @Override
    public String getName() throws XMLException {
        return element.getName();
    }

    @Override
    public Element getParent() throws XMLException {
        return element.getParent();
    }

    @Override
    public void setParent(Element parent) throws XMLException {
        element.setParent(parent);
    }

    @Override
    public String getValue() throws XMLException {
        return element.getValue();
    }

    @Override
    public void setValue(String value) throws XMLException {
        element.setValue(value);
    }

    @Override
    public String getXMLNS() throws XMLException {
        return element.getXMLNS();
    }

    @Override
    public void setXMLNS(String xmlns) throws XMLException {
        element.setXMLNS(xmlns);
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
