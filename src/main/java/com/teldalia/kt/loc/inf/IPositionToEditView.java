package com.teldalia.kt.loc.inf;

public interface IPositionToEditView {
    void notify2CommonGMapActivity(double lat, double lng, String address);

    void notify2LocationAlertAmapActivity(double lat, double lng);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToBack();

    void notifyToast(String text);

    void updateEditName(String name);

    void updateEditPosition(String address);
}
