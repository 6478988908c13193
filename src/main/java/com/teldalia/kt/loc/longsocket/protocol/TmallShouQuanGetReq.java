/*
 * Builds the G_THIRD_PART_BINDING query. encodeArgs puts imei into an org.json JSONObject and
 * returns the text "&id&json", where id comes from Utils.getDalayTimeId().
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

public class TmallShouQuanGetReq extends Packet {
    public static final String CMD = "G_THIRD_PART_BINDING";
    public String imei;
    public TmallShouQuanGetReq() {
        super(CMD);
    }
    /**
     * The single argument is stored as imei and sent under that key.
     */
    public TmallShouQuanGetReq(String userName){
        super(CMD);
        this.imei=userName;
    }
    @Override
    protected String encodeArgs() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("imei",imei);
        } catch (Exception e) {

        }
        return String.format("&%s&%s", Utils.getDalayTimeId(),jsonObject.toString());
    }

    @Override
    protected Packet dup() {
        return null;
    }
}
