/*
 * Logs in with an OAuth value. The constructor calls the inherited postData with oauthValue and
 * loginType, and getRequestInfo sends oauthValue with a client id.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthLoginMessage extends KtMessage {
    private String oauthValue;
    private String loginType;
    private String serverTime;
    private String uid;

    public OauthLoginMessage(Context context, String oauthValue, String loginType) {
        this.oauthValue = oauthValue;
        this.loginType = loginType;
        // Unlike LoginMessage, which passes "-1" and "1", both postData arguments here come from
        // the caller.
        this.postData(context, oauthValue, loginType);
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
            // loginType is not part of this JSON; it is passed on only through postData.
            obj.put("oauthValue", oauthValue);
            obj.put("clientId", "YOUR_CLIENT_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    protected void parseJSON(JSONObject json) throws JSONException {
        if (json != null) {
            // Missing keys leave "" through optString; serverTime and uid stay null until a
            // response arrives.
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
