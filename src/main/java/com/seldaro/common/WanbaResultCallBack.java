package com.seldaro.common;

/**
 * Result of one server call, delivered on the main thread: onCallback with the parsed reply (a
 * protobuf message or the JSON model class of the call; JSON calls may pass null when the body
 * did not parse), or netErroCallBack when the request failed or the reply was unusable.
 */
public interface WanbaResultCallBack<T> {
	public void onCallback(T result);

	/**
	 * Carries no cause, so a failed request and an unusable reply look the same.
	 */
	public void netErroCallBack();
}
