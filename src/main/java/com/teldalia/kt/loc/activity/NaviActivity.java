/*
 * Hosts an AMap navigation view and relays this screen's lifecycle to it and to a NaviPresenter
 * built from the launching intent. onCreate sets the layout, creates the presenter, hands it the
 * intent, sets up the action bar, and then creates and configures the navigation view in findView.
 * Pause and destroy reach both the view and the presenter, while resume reaches only the view. The
 * exit controls and a navigation cancel both close the screen and stop or cancel navigation
 * through the presenter; the other listener and view callbacks do nothing.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.INaviView;
import com.teldalia.kt.loc.presenter.NaviPresenter;

public class NaviActivity extends BaseActivity implements AMapNaviViewListener, INaviView {
    /**
     * Assigned only in findView, so every lifecycle and click method that uses it relies on
     * onCreate having run first.
     */
    private AMapNaviView mAMapNaviView;
    private NaviPresenter naviPresenter;

    private void initCustomActionBar() {
        findViewById(R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(com.teldalia.kt.loc.R.string.navi_find_phone);
        findViewById(R.id.txt_action).setVisibility(View.GONE);
        findViewById(R.id.img_menu).setVisibility(View.GONE);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.ivTitleName)).setText(com.teldalia.kt.loc.R.string.navi_find_phone);
        ImageView back = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    public void findView(Bundle savedInstanceState) {
        //制定AMapNaviView的Id,并且必须设置onCreate()方法
        mAMapNaviView = (AMapNaviView) findViewById(com.teldalia.kt.loc.R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        //设置使用的监听
        mAMapNaviView.setAMapNaviViewListener(this);
        //获得导航界面的配置项后，调用配置方法对样式进行配置
        AMapNaviViewOptions viewOptions = mAMapNaviView.getViewOptions();
        // Together with the next two switches, this turns off the traffic layer, lane info and
        // crossing display; the changed options are then applied through setViewOptions.
        viewOptions.setTrafficLayerEnabled(false); // 实时路况开关
        viewOptions.setLaneInfoShow(false); //车道信息开关
        viewOptions.setCrossDisplayShow(false);
        mAMapNaviView.setViewOptions(viewOptions);
    }

    @Override
    public void onClick(View v) {
        // The action-bar exit image and the title-bar back button share this path.
        if (v.getId() == R.id.ivTitleBtnLeftButton
                || v.getId() == R.id.img_exit) {
            this.finish();
            // Any exception from tearing down the view or stopping navigation is swallowed, so the
            // screen still closes.
            try {
                mAMapNaviView.onDestroy();
                naviPresenter.stopNavi();
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_navi);
        // The presenter gets the application context plus this activity as its view, and reads the
        // intent before the navigation view is created.
        naviPresenter = new NaviPresenter(getApplicationContext(), this);
        naviPresenter.handleIntent(getIntent());
        initCustomActionBar();
        findView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed before navigation stops; the presenter is then released and
        // its field cleared.
        mAMapNaviView.onDestroy();
        naviPresenter.stopNavi();
        naviPresenter.onDestroy();
        naviPresenter = null;
    }

    @Override
    public void onNaviCancel() {
        // Cancelling from the navigation UI destroys the view and tells the presenter before
        // finishing.
        mAMapNaviView.onDestroy();
        naviPresenter.onNaviCancel();
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
        naviPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    public void notifyToast(String content) {

    }

    @Override
    public void notifyShowDialog(String content) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }


    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public boolean onNaviBackClick() {
        // Returns false, so this listener does not claim the back click.
        return false;
    }
}
