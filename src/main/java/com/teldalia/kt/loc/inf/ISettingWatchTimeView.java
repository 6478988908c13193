package com.teldalia.kt.loc.inf;

import android.view.View;

public interface ISettingWatchTimeView {
    void notifyDismissDialog();

    void notifyShowDatePickerDialog(View view, int currentYear, int currentMonth, int currentDay);

    void notifyShowDialog(String text);

    void notifyShowTimePickerDialog(View view, int currentHourOfDay, int currentMinute);

    void notifyToBack();

    void notifyToast(String text);

    void updateDateTv(String text);

    void updateHourTime24RlVisible(int visible);

    void updateHourTime24SelBackground(int resid);

    void updateTime(String hourTime24Text);
}
