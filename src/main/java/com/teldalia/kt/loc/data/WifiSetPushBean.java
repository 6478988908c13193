/*
 * Carries one WiFi setting push, with every field, ids included, held as a string.
 */
package com.teldalia.kt.loc.data;

public class WifiSetPushBean {

    public String wifiName;
    public String wifiPassword;
    public String memberId;
    public String status;
    public String imei;
    public String id;

}
