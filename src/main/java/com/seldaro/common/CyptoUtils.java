package com.seldaro.common;

import com.seldaro.yxgllib.config.Constants;

/**
 * Encrypts values handed to web pages, with the app's ENCRYPT_KEY setting (Constants, which can
 * be overridden by the properties file).
 */
public class CyptoUtils {

	/**
	 * AES of the text under Constants.ENCRYPT_KEY, as Base64 (see AESUtils); null on failure.
	 */
	public static String encode(String text) {
		// Null text gives null too, so callers must check the result.
		return AESUtils.encrypt(Constants.ENCRYPT_KEY, text);
	}
}
