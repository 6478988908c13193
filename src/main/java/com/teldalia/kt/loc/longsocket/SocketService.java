/*
 * Android service that owns one SocketManager and the SocketTask driving it, always built together
 * by createTask. onStartCommand starts a pending task and reacts to a "noNetwork" extra: "n"
 * disconnects and stops the manager, cancels the task and drops both. onDestroy clears the static
 * SocketManager.enableConn flag and stops whatever is still alive. Returning START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.teldalia.kt.loc.longsocket;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.teldalia.kt.utils.Log;

/**
 * 功能 后台长连接的服务
 */

public class SocketService extends Service {

    private String TAG = "SavService";

    private SocketTask task;
    private SocketManager socketManager;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        Log.i("SocketManager", "SavService.onCreate()");

        // Passed to each new SocketManager; its callback returns true, marking every message
        // handled.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        });
        // Builds the manager and task once here; onStartCommand only rebuilds them after a
        // no-network tear-down or once the task has finished.
        createTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i("SocketManager", "onDestroy");
        // cancel(true) may interrupt the background thread; only a RUNNING task is cancelled and
        // nulled here.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
            task = null;
        }
        // enableConn is static, so this flag change is seen by every SocketManager, not only this
        // instance's.
        SocketManager.enableConn = false;
        if (socketManager != null) {
            try {
                socketManager.stop();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            socketManager = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        Log.i("SocketManager", "SavService.onStartCommand()");

        // Defaults to "y", so an intent without the extra is treated as network available.
        String networkstate = "y";
        try {
            // A finished task's loop has stopped its manager: both are built again.
            if (task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
                task = null;
            }
            if (task == null) {
                createTask();
            }
            // An AsyncTask can be executed only once, so execute() runs only while PENDING; a
            // RUNNING task is left alone on repeated start commands.
            if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
                task.execute();
                Log.e(TAG, "task.execute()");
                Log.i("SocketManager", "SavService.onStartCommand()");
            }
            // 网络连接状态改变
            if (socketManager != null && intent != null && intent.hasExtra("noNetwork") && socketManager.isruning()) {
                networkstate = intent.getStringExtra("noNetwork");
                // After "n", both fields end up null, so the next onStartCommand builds a fresh
                // manager and task through createTask.
                if ("n".equals(networkstate)) {
                    socketManager.onDisconnected();
                    try {
                        Log.e("stopNetwork", "stopnetwork");
                        socketManager.stop();
                        socketManager = null;
                    } catch (InterruptedException e1) {
                    }
                    if (task != null) {
                        task.cancel(true);
                        task = null;
                    }
                } else if ("y".equals(networkstate)) {
                    if (!SocketManager.isConnected.get()) {
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged so the method still returns START_STICKY.
            Log.e(TAG, "onStartCommand error: " + e);
        }
        return START_STICKY;
    }

    /**
     * Builds a manager and task only when task is null, replacing any leftover socketManager at
     * the same time.
     */
    private void createTask() {
        Log.e("SocketManager", "createTask");
        if (task == null) {

            socketManager = new SocketManager(getApplicationContext(), handler, "user", "123456");
            task = new SocketTask(this, socketManager);

        }
    }
}
