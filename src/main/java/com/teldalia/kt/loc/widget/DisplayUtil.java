/*
 * Static display helpers. dp/px conversions use the application context's density, and screen
 * width and height are read once, then cached in static fields.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.teldalia.kt.LoveAroundApp;

public class DisplayUtil {
    //dp转px
    public static int dp2px(float dpValue) {
        final float scale = LoveAroundApp.mAppContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest. Example: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
    //px转dp
    public static int px2dp(float pxValue) {
        final float scale = LoveAroundApp.mAppContext.getResources().getDisplayMetrics().density;
        // Example: 28 px at density 2.75 gives about 10.18 + 0.5, which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 0 means not yet read. Once set, the values stay as first measured, so they keep the
     * orientation of the first call.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenHeight(){
        if(screenHeight <=0){
            WindowManager wm = (WindowManager) LoveAroundApp.mAppContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // With no WindowManager, dm keeps zero sizes. Then 0 is returned and the lookup is
            // retried on the next call.
            if(null != wm){
                wm.getDefaultDisplay().getMetrics(dm);
            }
            screenHeight =  dm.heightPixels;
        }
        return screenHeight;

    }

    public static int getScreenWidth(){
        if(screenWidth <=0){
            WindowManager wm = (WindowManager) LoveAroundApp.mAppContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if(null != wm){
                wm.getDefaultDisplay().getMetrics(dm);
            }
            screenWidth =  dm.widthPixels;
        }
        return screenWidth;
    }
}
