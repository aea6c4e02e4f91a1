package com.seldaro.yxgllib.login;

import com.seldaro.yxgllib.ui.NewBaseActivity;

/**
 * One implementation per third-party login/share platform. isNeedOauth says whether getOauthUrl is
 * used.
 */
public interface ILogin {

	/**
	 * 对应的登陆分享 OAuth认证网址
	 * */
	public String getOauthUrl();
	
	public void init();
	
	/**
	 * 对应登陆分享 的appId(Android）
	 * */
	public String getAppId();
	/**
	 * 对应登陆分享 的appKey
	 * */
	public String getAppKey();
	/**
	 * 对应登陆分享 的页面跳转信息 
	 * */
	public String getRedirectUrl();
	/**
	 * 是否需要OauthUrl authing
	 * */
	public boolean isNeedOauth();
	/**
	 * 执行登陆分享 成功登陆后执行到login 的分发
	 * @param login iLoginCallBack
	 * */
	public void doLogin(ILoginCallBack login, NewBaseActivity mContext);
}
