/*
 * Computes MD5 digests of strings or file contents and turns the 16 digest bytes into 32 lowercase
 * hex characters through a lookup table. Each public call builds its own MessageDigest, so no
 * digest state is shared between calls.
 */
package com.seldaro.yxgllib.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串。
 */
public class MD5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Digest of the UTF-8 bytes; null input gives null.
     */
    public static String getMD5String(String text) {
        if (text == null) {
            return null;
        }
        MessageDigest md = newDigest();
        return toHex(md.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Digest of the file content; null when the file is missing or cannot be read.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads 8 KB chunks so a large file is digested without being loaded whole, and feeds
            // the digest only the len bytes actually read.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first, so byte 0x3c writes '3' then 'c'. Masking with 0x0f
            // drops the sign bits that shifting a negative byte brings in.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
