/*
 * Parses incoming group-chat messages and room or occupant extensions into Extend objects that
 * carry the sender's affiliation. It also builds outgoing message elements whose body holds the
 * message id and whose extension carries a Msg child. createChatRoom joins the configured room
 * with the user's uid as nickname.
 */
package com.ds.xmpp.extend.node.parser;

import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.BroadcastMsg;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.lib.ExtendElement;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class DefaultParser extends AbstractParser {
  private static final String TAG = DefaultParser.class.getSimpleName();

  @Override
  public ExtendMsg parserMessage(Room room, Message groupChatMsg, String uuid, long time) {
    ExtendMsg extendMsg = new ExtendMsg();
    try {
      extendMsg.setUuid(uuid);
      extendMsg.setBody(groupChatMsg.getBody());
      extendMsg.setTime(time);
      Extend extend = (new Extend()).parser(groupChatMsg.getExtend());
      extendMsg.setExtend(extend);
      // Affiliation comes from the room's current occupant map keyed by uuid; a sender not present
      // there, for example one who has already left, gets Affiliation.none.
      if (room.getOccupants().containsKey(uuid))
        extendMsg.setAffiliation(((Occupant) room.getOccupants().get(uuid)).getAffiliation());
      else
        extendMsg.setAffiliation(Affiliation.none);
      extendMsg.setBroadcastMsg((new BroadcastMsg()).parser(groupChatMsg));
    } catch (XMLException e) {
      e.printStackTrace();
    }
    return extendMsg;
  }

  public Extend parserUser(Room room, Occupant occupant, String uuid, Element data)
      throws XMLException {
    Extend extendN;
    // With neither occupant nor data, the room's own extension is parsed. Otherwise data is
    // preferred over the occupant's extension, and affiliation is filled in only when a uuid is
    // given and parsing gave a non-null result.
    if (occupant == null && data == null) {
      extendN = (new Extend()).parser(room.getExtend());
    } else {
      extendN = (new Extend()).parser((data == null) ?
                                          occupant.getExtend() : data);
      if (extendN != null && uuid != null) {
        if (room.getOccupants().containsKey(uuid)) {
          extendN.setAffiliation(((Occupant) room.getOccupants().get(uuid)).getAffiliation());
        } else {
          extendN.setAffiliation(Affiliation.none);
        }
      }
    }
    return extendN;
  }

  @Override
  public RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String msgId, Msg mucMsg) throws XMLException {
    RoomsManager.XMessage msg = new RoomsManager.XMessage(ElementFactory.create("message"));
    if (!TextUtils.isEmpty(msgId)) {
      msg.setBody(msgId);
    }
    Element puuid = room.getExtend();
    if (puuid != null) {
      // The room's extension is copied two levels deep so that adding the Msg child changes only
      // the copy, not the element held by the room; without a room extension the message carries
      // only the optional body.
      ExtendElement xExtend = ExtendElement.copy(puuid,2);
      if (mucMsg != null) {
        xExtend.addChild(mucMsg.toElement());
      } else {
        // Without a payload a Msg(0) child is added, so an attached extension always holds one Msg
        // element.
        xExtend.addChild((new Msg(0)).toElement());
      }
      msg.addChild(xExtend);
    }
    return msg;
  }

  @Override
  public RoomsManager.XMessage createSystemMessage(Extend extend, String msgId, Msg mucMsg)
      throws XMLException {
    RoomsManager.XMessage msg = new RoomsManager.XMessage(ElementFactory.create("message"));
    if (!TextUtils.isEmpty(msgId)) {
      msg.setBody(msgId);
    }
    // Unlike createMessage, the Extend's element is used directly instead of a copy, and extend
    // must not be null.
    ExtendElement xExtend = extend.toElement();
    if (mucMsg != null) {
      xExtend.addChild(mucMsg.toElement());
    } else {
      xExtend.addChild((new Msg(0)).toElement());
    }
    msg.addChild(xExtend);
    return msg;
  }

  @Override
  public RoomsManager.XRoom createChatRoom(MucModule mMucModule, XMPPConfigureInfo configureInfo) {
    if (mMucModule != null) {
      try {
        String chatRoomName = configureInfo.getXmpp_live_chat_id();
        String mucDomain = configureInfo.getXmpp_room_domain();
        XmppUser user =  configureInfo.getUser();
        Extend extend= new Extend();
        extend.setUser(user);
        // The cast assumes the module's rooms manager creates XRoom instances, as
        // RoomsManager.createRoomInstance does. Any failure, including this cast, is logged and
        // null is returned, as it is for a null module.
        return (RoomsManager.XRoom) mMucModule.join(chatRoomName, mucDomain, user.getUid(), extend.toElement());
      } catch (Exception e) {
        Log.e(TAG, "createChatRoom Exception : " + Log.getStackTraceString(e));
      }
    }
    return null;
  }
}
