package com.teldalia.kt.loc.data;

/**
 * 手表（蓝牙碰一碰）好友
 */
public class TrackerBluFriendsData {
    public String id;
    /** 好友手表imei */
    public String imei;
    public String name;
    public String friendMobile;
    public int picId;
    public int pic;
}
