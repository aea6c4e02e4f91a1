/*
 * An Android service that runs the XMPP chat-room client. A DefaultParser translates between room
 * stanzas and the extend node objects. Each incoming room message is parsed and stored under its
 * room id in an in-memory map. It is then broadcast within the app package, where MessgeReceiver
 * instances pick it up. Own joins, other occupants' arrivals and presence changes are parsed into
 * Extend objects and passed to overridable hooks. After a join, the room's affiliation list is
 * fetched asynchronously and added as occupants; grant and obtain send affiliation requests
 * through the MUC module.
 */
package com.ds.xmpp.extend.ds;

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

public class DsXmppService extends XmppService {

    /**
     * Binder returned from onBind; get lets a bound client reach this service instance directly.
     */
    public class XmppBinder extends Binder {
        public DsXmppService get() {
            return DsXmppService.this;
        }
    }

    /**
     * Assigned in onCreate; createMessage, createChatRoom and every event handler delegate to it,
     * so onCreate must have run before any of them.
     */
    private AbstractParser mParser;
    /**
     * Received messages per chat, keyed by the room JID localpart; no code in this class removes
     * entries, so the lists only grow.
     */
    private HashMap<String,ArrayList<ExtendMsg>> mExtendMsgMap = new HashMap<>();
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, but every one returns this same service.
        return new XmppBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mParser = new DefaultParser();
    }

    @Override
    protected RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String text,Msg msg) throws XMLException {
        return mParser.createMessage(room,text,msg);
    }

    @Override
    protected RoomsManager.XRoom createChatRoom(MucModule module,XMPPConfigureInfo config) {
        return mParser.createChatRoom(module,config);
    }

    @Override
    public void onMucMessageReceived(SessionObject sessionObject, Message stanza, Room room, String nickname, Date timestamp) {
        String uidText = room.getRoomJid().getLocalpart();
        onExtendMsgReceived(uidText,mParser.parserMessage(room,stanza,nickname,timestamp.getTime()));
    }

    /**
     * For the local user's own join, the parser gets no occupant and no extension element, so the
     * Extend rests on the nickname alone. The affiliation given is the one held before joining.
     * After the hook, the room's full affiliation list is requested.
     */
    @Override
    public void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation oldAffiliation) {
        try {
            final Extend extend = mParser.parserUser(room,null,nickname,null);
            extend.setAffiliation(oldAffiliation);
            onExtendUserComes(extend,true);
            getSpecialAffiliations(room);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the room's affiliation list with a null filter and adds each returned item as an
     * occupant. This runs asynchronously, so occupants appear only when the reply arrives; errors
     * and timeouts are silently dropped.
     */
    private void getSpecialAffiliations(final Room room) {
        final MucModule mMucModule = getMucModule();
        if( mMucModule != null && room!=null ){
            try {
                mMucModule.getAffiliation(
                        JID.jidInstance(room.getRoomJid()),
                        null,
                        new MucModule.MucAffiliationItemsAsyncCallback() {
                    @Override
                    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {

                    }

                    @Override
                    public void onTimeout() throws JaxmppException {

                    }

                    @Override
                    public void affiliationListReceived(BareJID bareJID, ArrayList<DiscoveryModule.Item> items) {
                        for ( DiscoveryModule.Item item : items ){
                            addOccupantToRoom(room,item);
                        }
                    }
                });
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }else{
            Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
        }
    }
    /**
     * Builds an Occupant from the item's JID, name, affiliation and extension element; if room.add
     * throws, the trace is printed and that item is skipped.
     */
    private void addOccupantToRoom(Room room, DiscoveryModule.Item item){
        Occupant oc = new Occupant(item.getJid(), item.getName(), item.getAffiliation(),item.getExtend());
        try {
            room.add(oc);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Departures are ignored: no hook fires and the message map is untouched.
     */
    @Override
    public void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String nickname) {
    }

    /**
     * Another occupant arrived; the parser combines occupant, nickname and its extension element
     * into an Extend that is passed on with self set to false.
     */
    @Override
    public void onOccupantComes(SessionObject sessionObject, Room room,Occupant occupant, String nickname,Element extend){
        try {
            final Extend exen = mParser.parserUser(room,occupant,nickname,extend);
            onExtendUserComes(exen,false);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The occupant's current affiliation is taken as the new value and the caller's one as the
     * old. The Extend is rebuilt from the occupant's stored extension element, with no nickname.
     */
    @Override
    public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant,
                                          Presence stanza, Affiliation oldAffiliation) {
        final Affiliation newAffiliation = occupant.getAffiliation();
        try {
            final Extend extend = mParser.parserUser(room,occupant,null,occupant.getExtend());
            onAffiliationChange(extend,oldAffiliation,newAffiliation);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onAffiliationChange(Extend extend,Affiliation oldaffiliation,Affiliation newaffiliation){}
    /**
     * Appends the message to its chat's list, creating the list on first use, then broadcasts it.
     * CHAT_ID and CHAT_DATA are the extra keys MessgeReceiver reads back.
     */
    protected void onExtendMsgReceived(String roomId,ExtendMsg msg){
        if( !mExtendMsgMap.containsKey(roomId) ){
            mExtendMsgMap.put(roomId,new ArrayList<ExtendMsg>());
        }
        mExtendMsgMap.get(roomId).add(msg);
        Intent intent = new Intent(MessgeReceiver.ACTION);
        // Restricts delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("CHAT_ID",roomId);
        intent.putExtra("CHAT_DATA",msg);
        sendBroadcast(intent);
    }

    /**
     * Hook for each parsed arrival; self is true only when called from onYouJoined and false from
     * onOccupantComes.
     */
    protected void onExtendUserComes(Extend extend,boolean self){}

    /**
     * Finds the room through the chat's configuration and sends a parser-built message.
     * getConfig's result is dereferenced without a check, so chatId must have a configuration.
     */
    private void sendText(String chatId, String words, Gift gift){
        XMPPConfigureInfo mXmppInfo = getConfig(chatId);
        final RoomsManager.XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
        if( room!=null ){
            try {
                room.sendExtendMessage(
                        mParser.createMessage(room,words,gift)
                );
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }else{
            Log.e("XMPP", "Room " + chatId + " not exist.");
        }
    }

    /**
     * Asks the server to give grantJID the given affiliation in the chat's room. A missing
     * configuration or room leaves room null, and then only an error is logged. The callback just
     * logs timeout, error or success, so the caller gets no result back.
     */
    public void grant(String chatId, final JID grantJID, final Affiliation affiliation, final String reason){
        XMPPConfigureInfo mXmppInfo = getConfig(chatId);
        final RoomsManager.XRoom room = mXmppInfo == null ? null : getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
        AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID.toString() + " onTimeout.");
            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID.toString() + " onError:"+error.toString());
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID.toString() + " successed.");
            }
        };
        final MucModule mMucModule = getMucModule();
        if( mMucModule != null && room!=null ){
            mMucModule.grant(room,
                    grantJID,affiliation,reason,room.getExtend(), roomGrantAsyncCallback);
        }else{
            Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
        }
    }

    /**
     * Queries affiliations for objJID with the temp filter and hands the reply to the caller's
     * callback. The room is only checked for null and is not otherwise part of the request. A
     * JaxmppException is logged and not passed to the callback.
     */
    @Override
    public void obtain(Room room, final JID objJID, final Affiliation affiliation, final AsyncCallback callback) {
        try{
            final MucModule mMucModule = getMucModule();
            Log.i("XMPP", "mMucModule != null ? " + (mMucModule != null) + ", " + " mChatRoom != null ? " + (room != null));
            if( mMucModule != null && room!=null ){
                Affiliation fiter = Affiliation.temp;
                mMucModule.getAffiliation(objJID, fiter, callback);
            }else{
                Log.e("XMPP", "obtain: mMucModule or mChatRoom is null.");
            }
        }catch (JaxmppException e){
            Log.e("XMPP", "obtain failed:" + e.getMessage());
        }
    }
}
