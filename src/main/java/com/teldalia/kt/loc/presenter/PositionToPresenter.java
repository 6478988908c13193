/*
 * Presents the current wearer's list of location marks: loading them, a delete mode for batch
 * removal, and turning a mark's alert on or off. loadWearer fetches the wearer and sends a query.
 * The registered receiver takes the server replies, reloads the list from the trackerData cache
 * and lets refreshList update the screen. The right-hand button either opens the add screen (empty
 * list) or toggles delete mode, where markForDelete collects ids that the second click sends.
 * Enabling a mark also pushes work-mode settings to the tracker through syncWorkMode.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IPositionToView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;

import java.util.ArrayList;
import java.util.List;

public class PositionToPresenter {
    private Context context;
    private IPositionToView view;
    /**
     * This field is passed where queries and getLocationMarks take the mark type, and it stays 0
     * in this class.
     */
    private int position = 0;
    private boolean normalMode = true;
    private boolean isEmpty = false;
    private List<LocationMark> locationMarks = new ArrayList<>();
    private List<Long> deleteIds = new ArrayList<>();
    private List<Integer> deletePositions = new ArrayList<>();
    private Wearer wearer;
    private String imei;

    public PositionToPresenter(Context context, IPositionToView view, String imei) {
        this.context = context;
        this.view = view;
        this.imei = imei;

        registerReceiver();
    }

    // Receives the results of location mark query, delete and update requests.
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A successful query replaces the list with the cached marks for the wearer. Without a
            // wearer the list is left empty and the screen is not refreshed.
            if ("com.teldalia.kt.locmarkquery".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    locationMarks = new ArrayList<LocationMark>();
                    locationMarks.clear();
                    if (wearer != null) {
                        locationMarks = LoveSdk.getLoveSdk().trackerData.getLocationMarks(wearer.getWearerId(), position);
                        refreshList();
                    }
                }
            } else if ("com.teldalia.kt.locmarkdel".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                // On success, the locally pruned list is written back to the cache. An
                // empty list also clears the cached Q_LOC_MARK entry.
                if ("0".equals(status) && wearer != null) {
                    LoveSdk.getLoveSdk().trackerData.setLocationMarks(wearer.getWearerId(), locationMarks);
                    if (locationMarks != null && locationMarks.size() < 1) {
                        LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("Q_LOC_MARK", wearer.getWearerId(), "", null);
                    }
                }
                // Both outcomes re-query, so the list shows the server's state even after a failed
                // delete.
                if ("0".equals(status)) {
                    view.notifyToast(context.getString(R.string.operation_succ));
                    if (wearer != null) {
                        SocketManager.addLocMarkQueryPkg(wearer.getWearerId(), position, false, false);
                    }
                } else {
                    view.notifyToast(context.getString(R.string.operation_faild));
                    if (wearer != null) {
                        SocketManager.addLocMarkQueryPkg(wearer.getWearerId(), position, false, false);
                    }
                }
            } else if ("com.teldalia.kt.locmarkupdate".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                // Puts back the button label that matches the current mode, then re-queries to
                // show the new enabled state.
                if ("0".equals(status)) {
                    if (!normalMode) {
                        view.updateRightViewText(context.getString(R.string.btn_save));
                    } else {
                        view.updateRightViewText(context.getString(R.string.btn_edit));
                    }
                    if (wearer != null) {
                        SocketManager.addLocMarkQueryPkg(wearer.getWearerId(), position, false, false);
                    }
                }
            }

            String errMsg = intent.getStringExtra("msg");
            if (errMsg != null && !errMsg.isEmpty()) {
                view.notifyToast(errMsg);
            }
        }
    };


    /**
     * An empty list shows hint1 and an Add button and sets isEmpty, so the next onEditClick opens
     * the add screen instead of delete mode.
     */
    private void refreshList() {
        view.notifyRightViewVisible(View.VISIBLE);
        if (locationMarks != null && locationMarks.size() > 0) {
            isEmpty = false;
            view.updatePositionUI(View.VISIBLE, View.GONE, null);
            view.updateRightViewText(context.getString(R.string.btn_edit));
            view.notifyAdapterDataChanged(locationMarks);
        } else {
            isEmpty = true;
            view.updatePositionUI(View.GONE, View.VISIBLE, context.getString(R.string.position_list_hint1));
            view.updateRightViewText(context.getString(R.string.btn_add));
        }
    }

    /**
     * Sends nothing when no row was marked. The wearer id is looked up from the wearer's IMEI.
     */
    private void deleteSelected() {
        if (null != deleteIds && deleteIds.size() > 0) {
            view.notifyShowDialog(context.getString(R.string.common_loading));
            SocketManager.addLocMarkDelPkg(LoveSdk.getLoveSdk().getWearerIdByImei(wearer.imei), deleteIds);
        }
    }

    /**
     * Leaving normal mode clears any earlier selection; returning to it sends the collected
     * deletes. The adapter gets normalMode before it flips, so true shows the delete controls.
     */
    private void toggleEditMode() {
        if (normalMode) {
            view.updateRightViewText(context.getString(R.string.btn_save));
            deleteIds.clear();
            deletePositions.clear();
        } else {
            view.updateRightViewText(context.getString(R.string.btn_edit));
            deleteSelected();
        }
        view.notifyAdapterDeleteShow(normalMode);
        normalMode = !normalMode;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.locmarkquery");
        filter.addAction("com.teldalia.kt.locmarkupdate");
        filter.addAction("com.teldalia.kt.locmarkdel");
        filter.addAction("com.teldalia.kt.localertset");
        context.registerReceiver(resultReceiver, filter);
    }

    /**
     * Returns unless the wearer supports week repeat. The defaults are replaced by stored wearer
     * params. locInterval is stored in minutes and sent in seconds, for example "5" becomes 300.
     * An 8-character sleepPeriod is split into two 4-character halves; any other length sends
     * empty start and end. Sleep mode counts as on only when the param's enable flag is 1. After
     * the commands are queued, locSwh is set to "1" in the local cache.
     */
    private void syncWorkMode() {
        if (wearer == null || !FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
            return;
        }

        int locInterval = 300;
        String sleepPeriod = "00010600";
        String locMode = "0";

        List<WearerPara> pradvs = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        if (pradvs != null && pradvs.size() > 0) {
            for (WearerPara wp : pradvs) {
                if (wp.key.equals("sleepPeriod")) {
                    sleepPeriod = wp.value;
                }

                if (wp.key.equals("locMode")) {
                    locMode = wp.value;
                }

                if (wp.key.equals("locInterval")) {
                    locInterval = Integer.parseInt(wp.value) * 60;
                }
            }
        }
        boolean isSleepModeOpen = false;
        int wearerParaEnable = LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(wearer.imei, "sleepPeriod");
        if (wearerParaEnable == 1) {
            isSleepModeOpen = true;
        } else {
            isSleepModeOpen = false;
        }

        String sleepStart = "";
        String sleepEnd = "";
        if (sleepPeriod.length() == 8) {
            sleepStart = sleepPeriod.substring(0, 4);
            sleepEnd = sleepPeriod.substring(4, 8);
        }

        QuietTime quietTime = new QuietTime(0, 1, "0000", "2359", "1111111");
        String sendString = "kt*wzgz*kq*" + wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, wearer.imei, sendString);

        if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
            SocketManager.addSetWorkModeHVPkg(wearer.imei, locMode, String.valueOf(locInterval), sleepStart, sleepEnd, isSleepModeOpen, true, quietTime);
        } else {
            SocketManager.addSetWorkModePkg(wearer.imei, locMode, String.valueOf(locInterval), sleepStart, sleepEnd, isSleepModeOpen);
        }

        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "1", -1);
    }

    public void onEditClick() {
        if (isEmpty) {
            view.notifyStartActivity();
        } else {
            toggleEditMode();
        }
    }

    /**
     * Differs from loadWearer only in the last flag passed with the query.
     */
    public void queryMarks() {
        if (wearer != null) {
            SocketManager.addLocMarkQueryPkg(wearer.getWearerId(), position, false, false);
        }
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void loadWearer() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            SocketManager.addLocMarkQueryPkg(wearer.getWearerId(), position, false, true);
        }
    }

    /**
     * Uses the presenter's own list, so the index must match what the adapter shows. It resets
     * normalMode so the list comes back out of delete mode.
     */
    public void onItemClick(int position) {
        normalMode = true;
        view.notify2PositionToEditActivity(locationMarks.get(position).name, position);
    }

    /**
     * Changes the caller's list in place. Each recorded position is the index at removal time, so
     * later rows have already shifted.
     */
    public void markForDelete(List<LocationMark> locationMarks, int position) {
        deleteIds.add(locationMarks.get(position).alertID);
        deletePositions.add(position);
        locationMarks.remove(position);
        view.notifyAdapterDataChanged(locationMarks);
    }

    public void updateMark(List<LocationMark> locationMarks, boolean enable, int position) {
        updateMarkAt(locationMarks, enable, position);
    }

    public void release() {
        context.unregisterReceiver(resultReceiver);
        context = null;
        view = null;
        normalMode = true;
        isEmpty = false;
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    /**
     * Resends the whole mark unchanged except for the enabled flag; only enabling also syncs the
     * work mode.
     */
    public void updateMarkAt(List<LocationMark> locationMarks, boolean isEnable, int position) {
        view.notifyShowDialog(context.getString(R.string.common_loading));
        SocketManager.addLocMarkUpdatePkg(locationMarks.get(position).alertID, locationMarks.get(position).wearerId, locationMarks.get(position).markType,
                locationMarks.get(position).markIcon, locationMarks.get(position).name, locationMarks.get(position).lat,
                locationMarks.get(position).lon, locationMarks.get(position).address, isEnable);
        if (isEnable) {
            syncWorkMode();
        }
    }
}
