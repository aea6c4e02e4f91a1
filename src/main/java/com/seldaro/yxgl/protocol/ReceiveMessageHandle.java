package com.seldaro.yxgl.protocol;

/**
 * Receiving side of the protocol, kept by AppEngine. Replies are delivered by the request tasks
 * themselves (to the RestMsg callback or handler), so nothing is routed through this object.
 */
public class ReceiveMessageHandle {

	/**
	 * Holds no state, so creating it has no effect.
	 */
	public ReceiveMessageHandle() {
	}
}
