package com.teldalia.kt.loc.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.PermissonUtils;

/**
 * 绑定手表引导：扫码添加（ScanCodeAddActivity）或手动输入 IMEI 添加（HandAddChildActivity）。
 * 添加手表要有长连接，没有时先去登录。回到本页时已有手表就进入首页。
 */
public class BindWatchGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_watch_guide);
        setTranslucentStatusBar();
        findViewById(R.id.btn_scan_add).setOnClickListener(this);
        findViewById(R.id.btn_add_wearer).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SocketManager.isConnected.get() && LoveSdk.getLoveSdk().trackerData != null
                && LoveSdk.getLoveSdk().trackerData.mWearers != null
                && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
            Intent gotoMainName = new Intent();
            gotoMainName.setClassName(this, "com.teldalia.kt.activity.MainActivity");
            startActivity(gotoMainName);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (!SocketManager.isConnected.get()) {
            startActivity(new Intent(this, NewLoginActivity.class));
            finish();
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_scan_add) {//扫码添加
            if (PermissonUtils.getInstance().requestMultiplePermissions(this, Manifest.permission.CAMERA)) {
                return;
            }
            startActivity(new Intent(this, ScanCodeAddActivity.class));
        } else if (id == R.id.btn_add_wearer) {//手动添加
            Intent intent = new Intent(this, HandAddChildActivity.class);
            intent.putExtra("isEdit", false);
            startActivity(intent);
        }
    }
}
