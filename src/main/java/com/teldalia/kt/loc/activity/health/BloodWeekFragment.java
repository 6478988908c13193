/*
 * Shows blood-oxygen readings one week per page in a horizontally snapping RecyclerView, with the
 * week's highest and lowest values in two text views above it. initView builds the views and asks
 * the presenter for the current week. setDayData receives each week's entries and puts them at the
 * front of allDayList. On a refresh, or on the first load, it also builds a matching header bean
 * at the front of curDayBeanList, and it passes both lists to the adapter. Pulling the refresh
 * header asks for the week before the oldest loaded one, so the newest week always stays on the
 * last page.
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
import com.teldalia.kt.adapter.health.BloodWeekAdapter;
import com.teldalia.kt.loc.health.BloodOxyPresenter;
import com.github.mikephil.charting.data.CandleEntry;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BloodWeekFragment extends BaseFragment {

    /**
     * Supplies the date formats, date arithmetic and queries. setDayData uses it without a null
     * check, so it must be set through setPresenter before any week arrives; initView only runs
     * the first query when it is already set.
     */
    public BloodOxyPresenter mPresenter;

    private RecyclerView recyclerView;
    private BloodWeekAdapter adapter;
    private TextView week_high, week_low;
    /**
     * Header beans for the pages. Each is inserted at index 0, just like allDayList, so that
     * wherever one is added, index i in both lists refers to the same week.
     */
    private List<BloodCurWeekBean> curDayBeanList = new ArrayList<>();
    private RefreshLayout refreshLayout;

    /**
     * One CandleEntry list per loaded week. Index 0 holds the oldest week and the last index the
     * newest, because each newly fetched, older week is inserted at the front.
     */
    private List<List<CandleEntry>> allDayList = new ArrayList<>();


    public static BloodWeekFragment newInstance() {
        return new BloodWeekFragment();
    }


    /**
     * Views and the adapter are set up before the first query, so setDayData finds an adapter when
     * the first week comes in.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        if (mPresenter != null)
            mPresenter.queryWeekData();
    }

    /**
     * Stores one week of entries and updates the pager. With isRefresh false (the first load), the
     * pager scrolls to the newest page, and when this is the only week its header bean is built in
     * the block further down. With isRefresh true (a pull result), the spinner stops and a header
     * bean for this older week is built at once. It touches views, so it must run on the main
     * thread.
     */
    public void setDayData(List<CandleEntry> list, boolean isRefresh) {
        // The week is stored even when the adapter does not exist yet, but then nothing is shown
        // or built for it.
        allDayList.add(0, list);
        if (adapter != null) {
            adapter.setData(allDayList);
            if (allDayList != null && allDayList.size() >= 1) {
                // After the first load the pager moves to the last page, the newest week, 500 ms
                // later.
                if (!isRefresh) {
                    // new Handler() binds to the calling thread's Looper, another reason this
                    // method needs the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(allDayList.size() - 1);
                        }
                    }, 500);

                } else {
                    // Ends the pull-to-refresh spinner started by onRefresh.
                    refreshLayout.finishRefresh();
                    // An empty week hides the high/low labels and gets a header whose time is the
                    // week's date range, with "--" for high and low. Collections.max and min are
                    // only reached for a non-empty list, since both throw on an empty one.
                    if (list.size() == 0) {
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);
                        Date pointDate = mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat);
                        // The week ends (size - 1) * 7 days before the last update. This week is
                        // already at index 0, so size - 1 counts the weeks loaded before it: the
                        // second week loaded (size 2) ends 7 days earlier, the third 14. This is
                        // the same end date onRefresh used when it asked for the week.
                        Date dateFrom = mPresenter.addDays(pointDate, -(allDayList.size() - 1) * 7);
                        Date dateFromSix;
                        // Formatting then parsing through startOfDayFormat drops whatever that
                        // pattern leaves out. Going six days back gives a seven-day span ending on
                        // dateFrom's day. A ParseException falls back to the current time.
                        try {
                            String dateStr = mPresenter.startOfDayFormat.format(dateFrom);
                            Date newParseDate = mPresenter.startOfDayFormat.parse(dateStr);
                            dateFromSix = mPresenter.addDays(newParseDate, -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dateFromSix = new Date();
                        }
                        //大图区域组装数据
                        String queryStartTime = mPresenter.formatDate(dateFromSix, mPresenter.dateFormat);
                        String queryEndTime = mPresenter.formatDate(dateFrom, mPresenter.dateFormat);
                        BloodCurWeekBean bloodCurWeekBean = new BloodCurWeekBean();
                        bloodCurWeekBean.time = queryStartTime + " / " + queryEndTime;
                        bloodCurWeekBean.high = "--";
                        bloodCurWeekBean.low = "--";

                        //小图时间区间
                        bloodCurWeekBean.from = dateFromSix.getTime();
                        bloodCurWeekBean.to = dateFrom.getTime();
                        // Despite the name, these are seven axis labels: from, then from + k *
                        // step for k = 1..5 with step = (to - from) / 6 in whole milliseconds,
                        // then to itself. For example, if to - from = 600000 ms, step is 100000
                        // and the labels fall at +0, +100000, ..., +500000 and +600000. With a
                        // floored step, only the last label is sure to land exactly on to.
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + (bloodCurWeekBean.to - bloodCurWeekBean.from) / 6));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 2));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 3));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 4));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 5));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.to));
                        // Inserted at the front to stay aligned with allDayList, then the whole
                        // list is handed to the adapter.
                        curDayBeanList.add(0, bloodCurWeekBean);
                        adapter.setWeekBeans(curDayBeanList);
                    } else {
                        DateBigComparator dateBigComparator = new DateBigComparator();
                        DateSmallComparator dateSmallComparator = new DateSmallComparator();
                        // The week high is the largest getHigh over all entries and the week low
                        // the smallest getLow, each found by a full scan with the comparators
                        // below.
                        float high = Collections.max(list, dateBigComparator).getHigh();
                        float low = Collections.min(list, dateSmallComparator).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        // high + "" gives the float's decimal text, which is parsed and cast to
                        // int, dropping the fraction: 97.8 shows as 97 and is never rounded up.
                        week_high.setText("7日最高" + (int) Double.parseDouble(high + "") + "%");
                        week_low.setText("7日最低" + (int) Double.parseDouble(low + "") + "%");
                        // Unlike the labels above, the header bean takes its time, high and low
                        // from the last entry in the list. Its x value is read as epoch
                        // milliseconds.
                        CandleEntry candleEntry = list.get(list.size() - 1);
                        Date date = new Date((long) candleEntry.getX());
                        BloodCurWeekBean bloodCurWeekBean = new BloodCurWeekBean();
                        bloodCurWeekBean.time = mPresenter.formatDate(date, mPresenter.dateFormat);
                        bloodCurWeekBean.high = String.valueOf(candleEntry.getHigh());
                        bloodCurWeekBean.low = String.valueOf(candleEntry.getLow());
                        Date pointDate = mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat);
                        // Same end-of-week arithmetic and start-of-day trim as in the empty branch
                        // above.
                        Date dateFrom = mPresenter.addDays(pointDate, -(allDayList.size() - 1) * 7);
                        Date dateFromSix;
                        try {
                            String dateStr = mPresenter.startOfDayFormat.format(dateFrom);
                            Date newParseDate = mPresenter.startOfDayFormat.parse(dateStr);
                            dateFromSix = mPresenter.addDays(newParseDate, -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dateFromSix = new Date();
                        }
                        bloodCurWeekBean.from = dateFromSix.getTime();
                        bloodCurWeekBean.to = dateFrom.getTime();
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + (bloodCurWeekBean.to - bloodCurWeekBean.from) / 6));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 2));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 3));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 4));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 5));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.to));
                        curDayBeanList.add(0, bloodCurWeekBean);
                        adapter.setWeekBeans(curDayBeanList);
                    }

                }
            }

            //第一张数据的时候
            if (allDayList != null) {
                //只有一张数据的时候
                if (allDayList.size() == 1 && !isRefresh) {
                    //第一张没有数据
                    if (allDayList.get(0).size() == 0) {
                        // First load with a single week: this repeats the refresh branch's bean
                        // building but stops no spinner. Here size is 1, so dateFrom is the
                        // last-update date itself and the empty week's "--" header spans the six
                        // days before it.
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);
                        Date pointDate = mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat);
                        Date dateFrom = mPresenter.addDays(pointDate, -(allDayList.size() - 1) * 7);
                        Date dateFromSix;
                        try {
                            String dateStr = mPresenter.startOfDayFormat.format(dateFrom);
                            Date newParseDate = mPresenter.startOfDayFormat.parse(dateStr);
                            dateFromSix = mPresenter.addDays(newParseDate, -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dateFromSix = new Date();
                        }
                        //大图区域组装数据
                        String queryStartTime = mPresenter.formatDate(dateFromSix, mPresenter.dateFormat);
                        String queryEndTime = mPresenter.formatDate(dateFrom, mPresenter.dateFormat);
                        BloodCurWeekBean bloodCurWeekBean = new BloodCurWeekBean();
                        bloodCurWeekBean.time = queryStartTime + " / " + queryEndTime;
                        bloodCurWeekBean.high = "--";
                        bloodCurWeekBean.low = "--";
                        //小图时间区间
                        bloodCurWeekBean.from = dateFromSix.getTime();
                        bloodCurWeekBean.to = dateFrom.getTime();
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + (bloodCurWeekBean.to - bloodCurWeekBean.from) / 6));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 2));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 3));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 4));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 5));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.to));
                        curDayBeanList.add(0, bloodCurWeekBean);
                        adapter.setWeekBeans(curDayBeanList);
                    } else {
                        // list is the entry just added at index 0, so it is the same week checked
                        // above and is known to be non-empty.
                        DateBigComparator dateBigComparator = new DateBigComparator();
                        DateSmallComparator dateSmallComparator = new DateSmallComparator();
                        float high = Collections.max(list, dateBigComparator).getHigh();
                        float low = Collections.min(list, dateSmallComparator).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        week_high.setText("7日最高" + (int) Double.parseDouble(high + "") + "%");
                        week_low.setText("7日最低" + (int) Double.parseDouble(low + "") + "%");
                        CandleEntry candleEntry = list.get(list.size() - 1);
                        Date date = new Date((long) candleEntry.getX());
                        BloodCurWeekBean bloodCurWeekBean = new BloodCurWeekBean();
                        bloodCurWeekBean.time = mPresenter.formatDate(date, mPresenter.dateFormat);
                        bloodCurWeekBean.high = String.valueOf(candleEntry.getHigh());
                        bloodCurWeekBean.low = String.valueOf(candleEntry.getLow());
                        Date pointDate = mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat);
                        Date dateFrom = mPresenter.addDays(pointDate, -(allDayList.size() - 1) * 7);
                        Date dateFromSix;
                        try {
                            String dateStr = mPresenter.startOfDayFormat.format(dateFrom);
                            Date newParseDate = mPresenter.startOfDayFormat.parse(dateStr);
                            dateFromSix = mPresenter.addDays(newParseDate, -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dateFromSix = new Date();
                        }
                        bloodCurWeekBean.from = dateFromSix.getTime();
                        bloodCurWeekBean.to = dateFrom.getTime();
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + (bloodCurWeekBean.to - bloodCurWeekBean.from) / 6));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 2));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 3));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 4));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.from + ((bloodCurWeekBean.to - bloodCurWeekBean.from) / 6) * 5));
                        bloodCurWeekBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(bloodCurWeekBean.to));
                        curDayBeanList.add(0, bloodCurWeekBean);
                        adapter.setWeekBeans(curDayBeanList);
                    }

                }
            }
        }
    }

    /**
     * Must be called before the fragment's view is built, or the first query in initView does not
     * run.
     */
    public void setPresenter(BloodOxyPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_blood_week;
    }

    /**
     * Binds the views, turns the list into a horizontal pager, wires the refresh header and
     * installs the page listener that keeps the high/low labels in step with the shown week.
     */
    private void initView(View rootView) {
        week_high = (TextView) rootView.findViewById(R.id.week_high);
        week_low = (TextView) rootView.findViewById(R.id.week_low);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A horizontal layout plus PagerSnapHelper makes each week page settle fully in view. The
        // same snapHelper is passed to the page-change helper below.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new MaterialHeader(getContext())), -1, -2);

        // Only pulling the header loads data; onLoadMore is empty and load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(30);
        refreshLayout.setFooterHeight(30);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout1) {

            }

            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout1) {
                if (mPresenter != null) {
                    String queryStartTime = "";
                    String queryEndTime = "";
                    if (allDayList != null && allDayList.size() > 0) {
                        Date pointDate = mPresenter.reparseLastUpdate(mPresenter.endOfDayFormat);
                        // The wanted week ends size * 7 days before the last update, one week
                        // before the oldest page: with one page loaded it ends 7 days back, with
                        // two pages 14. setDayData gets the same end as (size - 1) * 7 after
                        // adding the week.
                        Date dateFrom = mPresenter.addDays(pointDate, -allDayList.size() * 7);
                        Date dateFromSix;
                        try {
                            String dateStr = mPresenter.startOfDayFormat.format(dateFrom);
                            Date newParseDate = mPresenter.startOfDayFormat.parse(dateStr);
                            dateFromSix = mPresenter.addDays(newParseDate, -6);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dateFromSix = new Date();
                        }
                        // The start is formatted with startOfDayFormat and the end with
                        // endOfDayFormat. If no page is loaded yet, both bounds stay empty strings
                        // and are passed on as they are.
                        queryStartTime = mPresenter.formatDate(dateFromSix, mPresenter.startOfDayFormat);
                        queryEndTime = mPresenter.formatDate(dateFrom, mPresenter.endOfDayFormat);
                    }
                    mPresenter.queryBloodOxy(queryStartTime, queryEndTime, "week");
                    // setDayData ends the spinner once this week is in, so a second pull cannot ask
                    // for the same week again.
                    return;
                }
                // With no presenter nothing was asked for, so the spinner ends 100 ms later.
                refreshLayout1.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout1.finishRefresh();
                    }
                }, 100);
            }
        });

        adapter = new BloodWeekAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The helper reports the selected page position, which updates the high/low labels for
        // that week. The two scroll callbacks do nothing.
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(snapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position check skips any page index past the loaded weeks.
                if (allDayList != null && position < allDayList.size()) {
                    List<CandleEntry> list = allDayList.get(position);
                    // An empty week hides both labels instead of calling Collections.max/min,
                    // which would throw on an empty list.
                    if (list.size() > 0) {
                        DateBigComparator dateBigComparator = new DateBigComparator();
                        DateSmallComparator dateSmallComparator = new DateSmallComparator();
                        float high = Collections.max(list, dateBigComparator).getHigh();
                        float low = Collections.min(list, dateSmallComparator).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        week_high.setText("7日最高" + (int) Double.parseDouble(high + "") + "%");
                        week_low.setText("7日最低" + (int) Double.parseDouble(low + "") + "%");
                    } else {
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        }));
    }


    /**
     * Orders entries by getLow, ascending; used with Collections.min to find the week's lowest
     * value. If two lows are neither less than nor equal to each other, as with NaN, the first
     * counts as greater.
     */
    public class DateSmallComparator implements Comparator<CandleEntry> {
        @Override
        public int compare(CandleEntry a, CandleEntry b) {
            return a.getLow() < b.getLow() ? -1 : a.getLow() == b.getLow() ? 0 : 1;
        }
    }

    /**
     * Orders entries by getHigh, ascending; used with Collections.max to find the week's highest
     * value.
     */
    public class DateBigComparator implements Comparator<CandleEntry> {
        @Override
        public int compare(CandleEntry a, CandleEntry b) {
            return a.getHigh() < b.getHigh() ? -1 : a.getHigh() == b.getHigh() ? 0 : 1;
        }
    }
}
