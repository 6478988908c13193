/*
 * Lists health functions, binding each HealthFuncBean's icon, name, content and time into a row.
 * Taps on a row report that bean's funcName through OnHealthFunctionClickListener. Data arrives
 * only through setData, which keeps the list and refreshes; before that the list is null and no
 * rows show.
 */
package com.teldalia.kt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.HealthFuncBean;

import java.util.List;

public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.ViewHolder>{

    private List<HealthFuncBean> items;

    public interface OnHealthFunctionClickListener {
        void onFunctionClick(String function);
    }

    /**
     * Public, so it can be set directly as well as through the setter.
     */
    public OnHealthFunctionClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        RelativeLayout clickLayout;


        public ViewHolder(View v) {
            super(v);
            iconImage = v.findViewById(R.id.health_icon);
            nameText = v.findViewById(R.id.health_name);
            contentText = v.findViewById(R.id.health_content);
            timeText = v.findViewById(R.id.health_time);
            clickLayout = v.findViewById(R.id.health_ll);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HealthFuncBean bean = items.get(position);
        holder.contentText.setText(bean.content);
        // iconId must be a drawable resource id.
        holder.iconImage.setImageResource(bean.iconId);
        holder.nameText.setText(bean.funcName);
        holder.timeText.setText(bean.time);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_list_item, parent, false);

        ViewHolder holder = new ViewHolder(v);
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported without a listener or data, for a row being removed, or for
                // a position past the end of the list. The callback receives funcName, not the
                // position, so the caller identifies the function by its name text.
                if(listener != null && items != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION && items.size() > holder.getAdapterPosition()) {
                    listener.onFunctionClick(items.get(holder.getAdapterPosition()).funcName);
                }
            }
        });


        return holder;
    }


    public void setOnHealthFunctionClickListener(OnHealthFunctionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // items stays null until setData, which shows as an empty list.
        return items != null ?  items.size() : 0;
    }

    public void setData(List<HealthFuncBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
