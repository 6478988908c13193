package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ToastCustom;

/**
 * 天猫精灵授权
 */
public class TmallActivity extends BaseActivity {

    /**
     * Its text, colour, background and enabled state are set only by the authorization-state
     * broadcast.
     */
    private Button btn_sq;

    /**
     * Set by a button tap and cleared by the first accepted token reply; token broadcasts that
     * arrive while it is false are ignored.
     */
    private boolean tokenRequested = false;

    /**
     * The request is sent only when a current wearer with a non-empty imei exists; otherwise
     * nothing is sent and the button keeps its layout state.
     */
    private void getTmallState() {
        if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
            SocketManager.addTmallShouQuanGetReq(LoveSdk.getLoveSdk().currentWearer.imei);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registration made in initReceiver.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        // Asking again on every resume lets the button reflect changes made while this screen was
        // in the background.
        getTmallState();
        super.onResume();
    }

    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        img_exit.setOnClickListener(this);

        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        title.setText(R.string.tmall_btn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.btn_sq) {
            // The flag is set before the request so the reply, whenever it arrives, is accepted as
            // the answer to this tap.
            tokenRequested = true;
            SocketManager.addTmallTokenGetPkg();
        } else if (id == com.teldalia.kt.R.id.img_exit) {
            finish();
        }
    }

    /**
     * 检测手机是否安装了天猫精灵App
     */
    public boolean isTmallInstalled() {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that
            // exception is caught, packageInfo stays null, and the method returns false.
            packageInfo = this.getPackageManager().getPackageInfo("com.alibaba.ailabs.tg", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.R.layout.activity_tmall);
        initCustomActionBar();

        // The receiver is registered before getTmallState sends its request, so the reply
        // broadcast has a listener.
        initReceiver();

        getTmallState();
        btn_sq = (Button) findViewById(com.teldalia.kt.R.id.btn_sq);
        btn_sq.setOnClickListener(this);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.tmalltoken");
        filter.addAction("com.teldalia.kt.tmallshouquan");
        registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.tmalltoken".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Acts only on status "0" with a non-empty token in msg, and only once per tap,
                // because tokenRequested is cleared right here.
                if (tokenRequested && "0".equals(status) && !TextUtils.isEmpty(msg)) {
                    tokenRequested = false;
                    if (isTmallInstalled()) {
                        // 带上授权token和手表imei跳转到天猫精灵App
                        if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
                            // The token and the imei are both URL-encoded, so characters such as &
                            // or = in them cannot break the query.
                            Uri uri = Uri.parse("assistant://authinside?token=" + Uri.encode(msg)
                                    + "&bizType=YOUR_BIZ_TYPE&bizGroup=YOUR_BIZ_GROUP" + "&sn=" + Uri.encode(LoveSdk.getLoveSdk().currentWearer.imei));
                            Intent tmallIntent = new Intent(Intent.ACTION_VIEW, uri);
                            // Logs only the scheme and host, never the token.
                            Log.e("跳转天猫app:", uri.getScheme() + "://" + uri.getHost());
                            startActivity(tmallIntent);
                        }
                    } else {
                        // When the app is not installed, a toast is shown instead of opening the
                        // link.
                        ToastCustom.getToast(TmallActivity.this).showToast(getString(R.string.tmall_hint), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("com.teldalia.kt.tmallshouquan".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "0" with msg "1" shows a grey, disabled button; status "0" with any other
                // msg, or status "1", shows the blue, enabled button; any other status leaves the
                // button unchanged.
                if ("0".equals(status)) {
                    if ("1".equals(msg)) {
                        btn_sq.setText(R.string.tmall_hint6);
                        btn_sq.setTextColor(getResources().getColor(com.teldalia.kt.R.color.new_black));
                        btn_sq.setBackgroundResource(R.drawable.long_button_background_grey);
                        btn_sq.setEnabled(false);
                    } else {
                        btn_sq.setBackgroundResource(R.drawable.long_button_background_blue);
                        btn_sq.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_main_white));
                        btn_sq.setText(R.string.tmall_hint5);
                        btn_sq.setEnabled(true);
                    }
                } else if ("1".equals(status)) {
                    btn_sq.setBackgroundResource(R.drawable.long_button_background_blue);
                    btn_sq.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_main_white));
                    btn_sq.setText(R.string.tmall_hint5);
                    btn_sq.setEnabled(true);
                }
            }
        }
    };

}
