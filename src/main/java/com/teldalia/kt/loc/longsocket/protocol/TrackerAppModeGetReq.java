/*
 * Builds the outgoing M_QUERY_MODE packet, whose arguments are an id from Utils.getDalayTimeId and
 * then the caller's request string, each prefixed by an ampersand.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * 获取应用模式请求
 */
public class TrackerAppModeGetReq extends Packet {

    public static final String CMD = "M_QUERY_MODE";
    private String request;

    public TrackerAppModeGetReq() {
        super(CMD);
    }

    public TrackerAppModeGetReq(String request) {
        super(CMD);
        this.request = request;
    }

    @Override
    protected String encodeArgs() {
        // With the no-argument constructor, request is null and String.format writes the text null
        // in its place.
        return String.format("&%s&%s", Utils.getDalayTimeId(), request);
    }

    @Override
    protected Packet dup() {
        // Returns this same object, so no copy is made.
        return this;
    }
}
