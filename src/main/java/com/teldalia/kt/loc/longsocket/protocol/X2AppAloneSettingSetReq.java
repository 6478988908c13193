/*
 * Builds the request that writes one app's standalone settings. The caller's content string is
 * sent unchanged after the delay-time id as &<id>&<content>.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * X2 APP独立设置请求
 */
public class X2AppAloneSettingSetReq extends Packet {

    public static final String CMD = "X2_ALONE_APP_SETTING";
    private String content;

    public X2AppAloneSettingSetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", Utils.getDalayTimeId(), content);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public X2AppAloneSettingSetReq(String content) {
        super(CMD);
        this.content = content;
    }
}
