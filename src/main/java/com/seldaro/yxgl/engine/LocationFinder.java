package com.seldaro.yxgl.engine;

import android.content.Context;

/**
 * The location finder of AppEngine, which creates it with the application context and hands it
 * out through getLocationFinder.
 */
public class LocationFinder {

	/**
	 * Keeps nothing from the context, so creating it has no side effects.
	 */
	public LocationFinder(Context context) {
	}
}
