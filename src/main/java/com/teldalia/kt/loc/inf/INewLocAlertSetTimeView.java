/*
 * Lets a caller drive a time-setting screen through dialogs, toasts, back navigation and one text
 * setter per time field.
 */
package com.teldalia.kt.loc.inf;

import java.util.Map;

public interface INewLocAlertSetTimeView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    /**
     * Unlike notifyShowDialog, this takes a String-to-Integer map, and the view reads the values
     * it needs by key.
     */
    void notifyShowMyDialog(Map<String, Integer> dataMap);

    void notifyBtnNbAMUI();

    void notifySupportNoon(boolean isSupportNoon);

    /**
     * The on/off state is an int rather than a boolean, so it can carry more than two values.
     */
    void updateBtnNBOn(int ONOFFTYPEPM);

    void updateTvNbAM(String nbAM);

    void updateTvInHPM(String InHomePM);

    void updateTvInSAM(String InSchoolAM);

    void updateTvInSPM(String InSchoolPM);

    void updateTvOutSPM(String OutSchoolPM);

    void updateTvToSWeek(String ToSchoolWeek);
}
