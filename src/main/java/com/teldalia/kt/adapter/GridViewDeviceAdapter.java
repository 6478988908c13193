package com.teldalia.kt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;

import java.util.List;

/**
 * Function grid of the home page: each cell shows the icon and the name (both resource ids) at the
 * same position of the two lists.
 */
public class GridViewDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> texts;
    private List<Integer> icons;

    public GridViewDeviceAdapter(Context context, List<Integer> texts, List<Integer> icons) {
        this.context = context;
        this.texts = texts;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return texts == null ? 0 : texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_grid_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            holder.text = (TextView) convertView.findViewById(R.id.grid_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(texts.get(position));
        if (icons != null && position < icons.size()) {
            holder.icon.setImageResource(icons.get(position));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
