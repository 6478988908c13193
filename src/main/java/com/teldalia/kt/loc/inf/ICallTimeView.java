package com.teldalia.kt.loc.inf;

public interface ICallTimeView {
    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToBack();

    void notifyToast(String msg);

    void updateCallTimeLinit(int type, String content);
}
