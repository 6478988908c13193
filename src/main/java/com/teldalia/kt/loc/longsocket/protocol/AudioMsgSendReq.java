package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * One piece of a voice or picture message: "SAU&packetId&index&" followed by the bytes, which
 * are never encrypted. Sent by the app after ARA; received from the server after an RAU, where
 * Packet.decode puts the bytes in payload.
 */
public class AudioMsgSendReq extends Packet {

    static final int CMD_CODE = 9044;
    public static final String CMD = "SAU";
    private String audioID;
    private String index;

    public AudioMsgSendReq() {
        super(CMD_CODE, CMD);
    }

    public AudioMsgSendReq(String audioID, String index, byte[] datas) {
        super(CMD_CODE, CMD, datas);
        this.audioID = audioID;
        this.index = index;
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        try {
            audioID = args[start];
            index = args[start + 1];
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&", audioID, index);
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        socketManager.onReceiverRecord(audioID, index, payload);
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
