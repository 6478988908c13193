/*
 * Fills a vertical list where each row shows a bar chart of readings plus a value text and a time
 * text. The bar data and the row beans arrive through two separate setters and are matched by
 * index, but the row count follows only the bar-entry list. Chart styling, the x-axis label
 * formatter and the tap listener are installed once per holder in onCreateViewHolder, while
 * onBindViewHolder supplies each row's data and x-axis range. Both listeners read the bean at the
 * holder's current adapter position, so the bean list must still cover that row when the chart
 * draws or is tapped.
 */
package com.teldalia.kt.adapter.health;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.health.HealthCurDayBean;
import com.teldalia.kt.loc.activity.health.custom.CustomBarChart;
import com.teldalia.kt.loc.activity.health.custom.CustomValueFormatter;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @类描述 血氧-天页面适配器
 */
public class BloodDayAdapter extends RecyclerView.Adapter<BloodDayAdapter.ViewHolder> {

    /**
     * One entry list per row; it stays null until setData, and getItemCount reports zero rows
     * until then.
     */
    private List<List<BarEntry>> barEntries;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Per-row text and axis range, aligned with barEntries by index; it may be shorter, so
     * onBindViewHolder checks its size before each use.
     */
    private List<HealthCurDayBean> dayBeans = new ArrayList<>();
    public SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Pattern for the time of a tapped bar.
     */
    public SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private Context context;
    /**
     * Formats the date with the given pattern; the tap listener passes shortDateFormat.
     */
    public String formatDate(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }

    public BloodDayAdapter(@NonNull Context context) {

        // Supplies the color resources used when styling and binding charts.
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // An empty entry list skips building a data set, and the range check below then clears the
        // chart so its no-data text shows.
        if(barEntries.get(position).size() > 0) {
            BarDataSet barDataSet = new BarDataSet(barEntries.get(position), "今日血氧饱和度");
            barDataSet.setDrawValues(false);
            barDataSet.setColor(context.getResources().getColor(R.color.green));
            BarData barData = new BarData(barDataSet);
            // Bar width is in x-axis units, and x values are epoch milliseconds because the tap
            // listener turns them into a Date, so 60 * 12 * 1000 = 720,000 makes each bar twelve
            // minutes wide.
            float barSpace = (float) (60 * 12 * 1000);
            barData.setBarWidth(barSpace);
            holder.barChart.setData(barData);
        }

        if (dayBeans.size() > position) {
            // The number string is parsed and truncated toward zero, so "97.8" shows as 97; text
            // that does not parse is shown as it stands.
            try {
                //数值转换为int
                holder.countView.setText(""+(int) Double.parseDouble(dayBeans.get(position).number));
            } catch (NumberFormatException e) {
                holder.countView.setText(dayBeans.get(position).number);
            }

            holder.timeView.setText(dayBeans.get(position).time);
        }

        // The range is set only when both the bean and a non-empty entry list exist. Otherwise the
        // limits go to zero and the data is removed, even if the block above has just set it, so a
        // reused holder keeps no chart from an earlier row.
        if (dayBeans.size() > position && barEntries.get(position).size() > 0) {
            holder.barChart.getXAxis().setAxisMaximum(dayBeans.get(position).to);
            Log.e("PACKET: max:", DateFormat.format("yyyy-MM-dd HH:mm:ss", dayBeans.get(position).to).toString());
            Log.e("PACKET: min:", DateFormat.format("yyyy-MM-dd HH:mm:ss", dayBeans.get(position).from).toString());
            holder.barChart.getXAxis().setAxisMinimum(dayBeans.get(position).from);
        } else {
            holder.barChart.getXAxis().setAxisMaximum(0);
            holder.barChart.getXAxis().setAxisMinimum(0);
            holder.barChart.setData(null);
        }
        // Makes the chart recompute after the data and axis changes; this runs in both branches.
        holder.barChart.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blood_day_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        //x轴样式
        XAxis xAxis = viewHolder.barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        //隐藏右侧Y轴
        YAxis rightAxis = viewHolder.barChart.getAxisRight();
        rightAxis.setEnabled(false);
        // 隐藏横向表格线
        viewHolder.barChart.getAxisLeft().setDrawGridLines(false);
        viewHolder.barChart.getDescription().setEnabled(false);
        viewHolder.barChart.getAxisLeft().setDrawAxisLine(false);
        //隐藏注解
        Legend legend = viewHolder.barChart.getLegend();
        legend.setEnabled(false);
        //设置x轴文字显示的个数，true：标签数量明确 false根据X轴进行确定
        xAxis.setLabelCount(6,true);
        // The label count set just above is forced to exactly six, and the formatter below fills
        // those labels from the bean's sixPoint list.
        xAxis.setAvoidFirstLastClipping(true);
        //可横向拖动
        viewHolder.barChart.setDragEnabled(true);
        //不可缩放
        viewHolder.barChart.setScaleEnabled(false);
        //设为true 允许在双击时缩放录制
        viewHolder.barChart.setDoubleTapToZoomEnabled(false);
        viewHolder.barChart.setNoDataText("暂无数据");
        viewHolder.barChart.setNoDataTextColor(context.getResources().getColor(R.color.color_999999));
        //x轴颜色
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.green));

        //x轴格式化
        xAxis.setValueFormatter(new CustomValueFormatter() {
            @Override
            public String getFormattedValue(float value, int j) {
                // Ignores the axis value and returns label j from sixPoint for the bean at this
                // holder's current position, so the labels follow whichever row the holder is
                // showing after reuse.
                return dayBeans.get(viewHolder.getAdapterPosition()).sixPoint.get(j);
            }
        });
        //单击事件监听
        viewHolder.barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Casts the entry's x back to a long epoch-millisecond time so it can be shown as
                // a date.
                Date date = new Date((long) e.getX());
                //设置时间
                viewHolder.timeView.setText(formatDate(date, shortDateFormat));
                //数值转换为int
                try {
                    // The float y becomes text such as "97.0", which is parsed and truncated, so
                    // the count shows 97.
                    viewHolder.countView.setText("" + (int) Double.parseDouble(String.valueOf(e.getY())));
                } catch (NumberFormatException exception) {
                    viewHolder.countView.setText(String.valueOf(e.getY()));
                }
            }

            @Override
            public void onNothingSelected() {
                // With no selection, the time text shows the bean's whole range as "from/to" in
                // MM-dd HH:mm form, and the count resets to "--".
                CharSequence formatMax = DateFormat.format("MM-dd HH:mm", dayBeans.get(viewHolder.getAdapterPosition()).to);
                String formatMin = DateFormat.format("MM-dd HH:mm", dayBeans.get(viewHolder.getAdapterPosition()).from).toString();
                String timeValue = formatMin + "/" + formatMax.toString();
                viewHolder.timeView.setText(timeValue);
                viewHolder.countView.setText("--");
            }
        });
        return viewHolder;
    }

    /**
     * 设置更新数据
     *
     * @param dayBeans
     */
    public void setDayBeans(List<HealthCurDayBean> dayBeans) {
        // Stores the list reference as given, without copying, then rebinds every row; setData
        // does the same for the entries.
        this.dayBeans = dayBeans;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null entry list gives zero rows, which keeps onBindViewHolder from reading barEntries
        // before setData has run.
        return barEntries != null ? barEntries.size() : 0;
    }

    /**
     * 设置更新数据
     *
     * @param barEntries
     */
    public void setData(List<List<BarEntry>> barEntries) {
        this.barEntries = barEntries;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView countView;
        CustomBarChart barChart;

        /**
         * Looks up the time, count and chart views; these ids must exist in layout_blood_day_item.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.blood_today_time);
            countView = itemView.findViewById(R.id.blood_today_count);
            barChart = itemView.findViewById(R.id.bar_chart);
        }
    }
}
