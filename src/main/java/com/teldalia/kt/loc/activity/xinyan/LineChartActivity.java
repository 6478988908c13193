/*
 * Draws one line chart of fixed entries whose x values are epoch seconds, with drag and pinch zoom
 * on and double-tap zoom off. The x axis uses DayAxisValueFormatter, so its labels switch between
 * hour, day and month formats as the user zooms. Tapping a point shows its y value in a toast, and
 * the exit icon finishes the activity through onClick.
 */
package com.teldalia.kt.loc.activity.xinyan;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.widget.CustomLineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineChartActivity extends BaseActivity implements View.OnClickListener {

    private CustomLineChart customlinechart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_chart);
        initCustomActionBar();
        initLineChartView();
    }

    private void initCustomActionBar() {
        ImageView imgExit = (ImageView) findViewById(R.id.img_exit);

        TextView textView = (TextView) findViewById(R.id.txt_activity_title);
        imgExit.setOnClickListener(this);
    }

    private void initLineChartView() {
        customlinechart = (CustomLineChart) findViewById(R.id.customlinechart);
        customlinechart.setClickable(false);
        customlinechart.setTouchEnabled(true);
        customlinechart.setDragEnabled(true);
        customlinechart.setScaleEnabled(true);
        customlinechart.setDoubleTapToZoomEnabled(false);
        customlinechart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        customlinechart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The y value is turned into text by string concatenation, so the 8.1f point shows
                // "8.1".
                Toast.makeText(LineChartActivity.this, e.getY() + "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        initLineChart();
    }

    private void initLineChart() {
        //设置边框，是否显示
        customlinechart.setDrawBorders(false);
        //在此处添加伪数据
        List<Entry> entries = new ArrayList<>();
        // These x values are seconds, which matches the multiply by 1000 in DayAxisValueFormatter.
        // They span 392500 seconds (1588217100 − 1587824600), so with the whole set visible the
        // labels fall in the month-and-day branch.
        entries.add(new Entry(1587824600, 4.1f));
        entries.add(new Entry(1587857000, 8.1f));
        entries.add(new Entry(1587983000, 3.1f));
        entries.add(new Entry(1588033400, 1.1f));
        entries.add(new Entry(1588141400, 6.2f));
        entries.add(new Entry(1588217100, 4.1f));
        //将数据插入到折线中
        LineDataSet dataSet = new LineDataSet(entries, "心理研究");
        dataSet.setColor(Color.parseColor("#13BFAA"));
        dataSet.setLineWidth(1.6f);
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(Color.parseColor("#13BFAA"));
        dataSet.setHighlightEnabled(true);//是否高亮显示（可点击）
        dataSet.setHighLightColor(Color.parseColor("#13BFAA"));
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawFilled(true);
        //设置填充位置
        dataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // The fill runs down to the left axis minimum, so the shaded area always reaches
                // the bottom of the plot, wherever the axis starts.
                return customlinechart.getAxisLeft().getAxisMinimum();
            }
        });
        //判断是否包含某一版本
        if (Utils.getSDKInt() >= 18) {
            // On API 18 and above the fill uses the drawable resource; older devices get a solid
            // black fill instead.
            Drawable drawable = ContextCompat.getDrawable(this, com.teldalia.kt.loc.R.drawable.fill_color);
            dataSet.setFillDrawable(drawable);
        } else {
            dataSet.setFillColor(Color.BLACK);
        }
        //将图表的数据加入到图表中显示
        LineData lineData = new LineData(dataSet);
        //设置没有数据的提示
        customlinechart.setNoDataText("暂无数据");
        // Point values are not drawn, so a value is seen only through the toast when a point is
        // tapped.
        lineData.setDrawValues(false);
        //设置X轴
        XAxis xAxis = customlinechart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴的展示位置
        // Since x is in seconds, 60 × 60 = 3600 means labels are never closer than one hour apart,
        // however far the user zooms in.
        xAxis.setGranularity(1f * 60 * 60);//设置间隔
        // With false, five is a target rather than a forced count, so the library may space the
        // labels differently.
        xAxis.setLabelCount(5, false);//设置标签个数
        xAxis.setDrawGridLines(false);//设置是否绘制网格
        xAxis.setValueFormatter(new DayAxisValueFormatter(customlinechart));
        //设置Y轴
        AxisBase yAxisLeft = customlinechart.getAxisLeft();//获取左Y轴
        YAxis rightYAxis = customlinechart.getAxisRight();//获取右Y轴
        rightYAxis.setEnabled(false);//是否绘制右Y轴
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setGranularity(1f);//设置间隔
        yAxisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The label is cut to an int, so a tick at 4.1 shows "4".
                return String.valueOf((int) value);
            }
        });

        Legend legend = customlinechart.getLegend();
        legend.setEnabled(false);
        // A new, disabled Description replaces the default one, so no description text is drawn in
        // the corner.
        Description description = new Description();
        description.setEnabled(false);
        customlinechart.setDescription(description);
        // The data is set only after every axis and formatter is configured, and invalidate then
        // triggers the first draw.
        customlinechart.setData(lineData);

        //显示绘制
        customlinechart.invalidate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_exit:
                finish();
                break;
        }
    }
}
