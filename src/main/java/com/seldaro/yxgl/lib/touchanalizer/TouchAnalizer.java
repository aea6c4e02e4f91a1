package com.seldaro.yxgl.lib.touchanalizer;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Turns the raw touch stream of one view into behaviours (slash, fling, single click, long
 * click) and reports each to the listener registered for its type.
 *
 * A gesture that moves farther than CLICK_AREA (squared pixels) from its down point becomes a
 * slash: first a start report (0x10) at the down point, then a moving report (0x20) for every
 * move and an end report (0x40) on release, each with the direction from the down point. A
 * release fast enough after a slash is also reported as a FLING. A gesture that stays inside the
 * area is a SINGLE_CLICK on release, or a LONG_CLICK once it has been held LONG_CLICK_TIME ms.
 */
public class TouchAnalizer {

	public static enum BehaviorType {
		SLASH,
		FLING,
		SINGLE_CLICK,
		LONG_CLICK
	}

	/** Squared distance in pixels a finger may move and still count as a click. */
	public static final int CLICK_AREA = 400;

	public static final int STATE_SLASH_START = 0x10;
	public static final int STATE_SLASHING = 0x20;
	public static final int STATE_SLASH_END = 0x40;

	private static final long LONG_CLICK_TIME = 500;
	/** Pixels per second at release above which a slash is also a fling. */
	private static final float FLING_VELOCITY = 1000f;

	/**
	 * One listener per behaviour. Whether a FLING or LONG_CLICK listener is present also decides
	 * whether velocity or the long-click timer is tracked.
	 */
	private final Map<BehaviorType, TouchBehaviorListener> mListeners =
			new EnumMap<BehaviorType, TouchBehaviorListener>(BehaviorType.class);
	/**
	 * Bound to the main looper, so the long-click runnable always runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private float mDownX;
	private float mDownY;
	private boolean mTracking = false;
	private boolean mSlashing = false;
	private boolean mLongClicked = false;
	private VelocityTracker mVelocityTracker;

	private final Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			// Reports nothing if the gesture ended or turned into a slash before the timer fired.
			if (mTracking && !mSlashing) {
				mLongClicked = true;
				invoke(BehaviorType.LONG_CLICK, mDownX, mDownY, 0);
			}
		}
	};

	/**
	 * One listener per type; a later call for the same type replaces it, null removes it.
	 */
	public void setListener(BehaviorType type, TouchBehaviorListener listener) {
		if (listener == null) {
			mListeners.remove(type);
		} else {
			mListeners.put(type, listener);
		}
	}

	/**
	 * Feeds one event; returns true when a listener reported it consumed.
	 */
	public boolean inputTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		boolean ret = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mTracking = true;
			mSlashing = false;
			mLongClicked = false;
			// A tracker left over from an unfinished gesture is reused with its old samples
			// dropped.
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
			trackVelocity(ev);
			mHandler.removeCallbacks(mLongClickRunnable);
			// The timer is armed only when a long-click listener exists.
			if (mListeners.containsKey(BehaviorType.LONG_CLICK)) {
				mHandler.postDelayed(mLongClickRunnable, LONG_CLICK_TIME);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				break;
			}
			trackVelocity(ev);
			// Once a long click has fired, leaving the click area no longer starts a slash.
			if (!mSlashing && !mLongClicked && outOfClickArea(x, y)) {
				mSlashing = true;
				mHandler.removeCallbacks(mLongClickRunnable);
				// The start report carries the down point but the direction of the current move.
				ret |= invoke(BehaviorType.SLASH, mDownX, mDownY, STATE_SLASH_START | direction(x, y));
			}
			if (mSlashing) {
				// The move that crosses the boundary also gets a moving report right after the
				// start.
				ret |= invoke(BehaviorType.SLASH, x, y, STATE_SLASHING | direction(x, y));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mTracking) {
				break;
			}
			trackVelocity(ev);
			mHandler.removeCallbacks(mLongClickRunnable);
			if (mSlashing) {
				int dir = direction(x, y);
				ret |= invoke(BehaviorType.SLASH, x, y, STATE_SLASH_END | dir);
				if (mVelocityTracker != null && mListeners.containsKey(BehaviorType.FLING)) {
					// Units of 1000 give pixels per second, the unit of FLING_VELOCITY.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity();
					float vy = mVelocityTracker.getYVelocity();
					// Squared comparison avoids a square root; e.g. vx=800 and vy=700 give
					// 1,130,000 > 1,000,000, which is a fling.
					if (vx * vx + vy * vy > FLING_VELOCITY * FLING_VELOCITY) {
						ret |= invoke(BehaviorType.FLING, x, y, dir);
					}
				}
			} else if (!mLongClicked) {
				// A release after a long click gives no single click.
				ret |= invoke(BehaviorType.SINGLE_CLICK, mDownX, mDownY, 0);
			}
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel reports nothing, not even a slash end.
			mHandler.removeCallbacks(mLongClickRunnable);
			reset();
			break;
		default:
			break;
		}
		return ret;
	}

	private void reset() {
		mTracking = false;
		mSlashing = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (!mListeners.containsKey(BehaviorType.FLING)) {
			return;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private boolean outOfClickArea(float x, float y) {
		float dx = x - mDownX;
		float dy = y - mDownY;
		return dx * dx + dy * dy > CLICK_AREA;
	}

	/**
	 * Keypad direction from the down point to (x, y), in 45 degree sectors; screen y grows
	 * downwards, so a move up gives 8.
	 */
	private int direction(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(mDownY - y, x - mDownX));
		if (angle < 0) {
			angle += 360;
		}
		// Adding 22.5 centres each sector on its axis; e.g. 100 degrees gives 122.5/45 = 2, which
		// is up (8), and 350 degrees gives 8 % 8 = 0, which is right (6).
		int sector = (int) ((angle + 22.5) / 45) % 8;
		// sectors counter-clockwise from right: right, up-right, up, up-left, left, ...
		final int[] keypad = {6, 9, 8, 7, 4, 1, 2, 3};
		return keypad[sector];
	}

	private boolean invoke(BehaviorType type, float x, float y, int state) {
		TouchBehaviorListener l = mListeners.get(type);
		return l != null && l.onInvoke(type, x, y, state);
	}
}
