/*
 * Config request values: type, sVer, hv and region, all set through the one constructor, which
 * replaces the field defaults of 0 and cn.
 */
package com.teldalia.kt.loc.data.response;

public class ConfigBean {

    public String type;
    public int sVer;
    public int hv = 0;
    public String region = "cn";

    public ConfigBean(String type, int sVer, int hv, String region) {
        this.type = type;
        this.sVer = sVer;
        this.hv = hv;
        this.region = region;
    }
}
