package com.seldaro.yxgl.event.listener;

import android.os.Message;

/**
 * Receives every event outside the UI and cache ranges, registered through
 * EventController.addUploadEventListener; the event id is msg.what.
 */
public interface UploadEventListener {
	/**
	 * Gets every id outside both other ranges, so implementations must ignore ids they do not
	 * know.
	 */
	public void handleUploadEvent(Message msg);
}
