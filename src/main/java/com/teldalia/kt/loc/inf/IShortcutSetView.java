package com.teldalia.kt.loc.inf;

public interface IShortcutSetView {
    void notifyAdapterFresh();

    void notifyToast(String msg);
}
