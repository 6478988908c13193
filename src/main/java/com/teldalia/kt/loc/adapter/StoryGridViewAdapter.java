/*
 * Shows a grid of icons from an array of drawable resource ids, with a text label per cell from a
 * parallel names array unless Utils.isODM is set. The icon array sets the item count, so when
 * labels are shown, names must be at least as long as icons. The two-argument constructor leaves
 * names null, so it fits only when isODM is set.
 */
package com.teldalia.kt.loc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.StoryChildTagBean;
import com.teldalia.kt.utils.Utils;

import java.util.List;

public class StoryGridViewAdapter extends BaseAdapter {

    private Context context;

    private int[] icons;
    private String names[];

    public StoryGridViewAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    public StoryGridViewAdapter(Context context, int[] icons, String[] names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed drawable resource id, not a view or a label.
        return icons[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setTags(List<StoryChildTagBean> tagBean) {
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        GridHolder holder;
        View view;
        if (convertView == null) {
            holder = new GridHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_story_grid, null);
            holder.icon = view.findViewById(R.id.item_icon);
            //判断是否ODM版本
            if (!Utils.isODM) {
                // When isODM is set the holder's label stays null, and the matching check below
                // keeps getView from touching it.
                holder.className = view.findViewById(R.id.story_class_name);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GridHolder) view.getTag();
        }
        holder.icon.setImageResource(icons[i]);
        //判断是否ODM版本
        if (!Utils.isODM) {
            holder.className.setText(names[i]);
        }
        return view;
    }

    static class GridHolder {
        ImageView icon;
        TextView className;
        RelativeLayout layout;
    }
}
