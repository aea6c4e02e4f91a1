/*
 * Extends the Tigase rooms manager so every room it creates is an XRoom holding an extension
 * element and a counter. It also supplies XMessage for reading and writing named child values.
 * XRoom sends an XMessage by addressing it to the room's bare JID as a groupchat stanza and
 * writing it through the stored context.
 */
package com.ds.xmpp.lib;

import android.util.Log;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.DefaultRoomsManager;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class RoomsManager extends DefaultRoomsManager {

  public Room createRoomInstance(BareJID roomJid, String nickname, Element extend, String password) {
    // Each room takes the next value of chatIds as its id.
    final XRoom room = new XRoom(this.chatIds++, this.context, roomJid, nickname);
    room.setPassword(password);
    room.setExtend(extend);
    return room;
  }

  public static class XRoom extends Room {

    private static final String TAG = "XMPP";
    /**
     * A plain counter with no bounds: decrease can take it below zero, and only reInit resets it.
     */
    private int count = 0;

    private Context context;
    private BareJID roomJid;

    public void increase() {
      ++count;
      Log.v(TAG, "[XRoom] increase = " + count);
    }

    public void decrease() {
      --count;
      Log.v(TAG, "[XRoom] decrease = " + count);
    }

    public int get() {
      return count;
    }

    public void reInit() {
      count = 0;
    }

    public XRoom(long id, Context context, BareJID roomJid, String nickname) {
      super(id, context, roomJid, nickname);

      this.context = context;
      this.roomJid = roomJid;
    }

    public void sendExtendMessage(XMessage msg) throws XMLException, JaxmppException {
      // The recipient and type are overwritten on every send, so callers need not set them.
      msg.setTo(JID.jidInstance(roomJid));
      msg.setType(StanzaType.groupchat);
      context.getWriter().write(msg);
    }
  }

  public static class XMessage extends Message {

    public XMessage(Element element) throws XMLException {
      super(element);
    }

    public String getBody() throws XMLException {
      return super.getBody();
    }

    public void setExtend(String key, String extend) throws XMLException {
      setChildElementValue(key, extend);
    }

    public static String getExtend(Message msg, String key) throws XMLException {
      Element b = msg.getFirstChild(key);
      // Reads only the first child with that name and returns its value unescaped; a missing child
      // passes null to unescape.
      return EscapeUtils.unescape(b == null ? null : b.getValue());
    }
  }
}
