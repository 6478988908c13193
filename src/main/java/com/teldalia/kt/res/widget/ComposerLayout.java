/*
 * Lays out a set of image buttons over a drawn circle and shows or hides them through an
 * Animations object. initData builds one invisible LinearLayout per image resource and creates
 * that Animations object. open, expand and collapse then call its in or out animations and record
 * the state, which onDraw reads to decide whether to paint the circle. Most fields are static, so
 * every instance shares them, and initData must run before any of the other calls.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldalia.kt.loc.R;

@SuppressLint( { "ViewConstructor", "DrawAllocation" })
public class ComposerLayout extends RelativeLayout {
    private int radius;
    private static boolean areButtonsShowing;
    private static Context context;
    private static int durationMillis;
    public static LinearLayout[] llayouts;
    private Paint paint;
    private static int mHight;
    private static int mWidth;
    private static Animations myani;
    public ComposerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the application context in a static field; initData builds its ImageViews and
        // LinearLayouts from it, and onDraw reads colors through it.
        ComposerLayout.context = context.getApplicationContext();
        areButtonsShowing = false;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // A ViewGroup skips onDraw by default; clearing this flag lets the circle be painted.
        setWillNotDraw(false);
    }
    // Rounds to the nearest pixel by adding 0.5 before truncation: 3 dip at density 1.5 gives 4.5
    // + 0.5 = 5.0, cast to 5.
    public static int dip2px(Context context, float dipValue) {
        float mScale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * mScale + 0.5F);
    }
    // Plays the out animation if the buttons are showing, otherwise the in animation, then flips
    // the flag; throws NullPointerException if initData has not yet created myani.
    static public void open() {
        if (areButtonsShowing) {
            myani.startAnimationsOut(durationMillis);
        } else {
            myani.startAnimationsIn(durationMillis);
        }
        areButtonsShowing = !areButtonsShowing;
    }
    // Unlike open, collapse and expand set the state directly, so calling either one twice replays
    // the same animation.
    public void collapse() {
        myani.startAnimationsOut(durationMillis);
        areButtonsShowing= false;
    }
    public void expand() {
        myani.startAnimationsIn(durationMillis);
        areButtonsShowing= true;
    }
    /****
     * init
     */
    public void initData(int[] resources, int loc, int radiu, int dueMilis, int width, int hight, int znum) {
        radius = radiu;
        durationMillis = dueMilis;
        mWidth = width;
        mHight = hight;
        removeAllViews();
        llayouts = new LinearLayout[resources.length];
        for (int i = 0; i < resources.length; i++) {
            ImageView img = new ImageView(context);
            img.setImageResource(resources[i]);
            img.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            llayouts[i] = new LinearLayout(context);
            llayouts[i].setId(100 + i);
            llayouts[i].addView(img);
            llayouts[i].setVisibility(View.INVISIBLE);
            addView(llayouts[i]);
        }
        // The Animations object is created only after every button has been added, and it receives
        // loc, radiu and znum.
        myani = new Animations(this,loc, radiu, znum);
        invalidate();
    }
    public boolean isShow(){
        return areButtonsShowing;
    }
    /***
     * draw
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // The circle is centered 10 pixels above the view's center with radius mWidth / 4 + 20,
        // which is 120 for mWidth 400; it is filled and then outlined only while the buttons are
        // showing.
        int x = this.getWidth() / 2;
        int y = this.getHeight() / 2;
        int r = mWidth / 4 + 20;
        if(areButtonsShowing){
            /*画背景 **/
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(context.getResources().getColor(R.color.loc_circle_bg));
            canvas.drawCircle(x, y - 10, r, paint);

            /*画圆圈 **/
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(context.getResources().getColor(R.color.abardeen_blue));
            canvas.drawCircle(x, y - 10, r, paint);
        }
        super.onDraw(canvas);
    }
    @SuppressLint("DrawAllocation")
    @SuppressWarnings("unused")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();
            // Every child gets the same box, computed from mWidth, mHight and radius, and the
            // passed bounds are ignored: with mWidth = mHight = 400, radius 200 and a 60 by 60
            // child, the box is left 120, top 115, right 285, bottom 315.
            childView.layout(mWidth / 2 - radius / 2 + w/3, 
                    mHight / 2 - radius / 2 + h/4, 
                    mWidth / 2 + radius / 2 - w/4,
                    mHight / 2 + radius / 2 + h/4);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            // Children are measured with the parent's own specs before the size is set to mWidth
            // by mHight, both of which stay zero until initData runs.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(mWidth, mHight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Only buttons already created by initData get the listener, so this must be called after
    // initData. The view passed on is the button's LinearLayout, whose id 100 + i tells which
    // button was tapped.
    public void setButtonsOnClickListener(final OnClickListener listener) {
        if(null != llayouts){
            for (int i = 0; i < llayouts.length; i++) {
                if (null != llayouts[i]) {
                    llayouts[i].setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.onClick(v);
                        }
                    });
                }
            }
        }
    }
    // Forwards the type to the Animations object, then redraws.
    public void setLocType(int type){
        myani.setLocType(type);
        this.invalidate();
    }
}
