package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import java.util.List;

import org.json.JSONArray;

/**
 * Asks for the visitor notices of the given watches: "QRD&id&[ids]". The reply is ArdNoticeGetRes.
 */
public class ArdNoticeGetReq extends Packet {

    public static final String CMD = "QRD";
    private List<String> ids;

    public ArdNoticeGetReq() {
        super(CMD);
    }

    public ArdNoticeGetReq(List<String> ids) {
        super(CMD);
        this.ids = ids;
    }

    @Override
    protected String encodeArgs() {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                array.put(id);
            }
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), array.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
