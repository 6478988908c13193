package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.INewSettingFraView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * "Me" tab: the current watch's name and head, the menu (watch info and manager, help, after-sale
 * and online service, app settings, about) and unbinding the current watch.
 */
public class NewSettingFraPresenter {
    private Activity activity;
    private Context context;
    private INewSettingFraView view;
    private int selectedIndex;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (view == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.teldalia.kt.wearerdel".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    onWearerDeleted();
                } else if ("TA001".equals(status)) {
                    // The admin has to hand the watch over before unbinding it.
                    view.notifyZrjb();
                } else {
                    view.notifyToast(intent.getStringExtra("msg"));
                }
            } else {
                refresh();
                refreshView();
            }
        }
    };

    public NewSettingFraPresenter(Activity activity, Context context, INewSettingFraView view) {
        this.activity = activity;
        this.context = context;
        this.view = view;
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerdel");
        filter.addAction("com.teldalia.kt.wearerquery");
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.connect");
        filter.addAction("com.teldalia.kt.audiomsgpush");
        context.registerReceiver(receiver, filter);
    }

    public void init() {
        refresh();
        refreshView();
    }

    public void onResume() {
        refresh();
        refreshView();
    }

    /**
     * Rebuilds the menu. The first argument of each row is its section, where the list draws a
     * header.
     */
    public void refresh() {
        List<GetMoreData> items = new ArrayList<GetMoreData>();
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        int arrow = R.drawable.icon_currency_arrow_right;
        if (wearer != null) {
            items.add(new GetMoreData(0, R.string.new_set_func_watch_info, R.drawable.new_set_watchinfo_icon, arrow,
                    0, wearer.getWearerName()));
            items.add(new GetMoreData(0, R.string.new_set_func_watch_manager, R.drawable.new_set_watchmanager_icon,
                    arrow, 1, ""));
        }
        items.add(new GetMoreData(1, R.string.new_set_func_watch_help, R.drawable.new_set_help_icon, arrow, 2, ""));
        if (!Utils.IS_FOREIGN_VERSION && !Utils.isODM) {
            items.add(new GetMoreData(1, R.string.new_set_func_watch_after_sales, R.drawable.new_set_sales_icon,
                    arrow, 3, ""));
            items.add(new GetMoreData(1, R.string.online_service, R.drawable.new_set_help_icon, arrow, 4, ""));
        }
        items.add(new GetMoreData(2, R.string.new_set_func_watch_appset, R.drawable.new_set_appset_icon, arrow, 5, ""));
        items.add(new GetMoreData(2, R.string.new_set_func_watch_about, R.drawable.new_set_about_icon, arrow, 6,
                getVersionName()));
        view.updateMoreMenu(items);
    }

    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Name and head of the current watch, and the badge for unread messages of the other watches.
     */
    public void refreshView() {
        List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            view.updateUserName("");
            view.updateRedDotCount(2);
            return;
        }
        view.updateRedDotCount(1);
        view.setNotifyEnabled(true);
        view.updateUserName(wearer.getWearerName());
        Bitmap head = LoveSdk.mHeadImgMap.get(wearer.getWearerId());
        if (head == null) {
            head = BitmapFactory.decodeResource(context.getResources(),
                    wearer.gender == 1 ? R.drawable.default_img_boy : R.drawable.default_img_girl);
        }
        view.updateAvatarImage(head);
        selectedIndex = wearers == null ? 0 : Math.max(0, wearers.indexOf(wearer));

        boolean otherUnread = false;
        if (wearers != null) {
            String member = LoveSdk.getLoveSdk().getNameEx();
            for (Wearer w : wearers) {
                if (w != wearer && LoveAroundDataBase.getInstance(context).countUnplayedGroupVoice(member, w.imei, LoveAroundDataBase.NORMAL_CHAT) > 0) {
                    otherUnread = true;
                }
            }
        }
        view.updateUnreadBadge(otherUnread ? View.VISIBLE : View.GONE);
    }

    /**
     * The device popup already made the wearer at position current; this keeps the index.
     */
    public void selectWearer(int position) {
        List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        if (wearers != null && position >= 0 && position < wearers.size()) {
            LoveSdk.getLoveSdk().currentWearer = wearers.get(position);
            Utils.setSharedPreferencesAll(context, position, "key_wearer_index", 0);
            selectedIndex = position;
        }
    }

    public void selectMoreDevice(int position) {
        selectWearer(position);
        refreshView();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getCurrentImei() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        return wearer == null ? "" : wearer.imei;
    }

    /**
     * Unbinds the current watch; the answer comes as the wearerdel broadcast.
     */
    public void requestDeleteWearer() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            view.notifyDismissDialog();
            return;
        }
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        SocketManager.addWearerDelPkg(wearer.getWearerId());
    }

    /**
     * Drops the watch with its chat messages; the first remaining watch becomes current, and with
     * none left the bind guide opens.
     */
    private void onWearerDeleted() {
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        if (wearer != null && wearers != null) {
            LoveAroundDataBase.getInstance(context).deleteRowsByColumn("v_imei", wearer.imei, "lovearound_voice", null);
            wearers.remove(wearer);
        }
        if (wearers != null && wearers.size() > 0) {
            LoveSdk.getLoveSdk().currentWearer = wearers.get(0);
        } else {
            LoveSdk.getLoveSdk().currentWearer = null;
        }
        Utils.setSharedPreferencesAll(context, 0, "key_wearer_index", 0);
        view.notifyToast(context.getString(R.string.deleted_childsuccess));
        if (LoveSdk.getLoveSdk().currentWearer == null) {
            view.resetSettingView();
        }
        refresh();
        refreshView();
    }

    public void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = null;
        context = null;
        view = null;
    }
}
