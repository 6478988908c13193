/*
 * Shows percentage readings as a horizontally paged chart with one page per day, labels with the
 * selected day's highest and lowest value, and a button that starts a measurement. Day pages
 * arrive through setDayData, which prepends each one, so index 0 of allDayList is the oldest
 * loaded day and the last index is the newest. Pulling the refresh header asks mPresenter for the
 * day before the oldest page. insertData appends live readings to the newest page, and
 * waitForSendSuccess toggles the waiting image that onClick checks before sending another command.
 * setPresenter must run before the view is created for the first query to go out.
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
import com.teldalia.kt.adapter.health.BloodDayAdapter;
import com.teldalia.kt.loc.data.QueryBloodTldBean;
import com.teldalia.kt.loc.health.BloodOxyPresenter;
import com.github.mikephil.charting.data.BarEntry;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BloodDayFragment extends BaseFragment implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView today_high, today_low;
    /**
     * Receives the whole allDayList through setData and the whole curDayBeanList through
     * setDayBeans after every change; nothing is passed to it piece by piece.
     */
    private BloodDayAdapter adapter;
    /**
     * wait is visible only between waitForSendSuccess(true) and waitForSendSuccess(false), and
     * onClick reads that; celiang is the button that starts a measurement.
     */
    private ImageView wait, celiang;
    private TextView start_tv;
    private AnimationDrawable animationDrawable;
    public BloodOxyPresenter mPresenter;
    /**
     * One entry list per day page. setDayData inserts at index 0, so the last index is always the
     * newest day, which insertData extends and the adapter shows as the last page.
     */
    private List<List<BarEntry>> allDayList = new ArrayList<>();
    /**
     * Per-day summary beans for the adapter, also inserted at index 0. setDayData builds one only
     * when first is true or when exactly one page is loaded.
     */
    private List<HealthCurDayBean> curDayBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_blood_day;
    }

    /**
     * Runs from onCreateView after inflation. The initial day query goes out only if setPresenter
     * was already called; a presenter set later gets no automatic query.
     */
    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        initView(v);
        if (mPresenter != null)
            mPresenter.queryDayData();

    }

    /**
     * Stores no arguments; the presenter is supplied afterwards through setPresenter.
     */
    public static BloodDayFragment newInstance() {
        return new BloodDayFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Binds the views and wires paging, refresh and measurement. The other methods use these
     * fields, so they expect onCreateView to have run.
     */
    private void initView(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        today_high = (TextView) v.findViewById(R.id.today_high);
        today_low = (TextView) v.findViewById(R.id.today_low);
        wait = (ImageView) v.findViewById(R.id.wait);
        start_tv = (TextView) v.findViewById(R.id.start_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A horizontal layout with a PagerSnapHelper makes each day a full page that settles one
        // at a time; the same snap helper is handed to the page listener below to find the settled
        // page.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // Width -1 and height -2 match ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT.
        // Load-more is disabled on the next line, so the footer is never pulled and onLoadMore
        // stays empty.
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new MaterialHeader(getContext())), -1, -2);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(30.0F);
        refreshLayout.setFooterHeight(30.0F);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mPresenter != null) {
                    String start = "";
                    String end = "";
                    if (allDayList != null && allDayList.size() > 0) {
                        // request the day before the oldest loaded one
                        Date date = mPresenter.addDays(mPresenter.getLastUpdateTime(), -allDayList.size());
                        end = mPresenter.formatDate(date, mPresenter.dateTimeFormat);
                        start = mPresenter.formatDate(mPresenter.addDays(date, -1), mPresenter.dateTimeFormat);

                    }
                    mPresenter.queryBloodOxy(start, end, "day");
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

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }
        });
        celiang = (ImageView) v.findViewById(R.id.celiang);
        celiang.setOnClickListener(this);
        adapter = new BloodDayAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // When the helper reports a settled page, both labels switch to that day; the size check
        // skips any position past the end of allDayList.
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(snapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                Log.e("Tamsin", "选中" + position);
                if (allDayList != null && position < allDayList.size()) {
                    List<BarEntry> barEntries = allDayList.get(position);
                    if (barEntries.size() > 0) {
                        // DateComparator orders entries by y, so max and min give the day's
                        // highest and lowest reading; for y values 95.6, 98.2 and 93.0 they give
                        // 98.2 and 93.0.
                        float max = Collections.max(barEntries, new DateComparator()).getY();
                        float min = Collections.min(barEntries, new DateComparator()).getY();
                        today_high.setVisibility(View.VISIBLE);
                        today_low.setVisibility(View.VISIBLE);
                        // The float goes to text, is parsed back and cast to int, which truncates:
                        // 98.2 is shown as 98 followed by a percent sign.
                        today_high.setText("24小时最高" + (int) Double.parseDouble(max + "") + "%");
                        today_low.setText("24小时最低" + (int) Double.parseDouble(min + "") + "%");
                    } else {
                        // An empty day hides both labels instead of keeping the previous day's
                        // values.
                        today_high.setVisibility(View.GONE);
                        today_low.setVisibility(View.GONE);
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
     * Adds one live reading to the newest day. Does nothing until at least one day is loaded.
     * Older pages in allDayList are kept.
     */
    public void insertData(QueryBloodTldBean bean) {
        if (allDayList == null || allDayList.size() <= 0)
            return;

        // x comes from mPresenter.parseTimeToMillis(bean.t) and y is bean.v, so mPresenter must
        // already be set.
        BarEntry barEntry1 = new BarEntry(mPresenter.parseTimeToMillis(bean.t), bean.v);
        barEntry1.setData(bean.t);
        List<BarEntry> last = allDayList.get(allDayList.size() - 1);
        // An empty newest day accepts any reading. Otherwise a reading is added only if it is later
        // than the last one, by the "yyyyMMddHHmmss" times each entry keeps as its data: x is a
        // float, which holds epoch millis only to about two minutes.
        if (last.size() == 0) {
            // The adapter gets the whole list again, and the view jumps to the newest page only
            // when there is more than one page to scroll through.
            allDayList.get(allDayList.size() - 1).add(barEntry1);
            if (adapter != null) {
                adapter.setData(allDayList);
                if (allDayList.size() > 1)
                    recyclerView.scrollToPosition(allDayList.size() - 1);
            }
        } else if (last.size() > 0 && ((String) last.get(last.size() - 1).getData()).compareTo(bean.t) < 0) {
            allDayList.get(allDayList.size() - 1).add(barEntry1);
            if ((barEntry1.getX() - last.get(last.size() - 1).getX()) > 60 * 60 * 1000) {
                last = allDayList.get(allDayList.size() - 1);
                allDayList.clear();
                allDayList = new ArrayList<>();
                allDayList.add(last);
            }
            if (adapter != null)
                adapter.setData(allDayList);
            if (allDayList.size() > 1)
                recyclerView.scrollToPosition(allDayList.size() - 1);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.celiang) {
            // While a measurement is pending, a tap only shows the R.string.setting toast and
            // sends nothing.
            if (wait.isShown()) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.setting), Toast.LENGTH_SHORT).show();
                return;
            }
            // Needs mPresenter set. This method does not show the wait image; waitForSendSuccess
            // does.
            mPresenter.sendCxxyCommand();
        }
    }

    /**
     * Adds one day page. Each call prepends data, so calls for successively older days build the
     * list oldest-first. With first true the refresh spinner ends and a summary bean is prepended;
     * with first false the list scrolls to the newest page 500 ms later.
     */
    public void setDayData(List<BarEntry> data, boolean first) {
        allDayList.add(0, data);
        if (adapter != null) {
            adapter.setData(allDayList);
            if (allDayList == null || allDayList.size() < 1)
                return;
            if (!first) {
                // new Handler() binds to the calling thread's looper, so this path must run on a
                // thread that has one, normally the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(allDayList.size() - 1);
                    }
                }, 500);
            } else {
                refreshLayout.finishRefresh();
                if (data.size() == 0) {
                    today_high.setVisibility(View.GONE);
                    today_low.setVisibility(View.GONE);
                    // The new page sits at index 0, which lies allDayList.size() - 1 days before
                    // the newest. With 3 pages, tmp is getLastUpdateTime moved by -2 through
                    // addDays, and the bean spans from one day before tmp up to tmp.
                    Date tmp = mPresenter.addDays(mPresenter.getLastUpdateTime(), -(allDayList.size() - 1));
                    String nowTime = mPresenter.formatDate(tmp, mPresenter.shortDateTimeFormat);
                    String lastTime = mPresenter.formatDate(mPresenter.addDays(tmp, -1), mPresenter.shortDateTimeFormat);
                    HealthCurDayBean healthCurDayBean = new HealthCurDayBean();
                    // With no entries, time shows both ends of the span in shortDateTimeFormat and
                    // number holds the placeholder "--".
                    healthCurDayBean.time = lastTime + " / " + nowTime;
                    healthCurDayBean.number = "--";
                    healthCurDayBean.from = mPresenter.addDays(tmp, -1).getTime();
                    healthCurDayBean.to = tmp.getTime();
                    // Six labels split from..to into fifths with long division. For a span of
                    // 86,400,000 ms the step is 17,280,000 ms (4 h 48 min), so labels fall at 0,
                    // 4:48, 9:36, 14:24, 19:12 and 24 h after from.
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5)));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 2));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 3));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 4));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.to));
                    // Prepended like the page, so curDayBeanList is ordered oldest day first in
                    // the same way as allDayList.
                    curDayBeanList.add(0, healthCurDayBean);
                    adapter.setDayBeans(curDayBeanList);
                } else {
                    // Same highest and lowest lookup as in the page listener, applied to the new
                    // page.
                    float max = Collections.max(data, new DateComparator()).getY();
                    float min = Collections.min(data, new DateComparator()).getY();
                    today_high.setVisibility(View.VISIBLE);
                    today_low.setVisibility(View.VISIBLE);
                    today_high.setText("24小时最高" + (int) Double.parseDouble(max + "") + "%");
                    today_low.setText("24小时最低" + (int) Double.parseDouble(min + "") + "%");
                    // The entry at the end of data supplies the time and number. number is y as
                    // float text, so 97f becomes "97.0".
                    BarEntry barEntry = data.get(data.size() - 1);
                    // x is cast to long and read as epoch millis before formatting.
                    Date date = new Date((long) barEntry.getX());
                    String time = mPresenter.formatDate(date, mPresenter.shortDateTimeFormat);
                    HealthCurDayBean healthCurDayBean = new HealthCurDayBean();
                    healthCurDayBean.time = time;
                    healthCurDayBean.number = barEntry.getY() + "";

                    // Same span rule as the empty case: one day ending allDayList.size() - 1 days
                    // before getLastUpdateTime.
                    Date tmp = mPresenter.addDays(mPresenter.getLastUpdateTime(), -(allDayList.size() - 1));
                    healthCurDayBean.from = mPresenter.addDays(tmp, -1).getTime();
                    healthCurDayBean.to = tmp.getTime();
                    Log.e("PACKET: now:", mPresenter.formatDate(tmp, mPresenter.dateTimeFormat) + "lastDay:" + mPresenter.formatDate(mPresenter.addDays(tmp, -1), mPresenter.dateTimeFormat));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5)));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 2));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 3));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 4));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.to));
                    curDayBeanList.add(0, healthCurDayBean);
                    adapter.setDayBeans(curDayBeanList);

                }

            }

            // With first false and exactly one page loaded, a bean is still built. That page is
            // the newest, so its span is the day ending at getLastUpdateTime itself and needs no
            // offset.
            if (!first && allDayList.size() == 1) {
                if (allDayList.get(0).size() == 0) {
                    today_high.setVisibility(View.GONE);
                    today_low.setVisibility(View.GONE);
                    String nowTime = mPresenter.formatDate(mPresenter.getLastUpdateTime(), mPresenter.shortDateTimeFormat);
                    String lastTime = mPresenter.formatDate(mPresenter.addDays(mPresenter.getLastUpdateTime(), -1), mPresenter.shortDateTimeFormat);
                    HealthCurDayBean healthCurDayBean = new HealthCurDayBean();
                    healthCurDayBean.time = lastTime + " / " + nowTime;
                    healthCurDayBean.number = "--";
                    healthCurDayBean.from = mPresenter.addDays(mPresenter.getLastUpdateTime(), -1).getTime();
                    healthCurDayBean.to = mPresenter.getLastUpdateTime().getTime();
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5)));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 2));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 3));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 4));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.to));
                    curDayBeanList.add(0, healthCurDayBean);
                    adapter.setDayBeans(curDayBeanList);
                } else {
                    float max = Collections.max(allDayList.get(0), new DateComparator()).getY();
                    float min = Collections.min(allDayList.get(0), new DateComparator()).getY();
                    today_high.setVisibility(View.VISIBLE);
                    today_low.setVisibility(View.VISIBLE);
                    today_high.setText("24小时最高" + (int) Double.parseDouble(max + "") + "%");
                    today_low.setText("24小时最低" + (int) Double.parseDouble(min + "") + "%");

                    BarEntry barEntry = allDayList.get(0).get(allDayList.get(0).size() - 1);
                    Date date = new Date((long) barEntry.getX());
                    String time = mPresenter.formatDate(date, mPresenter.shortDateTimeFormat);
                    HealthCurDayBean healthCurDayBean = new HealthCurDayBean();
                    healthCurDayBean.time = time;
                    healthCurDayBean.number = barEntry.getY() + "";
                    healthCurDayBean.from = mPresenter.addDays(mPresenter.getLastUpdateTime(), -1).getTime();
                    healthCurDayBean.to = mPresenter.getLastUpdateTime().getTime();
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5)));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 2));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 3));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.from + ((healthCurDayBean.to - healthCurDayBean.from) / 5) * 4));
                    healthCurDayBean.sixPoint.add(mPresenter.timeFormat.format(healthCurDayBean.to));
                    curDayBeanList.add(0, healthCurDayBean);
                    adapter.setDayBeans(curDayBeanList);

                }
            }
        }
    }

    /**
     * Call this before the view is created so initView can send the first query, and before
     * onClick, insertData or setDayData run, because they call mPresenter directly.
     */
    public void setPresenter(BloodOxyPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * true shows wait with the photo_rec_wait drawable and starts it as an animation. false stops
     * whatever animation wait holds, restores the start label and hides wait, which lets onClick
     * send again.
     */
    public void waitForSendSuccess(boolean isSuccess) {
        if (isSuccess) {
            wait.setVisibility(View.VISIBLE);
            wait.setImageResource(com.teldalia.kt.loc.R.drawable.photo_rec_wait);
            start_tv.setText("正在测量,请稍候");
            // The cast holds only if photo_rec_wait inflates as an AnimationDrawable; any other
            // drawable throws ClassCastException here, outside any try.
            animationDrawable = (AnimationDrawable) wait.getDrawable();
            animationDrawable.start();
        } else {
            // The try stops a null drawable, or one that is not an AnimationDrawable, from
            // throwing; the label and visibility below still reset.
            try {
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
     * Compares entries by y value in ascending order, not by date; Collections.max and min use it
     * to pick the highest and lowest reading, and equal y values compare as 0.
     */
    public class DateComparator implements Comparator<BarEntry> {
        @Override
        public int compare(BarEntry d1, BarEntry d2) {
            return d1.getY() < d2.getY() ? -1 : d1.getY() == d2.getY() ? 0 : 1;
        }
    }


}
