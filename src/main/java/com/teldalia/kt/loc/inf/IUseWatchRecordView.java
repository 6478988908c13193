/*
 * Declares callbacks that feed a record view with times, totals, rows and a WatchUseRecordData.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.WatchUseRecordData;

import java.util.List;
import java.util.Map;

public interface IUseWatchRecordView {
    void notifyUpdatecurTime(String value);

    void notifyToast(String content);

    void notifyDismissDialog();

    void notifyShowDialog(String content);

    void updateNumTime(double num);

    /**
     * Each row is a map from String keys to Object values.
     */
    void updateUserRecordView(List<Map<String, Object>> data);

    /**
     * Every time value arrives as a String, so any formatting happens before the call.
     */
    void updateUserRecordTotalTime(String curTotalTime, String realTotalTime, String allowTotalTime, String startTime, String endTime);

    void notifyAdapter(WatchUseRecordData record);
    void notifyCMDErrorBack();
}
