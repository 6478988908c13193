/*
 * A ViewPager whose swipe paging can be switched off through setNoScroll, with the rest of
 * ViewPager left unchanged.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean scrollLocked = false; //-----------是否禁止滑动

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, returning false here and in onTouchEvent keeps the pager from claiming or
        // handling drags. Programmatic page changes through setCurrentItem still work.
        if (scrollLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any exception from restoring saved state is caught and dropped, so the restore does not
        // crash and the pager keeps its current state.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setNoScroll(boolean b) {
        scrollLocked = b;
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
