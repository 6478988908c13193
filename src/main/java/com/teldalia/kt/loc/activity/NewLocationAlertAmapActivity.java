/*
 * Baidu map screen for picking or viewing an alert location, with NewLocationAlertAmapPresenter
 * deciding what it shows. onCreate hands the presenter the intent extras and the BaiduMap. The
 * presenter then sets the title, address and notice fields through the view interface. A
 * search-dialog pick moves the map and refreshes the address. notifyStartIntent returns address,
 * lat, lon and cityCode with RESULT_OK and closes the screen. The satellite or normal map type is
 * stored in shared preferences, and lifecycle calls are forwarded to the MapView.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.INewLocationAlertAmapView;
import com.teldalia.kt.loc.presenter.NewLocationAlertAmapPresenter;
import com.teldalia.kt.loc.widget.SearchDialog;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class NewLocationAlertAmapActivity extends com.teldalia.kt.loc.common.BaseActivity implements INewLocationAlertAmapView, View.OnClickListener {
    private TextView mSearchView;//搜索按钮
    private TextView btn_search_ok;//搜索确定按钮
    private TextView mFunName;

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private ImageView btnZoomPlus;//放大按钮
    private ImageView btnZoomMinus;//缩小按钮
    private ImageView mMapTypeToggle;//切换图层按钮
    private TextView mNoticeTime;
    private TextView mTitleName;
    private RelativeLayout mUnClickBg;

    private TextView mTVAddress; // 地址栏
    private TextView mTVAddress1; // 地址显示
    private TextView mTVAddress2; // 地址显示1
    private LinearLayout notice_ll;
    private LinearLayout location_ll;

    private TextView mTitle;
    private ImageView mRightImageView;
    private TextView mAction;

    private NewLocationAlertAmapPresenter newLocationAlertAmapPresenter;
    /**
     * @see Activity#onCreate(Bundle)
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_localert);
        WindowManager wm = getWindowManager();
        // The presenter gets the application context, the WindowManager and this activity as its
        // view.
        newLocationAlertAmapPresenter = new NewLocationAlertAmapPresenter(NewLocationAlertAmapActivity.this.getApplicationContext(), wm, this);

        initCustomActionBar();
        findView();
        // Must follow findView, since it needs mMapView. mBaiduMap is still null here, so the next
        // lines always take the same BaiduMap object the presenter received.
        newLocationAlertAmapPresenter.init(getIntent().getExtras(), mMapView.getMap());
        if (mBaiduMap == null) {
            mBaiduMap = mMapView.getMap();
        }

        // Needs both mBaiduMap and mMapTypeToggle, so it runs after they are assigned.
        initMapState();

        // 请求定位权限
        PermissonUtils.getInstance().requestMultiplePermissions(this,
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }


    private void findView() {
        mFunName = (TextView) findViewById(R.id.funName);
        mNoticeTime = (TextView) findViewById(R.id.notice_time);
        mUnClickBg = (RelativeLayout) findViewById(R.id.unClickBg);

        mMapView = ((MapView) findViewById(R.id.amend_mapview));
        // The built-in zoom controls are hidden; the btn_zoom_plus and btn_zoom_minus buttons take
        // their place through zoomChange.
        mMapView.showZoomControls(false);

        RelativeLayout mTVAddressRl = (RelativeLayout) findViewById(R.id.layout_loc_loctype_ll);
        mTVAddressRl.setOnClickListener(this);

        mTVAddress = (TextView) findViewById(R.id.loc_posi_address);  // 地址按钮
        mTVAddress.setOnClickListener(this);
        mTVAddress1 = (TextView) findViewById(R.id.loc_posi_address1);
        mTVAddress2 = (TextView) findViewById(R.id.loc_posi_address2);  // 地址显示
        mSearchView = (TextView) findViewById(R.id.btn_search);
        mSearchView.setOnClickListener(this);
        btn_search_ok = (TextView) findViewById(R.id.btn_search_ok);
        btn_search_ok.setOnClickListener(this);
        notice_ll = (LinearLayout) findViewById(R.id.notice_ll);
        location_ll = (LinearLayout) findViewById(R.id.location_ll);

        mMapTypeToggle = (ImageView) findViewById(R.id.iv_map_type);
        btnZoomPlus = (ImageView) findViewById(R.id.btn_zoom_plus);
        btnZoomMinus = (ImageView) findViewById(R.id.btn_zoom_minus);

        mMapTypeToggle.setOnClickListener(this);
        btnZoomMinus.setOnClickListener(this);
        btnZoomPlus.setOnClickListener(this);
    }


    /**
     * 初始化自定义toolbar
     */
    private void initCustomActionBar() {
        // Exit closes the screen without setting a result. txt_action is hidden but still wired,
        // and onClick maps it to the same confirm path as btn_search_ok.
        ImageView mExit = (ImageView)findViewById(com.teldalia.kt.R.id.img_exit);
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.R.string.locationalert_title);
        mAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mAction.setVisibility(View.GONE);
        mAction.setText(com.teldalia.kt.R.string.action_bar_save);
        mAction.setOnClickListener(this);
    }


    private void initMapState() {
        // Restores the saved map type. The toggle icon is the opposite of the current mode,
        // matching what updateMapType sets.
        if (Utils.getBooleanSharedPreferences(this, "key_is_satellite", 0)) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mMapTypeToggle.setImageResource(R.drawable.loc_map_normal);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mMapTypeToggle.setImageResource(R.drawable.a_map_model_satellite);
        }
        mBaiduMap.setIndoorEnable(true);
        mBaiduMap.setMyLocationEnabled(true);
    }


    private void toBack() {
        finish();
    }


    /**
     * Accepts zoom levels 4 to 21 inclusive. Outside that range it shows a toast and leaves the
     * map unchanged. For example, a value of 22 coming from the plus button at zoom 21.6 is
     * rejected.
     */
    public void zoomChange(int value) {
        if (mBaiduMap != null) {
            if (value > 21) {
                ToastCustom.getToast(NewLocationAlertAmapActivity.this).showToastRes(com.teldalia.kt.R.string.zoom_max, Toast.LENGTH_SHORT).show();
                return;
            } else if (value < 4) {
                ToastCustom.getToast(NewLocationAlertAmapActivity.this).showToastRes(com.teldalia.kt.R.string.zoom_min, Toast.LENGTH_SHORT).show();
                return;
            }
            //获取地图中心点
            LatLng latLng = newLocationAlertAmapPresenter.getCurrentLatLng();
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            //设置地图中心点以及缩放级别
            mapStatusBuilder.target(latLng).zoom(value);
            //以动画方式更新地图状态
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
        }
    }


    /**
     * Flips the map type, the icon and the saved preference together, so initMapState restores the
     * same mode the next time the screen opens.
     */
    private void updateMapType() {
        if (Utils.getBooleanSharedPreferences(this, "key_is_satellite", 0)) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mMapTypeToggle.setImageResource(R.drawable.a_map_model_satellite);
            Utils.setSharedPreferencesAll(this, false, "key_is_satellite", 0);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            Utils.setSharedPreferencesAll(this, true, "key_is_satellite", 0);
            mMapTypeToggle.setImageResource(R.drawable.loc_map_normal);
        }
    }


    @Override
    public void onClick(View view) {
        int vId = view.getId();

        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (view.getId() == R.id.btn_search_ok || view.getId() == com.teldalia.kt.R.id.txt_action) {
            newLocationAlertAmapPresenter.startIntent();
        } else if (view.getId() == R.id.loc_posi_address || view.getId() == R.id.btn_search) {
            newLocationAlertAmapPresenter.showSearchDialog();
        } else if (vId == R.id.iv_map_type) {
            updateMapType();
        } else if (vId == R.id.btn_zoom_plus) {
            if (mBaiduMap != null) {
                // The zoom is truncated before stepping. For example, plus at 20.7 gives 21 and
                // minus at 20.7 gives 19.
                int mZoom = (int) mBaiduMap.getMapStatus().zoom;
                mZoom = mZoom + 1;
                zoomChange(mZoom);
            }
        } else if (vId == R.id.btn_zoom_minus) {
            if (mBaiduMap != null) {
                int mZoom = (int) mBaiduMap.getMapStatus().zoom;
                mZoom = mZoom - 1;
                zoomChange(mZoom);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A failure in the MapView's pause is caught, so the analytics page-end call for LU, which
        // pairs with onPageStart in onResume, still runs.
        try {
            mMapView.onPause();
        } catch (Throwable hr) {
            hr.getCause();
        }
        MobclickAgent.onPageEnd("LU");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart("LU");
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed first, then the presenter is released and dropped, and only
        // then is super.onDestroy called.
        mMapView.onDestroy();
        newLocationAlertAmapPresenter.onDestroy();
        newLocationAlertAmapPresenter = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the same bundle as the activity.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the screen without calling setResult, so the caller gets RESULT_CANCELED,
            // which NewLocAlertSetSchoolActivity ignores.
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updateTitleName(String mTitleText) {
        mTitle.setText(mTitleText);
    }

    @Override
    public void updateTVAddress(String geoResultAddress) {
        // The same address goes to both the address button and the display line below it.
        mTVAddress.setText(geoResultAddress);
        mTVAddress2.setText(geoResultAddress);
    }

    @Override
    public void updateTVAddressTitle(String locationalert_address_title) {
        mTVAddress1.setText(locationalert_address_title);
    }

    @Override
    public void updateTVAddressSelection() {
    }

    @Override
    public void notifyStartIntent(String address, double lat, double lon, String cityCode) {
        Intent i = new Intent();
        i.putExtra("address", address);
        i.putExtra("lat", lat);
        i.putExtra("lon", lon);
        i.putExtra("cityCode", cityCode);
        setResult(RESULT_OK, i);
        toBack();
    }

    @Override
    public void notifyShowSearchDialog(String location_address) {
        // The order matters: the map moves to the chosen point, shows the search text, zooms to 18
        // around it, and only then asks the presenter to refresh the address.
        new SearchDialog(NewLocationAlertAmapActivity.this).showAmapSearch(location_address, new SearchDialog.SearchListener() {
            @Override
            public void refreshSearchUI(LatLonPoint latLonPoint, String searchAddress) {
                newLocationAlertAmapPresenter.moveToLocation(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                mTVAddress.setText(searchAddress);
                newLocationAlertAmapPresenter.setZoomAndCenter(18f, false);
                newLocationAlertAmapPresenter.updateAddress();
            }
        }).show();
    }

    @Override
    public void notifyTVAddressState() {
        mTVAddress.setEnabled(false);
        mTVAddress.setFocusable(false);

        RelativeLayout mTVAddressRl = (RelativeLayout) findViewById(R.id.layout_loc_loctype_ll);
        mTVAddressRl.setEnabled(false);
        mSearchView.setVisibility(View.GONE);
        btn_search_ok.setVisibility(View.GONE);
        notice_ll.setVisibility(View.VISIBLE);
        location_ll.setVisibility(View.GONE);
    }

    @Override
    public void notifyShowPositionNullView() {
        // unClickBg is made visible when the presenter reports no position.
        mUnClickBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyShowNoticeTT(String noticeTitle, String notuceTime) {
        mFunName.setVisibility(View.VISIBLE);
        mNoticeTime.setVisibility(View.VISIBLE);
        mFunName.setText(noticeTitle);
        mNoticeTime.setText(notuceTime);
    }

    @Override
    public void notifyShowDialog(String content) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(String content) {

    }

    @Override
    public void notifyToBack() {

    }
}
