// Stand-in for the Juphoon cloud SDK (not served): the client. It reaches no server: after create it is idle,
// and a login is answered on the main looper with a failed onLogin (no network service).
package com.juphoon.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JCClient {
    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;

    public static final int REASON_NETWORK = 4;

    private static JCClient instance;

    private final JCClientCallback callback;
    private int state = STATE_IDLE;

    public static class CreateParam {
    }

    public static class LoginParam {
    }

    private JCClient(JCClientCallback callback) {
        this.callback = callback;
    }

    public static JCClient create(Context context, String appKey, JCClientCallback callback, CreateParam createParam) {
        if (instance == null) {
            instance = new JCClient(callback);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public int getState() {
        return state;
    }

    public boolean login(String userId, String password, String server, LoginParam loginParam) {
        if (state != STATE_IDLE) {
            return false;
        }
        setState(STATE_LOGINING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setState(STATE_IDLE);
                if (callback != null) {
                    callback.onLogin(false, REASON_NETWORK);
                }
            }
        });
        return true;
    }

    public boolean logout() {
        return state == STATE_LOGINED;
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        if (callback != null && old != newState) {
            callback.onClientStateChange(newState, old);
        }
    }
}
