/*
 * Builds the outgoing "ARD" read notice for one voice, encoding only its id, so id "A1" becomes
 * "&A1".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 语音已读提醒
 */
public class AudioMsgReadReq extends Packet {
    /**
     * Shares CMD_CODE 9046 with AudioMsgReadRes.
     */
    static final int CMD_CODE = 9046;
    public static final String CMD = "ARD";
    private String audioID;
    private String target;

    public AudioMsgReadReq(String audioID) {
        super(CMD_CODE, CMD);
        this.audioID = audioID;
    }

    public AudioMsgReadReq() {
        super(CMD_CODE, CMD);
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s", audioID);
    }


    @Override
    protected Packet dup() {
        return this;
    }
}
