package com.teldalia.kt.loc.activity.abardeenappstore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.AppStoreConfigBean;
import com.teldalia.kt.loc.inf.IAppStoreSetView;
import com.teldalia.kt.loc.presenter.bardeenappstore.AppStoreSetPresenter;

/**
 * App store settings of the current watch: automatic updates, installing only over Wi-Fi, and
 * installing from the watch. Each switch is sent at once by the presenter.
 */
public class AppStoreSetActivity extends BaseActivity implements IAppStoreSetView {

    private ImageView autoUpdateIv;
    private ImageView onlyWifiInstallIv;
    private ImageView trackerInstallIv;

    private AppStoreSetPresenter mPresenter;

    private void initCustomActionBar() {
        findViewById(R.id.img_exit).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_activity_title);
        title.setText(com.teldalia.kt.loc.R.string.app_store_set);
        findViewById(R.id.txt_action).setVisibility(View.GONE);
    }

    private void initView() {
        autoUpdateIv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.app_store_auto_update_iv);
        onlyWifiInstallIv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.app_store_only_wifi_iv);
        trackerInstallIv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.app_store_tracker_install_iv);
        autoUpdateIv.setOnClickListener(this);
        onlyWifiInstallIv.setOnClickListener(this);
        trackerInstallIv.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_app_store_set);
        initCustomActionBar();
        initView();
        mPresenter = new AppStoreSetPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        mPresenter.requestConfig();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        mPresenter.detachView();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == com.teldalia.kt.loc.R.id.app_store_auto_update_iv) {
            mPresenter.toggleAutoUpdate();
        } else if (id == com.teldalia.kt.loc.R.id.app_store_only_wifi_iv) {
            mPresenter.toggleOnlyWifiInstall();
        } else if (id == com.teldalia.kt.loc.R.id.app_store_tracker_install_iv) {
            mPresenter.toggleTrackerInstall();
        }
    }

    private void showSwitch(ImageView iv, String state) {
        iv.setImageResource(AppStoreSetPresenter.SET.equals(state) ? R.drawable.new_switch_on : R.drawable.new_switch_off);
    }

    @Override
    public void updateInitConfigBean(AppStoreConfigBean appStoreConfigBean) {
        showSwitch(autoUpdateIv, appStoreConfigBean.autoUpdate);
        showSwitch(onlyWifiInstallIv, appStoreConfigBean.onlyWifiInstall);
        showSwitch(trackerInstallIv, appStoreConfigBean.enabledTrackerInstall);
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
