/*
 * An ExpandableListView that keeps its parent from intercepting touches for a whole gesture,
 * renewing the request on every move, and releases the parent when the gesture ends or is
 * cancelled.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class OfflineMapListView extends ExpandableListView {

    public OfflineMapListView(Context context) {
        super(context);
    }

    public OfflineMapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineMapListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * false becomes requestDisallowInterceptTouchEvent(true), and true gives interception back to
     * the parent.
     */
    private void setParentScrollAble(boolean flag) {
        getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setParentScrollAble(false);
                setParentScrollAble(false);
                break;
            // The request is re-sent on each MOVE so the parent stays blocked for every step of
            // the drag.
            case MotionEvent.ACTION_MOVE:
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_UP:
                setParentScrollAble(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
