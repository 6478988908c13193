/*
 * POSTs the old phone, new phone, member id and Utils.clientId to "phone_mod_captcha?"; the
 * response body is not read.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneVerificationCodeMessage extends KtMessage {

    public EditPhoneVerificationCodeMessage(Context context, String memberId, String phone, String newPhone) {
        requestParameters.put("phone", phone);
        requestParameters.put("newPhone", newPhone);
        requestParameters.put("memberId", memberId);
        requestParameters.put("clientId", Utils.clientId);
        setRequestMethod("POST");
        try {
            // The body is the UTF-8 bytes of requestParameters.toString(); if encoding throws,
            // setPostData is never called.
            setPostData(requestParameters.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
    }


    public String getInterfaceName() {
        return "phone_mod_captcha?";
    }

    public String getOpt() {
        return "";
    }

    public String getRequestInfo() {
        return "";
    }
}
