/*
 * Runs a GET request for the RestMsg held by Task, Base64-decodes the reply body and parses it
 * into the protobuf message that SCparser.parseGet picks for the message path. run first gates on
 * checkRestMsg, then builds the request with the header set from getHeaders and takes the Response
 * returned by OkHttpUtils.execute. Outcomes go back through callbackOnUIThread or
 * callbackNetErrorOnUIThread, which both post to the main handler instead of calling back on the
 * task's thread.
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
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public class PaasGetTask extends Task{
	
	public PaasGetTask(RestMsg msg) {
		super(msg);
	}
	
	/**
	 * Returns false with no callback when there is no message or no callback to notify; an empty
	 * or null URL instead posts a network error first, so run only needs to act on true.
	 */
	private boolean checkRestMsg(){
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
	 * imei and sid are added only when non-null; the other headers are always sent, with platform
	 * fixed to "1".
	 */
	private Headers.Builder getHeaders(){
		Headers.Builder headers = new Headers.Builder();
		headers.add("uid", String.valueOf(AppEngine.getInstance().getSettings().getUserId()));
		headers.add("app_id", String.valueOf(AppEngine.getInstance().getAppConfig().getPTBGameID()));
		headers.add("version", String.valueOf(SendMessageHelper.getVersion()));
		headers.add("platform", "1");
		if(SendMessageHelper.getIMEI() != null){
			headers.add("imei", SendMessageHelper.getIMEI());
		}
		headers.add("channel", SendMessageHelper.getChannelInfo());
		if(AppEngine.getInstance().getSettings().getUserSessionId() != null){
			headers.add("sid", AppEngine.getInstance().getSettings().getUserSessionId());
		}
		return headers;
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void run() {
		// When this is false, checkRestMsg has already reported whatever could be reported, so run
		// does nothing more.
		if (checkRestMsg()) {
			final GeneratedMessageLite sc;
			//设置头部
			Request request = new Request.Builder()
					.url(msg.getUrl())
					.get()
					.headers(getHeaders().build())
					.build();

			try {
				Response response = OkHttpUtils.execute(request);
				ResponseBody mEntity = (response == null?null:response.body());
				if (mEntity != null) {
					// Reading the whole body can throw IOException, which reaches the outer catch
					// and becomes a network error.
					byte[] byteArrayResponse = mEntity.bytes();
					String rs;
					try {
						rs = new String(byteArrayResponse, "utf-8");
						// The body is Base64 text, so it is turned into a string and decoded to
						// raw protobuf bytes; both steps share one catch, and a malformed payload
						// ends here without reaching the parser.
						byteArrayResponse = Base64Coder.decode(rs);
					} catch (Exception e1) {
						Utils.debug("convert byte to GBK exception, " + e1.toString());
						callbackNetErrorOnUIThread();
						return;
					}
					try {
						String path=msg.getPath();
						// parseGet returns null for a path it does not map, reported below as a
						// network error; a null path makes its equals call throw, which the catch
						// below handles the same way.
						sc = SCparser.parseGet(path, byteArrayResponse);
						if (sc != null) {
							callbackOnUIThread(sc);
						} else {
							Utils.debug("sc is null");
							callbackNetErrorOnUIThread();
						}
					} catch (Exception e) {
						// Catches InvalidProtocolBufferException from parseFrom and any runtime
						// failure during parsing.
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
	
	/**
	 * msg is read when the posted Runnable runs, not when it is posted, so a setMsg call in
	 * between changes which callback is notified.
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
	
	private void callbackNetErrorOnUIThread() {
		AppEngine.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main handler's thread, like the success callback.
				msg.getCallBack().netErroCallBack();
			}
		});
	}

}
