/*
 * Lists help issue titles from a HelpHotSearchBean in one of two modes fixed at construction. In
 * showAll mode it shows plain titles with an icon on the first row. In the other mode it shows the
 * titles with the characters of the current search text highlighted. The caller sets the text with
 * setSearchText and then the rows with setData, whose notifyDataSetChanged makes both apply.
 * Clicks reach the OnHotSearchClickListener as adapter positions.
 */
package com.teldalia.kt.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.HelpHotSearchBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotHelpAdapter extends RecyclerView.Adapter<HotHelpAdapter.ViewHolder> {
    private OnHotSearchClickListener clickListener;
    private HelpHotSearchBean hotSearchBean;
    /**
     * Starts empty; outside showAll mode an empty text means titles are not set during binding.
     */
    private String searchText = "";
    private boolean showAll = true;

    public HotHelpAdapter(boolean isHot) {
        this.showAll = isHot;
    }

    // Colors every character of content that occurs anywhere in keyword
    public static SpannableString matcherSearchText(int color, String content, String keyword) {
        SpannableString spannableString = new SpannableString(content);
        // Pattern.quote keeps regex metacharacters in the keyword literal, and the brackets make
        // one character class, so each match is a single character. Example: content "reset
        // password" with keyword "pw" gets separate spans at index 6 and index 10.
        Matcher m = Pattern.compile("[" + Pattern.quote(keyword) + "]").matcher(spannableString);
        while (m.find()) {
            // A new span object is made per match, because setting the same span instance again
            // would move it instead of adding a second range.
            spannableString.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), 33);
        }
        return spannableString;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HelpHotSearchBean.RowsBean bean = this.hotSearchBean.getRows().get(position);
        // The icon shows only on row 0 in showAll mode; every other case sets GONE explicitly so a
        // recycled holder cannot keep a visible icon.
        if (position == 0) {
            if (this.showAll) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        if (this.showAll) {
            holder.titleView.setText(bean.getIssueTitle());
        } else if (!TextUtils.isEmpty(this.searchText)) {
            // Highlighting runs only for non-empty search text, so matcherSearchText never builds
            // a class from an empty keyword.
            holder.titleView.setText(matcherSearchText(-65536, bean.getIssueTitle(), this.searchText));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hot_search_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HotHelpAdapter.this.clickListener != null) {
                    // The position is read at click time and may be RecyclerView.NO_POSITION (-1)
                    // during a pending layout update.
                    HotHelpAdapter.this.clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public void setData(HelpHotSearchBean hotSearchBean2) {
        this.hotSearchBean = hotSearchBean2;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; rows already bound keep their old highlighting until rebound,
     * for example by the next setData.
     */
    public void setSearchText(String searchText2) {
        this.searchText = searchText2;
    }

    public void setOnItemClickListener(OnHotSearchClickListener clickListener2) {
        this.clickListener = clickListener2;
    }

    @Override
    public int getItemCount() {
        HelpHotSearchBean helpHotSearchBean = this.hotSearchBean;
        if (helpHotSearchBean == null) {
            return 0;
        }
        return helpHotSearchBean.getRows().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        RelativeLayout rootLayout;
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.hotsearchrl);
            this.iconView = (ImageView) itemView.findViewById(R.id.hot_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.hot_search_title);
        }
    }

    public interface OnHotSearchClickListener {
        void onItemClick(int i);
    }
}
