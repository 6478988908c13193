package com.teldalia.kt.loc.inf;

public interface ISettingLoctionModeView {
    void notifyDismissDialog();

    void notifyShowDialog(String text);

    void notifyToBack();

    void notifyToast(String text);

    void updateTextViewByType(String type);

    void updateUI();
}
