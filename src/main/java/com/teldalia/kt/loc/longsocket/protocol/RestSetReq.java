/*
 * Builds the RESET_TRACKER command for one device, sent as 9058 followed by the imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class RestSetReq extends Packet {
    public static final String CMD = "RESET_TRACKER";
    private String imei;
    public RestSetReq(){
        super(9058,CMD);
    }
    protected String encodeArgs(){
        // Example: imei 12345 encodes as "&9058&12345". A null imei gives "&9058&null".
        return String.format("&%s&%s",9058,imei);
    }
    protected Packet dup(){ return this; }
    public RestSetReq(String imei){
        super(9058,CMD);
        this.imei = imei;
    }
}
