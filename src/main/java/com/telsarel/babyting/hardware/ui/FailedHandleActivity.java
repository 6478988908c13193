/*
 * Shows the result of a Bluetooth step to the user. start() launches the activity with a state
 * ordinal, and onCreate then either opens a settings-guide dialog or shows a toast and closes. In
 * the dialog cases the activity stays open until the dialog is left by a button or the back key,
 * and each of these finishes it.
 */
package com.telsarel.babyting.hardware.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;

import unnamed.ConnSettingTask;
import unnamed.ResourceHelper;
import unnamed.SettingsIntents;
import unnamed.ToastUtil;

public class FailedHandleActivity extends Activity {
	private static byte flag = 0;

	/**
	 * Every way out of this dialog also finishes the activity, so the otherwise empty activity is
	 * not left behind it.
	 */
	public class ConnSettingDialog extends Dialog implements
			DialogInterface.OnCancelListener, View.OnClickListener {
		public ConnSettingDialog(Context context) {
			super(context, ResourceHelper.getStyle("babyting_dialog"));
			setContentView(ResourceHelper
					.getLayout("babyting_hardware_bluetooth_conn_setting_guide"));
			findViewById(ResourceHelper.getId("btnSetting"))
					.setOnClickListener(this);
			findViewById(ResourceHelper.getId("btnCancle")).setOnClickListener(this);
			// With cancelling disabled, the back key does not cancel the dialog. onBackPressed
			// below handles the back key instead, dismissing the dialog and finishing the activity
			// directly.
			setCancelable(false);
			setOnCancelListener(this);
		}

		@Override
		public void onBackPressed() {
			dismiss();
			FailedHandleActivity.this.finish();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			FailedHandleActivity.this.finish();
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == ResourceHelper.getId("btnSetting")) {
				SettingsIntents.openSettings(FailedHandleActivity.this);
				// After the settings screen opens, ConnSettingTask runs with this dialog two
				// seconds later, on the looper of the thread that created the Handler.
				new Handler().postDelayed(new ConnSettingTask(this), 2000L);
			}
			dismiss();
			FailedHandleActivity.this.finish();
		}
	}
	
	private void showConnSettingDialog() {
		new ConnSettingDialog(FailedHandleActivity.this).show();
	}

	public static void start(Context ctx, int state) {
		Intent intent = new Intent(ctx, FailedHandleActivity.class);
		intent.putExtra("state", state);
		// NEW_TASK is needed because ctx may be a non-activity context, such as a service or the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate and before any content is set, because requesting a
		// window feature after that throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The extra holds an enum ordinal, so callers must pass state.ordinal(). A missing extra
		// gives -1, and the activity closes at once.
		int state = getIntent().getIntExtra("state", -1);
		if (state == -1){
			finish();
			return;
		}
		if (state == BluetoothState.BT_DEVS_ZERO.ordinal()) {// 未发现设备
			showConnSettingDialog();
		} else if (state == BluetoothState.BT_BOND_FAL.ordinal()) { //  蓝牙配对失败
			showConnSettingDialog();
		} else if (state == BluetoothState.BT_CONN_FAL.ordinal()) {
			showConnSettingDialog();//连接失败 (一般配对失败也会导致连接失败)
		} else {
			if (state == BluetoothState.BT_CONN_ERROR.ordinal()) { // 连接异常断开
				ToastUtil.show("连接异常断开！");
			} else if (state == BluetoothState.BT_CONN_SUC.ordinal()) {
				ToastUtil.show("连接成功！");
			} else if (state == BluetoothState.BT_NO_FOUND.ordinal()) {
				ToastUtil.show("你的手机不支持蓝牙！");
			} else if (state == BluetoothState.BT_OPEN_FAL.ordinal()) {
				ToastUtil.show("打开蓝牙失败,请手动打开蓝牙！");
			}
			finish();
		}
	}
}
