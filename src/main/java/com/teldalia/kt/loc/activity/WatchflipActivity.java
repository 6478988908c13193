/*
 * Shows one switch for the current wearer's watch auto-answer setting and sends changes over the
 * long socket. initData reads the stored "autoAnswer" parameter from the SDK's trackerData and
 * sets the switch image. A tap calls setAutoAnswerMode, which puts the opposite value into the
 * mAutoAnswerMode field, shows a waiting dialog and queues a set packet. The broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, handles the replies: a successful
 * auto-answer set writes the pending mAutoAnswerMode into trackerData, and parameter queries and
 * pushes reload the switch through initData.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WatchflipActivity extends com.teldalia.kt.loc.common.BaseActivity {
	/**
	 * This holds the value requested by the last tap, and the success reply stores it, so it must
	 * not change between sending and the reply; it starts at 0.
	 */
	private int mAutoAnswerMode = 0;
	/**
	 * This is set by initData from onCreate, so it is available to the receiver and to
	 * setAutoAnswerMode before any tap.
	 */
	private Wearer mWearer;
	private ImageView arrow;
	private void initCustomActionBar() {
		ImageView img_exit = (ImageView) super.findViewById(R.id.img_exit);
		img_exit.setOnClickListener(this);
		TextView mTitle = (TextView) super.findViewById(R.id.txt_activity_title);
		mTitle.setText(R.string.setting_watchflip);
		// 隐藏未使用控件
		TextView mAction = (TextView) super.findViewById(R.id.txt_action);
		mAction.setVisibility(View.GONE);
		ImageView mMenu = (ImageView) super.findViewById(R.id.img_menu);
		mMenu.setVisibility(View.GONE);
	}
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearerparaquery");
		filter.addAction("com.teldalia.kt.wearerparapush");
		filter.addAction("com.teldalia.kt.wearerparaset");
		filter.addAction("com.teldalia.kt.operationsend");
		filter.addAction("com.teldalia.kt.reset");
		filter.addAction("com.teldalia.kt.locsmsset");
		filter.addAction("com.teldalia.kt.locsmspush");
		filter.addAction("com.teldalia.kt.trackerldpush");
		filter.addAction("com.teldalia.kt.autoanswerset");
		filter.addAction("com.teldalia.kt.autoanswerpush");
		filter.addAction("com.teldalia.kt.whitelistset");
		filter.addAction("com.teldalia.kt.whitelistpush");
		filter.addAction("com.teldalia.kt.wearerboundpush");
		filter.addAction("com.teldalia.kt.autopowerpush");
		// From API 33 the receiver is registered as not exported, so only the app itself and the
		// system can deliver these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	private void initTitleBar() {
		TextView mTitle = (TextView) findViewById(R.id.ivTitleName);
		mTitle.setText(R.string.setting_watchflip);
		ImageView btnRegister = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		btnRegister.setVisibility(View.VISIBLE);
		btnRegister.setOnClickListener(this);
	}
	private void initView() {
		// initData sets this image, so it must be looked up before initData runs.
		arrow = (ImageView) findViewById(com.teldalia.kt.loc.R.id.getmore3_item_arrow);
		arrow.setOnClickListener(this);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// For a query reply, the dialog is dismissed, the switch is reloaded only on status
			// "0", and msg is toasted only while this screen is on top.
			if (action.equals("com.teldalia.kt.wearerparaquery")) {
				notifyDismissDialog();
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					initData();
				}
				if (ActivityTaskUtil.isTopActivity(context, WatchflipActivity.this.getClass().getName())) {
					String msg = intent.getStringExtra("msg");
					if (msg != null && !msg.isEmpty()) {
						notifyToast(msg);
					}
				}
			} else if (action.equals("com.teldalia.kt.wearerparapush")) {
				// Pushed parameters always reload the switch, whatever the status.
				notifyDismissDialog();
				initData();
			} else if (action.equals("com.teldalia.kt.autoanswerpush")|| action.equals("com.teldalia.kt.whitelistpush")) {
				initData();
			} else if (action.equals("com.teldalia.kt.operationsend")) {
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
				}
				if (ActivityTaskUtil.isTopActivity(context, WatchflipActivity.this.getClass().getName())) {
					String msg = intent.getStringExtra("msg");
					if (msg != null && !msg.isEmpty()) {
						notifyToast(msg);
					}
				}

			} else if (action.equals("com.teldalia.kt.reset")) {
				// On status "0" while on top, it shows a success toast and clears this wearer's
				// stored data; a non-empty msg is toasted as well, so two toasts can appear.
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					if (ActivityTaskUtil.isTopActivity(context, WatchflipActivity.this.getClass().getName())) {
						notifyToast(context.getString(R.string.setting_success));
						LoveSdk.getLoveSdk().resetWearerData(mWearer.imei);
					}
				}
				if (ActivityTaskUtil.isTopActivity(context, WatchflipActivity.this.getClass().getName())) {
					String msg = intent.getStringExtra("msg");
					if (msg != null && !msg.isEmpty()) {
						notifyToast(msg);
					}
				}

			} else if (action.equals("com.teldalia.kt.autoanswerset")) {
				// Every branch below sets this flag, so the switch is reloaded after any reply (on
				// success a second time, after the reload inside that branch).
				boolean status_falg=false;
				notifyDismissDialog();
				String status = intent.getStringExtra("status");
				String msg = intent.getStringExtra("msg");
				if ("0".equals(status)) {
					status_falg=true;
					// This stores the value requested by the last tap as the wearer's autoAnswer
					// parameter, so the initData call that follows shows the new state.
					LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(mWearer.imei,"autoAnswer", String.valueOf(mAutoAnswerMode),-1);
					if (TextUtils.isEmpty(msg)) {
						msg = context.getString(R.string.setting_success);
					}
					notifyToast(msg);
					initData();
				} else if(Utils.isNotOnLine(status)){
					status_falg=true;
					if (ActivityTaskUtil.isTopActivity(context, WatchflipActivity.this.getClass().getName())) {
						msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
						notifyToast(msg);
					}
				}else {
					status_falg=true;
					if (ActivityTaskUtil.isTopActivity(context, WatchflipActivity.this.getClass().getName())){
						if(!TextUtils.isEmpty(msg)){
							notifyToast(msg);
						}
					}
				}
				if(status_falg){
					initData();
				}
			} 
			 
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.teldalia.kt.loc.R.layout.activity_watchflip);
		// The receiver is registered first, and initView must precede initData because initData
		// sets the arrow image.
		initReceiver();
		initCustomActionBar();
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	public void initData() {
		// The currentWearer field is used when it has an imei; otherwise getCurrentWearer()
		// supplies the wearer.
		mWearer = LoveSdk.getLoveSdk().currentWearer;
		if(mWearer==null || mWearer.imei==null){
			mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
		}
		
		int mAutoAnswerMode = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(mWearer.imei,
				"autoAnswer");
		// Only 2 and 0 change the image; any other value leaves the image as it was.
		if (mAutoAnswerMode == 2) {
			arrow.setImageResource(R.drawable.new_switch_on);
		} else if (mAutoAnswerMode == 0) {
			arrow.setImageResource(R.drawable.new_switch_off);
		}
	}
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == com.teldalia.kt.loc.R.id.getmore3_item_arrow) {
			setAutoAnswerMode();
		} else if (resId == R.id.ivTitleBtnLeftButton || resId ==  R.id.img_exit) {
			// 返回
			this.finish();
		}
	}
	// 设置手表自动接听开关
	public void setAutoAnswerMode() {
		// A stored 0 sends mode 2 with enable 3; a stored 2 sends mode 0 with enable 0; any other
		// value resends the current mAutoAnswerMode with enable 0. The stored value changes only
		// on a successful reply, so taps before then repeat the same request.
		int autoAnswerEnable=0;
		int mWearerAutoAnswerMode_old = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(mWearer.imei,"autoAnswer");
		if (mWearerAutoAnswerMode_old == 0) {
			// 开启自动接听
			mAutoAnswerMode = 2;
			autoAnswerEnable=3;
		} else if (mWearerAutoAnswerMode_old == 2) {
			// 关闭自动接听
			mAutoAnswerMode = 0;
		}
		// Without a network the new mode is already in the field but no packet is sent; only a
		// toast appears.
		if (!SocketUtils.hasNetwork(this)) {
			String info = getString(R.string.err_network);
			notifyToast(info);
		} else {
			String info = getString(R.string.tips_network_waiting);
			// The receiver's autoanswerset branch dismisses this dialog when the reply arrives.
			notifyShowDialog(info);
			SocketManager.addTrackerAutoAnswerSetPkg(mWearer.imei, mAutoAnswerMode,autoAnswerEnable);
			// The analytics event is logged only when a packet was queued.
			MobclickAgent.onEvent(this, "PTS");
		}
	}
}
