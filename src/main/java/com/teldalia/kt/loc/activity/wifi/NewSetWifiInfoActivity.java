/*
 * Form for entering a Wi-Fi name and password for the wearer, backed by NewSetWifiInfoPresenter
 * through the INewSetWifiInfoView callbacks. onCreate builds the views before it creates the
 * presenter and hands it the launch extras, so updateInfo can fill the fields, for example from
 * the "itemBean" sent by the list screen. Save submits the trimmed name and password. A name
 * containing "5g" in any case first needs confirmation in a dialog. The eye icon asks the
 * presenter to toggle visibility, and the presenter answers through notifyInfoVisible. notify2Back
 * sets result 1 and closes the screen.
 */
package com.teldalia.kt.loc.activity.wifi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.INewSetWifiInfoView;
import com.teldalia.kt.loc.presenter.wifi.NewSetWifiInfoPresenter;
import com.teldalia.kt.res.MyDialog;

public class NewSetWifiInfoActivity extends BaseActivity implements INewSetWifiInfoView {
    private NewSetWifiInfoPresenter mPresenter;
    private Button mBtnConnect;
    private EditText mWifiName;
    private EditText mWifiPassword;
    private ImageView mCansee;

    /**
     * 更新自定义ActionBar
     */
    private void initCustomActionBar() {
        ImageView iv_back = (ImageView) findViewById(R.id.img_exit);
        TextView titleText = (TextView) findViewById(R.id.txt_activity_title);
        titleText.setText(getString(R.string.setting_wificonnection));
        // The activity is the click listener, so onClick handles the back arrow through its
        // img_exit branch.
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_set_wifi_info);
        initCustomActionBar();
        initView();

        mPresenter = new NewSetWifiInfoPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        // Called after init. The extras may be null when the screen is opened from the add button
        // without any.
        mPresenter.setIntentData(this.getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void updateInfo(String name, String pwd) {
        // Checks for null, because the presenter may call back before the views exist.
        if (mWifiName != null) {
            mWifiName.setText(name);
        }
        if (mWifiPassword != null) {
            mWifiPassword.setText(pwd);
        }
    }

    @Override
    public void notify2Back() {
        // Result code 1 is set before finishing, so a caller started for a result can tell that
        // the presenter asked to go back.
        setResult(1);
        finish();
    }

    @Override
    public void notifyInfoVisible(boolean isVisible) {
        if (isVisible) {
            mCansee.setImageResource(com.teldalia.kt.loc.R.drawable.ic_wifi_pwd_cansee);
            // HideReturnsTransformationMethod shows the password as typed.
            // PasswordTransformationMethod in the else branch masks it again.
            mWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mCansee.setImageResource(com.teldalia.kt.loc.R.drawable.ic_wifi_pwd_notsee);
            mWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void initView() {
        mBtnConnect = (Button) findViewById(R.id.btn_save);
        mBtnConnect.setOnClickListener(this);

        mWifiName = (EditText) findViewById(R.id.wifiName);
        mWifiPassword = (EditText) findViewById(com.teldalia.kt.loc.R.id.wifiPassword);
        mCansee = (ImageView) findViewById(com.teldalia.kt.loc.R.id.cansee);
        mCansee.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {//退出
            finish();
        } else if (id == R.id.btn_save) {
            if (mWifiName != null && !TextUtils.isEmpty(mWifiName.getText())) {
                // Matching ignores case and surrounding spaces. " Home_5G " becomes "home_5g" and
                // opens the dialog, and "my5gnet" matches too.
                if (mWifiName.getText().toString().trim().toLowerCase().contains("5g")) {
                    final MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(com.teldalia.kt.loc.R.string.wifi_hint1), getString(com.teldalia.kt.loc.R.string.miaomiao_connect_text), getString(R.string.cancel));
                    dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                        @Override
                        public void doOk() {
                            // Only doOk submits, reading the fields at that moment. doCancel
                            // closes the dialog and leaves the form as it is.
                            mPresenter.submitWifiInfo(mWifiName.getText().toString().trim(), mWifiPassword.getText().toString().trim());
                            dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    mPresenter.submitWifiInfo(mWifiName.getText().toString().trim(), mWifiPassword.getText().toString().trim());
                }
            } else {
                // An empty name is still submitted, as an empty string, and the presenter decides
                // how to handle it.
                mPresenter.submitWifiInfo(mWifiName.getText().toString().trim(), mWifiPassword.getText().toString().trim());
            }

        } else if (id == com.teldalia.kt.loc.R.id.cansee) {
            // Toggling is ignored while the password field is empty, so the icon only changes once
            // there is text to show or hide.
            if (TextUtils.isEmpty(mWifiPassword.getText().toString())) {
                return;
            }
            mPresenter.toggleInfoVisible();
        }
    }
}
