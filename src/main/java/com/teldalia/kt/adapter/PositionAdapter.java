package com.teldalia.kt.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.beens.PositionTo;

import java.util.ArrayList;

/**
 * The places of a watch (a name, the wifi and the address), each with its arrival reminder. Turning
 * a reminder on or off tells the handler: what MSG_CHECK, obj the place, arg1 1 on / 0 off.
 */
public class PositionAdapter extends BaseAdapter {
    public static final int MSG_CHECK = 1;
    private final Context context;
    private ArrayList<PositionTo> positions;
    private Handler handler;

    public PositionAdapter(Context context, ArrayList<PositionTo> positions) {
        this.context = context;
        this.positions = positions == null ? new ArrayList<PositionTo>() : positions;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setData(ArrayList<PositionTo> positions) {
        this.positions = positions == null ? new ArrayList<PositionTo>() : positions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PositionTo place = positions.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        String name = place.getName() == null || place.getName().length() == 0 ? place.getSsid() : place.getName();
        text.setText(name + (place.getAddress() == null ? "" : "\n" + place.getAddress()));
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text);
        CheckBox reminder = new CheckBox(context);
        reminder.setChecked(place.isChecked());
        reminder.setFocusable(false);
        reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                place.setChecked(isChecked);
                if (handler != null) {
                    handler.obtainMessage(MSG_CHECK, isChecked ? 1 : 0, 0, place).sendToTarget();
                }
            }
        });
        row.addView(reminder);
        return row;
    }
}
