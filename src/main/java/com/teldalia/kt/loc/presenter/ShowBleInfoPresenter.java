/*
 * Tracks the Bluetooth link to the current wearer's watch for one activity and turns the app's BLE
 * broadcast actions into view callbacks. The constructor registers bleStateReceiver on the
 * application context. onStart records the wearer's imei, derives the device name to scan for, and
 * notes whether it changed since the last start. unregister removes the receiver and clears
 * context and view, so it must be the last call. imei, deviceName and the top-activity flag are
 * static, so every instance shares them and they persist between screens.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.inf.IShowBleInfoView;
import com.teldalia.kt.loc.service.BluetoothLeService;
import com.teldalia.kt.res.lib.dfu.BleUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Log;
import com.umeng.message.PushAgent;

public class ShowBleInfoPresenter {

    private Context context;
    /**
     * Shared by all instances: onStart sets it true and unregister sets it false.
     */
    public static boolean isTopActivity;
    public static String imei;
    public static boolean isRunBackground;
    public static String deviceName;
    public static String deviceAddress;
    private Activity activity;
    private IShowBleInfoView view;
    private String activityClassName;
    /**
     * True when onStart derived a different device name from the one held in the static
     * deviceName; isBleInfoPending reads it.
     */
    private boolean deviceChanged;
    /**
     * Set by onStart only when the static isRunBackground flag is already true; nothing in this
     * class sets it back to false.
     */
    private boolean backgroundPending;
    private static String childName;
    private boolean active = true;

    public ShowBleInfoPresenter(Activity activity, String activityClassName, IShowBleInfoView view) {
        this.activity = activity;
        // The receiver is registered on the application context, and unregister removes it through
        // this same field.
        context = activity.getApplicationContext();
        this.view = view;
        this.activityClassName = activityClassName;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
        context.registerReceiver(bleStateReceiver, intentFilter);
    }

    public void onStart() {
        PushAgent.getInstance(context).onAppStart();
        isTopActivity = true;
        // Without a current wearer and imei, the static fields keep their earlier values and the
        // device name is not recomputed.
        if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.imei != null) {
            imei = LoveSdk.getLoveSdk().currentWearer.imei;
            childName = LoveSdk.getLoveSdk().currentWearer.name;
            BluetoothLeService.isBleOpen = true;
            if (isRunBackground) {
                backgroundPending = true;
            } else {
                isRunBackground = false;
            }
            // The scan name is derived from an MD5 encoding of the imei via BleUtils. Comparing it
            // with the static deviceName from an earlier start shows whether the target watch
            // changed.
            if (BleUtils.getUartName(BleUtils.EncoderByMd5(imei)).equals(deviceName)) {
                deviceChanged = false;
                Log.d("zdk", "还是原来那个小孩");
            } else {
                Log.d("zdk", "改变了扫描对象");
                deviceChanged = true;
                deviceName = BleUtils.getUartName(BleUtils.EncoderByMd5(imei));
            }
            Log.d("zdk", "要搜索的蓝牙名字：" + deviceName);
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }
    }

    public boolean isWatchOnline() {
        // Only a state of 1 from the SDK counts as online; any other value gives false.
        return LoveSdk.getLoveSdk().getBleState(imei) == 1;
    }

    BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Finding-and-connecting is reported to the view exactly like a completed connection.
            if ("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action)) {
                view.onConnected();
                // The view is always updated, but the SDK calls run only when activityClassName is
                // the top activity.
                if (ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                    LoveSdk.getLoveSdk().onBleConnected(context, imei);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action)) {
                view.onConnected();
                if (ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                    LoveSdk.getLoveSdk().onBleConnected(context, imei);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action)) {
                view.onDisConnect();
                if (ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                    // On disconnect the top activity asks the SDK to connect again, passing the
                    // activity rather than the application context.
                    LoveSdk.getLoveSdk().connectBle(activity, imei);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH".equals(action)) {
                view.onCannotFindWatch();
                if (ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                    LoveSdk.getLoveSdk().showBlueNotFound(context, imei);
                }
            }
        }
    };

    public void unregister() {
        isTopActivity = false;
        // Order matters: the receiver is unregistered through context before context is set to
        // null.
        context.unregisterReceiver(bleStateReceiver);
        context = null;
        view = null;
    }

    public void reconnectWatch() {
        // Scanning starts only when the SDK reports Bluetooth enabled for this imei; otherwise
        // nothing happens and the view gets no callback.
        if (LoveSdk.getLoveSdk().isBleEnabled(imei)) {
            LoveSdk.getLoveSdk().openBluScan(context, imei, false);
        }
    }

    public void markReminded(){
        // Sets a static flag on BluetoothLeService, so it applies beyond this presenter.
        BluetoothLeService.hasReminded = true;
    }

    public boolean isBleInfoPending() {
        // True only when onStart saw the background flag set, the derived device name was
        // unchanged, and the SDK reports state 1 for the imei.
        return backgroundPending && !deviceChanged && LoveSdk.getLoveSdk().getBleState(imei) == 1;
    }
}
