package com.teldalia.kt.loc.inf;

public interface IPostRemindView {
    void notifyDismissDialog();

    void notifyShowDialog(String message);

    void notifyToBack();

    void notifyToast(String msg);

    void updateDisRemindBacground(int imageResourceId);

    void updateSitRemindBacground(int imageResourceId);
}
