/*
 * Provides an EditText whose right compound drawable, taken from the layout, acts as a tap target
 * that fires OnRemindEditListener.onRemindToast. Focus and text changes route through
 * setClearIconVisible. hasFocus records the latest focus state so that text edits only touch the
 * drawable while the field is focused.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 功能：右侧带提醒图标的EditText
 */

public class RemindEdittext extends EditText implements View.OnFocusChangeListener,TextWatcher{
    /**
     * 右侧提醒图标
     */
    private Drawable clearIcon;

    /**
     * 回调
     */
    private OnRemindEditListener remindListener;

    /**
     * Last value seen in onFocusChange, checked by onTextChanged.
     */
    private boolean hasFocus;

    public interface OnRemindEditListener{
        void onRemindToast();
    }

    public RemindEdittext(Context context) {
        this(context,null);
    }

    /**
     * Both shorter constructors delegate to the three-argument one with the platform
     * editTextStyle, so initClearIcon runs exactly once per instance.
     */
    public RemindEdittext(Context context, AttributeSet attrs) {
        this(context,attrs,android.R.attr.editTextStyle);
    }

    public RemindEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon(){


        // Index 2 is the right drawable (order: left, top, right, bottom). Its bounds are set
        // only when the layout provides one.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
            // fixed to the intrinsic size before the first call.
            clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
        }
        //(图标左边上位置，图标右边上位置，图标左边底部位置，图标右边底部位置)
        setClearIconVisible(false);
        // Registering itself as focus listener and text watcher is what drives
        // setClearIconVisible. A later outside call to setOnFocusChangeListener would replace this
        // listener and stop hasFocus from updating.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus){
            setClearIconVisible(getText().length()>0);
        }else{
            setClearIconVisible(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(hasFocus){
            setClearIconVisible(s.length()>0);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is tested. The hit strip runs from width minus
        // getTotalPaddingRight() to width minus getPaddingRight(), covering the drawable and its
        // drawable padding. For example, with width 300, padding 10, a 24-pixel icon and drawable
        // padding 6, the total right padding is 40, so x must lie strictly between 260 and 290.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            //如果选择按钮图片不为空，点击位置 X坐标大于editext宽-选项按钮到右边的距离->说明点击位置在选项按钮内
            boolean touchable = event.getX() > getWidth()
                    - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            //注意这里坐标是触屏位置，左边不能用getPaddingLeft()
            if (drawable != null && touchable) {
                //弹出toast
                if (remindListener != null){
                    remindListener.onRemindToast();
                }
            }
        }
        // The event is always passed on, so cursor placement and focus still happen after the
        // callback.
        return super.onTouchEvent(event);
    }

    // 图标始终显示，参数不影响结果
    protected void setClearIconVisible(boolean visible) {
        Drawable right = clearIcon;
        // The left, top and bottom drawables are reapplied unchanged. A null clearIcon empties the
        // right slot.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置到按钮回调
     */
    public void setOnRemindEditListener(OnRemindEditListener listener){
        this.remindListener = listener;
    }
}
