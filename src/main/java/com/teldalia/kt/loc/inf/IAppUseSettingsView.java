/*
 * Settings screen for an app-use rule with start hour and minute, a time range and limit hour and
 * minute, where hours and minutes arrive as resource ids and getSettingName reads the name back.
 */
package com.teldalia.kt.loc.inf;

/**
 * APP使用设置页面的View接口
 */
public interface IAppUseSettingsView {
    void notifyRefresh();
    String getSettingName();
    void updateStartHour(int resId);
    void updateStartMinute(int resId);
    void updateTimeRange(String startInfo, String endInfo);
    void notifyChooseAll();
    void notifyAddItem();
    void updateUsageName(String name);
    void notifyRemoveItem();
    void updateLimitHour(int resId);
    void updateLimitMinute(int resId);
    void notifyDismissDialog();
    void notifyFinish();
    void notifyShowDialog(String msg);
    void notifyToast(String msg);
    void updateTitle(String name);
}
