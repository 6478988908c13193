// Stand-in for the Juphoon cloud SDK (not served): message channel.
package com.juphoon.cloud;

public class JCMessageChannel {
    private static JCMessageChannel instance;

    public static JCMessageChannel create(JCClient client, JCMessageChannelCallback callback) {
        if (instance == null) {
            instance = new JCMessageChannel();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }
}
