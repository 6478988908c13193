package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * A grid of wearers for switching the current device. Unread counts are computed on a worker
 * thread and delivered through the handler by list position.
 */
public class ChangeDevicePopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    private CopyOnWriteArrayList<Wearer> wearers;
    private DeviceAdapter adapter;
    private Bitmap boyBitmap;
    private Bitmap girlBitmap, grayBitmap;
    private OnDeviceItemClickListener itemClickListener;
    private String selectedName;
    private String selectedImei = "";
    private String userName;
    /**
     * Only one instance is ever built. Later calls to getChangeDevicePopup ignore their context
     * and width and return the first popup.
     */
    private static ChangeDevicePopup mChangeDevicePopup;
    private CopyOnWriteArrayList<Wearer> wearerList;
    private ArrayList<Integer> unreadCounts;
    private int heightDp;

    /**
     * This Handler is created without a Looper, so it binds to the constructing thread's looper.
     * Worker results arrive here as what 1, with the counts under "unList".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.getData() != null) {
                        ArrayList<Integer> counts = msg.getData().getIntegerArrayList("unList");
                        if (adapter != null) {
                            adapter.setUnreadCounts(counts);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Rows are indexed by position in the wearers list, and the unread counts must follow the same
     * order.
     */
    private class DeviceAdapter extends BaseAdapter {

        private Context context;
        private CopyOnWriteArrayList<Wearer> wearers;
        private List<Integer> unreadCounts;

        public DeviceAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps a reference to the list rather than a copy. getCount fails if this has not been
         * called, but the popup constructor always calls it.
         */
        public void setWearers(CopyOnWriteArrayList<Wearer> wearers) {
            this.wearers = wearers;
            notifyDataSetChanged();
        }

        public void setUnreadCounts(List<Integer> unreadCounts) {
            this.unreadCounts = unreadCounts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return wearers.size();
        }

        @Override
        public Object getItem(int position) {
            return wearers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder = null;
            if (convertView == null) {
                holder = new DeviceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_change_home_device_item, null);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.change_device_icon);
                holder.messagePoint = (ImageView) convertView.findViewById(R.id.change_device_message_point);
                holder.nameText = (TextView) convertView.findViewById(R.id.change_device_name);
                holder.typeText = (TextView) convertView.findViewById(R.id.change_device_type);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.changedevide_bg);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }

            Wearer wearer = wearers.get(position);
            // An entry with no wearer id or imei is shown as a generic tracker with the boy avatar
            // and no unread dot.
            if (wearer == null
                    || TextUtils.isEmpty(wearer.getWearerId())
                    || TextUtils.isEmpty(wearer.imei)) {
                holder.avatar.setImageBitmap(boyBitmap);
                holder.nameText.setText(R.string.tracker_text);
                holder.messagePoint.setVisibility(View.GONE);
            } else {

                // A cached head image takes priority. Otherwise gender 1 gets the boy image and
                // any other value gets the girl image.
                if (LoveSdk.mHeadImgMap.get(wearer.getWearerId()) != null) {
                    holder.avatar.setImageBitmap(LoveSdk.mHeadImgMap.get(wearer.getWearerId()));
                } else if (wearers.get(position).gender == 1) {
                    holder.avatar.setImageBitmap(boyBitmap);
                } else {
                    holder.avatar.setImageBitmap(girlBitmap);
                }

                String manufacturerStr = "";
                // The type label comes from deviceTypes by imei and is upper-cased; "S22" is given
                // a prefix.
                if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().deviceTypes.get(wearer.imei))) {
                    manufacturerStr = LoveSdk.getLoveSdk().deviceTypes.get(wearer.imei).toUpperCase();
                }
                if (!TextUtils.isEmpty(manufacturerStr)) {
                    manufacturerStr = manufacturerStr.toUpperCase();
                    if (manufacturerStr.equals("S22")) {
                        manufacturerStr = "Haipainoble S22";
                    }
                    if (manufacturerStr.contains("IBaseView")) {
                        manufacturerStr = manufacturerStr.substring(0, manufacturerStr.length());
                    }
                }

                // When the model string from infoMap contains either of these markers, it replaces
                // the type label chosen above.
                if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().infoMap.get(wearer.imei))) {
                    String deviceModel = LoveSdk.getLoveSdk().infoMap.get(wearer.imei);
                    if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains("t3e_jscy")) {
                        manufacturerStr = "T3";
                    } else if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains("t3c_jscy")) {
                        manufacturerStr = "V9";
                    }
                }

                holder.typeText.setText(manufacturerStr);
                holder.nameText.setText(wearer.getWearerName());
                holder.messagePoint.setVisibility(View.GONE);

                // With no current wearer or no current imei, every row is drawn unselected with no
                // dot, and the method returns early.
                if (LoveSdk.getLoveSdk().currentWearer == null
                        || LoveSdk.getLoveSdk().currentWearer.imei == null) {
                    holder.background.setBackgroundResource(R.drawable.change_device_normal_bg);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.new_black));
                    holder.typeText.setTextColor(context.getResources().getColor(R.color.color_808080));
                    holder.messagePoint.setVisibility(View.GONE);
                    return convertView;
                }

                if (wearer.imei.equals(LoveSdk.getLoveSdk().currentWearer.imei)) {
                    holder.background.setBackgroundResource(R.drawable.change_device_bg);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.color_main_white));
                    holder.typeText.setTextColor(context.getResources().getColor(R.color.color_main_white));
                    holder.messagePoint.setVisibility(View.GONE);
                } else {
                    // Counts are positional, so they are used only when both lists have the same
                    // length. For example, 3 wearers with 2 counts shows no dots at all.
                    if (unreadCounts != null && unreadCounts.size() == wearers.size()) {
                        if (unreadCounts.get(position) > 0) {
                            holder.messagePoint.setVisibility(View.VISIBLE);
                        } else {
                            holder.messagePoint.setVisibility(View.GONE);
                        }
                    } else {
                        holder.messagePoint.setVisibility(View.GONE);
                    }
                    holder.background.setBackgroundResource(R.drawable.change_device_normal_bg);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.new_black));
                    holder.typeText.setTextColor(context.getResources().getColor(R.color.color_808080));
                }

            }

            return convertView;
        }
    }

    static class DeviceViewHolder {
        CircleImageView avatar;
        ImageView messagePoint;
        TextView nameText;
        TextView typeText;
        RelativeLayout background;
    }

    /**
     * Decodes the default avatars and loads the wearer list before the grid is attached, because
     * the height below depends on the list size.
     */
    public ChangeDevicePopup(Context context, int width) {
        this.context = context;
        userName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        boyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
        girlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
        adapter = new DeviceAdapter(context);

        wearers = fetchWearers();
        adapter.setWearers(wearers);
        grayBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_gray);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_home_change_device, null);
        GridView deviceList = (GridView) contentView.findViewById(R.id.gv_device);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(this);
        setContentView(contentView);
        setWidth(width);
        // The height is chosen once here: 94 dp for up to two wearers, 168 dp for more.
        // refreshWearers does not resize the popup.
        if (wearers.size() <= 2) {
            heightDp = 94;
        } else {
            heightDp = 168;
        }
        setHeight(Utils.dip2px(context, heightDp));
        setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.argb(0, 0, 0, 0));
        setOutsideTouchable(true);
        this.update();
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * A null or empty SDK list becomes a new empty list, so size() is safe to call. Otherwise the
     * SDK's own list is shared. This also assigns the wearers field.
     */
    private CopyOnWriteArrayList<Wearer> fetchWearers() {
        wearerList = LoveSdk.getLoveSdk().getWearers();
        if (wearerList == null || wearerList.size() == 0) {
            wearers = new CopyOnWriteArrayList<Wearer>();
        } else {
            wearers = wearerList;
        }
        return wearers;
    }

    public static ChangeDevicePopup getChangeDevicePopup(Context context, int width) {
        if (mChangeDevicePopup == null) {
            mChangeDevicePopup = new ChangeDevicePopup(context, width);
        }
        return mChangeDevicePopup;
    }

    public ChangeDevicePopup setOnDeviceItemClickListener(OnDeviceItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public void setUnreadCounts(List<Integer> counts) {
        if (adapter != null) {
            adapter.setUnreadCounts(counts);
        }
    }

    /**
     * 刷新显示的设备列表
     */
    public ChangeDevicePopup refreshWearers() {
        // Reloads from the SDK and redraws the grid; the popup height stays unchanged.
        wearers = fetchWearers();
        adapter.setWearers(wearers);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoveSdk.getLoveSdk().lastSyncTime = 0;
        LoveSdk.getLoveSdk().mapLoaded = true;
        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null && LoveSdk.getLoveSdk().trackerData.mWearers.size() > position) {
            // Saves the chosen index to preferences under "key_wearer_index".
            Utils.setSharedPreferencesAll(context, position, "key_wearer_index", 0);
            LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(position);
            selectedName = LoveSdk.getLoveSdk().currentWearer.getWearerName();
            selectedImei = LoveSdk.getLoveSdk().currentWearer.imei;
            // 添加魔灯获取请求
            if (FunUtils.isTrackerSupportMagicLamp(selectedImei)) {
                SocketManager.addTrackerWishesGetPkg(selectedImei);
            }
            // 添加获取自动升级的信息
            if (FunUtils.isTrackerSupportUpgradeWatch(selectedImei)) {
                SocketManager.addTrackerInfoGetPkg(selectedImei);
            }
        } else {
            selectedName = context.getString(R.string.tracker_text);
        }
        itemClickListener.deviceItemClick(position);
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * With fewer than two wearers nothing is shown and no counts are loaded.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (wearers.size() >= 2) {
            super.showAsDropDown(anchor, xoff, yoff);
            // A new thread is started on every show, so the database is read off the UI thread.
            Executors.defaultThreadFactory().newThread(loadUnreadRunnable).start();
        }
    }

    /**
     * Builds one total per wearer, in list order. If the SDK list is null, no message is sent and
     * the dots keep their previous state.
     */
    Runnable loadUnreadRunnable = new Runnable() {

        @Override
        public void run() {
            unreadCounts = new ArrayList<>();
            CopyOnWriteArrayList<Wearer> wearerList = LoveSdk.getLoveSdk().getWearers();
            if (wearerList != null) {
                // kept across iterations: a failed lookup reuses the previous value
                int directCount = 0;
                for (Wearer wearer : wearerList) {
                    try {
                        directCount = LoveAroundDataBase.getInstance(context).countUnplayedOtherVoice(
                                userName, wearer.imei);
                    } catch (Exception e) {
                    }
                    // Unlike the first count, these two queries are not wrapped in a try, so an
                    // exception here ends the thread without sending any result.
                    int groupCount = LoveAroundDataBase.getInstance(context).countUnplayedGroupVoice(
                            Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod),
                            wearer.imei, LoveAroundDataBase.NORMAL_CHAT);
                    int groupIdCount = LoveAroundDataBase.getInstance(context).countUnplayedGroupIdVoice(
                            Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod),
                            wearer.groupId, LoveAroundDataBase.GROUP_CHAT);
                    // For example, 1 direct, 2 group and 0 group-id messages give 3, and any total
                    // above 0 shows a dot.
                    int finalCount = groupCount + directCount + groupIdCount;
                    unreadCounts.add(finalCount);
                }
                Message message = new Message();
                message.what = 1;
                Bundle data = new Bundle();
                data.putIntegerArrayList("unList", unreadCounts);
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    };

    public interface OnDeviceItemClickListener {
        void deviceItemClick(int position);
    }

}
