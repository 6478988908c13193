package com.teldalia.kt.loc.data;

/**
 * Groups message, type, member, version, appId and installed values as public fields, with no
 * behaviour of its own.
 */
public class AppResultPushBean {

    public String msg;
    public String type;
    public String memberId;
    public String thirdAppVersion;
    public String version;
    public String imei;
    public long appId;
    public boolean installed;

}
