package com.teldalia.kt.loc.data;

/**
 * 一个WiFi热点. The phone side fills mac/ssid; the watch's WiFi scan in the position data comes
 * with m (mac) and i (ssid).
 */
public class WiFiData {
    public String imei;
    public String mac;
    public String ssid;
    public String m;
    public String i;

    public WiFiData(String mac, String ssid) {
        this.mac = mac;
        this.ssid = ssid;
    }
}
