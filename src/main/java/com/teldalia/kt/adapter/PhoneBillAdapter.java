/*
 * Shows a list of phone bill entries in a RecyclerView, each with its date, content text and, when
 * enabled, a title and phone number. In check mode a check image appears on each row, and tapping
 * a row toggles that entry's isCheck flag. Selection state lives on the PhoneBillBean objects
 * themselves, so it is shared with whoever holds the list. The adapter-wide flags (checkMode,
 * titleVisible, phoneVisible) are read again on every bind. Setters that call notifyDataSetChanged
 * make their change visible at once.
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
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneBillAdapter extends RecyclerView.Adapter<PhoneBillAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setData supplies a list.
     */
    private List<PhoneBillBean> bills = new ArrayList<>();
    /**
     * Controls both whether the check image is shown when binding and whether a row tap toggles
     * selection.
     */
    private boolean checkMode = false;
    private boolean titleVisible = true;
    private boolean phoneVisible = false;
    /**
     * Set by setAllChecked and cleared when a tap unchecks any single entry. Checking entries one
     * by one never sets it back to true.
     */
    private boolean allChecked = false;
    private OnItemClickListener itemClickListener;

    /**
     * Returns the adapter's own list object, not a copy, so selection flags read from it match
     * what is displayed.
     */
    public List<PhoneBillBean> getBills() {
        return bills;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        public ImageView checkView;
        public TextView titleView;
        public TextView phoneView;
        public TextView timeView;
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.phone_bill_item);
            checkView = (ImageView) itemView.findViewById(R.id.btn_check);
            titleView = (TextView) itemView.findViewById(R.id.phone_bill_title);
            timeView = (TextView) itemView.findViewById(R.id.phone_bill_time);
            phoneView = (TextView) itemView.findViewById(R.id.phone_number);
            contentView = (TextView) itemView.findViewById(R.id.phone_bill_content);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row's text and visibility are fully rewritten here because holders are recycled and
        // may still show another entry's state.
        PhoneBillBean bill = bills.get(position);
        if (bill != null) {
            holder.timeView.setText(DateUtil.formatDateMothDay(bill.date));
            holder.contentView.setText(bill.content);
            if (checkMode) {
                holder.checkView.setVisibility(View.VISIBLE);
                if (bill.isCheck) {
                    holder.checkView.setImageResource(R.drawable.check_button_positive);
                } else {
                    holder.checkView.setImageResource(R.drawable.check_button_negative);
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            if (titleVisible) {
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            if (phoneVisible) {
                holder.phoneView.setVisibility(View.VISIBLE);
                holder.phoneView.setText(bill.phone);
            } else {
                holder.phoneView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while still using
        // the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_phone_bill_item, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMode) {
                    // The position is read at click time rather than captured at creation, because
                    // a recycled holder may now show a different entry.
                    int pos = holder.getAdapterPosition();
                    // A tap can arrive after the item was removed or while the layout is being
                    // updated. Without this check, bills.get(-1) would throw.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    PhoneBillBean bill = bills.get(pos);
                    if (bill.isCheck) {
                        bill.setCheck(false);
                        // Unchecking any entry means the list is no longer fully selected, so the
                        // all-checked flag is cleared. Checking an entry leaves the flag as it is.
                        allChecked = false;
                    } else {
                        bill.setCheck(true);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return holder;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        // Leaving check mode clears every entry's selection, since this.checkMode is false at this
        // point. Entering check mode keeps existing selections.
        if (!checkMode) {
            for (PhoneBillBean bill : bills) {
                bill.setCheck(this.checkMode);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public interface OnItemClickListener{
        void onItemClick();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        for (PhoneBillBean bill : bills) {
            bill.setCheck(allChecked);
        }
        notifyDataSetChanged();
    }

    public void setPhoneVisible(boolean phoneVisible) {
        // Takes effect the next time rows are bound.
        this.phoneVisible = phoneVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    /**
     * The list is kept by reference, not copied. A previous list object other than the one passed
     * in is emptied first, so anyone still holding it sees it empty.
     */
    public void setData(List<PhoneBillBean> bills) {
        // If the same list is passed again, clearing it here would wipe the very data being set.
        if (this.bills != bills) {
            this.bills.clear();
        }
        this.bills = bills;
        notifyDataSetChanged();
    }
}
