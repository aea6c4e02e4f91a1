/*
 * Performs an HTTP GET to the RestMsg's URL with the shared identity headers and turns a 200 text
 * response into an object of the message's class through SCparser.parseJson. The parsed object is
 * delivered through onCallback. A non-200 status, an empty or missing body, or an IOException is
 * delivered through netErroCallBack instead. Both are posted to AppEngine's main handler so the
 * callback runs off the worker thread.
 */
package com.seldaro.yxgl.communication.task;

import android.text.TextUtils;

import com.seldaro.common.OkHttpUtils;
import com.seldaro.yxgl.communication.RestMsg;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public class JsonGetTask extends Task{

	public JsonGetTask(RestMsg msg) {
		super(msg);
	}

	/**
	 * Each call reads the current user id, game id, version, IMEI, channel and session id. imei
	 * and sid are omitted when null, so a logged-out user sends no sid header.
	 */
	private Headers.Builder getHeaders() {
		Headers.Builder headers = new Headers.Builder();
		headers.add("uid", String.valueOf(AppEngine.getInstance().getSettings().getUserId()));
		headers.add("app_id", String.valueOf(AppEngine.getInstance().getAppConfig().getPTBGameID()));
		headers.add("version", String.valueOf(SendMessageHelper.getVersion()));
		headers.add("platform", "1");
		if (SendMessageHelper.getIMEI() != null) {
			headers.add("imei", SendMessageHelper.getIMEI());
		}
		headers.add("channel", SendMessageHelper.getChannelInfo());
		if (AppEngine.getInstance().getSettings().getUserSessionId() != null) {
			headers.add("sid", AppEngine.getInstance().getSettings().getUserSessionId());
		}
		return headers;
	}
	
	/**
	 * Returns false without notifying anyone when the callback is absent. An empty URL posts the
	 * error callback first.
	 */
	private boolean checkRestMsg() {
		if (msg == null || msg.getCallBack() == null)
			return false;
		if (TextUtils.isEmpty(msg.getUrl())) {
			callbackNetErrorOnUIThread();
			return false;
		}
		return true;
	}
	
	@Override
	public void run() {
		if (!checkRestMsg())
			return;
		
		Request request = new Request.Builder()
				.url(msg.getUrl())
				.get()
				.headers(getHeaders().build())
				.build();
		try {
			Response response = OkHttpUtils.execute(request);
			// Any code except 200 fails here without reading the body; a 304 reply, for example,
			// is treated as an error.
			if (response.code() != HTTP_RESPONSE_SUC) {
				callbackNetErrorOnUIThread();
				return;
			}
			ResponseBody responseEntity = response == null ? null : response.body();
			if (responseEntity != null) {
				String resultData = responseEntity.string();
				// An empty body is a failure, not an empty result, so onCallback always receives
				// whatever parseJson produced from real text.
				if (!TextUtils.isEmpty(resultData )) {
					Object sc = SCparser.parseJson(resultData,
							msg.getClazz());
					callbackOnUIThread(sc);
				} else {
					callbackNetErrorOnUIThread();
				}
			} else {
				callbackNetErrorOnUIThread();
			}
		} catch (IOException e) {
			e.printStackTrace();
			callbackNetErrorOnUIThread();
		}
	}
	
	private void callbackOnUIThread(final Object sc) {
		AppEngine.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				msg.getCallBack().onCallback(sc);
			}
		});
	}

	private void callbackNetErrorOnUIThread() {
		AppEngine.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				msg.getCallBack().netErroCallBack();
			}
		});
	}
 
	/**
	 * Compared with response.code() as an exact match, not as a 2xx range.
	 */
	private static final int HTTP_RESPONSE_SUC = 200;
}
