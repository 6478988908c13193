// Part of the map stand-ins (AMap, Baidu and Google MapView in stubs/): the surface the three share. It takes all the
// room it is given, as an SDK's map surface does, loads after its first layout, and tells a tap (down and up within
// 20 px) from a drag.
package standin;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class MapSurface extends FrameLayout {
    private float downX, downY;
    private boolean laidOut;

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

    /** The first layout loads the map: loaded() runs next on the main looper. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            post(this::loaded);
        }
    }

    /** The map has loaded, after the view's first layout. */
    protected void loaded() {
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
