/*
 * Callbacks for an alarm list built on AlarmRing: text and visibility of a right-side view, a week
 * label, dialogs, and list refresh.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.AlarmRing;

import java.util.List;
import java.util.Map;

public interface ISettingAlarmRingView {
    void updateRightViewText(String text);

    void toFirstView();

    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateWeekTv(String text);

    void updateRightViewTextVisible(int visibility);

    /**
     * Receives the days map and the alarm being edited together, so the dialog can show both.
     */
    void notifyShowMyDialog(Map<String, Integer> daysMap, AlarmRing alarmBean);

    void notifyAdapterDataChanged(List<AlarmRing> list);

    void notifyAdapterFresh();
}
