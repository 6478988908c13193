package com.teldalia.kt.map;

import android.content.Context;

import com.teldalia.kt.res.widget.DrawAreaView;

import java.util.ArrayList;

/**
 * The layer laid over an old map screen on which the user draws a safe area with a finger
 * (res.widget.DrawAreaView); the closed outline is handed on as screen points.
 */
public class AreaDrawView extends DrawAreaView implements com.teldalia.kt.res.widget.OnDrawAreaListener {

    /** A screen point of the outline. */
    public static class DrawPoint {
        public int x;
        public int y;

        public DrawPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /** Told when an outline is finished. */
    public interface OnDrawAreaListener {
        void onDrawAreaFinish(ArrayList<DrawPoint> drawPoints);
    }

    private AreaDrawListener areaListener;
    private OnDrawAreaListener finishListener;

    public AreaDrawView(Context context) {
        super(context);
        super.setOnDrawAreaListener((com.teldalia.kt.res.widget.OnDrawAreaListener) this);
    }

    public void setOnDrawAreaListener(AreaDrawListener listener) {
        this.areaListener = listener;
    }

    public void setOnDrawAreaListener(OnDrawAreaListener listener) {
        this.finishListener = listener;
    }

    /** Takes the drawn line off the layer. */
    public void clearArea() {
        clear();
    }

    public void reset() {
        clear();
    }

    @Override
    public void onDrawStart() {
        if (areaListener != null) {
            areaListener.onDrawStarted();
        }
    }

    @Override
    public void onDrawEnd(ArrayList<DrawAreaView.Position> positions) {
        ArrayList<DrawPoint> points = new ArrayList<DrawPoint>();
        for (DrawAreaView.Position position : positions) {
            points.add(new DrawPoint(position.x, position.y));
        }
        if (areaListener != null) {
            areaListener.onAreaDrawn(points);
        }
        if (finishListener != null) {
            finishListener.onDrawAreaFinish(points);
        }
    }

    @Override
    public void onDrawCancel() {
        if (areaListener != null) {
            areaListener.onDrawFailed();
        }
    }
}
