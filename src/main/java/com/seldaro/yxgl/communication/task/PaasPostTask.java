/*
 * Sends the RestMsg's object as a POST body with the app's identity headers, Base64-decodes the
 * reply and parses it into the protobuf type that SCparser.parsePost picks for the message path.
 * The flow matches the GET task: checkRestMsg gates the request, getHeaders supplies the headers,
 * OkHttpUtils.execute returns the Response, and results go back through callbacks posted to the
 * main handler.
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

public class PaasPostTask extends Task {

	public PaasPostTask(RestMsg msg) {
		super(msg);
	}

	/**
	 * Returns false silently when there is nobody to notify, and posts a network error before
	 * returning false when the URL is null or empty.
	 */
	private boolean checkRestMsg() {
		if (msg == null || msg.getCallBack() == null) {
			return false;
		}

		if (TextUtils.isEmpty(msg.getUrl())) {
			callbackNetErrorOnUIThread();
			return false;
		}
		return true;
	}

	/**
	 * imei and sid are included only when non-null; platform is always "1".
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
		GeneratedMessageLite sc;
		// checkRestMsg is evaluated first, so an empty URL is reported even though the RequestBody
		// check is never reached; the body itself must be carried in msg's object as a
		// RequestBody.
		if (checkRestMsg() && msg.getObject() instanceof RequestBody) {
			RequestBody requestBody = (RequestBody) msg.getObject();
			//设置头部
			Request request = new Request.Builder()
					.url(msg.getUrl())
					.post(requestBody)
					.headers(getHeaders().build())
					.build();

			try {
				Response response = OkHttpUtils.execute(request);
				ResponseBody mEntity = (response == null ? null : response.body());
				if (mEntity != null) {
					// An IOException while reading the body falls to the outer catch.
					byte[] byteArrayResponse = mEntity.bytes();
					String rs;
					try {
						rs = new String(byteArrayResponse, "utf-8");
						// The reply is Base64 text; decoding failures are reported as a network
						// error and stop run before parsing.
						byteArrayResponse = Base64Coder.decode(rs);
					} catch (Exception e1) {
						Utils.debug("convert byte to GBK exception, " + e1.toString());
						callbackNetErrorOnUIThread();
						return;
					}
					try {
						String path = msg.getPath();
						// Matching is exact: a message path of "/v1.0/statistics" without the
						// trailing slash gets null back and is reported as a network error.
						sc = SCparser.parsePost(path, byteArrayResponse);
						if (sc != null) {
							callbackOnUIThread(sc);
						} else {
							callbackNetErrorOnUIThread();
							Utils.debug("sc is null");
						}
					} catch (Exception e) {
						// Any parse failure, including InvalidProtocolBufferException, becomes a
						// network error.
						Utils.toastDebugMsg("parse message exception. " + e.toString());
						e.printStackTrace();
						callbackNetErrorOnUIThread();
					}
				}
			} catch (IOException e) {
				// Transport failures from execute end here.
				e.printStackTrace();
				callbackNetErrorOnUIThread();
			}
		}
	}

	/**
	 * The callback runs later on the main handler's thread and reads msg at that moment.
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
	 * Posted rather than called directly, so error callbacks also run on the main handler's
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
