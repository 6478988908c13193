/*
 * Runs the screen for viewing and editing an electronic fence (a circular area on a Baidu map),
 * with the activity holding the views and a SettingNewAreaPresenter holding the fence data, saving
 * and map logic. The screen has two states: an overview state, where mFirstBg is visible and map
 * gestures are off, and an edit state, where mFirstBg is gone, the bottom radius bar and top edit
 * bar show, and the map can be dragged. Map drags, radius changes, saves and on/off toggles go to
 * the presenter. The presenter reports back through the ISettingNewAreaView callbacks at the end
 * of the class, which set texts, the radius bar and the overview state.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingNewAreaView;
import com.teldalia.kt.loc.presenter.SettingNewAreaPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置电子围栏
 */
public class SettingNewAreaActivity extends BaseActivity implements
        View.OnClickListener, ISettingNewAreaView {
    private ImageView rightViewText;
    private TextView title;
    private RelativeLayout mFirstBg;
    private TextView mObjectTitle1;
    private TextView mObjectOnoff;
    private ImageView mMapTypeToggle;
    private ImageView location_update;
    /**
     * Passed to the presenter in findView; zoom and map-type changes go straight to it from here.
     */
    private BaiduMap mBaiduMap;// 百度地图对象
    private MapView aMapView;
    private RelativeLayout dzzl_edit_bg;
    private TextView btn_save;// 保存按钮
    private TextView dzzl_edit;
    private TextView mAction;// Actionbar的"保存"按钮
    private TextView loc_dzzl_move;// 地图上显示的范围
    /**
     * Rebuilt on each zoomChange call rather than reused.
     */
    private MapStatus.Builder builder;// 地图状态构建器
    private MyDialog dialog;// MyDialog
    private ImageView btnZoomPlus, btnZoomMinus;// 放大,缩小按钮
    private LinearLayout dzzl_bottom;// 地图底部布局
    private SeekBar sb_time_per_set;// 调节范围的滑动条
    private TextView radio_dzzl;// 范围文字显示
    private TextView dzzl_hint_tv;// 显示提示文字

    /**
     * Set in onResume; endTime is set in onPause.
     */
    private long startTime;
    private long endTime;

    /**
     * Created first in onCreate, because findView already calls it through setBaiduMap and the map
     * and seek bar listeners; released and set to null in onDestroy.
     */
    private SettingNewAreaPresenter settingAreaPresenter;


    /**
     * ==========================================================================
     * ==============================初始化===================================
     * ========================================================================
     */
    private void findView() {
        // ============================================
        dzzl_edit_bg = (RelativeLayout) findViewById(R.id.dzzl_edit_bg);// 编辑电子围栏顶部的区域
        btn_save = (TextView) findViewById(com.teldalia.kt.R.id.btn_save);// 编辑电子围栏的"保存"按钮
        btn_save.setOnClickListener(this);

        dzzl_bottom = (LinearLayout) findViewById(R.id.dzzl_bottom);// 编辑电子围栏的底部
        dzzl_hint_tv = (TextView) findViewById(R.id.dzzl_hint_tv);// 编辑电子围栏时顶部显示的提示
        dzzl_edit = (TextView) findViewById(R.id.dzzl_edit);// 编辑电子围栏时顶部的文字
        dzzl_edit.setOnClickListener(this);

        mFirstBg = (RelativeLayout) findViewById(R.id.first_bg);// 电子围栏背景
        mObjectTitle1 = (TextView) findViewById(R.id.setarea_object_title1);// 电子围栏的名称
        mObjectOnoff = (TextView) findViewById(R.id.setarea_object_onoff);// 电子围栏打开/关闭
        mMapTypeToggle = (ImageView) findViewById(R.id.iv_map_type);// 切换地图的样式,卫星,普通
        sb_time_per_set = (SeekBar) findViewById(R.id.sb_time_per_set);// 半径
        radio_dzzl = (TextView) findViewById(R.id.radio_dzzl);// 半径文字(数字/米)
        sb_time_per_set
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The bar snaps to five fixed radii when the finger lifts, so a value
                        // between steps is never kept.
                        int progress = seekBar.getProgress();

                        // 将进度吸附到五个档位,每档对应一个半径
                        int p = 0, radius = 0;
                        // Bands: 0–12 gives 100 m (thumb at 3), 13–37 gives 200 m (25), 38–62
                        // gives 300 m (50), 63–87 gives 400 m (75), above 87 gives 500 m (97). For
                        // example, dropping at 40 moves the thumb to 50 and sends 300 to the
                        // presenter.
                        if (progress <= 12) {
                            p = 3;
                            radius = 100;
                        } else if ((progress > 12 && progress <= 25)
                                || (progress > 25 && progress <= 37)) {
                            p = 25;
                            radius = 200;
                        } else if ((progress > 37 && progress <= 50)
                                || (progress > 50 && progress <= 62)) {
                            p = 50;
                            radius = 300;
                        } else if ((progress > 62 && progress <= 75)
                                || (progress > 75 && progress <= 87)) {
                            p = 75;
                            radius = 400;
                        } else if (progress > 87) {
                            p = 97;
                            radius = 500;
                        }

                        // The snapped position is the value updateRadioBar sets for the same
                        // radius, so the bar looks the same after a reload.
                        seekBar.setProgress(p);
                        // The presenter only gets the new radius when the label exists, so the
                        // stored radius and the "米" text change together.
                        if (radio_dzzl != null) {
                            settingAreaPresenter.updateRadius(radius);
                            radio_dzzl.setText(radius + "米");
                        }
                    }
                });

        mObjectOnoff.setOnClickListener(this);

        location_update = (ImageView) findViewById(R.id.location_update);
        // Hidden from the start, so its click case in onClick only runs if something else makes it
        // visible.
        location_update.setVisibility(View.GONE);// 回到电子围栏的中心位置

        btnZoomPlus = (ImageView) findViewById(R.id.btn_zoom_plus);// 放大
        btnZoomMinus = (ImageView) findViewById(R.id.btn_zoom_minus);// 缩小

        // 设置按钮监听
        mMapTypeToggle.setOnClickListener(this);
        location_update.setOnClickListener(this);
        btnZoomMinus.setOnClickListener(this);
        btnZoomPlus.setOnClickListener(this);

        loc_dzzl_move = (TextView) findViewById(R.id.loc_dzzl_move);// 地图上范围的文字显示

        // =================地图控件
        aMapView = (MapView) findViewById(R.id.setingarea_mapview);
        // The built-in zoom controls are hidden; btnZoomPlus and btnZoomMinus drive zoomChange
        // instead.
        aMapView.showZoomControls(false);
        mBaiduMap = aMapView.getMap();
        if (mBaiduMap != null) {
            // 实现室内地图
            mBaiduMap.setIndoorEnable(true);
            // 显示我当前在地图上的位置
            mBaiduMap.setMyLocationEnabled(true);
        }
        // 监听拖动后的坐标点,电子围栏坐标系动态变化
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Called on every frame while the map moves, with false for "not finished". The
                // mFirstBg visibility tells the presenter whether the edit state is active.
                settingAreaPresenter.onCenterChanged(mapStatus.target, false, mFirstBg.getVisibility());
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Same call with true once the movement settles, so the presenter can treat this
                // target as the final fence center.
                settingAreaPresenter.onCenterChanged(mapStatus.target, true, mFirstBg.getVisibility());
            }
        });

        // The screen opens in the overview state, so dragging stays off until the dzzl_edit click
        // turns gestures on.
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
        // Must come after the listeners are set up and before settingAreaPresenter.init in
        // onCreate, so init works on this map.
        settingAreaPresenter.setBaiduMap(mBaiduMap);
    }

    /**
     * 自定义ActionBar
     */
    private void initCustomActionBar() {

    /*-----------------ACTION BAR---------------------------*/

        ImageView exit = ((ImageView) findViewById(com.teldalia.kt.R.id.img_exit));// Actionbar的"返回"按钮
        exit.setOnClickListener(this);

        title = ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title));// Actionbar的title
        title.setText(R.string.love_area_title);// 设置Actionbar的title文字

        mAction = ((TextView) this.findViewById(com.teldalia.kt.R.id.txt_action));// Actionbar的"保存"文字按钮(actionbar右边的按钮)
        // The action bar save button is hidden; saving goes through btn_save or the title-bar
        // right button instead.
        mAction.setVisibility(View.GONE);
        mAction.setText(com.teldalia.kt.R.string.action_bar_save);
        mAction.setOnClickListener(this);// 设置"保存"按钮监听
    }

    private void initTitleBar() {
        TextView title = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleName);
        title.setText(R.string.love_area_title);

        ImageView backImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);

        rightViewText = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightViewText.setVisibility(View.GONE);
        rightViewText.setOnClickListener(this);
    }

    // ================================UI显示控制(begin)=============================
    /**
     * 退出当前activity
     */
    private void toBack() {
        finish();
    }

    // ================================UI显示控制(end)=============================

    /**
     * 更新地图显示模式（普通和卫星）
     */
    private void updateMapType() {
        // 首先获取当前模式（卫星和普通）
        boolean isSatellite = Utils.getBooleanSharedPreferences(this, "key_is_satellite", 0);
        // 如果当前是卫星模式，则切换成普通模式，否则切换成卫星模式
        if (isSatellite) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mMapTypeToggle.setImageResource(R.drawable.a_map_model_satellite);
            Utils.setSharedPreferencesAll(this, false, "key_is_satellite", 0);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            Utils.setSharedPreferencesAll(this, true, "key_is_satellite", 0);
            mMapTypeToggle.setImageResource(R.drawable.a_map_model_normal);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The title-bar right button saves only after the user confirms in a dialog; cancel just
        // closes the dialog. btn_save and txt_action save at once.
        if (id == com.teldalia.kt.R.id.ivTitleBtnRightButton) {
            // 保存前确认
            dialog = new MyDialog(this).createDialog(getString(R.string.dialog_info), getString(R.string.dzzl_hint5));
            dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doOk() {
                    settingAreaPresenter.saveArea();
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            // mFirstBg being GONE means the edit state. Back then leaves editing instead of the
            // activity: it disables gestures, restores the overview views, reloads the fence from
            // the presenter and moves the map back to it, so unsaved drags are dropped from view.
            if (mFirstBg.getVisibility() == View.GONE) {
                aMapView.getMap().getUiSettings().setAllGesturesEnabled(false);
                mFirstBg.setVisibility(View.VISIBLE);
                dzzl_bottom.setVisibility(View.GONE);
                dzzl_edit_bg.setVisibility(View.GONE);
                title.setText(R.string.love_area_title);

                settingAreaPresenter.requestFenceInfo();
                settingAreaPresenter.moveToFence();

            } else {
                toBack();
            }

        } else if (id == R.id.iv_map_type) {// 卫星和普通模式切换
            updateMapType();
        } else if (id == R.id.btn_zoom_plus) {// 放大
            if (mBaiduMap != null)
                zoomChange((int) mBaiduMap.getMapStatus().zoom + 1);
        } else if (id == R.id.btn_zoom_minus) {// 缩小
            if (mBaiduMap != null)
                zoomChange((int) mBaiduMap.getMapStatus().zoom - 1);
        } else if (id == R.id.dzzl_edit) {// 进入编辑电子围栏模式
            // Enters the edit state, the reverse of the back handling above, and enables drag
            // gestures so the fence center can be moved.
            mFirstBg.setVisibility(View.GONE);
            title.setText(R.string.love_area_title_edit);
            dzzl_bottom.setVisibility(View.VISIBLE);
            dzzl_edit_bg.setVisibility(View.VISIBLE);
            aMapView.getMap().getUiSettings().setAllGesturesEnabled(true);
        } else if (id == R.id.setarea_object_onoff) {// 开/关电子围栏
            // Switching the fence on or off is refused while the presenter is in new-area mode;
            // the user gets a hint toast instead.
            if (!settingAreaPresenter.isNewAreaMode()) {
                settingAreaPresenter.toggleArea();
            } else {
                Toast.makeText(SettingNewAreaActivity.this,
                        getString(R.string.love_area_title_edit_hint),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.location_update) {// 回到已设置的电子围栏中心点
            settingAreaPresenter.moveToCenter();
        } else if (id == com.teldalia.kt.R.id.img_exit) {// 退出当前编辑电子围栏
            // Same two-state back handling as the title-bar left button, for the action bar's exit
            // image.
            if (mFirstBg.getVisibility() == View.GONE) {
                aMapView.getMap().getUiSettings().setAllGesturesEnabled(false);
                mFirstBg.setVisibility(View.VISIBLE);
                title.setText(R.string.love_area_title);
                dzzl_bottom.setVisibility(View.GONE);
                dzzl_edit_bg.setVisibility(View.GONE);

                settingAreaPresenter.requestFenceInfo();
                settingAreaPresenter.moveToFence();

            } else {
                toBack();
            }

        } else if (id == com.teldalia.kt.R.id.txt_action) {// 保存按钮
            settingAreaPresenter.saveArea();
        } else if (id == com.teldalia.kt.R.id.btn_save) {// 保存按钮
            settingAreaPresenter.saveArea();
        }
    }

    /**
     * ========================================================================
     * ======================生命周期===========================================
     * ====================================================================
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_new_genfence);

        WindowManager wm = getWindowManager();

        // The activity is passed twice; from the constructor alone the roles of the two arguments
        // cannot be told apart.
        settingAreaPresenter = new SettingNewAreaPresenter(this, wm, this, this);

        initCustomActionBar();// 初始化自定义actionbar

        findView();// 初始化地图控件

        // Runs after findView, so the views and the BaiduMap given to the presenter already exist
        // when it starts loading fence data.
        settingAreaPresenter.init();

        MobclickAgent.onEvent(this, "DZZL");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs its own lifecycle calls: onDestroy here, and onPause and onResume
        // below.
        aMapView.onDestroy();

        settingAreaPresenter.release();
        // Nulling the presenter after release means any later listener call on it would fail, so
        // nothing should call into it after destroy.
        settingAreaPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always finishes the activity, even in the edit state. Unlike the
        // on-screen back buttons, it does not return to the overview first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }

    @Override
    protected void onPause() {
        endTime = System.currentTimeMillis();
        super.onPause();
        // Any Throwable from the map's pause is caught, so the analytics page-end and pause calls
        // below still run.
        try {
            aMapView.onPause();
        } catch (Throwable e) {
            e.getCause();
        }

        // Page name "E" pairs with onPageStart("E") in onResume.
        MobclickAgent.onPageEnd("E");// 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        aMapView.onResume();
        MobclickAgent.onPageStart("E"); // 统计页面
        MobclickAgent.onResume(this);

    }

    // 缩放地图比例
    public void zoomChange(int number) {
        if (mBaiduMap != null) {
            if (number > 21) {
                ToastCustom.getToast(SettingNewAreaActivity.this).showToastRes(com.teldalia.kt.R.string.zoom_max, Toast.LENGTH_SHORT).show();
                return;
            }
            if (number < 4) {
                ToastCustom.getToast(SettingNewAreaActivity.this).showToastRes(com.teldalia.kt.R.string.zoom_min, Toast.LENGTH_SHORT).show();
                return;
            }

            builder = new MapStatus.Builder();
            builder.target(settingAreaPresenter.getCenterMarkerPosition()).zoom(number);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    public void updateRightIconVisibility(boolean visible) {
    }

    @Override
    public void notifyToBack() {
    }

    @Override
    public void updateGoFirstActivity(boolean isSign, int mAreaStatus) {
        mFirstBg.setVisibility(View.VISIBLE);
        title.setText(R.string.love_area_title);
        dzzl_bottom.setVisibility(View.GONE);
        dzzl_edit_bg.setVisibility(View.GONE);

        aMapView.getMap().getUiSettings().setAllGesturesEnabled(false);

        // 切换按钮和显示状态的变换
        if (isSign) {
            dzzl_hint_tv.setText(getString(R.string.dzzl_hint4));
            mObjectTitle1.setVisibility(View.VISIBLE);
            mObjectOnoff.setText(getString(R.string.dzzl_close));
        }

        // 按电子围栏状态更新显示: 0 关闭, 1 打开
        if (mAreaStatus == 0) {
            dzzl_hint_tv.setText(getString(R.string.dzzl_hint8));
            mObjectTitle1.setVisibility(View.GONE);
            mObjectOnoff.setText(getString(R.string.dzzl_open));
        } else if (mAreaStatus == 1) {
            dzzl_hint_tv.setText(getString(R.string.dzzl_hint4));
            mObjectTitle1.setVisibility(View.VISIBLE);
            mObjectOnoff.setText(getString(R.string.dzzl_close));
        }
    }

    @Override
    public void addAliosDataEvent(String URL, String baseStationStatus, int locationStatus) {

    }

    @Override
    public void updateLocMoveView(String mMessage) {
        loc_dzzl_move.setText(mMessage);
    }

    @Override
    public void updateRadioTitle(String mMessage) {
        mObjectTitle1.setText(mMessage);
    }

    @Override
    public void updateRadioBar(int range) {
        // The inverse of the seek-bar snapping: 100–500 m map to thumb positions 3, 25, 50, 75 and
        // 97. Any other range leaves the thumb at 0 while the label still shows that range.
        if (sb_time_per_set != null) {
            int progress = 0;

            if (range == 100) {
                progress = 3;
            } else if (range == 200) {
                progress = 25;
            } else if (range == 300) {
                progress = 50;
            } else if (range == 400) {
                progress = 75;
            } else if (range == 500) {
                progress = 97;
            }


            sb_time_per_set.setProgress(progress);
            radio_dzzl.setText(range + "米");
        }
    }

    @Override
    public void updateAreaOnOffBackGround(boolean on) {
        if (on) {
            dzzl_hint_tv.setText(getString(R.string.dzzl_hint4));
            mObjectTitle1.setVisibility(View.VISIBLE);
            mObjectOnoff.setText(getString(R.string.dzzl_close));
        } else {
            dzzl_hint_tv.setText(getString(R.string.dzzl_hint8));
            mObjectTitle1.setVisibility(View.GONE);
            mObjectOnoff.setText(getString(R.string.dzzl_open));
        }
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String toast) {
        ToastCustom.getToast(SettingNewAreaActivity.this).showToast(toast, Toast.LENGTH_SHORT).show();
    }
}
