/*
 * Parses each reply into JSONResponseData and then discards the result. Network errors and parse
 * failures are ignored, so code that passes this callback gets no outcome or notification.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CommonCallback extends StringCallback {
    @Override
    public void onError(Call call, Exception e) {
    }

    @Override
    public void onResponse(String s) {
        Gson gson = new Gson();
        try {
            @SuppressWarnings("unused")
            JSONResponseData response = gson.fromJson(s, JSONResponseData.class);
        } catch (Exception e) {
        }
    }
}
