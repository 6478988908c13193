/*
 * Parses a password-set reply and passes its error code and message to Utils.sendBoastcasts under
 * ACTION_VIDEO_PWD_SET. Network errors do nothing, and any parse failure sends nothing.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.Constants;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PwdSetCallback extends StringCallback {
    @Override
    public void onError(Call call, Exception e) {

    }

    @Override
    public void onResponse(String s) {
        Gson gson = new Gson();
        try {
            // Gson returns null for an empty body, so reading data.error then throws; the catch
            // swallows it and no broadcast is sent.
            JSONResponseData data = gson.fromJson(s, JSONResponseData.class);
            Utils.sendBoastcasts(Constants.ReceiverConstans.ACTION_VIDEO_PWD_SET, data.error, data.msg);
        } catch (Exception e) {
        }

    }
}
