/*
 * Logs in with a login id and password. The constructor stores them and calls the inherited
 * postData with "-1" and "1". getRequestInfo serialises them together with a client id.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMessage extends KtMessage {
    private String loginId;
    private String password;

    private String serverTime;
    private String uid;

    public LoginMessage(Context context, String loginId, String password) {
        this.loginId = loginId;
        this.password = password;
        // "-1" sits in the position where EditPassWordMessage passes the member's uid.
        this.postData(context, "-1", "1");
    }

    public String getInterfaceName() {
        return null;
    }

    public String getOpt() {
        return "2";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("password", password);
            obj.put("loginId", loginId);
            obj.put("clientId", "YOUR_CLIENT_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    protected void parseJSON(JSONObject json) throws JSONException {
        if (json != null) {
            // optString gives "" for a missing key, so after a response the getters return ""
            // rather than null; before any response they return null.
            serverTime = json.optString("serverTime");
            uid = json.optString("uid");
        }
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getUid() {
        return uid;
    }

}
