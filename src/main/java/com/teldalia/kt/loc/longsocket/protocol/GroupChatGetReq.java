/*
 * Builds the group list request: an id from Utils.getDalayTimeId followed by the constant field
 * "1".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class GroupChatGetReq extends Packet {

    public static final String CMD = "GET_GROUP";

    public GroupChatGetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", Utils.getDalayTimeId(), "1");
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
