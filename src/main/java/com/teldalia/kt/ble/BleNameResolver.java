package com.teldalia.kt.ble;

/**
 * The Bluetooth name a watch advertises is made from its IMEI: the code is the IMEI's last eight
 * digits, the name is NAME_PREFIX followed by the code.
 */
public class BleNameResolver {
    public static final String NAME_PREFIX = "KT-";
    private static final int CODE_LENGTH = 8;

    /** The code part of the watch's Bluetooth name. */
    public static String encodeImei(String imei) {
        if (imei == null) {
            return "";
        }
        String digits = imei.replaceAll("[^0-9]", "");
        return digits.length() <= CODE_LENGTH ? digits : digits.substring(digits.length() - CODE_LENGTH);
    }

    public static String parseImei(String imei) {
        return encodeImei(imei);
    }

    public static String toBleName(String imei) {
        return encodeImei(imei);
    }

    /** The full Bluetooth name for a code. */
    public static String toDeviceName(String code) {
        return NAME_PREFIX + code;
    }

    public static String buildDeviceName(String code) {
        return toDeviceName(code);
    }

    /** The IMEI without its check digit: the part two records of the same watch share. */
    public static String toPrefix(String imei) {
        if (imei == null) {
            return "";
        }
        return imei.length() > 14 ? imei.substring(0, 14) : imei;
    }
}
