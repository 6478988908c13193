package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * Message texts kept by key, for messages that carry only a reference to their text.
 */
public class MessageUtils {

    public static String getMessage(Context context, String key) {
        return Utils.getStringSharedPreferences(context, "message_" + key, SocketManager.loginMethod);
    }

    public static void saveMessage(Context context, String key, String text) {
        Utils.setSharedPreferencesAll(context, text, "message_" + key, SocketManager.loginMethod);
    }
}
