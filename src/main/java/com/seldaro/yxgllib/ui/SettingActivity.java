/*
 * Settings screen. When it is created it binds its views, shows the stored push setting and starts
 * an asynchronous image-cache size count. The rows and buttons each start a single action:
 * clearing the cache, toggling push, opening feedback, change-password or about screens, or
 * logging out. Results from FileManger arrive through listeners and are posted to mHandler before
 * they touch mCacheNum. A successful logout removes the push alias, overwrites the stored login
 * data, dispatches a logout event, closes this screen and hands control to LoginManager.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.FileManger;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class SettingActivity extends NewBaseActivity {
	private ImageView mBackBtn;
	private View mPushSwither;
	private View mFeedBackBtn;
	private View mCleanCacheBtn;
	private View mChangePwdBtn;
	private View mLogoutBtn;
	private View mAbout;
	private ImageView mPushSwitherIcon;
	/**
	 * Shows the formatted cache size, or progress text while a count or clear is running.
	 */
	private TextView mCacheNum;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		init();
		
	}
	private void init() {
		initLayout();
		// Runs after initLayout because it needs mPushSwitherIcon to be bound already.
		refreshUI();
	}
	
	/**
	 * Selected state of the icon mirrors the push flag stored in AppEngine settings. It is not
	 * changed until the server confirms a toggle.
	 */
	private void refreshUI() {
		boolean isPushOn = AppEngine.getInstance().getSettings()
				.getIsPushSwitherOn();
		mPushSwitherIcon.setSelected(isPushOn);
	}
	
	private void initLayout() {
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mPushSwither = findViewById(R.id.push_swither_layout);
		mFeedBackBtn = findViewById(R.id.feedback_layout);
		mCleanCacheBtn = findViewById(R.id.clean_cache_layout);
		mChangePwdBtn = findViewById(R.id.change_pwd_layout);
		// Must come after mChangePwdBtn is found just above, because it sets that view's
		// visibility.
		setChangePwdVisvble();
		mLogoutBtn = findViewById(R.id.logout_btn);
		mAbout = findViewById(R.id.about);
		mPushSwitherIcon = (ImageView) findViewById(R.id.push_swither);
		mCacheNum = (TextView)findViewById(R.id.cacheNum);
		
		// Called only after mCacheNum is bound, since it writes the placeholder text straight
		// away.
		computCache();
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doUserLogout();
			}
		});
		
		mPushSwitherIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChangePushSwither();
			}
		});
		
		mFeedBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doFeedBack();
			}
		});
		
		mChangePwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doChangePwd();
			}
		});
		
		mCleanCacheBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCleanCache();
			}
		});
		
		mAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentForwardUtils.gotoAboutActivity(getContext());
			}
		});
	}
	
	/**
	 * The change-password row is only shown when settings say a mobile number is bound; otherwise
	 * it is GONE and takes no space.
	 */
	private void setChangePwdVisvble() {
		if(AppEngine.getInstance().getSettings().getIsBindMobile()) {
			mChangePwdBtn.setVisibility(View.VISIBLE);
		}else {
			mChangePwdBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts the "computing" text in place, then asks FileManger for the size. Only
	 * onComputeImageCacheResult does anything here.
	 */
	private void computCache() {
		mCacheNum.setText(R.string.computeing_image_cache);
		FileManger.getInstance().computeImageCache(new FileManger.OnFileListener()
		{
			@Override
			public void onComputeImageCacheResult(
					final long cacheImageSize) {
				// The update is posted through mHandler so the TextView is changed on that
				// handler's thread, whatever thread FileManger calls back on.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCacheNum.setText(CommonUtils.getImageSizeText(
								getContext(), cacheImageSize));
					}
				});
			}

			@Override
			public void onFileDeleteResult(boolean isSuc) {
			}
		});
	}
	
	/**
	 * Shows "clearing" text, then asks FileManger to delete the cache. Only the delete callback is
	 * used.
	 */
	private void doCleanCache() {
		mCacheNum
				.setText(R.string.clearing_image_cache);
		FileManger.getInstance().clearImageCache(new FileManger.OnFileListener() {
			@Override
			public void onFileDeleteResult(final boolean isSuc) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Only a successful delete rewrites the label, with a size of 0, and shows
						// a toast. With false the clearing text stays.
						if (isSuc) {
							mCacheNum.setText(CommonUtils
									.getImageSizeText(getContext(),
											0L));
							Toast.makeText(getContext(),
									R.string.clear_image_cache_suc, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onComputeImageCacheResult(long cacheImageSize) {
				
			}
		});
	}
	
	private void doChangePwd() {
		IntentForwardUtils.gotoFindBackPasswordActivity(getContext());
	}
	
	
	private void doFeedBack() {
		IntentForwardUtils.gotoFeedsBackActivity(getContext(), 0);
	}

	/**
	 * Asks the server for the inverse of the stored flag. For example, if push is on, the request
	 * is sent with false.
	 */
	private void doChangePushSwither() {
		boolean isPushOn = AppEngine.getInstance().getSettings()
				.getIsPushSwitherOn();
		HttpHelper.setUserLiveNotice(!isPushOn,
				new WanbaResultCallBack<CSProto.SetUserLiveNoticeSC>() {

					@Override
					public void onCallback(CSProto.SetUserLiveNoticeSC sc) {
						if (sc != null
								&& sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
							// Stores the value the server returns rather than the requested one,
							// so the local flag and the icon follow the server's state.
							AppEngine.getInstance().getSettings()
									.setIsPushSwitherOn(sc.getLiveNotice());
							mPushSwitherIcon.setSelected(sc.getLiveNotice());
						} else {
							Toast.makeText(getContext(),
									getString(R.string.grant_failed),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void netErroCallBack() {
						Toast.makeText(
								getContext(),
								getString(R.string.network_erro),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The progress dialog is removed first in both callbacks, so it never outlives the request.
	 */
	private void doUserLogout() {
		showProgressDialog();
		HttpHelper.userLogout(new WanbaResultCallBack<CSProto.UserLogoutSC>() {
			@Override
			public void onCallback(CSProto.UserLogoutSC sc) {
				removeProgressDialog();
				// sc is null when the response is missing or could not be parsed.
				if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					// Runs before cleanLoginData because it reads the user id that cleanLoginData
					// then overwrites.
					WBApplication
							.getSelf()
							.asynRemoveAlias(
									AppEngine.getInstance().getSettings()
											.getUserId());
					cleanLoginData();
					sendLogoutEnvent();
					finish();
					// This screen is finished before the login flow is started, so going back does
					// not return to the logged-out settings.
					LoginManager.getInstance().doLogin(getContext());
				} else {
					Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				Toast.makeText(getContext(), R.string.net_err_busy,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Left empty; this screen gets its responses through WanbaResultCallBack instances instead.
	 */
	@Override
	protected void handleHttpResponse(Message msg) {

	}
	
	// 1018: logout event code
	private void sendLogoutEnvent() {
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1018);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}

	/**
	 * Overwrites the stored user id and empties the session id. It runs after the alias removal,
	 * which still needs the old id.
	 */
	private void cleanLoginData() {
		AppEngine.getInstance().getSettings().setUserId(1);
		AppEngine.getInstance().getSettings().setUserSeesionId("");
	}
}
