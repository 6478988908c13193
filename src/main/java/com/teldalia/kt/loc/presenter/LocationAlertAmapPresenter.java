/*
 * Backs a map screen for picking or confirming a location: either a wearer's go-home mark or a
 * point handed back to the caller. restoreState starts phone locating, restores the saved flags
 * and coordinates, centres the map and starts a Baidu reverse geocode, whose callback fills the
 * address fields. Go-home marks are queried, updated or set through SocketManager packets, and the
 * results come back as broadcasts to statusReceiver, which refreshes the marks, shows toasts and
 * closes the screen. The constructor registers the receiver and the geocoder, and release must run
 * to destroy the geocoder and unregister before the context is dropped.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ILocationAlertAmapView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.LocationMobileAMapUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationAlertAmapPresenter implements OnGetGeoCoderResultListener {

    public final static double DALIAN_LAT = 38.861624;
    public final static double DALIAN_LON = 121.523804;

    private Context context;

    private ILocationAlertAmapView view;

    // 当前手表地址的经纬度--百度坐标
    private LatLng currentLatLng;

    // LatLng of '寻找位置'
    private LatLng reverseGeoLatLng;

    // value for zoom level
    float zoomLevel = 15f;

    private String searchKeyword = "";

    /**
     * Mark type used for every go-home query, update and set, and for reading marks from
     * trackerData.
     */
    private int markType = 3;
    /**
     * While true, reverseGeocode skips notifyGetLoc. onPoiSelected clears it, and setFirstLoad
     * sets it either way.
     */
    private boolean firstLoad = true; // Is first load?--初次加载标志
    private boolean isGoHome = false;
    private boolean isPosition = false;
    private boolean isHsHome = false;
    private boolean isHsSchool = false;
    private String title;
    private boolean isSendLocation = false;

    private int screenWidth;
    private int screenHeight;

    /**
     * Set only by setPin, and reported by reverseGeocode once firstLoad is false.
     */
    double pinLat, pinLon;      //'自行选择'的经纬度--百度坐标

    private Wearer wearer;
    /**
     * The point that is centred and saved. It comes from the bundle, then the tracker fallback,
     * then a marker or the go-home mark. (0,0) means unset and makes updateLocation use the phone
     * position.
     */
    private double savedLat;
    private double savedLon;

    private int iconResId = 444;   //设置点的对应的图标

    /**
     * Replaced by the trackerData list after a successful query. onMarkerClick updates its first
     * entry when one exists, and otherwise sets a new mark.
     */
    private List<LocationMark> goHomeMarks = new ArrayList<>();

    // 地名信息
    private String address;

    /**
     * Created in the constructor with this presenter as listener, and destroyed in release.
     */
    private GeoCoder geoCoder = null;

    public LocationAlertAmapPresenter(Context context, WindowManager mWm, ILocationAlertAmapView view) {
        this.context = context;
        this.view = view;
        // The display size is read once and passed to the view with every centring update.
        this.screenWidth = mWm.getDefaultDisplay().getWidth();
        this.screenHeight = mWm.getDefaultDisplay().getHeight();

        registerReceiver();
        //地理编码对象
        geoCoder = GeoCoder.newInstance();
        //注册监听
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.locmarkquery"); //查询标点信息广播
        filter.addAction("com.teldalia.kt.locmarkupdate"); //更新标点信息广播
        filter.addAction("com.teldalia.kt.locmarkset"); //设置标点信息广播
        filter.addAction("com.teldalia.kt.locmobile");
        // From API 33 a runtime receiver must declare whether it is exported; these actions are
        // registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(statusReceiver, filter);
        }
    }

    /**
     * A (0,0) pair means no known position, so the phone's own fix from LocationMobileAMapUtil is
     * shown. The raw lat and lon, not the substituted ones, go to reverseGeocode, which applies
     * its own fallback.
     */
    private void updateLocation(double lat, double lon) {
        if (lat == 0 && lon == 0) {
            com.amap.api.maps.model.LatLng locationLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
            currentLatLng = new LatLng(locationLatLng.latitude, locationLatLng.longitude);
        } else {
            currentLatLng = new LatLng(lat, lon);
        }
        view.updataLocation(currentLatLng, zoomLevel, iconResId, screenWidth, screenHeight);

        // reverse address
        reverseGeocode(lat, lon);
    }

    public boolean isGoHome() {
        return isGoHome;
    }

    public boolean isPosition() {
        return isPosition;
    }

    /**
     * @param lat lat from map
     * @param lon lon from map
     */
    public void reverseGeocode(double lat, double lon) {
        // Falls back to the phone fix when either coordinate is 0, which is broader than
        // updateLocation's both-zero test. For example, (38.8, 0) is geocoded at the phone
        // position but centred as given.
        if (lat != 0 && lon != 0) {
            reverseGeoLatLng = new LatLng(lat, lon);
        } else {
            com.amap.api.maps.model.LatLng locationLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
            reverseGeoLatLng = new LatLng(locationLatLng.latitude, locationLatLng.longitude);
        }
        if (!firstLoad) {
            view.notifyGetLoc(pinLat, pinLon);
        }
        // Asynchronous: the result arrives in onGetReverseGeoCodeResult, searched within radius
        // 200 of the point.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(reverseGeoLatLng).radius(200));
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public void restoreState(Bundle savedInstanceState) {
        LocationMobileAMapUtil.getInstance().startLocating();
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Each bundle key overrides its field only when present; the other fields keep their
        // defaults of false, 0 or null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mLat")) {
                savedLat = savedInstanceState.getDouble("mLat");
            }
            if (savedInstanceState.containsKey("mLng")) {
                savedLon = savedInstanceState.getDouble("mLng");
            }
            if (savedInstanceState.containsKey("ISGOHOME")) {
                isGoHome = savedInstanceState.getBoolean("ISGOHOME");
            }
            if (savedInstanceState.containsKey("ISPOSITION")) {
                isPosition = savedInstanceState.getBoolean("ISPOSITION");
            }

            if (savedInstanceState.containsKey("ishshome")) {
                isHsHome = savedInstanceState.getBoolean("ishshome");
            }

            if (savedInstanceState.containsKey("ishsschool")) {
                isHsSchool = savedInstanceState.getBoolean("ishsschool");
            }

            if (savedInstanceState.containsKey("title")) {
                title = savedInstanceState.getString("title");
            }
            if (savedInstanceState.containsKey("isSendLocation")) {
                isSendLocation = savedInstanceState.getBoolean("isSendLocation");
            }
        }

        // With nothing saved and no location being sent, the wearer's last tracked point is used.
        // If there is none, (0,0) leaves updateLocation to use the phone fix.
        if (savedLat == 0 && savedLon == 0 && !isSendLocation) {     //手表定位经纬度
            if (null != wearer && null != wearer.imei && null != LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei)) {
                savedLat = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLat();
                savedLon = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLon();
            }
        }
        updateLocation(savedLat, savedLon);
        // Mode precedence: go-home first, then the position list, then the saved title, then the
        // default title.
        if (isGoHome) {
            view.updateTitleName(context.getString(R.string.setting_gohome));
            view.updatePosiAddress(context.getString(R.string.localert_home_address));
            // 查询标点信息
            SocketManager.addLocMarkQueryPkg(wearer.imei, markType, true, true);
        } else if (isPosition) {
            view.updateTitleName(context.getString(R.string.position_list_title));
        } else {
            if (!TextUtils.isEmpty(title)) {
                view.updateTitleName(title);
            } else {
                view.updateTitleName(context.getString(R.string.locationalert_title));
            }
        }
    }

    public boolean isHsHome() {
        return isHsHome;
    }

    public boolean isHsSchool() {
        return isHsSchool;
    }

    private boolean pendingRefresh;

    public void refreshIfPending() {
        // Re-centres on savedLat/savedLon only if a refresh is pending, then clears the flag
        // either way.
        if (pendingRefresh) {
            updateLocation(savedLat, savedLon);
        }
        pendingRefresh = false;
    }

    public void release() {
        // Unregistering needs the context, so it runs before context and view are nulled.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        context.unregisterReceiver(statusReceiver);
        context = null;
        view = null;
    }

    /**
     * Records the pin without geocoding. The next reverseGeocode reports pinLat/pinLon once
     * firstLoad is false.
     */
    public void setPin(LatLng latLng, double lat, double lon) {
        reverseGeoLatLng = latLng;
        pinLat = lat;
        pinLon = lon;
    }

    public void onPoiSelected(LatLonPoint latLng, String desc) {
        // 若获取模糊搜索就更新当前位置的经纬度
        zoomLevel = 18f;

        updateLocation(latLng.getLatitude(), latLng.getLongitude()); // 根据选择的地点更新UI

        view.updateTVAddress(desc);
        view.updateTVAddressSelection();
        firstLoad = false;
        reverseGeocode(latLng.getLatitude(), latLng.getLongitude());
    }

    public void onMarkerClick(Marker marker) {
        // Every marker action sends or returns data, so none of them proceeds offline.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network)); //网络未连接
            return;
        }

        if (isGoHome) { // 设置'回家'标记
            // An existing go-home mark is updated in place with its own id, type and icon. A
            // marker at (0,0) keeps the mark's stored position.
            if (null != goHomeMarks && goHomeMarks.size() > 0) {
                if (marker.getPosition().latitude == 0 && marker.getPosition().longitude == 0) {
                    savedLat = goHomeMarks.get(0).lat;
                    savedLon = goHomeMarks.get(0).lon;
                } else {
                    savedLat = marker.getPosition().latitude;
                    savedLon = marker.getPosition().longitude;
                }
                view.notifyShowDialog(context.getString(R.string.localert_updateing));
                SocketManager.addLocMarkUpdatePkg(goHomeMarks.get(0).alertID, wearer.id, wearer.imei,
                        goHomeMarks.get(0).markType, goHomeMarks.get(0).markIcon, context.getString(R.string.setting_gohome),
                        savedLat, savedLon, true);
            } else {
                // No mark yet: a new one is set at the marker position with the last geocoded
                // address.
                savedLat = marker.getPosition().latitude;
                savedLon = marker.getPosition().longitude;
                view.notifyShowDialog(context.getString(R.string.setting));
                SocketManager.addLocMarkSetPkg(wearer.id, context.getString(R.string.setting_gohome), markType,
                        0, savedLat, savedLon, address, true);
            }
        } else {
            // Returns the pick to the caller. The address falls back to the phone's address when
            // no geocode has arrived, and each coordinate that is 0 falls back separately to the
            // phone fix.
            Intent i = new Intent();
            // 如果没有获取地址信息，则使用定位得到的地址
            i.putExtra("address", address == null ? LocationMobileAMapUtil.getInstance().getAddress() : address);
            i.putExtra("lat", marker.getPosition().latitude != 0 ? marker.getPosition().latitude : LocationMobileAMapUtil.getInstance().getLatLng().latitude);
            i.putExtra("lon", marker.getPosition().longitude != 0 ? marker.getPosition().longitude : LocationMobileAMapUtil.getInstance().getLatLng().longitude);

            view.notifyToBackByResult(i);
        }
    }

    public void showSearchDialog() {
        view.notifyShowSearchDialog(searchKeyword);
    }

    public void setFirstLoad(boolean isLoad) {
        firstLoad = isLoad;
    }

    /*================================ GeoCoder的回调方法 ================================*/
    // 地理编码的回调方法
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    // 寻找位置--反地理编码的 回调方法
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The address prefers the first POI's address, then the result address, then a literal
        // fallback. It is stored even when the view has already been released.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.i("ReverseGeoCodeResult", "没有检索到结果");
        } else {
            if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                address = result.getPoiList().get(0).getAddress();
            } else {
                if (!TextUtils.isEmpty(result.getAddress())) {
                    address = result.getAddress();
                } else {
                    address = "位置";
                }
            }

            if (view == null) {
                return;
            }

            view.updateTVAddress(address);

            if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                view.updateTVAddressTitle(result.getPoiList().get(0).name);
            } else if (!TextUtils.isEmpty(result.getBusinessCircle())) {
                // The business circle can list several names; only the first is used as the title,
                // e.g. A from A,B.
                String sname = result.getBusinessCircle();
                String[] bc = sname.split(",");
                view.updateTVAddressTitle(bc[0]);
            } else {
                if (!TextUtils.isEmpty(result.getAddress())) {
                    view.updateTVAddressTitle(result.getAddress());
                } else {
                    view.updateTVAddressTitle("位置");
                }
            }
        }
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context gcontext, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.locmarkquery")) {    //查询标点
                view.notifyDismissDialog();
                // Status 0 means success, and the list is then replaced by the marks of markType
                // from trackerData; otherwise the previous list stays.
                if ("0".equals(intent.getStringExtra("status"))) {
                    goHomeMarks = new ArrayList<LocationMark>();
                    goHomeMarks.clear();
                    goHomeMarks = LoveSdk.getLoveSdk().trackerData.getGoHomeDatas(markType);
                }
                // In go-home mode the first mark becomes the saved point, and the map is geocoded
                // and re-centred there.
                if (isGoHome) {
                    if (null != goHomeMarks && goHomeMarks.size() > 0) {
                        savedLat = goHomeMarks.get(0).lat;
                        savedLon = goHomeMarks.get(0).lon;
                        reverseGeocode(savedLat, savedLon); // 显示‘设置家庭地址’信息
                        updateLocation(savedLat, savedLon);
                    }
                }
            } else if (action.equals("com.teldalia.kt.locmarkupdate")) { //更新标点
                view.notifyDismissDialog();
                // On a successful update, the marks are requested again and then the screen is
                // closed.
                if ("0".equals(intent.getStringExtra("status"))) {
                    view.notifyToast(gcontext.getString(R.string.setting_update_success)); //更新成功
                    // 查询标点信息
                    SocketManager.addLocMarkQueryPkg(wearer.imei, markType, true, false);
                    view.notifyToBack();
                }

            } else if (action.equals("com.teldalia.kt.locmarkset")) { //获得设置标点信息
                view.notifyDismissDialog();
                if ("0".equals(intent.getStringExtra("status"))) {
                    view.notifyToast(gcontext.getString(R.string.setting_success)); //设置成功
                    // 查询标点信息
                    SocketManager.addLocMarkQueryPkg(wearer.imei, markType, true, false);
                    view.notifyToBack();
                }

            } else if (action.equals("com.teldalia.kt.locmobile")) {
                // locmobile means a phone fix arrived. It refreshes when either saved coordinate
                // is 0, but updateLocation substitutes the phone fix only when both are 0.
                if (savedLat == 0 || savedLon == 0) {
                    updateLocation(savedLat, savedLon);
                }
            }
            String msg = intent.getStringExtra("msg");
            if (null != msg && !msg.isEmpty()) {
                view.notifyToast(msg);
            }
        }
    };
}
