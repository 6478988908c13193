package com.teldalia.kt.loc.inf;

public interface IConnectView {
    void notifyGo2CallActivity();

    void notifyGo2LoginActivity();

    void notifyShowKat(String msg);
}
