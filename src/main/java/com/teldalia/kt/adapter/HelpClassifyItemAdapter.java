/*
 * Shows the rows of a HelpHotSearchBean as a clickable list, each row with the issue title and the
 * issue content as a text preview. setData swaps the whole bean and redraws, and until it is first
 * called the list is empty. Row clicks reach the registered OnClassifySearchClickListener as
 * adapter positions, so the caller looks the row up in the same bean it passed in.
 */
package com.teldalia.kt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.HelpHotSearchBean;

public class HelpClassifyItemAdapter extends RecyclerView.Adapter<HelpClassifyItemAdapter.ViewHolder> {
    private OnClassifySearchClickListener clickListener;
    private HelpHotSearchBean hotSearchBean;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Assumes the bean from setData still holds this position in getRows(); getItemCount takes
        // its size from the same list.
        HelpHotSearchBean.RowsBean bean = this.hotSearchBean.getRows().get(position);
        holder.titleView.setText(bean.getIssueTitle());
        String html = bean.getIssueContent();
        // Strip paragraph tags from the content preview
        if (bean.getIssueContent().contains("<p>") || bean.getIssueContent().contains("</p>")) {
            // Example: "<p>Restart the app</p>" becomes "Restart the app"; any other tags stay in
            // the text as written.
            html = bean.getIssueContent().replace("<p>","").replace("</p>","");
        }
        holder.hintView.setText(html);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_help_classify_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per inflated view and reads the position only at click
        // time, so a recycled holder reports the row it currently shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpClassifyItemAdapter.this.clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
                    // update is pending, and the listener receives that value unchanged.
                    HelpClassifyItemAdapter.this.clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public void setData(HelpHotSearchBean hotSearchBean2) {
        this.hotSearchBean = hotSearchBean2;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClassifySearchClickListener clickListener2) {
        this.clickListener = clickListener2;
    }

    @Override
    public int getItemCount() {
        HelpHotSearchBean helpHotSearchBean = this.hotSearchBean;
        // A null bean before the first setData means zero rows, so onBindViewHolder is never
        // reached with no data.
        if (helpHotSearchBean == null) {
            return 0;
        }
        return helpHotSearchBean.getRows().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView hintView;
        RelativeLayout rootLayout;
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.classifysearchrl);
            this.hintView = (TextView) itemView.findViewById(R.id.classity_search_hint);
            this.titleView = (TextView) itemView.findViewById(R.id.classity_search_title);
        }
    }

    public interface OnClassifySearchClickListener {
        void onItemClick(int i);
    }
}
