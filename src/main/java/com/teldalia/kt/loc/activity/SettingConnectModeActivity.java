/*
 * A connection-mode settings screen with three choices: TCP, SMS, and SMS plus HTTP. Tapping a row
 * only asks the presenter to select that mode. Sending the choice takes the right title button,
 * which calls sendConnectMode. The presenter pushes the current choice back through updateUI,
 * which moves the check mark.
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
import com.teldalia.kt.loc.inf.ISettingConnectModeView;
import com.teldalia.kt.loc.presenter.SettingConnectModePresenter;
import com.umeng.analytics.MobclickAgent;

public class SettingConnectModeActivity extends BaseActivity implements ISettingConnectModeView, View.OnClickListener {

    /**
     * Built in onCreate with the application context and this view, and set to null in onDestroy
     * after its receiver is unregistered.
     */
    private SettingConnectModePresenter settingConnectModePresenter;

    /* TCP登录方式*/
    private RelativeLayout mTcpModeRL;
    private ImageView mTcpIcon;
    /* SMS */
    private RelativeLayout mSMSModeRL;
    private ImageView mSMSIcon;
    /* SMS + HTTP*/
    private RelativeLayout mSMSHTTPModeRL;
    private ImageView mSMSHTTPIcon;


    /**
     * Binds the three rows and their check icons and enables the rows. It must run before
     * loadConnectMode so that updateUI finds the icons bound.
     */
    private void findView() {
        mTcpModeRL = (RelativeLayout) findViewById(R.id.set_tcp_mode_rl);
        mTcpModeRL.setOnClickListener(this);
        mTcpIcon = (ImageView) findViewById(R.id.set_tcp_img);

        mSMSModeRL = (RelativeLayout) findViewById(R.id.set_sms_mode_rl);
        mSMSModeRL.setOnClickListener(this);
        mSMSIcon = (ImageView) findViewById(R.id.set_sms_img);

        mSMSHTTPModeRL = (RelativeLayout) findViewById(R.id.set_smshttp_mode_rl);
        mSMSHTTPModeRL.setOnClickListener(this);
        mSMSHTTPIcon = (ImageView) findViewById(R.id.set_smshttp_img);

        mTcpModeRL.setEnabled(true);
        mSMSModeRL.setEnabled(true);
        mSMSHTTPModeRL.setEnabled(true);
    }


    /**
     * Sets the title and wires the back button. The right text button is hidden, so the right
     * image button is the only way to send the selected mode.
     */
    private void initTitleBar() {
        TextView mTitleName = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleName.setText(R.string.setting_connectmode);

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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout first, then the presenter, the title bar and the views,
        // and only then the loading of the stored mode.
        setContentView(R.layout.activity_set_connect_mode);
        settingConnectModePresenter = new SettingConnectModePresenter(getApplicationContext(), this);
        initTitleBar();
        findView();

        settingConnectModePresenter.loadConnectMode();
    }


    private void toBack() {
        SettingConnectModeActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter's receiver before dropping the reference.
        settingConnectModePresenter.unregisterReceiver();
        settingConnectModePresenter = null;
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
    public void onClick(View v) {
        // Only this branch sends anything to the device side. The row branches below just change
        // the presenter's selection.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            settingConnectModePresenter.sendConnectMode();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == R.id.set_tcp_mode_rl) {
            // Row-to-method mapping: TCP calls selectModeZero, SMS calls selectModeOne, and SMS
            // plus HTTP calls selectModeTwo.
            settingConnectModePresenter.selectModeZero();
        } else if (v.getId() == R.id.set_sms_mode_rl) {
            settingConnectModePresenter.selectModeOne();
        } else if (v.getId() == R.id.set_smshttp_mode_rl) {
            settingConnectModePresenter.selectModeTwo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking under the name "CT", paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("CT");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CT"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void updateUI(int tcpModeVisible, int smsModeVisible, int smsHttpModeVisible) {
        mTcpIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        mSMSIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        mSMSHTTPIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_selector);
        if (tcpModeVisible == 0)
            mTcpIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
        else if (smsModeVisible == 0)
            mSMSIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
        else if (smsHttpModeVisible == 0)
            mSMSHTTPIcon.setImageResource(com.teldalia.kt.R.drawable.btn_check_p);
    }
}
