/*
 * Contract for extension nodes that write themselves to an XML element and fill themselves from
 * one; every node is also Serializable.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public interface INode<T> extends Serializable {

    public ExtendElement toElement() throws XMLException;
    public T parser(Element e) throws XMLException;
}
