// Stand-in for MPAndroidChart (not served): maps values to pixels inside the content rectangle and back,
// for the value ranges of one axis.
package com.github.mikephil.charting.utils;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private float mXChartMin = 0f;
    private float mDeltaX = 1f;
    private float mYChartMin = 0f;
    private float mDeltaY = 1f;
    private boolean mInverted = false;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mDeltaX = deltaX == 0f || Float.isInfinite(deltaX) || Float.isNaN(deltaX) ? 1f : deltaX;
        mYChartMin = yChartMin;
        mDeltaY = deltaY == 0f || Float.isInfinite(deltaY) || Float.isNaN(deltaY) ? 1f : deltaY;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public MPPointD getPixelForValues(float x, float y) {
        double px = mViewPortHandler.contentLeft()
                + (x - mXChartMin) / mDeltaX * mViewPortHandler.contentWidth();
        double fraction = (y - mYChartMin) / mDeltaY;
        double py = mInverted
                ? mViewPortHandler.contentTop() + fraction * mViewPortHandler.contentHeight()
                : mViewPortHandler.contentBottom() - fraction * mViewPortHandler.contentHeight();
        return MPPointD.getInstance(px, py);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        float width = mViewPortHandler.contentWidth();
        float height = mViewPortHandler.contentHeight();
        double vx = mXChartMin + (width == 0f ? 0f : (x - mViewPortHandler.contentLeft()) / width * mDeltaX);
        double fraction = height == 0f ? 0f : (mInverted
                ? (y - mViewPortHandler.contentTop()) / height
                : (mViewPortHandler.contentBottom() - y) / height);
        return MPPointD.getInstance(vx, mYChartMin + fraction * mDeltaY);
    }
}
