/*
 * Builds the X2_SETTING request, whose only argument is a caller-supplied string sent after a time
 * id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class X2SettingSetReq extends Packet {
    public static final String CMD = "X2_SETTING";

    private String content;

    public X2SettingSetReq() {
        super(CMD);
    }

    public X2SettingSetReq(String content) {
        super(CMD);
        this.content = content;
    }

    @Override
    protected Packet dup() { return this; }

    /**
     * The content is appended exactly as given, so the caller supplies the finished payload; a
     * null content is written as null.
     */
    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s",
                com.teldalia.kt.utils.Utils.getDalayTimeId(),
                content);
    }
}
