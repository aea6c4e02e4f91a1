package com.seldaro.common;

import android.util.Base64;

/**
 * Base64 of the protocol: standard alphabet with '=' padding. encode writes no line breaks;
 * decode skips line breaks and other characters outside the alphabet.
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		// NO_WRAP keeps the output on a single line.
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	/**
	 * Throws IllegalArgumentException when the text is not Base64.
	 */
	public static byte[] decode(String s) {
		// Surrounding whitespace is trimmed first; a null s throws NullPointerException.
		return Base64.decode(s.trim(), Base64.DEFAULT);
	}
}
