/*
 * Builds the request that records a pushed alert message in history, with command code 9076. The
 * full constructor stores every field as given. encodeArgs then writes "&9076&" followed by a
 * hand-assembled JSON object. It looks up the wearer id from the imei through the SDK and escapes
 * the content text with escapeJson. The no-argument constructor leaves the strings null and the
 * ints zero.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;

public class NewLocAlertLogSetReq extends Packet {
    public static final String CMD = "C_PUSH_MESSAGE_HIS";
    private String imei;
    private String content;
    private String tldTime;
    private String locationTimeUpdate;
    private int alertMsgSubcode;
    private int alertMsgCode;
    private int type;

    public NewLocAlertLogSetReq() {
        super(9076, CMD);
    }

    /**
     * The wearer id is looked up on each encode, so it reflects the SDK's imei mapping at send
     * time, not at construction.
     */
    @Override
    protected String encodeArgs() {

        // wearerId, type and both alert codes go in unquoted as JSON numbers; the rest are placed
        // between quotes (content JSON-escaped, the others as given), and pushFrom is always "android".
        return String.format("&%s&{\"imei\":\"%s\",\"wearerId\":%s,\"content\":\"%s\",\"type\":%s," +
                        "\"tldTime\":\"%s\",\"locationTimeUpdate\":\"%s\",\"pushFrom\":\"%s\",\"alertMsgCode\":%s,\"alertMsgSubcode\":%s}",
                9076, imei, LoveSdk.getLoveSdk().getWearerIdByImei(imei), escapeJson(content), type, tldTime, locationTimeUpdate,
                "android",alertMsgCode,alertMsgSubcode);
    }

    private static String escapeJson(String s) {
        if (s == null) {
            return null;
        }
        // Sized to the input length. Escapes only lengthen the text, so the builder may grow past
        // it.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * The wearer id is not passed in here. It is resolved from the imei during encoding.
     */
    public NewLocAlertLogSetReq(String imei,String content, String tldTime, String locationTimeUpdate, int type,int alertMsgCode,int alertMsgSubcode) {
        super(9076, CMD);
        this.imei = imei;
        this.content = content;
        this.tldTime = tldTime;
        this.locationTimeUpdate = locationTimeUpdate;
        this.type = type;

        this.alertMsgCode = alertMsgCode;
        this.alertMsgSubcode = alertMsgSubcode;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
