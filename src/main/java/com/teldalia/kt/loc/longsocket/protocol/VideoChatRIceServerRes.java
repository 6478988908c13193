/*
 * Handles the R_G_ICE_SERVERS reply: it keeps the raw JSON as msg, takes status from the code
 * field of that JSON, and broadcasts both on the videochatricewebrtc action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.data.GetIceData;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class VideoChatRIceServerRes extends Packet{
    public String code;
    public String msg;
    public String id;
    public static final String CMD = "R_G_ICE_SERVERS";

    public VideoChatRIceServerRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            // msg is set before parsing, so malformed JSON still broadcasts the raw text, with
            // status left at whatever value it already held.
            msg = args[0];
            String sn = new Gson().fromJson(args[0], GetIceData.class).getCode();
            status = sn;
        }catch (Exception e){

        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.videochatricewebrtc", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
