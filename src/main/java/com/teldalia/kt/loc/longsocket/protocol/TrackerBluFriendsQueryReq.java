/*
 * Builds the Q_FRI request that asks for a device's Bluetooth friends, sending the imei in a small
 * JSON object after the number 9063.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 蓝牙好友查询
 */

public class TrackerBluFriendsQueryReq extends Packet {

    public static final String CMD = "Q_FRI";
    private String imei;

    public TrackerBluFriendsQueryReq() {
        super(9063, CMD);
    }

    public TrackerBluFriendsQueryReq(String imei) {
        super(9063, CMD);
        this.imei = imei;
    }

    @Override
    protected String encodeArgs() {
        // For example, imei "123" encodes as &9063&{"imei":"123"}; a null imei from the
        // no-argument constructor becomes the text null inside the quotes.
        return String.format("&%s&{\"imei\":\"%s\"}", 9063, imei);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
