// Stand-in for the Juphoon cloud SDK (not served): account queries.
package com.juphoon.cloud;

public class JCAccount {
    private static JCAccount instance;

    public static JCAccount create(JCAccountCallback callback) {
        if (instance == null) {
            instance = new JCAccount();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }
}
