/*
 * Specializes the base XMPP service for multi-user chat rooms. Building rooms, messages and system
 * messages, and parsing incoming stanzas, are all handed to one DefaultParser created in onCreate.
 * The parsed results go out as broadcasts limited to this package. Each broadcast carries an int
 * type from the MsgType constants under MessgeReceiver.MSG_TYPE plus a payload extra, and
 * MessgeReceiver.onReceive switches on that type. Received messages are also kept in memory per
 * room. Affiliation changes are sent to the server through grant and read back through obtain,
 * both using the MucModule returned by getMucModule.
 */
package com.ds.xmpp.extend.dm;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.parser.AbstractParser;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;
import com.ds.xmpp.lib.XmppService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class DmXmppService extends XmppService {

	/**
	 * Set only in onCreate, so the create and parse overrides below depend on Android running
	 * onCreate before any room or stanza callback arrives.
	 */
	private AbstractParser mParser;
	/**
	 * Key: groupid Value:ExtendMsg
	 */
	private HashMap<String, ArrayList<ExtendMsg>> mExtendMsgMap = new HashMap<String, ArrayList<ExtendMsg>>();

	@Override
	public IBinder onBind(Intent intent) {
		return new XmppBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must follow super.onCreate() and exist before the create and parse overrides that
		// delegate to it can run.
		mParser = new DefaultParser();
	}

	@Override
	protected RoomsManager.XMessage createMessage(final RoomsManager.XRoom room, String body, Msg msg)
			throws XMLException {
		return mParser.createMessage(room, body, msg);
	}

	@Override
	protected RoomsManager.XMessage createSystemMessage(Extend entity, String body, Msg msg)
			throws XMLException {
		return mParser.createSystemMessage(entity, body, msg);
	}

	@Override
	protected RoomsManager.XRoom createChatRoom(MucModule mucModule, XMPPConfigureInfo config) {
		return mParser.createChatRoom(mucModule, config);
	}
	
	@Override
	public void onMucMessageReceived(SessionObject sessionObject,
			Message message, Room room, String nickname, Date timestamp) {
		// The room JID's local part becomes the group key; for example, a room JID whose local
		// part is "abc" files its messages under "abc". The timestamp is passed on as epoch
		// milliseconds.
		onExtendMsgReceived(room.getRoomJid().getLocalpart(),
				mParser.parserMessage(room, message, nickname, timestamp.getTime()));
	}

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room,
			String nickname, Affiliation affiliation) {
		// The payload is an empty string, so this resolves to the String overload and the extra is
		// stored under UID rather than EXTEND.
		sendBroadcast(MsgType_user_me_comes, "");
	}

	/**
	 * Asks the server for the room's full affiliation list, with a null filter. The reply arrives
	 * asynchronously, and each returned item is added to the local Room as an Occupant. Errors and
	 * timeouts are ignored.
	 */
	private void getSpecialAffiliations(final Room room) {
		final MucModule mMucModule = getMucModule();
		if (mMucModule != null && room != null) {
			try {
				mMucModule.getAffiliation(
						JID.jidInstance(room.getRoomJid()),
						null,
						new MucModule.MucAffiliationItemsAsyncCallback() {

							@Override
							public void onError(Stanza responseStanza,
									XMPPException.ErrorCondition error)
									throws JaxmppException {
							}

							@Override
							public void onTimeout() throws JaxmppException {

							}

							@Override
							public void affiliationListReceived(BareJID jid,
									ArrayList<DiscoveryModule.Item> items) {
								for (DiscoveryModule.Item item : items) {
									addOccupantToRoom(room, item);
								}
							}
						});
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
		}
	}

	private void addOccupantToRoom(Room room, DiscoveryModule.Item item) {
		// The occupant is built from the item's JID, name, affiliation and extend element. An
		// XMLException from the add is only printed, so one bad item does not stop the loop over
		// the rest.
		Occupant oc = new Occupant(item.getJid(), item.getName(),
				item.getAffiliation(), item.getExtend());
		try {
			room.add(oc);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room,
			Occupant occupant, String nickname, Element presence) {
		try {
			// The false flag sends this out as MsgType_user_other_comes.
			onExtendUserComes(mParser.parserUser(room, occupant, nickname,
					presence), false);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOccupantLeaved(SessionObject sessionObject, Room room,
			Occupant occupant, String nickNmae) {
		
		// Only the nickname is broadcast, under UID; the occupant itself is not passed on.
		sendBroadcast(MsgType_user_other_leaved, nickNmae);
	}

	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject,
			Room room, Occupant occupant, Presence presence,
			Affiliation oldAffiliation) {
		// The old affiliation comes from the callback and the new one is read from the occupant,
		// so both travel in a single broadcast. The parser gets a null nickname and the occupant's
		// stored extend element in place of a presence.
		Affiliation newAffiliation = occupant.getAffiliation();
		try {
			onAffiliationChange(
					mParser.parserUser(room, occupant, null,
							occupant.getExtend()), oldAffiliation,
					newAffiliation);
		} catch (XMLException e) {
			e.printStackTrace();
		}

	}

	protected void onAffiliationChange(Extend entity,
			Affiliation oldAffiliation, Affiliation newAffiliation) {
		sendBroadcast(MsgType_user_affiliation_changed, entity, oldAffiliation,
				newAffiliation);
	}

	protected void onExtendMsgReceived(String groupid, ExtendMsg message) {
		if (!mExtendMsgMap.containsKey(groupid)) {
			mExtendMsgMap.put(groupid, new ArrayList<ExtendMsg>());
		}
		mExtendMsgMap.get(groupid).add(message);
		sendBroadcast(MsgType_msg_received, message);
	}

	protected void onExtendUserComes(Extend entity, boolean iscurrent) {
		if (iscurrent) {
			sendBroadcast(MsgType_user_me_comes, entity);
		} else {
			sendBroadcast(MsgType_user_other_comes, entity);
		}
	}

	@Override
	public void grant(String chatId, final JID grantJID,
			final Affiliation affiliationType, Extend entity, String reason) {
		// If no config is registered for chatId, room becomes null and the grant is skipped with
		// an error log instead of being sent.
		XMPPConfigureInfo mXmppInfo = getConfig(chatId);
		final RoomsManager.XRoom room = mXmppInfo == null ? null : getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
		// The callback only logs the outcome, so a caller of grant gets no success or failure
		// signal back.
		AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
			

			@Override
			public void onTimeout() throws JaxmppException {
				Log.i("XMPP", "grant " + grantJID.toString() + " onTimeout.");
			}

			@Override
			public void onSuccess(Stanza responseStanza) throws JaxmppException {
				Log.i("XMPP", "grant " + grantJID.toString() + " successed.");
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
					throws JaxmppException {
				Log.i("XMPP",
						"grant " + grantJID.toString() + " onError:"
								+ error.toString());
			}

		};
		final MucModule mMucModule = getMucModule();
		if (mMucModule != null && room != null) {
			try {
				// The entity is turned into an XML element and sent with the grant, so the
				// server-side affiliation carries the same extend payload that parserUser reads
				// back.
				mMucModule.grant(room, grantJID, affiliationType, reason,
						entity.toElement(), roomGrantAsyncCallback);
			} catch (XMLException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
		}

	}

	@Override
	public void obtain(final Room XRoom, JID roomJID, Affiliation affiliation,
			AsyncCallback roomObtainAsyncCallback) {
		try {
			final MucModule mMucModule = getMucModule();
			Log.i("XMPP", "mMucModule != null ? " + (mMucModule != null)
					+ ",  mChatRoom != null ? " + (XRoom != null));
			// The server reply goes straight to the caller's callback; this method only logs when
			// the module or room is missing or the request throws.
			if (mMucModule != null && XRoom != null) {
				Affiliation fiter = Affiliation.temp;
				mMucModule.getAffiliation(roomJID, fiter,
						roomObtainAsyncCallback);
			} else {
				Log.e("XMPP", "obtain: mMucModule or mChatRoom is null.");
			}
		} catch (JaxmppException e) {
			Log.e("XMPP", "obtain failed:" + e.getMessage());
		}
	}

	/**
	 * These values are the MSG_TYPE codes that MessgeReceiver switches on, so they must stay
	 * distinct from one another and from 0, which the receiver treats as "no type".
	 */
	public static final int MsgType_user_comes = 1000;

	/**
	 * Aliases the base value of 1000, so "me comes" and the generic "user comes" are the same
	 * code.
	 */
	public static final int MsgType_user_me_comes = MsgType_user_comes;
	public static final int MsgType_user_other_comes = 2000;
	public static final int MsgType_user_other_leaved = 3000;
	public static final int MsgType_user_affiliation_changed = 4000;

	public static final int MsgType_msg_received = 6000;
    
	/**
	 * All four overloads build an explicit Intent for MessgeReceiver.ACTION, tied to this app's
	 * package so other apps do not receive it. They differ only in the payload extras, and Java
	 * picks the overload from the static argument types.
	 */
	public void sendBroadcast(int msgtype, ExtendMsg entity) {
		Intent i = new Intent(MessgeReceiver.ACTION);
		i.setPackage(getPackageName());
		i.putExtra(MessgeReceiver.MSG_TYPE, msgtype);
		i.putExtra(MessgeReceiver.EXTENDMSG, entity);
		this.sendBroadcast(i);
	}

	public void sendBroadcast(int msgtype, Extend entity) {
		Intent i = new Intent(MessgeReceiver.ACTION);
		i.setPackage(getPackageName());
		i.putExtra(MessgeReceiver.MSG_TYPE, msgtype);
		i.putExtra(MessgeReceiver.EXTEND, entity);
		this.sendBroadcast(i);
	}

	public void sendBroadcast(int msgtype, String uid) {
		Intent i = new Intent(MessgeReceiver.ACTION);
		i.setPackage(getPackageName());
		i.putExtra(MessgeReceiver.MSG_TYPE, msgtype);
		i.putExtra(MessgeReceiver.UID, uid);
		this.sendBroadcast(i);
	}

	/**
	 * Affiliation values travel as Serializable extras, which MessgeReceiver casts back to
	 * Affiliation.
	 */
	public void sendBroadcast(int msgtype, Extend uid, Affiliation oldAffiliaton,
			Affiliation newAffiliaton) {
		Intent i = new Intent(MessgeReceiver.ACTION);
		i.setPackage(getPackageName());
		i.putExtra(MessgeReceiver.MSG_TYPE, msgtype);
		i.putExtra(MessgeReceiver.EXTEND, uid);
		i.putExtra(MessgeReceiver.OLDAFFILIATION, oldAffiliaton);
		i.putExtra(MessgeReceiver.NEWAFFILIATION, newAffiliaton);
		this.sendBroadcast(i);
	}

	public boolean isConnected() {
        // mXmppClient is null until the base class has created the client, so the null check makes
        // this false before connecting rather than throwing.
        return mXmppClient != null && mXmppClient.isConnected();
    }

	/**
	 * A local binder: a client bound in the same process calls get() to reach this service
	 * instance and its public methods directly.
	 */
	public class XmppBinder extends Binder {
		public DmXmppService get() {
			return DmXmppService.this;
		}
	}
}
