/*
 * Shows heart-rate readings one day per page in a horizontally snapping RecyclerView, and a
 * pull-to-refresh loads the day before the earliest page shown. Day data arrives through
 * setDayData, which puts each day's Entry list at the front of allDayList and a matching
 * HealthCurDayBean summary at the front of curDayBeanList, hands both to HeartRateDayAdapter and
 * updates the 24-hour high and low labels. insertData adds a live reading to the newest page. The
 * presenter must be set before the view is built, because initView requests today's data through
 * it and every date window is computed from its last update time. waitForSendSuccess toggles the
 * waiting animation, and onClick checks that animation's visibility before asking the presenter
 * for a new measurement.
 */
package com.teldalia.kt.loc.activity.health;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.teldalia.kt.R;
import com.teldalia.kt.adapter.health.HeartRateDayAdapter;
import com.teldalia.kt.loc.data.QueryHeartTldBean;
import com.teldalia.kt.loc.health.HeartRatePresenter;
import com.github.mikephil.charting.data.Entry;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own click listener, and only the measure button is routed to it.
 */
public class HeartRateDayFragment extends BaseFragment implements View.OnClickListener {
    private TextView today_high, today_low, start_tv;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HeartRateDayAdapter adapter;
    /**
     * Holds one Entry list per day page, in page order. setDayData inserts at index 0, so index 0
     * is the earliest day loaded and the last index is the page that insertData extends. The
     * list's size also sets how many days back the date windows and the refresh request reach.
     */
    private List<List<Entry>> allDayList = new ArrayList<>();
    public HeartRatePresenter mPresenter;
    private ImageView celiang, wait;
    /**
     * Holds summary beans for the adapter's day headers, each with a from/to window and six axis
     * labels. New beans always go in at index 0.
     */
    private List<HealthCurDayBean> curDayBeanList = new ArrayList<>();
    private AnimationDrawable animationDrawable;


    /**
     * Thins a list by walking backwards. The last entry is kept first, then each element from the
     * second-to-last down to index 1 is kept only when its time, formatted with compactFormat and
     * parsed as a long, is at least 1 below the value of the most recently kept entry.
     * compactFormat output must be all digits, or parseLong throws NumberFormatException. An empty
     * input is returned as the same list, and a one-element input yields a new list holding just
     * that element.
     */
    private List<Entry> changeBarEntries(List<Entry> yVals) {
        List<Entry> yValsN = new ArrayList<>();
        if (yVals.size() == 0) {
            return yVals;
        }
        yValsN.add(0, yVals.get(yVals.size() - 1));
        for (int i = yVals.size() - 2; i > 0; i--) {
            Entry yValue = yVals.get(i);
            // yValsN.get(0) is always the entry kept most recently, because kept entries are
            // inserted at the front.
            long s2null = Long.parseLong(mPresenter.compactFormat.format(new Date((long) yValsN.get(0).getX())));
            long s1null = Long.parseLong(mPresenter.compactFormat.format(new Date((long) yValue.getX())));
            if (s2null - s1null >= 1) {
                yValsN.add(0, yValue);
            }

        }
        return yValsN;


    }

    public static HeartRateDayFragment newInstance() {
        return new HeartRateDayFragment();
    }

    /**
     * This BaseFragment hook binds the views and creates the adapter before the request is made,
     * so the reply has an adapter to fill. If no presenter has been set by now, no initial request
     * is sent.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initView(view);
        if (mPresenter != null)
            mPresenter.requestDayData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Adds one live reading, timestamped by mPresenter.parseTime, to the newest page, and does
     * nothing while no page has been loaded. allDayList is rebuilt to contain only that page, so
     * earlier day pages are dropped from the list handed to the adapter. Afterwards the high and
     * low labels are recomputed from that page, and a new summary bean built from its last reading
     * is placed at the front of curDayBeanList.
     */
    public void insertData(QueryHeartTldBean bean) {
        if (allDayList != null && allDayList.size() > 0) {
            long time = mPresenter.parseTime(bean.t);
            Entry entry = new Entry(time, bean.v);
            // tempList is kept by reference, so adding to allDayList's last page below also adds
            // to tempList.
            List<Entry> tempList = allDayList.get(allDayList.size() - 1);
            allDayList.clear();
            allDayList = new ArrayList<>();
            allDayList.add(tempList);
            if (tempList.size() == 0) {
                allDayList.get(allDayList.size() - 1).add(entry);
                if (adapter != null) {
                    adapter.setData(allDayList);
                    if (allDayList.size() > 1) {
                        recyclerView.scrollToPosition(allDayList.size() - 1);
                    }
                }

            } else if (tempList.size() > 0) {
                allDayList.get(allDayList.size() - 1).add(entry);
                float s2null = entry.getX() - tempList.get(tempList.size() - 1).getX();
                // more than one hour since the previous entry
                if (s2null > 1000 * 60 * 60) {
                    List<Entry> lastList = allDayList.get(allDayList.size() - 1);
                    allDayList.clear();
                    allDayList = new ArrayList<>();
                    allDayList.add(lastList);
                }
                if (adapter != null) {
                    adapter.setData(allDayList);

                }
                if (allDayList.size() > 1) {
                    recyclerView.scrollToPosition(allDayList.size() - 1);
                }
            }
            if (allDayList.get(allDayList.size() - 1).size() == 0) {
                today_high.setVisibility(View.GONE);
                today_low.setVisibility(View.GONE);
                Date date = mPresenter.addDays(mPresenter.getLastUpdateTime(), -(allDayList.size() - 1));
                String endText = mPresenter.formatDate(date, mPresenter.shortDateTimeFormat);
                String startText = mPresenter.formatDate(mPresenter.addDays(date, -1), mPresenter.shortDateTimeFormat);

                HealthCurDayBean dayBean = new HealthCurDayBean();
                dayBean.time = startText + " / " + endText;
                dayBean.number = "--";
                dayBean.from = mPresenter.addDays(date, -1).getTime();
                dayBean.to = date.getTime();
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5 * 2)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5 * 3)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5 * 4)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.to)));
                curDayBeanList.add(0, dayBean);
                adapter.setDayBeans(curDayBeanList);
            } else {
                DateComparator dateComparator = new DateComparator();
                // DateComparator orders entries by Y, so these are the highest and lowest
                // heart-rate values on the page, not the latest and earliest times.
                float maxNumber = Collections.max(allDayList.get(allDayList.size() - 1), dateComparator).getY();
                float minNumber = Collections.min(allDayList.get(allDayList.size() - 1), dateComparator).getY();
                today_high.setVisibility(View.VISIBLE);
                today_low.setVisibility(View.VISIBLE);
                // The float is printed, reparsed as a double and cast to int, which truncates
                // toward zero, so 72.9 becomes 72. The labels read 24-hour highest and lowest, in
                // beats per minute.
                today_high.setText("24小时最高" + (int) Double.parseDouble(maxNumber + "") + "次/分");
                today_low.setText("24小时最低" + (int) Double.parseDouble(minNumber + "") + "次/分");
                Entry lastEntry = allDayList.get(allDayList.size() - 1).get(allDayList.get(allDayList.size() - 1).size() - 1);
                Date date = new Date((long) lastEntry.getX());
                HealthCurDayBean dayBean = new HealthCurDayBean();
                dayBean.time = mPresenter.formatDate(date, mPresenter.shortDateTimeFormat);
                // String.valueOf on a float keeps the decimal part, so a reading of 72 shows as
                // 72.0.
                dayBean.number = String.valueOf(lastEntry.getY());
                // The day window ends (pages - 1) days before the last update time. After the
                // reset above there is one page, so the window ends at the last update time and
                // starts one day earlier.
                Date dayEnd = mPresenter.addDays(mPresenter.getLastUpdateTime(), -(allDayList.size() - 1));
                dayBean.from = mPresenter.addDays(dayEnd, -1).getTime();
                dayBean.to = dayEnd.getTime();
                String nowDay = mPresenter.formatDate(dayEnd, mPresenter.dateTimeFormat);
                Log.e("PACKET: now:", nowDay + "lastDay:" + mPresenter.formatDate(mPresenter.addDays(dayEnd, -1), mPresenter.dateTimeFormat));
                // The six axis labels split the window into five equal steps by integer division.
                // For a 24-hour window each step is 86,400,000 / 5 = 17,280,000 ms, which is 4.8
                // hours.
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5 * 2)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5 * 3)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.from + (dayBean.to - dayBean.from) / 5 * 4)));
                dayBean.sixPoint.add(mPresenter.timeFormat.format(new Date(dayBean.to)));
                curDayBeanList.add(0, dayBean);
                adapter.setDayBeans(curDayBeanList);
            }
        }
    }

    /**
     * A measurement request is sent only while the wait image is not shown. While
     * waitForSendSuccess(true) has it visible, a toast with R.string.setting appears instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.celiang) {
            if (wait.isShown()) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.setting), Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.sendHeartRateCheck();
            }
        }
    }

    /**
     * Orders entries by their Y value, which is the reading, in ascending order, and equal values
     * compare as 0. Collections.max and min use it to find a page's extremes.
     */
    public class DateComparator implements Comparator<Entry> {
        public DateComparator() {

        }

        @Override
        public int compare(Entry lhs, Entry rhs) {
            return (lhs.getY()) < (rhs.getY()) ? -1 : ((lhs.getY()) == (rhs.getY()) ? 0 : 1);
        }
    }

    /**
     * Receives one day's entries and inserts them at the front as a new page, so calls must come
     * newest day first: today with isToday true, then each earlier day returned by a refresh.
     * Until initView has created the adapter, the list is only stored. For today, it ends the
     * refresh spinner and builds the summary bean. For an earlier day, it scrolls to the last page
     * after a delay.
     */
    public void setDayData(List<Entry> yValsN, boolean isToday) {
        allDayList.add(0, yValsN);
        if (adapter != null) {
            adapter.setData(allDayList);
            if (allDayList == null || allDayList.size() < 1) {
                return;
            }
            if (!isToday) {
                // The scroll runs 500 ms later on the calling thread's Looper. The runnable reads
                // allDayList.size() only when it runs, so it targets whichever page is last at
                // that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(allDayList.size() - 1);
                    }
                }, 500);

            } else {
                // Only a call for today ends the spinner here.
                refreshLayout.finishRefresh();
                List<Entry> tempList = yValsN;
                // For an empty day, the labels are hidden and the header shows the window as
                // "start / end" with "--" in place of a reading. The window ends (pages - 1) days
                // before the last update time, so with three pages loaded it ends two days earlier
                // and starts three days earlier.
                if (tempList.size() == 0) {
                    today_high.setVisibility(View.GONE);
                    today_low.setVisibility(View.GONE);
                    Date date = mPresenter.addDays(mPresenter.getLastUpdateTime(), -(allDayList.size() - 1));
                    String endText = mPresenter.formatDate(date, mPresenter.shortDateTimeFormat);
                    String startText = mPresenter.formatDate(mPresenter.addDays(date, -1), mPresenter.shortDateTimeFormat);

                    HealthCurDayBean bean = new HealthCurDayBean();
                    bean.time = startText + " / " + endText;
                    bean.number = "--";
                    bean.from = mPresenter.addDays(date, -1).getTime();
                    bean.to = date.getTime();
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 2)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 3)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 4)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.to)));
                    curDayBeanList.add(0, bean);
                    adapter.setDayBeans(curDayBeanList);
                } else {
                    DateComparator dateComparatorDeal = new DateComparator();
                    float maxNumber = Collections.max(tempList, dateComparatorDeal).getY();
                    float minNumber = Collections.min(tempList, dateComparatorDeal).getY();
                    today_high.setVisibility(View.VISIBLE);
                    today_low.setVisibility(View.VISIBLE);
                    today_high.setText("24小时最高" + (int) Double.parseDouble(maxNumber + "") + "次/分");
                    today_low.setText("24小时最低" + (int) Double.parseDouble(minNumber + "") + "次/分");
                    // The window follows the same rule as the empty case, while the header time
                    // and number come from the last entry in the list.
                    Entry lastEntry = tempList.get(tempList.size() - 1);
                    Date date = new Date((long) lastEntry.getX());
                    HealthCurDayBean bean = new HealthCurDayBean();
                    bean.time = mPresenter.formatDate(date, mPresenter.shortDateTimeFormat);
                    bean.number = String.valueOf(lastEntry.getY());
                    Date dayEnd = mPresenter.addDays(mPresenter.getLastUpdateTime(), -(allDayList.size() - 1));
                    bean.from = mPresenter.addDays(dayEnd, -1).getTime();
                    bean.to = dayEnd.getTime();
                    String nowDay = mPresenter.formatDate(dayEnd, mPresenter.dateTimeFormat);
                    // The window's end and start are logged in the full dateTimeFormat.
                    Log.e("PACKET: now:", nowDay + "lastDay:" + mPresenter.formatDate(mPresenter.addDays(dayEnd, -1), mPresenter.dateTimeFormat));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 2)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 3)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 4)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.to)));
                    curDayBeanList.add(0, bean);
                    adapter.setDayBeans(curDayBeanList);
                }
            }
            // This block runs only when isToday is false and only one page exists.
            if (!isToday && allDayList.size() == 1) {
                // Here the window is taken straight from the last update time, which is the same
                // result the (pages - 1) rule gives for a single page.
                if (allDayList.get(0).size() == 0) {
                    today_high.setVisibility(View.GONE);
                    today_low.setVisibility(View.GONE);
                    String endText = mPresenter.formatDate(mPresenter.getLastUpdateTime(), mPresenter.shortDateTimeFormat);
                    String startText = mPresenter.formatDate(mPresenter.addDays(mPresenter.getLastUpdateTime(), -1), mPresenter.shortDateTimeFormat);
                    HealthCurDayBean bean = new HealthCurDayBean();
                    bean.time = startText + " / " + endText;
                    bean.number = "--";
                    bean.from = mPresenter.addDays(mPresenter.getLastUpdateTime(), -1).getTime();
                    bean.to = mPresenter.getLastUpdateTime().getTime();
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 2)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 3)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 4)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.to)));
                    curDayBeanList.add(0, bean);
                    adapter.setDayBeans(curDayBeanList);
                } else {
                    List<Entry> lastList = allDayList.get(0);
                    DateComparator dateComparator = new DateComparator();
                    float maxNumber = Collections.max(lastList, dateComparator).getY();
                    float minNumber = Collections.min(lastList, dateComparator).getY();
                    today_high.setVisibility(View.VISIBLE);
                    today_low.setVisibility(View.VISIBLE);
                    today_high.setText("24小时最高" + (int) Double.parseDouble(maxNumber + "") + "次/分");
                    today_low.setText("24小时最低" + (int) Double.parseDouble(minNumber + "") + "次/分");
                    Entry lastEntry = lastList.get(lastList.size() - 1);
                    Date date = new Date((long) lastEntry.getX());
                    HealthCurDayBean bean = new HealthCurDayBean();
                    bean.time = mPresenter.formatDate(date, mPresenter.shortDateTimeFormat);
                    bean.number = String.valueOf(lastEntry.getY());
                    bean.from = mPresenter.addDays(mPresenter.getLastUpdateTime(), -1).getTime();
                    bean.to = mPresenter.getLastUpdateTime().getTime();
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 2)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 3)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.from + (bean.to - bean.from) / 5 * 4)));
                    bean.sixPoint.add(mPresenter.timeFormat.format(new Date(bean.to)));
                    curDayBeanList.add(0, bean);
                    adapter.setDayBeans(curDayBeanList);
                }
            }

        }
    }


    /**
     * Must be called before the view is created. setDayData and insertData dereference mPresenter
     * without a null check, and initView skips the first request when it is null.
     */
    public void setPresenter(HeartRatePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Passing true shows the wait image, starts its frame animation and sets a
     * measuring-in-progress label. Passing false stops the animation, restores the start-measuring
     * label and hides the image. The wait image's visibility is what onClick reads to block a
     * second measurement.
     */
    public void waitForSendSuccess(boolean onCheckPhoto) {
        if (onCheckPhoto) {
            wait.setVisibility(View.VISIBLE);
            wait.setImageResource(com.teldalia.kt.loc.R.drawable.photo_rec_wait);
            start_tv.setText("正在测量,请稍候");
            animationDrawable = (AnimationDrawable) wait.getDrawable();
            animationDrawable.start();
        } else {

            try {
                // The drawable is read again rather than taken from the field. Any failure of the
                // cast or the stop, such as a drawable that is not an AnimationDrawable, is caught
                // so that the label and visibility are still reset.
                animationDrawable = (AnimationDrawable) wait.getDrawable();
                animationDrawable.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            start_tv.setText("开始测量");
            wait.setVisibility(View.GONE);

        }
    }

    /**
     * Wires up the views. The horizontal LinearLayoutManager together with PagerSnapHelper makes
     * each day one swipeable page, and pulling the RefreshLayout header asks for the day before
     * the earliest loaded page.
     */
    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        today_high = view.findViewById(R.id.today_high);
        today_low = view.findViewById(R.id.today_low);
        wait = (ImageView) view.findViewById(R.id.wait);
        start_tv = view.findViewById(R.id.start_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        SnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT, used for
        // the footer's width and height.
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new MaterialHeader(getContext())), -1, -2);
        // Load-more is turned off, which leaves onLoadMore with nothing to handle.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(30);
        refreshLayout.setFooterHeight(30);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            }

            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                if (mPresenter != null) {
                    String startText = "";
                    String endText = "";
                    // With n pages loaded, the request window ends n days before the last update
                    // time and starts one day earlier. With only today loaded, it covers the last
                    // update time minus 2 days to the last update time minus 1 day. When no page
                    // exists, empty start and end strings are sent.
                    if (allDayList != null && allDayList.size() > 0) {
                        Date date = mPresenter.addDays(mPresenter.getLastUpdateTime(), -(allDayList.size()));
                        // The request uses the full dateTimeFormat, while the headers use
                        // shortDateTimeFormat.
                        endText = mPresenter.formatDate(date, mPresenter.dateTimeFormat);
                        startText = mPresenter.formatDate(mPresenter.addDays(date, -1), mPresenter.dateTimeFormat);
                    }
                    mPresenter.requestHeartRate(startText, endText, "day");
                    // setDayData ends the spinner once this day is in, so a second pull cannot ask
                    // for the same day again.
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
        celiang = view.findViewById(R.id.celiang);
        celiang.setOnClickListener(this);


        // The adapter is created here, so calls to setDayData or insertData that arrive before the
        // view exists skip the adapter update.
        adapter = new HeartRateDayAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The helper reports the page that the snap helper settles on.
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Quill", "选中" + position);
                // When a page is selected, the high and low labels are recomputed from that page's
                // readings. An empty page hides them, and an out-of-range position leaves them
                // unchanged. The summary bean list is not touched here.
                if (allDayList != null && position < allDayList.size()) {
                    List<Entry> lastList = allDayList.get(position);
                    if (lastList.size() > 0) {
                        DateComparator dateComparator = new DateComparator();
                        float maxNumber = Collections.max(lastList, dateComparator).getY();
                        float minNumber = Collections.min(lastList, dateComparator).getY();
                        today_high.setVisibility(View.VISIBLE);
                        today_low.setVisibility(View.VISIBLE);
                        today_high.setText("24小时最高" + (int) Double.parseDouble(maxNumber + "") + "次/分");
                        today_low.setText("24小时最低" + (int) Double.parseDouble(minNumber + "") + "次/分");
                    } else {
                        today_high.setVisibility(View.GONE);
                        today_low.setVisibility(View.GONE);
                    }
                }
            }
        }));


    }

    /**
     * The layout resource that BaseFragment is given for this fragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_heart_rate_day;
    }
}
