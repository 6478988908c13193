// Stand-in for okhttputils, com.zhy:okhttputils (not served): a built request, ready to be sent with execute(callback).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCall {
    private final Request request;
    private final IllegalArgumentException buildError;
    private Call call;

    public RequestCall(Request request, IllegalArgumentException buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public static void appendHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
    }

    public Call buildCall() {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Sends the request. A request that could not be built (a bad url) is reported to
     * onError on the main looper, as a failed request would be.
     */
    public <T> void execute(final Callback<T> callback) {
        if (request == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, buildError);
                    callback.onAfter();
                }
            });
            return;
        }
        buildCall();
        callback.onBefore(request);
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
