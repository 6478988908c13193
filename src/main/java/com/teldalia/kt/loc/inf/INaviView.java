package com.teldalia.kt.loc.inf;

public interface INaviView {
    void notifyToast(String content);

    void notifyShowDialog(String content);

    void notifyDismissDialog();

    void notifyToBack();
}
