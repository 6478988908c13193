/*
 * Fills a vertical list where each row shows a candlestick chart of high/low readings together
 * with min, max and time texts. Candle entries and row beans arrive through two separate setters
 * and are matched by index, and the row count follows only the entry list. Chart styling, a
 * three-label x-axis formatter and the tap listener are set once per holder in onCreateViewHolder,
 * and onBindViewHolder supplies each row's texts, data set and x-axis range. Tapping a candle
 * shows its low, high and date, while clearing the selection shows the bean's whole range with
 * dashes. Both listeners read the bean at the holder's current adapter position, so the bean list
 * must still cover that row when the chart draws or is tapped.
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
import com.teldalia.kt.loc.activity.health.BloodCurMonthBean;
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
 * @类描述 血氧-月页面适配器
 */
public class BloodMonthAdapter extends RecyclerView.Adapter<BloodMonthAdapter.ViewHolder> {

    /**
     * One candle list per row; it stays null until setData, which keeps the row count at zero.
     */
    private List<List<CandleEntry>> candleEntries;
    public SimpleDateFormat dayFormat = new SimpleDateFormat("dd日");
    /**
     * Row texts and axis range, aligned with candleEntries by index; it may be shorter, so each
     * use first checks its size.
     */
    private List<BloodCurMonthBean> monthBeans = new ArrayList<>();
    /**
     * Pattern for the date of a tapped candle.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the date with the given pattern; the tap listener passes dateFormat.
     */
    public String formatDate(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }
    private Context context;

    public BloodMonthAdapter(@NonNull Context context) {
        // Supplies the color resources used for styling and binding.
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // When no bean exists for this row, the texts reset to blank and "--", so a reused holder
        // shows nothing left over from an earlier row.
        if (monthBeans.size() > position){
            // High and low are parsed and truncated toward zero, so "96.7" shows as 96. If either
            // value fails to parse, both are shown as raw strings, even one that had already
            // parsed.
            try {
                //数值转换为int
                holder.maxView.setText(""+(int) Double.parseDouble(monthBeans.get(position).high));
                holder.minView.setText(""+(int) Double.parseDouble(monthBeans.get(position).low));
            } catch (NumberFormatException e) {
                holder.maxView.setText(monthBeans.get(position).high);
                holder.minView.setText(monthBeans.get(position).low);
            }
            holder.timeView.setText(monthBeans.get(position).time);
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
            // The width just above is written straight into the field, in x-axis units, which are
            // epoch milliseconds because the tap listener makes a Date from x. The bar space here
            // is the gap setting applied to each candle.
            customCandleDataSet.setBarSpace((float) 0.4);
            // Decreasing, increasing and neutral candles all get the same green with solid fill,
            // so a candle's direction never changes its look.
            customCandleDataSet.setDecreasingColor(context.getResources().getColor(R.color.green));
            customCandleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);

            customCandleDataSet.setIncreasingColor(context.getResources().getColor(R.color.green));
            customCandleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);

            customCandleDataSet.setNeutralColor(context.getResources().getColor(R.color.green));
            CandleData entries = new CandleData(customCandleDataSet);
            holder.candleChart.setData(entries);
        }

        // The bean's from and to become the axis limits only when both the bean and the entries
        // exist. Otherwise the limits go to zero and the data is removed so the no-data text
        // shows. Only the first branch refreshes and redraws the chart.
        if (monthBeans.size() > position && candleEntries.get(position).size() > 0) {
            holder.candleChart.getXAxis().setAxisMaximum(monthBeans.get(position).to);
            Log.e("PACKET: max:", DateFormat.format("yyyy-MM-dd HH:mm:ss", monthBeans.get(position).to).toString());
            Log.e("PACKET: min:", DateFormat.format("yyyy-MM-dd HH:mm:ss", monthBeans.get(position).from).toString());
            holder.candleChart.getXAxis().setAxisMinimum(monthBeans.get(position).from);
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
        // Inflates the week item layout, and the ViewHolder below looks up its views by id in it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blood_week_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        //x轴样式
        XAxis xAxis = viewHolder.candleChart.getXAxis();
        //隐藏描述文字
        viewHolder.candleChart.getDescription().setEnabled(false);
        //隐藏X轴的值线
        xAxis.setDrawGridLines(false);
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
        xAxis.setLabelCount(3,true);
        // The label count set just above is forced to exactly three, and the formatter below fills
        // those labels from the bean's sixPoint list.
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
                // holder's current position, so the labels follow the row after the holder is
                // reused.
                return monthBeans.get(viewHolder.getAdapterPosition()).sixPoint.get(j);
            }
        });

        //单击事件监听
        viewHolder.candleChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Shows the tapped candle's low, high and date; its x is cast to a long
            // epoch-millisecond value and formatted as yyyy-MM-dd.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                //数值转换为int
                try {
                    // The chart holds only candle data, so the entry is cast to CandleEntry; each
                    // float passes through text such as "97.0" and is truncated to 97.
                    viewHolder.minView.setText(""+(int) Double.parseDouble(""+((CandleEntry) e).getLow()));
                    viewHolder.maxView.setText(""+(int) Double.parseDouble(""+((CandleEntry) e).getHigh()));
                } catch (NumberFormatException exception) {
                    viewHolder.minView.setText(""+((CandleEntry) e).getLow());
                    viewHolder.maxView.setText(""+((CandleEntry) e).getHigh());
                }
                //设置时间
                viewHolder.timeView.setText(formatDate(new Date((long) ((CandleEntry) e).getX()), dateFormat));
            }

            @Override
            public void onNothingSelected() {

                // Clearing the selection shows the bean's range as "from/to" in yyyy-MM-dd form,
                // with dashes for min and max.
                CharSequence formatMax = DateFormat.format("yyyy-MM-dd", monthBeans.get(viewHolder.getAdapterPosition()).to);
                String formatMin = DateFormat.format("yyyy-MM-dd", monthBeans.get(viewHolder.getAdapterPosition()).from).toString();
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
     * @param monthBeans
     */
    public void setMonthBeans(List<BloodCurMonthBean> monthBeans) {
        // Stores the reference as given, without copying, and rebinds all rows.
        this.monthBeans = monthBeans;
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
        // Rebinds every row with the new entries; the two setters can be called in either order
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
            // Finds the time, min, max and chart views by id in the inflated row.
            super(itemView);
            timeView = itemView.findViewById(R.id.blood_oxygen_week_time);
            minView = itemView.findViewById(R.id.tv_min_blood_oxygen_value);
            maxView = itemView.findViewById(R.id.tv_max_blood_oxygen_value);
            candleChart = itemView.findViewById(R.id.candleChart);
        }
    }
}
