package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 语音已读提醒
 */
public class AudioMsgReadReq extends Packet {
    /**
     * Shares CC 9046 with AudioMsgReadRes.
     */
    static final int CC = 9046;
    public static final String CMD = "ARD";
    private String audioID;
    private String target;

    public AudioMsgReadReq(String audioID) {
        super(CC, CMD);
        this.audioID = audioID;
    }

    public AudioMsgReadReq() {
        super(CC, CMD);
    }

    @Override
    protected String encodeArgs() {
        // Only the audio id is sent, as "&<audioID>". target is not encoded.
        return String.format("&%s", audioID);
    }


    @Override
    protected Packet dup() {
        return this;
    }
}
