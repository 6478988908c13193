/*
 * Lets the user draw a closed area with one finger and reports it as a list of points. Touches are
 * ignored until setEnable(true). ACTION_DOWN starts a new point list. ACTION_MOVE adds points and
 * smooths them into a curved Path, and when a new segment crosses an earlier one the stroke closes
 * at once. ACTION_UP closes the shape from the last point back to the first. mComplete blocks
 * further moves once a shape is closed, and the listener gets start, end or cancel callbacks along
 * the way.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.teldalia.kt.loc.R;

import java.util.ArrayList;

public class DrawAreaView extends View {

    private final String TAG = "DrawAreaView";

    /**
     * Touch points of the current stroke in drawing order; each one is the control point of one
     * quadratic piece of mPath.
     */
    private ArrayList<Position> mPosArray = new ArrayList<Position>();
    private Path mPath = new Path();
    Paint mPaint = new Paint();
    private static int LINE_WIDTH = 4;
    private static int LINE_COLOR = Color.BLUE;
    private final int MIN_DP_FOR_MOVE = 5;//最小有效移动距离
    /**
     * Pixel size of MIN_DP_FOR_MOVE, set again by every constructor from the current display
     * density.
     */
    public static int MIN_LENGTH_FOR_MOVE;

    /**
     * True once the point list forms a closed area; getArea only hands out mPosArray while this is
     * set.
     */
    private boolean mComplete;

    private boolean mEnable;

    public DrawAreaView(Context context) {
        super(context);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(context.getResources().getColor(R.color.color_dzzl_1));
        mPaint.setStrokeWidth(dp2px(LINE_WIDTH));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        setMinLengthForMove();

        mEnable = false;
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 5dp gives (int)(7.5 + 0.5) = 8.
     */
    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Bends the path through the previous point and ends halfway to the new point, which smooths
     * corners. With previous (10,10) and new (20,30), the control point is (10,10) and the end is
     * (15,20).
     */
    private void addToPath(Position preDownPos, Position curDownPos) {
        int width = Math.abs(preDownPos.x - curDownPos.x);
        int height = Math.abs(preDownPos.y - curDownPos.y);
        mPath.quadTo(curDownPos.x, curDownPos.y, (preDownPos.x + curDownPos.x) / 2, (preDownPos.y + curDownPos.y) / 2);
    }

    OnDrawAreaListener drawListener;

    public void setOnDrawAreaListener(OnDrawAreaListener listener) {
        drawListener = listener;
    }

    public boolean getEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;

        if (enable) {
            setBackgroundColor(0x40449AF1);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns the live list, not a copy, when complete; otherwise a new empty list.
     */
    public ArrayList<Position> getArea() {
        if (mComplete) {
            return mPosArray;
        } else {
            return new ArrayList<Position>(0);
        }
    }

    /**
     * Resets only the drawn path; the point list and mComplete are kept.
     */
    public void clear() {
        mPath.reset();
        invalidate();
    }

    /**
     * Returns true only when the point was used, either appended or closing the loop. The list
     * must already hold the ACTION_DOWN point.
     */
    private boolean handleTouchMove(Position curPos) {
        int size = mPosArray.size();
        if (size == 0) {
            return false;
        }

        Position downPos = mPosArray.get(size - 1);
        //最小间距
        if (Math.abs(curPos.x - downPos.x) < MIN_LENGTH_FOR_MOVE && Math.abs(curPos.y - downPos.y) < MIN_LENGTH_FOR_MOVE) {
            return false;
        }

        if (size >= 2) {
            downPos = mPosArray.get(size - 2);
            // Ignores a return to the point before last, which would fold the stroke back onto its
            // own last segment.
            if (curPos.equal(downPos)) {
                return false;
            }
        }

        downPos = mPosArray.get(size - 1);

        // The test leaves out the last stored segment, since it ends where the new segment starts
        // and would always count as touching.
        int iIntersect = getIntersectPos(curPos, downPos, false);
        if (iIntersect == -1) {
            addToPath(curPos, downPos);
            mPosArray.add(curPos);
        } else {
            // Drops every point up to and including the start of the crossed segment, and the
            // current point is not added. With 6 points and a crossing at segment 1, indices 0 and
            // 1 are removed and the 4 points left form the loop.
            downPos = mPosArray.get(iIntersect);

            for (int i = 0; i <= iIntersect; i++) {
                mPosArray.remove(0);
            }

            rebuildPath();

            mComplete = true;
            drawListener.onDrawEnd(mPosArray);
        }

        return true;
    }

    /**
     * Needs at least one point. Each point is a control point ending at the midpoint to the next,
     * and the last one ends on the first point, so the outline is closed.
     */
    private void rebuildPath() {
        int posSize = mPosArray.size();
        Position curDownPos, curPos;
        mPath.reset();
        mPath.moveTo(mPosArray.get(0).x, mPosArray.get(0).y);
        for (int i = 0; i < posSize; i++) {
            curDownPos = mPosArray.get(i);
            if (i == posSize - 1) {
                curPos = mPosArray.get(0);
                mPath.quadTo(curDownPos.x, curDownPos.y, curPos.x, curPos.y);
            } else {
                curPos = mPosArray.get(i + 1);
                mPath.quadTo(curDownPos.x, curDownPos.y, (curDownPos.x + curPos.x) / 2, (curDownPos.y + curPos.y) / 2);
            }
        }
    }

    private void setMinLengthForMove() {
        MIN_LENGTH_FOR_MOVE = dp2px(MIN_DP_FOR_MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        Position curPos = new Position((int) event.getX(), (int) event.getY());

        // Returning false while disabled lets the touch reach views underneath.
        if (mEnable == false) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mComplete = false;
                mPath.reset();
                mPath.moveTo(curX, curY);

                if (mPosArray == null) {
                    mPosArray = new ArrayList<Position>();
                } else {
                    mPosArray.clear();
                }

                mPosArray.add(new Position(curX, curY));

                drawListener.onDrawStart();
                break;
            case MotionEvent.ACTION_UP:
                if (mComplete) {
                    break;
                }

                // Tests the closing segment from the last point back to the first. If it crosses
                // the stroke, the shape is cancelled, though rebuildPath still draws the loop.
                Position headPos = mPosArray.get(0);
                Position tailPos = mPosArray.get(mPosArray.size() - 1);

                int iIntersect = getIntersectPos(headPos, tailPos, true);
                rebuildPath();

                if (iIntersect == -1) {
                    mComplete = true;
                    drawListener.onDrawEnd(mPosArray);
                } else {
                    drawListener.onDrawCancel();
                }

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mComplete) {
                    break;
                }

                handleTouchMove(curPos);

                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /*
    * return the pos of mPosArray when intersect
    * return -1 when not       intersect
    * */
    private int getIntersectPos(Position curPos, Position downPos, boolean onlyFirstFlag) {
        Line l1 = new Line(curPos, downPos);
        Line l2;
        // Segment i runs from point i to i+1. Without the flag segments 0 to size-3 are checked,
        // with it 1 to size-3. Example: 5 points check 0 to 2, or 1 to 2.
        int i = onlyFirstFlag ? 1 : 0;
        int end = mPosArray.size() - 1;

        --end;

        while (i < end) {
            downPos = mPosArray.get(i);
            curPos = mPosArray.get(i + 1);
            l2 = new Line(downPos, curPos);

            if (isIntersect(l1, l2)) {
                return i;
            }

            i++;
        }

        return -1;
    }

    /*判断两条线段是否相交*/
    boolean isIntersect(Line l1, Line l2) {
        // First compares bounding boxes, then checks with cross products that each segment's
        // endpoints lie on opposite sides of the other. Using >= counts touching ends and
        // collinear overlap as crossing.
        return (Math.max(l1.start.x, l1.end.x) >= Math.min(l2.start.x, l2.end.x)
                && Math.max(l2.start.x, l2.end.x) >= Math.min(l1.start.x, l1.end.x)
                && Math.max(l1.start.y, l1.end.y) >= Math.min(l2.start.y, l2.end.y)
                && Math.max(l2.start.y, l2.end.y) >= Math.min(l1.start.y, l1.end.y)
                && multiply(l2.start, l1.end, l1.start) * multiply(l1.end, l2.end, l1.start) >= 0 && multiply(l1.start, l2.end, l2.start)
                * multiply(l2.end, l1.end, l2.start) >= 0);
    }

    /**
     * Cross product of (Pos0 - Pos2) and (Pos1 - Pos2); its sign tells which side of the line
     * through Pos2 and Pos1 Pos0 lies on. With Pos2 = (0,0), Pos0 = (1,0) and Pos1 = (0,1), it
     * gives 1*1 - 0*0 = 1.
     */
    float multiply(Position Pos0, Position Pos1, Position Pos2) {
        return ((Pos0.x - Pos2.x) * (Pos1.y - Pos2.y) - (Pos1.x - Pos2.x) * (Pos0.y - Pos2.y));
    }

    public class Position {
        public int x, y;

        public Position() {
            this(0, 0);
        }

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public boolean equal(Position newPos) {
            if (newPos.x == x && newPos.y == y) {
                return true;
            }

            return false;
        }

        public boolean equal(int newx, int newy) {
            if (this.x == newx && this.y == newy) {
                return true;
            }

            return false;
        }

    }

    public class Line {
        Position start;
        Position end;

        public Line(Position newStart, Position newEnd) {
            start = newStart;
            end = newEnd;
        }
    }
}
