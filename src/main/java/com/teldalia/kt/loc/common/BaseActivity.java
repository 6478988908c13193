/*
 * Base screen class whose subclasses inherit push start-up, status-bar tinting, a pinned font
 * scale, progress-dialog and toast helpers, and one broadcast receiver for app-defined and system
 * events. onCreate registers the receiver and adds the activity to AppUtils; onDestroy dismisses
 * dialogs, unregisters the receiver and removes the activity again. Most receiver branches act
 * only when this activity's class is the top task activity, and they pass the work to LoveSdk to
 * show dialogs or drive Bluetooth. onResume sets the static LoveAroundService.isActivityPager flag
 * and onPause clears it; the temperature-notice branch reads that flag to choose between an in-app
 * dialog and a system notification.
 */
package com.teldalia.kt.loc.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.action.BindInfoAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.loc.widget.TemperDialog;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements IHttpHandler with empty callbacks, so a subclass overrides only the network results
 * it needs and passes itself as the handler, as uploadWearInfoToServer does.
 */
public class BaseActivity extends Activity implements View.OnClickListener, NetTask.IHttpHandler {
    static final String TAG = "BaseActivity";

    private float downX;
    private float downY;
    /**
     * Screen size in pixels, filled once by scrollBack during onCreate, so it reflects the
     * orientation at creation time.
     */
    private float screenWidth;
    private float screenHeight;
    private View decorView;

    /**
     * Current progress dialog, or null when none is showing; showProgressDlg dismisses any
     * previous one first, so at most one exists per activity.
     */
    protected CustomProgressDialog dialog;
    /**
     * Simple name of the concrete subclass, because getClass() returns the runtime type; finalize
     * matches it against entries in mActivitys.
     */
    private String className = getClass().getSimpleName();
    /**
     * Static and shared by every instance; a concurrent queue lets finalize, which runs on the
     * finalizer thread, iterate and remove without a ConcurrentModificationException; it starts
     * empty.
     */
    private static final Collection<String> mActivitys = new ConcurrentLinkedQueue<String>(new ArrayList<String>());

    /**
     * Created lazily by showTemperDialog, reused for later temperature notices, and dismissed in
     * onDestroy.
     */
    TemperDialog temperDialog;

    /**
     * Returns the queue's AbstractCollection text, for example "[MainActivity, MapActivity]", or
     * "[]" when empty.
     */
    public static String getActivitys() {
        return mActivitys.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Runs on every activity creation, not just the first, so the push agent sees each screen
        // start.
        mPushAgent.onAppStart();
        // Registered in onCreate and unregistered in onDestroy, so the receiver stays live while
        // the activity is paused or stopped; this is why most branches check isTopActivity.
        initReceiver();
        setWindowStatusBarColor(this , R.color.color_common_grey);
        scrollBack();
        // Paired with AppUtils.removeActivity in onDestroy.
        AppUtils.addActivity(this);
    }

    /**
     * 返回按键
     */
    protected boolean onBackEvent() {
        // Default false lets onBackPressed run the normal back handling; a subclass returns true
        // to consume the key itself.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so neither stays attached to the window of a destroyed
        // activity.
        dismissProgressDlg();
        if (temperDialog != null && temperDialog.isShowing()) {
            temperDialog.dismiss();
        }
        // Must match the registration in initReceiver; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);

        AppUtils.removeActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes only the first entry equal to this class's simple name, then breaks, so other
        // live instances of the same class keep their entries.
        Iterator<String> lIterator = mActivitys.iterator();
        while (lIterator.hasNext()) {
            String aClassName = lIterator.next();
            if (className.equals(aClassName)) {
                lIterator.remove();
                break;
            }
        }
    }

    protected void setContentBackgroundResource(int resId) {
        // android.R.id.content is the frame that holds the layout set by setContentView, so the
        // background sits behind the whole content area.
        findViewById(android.R.id.content).setBackgroundResource(resId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static flag is shared with the service; Android pauses the old activity before
        // resuming the new one, so the flag ends true while any BaseActivity is in the foreground.
        LoveAroundService.isActivityPager = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public static boolean isMoveTaskToBack(Context lContext, Intent intent) {
        // True when the intent is implicit (no component) or targets another package. For example,
        // an intent naming a class in this app's package gives false, and an intent for another
        // app's package gives true.
        return intent.getComponent() == null || !intent.getComponent().getPackageName().equals(lContext.getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoveAroundService.isActivityPager = true;
        // Asks LoveSdk to connect again every time a screen comes to the front.
        LoveSdk.getLoveSdk().sendSmsConnect();
    }

    /**
     * 设置返回当前界面按钮的文字
     */
    protected String setLastActivityName() {
        // Default label is R.string.btn_back; a subclass returns its own text to rename the back
        // button.
        return getString(R.string.btn_back);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setWindowStatusBarColor(Activity activity, int colorRes) {
        try {
            // setStatusBarColor exists from API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
            // for the window to paint that color. On older versions nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorRes));
            }
        } catch (Exception e) {
            // An error, such as an unknown color id, is printed and dropped so onCreate continues.
            e.printStackTrace();
        }
    }

    /**
     * 子类可通过 onBackEvent 拦截返回键
     */
    @Override
    public void onBackPressed() {
        // When onBackEvent consumes the key, nothing else happens. Otherwise any Throwable from
        // the default back handling falls back to finish(), so back still closes the screen.
        if (!onBackEvent()) {
            try {
                super.onBackPressed();
            } catch (Throwable e) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mirrors window focus. The hit and watch-off branches require it, so those dialogs are not
     * shown while another window, such as a dialog, holds focus.
     */
    boolean isFocus;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            isFocus = true;
        } else {
            isFocus = false;
        }
    }

    public int getTitleBarHeight() {
        // Goes through the overridden getResources, so the pixel size is read with font scale
        // pinned to 1.
        return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    /**
     * 控制字体大小
     */
    @Override
    public Resources getResources() {
        // Every resource lookup passes through here. If the system fontScale is not 1, the shared
        // Configuration is set to 1.0 in place and applied with updateConfiguration, so sp-sized
        // text ignores the user's font-size setting. For example, a scale of 1.3 is reset on the
        // first call, and later calls skip the update because the scale is already 1.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void scrollBack() {
        // Keeps the decor view and the display size in pixels; nothing here updates them on
        // rotation, because onConfigurationChanged only calls super.
        decorView = getWindow().getDecorView();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void showProgressDlg(String msg) {
        // Any previous dialog is dismissed first, so calling this twice replaces the dialog
        // instead of stacking a second one.
        dismissProgressDlg();
        dialog = new CustomProgressDialog(this)
                .createDialog(R.drawable.refresh_normal)
                .setMessage(msg);
        dialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    public void dismissProgressDlg() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even if the dialog was not showing, so the next show always builds a fresh
        // dialog.
        dialog = null;
    }

    /**
     * 关闭当前Activity
     */
    public void notifyFinish() {
        finish();
    }

    /**
     * 提示操作信息
     *
     * @param text 提示操作信息
     */
    public void notifyToast(String text) {
        // Short-duration toast built through ToastCustom with this activity as context.
        ToastCustom.getToast(this).showToast(text, Toast.LENGTH_SHORT).show();
    }

    public void notifyToast(int textId) {
        ToastCustom.getToast(this).showToast(getString(textId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载对话框，文字为空时显示默认文字
     */
    public void notifyShowDialog(String text) {
        // A null or empty text falls back to R.string.common_loading; for example, an empty string
        // shows the default loading message.
        if (TextUtils.isEmpty(text)) {
            showProgressDlg(getString(R.string.common_loading));
        } else {
            showProgressDlg(text);
        }
    }

    public void notifyShowDialog(int text) {
        // Unlike the String overload, this has no empty check; the id must name an existing string
        // resource.
        showProgressDlg(getString(text));
    }

    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * 延迟回退
     */
    public void notifyToBack() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread; the runnable keeps the activity referenced until
        // finish() runs 500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * Empty defaults for the IHttpHandler callbacks; subclasses override them to react to KtAction
     * results and error codes.
     */
    @Override
    public void noticeSuccess(KtAction ktAction) {
    }

    @Override
    public void noticeUpdateSuccess(KtAction ktAction) {
    }

    @Override
    public void noticeError(KtAction ktAction, int errorCode) {
    }

    @Override
    public void noticeHttpError(KtAction ktAction, int errorCode) {
    }

    private void initReceiver() {
        // One filter covers every action that onReceive dispatches on by string comparison; adding
        // a branch there also needs an addAction here, or the broadcast never arrives.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.kot");
        filter.addAction("com.teldalia.kt.trackershutdownpush");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        filter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        filter.addAction("com.teldalia.kt.newlocalertlogpush");
        filter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        filter.addAction("com.teldalia.kt.ACTION_BLE_RSSI_POSITIVE");
        filter.addAction("com.teldalia.kt.positionnotify");
        filter.addAction("com.teldalia.kt.outofarea");
        filter.addAction("com.teldalia.kt.hitnotify");
        filter.addAction("com.teldalia.kt.powernotify");
        filter.addAction("com.teldalia.kt.watchnotify");
        filter.addAction("com.teldalia.kt.relogin");
        filter.addAction("com.teldalia.kt.localertnotify");
        filter.addAction("com.teldalia.kt.wearerboundpush");
        filter.addAction("com.teldalia.kt.newlocalertnotify");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("com.teldalia.kt.x2alertmessage");
        filter.addAction("com.teldalia.kt.appadminapproveresultpush");
        filter.addAction("com.teldalia.kt.appadminapprovepush");
        filter.addAction("com.teldalia.kt.trackernoticepush");
        filter.addAction("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.teldalia.kt.alertmsg");
        filter.addAction("com.teldalia.kt.trackerblufriendspush");
        // From API 33 a registration can carry an export flag; RECEIVER_NOT_EXPORTED keeps other
        // apps' broadcasts out, while protected system broadcasts such as Bluetooth state changes
        // are still delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Each instance registers its own receiver, so one broadcast reaches every live BaseActivity.
     * The isTopActivity checks compare against this instance's class name, so only the foreground
     * screen shows UI; branches without that check run in every live instance.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.teldalia.kt.kot".equals(action)) {

                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // Another login for the same account was reported; the top screen shows
                    // LoveSdk's multi-login dialog with the broadcast message.
                    LoveSdk.getLoveSdk().showMoreUserLoginDialog(BaseActivity.this, msg);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action)) {
                String bleMac = intent.getStringExtra("deviceName");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // The "deviceName" extra is passed on as the device identifier while a
                    // connection is being found.
                    LoveSdk.getLoveSdk().onBleConnected(BaseActivity.this, bleMac);
                }

            } else if ("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH".equals(action)) {
                String bleMac = intent.getStringExtra("deviceName");
                Log.i("BLES", "BaseActivityonReceive ACTION_BLE_CANNOT_FIND_WATCH == " + bleMac);
                // A missing deviceName ends handling before any UI is attempted.
                if (bleMac == null) {
                    return;
                }
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    LoveSdk.getLoveSdk().showBlueNotFound(BaseActivity.this, bleMac);
                }

            } else if ("com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action)) {
                String bleMac = intent.getStringExtra("deviceName");
                // No top-activity check here, so every live instance calls onBleConnected for the
                // same device.
                LoveSdk.getLoveSdk().onBleConnected(BaseActivity.this, bleMac);

            } else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action)) {
                String bleMac = intent.getStringExtra("deviceName");
                Log.i("BLES", "BaseActivityonReceive ACTION_BLE_DISCONNECTED == " + bleMac);
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // On disconnect, only the top screen asks LoveSdk to reconnect to the same
                    // device name.
                    LoveSdk.getLoveSdk().connectBle(BaseActivity.this, bleMac);
                }

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Reads the adapter's current state instead of the intent extra, and acts only on
                // STATE_OFF; turning-on, turning-off and on states change nothing. For each wearer
                // whose "blueSwh" parameter is 2, LoveSdk marks Bluetooth as off; with no top
                // check, this runs once per live instance.
                int state = BluetoothAdapter.getDefaultAdapter().getState();
                if (state != BluetoothAdapter.STATE_ON) {
                    if (state == BluetoothAdapter.STATE_OFF) {
                        if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().trackerData != null) {
                            for (Wearer wearer : LoveSdk.getLoveSdk().getWearers()) {
                                if (LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(wearer.imei,
                                        "blueSwh") == 2) {
                                    LoveSdk.getLoveSdk().markBleOff(wearer.imei);
                                }
                            }
                        }
                    }
                }

            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // The system sends reason "homekey" when Home is pressed; the app then tells the
                // BLE side to run in the background. Other reasons, or a missing reason, are
                // ignored.
                if (reason != null && reason.equals("homekey")) {
                    SendBroadcasts.sendBleRunBackground(getApplicationContext(), true);
                }
            } else if ("com.teldalia.kt.outofarea".equals(action)) {
                String imei = intent.getStringExtra("imei");
                // The IMEI is turned into the wearer's name. The text is out_of_areas formatted
                // with that name, then msg, then out_of_areas2; for example, name "Ann" and msg "
                // zone A" give format(out_of_areas, "Ann") + " zone A" + out_of_areas2.
                String tempimei = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), String.format(context.getString(R.string.out_of_areas), tempimei) + msg + context.getString(R.string.out_of_areas2));
                }
            } else if ("com.teldalia.kt.alertmsg".equals(action)) {
                String imei = intent.getStringExtra("imei");
                LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // The alert message is shown as it arrived, under the warning title.
                    LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), msg);
                }
            } else if ("com.teldalia.kt.positionnotify".equals(action)) {
                String msg = intent.getStringExtra("msg");
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // Unlike outofarea, the raw IMEI, not the wearer name, is formatted into
                    // position_to_notify and appended after msg.
                    LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), msg + String.format(context.getString(R.string.position_to_notify), imei));
                }
            } else if ("com.teldalia.kt.hitnotify".equals(action)) {
                String msg = intent.getStringExtra("name");
                String imei = intent.getStringExtra("imei");
                // The "name" extra is passed as the message; level defaults to 0 when absent, and
                // the dialog needs both top position and window focus.
                int level = intent.getIntExtra("level", 0);
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    if (isFocus) {
                        LoveSdk.getLoveSdk().showHitNotify(BaseActivity.this, level, msg, imei);
                    }
                }
            } else if ("com.teldalia.kt.powernotify".equals(action)) {
                String msg = intent.getStringExtra("name");
                // power defaults to 0 when the extra is missing.
                int power = intent.getIntExtra("power", 0);
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    LoveSdk.getLoveSdk().showPowerNotify(BaseActivity.this, power, msg);
                }
            } else if ("com.teldalia.kt.watchnotify".equals(action)) {
                Log.i(TAG, "BaseActivityonReceive ACTION_NOTIFY_WATCH");
                String msg = intent.getStringExtra("name");
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    if (isFocus) {
                        // Shown only to a focused top screen, like the hit notice.
                        LoveSdk.getLoveSdk().showWatchTakenOff(BaseActivity.this, msg, imei);
                    }
                }
            } else if ("com.teldalia.kt.relogin".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    Intent lIntent = new Intent();
                    // The login screen is addressed by class name string; FLAG_ACTIVITY_CLEAR_TOP
                    // finishes any activities above an existing login instance in the task, and
                    // setFlags replaces any other flags.
                    lIntent.setClassName(BaseActivity.this, "com.teldalia.kt.loc.activity.account.NewLoginActivity");
                    lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(lIntent);
                }
            } else if ("com.teldalia.kt.localertnotify".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // status is compared as text: "0" to "3" each select one formatted string with
                    // msg inserted, and any other value shows nothing.
                    if (status.equals("0")) {
                        LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), String.format(context.getString(R.string.localert_latetschool_notify), msg));
                    } else if (status.equals("1")) {
                        LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), String.format(context.getString(R.string.localert_school_notify), msg));
                    } else if (status.equals("2")) {
                        LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), String.format(context.getString(R.string.localert_latetohome_notify), msg));
                    } else if (status.equals("3")) {
                        LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), String.format(context.getString(R.string.localert_home_notify), msg));
                    }
                }
            } else if ("com.teldalia.kt.newlocalertnotify".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // The message is shown with the status appended after a single space.
                    LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), msg + " " + status);
                }
            } else if ("com.teldalia.kt.trackerblufriendspush".equals(action)) {
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // An empty or missing message shows no toast.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastCustom.getToast(BaseActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("com.teldalia.kt.wearerboundpush".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "1" finishes this activity in every live instance, since there is no top
                // check, then toasts; "2" only toasts. "1".equals(status) also handles a null
                // status.
                if ("1".equals(status)) {
                    finish();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastCustom.getToast(BaseActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
                    }
                } else if ("2".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastCustom.getToast(BaseActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("com.teldalia.kt.newlocalertlogpush".equals(action)) {
                intent.getStringExtra("status");
            } else if ("com.teldalia.kt.trackershutdownpush".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    // Here the msg extra carries the IMEI used for the name lookup. The name is
                    // wrapped in quotes and followed by status, for example "\"Ann\"" + status.
                    LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), "\"" + LoveSdk.getLoveSdk().getWearerNameByImei(msg) + "\"" + status);
                }

            } else if ("com.teldalia.kt.x2alertmessage".equals(action)) {
                String msg = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    LoveSdk.showNotifiDialog(BaseActivity.this, getString(R.string.title_warning), msg);
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                intent.getIntExtra("state", 0); // 0代表拔出，1代表插入
            } else if ("com.teldalia.kt.appadminapproveresultpush".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName())) {
                    String content = intent.getStringExtra("content");
                    // The approval result text from the "content" extra is shown in LoveSdk's
                    // message dialog.
                    LoveSdk.getLoveSdk().showMessageDialog(BaseActivity.this, content);
                }
            } else if ("com.teldalia.kt.appadminapprovepush".equals(action)) {
                // Skipped while SettingCTTSActivity is on top. The dialog is built with the
                // receiver's context, "content" carries the IMEI to approve, and position defaults
                // to 0.
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this, BaseActivity.this.getClass().getName()) && !ActivityTaskUtil.isTopActivity(context, "com.teldalia.kt.loc.activity.SettingCTTSActivity")) {
                    int pos = intent.getIntExtra("position", 0);
                    final String approveImei = intent.getStringExtra("content");
                    LoveSdk.getLoveSdk().showGoSeeDialog(context, approveImei, pos);
                }
            } else if ("com.teldalia.kt.trackernoticepush".equals(action)) {
                intent.getStringExtra("imei");
                String coverId = intent.getStringExtra("msg");
                String title = intent.getStringExtra("title");
                int noticeType = intent.getIntExtra("type", 0);
                // && binds tighter than ||, so this matches type 29, or a non-empty title equal to
                // the literal. With no top check, the shared isActivityPager flag decides: an
                // in-app dialog when a screen is resumed, otherwise a system notification.
                if (noticeType == 29 || !TextUtils.isEmpty(title) && "\u4f53\u6e29\u62a5\u8b66".equals(title)) {
                    if (LoveAroundService.isActivityPager) {
                        showTemperDialog(title, coverId);
                    } else {
                        NoticeMessage.notifyTemperHigh(context, coverId, title);
                    }
                }
            }
        }
    };

    /**
     * The dialog is built once, with empty OK and cancel callbacks. Later calls only replace the
     * texts and show the dialog again if it is hidden. Any exception while building or showing is
     * dropped, so the receiver keeps running.
     */
    private void showTemperDialog(String title, String coverId) {
        try {
            if (temperDialog == null) {
                temperDialog = new TemperDialog(this);
                temperDialog.showConfirmDialog(coverId, title, new ConfirmDialog.OnBttonClick() {

                    @Override
                    public void clickOK() {
                    }

                    @Override
                    public void clickcan() {
                    }
                });
                temperDialog.show();
            } else {
                if (temperDialog.isShowing()) {
                    temperDialog.setTexts(title, coverId);
                } else {
                    temperDialog.setTexts(title, coverId);
                    temperDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends BindInfoAction for one wearer, or for every known wearer when wearer is null, with
     * this activity as the result handler. A wearer is skipped when the int preference
     * "key_uploadinfo" + imei equals 1; for example, IMEI "123" reads key "key_uploadinfo123", and
     * the default 0 means it is sent.
     */
    public void uploadWearInfoToServer(Wearer wearer) {
        if (wearer != null) {
            int pushUploadRegister = Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + wearer.imei, 0, 0);
            if (pushUploadRegister != 1) {
                BindInfoAction bindInfoAction = new BindInfoAction(BaseActivity.this, wearer, BaseActivity.this);
                bindInfoAction.sendMessage(false, "");
            }
        } else {
            // With no wearer list, nothing is sent.
            if (LoveSdk.getLoveSdk().getWearers() != null) {
                for (Wearer mWearer : LoveSdk.getLoveSdk().getWearers()) {
                    int pushUploadRegister = Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + mWearer.imei, 0, 0);
                    if (pushUploadRegister != 1) {
                        BindInfoAction bindInfoAction = new BindInfoAction(BaseActivity.this, mWearer, BaseActivity.this);
                        bindInfoAction.sendMessage(false, "");
                    }
                }

            }
        }
    }

}
