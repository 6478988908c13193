/*
 * Lets the user view and change a tracked device's power mode: one of three location modes, a
 * reporting interval picked on a seek bar, a start and end time, and a sleep switch. onCreate
 * reads the IMEI from the intent, wires the views, fills them from the PowerMode stored in
 * DataManager, and then registers a receiver for the work-mode result broadcasts. saveMode reads
 * the views back, checks the network and socket, and sends either the full PowerMode or a raw
 * interval command through SocketClient. The tempArr table converts between seek bar positions and
 * minutes in both directions.
 */
package com.teldalia.kt;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.ChildStatus;
import com.teldalia.kt.beens.PowerMode;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.SlipButton;
import com.teldalia.kt.ui.TimeSeekBar;
import com.teldalia.kt.utils.AppUtils;
import com.umeng.message.PushAgent;

import org.apache.commons.lang3.StringUtils;

public class ActivitySavePowerMode extends BaseActivity implements View.OnClickListener {
    /**
     * Interval choices in minutes, indexed by seek bar position; saveMode reads
     * tempArr[bar.getValue()], so the bar's value has to stay within 0..4.
     */
    int[] tempArr=  {
            3, 5, 10, 20, 30
    };
    private RelativeLayout choose_mode_normal_rl, choose_mode_super_rl, choose_mode_accurate_rl;
    private SlipButton dul_sleep_enble;
    private Button dul_time_start, dul_time_end;
    private ImageView choose_mode_normal_iv, choose_mode_super_iv, choose_mode_accurate_iv;
    private TextView tv_updata_location_a, tv_updata_location_n;
    private String imeiStr;
    TextView tv_dialog_show_min;
    TimeSeekBar bar;
    private LinearLayout line_follow_time_setting;
    private EditText et_dialog_updata_location_time;
    private PowerMode mode;
    private int intervalMinute;
    /**
     * Starts at -1 so the first setSelectedMode call, whatever mode it gets, always repaints the
     * radio icons. It then holds 0, 1 or 2 for the first, second or third mode row.
     */
    private int selectMode = -1;
    /**
     * One shared listener serves the save button, the three mode rows and both time buttons;
     * modeReceiver handles the broadcasts registered in registerModeReceiver.
     */
    View.OnClickListener clickListener = new ModeClickListener(this);
    private BroadcastReceiver modeReceiver = new WorkModeReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_updata_location);
        PushAgent.getInstance(this).onAppStart();
        // Must be read before initViews and showSavedMode, because both look data up by this IMEI.
        imeiStr = getIntent().getStringExtra("imei");
        initViews();
        showSavedMode();
        registerModeReceiver();
    }

    private void initViews() {
        tv_updata_location_a = (TextView) findViewById(R.id.tv_accurate_location);
        tv_updata_location_n = (TextView) findViewById(R.id.tv_normal_location);
        ChildStatus status = AppUtils.childStatusMap.get(imeiStr);
        // Only a model string longer than five characters whose first five letters equal "kt01w",
        // ignoring case, gets the first pair of descriptions. A missing status, a null model or a
        // model of exactly five characters gets the "_s" pair.
        if (status != null && status.getModel() != null && status.getModel().length() > 5 && status.getModel().substring(0, 5).equalsIgnoreCase("kt01w")) {
            tv_updata_location_a.setText(R.string.accurate_model_detail);
            tv_updata_location_n.setText(R.string.normal_model_detail);
        } else {
            tv_updata_location_a.setText(R.string.accurate_model_detail_s);
            tv_updata_location_n.setText(R.string.normal_model_detail_s);
        }
        if (AppUtils.getLanguageType(this) == 2) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setTextSize(17);
        }

         line_follow_time_setting=(LinearLayout)findViewById(R.id.line_follow_time_setting);
        line_follow_time_setting.setOnClickListener(
                this);
         tv_dialog_show_min=(TextView)findViewById(R.id.tv_dialog_show_min);
        bar=(TimeSeekBar)findViewById(R.id.bar);
        bar.setIchange(new SlipChangeListener(this));

        //点击确定设置工作模式
        (findViewById(R.id.btn_set_sheng_act_save)).setOnClickListener(clickListener);

        //选择工作模式
        choose_mode_normal_rl = (RelativeLayout) findViewById(R.id.line_updata_location_1);
        choose_mode_super_rl = (RelativeLayout) findViewById(R.id.line_updata_location_2);
        choose_mode_accurate_rl = (RelativeLayout) findViewById(R.id.line_updata_location_3);
        choose_mode_normal_iv = (ImageView) findViewById(R.id.radiobtn_set_hit_1);
        choose_mode_super_iv = (ImageView) findViewById(R.id.radiobtn_set_hit_2);
        choose_mode_accurate_iv = (ImageView) findViewById(R.id.radiobtn_set_hit_3);
        choose_mode_normal_iv.setBackgroundResource(R.drawable.radio_btn_red);
        choose_mode_super_iv.setBackgroundResource(R.drawable.radio_btn_green);
        choose_mode_accurate_iv.setBackgroundResource(R.drawable.radio_btn_green);
        choose_mode_normal_rl.setOnClickListener(clickListener);
        choose_mode_super_rl.setOnClickListener(clickListener);
        choose_mode_accurate_rl.setOnClickListener(clickListener);

//自定义时间
        dul_time_start = (Button) findViewById(R.id.dul_time_start);
        dul_time_end = (Button) findViewById(R.id.dul_time_end);
        dul_time_start.setOnClickListener(clickListener);
        dul_time_end.setOnClickListener(clickListener);
        //休眠开关
        dul_sleep_enble = (SlipButton) findViewById(R.id.dul_sleep_enble);
        et_dialog_updata_location_time=(EditText)findViewById(R.id. et_dialog_updata_location_time);
    }

    final void showSavedMode() {
        mode = DataManager.getInstance(this).getPowerMode(imeiStr);
        Log.i("tag", "mode="+mode.toString());
        // The stored interval is in seconds and is reduced to whole minutes, e.g. 600 s gives 10
        // min, which indexForMinutes maps to position 2.
        intervalMinute = mode.getInterval() / 60;
        int i = indexForMinutes(intervalMinute);
        bar.setPosition(i);
        // The position is applied now and again through a PositionRunnable posted to the bar's
        // message queue.
        bar.post(new PositionRunnable(this, i));
        setSelectedMode(mode.getMode());
        // Start and end times are joined into one string, e.g. "0800" and "2200" become
        // "08002200", before being split across the two buttons.
        AppUtils.setTimeButtons(dul_time_start, dul_time_end, String.valueOf(mode.getStartTime()) + mode.getEndTime());
        dul_sleep_enble.setChecked(mode.getSleepEnable() == 1);
    }

    private void registerModeReceiver() {
        IntentFilter filter = new IntentFilter();
        // These five actions are the only ones modeReceiver gets; the registration is undone in
        // onDestroy.
        filter.addAction("com.example.utils.setWorkModeSuccess");
        filter.addAction("com.example.utils.setWorkModeNotLine");
        filter.addAction("com.example.utils.setWorkModeSetErr");
        filter.addAction("com.example.utils.setWorkModeOverTime");

        filter.addAction("com.example.utils.setWorkModeUpdate");
        registerReceiver(modeReceiver,
                filter);
    }

    void showTimePicker(View btn) {
        // Button text such as "08:30" becomes "0830", giving hour 8 and minute 30. Empty text, or
        // text of any length other than four, opens the picker at 00:00.
        String time = ((Button) btn).getText().toString().trim().replace(":", "");
        int hour = 0;
        int minute = 0;
        if (!"".equals(time)) {
            if (time.length() == 4) {
                hour = Integer.parseInt(time.substring(0, 2));
                minute = Integer.parseInt(time.substring(2, 4));
            }
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickedListener(this, btn), hour, minute, true);
        timePickerDialog.show();
    }

    void setSelectedMode(int mode) {
        // Icons are repainted only when the mode actually changes. A value other than 0, 1 or 2 is
        // still stored in selectMode but leaves the icons as they were.
        if (selectMode != mode) {
            selectMode = mode;
            if (mode == 0) {
                choose_mode_normal_iv.setBackgroundResource(R.drawable.radio_btn_red);
                choose_mode_super_iv.setBackgroundResource(R.drawable.radio_btn_green);
                choose_mode_accurate_iv.setBackgroundResource(R.drawable.radio_btn_green);
            } else if (mode == 1) {
                choose_mode_normal_iv.setBackgroundResource(R.drawable.radio_btn_green);
                choose_mode_super_iv.setBackgroundResource(R.drawable.radio_btn_red);
                choose_mode_accurate_iv.setBackgroundResource(R.drawable.radio_btn_green);
            } else if (mode == 2) {
                choose_mode_normal_iv.setBackgroundResource(R.drawable.radio_btn_green);
                choose_mode_super_iv.setBackgroundResource(R.drawable.radio_btn_green);
                choose_mode_accurate_iv.setBackgroundResource(R.drawable.radio_btn_red);
            }
        }
    }

    final void saveMode() {
        if (!ConnectionChecker.isNetworkAvailable(this)) {
            AppUtils.showNetworkError(this);
            return;
        } else if (AppUtils.isSocketUnavailable(this)) {
            return;
        }
        // While the sleep switch is clickable, equal start and end times, e.g. "22:00" and
        // "22:00", stop the save with an error toast and nothing is sent.
        if (dul_sleep_enble.isClickable() && dul_time_start.getText().toString().replace(":", "").equals(dul_time_end.getText().toString().replace(":", ""))) {
            Toast.makeText(this, getString(R.string.text_set_time_err), Toast.LENGTH_LONG).show();
        } else {
            // Seek value to minutes, e.g. value 3 gives 20 minutes, sent as 1200 seconds in the
            // PowerMode.
            intervalMinute=tempArr[ bar.getValue()];
            PowerMode newMode = new PowerMode(imeiStr, selectMode,// 模式
                    intervalMinute * 60,
                    dul_time_start.getText().toString().replace(":", ""), // 第一个时间段开始时间
                    dul_time_end.getText().toString().replace(":", ""), // 第一个时间段结束时间
                    dul_sleep_enble.isSwitchOn() ? 1 : 0// 休眠开关
            );
            // When the text box content is not blank, a raw interval command is sent instead of the
            // power mode. A parse failure shows a toast and sends nothing.
            String intervalText=  et_dialog_updata_location_time.getText().toString();
            if(StringUtils.isNotBlank(intervalText)){
                try {
                    int minute = Integer.parseInt(et_dialog_updata_location_time.getText().toString());
                    if(minute<Integer.MAX_VALUE) {
                        // With 5 typed in the box and IMEI X, the command text is
                        // "kt*wzgz*jg*05*X*".
                        SocketClient.sendCommand(CommandType.RAW_COMMAND, imeiStr, "kt*wzgz*jg*"+formatMinutes( minute)+"*"+imeiStr+"*");
                    }
                }catch(Exception e){
                    // A value that does not parse returns here, so the "setting" toast below is
                    // not shown.
                    Toast.makeText(getApplicationContext(), "err。。。", Toast.LENGTH_SHORT).show();
                    return;
                }

            }else {
                // Used only when the text box is blank; then the whole PowerMode, including mode,
                // times and sleep flag, is sent.
                SocketClient.sendPowerMode(newMode);
            }
            // This toast only confirms the request went out. The result arrives through the
            // broadcasts registered in registerModeReceiver.
            Toast.makeText(this, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        }

    }

    void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the failure is caught and only logged.
            unregisterReceiver(modeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps minutes to the nearest bar position at or above them: up to 3 gives 0, (3,5] gives 1,
     * (5,10] gives 2, (10,20] gives 3, and above 20 gives 4. For example, 12 gives 3, which is 20
     * minutes, and 25 gives 4.
     */
    private int indexForMinutes(int min) {
        if (min <= tempArr[0]) {
            return 0;
        }
        for (int i = 0; i < tempArr.length - 2; i++) {
            if (min > tempArr[i] && min <= tempArr[i + 1]) {
                return i + 1;
            }
        }
        if (min > tempArr[tempArr.length - 2]) {
            return tempArr.length - 1;
        }
        return 3;
    }
    /**
     * Pads values below 10 to two digits, so 5 becomes "05". 30 is sent as "29", and every other
     * value is sent as plain decimal.
     */
    private String formatMinutes(int min) {
        if (min < 10) {
            return "0" + min;
        } else {
            if (min == 30) {
                return "29";
            }
            return min + "";
        }
    }
    @Override
    public void onClick(View v) {
        finishWithAnimation();
    }
}
