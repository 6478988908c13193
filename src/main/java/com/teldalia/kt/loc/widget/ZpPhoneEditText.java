package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 功能：手机号输入框，按 3-4-4 用空格分组显示（如 138 1234 5678），右侧图标点击时回调提醒。
 * The text therefore holds spaces, which callers strip before use.
 */
public class ZpPhoneEditText extends EditText {

    private OnRemindEditListener remindListener;

    public interface OnRemindEditListener {
        void onRemindToast();
    }

    public ZpPhoneEditText(Context context) {
        this(context, null);
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new PhoneTextWatcher());
    }

    /**
     * 设置右侧图标的回调
     */
    public void setOnRemindEditListener(OnRemindEditListener listener) {
        this.remindListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // The tap must land on the right icon, between the right padding area and the inner
            // padding.
            boolean touchable = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (drawable != null && touchable && remindListener != null) {
                remindListener.onRemindToast();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Rewrites the text as digit groups of 3, 4 and 4 whenever it is not already in that form.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String digits = s.toString().replace(" ", "");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                if (i == 3 || (i > 3 && (i - 3) % 4 == 0)) {
                    sb.append(' ');
                }
                sb.append(digits.charAt(i));
            }
            String formatted = sb.toString();
            if (!formatted.equals(s.toString())) {
                removeTextChangedListener(this);
                s.replace(0, s.length(), formatted);
                addTextChangedListener(this);
            }
        }
    }
}
