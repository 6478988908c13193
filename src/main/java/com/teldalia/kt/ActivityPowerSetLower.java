/*
 * Lets the user set how often a watch reports its location. A TimeSeekBar chooses among five
 * minute values, a typed number overrides that choice, and saveSetting sends the result over
 * SocketClient. The starting position comes from the stored location setting of the watch whose
 * imei arrives in the intent. A receiver for three actions is registered in onCreate and
 * unregistered in onDestroy; back and taps on the follow-time row close the screen with a slide
 * animation.
 */
package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.TimeSeekBar;
import com.teldalia.kt.utils.AppUtils;

/**
 * 
 * 功能：定位间隔设置UI显示
 */

public class ActivityPowerSetLower extends BaseActivity implements
        View.OnClickListener {
    TimeSeekBar timeSeekBar;
    LinearLayout followTimeLayout;
    TextView minutesText;
    TextView sureButton;

    LocationKey lowerSetting;

    /**
     * Seek bar positions 0 to 4 map to these minute values through timeSeekBar.getValue().
     */
    int[] timeOptions = { 3, 5, 10, 20, 30 };
    int selectedMinutes;

    private BroadcastReceiver commandReceiver = new LowerCommandReceiver(this);
    private String phoneNumber;
    String deviceImei;
    EditText timeInput;
    private static final String WZTIME_ACTION = "com.example.load.wztime";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata_location_lower);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();    // Umeng
        if (AppUtils.getScreenType(this) == 2) {
            ((TextView) findViewById(R.id.title)).setTextSize(17.0F);
        }
        phoneNumber = getIntent().getStringExtra("phone");
        deviceImei = getIntent().getStringExtra("imei");
        followTimeLayout = (LinearLayout) findViewById(R.id.line_follow_time_setting);
        followTimeLayout.setOnClickListener(this);
        minutesText = (TextView) findViewById(R.id.tv_dialog_show_min);
        timeSeekBar = (TimeSeekBar) findViewById(R.id.bar);
        lowerSetting = DataManager.getInstance(this)
                .getLocationSetting(deviceImei);
        // The stored interval may not be one of the options; indexOfOption maps it to the nearest
        // position at or above it.
        selectedMinutes = lowerSetting.getInterval();
        int lowerSettingIndex = indexOfOption(selectedMinutes);
        timeSeekBar.setPosition(lowerSettingIndex);
        // The position is set now and again in a runnable that runs later on the UI thread, after
        // onCreate has returned.
        timeSeekBar.post(new SeekBarPositionRunnable(this, lowerSettingIndex));
        timeSeekBar.setIchange(new SeekBarChangeListener(this));

        sureButton = (TextView) findViewById(R.id.btn_dialog_sure_t);
        sureButton.setOnClickListener(new SureClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction(WZTIME_ACTION);
        filter.addAction("com.example.utils.sendcmdRespone");
        filter.addAction("com.example.utils.sendcmdResponeSuccess");
        this.registerReceiver(commandReceiver, filter);

        timeInput = (EditText) findViewById(R.id.et_dialog_updata_location_time);
    }

    /**
     * Maps a minute value to a seek bar position. Values up to 3 give 0, and values in (3,5],
     * (5,10] and (10,20] give 1, 2 and 3. Anything above 20 gives 4, so 7 gives 2 and 25 gives 4.
     */
    private int indexOfOption(int value) {
        int index = 0;
        if (value > timeOptions[0]) {
            for (int i = 0; i < timeOptions.length - 2; i++) {
                if (value > timeOptions[i] && value <= timeOptions[i + 1]) {
                    return i + 1;
                }
            }
            if (value > timeOptions[timeOptions.length - 2]) {
                return timeOptions.length - 1;
            } else {
                return 3;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        finishWithAnimation();
    }

    final void saveSetting() {
        // Without a connection the user sees the not-connected notice and nothing is sent.
        if (!ConnectionChecker.isConnected(this)) {
            AppUtils.showNotConnected(this);
            return;
        } else if (!AppUtils.isBlocked(this)) {
            // Read before the typed text is checked, so the field still holds the seek bar choice
            // when typed text overrides it.
            selectedMinutes = timeOptions[timeSeekBar.getValue()];
            // When the typed text is not blank, that number is sent
            // instead of the seek bar's choice. Non-numeric text only shows the error toast.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(timeInput.getText().toString())) {
                try {
                    int finalSelectedMinute = Integer.parseInt(timeInput.getText().toString());
                    if (finalSelectedMinute < Integer.MAX_VALUE) {
                        SocketClient.sendCommand(CommandType.SET_LOCATION_INTERVAL, deviceImei, "kt*wzgz*jg*"
                                + formatTimeText(finalSelectedMinute)
                                + "*" + deviceImei
                                + "*");
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "error。。。",
                            2000).show();
                    return;
                }
            } else {
                SocketClient.sendCommand(CommandType.SET_LOCATION_INTERVAL, deviceImei, "kt*wzgz*jg*"
                        + formatTimeText(selectedMinutes)
                        + "*"
                        + deviceImei
                        + "*");
            }
            // Shown after either branch, except when parsing failed.
            Toast.makeText(this, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWithAnimation() {
        finish();
        ActivityPowerSetLower.this.overridePendingTransition(
                R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(commandReceiver);
    }

    /**
     * Values below 10 get a leading zero and 30 is sent as "29"; others are sent unchanged. For
     * example, 5 becomes "05" and 20 becomes "20".
     */
    private String formatTimeText(int selectedMinutes) {
        if (selectedMinutes < 10)
            return "0" + selectedMinutes;
        if (selectedMinutes == 30)
            return "29";
        return selectedMinutes + "";
    }
}
