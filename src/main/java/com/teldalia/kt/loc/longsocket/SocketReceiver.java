package com.teldalia.kt.loc.longsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the 15-minute keep-alive alarm that SocketUtils schedules and the connectivity
 * changes; SocketUtils decides what each one does.
 */
public class SocketReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SocketUtils.onReceive(context, intent);
    }
}
