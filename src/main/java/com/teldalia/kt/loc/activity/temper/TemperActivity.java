/*
 * Temperature screen: shows the latest reading and a line chart of the history, and lets the user
 * start a measurement. TemperPresenter drives it. onCreate requests the history, and each onResume
 * requests the alert limit. The presenter answers through notifyData, updateLimitLine,
 * notifyLoadAnimate and go2ControlActivity. notifyData turns readings into chart entries whose x
 * is seconds after baseTime. The chart's tap listener and the axis formatter add baseTime back to
 * show clock times. updateLimitLine changes the chart only once data exists, so a limit that
 * arrives before the history leaves no line until it is called again.
 */
package com.teldalia.kt.loc.activity.temper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.temper.TemperHistoryResBean;
import com.teldalia.kt.loc.inf.temper.ITemperView;
import com.teldalia.kt.loc.presenter.temper.TemperPresenter;
import com.teldalia.kt.loc.widget.TemperDialog;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemperActivity extends BaseActivity implements ITemperView, View.OnClickListener {


    private TextView temper_tv;
    private TextView temper_time;
    private TextView temper_day;
    private TextView yj_kaiguan_tv;
    private CustomLineChart lineChart;
    private TemperPresenter presenter;
    private RelativeLayout rl;
    private ImageView celiang;
    private ImageView wait;
    private AnimationDrawable animationDrawable;
    private TemperDialog temperDialog;

    private TextView start_tv;

    /**
     * Chart points sorted by x with no repeated x. It is rebuilt on each notifyData and read by
     * getMaxY.
     */
    private List<Entry> entries;
    /**
     * Alert threshold. It stays at 100 until updateLimitLine sets it, and is used for the
     * background colour and passed to the control screen.
     */
    private double HighTemper = 100;

    /**
     * Epoch seconds that entry x values are measured from, so x stays small enough for a float.
     */
    private long baseTime;

    /**
     * Returns the largest y among the entries, or 0 when there are none. updateLimitLine takes 0
     * to mean "no data" and leaves the y maximum alone.
     */
    private float getMaxY() {
        if (entries != null && entries.size() > 0) {
            Entry maxEntry = Collections.max(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry o1, Entry o2) {
                    return Float.compare(o1.getY(), o2.getY());
                }
            });

            return maxEntry != null ? maxEntry.getY() : 0;
        }

        return 0;
    }

    /**
     * Wires the title bar. The exit and action views route to onClick, and the menu icon is
     * hidden.
     */
    private void initCustomActionBar() {
        findViewById(R.id.img_exit).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_activity_title);
        title.setText(com.teldalia.kt.loc.R.string.temper_title);
        TextView action = (TextView) findViewById(R.id.txt_action);
        action.setVisibility(View.VISIBLE);
        action.setText(com.teldalia.kt.loc.R.string.temper_notice_hint);
        action.setOnClickListener(this);
        findViewById(R.id.img_menu).setVisibility(View.GONE);
    }

    /**
     * Dragging is allowed but scaling and zooming are off. Tapping a point selects it, which fires
     * onValueSelected below.
     */
    private void initLineChartView() {
        lineChart = (CustomLineChart) findViewById(com.teldalia.kt.loc.R.id.linechart);
        lineChart.setClickable(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setNoDataText("暂无数据");
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (temper_tv != null) {
                    temper_tv.setText(e.getY() + "");
                }

                // The comparison is inclusive. With a threshold of 37.5, a selected 37.5 already
                // gives the yellow background.
                if (e.getY() >= HighTemper) {
                    //超过警戒值

                    rl.setBackgroundResource(com.teldalia.kt.loc.R.drawable.temper_yelow);
                } else {
                    //未超过警戒值
                    rl.setBackgroundResource(com.teldalia.kt.loc.R.drawable.temper_green);
                }


                if (temper_time != null) {
                    // Entry x holds seconds after baseTime, so it is turned into epoch milliseconds for formatting.
                    temper_time.setText(presenter.formatTime(((long) e.getX() + baseTime) * 1000));
                }

                if (temper_day != null) {
                    temper_day.setText(presenter.formatDate(((long) e.getX() + baseTime) * 1000));
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    @Override
    public void go2ControlActivity(boolean isOpen) {

        Intent intent = new Intent(this, TemperControlActivity.class);
        intent.putExtra("kaiguan", isOpen);
        intent.putExtra("hightTemper", HighTemper);
        startActivity(intent);

    }

    @Override
    public void notifyData(List<TemperHistoryResBean.DataBean> datas) {
        if (temper_tv != null) {
            temper_tv.setText(datas.get(datas.size() - 1).v + "");

        }
        if (temper_time != null) {
            // parseTimestamp yields seconds, so multiplying by 1000 gives the milliseconds the
            // formatters take.
            temper_time.setText(presenter.formatTime(presenter.parseTimestamp(datas.get(datas.size() - 1).t) * 1000));
        }

        if (temper_day != null) {
            temper_day.setText(presenter.formatDate(presenter.parseTimestamp(datas.get(datas.size() - 1).t) * 1000));
        }


        entries = new ArrayList<>();
        // If the first reading parses to 1000 s, a reading at 1060 s becomes x = 60. A list that
        // is not in time order can give negative x, which the sort below puts in place.
        baseTime = presenter.parseTimestamp(datas.get(0).t);
        for (int i = 0; i < datas.size(); i++) {
            Entry tmp = new Entry(presenter.parseTimestamp(datas.get(i).t) - baseTime, (float) datas.get(i).v);

            // skip entries whose time is already present
            boolean isNew = true;
            // A linear scan per reading, so the loop is quadratic. The first reading at a given
            // second is kept, and any later one with the same time is dropped.
            for (Entry tmp1 : entries) {
                if (tmp.getX() == tmp1.getX()) {
                    isNew = false;
                    break;
                }
            }

            if (isNew) {
                entries.add(tmp);
            }
        }

        // Sorting by x keeps the line drawn left to right, lets the library look up entries by x,
        // and makes the first and last entries bound the x range.
        Collections.sort(entries, new EntryXComparator());


        // Styling and axes are built only on the first load. Later loads swap the values and
        // update the x-axis range.
        if (lineChart.getData() == null || lineChart.getData().getDataSetCount() <= 0) {
            lineChart.setDrawBorders(false);//去除边框
            // The data set is built on the entries list itself. Later loads swap in the new list
            // with setValues.
            LineDataSet set = new LineDataSet(entries, "体温");
            set.setColor(Color.parseColor("#13bfaa"));//线的颜色
            set.setLineWidth(1.6f);
            set.setDrawCircles(false);
            set.setCircleColor(Color.parseColor("#13bfaa"));
            set.setHighlightEnabled(true);
            set.setHighLightColor(Color.parseColor("#13bfaa"));//十字线的颜色
            set.setMode(LineDataSet.Mode.LINEAR);
            set.setDrawFilled(true);

            // The gradient fill runs down to the left axis minimum (35, set below) rather than to
            // zero.
            set.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {

                    //返回渐变色背景的起点
                    return lineChart.getAxisLeft().getAxisMinimum();


                }
            });


            // Drawable fills are used only from API 18. Older devices get a plain black fill.
            if (Utils.getSDKInt() >= 18) {

                Drawable drawable = ContextCompat.getDrawable(this, com.teldalia.kt.loc.R.drawable.fill_color);
                set.setFillDrawable(drawable);
            } else {
                set.setFillColor(Color.BLACK);
            }


            ChartData<ILineDataSet> commonLineData = new LineData(set);
            lineChart.setNoDataText("暂无数据");
            commonLineData.setDrawValues(false);

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // x is in seconds, so a granularity of 60 keeps axis labels at least one minute apart.
            xAxis.setGranularity(60f);
            xAxis.setGranularityEnabled(true);
            xAxis.setAvoidFirstLastClipping(true);

            if (entries != null && entries.size() > 0) {
                // For entries from x = 0 to x = 600, the axis spans -60 to 600. The extra minute
                // keeps the first point off the left edge.
                xAxis.setAxisMinimum(entries.get(0).getX() - 60f);
                xAxis.setAxisMaximum(entries.get(entries.size() - 1).getX());
            }


            xAxis.setLabelCount(6);
            xAxis.setAxisLineColor(getResources().getColor(com.teldalia.kt.loc.R.color.home_step_progress));


            xAxis.setDrawGridLines(false);//隐藏网格线
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Converts the relative seconds back to epoch milliseconds for an HH:mm label.
                    // It reads the baseTime field at draw time, so labels follow the latest load.
                    // The leading spaces pad the label.
                    return "  " + DateFormat.format("HH:mm", ((long) value + baseTime) * 1000).toString();
                }
            });


            AxisBase axisLeft = lineChart.getAxisLeft();//获取左侧坐标轴

            lineChart.getAxisRight().setEnabled(false);//右侧坐标轴不显示
            axisLeft.setDrawGridLines(false);
            // Forces exactly six evenly spaced labels between the axis minimum and maximum.
            axisLeft.setLabelCount(6, true);
            axisLeft.setDrawAxisLine(false);

            axisLeft.setGranularity(0.1f);
            axisLeft.setGranularityEnabled(true);
            // The lower bound is fixed here. The upper bound is set only by updateLimitLine when
            // the alert is on, and is otherwise computed by the chart.
            axisLeft.setAxisMinimum(35);


            Legend mLegend = lineChart.getLegend();
            mLegend.setEnabled(false);

            Description description = new Description();
            description.setEnabled(false);
            lineChart.setDescription(description);

            lineChart.setData(commonLineData);
            lineChart.invalidate();

        } else {

            // Later loads reuse the first data set, so all styling from the first load is kept.
            LineDataSet dataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            dataSet.setValues(entries);

            if (entries.size() > 0) {
                XAxis xAxis = lineChart.getXAxis();
                xAxis.setAxisMinimum(entries.get(0).getX() - 60f);
                xAxis.setAxisMaximum(entries.get(entries.size() - 1).getX());
            }

            // Notifies the data set, then the chart data, then the chart, in that order. This
            // recomputes min/max and axis ranges; without it the chart would keep the old ranges.
            dataSet.notifyDataSetChanged();

            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }

    @Override
    public void notifyLoadAnimate(boolean isStart) {
        waitForSendSuccess(isStart);//闪动
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.txt_action) {
            presenter.openControl();
        } else if (id == com.teldalia.kt.loc.R.id.rl) {

            if (wait.isShown()) {

                Toast.makeText(this, getResources().getString(R.string.setting), Toast.LENGTH_SHORT).show();
                return;
            }

            presenter.requestTemperature();
        } else if (id == R.id.celiang) {
            if (wait.isShown()) {

                Toast.makeText(this, getResources().getString(R.string.setting), Toast.LENGTH_SHORT).show();
                return;
            }

            presenter.requestTemperature();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temper);

        initCustomActionBar();
        // Created before any view lookup, but its first request is sent only at the end of
        // onCreate, once every view used by the callbacks exists.
        presenter = new TemperPresenter(this, this);
        temper_tv = (TextView) findViewById(R.id.temper_tv);
        temper_time = (TextView) findViewById(R.id.temper_time);
        temper_day = (TextView) findViewById(R.id.temper_day);
        yj_kaiguan_tv = (TextView) findViewById(R.id.yj_kaiguan_tv);
        rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.rl);
        celiang = (ImageView) findViewById(R.id.celiang);
        celiang.setOnClickListener(this);

        wait = (ImageView) findViewById(R.id.wait);
        start_tv = (TextView) findViewById(R.id.start_tv);
        rl.setOnClickListener(this);
        initLineChartView();
        // Issued last, after the chart is set up, because notifyData configures that chart.
        presenter.requestHistory();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Released once, and nulling the field makes the check in onResume skip any later request.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // The limit is requested on every return to the foreground, for example after the
            // control screen opened by go2ControlActivity closes.
            presenter.requestHealthLimit();
        }

    }

    @Override
    public void updateLimitLine(double temper, boolean isOpen) {
        this.HighTemper = temper;
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            AxisBase axisLeft = lineChart.getAxisLeft();
            if (isOpen) {
                yj_kaiguan_tv.setText("已开启体温预警");

                //这里处理最大点
                float maxY = getMaxY();
                if (maxY != 0) {

                    if (HighTemper >= maxY) {
                        //警戒线最高
                        axisLeft.setAxisMaximum((float) HighTemper + 1);
                        axisLeft.setLabelCount(6, true);
                    } else {
                        axisLeft.setAxisMaximum(maxY + 1);
                        axisLeft.setLabelCount(6, true);
                    }
                }

                lineChart.getData().notifyDataChanged();

                // Clears earlier lines so repeated calls show a single threshold line.
                if (axisLeft.getLimitLines() != null && axisLeft.getLimitLines().size() > 0) {
                    axisLeft.removeAllLimitLines();
                }

                // The label joins the double with the unit, so a threshold of 37.5 reads "37.5°C".
                LimitLine ll = new LimitLine((float) HighTemper, HighTemper + "°C");
                ll.setLineWidth(1f);

                // Dash length 10 with a gap of 0, so the line draws as continuous.
                ll.enableDashedLine(10f, 0f, 0f);

                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP); // 线上的文字位置
                ll.setTextSize(10f); // 文字大小
                ll.setTextColor(getResources().getColor(R.color.abardeen_red));// 文本颜色
                axisLeft.addLimitLine(ll); // 添加到Y轴
            } else {
                // Turning the alert off only removes the line. Any y maximum set earlier stays in
                // place.
                if (axisLeft.getLimitLines() != null && axisLeft.getLimitLines().size() > 0) {
                    axisLeft.removeAllLimitLines();
                }
                yj_kaiguan_tv.setText("已关闭体温预警");
            }


            // The data and then the chart recompute their ranges, so the new axis maximum and
            // limit line are used in the redraw.
            lineChart.getData().notifyDataChanged();

            //刷新折线图
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }


    /**
     * Showing the wait image also starts its animation and changes the prompt text. onClick checks
     * this same visibility to block new requests.
     */
    public void waitForSendSuccess(boolean show) {
        if (show) {
            wait.setVisibility(View.VISIBLE);
            wait.setImageResource(com.teldalia.kt.loc.R.drawable.photo_rec_wait);
            start_tv.setText("正在测量,请稍候");

            // The cast succeeds only if the photo_rec_wait drawable is an animation list.
            animationDrawable = (AnimationDrawable) wait.getDrawable();
            animationDrawable.start();
        } else {

            // Hiding before the animation was ever shown can leave a drawable that is not an
            // AnimationDrawable, or none. The catch logs that failure so the view is still reset
            // below.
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

}
