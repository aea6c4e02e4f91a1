package com.seldaro.yxgl.lib.touchanalizer;

/**
 * Told by a TouchAnalizer about one recognised behaviour. For SLASH, state holds the phase in bits
 * 0x10 (start), 0x20 (moving) and 0x40 (end) and the direction in the low four bits, laid out like
 * a numeric keypad: 6 right, 4 left, 8 up, 2 down, 9/7/3/1 the diagonals. FLING carries only the
 * direction; clicks carry 0. Returning true marks the touch event as consumed.
 */
public interface TouchBehaviorListener {
	/**
	 * Results are OR-ed into inputTouchEvent's return value, so any true consumes the event.
	 */
	public boolean onInvoke(TouchAnalizer.BehaviorType type, float x, float y, int state);
}
