package com.teldalia.kt.loc.inf;

public interface ISettingRestFactoryView {
    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyShowSettingDialog();

    void notifyToBack();

    void notifyToast(String message);
}
