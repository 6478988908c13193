package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.teldalia.kt.loc.R;

/**
 * Child 0 is the sliding bar and child 1 is the handle ImageView beside it. Horizontal scroll 0
 * means the bar is shown (state 1); scroll equal to mBarWidth means it is hidden (state 0) with
 * only the handle on screen.
 */
public class SideBar extends ViewGroup {
    private final static int MIN_FLING_VELOCITY = 250;
    public static int MIN_LENGTH_FOR_MOVE;
    private final static int SNAP_ANIMATION_DURATION = 350;
    public static final int STATE_HIDE = 0;
    public static final int STATE_SHOW = 1;
    private boolean isOut;
    private int mFinalScrollX;
    private int mFirstScrollX;
    Resources mResources;
    private Scroller mScroller;
    private float mTouchDownX;
    private float mTouchDownY;
    private VelocityTracker mVelocityTracker;
    private int mState = 0;
    private boolean mIsDrag = false;
    private boolean mIsTouchHandler = false;
    private boolean mEnable = false;
    private int mBarWidth = 0;
    private int mHandlerTop = 0;
    private int mHandlerBottom = 0;
    private final int MIN_DP_FOR_MOVE = 10;

    public SideBar(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public SideBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    public SideBar(Context paramContext, AttributeSet paramAttributeSet,
            int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init(paramContext);
    }

    /**
     * Rounds to the nearest pixel. For example, 10dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    private int dp2px(float paramFloat) {
        return (int) (0.5F
                + paramFloat * this.mResources.getDisplayMetrics().density);
    }

    /**
     * Returns the handle's rect in touch coordinates rather than content coordinates. When hidden,
     * the scroll moves the handle to x = 0; when shown, it sits just right of the bar.
     */
    private Rect getChildRect(int paramInt) {
        Rect localRect = new Rect();
        View localView = getChildAt(paramInt);
        int i;
        if (this.mState == 0)
            i = 0;
        else
            i = this.mBarWidth;
        localRect.left = i;
        localRect.top = this.mHandlerTop;
        localRect.right = (i + localView.getWidth());
        localRect.bottom = (localRect.top + localView.getHeight());
        return localRect;
    }

    private int getSnapDuration() {
        return SNAP_ANIMATION_DURATION;
    }

    private void init(Context paramContext) {
        this.mState = 0;
        // Usually false here because children are not attached yet. onMeasure recomputes it.
        this.mEnable = getChildCount() > 1;
        this.mScroller = new Scroller(paramContext);
        this.mResources = paramContext.getResources();
        setMinLengthForMove();
    }

    /**
     * Keeps the scroll within [0, mBarWidth]. For example, with bar width 300 and a drag start at
     * 300, moving the finger 100px right gives scroll(-100), which scrolls to 200.
     */
    private void scroll(int paramInt) {
        scrollTo(Math.min(Math.max(paramInt + this.mFirstScrollX, 0),
                this.mBarWidth), getScrollY());
    }

    private void setMinLengthForMove() {
        // MIN_LENGTH_FOR_MOVE is static, so the density of the last constructed instance applies
        // to every instance.
        MIN_LENGTH_FOR_MOVE = dp2px(10.0F);
    }

    public void computeScroll() {
        if (this.mScroller.computeScrollOffset()) {
            int i = this.mScroller.getCurrX();
            scrollTo(i, this.mScroller.getCurrY());
            postInvalidate();
            // mState changes only here, once the animation reaches its target.
            if (this.mFinalScrollX == i) {
                // scroll position 0 means the bar is fully shown
                this.mState = i == 0 ? 1 : 0;
                this.mScroller.abortAnimation();
                if ((this.mState == 0) && (this.isOut)) {
                    this.isOut = false;
                    ImageView localImageView = (ImageView) getChildAt(1);
                    localImageView
                            .setImageResource(R.drawable.left_out);
                }
            }
        }
    }

    public int getState() {
        return this.mState;
    }

    public void hide() {
        if ((STATE_SHOW == this.mState) && (this.mEnable))
            snapToState(STATE_HIDE);
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        int i = paramMotionEvent.getAction();
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        if (!this.mEnable) {
            return false;
        }
        switch (i) {
            // Only ACTION_DOWN is examined. Claiming a touch on the handle sends the rest of the
            // gesture to onTouchEvent.
            case MotionEvent.ACTION_DOWN:
                Rect localRect = getChildRect(1);
                // A touch that starts during a snap animation is left to the children.
                if (!this.mScroller.isFinished())
                    return false;
                if (localRect.contains((int) f1, (int) f2)) {
                    this.mIsTouchHandler = true;
                    return true;
                }
                // A tap to the right of a shown bar hides it, but the event still goes to the
                // children.
                if ((f1 > this.mBarWidth) && (this.mState == 1))
                    snapToState(0);
                break;
            default:
                break;
        }
        return false;
    }

    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
            int paramInt3, int paramInt4) {
        int i = getHeight();
        int j = getChildCount();
        int k = 0;
        for (int m = 0; m < j; m++) {
            View localView = getChildAt(m);
            if (localView.getVisibility() != GONE) {
                int n = localView.getMeasuredWidth();
                int i1 = localView.getMeasuredHeight();
                // Each visible child is centred vertically. For example, a view height of 800 with
                // a handle of 120 gives a top of 340.
                int i2 = (i - i1) / 2;
                localView.layout(k, i2, k + n, i2 + i1);
                if (m == 0)
                    this.mBarWidth = n;
                else if (m == 1) {
                    this.mHandlerTop = i2;
                    this.mHandlerBottom = (i2 + i1);
                }
                // Children sit side by side, so the handle starts where the bar ends.
                k += n;
            }
        }
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        this.mEnable = getChildCount() > 1;
        int i = View.MeasureSpec.getSize(paramInt1);
        int j = View.MeasureSpec.getSize(paramInt2);
        for (int i2 = 0; i2 < getChildCount(); i2++) {
            View localView = getChildAt(i2);
            ViewGroup.LayoutParams localLayoutParams = localView
                    .getLayoutParams();
            int k = localLayoutParams.width;
            int m;
            // WRAP_CONTENT is capped at the parent size. Any other value yields an UNSPECIFIED
            // spec of size 0.
            if (k > 0)
                m = View.MeasureSpec.makeMeasureSpec(k,
                        MeasureSpec.EXACTLY);
            else if (k == -1)
                m = View.MeasureSpec.makeMeasureSpec(i,
                        MeasureSpec.EXACTLY);
            else if (k == -2)
                m = View.MeasureSpec.makeMeasureSpec(i,
                        MeasureSpec.AT_MOST);
            else
                m = 0;
            int n = localLayoutParams.height;
            int i1;
            if (n > 0)
                i1 = View.MeasureSpec.makeMeasureSpec(n,
                        MeasureSpec.EXACTLY);
            else if (n == -1)
                i1 = View.MeasureSpec.makeMeasureSpec(j,
                        MeasureSpec.EXACTLY);
            else if (n == -2)
                i1 = View.MeasureSpec.makeMeasureSpec(j,
                        MeasureSpec.AT_MOST);
            else
                i1 = 0;
            localView.measure(m, i1);
        }
        // Needs child 0. When hidden, the scroll offset is the measured width of child 0.
        View localView = getChildAt(0);
        int k;
        if (this.mState == 1)
            k = 0;
        else
            k = localView.getMeasuredWidth();
        scrollTo(k, 0);
    }

    @SuppressLint("Recycle")
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        int i = paramMotionEvent.getAction();
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        // Created on the first event and kept for the life of the view.
        if (this.mVelocityTracker == null)
            this.mVelocityTracker = VelocityTracker.obtain();
        this.mVelocityTracker.addMovement(paramMotionEvent);
        switch (i) {
        case MotionEvent.ACTION_UP:
            int j = getScrollX();
            if (this.mIsDrag) {
                int n = 0;
                if (this.mVelocityTracker != null) {
                    // Velocity is in pixels per second. A positive value means the finger moved
                    // right, which reveals the bar.
                    this.mVelocityTracker.computeCurrentVelocity(1000);
                    n = (int) this.mVelocityTracker.getXVelocity();
                }
                if ((n > MIN_FLING_VELOCITY) && (j != 0))
                    snapToState(1);
                else if ((n < -MIN_FLING_VELOCITY) && (j != this.mBarWidth))
                    snapToState(0);
                else
                    snapToDestination();
            } else if (this.mIsTouchHandler) {
                if (j == this.mBarWidth) {
                    if (!this.isOut) {
                        this.isOut = true;
                        ImageView localImageView1 = (ImageView) getChildAt(1);
                        localImageView1
                                .setImageResource(R.drawable.left_in);
                    }
                    snapToState(1);
                } else if (j == 0) {
                    snapToState(0);
                }
            }
            this.mIsTouchHandler = false;
            this.mIsDrag = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            if (this.mIsDrag)
                snapToDestination();
            this.mIsTouchHandler = false;
            this.mIsDrag = false;
            break;
        case MotionEvent.ACTION_DOWN:
            // Only a gesture that onInterceptTouchEvent marked as starting on the handle records a
            // start point.
            if (this.mIsTouchHandler) {
                this.mTouchDownX = f1;
                this.mTouchDownY = f2;
                this.mFirstScrollX = getScrollX();
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A drag begins only after horizontal travel exceeds MIN_LENGTH_FOR_MOVE (10dp).
            float f3 = f1 - this.mTouchDownX;
            if ((this.mIsTouchHandler) && (Math.abs(f3) > MIN_LENGTH_FOR_MOVE))
                this.mIsDrag = true;
            if (this.mIsDrag) {
                scroll(-(int) f3);
                if (!this.isOut) {
                    this.isOut = true;
                    ImageView localImageView2 = (ImageView) getChildAt(1);
                    localImageView2
                            .setImageResource(R.drawable.left_in);
                }
                // The snap fires before the finger lifts: a hidden bar pulled a third of the way
                // out shows itself, and a shown bar pushed a third of the way in hides itself. For
                // example, with width 300, it shows below 200 and hides above 100.
                if ((getScrollX() < 2 * this.mBarWidth / 3)
                        && (this.mState == 0)) {
                    snapToState(1);
                    this.mIsTouchHandler = false;
                    this.mIsDrag = false;
                } else if ((getScrollX() > this.mBarWidth / 3)
                        && (this.mState == 1)) {
                    snapToState(0);
                    this.mIsTouchHandler = false;
                    this.mIsDrag = false;
                }
            }
            break;
        default:
            break;
        }
        return false;
    }

    public void setState(int paramInt) {
        if (this.mState != paramInt)
            snapToState(paramInt);
    }

    /**
     * The bar snaps to whichever end is nearer. For example, with width 300, a scroll of 151 hides
     * it.
     */
    public void snapToDestination() {
        int i = getScrollX();
        if (i > this.mBarWidth / 2)
            snapToState(0);
        else
            snapToState(1);
    }

    /**
     * Values other than STATE_SHOW or STATE_HIDE are ignored. If the view is already at the
     * target, no animation starts and mState is left as it was.
     */
    public void snapToState(int paramInt) {
        if ((paramInt != 1) && (paramInt != 0))
            return;
        int i;
        if (paramInt == 1)
            i = 0;
        else
            i = this.mBarWidth;
        this.mFinalScrollX = i;
        if (getScrollX() != this.mFinalScrollX) {
            int j = this.mFinalScrollX - getScrollX();
            this.mScroller.startScroll(getScrollX(), getScrollY(), j,
                    getScrollY(), getSnapDuration());
            invalidate();
        }
    }
}
