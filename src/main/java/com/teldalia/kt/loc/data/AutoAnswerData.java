package com.teldalia.kt.loc.data;

/**
 * 自动接听设置推送
 */
public class AutoAnswerData {
    public String imei;
    public int auto_type;
    public int auto_time;
}
