// Replacement of the tigase jaxmpp client library: the plain in-memory Element.
package tigase.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class DefaultElement implements Element {
    private final String name;
    private String value;
    private String xmlns;
    private Element parent;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    /** The live list: adding to getChildren() adds a child. */
    private final List<Element> children = new ArrayList<>();

    public DefaultElement(String name) {
        this(name, null, null);
    }

    public DefaultElement(String name, String value, String xmlns) {
        this.name = name;
        this.value = value;
        this.xmlns = xmlns;
    }

    @Override
    public Element addChild(Element child) throws XMLException {
        if (child == null) {
            return null;
        }
        children.add(child);
        child.setParent(this);
        return child;
    }

    @Override
    public Element removeChild(Element child) throws XMLException {
        return children.remove(child) ? child : null;
    }

    @Override
    public String getAsString() throws XMLException {
        StringBuilder b = new StringBuilder();
        b.append('<').append(name);
        if (xmlns != null) {
            b.append(" xmlns=\"").append(EscapeUtils.escape(xmlns)).append('"');
        }
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            b.append(' ').append(a.getKey()).append("=\"").append(EscapeUtils.escape(a.getValue())).append('"');
        }
        if (value == null && children.isEmpty()) {
            return b.append("/>").toString();
        }
        b.append('>');
        if (value != null) {
            b.append(EscapeUtils.escape(value));
        }
        for (Element c : children) {
            b.append(c.getAsString());
        }
        return b.append("</").append(name).append('>').toString();
    }

    @Override
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public Map<String, String> getAttributes() {
        return new LinkedHashMap<>(attributes);
    }

    @Override
    public void setAttributes(Map<String, String> attrs) {
        attributes.clear();
        if (attrs != null) {
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                setAttribute(a.getKey(), a.getValue());
            }
        }
    }

    @Override
    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    @Override
    public List<Element> getChildren() {
        return children;
    }

    @Override
    public Element getFirstChild(String name) throws XMLException {
        for (Element c : children) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Element getParent() {
        return parent;
    }

    @Override
    public void setParent(Element parent) {
        this.parent = parent;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getXMLNS() {
        return xmlns;
    }

    @Override
    public void setXMLNS(String xmlns) {
        this.xmlns = xmlns;
    }

    @Override
    public String toString() {
        try {
            return getAsString();
        } catch (XMLException e) {
            return name;
        }
    }
}
