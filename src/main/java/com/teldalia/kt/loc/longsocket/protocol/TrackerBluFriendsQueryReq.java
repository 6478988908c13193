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
        // Only a fixed number is sent; imei is not written into the arguments.
        return String.format("&%s", 9059);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
