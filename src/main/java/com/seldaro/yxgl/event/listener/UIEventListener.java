package com.seldaro.yxgl.event.listener;

import android.os.Message;

/**
 * Receives UI events (ids 1001 to 1999) registered through EventController.addUIEventListener;
 * the event id is msg.what.
 */
public interface UIEventListener {
	/**
	 * Implementations get only the UI range, so the id in msg.what is always in it.
	 */
	public void handleUIEvent(Message msg);
}
