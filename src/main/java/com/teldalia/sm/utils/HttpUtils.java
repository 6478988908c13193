package com.teldalia.sm.utils;

import com.teldalia.sm.Constants;
import com.teldalia.sm.SMSdk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the sm API: each is a form POST to Constants.SERVER_API_URL carrying the request
 * code (Constants.NetConstants) and its JSON parameters; the reply text goes to the callback on
 * the main looper.
 */
public class HttpUtils {

    public static void sendPost(String code, String params, StringCallback callback) {
        OkHttpUtils.post()
                .url(Constants.SERVER_API_URL)
                .addParams("code", code)
                .addParams("params", params == null ? "{}" : params)
                .build()
                .execute(callback);
    }

    /** Parameters of GET_BOUND_TELLS: the devices this user is bound to. */
    public static String getBoundSM02Info() {
        JSONObject object = new JSONObject();
        try {
            object.put("relationshipId", SMSdk.getSMSdk().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
