package com.seldaro.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Lower-case hex MD5 of the bytes.
	 */
	public static String strMD5(byte[] data) {
		return toHex(digest().digest(data));
	}

	/**
	 * Upper-case hex MD5 of the UTF-8 bytes of the text (callers lower-case it themselves).
	 */
	public static String getMD5ofStr(String str) {
		try {
			// The only upper-case result here; strMD5 and getFileMD5 give lower case.
			return strMD5(str.getBytes("UTF-8")).toUpperCase();
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lower-case hex MD5 of the file's content, or null when it cannot be read.
	 */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest md = digest();
			in = new FileInputStream(file);
			// Read in 8 KB chunks, so a large file is never held in memory whole.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			// A read error gives null, as a missing file or a folder does.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on every Java platform, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] b) {
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// High nibble first; the mask drops the sign extension of negative bytes, e.g. 0xA5
			// gives "a5".
			out[i * 2] = HEX[(b[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[b[i] & 0xf];
		}
		return new String(out);
	}
}
