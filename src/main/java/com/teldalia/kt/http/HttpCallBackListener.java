package com.teldalia.kt.http;

/**
 * Told the body of an HTTP answer, or the error, on the main thread.
 */
public interface HttpCallBackListener {
    void onFinish(String response);

    void onError(Exception e);
}
