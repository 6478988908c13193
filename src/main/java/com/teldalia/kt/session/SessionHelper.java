package com.teldalia.kt.session;

import android.content.Context;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * Ends the signed-in session (after the password changed): the socket and its services stop and
 * the account id is forgotten, so the next start signs in again.
 */
public class SessionHelper {

    public static void clearSession(Context context) {
        LoveSdk.endSocket(context.getApplicationContext());
        SocketManager.isConnected.set(false);
        LoveSdk.getLoveSdk().setUuid("");
    }
}
