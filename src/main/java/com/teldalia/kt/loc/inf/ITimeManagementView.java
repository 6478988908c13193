/*
 * Declares back-navigation, toast, dialog and seekbar callbacks. The int[] of times feeds seekbar
 * setup and the two text updates.
 */
package com.teldalia.kt.loc.inf;

public interface ITimeManagementView {
    void notifyToBack();

    void notifyToast(String content);

    void notifyDismissDialog();

    void notifyShowDialog(String content);

    /**
     * Same shape, an int plus a times array, as notifyInitRestSeekbar.
     */
    void notifyInitSeekbar(int boy, int[] times);

    void notifyInitRestSeekbar(int boy, int[] times);

    void updateRestTimeText(int[] times);

    void updateUseTimeText(int[] times);

    void updateControlBtnStatus(int boy);

    void addAliosDataEvent(String account, int progress, int boy, int i);

    void notify2FcmHome();
}
