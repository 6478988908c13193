package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneNumMessage extends KtMessage {

    public EditPhoneNumMessage(Context context, String memberId, String newPhone, String captcha) {
        // member_modify with the new phone number and the code phone_mod_captcha sent to it.
        requestParameters.put("phone", newPhone);
        requestParameters.put("captcha", captcha);
        requestParameters.put("memberId", memberId);
        requestParameters.put("clientId", Utils.clientId);
        setRequestMethod("POST");
        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
    }

    public String getInterfaceName() {
        return "member_modify?";
    }

    public String getOpt() {
        return "8";
    }

    public String getRequestInfo() {
        return "";
    }
}
