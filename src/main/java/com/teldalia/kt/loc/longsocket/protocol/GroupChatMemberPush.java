/*
 * Handles a push about a change in group membership by calling SocketManager.addGroupGetPkg, as
 * GroupChatActiveRes does after creating a group; respond adds no broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

public class GroupChatMemberPush extends Packet {
    public static final String CMD = "P_HG_CHANGE";

    private String msg;

    public GroupChatMemberPush() {
        super(CMD);
    }


    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        try {
            // With fewer than three fields the index throws before addGroupGetPkg, and the empty
            // catch means nothing follows.
            msg = args[2];
            SocketManager.addGroupGetPkg();
        } catch (Exception e) {

        }
    }

    @Override
    public Packet respond(SocketManager conn) {
        return super.respond(conn);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
