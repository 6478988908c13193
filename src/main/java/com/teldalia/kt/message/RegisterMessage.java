/*
 * Builds the POST request for "phoneRegistration?". The constructor keeps the credentials in
 * fields and puts loginName, password, captcha, a fixed source of 6, country and Utils.clientId
 * into requestParameters. It then encodes their string form as UTF-8 post data. getRequestInfo
 * separately returns password, loginId, captcha and email as a JSON string, and the response is
 * not parsed.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMessage extends KtMessage {
    private String loginId;
    private String password;
    private String captcha;
    /**
     * The email is kept only for getRequestInfo; it is never put into requestParameters, so it
     * does not reach the post body.
     */
    private String email;

    public RegisterMessage(Context ctx,String loginId,String passWorde,String captcha,String emaile,String country){
        this.loginId = loginId;
        this.password = passWorde;
        this.captcha = captcha;
        this.email = emaile;
        requestParameters.put("loginName", loginId);
        requestParameters.put("password", passWorde);
        requestParameters.put("captcha", captcha);
        // source is put as the integer 6 rather than as a string.
        requestParameters.put("source", 6);
        requestParameters.put("country", country);
        requestParameters.put("clientId", Utils.clientId);
        setRequestMethod("POST");

        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getInterfaceName() {
        return "phoneRegistration?";
    }

    @Override
    public String getOpt() {
        return "1";
    }

    @Override
    public String getRequestInfo() {
        // A failing put is only printed, so the returned JSON may hold just the keys added before
        // the failure.
        JSONObject resquestInfo = new JSONObject();
        try {
            resquestInfo.put("password",password);
            resquestInfo.put("loginId",loginId);
            resquestInfo.put("captcha",captcha);
            resquestInfo.put("email",email);
        } catch (JSONException e){
            e.printStackTrace();
        }


        return resquestInfo.toString();
    }

    @Override
    protected void parseJSON(JSONObject response) throws JSONException {

    }
}
