package com.teldalia.kt.loc.inf;

public interface ICallView {
    void notifyDisconnect();

    void notifyGo2LoginActivity();

    void notifyToast(String msg);
}
