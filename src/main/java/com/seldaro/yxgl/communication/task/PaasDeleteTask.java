/*
 * Sends an HTTP DELETE that carries the RequestBody stored in the RestMsg, with the shared
 * identity headers. It then Base64-decodes the UTF-8 response body and passes the bytes with the
 * message path to SCparser.parseDelete to get a protobuf message. The body is decoded whatever the
 * HTTP status code. Decoding and parsing sit in separate try blocks, so each failure logs its own
 * message before netErroCallBack is posted to AppEngine's main handler. A successful parse is
 * posted to onCallback on the same handler.
 */
package com.seldaro.yxgl.communication.task;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.seldaro.common.Base64Coder;
import com.seldaro.common.OkHttpUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.RestMsg;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public class PaasDeleteTask extends Task {

	public PaasDeleteTask(RestMsg msg) {
		super(msg);
	}

	/**
	 * A missing callback ends the task without notice. An empty URL is reported through
	 * netErroCallBack.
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

	/**
	 * Builds the same identity headers as the JSON tasks, reading settings at send time and
	 * leaving out imei or sid when they are null.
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
	
	@Override
	public void run() {
		if (!checkRestMsg())
			return;
		
		// Only a RequestBody payload is sent with the DELETE. Any other object makes run return
		// with no request and no callback.
		if (msg.getObject() instanceof RequestBody) {
			RequestBody body = (RequestBody) msg.getObject();
			Request request = new Request.Builder()
					.url(msg.getUrl())
					.delete(body)
					.headers(getHeaders().build())
					.build();
			try {
				Response response = OkHttpUtils.execute(request);
				// When the response or its body is missing, neither callback is posted.
				ResponseBody responseEntity = response == null ? null : response.body();
				if (responseEntity != null) {
					byte[] resultData = responseEntity.bytes();
					String rs;
					// If the UTF-8 conversion or the Base64 decoding throws, the task logs, posts
					// the network error and returns before parsing.
					try {
						rs = new String(resultData, "utf-8");
						resultData = Base64Coder.decode(rs);
					} catch (Exception e) {
						Utils.debug("convert byte to GBK exception, " + e.toString());
						callbackNetErrorOnUIThread();
						return;
					}
					
					try {
						// Parsing is keyed by the request path, not by an action number as in the
						// GET tasks.
						String path = msg.getPath(); 
						GeneratedMessageLite sc = SCparser
								.parseDelete(path, resultData);
						// A null parse result counts as a network error, so the callback cannot
						// distinguish it from a failed request.
						if (sc != null) {
							callbackOnUIThread(sc);
						} else {
							callbackNetErrorOnUIThread();
							Utils.debug("sc is null");
						}
					} catch (Exception e) {
						Utils.toastDebugMsg("parse message exception. " + e.toString());
						e.printStackTrace();
						callbackNetErrorOnUIThread();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				callbackNetErrorOnUIThread();
			}
		}
	}
	
	private void callbackOnUIThread(final GeneratedMessageLite sc) {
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

}
