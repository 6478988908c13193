package com.teldalia.kt.loc.data;

/**
 * 某个应用的使用时长
 */
public class UseTrendAppData {
    public String appName;
    public int appType;
    public int duration;
    public int count;

    public UseTrendAppData(String appName, int appType, int duration, int count) {
        this.appName = appName;
        this.appType = appType;
        this.duration = duration;
        this.count = count;
    }
}
