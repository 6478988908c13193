/*
 * A ViewPager subclass that adds no behavior; both constructors pass straight through to
 * ViewPager.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager{

    public CustomViewPager(Context context){
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}
