/*
 * Shows custom dial entries for editing. Each DialCustomBean is either an add tile (type 1) or a
 * content tile with a bitmap background and a front image. Binding switches between the two
 * layouts row by row. A tap on the click area reports position and type, and a tap on the delete
 * icon reports position, both through OnImageClickListener. The adapter never changes beans
 * itself, so additions and deletions show only when the caller passes a list to setData.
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
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.DialCustomBean;
import com.teldalia.kt.loc.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClockDialEditAdapter extends RecyclerView.Adapter<ClockDialEditAdapter.ViewHolder>{

    /**
     * After setData this holds the caller's list reference; getItemCount treats null as empty.
     */
    private List<DialCustomBean> beans = new ArrayList<>();
    private Context context;

    public ClockDialEditAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout clickArea;
        RoundAngleImageView frontImage;
        RoundAngleImageView bgImage;
        ImageView deleteImage;
        RelativeLayout contentLayout;
        RelativeLayout addLayout;

        public ViewHolder(View v) {
            super(v);
            frontImage = v.findViewById(R.id.edit_front);
            bgImage = v.findViewById(R.id.edit_bg);
            clickArea = v.findViewById(R.id.rlpo);
            contentLayout = v.findViewById(R.id.content);
            addLayout = v.findViewById(R.id.addrl);
            deleteImage = v.findViewById(R.id.delete);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DialCustomBean bean = beans.get(position);

        // Type 1 shows only the add layout and every other type shows the content. Each branch
        // sets both visibilities because holders are recycled across types.
        if (bean.type == 1) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);

            // The background comes from an in-memory Bitmap, while Glide loads the front image
            // from frontPath using the application context.
            holder.bgImage.setImageBitmap(bean.bitmap);
            Glide.with(LoveAroundApp.mAppContext).load(bean.frontPath).into(holder.frontImage);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dial_edit_item, parent, false);

        ViewHolder holder = new ViewHolder(v);

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; NO_POSITION (-1) means the row is leaving, so
                // nothing is reported.
                int position = holder.getAdapterPosition();
                if(clickListener != null && position != RecyclerView.NO_POSITION) {
                    // Passing the type lets the caller tell an add tile (1) from a content tile
                    // without looking up the bean.
                    clickListener.onClick(position,
                            beans.get(position).type);
                }
            }
        });

        // Reports only the position; the caller must remove the bean and call setData for the list
        // to change.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.delete(holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }

    /**
     * Keeps the reference and redraws every row, with no diffing.
     */
    public void setData(List<DialCustomBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public interface OnImageClickListener {
        void onClick(int index, int type);

        void delete(int index);
    }

    private OnImageClickListener clickListener;
    public void setOnImageClickListener(OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
