/*
 * Callback reporting whether a login succeeded, with an integer info code.
 */
package com.seldaro.yxgllib.login;

public interface ILoginManagerCallBack {

	public void onLoginResult(boolean isSuc, int mInfo);
}
