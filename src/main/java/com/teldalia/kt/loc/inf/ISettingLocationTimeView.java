/*
 * Callbacks for a location timing screen: on/off backgrounds by resource id, interval and time
 * text, int visibility values, and three kinds of dialog.
 */
package com.teldalia.kt.loc.inf;

import android.view.View;

import com.teldalia.kt.loc.data.QuietTime;

import java.util.Map;

public interface ISettingLocationTimeView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateBtnOnOffBackground(int resId);

    void updateJGminutes(String summary);

    void updateTimeHint(String format);

    void updateTimeStart(String tvTimeStart);

    void updateTimeEnd(String tvTimeEnd);

    void updateLocPeriodBtnOnOffBackground(int resId);

    void updateLocPeroidWeek(String status);

    void updateLocPeriodLLVisible(int visible);

    void updateSetLocTimeVisible(int visible);

    void notifyShowMyDialog(String tipText);

    /**
     * Receives both a String-to-Integer map and the QuietTime being edited.
     */
    void notifyShowLocAlertDialog(Map<String, Integer> dataMap, QuietTime quietTime);

    /**
     * Passes a View and the hour and minute the picker opens at.
     */
    void notifyShowTimePickerDialog(View view, int hour, int minute);
}
