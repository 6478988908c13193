package com.teldalia.kt.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede, ECB, PKCS5 padding) for the long-socket bodies. The key text is taken as
 * UTF-8 bytes and repeated to the 24 bytes DESede needs, so a 16-byte key works as two-key 3DES.
 */
public class SCHK {

    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static SecretKeySpec keyOf(String key) {
        byte[] raw = key.getBytes(UTF8);
        byte[] k = new byte[24];
        for (int i = 0; i < k.length; i++) {
            k[i] = raw[i % raw.length];
        }
        return new SecretKeySpec(k, "DESede");
    }

    /** Encrypts the UTF-8 bytes of text; null when key is empty or encryption fails. */
    public static byte[] getEncString(String text, String key) {
        if (text == null || key == null || key.length() == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return cipher.doFinal(text.getBytes(UTF8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts data; null when key is empty or data is not a body encrypted with this key. */
    public static byte[] getDesCode(byte[] data, String key) {
        if (data == null || data.length == 0 || key == null || key.length() == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
