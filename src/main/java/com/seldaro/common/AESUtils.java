package com.seldaro.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) of UTF-8 text, Base64 without line breaks. The key text's UTF-8
 * bytes are cut or zero-padded to 16 bytes.
 */
public class AESUtils {

	/**
	 * Returns null when encryption fails.
	 */
	public static String encrypt(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null key or null text, gives null.
			return null;
		}
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] k = new byte[16];
		byte[] src = key.getBytes("UTF-8");
		// Longer keys keep their first 16 bytes; shorter ones are followed by zero bytes.
		System.arraycopy(src, 0, k, 0, Math.min(src.length, k.length));
		return new SecretKeySpec(k, "AES");
	}
}
