/*
 * Draws a child figure from three drawables and animates walking by redrawing on Handler messages.
 * beginWalking queues a message that advances the frame, invalidates the view and posts itself
 * again every 100ms. stopWalking removes the queued step and posts a message that shows frame 0
 * again. A private helper can also slide the view toward a target point with a translate
 * animation.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.teldalia.kt.loc.R;

public class KidWalkView extends View {

    private static String TAG = "KidWalkView";

    private interface CustomTranslationListener{
        public void onSchedule();
    }

    Drawable[] kidPicArray;
    Resources res;
    /**
     * Index into kidPicArray that onDraw paints; 0 is the standing frame.
     */
    int walkIndex = 0;
    Message msgWalk;

    final int HANDLER_WHAT_BEGIN_WALKING = 100;
    final int HANDLER_WHAT_STOP_WALKING = 101;
    /**
     * The literal 100 used below is the same value as HANDLER_WHAT_BEGIN_WALKING, and the message
     * loop depends on that match.
     */
    Handler animHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_BEGIN_WALKING:
                    // Walking cycles only frames 1 and 2: 0 → 1 → 2 → 1 → 2. Frame 0 appears only
                    // after a stop.
                    if (walkIndex == kidPicArray.length - 1) {
                        walkIndex = 1;
                    } else {
                        walkIndex++;
                    }
                    KidWalkView.this.invalidate();

                    Message newMsg = new Message();
                    newMsg.what = 100;
                    animHandler.sendMessageDelayed(newMsg, 100);
                    break;
                case HANDLER_WHAT_STOP_WALKING:
                    walkIndex = 0;
                    KidWalkView.this.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    public KidWalkView(Context context) {
        super(context);

        initRes();
        invalidate();
    }

    public KidWalkView(Context context, AttributeSet attrs){
        super(context, attrs);

        initRes();
        invalidate();
    }

    private void initRes(){
        res = getResources();
        kidPicArray = new Drawable[]{
                res.getDrawable(R.drawable.history_kid_run1),
                res.getDrawable(R.drawable.history_kid_run2),
                res.getDrawable(R.drawable.history_kid_run3)
        };
    }

    /**
     * Deltas are relative to curPos, so the view moves by the offset between the two points over
     * 800ms, easing in and out.
     */
    private void setTranslateAnimation(Point curPos, Point destinationPt, final CustomTranslationListener transListener) {
        int toXDelta = destinationPt.x - curPos.x;
        int toYDelta = destinationPt.y - curPos.y;

        TranslateAnimation anim = new TranslateAnimation(0, toXDelta,
                0, toYDelta);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(800);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i(TAG, "setTranslateAnimation onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(TAG, "setTranslateAnimation onAnimationEnd");

                // Clears the finished animation from the view and sets it visible again.
                KidWalkView.this.clearAnimation();
                KidWalkView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i(TAG, "setTranslateAnimation onAnimationRepeat");
            }
        });

        startAnimation(anim);
        anim.startNow();
    }

    public void beginWalking(){
        // Clears any queued step first so that only one self-reposting loop runs; the first frame
        // change follows after 50ms.
        if(animHandler.hasMessages(100)){
            animHandler.removeMessages(100);
        }
        msgWalk = new Message();
        msgWalk.what = 100;
        animHandler.sendMessageDelayed(msgWalk, 50);
    }

    public void stopWalking(){
        // The walk step is removed before the reset message is posted, so the loop cannot advance
        // the frame again after it goes back to 0.
        animHandler.removeMessages(100);
        animHandler.sendEmptyMessage(101);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable myDrawable = kidPicArray[walkIndex];
        // Each frame is painted at its intrinsic size from the view's top-left corner; it is not
        // scaled to the view.
        myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
        myDrawable.draw(canvas);
    }

}
