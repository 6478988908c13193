/*
 * Callbacks for a new safe-area screen: on/off background, a radius title and bar, tips text, and
 * navigation.
 */
package com.teldalia.kt.loc.inf;

public interface ISettingNewAreaView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateAreaOnOffBackGround(boolean isOnOff);

    void updateGoFirstActivity(boolean isEdit, int BitWear);

    void updateRadioTitle(String radiusName);

    /**
     * Takes the bar value as an int percent; the caller keeps it in range.
     */
    void updateRadioBar(int percent);

    void updateLocMoveView(String safeAreaTips1);

    /**
     * Receives a name, a string and an int percent together, all prepared by the caller.
     */
    void addAliosDataEvent(String alarmName, String str, int percent);

    void updateRightIconVisibility(boolean rightIconVisibility);
}
