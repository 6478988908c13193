package com.teldalia.kt.utils;

/**
 * Bridge to the native password cipher library ("des"). Where the library is not installed,
 * creating a DES throws UnsatisfiedLinkError and callers fall back to Encrypt.
 */
public class DES {
    static {
        System.loadLibrary("des");
    }

    public static native String getCodeKey();

    /** Runs the cipher on data; mode is "ENCODE" or "DECODE". */
    public native String process(String data, String mode, String key);

    /** Same cipher as process (entry point of the older callers). */
    public native String crypt(String data, String mode, String key);

    /** Same cipher as process (short entry point). */
    public native String a(String data, String mode, String key);
}
