/*
 * Adapts the Weibo SDK's auth callbacks to one Oauth2AccessTokenListener: onComplete passes the
 * result Bundle unchanged to the listener given at construction, while exceptions and cancellation
 * are dropped without notice.
 */
package com.seldaro.yxgllib.login;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class AuthListener implements WeiboAuthListener {

	private Oauth2AccessTokenListener mOauth2AccessTokenListener;

	public interface Oauth2AccessTokenListener {
		public void setOauth2AccessTokenListener(Bundle bean);
	}

	public AuthListener(Oauth2AccessTokenListener call) {
		mOauth2AccessTokenListener = call;
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

	@Override
	public void onComplete(Bundle bundle) {
		mOauth2AccessTokenListener.setOauth2AccessTokenListener(bundle);
	}

	@Override
	public void onCancel() {
	}
}
