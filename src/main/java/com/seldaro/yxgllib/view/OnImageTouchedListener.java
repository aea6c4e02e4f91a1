package com.seldaro.yxgllib.view;

import android.graphics.Bitmap;

/** Interface definition for a callback to be invoked when image view is touched. */
public interface OnImageTouchedListener {
	void onImageTouched();

	/**
	 * Receives the image's bitmap so the listener can act on the pressed picture itself.
	 */
	void onLongPressed(Bitmap bitmap);
}
