package com.teldalia.kt.utils;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * Message codes and broadcast names of the old child management screen.
 */
public class ActionConstants {
    /** The server's answer to unbinding a watch (as SocketClient sends it). */
    public static final int LOVE_AROUND_GET = SocketClient.WEARER_DELETED;
    /** The wearer list changed on the server. */
    public static final int LOVE_AROUND_SET = SocketClient.WEARERS_UPDATED;
    /** A watch reported its state: ECG readings or its time zone ("imei", "timezone"). */
    public static final String DEVICE_ACTION = "com.teldalia.kt.DEVICE_ACTION";
    /** Extra of the "com.example.utils.download" broadcast: what was downloaded. */
    public static final String DOWNLOAD_KEY = "download_index";
}
