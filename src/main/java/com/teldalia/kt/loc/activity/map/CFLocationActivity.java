/*
 * Shows the phone's current location on a Baidu map, with the address, place name, accuracy text,
 * time since the fix and a progress bar. CFLocationPresenter does the locating and drives the
 * screen back through the ICFLocationView methods here. onCreate must build the views, set up the
 * map, hand the map to the presenter and only then ask it to locate. Clicks and the back key go to
 * the presenter or to confirmation dialogs. The help dialog opens on its own only on the first
 * launch, which a stored preference tracks.
 */
package com.teldalia.kt.loc.activity.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.map.ICFLocationView;
import com.teldalia.kt.loc.presenter.map.CFLocationPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.PreferenceUtil;

/**
 * 主要功能：查看手机定位情况
 */
public class CFLocationActivity extends BaseActivity implements ICFLocationView {

    private CFLocationPresenter presenter;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * mCfIcon and mCfTitle take turns in the same place: updateIsLocateIcon shows exactly one of
     * them.
     */
    private TextView mCfShuoming, mCfExit, mCfPositionInfo, mCfPositionName, mCfPnameHint, mCfPrecision, mCfPositionTime, mCfTitle, mCfSuccessHintTv;
    /**
     * dialog is the help dialog, made once in onCreate and reused. mDialog is the exit
     * confirmation, made anew by each showNotifyExit(true) or back press, so it always points to
     * the newest one.
     */
    private MyDialog dialog, mDialog;
    private ProgressBar mCfProgressBar;
    private ImageView mChangeView, mCfIcon;

    private void initView() {
        mChangeView = findViewById(R.id.change_view);
        mCfExit = findViewById(R.id.cf_exit_tv);
        mCfShuoming = findViewById(R.id.cf_shuoming_tv);
        mCfPrecision = findViewById(R.id.cf_precision);
        mCfTitle = findViewById(R.id.cf_title);
        mCfIcon = findViewById(R.id.cf_icon);
        // The animated icon stays hidden until the presenter calls updateIsLocateIcon(true).
        mCfIcon.setVisibility(View.GONE);
        mCfPositionTime = findViewById(R.id.cf_position_time);
        mCfPositionName = findViewById(R.id.cf_position_name);
        mCfPnameHint = findViewById(R.id.cf_position_name_hint);
        mCfPositionInfo = findViewById(R.id.cf_position_info);
        mCfProgressBar = (ProgressBar) findViewById(R.id.cfProgressBar);
        mCfSuccessHintTv = findViewById(R.id.cf_success_hint_tv);
        mMapView = findViewById(R.id.cf_mapview);
        mMapView.showZoomControls(false);
        mCfExit.setOnClickListener(this);
        mChangeView.setOnClickListener(this);
        mCfShuoming.setOnClickListener(this);
        // The GIF loads into the icon while it is still hidden, so it is ready when shown; RESULT
        // caches the decoded result on disk.
        Glide.with(this).load(com.teldalia.kt.loc.R.drawable.cf_icon).asGif().diskCacheStrategy(DiskCacheStrategy.RESULT).into(mCfIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cflocation);
        initView();

        // The help dialog is built eagerly so showDialog can usually just show it.
        dialog = new MyDialog(this).createCFDialog(getString(com.teldalia.kt.loc.R.string.cf_hint), getString(com.teldalia.kt.loc.R.string.cf_hint_instruct), "");

        // 初始化地图
        if (mBaiduMap == null) {
            // On a fresh instance mBaiduMap is still null, so the map is always set up here, with
            // indoor maps and the my-location layer turned on before the presenter gets it.
            mBaiduMap = mMapView.getMap();
            // 开启室内
            mBaiduMap.setIndoorEnable(true);
            // 定位初始化
            mBaiduMap.setMyLocationEnabled(true);
        }
        // The presenter has to exist before attachMap and requestLocate run, and the map is
        // attached first so location results have a map to draw on.
        presenter = new CFLocationPresenter(CFLocationActivity.this, this, this);
        //将地图传递给presenter
        presenter.attachMap(mBaiduMap);
        // 开始手机定位
        presenter.requestLocate();
        //显示帮助
        showDialog(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter, which holds the map, is torn down before the MapView that owns it.
        presenter.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void hideProgressBar() {
        // The bar is hidden and both progress values are reset to 0, so later showProgress calls
        // start from empty.
        mCfProgressBar.setVisibility(View.GONE);
        mCfProgressBar.setProgress(0);
        mCfProgressBar.setSecondaryProgress(0);
    }

    @Override
    public void showCfSuccessHint(boolean isShow) {
        if (isShow) {
            mCfSuccessHintTv.setVisibility(View.VISIBLE);
        } else {
            mCfSuccessHintTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotifyExit(boolean isShow) {
        if (isShow) {
            // With isShow true the user must confirm before the screen closes; with false it
            // closes at once.
            mDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(com.teldalia.kt.loc.R.string.cf_locate_exit_notify_hint));
            mDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doCancel() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

                @Override
                public void doOk() {
                    // finish() only schedules the close, so the dialog can still be dismissed
                    // after it; the isShowing check avoids dismissing a dialog that is already
                    // gone.
                    finish();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            mDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void showProgress(boolean isEndProgress, int progress) {
        // Partway through, only the secondary bar moves ahead. Otherwise both bars are set
        // together, so progress 40 puts both at 40.
        if (isEndProgress) {
            mCfProgressBar.setSecondaryProgress(progress);
        } else {
            mCfProgressBar.setProgress(progress);
            mCfProgressBar.setSecondaryProgress(progress);
        }
    }

    @Override
    public void updateLocalTitle(String positionName) {
        mCfPositionName.setText(positionName);
    }

    @Override
    public void updateLocalTitleError() {
        // The error case turns the title to the error colour and puts the error hint in the
        // accuracy field; updateLocalTitleHint turns the colour back.
        mCfTitle.setTextColor(getResources().getColor(com.teldalia.kt.loc.R.color.color_error_text));
        mCfTitle.setText(getString(com.teldalia.kt.loc.R.string.cf_error));
        mCfPrecision.setText(getString(com.teldalia.kt.loc.R.string.cf_error_hint));
    }

    @Override
    public void updateLocalTitleHint(String hint) {
        mCfTitle.setTextColor(getResources().getColor(R.color.new_black));
        mCfTitle.setText(hint);
    }

    @Override
    public void updateIsLocateIcon(boolean isLocate) {
        if (isLocate) {
            mCfIcon.setVisibility(View.VISIBLE);
            mCfTitle.setVisibility(View.GONE);
        } else {
            mCfIcon.setVisibility(View.GONE);
            mCfTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateBackState(boolean isFirst) {
        if (isFirst) {
            // The first screen labels the button as an exit; later ones label it as back. Either
            // way a click goes to presenter.showExitNotify.
            mCfExit.setText(getString(com.teldalia.kt.loc.R.string.cf_exit));
        } else {
            mCfExit.setText(getString(R.string.btn_back));
        }
    }

    @Override
    public void update3Dto2D(boolean is3d) {
        if (is3d) {
            mChangeView.setImageResource(com.teldalia.kt.loc.R.drawable.cf_3d);
        } else {
            mChangeView.setImageResource(com.teldalia.kt.loc.R.drawable.cf_2d);
        }
    }

    @Override
    public void updateLocalAddress(String address) {
        mCfPositionInfo.setText(address);
    }

    @Override
    public void updateLocalTime(String time) {
        // The raw time string is turned by DateUtil into text based on how long ago it was, not
        // shown as given.
        mCfPositionTime.setText(DateUtil.getTimeDiffString(this, time));
    }

    @Override
    public void updateTitleHint(String precision) {
        mCfPrecision.setText(precision);
    }

    @Override
    public void updateTitleHintView(boolean isVisible) {
        if (isVisible) {
            mCfPrecision.setVisibility(View.VISIBLE);
        } else {
            mCfPrecision.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cf_exit_tv:
                //此处由presenter去控制退出效果
                presenter.showExitNotify();
                break;
            case R.id.cf_shuoming_tv:
                //弹出窗口
                showDialog(false);
                break;
            case R.id.change_view:
                //切换平面和3D
                presenter.toggle3D();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key on its own never closes the screen;
        // only doOk in this dialog does.
        mDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(com.teldalia.kt.loc.R.string.cf_locate_exit_notify_hint));
        mDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doCancel() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void doOk() {
                finish();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }

    /**
     * isFirst is true only for the automatic call from onCreate. It shows the help at most once,
     * until the preference is set; a click on the help text passes false and always shows it.
     */
    private void showDialog(boolean isFirst) {
        if (isFirst) {
            if (!PreferenceUtil.getCfDialogShow(this)) {
                if (dialog != null) {
                    dialog.show();
                } else {
                    // This is a fallback in case the dialog made in onCreate is gone; normally the
                    // branch above runs.
                    dialog = new MyDialog(this).createCFDialog(getString(com.teldalia.kt.loc.R.string.cf_hint), getString(com.teldalia.kt.loc.R.string.cf_hint_instruct), "");
                    dialog.show();
                }
                // The flag is stored right after showing, so later launches skip the automatic
                // help even if the user never read it.
                PreferenceUtil.setCfDialogShow(this, true);
            }
        } else {
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = new MyDialog(this).createCFDialog(getString(com.teldalia.kt.loc.R.string.cf_hint), getString(com.teldalia.kt.loc.R.string.cf_hint_instruct), "");
                dialog.show();
            }
        }
    }
}
