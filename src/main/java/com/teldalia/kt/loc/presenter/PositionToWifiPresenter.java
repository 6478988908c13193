/*
 * Keeps the Wi-Fi list for the current wearer and drives an IPositionToWifiView from it.
 * loadWifiList takes the list cached in LoveSdk's trackerLeastMap and, when that list is empty,
 * asks the socket layer for it. The answer comes back as a broadcast that the receiver handles.
 * Both paths end in refreshWifiUI, which shows either the list with a save button or an empty
 * hint. editSelectedWifi copies the chosen row into the static addWifiList before the view is told
 * to open the edit screen, and release must be called to unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.inf.IPositionToWifiView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetRes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PositionToWifiPresenter {
    private Context context;
    private IPositionToWifiView view;
    private Wearer wearer;
    /**
     * Static, so it is shared by all instances and readable from other classes. editSelectedWifi
     * replaces it with a new one-element list on each call.
     */
    public  static List<WiFiData> addWifiList = new ArrayList();
    private boolean isFirstLoad = true;
    private int selectedIndex;
    /**
     * Static, and cleared by every refreshWifiUI call whether the list is empty or not.
     */
    public  static List<Integer> mIndexLists = new ArrayList();
    private List<WiFiData> wifiList = new ArrayList<>();

    public PositionToWifiPresenter(Context context, IPositionToWifiView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Status "0" means success: the JSON in msg is parsed, and its data replaces wifiList.
            // If parsing throws, the exception is dropped and the previous list stays. Any other
            // status only shows msg as a toast. The UI is refreshed in both cases.
            if (action.equals("com.teldalia.kt.trackerwifiget")) {
                if ("0".equals(intent.getStringExtra("status"))) {
                    String msg = intent.getStringExtra("msg");
                    Gson gson = new Gson();
                    try {
                        TrackerWifiGetRes bean = gson.fromJson(msg, TrackerWifiGetRes.class);
                        wifiList = bean.data;
                    } catch (Exception e) {

                    }
                } else {
                    String msg = intent.getStringExtra("msg");
                    view.notifyToast(msg);
                }
                refreshWifiUI();
            } else if (action.equals("com.teldalia.kt.trackerldpush")){
                // A push replaces the list only when the cached entry for the wearer holds at
                // least one Wi-Fi. Otherwise the current list is kept and just redrawn. Before
                // loadWifiList has set wearer, a push only redraws.
                if (wearer != null && LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null && LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).wifis != null && LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).wifis.size() > 0){
                    wifiList = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).wifis;
                }
                refreshWifiUI();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.trackerwifiget");
        filter.addAction("com.teldalia.kt.trackerldpush");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Copies the row at selectedIndex. selectedIndex starts at 0 and must be a valid index of
     * wifiList, or get throws.
     */
    private void addSelectedWifi() {
        addWifiList = new ArrayList<>();
        addWifiList.clear();
        addWifiList.add(wifiList.get(selectedIndex));
    }

    private void refreshWifiUI() {
        // A null or empty list hides the list, shows the empty hint and hides the right-hand save
        // text.
        if (wifiList != null && wifiList.size() > 0) {
            view.updateWifiUI(View.VISIBLE, View.GONE, null);
            view.notifyAdapterDataChanged(wifiList);
            view.updateRightViewTextUI(View.VISIBLE, context.getString(R.string.btn_save));
            mIndexLists.clear();
        } else {
            view.updateWifiUI(View.GONE, View.VISIBLE, context.getString(R.string.position_list_hint2));
            view.updateRightViewTextUI(View.GONE, null);
            mIndexLists.clear();
        }
    }

    public void editSelectedWifi() {
        addSelectedWifi();
        view.notify2PositionToEditActivity();
    }

    /**
     * Stores currentWearer in the field the push handler also reads. When no cached list exists,
     * the UI is not refreshed here; it waits for the trackerwifiget broadcast. With no wearer,
     * nothing is requested.
     */
    public void loadWifiList(){
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer != null) {
            if (LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
                wifiList = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).wifis;
            }
        }
        if (wifiList == null || wifiList.size() < 1) {
            if (wearer != null) {
                SocketManager.addTrackerWifiGetPkg(wearer.imei);
            }
        } else {
            refreshWifiUI();
        }
    }

    /**
     * Records the position used later by editSelectedWifi and passes it to the adapter.
     */
    public void setSelectedIndex(int pos) {
        selectedIndex = pos;
        view.notifyAdapterSetIndes(pos);
    }

    /**
     * Unregisters the receiver and drops context and view. A second call would throw in
     * unregisterReceiver, because the receiver is no longer registered.
     */
    public void release() {
        context.unregisterReceiver(receiver);
        this.context = null;
        this.view = null;
    }

}
