package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * Addresses already looked up, kept by their place key (latitude and longitude written one after
 * the other), so a place is looked up once.
 */
public class AddressCache {

    private static String prefKey(String key) {
        return "address_" + key;
    }

    /** The address stored for key, or defValue. */
    public static String get(Context context, String key, String defValue) {
        return Utils.getStringSharedPreferences(context, prefKey(key), defValue, SocketManager.loginMethod);
    }

    public static String getAddress(Context context, String key, String defValue) {
        return get(context, key, defValue);
    }

    public static void put(Context context, String key, String address) {
        Utils.setSharedPreferencesAll(context, address, prefKey(key), SocketManager.loginMethod);
    }

    public static void putAddress(Context context, String key, String address) {
        put(context, key, address);
    }

    public static void saveAddress(Context context, String key, String address) {
        put(context, key, address);
    }
}
