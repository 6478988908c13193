/*
 * Resets a password by POSTing the login name, password, captcha and Utils.clientId to
 * "password_resetEx?"; the response body is not read.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordMessage extends KtMessage {
    private String phone;
    private String password;
    private String captcha;
    private String email;

    /**
     * The number argument is accepted but never placed in the request.
     */
    public ForgetPassWordMessage(Context context, String loginName, String number, String password, String captcha) {
        requestParameters.put("loginName", loginName);
        requestParameters.put("password", password);
        requestParameters.put("captcha", captcha);
        requestParameters.put("clientId", Utils.clientId);
        setRequestMethod("POST");
        try {
            // The body is the UTF-8 bytes of requestParameters.toString(); an encoding failure is
            // printed and leaves no body set.
            setPostData(requestParameters.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
    }

    public String getInterfaceName() {
        return "password_resetEx?";
    }

    public String getOpt() {
        return "5";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("phone", phone);
            obj.put("password", password);
            obj.put("captcha", captcha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
