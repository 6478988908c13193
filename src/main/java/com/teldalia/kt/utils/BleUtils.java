package com.teldalia.kt.utils;

import java.security.MessageDigest;

/**
 * The Bluetooth LE name a watch advertises, derived from its IMEI.
 */
public class BleUtils {

    /** MD5 of the text, upper-case hex. */
    public static String EncoderByMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The UART (Nordic UART service) device name: "LA" and the first 10 characters of md5. */
    public static String getUartName(String md5) {
        if (md5 == null) {
            return "";
        }
        return "LA" + (md5.length() > 10 ? md5.substring(0, 10) : md5);
    }
}
