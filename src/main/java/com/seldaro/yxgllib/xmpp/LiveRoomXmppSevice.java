/*
 * Binds an Activity to DmXmppService for one live chat room and turns the service's broadcasts
 * into calls on an OnReceiverListener. The constructor starts the bind and registers a
 * MessgeReceiver. Once the service connects, it logs in with the stored config, and events for
 * joins, arrivals, departures, messages and affiliations arrive through the receiver. When the
 * user's own join succeeds, the room handle is fetched and the occupant and affiliation lists are
 * requested on ThreadPoolService threads. Listener calls are posted with runOnUiThread, and
 * leaveRoom releases the room, the binding and the receiver.
 */
package com.seldaro.yxgllib.xmpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.dm.DmXmppService;
import com.ds.xmpp.extend.dm.MessgeReceiver;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.lib.RoomsManager;
import com.seldaro.common.GrantSpeicialAffilicationCallBack;
import com.seldaro.yxgl.communication.task.ThreadPoolService;

import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Description:聊天室服务类
 */
public class LiveRoomXmppSevice implements ServiceConnection {

    /**
     * Status codes that arrive with MessgeReceiver callbacks. Each handler acts only when the
     * status matches the code it expects and ignores any other value.
     */
    private static final int MYSLEF_JION_SUC = 1000;
    private static final int ROOM_AUDIENCE_COMES = 2000;
    private static final int ROOM_AUDIENCE_LEAVED = 3000;
    private static final int ROOM_MSG_RECEIVED = 6000;
    /**
     * True only if bindService succeeded and no disconnect has been reported since then. leaveRoom
     * unbinds only while this is set.
     */
    private boolean mIsBindSevice;
    private Activity mAcitivy;
    private OnReceiverListener mListner;
    private DmXmppService mXmppService;
    private XMPPConfigureInfo mConfig;
    /**
     * Set when the user's own join succeeds. grantSpecialAffilication sends nothing while this is
     * null.
     */
    private RoomsManager.XRoom mXRoom;
    private MessgeReceiver mReceiver;
    /**
     * Filled by getSpecialAffiliations and handed to the listener by reference, so the next
     * affiliation fetch clears and refills the list the listener holds.
     */
    private List<XmppUser> mAfflications = new ArrayList<>();

    public LiveRoomXmppSevice(Activity activity, XMPPConfigureInfo config) {
        mConfig = config;
        mAcitivy = activity;
        Intent mIntent = new Intent(activity, DmXmppService.class);
        // mXmppService stays null until onServiceConnected runs, so until then sends are skipped
        // and user events are ignored.
        mIsBindSevice = activity.bindService(mIntent, this, activity.BIND_AUTO_CREATE);
        initReceiver();
    }

    public void setOnReceiverListener(OnReceiverListener listener) {
        mListner = listener;
    }

    public interface OnReceiverListener {

        void onYouJoinedListener();

        void onAudienceComes(Extend extend);

        void onAudienceListComes(List<Extend> extend);

        void onAudienceLeaved(String uid);

        void onChatMsgReceived(ExtendMsg msg);

        void onAffilicationChanged(Extend perent, Affiliation from, Affiliation to);

        void onSeviceDisConnenct();

        void onAffilicationGet(List<XmppUser> affilications);
    }

    private void initReceiver() {
        mReceiver = new MessgeReceiver() {
            @Override
            protected void onAffiliationChanged(Extend perent, Affiliation from, Affiliation to) {
                handleOnaffilicaitionChanged(perent, from, to);
            }

            @Override
            protected void onUserReceived(int status, Extend extend) {
                handleUserReceicerMsg(status, extend);

            }

            @Override
            protected void onExtendMsgReceived(int status, ExtendMsg msg) {
                handleExtendMsgReceived(status, msg);
            }

            @Override
            protected void onOccupantLeave(int status, String uId) {
                handleAudienceLeaved(status, uId);
            }
        };

        // Only broadcasts with this action reach mReceiver. It stays registered until leaveRoom.
        IntentFilter filter = new IntentFilter("com.dm.xmpplib.MessgeReceiver");
        mAcitivy.registerReceiver(mReceiver, filter);
    }

    private void handleOnaffilicaitionChanged(final Extend extend, final Affiliation oldAffiliation, final Affiliation newAffiliation) {
        // Every handler posts its listener call to the UI thread. An event that arrives while no
        // listener is set is dropped, not queued.
        if (mAcitivy != null && mListner != null) {
            mAcitivy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListner.onAffilicationChanged(extend, oldAffiliation, newAffiliation);
                }
            });
        }
    }

    private void handleAudienceLeaved(int status, final String uId) {
        if (status == ROOM_AUDIENCE_LEAVED) {
            if (mAcitivy != null && mListner != null) {
                mAcitivy.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListner.onAudienceLeaved(uId);
                    }
                });
            }
        }
    }

    private void handleExtendMsgReceived(int status, final ExtendMsg msg) {
        if (status == ROOM_MSG_RECEIVED) {
            if (mAcitivy != null && mListner != null) {
                mAcitivy.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListner.onChatMsgReceived(msg);
                    }
                });
            }
        }
    }

    private void setOnYouJoined() {
        if (mAcitivy != null && mListner != null) {

            mAcitivy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListner.onYouJoinedListener();
                }
            });
        }
    }

    private void setOnAudienceComes(final Extend extend) {
        if (mAcitivy != null && mListner != null) {
            mAcitivy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListner.onAudienceComes(extend);
                }
            });

        }
    }

    /**
     * position carries the status code from onUserReceived. Every event is ignored until the
     * service has connected, and statuses other than the two cases do nothing.
     */
    private void handleUserReceicerMsg(int position, final Extend extend) {
        if (mXmppService != null) {
            switch (position) {
                case MYSLEF_JION_SUC:
                    // The room is looked up by the configured chat id and room domain. Both list
                    // fetches are handed to the pool, and onYouJoinedListener is posted at once
                    // without waiting for either result.
                    mXRoom = mXmppService.getXRoom(mConfig.getXmpp_live_chat_id(), mConfig.getXmpp_room_domain());
                    getOccupantListAsynchronous(mXRoom);
                    getAfflicationtListAsynchronous(mXRoom);
                    setOnYouJoined();
                    break;
                case ROOM_AUDIENCE_COMES:
                    if (extend != null) {
                        setOnAudienceComes(extend);
                    }
                    break;
            }
        }
    }

    public void getAfflicationtListAsynchronous(final Room room) {

        ThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getSpecialAffiliations(room);
            }
        });

    }

    public void getSpecialAffiliations(final Room room) {
        // mXmppService is dereferenced without a null check, so this must run after
        // onServiceConnected. If there is no MucModule or no room, no request is made.
        MucModule mMucModule = mXmppService.getMucModule();
        if (mMucModule != null && room != null) {
            try {
                // The error and timeout handlers do nothing, so the listener is not told when the
                // request fails.
                mMucModule.getAffiliation(JID.jidInstance(room.getRoomJid()), null, new MucModule.MucAffiliationItemsAsyncCallback() {
                    @Override
                    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {

                    }

                    @Override
                    public void onTimeout() throws JaxmppException {

                    }

                    @Override
                    public void affiliationListReceived(BareJID from, ArrayList<DiscoveryModule.Item> items) {
                        // Each entry whose extend parses is added to the list and also to the room
                        // as an occupant. An entry that throws XMLException is skipped in both
                        // places.
                        mAfflications.clear();
                        for (DiscoveryModule.Item item : items) {
                            Occupant occ = new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());
                            try {
                                Extend extend = new Extend();
                                extend = extend.parser(item.getExtend());
                                XmppUser user = extend.getUser();
                                // The affiliation from the server item replaces the one parsed
                                // from the extend.
                                user.setAffiliation(item.getAffiliation());
                                mAfflications.add(user);
                                room.add(occ);
                            } catch (XMLException e) {
                                e.printStackTrace();
                            }

                        }
                        // Runs after the loop even if every item failed to parse, so the listener
                        // can receive an empty list.
                        getAffilications();
                    }
                });
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }
    }

    private void getAffilications() {
        if (mAfflications != null && mAcitivy != null && mListner != null) {
            mAcitivy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListner.onAffilicationGet(mAfflications);
                }
            });
        }
    }

    public void getOccupantListAsynchronous(final Room room) {
        ThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getOccupantList(room);
            }
        });
    }

    public void getOccupantList(final Room room) {
        // Like getSpecialAffiliations, this needs a connected service. A null room sends no
        // request, and errors or timeouts leave the listener uninformed.
        DiscoveryModule discoveryModule = mXmppService.getDiscoveryModule();
        if (room != null) {
            try {
                discoveryModule.getItems(JID.jidInstance(room.getRoomJid()), new MucModule.MucOccupantsItemsAsyncCallback() {
                    @Override
                    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {

                    }

                    @Override
                    public void onTimeout() throws JaxmppException {

                    }

                    @Override
                    public void occupantsListReceived(BareJID from, ArrayList<DiscoveryModule.Item> items) {
                        // A new list is made for each response, so each onAudienceListComes call
                        // gets its own list. Items that fail to parse are left out.
                        List<Extend> extendList = new ArrayList<Extend>();
                        extendList.clear();
                        for (DiscoveryModule.Item item : items) {
                            try {
                                Extend mExtend = new Extend();
                                mExtend = mExtend.parser(item.getExtend());
                                extendList.add(mExtend);
                            } catch (XMLException e) {
                                e.printStackTrace();
                            }
                        }
                        onAudienceListComming(extendList);
                    }
                });
            } catch (XMLException e) {
                e.printStackTrace();
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }
    }

    private void onAudienceListComming(final List<Extend> extendList) {
        if (mAcitivy != null && mListner != null) {
            mAcitivy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListner.onAudienceListComes(extendList);
                }
            });
        }
    }

    public void grantSpecialAffilicationAsynchronous(String UId, final Affiliation affiliation, final XmppUser xmppUser, final GrantSpeicialAffilicationCallBack callBack) {
        // The JID is built from the user id and the configured xmpp domain on the calling thread;
        // only the grant request itself runs on the pool.
        final JID jid = JID.jidInstance(UId, mConfig.getXmpp_domain());
        ThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                grantSpecialAffilication(jid, affiliation, xmppUser, callBack);
            }
        });
    }

    private void grantSpecialAffilication(JID grantJID, Affiliation affiliation, XmppUser xmppUser, final GrantSpeicialAffilicationCallBack callBack) {
        // callBack must not be null. Its methods are called directly from the XMPP library
        // callbacks, not posted to the UI thread.
        AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                callBack.onFailed();
            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                callBack.onFailed();
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                callBack.onSuc();
            }
        };
        MucModule mMucModule = mXmppService.getMucModule();
        Extend mExtend = new Extend();
        mExtend.setUser(xmppUser);
        // If the MucModule or the room is missing, or the extend fails to serialize, no request is
        // sent and callBack is never called. The request sends an empty reason, and the extend
        // element carries xmppUser.
        if (mMucModule != null && mXRoom != null) {
            try {
                mMucModule.grant(mXRoom, grantJID, affiliation, "", mExtend.toElement(), roomGrantAsyncCallback);
            } catch (XMLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the room, then unbinds only if still bound, then unregisters the receiver from the
     * constructor. Calling unregisterReceiver a second time throws, so call this once.
     */
    public void leaveRoom() {
        if (mXmppService != null) {
            mXmppService.leaveRoom(mConfig.getXmpp_live_chat_id());
        }
        if (mIsBindSevice) {
            mAcitivy.unbindService(this);
        }
        if (mReceiver != null) {
            mAcitivy.unregisterReceiver(mReceiver);
        }
    }

    public void sendMessage(String msgCtx, Msg msg) {
        if (mXmppService != null) {
            mXmppService.sendText(mConfig.getXmpp_live_chat_id(), msgCtx, msg);
        }
    }

    public void sendSystemMsg(String msgCtx, Msg msg, Extend extend) {
        if (mXmppService != null) {
            mXmppService.sendSystemMsg(mConfig.getXmpp_live_chat_id(), msgCtx, msg, extend);
        }
    }
    public boolean isConnected(){
        // Returns false until the service has connected.
        return mXmppService != null && mXmppService.isConnected();
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Takes the service instance from the binder and logs in at once with the config given to
        // the constructor.
        mXmppService = ((DmXmppService.XmppBinder) service).get();
        mXmppService.login(mConfig);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the flag stops leaveRoom from unbinding after the service has gone.
        mIsBindSevice = false;
        if (mAcitivy != null && mListner != null) {
            mAcitivy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListner.onSeviceDisConnenct();
                }
            });
        }
    }
}
