/*
 * Login screen that accepts a numeric account and password, or starts QQ, Weibo or WeChat
 * authorization. onCreate registers for three engine UI events, binds the views, prefills the
 * saved mobile number and registers the WeChat API. onDestroy undoes both registrations. Password,
 * QQ and Weibo logins all post to HttpHelper with the shared loginCallback. On a successful reply,
 * loginCallback hands the result to LoginManager and opens the main screen.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.constant.WeiboConstants;
import com.seldaro.yxgllib.manager.TencentManager;
import com.seldaro.yxgllib.tools.MD5Utils;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.seldaro.yxgllib.uitls.WLog;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Implements UIEventListener so the engine's event controller can deliver events 1016, 1017 and
 * 1019 to handleUIEvent. Implements OnClickListener so a single onClick dispatches every tap by
 * view id.
 */
@SuppressLint("ValidFragment")
public class WanbaLoginActivity extends NewBaseActivity implements UIEventListener, View.OnClickListener {

    private EditText etUserNum;// 用户名
    private EditText etPassword;// 密码
    private TextView mLogin;
    private TextView mForgetPassword;
    private TextView mRegister;
    private ImageView mQQ;
    private ImageView mWeibo;
    private ImageView mWechat;

    private IWXAPI mIwxapi;

    /**
     * Built in init and used both to start Weibo SSO and to receive the activity result, so the
     * same instance must serve both calls.
     */
    private SinaWeiboLoginCallBack mWeiboLoginHeleper;

    /**
     * Time in milliseconds of the last back press, 0 until the first press; onBackPressed compares
     * it with TIME_INTERVAL.
     */
    private long mBackPressed;
    /**
     * Window in milliseconds within which a second back press exits the process.
     */
    private static final int TIME_INTERVAL = 2000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Weibo SSO reports its outcome through onActivityResult, so the result is forwarded to
        // the helper's SsoHandler to finish authorization.
        if (mWeiboLoginHeleper != null) {
            mWeiboLoginHeleper.setAuthorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wanba_login_layout);
        getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);

        // Paired with unRegisterEvent in onDestroy, so the three events are received for the
        // activity's whole lifetime.
        registerEvent();

        init();

        // loadData writes into etUserNum, so it must run after init has bound the views.
        loadData();

        // mIwxapi is used by doWeChatLogin and unregistered in onDestroy, so it has to exist
        // before any click can reach it.
        mIwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);

        mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
        WLog.d("phil", "login activity oncreate ");

    }

    private void loadData() {
        String mobile = AppEngine.getInstance().getSettings().getMobileNumber();
        // Only the number is restored; the stored password is cleared every time the screen loads.
        AppEngine.getInstance().getSettings().setMobilePassword("");
        if (!TextUtils.isEmpty(mobile)) {
            etUserNum.setText(mobile);

        }

    }

    @Override
    protected void onDestroy() {
        unRegisterEvent();
        // Pairs with registerApp in onCreate.
        mIwxapi.unregisterApp();
        WLog.d("phil", "login activity onDestroy ");
        super.onDestroy();
    }

    private void init() {
        etUserNum = (EditText) findViewById(R.id.inputUserNum);
        etPassword = (EditText) findViewById(R.id.inputCode);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mLogin = (TextView) findViewById(R.id.login);
        mForgetPassword = (TextView) findViewById(R.id.forgetPassword);
        mRegister = (TextView) findViewById(R.id.register);
        mWeibo = (ImageView) findViewById(R.id.weibo);
        mQQ = (ImageView) findViewById(R.id.qq);

        etUserNum.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mQQ.setOnClickListener(this);

        mWechat = (ImageView) findViewById(R.id.wechat);
        mWechat.setOnClickListener(this);

        // Built with this activity so its SsoHandler can launch the Weibo client and get the
        // result back through onActivityResult.
        mWeiboLoginHeleper = new SinaWeiboLoginCallBack(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any login dialog whenever the screen loses focus, for example when a third-party
        // client opens on top of it.
        removeProgressDialog();
        Utils.hideSoftKeyBoard(etUserNum);
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty account, empty
     * password, password length under 6 or over 20 as measured by CommonUtils.getlength, then a
     * non-digit account. For example, account "abc" with password "123456" fails only at the digit
     * check. If every check passes, it shows the dialog, saves the account and sends the hashed
     * password.
     */
    private void doLogin() {
        String userNum = etUserNum.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        WLog.d("phil", "userName : " + userNum);

        if (TextUtils.isEmpty(userNum)) {
            Toast.makeText(getContext(), R.string.usernum_is_empty, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getContext(), R.string.code_is_empty, Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.getlength(pwd) < 6) {
            Toast.makeText(getContext(), R.string.pwd_least_lenth, Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.getlength(pwd) > 20) {
            Toast.makeText(getContext(), R.string.pwd_most_lenth, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isDigitsOnly(userNum)) {
            Toast.makeText(getContext(), R.string.usernum_is_not_right, Toast.LENGTH_SHORT).show();

        } else {
            showProgressDialog(R.string.logining);

            // Only this lowercased MD5 string is sent; the plain password is not stored in
            // settings.
            String result = MD5Utils.getMD5String(pwd).toLowerCase();

            AppEngine.getInstance().getSettings().setMobileNumber(userNum);
            // Matches loadData, which also clears the stored password.
            AppEngine.getInstance().getSettings().setMobilePassword("");

            // Digit-only accounts that Utils.isMobileNO rejects go to the custom-account login
            // instead of the phone login.
            if (Utils.isMobileNO(userNum)) {
                HttpHelper.userLoginWithPhoneNumber(userNum, result, loginCallback);
            } else {
                HttpHelper.userLoginWithCumstom(userNum, result, loginCallback);
            }

        }

    }

    /**
     * Shared by the password, QQ and Weibo logins, so every reply first dismisses the dialog.
     * Success hands the reply to LoginManager before opening the main screen. Mismatch and
     * no-account each get their own message, any other code gets a generic failure, and a null
     * reply gets a system error.
     */
    private WanbaResultCallBack<CSProto.UserLoginSC> loginCallback = new WanbaResultCallBack<CSProto.UserLoginSC>() {

        @Override
        public void onCallback(CSProto.UserLoginSC data) {
            removeProgressDialog();

            if (data != null) {
                if (data.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    LoginManager.getInstance().handleLoginResult(data);
                    Toast.makeText(getContext(), R.string.login_suc, Toast.LENGTH_LONG).show();
                    IntentForwardUtils.gotoBottomMainActivity(getContext(), true);
                } else if (data.getRcode() == CSProto.eResultCode.RESULT_CODE_MISMATCH) {
                    Toast.makeText(getContext(), R.string.login_fail_not_match, Toast.LENGTH_LONG).show();
                } else if (data.getRcode() == CSProto.eResultCode.RESULT_CODE_NO_ACCOUNT) {
                    Toast.makeText(getContext(), R.string.login_fail_no_account, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void netErroCallBack() {
            // Network failures also close the dialog so the screen does not stay blocked.
            removeProgressDialog();
            Toast.makeText(getContext(), R.string.net_err_busy, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Hashes the UTF-8 bytes with MD5, hashes that 16-byte digest with MD5 again, then
     * Base64-encodes the result. The 16 bytes encode to 24 characters ending in "==".
     * Base64.DEFAULT appends a newline, which is stripped. On any exception the empty string is
     * returned.
     */
    public static String processPassword(String password) {
        String newPassword = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte cipherData[] = md5.digest((password).getBytes("UTF-8"));
            MessageDigest md52 = MessageDigest.getInstance("MD5");
            cipherData = md52.digest(cipherData);

            byte[] bRet = Base64.encode(cipherData, Base64.DEFAULT);
            newPassword = new String(bRet, "UTF-8");
            newPassword = newPassword.replace("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newPassword;
    }

    private boolean checkPwdIsOk(String pwd) {
        return true;
    }

    /**
     * unRegisterEvent removes exactly these three ids; adding an id here needs the matching
     * removal there.
     */
    private void registerEvent() {

        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1019, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1017, this);
    }

    private void unRegisterEvent() {

        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1019, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1017, this);
    }

    public void showData(String str) {

    }

    @Override
    public void handleHttpResponse(Message msg) {
    }

    @Override
    public void handleUIEvent(Message msg) {
        // 1016 and 1019 only dismiss the dialog; 1017 registers the listeners again and opens the
        // main screen.
        switch (msg.what) {
            case 1016:
                removeProgressDialog();
                break;
            case 1017:
                registerEvent();
                IntentForwardUtils.gotoBottomMainActivity(getContext(), true);
                break;
            case 1019:
                removeProgressDialog();
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // library module: R.id values are not constant, so no switch
        int id = v.getId();
        if (id == R.id.inputUserNum) {
            Utils.showSoftKeyBoard(etUserNum);
        } else if (id == R.id.inputCode) {
            Utils.showSoftKeyBoard(etPassword);
        } else if (id == R.id.login) {
            doLogin();
        } else if (id == R.id.forgetPassword) {
            IntentForwardUtils.gotoFindBackPasswordActivity(getContext());
        } else if (id == R.id.register) {
            IntentForwardUtils.gotoWanbaRegisterActivity(getContext(), 1);
        } else if (id == R.id.qq) {
            doQQLogin();
        } else if (id == R.id.weibo) {
            doWeiBoLogin();
        } else if (id == R.id.wechat) {
            // The dialog is shown before the request; doWeChatLogin removes it again if the client
            // is missing.
            showProgressDialog();
            doWeChatLogin();
        }
    }

    /**
     * Asks the WeChat client for authorization with scope snsapi_userinfo; if the client is
     * absent, it closes the dialog opened in onClick and shows a toast asking for the app.
     */
    private void doWeChatLogin() {
        if (mIwxapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wei_xin_login";
            mIwxapi.sendReq(req);
        } else {
            removeProgressDialog();
            Toast.makeText(this, WBApplication.getSelf().getString(R.string.weixin_apk_need), Toast.LENGTH_SHORT).show();
        }

    }

    private void doQQLogin() {
        showProgressDialog();
        // Requests scope "all"; the result comes back on a new BaseUiListener each time.
        TencentManager.getInstance().getTencent().login(this, "all", new BaseUiListener());
    }

    private void doWeiBoLogin() {
        // The dialog is shown only when the Weibo client is installed; otherwise only a toast
        // appears.
        if (mWeiboLoginHeleper.isInstallWeibo()) {
            showProgressDialog();
            mWeiboLoginHeleper.setAuthorizeClientSso(new AuthListener(mWeiboLoginHeleper));
        } else {
            Toast.makeText(this, WBApplication.getSelf().getString(R.string.weibo_apk_need), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the QQ login result. A null response or an empty JSON object counts as failure, and
     * anything else is cast to JSONObject for token extraction. Error and cancel both dismiss the
     * dialog.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                Toast.makeText(getContext(), R.string.oauthed_fail, Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    Toast.makeText(getContext(), R.string.oauthed_fail, Toast.LENGTH_SHORT).show();
                } else {
                    initOpenidAndToken((JSONObject) response);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            removeProgressDialog();
            Toast.makeText(getContext(), R.string.oauthed_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            removeProgressDialog();
        }

    }

    /**
     * All three keys must be present and non-empty. A missing key makes getString throw
     * JSONException, which ends in the same toast as an empty value. expires_in is only checked;
     * just openid and the token are sent to the QQ login.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                showProgressDialog();
                HttpHelper.userLoginWithQQ(openId, token, loginCallback);
            } else {
                Toast.makeText(getContext(), R.string.get_qq_token_fail, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.get_qq_token_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Weibo SSO wrapper owned by this activity whose token handler, unlike WeiboLoginHelper's,
     * posts the uid and token through loginCallback.
     */
    class SinaWeiboLoginCallBack implements AuthListener.Oauth2AccessTokenListener {

        /** 微博 Web 授权类，提供登陆等功能 */
        private SsoHandler mSsoHandler;
        /** 微博分享相关接口实例 */
        private IWeiboShareAPI mWeiboShareApi;
        /**AuthInfo 是授权认证信息类，通过 App Key、Redirect URL、Scope 构建，可用于创建 SSOHandler、WeiboAuth 用于认证。 */
        private AuthInfo mAuthInfo;
        /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
        private Oauth2AccessToken mAccessToken;

        public SinaWeiboLoginCallBack(Activity activity) {
            init(activity);
        }

        /**
         * 激活sso授权，安装微博或客户端登陆
         */
        public void setAuthorizeClientSso(AuthListener listener) {
            mSsoHandler.authorizeClientSso(listener);
        }

        /**
         * 激活sso授权的回调
         */
        public void setAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        private void init(Activity activity) {
            // AuthInfo holds the app key, redirect URL and the comma-separated scopes requested;
            // the SsoHandler built from it starts and completes authorization.
            mAuthInfo = new AuthInfo(activity, WeiboConstants.SINA_APP_KEY, "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

            mSsoHandler = new SsoHandler(activity, mAuthInfo);

        }

        /**
         * 是否安装微博
         */
        public boolean isInstallWeibo() {
            return mSsoHandler.isWeiboAppInstalled();
        }

        /**
         * 在授权成功的情况下，用微博 uid 和 token 登录
         */
        @Override
        public void setOauth2AccessTokenListener(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // With an invalid session no request is sent, so loginCallback is never reached on
            // this path.
            if (mAccessToken.isSessionValid()) {
                HttpHelper.userLoginWithWeibo(mAccessToken.getUid(), mAccessToken.getToken(), loginCallback);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Exits the whole process if the previous press was less than 2000 ms ago. For example,
        // presses at t=10000 and t=11500 exit, since 10000+2000 > 11500. The very first press
        // compares against 0, so it only shows the toast and records the time.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            System.exit(0);
        } else {
            Toast.makeText(getContext(), R.string.click_again, Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

}
