/*
 * Draws a week-long usage chart: a left axis labelled in minutes from 0 to 480, seven alternating
 * column stripes with date, weekday and minute-value captions, and a blue polyline or curve with
 * one point per value. setData stores the values and dates and triggers a redraw. onDraw then
 * derives the column width and row step from the size captured in onSizeChanged and runs
 * drawColumns, which rebuilds the column x positions and the tap rectangles. It then runs
 * drawGrid, followed by getPoints, which depends on those positions. Taps on a date cell are
 * reported to an OnMenusTouchListener with that cell's column index, and until setData is called
 * only the white background is drawn.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UsageRecordView extends View {

    /**
     * Seven day columns and 48 grid rows; with maxValue 480 each row spans 10 minutes, and every
     * sixth row carries a label.
     */
    private int columnCount = 7;
    private int rowCount = 48;
    /**
     * drawGrid reads these top to bottom as index i / 6 for rows 0, 6, ... 48, so the array needs
     * rowCount / 6 + 1 entries.
     */
    private String[] yAxisLabels = new String[]{"480", "420", "360", "300", "240", "180", "120", "60", "0"};
    private String overLimitLabel = ">8h";
    private String minuteLabel;
    private Paint paint;
    private List<Integer> columnXs;
    private List<Integer> values;
    private List<String> dates;
    private Context context;
    private Point[] points;

    private Linestyle lineStyle = Linestyle.Line;  //default to Line

    /**
     * Lets onSizeChanged capture the view size only once; later size changes leave viewWidth and
     * viewHeight as they were.
     */
    private boolean firstSize = true;
    private boolean hasData = false;

    /**
     * Full-scale value in minutes: a value equal to it is plotted on the top grid line, and larger
     * values are captioned ">480".
     */
    private double maxValue = 480;

    /**
     * Recomputed on each onDraw from the captured view size; drawColumns, getPoints and
     * onTouchEvent read the latest value.
     */
    private int columnWidth;
    private int rowStep;
    private int viewWidth;
    private int viewHeight;
    private Resources resources;
    /**
     * Tap rectangle of one dated column's date cell, given by its left and top in pixels; its
     * width is columnWidth and its height 50dp.
     */
    public class Menus {
        public int left;
        public int top;
    }
    /**
     * drawColumns fills this in column order, so position i matches dates.get(i) and is the index
     * passed to the listener.
     */
    private List<Menus> menus = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    /**
     * Axis strip width in dp; every use converts it with dpToPx.
     */
    private int axisWidth = 40;

    public UsageRecordView(Context context) {
        this(context, null);
    }

    public UsageRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.columnXs = new ArrayList<>();
        this.values = new ArrayList<>();
        this.dates = new ArrayList<>();
        this.context = context;
        init();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates, e.g. 13dp at
     * density 2.75 gives 35.75 + 0.5 = 36.25, drawn as 36px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * this.displayMetrics.density + 0.5F);
    }

    /**
     * Display metrics come from the default display, so dpToPx uses that display's density;
     * resources must be set before the minute label is read.
     */
    private void init() {
        this.resources = context.getResources();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(this.displayMetrics);
        minuteLabel = resources.getString(R.string.set_locationtime_minute);
    }

    /**
     * Connects consecutive points with straight segments, using the shared paint as onDraw left
     * it; fewer than two points draw nothing.
     */
    private void drawLinear(Canvas canvas) {
        Point originPoint = new Point();
        Point destPoint = new Point();

        for (int pointI = 0; pointI < this.points.length - 1; pointI++) {
            originPoint = this.points[pointI];
            destPoint = this.points[pointI + 1];
            canvas.drawLine(originPoint.x, originPoint.y, destPoint.x,
                    destPoint.y, this.paint);
        }
    }

    /**
     * Draws one cubic segment for each pair of neighbouring points.
     */
    private void drawCurve(Canvas canvas) {
        Point originPoint = new Point();
        Point destPoint = new Point();
        for (int pointI = 0; pointI < this.points.length - 1; pointI++) {
            originPoint = this.points[pointI];
            destPoint = this.points[pointI + 1];
            // Both control points sit at the horizontal midpoint, one at each end's height, so
            // every segment leaves and enters its points horizontally, e.g. from (100, 50) to
            // (200, 80) the controls are (150, 50) and (150, 80).
            int middleX = (originPoint.x + destPoint.x) / 2;
            Point controlPoint1 = new Point();
            Point controlPoint2 = new Point();
            controlPoint1.y = originPoint.y;
            controlPoint1.x = middleX;
            controlPoint2.y = destPoint.y;
            controlPoint2.x = middleX;
            Path curvePath = new Path();
            curvePath.moveTo(originPoint.x, originPoint.y);
            curvePath.cubicTo(controlPoint1.x, controlPoint1.y,
                    controlPoint2.x, controlPoint2.y, destPoint.x,
                    destPoint.y);
            canvas.drawPath(curvePath, this.paint);
        }
    }

    /**
     * Uses its own paint so that text size and alignment do not disturb the shared stroke paint.
     */
    private void drawAxisLabel(String sText, int startPosX, int startPosY,
                               Canvas canvas) {
        // Text is left aligned and startPosY is its baseline.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(13));
        paint.setColor(resources.getColor(R.color.color_main_white));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(sText, startPosX, startPosY, paint);
    }

    /**
     * Draws rowCount + 1 horizontal lines from 30dp down, rowStep apart: a short white tick inside
     * the axis strip, then a gray line across the chart area.
     */
    private void drawGrid(Canvas canvas) {
        int startY;
        paint.setColor(resources.getColor(R.color.color_808080));
        for (int i = 0; i < 1 + this.rowCount; i++) {
            startY = 0;
            // Every sixth line is a major line, thicker and with a longer tick, and gets a y-axis
            // label.
            if (i % 6 == 0) {
                this.paint.setStrokeWidth(dpToPx(0.5f));
                startY = dpToPx(8);
            } else {
                this.paint.setStrokeWidth(dpToPx(0.2f));
                startY = dpToPx(6);
            }

            if (i % 6 == 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(dpToPx(13));
                float labelWidth = paint.measureText(this.yAxisLabels[i / 6]);
                String label = this.yAxisLabels[i / 6];
                // Ends the label at the horizontal middle of the axis strip: the start is half the
                // strip width minus the measured text width.
                int labelX = dpToPx(axisWidth) / 2 - ((int) labelWidth);
                //根据行数来确定 y 轴的位置
                float labelY = (float) ((dpToPx(30) + (this.rowStep * i)) + (((int) labelWidth) / 2));
                drawAxisLabel(label, labelX, ((int) labelY), canvas);
            }

            // The tick is drawn white over the blue axis strip, then the colour returns to gray
            // for the grid line.
            paint.setColor(resources.getColor(R.color.color_main_white));
            canvas.drawLine(dpToPx(axisWidth) - startY, (float) ((dpToPx(30) + (this.rowStep * i))),
                    dpToPx(axisWidth), (float) ((dpToPx(30) + (this.rowStep * i))),
                    this.paint);
            paint.setColor(resources.getColor(R.color.color_808080));
            canvas.drawLine((float) dpToPx(axisWidth), (float) ((dpToPx(30) + (this.rowStep * i))),
                    this.viewWidth, (float) ((dpToPx(30) + (this.rowStep * i))),
                    this.paint);
        }

        // The closing line near the weekday row runs from 81dp above the bottom at the axis edge
        // to 80dp above it at the right edge.
        this.paint.setStrokeWidth(dpToPx(0.5f));
        startY = this.viewHeight - dpToPx(81);
        canvas.drawLine((float) dpToPx(axisWidth), (float) startY, this.viewWidth, (float) (this.viewHeight - dpToPx(80)), this.paint);
    }

    /**
     * Centres the date caption in a column-wide, 50dp-high cell at (left, top).
     */
    private void drawDateText(String text, int left, int top, Canvas canvas) {
        Rect rect = new Rect(left, top, this.columnWidth + left, top + dpToPx(50));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize((float) dpToPx(15));
        paint.setColor(resources.getColor(R.color.black));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Vertical centring: with the cell from 0 to 50, font top -40 and font bottom 10, the
        // baseline is (50 - 10 + 40) / 2 = 40.
        int baseLine = (((rect.bottom + rect.top) - fontMetrics.bottom) - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (float) rect.centerX(), (float) baseLine, paint);
    }

    /**
     * Same layout as drawDateText but with larger white text, used for the cell that matches
     * today's date.
     */
    private void drawTodayText(String text, int left, int top, Canvas canvas) {
        Rect rect = new Rect(left, top, this.columnWidth + left, top + dpToPx(50));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize((float) dpToPx(16));
        paint.setColor(resources.getColor(R.color.color_main_white));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseLine = (((rect.bottom + rect.top) - fontMetrics.bottom) - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (float) rect.centerX(), (float) baseLine, paint);
    }

    /**
     * Centres small text in a column-wide cell of the given height; used for weekday names, values
     * and the unit.
     */
    private void drawWeekText(String text, int left, int top, int textHeight, Canvas canvas) {
        Rect rect = new Rect(left, top, this.columnWidth + left, top + textHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int heightBorder = (rect.bottom + rect.top);
        paint.setTextSize((float) dpToPx(12));
        // Only text equal to 日 or 六 gets the accent colour; empty text and all other text is gray.
        if (TextUtils.isEmpty(text) || (!(text.equals("日") || text.equals("六")))) {
            paint.setColor(resources.getColor(R.color.color_808080));
        } else {
            paint.setColor(resources.getColor(R.color.color_F15A24));
        }
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int fontBottom = fontMetricsInt.bottom;
        int fontTop = fontMetricsInt.top;
        int baseLine = (heightBorder - fontBottom) - fontTop;
        baseLine /= 2;
        int centreX = rect.centerX();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (float) centreX, (float) baseLine, paint);
    }

    /**
     * Paints the gray date row, the axis strip with its two labels and the seven alternating
     * column stripes. For each column with data, it also captions the date and the value.
     */
    private void drawColumns(Canvas canvas) {
        // columnXs is rebuilt on every draw, before getPoints reads it.
        this.columnXs = new ArrayList<>();
        this.columnXs.clear();
        this.menus.clear();
        this.paint.setColor(resources.getColor(R.color.color_F2F2F2));
        canvas.drawRect(0f, viewHeight - dpToPx(50), viewWidth, viewHeight, this.paint);
        // The value's unit is drawn by drawWeekText at 12dp, so it is measured at that size.
        Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(dpToPx(12));
        float unitWidth = unitPaint.measureText(minuteLabel);
        // Index 0 is the axis strip; indexes 1 to columnCount are the day columns, each spanning
        // from columnXs[index - 1] to columnXs[index].
        for (int index = 0; index < this.columnCount + 1; index++) {
            // Left edge of the column starting at this index, e.g. with a 120px axis and 137px
            // columns, index 2 starts at 394.
            this.columnXs.add(dpToPx(axisWidth) + this.columnWidth * index);
            if (index == 0) {
                this.paint.setStrokeWidth(dpToPx(1));
                this.paint.setColor(resources.getColor(R.color.color_F15A24));
                canvas.drawRect(0f, 0f, dpToPx(axisWidth), dpToPx(30), this.paint);

                this.paint.setColor(resources.getColor(R.color.color_37A9F8));
                canvas.drawRect(0.0f, (float) dpToPx(30), dpToPx(axisWidth), (float) (viewHeight - dpToPx(80)), this.paint);

                Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                labelPaint.setTextSize(dpToPx(13));
                float overLimit = labelPaint.measureText(this.overLimitLabel);
                drawAxisLabel(this.overLimitLabel, (dpToPx(axisWidth) / 2) - ((int) overLimit), (dpToPx(30) / 2) + (((int) overLimit) / 2), canvas);

                //"分" 这个字的宽度
                float minuteWidth = labelPaint.measureText(this.minuteLabel);

                drawAxisLabel(this.minuteLabel, (dpToPx(axisWidth) / 2) - ((int) minuteWidth), viewHeight - dpToPx(105), canvas);
            } else {
                this.paint.setStrokeWidth(dpToPx(1));
                // Odd columns are white and even ones light gray, giving alternating stripes.
                if (index % 2 != 0) {
                    this.paint.setColor(resources.getColor(R.color.color_main_white));
                } else {
                    this.paint.setColor(resources.getColor(R.color.color_F2F2F2));
                }
                canvas.drawRect((float) (dpToPx(axisWidth) + (this.columnWidth * (index - 1))), 0.0f,
                        (float) (dpToPx(axisWidth) + (this.columnWidth * index)), (float) (viewHeight - dpToPx(50)), this.paint);

                // A column is captioned only when dates has at least index entries, so with five
                // dates only columns 1 to 5 get dates, weekdays and tap rectangles.
                if (this.dates != null && this.dates.size() >= index) {
                    // The cell whose formatted date equals today's is highlighted in blue with
                    // white text.
                    if (Utils.getFormatDate(this.dates.get(index - 1)).equals(Utils.getTodayDate2())) {
                        this.paint.setColor(resources.getColor(R.color.color_37A9F8));
                        canvas.drawRect((float) (dpToPx(axisWidth) + (this.columnWidth * (index - 1))), (float) (viewHeight - dpToPx(50)),
                                (float) (dpToPx(axisWidth) + (this.columnWidth * index)), (float) this.viewHeight, this.paint);
                        drawTodayText(Utils.getFormatDate(this.dates.get(index - 1)), dpToPx(axisWidth) + (this.columnWidth * (index - 1)), viewHeight - dpToPx(50), canvas);
                    } else {
                        drawDateText(Utils.getFormatDate(this.dates.get(index - 1)), dpToPx(axisWidth) + (this.columnWidth * (index - 1)), viewHeight - dpToPx(50), canvas);
                    }

                    // Hit rectangles are rebuilt on every draw, in column order, for dated
                    // columns only.
                    Menus menus = new Menus();
                    menus.left = dpToPx(axisWidth) + this.columnWidth * (index - 1);
                    menus.top = viewHeight - dpToPx(50);
                    this.menus.add(menus);

                    String weeksStr = Utils.getWeekDate(this.context, this.dates.get(index - 1));
                    drawWeekText(weeksStr, dpToPx(axisWidth) + (this.columnWidth * (index - 1)), viewHeight - dpToPx(80), dpToPx(30), canvas);
                }

                if (this.values != null && this.values.size() >= index) {
                    // Values above 480 are shown as ">480" instead of the number.
                    String valueStr = String.valueOf(this.values.get(index - 1) > maxValue ? ">480" : this.values.get(index - 1));
                    // The value sits above and the unit below a point about 130dp over the bottom,
                    // each shifted by half the unit's width.
                    drawWeekText(valueStr, dpToPx(axisWidth) + (this.columnWidth * (index - 1)), this.viewHeight - dpToPx(130) - (((int) unitWidth) / 2), dpToPx(30), canvas);
                    //分
                    drawWeekText(minuteLabel, dpToPx(axisWidth) + ((index - 1) * this.columnWidth), this.viewHeight - dpToPx(125) + (((int) unitWidth) / 2), dpToPx(30), canvas);
                }
            }
        }
    }

    /**
     * Maps each value to a point at the horizontal centre of its column, with y measured down from
     * the top grid line.
     */
    public Point[] getPoints() {
        int y;
        Point[] points = new Point[this.values.size()];

        for (int valuesI = 0; valuesI < this.values.size(); valuesI++) {
            // The plot spans rowStep * rowCount pixels below 30dp, and each value takes its share
            // of maxValue, e.g. 30dp = 90px, rowStep 10 and value 120 give 90 + 480 - 480 * 120 /
            // 480 = 450.
            y = dpToPx(30) + (this.rowStep * this.rowCount) - (int) ((double) (this.rowStep * this.rowCount) * ((double) this.values.get(valuesI).intValue() / maxValue));
            // Values far enough above maxValue would map above the view's top; such points are
            // placed at y = 10.
            if (y < 0) {
                y = 10;
            }

            Point point = new Point(this.columnXs.get(valuesI) + this.columnWidth / 2, y);
            points[valuesI] = point;
        }
        return points;
    }

    public interface OnMenusTouchListener {
        void onMenuTouched(int index);
    }

    private OnMenusTouchListener menusTouchListener;

    public void setOnMenusTouchListener(OnMenusTouchListener listener) {
        this.menusTouchListener = listener;
    }

    /**
     * Keeps references to both lists and marks data as present; the next onDraw computes the
     * points.
     */
    public void setData(List<Integer> values, List<String> dates) {
        this.dates = dates;
        this.points = new Point[values.size()];
        this.values = values;
        this.hasData = true;
        invalidate();
    }

    /**
     * Column width is the width right of the axis split into seven, e.g. (1080 - 120) / 7 = 137px.
     * The row step is the height less 160dp split into 48 rows, leaving room for the 30dp header
     * and the captions below.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.paint.setColor(resources.getColor(R.color.color_f2f2f2));
        this.paint.setStrokeWidth(dpToPx(1));
        canvas.drawColor(Color.WHITE);

        //set column width and row step
        this.columnWidth = (this.viewWidth - dpToPx(axisWidth)) / this.columnCount;
        this.rowStep = (this.viewHeight - dpToPx(160)) / this.rowCount;

        // draw column
        if (this.hasData) {
            // drawColumns must run before getPoints because it fills columnXs with this draw's
            // positions.
            drawColumns(canvas);
            drawGrid(canvas);

            this.points = getPoints();
            this.paint.setColor(resources.getColor(R.color.color_37A9F8));
            this.paint.setStrokeWidth(dpToPx(2.5f));
            this.paint.setStyle(Paint.Style.STROKE);

            // The shared paint is switched to a thick stroke for the line, then to fill for the
            // 4dp dots drawn over each point.
            if (this.lineStyle == Linestyle.Curve) {
                drawCurve(canvas);
            } else {
                drawLinear(canvas);
            }

            this.paint.setStyle(Paint.Style.FILL);
            if (this.points != null && this.points.length > 0) {
                for (int pointI = 0; pointI < this.points.length; pointI++) {
                    this.paint.setColor(resources.getColor(R.color.color_37A9F8));
                    canvas.drawCircle((float) this.points[pointI].x, (float) this.points[pointI].y, (float) dpToPx(4), this.paint);
                }
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // View size is taken from getHeight and getWidth on the first call only.
        if (this.firstSize) {
            this.viewHeight = getHeight();
            this.viewWidth = getWidth();
            this.firstSize = false;
        }
    }

    /**
     * Checks the tap position against each date cell in order and notifies the listener for the
     * first one hit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        for (int index = 0; index < menus.size(); index++) {
            if (x >= menus.get(index).left && x < menus.get(index).left + columnWidth) {
                if (y >= menus.get(index).top && y < menus.get(index).top + dpToPx(50)) {
                    if (menusTouchListener != null) {
                        menusTouchListener.onMenuTouched(index);
                        // Returning false leaves the event unconsumed, so the framework stops
                        // sending the rest of the gesture after the down event, which is where the
                        // listener runs.
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private enum Linestyle {
        Line, Curve
    }
}
