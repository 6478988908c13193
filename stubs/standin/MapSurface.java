// Part of the map stand-ins (AMap, Baidu and Google MapView in stubs/): the surface the three share. It takes all the
// room it is given, as an SDK's map surface does, and tells a tap (down and up within 20 px) from a drag.
package standin;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class MapSurface extends FrameLayout {
    private float downX, downY;

    protected MapSurface(Context context) {
        super(context);
    }

    protected MapSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The map takes all the room it is given, wrap_content too. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getMeasuredWidth(), widthMeasureSpec), getDefaultSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return touched(event, event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) <= 20);
    }

    /** A touch on the map; tap tells whether it ends a tap. */
    protected abstract boolean touched(MotionEvent event, boolean tap);

    /** Whether a tap at (x, y) falls on a marker's image, anchored at its bottom centre at p. */
    public static boolean covers(Point p, float x, float y) {
        return Math.abs(x - p.x) <= 40 && y <= p.y + 10 && y >= p.y - 80;
    }
}
