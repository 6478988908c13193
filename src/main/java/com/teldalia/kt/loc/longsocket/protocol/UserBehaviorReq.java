/*
 * Builds the outgoing Q_BEHAVIOR_DATA request, which asks for one terminal's behavior records at a
 * given time; encodeArgs is the only step that turns the two fields into wire text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBehaviorReq extends Packet{
    public String imei;
    public static final String CMD = "Q_BEHAVIOR_DATA";
    public String timeStr;

    public UserBehaviorReq(){
        super(CMD);
    }

    public UserBehaviorReq(String timeStr,String imei){
        super(CMD);
        this.timeStr = timeStr;
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("occurrenceDate", timeStr);//查询时间
            jsonObject.put("terminalKey", imei);//手表号码
        }catch (JSONException e){

        }
        // The wire form is an ampersand, the id from Utils.getDalayTimeId, another ampersand, then
        // the JSON, e.g. &<id>&{"occurrenceDate":...,"terminalKey":...}; a null field is left out
        // because JSONObject.put with a null value removes the key.
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
    }
}
