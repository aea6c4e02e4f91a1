/*
 * Sends an HTTP GET to the RestMsg's URL on the calling thread, reads the body as UTF-8 text,
 * Base64-decodes it, and passes the bytes with the message action to SCparser.parse to get a
 * protobuf message. Both the result and every failure path are posted to AppEngine's main handler,
 * so the RestMsg callback runs on that handler's thread rather than on the worker.
 */
package com.seldaro.yxgl.communication.task;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.seldaro.common.Base64Coder;
import com.seldaro.common.OkHttpUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.RestMsg;
import com.seldaro.yxgl.engine.AppEngine;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

public class CppGetTask extends Task {

	public CppGetTask(RestMsg msg) {
		super(msg);
	}

	/**
	 * Rejects a null message or an empty URL before any request is built. It posts the error
	 * callback and returns false, so run stops at once.
	 */
	private boolean checkRestMsg() {
		if (msg == null || TextUtils.isEmpty(msg.getUrl())) {
			callbackNetErrorOnUIThread();
			return false;
		}
		return true;
	}

	@Override
	public void run() {
		if (!checkRestMsg())
			return;
		byte[] resultData = null;
		try {
			Utils.debug("get request action:" + msg.getAction());

			// Only the URL varies per message; the Content-Type header is added even though a GET
			// sends no body.
			Request request = new Request.Builder()
					.addHeader("Content-Type", "text/plain")
					.url(msg.getUrl()).build();
			Response response = OkHttpUtils.execute(request);
			ResponseBody responseEntity = response == null ? null : response
					.body();
			// A null response or a null body leaves resultData null, and the next check turns that
			// into the error callback.
			if (responseEntity != null) {
				resultData = responseEntity.bytes();
			}

			if (resultData == null) {
				Utils.debug("byteArrayResponse is null");
				callbackNetErrorOnUIThread();
				return;
			}
			msg.getCallBackHandler();
			// The body is Base64 text, so its UTF-8 characters are decoded back into raw bytes
			// before parsing.
			String rs = new String(resultData, "utf-8");
			resultData = Base64Coder.decode(rs);
		
			int action = msg.getAction();
			GeneratedMessageLite sc = SCparser
					.parse(action, resultData);
			if (sc != null) {
				callbackOnUIThread(sc);
			} else {
				callbackNetErrorOnUIThread();
			}
		} catch (Exception e) {
			Utils.debug("get repsonse exception");
			e.printStackTrace();
			callbackNetErrorOnUIThread();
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
