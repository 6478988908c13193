/*
 * Callbacks that BloodOxyPresenter drives: chart data for each scale, live pushes, the load
 * animation and the limit line.
 */
package com.teldalia.kt.loc.health;

import com.teldalia.kt.loc.data.QueryBloodTldBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.List;

public interface BloodOxyView extends IBaseView {
    void notifyLoadAnimate(boolean state);

    void insertData(QueryBloodTldBean bloodOxygen);

    /**
     * entries arrive sorted by ascending time, and requested is the presenter's flag for that
     * scale.
     */
    void updateDayFragment(List<BarEntry> entries, boolean requested);

    void updateWeekFragment(List<CandleEntry> entries, boolean requested);

    void updateMonthFragment(List<CandleEntry> entries, boolean requested);

    void updateLimitLine(double minBloodOxygenLimit, boolean alarmBloodOxygen);

}
