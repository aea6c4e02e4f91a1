/*
 * Single callback through which EventDispatcher hands each Message onward.
 */
package com.seldaro.yxgl.event;

import android.os.Message;

public interface EventListener {

	public void handleEvent(Message msg);
}
