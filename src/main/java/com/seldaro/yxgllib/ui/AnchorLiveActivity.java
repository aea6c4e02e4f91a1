/*
 * Runs the anchor side of a live broadcast: a camera preview with an edit panel for the title,
 * cover and crew, then streaming, chat and room moderation once the live begins. Starting goes
 * from the edit panel through updateAnchorHouse, updateLiveHouseInfo, getLivePushToken and
 * pushLive. The camera's start callbacks then call statLive, whose success builds the XMPP chat
 * room and starts the 30-second heartbeat, the on-air clock and the countdown. mIsVertical is
 * fixed in initObject before the layout is bound, and it picks which of the paired portrait or
 * landscape views every later update writes to. mIsStartLive separates the setup phase from the
 * live phase in onResume, onStartPreview, the camera callbacks and the back key.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.common.GrantSpeicialAffilicationCallBack;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.config.Constants;
import com.seldaro.yxgllib.gif.GiftUtils;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.LiveRoomGiftsManager;
import com.seldaro.yxgllib.manager.OnUploadImageListener;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.EndLiveSC;
import com.seldaro.yxgllib.model.GetLiveHouseInfoSC;
import com.seldaro.yxgllib.model.GetLiveHouseLastSC;
import com.seldaro.yxgllib.model.GetLivePushTokenSC;
import com.seldaro.yxgllib.model.GiftInfo;
import com.seldaro.yxgllib.model.SendAnchorBeatSC;
import com.seldaro.yxgllib.model.StartLiveSC;
import com.seldaro.yxgllib.model.UpdateLiveHouseSC;
import com.seldaro.yxgllib.model.UploadImageModel;
import com.seldaro.yxgllib.tools.DateUtil;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.ui.fragment.YSXDialogFragment;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.LiveChatInfoView;
import com.seldaro.yxgllib.ui.widget.LiveEffectsView;
import com.seldaro.yxgllib.ui.widget.ShareDialog;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.view.AnchorInfoDialog;
import com.seldaro.yxgllib.view.EditLiveInfoView;
import com.seldaro.yxgllib.view.HorizonAnchorInfoDialog;
import com.seldaro.yxgllib.view.HorizonEditLiveInfoView;
import com.seldaro.yxgllib.view.LiveRoomBottomView;
import com.seldaro.yxgllib.view.LiveRoomTopView;
import com.seldaro.yxgllib.view.LiveRoomUserInAndGiftSendView;
import com.seldaro.yxgllib.view.SpecialAffiliationsDialog;
import com.seldaro.yxgllib.xmpp.LiveRoomXmppSevice;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 主播直播界面
 * 
 */
public class AnchorLiveActivity extends ZaldaToCameraBaseActivity implements UIEventListener {

	/**
	 * Intent extra read in initObject; when it is absent the screen stays portrait, because
	 * getBooleanExtra is given true as the default.
	 */
	public static final String KEY_IS_VERTICAL = "is_vertical";
	/**
	 * Request code given to startActivityForResult for the capture intent and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/**
	 * Request code for the gallery pick, matched against requestCode in onActivityResult.
	 */
	public static final int REQUEST_ALBUMS_IMAGE = 3;
	/**
	 * Upper bound on StringUtils.calcTextSize of the title in check(). A title that measures 49 is
	 * rejected with a toast, and the live does not start.
	 */
	public static final int MOST_LIVE_TITLE_LENGH = 48;
	/** 用户进入和送礼提示 */
	private LiveRoomUserInAndGiftSendView mUserInAndSendGiftView;
	/** 横屏时用户进入和送礼提示 */
	private LiveRoomUserInAndGiftSendView mHorizonUserInAndSendGiftView;
	/** 礼物特效 */
	private LiveEffectsView mGiftGifArea;
	/** 断线提示 */
	private Dialog mDisConentDialog;
	/** 推流失败 */
	private Dialog mPushFailedDialog;
	/** 最多不能超过20个 */
	private static final int MOST_ADMIN_NUM = 20;
	/** 管理员列表 */
	private List<XmppUser> mAdminList = new ArrayList<XmppUser>();
	/** 禁言列表 */
	private List<XmppUser> mJinyanList = new ArrayList<XmppUser>();
	/** 观众是否是管理员 */
	private boolean mIsAudienceAdmin = false;
	/** 观众是否被禁言 */
	private boolean mIsAduienceJinyan = false;
	/** 倒计时显示 */
	private TextView mStartLiveTimeCounting;
	/** 计时器 */
	private TimeCount mTimeCount;
	/** 布局动画 */
	private Animation mAnimTimeCounting;
	/** 点击直播后不能再点击 */
	private boolean mIsStratLiveClick = false;
	/** 用来更新主播用时 */
	private Handler mTimeCountingHandler;
	/** 主播开播用时 */
	private long mStartTime;
	/** 消息类型：礼物 */
	private static final int SEND_GIFT = 1;
	/** 直播间信息 */
	private RelativeLayout mRlRoomInfo;
	/** 视频方向 竖屏 */
	private static final int VIDEO_VERTICAL = 80;
	/** 视频方向 横屏 */
	private static final int VIDEO_HORIZON = 3;
	/** 推流CDN */
	private int mLiveCdn;
	/**
	 * Share headline built in setLiveShare and shareAnchorLive from the anchor nickname, or a
	 * fixed string when the nickname is null or empty.
	 */
	private String mShareTitle;
	/** 分享链接 */
	private String mShareUrl;
	/** 编辑内容 */
	private EditLiveInfoView mEditLiveInfoView;
	/** 横屏编辑内容 */
	private HorizonEditLiveInfoView mHorizonEditInfoView;
	/** 主播信息 */
	private LiveRoomTopView mLiveRoomTopView;
	/** 底部按钮 */
	private LiveRoomBottomView mBottomView;
	/** 聊天信息 */
	private LiveChatInfoView mLiveChatInfoView;
	/** 横屏聊天信息 */
	private LiveChatInfoView mHorizonChatInfoView;
	/** 观看直播人数 */
	private int mWactchingUserCount = 0;
	/** 主播的太阳币 */
	private int mTaiyangBi = 0;
	/** 判断是否开始直播，开启心跳任务 */
	private boolean mIsStartLive = false;
	/**
	 * Platform chosen in the edit panel. 0 means start without sharing. 1 to 4 pick a platform in
	 * shareAnchorLive, and any other non-zero value falls to the last branch. While no start click
	 * has succeeded, a non-zero value makes onResume start the live when the user comes back from
	 * sharing.
	 */
	private int mShareType = 0;
	/** 当前是前置摄像头 */
	private boolean mIsFront = false;
	/**
	 * Message types read from Msg.getType in handleChatMsg. Together with SEND_GIFT, they map 0, 1
	 * and 2 to text, gift and praise handling.
	 */
	private static final int CHAT_TEXT = 0;
	private static final int CHAT_PRAISE = 2;
	/** 是否为竖屏幕 */
	private boolean mIsVertical;
	/**
	 * Local file path of the chosen cover, set in onActivityResult and handed to uploadPic.
	 */
	private String mLiveCoverUrl;
	/**
	 * Cover URL sent with every room update. initObject starts it as the login user's portrait
	 * URL, and a successful upload replaces it with the server URL.
	 */
	private String mUploadSucCoverUrl;
	/**
	 * Title sent with the room update. check() and uploadPic put a default string in place of a
	 * null or empty title.
	 */
	private String mLiveTitle;

	/** 主播个人信息 */
	private CSProto.UserMiniInfo mLoginUser;
	/**
	 * Copied from the login user in initObject. If no user is logged in it keeps the field default
	 * 0, and every HttpHelper call keyed on it then uses 0.
	 */
	private int mAnchorUid;
	private String mAnchorName;
	/**
	 * Chat server settings built by handleXmppInfo from the startLive response; createChatRoom
	 * does nothing while this is null.
	 */
	private XMPPConfigureInfo mConfig;

	/**
	 * Daemon timer that repeats getHouseInfo and setHeartBeat every 30 seconds. startTimeTask
	 * cancels the old timer and task before scheduling new ones, and onDestroy cancels both.
	 */
	private Timer mHeartBeatTimer;

	private TimerTask mHeartNeatTask;
	/**
	 * Chat room service, created once by createChatRoom and reused on reconnect.
	 * cancleAffilication skips its request while this is still null, that is, before the first
	 * successful startLive.
	 */
	private LiveRoomXmppSevice mLiveRoomXmppSevice;
	/**
	 * Publish URL returned by getLivePushToken and handed to the camera in pushLive.
	 */
	private String mLiveUrl;
	/**
	 * Crew id received through event 1097 and sent with every room update; it stays 0 until a crew
	 * is picked.
	 */
	private int mSelectedCrewId = 0;
	/**
	 * Self-rescheduling clock task, created in startCulLiveTime and removed from its handler in
	 * onDestroy.
	 */
	private Runnable mTicker;
	/**
	 * Count of bad frame-drop samples taken in checkNetworkState; a good sample from a running,
	 * connected stream resets it to 0.
	 */
	private int mNetworkBad;
	/**
	 * Timer and task that poll the network state every 5 seconds; each startCheckNetWork call
	 * replaces them.
	 */
	private Timer mCheckNetTimer;
	private TimerTask mCheckNetTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initObject must run before init, because initLayout, setBottomAreaAction and the
		// edit-panel wiring read the mIsVertical and mLoginUser values it sets.
		super.onCreate(savedInstanceState);
		registerEvent();
		initObject();
		init();
		// Push display is off while this screen exists, and onDestroy turns it back on.
		PushManager.getInstance().setIsNeedShowPush(false);
	}

	@Override
	protected int getMainLayout() {
		return R.layout.anchor_live_layout;
	}

	/**
	 * 注册事件
	 */
	private void registerEvent() {
		// Event 1096 carries a uid in arg1, and event 1097 carries a crew id and name. Both arrive
		// in handleUIEvent and are unregistered in onDestroy.
		AppEngine.getInstance().getEventController().addUIEventListener(1096, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1097, this);
	}

	/**
	 * 注销事件
	 */
	private void unregisterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1096, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1097, this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Views must be bound before the listener setup that uses them. The camera preview starts
		// last, with the display's current rotation and front-camera mirroring. getAnchorHouseInfo
		// and getAnchorWealth are asynchronous and only fill mShareUrl and mTaiyangBi for later
		// use.
		initLayout();
		getGifts();
		setTopAreaAction();
		setBottomAreaAction();
		getAnchorHouseInfo();
		setEditLiveInfoViewAction();
		getAnchorWealth();
		setLiveChatInfoAction();
		setGiftInAction();
		mZaldaToCamera.setSurfaceRotation(getWindowManager().getDefaultDisplay().getRotation());
		mZaldaToCamera.setIsMirrorFrontCamera(true);
		mZaldaToCamera.startPreview();
	}

	public boolean isLandscapeScreen() {
		// Only ORIENTATION_LANDSCAPE counts as landscape; portrait and any undefined value both
		// give false.
		Configuration mConfiguration = this.getResources().getConfiguration();
		int ori = mConfiguration.orientation; //获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	/**
	 * 切换横竖屏
	 */
	private void onMax() {
		// Requests the opposite of the current configuration: a landscape screen goes to portrait,
		// and anything else goes to landscape.
		if (!isLandscapeScreen()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 礼物和用户进入时的点击
	 */
	private void setGiftInAction() {
		// Both banner views get the same handler, since only the one for the current orientation
		// is visible. A tap opens the user card for the given uid.
		mUserInAndSendGiftView.setOnUserInfoClickListener(new LiveRoomUserInAndGiftSendView.OnUserInfoClickListener() {

			@Override
			public void onUserInfoClick(int uid) {
				showUserInfoDialog(uid);
			}

		});
		mHorizonUserInAndSendGiftView.setOnUserInfoClickListener(new LiveRoomUserInAndGiftSendView.OnUserInfoClickListener() {

			@Override
			public void onUserInfoClick(int uid) {
				showUserInfoDialog(uid);
			}

		});

	}

	/**
	 * 主播聊天界面
	 */
	private void setLiveChatInfoAction() {
		// The portrait and landscape chat lists both open the same user card when a sender's head
		// is tapped.
		mLiveChatInfoView.setOnUserHeadItemClickListener(new LiveChatInfoView.OnUserHeadItemClickListener() {

			@Override
			public void onUserHeadClick(int uid) {
				showUserInfoDialog(uid);
			}
		});
		mHorizonChatInfoView.setOnUserHeadItemClickListener(new LiveChatInfoView.OnUserHeadItemClickListener() {

			@Override
			public void onUserHeadClick(int uid) {
				showUserInfoDialog(uid);
			}
		});
	}

	/**
	 * 顶部区域点击事件
	 */
	private void setTopAreaAction() {
		mLiveRoomTopView.setOnAnchorWealthListener(new LiveRoomTopView.OnAnchorWealthClickListener() {

			@Override
			public void onAnchorWealthClick() {
				// The ranking dialog is opened for the anchor's own uid.
				SendGiftRankingListActivity dialog = new SendGiftRankingListActivity(getContext(), mAnchorUid);
				dialog.show();
			}

			@Override
			public void onFollowSuc() {

			}

			@Override
			public void onAudienceHeadClick(String uid) {
				// Audience heads report the uid as a string. Integer.parseInt throws on text that
				// is not numeric, so the ids must be digits.
				showUserInfoDialog(Integer.parseInt(uid));
			}

			@Override
			public void onAnchorHeadClick(int uid) {
				showUserInfoDialog(uid);
			}

		});
	}

	/**
	 * 判断观众的权限 void
	 */
	private void getAudiencePower(String uid) {
		// Matches the uid by string equality against the cached admin and muted lists. The flags
		// are only ever raised here and never lowered for a non-match, so the caller must clear
		// them after each use. An empty list sets its flag to false explicitly. A null admin list
		// returns before the muted list is checked.
		if (mAdminList == null) {
			return;
		} else {
			if (mAdminList.size() == 0) {
				mIsAudienceAdmin = false;
			} else {
				for (XmppUser xmppUser : mAdminList) {
					if (xmppUser.getUid().equals(uid)) {
						mIsAudienceAdmin = true;
					}
				}
			}
			if (mJinyanList == null) {
				return;
			} else {
				if (mJinyanList.size() == 0) {
					mIsAduienceJinyan = false;
				} else {
					for (XmppUser xmppUser : mJinyanList) {
						if (xmppUser.getUid().equals(uid)) {
							mIsAduienceJinyan = true;
						}
					}
				}
			}
		}
	}

	/**
	 * 用户信息 void
	 * @param uid 
	 */
	private void showUserInfoDialog(final int uid) {
		// Status comes from the local lists, which follow the server's affiliation notices; it is
		// passed into the dialog constructors.
		getAudiencePower(String.valueOf(uid));
		if (mIsVertical == true) {
			final AnchorInfoDialog dialog = new AnchorInfoDialog(getContext(), uid, false, true, mIsAudienceAdmin, mIsAduienceJinyan) {

				@Override
				public void onFollowed(boolean isgz) {

				}

			};
			dialog.setOnManageActionListner(new AnchorInfoDialog.OnManageActionListener() {
				@Override
				public void onSetAdminListener(CSProto.LiveUserInfo liveUserInfo) {
					// The cap counts the cached admin list. For example, with 20 admins cached, a
					// tap shows a toast and no request is sent.
					if (mAdminList.size() >= MOST_ADMIN_NUM) {
						Toast.makeText(getContext(), getString(R.string.most_admin_num), Toast.LENGTH_SHORT).show();
						return;
					}
					// isAboutAdmin only matters when the new affiliation is none: true tells the
					// callback to clear the admin toggle rather than the muted one.
					changeAudienceAffilication(liveUserInfo, Affiliation.admin, true, dialog);
				}

				@Override
				public void onSetJinyanListener(CSProto.LiveUserInfo liveUserInfo) {
					changeAudienceAffilication(liveUserInfo, Affiliation.outcast, false, dialog);
				}

				@Override
				public void onCancleAdminListener(CSProto.LiveUserInfo liveUserInfo) {
					changeAudienceAffilication(liveUserInfo, Affiliation.none, true, dialog);
				}

				@Override
				public void onCancleJinyanListener(CSProto.LiveUserInfo liveUserInfo) {
					changeAudienceAffilication(liveUserInfo, Affiliation.none, false, dialog);
				}
			});
			dialog.show();
		} else {
			showHorizonDialog(mIsAudienceAdmin, mIsAduienceJinyan, uid);
		}
		// Required because getAudiencePower only sets these flags to true; without the reset, the
		// previous user's status would carry over to the next card.
		mIsAudienceAdmin = false;
		mIsAduienceJinyan = false;
	}

	/**
	 * 横屏用户信息
	 * 
	 * @param isAdmin
	 * @param isJinyan
	 * @param uid
	 *            void
	 */
	private void showHorizonDialog(boolean isAdmin, boolean isJinyan, final int uid) {
		// Landscape user card. Its manage actions go to the HorizonAnchorInfoDialog overload of
		// changeAudienceAffilication.
		final HorizonAnchorInfoDialog dialog = new HorizonAnchorInfoDialog(getContext(), uid, true, false, isAdmin, isJinyan) {
			@Override
			public void onFollowed(boolean isgz) {

			}
		};
		dialog.setOnManageActionListner(new HorizonAnchorInfoDialog.OnManageActionListener() {

			@Override
			public void onSetAdminListener(CSProto.LiveUserInfo liveUserInfo) {
				changeAudienceAffilication(liveUserInfo, Affiliation.admin, true, dialog);
			}

			@Override
			public void onSetJinyanListener(CSProto.LiveUserInfo liveUserInfo) {
				changeAudienceAffilication(liveUserInfo, Affiliation.outcast, false, dialog);
			}

			@Override
			public void onCancleAdminListener(CSProto.LiveUserInfo liveUserInfo) {
				changeAudienceAffilication(liveUserInfo, Affiliation.none, true, dialog);
			}

			@Override
			public void onCancleJinyanListener(CSProto.LiveUserInfo liveUserInfo) {
				changeAudienceAffilication(liveUserInfo, Affiliation.none, false, dialog);
			}
		});
		dialog.show();
	}

	/**
	 * 权限变化
	 * 
	 * @param liveUserInfo
	 * @param affiliation
	 * @param isAboutAdmin
	 * @param dialog
	 *            void
	 */
	private void changeAudienceAffilication(final CSProto.LiveUserInfo liveUserInfo, final Affiliation affiliation, final boolean isAboutAdmin, final HorizonAnchorInfoDialog dialog) {
		// Sends the affiliation change for this user through the room service. On success it flips
		// the matching toggle on the landscape card: admin turns admin on, outcast turns muted on,
		// and none clears admin or muted depending on isAboutAdmin. Both callbacks hop to the UI
		// thread before touching the dialog or showing a toast. The cached lists are not edited
		// here; they change when onAffilicationChanged arrives.
		mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(String.valueOf(liveUserInfo.getUid()), affiliation, getXmppUser(liveUserInfo),
				new GrantSpeicialAffilicationCallBack() {
					@Override
					public void onSuc() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (affiliation == Affiliation.admin) {
									dialog.setAudienceAdminPower(true);
								} else if (affiliation == Affiliation.outcast) {
									dialog.setAudienceJinyanPower(true);
								} else if (affiliation == Affiliation.none) {
									if (isAboutAdmin) {
										dialog.setAudienceAdminPower(false);
									} else {
										dialog.setAudienceJinyanPower(false);
									}
								}
							}

						});
					}

					@Override
					public void onFailed() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getContext(), getString(R.string.grant_failed), Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	/**
	 * 权限变化
	 * 
	 * @param liveUserInfo
	 * @param affiliation
	 * @param isAboutAdmin
	 * @param dialog
	 *            void
	 */
	private void changeAudienceAffilication(final CSProto.LiveUserInfo liveUserInfo, final Affiliation affiliation, final boolean isAboutAdmin, final AnchorInfoDialog dialog) {
		// Portrait-card variant with the same mapping as the landscape overload; here each branch
		// posts its own Runnable to the UI thread.
		mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(String.valueOf(liveUserInfo.getUid()), affiliation, getXmppUser(liveUserInfo),
													new GrantSpeicialAffilicationCallBack() {
														@Override
														public void onSuc() {
															if (affiliation == Affiliation.admin) {
																runOnUiThread(new Runnable() {

																	@Override
																	public void run() {
																		dialog.setAudienceAdminPower(true);
																	}

																});
															} else if (affiliation == Affiliation.outcast) {
																runOnUiThread(new Runnable() {

																	@Override
																	public void run() {
																		dialog.setAudienceJinyanPower(true);
																	}

																});
															} else if (affiliation == Affiliation.none) {
																if (isAboutAdmin) {
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			dialog.setAudienceAdminPower(false);
																		}

																	});
																} else {
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			dialog.setAudienceJinyanPower(false);
																		}

																	});
																}
															}
														}

														@Override
														public void onFailed() {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(getContext(), getString(R.string.grant_failed), Toast.LENGTH_SHORT).show();
																}
															});
														}
													});
	}

	/**
	 * 获取XmppUser
	 * 
	 * @param liveUserInfo
	 * @return XmppUser
	 */
	private XmppUser getXmppUser(CSProto.LiveUserInfo liveUserInfo) {
		// Converts a protocol user into the XmppUser the grant call expects. The uid string fills
		// both uid and username, the level becomes a string, and the sex becomes its enum number
		// as a string.
		XmppUser xmppUser = new XmppUser();
		xmppUser.setNick(liveUserInfo.getNickname());
		xmppUser.setUid(String.valueOf(liveUserInfo.getUid()));
		xmppUser.setHeadimg(liveUserInfo.getPortraitUrl());
		xmppUser.setLevel(String.valueOf(liveUserInfo.getLevel()));
		xmppUser.setSex(String.valueOf(liveUserInfo.getSex().getNumber()));
		xmppUser.setUsername(String.valueOf(liveUserInfo.getUid()));
		return xmppUser;
	}

	/**
	 * 按钮点击事件
	 */
	private void setBottomAreaAction() {
		// Bottom bar in its setup-phase layout; hideEditLiveInfoView sets the first argument to
		// true once the push token arrives.
		mBottomView.setUIInfo(false, mIsVertical, true);
		mBottomView.setFlshLightDisable();
		mBottomView.setOnActionClickListener(new LiveRoomBottomView.OnActionClickLisnter() {

			@Override
			public void onSenClick(String content) {

			}

			@Override
			public void onShareClick() {
				// Records an analytics event, then opens the share dialog.
				MobclickAgent.onEvent(AnchorLiveActivity.this, "105", "FXDJ");
				setLiveShare();
			}

			@Override
			public void onMaxClick() {

			}

			@Override
			public void onLightClick(boolean isClosed) {
				changeLightOffOn(isClosed);
			}

			@Override
			public void onGiftClick() {

			}

			@Override
			public void onCloseClick() {
				showEndLiveDialog();
			}

			@Override
			public void onChangeCamaraClick(boolean isChecked) {
				changeCamara(isChecked);
			}

			@Override
			public void onBeautyClick(boolean isChecked) {
				changeBeauty(isChecked);
			}

			@Override
			public void onManagerClick(boolean isAnchor) {
				showAdminAndJinyanList(isAnchor);
			}
		});
	}

	/**
	 * 显示管理员和禁言列表 void
	 */
	private void showAdminAndJinyanList(final boolean isServerList) {
		// Cancelling a row goes through cancleAffilication, which removes the row only after the
		// server confirms.
		final SpecialAffiliationsDialog dialog = new SpecialAffiliationsDialog(this, mAdminList, mJinyanList,
				getSupportFragmentManager(), isServerList);
		dialog.setOnCancleAffilicationListener(new SpecialAffiliationsDialog.OnCancleAffilicationListener() {
			@Override
			public void onCancleAffilication(boolean isAdmin, XmppUser xmppUser) {
				cancleAffilication(isAdmin, xmppUser, dialog);
			}
		});
		dialog.show();
	}

	/**
	 * 取消权限
	 * 
	 * @param isAdmin
	 * @param xmppUser
	 * @param dialog
	 *            void
	 */
	private void cancleAffilication(final boolean isAdmin, final XmppUser xmppUser, final SpecialAffiliationsDialog dialog) {
		// Does nothing until createChatRoom has created the service. On success it removes the
		// user from the dialog's admin or muted list and shows the matching toast; on failure it
		// only shows a toast. The cached lists change separately, through the server's affiliation
		// notice.
		if (mLiveRoomXmppSevice != null) {
			mLiveRoomXmppSevice.grantSpecialAffilicationAsynchronous(xmppUser.getUid(), Affiliation.none, xmppUser, new GrantSpeicialAffilicationCallBack() {
				@Override
				public void onSuc() {
					if (isAdmin) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialog.removeAdmin(xmppUser);
								Toast.makeText(getContext(), getString(R.string.cancle_admin_suc), Toast.LENGTH_SHORT).show();
							}

						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dialog.removeJinyan(xmppUser);
								Toast.makeText(getContext(), getString(R.string.cancle_jinyan_suc), Toast.LENGTH_SHORT).show();
							}

						});
					}
				}

				@Override
				public void onFailed() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getContext(), getString(R.string.grant_failed), Toast.LENGTH_SHORT).show();
						}

					});

				}
			});
		}
	}

	/**
	 * 切换灯光
	 * 
	 * @param isOpen
	 *            void
	 */
	private void changeLightOffOn(boolean isOpen) {
		// The bottom bar's isClosed value is passed straight through as the torch state.
		mZaldaToCamera.setTorchOn(isOpen);
	}

	/**
	 * 切换摄像头
	 * 
	 * @param isChecked
	 *            void
	 */
	private void changeCamara(boolean isChecked) {
		 // isChecked is ignored; each call switches to the other camera.
		 mZaldaToCamera.rotateCamera();
	}

	/**
	 * 美白
	 * 
	 * @param isChecked
	 *            void
	 */
	private void changeBeauty(boolean isChecked) {
		// Checked selects the BEAUTIFY filter, and unchecked selects NONE.
		mZaldaToCamera.setFilterType(isChecked ? ZaldaToCamera.FilterType.BEAUTIFY : ZaldaToCamera.FilterType.NONE);
	}

	/**
	 * 结束直播 void
	 */
	private void endLive() {
		// The progress dialog covers the request, and every outcome finishes the activity. On
		// rcode 0 the end screen receives the look count, the duration, the withdrawable coins
		// with any fraction dropped by the int cast (12.9 becomes "12"), and the share URL.
		showProgressDialog();
		HttpHelper.endLive(mAnchorUid, new WanbaResultCallBack<EndLiveSC>() {
			@Override
			public void onCallback(EndLiveSC sc) {
				removeProgressDialog();
				if (sc != null && (sc.getRcode() == 0)) {
					String profit = (int) (sc.getCoin_withdraw()) + "";
					IntentForwardUtils.gotoAnchorLiveEndActivity(getContext(), sc.getLook_count() + "", sc.getDuration(), profit, mShareUrl);
					finish();
				} else {
					finish();
				}
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				finish();
			}
		});
	}

	/**
	 * 分享链接 void
	 */
	private void setLiveShare() {
		// Sharing needs the mShareUrl filled by getAnchorHouseInfo; while it is null or empty, the
		// tap does nothing.
		if (mShareUrl == null || TextUtils.isEmpty(mShareUrl)) {
			return;
		}
		if (mAnchorName == null || TextUtils.isEmpty(mAnchorName)) {
			mShareTitle = getString(R.string.taiyang_is_live);
		} else {
			mShareTitle = String.format(WBApplication.getSelf().getString(R.string.star_is_living), mAnchorName);
		}
		final ShareDialog shareDialog = new ShareDialog(getContext());
		shareDialog.setOnShareItemClick(new ShareDialog.OnShareItemClickListener() {
			@Override
			public void onWeixinClick() {
				shareLiveToWeixin();
				shareDialog.dismiss();
			}

			@Override
			public void onQQClick() {
				shareLiveToQQ();
				shareDialog.dismiss();
			}

			@Override
			public void onFriendClick() {
				shareLiveToFriend();
				shareDialog.dismiss();
			}

			@Override
			public void onWeiboClick() {
				shareLiveToWeibo();
				shareDialog.dismiss();
			}

			@Override
			public void onZoneClick() {
				shareLiveToZone();
				shareDialog.dismiss();
			}
		});
		shareDialog.show();
	}

	/**
	 * 获取礼物 void
	 */
	private void getGifts() {
		// Fetches the gift list only when the shared cache is null or empty. showGiftGif and
		// getGiftItem both read this cache.
		if (LiveRoomGiftsManager.getInstance().getAllGifts() == null
				|| LiveRoomGiftsManager.getInstance().getAllGifts().size() == 0) {
			GiftUtils.getGiftList(getContext());
		}
	}

	/**
	 * 主播太阳币 void
	 */
	private void getAnchorWealth() {
		// Stores the withdrawable balance only on Succ; otherwise it keeps its old value.
		// hideEditLiveInfoView shows the value, and getHouseInfo later overwrites it.
		HttpHelper.getUserWealth(new WanbaResultCallBack<CSProto.GetUserWealthSC>() {
			@Override
			public void onCallback(final CSProto.GetUserWealthSC sc) {
				if (sc != null) {
					if (sc.getRet() == CSProto.eCommRet.Succ) {
						mTaiyangBi = sc.getCoinWithdraw();
					}
				}
			}

			@Override
			public void netErroCallBack() {
			}
		});
	}

	/**
	 * 初始化 void
	 */
	private void initObject() {
		// Login fields are read only when a login user exists. Orientation defaults to portrait,
		// and landscape is requested here, before the layout is bound, when the extra is false.
		mAnimTimeCounting = AnimationUtils.loadAnimation(getContext(), R.anim.gift_layer_anim);
		if (LoginManager.getInstance().getLoginUserInfo() != null) {
			mLoginUser = LoginManager.getInstance().getLoginUserInfo();
			mAnchorUid = LoginManager.getInstance().getLoginUserInfo().getUid();
			mAnchorName = LoginManager.getInstance().getLoginUserInfo().getNickname();
			mUploadSucCoverUrl = LoginManager.getInstance().getLoginUserInfo().getPortraitUrl();
		}
		if (getIntent() != null) {
			mIsVertical = getIntent().getBooleanExtra(KEY_IS_VERTICAL, true);
		}
		if (!mIsVertical) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * 初始化 void
	 */
	private void initLayout() {
		// Both view sets are bound, but only the set for the current orientation is made visible.
		// The rest of the class chooses between them with mIsVertical.
		mRlRoomInfo = (RelativeLayout) findViewById(R.id.rl_room_info);
		mBottomView = (LiveRoomBottomView) findViewById(R.id.bottom_area);
		mEditLiveInfoView = (EditLiveInfoView) findViewById(R.id.edit_live_view);
		mHorizonEditInfoView = (HorizonEditLiveInfoView) findViewById(R.id.horizon_edit_live_view);
		mLiveRoomTopView = (LiveRoomTopView) findViewById(R.id.top_area);
		mLiveChatInfoView = (LiveChatInfoView) findViewById(R.id.live_chat_area);
		mHorizonChatInfoView = (LiveChatInfoView) findViewById(R.id.horizon_live_chat_area);
		mUserInAndSendGiftView = (LiveRoomUserInAndGiftSendView) findViewById(R.id.user_in_and_sen_gift);
		mHorizonUserInAndSendGiftView = (LiveRoomUserInAndGiftSendView) findViewById(R.id.horizon_user_in_and_sen_gift);
		if (mIsVertical) {
			mEditLiveInfoView.setVisibility(View.VISIBLE);
			mLiveChatInfoView.setVisibility(View.VISIBLE);
			mUserInAndSendGiftView.setVisibility(View.VISIBLE);
			mHorizonEditInfoView.setVisibility(View.GONE);
			mHorizonChatInfoView.setVisibility(View.GONE);
			mHorizonUserInAndSendGiftView.setVisibility(View.GONE);
		} else {
			mEditLiveInfoView.setVisibility(View.GONE);
			mLiveChatInfoView.setVisibility(View.GONE);
			mUserInAndSendGiftView.setVisibility(View.GONE);
			mHorizonEditInfoView.setVisibility(View.VISIBLE);
			mHorizonChatInfoView.setVisibility(View.VISIBLE);
			mHorizonUserInAndSendGiftView.setVisibility(View.VISIBLE);
		}
		mGiftGifArea = (LiveEffectsView) findViewById(R.id.gift_gif_area);
		mStartLiveTimeCounting = (TextView) findViewById(R.id.live_time_counting);

	}

	/**
	 * 直播点击事件 void
	 */
	private void setEditLiveInfoViewAction() {
		// shareType 0 starts the live right away. Otherwise the share runs first, and onResume
		// starts the live when the user returns, because mIsStratLiveClick is still false and
		// mShareType is non-zero.
		mEditLiveInfoView.setOnClickActionListener(new EditLiveInfoView.OnClickActionListener() {

			@Override
			public void onStartLiveClick(String content, int shareType) {
				mLiveTitle = content;
				mShareType = shareType;
				if (shareType == 0) {// 开始直播
					updateAnchorHouse(content);
				} else { // 其他平台分享
					shareAnchorLive(shareType);
				}
			}

			@Override
			public void onCloseClick() {
				finish();
			}

			@Override
			public void onSynCrewClick() {
				IntentForwardUtils.gotoSelectCrewActivity(getContext(), mSelectedCrewId);
			}

			@Override
			public void onLiveCoverClick() {
				choseLiveCover();
			}

		});
		// Landscape panel wired the same way as the portrait one, so either panel drives the same
		// start, share, crew and cover paths.
		mHorizonEditInfoView.setOnClickActionListener(new HorizonEditLiveInfoView.OnClickActionListener() {

			@Override
			public void onStartLiveClick(String content, int shareType) {
				mLiveTitle = content;
				mShareType = shareType;
				if (shareType == 0) { // 开始直播
					updateAnchorHouse(content);
				} else { // 其他平台分享
					shareAnchorLive(shareType);
				}
			}

			@Override
			public void onCloseClick() {
				finish();
			}

			@Override
			public void onSynCrewClick() {
				IntentForwardUtils.gotoSelectCrewActivity(getContext(), mSelectedCrewId);
			}

			@Override
			public void onLiveCoverClick() {
				choseLiveCover();
			}

		});

	}

	/**
	 * 选择封面 void
	 */
	private void choseLiveCover() {
		// The first list entry captures a photo with the camera; every other entry picks one from
		// the gallery.
		BottomListDialog dialog = new BottomListDialog(getContext());

		String[] chooseMethod = getResources().getStringArray(R.array.choose_live_cover);
		dialog.setData(chooseMethod);

		dialog.show();
		dialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {

			@Override
			public void onContentItemClick(int position) {
				if (position == 0) {
					getImageFromCamera();
				} else {
					getImageFromPhoto();
				}
			}
		});
	}

	/**
	 * 相机取数据
	 */
	private void getImageFromCamera() {
		// The capture intent is sent only when external storage is mounted; otherwise a toast asks
		// for a card.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 相册取图片
	 */
	private void getImageFromPhoto() {
		// Picks an image from external media storage; the result arrives in onActivityResult under
		// REQUEST_ALBUMS_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// There are two resume cases. After a share, the live is started through
		// updateAnchorHouse. Once live, the push is restarted because onPause stopped the camera,
		// and startLive is sent again. On first launch neither case holds, since mShareType is 0
		// and mIsStartLive is false.
		if (!mIsStratLiveClick && mShareType != 0) {
			updateAnchorHouse(mLiveTitle);
		} else if (mIsStartLive) {
			pushLive();
			int orientation;
			if (mIsVertical) {
				orientation = VIDEO_VERTICAL;
			} else {
				orientation = VIDEO_HORIZON;
			}
			HttpHelper.startLive(mAnchorUid, mLiveCdn, orientation, new WanbaResultCallBack<StartLiveSC>() {
				@Override
				public void onCallback(StartLiveSC sc) {
					// rcode 0 rebuilds the chat and timers; the countdown is skipped because
					// mIsStartLive is already true. rcode 16 only restarts the clock, and
					// mStartTime keeps its original value.
					if (sc != null && sc.getRcode() == 0) {
						handleXmppInfo(sc);
						startTimeTask();
						startCulLiveTime();
						if (!mIsStartLive) {
							startCounting();
						}
						mIsStartLive = true;
					} else if (sc != null && sc.getRcode() == 16) {
						startCulLiveTime();
					} else {
						Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void netErroCallBack() {
					Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Gallery result: the URI is turned into a file path, and that path is uploaded.
		if (requestCode == REQUEST_ALBUMS_IMAGE && resultCode == RESULT_OK) {
			Uri uri = intent.getData();
			if (uri == null) {
				Toast.makeText(getContext(), getString(R.string.insert_pic_error), Toast.LENGTH_SHORT).show();
			} else {
				mLiveCoverUrl = CommonUtils.getPath(uri, this);
				showProgressDialog();
				uploadPic(mLiveCoverUrl);
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {
			Uri uri = intent.getData();
			// With no URI, the capture result is the thumbnail bitmap under the "data" extra. It
			// is saved under a fixed file name in the internal files directory, so each capture
			// overwrites the previous one.
			if (uri == null) {// use bundle to get data
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Bitmap photo = (Bitmap) bundle.get("data"); 
					if (photo != null) {
						ImageUtils.saveBitmapNoCompress(getFilesDir(), "live_cover_" + ".png", photo);
						mLiveCoverUrl = getFilesDir()+File.separator + "live_cover_" + ".png";// 保存后的图片路径
						showProgressDialog();
						uploadPic(mLiveCoverUrl);
					} else {
						Toast.makeText(getContext(), getString(R.string.insert_pic_error), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), getString(R.string.insert_pic_error), Toast.LENGTH_SHORT).show();
				}
			} else {
				// With a URI, the rotation is read from the file path. A non-zero degree saves a
				// rotated copy under a second fixed name and uploads that copy; degree 0 uploads
				// the original path. The scaled bitmap is only used for the rotation.
				Bitmap bitmap = ImageUtils.scaleBitmapSize(this, uri);
				mLiveCoverUrl = CommonUtils.getPath(uri, this);
				int degree = ImageUtils.getBitmapDegree(mLiveCoverUrl);
				Bitmap normalBitmap = null;
				if (degree != 0) {
					normalBitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
				}
				if (normalBitmap != null) {
					ImageUtils.saveBitmap(getFilesDir(), "live_cover_normal_" + ".png", normalBitmap);
					mLiveCoverUrl = getFilesDir()+File.separator + "live_cover_normal_" + ".png";// 保存后的图片路径
				}
				showProgressDialog();
				uploadPic(mLiveCoverUrl);
			}
		}
	}

	/**
	 * 保存 下载的图片
	 * 
	 * @param photo
	 * @param spath
	 *            void
	 */
	public static void saveImage(Bitmap photo, String spath) {
		// Writes the bitmap as JPEG at quality 100 and overwrites any existing file, since append
		// is false; any exception is only printed.
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(spath, false));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享直播
	 * 
	 * @param shareType
	 *            void
	 */
	private void shareAnchorLive(int shareType) {
		// Nothing is shared until getAnchorHouseInfo has filled mShareUrl. Without it the live
		// starts directly.
		if (mShareUrl == null || TextUtils.isEmpty(mShareUrl)) {
			mShareType = 0;
			updateAnchorHouse(mLiveTitle);
			return;
		}
		// Headline rule shared with setLiveShare: the nickname when present, else a fixed string.
		if (mAnchorName == null || TextUtils.isEmpty(mAnchorName)) {
			mShareTitle = getString(R.string.taiyang_is_live);
		} else {
			mShareTitle = String.format(WBApplication.getSelf().getString(R.string.star_is_living), mAnchorName);
		}
		// 1 to 4 go to shareLiveToWeixin, shareLiveToQQ, shareLiveToFriend and shareLiveToWeibo.
		// Every other value, including negatives, goes to shareLiveToZone.
		if (shareType == 1) {
			shareLiveToWeixin();
		} else if (shareType == 2) {
			shareLiveToQQ();
		} else if (shareType == 3) {
			shareLiveToFriend();
		} else if (shareType == 4) {
			shareLiveToWeibo();
		} else {
			shareLiveToZone();
		}
	}

	/**
	 * 分享QQ空间
	 */
	private void shareLiveToZone() {
		ShareManager.getInstance().shareToQQZone(this, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), mShareUrl, 1);
	}

	/**
	 * 分享到朋友圈
	 */
	private void shareLiveToFriend() {
		// Same call as shareLiveToWeixin except that the last argument is true.
		ShareManager.getInstance().shareToWX(mShareUrl, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), true);
	}

	/**
	 * 分享到微博
	 */
	private void shareLiveToWeibo() {
		ShareManager.getInstance().shareToWeibo(this, mShareUrl, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content));
	}

	/**
	 * 分享QQ
	 */
	private void shareLiveToQQ() {
		ShareManager.getInstance().shareToQQ(this, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), mShareUrl, 1);
	}

	/**
	 * 分享微信
	 */
	private void shareLiveToWeixin() {
		ShareManager.getInstance().shareToWX(mShareUrl, mShareTitle, WBApplication.getSelf().getString(R.string.live_share_content), false);
	}

	/**
	 * 验证内容 boolean
	 * 
	 * @return
	 */
	private boolean check() {
		// Has a side effect: an empty title is replaced by the default before it is measured, so
		// the default is what the room update then sends.
		boolean bool = true;
		if (mLiveTitle == null || TextUtils.isEmpty(mLiveTitle)) {
			mLiveTitle = WBApplication.getSelf().getString(R.string.taiyang_tv_live);
		}
		if (StringUtils.calcTextSize(mLiveTitle) > MOST_LIVE_TITLE_LENGH) {
			Toast.makeText(getContext(), getString(R.string.most_live_title), Toast.LENGTH_LONG).show();
			bool = false;
		}
		return bool;
	}

	/**
	 * 开启推流 void
	 */
	private void startPushAndLive() {
		// Also called by the retry buttons of the start-failure and disconnect dialogs.
		pushLive();
	}

	/**
	 * Reached from the camera start callbacks once the push runs. It sends the orientation
	 * constant, and on success it builds the chat, heartbeat and clock; the countdown plays only
	 * before the first success.
	 */
	private void statLive() {
		int orientation;
		if (mIsVertical) {
			orientation = VIDEO_VERTICAL;
		} else {
			orientation = VIDEO_HORIZON;
		}

		HttpHelper.startLive(mAnchorUid, mLiveCdn, orientation, new WanbaResultCallBack<StartLiveSC>() {
			@Override
			public void onCallback(StartLiveSC sc) {
				if (sc != null && sc.getRcode() == 0) {
					handleXmppInfo(sc);
					startTimeTask();
					startCulLiveTime();
					if (!mIsStartLive) {
						startCounting();
					}
					mIsStartLive = true;
				} else {
					Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void netErroCallBack() {
				Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void refreshRecordTime() {
		if ((mTimeCountingHandler != null) && (mTicker != null)) {
			long now = SystemClock.uptimeMillis();
			// Aligns the next tick to a whole second of uptime. For example, now 12345 gives 345
			// past the second, so the next tick is at 13000; now exactly 12000 also gives 13000.
			long next = now + (1000 - now % 1000);
			mTimeCountingHandler.postAtTime(mTicker, next);
		}
	}

	/**
	 * 开启主播时间 void
	 */
	private void startCulLiveTime() {
		// mStartTime is set only while it is not yet set, so later calls keep the first start time
		// and the clock keeps running from it across pauses. The ticker draws and reschedules only
		// while the camera is started, so a stopped camera ends the chain until startCulLiveTime
		// runs again.
		mTimeCountingHandler = new Handler();
		if (mStartTime <= 0) {
			mStartTime = System.currentTimeMillis();
		}
		mTicker = new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mZaldaToCamera.isStarted()) {
							String time = DateUtil.showTimeCount(System.currentTimeMillis() - mStartTime);
							refreshRecordTime();
							mLiveRoomTopView.setDuration(time);
						}
					}
				});
			}
		};
		// First run happens at once, so the duration appears without waiting a second.
		mTicker.run();
	}

	/**
	 * 开启定时任务 void
	 */
	private void startTimeTask() {
		// The first round runs after 300 ms on mHandler, then the daemon Timer repeats every 30 s
		// starting 30 s later. The old timer and task are cancelled first, so a repeated startLive
		// from onResume does not double the heartbeat.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getHouseInfo();
				setHeartBeat();
			}
		}, 300);
		if (mHeartBeatTimer != null) {
			mHeartBeatTimer.cancel();
		}
		if (mHeartNeatTask != null) {
			mHeartNeatTask.cancel();
		}
		mHeartBeatTimer = new Timer(true);
		mHeartNeatTask = new TimerTask() {
			@Override
			public void run() {
				getHouseInfo();
				setHeartBeat();
			}
		};
		mHeartBeatTimer.schedule(mHeartNeatTask, 30000, 30000);
	}

	/**
	 * 主播心跳 void
	 */
	private void setHeartBeat() {
		// The heartbeat result is ignored on both success and network error.
		HttpHelper.sendAnchorBeat(mAnchorUid, new WanbaResultCallBack<SendAnchorBeatSC>() {
			@Override
			public void onCallback(SendAnchorBeatSC sc) {
			}

			@Override
			public void netErroCallBack() {
			}
		});
	}

	/**
	 * 获取房间信息 void
	 */
	private void getHouseInfo() {
		HttpHelper.getLiveHouseInfo(mAnchorUid, new WanbaResultCallBack<GetLiveHouseInfoSC>() {
			@Override
			public void onCallback(GetLiveHouseInfoSC sc) {
				if (sc != null && sc.getRcode() == 0) {
					// The viewer count only grows from server data: local 12 with server 9 stays
					// 12, and server 15 raises it to 15. The result is also stored in
					// Constants.number. The balance is replaced outright by the server value,
					// which overrides local additions from changeAnchorMoney.
					if (mWactchingUserCount < sc.getCurrent_look_count()) {
						mWactchingUserCount = sc.getCurrent_look_count();
					}
					Constants.number = mWactchingUserCount;
					mLiveRoomTopView.setRoomAudienceNum(mWactchingUserCount);
					sc.getIs_live();
					sc.getIs_push();
					sc.getDuration();
					sc.getLast_look_count();
					mTaiyangBi = (int) sc.getCoin_withdraw();
					mLiveRoomTopView.setAnchorMoney(mTaiyangBi);
				}
			}

			@Override
			public void netErroCallBack() {
			}
		});
	}

	/**
	 * 开播前计时器开始 void
	 */
	private void startCounting() {
		// A 4-second countdown with 1-second ticks; TimeCount shows the seconds left and hides the
		// text in the last second.
		mTimeCount = new TimeCount(4000, 1000);
		mTimeCount.start();
	}

	/* (non-Javadoc)
	 * @see com.seldaro.yxgl.event.listener.UIEventListener#handleUIEvent(android.os.Message)
	 */
	@Override
	public void handleUIEvent(Message msg) {
		// For 1096, arg1 is the uid whose card opens. For 1097, arg1 is the crew id and obj, cast
		// to String, is the crew name shown on the current orientation's edit panel.
		switch (msg.what) {
		// 点击事件
		case 1096:
			int uid = msg.arg1;
			showUserInfoDialog(uid);
			break;
		case 1097:
			mSelectedCrewId = msg.arg1;
			if (msg.obj != null) {
				String crewname = (String) msg.obj;
				if (mIsVertical) {
					mEditLiveInfoView.setCrewName(crewname);
				} else {
					mHorizonEditInfoView.setCrewName(crewname);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新房间信息
	 * 
	 * @param sc
	 *            void
	 */
	private void handleXmppInfo(StartLiveSC sc) {
		// Copies the chat server settings from the startLive response. The chat user is built from
		// mLoginUser, with the nickname as username, so a login user must exist by this point.
		XMPPConfigureInfo xmppInfo = new XMPPConfigureInfo();
		xmppInfo.setXmpp_client_key(sc.getClient_key());
		xmppInfo.setXmpp_server_key(sc.getSever_key());
		xmppInfo.setXmpp_domain(sc.getXmpp_domain());
		xmppInfo.setXmpp_live_chat_id(sc.getXmpp_live_chat_id());
		xmppInfo.setXmpp_nick(sc.getXmpp_nick());
		xmppInfo.setXmpp_password(sc.getXmpp_password());
		xmppInfo.setXmpp_port(sc.getXmpp_port());
		xmppInfo.setXmpp_room_domain(sc.getXmpp_room_domain());
		xmppInfo.setXmpp_server(sc.getXmpp_server());
		xmppInfo.setXmpp_username(sc.getXmpp_username());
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
	 * 创建聊天房间 void
	 */
	private void createChatRoom() {
		// The service is created once and reused by later calls. An empty domain shows a toast and
		// returns before the listener is attached.
		if (mConfig != null) {
			if (mLiveRoomXmppSevice == null) {
				mLiveRoomXmppSevice = new LiveRoomXmppSevice(this, mConfig);
			}
			if (StringUtils.isEmpty(mConfig.getXmpp_domain())) {
				Toast.makeText(getContext(), getString(R.string.get_room_info_failed), Toast.LENGTH_LONG).show();
				return;
			} else {
				mLiveRoomXmppSevice.setOnReceiverListener(new LiveRoomXmppSevice.OnReceiverListener() {


					@Override
					public void onYouJoinedListener() {
						// System line with type -1, shown in the chat list of the current
						// orientation.
						ChatItem chatItem = new ChatItem();
						chatItem.content = getString(R.string.live_room_on_anchor_live);
						chatItem.type = -1;
						if (mIsVertical) {
							mLiveChatInfoView.addChatItem(chatItem);
						} else {
							mHorizonChatInfoView.addChatItem(chatItem);
						}
					}

					/**
					 * 移除主播和获取观众
					 */
					@Override
					public void onAudienceListComes(List<Extend> extendList) {
						// Drops the anchor's own entry by uid before showing the heads; removeAll
						// changes the list that was passed in.
						List<Extend> deleteList = new ArrayList<Extend>();
						for (Extend e : extendList) {
							if (String.valueOf(mAnchorUid).equals(e.getUser().getUid())) {
								deleteList.add(e);
							}
						}
						extendList.removeAll(deleteList);
						mLiveRoomTopView.setRoomAduienceHeads(extendList);
					}

					/**
					 * 观众进入
					 */
					@Override
					public void onAudienceComes(Extend e) {
						// Each join adds a head, a banner and a chat line, and adds one to the
						// count; getHouseInfo later only raises the count.
						mLiveRoomTopView.addRoomAudienceHead(e);
						setAudienceComes(e);
						mWactchingUserCount++;
						mLiveRoomTopView.setRoomAudienceNum(mWactchingUserCount);
					}

					/**
					 * 观众退出
					 */
					@Override
					public void onAudienceLeaved(String uId) {
						mLiveRoomTopView.removeAudience(uId);
					}

					/**
					 * 获取聊天内容
					 */
					@Override
					public void onChatMsgReceived(ExtendMsg extendMsg) {
						handleChatMsg(extendMsg);
					}

					/**
					 * 获取特殊权限人
					 */
					@Override
					public void onAffilicationGet(List<XmppUser> xmppUserList) {
						getSpecialAffilicationList(xmppUserList);
					}

					/**
					 * 管理员和禁言 权限变化
					 */
					@Override
					public void onAffilicationChanged(Extend e, Affiliation oldAffi, Affiliation newAffi) {
						handleAffilicationChangeedMsg(e, oldAffi, newAffi);
					}
					/**
					 * 服务断开，重新连接
					 */
					@Override
					public void onSeviceDisConnenct() {
						// Shows a notice and runs createChatRoom again on the existing service.
						sendXmppReconnect();
					}
				});
			}
		}
	}

	/**
	 * 网络错误重连的提示 void
	 */
	private void sendXmppReconnect() {
		// Posts the failure notice, then calls createChatRoom, which reuses the same service
		// instance and attaches a fresh listener.
		ChatItem chatItem = new ChatItem();
		chatItem.content = getString(R.string.entry_house_failed);
		chatItem.type = -1;
		if (mIsVertical) {
			mLiveChatInfoView.addChatItem(chatItem);
		} else {
			mHorizonChatInfoView.addChatItem(chatItem);
		}
		createChatRoom();
	}

	/**
	 * 管理员和禁言权限变化
	 * 
	 * @param e
	 * @param oldAffi
	 * @param newAffi
	 *            void
	 */
	private void handleAffilicationChangeedMsg(Extend e, Affiliation oldAffi, Affiliation newAffi) {
		// Chooses a handler by the old affiliation. From admin or outcast, only a change to none
		// is handled; any other old value goes to the grant path, which handles admin and outcast.
		// A direct move from admin to outcast therefore adds no chat line and no list change here.
		ChatItem chatItem = new ChatItem();
		chatItem.type = -1;
		if (oldAffi == Affiliation.admin) {
			cancleAdminSuc(e, chatItem, newAffi);
		} else {
			if (oldAffi == Affiliation.outcast) {
				cancleJinyanSuc(e, chatItem, newAffi);
			} else {
				grantSpcialAffilication(e, chatItem, newAffi);
			}
		}
	}

	/**
	 * 取消禁言
	 * 
	 * @param e
	 * @param chatItem
	 * @param newAffi
	 *            void
	 */
	private void cancleJinyanSuc(Extend e, ChatItem chatItem, Affiliation newAffi) {
		// Ignores a null extend. The chat text differs when the user is the anchor; the user is
		// removed from the cached muted list, and the line is posted.
		if (e == null) {
			return;
		}
		if (newAffi == Affiliation.none) {
			if (String.valueOf(mLoginUser.getUid()).equals(e.getUser().getUid())) {
				chatItem.content = getString(R.string.you_cancle_jinyan_suc);
			} else {
				chatItem.content = String.format(getString(R.string.audience_cancle_jinyan_suc), e.getUser().getNick());
			}
			removeJinyan(e.getUser().getUid());
			if (mIsVertical) {
				mLiveChatInfoView.addChatItem(chatItem);
			} else {
				mHorizonChatInfoView.addChatItem(chatItem);
			}
		}
	}

	/**
	 * 取消管理员
	 * 
	 * @param e
	 * @param chatItem
	 * @param newAffi
	 *            void
	 */
	private void cancleAdminSuc(Extend e, ChatItem chatItem, Affiliation newAffi) {
		// Same shape as cancleJinyanSuc, but removes the user from the cached admin list.
		if (e == null) {
			return;
		}
		if (newAffi == Affiliation.none) {
			if (String.valueOf(mLoginUser.getUid()).equals(e.getUser().getUid())) {
				chatItem.content = getString(R.string.you_cancle_admin_suc);
			} else {
				chatItem.content = String.format(getString(R.string.audience_cancle_admin_suc), e.getUser().getNick());
			}
			removeAdmin(e.getUser().getUid());
			if (mIsVertical) {
				mLiveChatInfoView.addChatItem(chatItem);
			} else {
				mHorizonChatInfoView.addChatItem(chatItem);
			}
		}
	}

	/**
	 * 移除管理员
	 * 
	 * @param uid
	 *            void
	 */
	private void removeAdmin(String uid) {

		// Removes the first match and returns at once, so the for-each iterator never advances
		// after the list changed, which would throw ConcurrentModificationException.
		if (mAdminList == null || mAdminList.size() == 0) {
			return;
		}
		for (XmppUser xmppUser : mAdminList) {
			if (uid.equals(xmppUser.getUid())) {
				mAdminList.remove(xmppUser);
				return;
			}
		}
	}

	/**
	 * 移除禁言
	 * 
	 * @param uid
	 *            void
	 */
	private void removeJinyan(String uid) {
		// Same first-match removal for the muted list; an early return keeps iteration from
		// continuing after the change.
		if (mJinyanList == null || mJinyanList.size() == 0) {
			return;
		}
		for (XmppUser xmppUser : mJinyanList) {
			if (uid.equals(xmppUser.getUid())) {
				mJinyanList.remove(xmppUser);
				return;
			}
		}
	}

	/**
	 * 管理员 禁言 服务器通知
	 * 
	 * @param e
	 * @param chatItem
	 * @param newAffi
	 *            void
	 */
	private void grantSpcialAffilication(Extend e, ChatItem chatItem, Affiliation newAffi) {
		// Adds the user to one list and removes them from the other, so this path never leaves a
		// user in both. It does not check for an existing entry first. Other affiliations return
		// without posting.
		if (e == null) {
			return;
		}
		if (newAffi == Affiliation.admin) {
			if (String.valueOf(mLoginUser.getUid()).equals(e.getUser().getUid())) {
				chatItem.content = getString(R.string.you_grant_admin_suc);
			} else {
				chatItem.content = String.format(getString(R.string.audience_gtant_admin_suc), e.getUser().getNick());
			}
			mAdminList.add(e.getUser());
			removeJinyan(e.getUser().getUid());
		} else if (newAffi == Affiliation.outcast) {
			if (String.valueOf(mLoginUser.getUid()).equals(e.getUser().getUid())) {
				chatItem.content = getString(R.string.you_grant_jinyan_suc);
			} else {
				chatItem.content = String.format(getString(R.string.audience_grant_jinyan_suc), e.getUser().getNick());
			}
			mJinyanList.add(e.getUser());
			removeAdmin(e.getUser().getUid());
		} else {
			return;
		}
		if (mIsVertical) {
			mLiveChatInfoView.addChatItem(chatItem);
		} else {
			mHorizonChatInfoView.addChatItem(chatItem);
		}
	}

	/**
	 * 获取特殊权限的人
	 * 
	 * @param xmppUserList
	 *            void
	 */
	private void getSpecialAffilicationList(List<XmppUser> xmppUserList) {
		// A null or empty input keeps the current lists; otherwise both lists are rebuilt from
		// scratch, and users with other affiliations are skipped.
		if (xmppUserList == null || xmppUserList.size() == 0) {
			return;
		}
		mAdminList.clear();
		mJinyanList.clear();
		for (XmppUser xmppUser : xmppUserList) {
			if (xmppUser.getAffiliation() == Affiliation.admin) {
				mAdminList.add(xmppUser);
			}
			if (xmppUser.getAffiliation() == Affiliation.outcast) {
				mJinyanList.add(xmppUser);
			}
		}
	}

	/**
	 * 赞扬聊天内容
	 * 
	 * @param chatItem
	 * @return ChatItem
	 */
	private ChatItem getPraiseChat(ChatItem chatItem) {
		// Praise messages become chat item type 6, with no extra fields.
		chatItem.type = 6;
		return chatItem;
	}

	/**
	 * Gift effects play only in portrait. The id string is compared with each cached gid, and the
	 * search needs the gift cache to be filled.
	 */
	private void showGiftGif(XmppGift gift) {
		String gifUrl = "";
		if (!mIsVertical) {
			return;
		}
		if ((LiveRoomGiftsManager.getInstance().getAllGifts() == null)
				|| (LiveRoomGiftsManager.getInstance().getAllGifts().size() == 0)
				|| (mGiftGifArea == null)) {
			return;
		}
		for (GiftInfo giftInfo : LiveRoomGiftsManager.getInstance().getAllGifts()) {
			if (gift.getId().equals(String.valueOf(giftInfo.getGid()))) {
				gifUrl = giftInfo.getGift_gif();
				break;
			}
		}
		mGiftGifArea.addGiftEffectUrl(gifUrl);
	}

	/**
	 * 送礼物
	 * 
	 * @param chatItem
	 * @param msg
	 * @return ChatItem
	 */
	private ChatItem getSendGiftChat(ChatItem chatItem, Msg msg) {
		// Gift messages become item type 2. The gift id must be numeric text, since
		// Integer.parseInt throws otherwise. A banner shows on the current orientation's view, and
		// the effect goes through showGiftGif.
		chatItem.type = 2;
		XmppGift xmppGift = msg.getGift();
		chatItem.giftHitCombo = xmppGift.getHitCombo();
		chatItem.giftID = Integer.parseInt(xmppGift.getId());
		chatItem.giftImageUrl = xmppGift.getImage();
		chatItem.giftName = xmppGift.getName();
		chatItem.quantity = xmppGift.getQuantity();
		chatItem.playGiftNum = xmppGift.getPlayGiftNum();
		if (mIsVertical) {
			if (mUserInAndSendGiftView != null) {
				mUserInAndSendGiftView.addGiftItem(chatItem, this);
			}
		} else {
			if (mHorizonUserInAndSendGiftView != null) {
				mHorizonUserInAndSendGiftView.addGiftItem(chatItem, this);
			}
		}
		showGiftGif(xmppGift);
		return chatItem;
	}

	/**
	 * 文字消息
	 * 
	 * @param chatItem
	 * @param extendMsg
	 * @return ChatItem
	 */
	private ChatItem getTextChat(ChatItem chatItem, ExtendMsg extendMsg) {
		// Text messages become item type 1, carrying the message body.
		chatItem.type = 1;
		chatItem.content = extendMsg.getBody();
		return chatItem;
	}

	/**
	 * 获取每个消息的信息
	 * 
	 * @param extendMsg
	 * @return ChatItem
	 */
	private ChatItem getChatItem(ChatItem chatItem, ExtendMsg extendMsg) {
		// Fills in the sender fields; mine becomes 1 when the sender's uid equals the logged-in
		// uid.
		XmppUser user = extendMsg.getExtend().getUser();
		chatItem.userID = user.getUid();
		chatItem.extend = extendMsg.getExtend();
		int uid = mLoginUser.getUid();
		int chatUid = StringUtils.toInt(chatItem.userID);
		if (chatUid == uid) {
			chatItem.mine = 1;
		}
		chatItem.userNick = user.getNick();
		chatItem.userHeadImageUrl = user.getHeadimg();
		chatItem.timestamp = extendMsg.getTime();
		return chatItem;
	}

	/**
	 * 给聊天内容分类
	 * 
	 * @param extendMsg
	 *            void
	 * 
	 */
	private void handleChatMsg(ExtendMsg extendMsg) {
		// Drops a null message or one whose Msg is null. getChatItem fills the sender first, then
		// the type-specific fields are added; gifts also raise the balance. Unknown types are
		// still posted, with sender fields only.
		if (extendMsg == null) {
			return;
		}
		ChatItem chatItem = new ChatItem();
		Msg msg = extendMsg.getExtend().getMsg();
		if (msg == null) {
			return;
		}
		int type = msg.getType();
		chatItem = getChatItem(chatItem, extendMsg);
		switch (type) {
		case CHAT_TEXT:
			chatItem = getTextChat(chatItem, extendMsg);

			break;
		case SEND_GIFT:
			chatItem = getSendGiftChat(chatItem, msg);
			changeAnchorMoney(msg);
			break;
		case CHAT_PRAISE:
			chatItem = getPraiseChat(chatItem);

			break;
		default:
			break;
		}
		if (mIsVertical) {
			if (mLiveChatInfoView != null) {
				mLiveChatInfoView.addChatItem(chatItem);
			}
		} else {
			if (mHorizonChatInfoView != null) {
				mHorizonChatInfoView.addChatItem(chatItem);
			}
		}
	}

	/**
	 * 获取礼物信息
	 * 
	 * @param id
	 * @return GiftInfo
	 */
	public GiftInfo getGiftItem(String id) {
		// Linear search by gid string; returns null when the cache is null or empty, or when
		// nothing matches.
		List<GiftInfo> giftInfos = LiveRoomGiftsManager.getInstance().getAllGifts();
		if (giftInfos == null) {
			return null;
		}
		if (giftInfos.size() == 0) {
			return null;
		}
		GiftInfo g = null;
		for (GiftInfo gift : giftInfos) {
			if (String.valueOf(gift.getGid()).equals(id)) {
				g = gift;
				break;
			}
		}
		return g;
	}

	/**
	 * 赠送礼物后改变主播的太阳币
	 * 
	 * @param msg
	 *            void
	 */
	private void changeAnchorMoney(Msg msg) {
		if (msg == null) {
			return;
		}
		// Adds price times ration for the gift: price 10 with ration 2 adds 20. An unknown gift
		// leaves the balance unchanged, and the next getHouseInfo overwrites the sum.
		GiftInfo giftItem = getGiftItem(msg.getGift().getId());
		if (giftItem != null) {
			mTaiyangBi += giftItem.getPrice() * giftItem.getRation();
			mLiveRoomTopView.setAnchorMoney(mTaiyangBi);
		}
	}

	/**
	 * 观众进入主播界面提示
	 * 
	 * @param e
	 *            void
	 */
	private void setAudienceComes(Extend e) {
		// Join notice as chat item type 4, carrying the user's affiliation; the banner shows the
		// nickname.
		ChatItem chatItem = new ChatItem();
		chatItem.type = 4;
		chatItem.extend = e;
		XmppUser user = e.getUser();
		chatItem.userID = user.getUid();
		chatItem.affiliation = e.getAffiliation();
		chatItem.userNick = user.getNick();
		chatItem.userHeadImageUrl = user.getHeadimg();
		if (mIsVertical) {
			if (mUserInAndSendGiftView != null) {
				mUserInAndSendGiftView.audienceCommes(user.getNick());
			}
		} else {
			if (mHorizonUserInAndSendGiftView != null) {
				mHorizonUserInAndSendGiftView.audienceCommes(user.getNick());
			}
		}
		if (mIsVertical) {
			if (mLiveChatInfoView != null) {
				mLiveChatInfoView.addChatItem(chatItem);
			}
		} else {
			if (mHorizonChatInfoView != null) {
				mHorizonChatInfoView.addChatItem(chatItem);
			}
		}
	}
	private void pushLive(){
		// The flags are set before start so the camera streams to mLiveUrl instead of recording.
		// Network polling starts together with the push.
		mZaldaToCamera.mIsLive = true;
		mZaldaToCamera.mIsRecord = false;
		mZaldaToCamera.mLiveUrl = mLiveUrl;
		mZaldaToCamera.setIsMirrorFrontCamera(true);
		mZaldaToCamera.start();
		startCheckNetWork();
	}

	/**
	 * 上传封面并更新房间信息 void
	 * 
	 */
	private void uploadPic(String imgPath) {
		// A null path just closes the progress dialog. On upload success, the room info is updated
		// with the new cover and title, and the cover is shown on the visible panel; the live
		// itself is not started here. Upload failure is posted to mHandler.
		if (imgPath == null) {
			removeProgressDialog();
			return;
		}
		List<String> imagePaths = new ArrayList<String>();
		imagePaths.add(imgPath);
		UploadImageManager.getInstance().uploadImages(imagePaths, new OnUploadImageListener() {
			@Override
			public void onUploadResult(List<UploadImageModel> urls) {
				if (urls != null && urls.size() > 0) {
					mUploadSucCoverUrl = urls.get(0).imgUrl;
					if (mLiveTitle == null || TextUtils.isEmpty(mLiveTitle)) {
						mLiveTitle = WBApplication.getSelf().getString(R.string.taiyang_tv_live);
					}
					int orientation;
					if (mIsVertical) {
						orientation = VIDEO_VERTICAL;
					} else {
						orientation = VIDEO_HORIZON;
					}
					HttpHelper.updateLiveHouseInfo(mLoginUser.getUid(), mUploadSucCoverUrl, mSelectedCrewId, "", mLiveTitle, orientation, new WanbaResultCallBack<UpdateLiveHouseSC>() {
						@Override
						public void onCallback(UpdateLiveHouseSC sc) {
							if (sc != null && sc.getRcode() == 0) {
								if (mIsVertical) {
									mEditLiveInfoView.setLiveCover(mUploadSucCoverUrl);
								} else {
									mHorizonEditInfoView.setLiveCover(mUploadSucCoverUrl);
								}
								removeProgressDialog();
							} else {
								Toast.makeText(getContext(), getString(R.string.network_upload_pic_fail), Toast.LENGTH_LONG).show();
								removeProgressDialog();
							}
						}

						@Override
						public void netErroCallBack() {
							Toast.makeText(getContext(), getString(R.string.network_upload_pic_fail), Toast.LENGTH_LONG).show();
							removeProgressDialog();
						}
					});
				}
			}

			@Override
			public void onUploadFail() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						removeProgressDialog();
						Toast.makeText(getContext(), getString(R.string.network_upload_pic_fail), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 获取推流信息
	 */
	private void getLivePushToken() {
		// On success the flag becomes true, which stops onResume from starting the live again. The
		// URL and cdn are stored, the panel is hidden and the push starts. Failures reset the flag
		// so the user can try again.
		HttpHelper.getLivePushToken(mLoginUser.getUid(), new WanbaResultCallBack<GetLivePushTokenSC>() {
			@Override
			public void onCallback(GetLivePushTokenSC sc) {
				removeProgressDialog();
				if (sc != null && sc.getRcode() == 0) {
					mIsStratLiveClick = true;
					mLiveUrl = sc.getPublish_url();
					mLiveCdn = sc.getCdn();
					hideEditLiveInfoView();
					startPushAndLive();
				} else {
					Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
					mIsStratLiveClick = false;
				}
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
				mIsStratLiveClick = false;
			}
		});
	}

	/**
	 * 更新房间信息
	 * 
	 * @param cover_url
	 *            void
	 */
	private void updateHouseInfo(String cover_url) {
		// Sends the current cover, crew, title and orientation. On success it chains to
		// getLivePushToken, which closes the progress dialog when its own reply arrives.
		int orientation;
		if (mIsVertical) {
			orientation = VIDEO_VERTICAL;
		} else {
			orientation = VIDEO_HORIZON;
		}
		HttpHelper.updateLiveHouseInfo(mLoginUser.getUid(), cover_url, mSelectedCrewId, "", mLiveTitle, orientation, new WanbaResultCallBack<UpdateLiveHouseSC>() {
			@Override
			public void onCallback(UpdateLiveHouseSC sc) {
				if (sc != null && sc.getRcode() == 0) {
					getLivePushToken();
				} else {
					Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
					mIsStratLiveClick = false;
					removeProgressDialog();
				}
			}

			@Override
			public void netErroCallBack() {
				Toast.makeText(getContext(), R.string.not_active_network, Toast.LENGTH_SHORT).show();
				mIsStratLiveClick = false;
				removeProgressDialog();
			}
		});
	}

	/**
	 * 上传主播内容
	 * 
	 * @param content
	 *            void
	 */
	private void updateAnchorHouse(String content) {
		// Stores the title, then validates it; an invalid title stops here, before any progress
		// dialog appears.
		mLiveTitle = content;
		if (check()) {
			showProgressDialog();
			updateHouseInfo(mUploadSucCoverUrl);
		}
	}

	/**
	 * @description 隐藏标题信息
	 */
	private void hideEditLiveInfoView() {
		// Hides the panel of the current orientation and switches the top and bottom bars into
		// their live layout, including the anchor's balance.
		if (mIsVertical) {
			mEditLiveInfoView.setVisibility(View.GONE);
		} else {
			mHorizonEditInfoView.setVisibility(View.GONE);
		}
		mRlRoomInfo.setVisibility(View.VISIBLE);
		mLiveRoomTopView.setTopUI(true, mIsVertical);
		mLiveRoomTopView.setAnchorData(mLoginUser, mTaiyangBi);
		mBottomView.setUIInfo(true, mIsVertical, true);
	}

	/**
	 * @description 主播分享URL
	 */
	private void getAnchorHouseInfo() {
		// Fills mShareUrl, and leaves it null without notice on failure; share taps then do
		// nothing, and shareAnchorLive starts the live directly.
		if (mLoginUser != null) {
			HttpHelper.getLastLiveHouseInfo(mLoginUser.getUid(), new WanbaResultCallBack<GetLiveHouseLastSC>() {
				@Override
				public void onCallback(GetLiveHouseLastSC sc) {
					if (sc != null && sc.getRcode() == 0) {
						mShareUrl = sc.getShare_url();
					}
				}

				@Override
				public void netErroCallBack() {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown: stop the camera if it is running, leave the room, cancel both timers and the
		// ticker, and turn push display back on.
		super.onDestroy();
		unregisterEvent();
		if(mZaldaToCamera != null) {
			boolean isStarted = mZaldaToCamera.isStarted();
			if(isStarted) {
				mZaldaToCamera.stop();
			}
		}
		if (mLiveRoomXmppSevice != null) {
			mLiveRoomXmppSevice.leaveRoom();
		}
		if (mHeartBeatTimer != null) {
			mHeartBeatTimer.cancel();
		}
		if (mHeartNeatTask != null) {
			mHeartNeatTask.cancel();
		}
		if ((mTimeCountingHandler != null) && (mTicker != null)) {
			mTimeCountingHandler.removeCallbacks(mTicker);
		}
		if (mCheckNetTimer != null) {
			mCheckNetTimer.cancel();
		}
		if (mCheckNetTask != null) {
			mCheckNetTask.cancel();
		}
		PushManager.getInstance().setIsNeedShowPush(true);
	}

	public void showNetErrorDialog(String title, final DialogInterface.OnClickListener conformListener) {
		// The back key is consumed, so the user must press confirm, which dismisses the dialog and
		// then calls the listener with which set to 0.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null, false);
		TextView contentTv = (TextView) view.findViewById(R.id.content);
		contentTv.setText(title);
		TextView confirmTv = (TextView) view.findViewById(R.id.confirm);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		confirmTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				conformListener.onClick(dialog, 0);
			}
		});
		dialog.show();
	}

	/**
	 * 检查网络状态
	 */
	public void checkNetworkState(){
		// Samples the drop rate only when the camera is both started and connected. A value above
		// 0.3 counts as bad. The 11th bad sample shows a warning, and the 23rd shows a dialog that
		// finishes the screen; at 5-second polling, 23 bad samples in a row take roughly 110 s.
		// Otherwise the indicator shows 0.40, and the counter is left as it is.
		boolean isConnected = ZaldaToCamera.getInstance().isConnected();
		if (ZaldaToCamera.getInstance().isStarted() && isConnected) {
			final float lost = ZaldaToCamera.getInstance().getVideoFrameDropRate();
			mLiveRoomTopView.setNetSingal(lost);
			if (lost > 0.3f) {
				Toast.makeText(getContext(), getString(R.string.net_work_not_good), Toast.LENGTH_SHORT).show();
				mNetworkBad++;
				if (mNetworkBad == 11) {
					showNetErrorDialog(getString(R.string.live_network_bad), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else if (mNetworkBad == 23) {
					showNetErrorDialog(getString(R.string.live_network_break), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				}
			} else {
				mNetworkBad = 0;
			}
		} else {
			final float lost = 0.40f;
			mLiveRoomTopView.setNetSingal(lost);
		}
	}

	/**
	 * 开启网络检查 void
	 */
	private void startCheckNetWork() {
		// Takes one sample at once, then one every 5 s on the UI thread. It is called from both
		// pushLive and onStartSucceeded, and each call replaces the running timer.
		checkNetworkState();
		if (mCheckNetTimer != null) {
			mCheckNetTimer.cancel();
		}
		if (mCheckNetTask != null) {
			mCheckNetTask.cancel();
		}
		mCheckNetTimer = new Timer(true);
		mCheckNetTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						checkNetworkState();
					}
				});
			}
		};
		mCheckNetTimer.schedule(mCheckNetTask, 5000, 5000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera stops when the screen leaves the foreground; onResume restarts the push if
		// the live had begun.
		boolean isStarted = mZaldaToCamera.isStarted();
		if(isStarted) {
			mZaldaToCamera.stop();
		}
	}
	@Override
	public void onStartPreview() {
		super.onStartPreview();
		// Once live, a preview restart first asks the server. The push restarts only when the
		// server says the room is not live or the request fails.
		if(mIsStartLive) {
			//开始直播调用
			HttpHelper.getLiveHouseInfo(mAnchorUid, new WanbaResultCallBack<GetLiveHouseInfoSC>() {
				@Override
				public void onCallback(GetLiveHouseInfoSC sc) {
					boolean isLive = false;
					if (sc != null && sc.getRcode() == 0) {
						isLive = sc.getIs_live();
						if(!isLive) {
							startLiveSteaming();
						}
					} else {
						startLiveSteaming();
					}
				}

				@Override
				public void netErroCallBack() {
					startLiveSteaming();
				}
			});
		}
	}

	private void startLiveSteaming() {
		mZaldaToCamera.start();
	}
	@Override
	public void onStartSucceeded() {
		// Runs on the UI thread. The first success calls statLive; later successes only restart
		// polling.
		super.onStartSucceeded();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startCheckNetWork();
				if(!mIsStartLive) {
					statLive();
				}
			}
		});
	}
	@Override
	public void onStreamming() {
		// The streaming callback also calls statLive, until mIsStartLive has been set.
		super.onStreamming();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!mIsStartLive) {
					statLive();
				}
			}
		});
	}

	private void getIsLiving() {
		// Makes the same decision as onStartPreview, but calls statLive instead of restarting the
		// camera.
		HttpHelper.getLiveHouseInfo(mAnchorUid, new WanbaResultCallBack<GetLiveHouseInfoSC>() {
			@Override
			public void onCallback(GetLiveHouseInfoSC sc) {
				if (sc != null && sc.getRcode() == 0) {
					if (!sc.getIs_live()) {
						statLive();
					}
				} else {
					statLive();
				}
			}

			@Override
			public void netErroCallBack() {
				statLive();
			}
		});
	}

	@Override
	public void onStartFailed() {
		super.onStartFailed();
		// Shows the start-failure dialog on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showStartLiveFaid();
			}
		});
	}

	private void showStartLiveFaid() {
		// The back key is consumed. Cancel finishes the screen, and confirm retries the push.
		YSXDialogFragment dialog = new YSXDialogFragment.Builder(getContext()).setContent(getString(R.string.live_network_erro))
				.setCancelStr(getString(R.string.cancel)).setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setConfirmStr(getString(R.string.ok)).setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startPushAndLive();
							}
						}).create();
		mPushFailedDialog = dialog.createDialog(getContext(), null, false);
		mPushFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		if (!mPushFailedDialog.isShowing()) {
			mPushFailedDialog.show();
		}
	}

	@Override
	public void onStopped(final int error) {
		super.onStopped(error);
		// The connection state is read in the callback before posting. A non-zero error or a lost
		// connection shows the disconnect dialog.
		final boolean isConnected = mZaldaToCamera.isConnected();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(error != 0 || !isConnected) {
					showDisConenct();//错误码差别暂未判定
				}
			}
		});
	}

	private void showDisConenct() {
		// Cancel ends the live through endLive, and confirm retries the push; the back key is
		// consumed.
		YSXDialogFragment dialog = new YSXDialogFragment.Builder(getContext()).setContent(getString(R.string.system_break))
				.setCancelStr(getString(R.string.cancel)).setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endLive();
					}
				}).setConfirmStr(getString(R.string.ok)).setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startPushAndLive();
							}
						}).create();
		mDisConentDialog = dialog.createDialog(getContext(), null, false);
		mDisConentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		if (!mDisConentDialog.isShowing()) {
			mDisConentDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During a live, back asks for confirmation to end it; before the live starts, back closes
		// the screen. The event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mIsStartLive){
				showEndLiveDialog();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showEndLiveDialog() {
		// Confirm ends the live through endLive; cancel only closes the dialog.
		YSXDialogFragment dialog = new YSXDialogFragment.Builder(getContext()).setTitle(getString(R.string.end_live))
				.setContent("")
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endLive();
					}
				}).setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).create();
		Dialog dialog1 = dialog.createDialog(getContext(), null, false);
		dialog1.show();
		if (!dialog1.isShowing()) {
			dialog1.show();
		}
	}

	/**
	 * Pre-live countdown. The shown number is millisUntilFinished divided by 1000, so 2999 ms
	 * shows "2". Anywhere from 1000 to 1999 ms the view is hidden, and onFinish clears the text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mStartLiveTimeCounting.setText("");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mStartLiveTimeCounting.setText(String.valueOf(millisUntilFinished / 1000));
			mStartLiveTimeCounting.startAnimation(mAnimTimeCounting);
			if (millisUntilFinished / 1000 == 1) {
				mStartLiveTimeCounting.setVisibility(View.GONE);
			}
		}
	}
}
