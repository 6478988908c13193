/*
 * Shows one switch that turns SMS location on or off for the current wearer. onCreate registers
 * the broadcast receiver, wires the views and calls initData, which draws the switch from
 * LoveSdk's cached state. That order matters because initData needs arrow, and onClick needs the
 * mWearer that initData sets. A tap picks the target value in onClick, and setLocSMSon sends it at
 * once when turning off, or after a confirmation dialog when turning on. The reply broadcast then
 * writes the value into the cache and redraws. The fields mWearer and sms_location are shared
 * between the click path and the receiver.
 */
package com.teldalia.kt.loc.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 短信定位页面
 */

public class SmsToPositionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wearer the switch reads and writes for; each initData call sets it again.
     */
    private Wearer mWearer;
    /**
     * Value requested by the last tap, "1" for on and "0" for off; the receiver stores it in the
     * cache when the set request succeeds.
     */
    private String sms_location;
    /**
     * The switch image; a tap sets its picture at once, and initData later redraws it from the
     * cache.
     */
    private ImageView arrow;
    /**
     * Initialize custom Action Bar
     */
    private void initCustomActionBar(){
        ImageView actionBarLeftImg = (ImageView) findViewById(R.id.img_exit);
        actionBarLeftImg.setOnClickListener(this);

        TextView title = (TextView)findViewById(R.id.txt_activity_title);
        title.setText(R.string.setting_smslocation);

        TextView txtAction = (TextView)findViewById(R.id.txt_action);
        txtAction.setVisibility(View.GONE);

        ImageView rightButton = (ImageView)findViewById(R.id.img_menu);
        rightButton.setVisibility(View.GONE);
    }
    private void initTitleBar() {
        TextView tvTitleName = (TextView)findViewById(R.id.ivTitleName);
        tvTitleName.setText(R.string.setting_smslocation);
        ImageView ivLeftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        ivLeftButton.setVisibility(View.VISIBLE);
        ivLeftButton.setOnClickListener(this);
    }
    /**
     * Handles replies and pushes from the socket layer. It is registered for more actions than it
     * checks here, and any action not matched below is ignored. The set, push and parameter-push
     * branches always redraw through initData, while the query branch redraws only on success.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Result of a set request: the progress dialog is closed first, then status "0" counts
            // as success and any other status as failure.
            if("com.teldalia.kt.locsmsset".equals(action)) {// 短信定位设置
                notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String mag = intent.getStringExtra("msg");
                if ("0".equals(status)) { // 设置成功
                    // An empty message in the reply falls back to the generic success text.
                    if (TextUtils.isEmpty(mag)) mag = context.getString(R.string.setting_success);
                        notifyToast(mag);
                        // Writes the requested value into the cached "smslocSwh" parameter so that
                        // the initData call below sees the new state. The key is mWearer's imei,
                        // the wearer the request was sent for.
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(mWearer.imei, "smslocSwh", sms_location, -1);
                } else {
                    // On failure, toasts appear only while this screen is on top. The not-online
                    // text uses the name from getCurrentWearer(), held in a local variable that
                    // hides the field.
                    if (Utils.isNotOnLine(status)) { // 手表不在线
                        if (ActivityTaskUtil.isTopActivity(context, SmsToPositionActivity.this.getClass().getName())) {
                            Wearer mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
                            mag = String.format(context.getString(R.string.not_online), mWearer.getWearerName());
                            notifyToast(mag);
                        }
                    } else {
                        if (ActivityTaskUtil.isTopActivity(context, SmsToPositionActivity.this.getClass().getName())) {
                            if (!TextUtils.isEmpty(mag)) {
                                notifyToast(mag);
                            }
                        }
                    }
                }
                // Redraws from the cache. After success it shows the stored value; after failure
                // the unchanged cache replaces the picture that was set on tap.
                initData();
            } else if ("com.teldalia.kt.locsmspush".equals(action)) { // 推送短信定位参数是否开启
                initData();
            } else if ("com.teldalia.kt.trackerldpush".equals(action)) {// 设备定位参数推送
                initData();
            } else if ("com.teldalia.kt.wearerparaquery".equals(action)) { // 查询手表参数
                notifyDismissDialog();
                String status = intent.getStringExtra("status");
                // Only a successful query redraws the switch; any non-empty message is toasted
                // either way while this screen is on top.
                if ("0".equals(status)) {
                    initData();
                }
                if (ActivityTaskUtil.isTopActivity(context, SmsToPositionActivity.this.getClass().getName())) {
                    String msg = intent.getStringExtra("msg");
                    if (msg != null && !"".equals(msg)) {
                        notifyToast(msg);
                    }
                }
            } else if ("com.teldalia.kt.wearerparapush".equals(action)) { // 监听参数推送
                notifyDismissDialog();
                initData();
            }
        }
    };
    /**
     * Initialize UI elements
     */
    private void initView(){
        arrow = (ImageView) findViewById(com.teldalia.kt.loc.R.id.getmore3_item_arrow);
        arrow.setOnClickListener(this);
    }
    private void initReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.teldalia.kt.wearerparaquery");     //查询设备参数
        mIntentFilter.addAction("com.teldalia.kt.wearerparapush");      //设备参数推送
        mIntentFilter.addAction("com.teldalia.kt.wearerparaset");       //设备参数设置
        mIntentFilter.addAction("com.teldalia.kt.operationsend");       //更多操作指令下发
        mIntentFilter.addAction("com.teldalia.kt.reset");               //恢复出厂设置
        mIntentFilter.addAction("com.teldalia.kt.locsmsset");           //短信定位设置
        mIntentFilter.addAction("com.teldalia.kt.locsmspush");          // 推送短信定位参数是否开启
        mIntentFilter.addAction("com.teldalia.kt.trackerldpush");       // 设备定位参数推送
        mIntentFilter.addAction("com.teldalia.kt.autoanswerset");       //自动接听设置
        mIntentFilter.addAction("com.teldalia.kt.autoanswerpush");      //自动接听推送

        mIntentFilter.addAction("com.teldalia.kt.whitelistset");        //白名单设置
        mIntentFilter.addAction("com.teldalia.kt.whitelistpush");       //白名单推送

        mIntentFilter.addAction("com.teldalia.kt.wearerboundpush");
        mIntentFilter.addAction("com.teldalia.kt.autopowerpush");
        registerReceiver(receiver, mIntentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(receiver);// 注销广播
    }
    /**
     * 加载数据
     */
    public void initData() {
        // Prefers the currentWearer field and falls back to getCurrentWearer() when the field is
        // null or has no imei.
        mWearer = LoveSdk.getLoveSdk().currentWearer;
        if (null == mWearer || mWearer.imei == null) {
            mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        // Any exception here, such as one from a null wearer, is caught and leaves the switch
        // picture as it was.
        try {
            if(LoveSdk.getLoveSdk().isSmsLocEnabled(mWearer.imei)){
                arrow.setImageResource(R.drawable.new_switch_on);
            }else{
                arrow.setImageResource(R.drawable.new_switch_off);
            }
        }catch (Exception e){
        }
    }
    /**
     * 设置短信定位
     */
    public void addSetTrackerLocSMS(String sms_location) {
        // Sends the set request for mWearer; the result comes back as the
        // "com.teldalia.kt.locsmsset" broadcast handled by the receiver.
        SocketManager.addSetTrackerLocSMS(mWearer.imei, sms_location);
    }

    /**
     * 确认开启短信定位
     */
    public void notifyShowMyDialog(final String sms_location,final View view) {
        // view is the switch that was tapped. OK shows the on picture and a progress dialog, then
        // sends the request. Cancel sends nothing and puts the off picture back, which matches the
        // unchanged cache.
        final MyDialog mDialog = new MyDialog(this).createDialog(
                        getString(R.string.dialog_title),
                        getString(com.teldalia.kt.loc.R.string.more_sms_go_position_hint));
        mDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                if(mDialog!=null&& mDialog.isShowing()){
                    mDialog.dismiss();
                }
                ((ImageView)view).setImageResource(R.drawable.new_switch_on);
                showProgressDlg(getString(R.string.tips_network_waiting));
                        addSetTrackerLocSMS(sms_location);
            }

            @Override
            public void doCancel() {
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                ((ImageView)view).setImageResource(R.drawable.new_switch_off);
            }
        });
        mDialog.show();
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==com.teldalia.kt.loc.R.id.getmore3_item_arrow){
            // The new value is the opposite of the cached state. When enabled, it becomes "0" and
            // the off picture shows at once; when disabled, it becomes "1" and the picture waits
            // for confirmation.
            if(LoveSdk.getLoveSdk().isSmsLocEnabled(mWearer.imei)){
                sms_location = "0";
                arrow.setImageResource(R.drawable.new_switch_off);
            }else{
                sms_location = "1";
            }
            setLocSMSon(v);
        }else if (v.getId()==R.id.ivTitleBtnLeftButton||v.getId() == R.id.img_exit){
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_sms_to_position);
        initReceiver();
        initCustomActionBar();
        initView();
        initData();
    }
    /**
     * 功能描述:[设置开启或关闭短信定位]
     *
     * @return void
     */
    public void setLocSMSon(View view) {
        // Turning on goes through the confirmation dialog; turning off shows the waiting dialog
        // and sends straight away.
        if(sms_location.equals("1")){
            notifyShowMyDialog(sms_location,view);
        }else{
            notifyShowDialog(getString(R.string.tips_network_waiting));
            SocketManager.addSetTrackerLocSMS(mWearer.imei, sms_location);
        }
        // The analytics event is logged on every tap, before any confirmation.
        MobclickAgent.onEvent(this, "SMS");
    }
}
