/*
 * Feeds face images to an AbsListView-style grid with the same tab logic as the RecyclerView
 * version, but with four tabs and two image views per cell. selectTab picks faces from the copied
 * groups. getView reuses a cell through the holder stored in its tag, shows tab 1 faces in one
 * ImageView and other tabs' faces in the other, and binds a tap that passes the path as a File to
 * the listener. selectTab does not notify the view, so the caller must refresh it after switching
 * tabs.
 */
package com.teldalia.kt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatFaceGridAdapter extends BaseAdapter {

    private List<List<String>> groups = new ArrayList<>();
    private List<String> faces = new ArrayList<>();
    private Context context;

    private int selectedTab;

    public ChatFaceGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Tabs 1 to 4 map to groups 0 to 3, so selectTab(groups, 4) shows groups.get(3). Any other
     * number leaves the grid empty. groups must contain at least selectTab lists.
     */
    public void selectTab(List<List<String>> groups, int selectTab) {
        this.selectedTab = selectTab;
        this.groups.clear();
        this.groups.addAll(groups);

        faces.clear();
        if(1 == selectTab) {
            faces.addAll(this.groups.get(0));
        } else if(2 == selectTab) {
            faces.addAll(this.groups.get(1));
        } else if(3 == selectTab) {
            faces.addAll(this.groups.get(2));
        } else if(4 == selectTab) {
            faces.addAll(this.groups.get(3));
        }
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids stay the same only while the tab stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A null convertView means there is no recycled cell. The child views are then looked up
        // once and cached in a holder stored as the view's tag, so later calls skip findViewById.
        if(null == convertView) {
            holder = new GridViewHolder();
            // With a null root, the item root's layout_ attributes are not applied from the
            // parent.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_chat_face_item, null);
            holder.faceImage = convertView.findViewById(R.id.chat_face_imv);
            holder.otherFaceImage = convertView.findViewById(R.id.chat_face_other_imv);
            holder.itemSpace = convertView.findViewById(R.id.chat_face_item_space);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder)convertView.getTag();
        }
        // Final so that the click listener below captures this row's path.
        final String path = faces.get(position);
        // Tab 1 draws into faceImage and every other tab into otherFaceImage. Both visibilities
        // are set in each branch because a recycled cell may come from the other mode.
        if(selectedTab == 1) {
            holder.otherFaceImage.setVisibility(View.GONE);
            holder.faceImage.setVisibility(View.VISIBLE);
            Glide.with(this.context).load(path).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.refresh_normal).into(holder.faceImage);
        } else {
            holder.otherFaceImage.setVisibility(View.VISIBLE);
            holder.faceImage.setVisibility(View.GONE);
            Glide.with(this.context).load(path).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.refresh_normal).into(holder.otherFaceImage);
        }

        // A fresh listener is set on every getView so that a recycled cell reports its current
        // path, not the one it showed before.
        holder.itemSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onChatFaceClick(new File(path));
            }
        });

        return convertView;
    }

    /**
     * Caches a cell's three child views; kept in the cell's tag.
     */
    static class GridViewHolder {
        public ImageView faceImage;
        public ImageView otherFaceImage;
        public RelativeLayout itemSpace;
    }

    public interface OnChatFaceClickListener {
        void onChatFaceClick(File file);
    }

    private OnChatFaceClickListener clickListener;

    public void setOnChatFaceClickListener(OnChatFaceClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
