/*
 * Shows the right compound drawable as a clear button only while the field has focus and holds
 * text, and empties the field when a tap is released over that drawable. Focus changes and text
 * changes both call setClearIconVisible, which swaps only the right drawable and keeps the other
 * three.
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
 * @Description: 带删除按钮的EditText（右侧出现删除按钮，输入或删除字符时，没有焦点时该按钮隐藏）
 */
public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    // 删除按钮图片
    private Drawable clearIcon;
    // 当前是否有焦点
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    // 初始化删除按钮并为EditText绑定事件
    private void initClearIcon() {

        // Index 2 of getCompoundDrawables is the right drawable. If the layout set none, no
        // listeners are attached and the field behaves as a plain EditText.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            return;
        }

        // setCompoundDrawables needs explicit bounds, so the icon gets its intrinsic size once
        // here and is reused each time it is shown.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The focus check keeps text set while the field is unfocused from showing the icon.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    // 当清除按钮出现时，如果点击类似事件时清空输入框
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit zone lies between the start of the right padding area and the plain
                // right padding. With width 300, total right padding 60 and plain right padding
                // 20, a release at x 250 clears the field, while x 230 or 290 does not.
                boolean isClean = (event.getX() > (getWidth()
                        - getTotalPaddingRight()))
                        && (event.getX() < (getWidth() - getPaddingRight()));
                if (isClean) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    // 隐藏或显示清除按钮
    protected void setClearIconVisible(boolean visible) {
        Drawable right = (visible ? clearIcon : null);
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
