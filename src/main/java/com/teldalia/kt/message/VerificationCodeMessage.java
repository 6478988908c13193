/*
 * Requests a registration captcha for a phone number. The constructor posts only loginName as
 * UTF-8 data, while getRequestInfo reports the same number under the key "phone" together with
 * captchaType. The response body is not parsed.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeMessage extends KtMessage {
    private String loginId;
    /**
     * captchaType never reaches the POST body; only getRequestInfo uses it.
     */
    private int captchaType;



    public VerificationCodeMessage(Context ctx,String telNum, int captchaType) {
        this.captchaType = captchaType;
        this.loginId = telNum;
        requestParameters.put("loginName",telNum);

        setRequestMethod("POST");
        // If encoding throws, the trace is printed and setPostData is skipped, leaving the request
        // without a body.
        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getInterfaceName() {
        return "registrationCaptcha?";
    }

    @Override
    public String getOpt() {
        return "7";
    }

    @Override
    public String getRequestInfo() {
        JSONObject resquestInfo = new JSONObject();
        try {
            // The number is reported as "phone" here, although the body sends it as "loginName".
            resquestInfo.put("phone",loginId);
            resquestInfo.put("captchaType",captchaType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resquestInfo.toString();
    }

    @Override
    protected void parseJSON(JSONObject response) throws JSONException {

    }
}
