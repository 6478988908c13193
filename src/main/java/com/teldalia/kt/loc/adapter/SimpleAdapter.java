/*
 * Feeds a list of strings into an AdapterView, one text row per entry. getView inflates a row only
 * when no recycled view is passed in. It caches the row's TextView in a holder stored as the
 * view's tag, so reusing a row only reads the tag back and sets the text.
 */
package com.teldalia.kt.loc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {

    private Context context;

    private List<String> items;

    public SimpleAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TextViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new TextViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_simple_text, null);
            holder.text = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TextViewHolder) view.getTag();
        }
        holder.text.setText(items.get(i));
        return view;
    }

    static class TextViewHolder {
        TextView text;
    }
}
