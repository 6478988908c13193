/*
 * Fills a vertical list where each row shows a candlestick chart of high/low readings with min,
 * max and time texts, and a seven-label x-axis. Candle entries and row beans are supplied
 * separately and matched by index, and only the entry list decides how many rows exist.
 * onCreateViewHolder styles each chart once and attaches the label formatter and tap listener.
 * onBindViewHolder then supplies the texts, the candle data set and the x-axis range on each bind.
 * Both listeners look up the bean at the holder's current adapter position, so the bean list has
 * to cover that row whenever the chart draws or is tapped.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.health.BloodCurWeekBean;
import com.teldalia.kt.loc.activity.health.custom.CustomCandleDataSet;
import com.teldalia.kt.loc.activity.health.custom.CustomCandleStickChart;
import com.teldalia.kt.loc.activity.health.custom.CustomValueFormatter;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @类描述 血氧-周页面适配器
 */
public class BloodWeekAdapter extends RecyclerView.Adapter<BloodWeekAdapter.ViewHolder> {

    /**
     * One candle list per row; while it is null, getItemCount gives zero and nothing is bound.
     */
    private List<List<CandleEntry>> candleEntries;
    public SimpleDateFormat dayFormat = new SimpleDateFormat("dd日");
    /**
     * Row texts and axis range, paired with candleEntries by index; it can be shorter, so its size
     * is checked before each use.
     */
    private List<BloodCurWeekBean> weekBeans = new ArrayList<>();
    /**
     * Pattern for the date shown when a candle is tapped.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the date with the given pattern; the tap listener passes dateFormat.
     */
    public String formatDate(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }
    private Context context;

    public BloodWeekAdapter(@NonNull Context context) {
        // Supplies the color resources for chart styling and binding.
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // With no bean for this row, the texts fall back to blank and "--", so a recycled holder
        // does not show another row's values.
        if (weekBeans.size() > position){
            // Values are parsed and truncated, e.g. "95.9" shows as 95. If either string fails to
            // parse, both views show their raw strings, replacing any value already set.
            try {
                //数值转换为int
                holder.maxView.setText(""+(int) Double.parseDouble(weekBeans.get(position).high));
                holder.minView.setText(""+(int) Double.parseDouble(weekBeans.get(position).low));
            } catch (NumberFormatException e) {
                holder.maxView.setText(weekBeans.get(position).high);
                holder.minView.setText(weekBeans.get(position).low);
            }
            holder.timeView.setText(weekBeans.get(position).time);
        } else {
            holder.timeView.setText("");
            holder.minView.setText("--");
            holder.maxView.setText("--");
        }

        // The data set is built only for a non-empty list; the range check below clears the chart
        // otherwise.
        if (candleEntries.get(position).size() > 0) {
            CustomCandleDataSet customCandleDataSet = new CustomCandleDataSet(candleEntries.get(position),"今日血氧饱和度");
            //掩藏数值
            customCandleDataSet.setDrawValues(false);
            //设置单个柱状图的宽度  以x轴为单位
            customCandleDataSet.mBarWidth = 5.1840004E07F;
            // The width just above is assigned to the field directly, in x-axis units, which are
            // epoch milliseconds because the tap listener builds a Date from x. The bar space is
            // the gap setting applied to each candle.
            customCandleDataSet.setBarSpace((float) 0.4);
            // Decreasing, increasing and neutral candles all use one green with solid fill, so
            // candles look alike whatever their direction.
            customCandleDataSet.setDecreasingColor(context.getResources().getColor(R.color.green));
            customCandleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);

            customCandleDataSet.setIncreasingColor(context.getResources().getColor(R.color.green));
            customCandleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);

            customCandleDataSet.setNeutralColor(context.getResources().getColor(R.color.green));
            CandleData entries = new CandleData(customCandleDataSet);
            holder.candleChart.setData(entries);
        }

        // The axis runs from the bean's from to its to only when the bean exists and the entries
        // are non-empty. Otherwise the limits are zeroed and the data removed, leaving the no-data
        // text. Only the first branch refreshes and redraws.
        if (weekBeans.size() > position && candleEntries.get(position).size() > 0) {
            holder.candleChart.getXAxis().setAxisMaximum(weekBeans.get(position).to);
            Log.e("PACKET: max:", DateFormat.format("yyyy-MM-dd HH:mm:ss", weekBeans.get(position).to).toString());
            Log.e("PACKET: min:", DateFormat.format("yyyy-MM-dd HH:mm:ss", weekBeans.get(position).from).toString());
            holder.candleChart.getXAxis().setAxisMinimum(weekBeans.get(position).from);
            holder.candleChart.notifyDataSetChanged();
            holder.candleChart.invalidate();
        } else {
            holder.candleChart.getXAxis().setAxisMaximum(0);
            holder.candleChart.getXAxis().setAxisMinimum(0);
            holder.candleChart.setData(null);
        }
        
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blood_week_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        //x轴样式
        XAxis xAxis = viewHolder.candleChart.getXAxis();
        //隐藏描述文字
        viewHolder.candleChart.getDescription().setEnabled(false);
        //隐藏X轴的值线
        xAxis.setDrawGridLines(false);
        // Puts the x-axis labels under the chart.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //隐藏右侧Y轴
        YAxis rightAxis = viewHolder.candleChart.getAxisRight();
        rightAxis.setEnabled(false);
        // 隐藏横向表格线
        viewHolder.candleChart.getAxisLeft().setDrawGridLines(false);
        viewHolder.candleChart.getDescription().setEnabled(false);
        viewHolder.candleChart.getAxisLeft().setDrawAxisLine(false);
        //隐藏注解
        Legend legend = viewHolder.candleChart.getLegend();
        legend.setEnabled(false);
        //设置x轴文字显示的个数，true：标签数量明确 false根据X轴进行确定
        xAxis.setLabelCount(7,true);
        // The label count set just above is forced to exactly seven, and the formatter below
        // supplies each label from the bean's sixPoint list.
        xAxis.setAvoidFirstLastClipping(true);
        //可横向拖动
        viewHolder.candleChart.setDragEnabled(true);
        //不可缩放
        viewHolder.candleChart.setScaleEnabled(false);
        //设为true 允许在双击时缩放录制
        viewHolder.candleChart.setDoubleTapToZoomEnabled(false);
        //没有值的提示文字
        viewHolder.candleChart.setNoDataText("暂无数据");
        //没有值的提示文字颜色
        viewHolder.candleChart.setNoDataTextColor(context.getResources().getColor(R.color.color_999999));
        //x轴颜色
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.green));

        //x轴格式化
        xAxis.setValueFormatter(new CustomValueFormatter() {
            @Override
            public String getFormattedValue(float value, int j) {
                // Ignores the axis value and returns label j of sixPoint for the bean at this
                // holder's current position, so a reused holder labels its new row.
                return weekBeans.get(viewHolder.getAdapterPosition()).sixPoint.get(j);
            }
        });

        //单击事件监听
        viewHolder.candleChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                //数值转换为int
                try {
                    // The entry is cast to CandleEntry because the chart holds only candle data;
                    // each float passes through text like "97.0" and is truncated to 97.
                    viewHolder.minView.setText(""+(int) Double.parseDouble(""+((CandleEntry) e).getLow()));
                    viewHolder.maxView.setText(""+(int) Double.parseDouble(""+((CandleEntry) e).getHigh()));
                } catch (NumberFormatException exception) {
                    viewHolder.minView.setText(""+((CandleEntry) e).getLow());
                    viewHolder.maxView.setText(""+((CandleEntry) e).getHigh());
                }
                // Casts x to a long epoch-millisecond time and shows it as a yyyy-MM-dd date.
                viewHolder.timeView.setText(formatDate(new Date((long) ((CandleEntry) e).getX()), dateFormat));
            }

            @Override
            public void onNothingSelected() {

                // Clearing the selection shows the bean's range as "from/to" in yyyy-MM-dd form,
                // with dashes for min and max.
                CharSequence formatMax = DateFormat.format("yyyy-MM-dd", weekBeans.get(viewHolder.getAdapterPosition()).to);
                String formatMin = DateFormat.format("yyyy-MM-dd", weekBeans.get(viewHolder.getAdapterPosition()).from).toString();
                String timeValue = formatMin + "/" + formatMax.toString();
                viewHolder.timeView.setText(timeValue);
                viewHolder.minView.setText("--");
                viewHolder.maxView.setText("--");
            }
        });
        return viewHolder;
    }

    /**
     * 设置更新数据
     *
     * @param weekBeans
     */
    public void setWeekBeans(List<BloodCurWeekBean> weekBeans) {
        // Keeps the given reference without copying and rebinds all rows.
        this.weekBeans = weekBeans;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null entry list gives zero rows, so binding never reads candleEntries before setData.
        return candleEntries != null ? candleEntries.size() : 0;
    }

    /**
     * 设置更新数据
     *
     * @param candleEntries
     */
    public void setData(List<List<CandleEntry>> candleEntries) {
        // Rebinds every row with the new entries; the setters can be called in either order
        // because binding checks the bean list's length.
        this.candleEntries = candleEntries;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView minView;
        TextView maxView;
        CustomCandleStickChart candleChart;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Finds the time, min, max and chart views by id in the inflated row.
            timeView = itemView.findViewById(R.id.blood_oxygen_week_time);
            minView = itemView.findViewById(R.id.tv_min_blood_oxygen_value);
            maxView = itemView.findViewById(R.id.tv_max_blood_oxygen_value);
            candleChart = itemView.findViewById(R.id.candleChart);
        }
    }
}
