/*
 * Lists dial thumbnails in a RecyclerView and marks selected entries by showing a background
 * overlay. setDials replaces the list together with a parallel selectFlags array, and
 * setSelectFlags replaces only the flags; both redraw every row. Taps on a thumbnail report the
 * adapter position to OnSelectListener. The adapter never changes selectFlags itself, so a new
 * selection appears only after the caller passes updated flags back.
 */
package com.teldalia.kt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.widget.RoundAngleImageView;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ClockDialAdapter extends RecyclerView.Adapter<ClockDialAdapter.ViewHolder>{

    private List<ClockDialStyleBean.DataBean.DialListBean> dials = new ArrayList<>();
    private Context context;
    /**
     * One entry per dial, by position: 1 marks a selected dial and any other value an unselected
     * one. A null or empty array shows nothing as selected. A non-empty array must be at least as
     * long as dials, because binding indexes it by position.
     */
    private int[] selectFlags;

    public ClockDialAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView frontImage;
        RoundAngleImageView bgImage;

        public ViewHolder(View v) {
            super(v);
            frontImage = v.findViewById(R.id.image_view);
            bgImage = v.findViewById(R.id.bg_image);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Only the placeholder differs by Utils.IS_FOREIGN_VERSION. An
            // IllegalArgumentException from the load is swallowed so that binding still reaches
            // the overlay step.
            if (!Utils.IS_FOREIGN_VERSION) {
                Glide.with(LoveAroundApp.mAppContext).load(dials.get(position).thumbnail).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.login_logo).into(holder.frontImage);
            } else {
                Glide.with(LoveAroundApp.mAppContext).load(dials.get(position).thumbnail).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.logo_aboard).into(holder.frontImage);
            }
        } catch (IllegalArgumentException e) {
        }

        // With flags {0,1,0}, position 1 shows bgImage and positions 0 and 2 hide it. Each branch
        // sets visibility explicitly because a recycled holder may still show the overlay.
        if(selectFlags != null && selectFlags.length > 0) {
            if(selectFlags[position] == 1) {
                holder.bgImage.setVisibility(View.VISIBLE);
            } else {
                holder.bgImage.setVisibility(View.GONE);
            }
        } else {
            holder.bgImage.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_clock_dial_item, parent, false);

        ViewHolder holder = new ViewHolder(v);

        holder.frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    // The position is read at tap time, so a reused holder reports the row it now
                    // shows.
                    selectListener.onSelect(holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    /**
     * Stores the caller's list and array references rather than copies, then redraws everything.
     */
    public void setDials (List<ClockDialStyleBean.DataBean.DialListBean> dials, int[] selectFlags) {
        this.dials = dials;
        this.selectFlags = selectFlags;
        notifyDataSetChanged();
    }

    public interface OnSelectListener{
        void onSelect(int index);
    }

    private OnSelectListener selectListener;

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectFlags(int[] selectFlags) {
        this.selectFlags = selectFlags;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null dials list shows as empty.
        return dials == null ? 0 : dials.size();
    }

}
