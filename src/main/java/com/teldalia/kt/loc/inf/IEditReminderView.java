/*
 * Reminder editing screen: title, week days, time, repeat type and an option map with day names;
 * notifyRepeatSetting passes a string list with a year and month.
 */
package com.teldalia.kt.loc.inf;

import java.util.List;
import java.util.Map;

public interface IEditReminderView {
    void updateReminderTitle(String title);
    void updateWeekDays(List<String> weekDays);
    void updateReminderTime(String time);
    void notifyRepeatSetting(List<String> s, int year, int month);
    void updateRepeatType(int value);
    void updateOptionList(Map<String, Integer> list, String[] day);
    void notifyDismissDialog();
    void notifyShowDialog(String msg);
    void notifyToast(String msg);
}
