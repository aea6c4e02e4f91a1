/*
 * Keeps one Jaxmpp client connection for an Android service and lets subclasses join multi-user
 * chat rooms and send messages through it. Most public calls post a message to a private
 * HandlerThread, whose handleMessage runs the private overload with runOnOtherThread false, so the
 * network work happens off the caller's thread. A login stores its config in mInfoMap; auth
 * success builds the RoomsManager and MucModule, and resource binding then joins every stored
 * room. Rooms are counted per join and leave, and when the last stored chat is left the connection
 * closes after a ten-minute delay unless another join cancels it. After the first bind or the
 * first failed login, a 5-second reconnect check keeps re-posting itself until disconnect removes
 * it.
 */
package com.ds.xmpp.lib;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

/**
 * Registers itself as the handler for auth, resource-bind, disconnect and MUC events, and as the
 * Handler.Callback for its own worker thread; subclasses supply createChatRoom and createMessage.
 */
public abstract class XmppService extends Service implements Handler.Callback, JaxmppCore.DisconnectedHandler,
        AuthModule.AuthSuccessHandler, AuthModule.AuthFailedHandler, MucModule.PresenceErrorHandler,
        MucModule.OccupantComesHandler, MucModule.OccupantLeavedHandler, MucModule.YouJoinedHandler,
        MucModule.MucMessageReceivedHandler, MucModule.MessageErrorHandler, MucModule.OccupantChangedPresenceHandler,
        ResourceBinderModule.ResourceBindSuccessHandler {
    protected static final String TAG = "XMPP";

    /**
     * Read once in onCreate, where its negation becomes the connector's disable-debug-log
     * property, so it has to be set before the service is created to take effect.
     */
    public static boolean DEBUG_XMPP_LOG = true;

    private static final int XMPP_GRAND = -1;
    /**
     * What codes for mXmppHandler; handleMessage maps each of these to its private overload with
     * runOnOtherThread false.
     */
    private static final int XMPP_LEAVE_ROOM = -2;
    private static final int XMPP_CLOSE = -3;
    private static final int XMPP_RECONNECT = 10;
    private static final int XMPP_LOGIN = 1;
    private static final int XMPP_JOIN_ROOM = 11;
    private static final int XMPP_SEND_TEXT = 21;
    private static final int XMPP_SEND_SYSTEM_MSG = 31;
    /**
     * Delay before a scheduled close: 10 * 60 * 1000 = 600000 ms, ten minutes; a joinRoom in that
     * window removes the pending XMPP_CLOSE and keeps the connection.
     */
    private static final long TIME_WAIT_CLOSE = 10 * 60 * 1000;

    private boolean isFirst = true; // 默认第一次是进行重连一次
    /**
     * True from the moment a login is queued until auth succeeds or fails or the login call
     * throws; while it is set, reconncet starts no new login.
     */
    private boolean isLogining = false;

    /**
     * 处理Xmpp连接消息的HandlerThread
     */
    private HandlerThread mXmppHandlerThread;
    /**
     * 处理Xmpp连接消息的hander
     */
    private Handler mXmppHandler;
    /**
     * 主要用于Xmpp消息的重连
     */
    private XMPPConfigureInfo mXmppInfo;
    /**
     * Chat id to room config for every chat logged in for or joined; the first value in iteration
     * order supplies login settings, all values are rejoined after resource binding, and an entry
     * goes away only when its room count drops to zero.
     */
    private HashMap<String, XMPPConfigureInfo> mInfoMap = new HashMap<>();
    /**
     * Null until the first successful auth; while it is null, joinRoom refuses and getXRoom
     * returns null.
     */
    private RoomsManager mRoomsManager;
    /**
     * XMPP Core
     */
    protected Jaxmpp mXmppClient;


    /**
     * 获取xmppClient
     * @return
     */
    public Jaxmpp getXmppClient(){
        // Null once disconnect(false) has run.
        return this.mXmppClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mXmppClient = new Jaxmpp();
        mXmppClient.getProperties().setUserProperty("CONNECTOR#DISABLEDEBUGLOG",
                !DEBUG_XMPP_LOG);

        // Auth outcome handlers are added before any login, so onAuthSuccess and onAuthFailed see
        // the very first attempt.
        AuthModule auth = mXmppClient.getModule(AuthModule.class);
        auth.addAuthFailedHandler(this);
        auth.addAuthSuccessHandler(this);

        // Resource binding is the point after which stored rooms are joined, see
        // onResourceBindSuccess.
        ResourceBinderModule resourceBinderModule = mXmppClient.getModule(ResourceBinderModule.class);
        resourceBinderModule.addResourceBindSuccessHandler(this);
        mXmppClient.getModulesManager().register(resourceBinderModule);

        // All queued XMPP work runs one message at a time on this thread's looper through
        // handleMessage.
        mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
        mXmppHandlerThread.start();
        mXmppHandler = new Handler(mXmppHandlerThread.getLooper(), this);
    }

    /**
     * 使用默认thread来进行初始化连接
     * @param xmppInfo
     */
    public void login(final XMPPConfigureInfo xmppInfo) {
        // Kept for reconncet, which logs in again with this config when the client is not
        // connected.
        this.mXmppInfo = xmppInfo;
        login(xmppInfo, true);
    }

    /**
     * 重连Xmpp
     */
    public void reconncet(){
        // Any call ends the first-time phase, so later login failures and bind successes no longer
        // start this loop; remove-then-post keeps at most one pending check, and since the handler
        // calls back here, every check schedules the next one five seconds on.
        isFirst = false;
        mXmppHandler.removeMessages(XMPP_RECONNECT);
        mXmppHandler.sendEmptyMessageDelayed(XMPP_RECONNECT, 5 * 1000);
        // Three cases: a login in progress is left alone, a connected client only logs, and
        // otherwise a saved config starts a new queued login.
        if(isLogining){

        }else if(mXmppClient != null && mXmppClient.isConnected()){
            Log.e(TAG, "connect");
        }else if(mXmppInfo != null){
            Log.e(TAG, "disconnect");
            login(mXmppInfo);
        }
    }

    private void login(final XMPPConfigureInfo xmppInfo, boolean runOnOtherThread) {
        // After disconnect(false) the client is null and every login returns here.
        if (mXmppClient == null) {
            return;
        }
        // 判断是否需要进行网络访问
        if (mXmppClient.isConnected()) {
            Log.i(TAG, "mXmppClient already connected.");
        }else{
            isLogining = true; // 登录中标识
            // Stored before queuing because the handler thread reads its settings back out of
            // mInfoMap, not from this argument.
            mInfoMap.put(xmppInfo.getXmpp_live_chat_id(), xmppInfo); // 将xmppinfo加入缓存map中
            if (runOnOtherThread) {
                // handleMessage logs in with the first value in mInfoMap's iteration order, which
                // with several chats stored need not be this xmppInfo.
                mXmppHandler.sendEmptyMessage(XMPP_LOGIN);
            } else {
                // The SCRAM keys are set as user properties before connecting, together with the
                // SASL setting below.
                mXmppClient.getProperties().setUserProperty("SCRAM_CLIENT_KEY",
                        xmppInfo.getXmpp_client_key());
                mXmppClient.getProperties().setUserProperty("SCRAM_SERVER_KEY",
                        xmppInfo.getXmpp_server_key());

                ConnectionConfiguration conConfig = mXmppClient.getConnectionConfiguration();
                conConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
                conConfig.setUseSASL(true);
                conConfig.setServer(xmppInfo.getXmpp_server());
                conConfig.setPort(xmppInfo.getXmpp_port());
                String xmpp_username = xmppInfo.getXmpp_username();
                // With a username the JID is username@domain and the password is set; with none
                // the JID is just the room domain and no password is set.
                if (!TextUtils.isEmpty(xmpp_username)) {
                    try {
                        conConfig.setUserJID(BareJID.bareJIDInstance(xmpp_username,
                                xmppInfo.getXmpp_domain()));
                        conConfig.setUserPassword(xmppInfo.getXmpp_password());
                    } catch (Exception e) {
                        // A JID that cannot be built is only logged, and the login below still
                        // goes ahead.
                        Log.i(TAG, "BareJID IS Null");
                    }
                } else {
                    try {
                        conConfig.setUserJID(BareJID.bareJIDInstance(xmppInfo.getXmpp_room_domain()));
                    } catch (Exception e) {
                        Log.i(TAG, "BareJID IS Null");
                    }
                }
                try {
                    Log.i(TAG, "mXmppClient logining...");
                    // Runs on the handler thread, so it does not hold up whoever called the public
                    // login.
                    mXmppClient.login(true);
                } catch (Exception e) {
                    Log.e(TAG, "mXmppClient login failed: " + e.getMessage());
                    isLogining = false; // 登录失败后进行Xmpp重连
                    // Only before the first reconncet does a failure start the 5-second check
                    // loop; after that, the running loop itself retries.
                    if(isFirst){
                        reconncet();
                    }
                }
            }
        }
    }

    private void initXmppChatEvent() {
        // Runs once per service: MUC events stay bound to the first RoomsManager, and a later auth
        // after a reconnect keeps using it.
        if (mRoomsManager != null) {
            Log.i(TAG, "mRoomsManager already inited.");
            return;
        }

        Log.i(TAG, "initXmppChatEvent...");
        mRoomsManager = new RoomsManager();

        // The MucModule is built around mRoomsManager, and the rooms it tracks are what getXRoom
        // looks up.
        MucModule mucModule = new MucModule(mRoomsManager);
        mXmppClient.getModulesManager().register(mucModule);

        EventBus eventBus = mXmppClient.getEventBus();
        // The disconnect handler is added only here, so onDisconnected fires only after the first
        // auth success.
        eventBus.addHandler(JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, this);
        eventBus.addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class, this);
        eventBus.addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
        eventBus.addHandler(MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class, this);
        eventBus.addHandler(MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class, this);
        eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, this);
        eventBus.addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class, this);
        eventBus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, this);

    }

    public MucModule getMucModule(){
        // Before the first auth success no MucModule has been registered by this class.
        MucModule mucModule = mXmppClient.getModule(MucModule.class);
        return mucModule;
    }
    public DiscoveryModule getDiscoveryModule(){
        DiscoveryModule discoveryModule = mXmppClient.getModule(DiscoveryModule.class);
        return discoveryModule;
    }

    /**
     * 返回一个XMPPConfigureInfo
     * @param chatId
     * @return
     */
    protected XMPPConfigureInfo getConfig(String chatId){
        // Null for a chat that was never stored or whose count reached zero in leaveRoom.
        return mInfoMap.get(chatId);
    }

    /**
     * 返回一个XRoom
     * @param chatId
     * @param domain
     * @return
     */
    public RoomsManager.XRoom getXRoom(String chatId, String domain){
        if(mRoomsManager == null){
            return null;
        }
        // Room JIDs are chatId@domain; chat id "chat42" with domain "rooms" gives the key
        // chat42@rooms.
        BareJID roomJid = BareJID.bareJIDInstance(chatId, domain);
        return (RoomsManager.XRoom) mRoomsManager.get(roomJid);
    }

    /**
     * Runs on mXmppHandlerThread; each branch calls the private overload with runOnOtherThread
     * false so it does the work instead of posting again, and returning true tells Handler the
     * message is fully handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == XMPP_LOGIN) {
            // An empty map leaves nothing to log in with, so the message is dropped.
            if (mInfoMap != null && mInfoMap.values() != null && !mInfoMap.values().isEmpty())
                login(mInfoMap.values().iterator().next(), false);
        }else if(msg.what == XMPP_JOIN_ROOM){
            joinRoom((XMPPConfigureInfo) msg.obj, false);
        }else if(msg.what == XMPP_SEND_TEXT){
            Bundle data = msg.getData();
            // These Bundle keys must match the ones written by the posting overloads.
            sendText(data.getString("CHAT_ID"), data.getString("CHAT_MSG"), (Msg)data.getSerializable("CHAT_EXTEND_MSG"),false);
        }else if(msg.what == XMPP_SEND_SYSTEM_MSG){
            Bundle data = msg.getData();
            sendSystemMsg(data.getString("CHAT_ID"), data.getString("CHAT_MSG"), (Msg)data.getSerializable("CHAT_EXTEND_MSG"), (Extend)data.getSerializable("EXTEND"),false);
        }
        else if (msg.what == XMPP_LEAVE_ROOM) {
            leaveRoom((String) msg.obj, false);
        } else if (msg.what == XMPP_CLOSE) {
            disconnect(false);
        }else if(msg.what == XMPP_RECONNECT){
            // Re-entering reconncet posts the next check, which makes this a repeating 5-second
            // loop.
            reconncet();
        }
        return true;
    }
    /**
     * ###################################################################################################
     * 处理 MucModule 回调函数
     * ###################################################################################################
     */

    @Override
    public void onDisconnected(SessionObject sessionObject) {
        // Rooms are dropped from the manager but configs stay in mInfoMap, so after reconnecting
        // onResourceBindSuccess creates fresh rooms for them, each starting again from a count of
        // 1 however many joins it had.
        for(String chatId : mInfoMap.keySet()){
            Log.i(TAG, "onDisconnected");
            RoomsManager.XRoom room = getXRoom(chatId, mInfoMap.get(chatId).getXmpp_room_domain());
            mRoomsManager.remove(room);
        }
    }

    @Override
    public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
        Log.i(TAG, "onAuthSuccess");
        // Builds the MUC setup before bind success, whose joins need mRoomsManager.
        initXmppChatEvent();
        // From here login is no longer counted as in progress, so the next reconnect check can see
        // the connected client.
        isLogining = false;
    }

    /**
     *  进入房间
     * @param mXmppInfo
     */
    public void joinRoom(XMPPConfigureInfo mXmppInfo) {
        // Queues only when the room does not exist yet; an existing room is counted at once.
        joinRoom(mXmppInfo, true);
    }

    private void joinRoom(XMPPConfigureInfo mXmppInfo, boolean runOnOtherThread) {
        if (mXmppInfo == null) {
            Log.e(TAG, "mXmppInfo is null and can't join chat room");
            return;
        }
        // 当未连接好时，就需要等待连接完成好以后，再进行加入
        if(mRoomsManager == null){
            Log.e(TAG, "RoomsManager not init!");
            return;
        }
        mXmppHandler.removeMessages(XMPP_CLOSE); // 只要有房间加入，就取消待执行的断开
        String chatId = mXmppInfo.getXmpp_live_chat_id();
        // Stored before the room check so a queued join and onResourceBindSuccess can both find
        // this config.
        mInfoMap.put(chatId, mXmppInfo);
        Log.d(TAG, "join ChatRoom [" + chatId + "]");

        RoomsManager.XRoom mRoom = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
        // The queued pass repeats this lookup on the handler thread, so if the room appeared in
        // the meantime it only increases the count.
        if (mRoom == null) {
            if (runOnOtherThread) {
                Message msg = Message.obtain(mXmppHandler, XMPP_JOIN_ROOM);
                msg.obj = mXmppInfo;
                mXmppHandler.sendMessage(msg);
            } else {
                MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                // A room is reference-counted: the first join creates it and counts 1, later joins
                // of the same chat id only increase; leaveRoom decreases and leaves and forgets the
                // chat when the count is back at 0.
                createChatRoom(mMucModule, mXmppInfo).increase();
            }
        } else {
            // An existing room is counted right away on the calling thread, even from the public
            // path.
            mRoom.increase();
        }
    }

    @Override
    public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError saslError) throws JaxmppException {
        Log.e(TAG, "onAuthFailed");
        // A failed auth clears the flag, so the next 5-second check, if running, queues a new
        // login when the client is not connected.
        isLogining = false;
    }

    /**
     * These MUC callbacks do nothing here; they are registered on the event bus in
     * initXmppChatEvent, so a subclass overriding them receives the events.
     */
    @Override
    public void onMessageError(SessionObject sessionObject,
                               tigase.jaxmpp.core.client.xmpp.stanzas.Message message, Room room, String nickname,
                               Date timestamp) {
    }

    @Override
    public void onMucMessageReceived(SessionObject sessionObject,
                                     tigase.jaxmpp.core.client.xmpp.stanzas.Message message, Room room, String nickname,
                                     Date timestamp) {
    }

    @Override
    public void onPresenceError(SessionObject sessionObject, Room room,
                                tigase.jaxmpp.core.client.xmpp.stanzas.Presence presence,
                                String nickname) {
    }

    @Override
    public void  onYouJoined(SessionObject sessionObject,
                                   Room room, String nickname,
                                   Affiliation affiliation) {
    }

    @Override
    public void onOccupantComes(SessionObject sessionObject,
                                      Room room, Occupant occupant, String nickname,
                                      Element presenceElement) {
    }

    /**
     * Occupant权限变化
     *
     * @param sessionObject
     *
     * @param occupant
     *
     * @param room
     * @param presence
     * @param oldValue
     *
     */
    @Override
    public void onOccupantChangedPresence(SessionObject sessionObject,
                                          Room room, Occupant occupant, Presence presence,
                                          Affiliation oldValue) {
        occupant.getAffiliation();
    }

    @Override
    public void onResourceBindSuccess(SessionObject sessionObject,
                                      JID bindedJID) throws JaxmppException {
        // 判断房间并进入房间
        // 兼容判断是第一次登陆，还是断网重连
        for (XMPPConfigureInfo info : new ArrayList<>(mInfoMap.values())) {
            joinRoom(info);
        }

        // The first bind starts the 5-second reconnect check; reconncet clears isFirst, so later
        // binds skip this.
        if(isFirst){
            reconncet();
        }
    }
    /**
     * ###################################################################################################
     * 处理XMPP业务规则
     * ###################################################################################################
     */

    protected abstract RoomsManager.XRoom createChatRoom(MucModule xMucModule,
                                            XMPPConfigureInfo xmppInfo);

    /**
     * Called only from handler-thread code, as is createChatRoom above, which runs once per new
     * room and whose result has its count raised straight after.
     */
    protected abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String messageText, Msg extendmsg) throws XMLException;

    /**
     * sendText 需要动态生成 message 并发送消息给房间里的成员
     */
    public final void sendText(final String chatId, final String text, Msg extendMsg) {
        // Always queued: the room lookup and send happen on the handler thread, so a send posted
        // after a queued join is processed after that join.
        sendText(chatId, text, extendMsg, true);
    }
    /**
     * sendSystemMsg 需要动态生成 message 并发送消息给房间里的成员
     * <p/>
     * 需要注入extend类型为系统信息属性(Element)
     */
    public final void sendSystemMsg(final String chatId, final String txt, final Msg extendMsg, final Extend extend) {
        // Queued the same way as sendText, with the Extend carried in the Bundle as well.
        sendSystemMsg(chatId, txt, extendMsg, extend, true);
    }

    /**
     * sendText 需要动态生成 message 并发送消息给房间里的成员
     * @param chatId  房间ID
     * @param runOnOtherThread
     */
    private final void sendText(final String chatId, final String text, Msg extendMsg, boolean runOnOtherThread) {
        // The Msg goes in through putSerializable and is cast back from the Bundle in
        // handleMessage.
        if (runOnOtherThread) {
            Message msg = Message.obtain(mXmppHandler, XMPP_SEND_TEXT);
            Bundle data = msg.getData();
            data.putString("CHAT_ID", chatId);
            data.putString("CHAT_MSG", text);
            data.putSerializable("CHAT_EXTEND_MSG", extendMsg);
            mXmppHandler.sendMessage(msg);
        } else {
            RoomsManager.XRoom room = null;
            XMPPConfigureInfo mXmppInfo = getConfig(chatId);
            // Unknown chat ids and configs without a room domain both end in the not-exist log.
            if(mXmppInfo != null && mXmppInfo.getXmpp_room_domain() != null){
                room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
            }
            if (room != null) {
                try {
                    // The XMLException createMessage may throw is caught by this JaxmppException
                    // handler.
                    RoomsManager.XMessage message = createMessage(room, text, extendMsg);
                    room.sendExtendMessage(message);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Room " + chatId + " not exist.");
            }
        }
    }

    /**
     * sendSystemMsg 需要动态生成 message 并发送消息给房间里的成员
     * @param chatId  房间ID
     * @param runOnOtherThread
     */
    private final void sendSystemMsg(final String chatId, final String text, Msg extendMsg, Extend extend, boolean runOnOtherThread) {
        if (runOnOtherThread) {
            Message msg = Message.obtain(mXmppHandler, XMPP_SEND_SYSTEM_MSG);
            Bundle data = msg.getData();
            data.putString("CHAT_ID", chatId);
            data.putString("CHAT_MSG", text);
            data.putSerializable("CHAT_EXTEND_MSG", extendMsg);
            data.putSerializable("EXTEND", extend);
            mXmppHandler.sendMessage(msg);
        } else {
            RoomsManager.XRoom room = null;
            XMPPConfigureInfo mXmppInfo = getConfig(chatId);
            if(mXmppInfo != null){
                room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
            }
            if (room != null) {
                try {
                    // Uses createSystemMessage, not createMessage, and passes it the caller's
                    // Extend.
                    RoomsManager.XMessage message = createSystemMessage(extend, text, extendMsg);
                    room.sendExtendMessage(message);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Room " + chatId + " not exist.");
            }
        }
    }

    /**
     * 生成系统信息
     *
     * @param extend
     * @param text
     * @param extendMsg
     * @return
     */
    protected RoomsManager.XMessage createSystemMessage(Extend extend, String text, Msg extendMsg) throws XMLException {
        // The base version has no message to build; sendSystemMsg hands whatever this returns
        // straight to sendExtendMessage.
        return null;
    }

    /**
     * 进行用户权限变换
     * @param chatId
     * @param grantJID
     * @param affiliation
     */
    public void grant(String chatId, final JID grantJID, Affiliation affiliation, Extend extend, String reason) {
        // Runs on the caller's thread, not the handler thread; an unknown chat id leaves room null
        // and ends in the error log below.
        final XMPPConfigureInfo mXmppInfo = mInfoMap.get(chatId);
        final RoomsManager.XRoom room = mXmppInfo == null ? null : getXRoom(chatId, mXmppInfo.getXmpp_room_domain());

        // The callback only logs the outcome, so callers get no result back.
        final AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                Log.i(TAG, "grant " + grantJID + " onTimeout.");
            }
            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID + " onError:" + error);
            }
            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID + " successed.");
            }
        };
        MucModule mMucModule = getMucModule();
        if (mMucModule == null || room == null) {
            Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
        } else {
            try {
                // The Extend is turned into an XML element and sent with the grant; an
                // XMLException from that is printed and swallowed.
                mMucModule.grant(room, grantJID, affiliation, reason, extend.toElement(), roomGrantAsyncCallback);
            } catch (XMLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the caller's thread; room only gates the request by being non-null, the affiliation
     * query uses Affiliation.temp as the filter, and the reply goes to the caller's callback.
     */
    public void obtain(Room room, JID roomJID, Affiliation affiliation, AsyncCallback roomObtainAsyncCallback) {
        try {
            MucModule mMucModule = mXmppClient.getModule(MucModule.class);
            Log.i(TAG, "mMucModule != null ? " + (mMucModule != null) + ",  mChatRoom != null ? " + (room != null));
            if(mMucModule == null || room == null){
                Log.e(TAG, "obtain: mMucModule or mChatRoom is null.");
            }else{
                Affiliation fiter = Affiliation.temp;
                mMucModule.getAffiliation(roomJID, fiter, roomObtainAsyncCallback);
            }
        } catch (JaxmppException e) {
            Log.e(TAG, "obtain failed:"+e.getMessage());
        }
    }

    /**
     * Queued like the other public calls; each leave undoes one join.
     */
    public void leaveRoom(String chatId) {
        leaveRoom(chatId, true);
    }

    private void leaveRoom(String chatId, boolean runOnOtherThread) {
        // 离开房间
        try {
            // The queued message carries the chat id in obj for handleMessage.
            if(runOnOtherThread){
                Message msg = new Message();
                msg.what = XMPP_LEAVE_ROOM;
                msg.obj = chatId;
                mXmppHandler.sendMessage(msg);
            }else{
                XMPPConfigureInfo mXmppInfo = mInfoMap.get(chatId);
                if(mXmppInfo != null){
                    RoomsManager.XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
                    if (room == null) {
                        Log.i(TAG, "Not found room[" + chatId + "]");
                    } else {
                        // Decrease first: with a count of 2 it falls to 1 and returns, and only
                        // the leave that reaches 0 sends the MUC leave and drops the config.
                        room.decrease();
                        if (room.get() > 0) {
                            return;
                        }
                        MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                        if (mMucModule != null) {
                            mMucModule.leave(room);
                            Log.i(TAG, "mMucModule.leave");
                        }
                        mInfoMap.remove(chatId);
                        // If the chat being dropped was the reconnect config, another stored one
                        // takes its place so reconncet still has one; with none left, the old
                        // config stays.
                        if (this.mXmppInfo != null && chatId.equals(this.mXmppInfo.getXmpp_live_chat_id()) && !mInfoMap.isEmpty()) {
                            this.mXmppInfo = mInfoMap.values().iterator().next();
                        }

                        // Leaving the last chat schedules a delayed close, which a new join
                        // cancels.
                        if (mInfoMap.isEmpty()) {
                            disconnect(true);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.w(TAG, "TYPE_LEAVE_ROOM:" + Log.getStackTraceString(e));
        }
    }


    /**
     * Either way the reconnect check is removed first so the loop stops; true schedules XMPP_CLOSE
     * after TIME_WAIT_CLOSE, false disconnects now, clears the client and stops the service.
     */
    public void disconnect(boolean runOnOtherThread) {
        mXmppHandler.removeMessages(XMPP_RECONNECT);
        if (runOnOtherThread) {
            mXmppHandler.sendEmptyMessageDelayed(XMPP_CLOSE, TIME_WAIT_CLOSE);
        } else {
            try {
                if (mXmppClient == null) {
                    Log.e(TAG, "mXmppClient is null.");
                } else {
                    mXmppClient.disconnect();
                    // Cleared so that login and reconncet no longer act on this client.
                    mXmppClient = null;
                    Log.i(TAG, "mXmppClient disconnected");
                    // Stopping the service leads to onDestroy, which quits the handler thread.
                    stopSelf();
                }
            } catch (Exception e) {
                Log.w(TAG, "disconnect:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 获取房间内成员的信息
     *
     * @param xmppInfo 房间配置
     * @throws XMLException
     * @throws JaxmppException
     */
    public void getOccupantsListItem(XMPPConfigureInfo xmppInfo) throws XMLException, JaxmppException {
        // Sends a service discovery items query to chatId@room domain; the listener below only
        // logs, so nothing is handed back to the caller.
        JID roomJID = JID.jidInstance(xmppInfo.getXmpp_live_chat_id(), xmppInfo.getXmpp_room_domain());
        try {
            DiscoveryModule mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);
            XmppOccupantsListReceivedListener occupantsListReceivedListener = new XmppOccupantsListReceivedListener();

            mDiscoItemsModule.getItems(roomJID, occupantsListReceivedListener);
        } catch (XMLException e) {
            e.printStackTrace();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "XMPP-onDestroyed.");

        // The close runs disconnect(false) on the handler thread; the 200 ms sleep gives it time
        // before quit(), which discards any messages still waiting in the queue.
        mXmppHandler.sendEmptyMessage(XMPP_CLOSE);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mXmppHandlerThread.quit();
    }

    /**
     * Callback for getOccupantsListItem; each outcome, including a received item list, is only
     * logged.
     */
    private class XmppOccupantsListReceivedListener implements DiscoveryModule.DiscoItemsAsyncCallback {

        @Override
        public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
            Log.i(TAG, "occupantsListReceived onError():" + responseStanza.getAsString());
        }

        @Override
        public void onTimeout() throws JaxmppException {
            Log.i(TAG, "occupantsListReceived onTimeout.");
        }

        @Override
        public void onInfoReceived(String node, ArrayList<DiscoveryModule.Item> items) throws XMLException {
            Log.i(TAG, "occupantsListReceived onTimeout():");
        }
    }

}
