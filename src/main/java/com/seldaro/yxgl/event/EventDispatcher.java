/*
 * Singleton Handler that forwards every message it handles to one EventListener; messages are
 * dropped while no listener is set.
 */
package com.seldaro.yxgl.event;

import android.os.Handler;
import android.os.Message;

public class EventDispatcher extends Handler{
	private static EventDispatcher sInstance = null;
	private EventListener mListener = null;
	
	private EventDispatcher(EventListener l) {
		mListener = l;
	}
	
	/**
	 * The listener passed on the first call is kept and later arguments are ignored, so
	 * setListener is the way to replace it.
	 */
	public static EventDispatcher getInstance(EventListener l) {
		if (sInstance == null) {
			sInstance = new EventDispatcher(l);
		}
		
		return sInstance;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (mListener != null) {
			mListener.handleEvent(msg);
		}
	}
	
	public void setListener(EventListener l) {
		mListener = l;
	}

}
