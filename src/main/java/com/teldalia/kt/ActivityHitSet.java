/*
 * Lets the user pick a collision sensitivity level for the device whose imei comes in the intent,
 * then sends it to the device. The stored level is read from DataManager and clamped before it
 * positions the TimeSeekBar. The save button sends the bar's value as a SocketClient command, but
 * only after the connection and send-block checks pass. A broadcast receiver for three actions is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.TimeSeekBar;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.data.DataManager;

/**
 * 碰撞设置界面
 */
public class ActivityHitSet extends BaseActivity implements View.OnClickListener {
    private static final String ACTION_LOAD_TIME = "com.example.load.wztime";
    private TextView levelText; // 当前选中的等级显示
    String imei;
    TimeSeekBar seekBar;
    int currentLevel;// 当前等级
    /**
     * Seek position i uses entry i of both arrays, for positions 0 to 3.
     */
    private int[] levelValues = new int[] { 1, 2, 3, 4 };
    private String[] levelNames = new String[] { "one", "two", "three", "four" };
    private BroadcastReceiver levelReceiver = new LevelSetReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_hit_level);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        if (AppUtils.getLanguageType(ActivityHitSet.this) == 2) {
            ((TextView) findViewById(R.id.title)).setTextSize(17f);
        }
        imei = getIntent().getStringExtra("imei");
        currentLevel = DataManager.getInstance(this).getHitLevel(imei);
        int defaultPosition = clampLevel(currentLevel);
        LogUtils.debug("tag", "默认位置：" + defaultPosition + ",value:" + currentLevel);
        findViewById(R.id.line_hit_setting).setOnClickListener(this);// 返回键的触摸背景
        findViewById(R.id.btn_set_hit_act_save).setOnClickListener(this);// 保存按钮的背景监测
        levelText = (TextView) findViewById(R.id.tv_dialog_show_min);// 重力感应当前等级的文本信息
        // The label starts at level 1 (index 0). InitialLevelRunnable is then posted to the bar's
        // message queue with the clamped position.
        levelText.setText(formatLevel(0));
        seekBar = (TimeSeekBar) findViewById(R.id.bar);// 自定义的秒拖动条
        seekBar.setPosition(defaultPosition);// 初始化当前设备的碰撞等级
        seekBar.post(new InitialLevelRunnable(this, defaultPosition));
        seekBar.setIchange(new LevelChangeListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOAD_TIME);
        filter.addAction("com.example.utils.sendcmdRespone");
        filter.addAction("com.example.utils.sendcmdResponeSuccess");
        registerReceiver(levelReceiver, filter);

    }

    final void finishWithAnimation() {
        this.finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandler = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
        } else {
            isHandler = super.onKeyDown(keyCode, event);
        }
        return isHandler;
    }

    /**
     * 更新当前等级的文本
     */
    void updateLevelText(int value) {
        levelText.setText(formatLevel(value));
    }

    /**
     * 格式化等级显示
     */
    private String formatLevel(int value) {
        // value is an index from 0 to 3; for example, 2 shows level 3. A value outside that range
        // throws ArrayIndexOutOfBoundsException.
        return String.format(getString(R.string.hit_current_level), levelValues[value]);
    }

    private String levelName(int level) {
        // Out-of-range levels fall back to the first name, so the command always carries one of
        // the four names.
        if (level < 0 || level >= levelNames.length)
            level = 0;
        return levelNames[level];
    }

    /**
     * 检查连接后发送碰撞等级设置指令
     */
    private void sendLevel() {
        if (!ConnectionChecker.isConnected(this)) {
            AppUtils.showDisconnectedTip(this);
        } else {
            if (!AppUtils.isSendBlocked(this)) {
                currentLevel = seekBar.getValue();
                // The command is "kt*pzjc*dj*", the level name, "*", the imei and "*"; seek value
                // 2 sends the name three.
                SocketClient.sendCommand(CommandType.SETTING, imei, "kt*pzjc*dj*" + levelName(currentLevel) + "*" + imei + "*");
                Toast.makeText(this, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(levelReceiver);
    }

    private int clampLevel(int level) {
        // A stored level outside 0 to 3 starts the bar at position 2.
        if (level < 0 || level >= 4) {
            level = 2;
        }
        return level;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_hit_setting) {
            finishWithAnimation();
        } else if (id == R.id.btn_set_hit_act_save) {
            sendLevel();
        }
    }
}
