/*
 * Manages the list of the current wearer's home-type alerts (type 1), including a delete mode and
 * deletion on the server. Alert ids chosen for deletion collect in altIds and go out in one socket
 * packet. When the delete reply succeeds, the receiver removes those ids from the local store and
 * sends a query. The query reply reloads the list from LoveSdk into the view. release must be
 * called to unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertSetHomePresenter {

    private Context context;
    private INewLocAlertSetHomeView view;
    /**
     * The sense is inverted: true means the next toggle will show the delete controls. The view is
     * given the current value before the flag flips, so true shows them and leaves false.
     * reloadAlerts sets it back to true with the controls hidden.
     */
    private boolean showDeleteMode = true;
    private Wearer wearer;
    private List<NewLocalertData> alerts;
    private List<String> altIds;

    public NewLocAlertSetHomePresenter(Context context,INewLocAlertSetHomeView view){
        this.context = context;
        this.view = view;
        altIds = new ArrayList<>();
        alerts = new ArrayList<>();
        registerReceiver();
    }

    /**
     * Acts only while the delete controls are visible (flag false): it passes false to hide them
     * and flips the flag back to true.
     */
    public void cancelDeleteMode(){
        if (!showDeleteMode){
            view.nofityAdapterShowDelete(showDeleteMode);
            showDeleteMode = !showDeleteMode;
        }

    }

    /**
     * The network is checked before anything changes. pos must be a valid index. The id is added
     * to altIds, which keeps earlier ids until toggleDeleteMode replaces the list; the row is
     * removed locally at once and the deletion is sent.
     */
    public void deleteAlert(int pos){
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        altIds.add(alerts.get(pos).id);
        alerts.remove(pos);
        view.updateAdapterData(alerts);
        deleteSelected();
    }

    /**
     * A count of zero does nothing. Otherwise the collected ids are cleared and the view gets the
     * current flag before it flips; both branches make the same call.
     */
    public void toggleDeleteMode(int count){
        if(count > 0){
            altIds = new ArrayList<>();
            altIds.clear();
            if (showDeleteMode){
                view.nofityAdapterShowDelete(showDeleteMode);
            }else{
                view.nofityAdapterShowDelete(showDeleteMode);
            }

            showDeleteMode = !showDeleteMode;
        }
    }

    /**
     * The list is replaced with the store's type-1 alerts, or an empty list when no wearer is
     * loaded, and the delete controls are hidden.
     */
    public void reloadAlerts(){
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        alerts = new ArrayList<>();
        alerts.clear();

        if(wearer != null){
            alerts = LoveSdk.getLoveSdk().getNewLocalertsByType(wearer.imei, 1);
        }

        view.updateAdapterData(alerts);
        view.nofityAdapterShowDelete(false);
        showDeleteMode = true;
    }

    public boolean isShowDeleteMode(){
        return showDeleteMode;
    }

    /**
     * Produces the "isEdit" and "id" keys that the set-home-info presenter's loadAlertData reads;
     * pos must index alerts.
     */
    public Bundle buildEditBundle(int pos){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", true);
        bundle.putString("id", alerts!=null?alerts.get(pos).id:null);

        return bundle;
    }

    public void release(){
        context.unregisterReceiver(receiver);
        context = null;
        this.view = null;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.newlocalertquery");
        intentFilter.addAction("com.teldalia.kt.newlocalertdeleted");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Every query reply closes the dialog; only status "0" reloads the list.
            if("com.teldalia.kt.newlocalertquery".equals(action)) {
                view.notifyDismissDialog();
                if("0".equals(intent.getStringExtra("status"))) {
                    reloadAlerts();
                }
            }else if ("com.teldalia.kt.newlocalertdeleted".equals(action)){
                // On success the ids are removed from the local store using the loaded wearer's
                // imei, and a query is sent whose reply reloads the list. On failure the list is
                // reloaded from the unchanged store, which brings back rows that were removed only
                // locally.
                if ("0".equals(intent.getStringExtra("status"))) {
                    if(altIds != null && altIds.size() > 0){
                        LoveSdk.getLoveSdk().removeNewLocalerts(altIds, wearer.imei);
                    }

                    SocketManager.addNewLocAlertQueryPkg();
                }else{
                    view.notifyDismissDialog();
                    reloadAlerts();
                }
            }

            String msg = intent.getStringExtra("msg");
            if (msg != null && !msg.isEmpty()) {
                view.notifyToast(msg);
            }
        }
    };

    /**
     * With no ids collected, the delete controls are hidden, the flag is reset and a hint is
     * shown. A missing wearer or imei returns silently, before the wait dialog is shown.
     */
    public void deleteSelected() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if(altIds == null || altIds.size() <= 0){
            view.nofityAdapterShowDelete(false);
            showDeleteMode = true;
            view.notifyToast(context.getString(R.string.new_localert_tv_hint6));
            return;
        }

        if (wearer == null) return;

        if(wearer.imei == null) return;

        view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        SocketManager.addNewLocAlertDelPkg(altIds,wearer.imei,wearer.id);
    }
    
}
