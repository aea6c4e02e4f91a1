// Replacement of the tigase jaxmpp client library: an XML element (name, xmlns, attributes, text, children).
package tigase.jaxmpp.core.client.xml;

import java.util.List;
import java.util.Map;

public interface Element {

    Element addChild(Element child) throws XMLException;

    Element removeChild(Element child) throws XMLException;

    /** The element as XML text. */
    String getAsString() throws XMLException;

    String getAttribute(String name) throws XMLException;

    /** A copy of the attributes (without xmlns). */
    Map<String, String> getAttributes() throws XMLException;

    void setAttributes(Map<String, String> attributes) throws XMLException;

    void setAttribute(String name, String value) throws XMLException;

    /** The children, in document order. */
    List<Element> getChildren() throws XMLException;

    /** The first child of that name, or null. */
    Element getFirstChild(String name) throws XMLException;

    String getName() throws XMLException;

    Element getParent() throws XMLException;

    void setParent(Element parent) throws XMLException;

    /** The text content (unescaped), or null. */
    String getValue() throws XMLException;

    void setValue(String value) throws XMLException;

    /** The element's own xmlns, or null when it has none. */
    String getXMLNS() throws XMLException;

    void setXMLNS(String xmlns) throws XMLException;
}
