/*
 * Daily per-app usage screen: the presenter pushes the usage list, time and date, while
 * getSelectedDate reads the chosen date back from the view.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.X2AppData;

import java.util.List;

/**
 * APP每日使用详情页面的View接口
 */
public interface IAppDailyUsageView {
    void updateAppUsageList(List<X2AppData> dailyUsageData);
    void notifyAdapterChanged();
    void updateDailyUsage(String time, String date);
    void updateSelectedDate(int dateResId);
    String getSelectedDate();
    void notifyDismissDialog();
    void notifyShowDialog(String msg);
    void notifyToast(String msg);
}
