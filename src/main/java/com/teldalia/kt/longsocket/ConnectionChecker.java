package com.teldalia.kt.longsocket;

import android.content.Context;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;

/**
 * Network and long-socket state for the old screens; the socket is the present one (SocketManager).
 */
public class ConnectionChecker {

    /** The phone has a network. */
    public static boolean isNetworkAvailable(Context context) {
        return SocketUtils.hasNetwork(context);
    }

    /** The long socket is up, so a command can reach the server. */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context) && SocketManager.isConnected.get();
    }

    /** Starts the long socket again when it is down and the account is known. */
    public static void checkConnection(Context context) {
        if (isNetworkAvailable(context) && !SocketManager.isConnected.get()
                && !SocketUtils.isSocketServiceRuning(context)) {
            LoveSdk sdk = LoveSdk.getLoveSdk();
            sdk.connectSocket(sdk.getUuid(), SocketManager.loginMethod);
        }
    }
}
