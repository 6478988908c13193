package com.teldalia.kt.loc.data;

/**
 * 某天某类应用的使用时长
 */
public class UseTrendData {
    public String date;
    public int type;
    public int duration;
    public int count;

    public UseTrendData(String date, int type, int duration, int count) {
        this.date = date;
        this.type = type;
        this.duration = duration;
        this.count = count;
    }
}
