package com.teldalia.kt.loc.inf;

public interface IWalkDisableView {
    void notifyDismissDialog();

    void notifyShowDialog(String info);

    void notifyToast(String info);

    void updateDistanceRemindArrow(int resId);
}
