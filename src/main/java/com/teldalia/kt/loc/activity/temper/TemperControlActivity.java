/*
 * Screen that sets a temperature alarm switch and threshold for the current wearer and sends each
 * change over SocketManager. Tapping the switch image sends the opposite of the current state with
 * the stored threshold. Tapping the threshold row opens TemperDialog, whose two buttons send on or
 * off with the typed value. Each send shows a progress dialog, and the result comes back as a
 * "setlimittemper" broadcast to the receiver registered in onCreate. The click handlers and the
 * receiver share kaiguan, isDialogSet and kaiguanBeforeDialog: a switch tap leaves kaiguan alone
 * until success flips it, while a dialog send changes it at once and a failure restores it.
 */
package com.teldalia.kt.loc.activity.temper;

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
import com.teldalia.kt.loc.widget.TemperDialog;

public class TemperControlActivity extends BaseActivity {
	BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            intent.getStringExtra("msg");
            if ("com.teldalia.wohome.kt.setlimittemper".equals(action)) {
                dismissProgressDlg();
                // Only status "0" changes the switch; any other status puts back the state the
                // dialog buttons changed, and the threshold stays as typed.
                if ("0".equals(status)) {
                    Toast.makeText(TemperControlActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    // A switch tap never changes kaiguan itself, so success flips it here: true
                    // becomes false after sending (false, threshold). A dialog send already set
                    // kaiguan, so it is kept.
                    if (!isDialogSet) {
                        kaiguan = !kaiguan;
                    }
                    // Cleared so the next result is handled as a switch tap unless a dialog send
                    // sets it again.
                    isDialogSet = false;
                    if (kaiguan_imv != null) {
                        if (kaiguan) {
                            kaiguan_imv.setImageResource(R.drawable.btn_switch_on);
                        } else {
                            kaiguan_imv.setImageResource(R.drawable.btn_switch_off);
                        }
                    }

                } else if (isDialogSet) {
                    // The dialog buttons changed kaiguan before sending; restore the earlier state.
                    kaiguan = kaiguanBeforeDialog;
                }
            }
        }
    };
	
	private RelativeLayout conl_po;
	private TextView yj_temper;
	private ImageView kaiguan_imv;
	private TemperDialog temperDialog;
	/**
	 * Read by onClick to choose the state to send. It is changed only by initIntent, the dialog
	 * buttons and the receiver.
	 */
	public boolean kaiguan = false;//数据拿到时才有正确值
	private Wearer mWearer ;
	/**
	 * onClick and initIntent treat 100 as no threshold set, and then show and send 37.5 instead.
	 */
	private double HighTemper = 100;
	/**
	 * True from a dialog send until its result broadcast. It tells the receiver that kaiguan was
	 * already changed.
	 */
	private boolean isDialogSet = false;
	/**
	 * The switch state saved just before a dialog button changed it, so a failed result can put it
	 * back.
	 */
	private boolean kaiguanBeforeDialog = false;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_exit) {
			finish();
		} else if (id == R.id.kaiguan_imv) {
			// Marks this as a switch tap. For example, with kaiguan true and HighTemper 38.0, this
			// sends (false, "38.0"), and only status "0" turns the image off.
			isDialogSet = false;
			if (kaiguan == true) {
				if (HighTemper == 100) {
					sendTemperSwitch(false,"37.5");
				}else {
					sendTemperSwitch(false,HighTemper + "");
				}
			}else {
				if (HighTemper == 100) {
					sendTemperSwitch(true,"37.5");
				}else {
					sendTemperSwitch(true,HighTemper + "");
				}
			}
		} else if (id == R.id.conl_po) {
			showTemperDialog();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_temper_control);
		initCustomActionBar();
		initReceiver();
		// May be null or have an empty imei; sendTemperSwitch then queues nothing.
		mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
		yj_temper = (TextView)findViewById(R.id.yj_temper);
		kaiguan_imv = (ImageView)findViewById(R.id.kaiguan_imv);
		conl_po = (RelativeLayout)findViewById(R.id.conl_po);
		conl_po.setOnClickListener(this);
		kaiguan_imv.setOnClickListener(this);
		// Runs after the views are found, because it sets the switch image and the threshold text
		// on them.
		initIntent();
	}
	
	
	
	private void initIntent() {
		Bundle bundle = getIntent().getExtras();
		// The extras "kaiguan" and "hightTemper" are optional. A missing key keeps the defaults,
		// false and 100.
		if (bundle != null && bundle.containsKey("kaiguan")) {
			kaiguan = bundle.getBoolean("kaiguan");
		}
		if (bundle != null && bundle.containsKey("hightTemper")) {
			HighTemper = bundle.getDouble("hightTemper");
		}
		
		if (kaiguan == true) {
			kaiguan_imv.setImageResource(R.drawable.btn_switch_on);
		}else {
			kaiguan_imv.setImageResource(R.drawable.btn_switch_off);
		}
		if (HighTemper == 100) {
			yj_temper.setText("预警温度"+37.5+"°C");
		}else {
			yj_temper.setText("预警温度"+HighTemper+"°C");	
		}
	}

	private void showTemperDialog() {
		temperDialog = new TemperDialog(this);
		temperDialog.setPresetTemperature(HighTemper);
		temperDialog.showInputDialog(getString(com.teldalia.kt.loc.R.string.temper_notice_hint1), getString(com.teldalia.kt.loc.R.string.temper_notice_hint3), getString(com.teldalia.kt.loc.R.string.temper_notice_hint2), new TemperDialog.OnBttonClick() {
			
			@Override
			public void clickOK(String cotent) {
				
				try {
					// Input that does not parse falls back to 37.5. Input "38" becomes 38.0 and is
					// shown as "预警温度38.0°C".
					HighTemper = Double.parseDouble(cotent);
				} catch (Exception e) {
					HighTemper = 37.5;
				}
				yj_temper.setText("预警温度"+HighTemper+"°C");
				isDialogSet = true;
				// Saved before the switch is forced on, so a non-"0" status can restore it.
				kaiguanBeforeDialog = kaiguan;
				kaiguan = true;
				sendTemperSwitch(true,HighTemper+"");
			}
			
			@Override
			public void clickcan(String cotent) {
				
				try {
					HighTemper = Double.parseDouble(cotent);
				} catch (Exception e) {
					HighTemper = 37.5;
				}
				yj_temper.setText("预警温度"+HighTemper+"°C");
				isDialogSet = true;
				// Same as clickOK, except that the alarm is sent as off.
				kaiguanBeforeDialog = kaiguan;
				kaiguan = false;
				sendTemperSwitch(false,HighTemper+"");
			}

			@Override
			public void showToast(String content) {
				
				Toast.makeText(TemperControlActivity.this, content, Toast.LENGTH_SHORT).show();
			}
		});
		temperDialog.show();
	}
	
	private void initCustomActionBar() {
		ImageView back = (ImageView)findViewById(R.id.img_exit);
		TextView title = (TextView)findViewById(R.id.txt_activity_title);
		TextView txt_ok = (TextView)findViewById(R.id.txt_action);
		ImageView menu = (ImageView)findViewById(R.id.img_menu);
		back.setOnClickListener(this);
		title.setText("预警设置");
		txt_ok.setVisibility(View.GONE);
		txt_ok.setText(com.teldalia.kt.loc.R.string.temper_notice_hint);
		txt_ok.setOnClickListener(this);
		menu.setVisibility(View.GONE);
	}
	
	private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.wohome.kt.setlimittemper");
        // The receiver is unregistered in onDestroy, so it is registered exactly once per activity
        // instance.
        registerReceiver(receiver, filter);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

	/**
	 * The threshold is sent as text built from the double, for example "37.5". The request is
	 * queued only when the wearer has a non-empty imei.
	 */
	public void sendTemperSwitch(boolean on,String temper) {
        showProgressDlg(getString(R.string.setting));
        if (mWearer != null && !TextUtils.isEmpty(mWearer.imei)) {
            SocketManager.addSetLimitTemper(mWearer.imei, temper, on);
            
        }
    }
}
