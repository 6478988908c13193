/*
 * Callbacks for a fence area editor: edit-mode toggle, on/off background, the name dialog,
 * clearing the draw view and setting whether it is clickable, and a popup. It extends no base
 * interface, so it declares its own toast and dialog methods.
 */
package com.teldalia.kt.loc.inf;

import android.view.View;

public interface ISettingAreaView {
    void updateViewByIsEdit(boolean isEdit);

    void updateRightViewText(String text);

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateAreaOnOffBackGround(boolean isOnOff);

    void notifyShowResetSave(boolean show);

    void notifyCreateEditNameDialog(String alarmName);

    void dismissEditNameDialog();

    void clearDrawAreaView();

    void notifyToBack();

    void notifyShowMyDialog();

    /**
     * Passes a View and a flag to the implementer, so the response can be anchored to that view.
     */
    void notifyEditFence(boolean isAlone, View view);

    /**
     * Takes four strings for the dialog shown when drawing ends; the caller prepares all four.
     */
    void notifyDrawEndShowDialog(String alarmName, String alarmAddress, String alarm, String alarm1);

    void updateObjectName(String userName);

    void notifyShowEditNameDialog();

    void notifyShowSelectPopupWindow(String name);

    void setDrawAreaViewclickable(boolean enable);

    void updateEditNameDialogHint(String objectName);
}
