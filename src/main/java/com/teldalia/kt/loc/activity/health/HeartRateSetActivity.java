/*
 * Lets the user turn the heart-rate alert on or off and set its upper limit, then sends each
 * change for the current wearer's IMEI through SocketManager. The result comes back as a broadcast
 * with action com.teldalia.wohome.kt.setlimittemper. Its receiver is registered in onCreate and
 * unregistered in onDestroy, and it closes the progress dialog and redraws the switch image. A tap
 * on the switch sends the opposite of kaiguan and waits for success before flipping it. The limit
 * dialog sets kaiguan at once and keeps the earlier value in kaiguanBeforeDialog, so that a failed
 * reply can restore it.
 */
package com.teldalia.kt.loc.activity.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.widget.HealthDialog;
import com.teldalia.kt.loc.widget.TemperDialog;

public class HeartRateSetActivity extends BaseActivity {

    private RelativeLayout conl_po;
    private ImageView kaiguan_imv;//开关图片
    private TextView yj_temper;

    private HealthDialog healthDialog;

    /**
     * Alert switch state shown by kaiguan_imv; it starts from the kaiguan extra and is false when
     * that extra is absent.
     */
    public boolean kaiguan = false;
    /**
     * Alert limit; it starts from the hightTemper extra (0 when absent) and then comes from the
     * dialog, which is configured for 100 to 250.
     */
    private int warnLine = 0;

    /**
     * True from a dialog button until the next result broadcast; it tells the receiver that
     * kaiguan was already changed and must not be flipped again.
     */
    private boolean isDialogSet = false;
    /**
     * The value kaiguan had before a dialog button changed it; it is put back when the reply is
     * not a success.
     */
    private boolean kaiguanBeforeDialog = false;

    private Wearer mWearer;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            intent.getStringExtra("msg");
            // The progress dialog is dismissed for any status, but only status "0" changes the
            // switch; a failure puts back the state the dialog buttons changed.
            if ("com.teldalia.wohome.kt.setlimittemper".equals(action)) {
                dismissProgressDlg();
                // A switch tap only sent the opposite state, so kaiguan flips here. For example,
                // off plus a tap plus success gives on, while a failure leaves it off.
                if ("0".equals(status)) {
                    Toast.makeText(HeartRateSetActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    if (!isDialogSet) {
                        kaiguan = !kaiguan;//更新状态
                    }
                } else if (isDialogSet) {
                    // The dialog buttons changed kaiguan before sending; restore the earlier state.
                    kaiguan = kaiguanBeforeDialog;
                }
                // Cleared for every status, so the next switch tap is handled as a plain tap.
                isDialogSet = false;
                if (kaiguan_imv != null) {
                    if (kaiguan) {
                        kaiguan_imv.setImageResource(R.drawable.btn_switch_on);
                    } else {
                        kaiguan_imv.setImageResource(R.drawable.btn_switch_off);
                    }
                }
            }
        }
    };

    private void initCustomActionBar() {
        findViewById(R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText("预警设置");
        TextView setView = (TextView) findViewById(R.id.txt_action);
        setView.setVisibility(View.GONE);
        setView.setText(com.teldalia.kt.loc.R.string.temper_notice_hint);
        setView.setOnClickListener(this);
        findViewById(R.id.img_menu).setVisibility(View.GONE);
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras leave the defaults of false and 0.
        if (bundle != null && bundle.containsKey("kaiguan")) {
            kaiguan = bundle.getBoolean("kaiguan");
        }
        if (bundle != null && bundle.containsKey("hightTemper")) {
            warnLine = bundle.getInt("hightTemper");
        }
        if (kaiguan) {
            kaiguan_imv.setImageResource(R.drawable.btn_switch_on);
        } else {
            kaiguan_imv.setImageResource(R.drawable.btn_switch_off);
        }
        yj_temper.setText("预警上限" + warnLine + "%");
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.wohome.kt.setlimittemper");
        registerReceiver(receiver, filter);
    }

    private void showTemperDialog() {
        // A new dialog is built each time, seeded with the current limit and limited to 100 to
        // 250.
        healthDialog = new HealthDialog(this);
        healthDialog.setValue(warnLine);
        healthDialog.configure("心率", "请设置100-250的心率预警值", getString(com.teldalia.kt.loc.R.string.temper_notice_hint3), getString(com.teldalia.kt.loc.R.string.temper_notice_hint2), 100, 250, new TemperDialog.OnBttonClick() {
            @Override
            public void clickOK(String value) {
                try {
                    // A value that does not parse sets the limit to 250, the top of the dialog's
                    // range.
                    warnLine = Integer.parseInt(value);
                } catch (Exception e) {
                    warnLine = 250;
                }
                yj_temper.setText("预警上限" + warnLine + "%");

                // OK turns the alert on at once, recording the previous state for the receiver
                // before the request is sent.
                isDialogSet = true;
                kaiguanBeforeDialog = kaiguan;
                kaiguan = true;
                sendBloodSwitch(true, warnLine + "");
            }

            @Override
            public void clickcan(String value) {
                //仅取消预警
                try {
                    warnLine = Integer.parseInt(value);
                } catch (Exception e) {
                    warnLine = 250;
                }
                yj_temper.setText("预警上限" + warnLine + "%");

                // Cancel turns the alert off in the same way, still sending the limit parsed from
                // the dialog.
                isDialogSet = true;
                kaiguanBeforeDialog = kaiguan;
                kaiguan = false;
                sendBloodSwitch(false, warnLine + "");

            }

            @Override
            public void showToast(String msg) {
                Toast.makeText(HeartRateSetActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        healthDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.kaiguan_imv) {
            // Sends the opposite state but leaves kaiguan unchanged until the success broadcast
            // arrives.
            if (kaiguan) {
                sendBloodSwitch(false, warnLine + "");
            } else {
                sendBloodSwitch(true, warnLine + "");
            }
        } else if (id == R.id.conl_po) {
            showTemperDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_set);
        initCustomActionBar();
        initReceiver();
        // Read once here; sendBloodSwitch needs this wearer and its IMEI.
        mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        yj_temper = (TextView) findViewById(R.id.yj_temper);
        kaiguan_imv = (ImageView) findViewById(R.id.kaiguan_imv);
        conl_po = (RelativeLayout) findViewById(R.id.conl_po);
        conl_po.setOnClickListener(this);
        kaiguan_imv.setOnClickListener(this);
        // Runs after yj_temper and kaiguan_imv are found, because it writes to both.
        initIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    public void sendBloodSwitch(boolean isChecked, String rate) {
        // Without a wearer or IMEI, nothing is sent and no progress dialog shows, so no broadcast
        // arrives to change kaiguan.
        if (mWearer != null && !TextUtils.isEmpty(mWearer.imei)) {
            showProgressDlg(getString(R.string.setting));
            // The limit is passed as a string together with the on/off flag; the other arguments
            // are fixed values.
            SocketManager.addSetLimitHealth(mWearer.imei, null, rate, false, isChecked, 2);
        }
    }
}
