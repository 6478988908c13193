/*
 * Base for hardware screens. It registers itself as a DeviceManager callback in onCreate and
 * removes itself in onDestroy. Hardware messages are passed to handleEvent while the activity is
 * not finishing, and a completed Bluetooth connection reaches onBluetoothConnected. The final
 * setContentView overloads wire the navigation title and back button and attach a loading overlay,
 * which showLoading, hideLoading and setActionButton then use. Data loads run through
 * refreshIfStale, which asks the subclass through onTimeUpdate to supply a DataTask and then
 * starts it.
 */
package com.telsarel.babyting.hardware.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.babyting.BabyTing;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

import unnamed.ConfirmDialog;
import unnamed.DataTask;
import unnamed.DataTaskCallback;
import unnamed.BackClickListener;
import unnamed.CancelClickListener;
import unnamed.ConnectClickListener;
import unnamed.DeviceManager;
import unnamed.HardwareCallback;
import unnamed.HardwareMessage;
import unnamed.LoadingHelper;
import unnamed.MessageDialog;
import unnamed.ResourceHelper;
import unnamed.ToastUtil;
import unnamed.TimeStampManager;

/**
 * 硬件activity基类,可以直接引用;
 */
public class HardwareActivity extends Activity implements HardwareCallback {
	protected DataTask dataTask;
	protected DeviceManager deviceManager = null;

	// the list
	//
	protected BaseAdapter listAdapter = null;
	/**
	 * dataList and listAdapter start out null here, so a subclass must set both before calling
	 * updateList.
	 */
	protected ArrayList dataList = null;

	// 屏幕是否锁定;这个变量由子activity设置;
	private boolean screenLocked = false;
	private LoadingHelper loadingView = null;

	// texts
	//
	private TextView titleView = null;
	private View backButton = null;

	private void initNavigation() {
		titleView = (TextView) findViewById(ResourceHelper.getId("navigation_title"));

		backButton = findViewById(ResourceHelper
				.getId("navigation_btn_back"));

		if (backButton != null) {
			backButton.setOnClickListener(new BackClickListener(this));
		}
	}

	/**
	 * Hook for refreshIfStale. A subclass assigns dataTask here, using the given timestamp, to
	 * have the task started; leaving dataTask null skips the load.
	 */
	protected void onTimeUpdate(long lastTime) {
	}

	@Override
	public void onEvent(HardwareMessage msg) {
		if (!isFinishing()) {
			handleEvent(msg);
		}
	}

	protected void showMobileDataWarning(View.OnClickListener clickListener,
			View.OnClickListener cancelListener, String fileSize) {
		// On Wi-Fi nothing is shown and neither listener runs, so the caller must carry on by
		// itself in that case. fileSize is placed into the message as megabytes.
		if (NetUtils.getNetType() != NetUtils.NetType.NET_WIFI) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage("当前处于2G/3G/4G网络,是否继续操作？继续操作可能会消耗您" + fileSize
							+ "M流量");
			dialog.setConfirmButton("继续", clickListener);
			dialog.setCancelButton("取消", cancelListener);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onStateChanged(BluetoothState state, Object... params) {
		if (state == BluetoothState.BT_CONN_SUC) {
			onBluetoothConnected();
		}
	}

	public void setActionButton(String title, View.OnClickListener clickListener) {
		if (loadingView != null) {
			loadingView.setActionButton(title, clickListener);
		}
	}

	/**
	 * Refreshes when the stored stamp for type and id (or for detail, when given) is 24 hours old
	 * or older. Example: a stamp modified 25 hours ago gives 90,000,000 ms, which passes the
	 * 86,400,000 ms limit, so loading starts. With no stamp, the span is the whole current time,
	 * so a refresh always happens. Any exception is printed and swallowed.
	 */
	protected void refreshIfStale(String type, String id, String detail) {
		try {
			JceTimeStamp stamp = null;

			if (detail != null) {
				stamp = TimeStampManager.getInstance().getDetailTimeStamp(type, id, detail);
			} else {
				stamp = TimeStampManager.getInstance().getTimeStamp(type, id);
			}

			// 如果超过24小时,去取新数据
			long timeSpanSinceLastUpated = System.currentTimeMillis()
					- (stamp == null ? 0 : stamp.lastModified);

			if (timeSpanSinceLastUpated >= 24 * 3600 * 1000L) {
				showLoading();

				// Any running task is cancelled and cleared first, so only a task created by
				// onTimeUpdate during this call gets started.
				if (dataTask != null) {
					dataTask.cancel();
					dataTask = null;
				}

				onTimeUpdate(stamp == null ? 0 : stamp.timeStamp);

				if (dataTask != null) {
					dataTask.setCallback(new DataTaskCallback(this));
					dataTask.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateList(ArrayList source) {
		dataList.clear();
		dataList.addAll(source);

		listAdapter.notifyDataSetChanged();
	}

	protected void setScreenLocked(boolean screenLocked) {
		this.screenLocked = screenLocked;
	}

	public void onError(int eCode, String message, Object extra) {
		ToastUtil.show("错误信息:" + message);
		hideLoading();
	}

	protected void onBluetoothConnected() {
	}

	public void handleEvent(HardwareMessage msg) {
	}

	public void setTitleText(String title) {
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
	}

	protected void connectDevice(String machineId) {
		refreshIfStale("machine", machineId, null);
	}

	/**
	 * 检测蓝牙连接状态，没连接时弹出连接提示; return true 没连接 false 已连接
	 */
	public boolean checkConnectionAndPrompt() {
		boolean result = false;
		
		// deviceManager is set in onCreate, so this must not be called before then.
		if (!deviceManager.isConnected()) {
			MessageDialog dialog = new MessageDialog(HardwareActivity.this);
			dialog.setConfirmText("连接");
			dialog.setCancelText("取消");
			dialog.setOnConfirmListener(new ConnectClickListener(HardwareActivity.this));
			dialog.setOnCancelListener(new CancelClickListener(HardwareActivity.this));
			dialog.setMessage((CharSequence) "请先连接小苗苗智能玩具!");
			dialog.show();
			result = true;
		}
		
		return result;
	}

	@Override
	public Resources getResources() {
		// Resources come from the application instead of this activity, so setTitle(int) and
		// subclasses resolve strings through the application's resources.
		return BabyTing.APPLICATION.getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		deviceManager = DeviceManager.getInstance();

		// This registration is undone in onDestroy. onEvent drops messages that arrive while the
		// activity is finishing.
		deviceManager.addCallback(this);
	}

	@Override
	protected void onDestroy() {
		// Paired with onWindowFocusChanged. For a subclass that set screenLocked, the device lock
		// is released each time the window gains focus and set again when the activity is
		// destroyed.
		if (screenLocked) {
			deviceManager.setScreenLock(true);
		}

		deviceManager.removeCallback(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed (return true) so that they adjust the device instead of the
		// phone's volume. Other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			deviceManager.volumeDown();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			deviceManager.volumeUp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && screenLocked) {
			deviceManager.setScreenLock(false);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	protected boolean isWifiConnected() {
		return NetUtils.getNetType() == NetUtils.NetType.NET_WIFI;
	}

	/**
	 * Final so that subclasses cannot skip the setup. After the content is set, the navigation
	 * views are looked up and the loading overlay is attached. Calling this again repeats both
	 * steps.
	 */
	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		initNavigation();

		loadingView = LoadingHelper.attach(this);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);

		initNavigation();

		loadingView = LoadingHelper.attach(this);
	}

	public void showLoading() {
		if (loadingView != null) {
			loadingView.show();
		}
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.hide();
		}
	}

	@Override
	public void setTitle(int titleId) {
		this.setTitleText(getResources().getString(titleId));
	}
}
