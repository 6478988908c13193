/*
 * Builds a POST request for the old platform's "registration" endpoint. Each constructor fills the
 * inherited requestParameters and then encodes their string form as UTF-8 post data, so every put
 * must come before setPostData or it is left out of the body. getURL appends the interface name to
 * Utils.getUrl2Str(), and the response is not parsed.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧平台注册接口
 * Post请求数据
 */
public class OldRegisterMessage extends KtMessage {

    /**
     * The login name comes from OauthPassword.getOauthName(source, username), while username
     * itself is sent unchanged as uid and as the local part of a generated email.
     */
    public OldRegisterMessage(Context context, String username, String passWord,String source) {
        String loginName = OauthPassword.getOauthName(source, username);
        requestParameters.put("source",source);
        requestParameters.put("loginName",loginName);
        requestParameters.put("password",passWord);
        // The caller gives no separate confirmation input, so confirmPassword is always the same
        // value as password.
        requestParameters.put("confirmPassword",passWord);
        requestParameters.put("email",username+"@mail.example");
        requestParameters.put("uid",username);
        requestParameters.put("clientId",Utils.getRegisterId());
        setRequestMethod("POST");

        // If encoding fails, the stack trace is printed and setPostData is skipped, so the
        // constructor still returns normally.
        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public OldRegisterMessage(Context context, String username, String passWord,String etEmail,String source){
        requestParameters.put("source",source);
        requestParameters.put("loginName",username);
        requestParameters.put("password",passWord);
        requestParameters.put("confirmPassword",passWord);
        if (TextUtils.isEmpty(etEmail)){
            requestParameters.put("email",username+"@mail.example");
        }else{
            requestParameters.put("email",etEmail);
        }
        requestParameters.put("clientId",Utils.getRegisterId());

        setRequestMethod("POST");

        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The response body is ignored here.
     */
    @Override
    protected void parseJSON(JSONObject response) throws JSONException {

    }

    @Override
    public String getURL() {
        return Utils.getUrl2Str() + getInterfaceName();
    }

    @Override
    public String getInterfaceName() {
        return "registration";
    }

    @Override
    public String getOpt() {
        return "1";
    }

    @Override
    public String getRequestInfo() {
        return "";
    }
}
