package com.teldalia.kt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One row per Wearer. The row whose imei matches the current wearer is enlarged and animated, and
 * the other rows are grayed. A dot marks unread wishes or a pending watch upgrade.
 */
public class NewSetMoreDeviceAdapter extends RecyclerView.Adapter<NewSetMoreDeviceAdapter.ViewHolder> {
    Handler handler = new Handler();
    private boolean animating = false;
    private AnimationDrawable animDrawable;
    private Bitmap boyBitmap;
    private OnMoreDeviceClickListener clickListener;
    private Context context;
    private String filterText;
    private Bitmap girlBitmap;
    private Bitmap grayBitmap;
    private List<Integer> selectedPositions;
    private CopyOnWriteArrayList<Wearer> wearers;

    /**
     * The three default bitmaps are decoded once and shared by every row.
     */
    public NewSetMoreDeviceAdapter(Context context2) {
        this.context = context2;
        this.boyBitmap = BitmapFactory.decodeResource(context2.getResources(), R.drawable.default_img_boy);
        this.girlBitmap = BitmapFactory.decodeResource(context2.getResources(), R.drawable.default_img_girl);
        this.grayBitmap = BitmapFactory.decodeResource(context2.getResources(), R.drawable.top_gray);
    }

    /**
     * Acts only while loggedOut is set, and then currentWearer must be non-null. It shows the
     * cached head image, or the boy default for gender 1, or the girl default otherwise.
     */
    private void updateHeadBitmap(CircleImageView imageView) {
        if (LoveSdk.getLoveSdk().loggedOut) {
            Map<String, Bitmap> mHeadImgMap = LoveSdk.mHeadImgMap;
            if (mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null) {
                imageView.setImageBitmap(mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()));
            } else if (LoveSdk.getLoveSdk().currentWearer.gender == 1) {
                imageView.setImageBitmap(this.boyBitmap);
            } else {
                imageView.setImageBitmap(this.girlBitmap);
            }
        }
    }

    /**
     * There are three states. With no current wearer or imei, every row is grayed with the move
     * icon hidden. A row matching the current imei shows the icon and is not grayed. Any other row
     * is grayed.
     */
    private void updateItemState(Wearer wearer, CircleImageView headImageView, ImageView imageView, TextView textView) {
        if (LoveSdk.getLoveSdk().currentWearer == null || LoveSdk.getLoveSdk().currentWearer.imei == null) {
            imageView.setVisibility(View.GONE);
            headImageView.setBorderWidth(0);
            headImageView.setOnTopGrayBg(true);
            headImageView.setImageTopBitmap(this.grayBitmap);
            headImageView.setBorderColor(this.context.getResources().getColor(R.color.color_main_white));
        } else if (wearer.imei.equals(LoveSdk.getLoveSdk().currentWearer.imei)) {
            headImageView.setBorderWidth(0);
            imageView.setVisibility(View.VISIBLE);
            // Stopping before starting restarts the animation from its first frame. The cast
            // relies on onBindViewHolder having just set an AnimationDrawable on moveIcon.
            if (this.animating) {
                if (((AnimationDrawable) imageView.getDrawable()).isRunning()) {
                    ((AnimationDrawable) imageView.getDrawable()).stop();
                }
                ((AnimationDrawable) imageView.getDrawable()).start();
            }
            headImageView.setOnTopGrayBg(false);
            headImageView.setBorderColor(this.context.getResources().getColor(R.color.color_main_white));
        } else {
            imageView.setVisibility(View.GONE);
            headImageView.setBorderWidth(0);
            headImageView.setOnTopGrayBg(true);
            headImageView.setImageTopBitmap(this.grayBitmap);
            headImageView.setBorderColor(this.context.getResources().getColor(R.color.color_main_white));
        }
    }

    private void updateSelectedIndicator(ImageView indicatorView, List<Integer> selectedIndices, int position) {
        if (selectedIndices == null || selectedIndices.size() != this.wearers.size()) {
            indicatorView.setVisibility(View.GONE);
        } else if (selectedIndices.get(position).intValue() > 0) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
    }

    private void updateWishesDot(Wearer wearer, ImageView wishesDotView) {
        Boolean upgradeWatch = false;
        // While the socket is disconnected the dot's visibility is not touched, so the view keeps
        // its previous state.
        if (SocketManager.isConnected.get()) {
            Boolean update = false;
            if (!(wearer == null || TextUtils.isEmpty(wearer.imei))) {
                // Wishes count as unread when the stored update time is later than the read time;
                // missing keys default to 0, which gives no dot.
                if (Utils.getLongSharedPreferences(this.context, "key_wishes_updatetime" + wearer.imei, 0L, 0) > Utils.getLongSharedPreferences(this.context, "key_wishes_readtime" + wearer.imei, 0L, 0)) {
                    update = true;
                }
                if (FunUtils.isTrackerSupportUpgradeWatch(wearer.imei)) {
                    SharedPreferences upgradeWatchPreference = this.context.getSharedPreferences("upgrade_watch_info", Context.MODE_PRIVATE);
                    // The upgrade flag is read only when the upgrade_watch_info preferences hold
                    // at least one entry.
                    if (!upgradeWatchPreference.getAll().isEmpty()) {
                        upgradeWatch = Boolean.valueOf(upgradeWatchPreference.getBoolean("needUpgrade" + wearer.imei, false));
                    }
                }
                Log.i("switch", LoveSdk.getLoveSdk().getCurrentWearer().imei + "==========" + wearer.imei);
                Log.i("switch", "+++++++" + update + "=====" + upgradeWatch);
            }
            // The dot is always hidden for the currently selected wearer
            if (!(wearer == null || LoveSdk.getLoveSdk().getCurrentWearer() == null || TextUtils.isEmpty(wearer.imei) || TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().imei) || !wearer.imei.equals(LoveSdk.getLoveSdk().getCurrentWearer().imei))) {
                wishesDotView.setVisibility(View.INVISIBLE);
            } else if (update.booleanValue() || upgradeWatch.booleanValue()) {
                wishesDotView.setVisibility(View.VISIBLE);
            } else {
                wishesDotView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wearer wearer = this.wearers.get(position);
        // Rows without a wearer id or imei get the boy image and tracker text, and skip the rest
        // of the binding.
        if (wearer == null || TextUtils.isEmpty(wearer.getWearerId()) || TextUtils.isEmpty(wearer.imei)) {
            holder.headImage.setImageBitmap(this.boyBitmap);
            holder.nameText.setText(R.string.tracker_text);
            return;
        }
        Map<String, Bitmap> mHeadImgMap = LoveSdk.mHeadImgMap;
        if (mHeadImgMap.get(wearer.getWearerId()) != null) {
            holder.headImage.setImageBitmap(mHeadImgMap.get(wearer.getWearerId()));
        } else if (this.wearers.get(position).gender == 1) {
            holder.headImage.setImageBitmap(this.boyBitmap);
        } else {
            holder.headImage.setImageBitmap(this.girlBitmap);
        }
        // A new AnimationDrawable is set before updateItemState runs, because that method casts
        // moveIcon's drawable to AnimationDrawable.
        this.animDrawable = (AnimationDrawable) this.context.getResources().getDrawable(R.drawable.select_device_move);
        holder.moveIcon.setImageDrawable(this.animDrawable);
        boolean currentWearer = LoveSdk.getLoveSdk().getCurrentWearer() != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().imei) && wearer.imei.equals(LoveSdk.getLoveSdk().getCurrentWearer().imei);
        if (currentWearer) {
            holder.nameText.setSelected(true);
            // setTextSize(float) takes sp: 14 for the current wearer, 12 for the others.
            holder.nameText.setTextSize(14.0f);
            updateHeadBitmap(holder.headImage);
        } else {
            holder.nameText.setSelected(false);
            holder.nameText.setTextSize(12.0f);
        }
        holder.nameText.setText(wearer.getWearerName());
        updateItemState(wearer, holder.headImage, holder.moveIcon, holder.nameText);
        updateWishesDot(wearer, holder.pointView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_set_more_device_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewSetMoreDeviceAdapter.this.clickListener != null) {
                    // The position may be NO_POSITION (-1) if the holder is no longer bound.
                    NewSetMoreDeviceAdapter.this.clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public void setWearers(CopyOnWriteArrayList<Wearer> wearers2) {
        this.wearers = wearers2;
        // Both setWearers and setData clear animating, so the icon animates only after
        // setAnimating(true) and a later rebind, because setAnimating does not refresh.
        this.animating = false;
        refresh();
    }

    @Override
    public int getItemCount() {
        CopyOnWriteArrayList<Wearer> copyOnWriteArrayList = this.wearers;
        if (copyOnWriteArrayList != null) {
            return copyOnWriteArrayList.size();
        }
        return 0;
    }

    public void setAnimating(boolean animating2) {
        this.animating = animating2;
    }

    public void setOnItemClickListener(OnMoreDeviceClickListener clickListener2) {
        this.clickListener = clickListener2;
    }

    public void setData(List<Integer> selectedPositions2) {
        this.selectedPositions = selectedPositions2;
        this.animating = false;
        refresh();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        CircleImageView headImage;
        TextView nameText;
        ImageView pointView;
        ImageView moveIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.newSetPo);
            this.headImage = (CircleImageView) itemView.findViewById(R.id.userHead);
            this.nameText = (TextView) itemView.findViewById(R.id.userName);
            this.pointView = (ImageView) itemView.findViewById(R.id.setPoint);
            this.moveIcon = (ImageView) itemView.findViewById(R.id.select_move_icon);
        }
    }

    public interface OnMoreDeviceClickListener {
        void onItemClick(int i);
    }
}
