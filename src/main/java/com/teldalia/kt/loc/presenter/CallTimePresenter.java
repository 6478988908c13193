/*
 * Edits the phone call time limit in a wearer's X2SettingData and sends the whole settings object
 * to the device. loadSettings must run first: it fills settingData with a clone of the cached
 * settings for the current wearer, or with a fresh object. setCallTimeType records the chosen
 * option, and saveSettings writes the matching value and sends it. The x2settingset broadcast then
 * reports the result, and only on success is the edited copy put back into the LoveSdk cache.
 * release unregisters the receiver and must be the last call.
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
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.inf.ICallTimeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

public class CallTimePresenter {
    /**
     * Option ids used by setCallTimeType and saveSettings; they differ from the indices passed to
     * updateCallTimeLinit.
     */
    public static final int CUSTOM_TYPE = 1;
    public static final int HALF_HOUR_TYPE = 2;
    public static final int HOUR_TYPE = 3;
    public static final int UNLIMITED_TYPE = 4;
    private Context context;
    private ICallTimeView view;
    private X2SettingData settingData;
    /**
     * Stored values of phone_call_time: 60, 120, and -1 for no limit.
     */
    private final int halfHourValue = 60;
    private final int hourValue = 120;
    private final int unlimitedValue = -1;
    private int callTimeType;
    /**
     * Written by setCallTimeType but never read in this class; saveSettings uses the value fields
     * instead.
     */
    private int callTimeSeconds;
    private Wearer wearer;

    public CallTimePresenter(Context context, ICallTimeView view) {
        this.context = context;
        this.view = view;
        callTimeType = HALF_HOUR_TYPE;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.x2settingset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void updateCallTimeLimit(){
        // Maps the stored value to a view index. 60 gives 1, 120 gives 2 and -1 gives 3; any other
        // value gives 4 with the number as text, so 45 gives (4, "45"). The half-hour option, type
        // 2, is shown as index 1.
        int mins = settingData.phone_call_time;
        if(mins == halfHourValue){
            view.updateCallTimeLinit(1, "");
        }else if(mins == hourValue){
            view.updateCallTimeLinit(2, "");
        }else if(mins == unlimitedValue){
            view.updateCallTimeLinit(3, "");
        }else{
            view.updateCallTimeLinit(4,  String.valueOf(mins));
        }
    }

    public void setCallTimeType(int type){
        // CUSTOM_TYPE leaves callTimeSeconds unchanged, and an unknown type changes nothing.
        if(type == CUSTOM_TYPE){
            callTimeType = CUSTOM_TYPE;
        }else if(type == HALF_HOUR_TYPE){
            callTimeType = HALF_HOUR_TYPE;
            callTimeSeconds = 60;
        }else if(type == HOUR_TYPE){
            callTimeType = HOUR_TYPE;
            callTimeSeconds = 120;
        }else if(type == UNLIMITED_TYPE){
            callTimeType = UNLIMITED_TYPE;
            callTimeSeconds = -1;
        }
    }

    public void loadSettings(){
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if(wearer != null){
            try{
                // A clone keeps edits out of the cache until the device confirms. A missing cache
                // entry makes clone run on null; that exception is caught here and handled by the
                // fallback below.
                settingData = (X2SettingData) LoveSdk.getLoveSdk().x2Settings.get(wearer.imei).clone();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Only fills a fresh object when nothing was loaded; a settingData from an earlier call is
        // kept if this load fails.
        if(settingData == null){
            settingData = new X2SettingData();
            if(wearer != null){
                settingData.imei = wearer.imei;
            }
        }
    }

    public void release(){
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    public void saveSettings(String customTime){
        // With no network, nothing is changed or sent.
        if(!SocketUtils.hasNetwork(context)){
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if(callTimeType == CUSTOM_TYPE){
            if(customTime == null || customTime.equals("")){
                view.notifyToast(context.getString(R.string.custom_time_error));
                return;
            }
            // Null or empty text is rejected above, but non-numeric text makes parseInt throw, and
            // that is not caught here.
            settingData.phone_call_time = Integer.parseInt(customTime);
        }else if(callTimeType == HALF_HOUR_TYPE){
            settingData.phone_call_time = halfHourValue;

        }else if(callTimeType == HOUR_TYPE){
            settingData.phone_call_time = hourValue;
        }else if(callTimeType == UNLIMITED_TYPE){
            settingData.phone_call_time = unlimitedValue;

        }
        view.notifyShowDialog(context.getString(R.string.is_sending));
        // Sends every field of settingData, not just phone_call_time; the dialog stays up until
        // the receiver dismisses it.
        SocketManager.addX2SettingSetPkg(settingData.getJSONData());

    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.x2settingset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String message = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    String tips = TextUtils.isEmpty(message) ? context.getString(R.string.setting_success) : message;
                    view.notifyToast(tips);
                    // Stores the edited copy under the wearer read in loadSettings, then closes
                    // the screen.
                    LoveSdk.getLoveSdk().x2Settings.put(wearer.imei, settingData);
                    view.notifyToBack();
                } else if (Utils.isNotOnLine(status)) {
                    String offlineFormat = context.getString(R.string.not_online);
                    String offline = offlineFormat;
                    // Uses LoveSdk's current wearer, not the stored one; without one, the format
                    // string is shown unformatted.
                    if (LoveSdk.getLoveSdk().currentWearer != null) {
                        offline = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().currentWearer.getWearerName());
                    }
                    view.notifyToast(offline);
                } else {
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

}
