/*
 * Lets the user pick one of three location modes and shows which one is active. Clicks on the mode
 * rows reach onClick, which sends a fixed code to the presenter's updateMode: "0" for accurate,
 * "1" for normal and "2" for save. The view callbacks updateTextViewByType and updateUI redraw the
 * check icons and the hint texts. onCreate builds the presenter, wires the title bar and the rows,
 * and only then calls loadWearer. onDestroy releases the presenter.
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
import com.teldalia.kt.loc.inf.ISettingLoctionModeView;
import com.teldalia.kt.loc.presenter.SettingLocationModePresenter;
import com.umeng.analytics.MobclickAgent;

public class SettingLoctionModeActivity extends BaseActivity implements ISettingLoctionModeView, View.OnClickListener {

    private RelativeLayout mBtnLocAccurate, mBtnLocNormal, mBtnLocSave;
    private ImageView mLocAccurateIcon, mLocNormalIcon, mLocSaveIcon;

    private SettingLocationModePresenter settingLocationModePresenter;

    /**
     * Must run after setContentView. Each row gets this activity as its click listener, which is
     * how row taps reach onClick.
     */
    private void findView() {
        mBtnLocAccurate = (RelativeLayout) findViewById(R.id.set_loctiontype_accurate_rl);
        mBtnLocAccurate.setOnClickListener(this);
        mLocAccurateIcon = (ImageView) findViewById(R.id.set_loctiontype_accurate_img);
        mBtnLocNormal = (RelativeLayout) findViewById(R.id.set_loctiontype_normal_rl);
        mBtnLocNormal.setOnClickListener(this);
        mLocNormalIcon = (ImageView) findViewById(R.id.set_loctiontype_normal_img);
        mBtnLocSave = (RelativeLayout) findViewById(R.id.set_loctiontype_save_rl);
        mBtnLocSave.setOnClickListener(this);
        mLocSaveIcon = (ImageView) findViewById(R.id.set_loctiontype_save_img);
        mBtnLocAccurate.setEnabled(true);
        mBtnLocNormal.setEnabled(true);
        mBtnLocSave.setEnabled(true);
    }

    /**
     * The title bar ids come from the com.teldalia.kt R class, not this module's. The left image
     * closes the screen, and the right image leaves edit mode through the presenter.
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        title.setText(R.string.set_locationtype_title);
        ImageView leftImg = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);

        TextView rightTxt = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        rightTxt.setVisibility(View.GONE);
        rightTxt.setText(getString(com.teldalia.kt.R.string.setting_save));
        rightTxt.setOnClickListener(this);

        ImageView rightImg = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);
    }

    private void toBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            settingLocationModePresenter.exitEditMode();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == R.id.set_loctiontype_accurate_rl) {
            settingLocationModePresenter.updateMode("0");
        } else if (v.getId() == R.id.set_loctiontype_normal_rl) {
            settingLocationModePresenter.updateMode("1");
        } else if (v.getId() == R.id.set_loctiontype_save_rl) {
            settingLocationModePresenter.updateMode("2");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location_type);

        settingLocationModePresenter = new SettingLocationModePresenter(getApplicationContext(), this);
        initTitleBar();
        findView();
        // Runs after findView, so any call back into updateTextViewByType or updateUI finds the
        // icon fields already set.
        settingLocationModePresenter.loadWearer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingLocationModePresenter.destroy();
        settingLocationModePresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and returns false without passing the event to
        // the superclass. Other keys go the normal way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page "LM" is ended here and started again in onResume, so the analytics agent times each
        // visible stretch of this screen.
        MobclickAgent.onPageEnd("LM");
        MobclickAgent.onPause(SettingLoctionModeActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LM");
        MobclickAgent.onResume(SettingLoctionModeActivity.this);
    }

    @Override
    public void updateTextViewByType(String type) {
        if (type.equals("0")) {
            mLocAccurateIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
            mLocNormalIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
            mLocSaveIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        } else if (type.equals("1")) {
            mLocAccurateIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
            mLocNormalIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
            mLocSaveIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        } else if (type.equals("2")) {
            mLocAccurateIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
            mLocNormalIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
            mLocSaveIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
        }
    }

    @Override
    public void updateUI() {
        TextView dd_sec = (TextView) findViewById(R.id.set_loctiontype_accurate_hint);
        dd_sec.setText(R.string.set_locationtype_accuratehint2);
        dd_sec = (TextView) findViewById(R.id.set_loctiontype_normal_hint);
        dd_sec.setText(R.string.set_locationtype_normalhint2);
    }
}
