package com.teldalia.kt.loc.data;

/**
 * 神灯愿望. wishesType "0" 文字，否则为语音（wishesUrl）
 */
public class WishesData {
    public String imei;
    public String datetime;
    public String wishesType;
    public String wishesTxt;
    public String wishesUrl;
    /** 正在播放 */
    public boolean isPlay;
}
