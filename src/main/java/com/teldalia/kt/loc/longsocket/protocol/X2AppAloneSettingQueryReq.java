/*
 * Builds the standalone-settings query. encodeArgs always sends an empty JSON object after the
 * delay-time id, so the payload has the form &<id>&{}.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

/**
 * 查询X2具体APP独立的设置
 */
public class X2AppAloneSettingQueryReq extends Packet {

    public static final String CMD = "QUERY_X2_ALONE_SETTING";
    private String content;

    public X2AppAloneSettingQueryReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject=new JSONObject();

        // %s calls the object's toString, and an empty JSONObject renders as {}.
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public X2AppAloneSettingQueryReq(String content) {
        super(CMD);
        this.content = content;
    }
}
