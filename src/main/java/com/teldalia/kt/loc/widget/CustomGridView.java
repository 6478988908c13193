/*
 * A GridView that turns a vertical swipe, measured from finger-down to finger-up, into a broadcast
 * asking to hide or show an ad view. Every touch event still goes to the GridView for scrolling
 * and clicks.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.teldalia.kt.utils.SendBroadcasts;

public class CustomGridView extends GridView {

    private Context context;

    /**
     * Y of the last ACTION_DOWN; ACTION_UP measures the swipe against it.
     */
    private float lastTouchY = 0;

    public CustomGridView(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Positive means the finger moved up. Example: down at 500, up at 440 gives 60,
                // over 30, so the hide broadcast is sent. Moves of 30 px or less in either
                // direction send nothing.
                float moveY = lastTouchY -(ev.getY());

                if (moveY>30){  //判断手指滑动方向
                    SendBroadcasts.sendBoastcasts("com.teldalia.kt.hideadvview",context);

                }else if (moveY<-30){

                    SendBroadcasts.sendBoastcasts("com.teldalia.kt.showadvview",context);

                }
                break;

        }

        // Always passes the event on, so the swipe detection does not consume it.
        return super.onTouchEvent(ev);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
}
