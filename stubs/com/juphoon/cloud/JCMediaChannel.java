// Stand-in for the Juphoon cloud SDK (not served): media channel (conference).
package com.juphoon.cloud;

public class JCMediaChannel {
    private static JCMediaChannel instance;

    public static class PropChangeParam {
    }

    public static JCMediaChannel create(JCClient client, JCMediaDevice mediaDevice, JCMediaChannelCallback callback) {
        if (instance == null) {
            instance = new JCMediaChannel();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }
}
