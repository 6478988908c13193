/*
 * Shows heart-rate candle data one week per page in a horizontal, snapping list, where pulling
 * down loads the week before the oldest page held. The presenter must be set through setPresenter
 * before the view is built, because initView asks it for the first week and onRefresh asks it for
 * each earlier one. Its results come back through setDayData, which prepends each week to
 * allDayList and usually a matching summary bean to curDayBeanList, so lower indexes hold older
 * weeks. The week high and low labels follow whichever page the scroll helper reports as selected.
 */
package com.teldalia.kt.loc.activity.health;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.teldalia.kt.R;
import com.teldalia.kt.adapter.health.HeartWeekAdapter;
import com.teldalia.kt.loc.health.HeartRatePresenter;
import com.github.mikephil.charting.data.CandleEntry;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeartRateWeekFragment extends BaseFragment {

    public static HeartRateWeekFragment newInstance() {
        return new HeartRateWeekFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_heart_rate_week;
    }

    @Override
    protected void initView(View self, Bundle savedInstanceState) {
        // Views and the adapter are wired before the first request, since setDayData only stores
        // the page while adapter is null; with no presenter set beforehand no first week is
        // requested at all.
        initView(self);
        if (mPresenter != null) {
            mPresenter.requestWeekData();
        }
    }

    /**
     * Summary beans built in setDayData, prepended in step with allDayList and handed whole to the
     * adapter after each insert.
     */
    private List<HeartCurWeekBean> curDayBeanList = new ArrayList<>();


    /**
     * One candle list per loaded week, newest insert at index 0; for pages added one at a time,
     * the page at index i has a window ending (size-1-i)*7 days before the normalized update time.
     */
    private List<List<CandleEntry>> allDayList = new ArrayList<>();

    /**
     * Stores one week of candles and updates the pager. refreshed false is an initial load: the
     * pager scrolls to the newest page after 500 ms and, only while exactly one page is held, a
     * summary bean is built. refreshed true is an earlier week from a pull: the spinner is stopped
     * and a bean is prepended. A non-refreshed call while more pages are held adds the page but no
     * bean, and with a null adapter the page is kept but nothing else runs.
     */
    public void setDayData(List<CandleEntry> data, boolean refreshed) {
        allDayList.add(0, data);
        if (null != adapter) {
            adapter.setData(allDayList);
            if (allDayList != null && allDayList.size() >= 1) {
                if (!refreshed) {
                    // The no-argument Handler posts to the calling thread's looper, and the size
                    // is read when the runnable runs 500 ms later; the last index is the newest
                    // week, because older weeks sit at lower indexes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(allDayList.size() - 1);
                        }
                    }, 500);
                } else {
                    refreshLayout.finishRefresh();
                    // An empty week hides both labels and gets a bean with "--" values, titled
                    // with the start and end dates of its window.
                    if (data.size() == 0) {
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);
                        // The window end is the normalized update time moved back (size-1)*7 days;
                        // with 3 pages held that is 14 days, the same offset onRefresh used
                        // (size*7 with 2 pages) when it asked for this week.
                        java.util.Date currentTime = mPresenter.addDays(mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat), -(allDayList.size() - 1) * 7);
                        java.util.Date beforeOfWeek = null;
                        try {
                            // Formatting then parsing with startOfDayFormat cuts the time down to
                            // what that pattern keeps, and going back 6 days gives a 7-day span
                            // that counts the end day; on a parse error the start falls back to
                            // now.
                            beforeOfWeek = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(currentTime)), -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            beforeOfWeek = new java.util.Date();
                        }
                        String endTime = mPresenter.formatDate(currentTime, mPresenter.dateFormat);
                        String startTime = mPresenter.formatDate(beforeOfWeek, mPresenter.dateFormat);

                        HeartCurWeekBean heartCurWeekBean = new HeartCurWeekBean();
                        heartCurWeekBean.time = startTime + " / " + endTime;
                        heartCurWeekBean.high = "--";
                        heartCurWeekBean.low = "--";
                        heartCurWeekBean.from = beforeOfWeek.getTime();
                        heartCurWeekBean.to = currentTime.getTime();

                        // Seven day-of-month labels: from, to, and five points spaced (to-from)/6
                        // apart. The division truncates before multiplying, so with a span of
                        // 600,000,005 ms the step is 100,000,000 ms, and because the last label
                        // formats to itself it does not land 5 ms short.
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 2));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 3));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 4));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 5));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.to));

                        // Prepending keeps this bean at the same index as its week in allDayList.
                        curDayBeanList.add(0, heartCurWeekBean);
                        adapter.setWeekBeans(curDayBeanList);
                    } else {
                        // One comparator orders by high and the other by low, so max yields the
                        // entry with the largest high and min the one with the smallest low; data
                        // is non-empty here, so neither call meets an empty collection.
                        Comparator<CandleEntry> comparatorBig = new DateBigComparator();//max
                        Comparator<CandleEntry> comparatorSmall = new DateSmallComparator();//min
                        float hMaxData = Collections.max(data, comparatorBig).getHigh();
                        float lMinData = Collections.min(data, comparatorSmall).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        // The float goes through its String form to a double and is cut toward
                        // zero, so a high of 98.7 is shown as 98.
                        week_high.setText("7日最高" + (int)Double.parseDouble("" + hMaxData) + "次/分");
                        week_low.setText("7日最低" + (int)Double.parseDouble("" + lMinData) + "次/分");
                        // The bean's title, high and low come from the last entry rather than the
                        // week extremes; its x is read as epoch milliseconds, and String.valueOf
                        // gives forms such as "72.0".
                        CandleEntry lastData = data.get(data.size() - 1);
                        java.util.Date last = new java.util.Date((long) lastData.getX());

                        HeartCurWeekBean heartCurWeekBean = new HeartCurWeekBean();
                        heartCurWeekBean.time = mPresenter.formatDate(last, mPresenter.dateFormat);
                        heartCurWeekBean.high = String.valueOf(lastData.getHigh());
                        heartCurWeekBean.low = String.valueOf(lastData.getLow());
                        // Same window as the empty case, so from and to span the whole requested
                        // week even though the title is only the last entry's date.
                        java.util.Date currentTime = mPresenter.addDays(mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat), -(allDayList.size() - 1) * 7);
                        java.util.Date beforeOfWeek = null;
                        try {
                            beforeOfWeek = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(currentTime)), -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            beforeOfWeek = new java.util.Date();
                        }
                        heartCurWeekBean.from = beforeOfWeek.getTime();
                        heartCurWeekBean.to = currentTime.getTime();

                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 2));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 3));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 4));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 5));
                        heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.to));

                        curDayBeanList.add(0, heartCurWeekBean);
                        adapter.setWeekBeans(curDayBeanList);
                    }
                }
            }
            // Runs when exactly one page is held and refreshed is false. This is how the first
            // page gets a summary bean on the initial load.
            if (allDayList.size() == 1 && !refreshed) {
                // allDayList.get(0) is data, just inserted; with one page held the window offset
                // is (1-1)*7 = 0 days, and both branches build the bean the same way the refreshed
                // path does.
                if (allDayList.get(0).size() == 0) {
                    week_high.setVisibility(View.GONE);
                    week_low.setVisibility(View.GONE);
                    java.util.Date currentTime = mPresenter.addDays(mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat), -(allDayList.size() - 1) * 7);
                    java.util.Date beforeOfWeek = null;
                    try {
                        beforeOfWeek = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(currentTime)), -6);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        beforeOfWeek = new java.util.Date();
                    }
                    String endTime = mPresenter.formatDate(currentTime, mPresenter.dateFormat);
                    String startTime = mPresenter.formatDate(beforeOfWeek, mPresenter.dateFormat);

                    HeartCurWeekBean heartCurWeekBean = new HeartCurWeekBean();
                    heartCurWeekBean.time = startTime + " / " + endTime;
                    heartCurWeekBean.high = "--";
                    heartCurWeekBean.low = "--";
                    heartCurWeekBean.from = beforeOfWeek.getTime();
                    heartCurWeekBean.to = currentTime.getTime();

                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 2));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 3));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 4));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 5));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.to));

                    curDayBeanList.add(0, heartCurWeekBean);
                    adapter.setWeekBeans(curDayBeanList);
                } else {
                    Comparator<CandleEntry> comparatorBig = new DateBigComparator();//max
                    Comparator<CandleEntry> comparatorSmall = new DateSmallComparator();//min
                    // data is non-empty in this branch, so max and min have at least one entry to
                    // return.
                    float hMaxData = Collections.max(data, comparatorBig).getHigh();
                    float lMinData = Collections.min(data, comparatorSmall).getLow();
                    week_high.setVisibility(View.VISIBLE);
                    week_low.setVisibility(View.VISIBLE);
                    week_high.setText("7日最高" + (int)Double.parseDouble("" + hMaxData) + "次/分");
                    week_low.setText("7日最低" + (int)Double.parseDouble("" + lMinData) + "次/分");
                    CandleEntry lastData = data.get(data.size() - 1);
                    java.util.Date last = new java.util.Date((long) lastData.getX());

                    HeartCurWeekBean heartCurWeekBean = new HeartCurWeekBean();
                    heartCurWeekBean.time = mPresenter.formatDate(last, mPresenter.dateFormat);
                    heartCurWeekBean.high = String.valueOf(lastData.getHigh());
                    heartCurWeekBean.low = String.valueOf(lastData.getLow());
                    java.util.Date currentTime = mPresenter.addDays(mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat), -(allDayList.size() - 1) * 7);
                    java.util.Date beforeOfWeek = null;
                    try {
                        beforeOfWeek = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(currentTime)), -6);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        beforeOfWeek = new java.util.Date();
                    }
                    heartCurWeekBean.from = beforeOfWeek.getTime();
                    heartCurWeekBean.to = currentTime.getTime();

                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 2));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 3));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 4));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.from + (heartCurWeekBean.to - heartCurWeekBean.from) / 6 * 5));
                    heartCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurWeekBean.to));

                    curDayBeanList.add(0, heartCurWeekBean);
                    adapter.setWeekBeans(curDayBeanList);
                }
            }
        }
    }

    /**
     * setDayData dereferences it without a null check, so it must be set before any week data
     * arrives.
     */
    public HeartRatePresenter mPresenter;

    public void setPresenter(HeartRatePresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Week high and low labels, shown for a non-empty week and set to GONE for an empty one.
     */
    private TextView week_high;
    private TextView week_low;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HeartWeekAdapter adapter;

    private void initView(View self) {
        week_high = self.findViewById(R.id.week_high);
        week_low = self.findViewById(R.id.week_low);

        refreshLayout = (RefreshLayout) self.findViewById(R.id.refreshLayout);
        recyclerView = self.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A horizontal layout plus PagerSnapHelper makes each swipe settle on a single week item.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new MaterialHeader(getContext())), -1, -2);
        // With load-more off only the pull-down header is live, which is why onLoadMore can stay
        // empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(30f);
        refreshLayout.setFooterHeight(30f);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mPresenter != null) {
                    String from = "";
                    String to = "";
                    // With pages held the request covers the week before the oldest one, ending
                    // size*7 days back (7 days with one page); with none held, from and to stay
                    // empty strings.
                    if (allDayList != null && allDayList.size() > 0) {
                        java.util.Date currentTime = mPresenter.addDays(mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat), -allDayList.size() * 7);
                        java.util.Date beforeOfWeek = null;
                        try {
                            beforeOfWeek = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(currentTime)), -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            beforeOfWeek = new java.util.Date();
                        }
                        // The request bounds are rendered with endOfDayFormat and
                        // startOfDayFormat, not the dateFormat used for bean titles.
                        to = mPresenter.formatDate(currentTime, mPresenter.endOfDayFormat);
                        from = mPresenter.formatDate(beforeOfWeek, mPresenter.startOfDayFormat);
                    }
                    mPresenter.requestHeartRate(from, to, "week");
                    // setDayData ends the spinner once this week is in, so a second pull cannot ask
                    // for the same week again.
                    return;
                }
                // With no presenter nothing was asked for, so the spinner ends 100 ms later.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 100);
            }
        });

        adapter = new HeartWeekAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The helper reports a page only once scrolling goes idle on a new snap position; the two
        // raw scroll callbacks do nothing here.
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(snapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bound check matters because the helper reports 0 when no view is snapped,
                // and get on an empty list would throw.
                if (allDayList != null && position < allDayList.size()) {
                    List<CandleEntry> data = allDayList.get(position);
                    // Labels use the selected page's own extremes, found the same way as in
                    // setDayData; the summary bean is not read.
                    if (data.size() > 0) {
                        Comparator<CandleEntry> comparatorBig = new DateBigComparator();//max
                        Comparator<CandleEntry> comparatorSmall = new DateSmallComparator();//min
                        float hMaxData = Collections.max(data, comparatorBig).getHigh();
                        float lMinData = Collections.min(data, comparatorSmall).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        week_high.setText("7日最高" + (int)Double.parseDouble("" + hMaxData) + "次/分");
                        week_low.setText("7日最低" + (int)Double.parseDouble("" + lMinData) + "次/分");
                    } else {
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);
                    }
                }
            }
        }));

    }

    /**
     * Orders entries by high, ascending, with equal highs giving 0; a NaN high fails both tests
     * and returns 1.
     */
    public class DateBigComparator implements Comparator<CandleEntry> {

        @Override
        public int compare(CandleEntry p1, CandleEntry p2) {
            if (p1.getHigh() < p2.getHigh()) {
                return -1;
            } else if (p1.getHigh() == p2.getHigh()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Orders entries by low, ascending, with equal lows giving 0; a NaN low fails both tests and
     * returns 1.
     */
    public class DateSmallComparator implements Comparator<CandleEntry> {

        @Override
        public int compare(CandleEntry p1, CandleEntry p2) {
            if (p1.getLow() < p2.getLow()) {
                return -1;
            } else if (p1.getLow() == p2.getLow()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

}
