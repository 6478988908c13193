/*
 * Loads and saves a wearer's family phone numbers, shown as a map of slot indexes to numbers.
 * loadWearer picks the current wearer, sends a query through SocketManager, and shows any cached
 * numbers at once. Query and push broadcasts then refresh the slots through handleQueryResult.
 * saveFamilyNumbers turns the edited slot map into numbered entries and sends a set request. The
 * set reply broadcast closes the dialog and toasts the outcome.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingFamilyNumView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SettingFamilyNumPresenter {
    private Context context;
    /**
     * Replaced by the SDK's cached list on each successful query. It may be null when the SDK
     * holds none for this imei.
     */
    public List<FamilyNumber> familyNumbers = new ArrayList<FamilyNumber>();
    public List<FamilyNumber> familyNumbersToSet = new ArrayList<FamilyNumber>();//获取用户选择输入的新亲情号码
    private Wearer wearer;
    private ISettingFamilyNumView view;

    /**
     * Slot-to-number map handed to the adapter. After each successful query, slots 0 to 7 exist,
     * and empty ones are blank.
     */
    private Map<Integer, String> numberMap = new HashMap<Integer, String>();
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.teldalia.kt.familynumberquery")){
                String msg = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");
                handleQueryResult(status, msg);
            }else if(action.equals("com.teldalia.kt.familynumberpush")){
                String msg = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");
                // A push reuses the query handling but passes an empty message, so a failed push
                // toasts empty text.
                handleQueryResult(status, "");
            }else if(action.equals("com.teldalia.kt.familynumberset")){
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if("0".equals(status)){
                    // On success the screen is left and a toast is shown. The default success text
                    // is used when the reply has no message.
                    view.notifyToBack();
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);
                }else if(Utils.isNotOnLine(status)){
                    // An offline status replaces any server message with the offline text
                    // formatted with the wearer's name.
                    msg= String.format(context.getString(R.string.not_online),wearer.getWearerName());
                    view.notifyToast(msg);
                }else if(!TextUtils.isEmpty(msg)){
                    view.notifyToast(msg);
                }
            }
        }

    };

    public SettingFamilyNumPresenter(Context context, ISettingFamilyNumView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.familynumberquery");
        intentFilter.addAction("com.teldalia.kt.familynumberpush");
        intentFilter.addAction("com.teldalia.kt.familynumberset");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Rebuilds numberMap from the SDK cache. All eight slots are reset to blank, then list entries
     * overwrite slots from 0 in order. With two cached numbers, slots 0 and 1 are filled and 2 to
     * 7 stay blank; a list longer than eight adds slots past 7. The adapter is notified only when
     * the list is non-empty.
     */
    private void handleQueryResult(String status, String msg) {
        if ("0".equals(status)) {
            // A success is ignored while no wearer is loaded or the SDK holds no number cache.
            if (null != wearer
                    && null != LoveSdk.getLoveSdk().familyNumbers) {
                familyNumbers = LoveSdk.getLoveSdk().familyNumbers.get(wearer.imei);
                numberMap.clear();
                for (int j = 0; j < 8; j++) {
                    numberMap.put(j, "");
                }
                if (null != familyNumbers && familyNumbers.size() > 0) {
                    for (int i = 0; i < familyNumbers.size(); i++) {
                        numberMap.put(i, familyNumbers.get(i).mobile);
                    }
                    view.notifyAdapterDataChanged(numberMap);
                }
            }
        } else {
            view.notifyToast(msg);
        }
    }

    private void sendFamilyNumbers(Map<Integer, String> map) {

        // With no network, only a toast is shown and nothing is built or sent.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        familyNumbersToSet = new ArrayList<FamilyNumber>();
        familyNumbersToSet.clear();
        // Keys are read in ascending order, gaps included. Blank slots are skipped but keep their
        // position: {0:"a",1:"",2:"b"} sends numbers 1 and 3, and {0:"a",5:"b"} sends 1 and 6.
        for (int i : new TreeMap<Integer, String>(map).keySet()) {
            if (map.get(i) != null && (!map.get(i).toString().equals(""))) {//剔除亲情号码为空的数据
                // Positions sent are 1-based: slot i goes out as position i + 1.
                FamilyNumber fn = new FamilyNumber(i + 1, map.get(i));
                familyNumbersToSet.add(fn);
            }
        }
        // Without a wearer, the list is built but nothing is sent and no dialog is shown.
        if (null == wearer) {
            return;
        }
        SocketManager.addFamilyNumbersSetPkg(wearer.imei, familyNumbersToSet);
        view.notifyShowDialog(context.getString(R.string.setting));
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * 获取当前佩戴者信息并向服务器发送的查询亲情号码的指令
     */
    public void loadWearer() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            SocketManager.addFamilyNumbersQueryPkg(wearer.imei);
            LoveSdk loveSdk = LoveSdk.getLoveSdk();
            // Cached numbers are shown straight away by treating them as a successful query. The
            // query's own reply refreshes them later.
            if (loveSdk.familyNumbers != null && (familyNumbers = loveSdk.familyNumbers.get(wearer.imei)) != null) {
                handleQueryResult("0", "");
            }
        }
    }

    /**
     * Must be the last call, since the receiver is unregistered and the context and view are
     * nulled.
     */
    public void destroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * Map keys are 0-based slot indexes, matching numberMap.
     */
    public void saveFamilyNumbers(Map<Integer, String> numberMap) {
        sendFamilyNumbers(numberMap);
    }
}
