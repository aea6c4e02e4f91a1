/*
 * Creates XML elements with a chosen name and namespace, and copies an existing element tree down
 * to a given depth.
 */
package com.ds.xmpp.lib;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class ExtendElement extends DefaultElement {

  public ExtendElement(String key) {
    super(key);
  }

  protected ExtendElement(String key, String args, String value) {
    super(key, args, value);
  }

  public ExtendElement(String key, String args) {
    super(key, args, null);
  }

  public static ExtendElement copy(Element element, int deepCopy) throws XMLException {
    ExtendElement result = new ExtendElement(element.getName(), element.getValue(), element.getXMLNS());
    result.setAttributes(element.getAttributes());
    // Depth counts levels below the root: copy(x, 2) copies x, its children and its grandchildren,
    // then stops. A negative depth never reaches zero, so the whole tree is copied.
    if (deepCopy != 0) {
      for (Element e : element.getChildren()) {
        DefaultElement c = copy(e, deepCopy - 1);
        c.setParent(result);
        result.getChildren().add(c);
      }
    }
    return result;
  }
}
