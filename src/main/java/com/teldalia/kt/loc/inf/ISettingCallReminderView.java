/*
 * Callbacks for a call reminder screen: back, toast, dialogs, a vibrate support flag, and a UI
 * refresh that takes four int values.
 */
package com.teldalia.kt.loc.inf;

public interface ISettingCallReminderView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateSupportShock(boolean isVIBRATEtype);

    void updateUI(int COLORINGCOLOR_ONTYPE, int COLORINGCOLOR_OFFTYPE,
                  int COLORINGCOLOR_ONTYPE2,
                  int COLORINGCOLOR_OFFTYPE2);
}
