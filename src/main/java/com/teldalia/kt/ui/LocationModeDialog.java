package com.teldalia.kt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.R;

/**
 * Lets the user pick how the watch locates; reports the picked row (0 first).
 */
public class LocationModeDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(int selectPage);
    }

    private OnSelectListener listener;

    public LocationModeDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        String[] modes = {context.getString(R.string.state_location_open), context.getString(R.string.state_location_close)};
        for (int i = 0; i < modes.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(modes[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelect(index);
                    }
                    dismiss();
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
    }

    public LocationModeDialog setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
