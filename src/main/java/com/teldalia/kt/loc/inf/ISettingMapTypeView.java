package com.teldalia.kt.loc.inf;

public interface ISettingMapTypeView {
    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToBack();

    void notifyUpdateUI(int maptype);
}
