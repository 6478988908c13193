/*
 * Drives a Baidu map screen that shows one location marker and the reverse-geocoded address
 * beneath it. init reads coordinates and flags from a Bundle, attaches the map and its listeners,
 * falls back to the wearer's latest tracked position, and calls moveToLocation to animate the
 * camera and place the marker. When the map finishes loading or stops moving, updateAddress reads
 * the marker's position, skips positions already queried, and starts a reverse geocode whose
 * result onGetReverseGeoCodeResult pushes to the view as address and title text. onDestroy
 * releases the geocoder and drops context and view, so results that arrive later return early.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewLocationAlertAmapView;
import com.teldalia.kt.utils.LocationMobileAMapUtil;

/**
 * Registered in the constructor as the geocoder's own listener, so every reverse-geocode request
 * started in updateAddress is answered in onGetReverseGeoCodeResult.
 */
public class NewLocationAlertAmapPresenter implements OnGetGeoCoderResultListener {

    private Context context;
    private INewLocationAlertAmapView view;
    private int screenWidth, screenHeight;														//屏幕的宽、高
    private BaiduMap baiduMap;                                                         //地图对象
    private double latitude, longitude;                                                   //经纬度
    private String address;                                                           //地址
    private String searchText = "";                                                   //搜索信息
    private String title;
    /**
     * Cleared by any touch on the map and written by setZoomAndCenter.
     */
    private boolean autoCenter = true;                                                //是否自动居中
    private BitmapDescriptor markerIcon;                                              //定位图标
    private Marker marker;                                                            //当前的marker
    /**
     * Set when the bundle merely contains the "isnotice" key, whatever its value; it pins the
     * marker to the given coordinates instead of the screen centre and makes geocode results
     * extend the address rather than replace it.
     */
    private boolean isNotice;                                                           //{提示点}
    /**
     * Coordinates that last triggered a reverse geocode, compared in updateAddress to skip
     * repeating the same query.
     */
    double lastLatitude;
    double lastLongitude;
    private boolean pendingLocate;
    private Wearer wearer;
    /**
     * Target zoom for moveToLocation; it overrides the initial 18 set in initMapListeners once the
     * camera animates.
     */
    float zoom = 15;
    /**
     * Set by the map-loaded callback, so camera-idle events before loading do not start geocoding.
     */
    private boolean mapLoaded = false;
    private int requestCode = 0x01bc;
    private boolean isHome = false;
    private boolean isSchool = false;
    private String funName;
    private String operationTime;
    /**
     * When true, init skips all map setup and the view shows its empty-position state instead.
     */
    private boolean positionIsNull = false;
    /**
     * The point the screen currently refers to: the requested location, the phone's own position,
     * or the map point under the centre marker after panning.
     */
    private LatLng currentLatLng;
    private GeoCoder geoCoder = null;

    /**
     * Screen size is captured once here and later used to pin the marker near the screen centre.
     */
    public NewLocationAlertAmapPresenter(Context context, WindowManager windowManager, INewLocationAlertAmapView view) {
        this.context = context;
        this.view = view;
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // 初始化搜索ReverseGeoCode
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 地图事件监听器
     */
    private void initMapListeners() {
        // Listeners need a map, so this only does work after init has stored one.
        if (baiduMap == null) return;
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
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
                if (mapLoaded) {
                    // 更新marker位置及地址
                    updateAddress();
                }
            }
        });
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                updateAddress();
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                if (pendingLocate) {
                    moveToLocation(latitude, longitude);
                }
                pendingLocate = false;
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                autoCenter = false;
            }
        });
        // 设置初始地图缩放等级
        MapStatus.Builder builder = new MapStatus.Builder();
        // Initial zoom only; moveToLocation animates to the zoom field, 15 by default.
        builder.zoom(18.0f);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    public void updateAddress() {
        LatLng point = new LatLng(latitude, longitude);
        // Nothing happens until a marker exists, which needs moveToLocation to have run with
        // non-zero coordinates.
        if (baiduMap != null && marker != null) {
            LatLng latLng = null;
            if (isNotice) {//刷新数据（提示点的时候）
                // In notice mode the marker keeps its set coordinates, so after the first recorded
                // query later calls return here; the check returns when either coordinate matches
                // the stored one.
                if (marker.getPosition().latitude == lastLatitude || marker.getPosition().longitude == lastLongitude) {
                    return;
                }
                latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                marker.setPosition(latLng);
                lastLatitude = marker.getPosition().latitude;
                lastLongitude = marker.getPosition().longitude;
            } else {//刷新地址
                // The marker's fixed screen point converted to map coordinates gives the location
                // now under the screen centre; if both coordinates equal the last queried ones, no
                // new geocode is sent.
                if (baiduMap.getProjection().fromScreenLocation(marker.getFixedPosition()).latitude == lastLatitude && baiduMap.getProjection().fromScreenLocation(marker.getFixedPosition()).longitude == lastLongitude) {
                    return;
                }
                latLng = new LatLng(baiduMap.getProjection().fromScreenLocation(marker.getFixedPosition()).latitude, baiduMap.getProjection().fromScreenLocation(marker.getFixedPosition()).longitude);
                marker.setPosition(latLng);
                lastLatitude = marker.getPosition().latitude;
                lastLongitude = marker.getPosition().longitude;
                // Keeps getCurrentLatLng in step with the point the user panned to.
                currentLatLng = latLng;
            }
            //反地理编码查询
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).radius(200));
        }
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    /**
     * 插入一个地图上的点标记
     */
    private Marker addMarker(LatLng latlng) {
        // For (0,0) no overlay is added and the existing marker field is returned unchanged.
        if (latlng.latitude != 0 || latlng.longitude != 0) {
            int resource = R.drawable.dingwei;
            // Home takes precedence over school when both flags are set.
            if (isHome()) {
                resource = R.drawable.loc_home_marker;
            } else if (isSchool()) {
                resource = R.drawable.loc_school_marker;
            }
            markerIcon = BitmapDescriptorFactory.fromResource(resource);
            //定义地图标记
            MarkerOptions options = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.none).position(latlng).draggable(false).icon(markerIcon);
            //在地图上添加标记，并显示
            marker = (Marker) baiduMap.addOverlay(options);
            // The options create the marker non-draggable; this call enables dragging afterwards.
            marker.setDraggable(true);
        }
        return marker;
    }

    /**
     * Bundle values are read before the map is touched, because positionIsNull, isNotice and the
     * coordinates decide what follows; the listeners are attached only the first time a map is
     * stored.
     */
    public void init(Bundle bundle, BaiduMap baiduMap) {
        LocationMobileAMapUtil.getInstance().startLocating();
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (bundle != null) {
            if (bundle.containsKey("lat")) {
                latitude = bundle.getDouble("lat"); //纬度
            }
            if (bundle.containsKey("lon")) {
                longitude = bundle.getDouble("lon"); // 经度
            }
            if (bundle.containsKey("address")) {
                address = bundle.getString("address"); // 地址
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            // Only the key's presence counts, so a stored false still enables notice mode.
            if (bundle.containsKey("isnotice")) {//判断是不是提示点
                isNotice = true;
            }
            if (bundle.containsKey("ishshome")) {//判断是不是家
                isHome = bundle.getBoolean("ishshome");
            }
            if (bundle.containsKey("ishsschool")) {//判断是不是学校
                isSchool = bundle.getBoolean("ishsschool");
            }
            if (bundle.containsKey("funName")) {
                funName = bundle.getString("funName");
            }
            if (bundle.containsKey("operationTime")) {
                operationTime = bundle.getString("operationTime");
            }
            if (bundle.containsKey("positionIsNull")) {
                positionIsNull = bundle.getBoolean("positionIsNull");
            }
        }
        if (!positionIsNull) {
            if (this.baiduMap == null) {
                this.baiduMap = baiduMap;
                // 设置监听
                initMapListeners();
            }
            //位置为空的时候，获取佩戴者最近的位置
            if (latitude == 0 && longitude == 0) {
                // Coordinates of (0,0) mean none were passed, so the wearer's latest entry in the
                // tracker map, keyed by IMEI, is used when it exists.
                if (wearer != null && wearer.imei != null && LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
                    latitude = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLat();
                    longitude = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLon();
                }
            }
            moveToLocation(latitude, longitude);
        } else {
            view.notifyShowPositionNullView();
        }

        // The address may still be null here if the bundle had none; a later geocode result
        // replaces it outside notice mode.
        view.updateTVAddress(address);
        if (TextUtils.isEmpty(title)) {
            view.updateTitleName(context.getString(R.string.locationalert_title));
        } else {
            view.updateTitleName(title);
        }
        // Notice mode also shows the function name and operation time passed in the bundle.
        if (isNotice) {
            view.notifyShowNoticeTT(funName, operationTime);
            view.notifyTVAddressState();
        }
    }

    public boolean isHome() {
        return isHome;
    }

    public boolean isSchool() {
        return isSchool;
    }

    /**
     * Nulling view makes later geocode callbacks stop at their view check.
     */
    public void onDestroy() {
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        context = null;
        view = null;
    }

    public void startIntent() {
        // Each fallback is chosen separately: the phone's address when none is stored, and for
        // each coordinate the phone's position when there is no marker or the marker's value is
        // zero.
        view.notifyStartIntent(address == null ? LocationMobileAMapUtil.getInstance().getAddress() : address, marker != null && marker.getPosition().latitude != 0 ? marker.getPosition().latitude : LocationMobileAMapUtil.getInstance().getLatLng().latitude, marker != null && marker.getPosition().longitude != 0 ? marker.getPosition().longitude : LocationMobileAMapUtil.getInstance().getLatLng().longitude, searchText);
    }

    public void showSearchDialog() {
        view.notifyShowSearchDialog(searchText);
    }

    /**
     * Only stores the values; moveToLocation reads zoom on its next call.
     */
    public void setZoomAndCenter(float mCureentZoom, boolean needCenter) {
        zoom = mCureentZoom;
        autoCenter = needCenter;
    }

    /**
     * 移动到指定地点
     */
    public void moveToLocation(double latitude, double longitude) {
        //如果经度纬度均为0，则记录手机当前位置
        if (latitude == 0 && longitude == 0) {
            // With (0,0) only the phone's position is recorded, copied into a Baidu LatLng; the
            // camera is not moved and no marker is placed.
            com.amap.api.maps.model.LatLng latLng = LocationMobileAMapUtil.getInstance().getLatLng();
            currentLatLng = new LatLng(latLng.latitude,latLng.longitude);
            return;
        } else {
            currentLatLng = new LatLng(latitude,longitude);
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentLatLng).zoom(zoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The centre is read right after the animation is requested.
        LatLng center = baiduMap.getMapStatus().target;// 获取当前地图中心点
        // Removing the old marker first keeps a single marker on the map.
        if (marker != null) marker.remove();
        if (isNotice) {
            marker = addMarker(currentLatLng);//添加标志物
        } else {
            // Outside notice mode the marker is pinned to the screen, so panning changes the point
            // beneath it, which updateAddress geocodes.
            marker = addMarker(center);//添加标志物
            //屏幕中央
            marker.setFixedScreenPosition(new Point(screenWidth/2, screenHeight/2-15));
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Failed or empty lookups leave the current text unchanged.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址获取失败
            Log.i("ReverseGeoCodeResult", "没有检索到结果");
            return;
        }
        if (view == null) {
            return;
        }
        // The original address is kept and the semantic description is appended on a new line
        // after a localized label.
        if (isNotice) {//提示点的时候
            if (view != null) {
                if (reverseGeoCodeResult != null && !TextUtils.isEmpty(reverseGeoCodeResult.getSematicDescription())) {
                    view.updateTVAddress(address + "\n" + context.getString(R.string.position_edit_position) + ":" + reverseGeoCodeResult.getSematicDescription());
                }
            }
        } else {//地址的时候
            // The address comes from the first POI's address, then the formatted address, then a
            // fixed placeholder.
            if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                address = reverseGeoCodeResult.getPoiList().get(0).getAddress();
            } else if (!TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                address = reverseGeoCodeResult.getAddress();
            } else {
                address = "位置";
            }
            //获取结果
            view.updateTVAddress(address);
            // The title comes from the first POI's name, then the first comma-separated
            // business-circle entry (for "A,B" that is "A"), then the formatted address, then the
            // placeholder.
            if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                view.updateTVAddressTitle(reverseGeoCodeResult.getPoiList().get(0).name);
            } else if (!TextUtils.isEmpty(reverseGeoCodeResult.getBusinessCircle())) {
                String[] split = reverseGeoCodeResult.getBusinessCircle().split(",");
                view.updateTVAddressTitle(split[0]);
            } else if (!TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                view.updateTVAddressTitle(reverseGeoCodeResult.getAddress());
            } else {
                view.updateTVAddressTitle("位置");
            }
        }
    }
}
