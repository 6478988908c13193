/*
 * Slides a side panel in and out by scrolling the whole group horizontally. Child 0 is the panel
 * and child 1 is a handle image laid out to its right. A scroll X equal to the panel's width
 * pushes the panel off the left edge (hidden), and a scroll X of zero shows it. Touches on the
 * handle are intercepted, then dragged, flung or tapped in onTouchEvent; each of these ends in
 * snapToState, which starts a Scroller animation that computeScroll plays frame by frame before it
 * records the new state. The handle image switches between two drawables as the panel opens and
 * closes.
 */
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

public class SideBar extends ViewGroup {
    /**
     * Compared with VelocityTracker output computed per 1000 ms, so the unit is pixels per second.
     */
    private final static int MIN_FLING_VELOCITY = 250;
    /**
     * Static, so all instances share it, and each instance's init overwrites it using its own
     * display density; a handle touch becomes a drag once the finger has travelled more than this
     * many pixels horizontally.
     */
    public static int MIN_LENGTH_FOR_MOVE;
    private final static int SNAP_ANIMATION_DURATION = 350;
    public static final int STATE_HIDE = 0;
    public static final int STATE_SHOW = 1;
    /**
     * True once the handle image has been switched to left_in; only computeScroll clears it, when
     * a hide animation lands, so the image is not set again on every move event.
     */
    private boolean isOut;
    /**
     * Target scroll X of the latest snapToState; computeScroll compares the current position with
     * it to tell when the animation has landed.
     */
    private int mFinalScrollX;
    /**
     * Scroll X at touch down; drag offsets are applied to it, so the panel follows the finger from
     * wherever it started.
     */
    private int mFirstScrollX;
    Resources mResources;
    private Scroller mScroller;
    private float mTouchDownX;
    private float mTouchDownY;
    private VelocityTracker mVelocityTracker;
    /**
     * Updated only when an animation lands in computeScroll, so while a snap is running it still
     * holds the old state.
     */
    private int mState = STATE_HIDE;
    private boolean mIsDrag = false;
    /**
     * Set when a touch down lands on the handle; cleared at the end of the gesture or when a move
     * triggers a snap.
     */
    private boolean mIsTouchHandler = false;
    /**
     * Requires at least two children (panel and handle); onMeasure recomputes it.
     */
    private boolean mEnable = false;
    /**
     * Set in onLayout from child 0; it is both the hidden scroll offset and the upper clamp for
     * dragging.
     */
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
     * Rounds half up by adding 0.5 and truncating, e.g. 10 dp at density 1.5 gives 15.5, which
     * becomes 15 px.
     */
    private int dp2px(float paramFloat) {
        return (int) (0.5F
                + paramFloat * this.mResources.getDisplayMetrics().density);
    }

    /**
     * Hit rectangle of a child in view coordinates after scrolling: the handle sits at content x =
     * mBarWidth, so when hidden (scrolled by mBarWidth) it appears at 0, and when shown at
     * mBarWidth. Top comes from onLayout, so the rectangle is valid only after a layout.
     */
    private Rect getChildRect(int paramInt) {
        Rect localRect = new Rect();
        View localView = getChildAt(paramInt);
        int handleLeft;
        if (this.mState == STATE_HIDE)
            handleLeft = 0;
        else
            handleLeft = this.mBarWidth;
        localRect.left = handleLeft;
        localRect.top = this.mHandlerTop;
        localRect.right = (handleLeft + localView.getWidth());
        localRect.bottom = (localRect.top + localView.getHeight());
        return localRect;
    }

    private int getSnapDuration() {
        return SNAP_ANIMATION_DURATION;
    }

    private void init(Context paramContext) {
        this.mState = STATE_HIDE;
        // A freshly constructed ViewGroup has no children, so this starts false; onMeasure sets it
        // again once children are attached.
        this.mEnable = getChildCount() > 1;
        this.mScroller = new Scroller(paramContext);
        this.mResources = paramContext.getResources();
        setMinLengthForMove();
    }

    /**
     * Applies a drag offset to the start position, clamped to 0..mBarWidth, e.g. start 300, offset
     * -120 gives 180; offset -400 clamps to 0.
     */
    private void scroll(int paramInt) {
        scrollTo(Math.min(Math.max(paramInt + this.mFirstScrollX, 0),
                this.mBarWidth), getScrollY());
    }

    private void setMinLengthForMove() {
        MIN_LENGTH_FOR_MOVE = dp2px(10.0F);
    }

    /**
     * Called by the framework while drawing. Each call moves to the Scroller's current position,
     * and postInvalidate requests the next frame until the target is reached.
     */
    public void computeScroll() {
        if (this.mScroller.computeScrollOffset()) {
            int scrollX = this.mScroller.getCurrX();
            scrollTo(scrollX, this.mScroller.getCurrY());
            postInvalidate();
            if (this.mFinalScrollX == scrollX) {
                // scroll position 0 means the bar is fully shown
                this.mState = scrollX == 0 ? STATE_SHOW : STATE_HIDE;
                // Marks the Scroller finished, which onInterceptTouchEvent requires before it
                // accepts handle touches again.
                this.mScroller.abortAnimation();
                if ((this.mState == STATE_HIDE) && (this.isOut)) {
                    this.isOut = false;
                    // Child 1 must be an ImageView for this cast.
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

    /**
     * Does nothing when the panel is already hidden, when it is disabled, or while a show
     * animation is still running, because mState has not changed yet.
     */
    public void hide() {
        if ((STATE_SHOW == this.mState) && (this.mEnable))
            snapToState(STATE_HIDE);
    }

    /**
     * Acts only on ACTION_DOWN. Returning true for a touch on the handle sends the gesture to
     * onTouchEvent, whose ACTION_DOWN branch records the start point. Touches during an animation
     * pass through. A tap right of the open panel starts hiding it but still returns false, so the
     * child under the finger still receives the event.
     */
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        int action = paramMotionEvent.getAction();
        float x = paramMotionEvent.getX();
        float y = paramMotionEvent.getY();
        if (!this.mEnable) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Rect localRect = getChildRect(1);
                if (!this.mScroller.isFinished())
                    return false;
                if (localRect.contains((int) x, (int) y)) {
                    this.mIsTouchHandler = true;
                    return true;
                }
                if ((x > this.mBarWidth) && (this.mState == STATE_SHOW))
                    snapToState(STATE_HIDE);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Places visible children left to right, each centred vertically, e.g. view height 800 and
     * child height 200 gives top 300. It also records the panel width and the handle's top edge.
     */
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
            int paramInt3, int paramInt4) {
        int height = getHeight();
        int childCount = getChildCount();
        int left = 0;
        for (int index = 0; index < childCount; index++) {
            View localView = getChildAt(index);
            if (localView.getVisibility() != GONE) {
                int childWidth = localView.getMeasuredWidth();
                int childHeight = localView.getMeasuredHeight();
                int childTop = (height - childHeight) / 2;
                localView.layout(left, childTop, left + childWidth, childTop + childHeight);
                // If child 0 is GONE, this is skipped and mBarWidth keeps its previous value.
                if (index == 0)
                    this.mBarWidth = childWidth;
                else if (index == 1) {
                    this.mHandlerTop = childTop;
                    this.mHandlerBottom = (childTop + childHeight);
                }
                left += childWidth;
            }
        }
    }

    /**
     * Converts each child's layout size into a measure spec: a positive size is exact,
     * MATCH_PARENT is exactly the parent size, and WRAP_CONTENT is at most the parent size. Any
     * other value (such as 0) yields spec 0, which is UNSPECIFIED with size 0.
     */
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        this.mEnable = getChildCount() > 1;
        int parentWidth = View.MeasureSpec.getSize(paramInt1);
        int parentHeight = View.MeasureSpec.getSize(paramInt2);
        for (int index = 0; index < getChildCount(); index++) {
            View localView = getChildAt(index);
            ViewGroup.LayoutParams localLayoutParams = localView
                    .getLayoutParams();
            int width = localLayoutParams.width;
            int widthSpec;
            if (width > 0)
                widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY);
            else if (width == ViewGroup.LayoutParams.MATCH_PARENT)
                widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth,
                        MeasureSpec.EXACTLY);
            else if (width == ViewGroup.LayoutParams.WRAP_CONTENT)
                widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth,
                        MeasureSpec.AT_MOST);
            else
                widthSpec = 0;
            int height = localLayoutParams.height;
            int heightSpec;
            if (height > 0)
                heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                        MeasureSpec.EXACTLY);
            else if (height == ViewGroup.LayoutParams.MATCH_PARENT)
                heightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight,
                        MeasureSpec.EXACTLY);
            else if (height == ViewGroup.LayoutParams.WRAP_CONTENT)
                heightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight,
                        MeasureSpec.AT_MOST);
            else
                heightSpec = 0;
            localView.measure(widthSpec, heightSpec);
        }
        // Needs child 0. When hidden, the scroll offset is the measured width of child 0.
        View localView = getChildAt(0);
        int scrollX;
        if (this.mState == STATE_SHOW)
            scrollX = 0;
        else
            scrollX = localView.getMeasuredWidth();
        // Reapplying the offset after every measure keeps the panel where its state puts it, even
        // if its width has changed.
        scrollTo(scrollX, 0);
    }

    /**
     * Returns true only for a down that onInterceptTouchEvent marked as on the handle, which keeps
     * the MOVE and UP events of that gesture coming here. The VelocityTracker is obtained once and
     * is fed every event.
     */
    @SuppressLint("Recycle")
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        int action = paramMotionEvent.getAction();
        float x = paramMotionEvent.getX();
        float y = paramMotionEvent.getY();
        if (this.mVelocityTracker == null)
            this.mVelocityTracker = VelocityTracker.obtain();
        this.mVelocityTracker.addMovement(paramMotionEvent);
        switch (action) {
        case MotionEvent.ACTION_UP:
            int scrollX = getScrollX();
            if (this.mIsDrag) {
                int velocity = 0;
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.computeCurrentVelocity(1000);
                    velocity = (int) this.mVelocityTracker.getXVelocity();
                }
                // Positive velocity means a rightward fling that opens the panel; each branch is
                // skipped when the panel already sits at that end. A slow release falls back to
                // the halfway rule.
                if ((velocity > MIN_FLING_VELOCITY) && (scrollX != 0))
                    snapToState(STATE_SHOW);
                else if ((velocity < -MIN_FLING_VELOCITY) && (scrollX != this.mBarWidth))
                    snapToState(STATE_HIDE);
                else
                    snapToDestination();
            } else if (this.mIsTouchHandler) {
                // A tap without a drag opens a fully hidden panel and closes a fully shown one; a
                // tap when the panel is partly open only resets the flags.
                if (scrollX == this.mBarWidth) {
                    if (!this.isOut) {
                        this.isOut = true;
                        ImageView localImageView1 = (ImageView) getChildAt(1);
                        localImageView1
                                .setImageResource(R.drawable.left_in);
                    }
                    snapToState(STATE_SHOW);
                } else if (scrollX == 0) {
                    snapToState(STATE_HIDE);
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
            if (this.mIsTouchHandler) {
                this.mTouchDownX = x;
                this.mTouchDownY = y;
                this.mFirstScrollX = getScrollX();
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaX = x - this.mTouchDownX;
            // The threshold is measured only along x from the down point.
            if ((this.mIsTouchHandler) && (Math.abs(deltaX) > MIN_LENGTH_FOR_MOVE))
                this.mIsDrag = true;
            if (this.mIsDrag) {
                // Negated because moving the finger right must lower the scroll X to reveal the
                // panel, e.g. hidden at 300 and moved 120 px right gives 180.
                scroll(-(int) deltaX);
                if (!this.isOut) {
                    this.isOut = true;
                    ImageView localImageView2 = (ImageView) getChildAt(1);
                    localImageView2
                            .setImageResource(R.drawable.left_in);
                }
                // Snaps once the panel has travelled a third of the way: with a width of 300, 180
                // < 200 opens it. Clearing both flags ends the drag, so later moves and the UP
                // only reset state.
                if ((getScrollX() < 2 * this.mBarWidth / 3)
                        && (this.mState == STATE_HIDE)) {
                    snapToState(STATE_SHOW);
                    this.mIsTouchHandler = false;
                    this.mIsDrag = false;
                } else if ((getScrollX() > this.mBarWidth / 3)
                        && (this.mState == STATE_SHOW)) {
                    snapToState(STATE_HIDE);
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

    /**
     * Compares against mState, which lags a running animation; snapToState ignores values other
     * than the two state constants.
     */
    public void setState(int paramInt) {
        if (this.mState != paramInt)
            snapToState(paramInt);
    }

    /**
     * Uses the halfway rule: with a width of 300, a scroll of 160 hides and 150 shows, since 150
     * is not greater than 150.
     */
    public void snapToDestination() {
        int scrollX = getScrollX();
        if (scrollX > this.mBarWidth / 2)
            snapToState(STATE_HIDE);
        else
            snapToState(STATE_SHOW);
    }

    /**
     * Animates from the current scroll to 0 (show) or mBarWidth (hide) over getSnapDuration
     * milliseconds, e.g. from 300 to show gives dx = -300. If the view is already at the target,
     * no animation starts and this call leaves mState unchanged. invalidate starts the
     * computeScroll loop.
     */
    public void snapToState(int paramInt) {
        if ((paramInt != STATE_SHOW) && (paramInt != STATE_HIDE))
            return;
        int finalScrollX;
        if (paramInt == STATE_SHOW)
            finalScrollX = 0;
        else
            finalScrollX = this.mBarWidth;
        this.mFinalScrollX = finalScrollX;
        if (getScrollX() != this.mFinalScrollX) {
            int dx = this.mFinalScrollX - getScrollX();
            this.mScroller.startScroll(getScrollX(), getScrollY(), dx,
                    getScrollY(), getSnapDuration());
            invalidate();
        }
    }
}
