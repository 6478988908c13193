/*
 * Builds the G_GENIE_TOKEN request, whose only argument is "&" followed by an id from
 * Utils.getDalayTimeId().
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class TmallTokenGetReq extends Packet {
    public static final String CMD = "G_GENIE_TOKEN";
    public TmallTokenGetReq() {
        super(CMD);
    }
    @Override
    protected String encodeArgs() {
        return String.format("&%s", Utils.getDalayTimeId());
    }

    @Override
    protected Packet dup() {
        return null;
    }
}
