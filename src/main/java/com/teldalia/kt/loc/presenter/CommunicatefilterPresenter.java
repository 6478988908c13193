/*
 * Drives a call-filter settings screen for the current wearer: it builds the menu entry, shows the
 * white-list parameters and toggles the white-list switch through the socket layer. The
 * constructor registers a broadcast receiver on the given context, and release must be called to
 * unregister it and drop the context and view. toggleWhiteList stores the new value in
 * whiteListValue and sends a request. The "whitelistset" reply then writes that same value into
 * the local tracker data and refreshes the view. Push broadcasts reload either the parameters or
 * the menu.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ICommunicatefilterView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommunicatefilterPresenter {

    public static final int REQUEST_FAMILY_MEMBER = 1000;

    private Context context;
    private ICommunicatefilterView view;

    /**
     * Compared with the top activity so that toasts appear only while this screen is in front.
     */
    private String contextClassName;
    private Wearer wearer;

    private List<GetMoreData> menuItems = new ArrayList<>();
    private List<WearerPara> wearerParas = new ArrayList<>();

    /**
     * Value sent by the last toggle. It is kept until the set reply arrives so that the receiver
     * can store it locally.
     */
    private int whiteListValue = 0;

    public CommunicatefilterPresenter(Context context,ICommunicatefilterView view) {
        this.context = context;
        this.contextClassName = context.getClass().getName();
        this.view = view;
        registerStatusReceiver();
    }

    /**
     * 注册广播
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.autoanswerpush");
        filter.addAction("com.teldalia.kt.whitelistset");
        filter.addAction("com.teldalia.kt.whitelistpush");
        filter.addAction("com.teldalia.kt.wearerboundpush");

        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(statusReceiver, filter);
        }
    }

    public Wearer getWearer(){
        return wearer;
    }


    /**
     * Reads the wearer's parameters from tracker data and passes them to the view only when the
     * list is non-empty. The wearer field is set by loadMenuItems or refreshSingleCall; while it
     * is null, the previously held list is sent again. Any exception is ignored and leaves the
     * view as it was.
     */
    public void refreshWhiteList(){
        try {
            if (wearer != null && wearer.imei != null)
                wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
            if (wearerParas != null && wearerParas.size() > 0){
                view.notifyAdapterSetData(wearerParas);
            }
        } catch (Exception e){

        }
    }

    public List<GetMoreData> loadMenuItems() {

        // Sets the wearer field that the other methods read. It then asks the watch for its work
        // mode, using the week-repeat packet when the tracker supports it.
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer != null && wearer.imei != null) {
            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
                SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
            } else {
                SocketManager.addGetTrackerWorkModePkg(wearer.imei);
            }
        }
        if (wearer != null && wearer.imei != null) {
            // Refills the same list instance that the receiver later passes to notifySetItemData.
            // At most one entry is added, and only when all calls are allowed; its label depends
            // on in/out-call support. With no wearer a fresh empty list is returned and menuItems
            // is left as it was.
            menuItems.clear();
            //手表主动和被动呼叫权限
            if (FunUtils.isTrackerAllowAllCall(wearer.imei)) {
                if (FunUtils.isTrackerAllowInCallOutCall(wearer.imei)) {
                    menuItems.add(new GetMoreData(-1, R.string.setting_whitelist2, R.drawable.ic_setting_filter, R.drawable.new_switch_off));
                } else {
                    menuItems.add(new GetMoreData(-1, R.string.setting_whitelist, R.drawable.ic_setting_filter, R.drawable.new_switch_off));
                }
            }
            return menuItems;
        }

        return new ArrayList<GetMoreData>();
    }

    /**
     * 刷新通话设置详情
     */
    public void refreshSingleCall() {
        // Falls back to the SDK's current wearer when loadMenuItems has not set one. The view gets
        // true only when all calls are allowed but in/out calls are not; otherwise
        // notifySingleCall is not called at all.
        if (null == wearer) {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        if (null == wearer) {
            return;
        }
        //手表主动和被动呼叫权限
        if (FunUtils.isTrackerAllowAllCall(wearer.imei)) {
            if (FunUtils.isTrackerAllowInCallOutCall(wearer.imei)) {
                view.notifySingleCall(false);
            } else {
                view.notifySingleCall(true);
            }
        }
    }

    public void release() {
        // Unregisters before clearing the fields. Afterwards context is null, so the presenter
        // cannot be used again.
        context.unregisterReceiver(statusReceiver);
        context = null;
        view = null;
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.teldalia.kt.whitelistset".equals(action)) {
                // The waiting dialog is dismissed for every reply status. On status "0" the sent
                // value is written under the "whiteList" key, updating an existing entry or
                // appending a new one.
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList", String.valueOf(whiteListValue), -1);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(LoveSdk.getLoveSdk().getCurrentWearer().imei, "whiteList", String.valueOf(whiteListValue), -1));
                    }

                    if (ActivityTaskUtil.isTopActivity(context, contextClassName)) {
                        // An empty server message falls back to the generic success text.
                        if (TextUtils.isEmpty(msg)) msg = context.getString(R.string.setting_success);
                        view.notifyToast(msg);
                    }
                    refreshWhiteList();

                } else if (Utils.isNotOnLine(status)) { // 设备离线
                    if (ActivityTaskUtil.isTopActivity(context, contextClassName)) {
                        // The offline text is formatted with the current wearer's name.
                        msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                        view.notifyToast(msg);
                    }
                } else {
                    if (ActivityTaskUtil.isTopActivity(context, contextClassName) && !TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
                // Runs for every set reply, whatever its status.
                view.notifyDataSetChanged();
            } else if (action.equals("com.teldalia.kt.autoanswerpush") || action.equals("com.teldalia.kt.whitelistpush")) {
                refreshWhiteList();
            } else if ("com.teldalia.kt.wearerboundpush".equals(action)) {
                String status = intent.getStringExtra("status");
                // Only status "2" rebuilds the menu and pushes it to the view.
                if (status.equals("2")) {
                    loadMenuItems();
                    view.notifySetItemData(menuItems);
                }
            }
        }
    };


    /**
     * 切换白名单开关
     */
    public void toggleWhiteList() {
        // Example: a stored value of 0 sends 1, and 1 or -1 sends 0. Any other value keeps the
        // previous whiteListValue. The value is chosen before the network check, so with no
        // network it still changes even though nothing is sent.
        int oldStatus = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(wearer.imei, "whiteList");
        if (oldStatus == 0) {
            whiteListValue = 1; //打开
        } else if (oldStatus == 1 || oldStatus == -1) {
            whiteListValue = 0; //关闭
        }
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        SocketManager.addTrackerWhiteListSetPkg(wearer.imei, whiteListValue);
    }
}
