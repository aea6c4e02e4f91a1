package com.ixsatro.streamingplayer;

/**
 * Helpers of the player screens.
 */
public class Utils {

	/**
	 * Formats a time in seconds as mm:ss, or h:mm:ss from an hour on.
	 */
	public static String secToString(double sec) {
		// Fractions are dropped: 59.9 gives 00:59 and 3725 gives 1:02:05.
		int total = (int) sec;
		int hours = total / 3600;
		int minutes = total % 3600 / 60;
		int seconds = total % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}
}
