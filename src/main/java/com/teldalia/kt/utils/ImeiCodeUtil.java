/*
 * Reversibly encodes a numeric IMEI string. encrypt shifts the number left by an offset chosen
 * from its digits, XORs it with SALT, and returns the hex form followed by that offset digit.
 * decrypt reads the last digit and undoes both steps.
 */
package com.teldalia.kt.utils;

public class ImeiCodeUtil {

    public static final int OFFSET_DIC[] = {8, 5, 2, 9, 7, 1, 3, 6};
    public static final long SALT = 0x14fb463a8L;

    public static void main(String[] args) {
        String code = encrypt("860860000030001");
        System.out.println(code);
        System.out.println(decrypt(code));
    }

    public static String decrypt(String code) {
        int n = Integer.parseInt(code.substring(code.length() - 1));
        long t = Long.parseLong(code.substring(0, code.length() - 1), 16);
        long realImei = (t ^ SALT) >> n;
        return String.valueOf(realImei);
    }

    public static String encrypt(String imei) {
        String a = imei.substring(3, 6);
        String b = imei.substring(9, 12);
        int n = Integer.parseInt(a) + Integer.parseInt(b);
        // For 860860000030001: 860 + 030 = 890, and 890 % 8 = 2, so OFFSET_DIC[2] gives an offset
        // of 2.
        int offset = OFFSET_DIC[n % OFFSET_DIC.length];
        long encodeImei = (Long.parseLong(imei) << offset) ^ SALT;
        return Long.toHexString(encodeImei) + String.valueOf(offset);
    }

}
