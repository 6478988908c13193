/*
 * List adapter for a sidebar of wearers. Each row shows the wearer's name and an avatar, and the
 * row at selectedPosition gets a highlighted background. The avatar comes from the bitmap cache in
 * LoveSdk.mHeadImgMap, keyed by wearer id, and falls back to a default image chosen by gender.
 * setWearers and setSelectedPosition both trigger a refresh.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.res.RoundBGRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LocSideBarAdapter extends BaseAdapter {

    /**
     * setWearers replaces this reference and may set it to null, in which case getCount returns 0.
     */
    private List<Wearer> wearers = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until a position is set. A position outside the
     * list highlights no row.
     */
    private int selectedPosition;
    private Context context;

    public LocSideBarAdapter(Context context) {
        this.context = context;
    }

    public void setWearers(List<Wearer> wearers) {
        this.wearers = wearers;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wearers != null ? wearers.size() : 0;
    }

    /**
     * Returns null and 0 for every position, so item lookups through the adapter carry no data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the holder stored in its tag, so each view is looked up only once
        // when the row is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_sidebar_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.sidebar_item_tv);
            holder.itemLayout = convertView.findViewById(R.id.sidebar_item_img_rl);
            holder.avatarView = convertView.findViewById(R.id.sidebar_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a background because a recycled row keeps the one from its previous
        // position.
        if (selectedPosition == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.round_yellow_bg4);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.color_main_white);
        }
        holder.titleView.setText(wearers.get(position).name);
        Bitmap bitmap = null;
        // Any exception from the lookup, for example a null map, is swallowed and leaves bitmap
        // null, which falls through to the default image.
        try {
            bitmap = LoveSdk.mHeadImgMap.get(wearers.get(position).getWearerId());
        } catch (Exception e) {}
        if (bitmap != null) {
            holder.avatarView.setBGBitmap(bitmap);
        } else {
            // gender 1 gets the boy image; every other value, including 0, gets the girl image.
            if (wearers.get(position).gender == 1) {
                holder.avatarView.setBGResource(R.drawable.default_img_boy);
            } else {
                holder.avatarView.setBGResource(R.drawable.default_img_girl);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        RoundBGRelativeLayout avatarView;
        RelativeLayout itemLayout;
    }
}
