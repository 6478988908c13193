package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account password: "&id&{oldPassword,newPassword}". The reply is ChangePasswordRes.
 */
public class ChangePasswordReq extends Packet {

    public static final String CMD = "U_PASSWORD";
    private String requestId;
    private String oldPassword;
    private String newPassword;

    public ChangePasswordReq() {
        super(CMD);
    }

    public ChangePasswordReq(String requestId, String oldPassword, String newPassword) {
        super(CMD);
        this.requestId = requestId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("oldPassword", oldPassword);
            js.put("newPassword", newPassword);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", requestId, js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
