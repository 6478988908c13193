package com.teldalia.kt.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP calls of the old screens (form POST, GET); the answer comes to the listener on the main
 * thread.
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Posts the values as a form. The dialog is the caller's; it is left to the listener. */
    public static void post(String url, Map<String, String> values, Context context, Dialog dialog, HttpCallBackListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), listener);
    }

    /** GET, with the params (may be null) added to the query. */
    public static void sendRequest(String url, Context context, Map<String, String> params, HttpCallBackListener listener) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliverError(listener, new IOException("bad url: " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), listener);
    }

    private static void enqueue(Request request, final HttpCallBackListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(listener, new IOException("HTTP " + response.code()));
                        return;
                    }
                    final String body = response.body() == null ? "" : response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinish(body);
                            }
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final HttpCallBackListener listener, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }
}
