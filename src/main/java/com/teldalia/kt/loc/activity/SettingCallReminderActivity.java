/*
 * A ring-mode settings screen offering four rows: sound plus vibration, sound only, vibration
 * only, and silence. A tap on a row turns into a numeric mode code. The code is handed to the
 * presenter with updateRingMode and sent at once with sendRingMode. The presenter reports back
 * through updateUI, which moves the check mark, and through updateSupportShock, which hides the
 * vibration rows. The presenter is built in onCreate and released in onDestroy, so it lives only
 * between those two calls.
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
import com.teldalia.kt.loc.inf.ISettingCallReminderView;
import com.teldalia.kt.loc.presenter.SettingCallReminderPresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is registered as the click listener of every row and title button, so every tap on
 * this screen arrives in onClick.
 */
public class SettingCallReminderActivity extends BaseActivity implements ISettingCallReminderView {


    /**
     * Each option is a RelativeLayout row that takes the tap, paired with an ImageView that shows
     * whether that option is checked.
     */
    private RelativeLayout mSoundViberateRl;//响铃加震动
    private ImageView mSoundViberateImg;

    private RelativeLayout mSoundRl;//响铃
    private ImageView mSoundImg;

    private RelativeLayout mViberateRl;//震动
    private ImageView mViberateImg;

    private RelativeLayout mSilenceRl;//静音
    private ImageView mSilenceImg;

    /**
     * Created in onCreate and set to null in onDestroy; every click branch and view callback goes
     * through it.
     */
    private SettingCallReminderPresenter settingCallReminderPresenter;

    /**
     * Binds the four rows and their check images and wires each row to onClick. It must run before
     * the presenter pushes any state, because updateUI and updateSupportShock use these fields.
     */
    private void findView() {
        this.mSoundViberateRl = (RelativeLayout) findViewById(R.id.set_sound_viberate_rl);
        this.mSoundViberateRl.setOnClickListener(this);
        this.mSoundViberateImg = (ImageView) findViewById(R.id.set_sound_viberate_img);

        this.mSoundRl = (RelativeLayout) findViewById(R.id.set_sound_rl);
        this.mSoundRl.setOnClickListener(this);
        this.mSoundImg = (ImageView) findViewById(R.id.set_sound_img);

        this.mViberateRl = (RelativeLayout) findViewById(R.id.set_viberate_rl);
        this.mViberateRl.setOnClickListener(this);
        this.mViberateImg = (ImageView) findViewById(R.id.set_viberate_img);

        this.mSilenceRl = (RelativeLayout) findViewById(R.id.set_silence_rl);
        this.mSilenceRl.setOnClickListener(this);
        this.mSilenceImg = (ImageView) findViewById(R.id.set_silence_img);

        // The silence row and its divider are made visible in code, so they show whatever
        // visibility the layout gives them.
        findViewById(R.id.line_silence).setVisibility(View.VISIBLE);
        this.mSilenceRl.setVisibility(View.VISIBLE);

        this.mSoundViberateRl.setEnabled(true);
        this.mSoundRl.setEnabled(true);
        this.mViberateRl.setEnabled(true);
        this.mSilenceRl.setEnabled(true);
    }

    /**
     * Sets the screen title and wires the back icon. The action text and menu icon are hidden, so
     * in practice the back icon is the only live control in this bar.
     */
    private void initCustomActionBar() {
        ImageView mBackBtn = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        mBackBtn.setOnClickListener(this);
        TextView mTxtTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTxtTitle.setText(com.teldalia.kt.R.string.setting_callreminder);

        TextView mBtnSubmit = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mBtnSubmit.setVisibility(View.GONE);
        mBtnSubmit.setText(com.teldalia.kt.R.string.btn_save);
        mBtnSubmit.setOnClickListener(this);

        ImageView mBtnMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        mBtnMenu.setVisibility(View.GONE);
    }

    /**
     * 初始化header
     */
    private void initTitleBar() {
        TextView mTitleName = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleName.setText(com.teldalia.kt.R.string.setting_callreminder);

        ImageView mLeftBtn = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);

        // The text-style right button is hidden. The image right button is the one that reaches
        // the submit branch in onClick.
        TextView mRightBtntext = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        mRightBtntext.setVisibility(View.GONE);
        mRightBtntext.setText(this.getString(com.teldalia.kt.R.string.setting_save));
        mRightBtntext.setOnClickListener(this);

        ImageView mRightBtn = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
    }

    private void toBack() {
        SettingCallReminderActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        // The back check is a separate if, not part of the chain below. The back ids match no
        // later branch, though, so a back tap only finishes the screen.
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton || id == com.teldalia.kt.R.id.img_exit) {
            toBack();
        }
        // Sends the mode the presenter already holds, without changing it first.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton || id == com.teldalia.kt.R.id.txt_action) {
            //提交当前响铃模式
            settingCallReminderPresenter.sendRingMode();
        } else if (v.getId() == R.id.set_sound_viberate_rl) {
            // Row-to-code mapping: sound plus vibration is 2, sound is 1, vibration is 0, silence
            // is 3. Each row updates the code and sends it right away, so no separate save is
            // needed.
            settingCallReminderPresenter.updateRingMode(2);
            settingCallReminderPresenter.sendRingMode();
        } else if (v.getId() == R.id.set_sound_rl) {
            settingCallReminderPresenter.updateRingMode(1);
            settingCallReminderPresenter.sendRingMode();
        } else if (v.getId() == R.id.set_viberate_rl) {
            settingCallReminderPresenter.updateRingMode(0);
            settingCallReminderPresenter.sendRingMode();
        } else if (v.getId() == R.id.set_silence_rl) {
            settingCallReminderPresenter.updateRingMode(3);
            settingCallReminderPresenter.sendRingMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call. refreshState comes after findView,
        // so whatever state it pushes lands on views that are already bound.
        setContentView(R.layout.activity_set_reminder);
        settingCallReminderPresenter = new SettingCallReminderPresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        settingCallReminderPresenter.refreshState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's receiver is unregistered before the reference is dropped. After this
        // point onClick would hit a null presenter.
        settingCallReminderPresenter.unregisterReceiver();
        settingCallReminderPresenter = null;
        // Closes any progress dialog that BaseActivity may still be showing, so it does not
        // outlive the window.
        dismissProgressDlg();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and returns false without passing the event
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking under the name "SCR". It is paired with onPageStart in onResume, so
        // each visible period is measured.
        MobclickAgent.onPageEnd("SCR");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SCR"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void updateUI(int ringMode, int activateMode, int callReminder, int muteMode) {
        mSoundViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        mSoundImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        mViberateImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        mSilenceImg.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        //响铃加震动
        if (ringMode == 0) {
            mSoundViberateImg.setImageResource(R.drawable.single_select);
        }
        //响铃
        else if (activateMode == 0) {
            mSoundImg.setImageResource(R.drawable.single_select);
        }
        //震动
        else if (callReminder == 0) {
            mViberateImg.setImageResource(R.drawable.single_select);
        }
        //静音
        else if (muteMode == 0) {
            mSilenceImg.setImageResource(R.drawable.single_select);
        }
    }

    @Override
    public void updateSupportShock(boolean shake) {
        if (shake) {
            mSoundViberateRl.setVisibility(View.VISIBLE);
            mViberateRl.setVisibility(View.VISIBLE);
        } else {
            mSoundViberateRl.setVisibility(View.GONE);
            mViberateRl.setVisibility(View.GONE);
        }
    }
}
