/*
 * Wraps Weibo SSO authorization for an activity. The constructor builds an AuthInfo and an
 * SsoHandler, setAuthorizeClientSso starts authorization, and setAuthorizeCallBack passes the
 * activity's result back to the same handler. The token handler parses the returned Bundle into an
 * Oauth2AccessToken and keeps it in a field. A valid session triggers no further action here.
 */
package com.seldaro.yxgllib.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldaro.yxgllib.constant.WeiboConstants;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboLoginHelper implements AuthListener.Oauth2AccessTokenListener {
    
    /** 微博 Web 授权类，提供登陆等功能 */
    private SsoHandler mSsoHandler;
    /** 微博分享相关接口实例 */
    private IWeiboShareAPI mWeiboShareApi;
    /**AuthInfo 是授权认证信息类，通过 App Key、Redirect URL、Scope 构建，可用于创建 SSOHandler、WeiboAuth 用于认证。 */
    private AuthInfo mAuthInfo;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
    private Oauth2AccessToken mAccessToken;
    
    /**
     * Builds the SsoHandler at once, so every other method can rely on it being set.
     */
    public WeiboLoginHelper(Activity activity) {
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
        // Call from the activity's onActivityResult so the handler that started authorization
        // receives its result.
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
    
    private void init(Activity activity) {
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
    
    @Override
    public void setOauth2AccessTokenListener(Bundle values) {
        // Each parsed token replaces the previous one in mAccessToken. The valid-session branch
        // holds only notes, so the token is stored and nothing else happens.
        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        
        if (mAccessToken.isSessionValid()) {
            
            // 下面的几个参数可以获取相关值
            // mAccessToken.getToken() 可以获得当前access_token
            // mAccessToken.getExpiresTime() 可以获得失效时间
            // mAccessToken.getUid() 可以获得当前登录的userId
            
        }
    }
    
}
