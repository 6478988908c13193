/*
 * Builds the query for one app's standalone settings. The caller supplies content as a ready-made
 * string, and encodeArgs appends it unchanged after the delay-time id. With the no-argument
 * constructor, content stays null and String.format writes it as "null".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * 查询X2具体APP独立的设置
 */
public class X2AppAloneInfoQueryReq extends Packet {

    public static final String CMD = "QUERY_X2_ALONE_INFO";
    private String pkgName;
    private String content;

    public X2AppAloneInfoQueryReq() {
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

    public X2AppAloneInfoQueryReq(String content) {
        super(CMD);
        this.content = content;
    }
}
