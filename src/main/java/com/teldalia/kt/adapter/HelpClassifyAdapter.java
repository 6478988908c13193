/*
 * Supplies a ListView or GridView with help categories, each shown as an icon and a title resolved
 * from a string resource id. setItems copies the given list into the adapter's own list and
 * refreshes it. getView reuses cells through a holder kept in the view's tag.
 */
package com.teldalia.kt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.HelpClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class HelpClassifyAdapter extends BaseAdapter {

    private List<HelpClassifyBean> items = new ArrayList<>();
    private Context context;

    public HelpClassifyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements rather than keeping the reference, so later changes to the caller's list
     * have no effect until setItems is called again. A null argument makes addAll throw.
     */
    public void setItems(List<HelpClassifyBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpClassifyViewHolder holder;
        // A null convertView means there is no recycled row, so the views are looked up once and
        // cached in the tag.
        if(null == convertView) {
            holder = new HelpClassifyViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_help_class_item, null);
            holder.iconImage = convertView.findViewById(R.id.help_class_icon);
            holder.titleText = convertView.findViewById(R.id.help_class_title);
            convertView.setTag(holder);
        } else {
            holder = (HelpClassifyViewHolder)convertView.getTag();
        }

        holder.iconImage.setImageResource(items.get(position).iconId);
        // nameId is a string resource id resolved through the context, and iconId a drawable id.
        holder.titleText.setText(context.getString(items.get(position).nameId));

        return convertView;
    }

    /**
     * Caches a row's two child views; stored as the row view's tag.
     */
    static class HelpClassifyViewHolder {
        TextView titleText;
        ImageView iconImage;
    }

}
