/*
 * One circular geofence for a device imei: a center point, a radius, a name and address, plus
 * enabled and remind-type values.
 */
package com.teldalia.kt.loc.data.response;

public class NewGenfenceData {

    public String imei;
    public long id;//ID
    public double latitude;// 中心纬度
    public double longitude;// 中心经度
    public int distance;// 半径
    public String name;//地点名
    public String address;//地址
    public int enabled;
    public int remindType;
}
