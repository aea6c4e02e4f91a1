package com.seldaro.yxgllib.tools;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口请求体加解密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节（16/24/32 字节），
 * 密文以不换行的 Base64 文本传输。
 */
public class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Returns null when the key or text is missing or the key has an invalid length.
     */
    public static String encrypt(String key, String content) {
        // An empty string is still encrypted, to one padded block, whereas decrypt returns null
        // for empty input.
        if (TextUtils.isEmpty(key) || content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key bytes are used as they are; if the UTF-8 form is not 16, 24 or 32 bytes,
            // init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(UTF8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the text is not valid Base64 or does not decrypt with the key.
     */
    public static String decrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            // DEFAULT decoding skips line breaks, so wrapped Base64 also decodes.
            byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            // Read as UTF-8 to match the encoding used by encrypt.
            return new String(decrypted, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
