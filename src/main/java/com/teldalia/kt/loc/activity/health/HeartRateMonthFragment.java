/*
 * Shows heart-rate data in 30-day pages, one page per item of a horizontal RecyclerView that snaps
 * to whole pages. Each period's candle entries arrive through setDayData and go to the front of
 * allDayList, and a summary bean goes to the front of curMonthBeanList; both lists are handed to
 * the HeartMonthAdapter. Pulling the header asks the presenter for the 30 days just before the
 * oldest loaded page, so older pages are added on the left. The high and low labels show the
 * extremes of the newest data and then follow the page the user swipes to. The presenter must be
 * set before the view is built, or the first month request is not sent from here.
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
import com.teldalia.kt.adapter.health.HeartMonthAdapter;
import com.teldalia.kt.loc.health.HeartRatePresenter;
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

/**
 * 心率30天数据Fragment,分页展示列表
 */
public class HeartRateMonthFragment extends BaseFragment {

    /**
     * Labels for the highest and lowest rate of the shown period; both are hidden when that period
     * has no entries.
     */
    private TextView week_high, week_low;

    private RefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private HeartMonthAdapter adapter;

    /**
     * Summary beans, one per period; each is added at index 0 in the same call that adds its page
     * to allDayList, so both lists use the same index for a period.
     */
    private List<HeartCurMonthBean> curMonthBeanList = new ArrayList<>();

    /**
     * Candle entries per 30-day page. Index 0 is the oldest loaded period and the last index is
     * the newest, because every new page goes to the front, including older ones fetched by a
     * pull. The date offset of a period is derived from this list's size.
     */
    private List<List<CandleEntry>> allDayList = new ArrayList<>();

    /**
     * Set through setPresenter. The request paths check it for null, but setDayData uses it
     * without a check, so it must be set before data arrives.
     */
    public HeartRatePresenter mPresenter;

    public static HeartRateMonthFragment newInstance() {
        return new HeartRateMonthFragment();
    }

    @Override
    protected int getLayoutId() {
        // Reuses the week layout; initView looks up week_high, week_low, refreshLayout and
        // recyclerView in it.
        return R.layout.layout_heart_rate_week;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // Views and adapter are created before the request, because setDayData fills pages only
        // when adapter is non-null.
        initView(v);
        if (mPresenter != null) {
            mPresenter.requestMonthData();
        }
    }

    /**
     * Orders entries by their high value, so Collections.max with it gives the entry with the
     * greatest high; equal highs compare as 0.
     */
    public class DateBigComparator implements Comparator<CandleEntry> {
        @Override
        public int compare(CandleEntry filter, CandleEntry other) {
            return (filter.getHigh() < other.getHigh()) ? -1 : (filter.getHigh() == other.getHigh() ? 0 : 1);
        }
    }

    /**
     * Orders entries by their low value, so Collections.min with it gives the entry with the
     * smallest low.
     */
    public class DateSmallComparator implements Comparator<CandleEntry> {
        @Override
        public int compare(CandleEntry filter, CandleEntry other) {
            return (filter.getLow() < other.getLow()) ? -1 : (filter.getLow() == other.getLow() ? 0 : 1);
        }
    }

    /**
     * Adds one 30-day period of entries. With isRefresh false the list is taken as the first,
     * newest page: the view scrolls to the last page, and a bean and labels are built only while
     * this is the only page. With isRefresh true it is an older page from a pull: the spinner
     * stops and its bean is dated from the page count.
     */
    public void setDayData(List<CandleEntry> list, boolean isRefresh) {
        //30天的数据
        allDayList.add(0, list);

        // While adapter is null, the page is stored in allDayList but nothing is shown.
        if (adapter != null) {
            adapter.setData(allDayList);
            if (allDayList != null && allDayList.size() >= 1) {
                if (!isRefresh) {
                    //滚动到最后
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Targets the last index, the newest page, because older pages sit at
                            // lower indices. The scroll runs 500 ms later, on a Handler bound to
                            // the calling thread's looper.
                            recyclerView.smoothScrollToPosition(allDayList.size() - 1);
                        }
                    }, 500);
                } else {//是下拉刷新进来的
                    // Ends the pull spinner that onRefresh started.
                    refreshLayout.finishRefresh();

                    // An empty period gets a placeholder bean with "--" for high and low and its
                    // date range as the title, and the labels are hidden. The non-empty branch is
                    // kept apart because Collections.max and min throw on an empty list.
                    if (list.size() == 0) {
                        week_high.setVisibility(View.GONE);
                        week_low.setVisibility(View.GONE);
                        Date updateTime = mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat);
                        // Each page before the newest moves the end date back 30 days. With two
                        // pages loaded it is the normalized update time minus 30 days; with three,
                        // minus 60.
                        Date last29Days = mPresenter.addDays(updateTime, -(allDayList.size() - 1) * 30);
                        Date last7Days;
                        try {
                            // Formatting and reparsing with startOfDayFormat keeps only the fields
                            // that format holds. Going back 29 more days then gives a 30-day
                            // range; for example, an end on day 31 gives a start on day 2.
                            last7Days = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(last29Days)), -29);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // If parsing fails, the start falls back to the current time.
                            last7Days = new Date();
                        }
                        String endTime = mPresenter.formatDate(last29Days, mPresenter.dateFormat);
                        String startTime = mPresenter.formatDate(last7Days, mPresenter.dateFormat);
                        HeartCurMonthBean temperCurMonthBean = new HeartCurMonthBean();
                        temperCurMonthBean.time = startTime + " / " + endTime;
                        temperCurMonthBean.high = "--";
                        temperCurMonthBean.low = "--";
                        temperCurMonthBean.from = last7Days.getTime();
                        temperCurMonthBean.to = last29Days.getTime();
                        // Three axis labels: the start, the midpoint in milliseconds, and the end,
                        // each formatted with dayOfMonthFormat.
                        temperCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(temperCurMonthBean.from));
                        temperCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(temperCurMonthBean.from + (temperCurMonthBean.to - temperCurMonthBean.from) / 2));
                        temperCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(temperCurMonthBean.to));
                        // Front insertion keeps this bean at the same index as the page just added
                        // to allDayList.
                        curMonthBeanList.add(0, temperCurMonthBean);
                        adapter.setMonthBeans(curMonthBeanList);
                    } else {
                        DateBigComparator bigComparator = new DateBigComparator();
                        DateSmallComparator smallComparator = new DateSmallComparator();
                        // Highest high and lowest low over the whole period, not only over its
                        // last entry.
                        float high = Collections.max(list, bigComparator).getHigh();
                        float low = Collections.min(list, smallComparator).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        // The float goes through its string form and a double, then the int cast
                        // drops the fraction; for example, 87.9 shows as 87.
                        week_high.setText("30日最高" + (int) Double.parseDouble(high + "") + "次/分");
                        week_low.setText("30日最低" + (int) Double.parseDouble(low + "") + "次/分");
                        // The bean's title date and its high and low come from the last entry,
                        // whose X is read as milliseconds since the epoch.
                        CandleEntry edge = list.get(list.size() - 1);
                        Date lastTime = new Date((long) edge.getX());
                        HeartCurMonthBean heartCurMonthBean = new HeartCurMonthBean();
                        String formatTime = mPresenter.formatDate(lastTime, mPresenter.dateFormat);
                        heartCurMonthBean.time = formatTime;
                        heartCurMonthBean.high = String.valueOf(edge.getHigh());
                        heartCurMonthBean.low = String.valueOf(edge.getLow());
                        Date updateTime = mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat);
                        Date last29Days = mPresenter.addDays(updateTime, -(allDayList.size() - 1) * 30);
                        Date last7Days;
                        try {
                            last7Days = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(last29Days)), -29);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            last7Days = new Date();
                        }
                        heartCurMonthBean.from = last7Days.getTime();
                        heartCurMonthBean.to = last29Days.getTime();
                        heartCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurMonthBean.from));
                        heartCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurMonthBean.from + (heartCurMonthBean.to - heartCurMonthBean.from) / 2));
                        heartCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurMonthBean.to));
                        curMonthBeanList.add(0, heartCurMonthBean);
                        adapter.setMonthBeans(curMonthBeanList);
                    }
                }
            }

            // This runs after the branch above only when this is not a refresh. It covers the
            // first page, where the offset is zero and get(0) is the list just added.
            if (allDayList.size() == 1 && !isRefresh) {
                // Builds the same placeholder or summary bean as the refresh branch; the labels
                // set here belong to the newest page, which the delayed scroll moves to.
                if (allDayList.get(0).size() == 0) {
                    week_high.setVisibility(View.GONE);
                    week_low.setVisibility(View.GONE);
                    Date updateTime = mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat);
                    Date last29Days = mPresenter.addDays(updateTime, -(allDayList.size() - 1) * 30);
                    Date last7Days;
                    try {
                        last7Days = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(last29Days)), -29);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        last7Days = new Date();
                    }
                    String endTime = mPresenter.formatDate(last29Days, mPresenter.dateFormat);
                    String startTime = mPresenter.formatDate(last7Days, mPresenter.dateFormat);
                    HeartCurMonthBean temperCurMonthBean = new HeartCurMonthBean();
                    temperCurMonthBean.time = startTime + " / " + endTime;
                    temperCurMonthBean.high = "--";
                    temperCurMonthBean.low = "--";
                    temperCurMonthBean.from = last7Days.getTime();
                    temperCurMonthBean.to = last29Days.getTime();
                    temperCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(temperCurMonthBean.from));
                    temperCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(temperCurMonthBean.from + (temperCurMonthBean.to - temperCurMonthBean.from) / 2));
                    temperCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(temperCurMonthBean.to));
                    curMonthBeanList.add(0, temperCurMonthBean);
                    adapter.setMonthBeans(curMonthBeanList);
                } else {
                    DateBigComparator bigComparator = new DateBigComparator();
                    DateSmallComparator smallComparator = new DateSmallComparator();
                    // Here list and allDayList.get(0) are the same non-empty list, so max and min
                    // cannot fail.
                    float high = Collections.max(list, bigComparator).getHigh();
                    float low = Collections.min(list, smallComparator).getLow();
                    week_high.setVisibility(View.VISIBLE);
                    week_low.setVisibility(View.VISIBLE);
                    week_high.setText("30日最高" + (int) Double.parseDouble(high + "") + "次/分");
                    week_low.setText("30日最低" + (int) Double.parseDouble(low + "") + "次/分");
                    CandleEntry edge = list.get(list.size() - 1);
                    Date lastTime = new Date((long) edge.getX());
                    HeartCurMonthBean heartCurMonthBean = new HeartCurMonthBean();
                    String formatTime = mPresenter.formatDate(lastTime, mPresenter.dateFormat);
                    heartCurMonthBean.time = formatTime;
                    heartCurMonthBean.high = String.valueOf(edge.getHigh());
                    heartCurMonthBean.low = String.valueOf(edge.getLow());
                    Date updateTime = mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat);
                    Date last29Days = mPresenter.addDays(updateTime, -(allDayList.size() - 1) * 30);
                    Date last7Days;
                    try {
                        last7Days = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(last29Days)), -29);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        last7Days = new Date();
                    }
                    heartCurMonthBean.from = last7Days.getTime();
                    heartCurMonthBean.to = last29Days.getTime();
                    heartCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurMonthBean.from));
                    heartCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurMonthBean.from + (heartCurMonthBean.to - heartCurMonthBean.from) / 2));
                    heartCurMonthBean.sixPoint.add(mPresenter.dayOfMonthFormat.format(heartCurMonthBean.to));
                    curMonthBeanList.add(0, heartCurMonthBean);
                    adapter.setMonthBeans(curMonthBeanList);
                }
            }
        }
    }

    /**
     * Must be called before the view is created, so that initView sends the first month request.
     */
    public void setPresenter(HeartRatePresenter presenter) {
        this.mPresenter = presenter;
    }

    private void initView(View v) {
        /**
         * 最高心率
         */
        week_high = (TextView) v.findViewById(R.id.week_high);
        /**
         * 最低心率
         */
        week_low = (TextView) v.findViewById(R.id.week_low);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The horizontal layout plus PagerSnapHelper makes each swipe settle on exactly one 30-day
        // page; the same helper is passed to the page-change listener below.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        SnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);

        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // The values -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT, used for the footer's
        // width and height.
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new MaterialHeader(getContext())), -1, -2);

        // Only the header pull is used; load-more is off, so onLoadMore stays empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(30f);
        refreshLayout.setFooterHeight(30f);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                if (mPresenter != null) {
                    Date last29Days;
                    Date last7Days;
                    String startTime = "";
                    String endTime = "";
                    // When nothing is loaded, both times stay empty strings and are passed to the
                    // request as they are.
                    if (allDayList != null && allDayList.size() > 0) {
                        Date updateTime = mPresenter.getNormalizedUpdateTime(mPresenter.endOfDayFormat);
                        // Uses size rather than size minus one, because the requested page is not
                        // in the list yet; setDayData adds it later and works out the same end
                        // date with size minus one. With one page loaded, this asks for the 30
                        // days ending 30 days before the update time.
                        last29Days = mPresenter.addDays(updateTime, -(allDayList.size()) * 30);
                        try {
                            last7Days = mPresenter.addDays(mPresenter.startOfDayFormat.parse(mPresenter.startOfDayFormat.format(last29Days)), -29);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            last7Days = new Date();
                        }
                        // startTime holds the later, end-of-day bound and endTime the earlier,
                        // start-of-day bound; the request below passes the earlier one first.
                        startTime = mPresenter.formatDate(last29Days, mPresenter.endOfDayFormat);
                        endTime = mPresenter.formatDate(last7Days, mPresenter.startOfDayFormat);
                    }
                    mPresenter.requestHeartRate(endTime, startTime, "month");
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
        });

        // setDayData hands allDayList to this adapter, and onPageSelected treats a page position
        // as an index into allDayList.
        adapter = new HeartMonthAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(helper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions beyond the loaded pages are ignored, and an empty page hides both
                // labels instead of calling max and min.
                if (allDayList != null && position < allDayList.size()) {
                    List<CandleEntry> targetList = allDayList.get(position);
                    if (targetList.size() > 0) {
                        DateBigComparator bigComparator = new DateBigComparator();
                        DateSmallComparator smallComparator = new DateSmallComparator();
                        // Same extremes and int truncation as in setDayData, but for the page now
                        // selected.
                        float high = Collections.max(targetList, bigComparator).getHigh();
                        float low = Collections.min(targetList, smallComparator).getLow();
                        week_high.setVisibility(View.VISIBLE);
                        week_low.setVisibility(View.VISIBLE);
                        week_high.setText("30日最高" + (int) Double.parseDouble(high + "") + "次/分");
                        week_low.setText("30日最低" + (int) Double.parseDouble(low + "") + "次/分");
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

}
