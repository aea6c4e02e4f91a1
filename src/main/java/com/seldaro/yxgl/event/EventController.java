/*
 * Process-wide registry that keeps, per event id, lists of UI, cache and upload listeners and fans
 * each incoming Message out to the listeners of one kind. The id range decides the kind:
 * handleEvent sends msg.what strictly inside the UI bounds to UI listeners and strictly inside the
 * cache bounds to cache listeners. Everything else goes to upload listeners. Registration and
 * removal lock the map they change, while dispatch reads it without locking and iterates a copy of
 * the matched list.
 */
package com.seldaro.yxgl.event;

import android.os.Message;

import com.seldaro.yxgl.event.listener.CacheEventListener;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgl.event.listener.UploadEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventController implements EventListener {
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * instance.
	 */
	private static EventController sInstance = null;
	
	/**
	 * Each map is also its own lock for add and remove, so changes to the three kinds never block
	 * one another.
	 */
	private Map<Integer, List<UIEventListener>> mUIEventListeners = null;		//监听列表
	private Map<Integer, List<CacheEventListener>> mCacheEventListeners = null;		//监听列表
	private Map<Integer, List<UploadEventListener>> mUploadEventListener = null;
	
	private EventController() {
		this.mUIEventListeners = new HashMap<Integer, List<UIEventListener>>();
		this.mCacheEventListeners = new HashMap<Integer, List<CacheEventListener>>();
		this.mUploadEventListener = new HashMap<Integer, List<UploadEventListener>>();
	}
	
	public synchronized static EventController getInstance() { 
		if (sInstance == null) {
			sInstance = new EventController();
		}
		
		return sInstance;
	}

	/**
	 * Creates the list for eventID on first use and ignores a listener already present by equals,
	 * so adding twice still yields one callback per event.
	 */
	public void addCacheEventListener(int eventID, CacheEventListener listener) {
		synchronized (mCacheEventListeners) {
			List<CacheEventListener> list = mCacheEventListeners.get(eventID);
			if (list == null) {
				list = new ArrayList<CacheEventListener>();
				mCacheEventListeners.put(eventID, list);
			}
			
			if (!(list.contains(listener))) {
				list.add(listener);
			}
		}
	}
	
	/**
	 * Removing an unregistered listener or id does nothing. When the last listener goes, the id's
	 * entry is dropped, so the map holds no empty lists.
	 */
	public void removeCacheEventListener(int eventID, CacheEventListener listener) {
		synchronized (mCacheEventListeners) {
			List<CacheEventListener> list = mCacheEventListeners.get(eventID);
			if (list != null) {
				if (list.contains(listener)) {
					list.remove(listener);
				}
				
				// remove empty listener
				if (list.isEmpty()) {
					mCacheEventListeners.remove(eventID);
				}
			}
		}
	}
	
	public void addUploadEventListener(int eventID, UploadEventListener listener) {
		synchronized (mUploadEventListener) {
			List<UploadEventListener> list = mUploadEventListener.get(eventID);
			if (list == null) {
				list = new ArrayList<UploadEventListener>();
				mUploadEventListener.put(eventID, list);
			}
			
			if (!(list.contains(listener))) {
				list.add(listener);
			}
		}
	}
	
	public void removeUploadEventListener(int eventID, UploadEventListener listener) {
		synchronized (mUploadEventListener) {
			List<UploadEventListener> list = mUploadEventListener.get(eventID);
			if (list != null) {
				if (list.contains(listener)) {
					list.remove(listener);
				}
				
				// remove empty listener
				if (list.isEmpty()) {
					mUploadEventListener.remove(eventID);
				}
			}
		}
	}
	
	public void addUIEventListener(int eventID, UIEventListener listener) {
		synchronized (mUIEventListeners) {
			List<UIEventListener> list = mUIEventListeners.get(eventID);
			if (list == null) {
				list = new ArrayList<UIEventListener>();
				mUIEventListeners.put(eventID, list);
			}
			
			if (!(list.contains(listener))) {
				list.add(listener);
			}
		}
	}
	
	public void removeUIEventListener(int eventID, UIEventListener listener) {
		synchronized (mUIEventListeners) {
			List<UIEventListener> list = mUIEventListeners.get(eventID);
			if (list != null) {
				if (list.contains(listener)) {
					list.remove(listener);
				}
				
				// remove empty listener
				if (list.isEmpty()) {
					mUIEventListeners.remove(eventID);
				}
			}
		}
	}
	
	/**
	 * Reads the map without the lock and walks a copy of the list, so a listener that removes
	 * itself from inside its callback does not break the loop.
	 */
	private void handleUIEvent(Message msg) {
		List<UIEventListener> listeners = mUIEventListeners.get(msg.what);
		if (listeners != null) {
			Iterator<UIEventListener> it = new ArrayList<UIEventListener>(listeners).iterator();
			while (it.hasNext()) {
				it.next().handleUIEvent(msg);
			}	
		}
	}
	
	/**
	 * Works like handleUIEvent: it calls a snapshot of the list, so listeners added or removed
	 * during a callback take effect from the next message.
	 */
	private void handleCacheEvent(Message msg) {
		List<CacheEventListener> listeners = mCacheEventListeners.get(msg.what);
		if (listeners != null) {
			Iterator<CacheEventListener> it = new ArrayList<CacheEventListener>(listeners).iterator();
			while (it.hasNext()) {
				it.next().handleCacheEvent(msg);
			}
		}
	}
	
	/**
	 * Also reached for any msg.what outside the UI and cache ranges, not only for upload ids.
	 */
	private void handleUploadEvent(Message msg) {
		List<UploadEventListener> listeners = mUploadEventListener.get(msg.what);
		if (listeners != null) {
			Iterator<UploadEventListener> it = new ArrayList<UploadEventListener>(listeners).iterator();
			while (it.hasNext()) {
				it.next().handleUploadEvent(msg);
			}
		}
	}

	@Override
	public void handleEvent(Message msg) {
		// Bounds are exclusive: 1016 goes to UI listeners and 3500 to cache listeners, while 1000,
		// 2000 and 2500 all fall through to the upload branch.
		if (msg.what > EventDispatcherEnum.UI_EVENT_BEGIN && msg.what < EventDispatcherEnum.UI_EVENT_END) {
			this.handleUIEvent(msg);
		}
		// cache event
		else if (msg.what > EventDispatcherEnum.CACHE_EVENT_START && msg.what < EventDispatcherEnum.CACHE_EVENT_END) {
			this.handleCacheEvent(msg);
		}
		else {
			this.handleUploadEvent(msg);
		}
	}

}
