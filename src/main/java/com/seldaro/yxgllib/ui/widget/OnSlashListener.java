package com.seldaro.yxgllib.ui.widget;

/**
 * Slash (fling) gestures reported by SlashableLinearLayout and SlashableRelativeLayout.
 */
public interface OnSlashListener {
	/**
	 * @param x         where the slash ended
	 * @param y         where the slash ended
	 * @param direction the TouchAnalizer direction code (low four bits)
	 * @return true when the slash was handled
	 */
	boolean onSlash(float x, float y, int direction);
}
