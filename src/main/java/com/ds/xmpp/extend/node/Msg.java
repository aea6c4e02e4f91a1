/*
 * Message extension node with an integer type and an optional gift. It is written as a 'msg'
 * element with a type attribute and, when set, a gift child.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Msg implements INode<Msg> {
    private XmppGift gift;
    private int type;

    public Msg(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public XmppGift getGift() {
        return gift;
    }

    public void setGift(XmppGift gift) {
        this.gift = gift;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement msg = new ExtendElement("msg");
        msg.setAttribute("type",String.valueOf(type));
        if(gift!=null){
            msg.addChild(gift.toElement());
        }
        return msg;
    }

    @Override
    public Msg parser(Element e) throws XMLException {
        // A missing or non-numeric type attribute falls back to 0, e.g. type='2' gives 2 and
        // type='x' gives 0.
        String strversion = e.getAttribute("type");
        try{
            setType(Integer.valueOf(strversion));
        }catch (Exception ex){
            setType(0);
        }
        // Each gift child replaces the previous one, so only the last is kept, and other children
        // are ignored. With no gift child, any gift set before parsing stays.
        for(Element ele : e.getChildren()){
            if("gift".equals(ele.getName())){
                XmppGift gift = new XmppGift();
                gift.parser(ele);
                setGift(gift);
            }
        }
        return this;
    }
}
