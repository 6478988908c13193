// Stand-in for FastBle, com.clj.fastble (not served): the manager. It holds no connections here.
package com.clj.fastble;

public class BleManager {
    private static final BleManager instance = new BleManager();

    public static BleManager getInstance() {
        return instance;
    }

    /** Disconnects every device and releases the manager; there is nothing to release here. */
    public void destroy() {
    }
}
