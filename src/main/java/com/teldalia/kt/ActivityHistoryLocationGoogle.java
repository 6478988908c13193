/*
 * Shows a child's location history on a Google map, one page at a time, and lets the user step
 * through the points. requestHistory shows a loading dialog and asks SocketClient for page
 * pageIndex. SocketClient replies go to socketHandler, which onCreate registers and onDestroy
 * removes. parseHistory rebuilds the static point, time, marker-option and marker lists from a
 * JSON reply and selects one point, then showCurrentPoint sets the labels, arrow states and
 * camera. Arrow taps move currentIndex inside the page through updateNavButtons, or past either
 * end change pageIndex and request again. Each selected point's address comes from AddressCache or
 * a background reverse geocode.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.map.MapFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHistoryLocationGoogle<E> extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ActivityHistoryLocationGoogle.class.getSimpleName();
    private MapView mapView;
    /**
     * One-based: page 1 is the first page, and showCurrentPoint disables the left arrows on it.
     */
    private int pageIndex = 1;// 历史信息请求的页号
    private int pageSize = 10;// 每次请求返回历史信息的个数
    String currentTime;// 当前显示的时间
    String selectedAddress;// 当前选择的位置信息
    /**
     * Index of the point now drawn with the selected icon, so updateNavButtons knows which marker
     * to turn back to the normal icon.
     */
    private int lastIndex;// 表示上个被选中的点
    /**
     * Index into latLngList of the selected point; -1 means none is selected. On the arrow buttons
     * it can run one past either end just before a new page is requested.
     */
    private int currentIndex;// 表示当前被选中的点
    TextView addressText;// 反理编码后请求的位置信息显示控件
    /**
     * Total entries reported by the server. With pageSize it gives the page count used for the
     * page label and the right-hand arrow states.
     */
    private int historyCount;// 历史信息的总个数
    private TextView timeText, dataText;// 时间text；页号text
    TextView clearAllText;// 清除全部text
    private ImageView timeLeftButton, timeRightButton, dataLeftButton, dataRightButton;// 时间左右端按钮；页号左右端按钮
    private LinearLayout timeLeftLayout, timeRightLayout, dataLeftLayout, dataRightLayout;// 各个按钮对应的布局
    /** 当前用户的孩子信息 */
    Child currentChild;

    /**
     * These four lists are static, so every instance of this class shares them. They are parallel:
     * entry i of each describes the same usable history point, and parseHistory clears and refills
     * them together.
     */
    private static final List<LatLng> latLngList = new ArrayList<LatLng>();// 保存历史信息列表中包含的位置列表
    private static final List<String> timeStringList = new ArrayList<String>();// 保存历史信息列表中包含的时间列表
    private static final List<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();// 添加进地图的所有标记一个引用
    /**
     * Holds the live Marker for each point. updateNavButtons replaces entries in place so its
     * indexes stay aligned with the other lists.
     */
    private static final List<Marker> markerList = new ArrayList<Marker>();// 添加进地图的标记列表；

    BitmapDescriptor selectedIcon;
    BitmapDescriptor normalIcon;
    LatLng selectedLatLng;
    GoogleMap googleMap;
    float zoomLevel;
    AddressLookupTask addressTask;
    LoadingDialog loadingDialog;

    /**
     * Written by the geocoding thread and by AddressLookupTask, and read once their results are
     * posted, so it carries the latest resolved text between threads.
     */
    String resolvedAddress = "";

    Handler socketHandler = new SocketResultHandler(this);
    /**
     * Gets what 1 after a successful reverse geocode, and what 2 after a failure, when
     * resolvedAddress holds formatted coordinates instead.
     */
    private Handler geocodeHandler = new GeocodeResultHandler(this);// 反编码消息通知

    /**
     * The reverse-geocode thread last started; resolveAddress starts a new one only when this one
     * is not alive.
     */
    private Thread geocodeThread;

    // 缩放小地图按钮
    ImageButton zoomInButton, zoomOutButton;
    View.OnClickListener zoomClickListener = new ZoomClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.google_history_location);
        // From here until onDestroy removes it, SocketClient replies go to socketHandler.
        SocketClient.setHandler(socketHandler);
        if (AppUtils.getLanguageType(ActivityHistoryLocationGoogle.this) == 2) {
            ((TextView) findViewById(R.id.gg_title)).setTextSize(17f);
        }
        initViews(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // MapView needs each lifecycle call forwarded to it for the map to work; onPause and
        // onDestroy do the same.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.debug("tag", "map onPause");
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("tag", "map onDestroy");
        mapView.onDestroy();
        // Detaches the handler set in onCreate, so socket replies no longer reach this page.
        SocketClient.removeHandler(socketHandler);
        super.onDestroy();
    }

    private void initViews(Bundle savedInstanceState) {
        FrameLayout mapRoot = (FrameLayout) findViewById(R.id.ghl_MapRoot);
        mapView = new MapView(this);
        mapView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // The MapView has to receive onCreate with the saved state before the map is created from
        // it below.
        mapView.onCreate(savedInstanceState);
        mapRoot.addView(mapView);
        googleMap = new MapFactory(this).createMap(mapView, 1, false);
        findViewById(R.id.history_line_location).setOnClickListener(ActivityHistoryLocationGoogle.this);
        timeText = (TextView) findViewById(R.id.ghl_time);
        timeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addressText = (TextView) findViewById(R.id.ghl_address);
        timeLeftButton = (ImageView) findViewById(R.id.ghl_time_left);
        timeRightButton = (ImageView) findViewById(R.id.ghl_time_right);
        timeLeftLayout = (LinearLayout) findViewById(R.id.line_ghl_time_left);
        timeRightLayout = (LinearLayout) findViewById(R.id.line_ghl_time_right);
        dataLeftButton = (ImageView) findViewById(R.id.ghl_data_left);
        dataRightButton = (ImageView) findViewById(R.id.ghl_data_right);
        dataLeftLayout = (LinearLayout) findViewById(R.id.line_ghl_data_left);
        dataRightLayout = (LinearLayout) findViewById(R.id.line_ghl_data_right);
        dataText = (TextView) findViewById(R.id.ghl_data);
        clearAllText = (TextView) findViewById(R.id.tv_clear_all);
        clearAllText.setVisibility(View.GONE);
        clearAllText.setOnClickListener(ActivityHistoryLocationGoogle.this);
        timeLeftLayout.setOnClickListener(ActivityHistoryLocationGoogle.this);
        timeRightLayout.setOnClickListener(ActivityHistoryLocationGoogle.this);
        dataLeftLayout.setOnClickListener(ActivityHistoryLocationGoogle.this);
        dataRightLayout.setOnClickListener(ActivityHistoryLocationGoogle.this);
        // The child is looked up by the imei and name saved in preferences. Methods are then
        // called on it with no null check, so a matching child must exist.
        String imei = AppUtils.getPreference(this, "current_imei", SocketClient.DEFAULT_VALUE);
        String nameEx = AppUtils.getPreference(this, "key_nameex", SocketClient.DEFAULT_VALUE);
        currentChild = DataManager.getInstance(this).getChild(nameEx, imei);
        selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.style1_012);
        // The normal icon is picked by the child's mark-pick id, which must be a valid index into
        // MarkerIcons.ICONS.
        normalIcon = BitmapDescriptorFactory.fromResource(MarkerIcons.ICONS[currentChild.getMarkPickID()]);
        zoomInButton = (ImageButton) findViewById(R.id.ib_map_fangda_all_obj_loc);
        zoomOutButton = (ImageButton) findViewById(R.id.ib_map_suoxiao_all_obj_loc);
        zoomInButton.setOnClickListener(zoomClickListener);
        zoomOutButton.setOnClickListener(zoomClickListener);
        googleMap.setOnCameraChangeListener(new CameraChangeListener2(this));
        // Loads page 1 as soon as the views are ready.
        requestHistory(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_ghl_time_left) {
            // Previous point. Stepping left from index 0 gives -1, so the previous page is
            // requested; otherwise the markers and buttons are redrawn in place. For example, on
            // page 3 at index 0 a tap sets pageIndex to 2 and requests it.
            currentIndex--;
            if (currentIndex < 0) {
                pageIndex--;
                requestHistory(true);
            } else {
                updateNavButtons();
            }
        } else if (id == R.id.line_ghl_time_right) {
            // Next point. With 10 points on the page, a tap at index 9 gives 10, which is past the
            // end, so the next page is requested.
            currentIndex++;
            if (currentIndex >= latLngList.size()) {
                pageIndex++;
                requestHistory(false);
            } else {
                updateNavButtons();
            }
        } else if (id == R.id.line_ghl_data_left) {
            // The page arrows change pageIndex by one and request that page. They rely on the
            // arrow states set in showCurrentPoint to stay between page 1 and the last page.
            pageIndex--;
            requestHistory(false);
        } else if (id == R.id.line_ghl_data_right) {
            pageIndex++;
            requestHistory(false);
        } else if (id == R.id.history_line_location) {
            finishWithAnimation();
        } else if (id == R.id.tv_clear_all) {
            new ConfirmDialog(this).setOnConfirmListener(new ClearAllConfirmListener(this)).show();
        }
    }

    /**
     * The float comparisons are exact, so only a zoom exactly at the map's minimum or maximum
     * disables the matching button. Any other value enables both buttons and restores their
     * selector backgrounds.
     */
    void updateZoomButtons(float zoom) {
        if (zoom == googleMap.getMinZoomLevel()) {
            zoomOutButton.setEnabled(false);
            zoomOutButton.setBackgroundResource(R.drawable.map_zoon_suoxiao_enable);
        } else if (zoom == googleMap.getMaxZoomLevel()) {
            zoomInButton.setEnabled(false);
            zoomInButton.setBackgroundResource(R.drawable.map_zoon_fangda_enable);
        } else {
            zoomOutButton.setEnabled(true);
            zoomInButton.setEnabled(true);
            zoomOutButton.setBackgroundResource(R.drawable.map_zoon_suoxiao_selector);
            zoomInButton.setBackgroundResource(R.drawable.map_zoon_fangda_selector);
        }
    }

    /**
     * Replaces all points, markers and the selection with the "list" array of jsonStr. An entry is
     * skipped when its lat or its lon is exactly 0. When isNearMin is set the last valid entry is
     * selected, otherwise the first valid entry.
     */
    void parseHistory(String jsonStr, boolean isNearMin, long requestTime) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray list = obj.getJSONArray("list");// 获取数组
            // The server's count of all entries, skipped ones included (this page's length when it
            // gives none); the page total below is derived from it.
            historyCount = obj.optInt("count", list.length());
            LogUtils.debug("tag", "historyCount==" + historyCount);
            // Everything from the previous page, including the map's markers, is cleared before
            // the new entries are added.
            markerOptionsList.clear();
            timeStringList.clear();
            latLngList.clear();
            googleMap.clear();
            markerList.clear();
            // Stays -1 until a point is selected; the first-valid rule below depends on this
            // reset.
            currentIndex = -1;
            int invalidIndex = 0;// 表示无效经纬度的多少
            int lastValid = -1;// JSON index of the last entry with usable coordinates
            // The first pass only finds lastValid, so the second pass can mark that entry as
            // selected while it adds markers in order. For example, 10 entries where entries 8 and
            // 9 have lat 0 give lastValid 7.
            for (int j = 0; j < list.length(); j++) {
                JSONObject entry = list.getJSONObject(j);
                if (entry.getDouble("lat") != 0 && entry.getDouble("lon") != 0) {
                    lastValid = j;
                }
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                double lat = json.getDouble("lat");
                double lng = json.getDouble("lon");
                if (lat != 0 && lng != 0) {
                    LatLng latLng = new LatLng(lat, lng);
                    String time = json.getString("time");
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    if (isNearMin) {
                        // lastValid is the last entry with usable coordinates. For example, with 10
                        // entries and none skipped, entry 9 is selected.
                        if (i == lastValid) {// 避免获取的历史点位经纬度出现为00的情况
                            markerOption.icon(selectedIcon);
                            // The selection is stored as a position in latLngList, not in the JSON
                            // array. With entry 2 skipped and lastValid 8, currentIndex becomes 7.
                            currentIndex = latLngList.size();
                            lastIndex = currentIndex;
                            selectedLatLng = latLng;
                            currentTime = AppUtils.formatTime(time);
                        } else {
                            markerOption.icon(normalIcon);
                        }
                    } else {
                        // The first entry with usable coordinates gets the selected icon, because
                        // currentIndex stays -1 until then.
                        if (currentIndex == -1) {
                            markerOption.icon(selectedIcon);
                            currentIndex = latLngList.size();
                            lastIndex = currentIndex;
                            selectedLatLng = latLng;
                            currentTime = AppUtils.formatTime(time);
                        } else {
                            markerOption.icon(normalIcon);
                        }
                    }
                    markerOptionsList.add(markerOption);
                    timeStringList.add(time);
                    latLngList.add(latLng);
                    // The Marker returned by addMarker is kept so updateNavButtons can remove it
                    // later.
                    markerList.add(googleMap.addMarker(markerOption));
                } else {
                    invalidIndex++;
                }
            }

        } catch (JSONException e) {
            // A malformed reply stops parsing here, but showCurrentPoint still runs with whatever
            // the lists and fields hold at that moment.
            e.printStackTrace();
        }
        showCurrentPoint();
    }

    /**
     * Sets the time label, the arrow states, the page label and the camera from currentIndex,
     * pageIndex and historyCount. It then starts the address lookup, but only when a real point is
     * selected.
     */
    private void showCurrentPoint() {
        if (selectedLatLng == null || currentIndex == -1) {// 服务器端列表数据没有取到有效经纬度信息时；显示默认位置
            selectedLatLng = new LatLng(AppUtils.defaultLatitude, AppUtils.defaultLongitude);
            currentTime = getString(R.string.message_no_history);
            addressText.setText(getString(R.string.message_no_history));
        }
        timeText.setText(currentTime);

        // 当初始页号为1时，上一页，上十页不可点
        if (pageIndex == 1) {
            if (currentIndex <= 0) {// 点的索引位置等于0
                // 上一个点
                setNavEnabled(timeLeftButton, false);
                if (currentIndex == -1) {// 表示此时列表中经纬度为0
                    setNavEnabled(timeRightButton, false);
                    setNavEnabled(dataRightButton, false);

                }

            }
            // 上十个点
            setNavEnabled(dataLeftButton, false);
        } else {
            // On any page after the first, both left arrows are enabled. On page 1 with
            // currentIndex above 0, the time-left arrow keeps the state it already had.
            setNavEnabled(timeLeftButton, true);
            setNavEnabled(dataLeftButton, true);
        }
        // The page count comes from AppUtils, for historyCount entries at pageSize per page.
        int totalPage = AppUtils.getPageCount(historyCount, pageSize);
        if (pageIndex >= totalPage) {
            // 下十个点
            setNavEnabled(dataRightButton, false);
            // On the last page the next-point arrow is disabled when the page holds at most one
            // point.
            if (latLngList.size() > 1) {// 表示请求的最后一页中数据信息有效
                if (currentIndex >= latLngList.size()) {
                    setNavEnabled(timeRightButton, false);
                }
            } else {
                setNavEnabled(timeRightButton, false);
            }

        } else {
            // 下十个点
            setNavEnabled(dataRightButton, true);
        }
        // Page label in the form page/total, for example 2/5.
        dataText.setText(new StringBuilder().append(pageIndex).append("/").append(totalPage).toString());
        // Fixed zoom of 13. When nothing usable was loaded, this centres on the default position
        // set above.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 13.0F));
        // No lookup runs for the default position, so the no-history text set above stays.
        if (currentIndex != -1) {
            resolveAddress(selectedLatLng);
        }
    }

    private void requestHistory(boolean isNearMin) {
        // A new dialog is created for each request and kept in loadingDialog.
        loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
        loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
        loadingDialog.show();
        // Asks for pageSize entries of page pageIndex for the current child's imei under the app
        // account. The request is sent without waiting for a reply.
        SocketClient.requestHistoryLocation(AppUtils.getAccount(), currentChild.getImei(), pageIndex, pageSize);
    }

    /**
     * Redraws the selection after a step inside the page. It sets the arrow states, swaps the
     * icons of the old and new selection, and moves the camera and the address lookup to the new
     * point.
     */
    private void updateNavButtons() {
        // 按钮的状态
        if (pageIndex == 1 && currentIndex == 0) {// 当为第一页时，上一个按钮不可点击
            setNavEnabled(timeLeftButton, false);
        } else {
            setNavEnabled(timeLeftButton, true);
        }
        if (pageIndex == AppUtils.getPageCount(historyCount, pageSize) && currentIndex == latLngList.size() - 1) {// 当为最后一页的最后一个点时，下一个按钮不可点击
            setNavEnabled(timeRightButton, false);
        } else {
            setNavEnabled(timeRightButton, true);
        }

        // Both old markers are removed from the map and re-added with new icons. Adding at the
        // index and then removing index+1 replaces that list entry, which keeps markerList
        // aligned. MarkerOptions.icon changes the stored options object, so the icon also holds
        // for later redraws.
        markerList.get(currentIndex).remove();
        markerList.get(lastIndex).remove();
        markerList.add(lastIndex, googleMap.addMarker(markerOptionsList.get(lastIndex).icon(normalIcon)));
        markerList.remove(lastIndex + 1);
        markerList.add(currentIndex, googleMap.addMarker(markerOptionsList.get(currentIndex).icon(selectedIcon)));// 替换选中的icon

        markerList.remove(currentIndex + 1);
        currentTime = AppUtils.formatTime(timeStringList.get(currentIndex));
        timeText.setText(currentTime);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get(currentIndex), 13.0F));
        // The new point becomes the one whose icon is reset on the next step.
        lastIndex = currentIndex;
        resolveAddress(latLngList.get(currentIndex));
    }

    // 启动地址解析
    @SuppressLint("NewApi")
    private void resolveAddress(LatLng latLng) {
        // 结束前一次的反编码任务
        if (addressTask != null && !addressTask.isCancelled()) {
            addressTask.cancel(true);
        }
        // 反编码线程读取该坐标
        selectedLatLng = latLng;

        // The cache key is latitude and longitude joined as text; for example, 22.5 and 114.1 give
        // 22.5114.1.
        String addr = AddressCache.getAddress(this, new StringBuilder().append(latLng.latitude).append(latLng.longitude)
            .toString(), "");

        // Geocoding runs only on a cache miss and only when a Geocoder backend exists. A thread
        // that is still running is not restarted, so it reports the coordinates it read from
        // selectedLatLng.
        if ("".equals(addr) && Geocoder.isPresent()) {
            if (geocodeThread == null || !geocodeThread.isAlive()) {
                geocodeThread = new Thread(new ReverseGeocodingRunnable());
                geocodeThread.start();
            }
        } else {
            // On a cache hit, or when no Geocoder is present, the cached text is shown, which may
            // be empty.
            addressText.setText(addr);
        }
        LogUtils.debug("tag", "Geocoder.isPresent()=" + Geocoder.isPresent());
    }

    /**
     * Runs on its own thread and reverse geocodes selectedLatLng. It does not touch views: it
     * hands the text to the UI through resolvedAddress and geocodeHandler.
     */
    private class ReverseGeocodingRunnable implements Runnable {
        @Override
        public void run() {
            LogUtils.debug("location", "ReverseGeocodingThread  " + "解析历史位置");
            Geocoder geocoder = new Geocoder(ActivityHistoryLocationGoogle.this);
            double lat = selectedLatLng.latitude;
            double lon = selectedLatLng.longitude;
            List<Address> list = null;
            try {
                LogUtils.debug("location", "ActivityHistoryLocationGoogle 历史位置地址解析开始");
                // Asks for at most one address.
                list = geocoder.getFromLocation(lat, lon, 1);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the formatted coordinates are shown instead, signalled with what 2.
                resolvedAddress = AppUtils.formatLatLng(selectedLatLng);// 直接显示经纬度
                LogUtils.debug("location", "-------HistoryLocationGoogle addressText==" + resolvedAddress);
                Message msg = Message.obtain();
                msg.what = 2;
                geocodeHandler.sendMessage(msg);

            }
            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                // The text is the country, a space, then locality, sublocality, thoroughfare and
                // subthoroughfare with no separators, and null parts become empty. For example,
                // country A and locality B with nothing else give "A B".
                resolvedAddress =
                    String.format("%s %s%s%s%s", address.getCountryName() == null ? "" : address.getCountryName(),
                        address.getLocality() == null ? "" : address.getLocality(), address.getSubLocality() == null
                            ? "" : address.getSubLocality(), address.getThoroughfare() == null ? "" : address
                            .getThoroughfare(),
                        address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare());
                Message msg = Message.obtain();
                msg.what = 1;
                geocodeHandler.sendMessage(msg);

            }
            LogUtils.debug("location", "ActivityHistoryLocationGoogle 历史位置地址解析结束  " + resolvedAddress);
        }
    }

    /**
     * AsyncTask form of the lookup: doInBackground geocodes the first LatLng in params, and
     * onPostExecute shows the result on the UI thread.
     */
    private class AddressLookupTask extends AsyncTask {

        Context context;

        public AddressLookupTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Callers must pass LatLng objects; only the first one is used.
            LatLng[] latLngs = (LatLng[]) params;
            return geocodeAddress(latLngs);
        }

        @Override
        protected void onPostExecute(Object result) {
            showAddress((String) result);
        }

        /**
         * 反编码地址，成功后缓存结果
         */
        protected String geocodeAddress(LatLng... latLngs) {
            Geocoder geocoder = new Geocoder(context);
            double lat = latLngs[0].latitude;
            double lng = latLngs[0].longitude;
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                resolvedAddress =
                    String.format("%s %s%s%s%s", address.getCountryName() == null ? "" : address.getCountryName(),
                        address.getLocality() == null ? "" : address.getLocality(), address.getSubLocality() == null
                            ? "" : address.getSubLocality(), address.getThoroughfare() == null ? "" : address
                            .getThoroughfare(),
                        address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare());
                // A successful result is cached under a key built from selectedLatLng in the same
                // way resolveAddress builds it.
                AddressCache.saveAddress(
                    ActivityHistoryLocationGoogle.this,
                    new StringBuilder().append(selectedLatLng.latitude).append(selectedLatLng.longitude).toString(),
                    resolvedAddress);
            }
            // When geocoding fails or finds nothing, this returns whatever resolvedAddress already
            // held.
            return resolvedAddress;

        }

        protected void showAddress(String address) {
            addressText.setText(address);
        }

    }

    /**
     * 直接finish本activity并播放退出动画
     */
    private void finishWithAnimation() {
        this.finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandler = true;
        // The back key is consumed: the activity finishes with the exit animation and true is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
        } else {
            isHandler = super.onKeyDown(keyCode, event);
        }
        return isHandler;
    }

    /**
     * 根据enabled的值进行左右样式的控制
     */
    private void setNavEnabled(View v, boolean enabled) {
        // Enables or disables the arrow image together with its wrapping layout, because the
        // layout carries the click listener. The background switches between the selector look and
        // the pressed look. Views with any other id only get setEnabled.
        v.setEnabled(enabled);
        int id = v.getId();
        if (id == R.id.ghl_data_left) {
            if (enabled) {
                v.setBackgroundResource(R.drawable.history_data_before_selector_ten);
            } else {
                v.setBackgroundResource(R.drawable.history_data_before_ten_press);
            }
            dataLeftLayout.setEnabled(enabled);
        } else if (id == R.id.ghl_time_left) {
            if (enabled) {
                v.setBackgroundResource(R.drawable.history_data_before_selector);
            } else {
                v.setBackgroundResource(R.drawable.history_data_before_press);
            }
            timeLeftLayout.setEnabled(enabled);
        } else if (id == R.id.ghl_time_right) {
            if (enabled) {
                v.setBackgroundResource(R.drawable.history_data_after_selector);
            } else {
                v.setBackgroundResource(R.drawable.history_data_after_press);
            }
            timeRightLayout.setEnabled(enabled);
        } else if (id == R.id.ghl_data_right) {
            if (enabled) {
                v.setBackgroundResource(R.drawable.history_data_after_selector_ten);
            } else {
                v.setBackgroundResource(R.drawable.history_data_after_ten_press);
            }
            dataRightLayout.setEnabled(enabled);
        }
    }
}
