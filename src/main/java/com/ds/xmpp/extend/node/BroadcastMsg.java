/*
 * A broadcast notice with a type and optional content, read from a 'broadcast' child of a message
 * stanza.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class BroadcastMsg implements INode<BroadcastMsg> {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        return null;
    }

    @Override
    public BroadcastMsg parser(Element e) throws XMLException {
        setType(e.getAttribute("type"));
        Element contentel = e.getFirstChild("content");
        if( contentel != null ){
            setContent(contentel.getValue());
        }
        return this;
    }

    /**
     * Fills a new instance rather than this one, and returns null when the stanza has no broadcast
     * child. Callers must check for null, and the object it is called on is left untouched.
     */
    public final BroadcastMsg parser(Message stanza) throws XMLException {
        final Element extend = stanza.getFirstChild("broadcast");
        BroadcastMsg broadcastMsg = null;
        if( extend != null ){
            broadcastMsg = new BroadcastMsg();
            broadcastMsg.parser(extend);
        }
        return broadcastMsg;
    }

}
