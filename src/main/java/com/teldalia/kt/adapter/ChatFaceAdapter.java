/*
 * Shows one tab's face image paths in a RecyclerView and reports taps as File objects. selectTab
 * copies the supplied groups and fills faces from the group for tab 1, 2 or 3. onBindViewHolder
 * loads each path with Glide, and the click handler set in onCreateViewHolder reads the same faces
 * list by adapter position. selectTab does not call notifyDataSetChanged, so the caller must
 * refresh the view after switching tabs.
 */
package com.teldalia.kt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatFaceAdapter extends RecyclerView.Adapter<ChatFaceAdapter.ViewHolder> {

    /**
     * Holds a copy of the caller's outer list, but the inner lists are the caller's own
     * references.
     */
    private List<List<String>> groups = new ArrayList<>();
    /**
     * Paths for the current tab; getItemCount, binding and click lookups all read this list, so it
     * sets the row count.
     */
    private List<String> faces = new ArrayList<>();
    private Context context;

    private int selectedTab;

    public ChatFaceAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView faceImage;
        public RelativeLayout itemSpace;

        public ViewHolder(View v) {
            super(v);
            faceImage = v.findViewById(R.id.chat_face_imv);
            itemSpace = v.findViewById(R.id.chat_face_item_space);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // DiskCacheStrategy.SOURCE makes Glide cache the unmodified source data, and the
        // placeholder shows until the load completes.
        Glide.with(context).load(faces.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.refresh_normal).into(holder.faceImage);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_face_item, parent, false);

        ViewHolder holder = new ViewHolder(v);

        holder.itemSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at creation, because a
                // holder is reused for different rows.
                int position = holder.getAdapterPosition();
                // Nothing is reported when no listener is set, when the row is being removed
                // (NO_POSITION), or when the position is past a faces list that selectTab has
                // since shrunk.
                if (clickListener == null || position == RecyclerView.NO_POSITION || position >= faces.size()) {
                    return;
                }
                clickListener.onChatFaceClick(new File(faces.get(position)));
            }
        });

        return holder;
    }

    /**
     * Tab numbers are 1-based: selectTab(groups, 2) shows groups.get(1). Any value other than 1, 2
     * or 3 leaves faces empty. groups must hold at least selectTab lists, or get throws.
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
        }
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    public interface OnChatFaceClickListener {
        void onChatFaceClick(File file);
    }

    private OnChatFaceClickListener clickListener;

    public void setOnChatFaceClickListener(OnChatFaceClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
