/*
 * Builds the request that sends a tracker's new latest location to the server, encoding the IMEI,
 * coordinates and map type into an argument string.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import java.util.Locale;

/**
 * 更新设备地址请求
 */
public class TrackerLocUpdateReq extends Packet {
    public static final String CMD = "U_TRACKER_LATEST_LOCATION";
    private String imei;
    private double lon;
    private double lat;
    private int mapType;

    public TrackerLocUpdateReq() {
        super(9047, CMD);
    }

    public TrackerLocUpdateReq(String imei, double lon, double lat, int mapType) {
        super(9047, CMD);
        this.imei = imei;
        this.lon = lon;
        this.lat = lat;
        this.mapType = mapType;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals: lon 116.4
        // gives "longitude":116.400000.
        return String.format(Locale.US, "&%s&{\"imei\":%s,\"longitude\":%f,\"latitude\":%f,\"mapType\":%d}", Utils.getDalayTimeId(), imei, lon, lat, mapType);
    }
}
