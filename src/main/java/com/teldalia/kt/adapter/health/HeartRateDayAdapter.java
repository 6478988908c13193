/*
 * Shows one RecyclerView row per list of line-chart entries, each with a count label and a time
 * label. setData supplies the entry lists and sets the row count. setDayBeans supplies summary
 * beans matched to rows by index, possibly fewer than the rows. onCreateViewHolder sets up each
 * chart once, with a label formatter and a selection listener that look up the bean through the
 * holder's current adapter position. onBindViewHolder sets the line data, the labels and the
 * x-axis range.
 */
package com.teldalia.kt.adapter.health;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.health.HealthCurDayBean;
import com.teldalia.kt.loc.activity.temper.CustomLineChart;
import com.teldalia.kt.loc.activity.health.custom.CustomValueFormatter;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateDayAdapter extends RecyclerView.Adapter<HeartRateDayAdapter.ViewHolder> {

    /**
     * Holds one entry list per row, and their count is the row count. Binding reads them without a
     * null check because no row exists before setData.
     */
    private List<List<Entry>> entryLists;
    /**
     * Starts empty so the size checks in binding pass before setDayBeans is called. Its from and
     * to fields are millisecond times used as the x-axis range.
     */
    private List<HealthCurDayBean> dayBeans = new ArrayList<>();
    private Context context;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public String formatDate(Date date, SimpleDateFormat inputDateFormat) {
        return inputDateFormat.format(date);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A non-empty list gets a fresh line set without value text or point circles. An empty
        // list is cleared by the else branch further down.
        if (entryLists.get(i).size() > 0) {
            LineDataSet set = new LineDataSet(entryLists.get(i), "今日血氧饱和度");
            set.setDrawValues(false);
            set.setColor(context.getResources().getColor(R.color.orenge));
            set.setDrawCircles(false);
            LineData data = new LineData(set);
            viewHolder.chart.setData(data);
        }

        // Labels are set only when a bean exists for this row. The number string shows truncated,
        // so "72.9" shows as 72, or raw if it does not parse.
        if (dayBeans.size() > i) {
            try {
                viewHolder.countText.setText(((int) Double.parseDouble(dayBeans.get(i).number)) + "");
            } catch (NumberFormatException e) {
                viewHolder.countText.setText(dayBeans.get(i).number);
            }
            viewHolder.timeText.setText(dayBeans.get(i).time);
        }
        // The axis spans the bean's from to to only when there is both a bean and at least one
        // entry. Otherwise it is reset to 0..0 and the data cleared, so the no-data text shows.
        if (dayBeans.size() > i && entryLists.get(i).size() > 0) {
            viewHolder.chart.getXAxis().setAxisMaximum(dayBeans.get(i).to);
            Log.e("PACKET: max:", DateFormat.format("yyyy-MM-dd HH:mm:ss", dayBeans.get(i).to).toString());
            Log.e("PACKET: min:", DateFormat.format("yyyy-MM-dd HH:mm:ss", dayBeans.get(i).from).toString());
            viewHolder.chart.getXAxis().setAxisMinimum(dayBeans.get(i).from);
        } else {
            viewHolder.chart.getXAxis().setAxisMaximum(0);
            viewHolder.chart.getXAxis().setAxisMinimum(0);
            viewHolder.chart.setData(null);
        }
        // This runs for every row, so the chart recomputes its bounds from whichever data and axis
        // limits were just set.
        viewHolder.chart.notifyDataSetChanged();
    }

    /**
     * Row-independent settings are applied once per holder. The callbacks read getAdapterPosition
     * at call time, so a recycled holder uses its current bean.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_heartrate_day_item, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);

        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        //两个Y轴，右侧不显示
        holder.chart.getAxisRight().setEnabled(false);
        //左侧Y轴不要虚线
        holder.chart.getAxisLeft().setDrawGridLines(false);
        //右下角的说明,便签
        holder.chart.getDescription().setEnabled(false);
        //左侧Y轴不画轴线
        holder.chart.getAxisLeft().setDrawAxisLine(false);
        //左下角默认说明项，去掉
        holder.chart.getLegend().setEnabled(false);

        // 设置x轴的刻度数量，第二个参数为true将会画出明确数量，但是可能值导致不均匀,false 是一个近似值，默认是false
        xAxis.setLabelCount(6, true);
        // 设置x轴是否避免第一个和最后一个刻度被剪切
        xAxis.setAvoidFirstLastClipping(true);

        // 拖动手势运不运行手动拖动
        holder.chart.setTouchEnabled(true);
        // Touch stays on so points can still be selected, while dragging, scaling and double-tap
        // zoom are off.
        holder.chart.setDragEnabled(false);
        //禁止放大
        holder.chart.setScaleEnabled(false);
        //取消双击放大
        holder.chart.setDoubleTapToZoomEnabled(false);

        holder.chart.setNoDataText("暂无数据");
        holder.chart.setNoDataTextColor(context.getResources().getColor(R.color.color_999999));

        xAxis.setAxisLineColor(context.getResources().getColor(R.color.orenge)); //设置坐标轴颜色

        //六个时间点
        xAxis.setValueFormatter(new CustomValueFormatter() {
            @Override
            public String getFormattedValue(float value, int index) {
                // Label text is taken from the bean's sixPoint list by the index the formatter
                // receives, and the value is ignored. The list needs an item for each label index.
                return dayBeans.get(holder.getAdapterPosition()).sixPoint.get(index);
            }
        });

        holder.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The point's x is read as epoch milliseconds and shown as month-day hour:minute.
                holder.timeText.setText(formatDate(new Date((long) e.getX()), shortDateFormat));
                try {
                    // The y value is turned into text, parsed and cast, so it shows as a whole
                    // number: 72.6 shows as 72.
                    holder.countText.setText(((int) Double.parseDouble(String.valueOf(e.getY()))) + "");
                } catch (NumberFormatException er) {
                    holder.countText.setText(String.valueOf(e.getY()));
                }
            }

            @Override
            public void onNothingSelected() {
                // With no selection, the time label shows the bean's range as from/to in month-day
                // hour:minute, and the count falls back to dashes.
                CharSequence toText = DateFormat.format("MM-dd HH:mm", dayBeans.get(holder.getAdapterPosition()).to);
                CharSequence fromText = DateFormat.format("MM-dd HH:mm", dayBeans.get(holder.getAdapterPosition()).from);
                String result = fromText.toString() + "/" + toText.toString();
                holder.timeText.setText(result);
                holder.countText.setText("--");
            }
        });
        return holder;
    }

    public HeartRateDayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and rebinds every row. Order relative to setData does not
     * matter, since binding checks the bean count.
     */
    public void setDayBeans(List<HealthCurDayBean> dayBeans) {
        this.dayBeans = dayBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entryLists != null ? entryLists.size() : 0;
    }

    public void setData(List<List<Entry>> entryLists) {
        this.entryLists = entryLists;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, countText;
        CustomLineChart chart;

        public ViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.blood_today_time);
            countText = view.findViewById(R.id.blood_today_count);
            chart = (CustomLineChart) view.findViewById(R.id.bar_chart);
        }
    }
}
