package com.teldalia.kt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of the map marker icons (MarkerIcons.icons); one is chosen at a time, shown full and the
 * others faded, and the listener hears the chosen index.
 */
public class IconSelectorView extends LinearLayout {

    public interface OnIconSelectedListener {
        void onIconSelected(int index);
    }

    private OnIconSelectedListener listener;
    private int selected = -1;

    public IconSelectorView(Context context) {
        this(context, null);
    }

    public IconSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        int margin = size / 8;
        for (int i = 0; i < MarkerIcons.icons.length; i++) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(MarkerIcons.icons[i]);
            LayoutParams params = new LayoutParams(0, size, 1f);
            params.setMargins(margin, margin, margin, margin);
            final int index = i;
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onIconSelected(index);
                    }
                }
            });
            addView(icon, params);
        }
        select(-1);
    }

    public void setListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the icon with this index as chosen (none when out of range). */
    public void setSelectedIcon(Context context, int index) {
        select(index);
    }

    public int getSelectedIcon() {
        return selected;
    }

    private void select(int index) {
        selected = index >= 0 && index < getChildCount() ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(selected == -1 || i == selected ? 1f : 0.4f);
        }
    }
}
