/*
 * Manages the wearer's saved Wi-Fi entries. queryWifiList queues a query packet, and the JSON in
 * the "wifiqueryinfo" reply is posted to listHandler, which parses it into wifiSetBean and shows
 * its entries. deleteWifi removes an entry from wifiSetBean at once and then queues the delete
 * packet. The "delwifisaveinfo" reply then either sends the shortened list again or, on failure,
 * queries the list again. Pushes update the status of entries matched by name. One receiver
 * registered in init handles all three actions, and onDestroy unregisters it and clears any
 * handler messages still waiting.
 */
package com.teldalia.kt.loc.presenter.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WifiSetBean;
import com.teldalia.kt.loc.data.WifiSetPushBean;
import com.teldalia.kt.loc.inf.INewSetWifiView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewSetWifiPresenter extends BasePresenter<INewSetWifiView> {

    /**
     * queryWifiList needs this wearer and a non-empty IMEI; init sets it.
     */
    private Wearer wearer;

    /**
     * The last list that was parsed, or an empty holder created by onWifiSetPush. showWifiInfo and
     * deleteWifi require it to be set before they are called.
     */
    private WifiSetBean wifiSetBean;

    /**
     * The entry being deleted. Its IMEI and id go into the delete packet, and it is still held
     * after it leaves the list.
     */
    private WifiSetBean.WifisBean selectedWifi;

    public void showWifiInfo(int position) {
        if (!isViewAttached()) {
            return;
        }

        // position indexes the current list, which gets shorter after each delete, so it must
        // match what the view shows.
        getView().notify2WifiInfoActivity(wifiSetBean.getWifis().get(position));
    }

    /**
     * Delete shown before the server answers. Example: deleting position 1 of [A, B, C] shows [A,
     * C] at once and sends B's IMEI and id. If the reply fails, the receiver loads the list from
     * the server again.
     */
    public void deleteWifi(int position) {
        if (isViewAttached()) {
            getView().notifyShowDialog("");//删除已存WIFI，不显示提示
        }

        // The entry is read before removal, because remove(position) moves the next entry into
        // that index.
        selectedWifi = wifiSetBean.getWifis().get(position);
        //删除本地显示
        wifiSetBean.getWifis().remove(position);
        if (isViewAttached()) {
            getView().updateWifiListInfo(wifiSetBean.getWifis());
        }
        //发送服务器数据
        String wifiId = selectedWifi.id + "";
        SocketManager.addWifiSelectDelSetPkg(selectedWifi.imei, wifiId);
    }

    public List<WifiSetBean.WifisBean> getWifiList() {
        // When no list has been loaded, a new empty list is returned, and changes made to it are
        // not kept anywhere.
        return wifiSetBean != null ? wifiSetBean.getWifis() : new ArrayList<WifiSetBean.WifisBean>();
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Only the status of entries with a matching name is updated, and no entry is ever added. When
     * nothing has been loaded yet, an empty holder is created, the push itself is dropped, and the
     * view is shown an empty list.
     */
    public void onWifiSetPush(WifiSetPushBean wifiSetPush) {
        if (wifiSetBean == null || wifiSetBean.getWifis() == null) {
            wifiSetBean = new WifiSetBean();
            wifiSetBean.setWifis(new ArrayList<WifiSetBean.WifisBean>());
        } else {
            for (int i = 0; i < wifiSetBean.getWifis().size(); i++) {
                if (wifiSetBean.getWifis().get(i).wifiName.equals(wifiSetPush.wifiName)) {
                    wifiSetBean.getWifis().get(i).status = wifiSetPush.status;
                }
            }
        }

        if (isViewAttached()) {
            getView().updateWifiListInfo(wifiSetBean.getWifis());
        }
    }

    /**
     * 请求WIFI列表
     */
    public void queryWifiList(boolean withDialog) {
        // Returns without a dialog or packet when the view is detached or the wearer or IMEI is
        // missing. withDialog is false for the retry after a failed delete, whose dialog has just
        // been closed.
        if (!isViewAttached()|| wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }

        if (withDialog) {
            getView().notifyShowDialog(getView().getContext().getString(R.string.common_loading));
        }

        SocketManager.addWifiQueryGetPkg(wearer.imei);
    }

    @Override
    public void init() {
        initReceiver();

        if (LoveSdk.getLoveSdk().currentWearer != null) {
            wearer = LoveSdk.getLoveSdk().currentWearer;
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        // Delete replies, list replies and pushes all share wifiReceiver, which branches on the
        // action.
        filter.addAction("com.teldalia.kt.delwifisaveinfo");
        filter.addAction("com.teldalia.kt.wifiqueryinfo");
        filter.addAction("com.teldalia.kt.wifisetpush");

        if (isViewAttached()) {
            registerAppReceiver(getView().getContext(), wifiReceiver, filter);
        }
    }

    private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
        // Removes any list message still waiting, so it is not parsed after the page is destroyed.
        listHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void unRegisterReceiver() {
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(wifiReceiver);
        }
    }

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            if ("com.teldalia.kt.delwifisaveinfo".equals(action)) { // 删除已存WIFI信息
                if (!isViewAttached()) {
                    return;
                }

                getView().notifyDismissDialog();

                // Replies that arrive while another page is on top are ignored once the dialog has
                // been closed.
                if (!ActivityTaskUtil.isTopActivity(context, getView().getClassName())) {
                    return;
                }

                // On success the current list, which already lacks the deleted entry, is re-sent
                // to the view. On failure the list is queried again from the server.
                if ("0".equals(status)) {
                    if (isViewAttached() && wifiSetBean != null) {
                        //After deleted wifi items,receive notification and update the list
                        getView().updateSaveConnectListData(wifiSetBean.getWifis());
                    }
                } else {
                    queryWifiList(false);
                }
            } else if ("com.teldalia.kt.wifiqueryinfo".equals(action)) {//已存WIFI信息获取
                if (!isViewAttached()) {
                    return;
                }

                getView().notifyDismissDialog();

                if (!ActivityTaskUtil.isTopActivity(context, getView().getClassName())) {
                    return;
                }

                if ("0".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        // The JSON is not parsed here; it is posted to listHandler with what code
                        // 11 under the key "listdata", and both values must match handleMessage.
                        Message infoMsg = new Message();
                        Bundle data = new Bundle();
                        data.putString("listdata", msg);
                        infoMsg.what = 11;
                        infoMsg.setData(data);
                        listHandler.sendMessage(infoMsg);
                    }
                } else {
                    if (isViewAttached()) {
                        // A failed list query keeps the old wifiSetBean and only shows a toast.
                        getView().notifyToast(R.string.get_wifi_faild);
                    }
                }
            } else if ("com.teldalia.kt.wifisetpush".equals(action)) {
                if (!isViewAttached()) {
                    return;
                }

                if (!ActivityTaskUtil.isTopActivity(context, getView().getClassName())) {
                    return;
                }

                if (!TextUtils.isEmpty(msg)) {
                    Gson gson = new Gson();
                    WifiSetPushBean wifiSetPush = gson.fromJson(msg, WifiSetPushBean.class);
                    onWifiSetPush(wifiSetPush);
                }


            }
        }
    };


    /**
     * 解析已存WIFI列表并刷新界面
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Parsing replaces wifiSetBean entirely, so any local removal is replaced by the list
            // the server sent. The view is updated only when the parsed list is not null.
            if (msg.what == 11) {
                Gson gson = new Gson();
                String socketJsonContentRel = msg.getData().getString("listdata");
                // After this replacement, positions passed to showWifiInfo and deleteWifi refer to
                // the new list.
                wifiSetBean = gson.fromJson(socketJsonContentRel, WifiSetBean.class);
                List<WifiSetBean.WifisBean> wifisBeanList = wifiSetBean.getWifis();
                if (wifisBeanList != null) {
                    getView().updateWifiListInfo(wifisBeanList);
                }
            }
        }
    };
}
