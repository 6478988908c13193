/*
 * Fetches an RSA public key from Utils.getTmsUrlStr() plus "getRsaPublicKey?", with an empty JSON
 * object as request info. parseJSON copies the exponent and modulus from the response's data
 * object into the static fields Utils.PUBLIC_EXPONENT and Utils.MODULUS.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取RSA公钥接口
 */
public class RsaCodeGetMessage extends KtMessage {


    /**
     * Neither constructor sets a request method or post data, so the request relies on KtMessage's
     * defaults.
     */
    public RsaCodeGetMessage(Context mContext) {
    }

    @Override
    protected void parseJSON(JSONObject response) throws JSONException {
        if (response == null){
            return;
        }

        JSONObject data = response.optJSONObject("data");
        if (data == null || TextUtils.isEmpty(data.toString())){
            return;
        }

        // Only the exponent key is checked for presence; if "publicModulue" is absent, getString
        // throws a JSONException out of parseJSON.
        if (data.has("publicExpnent")){
            String pubExponent = data.getString("publicExpnent");
            String modulue = data.getString("publicModulue");

            // Values are stored only when the exponent is longer than 4 characters and the modulus
            // is longer than 100. A 4-character exponent is rejected, and then the previously
            // stored Utils values stay in place.
            if (TextUtils.isEmpty(pubExponent) || pubExponent.length() <= 4 ||
                    TextUtils.isEmpty(modulue) || modulue.length() <= 100){
                return;
            }else {
                Utils.PUBLIC_EXPONENT = pubExponent;
                Utils.MODULUS = modulue;
            }
        }
    }

    public RsaCodeGetMessage(){

    }

    @Override
    public String getRequestInfo() {
        JSONObject resquestInfo = new JSONObject();
        return resquestInfo.toString();
    }

    @Override
    public String getURL() {
        return Utils.getTmsUrlStr() + getInterfaceName();
    }

    @Override
    public String getInterfaceName() {
        return "getRsaPublicKey?";
    }

    @Override
    public String getOpt() {
        return "10";
    }
}
