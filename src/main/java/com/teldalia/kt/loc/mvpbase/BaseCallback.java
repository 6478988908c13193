/*
 * Receives an async result's data, failure message, error and completion signals.
 */
package com.teldalia.kt.loc.mvpbase;

public interface BaseCallback<T> {
    void onSuccess(T data);

    void onFailure(String msg);

    void onError();

    void onComplete();
}
