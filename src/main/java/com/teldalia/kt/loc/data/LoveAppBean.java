package com.teldalia.kt.loc.data;

/**
 * 推送里要打开的小程序
 */
public class LoveAppBean {
    private String appId;
    private String miniAppOriginalId;
    private String miniAppPath;

    public String getAppId() {
        return appId;
    }

    public String getMiniAppOriginalId() {
        return miniAppOriginalId;
    }

    public String getMiniAppPath() {
        return miniAppPath;
    }
}
