package com.teldalia.kt;

/**
 * Told when a store is done.
 */
public interface DefaultInitCallBack {
    void onFinish(Object response, boolean isSuccess);
}
