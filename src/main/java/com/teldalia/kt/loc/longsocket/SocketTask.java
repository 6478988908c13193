package com.teldalia.kt.loc.longsocket;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the connect/read loop of one SocketManager off the main thread. The wake lock is taken
 * before connecting; SocketManager.loop releases it once the connection is up.
 */
public class SocketTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final SocketManager socketManager;

    public SocketTask(Context context, SocketManager socketManager) {
        this.context = context.getApplicationContext();
        this.socketManager = socketManager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SocketUtils.lock(context);
        socketManager.loop();
        return null;
    }
}
