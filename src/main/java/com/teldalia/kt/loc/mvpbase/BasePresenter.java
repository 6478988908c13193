package com.teldalia.kt.loc.mvpbase;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Base of the presenters that get their view through attachView and lose it in detachView; the
 * callbacks check isViewAttached before they touch getView.
 */
public abstract class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }

    public abstract void init();

    public void initReceiver() {
    }

    public void unRegisterReceiver() {
    }

    public void setIntentData(Bundle data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public abstract void onDestroy();

    /** The reply's JSON read as the given type; null when it is not JSON of that shape. */
    protected static <T> T parseReply(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
