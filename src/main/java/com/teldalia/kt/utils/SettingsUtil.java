package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * Per-account settings of the old screens. The power flags are kept per child and account (the
 * account's preference key names the account), so each alert fires once per band.
 */
public class SettingsUtil {
    /** Minutes after which a game state the watch did not confirm counts as off. */
    private static final int GAME_TIMEOUT_MINUTES = 5;

    private static String accountKey(Context context, String child, String accountPrefKey) {
        return Utils.getStringSharedPreferences(context, accountPrefKey, SocketManager.loginMethod) + "_" + child;
    }

    public static boolean getLowPowerFlag(Context context, String child, String accountPrefKey) {
        return Utils.getBooleanSharedPreferences(context, "low_power_" + accountKey(context, child, accountPrefKey),
                SocketManager.loginMethod);
    }

    public static void setLowPowerFlag(Context context, boolean flag, String child, String accountPrefKey) {
        Utils.setSharedPreferencesAll(context, flag, "low_power_" + accountKey(context, child, accountPrefKey),
                SocketManager.loginMethod);
    }

    public static boolean getHighPowerFlag(Context context, String child, String accountPrefKey) {
        return Utils.getBooleanSharedPreferences(context, "warn_power_" + accountKey(context, child, accountPrefKey),
                SocketManager.loginMethod);
    }

    public static void setHighPowerFlag(Context context, boolean flag, String child, String accountPrefKey) {
        Utils.setSharedPreferencesAll(context, flag, "warn_power_" + accountKey(context, child, accountPrefKey),
                SocketManager.loginMethod);
    }

    public static void saveStepsTarget(Context context, int target) {
        Utils.setSharedPreferencesAll(context, target, "steps_target", SocketManager.loginMethod);
    }

    public static int getGameTimeout(Context context) {
        return Utils.getIntSharedPreferences(context, "game_timeout", GAME_TIMEOUT_MINUTES, SocketManager.loginMethod);
    }

    /** When the watch's QR code was saved (QrCodeUtils), "" before. */
    public static String getQrCodeCreateTime(Context context, String imei) {
        return Utils.getStringSharedPreferences(context, "qrcode_time_" + imei, SocketManager.loginMethod);
    }

    static void setQrCodeCreateTime(Context context, String imei, String time) {
        Utils.setSharedPreferencesAll(context, time, "qrcode_time_" + imei, SocketManager.loginMethod);
    }

    /** The signed-in user's id. */
    public static String getUserId(Context context) {
        return LoveSdk.getLoveSdk().getUuid();
    }
}
