/*
 * Shows blood-oxygen candle data as pages of 30-day periods in a horizontal RecyclerView that
 * moves one page at a time, with the highest and lowest value of the shown period in two labels.
 * The presenter hands in periods through setDayData, which inserts each one at index 0 of
 * allDayList and adds a matching header bean at index 0 of curMonthBeanList, so older periods sit
 * to the left and the newest is last. Pulling the refresh header asks the presenter for the next
 * older 30-day window, worked out from how many periods are already loaded. allDayList is read by
 * setDayData, the refresh listener and the page listener, and the presenter must be set before the
 * view is created for the first query to run.
 */
package com.teldalia.kt.loc.activity.health;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.teldalia.kt.R;
import com.teldalia.kt.adapter.health.BloodMonthAdapter;
import com.teldalia.kt.loc.health.BloodOxyPresenter;
import com.github.mikephil.charting.data.CandleEntry;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BloodMonthFragment extends BaseFragment{
    /**
     * Public, and also set through setPresenter; every query and every date calculation in
     * setDayData goes through it, so it is expected to be set before any data arrives.
     */
    public BloodOxyPresenter mPresenter;

    private RecyclerView recyclerView;
    private BloodMonthAdapter adapter;
    private RefreshLayout refreshLayout;
    private TextView week_high, week_low;

    /**
     * Header beans for the adapter, one per period, inserted at index 0 at the same spot their
     * period takes in allDayList.
     */
    private List<BloodCurMonthBean> curMonthBeanList = new ArrayList<>();
    /**
     * One list of candle entries per 30-day period; index 0 is the oldest loaded period and the
     * last index the newest, so index i ends (size-1-i)*30 days before the latest-update date,
     * e.g. with 3 periods index 0 ends 60 days back.
     */
    private List<List<CandleEntry>> allDayList = new ArrayList<>();

    public static BloodMonthFragment newInstance() {
        return new BloodMonthFragment();
    }

    @Override
    protected int getLayoutId() {
        // Reuses the week layout, which must hold the week_high, week_low, refreshLayout and
        // recyclerView ids that initView looks up.
        return R.layout.layout_blood_week;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initView(view);
        // The first monthly query runs only if setPresenter was called before the view was
        // created; otherwise nothing is requested here.
        if(mPresenter !=  null)
            mPresenter.queryMonthData();
    }

    /**
     * Adds one period as the new oldest page and pushes the list to the adapter. With isRefresh
     * false (the first load) it scrolls to the newest page after 500 ms and builds a header only
     * when this is the first period; with isRefresh true it ends the spinner and always builds a
     * header. If the adapter is still null the entries are kept in allDayList and nothing else
     * happens.
     */
    public void setDayData(List<CandleEntry> curWeekLists, boolean isRefresh) {
        // Inserting at 0 makes this the leftmost page and shifts every page already loaded one
        // position right.
        allDayList.add(0, curWeekLists);
        if (adapter != null) {
            adapter.setData(allDayList);
            // The add above leaves the size at 1 or more, so this test holds whenever the adapter
            // exists.
            if (allDayList != null && allDayList.size() >= 1) {
                if (!isRefresh) {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one; the scroll to the last, newest page runs 500 ms after
                    // the adapter update.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(allDayList.size() - 1);
                        }
                    }, 500);
                } else {
                    // This runs for empty and non-empty periods alike, so an empty month still
                    // stops the spinner.
                    refreshLayout.finishRefresh();
                    // An empty period gets a placeholder header whose time is the date range and
                    // whose values are "--", and the labels are hidden.
                    if (curWeekLists.size() == 0) {
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);

                        // Period end: the date reparseLastUpdate gives for endOfDayFormat, moved
                        // back 30 days per older period; with 3 periods loaded the new one is
                        // index 0 and ends (3-1)*30 = 60 days back.
                        Date curEndDate = mPresenter.addDays(mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat), -((allDayList.size() - 1) * 30));
                        Date curStartDate;
                        try {
                            // Start: the end date formatted and reparsed through startOfDayFormat,
                            // then 29 days earlier, so the window spans 30 days counting the end
                            // day.
                            curStartDate = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(curEndDate)), -29);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // If reparsing fails, the start falls back to the current moment.
                            curStartDate = new Date();
                        }

                        String endTime = mPresenter.formatDate(curEndDate, mPresenter.dateFormat);
                        String startTime = mPresenter.formatDate(curStartDate, mPresenter.dateFormat);

                        BloodCurMonthBean curWeekBean = new BloodCurMonthBean();
                        curWeekBean.time = startTime + " / " + endTime;
                        curWeekBean.high = "--";
                        curWeekBean.low = "--";
                        curWeekBean.from = curStartDate.getTime();
                        curWeekBean.to = curEndDate.getTime();

                        // Three axis labels: start day, midpoint and end day. The midpoint is from
                        // plus half the span, so from = 0 and to = 2,592,000,000 (30 days) give
                        // 1,296,000,000, 15 days in.
                        curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from)));
                        curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from + (curWeekBean.to - curWeekBean.from) / 2)));
                        curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(curWeekBean.to));

                        curMonthBeanList.add(0, curWeekBean);
                        adapter.setMonthBeans(curMonthBeanList);
                    } else {
                        DateBigComparator dateBigComparator = new DateBigComparator();
                        DateSmallComparator dateSmallComparator = new DateSmallComparator();

                        // Collections.max and min throw on an empty list, which the size check
                        // above rules out; the high comes from the entry with the largest high and
                        // the low from the entry with the smallest low, which can be different
                        // entries.
                        float high = Collections.max(curWeekLists, dateBigComparator).getHigh();
                        float low = Collections.min(curWeekLists, dateSmallComparator).getLow();

                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        // The float goes through its decimal string and is truncated toward zero,
                        // so 97.8 shows as 97.
                        week_high.setText("30日最高" + (int) Double.parseDouble(String.valueOf(high)) + "%");
                        week_low.setText("30日最低" + (int) Double.parseDouble(String.valueOf(low)) + "%");

                        // The header takes its time, high and low from the last entry in the list
                        // only, not from the period's extremes; getX is read as epoch
                        // milliseconds.
                        CandleEntry lastData = curWeekLists.get(curWeekLists.size() - 1);
                        Date curWeekDate = new Date((long) lastData.getX());

                        BloodCurMonthBean curWeekBean = new BloodCurMonthBean();
                        curWeekBean.time = mPresenter.formatDate(curWeekDate, mPresenter.dateFormat);
                        curWeekBean.high = String.valueOf(lastData.getHigh());
                        curWeekBean.low = String.valueOf(lastData.getLow());

                        // Same window as in the empty case, so from and to cover the full 30 days
                        // while time shows a single date.
                        Date curEndDate = mPresenter.addDays(mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat), -((allDayList.size() - 1) * 30));
                        Date curStartDate;
                        try {
                            curStartDate = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(curEndDate)), -29);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            curStartDate = new Date();
                        }

                        curWeekBean.from = curStartDate.getTime();
                        curWeekBean.to = curEndDate.getTime();

                        curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from)));
                        curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from + (curWeekBean.to - curWeekBean.from) / 2)));
                        curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(curWeekBean.to));

                        curMonthBeanList.add(0, curWeekBean);
                        adapter.setMonthBeans(curMonthBeanList);
                    }
                }
            }

            // This block runs when the very first period arrives on the initial load, builds its
            // header and sets the labels. In that case curWeekLists is the same list as
            // allDayList.get(0).
            if (allDayList.size() == 1 && !isRefresh) {
                if (allDayList.get(0).size() == 0) {
                    week_high.setVisibility(View.GONE);
                    week_low.setVisibility(View.GONE);

                    // Size is 1 here, so the offset is zero and the window ends on the
                    // latest-update date itself.
                    Date curEndDate = mPresenter.addDays(mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat), -((allDayList.size() - 1) * 30));
                    Date curStartDate;
                    try {
                        curStartDate = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(curEndDate)), -29);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        curStartDate = new Date();
                    }

                    String endTime = mPresenter.formatDate(curEndDate, mPresenter.dateFormat);
                    String startTime = mPresenter.formatDate(curStartDate, mPresenter.dateFormat);

                    BloodCurMonthBean curWeekBean = new BloodCurMonthBean();
                    curWeekBean.time = startTime + " / " + endTime;
                    curWeekBean.high = "--";
                    curWeekBean.low = "--";
                    curWeekBean.from = curStartDate.getTime();
                    curWeekBean.to = curEndDate.getTime();

                    curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from)));
                    curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from + (curWeekBean.to - curWeekBean.from) / 2)));
                    curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(curWeekBean.to));

                    curMonthBeanList.add(0, curWeekBean);
                    adapter.setMonthBeans(curMonthBeanList);
                } else {
                    DateBigComparator dateBigComparator = new DateBigComparator();
                    DateSmallComparator dateSmallComparator = new DateSmallComparator();

                    float high = Collections.max(curWeekLists, dateBigComparator).getHigh();
                    float low = Collections.min(curWeekLists, dateSmallComparator).getLow();

                    week_high.setVisibility(View.VISIBLE);
                    week_low.setVisibility(View.VISIBLE);
                    week_high.setText("30日最高" + (int) Double.parseDouble(String.valueOf(high)) + "%");
                    week_low.setText("30日最低" + (int) Double.parseDouble(String.valueOf(low)) + "%");

                    // Same header rules as the refresh branch: time, high and low from the last
                    // entry, from and to spanning the whole window.
                    CandleEntry lastData = curWeekLists.get(curWeekLists.size() - 1);
                    Date curWeekDate = new Date((long) lastData.getX());

                    BloodCurMonthBean curWeekBean = new BloodCurMonthBean();
                    curWeekBean.time = mPresenter.formatDate(curWeekDate, mPresenter.dateFormat);
                    curWeekBean.high = String.valueOf(lastData.getHigh());
                    curWeekBean.low = String.valueOf(lastData.getLow());

                    Date curEndDate = mPresenter.addDays(mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat), -((allDayList.size() - 1) * 30));
                    Date curStartDate;
                    try {
                        curStartDate = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(curEndDate)), -29);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        curStartDate = new Date();
                    }

                    curWeekBean.from = curStartDate.getTime();
                    curWeekBean.to = curEndDate.getTime();

                    curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from)));
                    curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(Long.valueOf(curWeekBean.from + (curWeekBean.to - curWeekBean.from) / 2)));
                    curWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(curWeekBean.to));

                    curMonthBeanList.add(0, curWeekBean);
                    adapter.setMonthBeans(curMonthBeanList);
                }
            }
        }
    }

    /**
     * Must be called before the view is created for initView to start the first query; it does not
     * query on its own.
     */
    public void setPresenter(BloodOxyPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Finds the views and sets up the pager, the pull-to-refresh control and the adapter;
     * setDayData relies on all of these being set.
     */
    private void initView(View view) {
        week_high = view.findViewById(R.id.week_high);
        week_low = view.findViewById(R.id.week_low);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        //横向 Horizontal
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The snap helper settles each fling on a single page and is also handed to the
        // page-change helper below.
        final SnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);


        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // Width -1 is MATCH_PARENT; load-more is switched off just below, which is why onLoadMore
        // is left empty.
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new MaterialHeader(getContext())),-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setEnableLoadMore(false);
        // Header and footer are both given a height of 30.
        refreshLayout.setHeaderHeight(30f);
        refreshLayout.setFooterHeight(30f);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Requests the next older window: with n periods loaded, its end is n*30 days before
            // the latest-update date, the same end setDayData computes once the result makes the
            // size n+1. For n = 2 the end is 60 days back and the start 29 days before that day.
            // With no period loaded, start and end stay empty strings.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mPresenter != null) {
                    Date curStartDate , curEndDate;
                    String start = "", end = "";
                    if (allDayList != null && allDayList.size() > 0) {
                        curEndDate = mPresenter.addDays(mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat), -(allDayList.size() * 30));
                        try {
                            curStartDate = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(curEndDate)), -29);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            curStartDate = new Date();
                        }
                        // The query gets its bounds in the end-of-day and start-of-day formats,
                        // not the dateFormat used for display.
                        end = mPresenter.formatDate(curEndDate, mPresenter.endOfDayFormat);
                        start = mPresenter.formatDate(curStartDate, mPresenter.startOfDayFormat);
                    }
                    mPresenter.queryBloodOxy(start, end,"month");
                    // setDayData ends the spinner once this period is in, so a second pull cannot ask
                    // for the same period again.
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

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });

        adapter = new BloodMonthAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The helper reports the snapped page through onPageSelected; the two scroll callbacks are
        // left empty.
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int pos) {
                // pos indexes allDayList directly, and the bound check skips any position the list
                // does not hold.
                if (allDayList != null && pos < allDayList.size()) {
                    List<CandleEntry> weekData = allDayList.get(pos);
                    // An empty period hides both labels instead of calling max or min, which would
                    // throw.
                    if (weekData.size() > 0) {
                        DateBigComparator dateBigComparator = new DateBigComparator();
                        DateSmallComparator dateSmallComparator = new DateSmallComparator();
                        float high = Collections.max(weekData, dateBigComparator).getHigh();
                        float low = Collections.min(weekData, dateSmallComparator).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        week_high.setText("30日最高" + (int) Double.parseDouble(String.valueOf(high)) + "%");
                        week_low.setText("30日最低" +(int)  Double.parseDouble(String.valueOf(low)) + "%");
                    } else {
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {}

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {}
        }));
    }

    /**
     * Orders entries by their low value only, so Collections.min with it yields an entry holding
     * the lowest low; equal lows compare as 0.
     */
    public class DateSmallComparator implements Comparator<CandleEntry> {

        @Override
        public int compare(CandleEntry lhs, CandleEntry rhs) {
            if (lhs.getLow() < rhs.getLow()) {
                return -1;
            } else if (lhs.getLow() == rhs.getLow()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Orders entries by their high value only, so Collections.max with it yields an entry holding
     * the highest high; equal highs compare as 0.
     */
    public class DateBigComparator implements Comparator<CandleEntry> {

        @Override
        public int compare(CandleEntry lhs, CandleEntry rhs) {

            if (lhs.getHigh() < rhs.getHigh()) {
                return -1;
            } else if (lhs.getHigh() == rhs.getHigh()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
