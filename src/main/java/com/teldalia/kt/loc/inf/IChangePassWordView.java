package com.teldalia.kt.loc.inf;

public interface IChangePassWordView {
    void notifyDismissDialog();

    void notifyGo2LoginActivity();

    void notifyShowCustomProgressDialog();

    void notifyShowToast(String msg);

    void notifyToast(String msg);

    void notifyToBack();

    void notifyShowDialog(String msg);
}
