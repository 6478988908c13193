/*
 * Main-screen presenter that ties a view to app-wide broadcasts, wearer location start-up and the
 * app update flow. start() registers one receiver and then runs the other start-up steps. The
 * receiver dispatches on the intent action to dialogs, toasts, Bluetooth reconnection or a list
 * refresh through the registered INotifyAdapterChange. Most of those steps run only while the
 * context's activity is on top. The update check parses the server JSON into updateInfo and posts
 * message 1 to updateHandler, which shows the update dialog; an accepted update is downloaded, its
 * signature is compared with the installed app, and then it is handed to the installer.
 * onDestroy() unregisters the same receiver, so it must follow start(); Android throws
 * IllegalArgumentException when unregistering a receiver that was never registered.
 */
package com.teldalia.kt.loc.presenter.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.CheckUpdateBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.main.IMainContact;
import com.teldalia.kt.loc.inf.main.INotifyAdapterChange;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.BaiduDownLoadManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.socialize.utils.ContextUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

/**
 * 主界面Presenter
 */

public class MainPresenter implements IMainContact.ActivityPresenter {


    /**
     * Used for resources, preferences, dialogs, receiver registration and activity launches;
     * registerReceivers() and onDestroy() must both use this same instance.
     */
    private Context context;
    private IMainContact.ActivityView view;
    /**
     * Written by CheckUpdateCallBack.onResponse and read by showUpdateDialog and the download
     * click handlers; it stays null until a response parses.
     */
    private CheckUpdateBean updateInfo;
    private final int mode = 1;
    /**
     * Optional; every branch null-checks it before calling onAdapterChanged().
     */
    private INotifyAdapterChange adapterChangeListener;
    /**
     * Defaults to false, so hit alerts and watch-taken-off dialogs stay hidden until the view
     * calls setNotifyEnabled(true).
     */
    private boolean hitNotifyEnabled;
    /**
     * Single dispatcher for every action added in registerReceivers(); an action with no matching
     * branch, or a null intent or action, is ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if ("com.teldalia.kt.connect".equals(action)) {//长连接广播
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                }
            } else if ("com.teldalia.kt.wearerQuery".equals(action)) {//手表列表
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // A successful wearer query (status "0") reruns the start-up location step, so
                    // the current wearer resets to the first wearer in the new list.
                    initWearerLocation();
                }
            } else if ("com.teldalia.kt.kot".equals(action)) {//其他用户登录广播
                String msg = intent.getStringExtra("msg");
                // Unlike most branches, this checks the activity class name given as a literal
                // string rather than the context's own class name.
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, "com.teldalia.kt.activity.MainActivity")) {
                    LoveSdk.getLoveSdk().showMoreUserLoginDialog(MainPresenter.this.context, msg);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action)) {//搜索到蓝牙并连接
                String deviceName = intent.getStringExtra("deviceName");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, "com.teldalia.kt.activity.MainActivity")) {
                    // The connect notice depends on the top-activity check, but the list refresh
                    // below runs either way.
                    LoveSdk.getLoveSdk().onBleConnected(MainPresenter.this.context, deviceName);
                }
                if (MainPresenter.this.adapterChangeListener != null) {
                    MainPresenter.this.adapterChangeListener.onAdapterChanged();
                }
            } else if ("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH".equals(action)) {
                String deviceName = intent.getStringExtra("deviceName");
                // Without a device name nothing can be shown, so the branch stops before the
                // top-activity check.
                if (deviceName == null) return;
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    LoveSdk.getLoveSdk().showBlueNotFound(MainPresenter.this.context, deviceName);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action)) {
                String deviceName = intent.getStringExtra("deviceName");
                // No top-activity check here, so the connected notice goes through LoveSdk even
                // when another screen is in front.
                LoveSdk.getLoveSdk().onBleConnected(MainPresenter.this.context, deviceName);
                if (MainPresenter.this.adapterChangeListener != null) {
                    MainPresenter.this.adapterChangeListener.onAdapterChanged();
                }
            } else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action)) {
                String deviceName = intent.getStringExtra("deviceName");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    // A disconnect seen while this screen is on top starts a reconnect to the same
                    // device name.
                    LoveSdk.getLoveSdk().connectBle(MainPresenter.this.context, deviceName);
                }
                if (MainPresenter.this.adapterChangeListener != null) {
                    MainPresenter.this.adapterChangeListener.onAdapterChanged();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Taken together, these conditions act only when the adapter reports STATE_OFF;
                // turning-on, turning-off and on states are ignored.
                if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON
                        && BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                    if (LoveSdk.getLoveSdk().getWearers() != null) {
                        for (Wearer wearer : LoveSdk.getLoveSdk().getWearers()) {
                            if (wearer != null && LoveSdk.getLoveSdk().isBleEnabled(wearer.imei)) {
                                // For each wearer with BLE enabled, openBluScan is called with
                                // false, then the scan service is stopped and the list is
                                // refreshed so rows reflect Bluetooth being off.
                                LoveSdk.getLoveSdk().openBluScan(MainPresenter.this.context.getApplicationContext(), wearer.imei, false);
                            }
                        }
                    }
                    ServiceUtils.stopScanService(MainPresenter.this.context.getApplicationContext());
                    if (MainPresenter.this.adapterChangeListener != null) {
                        MainPresenter.this.adapterChangeListener.onAdapterChanged();
                    }
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // Only a close-system-dialogs broadcast with reason "homekey" tells the BLE side
                // that the app is going to the background.
                if (reason != null && reason.equals("homekey")) {
                    SendBroadcasts.sendBleRunBackground(MainPresenter.this.context.getApplicationContext(), true);
                }
            } else if ("com.teldalia.kt.positionnotify".equals(action)) {
                String msg = intent.getStringExtra("msg");
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    LoveSdk.showNotifiDialog(MainPresenter.this.context,
                            MainPresenter.this.context.getString(R.string.title_warning),
                            msg + String.format(context.getString(R.string.position_to_notify), imei));
                }
            } else if ("com.teldalia.kt.outofarea".equals(action)) {//禁区报警
                String imei = intent.getStringExtra("imei");
                String msg = intent.getStringExtra("msg");
                // The name is looked up before the top-activity check because the locally computed
                // branch needs it in its text.
                String wearerName = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {//如果是服务器端计算的禁区，直接显示消息
                    if (FunUtils.isAlarmByServer(imei)) {
                        LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), msg);
                    } else {//android端计算的禁区
                        // Locally computed alarm text: out_of_areas formatted with the wearer
                        // name, then the raw message, then the out_of_areas2 suffix.
                        String text = String.format(context.getString(R.string.out_of_areas), wearerName) +
                                msg + context.getString(R.string.out_of_areas2);
                        LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), text);
                    }
                }
            } else if ("com.teldalia.kt.alertmsg".equals(action)) {
                String imei = intent.getStringExtra("imei");
                String msg = intent.getStringExtra("msg");
                String wearerName = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), msg);

                }
            } else if ("com.teldalia.kt.hitnotify".equals(action)) {//碰撞报警
                String name = intent.getStringExtra("name");
                int level = intent.getIntExtra("level", 0);
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    // Hit alerts are shown only when the screen is on top and notifications were
                    // enabled; the level defaults to 0 when the extra is missing.
                    if (MainPresenter.this.hitNotifyEnabled)
                        LoveSdk.getLoveSdk().showHitNotify(MainPresenter.this.context, level, name, imei);
                }
            } else if ("com.teldalia.kt.powernotify".equals(action)) {//低电报警
                String name = intent.getStringExtra("name");
                int power = intent.getIntExtra("power", 0);
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    // Low-power alerts are not gated by hitNotifyEnabled; the power value defaults
                    // to 0 when the extra is missing.
                    LoveSdk.getLoveSdk().showPowerNotify(MainPresenter.this.context, power, name);
                }
            } else if ("com.teldalia.kt.watchnotify".equals(action)) {
                String name = intent.getStringExtra("name");
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    // Watch-taken-off dialogs share the hitNotifyEnabled switch with hit alerts,
                    // while the list refresh below happens regardless.
                    if (MainPresenter.this.hitNotifyEnabled)
                        LoveSdk.getLoveSdk().showWatchTakenOff(context, name, imei);
                }
                if (MainPresenter.this.adapterChangeListener != null) {
                    MainPresenter.this.adapterChangeListener.onAdapterChanged();
                }
            } else if ("com.teldalia.kt.relogin".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    // Hides the loading indicator that the bind dialog's OK button shows.
                    MainPresenter.this.view.hideLoading();
                }
            } else if ("com.teldalia.kt.localertnotify".equals(action)) {
                //上下学
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    // Statuses "0" to "3" each choose a different string resource, formatted with
                    // msg as the wearer name; any other status shows nothing.
                    if (status.equals("0")) {
                        String wearerName = msg;
                        String text = String.format(context.getString(R.string.localert_latetschool_notify), wearerName);
                        LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), text);
                    } else if (status.equals("1")) {
                        String wearerName = msg;
                        String text = String.format(context.getString(R.string.localert_school_notify), wearerName);
                        LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), text);
                    } else if (status.equals("2")) {
                        String wearerName = msg;
                        String text = String.format(context.getString(R.string.localert_latetohome_notify), wearerName);
                        LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), text);
                    } else if (status.equals("3")) {
                        String wearerName = msg;
                        String text = String.format(context.getString(R.string.localert_home_notify), wearerName);
                        LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), text);
                    }

                }
            } else if ("com.teldalia.kt.newlocalertnotify".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    String wearerName = msg;
                    // The message is the wearer name followed by a space and the status text,
                    // shown as is.
                    String text = wearerName + " " + status;
                    LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), text);
                }
            } else if (action.equals("com.teldalia.kt.localertget")) {
                // 不做处理
            } else if ("com.teldalia.kt.wearerparaset".equals(action)) {
                // Nothing in this branch runs unless the screen is on top, including the list
                // refresh on success.
                if (!ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    return;
                }
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    if (MainPresenter.this.adapterChangeListener != null) {
                        MainPresenter.this.adapterChangeListener.onAdapterChanged();
                    }
                } else {
                    // For a non-"0" status, a toast appears only when Utils.isNotOnLine(status) is
                    // true; it names the current wearer, not the wearer the broadcast concerned.
                    if (Utils.isNotOnLine(status)) {
                        String text = String.format(MainPresenter.this.context.getString(R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                        Toast.makeText(MainPresenter.this.context, text, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("com.teldalia.kt.trackerblufriendspush".equals(action)) {
                String msg = intent.getStringExtra("msg");
                if (!ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    return;
                }
                // Empty or null messages give no toast.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MainPresenter.this.context, msg, Toast.LENGTH_SHORT).show();
                }
            } else if ("com.teldalia.kt.newlocalertlogpush".equals(action)) {
                if (!ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    return;
                }
                String status = intent.getStringExtra("status");
            } else if ("com.teldalia.kt.trackershutdownpush".equals(action)) {
                if (!ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    return;
                }
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Here msg carries the IMEI used for the name lookup; the text is the quoted name
                // followed directly by the status, e.g. name N and status S give "N"S.
                String name = LoveSdk.getLoveSdk().getWearerNameByImei(msg);
                String reuslt = "\"" + name + "\"" + status;
                LoveSdk.showNotifiDialog(MainPresenter.this.context, MainPresenter.this.context.getString(R.string.title_warning), reuslt);
            } else if ("com.teldalia.kt.trackernoticepush".equals(action)) {
                // No top-activity check: in the domestic build this broadcast closes the view
                // whichever screen is in front.
                if (!Utils.IS_FOREIGN_VERSION) {
                    MainPresenter.this.view.finishView();
                }
            } else if ("com.teldalia.kt.x2alertmessage".equals(action)) {
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(MainPresenter.this.context, MainPresenter.this.context.getClass().getName())) {
                    LoveSdk.showNotifiDialog(MainPresenter.this.context,
                            MainPresenter.this.context.getString(R.string.title_warning), msg);
                }
            }
        }
    };

    /**
     * Only stores the view and context; nothing is registered or started until start() is called.
     */
    public MainPresenter(IMainContact.ActivityView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * showUpdateDialog runs there even though the HTTP callback posts message 1.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showUpdateDialog();
                    break;

            }

        }
    };

    /**
     * Shows the dialog only when the server sets isUpdate to 1. An empty "ignore_version_code"
     * preferences file means no version was ever declined; otherwise the dialog appears only if
     * the stored "ignore_version" differs from the offered versionCode. Example: declining
     * versionCode 52 stores 52, so a later offer of 52 is silent and 53 shows again. Any
     * exception, such as a response with no data object, ends the method without a dialog.
     */
    private void showUpdateDialog() {
        try {
            if (null != updateInfo && updateInfo.getData().getIsUpdate() == 1) {
                SharedPreferences preferences = context.getSharedPreferences("ignore_version_code", Context.MODE_PRIVATE);
                if (preferences.getAll().isEmpty()) {
                    if (null != updateInfo) {
                        new ConfirmDialog(context).createDialogVersion(updateInfo.getData().getDesc(), updateInfo.getData().getVersionName(), context.getString(R.string.check_new_update),
                                context.getString(R.string.update_next), new ConfirmDialog.OnBttonClick() {
                                    @Override
                                    public void clickOK() {
                                        // The download starts 100 ms after the OK click, on the
                                        // looper of the thread handling the click, and saves
                                        // lovearound.apk under Utils.PATH_ROOT.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                String link = updateInfo.getData().getLink();
                                                OkHUtils.downLoadApk(context, link, new MyFileCallBack(Utils.PATH_ROOT, "lovearound.apk"));
                                            }
                                        }, 100);
                                    }

                                    @Override
                                    public void clickcan() {
                                        SharedPreferences preferences = context.getSharedPreferences("ignore_version_code", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        // Declining records only this versionCode, replacing any
                                        // earlier one, so only the most recently declined version
                                        // is suppressed.
                                        editor.putInt("ignore_version", updateInfo.getData().getVersionCode());
                                        editor.commit();
                                    }
                                }).show();
                    }
                } else {
                    // 0 is the fallback when the key is absent from a non-empty file, so any real
                    // versionCode other than 0 still shows the dialog.
                    int lastCallbackVersion = preferences.getInt("ignore_version", 0);
                    if (lastCallbackVersion != updateInfo.getData().getVersionCode()) {
                        new ConfirmDialog(context).createDialogVersion(updateInfo.getData().getDesc(), updateInfo.getData().getVersionName(), context.getString(R.string.check_new_update),
                                context.getString(R.string.update_next), new ConfirmDialog.OnBttonClick() {
                                    @Override
                                    public void clickOK() {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                String link = updateInfo.getData().getLink();
                                                OkHUtils.downLoadApk(context, link, new MyFileCallBack(Utils.PATH_ROOT, "lovearound.apk"));
                                            }
                                        }, 100);
                                    }

                                    @Override
                                    public void clickcan() {

                                        SharedPreferences preferences = context.getSharedPreferences("ignore_version_code", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putInt("ignore_version", updateInfo.getData().getVersionCode());
                                        editor.commit();
                                    }
                                }).show();
                    }
                }

            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Returns early if either tracker data or the wearer list is null; an empty list keeps the
     * previous current wearer but still starts location and the bind check.
     */
    private void initWearerLocation() {
        if (LoveSdk.getLoveSdk().trackerData == null || LoveSdk.getLoveSdk().getWearers() == null) {
            return;
        }
        if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
            LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(0);
        }
        // Map type 1 in preferences, or the foreign build, selects the Google-based location
        // helper; any other stored value, including the default 0, uses the AMap helper.
        int type = Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
        if (Utils.IS_FOREIGN_VERSION || type == 1) {//国外版开启谷歌定位和谷歌地图
            new LocationMobileGMapUtil(context);
        } else {//国内版开启手机定位
            LocationMobileAMapUtil.getInstance().startLocating();
        }
        String source = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
        // Login sources "2", "3" and "4" get a prompt to bind; other sources get no dialog.
        if (source.equals("2") || source.equals("3") || source.equals("4")) {
            MyDialog dialog = createBindDialog();//绑定提示对话框
            view.showDialog(dialog);
        }
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.connect");
        filter.addAction("com.teldalia.kt.wearerQuery");
        filter.addAction("com.teldalia.kt.kot");
        filter.addAction("com.teldalia.kt.watchnotify");
        filter.addAction("com.teldalia.kt.positionnotify");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        filter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        filter.addAction("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
        filter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        filter.addAction("com.teldalia.kt.ACTION_BLE_RSSI_POSITIVE");
        filter.addAction("com.teldalia.kt.wearerparaset");
        filter.addAction("com.teldalia.kt.outofarea");
        filter.addAction("com.teldalia.kt.hitnotify");
        filter.addAction("com.teldalia.kt.powernotify");
        filter.addAction("com.teldalia.kt.watchnotify");
        filter.addAction("com.teldalia.kt.relogin");
        filter.addAction("com.teldalia.kt.localertnotify");
        filter.addAction("com.teldalia.kt.newlocalertnotify");
        filter.addAction("com.teldalia.kt.localertget");
        filter.addAction("com.teldalia.kt.newlocalertlogpush");
        filter.addAction("com.teldalia.kt.trackershutdownpush");
        filter.addAction("com.teldalia.kt.trackernoticepush");
        filter.addAction("com.teldalia.kt.x2alertmessage");
        // From Android 13 the receiver is registered as not exported, so other apps cannot reach
        // it; system broadcasts such as Bluetooth state changes are still delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(actionReceiver, filter);
        }
    }

    private void startPushAgent() {
        // The update check is requested before the push agent is started; its result arrives later
        // through CheckUpdateCallBack.
        checkUpdate();
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * Sets the new-feature text only for exact version strings 5.1.4 through 5.1.8; "5.1.9" or
     * "5.1.10" set nothing.
     */
    private void showAfterSaleText() {
        String version = Utils.mAppVersion;
        boolean isShowAfterSale =
                "5.1.4".equals(version) || "5.1.5".equals(version) ||
                        "5.1.6".equals(version) || "5.1.7".equals(version) || "5.1.8".equals(version);
        if (isShowAfterSale)
            PreferenceUtil.setNewFuncText(context, context.getString(R.string.after_sale));
    }

    private MyDialog createBindDialog() {
        final MyDialog dialog = new MyDialog(context).createDialogToBind(
                context.getString(R.string.dialog_title),
                context.getString(R.string.third_limit_hint));
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                // Only shows loading here; the relogin branch of the receiver hides it again when
                // this screen is on top.
                view.showLoading();
            }

            @Override
            public void doCancel() {
            }
        });
        return dialog;
    }

    /**
     * Order matters: the receiver must be registered before onDestroy() unregisters it, and the
     * new-feature text is set before the rest of start-up runs.
     */
    @Override
    public void start() {
        showAfterSaleText();
        registerReceivers();
        initWearerLocation();
        startPushAgent();
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        hitNotifyEnabled = enabled;
    }

    @Override
    public void registerAdapterListener(INotifyAdapterChange listener) {
        adapterChangeListener = listener;
    }

    /**
     * Sends the installed versionCode as a string for the package named by ContextUtil; if the
     * package lookup throws, the trace is printed and no request is made.
     */
    public void checkUpdate() {//检查是否需要更新
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ContextUtil.getPackageName(), 0);
            OkHUtils.checkUpdate(context, String.valueOf(info.versionCode), new CheckUpdateCallBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class so it can write updateInfo and post to updateHandler of its
     * presenter.
     */
    public class CheckUpdateCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            e.getCause();
        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                // A parse failure skips the message, so no dialog appears; a successful parse
                // hands off to updateHandler with message 1.
                updateInfo = gson.fromJson(response, CheckUpdateBean.class);
                updateHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    /**
     * Download callback for the update APK. It reports on "com.teldalia.kt.appupdate" with status "0"
     * for a verified file, "1" for failure or rejection, and "2" for progress.
     */
    public class MyFileCallBack extends FileCallBack {
        /**
         * Time of the last progress broadcast, starting at construction, so progress within the
         * first second is not broadcast.
         */
        private long lastProgressTime;

        public MyFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
            lastProgressTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(File file) {
            // A null file, or one whose signature set differs from the installed app's, is deleted
            // if present and reported as status "1"; it is never offered for install.
            if (file == null || !isSignedAsInstalledApp(file)) {
                if (file != null) {
                    file.delete();
                }
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "1", "");
                return;
            }
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "0", "");
            Intent intent = new Intent();//启动下载成功安装
            intent.setAction(Intent.ACTION_VIEW);
            // The verified file is opened with the package-archive MIME type so the system
            // installer handles it.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

        @Override
        public void inProgress(float progress, long total) {
            long currentTime = System.currentTimeMillis();
            // Throttles progress to one broadcast per period longer than 1000 ms; with
            // construction at 0 ms, calls at 600, 1200, 1900 and 2300 ms broadcast only at 1200
            // and 2300.
            if (currentTime - lastProgressTime > 1 * 1000) {
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "2", progress + "");
                lastProgressTime = currentTime;
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // Download errors use the same status "1" as a rejected file, so receivers cannot tell
            // them apart.
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "1", "");
        }
    }

    /**
     * Returns true only when both packages report at least one signature and the two signature
     * sets are equal. Order does not matter and duplicates collapse: {A,B} matches {B,A}, while
     * {A} does not match {A,B}. A null archive or installed entry, an empty signature array, or
     * any exception gives false.
     */
    private boolean isSignedAsInstalledApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending OkHttpUtils requests tagged with this context before the receiver goes
        // away.
        OkHttpUtils.getInstance().cancelTag(context);
        try {
            // Releases the Baidu download manager only if it reports a successful init, then
            // clears the flag so a later init starts fresh; neverShow is reset either way, and any
            // exception here is ignored so unregistering still happens.
            if (BaiduDownLoadManager.initSuccess) {
                BaiduDownLoadManager.getInstance(context).release();
                BaiduDownLoadManager.initSuccess = false;
            }
            BaiduDownLoadManager.neverShow = false;
        } catch (Exception e) {
        }
        context.unregisterReceiver(actionReceiver);
        // The socket service is stopped only if it is running and the socket is not connected; a
        // live connection keeps the service running after this screen is destroyed.
        if (SocketUtils.isSocketServiceRuning(context.getApplicationContext()) && !SocketManager.isConnected.get())
            SocketUtils.stopSocketService(context.getApplicationContext());
    }
}
