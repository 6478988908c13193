package com.teldalia.kt.loc.data;

/**
 * 手表游戏状态
 */
public class GameData {
    public String imei;
    public boolean enable;
    public int game;
    /** 收到的时间 ms */
    public long time;
}
