// Stand-in for the Juphoon cloud SDK (not served): file storage.
package com.juphoon.cloud;

public class JCStorage {
    private static JCStorage instance;

    public static JCStorage create(JCClient client, JCStorageCallback callback) {
        if (instance == null) {
            instance = new JCStorage();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }
}
