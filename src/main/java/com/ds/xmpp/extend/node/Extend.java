/*
 * Bundles an occupant's extension data: affiliation, device, user profile and message. The device,
 * user and msg become children of an 'extend' element and are read back from one. Affiliation is
 * never written to XML; during parsing it is copied into the parsed user.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class Extend implements INode<Extend> {
    private Affiliation affiliation;
    private Device device;
    private Msg msg;
    /**
     * Starts as an empty user, so toElement emits a user child unless setUser(null) was called.
     */
    private XmppUser user = new XmppUser();

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser userExtend) {
        this.user = userExtend;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msgElement) {
        this.msg = msgElement;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement extend = new ExtendElement("extend");
        if( device!=null ){
            extend.addChild(device.toElement());
        }
        if( user!=null ){
            extend.addChild(user.toElement());
        }
        if( msg!=null ){
            extend.addChild(msg.toElement());
        }
        return extend;
    }

    @Override
    public Extend parser(Element extend) throws XMLException {
        // A null element leaves the object as it was, keeping the default empty user.
        if( extend!=null ){
            // Unknown children are skipped; if a kind repeats, the last one wins.
            for( Element e : extend.getChildren() ) {
                if ("user".equals(e.getName())) {
                    final XmppUser userExtend = new XmppUser().parser(e);
                    // Copies the affiliation held at parse time, so setAffiliation must come
                    // before parser for the user to carry it.
                    userExtend.setAffiliation(affiliation);
                    setUser(userExtend);
                } else if ("msg".equals(e.getName())) {
                    // The type 0 given here is replaced by the parsed type attribute.
                    setMsg(new Msg(0).parser(e));
                } else if ("device".equals(e.getName())) {
                    setDevice(new Device().parser(e));
                }
            }
        }
        return this;
    }
}
