package com.teldalia.kt.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.teldalia.kt.beens.PositionTo;

import java.util.ArrayList;

/**
 * The wifi hotspots the watch saw, one of which is picked (the screen keeps the picked row).
 */
public class WifiAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<PositionTo> positions;
    private final int initialIndex;

    public WifiAdapter(Context context, ArrayList<PositionTo> positions, int selectedIndex) {
        this.context = context;
        this.positions = positions == null ? new ArrayList<PositionTo>() : positions;
        this.initialIndex = selectedIndex;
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
        PositionTo place = positions.get(position);
        // The list itself keeps the pick: single choice, starting at the row the screen gave.
        if (parent instanceof ListView && ((ListView) parent).getChoiceMode() == ListView.CHOICE_MODE_NONE) {
            ((ListView) parent).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (initialIndex >= 0 && initialIndex < positions.size()) {
                ((ListView) parent).setItemChecked(initialIndex, true);
            }
        }
        RadioButton row = new RadioButton(context);
        row.setFocusable(false);
        row.setClickable(false);
        row.setText(place.getSsid() == null ? place.getMac() : place.getSsid());
        row.setChecked(parent instanceof ListView && ((ListView) parent).isItemChecked(position));
        return row;
    }
}
