/*
 * Builds the G_ACT_CFG request, which carries only a wearer id after the 9028 code.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class ActivityAmountGetReq extends Packet {

    public static final String CMD = "G_ACT_CFG";

    private String wearID;

    public ActivityAmountGetReq() {
        super(9028, CMD);
    }

    @Override
    protected String encodeArgs() {
        // Writes "&9028&" followed by wearID, so "42" gives "&9028&42" and a null wearID gives
        // "&9028&null".
        return String.format("&%s&%s",
                Integer.valueOf(9028), wearID);
    }

    public ActivityAmountGetReq(String wearID) {
        super(9028, CMD);
        this.wearID = wearID;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
