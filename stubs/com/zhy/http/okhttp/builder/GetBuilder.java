// Stand-in for okhttputils, com.zhy:okhttputils (not served): a GET request; the params go into the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        Request request = null;
        IllegalArgumentException error = null;
        try {
            HttpUrl parsed = HttpUrl.get(url);
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    urlBuilder.addQueryParameter(p.getKey(), p.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag).get();
            RequestCall.appendHeaders(builder, headers);
            request = builder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            error = new IllegalArgumentException("bad url: " + url, e);
        }
        return new RequestCall(request, error);
    }
}
