package com.teldalia.kt.loc.inf;

/**
 * Base of the screen views in this package: finishing, toasts and the waiting dialog.
 * The Wi-Fi views use the mvpbase IBaseView instead.
 */
public interface IBaseView {
    public void notifyFinish();
    public void notifyToast(String msg);
    public void notifyToast(int msg);
    public void notifyShowDialog(String msg);
    public void notifyShowDialog(int msg);
    public void notifyDismissDialog();

}
