package com.teldalia.kt.loc.data;

/**
 * 手表情景模式/连接模式推送
 */
public class RingModeData {
    public String imei;
    public int ringing;
    public int connect_mode;
}
