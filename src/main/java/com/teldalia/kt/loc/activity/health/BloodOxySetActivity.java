/*
 * Sets the blood-oxygen warning from the incoming extras: an on/off switch and a lower limit in
 * percent. Tapping the switch, or confirming or cancelling the limit dialog, sends a set-limit
 * command for the current wearer through SocketManager and shows a progress dialog. The outcome
 * arrives as a broadcast, and the receiver dismisses the dialog, settles kaiguan and redraws the
 * switch. A switch tap leaves kaiguan alone until a success broadcast flips it. The dialog buttons
 * set kaiguan at once and remember the old value so a failure can restore it.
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

public class BloodOxySetActivity extends BaseActivity {
    private RelativeLayout conl_po;
    private ImageView kaiguan_imv;
    private TextView yj_temper;
    private HealthDialog healthDialog;
    private Wearer mWearer;
    /**
     * A status of "0" means success. On success after a switch tap, kaiguan flips. After a dialog
     * button, the value that button set is kept on success and restored on failure. Example:
     * kaiguan false, OK pressed, so kaiguan becomes true; then status "1" arrives, so it returns
     * to false and the off image is shown.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String value = intent.getStringExtra("status");
            intent.getStringExtra("msg");
            if ("com.teldalia.wohome.kt.setlimittemper".equals(action)) {
                dismissProgressDlg();
                if ("0".equals(value)) {
                    Toast.makeText(BloodOxySetActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    if (!isDialogSet) {
                        kaiguan = !kaiguan;
                    }
                } else if (isDialogSet) {
                    // The dialog buttons changed kaiguan before sending; restore the earlier state.
                    kaiguan = kaiguanBeforeDialog;
                }
                // Reset after each result so the next switch tap is handled as a toggle.
                isDialogSet = false;
                if (kaiguan_imv != null) {
                    if (kaiguan) {
                        kaiguan_imv.setImageResource(R.drawable.btn_switch_on);
                    }else {
                        kaiguan_imv.setImageResource(R.drawable.btn_switch_off);
                    }
                }
            }
        }
    };
    public boolean kaiguan = false;
    /**
     * Stays 0 when the extra is missing, so the label reads 0%.
     */
    private int warnLine = 0;
    private boolean isDialogSet=false;
    /**
     * The switch state saved just before a dialog button changed it.
     */
    private boolean kaiguanBeforeDialog = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_oxy_set);
        initCustomActionBar();
        // Registered in onCreate and removed in onDestroy, so results are still handled while the
        // activity is paused.
        initReceiver();
        mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        yj_temper = (TextView) findViewById(R.id.yj_temper);
        kaiguan_imv = (ImageView) findViewById(R.id.kaiguan_imv);
        conl_po = (RelativeLayout) findViewById(R.id.conl_po);
        conl_po.setOnClickListener(this);
        kaiguan_imv.setOnClickListener(this);
        initIntent();
    }

    private void initCustomActionBar() {
        ((ImageView) findViewById(R.id.img_exit)).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_activity_title);
        title.setText("预警设置");
        TextView txtAction = (TextView) findViewById(R.id.txt_action);
        txtAction.setVisibility(View.GONE);
        txtAction.setText(com.teldalia.kt.loc.R.string.temper_notice_hint);
        txtAction.setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_menu)).setVisibility(View.GONE);
    }

    /**
     * Missing extras keep the defaults false and 0.
     */
    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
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
        yj_temper.setText("预警下限" + warnLine + "%");
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.wohome.kt.setlimittemper");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * A switch tap sends the opposite of the current state with the unchanged limit.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.img_exit == viewId) {
            finish();
        } else if (R.id.kaiguan_imv == viewId) {//关闭启用预警事件
            if (kaiguan) {
                sendBloodSwitch(false, warnLine + "");
            } else {
                sendBloodSwitch(true, warnLine + "");
            }

        } else if (R.id.conl_po == viewId) {//预警下限设置
            showTemperDialog();

        }
    }

    /**
     * The dialog covers 94 to 100. Both buttons parse the entered value and fall back to 95 when
     * it is not a number. OK enables the warning and the other button disables it, and both send
     * at once.
     */
    private void showTemperDialog() {
        healthDialog = new HealthDialog(this);
        healthDialog.setValue(warnLine);
        healthDialog.configure("血氧饱和度", getString(com.teldalia.kt.loc.R.string.blood_notice_hint1), getString(com.teldalia.kt.loc.R.string.temper_notice_hint3), getString(com.teldalia.kt.loc.R.string.temper_notice_hint2), 94, 100, new TemperDialog.OnBttonClick() {
            @Override
            public void clickOK(String msg) {
                try {
                    warnLine = Integer.parseInt(msg);
                } catch (Exception e) {
                    warnLine = 95;
                }
                yj_temper.setText("预警下限" + warnLine + "%");
                isDialogSet=true;
                kaiguanBeforeDialog = kaiguan;
                kaiguan = true;
                sendBloodSwitch(kaiguan, warnLine + "");
            }

            @Override
            public void showToast(String msg) {
                Toast.makeText(BloodOxySetActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void clickcan(String msg) {
                try {
                    warnLine = Integer.parseInt(msg);
                } catch (Exception e) {
                    warnLine = 95;
                }
                yj_temper.setText("预警下限" + warnLine + "%");
                isDialogSet=true;
                kaiguanBeforeDialog = kaiguan;
                kaiguan = false;
                sendBloodSwitch(kaiguan, warnLine + "");
            }
        });
        healthDialog.show();
    }

    public void sendBloodSwitch(boolean swich, String warnLine) {
        // Nothing is sent and no progress dialog appears when there is no current wearer or its
        // imei is empty. The parameter warnLine hides the field of the same name.
        if (mWearer != null && !TextUtils.isEmpty(mWearer.imei)) {
            showProgressDlg(getString(R.string.setting));
            SocketManager.addSetLimitHealth(mWearer.imei, warnLine, null, swich, false, 1);
        }
    }
}
