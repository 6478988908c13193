package com.teldalia.kt.loc.inf;

/**
 * My-information screen. Apart from dialogs and toasts, the presenter only switches it between
 * viewing and editing.
 */
public interface IMyMessageView {

    /**
     * notify dialog
     * */
    void notifyShowDialog(String msg);

    /**
     * dismiss dialog
     * */
    void notifyDismissDialog();

    /**
     *  toast
     * */
    void notifyToast(String msg);

    /**
     * back
     * */
    void notifyToBack();

    /**
     * true: the fields become editable; false: editing ends and the fields are submitted.
     */
    void notifyEditUI(boolean flag);
}
