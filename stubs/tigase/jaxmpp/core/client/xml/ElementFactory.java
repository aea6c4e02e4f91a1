// Replacement of the tigase jaxmpp client library: creates elements, and reads XML text into elements
// (with Smack's XML parser).
package tigase.jaxmpp.core.client.xml;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;

public class ElementFactory {

    public static Element create(String name) {
        return new DefaultElement(name);
    }

    public static Element create(String name, String value, String xmlns) {
        return new DefaultElement(name, value, xmlns);
    }

    /** Reads one XML element (e.g. a stanza's toXML()) into an Element tree. */
    public static Element parse(CharSequence xml) throws XMLException {
        try {
            XmlPullParser parser = PacketParserUtils.getParserFor(xml.toString());
            while (parser.getEventType() != XmlPullParser.Event.START_ELEMENT) {
                parser.next();
            }
            return read(parser, null);
        } catch (Exception e) {
            throw new XMLException("cannot parse XML: " + e.getMessage(), e);
        }
    }

    /** Reads the element at the parser's START_ELEMENT up to its END_ELEMENT. */
    private static Element read(XmlPullParser parser, String parentNs) throws Exception {
        String ns = parser.getNamespace();
        if (ns != null && ns.isEmpty()) {
            ns = null;
        }
        DefaultElement e = new DefaultElement(parser.getName(), null,
                ns != null && !ns.equals(parentNs) ? ns : null);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String prefix = parser.getAttributePrefix(i);
            String attr = parser.getAttributeName(i);
            e.setAttribute(prefix == null || prefix.isEmpty() ? attr : prefix + ":" + attr,
                    parser.getAttributeValue(i));
        }
        StringBuilder text = null;
        while (true) {
            XmlPullParser.Event ev = parser.next();
            if (ev == XmlPullParser.Event.START_ELEMENT) {
                e.addChild(read(parser, ns));
            } else if (ev == XmlPullParser.Event.TEXT_CHARACTERS) {
                if (text == null) {
                    text = new StringBuilder();
                }
                text.append(parser.getText());
            } else if (ev == XmlPullParser.Event.END_ELEMENT || ev == XmlPullParser.Event.END_DOCUMENT) {
                break;
            }
        }
        if (text != null && (e.getChildren().isEmpty() || text.toString().trim().length() > 0)) {
            e.setValue(text.toString());
        }
        return e;
    }
}
