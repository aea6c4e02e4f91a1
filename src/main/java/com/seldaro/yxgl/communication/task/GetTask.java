/*
 * Runs an HTTP GET for the RestMsg's URL, Base64-decodes the UTF-8 body, and parses it by action
 * into a protobuf message. Results go back as Android Message objects sent to the RestMsg's
 * callback Handler, not as direct callbacks. Message what 1 carries the parsed object, with the
 * action in arg1 and the request id in arg2. What 3 marks a request or transport failure, and what
 * 4 marks a parse that returned null; both carry the action as obj. The Handler's looper decides
 * which thread sees them.
 */
package com.seldaro.yxgl.communication.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.seldaro.common.Base64Coder;
import com.seldaro.common.OkHttpUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.RestMsg;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

public class GetTask extends Task {

	public GetTask(RestMsg msg) {
		super(msg);
	}

	/**
	 * With no callback Handler there is nowhere to report, so the task returns silently. An empty
	 * URL is still reported as an HTTP error.
	 */
	private boolean checkRestMsg() {
		if (msg == null || msg.getCallBackHandler() == null)
			return false;
		if (TextUtils.isEmpty(msg.getUrl())) {
			sendHttpError(msg.getAction(), null, msg.getCallBackHandler());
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
			Request request = new Request.Builder().url(msg.getUrl()).build();
			Response response = OkHttpUtils.execute(request);
			ResponseBody responseEntity = response == null ? null : response.body();
			if (responseEntity != null) {
				resultData = responseEntity.bytes();
			}

			if (resultData == null) {
				Utils.debug("byteArrayResponse is null");
				sendHttpError(msg.getAction(), null,
						msg.getCallBackHandler());
				return;
			}
			
			// checkRestMsg has already confirmed this Handler is non-null.
			Handler handler = msg.getCallBackHandler();
			String rs = new String(resultData, "utf-8");
			resultData = Base64Coder.decode(rs);
		
			int action = msg.getAction();
			GeneratedMessageLite sc = SCparser
					.parse(action, resultData);
			if (sc != null) {
				// obtainMessage takes a pooled Message already targeted at this Handler, so
				// sendToTarget needs no handler argument.
				Message message = handler.obtainMessage(1);
				message.obj = sc;
				message.arg1 = action;
				message.arg2 = msg.getRequestId();
				message.sendToTarget();
			} else {
				sendParseError(msg.getAction(), null,
						msg.getCallBackHandler());
				Utils.debug("sc is null");
			}
		} catch (Exception e) {
			Utils.debug("get repsonse exception");
			e.printStackTrace();
			sendHttpError(msg.getAction(), null, msg.getCallBackHandler());
		}
	}

	/**
	 * Sends nothing when the handler is null. Every caller here passes a null Bundle, so the
	 * message carries only the action in obj.
	 */
	private void sendHttpError(Object ob, Bundle extra, Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage(3);
			msg.obj = ob;
			msg.setData(extra);
			msg.sendToTarget();
		}
	}
	
	/**
	 * Same shape as sendHttpError, but with what 4, so the receiver can tell an unparseable body
	 * apart from a failed request.
	 */
	private void sendParseError(Object ob, Bundle extra, Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage(4);
			msg.obj = ob;
			msg.setData(extra);
			msg.sendToTarget();
		}
	}
}
