/*
 * Moves and zooms the picture inside one ImageView by rewriting its image matrix from touch
 * events. A first finger snapshots the view's matrix and the start point. A second finger more
 * than 10 px away snapshots it again together with the finger distance and midpoint. Each move
 * rebuilds matrix from that snapshot with either a translation or a scale, and every event ends by
 * setting matrix on the view.
 */
package com.teldalia.kt.loc.activity.jc;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 点击移动小窗体类
 */
public class DragListener implements View.OnTouchListener {
    private static final String TAG = "DragListener";
    private final ImageView mView;
    /**
     * 0 means no gesture, so moves are ignored until the next down.
     */
    private int mode = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private final PointF startPoint = new PointF();
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot taken at gesture start; each move starts from it, so offsets are measured from the
     * start point rather than added up per event.
     */
    private final Matrix currentMatrix = new Matrix();
    private float startDis;
    private PointF midPoint;

    public DragListener(ImageView imgView) {
        this.mView = imgView;
    }

    /**
     * 计算一下两触点之间的距离
     *
     * @param event MotionEvent
     * @return float 两触点之间的距离
     */
    private float distance(MotionEvent event) {
        // Reads pointer index 1, so it is called only from events with at least two pointers down.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 计算两触点之间的中点坐标
     *
     * @param event MotionEvent
     * @return PointF 中点坐标
     */
    private PointF mid(MotionEvent event) {
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midX, midY);
    }

    /**
     * ACTION_MASK strips the pointer-index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP
     * match; returning true keeps the rest of the gesture coming to this listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单点触摸
            case MotionEvent.ACTION_DOWN:
                float[] values = new float[9];
                mView.getImageMatrix().getValues(values);
                Log.e(TAG, "[x, y] = " + event.getX() + ", " + event.getY() + "[imgX, imgY] = " + values[2] + ", " + values[5]);
                if (values[2] < event.getX()) {
                    event.getY();
                }
                mode = MODE_DRAG;
                currentMatrix.set(mView.getImageMatrix());
                //设置拖动的开始位置
                startPoint.set(event.getX(), event.getY());
                break;
            //多点触摸
            case MotionEvent.ACTION_POINTER_DOWN:
                startDis = distance(event);
                // A zoom starts only when the fingers start more than 10 px apart; closer, the
                // gesture stays as it was.
                if (startDis > 10f) {
                    mode = MODE_ZOOM;
                    midPoint = mid(event); //中点
                    currentMatrix.set(mView.getImageMatrix());
                }
                break;
            //两只手指有一只离开屏幕
            case MotionEvent.ACTION_POINTER_UP:
                // Once one finger lifts, the remaining finger no longer drags until a new down.
                mode = 0;
                break;
            //手指离开屏幕
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            //单点和多点滑动
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // A start of (50,50) and a current point of (80,40) translate the snapshot by
                    // (30,-10).
                    float dx = event.getX() - startPoint.x; // 获得点击拖动的X轴偏移量
                    float dy = event.getY() - startPoint.y; // 获得点击拖动的Y轴偏移量
                    matrix.set(currentMatrix);
                    matrix.postTranslate(dx, dy);
                } else if (mode == MODE_ZOOM) {
                    float endDis = distance(event);
                    if (endDis > 10f) {
                        // A startDis of 100 and an endDis of 150 scale the snapshot by 1.5 around
                        // the midpoint fixed at the second finger's down; fingers 10 px apart or
                        // closer leave matrix unchanged.
                        float scale = endDis / startDis;
                        matrix.set(currentMatrix);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }

        // Set on every event, down and up included, so the view keeps the last matrix built;
        // before the first move this is the identity matrix.
        mView.setImageMatrix(matrix);
        return true;
    }
}
