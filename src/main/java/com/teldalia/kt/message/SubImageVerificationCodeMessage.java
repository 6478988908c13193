/*
 * Posts a phone number and the code entered for it to "img_code?" for checking. The constructor
 * puts loginName, code, Utils.clientId and country into requestParameters and encodes their string
 * form as UTF-8 post data. getRequestInfo reports loginName, code, captchaType and clientId from
 * the stored fields, and the response is not parsed.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证某个手机号的验证码是否正确
 */
public class SubImageVerificationCodeMessage extends KtMessage {
    private String mobile;
    private String code;
    /**
     * captchaType is used only in getRequestInfo and is never sent in the post body. country is
     * the reverse: it is sent in the body but not reported in request info.
     */
    private int captchaType;

    public SubImageVerificationCodeMessage(Context ctx, String telNum, String code, int captchaType,String country) {
        this.captchaType = captchaType;
        this.mobile = telNum;
        this.code = code;
        requestParameters.put("loginName",telNum);
        requestParameters.put("code",code);
        requestParameters.put("clientId", Utils.clientId);
        requestParameters.put("country", country);

        setRequestMethod("POST");
        // An encoding failure is only printed, so setPostData is skipped and the object is still
        // built.
        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestInfo() {
        JSONObject resquestInfo = new JSONObject();
        try {
            resquestInfo.put("loginName",mobile);
            resquestInfo.put("code",code);
            resquestInfo.put("captchaType",captchaType);
            // clientId is read from Utils again at call time rather than from a stored field.
            resquestInfo.put("clientId",Utils.clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resquestInfo.toString();
    }

    @Override
    protected void parseJSON(JSONObject response) throws JSONException {

    }

    @Override
    public String getInterfaceName() {
        return "img_code?";
    }

    @Override
    public String getOpt() {
        return "7";
    }
}
