// Stand-in for okhttputils, com.zhy:okhttputils (not served): a form POST request; the params go into the form body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        Request request = null;
        IllegalArgumentException error = null;
        try {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    form.add(p.getKey(), p.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(url).tag(tag).post(form.build());
            RequestCall.appendHeaders(builder, headers);
            request = builder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            error = new IllegalArgumentException("bad url: " + url, e);
        }
        return new RequestCall(request, error);
    }
}
