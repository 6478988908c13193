// Stand-in for the Juphoon cloud SDK (not served): push registration of the client.
package com.juphoon.cloud;

public class JCPush {
    private static JCPush instance;

    public static JCPush create(JCClient client) {
        if (instance == null) {
            instance = new JCPush();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }
}
