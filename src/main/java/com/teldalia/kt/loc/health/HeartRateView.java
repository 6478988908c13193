/*
 * Contract the heart-rate screen fulfils for HeartRatePresenter: it receives sorted chart entries
 * per scale, a limit line, live readings and the load animation. notify tells whether the last
 * request for that scale went through requestHeartRate.
 */
package com.teldalia.kt.loc.health;

import com.teldalia.kt.loc.data.QueryHeartTldBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface HeartRateView extends IBaseView {
    void updateLimitLine(double yValue,boolean heartRateLimit);
    void updateDayFragment(List<Entry> entries,boolean notify);
    void updateWeekFragment(List<CandleEntry> entries,boolean notify);
    void updateMonthFragment(List<CandleEntry> entries,boolean notify);
    void insertData(QueryHeartTldBean heartRangeBean);
    void notifyLoadAnimate(boolean show);
}
