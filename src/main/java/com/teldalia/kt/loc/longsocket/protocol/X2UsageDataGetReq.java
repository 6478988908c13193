/*
 * Builds the request for an X2 device's usage history, with a caller-supplied payload string sent
 * after a time id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取X2手表历史使用记录的协议包
 */
public class X2UsageDataGetReq extends Packet {
    public static final String CMD = "QUERY_X2_DURATION_LIST";

    private String content;

    public X2UsageDataGetReq() {
        super(CMD);
    }

    public X2UsageDataGetReq(String content) {
        super(CMD);
        this.content = content;
    }

    @Override
    protected Packet dup() { return this; }

    /**
     * The content is appended exactly as given, so the caller supplies the finished payload; a
     * null content is written as null.
     */
    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s",
                com.teldalia.kt.utils.Utils.getDalayTimeId(),
                content);
    }
}
