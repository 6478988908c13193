/*
 * Lets the user pick how reminders are delivered: sound and vibration (mode 0), sound only (1) or
 * vibration only (2). Each of the three rows sends its mode number to SettingReminderModePresenter
 * to be saved. The presenter reports the current mode back through notifyUpdateUI, which checks
 * one row's image and unchecks the other two. onCreate creates the presenter before findView, and
 * loads the saved mode only after the views are bound.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingReminderModeView;
import com.teldalia.kt.loc.presenter.SettingReminderModePresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置提醒方式界面
 */
public class SettingReminderModeActivity extends BaseActivity implements ISettingReminderModeView {

    private TextView centerView;
    private ImageView mLeftImageView;
    /**
     * The rows that take clicks; the matching images below show which mode is checked.
     */
    private RelativeLayout mSoundViberateRl, mSoundRl, mViberateRl;
    private ImageView mSoundViberateImg, mSoundImg, mViberateImg;

    private SettingReminderModePresenter settingReminderModePresenter;

    /**
     * ============================初始化===========================================
     */
    private void findView() {
        initTitleBar();

        mSoundViberateRl = (RelativeLayout) findViewById(R.id.set_sound_viberate_rl);
        // The activity itself is set as the click listener; all clicks end up in onClick.
        mSoundViberateRl.setOnClickListener(this);
        mSoundViberateImg = (ImageView) findViewById(R.id.set_sound_viberate_img);

        mSoundRl = (RelativeLayout) findViewById(R.id.set_sound_rl);
        mSoundRl.setOnClickListener(this);
        mSoundImg = (ImageView) findViewById(R.id.set_sound_img);

        mViberateRl = (RelativeLayout) findViewById(R.id.set_viberate_rl);
        mViberateRl.setOnClickListener(this);
        mViberateImg = (ImageView) findViewById(R.id.set_viberate_img);

        // All three rows are enabled here; nothing else in this class disables them.
        mSoundViberateRl.setEnabled(true);
        mSoundRl.setEnabled(true);
        mViberateRl.setEnabled(true);
    }

    /**
     * 初始化顶部显示栏
     */
    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(R.string.setting_reminder_title);

        mLeftImageView.setOnClickListener(this);
    }

    /**
     * 结束当前Activity
     */
    private void toBack() {
        finish();
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        // The row mode numbers 0, 1 and 2 must match the cases in notifyUpdateUI, or a saved
        // choice would show no checked row.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == R.id.set_sound_viberate_rl) {
            // 0: 声音和振动
            settingReminderModePresenter.saveReminderMode(0);
        } else if (v.getId() == R.id.set_sound_rl) {
            // 1: 声音
            settingReminderModePresenter.saveReminderMode(1);
        } else if (v.getId() == R.id.set_viberate_rl) {
            // 2: 振动
            settingReminderModePresenter.saveReminderMode(2);
        }
    }

    /**
     * ===========================生命周期=========================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reminder);

        // The presenter gets the application context rather than the activity, plus this activity
        // as its view.
        settingReminderModePresenter = new SettingReminderModePresenter(getApplicationContext(), this);

        findView();

        // Comes after findView, so a notifyUpdateUI callback from the load finds the image views
        // already bound.
        settingReminderModePresenter.loadReminderMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is released and set to null on destroy, so it must not be called after
        // this point.
        settingReminderModePresenter.release();
        settingReminderModePresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity without any confirmation; the last mode clicked has already
        // been handed to the presenter.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page name "SR" pairs with onPageStart("SR") in onResume.
        MobclickAgent.onPageEnd("SR");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SR");
        MobclickAgent.onResume(this);
    }

    @Override
    public void notifyUpdateUI(int mode) {
        // Exactly one of the three images gets btn_check_p for modes 0 to 2. Any other value
        // leaves all images as they were.
        switch (mode) {
            case 0:
                mSoundViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
                mSoundImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
                mViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
                break;
            case 1:
                mSoundViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
                mSoundImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
                mViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
                break;
            case 2:
                mSoundViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
                mSoundImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_n);
                mViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
                break;
        }
    }
}
