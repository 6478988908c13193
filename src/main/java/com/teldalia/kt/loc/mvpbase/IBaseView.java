/*
 * Screen operations for a presenter: finishing, toasts and a dialog from a String or an int,
 * dismissal, class name and Context.
 */
package com.teldalia.kt.loc.mvpbase;

import android.content.Context;

public interface IBaseView {
    public void notifyFinish();
    public void notifyToast(String msg);
    public void notifyToast(int msg);
    public void notifyShowDialog(String msg);
    public void notifyShowDialog(int msg);
    public void notifyDismissDialog();
    String getClassName();
    Context getContext();

}
