/*
 * Builds a request for the members of one group: an id from Utils.getDalayTimeId, the group id and
 * a constant 1, each after a "&" separator.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class GroupInfoByIdGetReq extends Packet {
    public static final String CMD = "GET_GROUP_MEMBER";

    private String groupId;



    public GroupInfoByIdGetReq(String groupId) {
        super("GET_GROUP_MEMBER");
        this.groupId = groupId;
    }

    @Override
    protected String encodeArgs() {
        // String.format writes a null groupId as the text "null".
        return String.format("&%s&%s&%s", Utils.getDalayTimeId(), groupId,1);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
