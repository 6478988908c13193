/*
 * Requests the emoticon set. encodeArgs writes "&", a time-based id, "&", and the known version
 * number, for example &<id>&3. The no-argument constructor sends version 0.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class EmotionGetReq extends Packet {

    public static final String CMD = "GET_ALL_EMOTICON";

    private int version;

    public EmotionGetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%d", Utils.getDalayTimeId(), version);
    }

    public EmotionGetReq(int version) {
        super(CMD);
        this.version = version;
    }

    @Override
    protected Packet dup() {
        return this;
    }

}
