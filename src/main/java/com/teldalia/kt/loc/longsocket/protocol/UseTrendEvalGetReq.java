/*
 * Builds a query request with body "&<timeId>&<json>". The JSON holds the three integer selectors
 * type, subType and minType from the constructor. With the no-arg constructor all three are sent
 * as 0.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UseTrendEvalGetReq extends Packet {

    public static final String CMD = "QUERY_X2_APP_DESCRIBE";

    private int type;
    private int subType;
    private int minType;

    public UseTrendEvalGetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("subType",subType);
            jsonObject.put("minType",minType);
        } catch (JSONException e) {

        }
        // For example, selectors 1, 2, 3 give "&<id>&{"type":1,"subType":2,"minType":3}".
        return String.format("&%s&%s",Utils.getDalayTimeId(), jsonObject.toString());
    }

    public UseTrendEvalGetReq(int type, int subType, int minType) {
        super(CMD);
        this.type = type;
        this.subType = subType;
        this.minType = minType;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
