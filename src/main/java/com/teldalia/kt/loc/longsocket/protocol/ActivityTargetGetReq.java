/*
 * Builds the G_DAILY_ACTIVITY request, which asks for one wearer's daily activity over a date
 * range.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class ActivityTargetGetReq extends Packet {

    public static final String CMD = "G_DAILY_ACTIVITY";

    private String wearID;
    private String dateFrom;
    private String dateTo;


    public ActivityTargetGetReq() {
        super(9027, CMD);
    }

    @Override
    protected String encodeArgs() {
        // wearID is written unquoted, so it must be numeric text to keep the JSON valid;
        // ("42","a","b") gives &9027&{"wearerId":42,"dateFrom":"a","dateTo":"b"}.
        return String.format("&%s&{\"wearerId\":%s,\"dateFrom\":\"%s\",\"dateTo\":\"%s\"}",
                Integer.valueOf(9027), wearID, dateFrom, dateTo);
    }

    public ActivityTargetGetReq(String wearID, String dateFrom, String dateTo) {
        super(9027, CMD);
        this.wearID = wearID;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
