/*
 * Shows the chat panel of a live column room. On view creation it adds a "joining" notice, asks
 * the server for the room's live state and requests the room's entry details. A successful entry
 * reply is turned into an XMPP configuration for the logged-in user; that configuration builds the
 * room service, wires its callbacks and starts a daemon timer that polls live state every 60
 * seconds. Incoming chat text, arriving audience and the join event each become a ChatItem row in
 * the adapter, followed by a scroll to the last row. Live-state results go to the listener set
 * through setOnLiveStateListener, and onDestroy leaves the room and stops the timer.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.EntryLiveHouseInfoSC;
import com.seldaro.yxgllib.model.GetLiveHouseInfoSC;
import com.seldaro.yxgllib.model.XmppMiniInfo;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.adapter.ColumnLiveChatInfoAdapter;
import com.seldaro.yxgllib.view.AnchorInfoDialog;
import com.seldaro.yxgllib.xmpp.LiveRoomXmppSevice;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class WatchColumnLiveFragment extends BaseFragment implements
		UIEventListener {
	/**
	 * Gets both flags from every house-info reply that is not null; when both are false the
	 * fragment also adds a live-ended row.
	 */
	public static interface OnLiveStateListener {
		public void onLiveState(boolean is_live, boolean is_push);
	}

	/**
	 * Argument keys read in initObject; without arguments mAnchorUid stays 0 and mColumnTitle
	 * stays null.
	 */
	public static final String KEY_ANCHOR_UID = "anchor_uid";
	public static final String KEY_COLUMN_TITLE = "column_title";
	/**
	 * Msg type codes; handleChatMsg gives body text only to CHAT_TEXT, and rows of other types
	 * keep just the sender fields.
	 */
	private static final int CHAT_TEXT = 0;
	private static final int SEND_GIFT = 1;
	private static final int CHAT_PRAISE = 2;
	private Activity mActivity;
	private CSProto.UserMiniInfo mLoginUser;
	private int mAnchorUid;
	private String mColumnTitle;
	private ListView mLvChat;
	private ColumnLiveChatInfoAdapter mAdapter;
	private TimerTask mGetHouseInfoTask;
	private LiveRoomXmppSevice mLiveRoomXmppSevice;
	private XMPPConfigureInfo mConfig;
	private Timer mGetHouseInfoTimer;
	private OnLiveStateListener mListener;
	/**
	 * Set in onDestroy so that an entry reply arriving after destruction neither builds the room
	 * service nor starts the timer.
	 */
	private boolean mDestroyed;

	/**
	 * Must be set before the first house-info reply arrives, because setLiveState calls the
	 * listener directly.
	 */
	public void setOnLiveStateListener(OnLiveStateListener listener) {
		this.mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.column_live_fragment_layout, container,
				false);
		// initObject has to run before init: entryChatRoom reads mAnchorUid, and the entry reply
		// path reads mLoginUser.
		registerEvent();
		initObject();
		init();
		return mRoot;
	}

	// UI event 1096: show the info dialog of the user whose uid is in arg1
	private void registerEvent() {
		AppEngine.getInstance().getEventController()
				.addUIEventListener(1096, this);
	}

	private void unregisterEvent() {
		AppEngine.getInstance().getEventController()
				.removeUIEventListener(1096, this);

	}

	private void initObject() {
		mActivity = getActivity();
		// Read once here; handleXmppInfo and getChatItem both dereference it.
		mLoginUser = LoginManager.getInstance().getLoginUserInfo();
		if (getArguments() != null) {
			mAnchorUid = getArguments().getInt(KEY_ANCHOR_UID);
			mColumnTitle = getArguments().getString(KEY_COLUMN_TITLE);
		}

	}

	private void init() {
		mLvChat = (ListView) mRoot.findViewById(R.id.lv_chat);
		mLvChat.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLvChat.setBackgroundResource(R.color.white);
		// The adapter must exist before setJoiningRoom adds its row, which then sits at the top of
		// the list.
		mAdapter = new ColumnLiveChatInfoAdapter(getContext());
		mLvChat.setAdapter(mAdapter);
		setJoiningRoom();
		getHouseInfo();
		entryChatRoom();
	}

	/**
	 * Called by the host. Null or empty text only shows a toast; anything else goes out as a
	 * CHAT_TEXT message.
	 */
	public void sendContent(String content) {
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(mContext, "请输入内容", Toast.LENGTH_LONG).show();
		} else {
			Msg msg = new Msg(CHAT_TEXT);
			sendChat(content, msg);
		}

	}

	/**
	 * Null checks let this run even if the entry reply never came. Both the timer and its task are
	 * cancelled.
	 */
	public void destroy() {
		if (mLiveRoomXmppSevice != null) {
			mLiveRoomXmppSevice.leaveRoom();
		}
		if (mGetHouseInfoTimer != null) {
			mGetHouseInfoTimer.cancel();
		}
		if (mGetHouseInfoTask != null) {
			mGetHouseInfoTask.cancel();
		}
	}

	/**
	 * Returns true only when the text was handed to a connected service. Otherwise a system row
	 * (type -1) saying the message cannot be sent is added and false is returned.
	 */
	private boolean sendChat(String chat, Msg msg) {
		boolean result = false;
		if (mLiveRoomXmppSevice != null && mLiveRoomXmppSevice.isConnected()) {
			mLiveRoomXmppSevice.sendMessage(chat, msg);
			result = true;
		} else {
			ChatItem item = new ChatItem();
			item.userNick = "";
			item.content = getString(R.string.cant_send_chat_msg);
			item.type = -1;
			mAdapter.addDataItem(item);
			postToNew();
		}
		return result;
	}

	/**
	 * A network error, a null reply or a nonzero rcode are all ignored. In those cases there is no
	 * room connection and no polling, and only the first house-info request stays in effect.
	 */
	private void entryChatRoom() {
		HttpHelper.getEntryLiveHouseInfo(mAnchorUid,
				new WanbaResultCallBack<EntryLiveHouseInfoSC>() {

					@Override
					public void netErroCallBack() {

					}

					@Override
					public void onCallback(EntryLiveHouseInfoSC result) {
						if (!mDestroyed && result != null && result.getRcode() == 0) {
							handleXmppInfo(result.getXmpp_info());
							startGetHouseIngoTimer();
						}

					}
				});
	}

	/**
	 * Fetches once right away, then schedules with a 60 s delay and 60 s period, giving requests
	 * at 0, 60 s, 120 s and so on. Any earlier timer is cancelled first, so repeated calls leave a
	 * single polling timer. Timer(true) runs the task on a daemon thread, so later getHouseInfo
	 * calls start from that thread.
	 */
	private void startGetHouseIngoTimer() {
		getHouseInfo();
		if (mGetHouseInfoTimer != null) {
			mGetHouseInfoTimer.cancel();
		}
		mGetHouseInfoTimer = new Timer(true);
		mGetHouseInfoTask = new TimerTask() {

			@Override
			public void run() {
				getHouseInfo();
			}
		};
		mGetHouseInfoTimer.schedule(mGetHouseInfoTask, 60 * 1000, 60 * 1000);
	}

	/**
	 * Copies the server's XMPP fields one to one and takes the identity from mLoginUser, using the
	 * nickname as both nick and username. The result is stored in mConfig before createChatRoom
	 * reads it.
	 */
	private void handleXmppInfo(XmppMiniInfo liveInfo) {
		XMPPConfigureInfo xmppInfo = new XMPPConfigureInfo();
		xmppInfo.setXmpp_domain(liveInfo.getXmpp_domain());
		xmppInfo.setXmpp_live_chat_id(liveInfo.getXmpp_live_chat_id());
		xmppInfo.setXmpp_nick(liveInfo.getXmpp_nick());
		xmppInfo.setXmpp_password(liveInfo.getXmpp_password());
		xmppInfo.setXmpp_port(liveInfo.getXmpp_port());
		xmppInfo.setXmpp_room_domain(liveInfo.getXmpp_room_domain());
		xmppInfo.setXmpp_server(liveInfo.getXmpp_server());
		xmppInfo.setXmpp_username(liveInfo.getXmpp_username());
		xmppInfo.setXmpp_client_key(liveInfo.getClient_key());
		xmppInfo.setXmpp_server_key(liveInfo.getSever_key());
		XmppUser user = new XmppUser();
		user.setHeadimg(mLoginUser.getPortraitUrl());
		user.setUid(String.valueOf(mLoginUser.getUid()));
		user.setNick(mLoginUser.getNickname());
		user.setUsername(mLoginUser.getNickname());
		xmppInfo.setUser(user);
		mConfig = xmppInfo;
		createChatRoom();
	}

	/**
	 * The service is built only on the first call and reused later, so a later mConfig does not
	 * reach an existing service. An empty domain shows a toast and leaves the service with no
	 * listener attached.
	 */
	private void createChatRoom() {
		if (mConfig != null) {
			if (mLiveRoomXmppSevice == null) {
				mLiveRoomXmppSevice = new LiveRoomXmppSevice(getActivity(),
						mConfig);
			}
			if (StringUtils.isEmpty(mConfig.getXmpp_domain())) {
				Toast.makeText(getContext(),
						getString(R.string.get_room_info_failed),
						Toast.LENGTH_LONG).show();
			} else {
				mLiveRoomXmppSevice
						.setOnReceiverListener(new LiveRoomXmppSevice.OnReceiverListener() {

							@Override
							public void onSeviceDisConnenct() {
								// A disconnect adds a failure row and runs createChatRoom again.
								sendXmppReconnect();
							}

							@Override
							public void onChatMsgReceived(ExtendMsg item) {
								handleChatMsg(item);
							}

							@Override
							public void onAudienceComes(Extend extend) {
								setAudienceComes(extend);

							}

							@Override
							public void onYouJoinedListener() {
								ChatItem item = new ChatItem();
								// A null or empty title gives the generic joined text. Otherwise
								// the title is formatted into the welcome string.
								if (mColumnTitle == null
										|| TextUtils.isEmpty(mColumnTitle)) {
									item.content = getString(R.string.live_room_on_you_joined);
								} else {
									item.content = String
											.format(getString(R.string.welcome_column_live_room),
													mColumnTitle);
								}
								item.type = -1;
								mAdapter.addDataItem(item);
								postToNew();

							}

							@Override
							public void onAudienceLeaved(String uid) {

							}

							@Override
							public void onAudienceListComes(List<Extend> users) {
							}

							@Override
							public void onAffilicationChanged(Extend user,
									Affiliation oldAffiliation,
									Affiliation newAffiliation) {

							}

							@Override
							public void onAffilicationGet(
									List<XmppUser> affiliations) {
							}
						});

			}
		}
	}

	/**
	 * Adds a type 3 row with the entry-failed text, then re-runs createChatRoom, which keeps the
	 * existing service and attaches a fresh listener.
	 */
	private void sendXmppReconnect() {
		ChatItem item = new ChatItem();
		item.content = getString(R.string.entry_house_failed);
		item.type = 3;
		mAdapter.addDataItem(item);
		postToNew();
		createChatRoom();
	}

	/**
	 * A null message or a null Msg payload is dropped. getChatItem fills in the sender for every
	 * type, but only CHAT_TEXT sets type 1 and the body.
	 */
	private void handleChatMsg(ExtendMsg extendMsg) {
		if (extendMsg != null) {
			ChatItem item = new ChatItem();
			Msg msg = extendMsg.getExtend().getMsg();
			if (msg != null) {
				int type = msg.getType();
				item = getChatItem(item, extendMsg);
				switch (type) {
				case CHAT_TEXT:
					item = getTextChat(item, extendMsg);
					break;
				default:
					break;
				}
				if (mAdapter != null) {
					mAdapter.addDataItem(item);
					postToNew();
				}
			}

		}
	}

	private ChatItem getTextChat(ChatItem item, ExtendMsg extendMsg) {
		item.type = 1;
		item.content = extendMsg.getBody();
		return item;
	}

	/**
	 * The sender uid arrives as a string. For example, "1024" converts to 1024, and if the login
	 * uid is also 1024 the row gets mine = 1.
	 */
	private ChatItem getChatItem(ChatItem item, ExtendMsg extendMsg) {
		XmppUser user = extendMsg.getExtend().getUser();
		item.userID = user.getUid();
		item.extend = extendMsg.getExtend();
		int uid = mLoginUser.getUid();
		int chatUid = StringUtils.toInt(item.userID);
		// mark messages sent by the logged-in user
		if (chatUid == uid) {
			item.mine = 1;
		}
		item.userNick = user.getNick();
		item.userHeadImageUrl = user.getHeadimg();
		item.timestamp = extendMsg.getTime();
		return item;
	}

	/**
	 * Builds an arrival row (type 4) carrying the user's affiliation along with the nick and
	 * avatar.
	 */
	private void setAudienceComes(Extend extend) {
		ChatItem item = new ChatItem();
		item.type = 4;
		item.extend = extend;
		XmppUser user = extend.getUser();
		item.userID = user.getUid();
		item.affiliation = extend.getAffiliation();
		item.userNick = user.getNick();
		item.userHeadImageUrl = user.getHeadimg();
		mAdapter.addDataItem(item);
		postToNew();
	}

	/**
	 * Called from init, from startGetHouseIngoTimer and from the timer thread. Both branches
	 * forward the flags, so only a null reply or a network error is ignored.
	 */
	private void getHouseInfo() {
		HttpHelper.getLiveHouseInfo(mAnchorUid,
				new WanbaResultCallBack<GetLiveHouseInfoSC>() {

					@Override
					public void onCallback(GetLiveHouseInfoSC result) {
						if (result != null && result.getRcode() == 0) {
							boolean isLive = result.getIs_live();
							boolean isPush = result.getIs_push();
							setLiveState(isLive, isPush);
						} else if (result != null) {
							boolean isLive = result.getIs_live();
							boolean isPush = result.getIs_push();
							setLiveState(isLive, isPush);

						}
					}

					@Override
					public void netErroCallBack() {
					}
				});
	}

	private void setLiveState(boolean is_live, boolean is_push) {
		mListener.onLiveState(is_live, is_push);
		// Each call with both flags false adds a row. While the room stays offline, every 60 s
		// poll appends another live-ended row.
		if (!is_live && !is_push) {
			addLiveEndMsg();
		}
	}

	private void addLiveEndMsg() {
		ChatItem item = new ChatItem();
		item.content = getString(R.string.column_live_end);
		item.type = 3;
		mAdapter.addDataItem(item);
		postToNew();
	}

	/**
	 * Adds the first row shown, before any server reply.
	 */
	private void setJoiningRoom() {
		ChatItem item = new ChatItem();
		item.content = getString(R.string.column_jioining_room);
		item.type = 3;
		mAdapter.addDataItem(item);
		postToNew();
	}

	private void postToNew() {
		// Posted through mHandler so the selection runs after the adapter change. With 5 rows it
		// selects index 4; an empty list selects 0.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLvChat.setSelection(mAdapter.getCount() > 0 ? mAdapter
						.getCount() - 1 : 0);
			}
		});
	}

	@Override
	protected void lazyload() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before destroy so entry replies still in flight are ignored from now on.
		mDestroyed = true;
		unregisterEvent();
		destroy();
	}

	@Override
	public void handleHttpResponse(Message msg) {

	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1096:
			// arg1 carries the uid of the user whose info should be shown.
			int uid = msg.arg1;
			showUserInfoDialog(uid);
			break;
		default:
			break;
		}
	}

	private void showUserInfoDialog(int uid) {
		// Opens the user-info dialog for the given uid. This fragment takes no action on the
		// follow or management callbacks.
		AnchorInfoDialog dialog = new AnchorInfoDialog(getContext(), uid, false,
				false, false, false) {
			@Override
			public void onFollowed(boolean isgz) {

			}
		};
		dialog.setOnManageActionListner(new AnchorInfoDialog.OnManageActionListener() {
			@Override
			public void onSetJinyanListener(CSProto.LiveUserInfo info) {

			}

			@Override
			public void onSetAdminListener(CSProto.LiveUserInfo info) {

			}

			@Override
			public void onCancleJinyanListener(CSProto.LiveUserInfo info) {

			}

			@Override
			public void onCancleAdminListener(CSProto.LiveUserInfo info) {

			}
		});
		dialog.show();
	}
}
