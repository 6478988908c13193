/*
 * A ListView that stops its parent from taking over touch gestures from the moment a touch goes
 * down until it ends, so the list can scroll inside a scrolling container.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class OfflineMapDLListview extends ListView {

    public OfflineMapDLListview(Context context) {
        super(context);
    }

    public OfflineMapDLListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineMapDLListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing false asks the parent to stop intercepting, because
     * requestDisallowInterceptTouchEvent receives the inverted flag.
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
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // UP and CANCEL hand interception back to the parent, while MOVE leaves the earlier
            // request in place.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
