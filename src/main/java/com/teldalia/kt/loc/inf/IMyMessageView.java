package com.teldalia.kt.loc.inf;

/**
 * Message settings screen. Apart from dialogs and toasts, the only setting it shows is one switch.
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

    void updateMessageSwitch(boolean isOpen);
}
