package com.seldaro.yxgl.event.listener;

import android.os.Message;

/**
 * Receives cache events (ids 3001 to 3999) registered through
 * EventController.addCacheEventListener; the event id is msg.what.
 */
public interface CacheEventListener {
	/**
	 * Implementations get only the cache range, so the id in msg.what is always in it.
	 */
	public void handleCacheEvent(Message msg);
}
