/*
 * Shows one RecyclerView row per list of candle entries, each row a candlestick chart with max,
 * min and time labels. Two lists feed it by index. setData supplies the entry lists and so fixes
 * the row count, while setMonthBeans supplies summary beans, which may be fewer than the rows.
 * onCreateViewHolder configures each chart once and installs a label formatter and a selection
 * listener, and both find their bean through the holder's current adapter position.
 * onBindViewHolder fills the labels, builds the data set and sets the x-axis range from the bean's
 * from and to.
 */
package com.teldalia.kt.adapter.health;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.health.HeartCurMonthBean;
import com.teldalia.kt.loc.activity.health.custom.CustomCandleDataSet;
import com.teldalia.kt.loc.activity.health.custom.CustomCandleStickChart;
import com.teldalia.kt.loc.activity.health.custom.CustomValueFormatter;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartMonthAdapter extends RecyclerView.Adapter<HeartMonthAdapter.ViewHolder>{

    /**
     * Holds one entry list per row, and its size is the row count (0 while null). onBindViewHolder
     * reads it without a null check, which holds because no row exists before setData.
     */
    private List<List<CandleEntry>> candleLists;
    public SimpleDateFormat dayFormat = new SimpleDateFormat("dd日");
    /**
     * Starts empty so that the size checks in binding pass before setMonthBeans is called. Its
     * from and to fields are millisecond times used as the x-axis range.
     */
    private List<HeartCurMonthBean> monthBeans = new ArrayList<>();
    private Context context;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public String formatDate(Date date, SimpleDateFormat inputDateFormat) {
        return inputDateFormat.format(date);
    }

    /**
     * Binds row i in three steps: labels from the bean, chart data from the entries, then the
     * x-axis range. Holders are recycled, so each step either sets its views or clears them. An
     * empty entry list is cleared by the final else branch.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The bean list is not tied to the row count. A row without a bean shows "--", not the
        // text a recycled holder kept from an earlier row.
        if (monthBeans.size() > i) {
            try {
                // High and low are numeric strings shown truncated to whole numbers, so "98.7"
                // shows as 98. If either fails to parse, both are shown as their raw strings.
                viewHolder.maxText.setText(((int) Double.parseDouble(monthBeans.get(i).high)) + "");
                viewHolder.minText.setText(((int) Double.parseDouble(monthBeans.get(i).low)) + "");
            } catch (NumberFormatException e) {
                viewHolder.maxText.setText(monthBeans.get(i).high);
                viewHolder.minText.setText(monthBeans.get(i).low);
            }
            viewHolder.timeText.setText(monthBeans.get(i).time);
        } else {
            viewHolder.maxText.setText("--");
            viewHolder.minText.setText("--");
            viewHolder.timeText.setText("");
        }
        if (candleLists.get(i).size() > 0) {
            CustomCandleDataSet set1 = new CustomCandleDataSet(candleLists.get(i), "今日血氧饱和度");
            set1.setDrawValues(false);

            //柱宽为0.6天（毫秒）
            set1.mBarWidth = 24 * 3600 * 1000 * 0.6f;
            // Width is in x units, which are milliseconds. 24 * 3600 * 1000 is 86,400,000, which
            // fits an int, and multiplying by 0.6 gives 51,840,000.
            set1.setBarSpace(0.4f);
            //三色
            set1.setDecreasingColor(context.getResources().getColor(R.color.orenge));
            // Decreasing, increasing and neutral candles all get the same colour and filled
            // bodies, so every day looks alike whatever its open and close.
            set1.setDecreasingPaintStyle(Paint.Style.FILL);
            set1.setIncreasingColor(context.getResources().getColor(R.color.orenge));
            set1.setIncreasingPaintStyle(Paint.Style.FILL);
            set1.setNeutralColor(context.getResources().getColor(R.color.orenge));
            CandleData data = new CandleData(set1);
            viewHolder.chart.setData(data);
        }

        // The axis range needs a bean for from and to, plus at least one entry. Otherwise the axis
        // is reset to 0..0 and the data is set to null, so the chart draws its no-data text.
        if (monthBeans.size() > i && candleLists.get(i).size() > 0) {
            viewHolder.chart.getXAxis().setAxisMaximum(monthBeans.get(i).to);
            Log.e("PACKET: max:", DateFormat.format("yyyy-MM-dd HH:mm:ss", monthBeans.get(i).to).toString());
            Log.e("PACKET: min:", DateFormat.format("yyyy-MM-dd HH:mm:ss", monthBeans.get(i).from).toString());
            viewHolder.chart.getXAxis().setAxisMinimum(monthBeans.get(i).from);
            // notifyDataSetChanged recomputes the chart's bounds from the new data and axis
            // limits, and invalidate redraws it.
            viewHolder.chart.notifyDataSetChanged();
            viewHolder.chart.invalidate();
        } else {
            viewHolder.chart.getXAxis().setAxisMaximum(0);
            viewHolder.chart.getXAxis().setAxisMinimum(0);
            viewHolder.chart.setData(null);
        }
    }

    /**
     * Row-independent settings are applied once per holder, not on every bind. The callbacks read
     * getAdapterPosition at call time, so after recycling they use the bean of the row now shown.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_heartrate_week_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        XAxis xAxis = holder.chart.getXAxis();

        holder.chart.getDescription().setEnabled(false);
        //X轴不画网格线
        xAxis.setDrawGridLines(false);
        //X轴在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //右侧Y轴不显示
        holder.chart.getAxisRight().setEnabled(false);
        //左侧Y轴不要虚线
        holder.chart.getAxisLeft().setDrawGridLines(false);
        //右下角的说明,便签
        holder.chart.getDescription().setEnabled(false);
        //左侧Y轴不画轴线
        holder.chart.getAxisLeft().setDrawAxisLine(false);
        //左下角的说明,便签
        holder.chart.getLegend().setEnabled(false);
        // 设置x轴的刻度数量，第二个参数为true将会画出明确数量，但是可能值导致不均匀,false 是一个近似值，默认是false
        xAxis.setLabelCount(3, true);
        // 设置x轴是否避免第一个和最后一个刻度被剪切
        xAxis.setAvoidFirstLastClipping(true);

        // 拖动手势运行手动拖动
        holder.chart.setDragEnabled(true);
        //禁止放大
        holder.chart.setScaleEnabled(false);
        //取消双击放大
        holder.chart.setDoubleTapToZoomEnabled(false);

        holder.chart.setNoDataText("暂无数据");
        holder.chart.setNoDataTextColor(context.getResources().getColor(R.color.color_999999));

        xAxis.setAxisLineColor(context.getResources().getColor(R.color.orenge)); //设置坐标轴颜色

        xAxis.setValueFormatter(new CustomValueFormatter() {
            @Override
            public String getFormattedValue(float value, int index) {
                // Label text comes from the bean's sixPoint list at the index the formatter
                // receives, and the value is ignored. The list therefore needs an item for each
                // label index.
                return monthBeans.get(holder.getAdapterPosition()).sixPoint.get(index);
            }
        });
        holder.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    // Low and high are turned into text, parsed back and cast, so they show as
                    // whole numbers: a low of 61.8 shows as 61.
                    holder.minText.setText(((int) Double.parseDouble(((CandleEntry) e).getLow() + "")) + "");
                    holder.maxText.setText(((int) Double.parseDouble(((CandleEntry) e).getHigh() + "")) + "");
                } catch (NumberFormatException ee) {
                    holder.minText.setText(((CandleEntry) e).getLow() + "");
                    holder.maxText.setText(((CandleEntry) e).getHigh() + "");
                }
                holder.timeText.setText(formatDate(new Date((long) e.getX()), dateFormat));
            }

            @Override
            public void onNothingSelected() {
                // With no selection, the time label shows the bean's range as from/to in
                // year-month-day, and both values fall back to dashes.
                CharSequence toText = DateFormat.format("yyyy-MM-dd", monthBeans.get(holder.getAdapterPosition()).to);
                CharSequence fromText = DateFormat.format("yyyy-MM-dd", monthBeans.get(holder.getAdapterPosition()).from);
                String result = fromText.toString() + "/" + toText.toString();
                holder.timeText.setText(result);
                holder.minText.setText("--");
                holder.maxText.setText("--");
            }
        });
        return holder;
    }

    public HeartMonthAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, not a copy, and rebinds every row. It may come before or
     * after setData, since binding checks the bean count for each row.
     */
    public void setMonthBeans(List<HeartCurMonthBean> monthBeans) {
        this.monthBeans = monthBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return candleLists != null ? candleLists.size() : 0;
    }

    public void setData(List<List<CandleEntry>> candleLists) {
        this.candleLists = candleLists;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView minText;
        TextView maxText;
        CustomCandleStickChart chart;

        public ViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.blood_oxygen_week_time);
            minText = view.findViewById(R.id.tv_min_blood_oxygen_value);
            maxText = view.findViewById(R.id.tv_max_blood_oxygen_value);
            chart = (CustomCandleStickChart) view.findViewById(R.id.candleChart);
        }
    }
}
