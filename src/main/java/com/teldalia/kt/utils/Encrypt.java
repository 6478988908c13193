package com.teldalia.kt.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Two-way cipher for the passwords kept in the preferences (AES, Base64 text).
 */
public class Encrypt {
    private static final String SEED = "lovearound.password";

    private static SecretKeySpec key() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(SEED.getBytes("UTF-8"));
        return new SecretKeySpec(md5, "AES");
    }

    /** Empty or null stays "". */
    public static String encryptPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(pwd.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Text that was not made by encryptPwd gives "". */
    public static String decryptPwd(String secret) {
        if (TextUtils.isEmpty(secret)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(secret, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
