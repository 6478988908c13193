package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a wearer's avatar: "&id&{wearerId, fileName, fileSize}&" followed by the picture bytes,
 * which are never encrypted. The reply is WearerAvatarUploadRes.
 */
public class WearerAvatarUploadReq extends Packet {

    public static final String CMD = "C_WEARER_AVATAR";
    private String wearerId;
    private String fileName;
    private long fileSize;

    public WearerAvatarUploadReq() {
        super(CMD);
    }

    public WearerAvatarUploadReq(String wearerId, String fileName, long fileSize, byte[] data) {
        super(CMD, data);
        this.wearerId = wearerId;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("wearerId", wearerId);
            js.put("fileName", fileName);
            js.put("fileSize", fileSize);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s&", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
