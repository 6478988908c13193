/*
 * Activity that lets the user pick a location on a Baidu map. A marker is pinned to a fixed screen
 * point while the map pans beneath it, and each finished camera move is sent to the presenter for
 * reverse geocoding. The activity implements the presenter's view interface: onCreate builds the
 * presenter, binds the views and sets up the map, and only then lets the presenter restore state
 * and push locations, titles and addresses back through the notify and update callbacks. Map type
 * is persisted as a boolean preference read by setUpMap and flipped by updateMapType, and zoom
 * buttons step the integer zoom within 4 to 21.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ILocationAlertAmapView;
import com.teldalia.kt.loc.presenter.LocationAlertAmapPresenter;
import com.teldalia.kt.loc.widget.SearchDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the click listener for every wired view and as the view half of the presenter pair, so
 * the presenter calls back into this class.
 */
public class LocationAlertAmapActivity extends BaseActivity implements View.OnClickListener, ILocationAlertAmapView {

    private TextView mTitle;
    private BaiduMap mBaiduMap;
    private TextView mTitleName;
    private ImageView mPositionImg;
    private MapView mMapView;
    private TextView  mTVAddress, mTVAddress1;
    /**
     * Created only through updataLocation; it stays null until the presenter first pushes a
     * location, which is why notifyGetLoc and addMarker guard against it.
     */
    private Marker mMarker;
    private TextView mSearchView;
    private TextView btn_search_ok;
    /**
     * Built in onCreate and released and set to null in onDestroy; every click and map callback
     * dereferences it directly.
     */
    private LocationAlertAmapPresenter locationAlertAmapPresenter;
    private ImageView mMapTypeToggle, btnZoomPlus, btnZoomMinus;
    /**
     * Holds the descriptor for the most recently built marker icon; each addMarker call overwrites
     * it.
     */
    private BitmapDescriptor bitmap;


    /**
     * Picks the icon from the presenter's mode flags in a fixed order: go-home, position, home,
     * school. The first true flag wins and otherwise the default icon stays. A point of exactly
     * (0, 0) is treated as no position, so no overlay is added and the current mMarker is
     * returned; on the updataLocation path that is null, because it was cleared just before.
     */
    private Marker addMarker(LatLng latLng) {
        use_markers:
        {
            if((latLng.latitude == 0 && latLng.longitude == 0)){
                break use_markers;
            }
            int markerIcon = R.drawable.dingwei;
            if (locationAlertAmapPresenter != null) {
                if (locationAlertAmapPresenter.isGoHome()) {
                    markerIcon = R.drawable.loc_home_marker;
                } else if (locationAlertAmapPresenter.isPosition()) {
                    markerIcon = com.teldalia.kt.loc.R.drawable.loc_fav_marker;
                } else if (locationAlertAmapPresenter.isHsHome()) {
                    markerIcon = R.drawable.loc_home_marker;
                } else if (locationAlertAmapPresenter.isHsSchool()) {
                    markerIcon = R.drawable.loc_school_marker;
                }
            }

            bitmap = BitmapDescriptorFactory
                    .fromResource(markerIcon);

            MarkerOptions options = new MarkerOptions()
                    .animateType(MarkerOptions.MarkerAnimateType.none)
                    .position(latLng)
                    .draggable(false)
                    .icon(bitmap);

            // addOverlay returns the generic overlay, and the cast holds because the options
            // passed are MarkerOptions.
            mMarker = (Marker) mBaiduMap.addOverlay(options);
            mMarker.setDraggable(true);
        }
        return mMarker;
    }


    /**
     * Must run before setUpMap, which reads mMapView and mMapTypeToggle.
     */
    private void findView() {
        mMapView = (MapView) findViewById(com.teldalia.kt.loc.R.id.amend_mapview);
        mMapView.showZoomControls(false);
        ((RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.layout_loc_loctype_ll)).setOnClickListener(this);
        mPositionImg = (ImageView) findViewById(com.teldalia.kt.loc.R.id.loc_posi_img);
        mTVAddress = (TextView) findViewById(com.teldalia.kt.loc.R.id.loc_posi_address);
        mTVAddress.setEnabled(false);
        mTVAddress.setOnClickListener(this);
        mSearchView = (TextView) findViewById(com.teldalia.kt.loc.R.id.btn_search);
        mSearchView.setOnClickListener(this);
        btn_search_ok = (TextView) findViewById(com.teldalia.kt.loc.R.id.btn_search_ok);
        btn_search_ok.setOnClickListener(this);
        mTVAddress1 = (TextView) findViewById(com.teldalia.kt.loc.R.id.loc_posi_address1);
        mMapTypeToggle = (ImageView)findViewById(com.teldalia.kt.loc.R.id.iv_map_type);
        btnZoomPlus = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_zoom_plus);
        btnZoomMinus = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_zoom_minus);
        mMapTypeToggle.setOnClickListener(this);
        btnZoomMinus.setOnClickListener(this);
        btnZoomPlus.setOnClickListener(this);
    }

    /**
     * The save action is hidden, but it is still wired so that a click routes to the same
     * presenter call as the search-confirm button.
     */
    private void initCustomActionBar() {
        ImageView imgLeft = (ImageView) findViewById(R.id.img_exit);
        imgLeft.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(R.string.locationalert_title);
        TextView txtRight = (TextView) findViewById(R.id.txt_action);
        txtRight.setVisibility(View.GONE);
        txtRight.setText(R.string.btn_save);
        txtRight.setOnClickListener(this);
        ImageView imgMenu = (ImageView) findViewById(R.id.img_menu);
        imgMenu.setVisibility(View.GONE);
    }

    private void toBack() {
        finish();
    }

    /**
     * Mirrors the flag order in addMarker for the header image. When no flag is set, the image
     * keeps whatever it showed before.
     */
    private void updateLocPositionImage() {
        if (mPositionImg == null || locationAlertAmapPresenter == null) {
            return;
        }
        if (locationAlertAmapPresenter.isGoHome()) {
            mPositionImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_home_logo);
        } else if (locationAlertAmapPresenter.isPosition()) {
            mPositionImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_fav_logo);
        } else if (locationAlertAmapPresenter.isHsHome()) {
            mPositionImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_home_logo);
        } else if (locationAlertAmapPresenter.isHsSchool()) {
            mPositionImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_home_logo);
        }
    }

    /**
     * Flips the stored flag and the map type together. Example: stored true (satellite) switches
     * to normal, stores false and sets the toggle icon to the satellite picture. The icon always
     * shows the type the next tap would switch to, matching what setUpMap sets at start.
     */
    private void updateMapType() {
        if (Utils.getBooleanSharedPreferences(LocationAlertAmapActivity.this, "key_is_satellite", 0)) {
            mBaiduMap
                    .setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_satellite);
            Utils.setSharedPreferencesAll(LocationAlertAmapActivity.this, Boolean.FALSE, "key_is_satellite", 0);
        } else {
            mBaiduMap
                    .setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            Utils.setSharedPreferencesAll(LocationAlertAmapActivity.this, Boolean.TRUE, "key_is_satellite", 0);
            mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.loc_map_normal);
        }
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyGetLoc(double latitude, double longitude) {
        // Converts the marker's fixed screen point back to map coordinates. The marker moves
        // when either latitude or longitude differs from the given values. Nothing happens until
        // updataLocation has set mMarker.
        if (mMarker == null) {
            return;
        }
        if (mBaiduMap
                .getProjection().fromScreenLocation(mMarker.getFixedPosition()).latitude != latitude
                || mBaiduMap
                .getProjection().fromScreenLocation(mMarker.getFixedPosition()).longitude != longitude) {
            // The fixed screen point is projected again to build the new marker position, and the
            // presenter receives both this LatLng and the marker's reported coordinates.
            LatLng tmp = new LatLng(mBaiduMap
                    .getProjection().fromScreenLocation(mMarker.getFixedPosition()).latitude, mBaiduMap
                    .getProjection().fromScreenLocation(mMarker.getFixedPosition()).longitude);
            mMarker.setPosition(tmp);
            double lat = mMarker.getPosition().latitude;
            double lon = mMarker.getPosition().longitude;
            locationAlertAmapPresenter.setPin(tmp, lat, lon);
        }
    }

    @Override
    public void notifyShowDialog(String content) {
        showProgressDlg(content);
    }

    @Override
    public void notifyShowSearchDialog(String city) {
        // The dialog searches within the given city, and the chosen point and its text are handed
        // back to the presenter rather than handled here.
        new SearchDialog(this).showAmapSearch(city, new SearchDialog.SearchListener() {
            @Override
            public void refreshSearchUI(LatLonPoint latLng, String Content) {
                locationAlertAmapPresenter.onPoiSelected(latLng, Content);
            }
        }).show();
    }

    @Override
    public void notifyToBack() {
        toBack();
    }

    @Override
    public void notifyToBackByResult(Intent intent) {
        // The result must be set before finish so that the calling activity receives the intent
        // with RESULT_OK.
        setResult(RESULT_OK, intent);
        toBack();
    }

    @Override
    public void notifyToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Button ids come from two resource classes, the app's and the loc module's, so both sets are
     * compared.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBtnLeftButton || id == R.id.img_exit) {
            toBack();
        } else if (id == com.teldalia.kt.loc.R.id.btn_search_ok || id == R.id.txt_action) {
            MobclickAgent.onEvent(LocationAlertAmapActivity.this, "YJHJ");
            // mMarker is passed as is and may be null if no location has been shown yet.
            locationAlertAmapPresenter.onMarkerClick(mMarker);
        } else if (id == com.teldalia.kt.loc.R.id.loc_posi_address || id == com.teldalia.kt.loc.R.id.btn_search) {
            locationAlertAmapPresenter.showSearchDialog();
        } else if (id == com.teldalia.kt.loc.R.id.iv_map_type) {
            updateMapType();
        } else if (id == com.teldalia.kt.loc.R.id.btn_zoom_plus) {
            // The current zoom is truncated before stepping. Example: zoom 17.6 becomes 17, so
            // plus requests 18 and minus requests 16.
            if(mBaiduMap != null)
                zoomChange((int) mBaiduMap.getMapStatus().zoom + 1);
        } else if (id == com.teldalia.kt.loc.R.id.btn_zoom_minus) {
            if(mBaiduMap != null)
                zoomChange((int) mBaiduMap.getMapStatus().zoom - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_amap_localert);
        WindowManager windowManager = getWindowManager();
        // The presenter receives the application context, not the activity, together with the
        // window manager.
        locationAlertAmapPresenter = new LocationAlertAmapPresenter(getApplicationContext(), windowManager, this);
        initCustomActionBar();
        findView();
        // The map is fetched and configured only when the field is still unset, which binds the
        // listeners once per activity instance.
        if (mBaiduMap == null) {
            mBaiduMap = mMapView.getMap();
            setUpMap();
        }
        // Restoring last means presenter callbacks such as updataLocation find the map and views
        // already bound.
        locationAlertAmapPresenter.restoreState(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDlg();
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        // The map view is destroyed before the presenter is released.
        mMapView.onDestroy();
        locationAlertAmapPresenter.release();
        locationAlertAmapPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false rather than passing the key to the
        // superclass.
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
        // Any Throwable raised by the map view's pause is swallowed, so the analytics page end
        // below still runs.
        try {
            mMapView.onPause();
        }catch (Throwable e){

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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Sets zoom 18 without a target, so the map keeps its current centre until updataLocation
     * moves it. Map clicks ask the presenter to refresh any pending work, and any touch clears its
     * first-load flag. The stored map type is applied without being changed.
     */
    public void setUpMap() {
        MapStatus.Builder statusBuilder = new MapStatus.Builder();
        statusBuilder.zoom(18);
        MapStatus ms = statusBuilder.build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                locationAlertAmapPresenter.refreshIfPending();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                locationAlertAmapPresenter.setFirstLoad(false);
            }
        });
        if (Utils.getBooleanSharedPreferences(LocationAlertAmapActivity.this, "key_is_satellite", 0)) {
            mBaiduMap
                    .setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.loc_map_normal);
        } else {
            mBaiduMap
                    .setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_satellite);
        }
    }

    /**
     * Animates to the given point and zoom, replaces any old marker and pins the new one near the
     * map's centre. Registering the status listener only after 3000 ms means that camera moves
     * finishing before then, such as the animation started here if it completes in time, do not
     * trigger reverse geocoding. Each call posts a new runnable that replaces the previous
     * listener.
     */
    @Override
    public void updataLocation(LatLng latlon, float zoom, int zoom_min, int mapWidth, int mapHeight) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latlon).zoom(zoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        mMarker = addMarker(latlon);
        if (mMarker != null) {
            // The fixed point sits 15 px above centre. Example: a 1080 by 1920 map gives
            // Point(540, 945).
            mMarker.setFixedScreenPosition(new Point(mapWidth / 2, mapHeight / 2 - 15));
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != mBaiduMap) {
                    mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                        @Override
                        public void onMapStatusChangeStart(MapStatus mapStatus) {
                        }

                        @Override
                        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                        }

                        @Override
                        public void onMapStatusChange(MapStatus mapStatus) {
                        }

                        @Override
                        public void onMapStatusChangeFinish(MapStatus mapStatus) {
                            // Geocodes the camera target after each gesture or animation ends, and
                            // the presenter pushes the resulting address back through the update
                            // callbacks.
                            locationAlertAmapPresenter.reverseGeocode(mapStatus.target.latitude, mapStatus.target.longitude);
                        }
                    });
                }
            }
        }, 3000);
    }

    @Override
    public void updatePosiAddress(String address) {
        // Sets a fixed string resource on the address label. The label is looked up again by id;
        // it is the same view bound to mTVAddress.
        TextView tvTitle = (TextView) findViewById(com.teldalia.kt.loc.R.id.loc_posi_address);
        tvTitle.setText(getString(R.string.localert_home_address));
    }

    @Override
    public void updateTVAddress(String address) {
        mTVAddress.setText(address);
    }

    @Override
    public void updateTVAddressTitle(String address) {
        mTVAddress1.setText(address);
    }

    @Override
    public void updateTVAddressSelection() {

    }

    @Override
    public void updateTitleName(String title) {
        // Changing the title also refreshes the header image so that it follows the presenter's
        // current mode flags.
        mTitle.setText(title);
        updateLocPositionImage();
    }

    /**
     * 缩放地图， 在4-21之间
     *
     * @param fScale 缩放大小
     */
    public void zoomChange(int fScale) {
        // Requests outside 4 to 21 show a toast and leave the map unchanged. For example, 22 shows
        // zoom_max and 3 shows zoom_min. Valid requests centre on the presenter's current LatLng
        // rather than on the map's present target, so zooming also recentres.
        if(mBaiduMap == null)
            return;
        if (fScale > 21) {
            ToastCustom.getToast(this).showToastRes(R.string.zoom_max, Toast.LENGTH_SHORT).show();
            return;
        }
        if (fScale < 4) {
            ToastCustom.getToast(this).showToastRes(R.string.zoom_min, Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng  latlon = locationAlertAmapPresenter.getCurrentLatLng();
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latlon).zoom(fScale);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
