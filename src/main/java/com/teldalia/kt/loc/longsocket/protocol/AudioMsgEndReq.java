package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * End of a voice message: "SAE&packetId". Sent by the app after the last SAU; received from the
 * server, it is answered with ASA telling which pieces are missing.
 */
public class AudioMsgEndReq extends Packet {

    static final int CMD_CODE = 9044;
    public static final String CMD = "SAE";
    private String audioID;

    public AudioMsgEndReq() {
        super(CMD_CODE, CMD);
    }

    public AudioMsgEndReq(String audioID) {
        super(CMD_CODE, CMD);
        this.audioID = audioID;
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        try {
            audioID = args[start];
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s", audioID);
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        AudioMsgEndRes res = socketManager.onReceiveVoiceEnd(audioID);
        if (res != null) {
            return res;
        }
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
