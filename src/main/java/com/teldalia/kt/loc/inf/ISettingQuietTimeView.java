/*
 * Callbacks for a quiet time list: title, right view text and visibility, a hint, list refresh and
 * delete mode, and displaying dialogs and the time picker.
 */
package com.teldalia.kt.loc.inf;

import android.view.View;

import com.teldalia.kt.loc.data.QuietTime;

import java.util.List;
import java.util.Map;

public interface ISettingQuietTimeView {
    void updateTitle(String title);

    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateRightViewText(String text);

    void notifyRightViewTextVisible(int visible);

    void updateQuietTimeHint(String format);

    void notifyQuietTimeHintVisible(int visible);

    void updateSetView();

    void notifyAdapterDataChanged(List<QuietTime> list);

    void notifyAdapterDelete(boolean isAdapterDelete);

    void notifyAdapterFresh();

    void notifyShowLocAlertDialog(Map<String, Integer> dataMap, QuietTime quietTime);

    /**
     * Carries the anchor View, the starting hour and minute, a width, and a flag for whether the
     * start time or the end time is being set.
     */
    void notifyShowTimePickerDialog(View view, int hour, int minute, int width, boolean isStart);

    void notify2JYSDhome();

    void hideRepeatView();

    /**
     * Takes an int interval from the caller for the new item.
     */
    void addNewTimeItem(int INTERVAL);

    /**
     * Receives a label string and the whole QuietTime list in one call.
     */
    void addAliosDataEvent(String quiettime, List<QuietTime> list);
}
