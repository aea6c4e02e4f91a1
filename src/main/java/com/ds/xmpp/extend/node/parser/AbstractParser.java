/*
 * Defines how MUC room, occupant and message XML becomes Extend and ExtendMsg objects, and how the
 * outgoing XRoom join and XMessage stanzas are built. DefaultParser is the concrete version shown.
 */
package com.ds.xmpp.extend.node.parser;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public abstract class AbstractParser {

    public abstract Extend parserUser(Room room, Occupant occupant, String uuid, Element data) throws XMLException;
    public abstract RoomsManager.XRoom createChatRoom(MucModule mMucModule, XMPPConfigureInfo configureInfo);
    public abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String msgId, Msg mucMsg) throws XMLException;
    /**
     * Unlike the other parsing and building methods, this one declares no XMLException, so
     * implementations must handle parse failures themselves.
     */
    public abstract ExtendMsg parserMessage(Room room, Message groupChatMsg, String uuid, long time);
    public abstract RoomsManager.XMessage createSystemMessage(Extend extend, String s, Msg msg) throws XMLException;
}
