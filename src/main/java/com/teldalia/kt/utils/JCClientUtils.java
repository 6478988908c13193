/*
 * Lazily created singleton wrapping one JCClient: initialize creates the client with empty
 * callbacks and records whether its state is 1, while login and logout delegate to that client, so
 * initialize must run before either.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.juphoon.cloud.JCClient;
import com.juphoon.cloud.JCClientCallback;

public class JCClientUtils {
    private static JCClientUtils jcClientUtils;
    JCClient client;//引用sdk,这里写成单例

    boolean connected;

    public static JCClientUtils getInstance() {
        if (jcClientUtils == null) {
            jcClientUtils = new JCClientUtils();
        }
        return jcClientUtils;
    }

    /**
     * 初始化jRTC client
     */
    public boolean initialize(Context context) {

        client = JCClient.create(context, "用户 appKey", new JCClientCallback() {
            @Override
            public void onClientStateChange(int newState, int oldState) {

            }

            @Override
            public void onLogin(boolean result, int reason) {

            }

            @Override
            public void onLogout(int reason) {

            }
        }, null);
        //查看clientd的状态
        int state = client.getState();
        // connected is set only here, from the state read right after creation; the empty
        // callbacks never update it.
        connected = state == 1;
        return connected;
    }

    /**
     * 发起登录
     */
    public void login(String msgId) {
        new JCClient.LoginParam();
        client.login(msgId, "YOUR_PASSWORD", "", null);
    }

    /**
     * 发起登出
     */
    public void logout() {
        client.logout();
    }

}
