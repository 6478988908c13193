/*
 * Builds the request that asks one device for its X2 settings. The imei is written into a small
 * JSON object that follows a time id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取X2手表设置的协议包
 */
public class X2SettingQueryReq extends Packet {
    public static final String CMD = "QUERY_X2_SETTING";

    private String imei;

    public X2SettingQueryReq() {
        super(9008,CMD);
    }

    public X2SettingQueryReq(String imei) {
        super(9008,CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() { return this; }

    /**
     * The output has the form &id&{"imei":"X"}, with the imei joined in without escaping, so a
     * null imei is sent as the word null.
     */
    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s",
                com.teldalia.kt.utils.Utils.getDalayTimeId(),
                "{\"imei\":\"" + imei + "\"}");
    }
}
