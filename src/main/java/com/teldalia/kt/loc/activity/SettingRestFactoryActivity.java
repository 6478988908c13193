/*
 * Shows a single screen whose button leads to a confirmation dialog, and confirming it asks
 * SettingRestFactoryPresenter to reset the device. The activity is the presenter's view: it
 * forwards the button click to the presenter and receives notify* calls to show or dismiss a
 * progress dialog, show the confirmation, show a toast or close the screen. The presenter exists
 * only between onCreate and onDestroy, where it is released and cleared. Analytics page timing
 * opens in onResume and closes in onPause.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingRestFactoryView;
import com.teldalia.kt.loc.presenter.SettingRestFactoryPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

/**
 * 恢复出厂设置
 */
public class SettingRestFactoryActivity extends BaseActivity implements View.OnClickListener, ISettingRestFactoryView {
    /**
     * Reset button; findView looks it up and attaches the click listener.
     */
    private TextView mBtnRestFactory;

    private SettingRestFactoryPresenter settingRestFactoryPresenter;

    /**
     * Must run after setContentView, because findViewById searches the layout inflated there.
     */
    private void findView() {
        mBtnRestFactory = (TextView) findViewById(R.id.btn_restfactory);
        mBtnRestFactory.setOnClickListener(this);
    }

    /**
     * 初始化自定义的ActionBar
     */
    private void initCustomActionBar() {
        ((ImageView) findViewById(com.teldalia.kt.R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(R.string.set_watchfactory_title);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_action)).setVisibility(View.GONE);
        ((ImageView) findViewById(com.teldalia.kt.R.id.img_menu)).setVisibility(View.GONE);
    }

    /**
     * Sets the same title as the action bar, and shows a left button that onClick handles like the
     * exit image.
     */
    private void initTitleBar() {
        TextView mTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleName.setText(R.string.set_watchfactory_title);
        ImageView mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
    }


    private void toBack() {
        this.finish();
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyShowSettingDialog() {
        // The dialog takes the reset title and the warning hint.
        final MyDialog mSettingDialog = new MyDialog(this).createDialog(getString(R.string.set_watchfactory_title), getString(R.string.set_watchfactory_hint));
        mSettingDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doCancel() {
                if (mSettingDialog != null && mSettingDialog.isShowing()) {
                    mSettingDialog.dismiss();
                }
            }

            @Override
            public void doOk() {
                // The dialog is dismissed first, and resetDevice is called whether or not the
                // dialog was still showing.
                if (mSettingDialog != null && mSettingDialog.isShowing()) {
                    mSettingDialog.dismiss();
                }
                settingRestFactoryPresenter.resetDevice();
            }
        });

        mSettingDialog.show();
    }

    @Override
    public void notifyToBack() {
        toBack();
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // A button click sends an analytics event and then asks the presenter for the
        // confirmation, so the dialog opens only when the presenter calls notifyShowSettingDialog.
        if (v.getId() == R.id.btn_restfactory) {
            MobclickAgent.onEvent(this, "HFCC");
            settingRestFactoryPresenter.showSettingDialog();

        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reset_factory);
        // The presenter gets the application context plus this activity as its view.
        settingRestFactoryPresenter = new SettingRestFactoryPresenter(this.getApplicationContext(), this);
        initCustomActionBar();
        findView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release runs before the reference is cleared.
        settingRestFactoryPresenter.release();
        settingRestFactoryPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and returns false; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the "RF" page that onResume opened under the same name.
        MobclickAgent.onPageEnd("RF");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RF");
        MobclickAgent.onResume(this);
    }
}
