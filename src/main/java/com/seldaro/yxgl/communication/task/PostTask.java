/*
 * Performs the same POST, Base64-decode and parsePost flow as PaasPostTask, but under one try, so
 * any exception, including decode and parse failures, becomes a network error. It also reports an
 * error when the response or its body is null, when the body bytes are null, or when the message
 * object is not a RequestBody. The empty-URL error is the one case not routed through the main
 * handler.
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

public class PostTask extends Task {

	public PostTask(RestMsg msg) {
		super(msg);
	}

	/**
	 * Unlike the other tasks, the empty-URL error calls netErroCallBack directly on the thread
	 * running the task, not through the main handler.
	 */
	private boolean checkRestMsg() {
		if (msg == null || msg.getCallBack() == null) {
			return false;
		}

		if (TextUtils.isEmpty(msg.getUrl())) {
			msg.getCallBack().netErroCallBack();
			return false;
		}
		return true;
	}

	/**
	 * imei and sid are added only when non-null; the remaining headers are always present.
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
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void run() {
		if (checkRestMsg() && msg.getObject() instanceof RequestBody) {
			// Building the request sits inside the try, so an exception from building, executing
			// or decoding all reaches the single catch below.
			try {
				RequestBody requestBody = (RequestBody) msg.getObject();
				//设置头部
				Request request = new Request.Builder()
						.url(msg.getUrl())
						.post(requestBody)
						.headers(getHeaders().build())
						.build();
				Response response = OkHttpUtils.execute(request);
				ResponseBody mEntity = (response == null ? null : response.body());
				if (mEntity != null) {
					//请求成功处理应答
					byte[] byteArrayResponse = mEntity.bytes();
					// Treats missing bytes as a failed request instead of passing them to the
					// decoder.
					if (byteArrayResponse == null) {
						callbackNetErrorOnUIThread();
					} else {
						String rs = new String(byteArrayResponse, "utf-8");
						final GeneratedMessageLite sc;
						// Decodes the Base64 text into raw protobuf bytes; a failure here is
						// caught below and reported as a network error.
						byteArrayResponse = Base64Coder.decode(rs);
						String path = msg.getPath();
						// A path parsePost does not know yields null and is reported as a network
						// error.
						sc = SCparser.parsePost(path, byteArrayResponse);
						if (sc != null) {
							callbackOnUIThread(sc);
						} else {
							callbackNetErrorOnUIThread();
							Utils.debug("sc is null");
						}
					}
				} else {
					//请求失败
					callbackNetErrorOnUIThread();
				}
			} catch (Exception e) {
				e.printStackTrace();
				callbackNetErrorOnUIThread();
			}
		} else if (msg != null && msg.getCallBack() != null && !TextUtils.isEmpty(msg.getUrl())) {
			callbackNetErrorOnUIThread();
		}
	}

	/**
	 * msg is read when the posted Runnable runs, so the callback of the message held at that time
	 * is used.
	 */
	private void callbackOnUIThread(final GeneratedMessageLite sc) {
		AppEngine.getInstance().getMainHandler().post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				msg.getCallBack().onCallback(sc);
			}
		});
	}

	/**
	 * Error delivery for every case in run goes through here and so runs on the main handler's
	 * thread.
	 */
	private void callbackNetErrorOnUIThread() {
		AppEngine.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				msg.getCallBack().netErroCallBack();
			}
		});
	}

}
