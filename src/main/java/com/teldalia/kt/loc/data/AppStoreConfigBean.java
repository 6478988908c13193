package com.teldalia.kt.loc.data;

/**
 * 应用商店设置开关Bean
 */
public class AppStoreConfigBean {
    /**
     * Keeps three store switch values as strings, along with an id and imei.
     */
    public String id;
    public String imei;
    public String enabledTrackerInstall;
    public String onlyWifiInstall;
    public String autoUpdate;

}
