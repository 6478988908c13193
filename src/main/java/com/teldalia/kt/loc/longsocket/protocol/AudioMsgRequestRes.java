package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.RecordVoice;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * Answer to RAU: "ARA&code&packetId". The app sends it (code 0) when the server announces a
 * message; from the server, code 0 starts sending the pieces of the announced message and any
 * other code means the target is not online.
 */
public class AudioMsgRequestRes extends Packet {

    static final int CMD_CODE = 9044;
    public static final String CMD = "ARA";
    private int code;
    private String audioID;

    public AudioMsgRequestRes() {
        super(CMD_CODE, CMD);
    }

    public AudioMsgRequestRes(int code, String audioID) {
        super(CMD_CODE, CMD);
        this.code = code;
        this.audioID = audioID;
    }

    @Override
    public void decodeArgs(String[] args, int start, int length) {
        super.decodeArgs(args, start, length);
        try {
            code = Integer.parseInt(args[start]);
            audioID = args[start + 1];
        } catch (Exception e) {
            code = SocketManager.CODE_ERR;
        }
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%d&%s", code, audioID);
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        if (code == SocketManager.CODE_OK) {
            socketManager.startSendVoice(audioID);
        } else {
            RecordVoice re = SocketManager.FACTORY_VOICE.remove(SocketManager.SEND_VOICE + audioID);
            if (re != null) {
                socketManager.removeDelayQ(audioID);
                socketManager.sendVoiceNotOnline(re.getTarget(), audioID);
            }
        }
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
