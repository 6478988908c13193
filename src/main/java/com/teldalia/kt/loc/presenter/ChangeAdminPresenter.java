/*
 * Lets the user hand the admin role for the current wearer to another family member, then removes
 * that wearer from this account. init sends a query for the current wearer and shows a progress
 * dialog. The family-number broadcast dismisses the dialog and, while isNeedVerify is true,
 * rebuilds the candidate list for the view. changeAdmin sends the admin change; on success the
 * receiver stops further rebuilds, marks the wearer as not admin and schedules a deletion request,
 * whose reply clears the wearer's local data and moves the current wearer on.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IChangeAdminView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationAlertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeAdminPresenter implements BasePresenter {
    private Context context;
    private IChangeAdminView view;
    private Wearer currentWearer;
    /**
     * Taken from trackerData.mWearers in init, so it is the same list the delete branch searches
     * and shrinks; it stays null if trackerData was null then.
     */
    private CopyOnWriteArrayList<Wearer> wearers;
    private List<NewFamilyNumData> candidates;
    private List<NewFamilyNumData> allFamilyNums;
    /**
     * Cleared once the admin change succeeds, so later family-number broadcasts no longer rebuild
     * the list while the wearer is being deleted.
     */
    private boolean isNeedVerify = true;
    /**
     * One entry per candidate, rebuilt together with candidates and handed to the view with them.
     */
    private int[] item_state; // 0: unselect
    /**
     * Handles the replies for the three registered actions; a receiver registered without a
     * Handler runs on the main thread, so the view is called directly.
     */
    BroadcastReceiver adminReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.newfamilynumberquery")) {
                view.notifyDismissDialog();
                if (isNeedVerify) {
                    if (allFamilyNums != null) {
                        allFamilyNums.clear();
                    } else {
                        allFamilyNums = new ArrayList<>();
                    }
                    // Only entries with both a name and a mobile number are kept; if the SDK has
                    // no list for this imei, allFamilyNums stays empty and updateCandidates leaves
                    // the view unchanged.
                    if (currentWearer != null && !TextUtils.isEmpty(currentWearer.imei)) {
                        List<NewFamilyNumData> numList = LoveSdk.getLoveSdk().newFamilyNumbers.get(currentWearer.imei);
                        if (numList != null) {
                            allFamilyNums = new ArrayList<>();
                            for (NewFamilyNumData data : numList) {
                                if (!TextUtils.isEmpty(data.name) && !TextUtils.isEmpty(data.mobile)) {
                                    allFamilyNums.add(data);
                                }
                            }
                        }
                        updateCandidates();
                    }
                }
            } else if (action.equals("com.teldalia.kt.weareradminchange")) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "0" means the admin change succeeded; the dialog stays up because the
                // deletion that follows ends the flow.
                if ("0".equals(status)) {
                    // 删除wearer
                    isNeedVerify = false;
                    currentWearer.isAdmin = 0;
                    deleteWearerDelayed();
                } else {
                    view.notifyDismissDialog();
                    view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.wearerdel")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    view.notifyDismissDialog();
                    // pos stays 0 if no wearer matches, so the first entry is the one cleaned up
                    // and removed; the index comes from trackerData.mWearers and is applied to
                    // wearers, which init read from the same field.
                    int pos = 0;
                    CopyOnWriteArrayList<Wearer> wearerList = LoveSdk.getLoveSdk().trackerData.mWearers;
                    Wearer child = null;
                    for (int i = 0; i < wearerList.size(); i++) {
                        child = wearerList.get(i);
                        if (child.imei.equals(currentWearer.imei)) {
                            pos = i;
                            break;
                        }
                    }
                    // 更新Wearer缓存数据
                    if (wearers != null && wearers.size() > 0) {
                        // Alert logs, SDK alerts, log type info and stored voice rows for the
                        // wearer are cleared while it is still reachable at pos, before it is
                        // removed.
                        LocAleartUtil.clearLogType(context, wearers.get(pos).imei);
                        LoveSdk.getLoveSdk().clearWearerAlerts(wearers.get(pos).imei);
                        LocationAlertUtil.clearLogTypeInfo(context, wearers.get(pos).imei);
                        // Clear wearer's voice records from the database
                        LoveAroundDataBase.getInstance(context).deleteRowsByColumn("v_imei", wearers.get(pos).imei, "lovearound_voice", null);
                        if (LoveSdk.getLoveSdk().isBleEnabled(wearers.get(pos).imei)) {
                            LoveSdk.getLoveSdk().openBluScan(context, wearers.get(pos).imei, false);
                        }
                        wearers.remove(pos);
                        if (wearers.size() > 0) {
                            // 更新CurrentWearer缓存
                            LoveSdk.getLoveSdk().currentWearer = wearers.get(0);
                        } else {
                            LoveSdk.getLoveSdk().currentWearer = null;
                        }
                    }
                    // Set on every successful delete, even when wearers was null or empty and no
                    // local entry was removed.
                    LoveSdk.getLoveSdk().reconnecting = true;
                    view.notifyToast(context.getString(R.string.deleted_childsuccess));
                    view.notifyBack();
                } else {
                    view.notifyToast(msg);
                    view.notifyBack();
                }
            }
        }
    };

    /**
     * The receiver is registered at once, so replies can arrive before init runs; onDestroy must
     * be called to unregister it.
     */
    public ChangeAdminPresenter(Context context, IChangeAdminView changeAdminView) {
        this.candidates = new ArrayList<>();
        this.allFamilyNums = new ArrayList<>();
        this.context = context;
        this.view = changeAdminView;
        registerReceiver();
    }

    /**
     * Keeps family numbers whose isAdmin is not 1: type 1 always, type 2 only with a memberId. For
     * example, entries (type 1 admin, type 1 non-admin, type 2 without memberId, type 2 with
     * memberId and non-admin) give two candidates and item_state {0, 0}. candidates is replaced by
     * a new list, so getCandidates returns the latest one.
     */
    private void updateCandidates() {
        candidates.clear();
        candidates = new ArrayList<>();
        // With no family numbers the view is not notified and item_state keeps its previous value.
        if (allFamilyNums != null && allFamilyNums.size() > 0) {
            for (int i = 0; i < allFamilyNums.size(); i++) {
                NewFamilyNumData data = allFamilyNums.get(i);
                int num_type = data.type;
                if (num_type == 1 && data.isAdmin != 1) {
                    candidates.add(data);
                } else if (num_type == 2 && !TextUtils.isEmpty(data.memberId) && data.isAdmin != 1) {
                    candidates.add(data);
                }
            }
            // 同步状态组
            item_state = new int[candidates.size()];
            for (int i = 0; i < candidates.size(); i++) {
                item_state[i] = 0;
            }
            view.notifyAdapterDataChanged(candidates, item_state);
        }
    }

    @Override
    public void init() {
        // changeAdmin and the receiver rely on currentWearer, so init must run before them.
        currentWearer = LoveSdk.getLoveSdk().currentWearer;
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        // Without a current wearer no query is sent and no dialog is shown.
        if (currentWearer != null) {
            SocketManager.addCTTSQueryPkg(currentWearer.imei, false);
            view.notifyShowDialog(context.getString(R.string.setting));
        }
    }

    /**
     * 延迟200ms发送删除wearer请求
     */
    public void deleteWearerDelayed() {
        if (currentWearer != null) {
            // new Handler() binds to the calling thread's looper, which is the main thread when
            // called from the receiver; the runnable reads currentWearer when it runs, not when it
            // is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SocketManager.addWearerDelPkg(currentWearer.getWearerId());
                }
            }, 200);
        }
    }

    @Override
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.newfamilynumberquery");
        intentFilter.addAction("com.teldalia.kt.weareradminchange");
        intentFilter.addAction("com.teldalia.kt.wearerdel");
        // From Android 13 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(adminReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(adminReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // After this no broadcast reaches the receiver, and since view is nulled no other method
        // may be called.
        context.unregisterReceiver(adminReceiver);
        view = null;
    }

    /**
     * 更改管理员
     */
    public void changeAdmin(NewFamilyNumData wearer) {
        // wearer.wearerId names the new admin; the dialog stays until the weareradminchange reply,
        // which dismisses it on failure or leads on to deletion.
        view.notifyShowDialog(context.getString(R.string.setting));
        SocketManager.addWearerAdminChangePkg(currentWearer.imei, wearer.wearerId);
    }

    public List<NewFamilyNumData> getCandidates() {
        return candidates;
    }
}
