package com.teldalia.kt.loc.inf;

public interface ISettingAutoAnswerView {
    void notifyToast(String message);

    void notifyShowDialog(String message);

    void notifyDismissDialog();

    void notifyToBack();

    /**
     * Visibility (View.VISIBLE / View.GONE) of the three mode marks.
     */
    void updateUI(int tcpIcon, int smsIcon, int smsHttpIcon);
}
