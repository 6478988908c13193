// Stand-in for okhttputils, com.zhy:okhttputils (not served): the callback of a request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /** Download progress, 0..1 of total bytes; told on the main looper. */
    public void inProgress(float progress, long total) {
        inProgress(progress);
    }

    /** Download progress, 0..1 (the older form, without the total). */
    public void inProgress(float progress) {
    }

    public boolean validateReponse(Response response) {
        return response.isSuccessful();
    }

    /** Runs on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
