package com.teldalia.kt.loc.inf;

public interface IContactsOperateView {
    void adapterNotify();

    void notifyDismiss();

    void notifyFinish();

    void notifyFinishByResult();

    void notifyShowDialog(String msg);

    /**
     * type 1 success (msg may be null), 2 failure with the server's message.
     */
    void notifyToast(int type, String msg);

    void updateTitle(String title);
}
