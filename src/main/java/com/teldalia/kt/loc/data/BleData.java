package com.teldalia.kt.loc.data;

/**
 * 手表蓝牙扫描计数
 */
public class BleData {
    public String mBleName;
    /** 连续扫到的次数 */
    public int connCount;
    /** 连续没扫到的次数 */
    public int missCount;

    public BleData(String mBleName, int connCount, int missCount) {
        this.mBleName = mBleName;
        this.connCount = connCount;
        this.missCount = missCount;
    }
}
