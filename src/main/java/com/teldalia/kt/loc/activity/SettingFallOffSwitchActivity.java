/*
 * Turns the belt (fall-off) switch on or off. The presenter loads the belt status at start-up and
 * supplies the switch drawable through updateBtnOnOffBackground. A tap on the switch calls
 * toggleBelt, and any sending or saving of the new state happens in the presenter.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingFallOffSwitchView;
import com.teldalia.kt.loc.presenter.SettingFallOffSwitchPresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * 智能防跌落，表带开关
 */
public class SettingFallOffSwitchActivity extends BaseActivity implements ISettingFallOffSwitchView, View.OnClickListener {

    /**
     * The only interactive control besides the back icon; its image reflects the presenter's
     * current belt state.
     */
    private ImageView mBtnOnOff;//开关

    private SettingFallOffSwitchPresenter settingFallOffSwitchPresenter;

    private void findView() {
        mBtnOnOff = (ImageView) findViewById(R.id.set_falloff_onoff);
        mBtnOnOff.setOnClickListener(this);

    }

    /**
     * Sets the title and wires the back icon. The action text and menu icon are both hidden, so
     * back is the only bar control.
     */
    private void initCustomActionBar() {
        ImageView mBackBtn = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        mBackBtn.setOnClickListener(this);
        TextView mTxtTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTxtTitle.setText(R.string.set_falloff_title);

        TextView mBtnSubmit = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mBtnSubmit.setVisibility(View.GONE);

        ImageView mBtnMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        mBtnMenu.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        TextView mTitleName = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleName.setText(R.string.set_falloff_title);

        ImageView mLeftBtn = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
    }

    private void toBack() {
        SettingFallOffSwitchActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_falloff_switch);
        settingFallOffSwitchPresenter = new SettingFallOffSwitchPresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        // Runs after findView, so the drawable the presenter reports has a bound ImageView to land
        // on.
        settingFallOffSwitchPresenter.loadBeltStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter's receiver before dropping the reference.
        settingFallOffSwitchPresenter.unregisterReceiver();
        settingFallOffSwitchPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and reports the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the Umeng event "FS" on every resume, so it counts visits to the screen, not
        // toggles. Unlike the other settings screens, no page start or end is recorded.
        MobclickAgent.onEvent(this, "FS"); // 统计设置表带开关
    }

    @Override
    public void updateBtnOnOffBackground(int i) {
        mBtnOnOff.setImageResource(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton ||
                v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == R.id.set_falloff_onoff) {
            // There is no separate submit step; toggleBelt is the only call a tap makes.
            settingFallOffSwitchPresenter.toggleBelt();
        }
    }
}
