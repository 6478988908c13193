/*
 * An Android screen that shows a Google map, lets the user pick a point by panning or by address
 * search, and saves it in one of three modes set by intent extras: correcting the wearer's WiFi
 * location, setting the one-key go-home mark, or handing the chosen point back to the caller.
 * onCreate reads the extras and cached wearer data, builds the map, wires the views, centres the
 * camera and registers a broadcast receiver. Every camera change starts an address lookup tagged
 * "CommonGMapActivity", and the receiver's mobileaddress branch, which checks that tag, fills the
 * address field. Saves go out as SocketManager packets; their replies come back as broadcasts that
 * close the progress dialog and finish the screen when status is "0".
 */
package com.teldalia.kt.loc.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.SearchGMapDialog;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.ToastCustom;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCameraChangeListener so that initGMap can register the activity itself as the map's
 * camera listener.
 */
public class CommonGMapActivity extends BaseActivity implements GoogleMap.OnCameraChangeListener {
    private double latitude;
    private double longitude;
    private Wearer mWearer;
    private LatLng childLatLng;
    private LatLng latLonPoint;
    private LatLng mobileLatLng;
    private String address;
    /**
     * Used as the zoom for every moveCamera in updateLocation; the "zoom" extra replaces the
     * default of 15.
     */
    private float current_map_zoom = 15f;
    private boolean isAmendWiFi; // 纠偏基站
    private boolean isHomeKey;   // 设置家园模式(1键回家)
    private boolean isHideSearch;// 屏蔽搜索框
    private String title;
    private String addressName;
    /**
     * WiFi readings sent with a location correction; saveData refuses to send when this is null or
     * empty.
     */
    private List<WiFiData> mWifiList = new ArrayList<>();
    /**
     * Mark type passed to the go-home query, to the new-mark packet and to getGoHomeDatas, so all
     * three refer to the same kind of mark.
     */
    private int locationType = 3; // 1键回家
    // 查询返回的位置标记数据
    private List<LocationMark> locationMarks = new ArrayList<LocationMark>();

    /**
     * Created in code by initGMap; its lifecycle is forwarded from onResume, onPause and
     * onDestroy.
     */
    private MapView mMapView;//地图控件
    private GoogleMap gMap;  // 谷歌的Map

    private TextView mTitle;
    private TextView action;

    private EditText tVAddress;

    private LocationMobileGMapUtil mLocationMobileGMapUtil;
    private SearchGMapDialog mSearchGMapDialog;

    /**
     * Must run after initData, because isHideSearch and addressName come from the extras. It
     * relies on initCustomActionBar running first, since the hide branch uses the action field
     * that method sets.
     */
    private void findView() {
        initCustomActionBar();

        ((RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.amend_loc_position)).setOnClickListener(this);
        tVAddress = (EditText) findViewById(com.teldalia.kt.loc.R.id.loc_posi_address);
        tVAddress.setEnabled(true);
        tVAddress.setOnClickListener(this);

        ImageView btnSearch = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_search);
        btnSearch.setOnClickListener(this);

        // 如果屏蔽搜索地址功能
        if (isHideSearch) {
            ((RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.amend_loc_position)).setEnabled(false);

            // In hide mode the user can neither search nor save: the row, the save action and the
            // search button are disabled or hidden, and the field shows the address passed in.
            action.setVisibility(View.GONE);
            btnSearch.setVisibility(View.GONE);

            tVAddress.setEnabled(false);
            tVAddress.setFocusable(false);
            tVAddress.setText(addressName);
        }
    }

    /**
     * The save action picks a mode with isAmendWiFi checked before isHomeKey, so if both extras
     * are true the WiFi correction wins. The title follows the same order and falls back to the
     * "title" extra.
     */
    private void initCustomActionBar() {
        ImageView backbtn = (ImageView) findViewById(R.id.img_exit);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });

        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        action = (TextView) findViewById(R.id.txt_action);
        action.setVisibility(View.VISIBLE);
        action.setText(R.string.btn_save);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmendWiFi) {
                    saveData();
                } else if (isHomeKey) {
                    toSaveKeyHome();
                } else {
                    toSaveBack();
                }
            }
        });

        ImageView aMenu = (ImageView) findViewById(R.id.img_menu);
        aMenu.setVisibility(View.GONE);

        if (isAmendWiFi) {
            mTitle.setText(getResources().getString(com.teldalia.kt.loc.R.string.amendwifi_title));
        } else if (isHomeKey) {
            mTitle.setText(getResources().getString(R.string.setting_gohome));
        } else {
            mTitle.setText(title);
        }
    }

    /**
     * Each extra is read only when present, so missing keys leave the defaults: zoom 15 and every
     * mode flag false. The mere presence of "isnotice" turns on hide mode, whatever its value.
     */
    private void initData() {
        mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        mLocationMobileGMapUtil = new LocationMobileGMapUtil(CommonGMapActivity.this);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("latitude")) {
                latitude = mBundle.getDouble("latitude");
            }

            if (mBundle.containsKey("longitude")) {
                longitude = mBundle.getDouble("longitude");
            }

            if (mBundle.containsKey("isAmendWiFi")) {
                isAmendWiFi = mBundle.getBoolean("isAmendWiFi");
            }

            if (mBundle.containsKey("title")) {
                title = mBundle.getString("title");
            }

            if (mBundle.containsKey("isHomeKey")) {
                isHomeKey = mBundle.getBoolean("isHomeKey");
            }

            if (mBundle.containsKey("zoom")) {
                current_map_zoom = mBundle.getFloat("zoom");
            }

            if (mBundle.containsKey("isnotice")) {
                isHideSearch = true;
            }

            if (mBundle.containsKey("address")) {
                addressName = mBundle.getString("address");
            }
        }

        // Reads the wearer's last cached tracker position. Any exception, such as an unset wearer,
        // is printed and leaves childLatLng null. Both coordinates must be non-zero for the point
        // to be kept.
        try {
            if (LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLat() != 0
                    && LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLon() != 0) {

                childLatLng = new LatLng(
                        LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLat(),
                        LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The phone's own last position; it may be null, which initLocationData checks before
        // using it.
        mobileLatLng = LocationMobileGMapUtil.getLatLng();

        // In correction mode the list is replaced by the tracker's cached WiFi readings when both
        // the wearer and its entry exist. Otherwise it stays empty and saving shows a hint
        // instead.
        if (isAmendWiFi) {
            mWifiList = new ArrayList<WiFiData>();
            mWifiList.clear();
            if (mWearer != null && LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei) != null) {
                mWifiList = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).wifis;
            }
        }

        // 查询回家地址
        if (isHomeKey) {
            // Home mode fetches the stored go-home mark. The locmarkquery reply closes this dialog
            // and moves the camera onto the mark.
            showProgressDlg(getString(R.string.localert_updateing));
            SocketManager.addLocMarkQueryPkg(mWearer.imei, locationType, true, true);
        }
    }

    // 初始化地图
    private void initGMap(Bundle savedInstanceState) {
        // The MapView is built here instead of in the layout and receives the saved state before
        // it is attached.
        FrameLayout frameLayoutDrop = (FrameLayout) findViewById(com.teldalia.kt.loc.R.id.common_gmapframe);

        mMapView = new MapView(this);
        mMapView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mMapView.onCreate(savedInstanceState);
        frameLayoutDrop.addView(mMapView);

        MapManager mapManager = new MapManager(this, true);

        // 初始化地图位置
        if (gMap == null) {
            gMap = mapManager.setupGoogleMap(mMapView, 1, false);
        }

        // 如果屏蔽则不让移动地图
        if (isHideSearch) {
            // In hide mode the map cannot be dragged, so the point stays where initLocationData
            // put it.
            gMap.getUiSettings().setScrollGesturesEnabled(false);
        }

        // 添加地图 拖动 监听器
        gMap.setOnCameraChangeListener(this);
    }


    // 初始化地图定位数据：优先传入的位置，其次子机位置，再次手机位置
    private void initLocationData() {
        // Priority is the passed-in position, then the child's, then the phone's. A passed
        // position counts if either coordinate is non-zero.
        if (latitude != 0 || longitude != 0) {
            // A passed point counts when either coordinate is non-zero, e.g. (0, 12.5) is used.
            // When no source has a position, the helper is rebuilt and the camera stays where
            // setupGoogleMap left it.
            updateLocation(latitude, longitude);
        } else if (childLatLng != null && (childLatLng.latitude != 0 || childLatLng.longitude != 0)) {
            updateLocation(childLatLng.latitude, childLatLng.longitude);
        } else if (mobileLatLng != null && (mobileLatLng.latitude != 0 || mobileLatLng.longitude != 0)) {
            updateLocation(mobileLatLng.latitude, mobileLatLng.longitude);
        } else {
            mLocationMobileGMapUtil = new LocationMobileGMapUtil(CommonGMapActivity.this);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the first four actions carry server
     * replies and the last carries address lookups.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.locmarkquery");
        filter.addAction("com.teldalia.kt.locmarkupdate");
        filter.addAction("com.teldalia.kt.locmarkset");
        filter.addAction("com.teldalia.kt.wifilocationset");
        filter.addAction("com.teldalia.kt.mobileaddress");
        registerReceiver(receiver, filter);
    }

    /**
     * Checks run in order: network, then WiFi list, then camera target. If either target
     * coordinate is exactly 0, nothing is sent and no message appears. Success arrives later as
     * the wifilocationset broadcast.
     */
    private void saveData() {
        if (!SocketUtils.hasNetwork(this)) {
            ToastCustom.getToast(this).showToast(getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        } else if (mWifiList == null || mWifiList.size() <= 0) {
            ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.loc.R.string.amendwifi_hint), Toast.LENGTH_SHORT).show();
        } else if (gMap.getCameraPosition().target.latitude != 0 && gMap.getCameraPosition().target.longitude != 0) {
            showProgressDlg(getString(com.teldalia.kt.loc.R.string.insure_hint_joining));
            SocketManager.addTrackerWifiLocPkg(mWearer.imei, gMap.getCameraPosition().target.latitude, gMap.getCameraPosition().target.longitude, mWifiList);
        }
    }

    //保存 地址到 地址表(LocMark)
    private void toSaveKeyHome() {
        // With no network only a toast is shown. Otherwise the progress dialog stays open until
        // one of the locmark broadcasts closes it.
        if (!SocketUtils.hasNetwork(this)) {
            ToastCustom.getToast(this).showToast(getString(R.string.err_network), Toast.LENGTH_SHORT).show();

        } else {
            showProgressDlg(getString(R.string.localert_updateing));
            //**如果已经设置了定位地点，更新地址
            if (locationMarks != null && locationMarks.size() > 0) {
                // A camera target of exactly (0, 0) counts as no choice, so the stored mark's own
                // coordinates are sent again.
                if (gMap.getCameraPosition().target.latitude == 0 && gMap.getCameraPosition().target.longitude == 0) {
                    SocketManager.addLocMarkUpdatePkg(locationMarks.get(0).alertID,
                            locationMarks.get(0).wearerId,
                            mWearer.imei,
                            locationMarks.get(0).markType,
                            0,
                            getString(R.string.setting_gohome),
                            locationMarks.get(0).lat,
                            locationMarks.get(0).lon,
                            true);
                } else {
                    SocketManager.addLocMarkUpdatePkg(locationMarks.get(0).alertID,
                            locationMarks.get(0).wearerId,
                            mWearer.imei,
                            locationMarks.get(0).markType,
                            0,
                            getString(R.string.setting_gohome),
                            gMap.getCameraPosition().target.latitude,
                            gMap.getCameraPosition().target.longitude,
                            true);
                }
                // 如果未设置地址，添加新地址
            } else {
                // With no stored mark a new one is created from the camera target, keyed by
                // mWearer.id rather than the imei used by the other packets, and carrying the last
                // looked-up address.
                SocketManager.addLocMarkSetPkg(mWearer.id,
                        getString(R.string.setting_gohome),
                        locationType,
                        0,
                        gMap.getCameraPosition().target.latitude,
                        gMap.getCameraPosition().target.longitude,
                        addressName,
                        true);
            }
        }
    }

    /**
     * Returns the picked point without any server call. The address falls back to the AMap
     * helper's address when no lookup has filled addressName. Each coordinate falls back
     * separately to the phone's position when it is 0: a target of (0, 103.8) returns the phone's
     * latitude and 103.8.
     */
    private void toSaveBack() {
        Intent it = new Intent();
        //取出绑定的数据
        it.putExtra("address", addressName == null ? LocationMobileAMapUtil.getInstance().getAddress() : addressName);
        it.putExtra("lat", gMap.getCameraPosition().target.latitude != 0 ? gMap.getCameraPosition().target.latitude : LocationMobileGMapUtil.getLatLng().latitude);
        it.putExtra("lon", gMap.getCameraPosition().target.longitude != 0 ? gMap.getCameraPosition().target.longitude : LocationMobileGMapUtil.getLatLng().longitude);
        it.putExtra("moveZoom", gMap.getCameraPosition().zoom);
        setResult(RESULT_OK, it);
        toBack();
    }

    /**
     * Only finishes; callers that set no result leave Android's default RESULT_CANCELED.
     */
    private void toBack() {
        finish();
    }

    // 广播接收器
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.locmarkquery")) {
                dismissProgressDlg();
                // 1键回家(查询)
                if ("0".equals(intent.getStringExtra("status"))) {
                    // On success the marks are replaced by the cached go-home data of type
                    // locationType. On failure the earlier list is kept, which is empty at first.
                    locationMarks = new ArrayList<LocationMark>();
                    locationMarks.clear();
                    List<LocationMark> goHomList = LoveSdk.getLoveSdk().trackerData.getGoHomeDatas(locationType);
                    locationMarks = goHomList;
                }

                if (locationMarks != null && locationMarks.size() > 0) {
                    // The camera jumps to the first mark, which is also the one toSaveKeyHome
                    // later updates.
                    updateLocation(locationMarks.get(0).lat, locationMarks.get(0).lon);
                }
            } else if (action.equals("com.teldalia.kt.locmarkupdate")) {    // 1键回家(修改)
                dismissProgressDlg();
                if ("0".equals(intent.getStringExtra("status"))) {
                    ToastCustom.getToast(CommonGMapActivity.this).showToast(getString(R.string.setting_update_success), Toast.LENGTH_SHORT).show();
                    // After a successful change the marks are queried again before finishing.
                    SocketManager.addLocMarkQueryPkg(mWearer.imei, locationType, true, false);
                    toBack();
                }
            } else if (action.equals("com.teldalia.kt.locmarkset")) {       // 1键回家(添加)
                dismissProgressDlg();
                if ("0".equals(intent.getStringExtra("status"))) {
                    ToastCustom.getToast(CommonGMapActivity.this).showToast(getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                    SocketManager.addLocMarkQueryPkg(mWearer.imei, locationType, true, false);
                    toBack();
                }
            } else if (action.equals("com.teldalia.kt.wifilocationset")) {        // 纠偏基站WiFi(添加)
                dismissProgressDlg();
                if ("0".equals(intent.getStringExtra("status"))) {
                    ToastCustom.getToast(CommonGMapActivity.this).showToast(CommonGMapActivity.this.getString(com.teldalia.kt.loc.R.string.amend_loc_success), Toast.LENGTH_LONG).show();
                    // The result carries the address field's trimmed text and the camera target
                    // and zoom that were just saved.
                    Intent it = new Intent();
                    it.putExtra("address", tVAddress.getText().toString().trim());
                    it.putExtra("lat", gMap.getCameraPosition().target.latitude);
                    it.putExtra("lon", gMap.getCameraPosition().target.longitude);
                    it.putExtra("moveZoom", gMap.getCameraPosition().zoom);
                    CommonGMapActivity.this.setResult(RESULT_OK, it);
                    toBack();
                } else {
                    String msg = intent.getStringExtra("msg");
                    ToastCustom.getToast(CommonGMapActivity.this).showToast(msg, Toast.LENGTH_LONG).show();
                }
            } else if (action.equals("com.teldalia.kt.mobileaddress")) {
                // Only lookups tagged by onCameraChange are taken, so other screens' address
                // results are ignored here.
                if (intent.getStringExtra("status").equals("CommonGMapActivity")) {
                    addressName = LocationMobileGMapUtil.getAddress();
                    tVAddress.setText(LocationMobileGMapUtil.getAddress());
                }
            }
      /*
       * 以下为操作提示信息
       */
            String message = intent.getStringExtra("msg");
            // Reached by every action, including the address branch, so any server message is
            // shown as a long toast.
            if (message == null || message.isEmpty()) {
                return;
            }
            ToastCustom.getToast(CommonGMapActivity.this).showToast(message, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Created on the main thread during construction, so it runs search results on the main
     * looper, whichever thread the dialog's callback used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateLocation(latLonPoint.latitude, latLonPoint.longitude);
                tVAddress.setText(address);
                // Puts the cursor at the end of the new address text.
                tVAddress.setSelection(tVAddress.getText().toString().trim().length());
            }
        }
    };

    /**
     * The search dialog is closed even when the point is unusable. The point (0, 0) stands for no
     * position, so the camera is left unmoved.
     */
    private void updateLocation(double latitude, double longitude) {
        if (mSearchGMapDialog != null && mSearchGMapDialog.isShowing()) {
            mSearchGMapDialog.dismiss();
        }

        if (latitude == 0 && longitude == 0) {
            return;
        }
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude),
                current_map_zoom));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById. initData comes first because later steps
        // read its flags. initGMap must precede initLocationData, because updateLocation calls
        // gMap.
        setContentView(com.teldalia.kt.loc.R.layout.activity_common_gmap);

        initData();
        initGMap(savedInstanceState);
        findView();
        initLocationData();
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the map and drops the receiver, so later replies no longer reach
        // a finished activity.
        mMapView.onDestroy();
        unregisterReceiver(receiver);
        dismissProgressDlg();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen without setting a result and returns false instead of passing
        // the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // These title-bar ids use the same save dispatch as the action bar: WiFi correction, then
        // go-home, then returning the point.
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == R.id.ivTitleBtnRightText) {
            if (isAmendWiFi) {
                saveData();
            } else if (isHomeKey) {
                toSaveKeyHome();
            } else {
                toSaveBack();
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.loc_posi_address || v.getId() == com.teldalia.kt.loc.R.id.btn_search) {
            // The search dialog starts at the current camera target. Its result is stored in
            // fields and handed to the handler as message 0.
            mSearchGMapDialog = new SearchGMapDialog(CommonGMapActivity.this).setup(gMap.getCameraPosition().target, new SearchGMapDialog.SearchListener() {
                @Override
                public void refreshSearchUI(LatLng latLng, String formatAddress) {
                    latLonPoint = latLng;
                    address = formatAddress;
                    handler.sendEmptyMessage(0);
                }
            });
            mSearchGMapDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Reports this screen to the analytics SDK under the page name "GH", paired with
        // onPageStart in onResume.
        MobclickAgent.onPageEnd("GH");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart("GH");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if(gMap.getCameraPosition().target != null) {
            // Asks for the address of the new camera target under this activity's tag. The answer
            // arrives as the mobileaddress broadcast, which updates addressName and the address
            // field.
            mLocationMobileGMapUtil.loadAddressAsync(gMap.getCameraPosition().target.latitude, gMap.getCameraPosition().target.longitude, "CommonGMapActivity");
        }
    }
}
