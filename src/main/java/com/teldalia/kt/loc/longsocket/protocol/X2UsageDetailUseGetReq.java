/*
 * Builds the M_GCW request, which asks for the app currently in use on a device. The content is
 * taken as that device's imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取X2手表当前正在使用的软件详情的协议包
 * */
public class X2UsageDetailUseGetReq extends Packet {
    public static final String CMD = "M_GCW";

    private String content;

    public X2UsageDetailUseGetReq() {
        super(CMD);
    }

    public X2UsageDetailUseGetReq(String content) {
        super(CMD);
        this.content = content;
    }

    @Override
    protected Packet dup() { return this; }

    /**
     * Here the imei goes through JSONObject, so quotes and backslashes in it are escaped. Under
     * Android's org.json, a null content removes the key, and the request then ends in {}.
     */
    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s",
                com.teldalia.kt.utils.Utils.getDalayTimeId(),
                jsonObject.toString());
    }
}
