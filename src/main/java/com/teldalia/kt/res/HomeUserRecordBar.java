/*
 * Draws a horizontal bar split into coloured segments, one per map in the data list, each as wide
 * as its "time" value's share of the summed times, with 4 px white gaps between neighbours; a null
 * or empty list gives one light-gray full-width bar. setData stores the list and requests a
 * redraw. Every onDraw reruns init, which rebuilds the paint and recomputes the shares through
 * changePercent, then caches the view size and lays the segments out left to right in drawBar. The
 * running x position offset is shared by these methods and is reset to zero by changePercent
 * before each pass.
 */
package com.teldalia.kt.res;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HomeUserRecordBar extends View{
    private Paint processPaint;
    /**
     * View size in pixels, copied from getWidth and getHeight at the start of each onDraw.
     */
    private float width,heigh;
    private Rect rect;
    /**
     * whiteW is the gap width, set to 4 in onDraw; offset is the left edge of the next segment
     * while drawBar runs.
     */
    private int whiteW=0,offset=0;
    /**
     * One share per list entry, in list order.
     */
    private Double[] percent = null;
    private double totalTime =0;
    private List<Map<String,Object>> mapList=null;
    public HomeUserRecordBar(Context context) {
        this(context,null);
        init();
    }

    public HomeUserRecordBar(Context context, AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public HomeUserRecordBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Computes each entry's share of the summed "time" values
    private void changePercent(){
        totalTime =0;
        offset=0;
        if(mapList!=null&&mapList.size()>0){
            for(int i=0;i<mapList.size();i++){
                // Each "time" value must be an Integer: the cast throws for any other type, and
                // unboxing throws for null.
                totalTime +=(int)mapList.get(i).get("time");
            }
            percent = new Double[mapList.size()];
            // With a zero sum every share is zero.
            if(totalTime!=0){
                for(int i=0;i<mapList.size();i++){
                    // For times 1 and 3 the total is 4, giving shares 0.25 and 0.75.
                    percent[i] =  new Double(((int)mapList.get(i).get("time")))/totalTime;
                }
            }else{
                Arrays.fill(percent, 0d);
            }
        }
    }

    /**
     * Picks a segment colour from the entry's "type". Null or empty uses the app's normal record
     * colour resource, four known keys get fixed colours, and any other value falls back to the
     * light gray used for the empty bar.
     */
    private int currentColor(String type){
        if(TextUtils.isEmpty(type)){
            return getContext().getResources().getColor(com.teldalia.kt.loc.R.color.home_record_normal);
        }else if(type.equals("tongxun")){
            return Color.parseColor("#1DD2DB");
        }else if(type.equals("gongju")){
            return Color.parseColor("#449AF1");
        }else if(type.equals("yule")){
            return Color.parseColor("#EA3F68");
        }else if(type.equals("qita")){
            return Color.parseColor("#FCC11A");
        }else{
            return Color.parseColor("#E5E5EA");
        }

    }

    private void init(){
        processPaint = new Paint();
        processPaint.setColor(Color.parseColor("#E5E5EA"));
        processPaint.setStrokeWidth(3);
        changePercent();
    }

    /**
     * A previous, different list is cleared in place. The new list is kept by reference, not copied.
     */
    public void setData(List<Map<String, Object>> data) {
        // Passing the same list again skips the clear, so the caller's data stays intact.
        if(mapList!=null&&mapList!=data)
            mapList.clear();
        mapList = data;
        offset = 0;
        init();
        invalidate();
    }

    /**
     * Draws either one full-size gray rectangle or the segments. It relies on width, heigh and
     * whiteW being set and on offset starting at zero.
     */
    public void drawBar(Canvas canvas){
        if(mapList==null||mapList.size()==0){
            rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = (int)width;
            rect.bottom = (int)heigh;
            processPaint.setColor(Color.parseColor("#E5E5EA"));
            canvas.drawRect(rect, processPaint);
        }else{
            if(percent!=null){
                for(int i=0;i<mapList.size();i++){
                    rect = new Rect();
                    rect.left = offset;
                    rect.top = 0;
                    if(i<mapList.size()-1){
                        // Each segment except the last reaches whiteW past its share. Example with
                        // width 300 and times 1 and 2: the first segment spans 0..104, offset
                        // becomes 100, the gap spans 100..104, and the last segment spans
                        // 104..304. Segments and gaps together therefore span the width plus
                        // whiteW per gap.
                        rect.right = (int) (width*percent[i])+offset+whiteW;
                    }else{
                        rect.right = (int) (width*percent[i])+offset;
                    }
                    rect.bottom = (int)heigh;
                    // The "type" value must be a String or null, or the cast throws.
                    processPaint.setColor(currentColor((String)mapList.get(i).get("type")));
                    canvas.drawRect(rect, processPaint);
                    offset += (int)(width*percent[i]);
                    //画白色的间隙
                    if(mapList.size()>=2&&i<mapList.size()-1){
                        rect = new Rect();
                        rect.left = offset;
                        rect.top = 0;
                        rect.right = offset+whiteW;
                        rect.bottom = (int)heigh;
                        processPaint.setColor(Color.WHITE);
                        canvas.drawRect(rect, processPaint);
                        offset += whiteW;
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputing here makes changes to the list since the last setData show on the next draw.
        // It also resets offset, which would otherwise keep growing across draws.
        init();
        heigh = getHeight();
        width = getWidth();
        whiteW = 4;
        drawBar(canvas);
    }
}
