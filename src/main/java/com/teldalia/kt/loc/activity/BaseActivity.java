/*
 * Base screen that the app's activities extend. It keeps the font scale fixed at 1.0 and, from
 * onCreate to onDestroy, listens for four in-app broadcast actions, reacting only while this
 * activity is in front. In onResume and onPause it sets a static foreground flag on the service.
 * It also offers helpers for wait and confirm dialogs. These share the two dialog fields, and each
 * helper clears both fields through dismissDialog before it shows anything new.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.widget.Toast;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.message.PushAgent;

/**
 * The two error callbacks close any open dialog and then toast a message. The two success
 * callbacks are left empty for subclasses to override.
 */
public class BaseActivity extends FragmentActivity implements NetTask.IHttpHandler{
    /**
     * At most one progress dialog and one confirm dialog are held at a time, because every show
     * method first calls dismissDialog, which dismisses both and sets them to null.
     */
    protected CustomProgressDialog progressDialog;
    protected ConfirmDialog mConfirmDialog;

    @Override
    public Resources getResources() {
        // This runs on every resource lookup. If the system font scale is, say, 1.3, the
        // configuration is rewritten to 1.0 and pushed back into the resources. When the scale is
        // already 1.0, nothing is updated.
        Resources res = super.getResources();
        if(null != res){
            Configuration config = res.getConfiguration();
            float fontScale = config.fontScale;
            //固定字体缩放为默认值，不跟随系统字体大小设置
            if(fontScale != 1.0f){
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
       return res;
    }

    @Override
    public void noticeError(final KtAction act, final int val) {
        dismissDialog();
        // The text is the server's result description. If it is null or empty, no toast appears,
        // because showToast returns early.
        showToast(act.getKtMessage().getResDesc());
    }

    @Override
    public void noticeHttpError(KtAction act, int position) {
        dismissDialog();
        // The position argument is not used here, and every network failure shows the same generic
        // string.
        showToast(getString(R.string.err_network));
    }

    @Override
    public void noticeSuccess(KtAction act) {

    }

    @Override
    public void noticeUpdateSuccess(KtAction act) {

    }

    /**
     * The receiver is created with the activity, registered in onCreate and unregistered in
     * onDestroy, so it only lives as long as this instance.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.kot".equals(action)) {
                String msg = intent.getStringExtra("msg");
                // Every live subclass instance gets the broadcast. The top-activity check on the
                // runtime class name stops instances in the background from showing the dialog.
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this,BaseActivity.this.getClass().getName())) {
                    LoveSdk.getLoveSdk().showMoreUserLoginDialog(BaseActivity.this,msg);
                }
            }else if("com.teldalia.kt.relogin".equals(action)){
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this,BaseActivity.this.getClass().getName())) {
                    Intent goIntent = new Intent();
                    goIntent.setClassName(BaseActivity.this, "com.teldalia.kt.loc.activity.account.NewLoginActivity");
                    // With CLEAR_TOP, if the login activity is already in the task, the activities
                    // above it are finished and it is brought forward instead of a second copy
                    // being stacked.
                    goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goIntent);
                }
            }else if ("com.teldalia.kt.appadminapproveresultpush".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this,BaseActivity.this.getClass().getName())) {
                    String msg = intent.getStringExtra("content");
                    LoveSdk.getLoveSdk().showMessageDialog(BaseActivity.this,msg);
                }
            }else if ("com.teldalia.kt.appadminapprovepush".equals(action)) {
                // Besides the top check, this dialog is also held back while the settings screen
                // is in front. The position extra falls back to 0 when it is absent.
                if (ActivityTaskUtil.isTopActivity(BaseActivity.this,BaseActivity.this.getClass().getName()) && !ActivityTaskUtil.isTopActivity(context,"com.teldalia.kt.loc.activity.SettingCTTSActivity")) {
                    int fun = intent.getIntExtra("position",0);
                    String content = intent.getStringExtra("content");
                    LoveSdk.getLoveSdk().showGoSeeDialog(context,content,fun);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        initReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws, so initReceiver must keep running in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is static and shared with the service. When the user switches screens, the old
        // activity's onPause runs before the new one's onResume, so the flag ends up true.
        LoveAroundService.isActivityPager = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        LoveAroundService.isActivityPager = true;
        // Each time any of these screens comes to the front, the SDK is asked to send its SMS
        // connect.
        LoveSdk.getLoveSdk().sendSmsConnect();
    }

    private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.kot");
        intentFilter.addAction("com.teldalia.kt.relogin");
        intentFilter.addAction("com.teldalia.kt.appadminapproveresultpush");
        intentFilter.addAction("com.teldalia.kt.appadminapprovepush");
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app's own package are delivered.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    protected void setTranslucentStatusBar() {
        // setStatusBarColor needs API 21. On older devices this method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content draw under the transparent status bar, and
            // LAYOUT_STABLE keeps the insets the same while system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void showToast(final String msg){
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Callers on any thread can use this. On the UI thread the toast runs at once, otherwise
        // it is posted there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastCustom.getToast(BaseActivity.this).showToast(msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void dismissDialog(){
        // Any error thrown while dismissing, such as a dialog whose window is already gone, is
        // swallowed so callers can always call this method.
        try {
            if (null != mConfirmDialog) {
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 网络请求中的提示窗口
     * @param message 提示文字
     * @param netTask 任务实例
     */
    public void showWait(String message, final NetTask netTask){
        showWait(message,netTask,BaseActivity.this);
    }
    /**
     * The cx argument lets the dialog be built on a context other than this activity. A null or
     * empty message is replaced with the default waiting text.
     */
    public void showWait(String message, final NetTask netTask, Context cx){
        try {
            dismissDialog();
            // The old dialogs are dismissed first. A finishing activity then gets no new dialog,
            // because showing a window for it could fail.
            if (isFinishing()) {
                return;
            }
            if (message == null || message.equals("")) {
                message = cx.getResources().getString(R.string.tips_network_waiting);
            }

            progressDialog = new CustomProgressDialog(cx);
            progressDialog.createDialog(R.drawable.refresh_normal);
            // Touching outside the dialog does not close it, but the back key still cancels it and
            // fires the listener below.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.show();

            if(netTask != null){
                // Cancelling the dialog stops the task in two ways: cancel(true) interrupts it,
                // and setCancel records the cancel on the task itself. Without a task, cancelling
                // only closes the dialog.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (netTask != null) {
                            netTask.cancel(true);
                            netTask.setCancel(true);
                        }
                    }
                });
            }

        } catch (Throwable e) {
            e.getCause();
        }
    }



    /**
     * 显示二按钮提示框
     * @param str 标题，如为空则使用默认标题
     * @param infoStr 信息内容
     * @param btnStr1 第一个按钮内容
     * @param btnStr2 第二个按钮内容
     * @param listener 点击事件
     */
    public void show2btnDialog(String str,String infoStr,String btnStr1,String btnStr2,ConfirmDialog.OnBttonClick listener){
        dismissDialog();
        // An empty or null title becomes the default hint title. The two label strings set the
        // button texts.
        if(TextUtils.isEmpty(str)){
            str = this.getString(R.string.title_hint);
        }
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.createDialog(infoStr, str, btnStr1, btnStr2, listener).show();
    }

    public void show2btnDialog(String str,String infoStr,ConfirmDialog.OnBttonClick listener){
        dismissDialog();
        if(TextUtils.isEmpty(str)){
            str = this.getString(R.string.title_hint);
        }
        mConfirmDialog = new ConfirmDialog(this);
        // This works like the five-argument form but passes null for both button labels to
        // ConfirmDialog.
        mConfirmDialog.createDialog(infoStr, str, null, null, listener).show();
    }
    /**
     * 显示一按钮提示框
     * @param str 标题，如为空则使用默认标题
     * @param content 信息内容
     * @param listener 点击事件
     */
    public void show1btnDialog(String str,String content,ConfirmDialog.OnBttonClick listener){
        dismissDialog();
        if(TextUtils.isEmpty(str)){
            str = this.getString(R.string.title_hint);
        }
        mConfirmDialog = new ConfirmDialog(this);
        // createOkDialog builds the single-button variant and shows it at once. The listener
        // receives that button's click.
        mConfirmDialog.createOkDialog(content,str,listener).show();
    }
}
