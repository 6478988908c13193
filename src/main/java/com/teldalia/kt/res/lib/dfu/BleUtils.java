package com.teldalia.kt.res.lib.dfu;

/**
 * The Bluetooth LE name a watch advertises, as in com.teldalia.kt.utils.BleUtils.
 */
public class BleUtils {

    public static String EncoderByMd5(String str) {
        return com.teldalia.kt.utils.BleUtils.EncoderByMd5(str);
    }

    public static String getUartName(String md5) {
        return com.teldalia.kt.utils.BleUtils.getUartName(md5);
    }
}
