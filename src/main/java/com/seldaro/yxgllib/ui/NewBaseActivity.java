/*
 * Base for the library's screens, setting up shared plumbing in onCreate: a title-less window, an
 * exit broadcast receiver, Umeng push and analytics hooks, and a Handler whose messages go to
 * handleHttpResponse. After a device-dependent delay it calls onActivityDisplayFinished, which
 * subclasses use for deferred setup. onActivityResult turns gallery picks, camera shots and crop
 * results into bitmaps for the getBundleInfo hooks, and reports login results. It also offers wait
 * and loading dialogs, a back-arrow binding and swipe-to-close on slashable root layouts, driven
 * by subclass hooks that do nothing by default.
 */
package com.seldaro.yxgllib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.widget.LoadingDialog;
import com.seldaro.yxgllib.data.PushDataInfo;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.ui.widget.OnSlashListener;
import com.seldaro.yxgllib.ui.widget.SlashableLinearLayout;
import com.seldaro.yxgllib.ui.widget.SlashableRelativeLayout;
import com.seldaro.yxgllib.uitls.DeviceUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.seldaro.yxgllib.view.BottomDialog;
import com.seldaro.yxgllib.view.WaitDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class NewBaseActivity extends FragmentActivity implements View.OnClickListener{
	
	private static final String TAG = NewBaseActivity.class.getSimpleName();
	
	public Context mContext;
	
	protected String mPageName;
	protected LoadingDialog mLoadingDialog = null;
	protected BaseHandler mHandler;
	private View mConvertView;
	private WaitDialog waitDialog;

	/**
	 * Request code a subclass passes to startActivityForResult for login; onActivityResult maps
	 * its result to onLoginRefresh.
	 */
	private static final int LOGIN_CODE = 0xf5;

	/**
	 * Action of the broadcast sent by closeAppActivity; every NewBaseActivity still registered
	 * finishes on receiving it.
	 */
	public static final String INTENT_ACTION_EXIT_APP = "INTENT_ACTION_EXIT_APP";
	protected String mTag;
	private BroadcastReceiver mExitAppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		mContext = this;
		mTag = getClass().getSimpleName();
		// requestFeature must run before content is set, which holds because subclasses call
		// super.onCreate before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(null);
		// 注册退出广播
		IntentFilter filter = new IntentFilter(INTENT_ACTION_EXIT_APP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Stays registered for the activity's whole life and is unregistered in onDestroy.
		registerReceiver(mExitAppReceiver, filter);
		mPageName = this.getClass().getSimpleName();

		// The handler must exist before lazyCallbackFragentDisplayFinished posts to it.
		mHandler = new BaseHandler();
		lazyCallbackFragentDisplayFinished();
		setOverLoadAnimtiaon();
	}

	public void closeAppActivity() {
		Intent intent = new Intent(INTENT_ACTION_EXIT_APP);
		sendBroadcast(intent);
	}

	protected int defaultNetworkThreadPoolSize() {
		return 3;
	}

	protected boolean hasFileUploaded() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setBarTitle(String bartitle){
		// Requires the layout to contain tv_mid_title; otherwise findViewById returns null and
		// setText throws.
		TextView tvTitle = (TextView) findViewById(R.id.tv_mid_title);
		tvTitle.setText(bartitle);
	}
	
	private ImageView mBackImg;
	
	public void setBackClick(){
		mBackImg = (ImageView) findViewById(R.id.iv_back);
		mBackImg.setOnClickListener(this);
	}

	public void onLoginRefresh(boolean isLogin){
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: LOGIN_CODE for login, 2 for a gallery pick, 4 for a camera shot at
		// BottomDialog.photoUri, and 3 for the crop screen that 2 and 4 start when hasNeedCut
		// returns true.
		boolean hasNeedCut = hasNeedCut();
		if (requestCode == LOGIN_CODE){
			// -1 is RESULT_OK; any other result, including cancel, reports a failed login.
			if (resultCode == -1) {
				onLoginRefresh(true);
			}else{
				onLoginRefresh(false);
			}
		}
		else if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData();
				if(uri==null){
					return;
				}
				// Without cropping, the picked image is scaled and passed along with its uri; a
				// null bitmap is dropped.
				if (!hasNeedCut) {
					Bitmap bitmap = ImageUtils.scaleBitmapSize(this, uri);
					if (bitmap != null) {
						getBundleInfo(bitmap,uri);
					}
					return;
				}else {
					Intent intents = ImageUtils.startPhotoZoom(mContext, uri);
					startActivityForResult(intents, 3);
				}
			}
		} // 拍照返回
		else if (requestCode == 4 && resultCode == RESULT_OK) {
			// The shot is read from the shared BottomDialog.photoUri rather than from data, so
			// that field must still hold the capture target.
			if (!hasNeedCut) {
				Bitmap bitmap = ImageUtils.scaleBitmapSize(this, BottomDialog.photoUri);
				if (bitmap != null) {
					getBundleInfo(bitmap);
				}
				return;
			}else {
				Intent intents = ImageUtils.startPhotoZoom(mContext, BottomDialog.photoUri);
				startActivityForResult(intents, 3);
			}
		}// 裁剪返回
		else if (requestCode == 3) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop screen returns its result as a Bitmap extra named "data".
					Bitmap bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						getBundleInfo(bitmap);
					}
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Default true sends every pick and shot through the crop screen; override to receive the
	 * scaled image directly.
	 */
	protected boolean hasNeedCut(){
		return true;
	}

	protected void getBundleInfo(Bitmap bitmap,Uri uri){

	}

	protected void getBundleInfo(Bitmap bitmap){

	}

	@Override
	public void onClick(View v) {
		// Only the view bound by setBackClick is handled; overriding subclasses call super to keep
		// it.
		if (v == mBackImg) {
			onBackPressed();
		}
	}

	public void showWaitDialog() {
		if (!this.isFinishing()) {
			// Created lazily and reused; nothing is shown once the activity is finishing.
			if (waitDialog == null) {
				waitDialog = new WaitDialog(this);
			}
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}
		}
	}

	public void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			// Cleared so the next showWaitDialog builds a fresh dialog.
			waitDialog = null;
		}
	}

	/**
	 * 左右滑动效果
	 */
	protected void setOverLoadAnimtiaon() {
	}
	
	public void setConvertView(int id){
		mConvertView = findViewById(id);
	}

	public void applySkin(){
	}
	
	public String getPageName(){
		return this.getClass().getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the Umeng analytics session for this page, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(mExitAppReceiver);
	}

	/**
	 * 处理网络请求的返回
	 * 
	 * @param hm
	 */
	protected void handleHttpResponse(Message hm) {
		
	}

	protected boolean checkNetworkMsg(Message msg){
		// Treats a message whose what equals 1 as a successful network result.
		return msg.what == 1;
	}
	
	public class BaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, the main thread in onCreate, so
			// handleHttpResponse may touch views.
			handleHttpResponse(msg);
		}

	}

	/**
	 * 延迟回调页面显示完成
	 */
	private void lazyCallbackFragentDisplayFinished() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onActivityDisplayFinished();
			}
		}, DeviceUtils.getFragmentDisplayDelay());
	}

	/**
	 * 完成显示后调用
	 */
	public void onActivityDisplayFinished() {
	
	}
	
	public void showProgressDialog() {
		showProgressDialog(R.string.loading);
	}

	public void showProgressDialogDelayed(long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skipped when the activity is already finishing at the end of the delay.
				if (!isFinishing()) {
					showProgressDialog();
				}
			}
		}, delayMillis);
	}
	public void removeProgressDialog(long delayMills) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeProgressDialog();
			}
		}, delayMills);
	}
	public void showProgressDialog(int resId) {
		// Any dialog already showing is dismissed first, so only one loading dialog is up at a
		// time.
		removeProgressDialog();
		mLoadingDialog = new LoadingDialog(this, resId);
		mLoadingDialog.show();
	}

	public void removeProgressDialog() {
		// The reference is kept after dismiss, so a later call dismisses the same dialog again.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	public Context getContext() {
		return this;
	}

	/**
	 * 右滑返回，WebView可后退时先后退
	 */
	   private SlashableRelativeLayout root = null;
		/**
		 * Only rootType 0 is handled here; any other value leaves the layout untouched, and a
		 * lookup or cast failure is caught and printed.
		 */
		protected void setSlashFunction(int rootType, int rootId,
				final WebView mWebView) {
			try {
				if (rootType == 0) {
					root = (SlashableRelativeLayout) findViewById(rootId);
					root.setCatchMotionTarget(true);
					root.setOnSlashListener(new OnSlashListener() {

						@Override
						public boolean onSlash(float x, float y, int direction) {
							boolean result = false;
							// Acts only for direction code 6 with a touch past a quarter of the
							// root width, e.g. x > 270 on a 1080-pixel-wide root.
							if (direction == 6) {
								if (x > root.getWidth() / 4) {
									if(mWebView != null && mWebView.canGoBack()) {
										// With history in the WebView, the swipe goes back one
										// page after 100 ms instead of closing the activity.
										mHandler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												mWebView.goBack();
											}
										}, 100);
									}else {
										finish();
									}
									result = true;
								}
							}
							return result;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Latch set on the first accepted swipe so these listeners call finish at most once.
	 */
	private boolean isSlashFinishCalled = false ;
	protected void setSlashFunction(int rootType, int rootId) {
		try {
			if (rootType == 0) {
				root = (SlashableRelativeLayout) findViewById(rootId);
				root.setCatchMotionTarget(true);
				root.setOnSlashListener(new OnSlashListener() {

					@Override
					public boolean onSlash(float x, float y, int direction) {
						boolean result = false;
						if (direction == 6) {
							if (x > root.getWidth() / 4
									&& !isSlashFinishCalled) {
								isSlashFinishCalled = true;
								result = true;
								finish();
							}
						}
						return result;
					}
				});
			} else if(rootType == 1){
				// A local view of the linear type, separate from the root field used by the
				// relative-layout branch.
				final SlashableLinearLayout root = (SlashableLinearLayout) findViewById(rootId);
				root.setCatchMotionTarget(true);
				root.setOnSlashListener(new OnSlashListener() {
					@Override
					public boolean onSlash(float x, float y, int direction) {
						boolean result = false;
						if (direction == 6) {
							if (x > root.getWidth() / 4 && !isSlashFinishCalled) {
								isSlashFinishCalled = true;
								result = true;
								finish();
							}
						}
						return result;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 处理推送的消息
	 */
	protected void handlePushInfo() {
		// Push data, when present, is a serializable PushDataInfo under "key_pushdata" and is
		// handed to the PushManager singleton.
		if (getIntent().hasExtra("key_pushdata")) {
			PushDataInfo pdInfo = (PushDataInfo) getIntent().getSerializableExtra(
					"key_pushdata");
			PushManager.getInstance().setPushInfo(pdInfo);
		}
	}
	
}
