/*
 * Handles the emoticon reply. decodeArgs stores the status and either the version or an error
 * text. When a payload arrived, respond saves the version to preferences, writes the bytes to a
 * timestamp-named zip under Utils.ZIP_PATH, and broadcasts the status and the file name.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

public class EmotionGetRes extends Packet {

    public static final String CMD = "R_GET_ALL_EMOTICON";

    private String msg;

    private String version;

    public EmotionGetRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] args, int beginFromArgs, int argsCount) {
        super.decodeArgs(args, beginFromArgs, argsCount);
        int index = beginFromArgs;
        try {
            this.status = args[index++];
            if ("0".equals(status)) {
                // index has moved past the status, so both branches read the second argument after
                // it.
                this.version = args[index + 1];
            } else {
                this.msg = args[index + 1];
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public Packet respond(SocketManager man) {
        try {
            if (this.payload != null && this.payload.length > 0) {
                // A null or non-numeric version throws here. The catch then skips the file write
                // and the broadcast.
                Utils.setSharedPreferencesAll(SocketManager.context, Integer.valueOf(version), "key_emotion_ver", SocketManager.loginMethod);
                // msg is replaced by the current time, which serves as both the zip file name and
                // the broadcast message.
                msg = Utils.getCurrentTime();
                FileUtils.byte2File(payload, Utils.ZIP_PATH, msg + ".zip");
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.emotionget", SocketManager.context, status, msg);
                // Clearing payload stops a second respond on this same instance from writing the
                // file and broadcasting again.
                this.payload = null;
            }
        } catch (Exception ignored) {

        }
        return super.respond(man);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
