/*
 * Callback for a login's OAuth result and its account result.
 */
package com.seldaro.yxgllib.login;

public interface ILoginCallBack {

	public void onLoginOauthResult(boolean isSuc, String mCode, int mInfo, String message);
	
	public void onLoginAccountResult(String mAccount,int mInfo, String message);
}
