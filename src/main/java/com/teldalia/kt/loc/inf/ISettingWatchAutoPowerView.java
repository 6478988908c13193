package com.teldalia.kt.loc.inf;

import android.view.View;

import java.util.Map;

public interface ISettingWatchAutoPowerView {
    void notifyDismissDialog();

    void notifyShowConfirmDialog();

    void notifyShowDialog(String msg);

    void notifyShowLocAlertDialog(Map<String, Integer> mappingHashMap);

    void notifyShowTimePickerDialog(View view, int currentHourOfDay, int currentMinute);

    void notifyToBack();

    void notifyToast(String toastString);

    void updateBtnOnOffBackground(int resid);

    void updateOnOffTimellVisible(int onOffTimeVisible);

    void updateRepeatTime(String repeatText);

    void updateRepeatTimeClickable(boolean isClickable);

    void updateTimeEnd(String endTime);

    void updateTimeEndClickable(boolean isClickable);

    void updateTimeStart(String startTime);

    void updateTimeStartClickable(boolean isClickable);

    void updateX2NoRepeatllVisible(int no_repeat_visible);

    void updateForcedShutdownBtVisible(int visible);
}
