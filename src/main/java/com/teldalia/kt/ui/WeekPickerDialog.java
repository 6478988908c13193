package com.teldalia.kt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.beens.WeekData;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the days of the week (Monday first). getWeekData holds the choice; the confirm listener
 * reads it.
 */
public class WeekPickerDialog extends Dialog {
    private final List<WeekData> weekData = new ArrayList<WeekData>();

    public WeekPickerDialog(Context context) {
        super(context);
        for (String name : context.getResources().getStringArray(R.array.week_text)) {
            weekData.add(new WeekData(name, 0));
        }
        while (weekData.size() < 7) {
            weekData.add(new WeekData(String.valueOf(weekData.size() + 1), 0));
        }
    }

    public List<WeekData> getWeekData() {
        return weekData;
    }

    /** The choice as seven 0/1 digits, Monday first. */
    public String getSelection() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            sb.append(weekData.get(i).getSelected() == 1 ? '1' : '0');
        }
        return sb.toString();
    }

    public void init(Context context, String title, String[] weeks, View.OnClickListener confirmListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        layout.addView(titleView);
        for (int i = 0; i < 7; i++) {
            final WeekData day = weekData.get(i);
            CheckBox box = new CheckBox(context);
            box.setText(day.getName());
            box.setChecked(day.getSelected() == 1);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    day.setSelected(isChecked ? 1 : 0);
                }
            });
            layout.addView(box);
        }
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(confirmListener);
        layout.addView(ok);
        setContentView(layout);
    }
}
