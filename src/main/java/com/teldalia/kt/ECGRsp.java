package com.teldalia.kt;

/**
 * One heart (ECG) report setting of a watch: which app slot it belongs to and the reporting value
 * the watch last sent for it.
 */
public class ECGRsp {
    private final int appIndex;
    private int rps;

    public ECGRsp(int appIndex, int rps) {
        this.appIndex = appIndex;
        this.rps = rps;
    }

    public int getAppIndex() {
        return appIndex;
    }

    public int getRps() {
        return rps;
    }

    public void setRps(int rps) {
        this.rps = rps;
    }
}
