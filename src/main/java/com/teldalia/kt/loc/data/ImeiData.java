package com.teldalia.kt.loc.data;

/**
 * 二维码内容 {"imei":...}
 */
public class ImeiData {
    private String imei;

    public String getImei() {
        return imei;
    }
}
