// Stand-in for the Juphoon cloud SDK (not served): groups.
package com.juphoon.cloud;

public class JCGroup {
    private static JCGroup instance;

    public static JCGroup create(JCClient client, JCGroupCallback callback) {
        if (instance == null) {
            instance = new JCGroup();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }
}
