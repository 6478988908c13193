/*
 * Builds a command request whose body has three &-separated fields. The first is a tag made from
 * CMD_TITLE, cmdKey, CMD_SEPARATOR and imei. The second is the imei, and the third is the command
 * text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.util.Log;

import com.teldalia.kt.loc.longsocket.LongSocketCmd;

/**
 * CMD发送请求
 */
public class TrackerCMDSendReq extends Packet {

    protected static final String CMD = "CMD";
    private String imei;
    private String message;
    private String cmdKey;

    public TrackerCMDSendReq(String sendKey) {
        super(9010, CMD);
    }

    /**
     * The third argument becomes the message field sent as the last field.
     */
    public TrackerCMDSendReq(String cmdKey, String imei, String cmd) {
        super(9010, CMD);
        this.cmdKey = cmdKey;
        this.imei = imei;
        this.message = cmd;
    }


    @Override
    protected String encodeArgs() {
        // Logs exactly the string that the next statement returns.
        Log.e("TrackerCMDSendReq", String.format(
                "&%s&%s&%s",
                LongSocketCmd.CMD_TITLE + cmdKey + LongSocketCmd.CMD_SEPARATOR + imei, imei, message
        ));
        return String.format(
                "&%s&%s&%s",
                LongSocketCmd.CMD_TITLE + cmdKey + LongSocketCmd.CMD_SEPARATOR + imei, imei, message
        );
    }


    @Override
    protected Packet dup() {
        return this;
    }
}
