/*
 * Lists dials fetched for the watch. Each row has a name, a front thumbnail from frontThumbUrl, an
 * optional background from the first file in a local folder, and a sync button whose text, style
 * and enabled state follow the bean's state string. An edit-mode flag, set through
 * setDialsAndEditMode, shows per-row check images and blocks syncing from rows still waiting to
 * sync. Taps go to a single OnSyncClickLisener: the sync button calls onClick, and the row's
 * select area calls editSelect only in edit mode. Selection lives in each bean's isSelect field,
 * so the caller toggles it and passes the list back to refresh.
 */
package com.teldalia.kt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.response.ClockDialGetResBean;
import com.teldalia.kt.loc.widget.RoundAngleImageView;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClockDialGetAdapter extends RecyclerView.Adapter<ClockDialGetAdapter.ViewHolder>{

    /**
     * The caller's list reference; getDials returns this same list, so isSelect can be read or
     * changed in place.
     */
    private List<ClockDialGetResBean.ParamsBean.DialsBean> dials = new ArrayList<>();
    private Context context;
    // 是否是处于编辑模式
    private boolean editMode = false;

    public ClockDialGetAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy; changes to it show only after a refresh.
     */
    public List<ClockDialGetResBean.ParamsBean.DialsBean> getDials() {
        return dials;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView styleImage;
        RoundAngleImageView bgImage;
        TextView nameText;
        Button syncButton;
        RelativeLayout selectLayout;
        ImageView selectImage;

        public ViewHolder(View v) {
            super(v);
            styleImage = v.findViewById(R.id.styleImage);
            bgImage = v.findViewById(R.id.bgImage);
            nameText = v.findViewById(R.id.name);
            syncButton = v.findViewById(R.id.sync_btn);
            selectLayout = v.findViewById(R.id.rlpo1);
            selectImage = v.findViewById(R.id.select_img);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClockDialGetResBean.ParamsBean.DialsBean bean = dials.get(position);

        // These are the defaults; the state block further down sets enabled again for states "-1",
        // "0" and "1".
        if (editMode) {
            holder.syncButton.setEnabled(false);
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.syncButton.setEnabled(true);
            holder.selectImage.setVisibility(View.GONE);
        }
        // The check image is updated even while hidden, so it is already correct when edit mode
        // turns on.
        if (bean.isSelect) {
            holder.selectImage.setImageResource(R.drawable.btn_check_p);
        } else {
            holder.selectImage.setImageResource(R.drawable.btn_check_n);
        }

        holder.nameText.setText(bean.name);

        // The background shows only when bkZipFilesPath names an existing directory whose first
        // listed file has "png" in its name. Every other path hides bgImage, because holders are
        // recycled.
        if(!TextUtils.isEmpty(bean.bkZipFilesPath)) {
            File f = new File(bean.bkZipFilesPath);
            if(f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                // listFiles returns null when the directory cannot be read, and the platform does
                // not order its result, so "first" is whatever the file system returns.
                if(files != null && files.length > 0 && files[0].getName().contains("png")) {
                    holder.bgImage.setVisibility(View.VISIBLE);
                    if (!Utils.IS_FOREIGN_VERSION) {
                        Glide.with(LoveAroundApp.mAppContext).load(files[0]).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.login_logo).into(holder.bgImage);
                    } else {
                        Glide.with(LoveAroundApp.mAppContext).load(files[0]).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.logo_aboard).into(holder.bgImage);
                    }
                } else {
                    holder.bgImage.setVisibility(View.GONE);
                }
            } else {
                holder.bgImage.setVisibility(View.GONE);
            }
        } else {
            holder.bgImage.setVisibility(View.GONE);
        }

        if(!Utils.IS_FOREIGN_VERSION) {
            Glide.with(LoveAroundApp.mAppContext).load(bean.frontThumbUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.login_logo).into(holder.styleImage);
        } else {
            Glide.with(LoveAroundApp.mAppContext).load(bean.frontThumbUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.logo_aboard).into(holder.styleImage);
        }


        // State "-1" uses a filled blue background, "0" a blue outline with blue text, and "1" a
        // grey background. Any other state, or an empty one, leaves the button text and colours as
        // the recycled holder last had them.
        if(!TextUtils.isEmpty(bean.state)) {
            if("-1".equals(bean.state)) {
                // 未同步
                holder.syncButton.setText("\u540c\u6b65\u81f3\u624b\u8868");
                // Only the unsynced state depends on editMode, so a row can start a sync only
                // outside edit mode.
                holder.syncButton.setEnabled(!editMode);
                holder.syncButton.setBackgroundResource(R.drawable.layout_bg_blue);
                holder.syncButton.setTextColor(context.getResources().getColor(R.color.white));

            } else if("0".equals(bean.state)) {
                // 同步中
                holder.syncButton.setText("\u540c\u6b65\u4e2d..");
                // While syncing, the button stays disabled whatever the mode.
                holder.syncButton.setEnabled(false);
                holder.syncButton.setBackgroundResource(R.drawable.layout_bg_blue_line);
                holder.syncButton.setTextColor(context.getResources().getColor(R.color.color_208CE6));
            } else if("1".equals(bean.state)) {
                // 同步成功
                holder.syncButton.setText("\u540c\u6b65\u6210\u529f");
                // After success the button stays disabled in both modes, so a dial is not sent
                // again from this row.
                holder.syncButton.setEnabled(false);
                holder.syncButton.setBackgroundResource(R.drawable.layout_bg_grey);
                holder.syncButton.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dial_edit_get_item, parent, false);

        ViewHolder holder = new ViewHolder(v);

        holder.syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current position is reported; a row being removed (NO_POSITION) sends
                // nothing.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select taps are ignored outside edit mode, so editSelect fires only while the
                // check images are visible.
                if (editMode && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.editSelect(holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return dials == null ? 0 : dials.size();
    }

    /**
     * Leaves editMode as it was; setDialsAndEditMode changes both in one refresh.
     */
    public void setData(List<ClockDialGetResBean.ParamsBean.DialsBean> dials) {
        this.dials = dials;
        notifyDataSetChanged();
    }

    public void setDialsAndEditMode(List<ClockDialGetResBean.ParamsBean.DialsBean> dials, boolean editMode) {
        this.dials = dials;
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public interface OnSyncClickLisener {
        // 表盘同步的回调
        void onClick(int index);

        // 表盘编辑页面勾选框响应
        void editSelect(int index);
    }

    private OnSyncClickLisener listener;

    public void setOnSyncClickListener(OnSyncClickLisener listener) {
        this.listener = listener;
    }
}
