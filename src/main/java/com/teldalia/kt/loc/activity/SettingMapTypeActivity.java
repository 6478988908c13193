/*
 * Lets the user choose between two map providers, coded 0 and 1. Row clicks send the code to the
 * presenter's setMapType. notifyUpdateUI shows the check image of the given type's row only.
 * loadMapType at creation shows the current choice. notifyToBack closes the screen.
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
import com.teldalia.kt.loc.inf.ISettingMapTypeView;
import com.teldalia.kt.loc.presenter.SettingMapTypePresenter;
import com.umeng.analytics.MobclickAgent;

public class SettingMapTypeActivity extends BaseActivity implements ISettingMapTypeView {

    private ImageView mLeftImageView;
    private TextView centerView;
    private RelativeLayout mAmapRl, mGoogleRl;
    private ImageView mAmapImg;
    private ImageView mGooglemg;

    private SettingMapTypePresenter settingMapTypePresenter;

    /**
     * Sets up the title bar first. Must run after setContentView, and both rows get this activity
     * as their click listener.
     */
    private void findView() {
        initTitleBar();

        mAmapRl = (RelativeLayout) findViewById(R.id.set_amap_rl);
        mAmapRl.setOnClickListener(this);
        mAmapImg = (ImageView) findViewById(R.id.set_map_gaode_img);

        mGoogleRl = (RelativeLayout) findViewById(R.id.set_google_rl);
        mGoogleRl.setOnClickListener(this);
        mGooglemg = (ImageView) findViewById(R.id.set_map_google_img);

        mAmapRl.setEnabled(true);
        mGoogleRl.setEnabled(true);
    }

    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(R.string.mapchange_tv);
        mLeftImageView.setOnClickListener(this);
    }

    private void toBack() {
        finish();
    }

    /**
     * The first row sends 0 and the second sends 1, the same codes notifyUpdateUI reads.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == R.id.set_amap_rl) {
            settingMapTypePresenter.setMapType(0);
        } else if (v.getId() == R.id.set_google_rl) {
            settingMapTypePresenter.setMapType(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_maptype);

        settingMapTypePresenter = new SettingMapTypePresenter(getApplicationContext(), this);
        findView();
        // Called after findView, so any callback into notifyUpdateUI finds both images already
        // set.
        settingMapTypePresenter.loadMapType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingMapTypePresenter.release();
        settingMapTypePresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and returns false. Other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page "MT" ends here and restarts in onResume, so the analytics agent times each visible
        // stretch.
        MobclickAgent.onPageEnd("MT");
        MobclickAgent.onPause(SettingMapTypeActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MT");
        MobclickAgent.onResume(SettingMapTypeActivity.this);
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
    public void notifyToast(String msg) {

    }

    @Override
    public void notifyToBack() {
        finish();
    }

    @Override
    public void notifyUpdateUI(int maptype) {
        // 0: AMap, 1: Google
        if (maptype == 0) {
            mAmapImg.setVisibility(View.VISIBLE);
            mGooglemg.setVisibility(View.GONE);
        } else if (maptype == 1) {
            mAmapImg.setVisibility(View.GONE);
            mGooglemg.setVisibility(View.VISIBLE);
        }
    }
}
