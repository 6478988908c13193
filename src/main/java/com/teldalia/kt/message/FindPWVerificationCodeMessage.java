/*
 * Starts a password reset by POSTing the login id under "param", together with Utils.clientId, to
 * "password_reset_requestEx?". It then reads the integer "data" of the reply into type.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPWVerificationCodeMessage extends KtMessage {
    /**
     * Stays 0 until a non-null response is parsed; optInt also yields 0 when "data" is missing or
     * not numeric.
     */
    private int type=0;
    private String loginId;

    public FindPWVerificationCodeMessage(Context context, String loginId) {
        requestParameters.put("param", loginId);
        requestParameters.put("clientId", Utils.clientId);
        setRequestMethod("POST");
        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meaningful only after the response has been parsed.
     */
    public int getType() {
        return type;
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
        if (json != null) {
            type = json.optInt("data");
        }
    }

    public String getInterfaceName() {
        return "password_reset_requestEx?";
    }

    public String getOpt() {
        return "9";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("loginId", loginId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
