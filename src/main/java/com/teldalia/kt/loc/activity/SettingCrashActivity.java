/*
 * A settings screen for a crash alarm, with an on/off switch and a warning level chosen from four
 * grades. Flipping the switch or picking a grade in the dialog from pzjc_rl both change the
 * presenter's state and submit it immediately. The presenter loads the saved settings at start-up.
 * It then drives the screen through callbacks for the switch image, the level text, progress
 * dialogs, toasts and closing the screen.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingCrashView;
import com.teldalia.kt.loc.presenter.SettingCrashPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is both the presenter's view and the click listener of the switch, the level row
 * and the title buttons.
 */
public class SettingCrashActivity extends BaseActivity implements ISettingCrashView, View.OnClickListener {

    /**
     * Shows the current warning grade, formatted through the set_crash_hint5 string.
     */
    private TextView setCrashLevel;//预警等级
    private ImageView mBtnOnOff;//开关
    /**
     * Tapping this row opens the four-grade selection dialog.
     */
    private RelativeLayout pzjc_rl;//劈砸检测

    private SettingCrashPresenter settingCrashPresenter;

    private void findView() {
        // Binds the level row, the switch and the level text. It must run before loadSettings,
        // because the presenter's callbacks write into these views.
        pzjc_rl = (RelativeLayout) findViewById(R.id.pzjc_rl);
        pzjc_rl.setOnClickListener(this);

        mBtnOnOff = (ImageView) findViewById(R.id.set_crash_onoff);
        mBtnOnOff.setOnClickListener(this);

        setCrashLevel = (TextView) findViewById(R.id.set_crash_level);
    }

    /**
     * Sets the title and wires the back icon. The save text is hidden, and the menu icon is shown
     * but gets no listener here.
     */
    private void initCustomActionBar() {
        ImageView mBackBtn = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        mBackBtn.setOnClickListener(this);
        TextView mTxtTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTxtTitle.setText(R.string.set_crash_title);

        TextView mBtnSubmit = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mBtnSubmit.setText(com.teldalia.kt.R.string.btn_save);
        mBtnSubmit.setVisibility(View.GONE);
        mBtnSubmit.setOnClickListener(this);

        ImageView mBtnMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        mBtnMenu.setVisibility(View.VISIBLE);
    }

    private void initTitleBar() {
        TextView mTitleName = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleName.setText(R.string.set_crash_title);

        ImageView mLeftBtn = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);

        TextView mRightBtntext = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        mRightBtntext.setVisibility(View.GONE);
        mRightBtntext.setText(this.getString(com.teldalia.kt.R.string.setting_save));
        mRightBtntext.setOnClickListener(this);

        ImageView mRightBtn = (ImageView) this.findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
    }

    private void toBack() {
        SettingCrashActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_crash);
        // The presenter is also given this class's name. loadSettings comes after findView so its
        // callbacks see bound views.
        settingCrashPresenter = new SettingCrashPresenter(getApplicationContext(), this.getClass().getName(), this);
        initCustomActionBar();
        findView();
        settingCrashPresenter.loadSettings();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter's receiver before dropping the reference; clicks must not
        // reach the presenter after this.
        settingCrashPresenter.unregisterReceiver();
        settingCrashPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking under the name "C", paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("C");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("C"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void updateBtnOnOffBackground(int ResBg) {
        // The presenter picks the on or off drawable; the activity just applies the resource id it
        // receives.
        mBtnOnOff.setImageResource(ResBg);
    }

    @Override
    public void updateSeekBar(int progressLevel) {
        // Only four progress values are recognised: 2 maps to grade 1, 35 to grade 2, 68 to grade
        // 3, and 98 to grade 4. For example, 68 shows set_crash_hint5 filled with
        // set_crash_grade3. Any other value leaves the text unchanged.
        if (progressLevel == 2) {
            setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade1)));
        } else if (progressLevel == 35) {
            setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade2)));
        } else if (progressLevel == 68) {
            setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade3)));
        } else if (progressLevel == 98) {
            setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade4)));
        }
    }

    @Override
    public void updateSettingCrashVisible(int visible) {
    }

    @Override
    public void updateCrashHint(String crashhint) {
    }

    @Override
    public void onClick(View v) {
        // Both the title's right button and the action text submit the presenter's current
        // settings.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton
                || v.getId() == com.teldalia.kt.R.id.txt_action) {
            //presenter提交数据到服务器
            settingCrashPresenter.submitSettings();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton ||
                v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == R.id.set_crash_onoff) {
            // The switch flips the presenter's state and submits it at once, and logs the Umeng
            // event "CS" each time.
            settingCrashPresenter.toggleSwitch();
            MobclickAgent.onEvent(this, "CS");
            //presenter提交数据到服务器
            settingCrashPresenter.submitSettings();
        } else if (v.getId() == R.id.pzjc_rl) {
            // Each choice stores the level as a string from "1" to "4" and updates the text at
            // once, without waiting for the presenter. It then submits and closes the dialog.
            // Level "2" here shows the same grade text as progress 35 in updateSeekBar.
            final MyDialog dialog = new MyDialog(this).createPZJCSelectDialog();
            dialog.setOnPZSelectListener(new MyDialog.IPZSelectListener() {
                @Override
                public void selectPZ1() {
                    settingCrashPresenter.setLevel("1");
                    setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade1)));
                    settingCrashPresenter.submitSettings();
                    dialog.dismiss();
                }

                @Override
                public void selectPZ2() {
                    settingCrashPresenter.setLevel("2");
                    setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade2)));
                    settingCrashPresenter.submitSettings();
                    dialog.dismiss();
                }

                @Override
                public void selectPZ3() {
                    settingCrashPresenter.setLevel("3");
                    setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade3)));
                    settingCrashPresenter.submitSettings();
                    dialog.dismiss();
                }

                @Override
                public void selectPZ4() {
                    settingCrashPresenter.setLevel("4");
                    setCrashLevel.setText(String.format(getString(R.string.set_crash_hint5), getString(R.string.set_crash_grade4)));
                    settingCrashPresenter.submitSettings();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void notifyShowDialog(String msg) {
        // Progress dialogs come from BaseActivity; the presenter calls these callbacks around its
        // work.
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {
        // Lets the presenter close the screen; this has the same effect as toBack.
        this.finish();
    }
}
