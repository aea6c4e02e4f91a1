/*
 * Screen that takes a new password and sends it either as a password change or, together with the
 * mobile number, as a mobile binding. The mode comes from the intent's is_change_PWD extra, which
 * also picks the title and hint. On Done the input is trimmed, checked for length and characters,
 * MD5-hashed in lower case and sent through HttpHelper while a progress dialog shows. A password
 * change ends by opening the login screen; a binding ends by storing the mobile and dispatching
 * event 1081.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

public class ChangePasswordActivity extends NewBaseActivity {

	private EditText mChangeCode;
	private TextView mDone;
	private ImageView mBack;
	private TextView mTitle;
	private String mMobile;
	private boolean mIsChangePwd;
	private RelativeLayout mRelInputCode;
	public static final String KEY_MOBILE_NUM = "mobile_num";
	public static final String KEY_IS_CHANGE_PWD = "is_change_PWD";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_login_password);
		initIntent();
		init();
	}

	private void initIntent() {
		if (getIntent() != null) {
			mMobile = getIntent().getStringExtra(KEY_MOBILE_NUM);
			// A missing extra defaults to true, so the screen opens in change-password mode unless
			// the caller passes false.
			mIsChangePwd = getIntent().getBooleanExtra(KEY_IS_CHANGE_PWD, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void handleHttpResponse(Message msg) {
	}

	private void init() {
		mBack = (ImageView) findViewById(R.id.ivBack);

		mDone = (TextView) findViewById(R.id.done);
		mChangeCode = (EditText) this.findViewById(R.id.inputCode);
		// Shows the typed characters masked, as in a password field.
		mChangeCode.setTransformationMethod(PasswordTransformationMethod.getInstance());

		mTitle = (TextView) findViewById(R.id.title);
		if (mIsChangePwd) {
			mTitle.setText(getString(R.string.change_password));
			mChangeCode.setHint(getString(R.string.change_password));
		} else {
			mTitle.setText(getString(R.string.set_password));
			mChangeCode.setHint(getString(R.string.set_password));
		}

		mRelInputCode = (RelativeLayout) this.findViewById(R.id.inputPassword);
		// Tapping anywhere in the surrounding row opens the soft keyboard on the input and focuses
		// it.
		mRelInputCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showSoftKeyBoard(mChangeCode);
				mChangeCode.requestFocus();
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so leading and trailing spaces are neither checked nor hashed.
				String pwd = mChangeCode.getText().toString().trim();
				if (CommonUtils.getlength(pwd) < 6) {
					Toast.makeText(getContext(), R.string.pwd_least_lenth, Toast.LENGTH_SHORT).show();
					return;
				}

				// Checks one character at a time; each must pass CommonUtils.isEngilsh or be a
				// digit, and the first that fails stops with a message.
				for (int i = 0; i < pwd.length(); i++) {
					String m = pwd.substring(i, i + 1);
					if (!CommonUtils.isEngilsh(m) && !TextUtils.isDigitsOnly(m)) {
						Toast.makeText(getContext(), R.string.pwd_only_digit_and_zimu, Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// The upper bound is checked after the character loop, so a 25-character input
				// holding a rejected character gets the character message, not the too-long one.
				if (CommonUtils.getlength(pwd) > 20) {
					Toast.makeText(getContext(), R.string.pwd_most_lenth, Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog();
				// Only the lower-cased MD5 string goes to the server, not the plain text.
				String result = MD5.getMD5ofStr(pwd);
				result = result.toLowerCase();
				if (mIsChangePwd) {
					HttpHelper.ChangePassword(mMobile, result, new WanbaResultCallBack<CSProto.UserChangePasswdSC>() {
						@Override
						public void onCallback(CSProto.UserChangePasswdSC sc) {
							// The dialog is removed before the result is examined, so it closes in
							// every case; a null reply or any non-success code shows the generic
							// system error.
							removeProgressDialog();
							if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
								Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.change_password_suc), Toast.LENGTH_SHORT).show();
								IntentForwardUtils.gotoLoginActivity(getContext());
								finish();
							} else {
								Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void netErroCallBack() {
							removeProgressDialog();
							Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					HttpHelper.bindUsermobile(mMobile, result, new WanbaResultCallBack<CSProto.UserBindMobileSC>() {

						@Override
						public void onCallback(CSProto.UserBindMobileSC obj) {
							removeProgressDialog();
							// On success the mobile returned by the server, not mMobile, is stored
							// in settings before event 1081 is dispatched and the screen closes.
							if (obj != null && obj.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
								Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.bind_mobile_suc), Toast.LENGTH_SHORT).show();
								AppEngine.getInstance().getSettings().setUserMobile(obj.getMobile());

								Message msg = AppEngine.getInstance().getEventDispatcher()
										.obtainMessage(1081);
								AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);

								finish();
							} else {
								Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void netErroCallBack() {
							removeProgressDialog();
							Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
						}

					});
				}
			}
		});
	}

}
