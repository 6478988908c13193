package com.teldalia.kt.ui;

import android.content.Context;

import com.teldalia.kt.loc.longsocket.SocketUtils;

/**
 * Whether the phone has a network.
 */
public class NetworkChecker {

    public static boolean check(Context context) {
        return SocketUtils.hasNetwork(context);
    }
}
