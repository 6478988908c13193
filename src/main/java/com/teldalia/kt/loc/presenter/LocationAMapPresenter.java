/*
 * Drives a map screen in three modes held in locMode: the selected tracker's location (0), the
 * phone's location (1), or all trackers plus the phone (2). Each redraw clears overlays and
 * rebuilds markers, accuracy circles and the camera. actionReceiver turns app broadcasts into
 * reads of LoveSdk caches, then calls refreshCurrentWearer or refreshMapOverlays. Requests go out
 * through SocketManager, MessageHandler runs work by message code, ProgressTicker feeds it
 * progress ticks, and a Timer repeats real-time position packets. Callers construct, then
 * initialize, then bindMap before drawing, and call release last, which nulls context, activity
 * and handler.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.action.BindInfoAction;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.CurrentCityData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.ILocationAMapView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.loc.widget.CameraLocTypePopWindow;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.utils.ViewUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.GPSUtil;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.OffLineMapManagerEngine;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationAMapPresenter {
    //地图view
    private ILocationAMapView mapView;

    /**
     * Created in the constructor with the no-argument Handler constructor, so messages run on the
     * looper of the thread that built the presenter. release sets it to null, so no posting path
     * may run after release. Codes 0 to 2 reuse the mode constants, 3 to 6 are literals and 1000
     * is SET_LOCATE_ACTION.
     */
    private Handler messageHandler;
    private Activity activity;
    private Context context;
    /**
     * These three values serve both as locMode values and as MessageHandler codes. Sending a mode
     * as a message, as switchLocationType does for ALL_LOC_OBJECT, therefore starts the query for
     * that mode.
     */
    private final static int CHILD_LOC_OBJECT = 0;
    private final static int MOBILE_LOC_OBJECT = 1;
    private final static int ALL_LOC_OBJECT = 2;
    private static final String DOWNLOAD_MAP = "download_map";
    public static final int ISCOMPLETE = 1;
    public static final int ISLOADING = 0;
    public final static int LOCATION_TYPE_GPS = 0;
    public final static int LOCATION_TYPE_AGPS = 1;
    public final static int LOCATION_TYPE_WIFI = 2;
    /**
     * MessageHandler handles this code by sending a real-time position packet with flag 1 for the
     * current wearer, but only while the screen is on; release removes any pending one.
     * progressState also uses 1000, but as its own finished marker, unrelated to this code.
     */
    public static final int SET_LOCATE_ACTION = 1000;

    //表示无有效位置的默认坐标
    private static final LatLng defaultPoint = new LatLng(39.904983, 116.427287);

    /**
     * refreshCurrentWearer folds a cached type of 3 into 2. Type 2 with a non-empty wifiList makes
     * the round menu show type 2. Any non-zero type lets refreshMapOverlays substitute phone
     * coordinates when BLE has seen the tracker. locWt is only passed through to the view.
     */
    private int locType = 0;//当前追踪器定位类型
    private int locWt = 0;//当前追踪器定位wt值

    /**
     * Created lazily by scheduleRealTimePos and cancelled and nulled by release, so at most one
     * timer runs per presenter between those calls.
     */
    private TimerTask realTimeTask ;
    private Timer realTimer;

    /**
     * Position of the current wearer in the tracker list as returned by mapUtil.getTrackerIndex,
     * or -1 for none. drawTrackers uses it to draw the selected tracker at currentLatLng, and
     * updateLocationInfo compares a clicked leg index against it.
     */
    private int selectedTrackerIndex = -1;
    private Marker trackerMarker;

    /**
     * Preferences file key_offline_maps_set. Its DOWNLOAD_MAP entry holds a JSON array of {city,
     * state} records, which the download dialog's OK handler appends to and both offline-map
     * checks read.
     */
    private SharedPreferences offlineMapPrefs;

    private String loginName;//当前登录用户名

    private NetTask.IHttpHandler httpHandler;

    private CurrentCityData currentCityData;
    /**
     * Cleared when a wearerparaset broadcast reports the wearer not online, and set back on status
     * 0. While false, updateLocationInfo shows the name and time through the flagged layout
     * instead of the name-and-camera layout.
     */
    private boolean cameraLocReady = true;//是否可以拍照捕捉设备端位置
    /**
     * Filled from DOWNLOAD_MAP in the download dialog's OK handler. When it is non-null there, a
     * new record is appended to the parsed array instead of starting a fresh one.
     */
    public String downloadMapJson = null;

    private OffLineMapManagerEngine offlineMapEngine;

    //离线地图对象
    private LocationAMapUtil offlineMapUtil;
    private String currentCity;
    /**
     * parseCurrentCity and checkOfflineMapDownload both clear this before starting their check,
     * and checkOfflineMap stops searching once it is false. The city check therefore runs at most
     * once per presenter.
     */
    private boolean offlineChecked = true;//离线地图检查是否尚未执行
    /**
     * Set when the city already has a record, or when the engine reports state 7. The OK handler
     * of the next dialog then clears it and skips appending a duplicate record.
     */
    private boolean offlineUpdatePending = false;//离线地图已有下载记录，只需更新

    private BitmapDescriptor wearerIcon;//儿童marker图标
    private Marker childMarker;//儿童marker
    private Circle accuracyCircle;//儿童精度circle
    private LatLng currentLatLng = null;//手表最新位置经纬度
    private BitmapDescriptor mobileIcon;//手机marker图标
    private Marker mobileMarker;
    /**
     * Each mode keeps its own zoom, camera target and reset flag. While the reset flag is true,
     * the next draw centres on the fresh position. Once it is cleared, draws return to the saved
     * target, which saveCameraState copies from the live camera after the camera has moved.
     */
    private float childZoom = 15;//定位地图zoom默认值
    private LatLng childCameraTarget;//定位界面相机中心点
    private boolean childCameraReset = true;//定位改变要手动移动一次相机
    private List<WiFiData> wifiList = new ArrayList<>();
    /**
     * Kept as text and parsed with Integer.parseInt when the accuracy circle is drawn. A null from
     * the cache becomes 100, while non-numeric text throws and the surrounding catch ends that
     * draw.
     */
    private String radius = "100";//精度半径
    private LatLng mobileLatLng;//手机/本地坐标
    private float mobileZoom = 15;
    private LatLng mobileCameraTarget;
    private boolean mobileCameraReset = true;

    private float allZoom = 15;
    private LatLng allCameraTarget;
    private boolean allCameraReset = true;
    /**
     * Holds one icon per tracker whose latitude and longitude are both non-zero, in trackerList
     * order. drawTrackers reads it by the position among the trackers it draws.
     */
    private List<BitmapDescriptor> trackerIcons = new ArrayList<>();//所有追踪器的marker图标
    /**
     * Static, so all presenter instances share these lists. drawTrackers clears and refills them
     * in step: listPoints and listMark grow together, so a marker's index in listMark is its
     * point's index in listPoints. locateToPoint reads listPoints through getListPoints.
     */
    private static final List<Marker> listMark = new ArrayList<Marker>();
    private static final List<Circle> listCircle = new ArrayList<Circle>();
    private static final List<LatLng> listPoints = new ArrayList<LatLng>();

    /**
     * Set by locateTimeoutTask and setRequestTimedOut. While it is false, outside ALL mode,
     * updateProgress ends the bar on its first tick. While it is true, the bar advances until a
     * push or the limit; the not-online branches clear it to end the bar early.
     */
    private boolean requestTimedOut = false;
    /**
     * Also set when wearerparaset reports status 0 or SGIP:24. It is cleared by requestLocation in
     * child mode, and by status 1 or other statuses when the screen is on top.
     */
    private boolean wearerOffline = false;//为true时不再发送位置查询

    private List<Wearer> wearerList;//手表列表
    private Wearer currentWearer;//当前设备
    private int currentIndex = -1;//选中追踪器
    private List<TrackerLeastData> trackerList;//所有设备数据
    /**
     * Set by a trackerldpush for the current wearer. In child mode the next progress tick then
     * jumps to 1000 and finishes the bar.
     */
    private boolean pushReceived = false;//捕捉指令返回定时器终止标志
    /**
     * AllObjectThread sends no all-tracker query while this is true. It becomes true when the
     * all-tracker reply succeeds, or reports not online while the screen is on top. Other errors
     * there set it false, and resetState clears it.
     */
    private boolean allTrackerQueryDone = false;//全部追踪器位置, 防止在进行全部定位时定时查询出现重复

    private AMap aMap;
    private LocationAMapUtil mapUtil;
    private Marker marker;//所有设备界面的追踪器marker
    private Circle circle;//所有设备界面的追踪器精度circle
    /**
     * Package names that getInstalledNaviApps checks in order. The first is also set as the
     * explicit package of the route intent in startNavigation.
     */
    public static String[] naviApp = {"com.autonavi.minimap", "com.tencent.map", "com.baidu.BaiduMap"};

    /**
     * While true, the next applyChildLocation or applyMobileLocation uses the short animation
     * however far the camera must move. Both clear it after drawing.
     */
    private boolean firstMove = true;
    /**
     * A not-online text held back while a timed-out progress bar finishes. updateProgress shows it
     * once and then empties it.
     */
    private String pendingMessage;
    /**
     * Server time text whose first 12 characters are read in pairs as year, month, day, hour,
     * minute and second. For example AABBCCDDEEFF is shown as 20AA-BB-CC DD:EE:FF, and text
     * shorter than 12 characters yields no time.
     */
    private String locTime;
    private String currentAddress;
    /**
     * Shown by message 3, and used as the address fallback for trackers in ALL mode that have no
     * cached address.
     */
    private String cachedAddress;

    /**
     * False from startProgressTimer until updateProgress or resetProgress sets it back.
     * ProgressTicker loops only while it is false, and most redraws and info updates are skipped
     * in that time, so the screen is not redrawn mid-request.
     */
    private boolean idle = true;//进度条idle标志
    /**
     * Public so the view can read it. locateTimeoutTask and setRequestTimedOut clear it, and once
     * it is false, requestLocation cancels any pending locateTimeoutTask.
     */
    public boolean initialLoad = true;//查看设备是否是第一次定位
    /**
     * Set by setSelectedImei or selectCurrentImei; updateWearerName copies the wearer with this
     * IMEI.
     */
    private String selectedImei = "";
    /**
     * Armed again by resetState. The first camera change whose target differs from currentLatLng
     * re-applies the child location and disarms it.
     */
    private boolean pendingCameraMove = true;//需要调整camera
    /**
     * Set on any camera change and cleared only by resetState; saveCameraState copies the camera
     * only when it is set.
     */
    private boolean cameraDirty = false;
    private boolean photoLocOn = false;//是否开启拍照定位
    private boolean bleScanned;
    private int locMode = 0;

    /**
     * Chosen per move from the distance between the camera centre and the new position. A distance
     * strictly between 100 and 2000 gives longAnimDuration; anything else, or a first move, gives
     * shortAnimDuration. For example 1500 animates for 2000 ms, while 50 or 5000 animate for 200
     * ms.
     */
    private long animDuration = 200;//Camera移动动画执行时间
    private long shortAnimDuration = 200;//camera近距离移动动画执行时间
    private long longAnimDuration = 2000;//camera远距离移动动画执行时间
    /**
     * Set when the tracker reports zero coordinates. It suppresses the child marker and circle,
     * and makes updateLocationInfo show the unknown-location layout. A trackerldpush in child mode
     * and resetState clear it.
     */
    private boolean locationUnknown = false;
    /**
     * ProgressTicker sleeps progressInterval milliseconds per tick, and updateProgress advances
     * progressState once per tick until 999; 1000 marks a finished bar. In child mode at 60 ms, a
     * timed-out request with no push runs about 999 × 60 ms, just under a minute. Mobile mode at 5
     * ms takes about 5 seconds.
     */
    private int progressState;//进度条含义:当前循环次数
    private int progressInterval;//进度条含义:每次循环时间
    /**
     * Lets applyChildLocation open the round menu once, in SDK mode, after the first child marker
     * is drawn.
     */
    private boolean showRoundMenuPending = true;

    //初始化5秒后直接调起定位
    Runnable locateTimeoutTask = new Runnable() {

        // Posted 5 s after initialize. It sets requestTimedOut first so the progress bar started
        // by requestLocation actually advances. initialLoad is cleared only after requestLocation,
        // so that call leaves this task alone, while later calls cancel any pending copy.
        @Override
        public void run() {
            requestTimedOut = true;
            requestLocation();
            initialLoad = false;
        }

    };

    /**
     * Dispatches by message code: 0 to 2 start the query for the matching mode, and 3 shows
     * cachedAddress. 4 redraws the child marker, 5 is a progress tick, 6 opens the offline-map
     * dialog using arg1, and SET_LOCATE_ACTION sends a real-time position request.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHILD_LOC_OBJECT:
                    queryLocObject();
                    break;
                case MOBILE_LOC_OBJECT:
                    startMobileLocation();
                    break;
                case ALL_LOC_OBJECT:
                    queryAllObjects();
                    break;
                case 3:
                    showCachedAddress();
                    break;
                case 4:
                    refreshSingleMarker();
                    break;
                case 5:
                    updateProgress();
                    break;
                case SET_LOCATE_ACTION:
                    if(Utils.isScreenOn()) {
                        if (currentWearer != null) {
                            SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
                        }
                    }
                    break;
                case 6:
                    showDownloadDialog(msg);
                    break;
                default:
                    break;
            }
        }
    }

    private String topActivityName;

    /**
     * @param mapview          地图view
     * @param topActivityName  用于判断是否处于前台的Activity名称
     * @param activity         主activity
     * @param handler          网络请求回调
     */
    public LocationAMapPresenter(ILocationAMapView mapview, String topActivityName, Activity activity, NetTask.IHttpHandler handler) {
        // The receiver is registered on the application context before messageHandler exists, and
        // the context field stays null until initialize. Inside onReceive the name context refers
        // to the broadcast's own argument, not this field.
        this.mapView = mapview;
        this.activity = activity;
        this.topActivityName = topActivityName;
        this.httpHandler = handler;
        registerActions(activity.getApplicationContext());
        messageHandler = new MessageHandler();
    }

    public void onCameraTargetChanged(LatLng lng){
        if(pendingCameraMove && currentLatLng != null) {
            if (!lng.equals(currentLatLng)) {
                applyChildLocation(getLocType(), currentLatLng.latitude, currentLatLng.longitude);
                pendingCameraMove = false;
            }
        }
        cameraDirty = true;
    }

    /**
     * @param context 上下文
     *                初始化参数、手表等
     */
    public void initialize(Context context) {
        // Must run before bindMap, which builds marker icons with the context set here. When the
        // current wearer has an IMEI but there is no network, it returns early. The 5-second
        // timeout, the real-time timer and the info upload are then never set up.
        this.context = context;
        loginName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        LocationMobileAMapUtil.getInstance().startLocation();
        if (LoveSdk.getLoveSdk().wearerInfo != null) {
            wearerList = LoveSdk.getLoveSdk().wearerInfo.mWearers;
        }
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (currentWearer != null && currentWearer.imei != null) {
            photoLocOn = Utils.getBooleanSharedPreferences(context, "key_photoloc_on_" + currentWearer.imei, 0);
            SocketManager.addTrackerLDGetPkg(currentWearer.imei);
        }
        mapUtil = new LocationAMapUtil(context);
        mapUtil.setWearers(wearerList);
        SocketManager.addNewLocAlertQueryPkg();

        //client 请求定位
        if (currentWearer != null && currentWearer.imei != null) {
            if (!SocketUtils.hasNetwork(context)) {
                return;
            }
            messageHandler.postDelayed(locateTimeoutTask, 5000);
        }

        scheduleRealTimePos();

        // currentWearer may be null here, in which case uploadWearerInfo checks every wearer
        // instead of one.
        if (Utils.currentProducts == "C001") { //上传儿童基本信息
            uploadWearerInfo(currentWearer);
        }

    }

    /**
     * 切换设备时初始化
     */
    public void resetState() {
        // Called when the selected wearer changes. aMap must already be bound, since clear()
        // removes every overlay, which is why the child marker, circle and position references are
        // dropped here. Saved camera targets are kept, but with every reset flag true they are not
        // used until saveCameraState stores new ones.
        mobileZoom = 15;
        animDuration = 200;
        shortAnimDuration = 200;
        longAnimDuration = 2000;
        pendingCameraMove = true;
        cameraDirty = false;

        allZoom = 15;
        allCameraReset = true;

        idle = true;
        requestTimedOut = false;
        wearerOffline = false;
        pushReceived = false;
        allTrackerQueryDone = false;

        bleScanned = false;

        radius = "100";
        locMode = 0;

        childCameraReset = true;
        locationUnknown = false;

        childZoom = 15;

        mobileCameraReset = true;

        selectedTrackerIndex = -1;
        currentIndex = -1;
        firstMove = true;
        accuracyCircle = null;
        currentLatLng = null;
        childMarker = null;
        aMap.clear();

        // Icons are rebuilt because the head image depends on the current wearer; without a wearer
        // the layout is built with a null image.
        if (currentWearer != null) {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
        } else {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, null));
        }
        mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_loc_my)));

        // The tracker list is reloaded before loadTrackerIcons, so the icons are built from the
        // same list that drawTrackers will walk.
        trackerList = LoveSdk.getLoveSdk().getTrackerLeastDataList();
        loadTrackerIcons();

        mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
    }

    /**
     * Requires initialize to have run, because the icons are built with the stored context. It
     * repeats the icon and tracker-list loading of resetState without clearing the map.
     */
    public void bindMap(AMap map) {
        aMap = map;
        mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
        if (currentWearer != null) {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
        } else {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, null));
        }
        mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_loc_my)));

        trackerList = LoveSdk.getLoveSdk().getTrackerLeastDataList();
        loadTrackerIcons();
    }

    /**
     * 定位页面UI（地址，WiFi等）刷新：选中设备相关信息,即currentWearer
     */
    public void refreshCurrentWearer() {
        // Copies the current wearer's cached trackerDataMap entry into the child-mode fields and
        // redraws; nothing happens when that entry is missing. Coordinates are replaced only when
        // both are non-zero, so a zero report keeps the previous currentLatLng. childCameraTarget
        // follows it, so a non-reset draw also centres on the tracker.
        if (currentWearer != null && currentWearer.imei != null) {
            if (currentWearer != null && currentWearer.imei != null) {
                mapView.updateTvNameTime(currentWearer!=null? currentWearer.getWearerName():"");
            }
            //list刷新
            if (LoveSdk.getLoveSdk().trackerDataMap != null && LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei) != null) {
                //loc_time 刷新
                locTime = LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.time;
                //loc_type 刷新
                locType = LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.getLocType();
                currentAddress = LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.address;
                // Type 3 is folded into 2 so the wifi-menu check below treats both alike.
                if(locType==3){
                    //loc_type为3 改为 2
                    locType = 2;
                }

                //loc_wt 刷新
                locWt = LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.wt;
                //loc_wifi 刷新
                wifiList = new ArrayList<WiFiData>();
                wifiList.clear();
                // wifiList now refers to the list held in the cache entry, which may be null; the
                // size check below handles that case.
                wifiList = LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).wifis;

                if(LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.getLon() != 0) {
                    currentLatLng = new LatLng(LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.getLat(), LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.getLon());
                }

                childCameraTarget = currentLatLng;

                //精度半径 刷新
                radius = LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).loc.radius;
                if (radius == null)
                {
                    radius = "100";
                }

                //popmenu wifi 刷新
                if (locType == 2) {
                    if (wifiList != null && wifiList.size() > 0) {
                        mapView.updateRoundMenuView(locType);
                    } else {
                        mapView.updateRoundMenuView(0);
                    }
                } else {
                    mapView.updateRoundMenuView(locType);
                }
                refreshMapOverlays();
            }
        }
    }

    /**
     * Builds one head-image icon per tracker with non-zero latitude and longitude, looked up
     * through the tracker's IMEI. The list is cleared only when trackerList has entries, so an
     * empty or null list leaves the previous icons in place.
     */
    private void loadTrackerIcons(){
        if(trackerList != null && trackerList.size() > 0){
            trackerIcons.clear();
            for(int i= 0;i<trackerList.size();++i){
                if(trackerList.get(i).loc.getLon()!=0 && trackerList.get(i).loc.getLat()!=0){
                    LatLng trackTempLatlng = new LatLng(trackerList.get(i).loc.getLat(), trackerList.get(i).loc.getLon());
                    if(!(trackTempLatlng.latitude == 0 && trackTempLatlng.longitude == 0)){
                        BitmapDescriptor trackerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getWearerId(trackerList.get(i).imei))));
                        trackerIcons.add(trackerIcon);
                    }
                }
            }
        }
    }

    /**
     * 切换界面保持相关参数
     */
    public void saveCameraState() {
        // Zoom is truncated to a whole number, so 15.7 is stored as 15. In child mode the marker
        // is also redrawn through message 4, because the circle centre is derived from a screen
        // offset that depends on the current projection.
        if (cameraDirty) {
            float temp = aMap.getCameraPosition().zoom;
            LatLng latLng = aMap.getCameraPosition().target;

            switch(getLocMode()){
                case CHILD_LOC_OBJECT:
                    childZoom = (int) temp;
                    childCameraTarget = latLng;
                    postMarkerRefresh();
                    break;
                case MOBILE_LOC_OBJECT:
                    mobileZoom = (int) temp;
                    mobileCameraTarget = latLng;
                    break;
                case ALL_LOC_OBJECT:
                    allZoom = (int) temp;
                    allCameraTarget = latLng;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws the current mode. Child mode uses currentLatLng, or 0,0 when that is null, which
     * applyChildLocation treats as unknown; phone mode rereads the phone fix. ALL mode redraws
     * unconditionally, while the other two draw only when idle. Exceptions in child mode are
     * swallowed.
     */
    @SuppressLint("NewApi")
    public void refreshMapOverlays() {
        double lat = 0.0;
        double lon = 0.0;
        switch (locMode) {
            case 0:
                if (currentLatLng != null) {
                    lat = currentLatLng.latitude;
                    lon = currentLatLng.longitude;
                }
                // BLE可扫描到设备且手机定位有效、设备非GPS定位时，使用手机经纬度
                if (bleScanned && mobileLatLng != null && mobileLatLng.latitude != 0 && mobileLatLng.longitude != 0 && locType != 0) {
                    lat = mobileLatLng.latitude;
                    lon = mobileLatLng.longitude;
                }

                try {
                    // Runs before drawing and may start the one-time offline city search when on
                    // Wi-Fi.
                    checkOfflineMap();
                    if (idle) {
                        clearOverlays();
                        applyChildLocation(locType, lat, lon);
                        updateLocationInfo(true, null, 0);
                    }
                    // The address lookup runs even while a request is in progress, so the address
                    // can change while drawing waits for idle.
                    mapUtil.regeocodeSearch(new LatLonPoint(lat, lon));
                } catch (Exception ex) {
                    ex.getCause();
                }
                break;
            case MOBILE_LOC_OBJECT:
                if (idle) {
                    clearOverlays();
                    mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
                    applyMobileLocation(mobileLatLng.latitude, mobileLatLng.longitude);
                    updateLocationInfo(true, null, 0);
                }
                break;
            case ALL_LOC_OBJECT:
                clearOverlays();
                drawTrackers();
                break;
            default:
                break;
        }
    }

    /**
     * Places the child marker, accuracy circle and camera for the given type and coordinates. Zero
     * coordinates mark the position unknown and fall back to the phone fix, or restart phone
     * location when that fix is zero too. An exception, such as a null position, ends the method
     * in the catch before the reset flags are cleared, so the next call re-centres.
     */
    public void applyChildLocation(int locType, double lat, double lon) {
        try {
            //当定位手表返回经纬度为0时，使用本地定位经纬度
            if(lat ==0 && lon ==0){
                // When the phone fix is zero, currentLatLng keeps its previous value. A null
                // mobileLatLng falls into the else branch and throws into the catch.
                if(mobileLatLng != null && (mobileLatLng.latitude ==0 && mobileLatLng.longitude ==0)){
                    //本地无效，尝试重新定位，并发送handler再次请求位置
                    LocationMobileAMapUtil.getInstance().startLocation();
                    messageHandler.sendEmptyMessage(MOBILE_LOC_OBJECT);
                } else {
                    currentLatLng = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                    mapUtil.regeocodeSearch(new LatLonPoint(mobileLatLng.latitude, mobileLatLng.longitude));
                }
                // Reset is forced unless the resulting position is the no-location default, so the
                // camera moves to the fallback position.
                if (!currentLatLng.equals(defaultPoint)) {
                    childCameraReset = true;
                }
                locationUnknown = true;
            } else {
                currentLatLng = new LatLng(lat, lon);
            }

            Log.e("childLatLng",childCameraReset+"");
            // On reset at the no-location default point, the zoom drops to 3 so a wide view is
            // shown instead of zooming in on a point that marks no position.
            if(childCameraReset){
                if (currentLatLng.equals(defaultPoint)) {
                    childZoom = 3f;
                }
            }

            LatLng centerPoint =null ;
            if (aMap != null && aMap.getCameraPosition() != null) {
                centerPoint =aMap.getCameraPosition().target;
            }
            float distance = 0;
            if (centerPoint != null && mapUtil != null) {
                distance = mapUtil.getDistance(centerPoint, currentLatLng);
            }
            // Distance stays 0 when the camera position or mapUtil is missing, which selects the
            // short animation.
            if (firstMove) {
                animDuration = shortAnimDuration;
            } else if (distance < 2000 && distance>100) {
                animDuration = longAnimDuration;
            } else {
                animDuration = shortAnimDuration;
            }
            // Without a reset the camera returns to the saved target and zoom. If no target was
            // saved yet, the tracker position becomes the saved target.
            if (!childCameraReset) {
                if (childCameraTarget == null) {
                    childCameraTarget = currentLatLng;
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(childCameraTarget, childZoom),animDuration,null);
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, childZoom),animDuration,null);
            }

            // The old marker is removed before a new one is added, so at most one child marker
            // from this method stays on the map.
            if (childMarker != null) {
                //先remove marker，再add
                childMarker.remove();
            }
            // No new marker is added for an unknown position or the no-location default. The
            // circle below is also skipped for unknown positions.
            if( locationUnknown == false && !currentLatLng.equals(defaultPoint) ){
                childMarker = aMap.addMarker(new MarkerOptions().position(currentLatLng).icon(wearerIcon));
            }

            // If the marker lies outside the screen corners after moving to a saved target, the
            // camera is sent to the tracker instead.
            if (childMarker != null && filterOffScreen(childMarker.getPosition()) != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, childZoom),animDuration,null);
            }

            // In SDK mode the round menu opens 200 ms later, and only once, because
            // showRoundMenuPending is cleared below.
            if (Utils.IS_SDK && showRoundMenuPending && childMarker != null) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openRoundMenu();
                    }
                }, 200);
            }
            if (accuracyCircle != null) {
                accuracyCircle.remove();
            }

            if (childMarker != null && childMarker.getPosition() != null) {

                // The circle is centred on the point 5 dp above the marker on screen, converted
                // back to coordinates, so its position depends on the current zoom. This is why
                // saveCameraState triggers refreshSingleMarker to recompute it.
                Point point = aMap.getProjection().toScreenLocation(childMarker.getPosition());
                point.offset(0, -ViewUtils.dpToPx2(activity, 5));

                LatLng coord = aMap.getProjection().fromScreenLocation(point);
                if (locType != -1 && locationUnknown == false) {
                    accuracyCircle = aMap.addCircle(mapUtil.getCircleOptions(coord, locType, Integer.parseInt(radius)));
                }
            }

            // Reached only without an exception. From now on draws return to the saved camera
            // target until something sets childCameraReset again.
            showRoundMenuPending = false;
            childCameraReset = false;
            firstMove = false;
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Same camera logic as applyChildLocation, applied to the phone marker. Zero coordinates
     * restart phone location and take whatever fix it currently holds, which may still be the
     * default. At the default point the zoom drops to 3 on reset and no marker is drawn. Any
     * Throwable is swallowed.
     */
    private void applyMobileLocation(double lat, double lon) {
        try {
            if (lat == 0 && lon == 0) {
                LocationMobileAMapUtil.getInstance().startLocation();
                mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
            } else {
                mobileLatLng = new LatLng(lat, lon);
            }

            if (mobileCameraReset) {
                if (mobileLatLng.equals(defaultPoint)) {
                    mobileZoom = 3f;
                }
            }

            LatLng centerPoint =null ;
            if (aMap != null && aMap.getCameraPosition() != null) {
                centerPoint =aMap.getCameraPosition().target;
            }

            float distance = 0;
            if (centerPoint != null) {
                distance = mapUtil.getDistance(centerPoint, mobileLatLng);
            }
            if (firstMove) {
                animDuration = shortAnimDuration;
            } else if (distance < 2000 && distance >100) {
                animDuration = longAnimDuration;
            } else {
                animDuration = shortAnimDuration;
            }

            if (!mobileCameraReset) {
                if (mobileCameraTarget == null) {
                    mobileCameraTarget = mobileLatLng;
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mobileCameraTarget, mobileZoom),animDuration,null);
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, mobileZoom),animDuration,null);
            }

            if (mobileMarker != null) {
                mobileMarker.remove();
            }

            if ( !mobileLatLng.equals(defaultPoint)) {
                mobileMarker = aMap.addMarker(new MarkerOptions().position(mobileLatLng).icon(mobileIcon));
            }
            mobileCameraReset = false;
            firstMove = false;
        } catch (Throwable ignored) {}
    }

    /**
     * Draws each tracker with non-zero latitude and longitude, plus its accuracy circle when it
     * has a radius and a type other than -1, and then the phone marker. The selected tracker is
     * drawn at currentLatLng when that is valid and not the default point. Overlays already on the
     * map are not removed here; refreshMapOverlays calls clearOverlays first.
     */
    private void drawTrackers() {
        try {
            if (currentWearer != null && currentWearer.imei != null) {
                selectedTrackerIndex = mapUtil.getTrackerIndex(currentWearer.imei);
            }
            currentIndex = selectedTrackerIndex;
            LatLng latLng = null;
            listPoints.clear();
            listMark.clear();
            listCircle.clear();

            if (trackerList != null && trackerList.size() > 0) {
                for (int i = 0; i < trackerList.size(); i++) {
                    TrackerLeastData track = trackerList.get(i);
                    //如果经纬度都为0则不显示圆和标记
                    if(track.loc.getLon()==0 || track.loc.getLat()==0){
                        continue;
                    }
                    //临时坐标，默认追踪器定位地址
                    latLng = new LatLng(track.loc.getLat(),track.loc.getLon());

                    //当前选中设备位置更新
                    if (selectedTrackerIndex >= 0 && selectedTrackerIndex == i && currentLatLng != null
                            && currentLatLng.latitude != 0 && currentLatLng.longitude != 0) {
                        // Only for the selected tracker does the fresher child-mode position win
                        // over the tracker-list entry.
                        if (!currentLatLng.equals(defaultPoint)) {
                            latLng = new LatLng(currentLatLng.latitude, currentLatLng.longitude);
                        }
                    }else if (selectedTrackerIndex >= 0 && selectedTrackerIndex == i && (currentLatLng == null || (currentLatLng.latitude == 0 && currentLatLng.longitude == 0))) {
                        latLng = new LatLng(track.loc.getLat(), track.loc.getLon());
                    }

                    listPoints.add(latLng);
                    // latLng here is non-zero in both parts, because zero trackers were skipped
                    // and the selected override is non-zero. So each drawn point gets a marker,
                    // and listMark stays index-aligned with listPoints.
                    if ((latLng != null && latLng.latitude != 0) || latLng.longitude != 0) {
                        marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(trackerIcons.get(listPoints.size() - 1)));
                        listMark.add(marker);
                    }

                    //追踪器定位精度绘制
                    if (track.loc.radius != null && track.loc.locType != -1) {
                        // A non-numeric radius throws, and the catch below ends drawing for the
                        // remaining trackers and the camera.
                        circle = aMap.addCircle(mapUtil.getCircleOptions(latLng, track.loc.locType, Integer.parseInt(track.loc.radius)));
                        listCircle.add(circle);
                    }
                }
            }

            // The phone marker is kept in mobileMarker, not in listMark, so indexOfMarker returns
            // -1 for it.
            if (mobileLatLng != null && mobileLatLng.latitude != 0 && mobileLatLng.longitude != 0) {
                mobileLatLng = new LatLng(mobileLatLng.latitude,mobileLatLng.longitude);
                if ( !mobileLatLng.equals(defaultPoint)) {
                    mobileMarker = aMap.addMarker(new MarkerOptions().position(mobileLatLng).icon(mobileIcon));
                }
            }

            // With no tracker drawn, the camera goes to the saved target, or on reset to the phone
            // fix, with zoom 3 at the default point. The early return skips the final camera call.
            if (listPoints.size() == 0) {
                if (!allCameraReset) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(allCameraTarget, allZoom));
                } else {
                    if (allCameraReset) {
                        if (mobileLatLng.equals(defaultPoint)) {
                            allZoom = 3f;
                        }
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, allZoom));
                }
                allCameraReset = false;
                return;
            }

            // Once the reset has been used, the saved camera target wins over fitting all points,
            // so a camera position stored by saveCameraState survives redraws.
            if (!allCameraReset) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(allCameraTarget, allZoom));
                allCameraReset = false;
                return;
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listPoints.get(0).latitude,
                        listPoints.get(0).longitude), allZoom));
            }

            // On reset the camera first jumps to the first point. It then fits a bounding box of
            // all drawn points, plus the phone fix unless that is the default point, with 10
            // pixels of padding.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (LatLng latLng_e : listPoints) {
                builder.include(latLng_e);
            }

            if (!mobileLatLng.equals(defaultPoint) ) {
                    builder.include(mobileLatLng);
            }

            LatLngBounds bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            allCameraReset = false;
        } catch (Throwable ignored) {

        }
        // Reached only after the bounds fit or an exception; it re-issues the camera at its own
        // current target and zoom.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom));
    }

    //点位于当前屏幕范围内时返回null，否则返回该点
    public LatLng filterOffScreen(LatLng point) {
        // Projects the display corners (0,0), (0,h), (w,0) and (w,h), in that order, to
        // coordinates scaled by 1,000,000 into integer DPoints. It then asks
        // AreaLine.isPointInPolygon about the point scaled the same way, and a result of -1
        // returns the point. For example latitude 30.5 becomes 30500000. Width and height come
        // from the whole display, not the map view.
        if (point == null) {
            return null;
        } else {
            WindowManager wm = activity.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            List<DPoint> dPoints = new ArrayList<DPoint>();
            dPoints.clear();
            Point p0 = new Point();
            p0.offset(0, 0);
            LatLng temp = aMap.getProjection().fromScreenLocation(p0);
            DPoint dPoint = new DPoint((int) (temp.latitude * 1000000), (int) (temp.longitude * 1000000));
            dPoints.add(dPoint);
            Point p1 = new Point();
            p1.offset(0, height);
            LatLng temp1 = aMap.getProjection().fromScreenLocation(p1);
            DPoint dPoint1 = new DPoint((int) (temp1.latitude * 1000000), (int) (temp1.longitude * 1000000));
            dPoints.add(dPoint1);
            Point p2 = new Point();
            p2.offset(width, 0);
            LatLng temp2 = aMap.getProjection().fromScreenLocation(p2);
            DPoint dPoint2 = new DPoint((int) (temp2.latitude * 1000000), (int) (temp2.longitude * 1000000));
            dPoints.add(dPoint2);
            Point p3 = new Point();
            p3.offset(width, height);
            LatLng temp3 = aMap.getProjection().fromScreenLocation(p3);
            DPoint dPoint3 = new DPoint((int) (temp3.latitude * 1000000), (int) (temp3.longitude * 1000000));
            dPoints.add(dPoint3);
            if (dPoints == null || dPoints.size() == 0) {
                return null;
            }
            int a = AreaLine.isPointInPolygon(new DPoint((int) (point.latitude * 1000000), (int) (point.longitude * 1000000)),
                    dPoints.toArray(new DPoint[dPoints.size()]));
            if (a != -1) {
                return null;
            }
            return point;
        }
    }

    /**
     * Removes every pending message and callback first, including locateTimeoutTask. It then sends
     * a real-time packet with flag 0, unregisters the receiver and cancels the timer. The
     * presenter cannot be used afterwards, since handler, context and activity are null.
     */
    public void release() {
        messageHandler.removeCallbacksAndMessages(null);
        if (currentWearer != null && currentWearer.imei != null) {
            SocketManager.addRealTimePosPkg(currentWearer.imei, 0);
            messageHandler.removeMessages(SET_LOCATE_ACTION);
        }
        messageHandler = null;
        context.unregisterReceiver(actionReceiver);
        actionReceiver = null;

        if(realTimer!=null) {
            realTimer.cancel();
            realTimer.purge();
            realTimeTask.cancel();
        }
        realTimer = null;
        realTimeTask = null;
        context = null;
        activity = null;
    }

    /**
     * Rereads the current wearer. The photo-location flag and camera unread badge are refreshed
     * only for trackers that support photo location, and only when a login name is known. In SDK
     * mode a wearer change reloads data and resets the side bar with code 1.
     */
    public void onResume() {

        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (currentWearer != null && !TextUtils.isEmpty(currentWearer.imei) && FunUtils.isTrackerSupportPhotoLoc(currentWearer.imei)) {
            photoLocOn = Utils.getBooleanSharedPreferences(context, "key_photoloc_on_" + currentWearer.imei, 0);
            //刷新相机位置未读标记
            if (loginName != null) {
                LoveAroundDataBase db = LoveAroundDataBase.getInstance(context);
                int unreadCount = db.getUnreadCount(loginName, currentWearer.imei);
                if (unreadCount > 0) {
                    mapView.updateLocCameraUnread(true);
                } else {
                    mapView.updateLocCameraUnread(false);
                }
            }
        }
        if (Utils.IS_SDK) {
            if (LoveSdk.getLoveSdk().wearerChanged) {
                mapView.updateInitData();
                mapView.resetLocSideBarAdapter(1);
            }
            if(currentWearer != null && currentWearer.imei != null){
                    mapView.selectLocSideBarAdapter();
            }
        }
    }

    /**
     * Sends the cxwz command for the current wearer on its own thread, unless wearerOffline is
     * set; the wearerparaset replies can set that flag.
     */
    public class LocObjectThread implements Runnable {

        @Override
        public void run() {
            try {
                if (!wearerOffline && currentWearer != null) {
                    SocketManager.addCMDSendPkg("cxwz", currentWearer.imei, "kt*cxwz*" + currentWearer.imei + "*");

                }
            } catch (Exception ex) {
                ex.getCause();
            }
        }
    }

    /**
     * Sends the all-tracker query unless an earlier reply already set allTrackerQueryDone.
     */
    public class AllObjectThread implements Runnable {

        @Override
        public void run() {
            try {
                if (!allTrackerQueryDone) {

                    SocketManager.addTrackerGetAllPkg();
                }
            } catch (Exception ex) {
                ex.getCause();
            }
        }
    }

    /**
     * Builds the popup on each call. Silent and ring send the same pzdw command and differ only in
     * the field after the user ID, 1 or 2. Ring is refused with a toast while LoveSdk reports the
     * wearer in its forbidden time.
     */
    public void showCameraLocMenu(View v) {
        CameraLocTypePopWindow cameraPop = new CameraLocTypePopWindow(
                activity, new CameraLocTypePopWindow.onClickofCameraLoc() {

            @Override
            public void toSilent() {
                SocketManager
                        .addCMDSendPkg(
                                "pzdw",
                                currentWearer.imei,
                                "kt*pzdw*" + currentWearer.imei + "*" +
                                        LoveSdk.getLoveSdk().getUserId() + "*1*3*");
            }

            @Override
            public void toRing() {
                if (LoveSdk.getLoveSdk().isInForbiddenTime(
                        currentWearer.imei)) {

                    Toast.makeText(context, context.getResources().getString(R.string.camera_loc_ring_hint), Toast.LENGTH_LONG).show();
                } else {
                    SocketManager
                            .addCMDSendPkg(
                                    "pzdw",
                                    currentWearer.imei,
                                    "kt*pzdw*" + currentWearer.imei + "*" +
                                            LoveSdk.getLoveSdk().getUserId() + "*2*3*");
                }
            }

            @Override
            public void toExplain() {

                 mapView.intentActivity();
            }
        });
        cameraPop.show(v);

    }

    // 执行定位操作
    public void requestLocation() {

        // Sends the mode's query only when no bar is running, meaning progressState is 0 or 1000.
        // Either way progressState becomes 1 and startProgressTimer follows; it returns at once
        // while a bar runs, so a repeat call only rewinds the bar. In ALL mode the first tick sets
        // 1000 and ends the bar.
        if (progressState == 0 || progressState == 1000) {
            if (locMode == CHILD_LOC_OBJECT) {
                wearerOffline = false;
                messageHandler.sendEmptyMessage(CHILD_LOC_OBJECT);
                // BLE scanning starts only in child mode, and startBleScanIfNeeded is also where
                // offlineMapEngine gets assigned.
                startBleScanIfNeeded();
                if(!initialLoad) {
                    messageHandler.removeCallbacks(locateTimeoutTask);
                }
            } else if (locMode == MOBILE_LOC_OBJECT) {
                messageHandler.sendEmptyMessage(MOBILE_LOC_OBJECT);
            } else if (locMode == ALL_LOC_OBJECT) {
                messageHandler.sendEmptyMessage(ALL_LOC_OBJECT);
                allCameraReset = true;
            }
        }

        progressState = 1;
        startProgressTimer(locMode);

    }

    /**
     * Stops any running bar, updates the view for the new mode and redraws. locMode changes only
     * after the view calls, and ALL mode also queues its tracker query through the handler.
     */
    public void switchLocationType(final int mode) {
        firstMove = true;
        resetProgress();
        switch (mode) {
            case CHILD_LOC_OBJECT:
                if (currentWearer != null && FunUtils.isTrackerSupportPhotoLoc(currentWearer.imei)) {
                    mapView.updateLocationCamera();
                }

                mapView.changeLocationType(0);

                break;
            case MOBILE_LOC_OBJECT:

                mapView.changeLocationType(1);

                break;
            case ALL_LOC_OBJECT:
                messageHandler.sendEmptyMessage(mode);
                mapView.changeLocationType(2);

                break;

            default:
                break;
        }
        locMode = mode;
        refreshMapOverlays();
    }

    /**
     * Starts only when idle. Child mode ticks every 60 ms and mobile mode every 5 ms, both from 0,
     * while ALL mode keeps the previous interval and state. Each call starts a new ProgressTicker
     * thread.
     */
    private void startProgressTimer(int locMode) {
        if (!idle)
            return;

        if (locMode == CHILD_LOC_OBJECT){
            progressInterval = 60;
            progressState = 0;
        } else if (locMode == MOBILE_LOC_OBJECT) {
            progressInterval = 5;
            progressState = 0;
        }
        idle = false;
        pushReceived = false;
        mapView.showProgress(true);
        new Thread(new ProgressTicker()).start();
    }

    /**
     * Acts only when idle and the clicked marker is the child marker. It arms a camera reset. For
     * wifi type it falls back to type 0 when there are no wifi entries or BLE has seen the
     * tracker, then notifies the view with code 3.
     */
    public void onMarkerClicked(Marker marker) {
        //定位界面追踪器marker被点击
        if (idle) {
            if(childMarker!=null && marker.equals(childMarker) && aMap!=null) {
                childCameraReset = true;//定位
                mapView.updateUi(0, locMode);
                if (locType == 2) {
                    wifiList = LoveSdk.getLoveSdk().trackerDataMap.get(currentWearer.imei).wifis;

                    if (wifiList != null && wifiList.size() > 0) {
                        mapView.setLocType(locType);
                    } else {
                        mapView.setLocType(0);
                    }

                    if (bleScanned) {
                        mapView.setLocType(0);
                    }
                } else {
                    mapView.setLocType(locType);
                }
                mapView.notifyHandler(3);

            }
        }
    }


    /**
     * Loops on a background thread while a bar runs, sleeping progressInterval ms and posting tick
     * message 5, so the progress state itself changes in updateProgress on the handler's thread.
     * Exceptions, including interruption, are ignored and the loop goes on.
     */
    class ProgressTicker implements Runnable {
        private ProgressTicker() {
        }

        @Override
        public void run() {
            while (!idle && progressState != 1000) {
                try {
                    Thread.sleep(progressInterval);
                    messageHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                }
            }
        }
    }

    public void startBleScanIfNeeded() {

        // offlineMapEngine is assigned only here, so the offline-map threads depend on a
        // child-mode requestLocation having run. Otherwise their call on it throws, and the catch
        // ends the check.
        offlineMapEngine = OffLineMapManagerEngine.getInstance(context);
        if (currentWearer != null && currentWearer.imei != null) {
            if (LoveSdk.getLoveSdk().isBleWearer(currentWearer.imei)) {
                int type = LoveSdk.getLoveSdk().getBleConnectState(currentWearer.imei);
                // Connect state 1 marks the tracker as seen over BLE without scanning. Any other
                // state, or a non-BLE wearer, restarts the scan service for this IMEI.
                if (type == 1) {
                    bleScanned = true;
                } else {
                    ServiceUtils.stopBleScanService(context);
                    ServiceUtils.startScanBleService(context, currentWearer.imei, false);
                }
            } else {
                ServiceUtils.stopBleScanService(context);
                ServiceUtils.startScanBleService(context, currentWearer.imei, false);
            }
        }

    }

    /**
     * Guarded so repeated calls reuse the same task and timer. The first run comes 1 ms after
     * scheduling on the Timer's own thread, and it sends only when a wearer is selected and the
     * screen is on.
     */
    private void scheduleRealTimePos(){
        if(realTimeTask == null) {
            realTimeTask= new TimerTask() {
                @Override
                public void run() {
                    if (currentWearer != null) {
                        if(Utils.isScreenOn())
                            SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
                    }
                }
            };
        }
        if(realTimer == null) {
            realTimer = new Timer();
            realTimer.schedule(realTimeTask, 1, 480000);//每8分钟请求一次设备实时状态
        }
    }

    /**
     * Each query starts on a new thread instead of running on the handler's thread that dispatched
     * it.
     */
    public void queryLocObject() {
        new Thread(new LocObjectThread()).start();
    }

    public void startMobileLocation() {
        LocationMobileAMapUtil.getInstance().startLocation();
    }

    /**
     * Restarts phone location as well, so the phone marker can be refreshed alongside the
     * trackers.
     */
    public void queryAllObjects() {
        LocationMobileAMapUtil.getInstance().startLocation();
        new Thread(new AllObjectThread()).start();
    }

    public void showCachedAddress() {
        mapView.setLocShowTypeAddress(cachedAddress);
    }

    /**
     * Reached through message 4, it redraws the child marker and circle at currentLatLng without
     * moving the camera. A zero currentLatLng sets locationUnknown, which this method does not
     * clear, and exceptions are ignored.
     */
    private void refreshSingleMarker() {
        try {
            if (currentLatLng != null && (currentLatLng.latitude == 0 && currentLatLng.longitude == 0) ) {
                locationUnknown = true;
            }

            if (childMarker != null) {
                childMarker.remove();
            }
            if( locationUnknown == false){
                childMarker = aMap.addMarker(new MarkerOptions().position(currentLatLng).icon(wearerIcon));
            }

            if (accuracyCircle != null) {
                accuracyCircle.remove();
            }

            if (childMarker != null && childMarker.getPosition() != null) {

                Point point = aMap.getProjection().toScreenLocation(childMarker.getPosition());
                point.offset(0, -ViewUtils.dpToPx2(activity, 5));

                LatLng coord = aMap.getProjection().fromScreenLocation(point);
                if (locType != -1 && locationUnknown == false ) {
                    accuracyCircle = aMap.addCircle(mapUtil.getCircleOptions(coord, locType, Integer.parseInt(radius)));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Mode 1 looks up the phone's address. Mode 2 looks up the drawn point at index, which counts
     * only trackers that drawTrackers actually drew.
     */
    public void locateToPoint(int locModel, int index) {

        if (locModel == 1) {
            mapUtil.regeocodeSearch(new LatLonPoint(getMobileLatLng().latitude, getMobileLatLng().longitude));
        } else if (locModel == 2) {
            mapUtil.regeocodeSearch(new LatLonPoint(getListPoints().get(index).latitude, getListPoints().get(index).longitude));
        }

    }

    /**
     * Fills the info panel for the current mode. newTime controls whether child mode shows the
     * time once camera location is ready. The marker and leg index matter only in ALL mode, where
     * legIndex indexes trackerList.
     */
    public void updateLocationInfo(boolean newTime, Marker newMarker, int legIndex) {
        mapView.locationShow();
        boolean showTime = newTime;

        // With these formats the current time appears as yyyy-MM-dd, two spaces, then HH:mm:ss.
        SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sf_time_hhmm = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sf_time_sec = new SimpleDateFormat("ss");

        String tempTime = "";
        Date today = new Date();
        switch (locMode) {
            case CHILD_LOC_OBJECT:
                if (locationUnknown) {//位置未知
                    mapView.updateLocShowTypeNAI(1,"");

                } else {
                    mapView.updateLocShowTypeImg(locType,locWt);

                    if (locTime != null && locTime.length() > 0) {
                        // Text of 1 to 11 characters leaves tempTime empty, while null or empty
                        // text falls back to the current time.
                        if (locTime.length() >= 12) {
                            tempTime = "20" + locTime.substring(0, 2) + "-" + locTime.substring(2, 4) + "-" + locTime.substring(4, 6) + " "
                                    + locTime.substring(6, 8) + ":" + locTime.substring(8, 10) + ":" + locTime.substring(10, 12);
                        }
                    } else {
                        tempTime = sf_date.format(today) + "  " + sf_time_hhmm.format(today) + ":" + sf_time_sec.format(today);
                    }

                    if (!cameraLocReady) {
                        mapView.updateLocShowTypeNameTime(true,tempTime);
                    } else {
                        mapView.updateLocShowTypeNameTC();
                        if (showTime && currentWearer != null) {
                            mapView.updateLocShowTypeNameTime(false,tempTime);
                        }
                    }

                    // With BLE contact the address is passed as null.
                    if (bleScanned) {
                        mapView.updateLocShowTypeAddress(bleScanned,null,1);

                    } else {
                        if (mapUtil != null) {
                            String address = null;
                            // A server-cached address wins over the reverse-geocoded one.
                            if (!TextUtils.isEmpty(currentAddress)) {
                                address = currentAddress;
                            } else {
                                address = mapUtil.getAddress();
                            }
                            mapView.updateLocShowTypeAddress(bleScanned,address,1);
                        }
                    }

                }

                break;
            case MOBILE_LOC_OBJECT:
                // These are the no-location default coordinates, so a phone without a fix shows
                // the unavailable layout.
                if (mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    mapView.updateLocShowTypeNAI(2,"");

                } else {
                    tempTime = sf_date.format(today) + "  " + sf_time_hhmm.format(today) + ":" + sf_time_sec.format(today);
                    mapView.updatelocShowTypeINA(today,LocationMobileAMapUtil.getInstance().getAddress(),tempTime);

                }
                break;
            case ALL_LOC_OBJECT:
                // A null marker or the phone marker shows the phone panel with the current time;
                // any other marker is treated as tracker legIndex.
                if (newMarker == null || newMarker.equals(mobileMarker)) {//定位所有设备界面手机标记被点击
                    tempTime = sf_date.format(today) + "  " + sf_time_hhmm.format(today) + ":" + sf_time_sec.format(today);
                    mapView.updateLocShowTypeNAI(3,tempTime);
                } else {//定位所有设备界面追踪器标记被点击
                    // The selected tracker shows the live locType with weight 0; the others show
                    // their own cached type with the current locWt.
                    if (legIndex == selectedTrackerIndex) {//选中追踪器标记
                        mapView.changeLocationType(true,locType,0);
                    } else {//非选中追踪器标记
                        mapView.changeLocationType(false,trackerList.get(legIndex).loc.locType,locWt);
                    }
                    // Time follows the server: the selected tracker uses locTime and the others
                    // their own time text, each only when it has at least 12 characters. A tracker
                    // without time text shows the current time.
                    if (trackerList.get(legIndex).time != null && trackerList.get(legIndex).time.length() > 0) {//定位时间根据服务器返回显示
                        if (legIndex == selectedTrackerIndex) {//定位选中追踪器标记

                            if (locTime != null && locTime.length() >= 12) {
                                tempTime = "20" + locTime.substring(0, 2) + "-" + locTime.substring(2, 4) + "-" + locTime.substring(4, 6) + " "
                                        + locTime.substring(6, 8) + ":" + locTime.substring(8, 10) + ":" + locTime.substring(10, 12);
                            }

                        } else {
                            if (trackerList.get(legIndex).time.length() >= 12) {
                                tempTime = "20" + trackerList.get(legIndex).time.substring(0, 2) + "-" + trackerList.get(legIndex).time.substring(2, 4) + "-" + trackerList.get(legIndex).time.substring(4, 6) + " "
                                        + trackerList.get(legIndex).time.substring(6, 8) + ":" + trackerList.get(legIndex).time.substring(8, 10) + ":" + trackerList.get(legIndex).time.substring(10, 12);

                            }
                        }

                    } else {
                        tempTime = sf_date.format(today) + "  " + sf_time_hhmm.format(today) + ":" + sf_time_sec.format(today);

                    }

                    // The tracker's cached address wins, with cachedAddress as the fallback; the
                    // name line joins the wearer name and the time with three spaces.
                    String trackerNameTmp = null;
                    if (trackerList.get(legIndex).loc.address != null) {
                        trackerNameTmp = trackerList.get(legIndex).loc.address;
                    } else {
                        trackerNameTmp = cachedAddress;
                    }

                    String nametme = mapUtil.getWearerName(trackerList.get(legIndex).imei) + "   " + tempTime;
                    mapView.updateLocShowTypeAN(trackerNameTmp,nametme);
                }
                break;
            default:
                break;
        }
    }

    //获取当前设备地址
    public void requestAddressForCurrent(){
        if(currentLatLng!=null)
            mapUtil.regeocodeSearch(new LatLonPoint(currentLatLng.latitude,currentLatLng.longitude));
    }

    /**
     * Goes through the handler so the redraw runs on the handler's thread after the current work,
     * including when saveCameraState calls it.
     */
    public void postMarkerRefresh() {
        messageHandler.sendEmptyMessage(4);
    }

    //定位界面进度条
    private void updateProgress() {
        // Runs on each tick. Outside a timed-out request, or in ALL mode, the state jumps to 1000
        // and the bar closes at once. In child mode a push also ends it; otherwise the bar shows
        // the count, increments it, and closes at 999. A timed-out finish in child or mobile mode
        // arms a camera reset and redraws from the cache.
        if (!requestTimedOut || locMode == ALL_LOC_OBJECT) {
            progressState = 1000;
        }

        if (progressState < 999) {
            if (locMode == CHILD_LOC_OBJECT) {
                if (pushReceived) {
                    progressState = 1000;
                } else {
                    mapView.updateLocShowProgressBar(progressState++);
                }
            } else if (locMode == MOBILE_LOC_OBJECT) {
                mapView.updateLocShowProgressBar(progressState++);
            }
        } else {
            // When the request was not timed out, or in ALL mode, a deferred not-online text is
            // shown now.
            mapView.showProgress(false);
            if (!requestTimedOut || locMode == ALL_LOC_OBJECT) {
                idle = true;

                if (!TextUtils.isEmpty(pendingMessage)) {
                    mapView.showUpdateMsgToast(pendingMessage,1);
                    pendingMessage = "";
                }

            } else if (locMode == CHILD_LOC_OBJECT && idle == false) {
                childCameraReset = true;
                idle = true;
                refreshCurrentWearer();

            } else if (locMode == MOBILE_LOC_OBJECT && !idle) {
                mobileCameraReset = true;
                idle = true;
                refreshCurrentWearer();

            }
        }
    }


    /**
     * Runs on a new thread. It sends flag 0 for every wearer first, then flag 1 for the current
     * one when the screen is on, so the current wearer's request is the last one sent.
     */
    public void requestRealTimePosAll(){
        new Thread(new Runnable() {
           @Override
           public void run() {
               for (Wearer wearer : wearerList) {//获取所有手表的实时信息
                   SocketManager.addRealTimePosPkg(wearer.imei, 0);
               }
               if (Utils.isScreenOn()) {
                   SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
               }
           }
       }).start();

    }

    private void openRoundMenu() {
        mapView.openRoundMenu();
    }


    /**
     * Registered in the constructor for the actions listed in registerActions. Actions without a
     * branch here, such as wearerparaquery and wifilocationquery, do nothing. onReceive runs on
     * the main thread, as for any receiver registered without a handler.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Only a push for the current wearer counts. It redraws only in child mode with the
            // round menu closed, but it sets pushReceived in every mode so a running bar ends.
            if (action.equals("com.teldalia.kt.trackerldpush")) {//设备上报位置
                String imei = intent.getStringExtra("imei");

                if (imei!=null &&  currentWearer != null && currentWearer.imei != null && currentWearer.imei.equals(imei)) {
                    if(locMode==CHILD_LOC_OBJECT && !mapView.isRoundMenuViewOpen()){
                        locationUnknown = false;
                        refreshCurrentWearer();
                    }
                    pushReceived = true;
                }
            } else if (action.equals("com.teldalia.kt.regeocodeom")) {
                // The offline city search has answered; checkOfflineMapDownload reads the city
                // from offlineMapUtil.
                checkOfflineMapDownload();

            } else if (action.equals("com.teldalia.kt.regeocode")) {
                // Outside ALL mode the panel is refreshed only when idle, which leaves the
                // progress layout intact; in ALL mode only the address line is updated.
                if (locMode != ALL_LOC_OBJECT) {
                    if (idle)
                        updateLocationInfo(false, null, 0);

                } else if (locMode == ALL_LOC_OBJECT) {

                    mapView.updateLocShowTypeAddress(false,mapUtil.getAddress(),ALL_LOC_OBJECT);

                }

            } else if (action.equals("com.teldalia.kt.trackerldget")) {
                refreshCurrentWearer();

            } else if (action.equals("com.teldalia.kt.alltrackerldget")) {
                // Status 0 reloads the trackers, rebuilds icons before redrawing so their order
                // matches, and blocks further all-tracker queries. Errors are shown only when the
                // named activity is on top. Not-online then also blocks further queries, while
                // other errors allow retries.
                String status = intent.getStringExtra("status");

                if ("0".equals(status)) {
                    trackerList = LoveSdk.getLoveSdk().getTrackerLeastDataList();
                    if(mapUtil!=null) {
                        mapUtil.setTrackers(trackerList);
                    }
                    loadTrackerIcons();
                    refreshMapOverlays();
                    allTrackerQueryDone = true;
                } else if (Utils.isNotOnLine(status)) {
                    if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                        String notOnline = String.format(context.getString(R.string.not_online),
                                currentWearer != null ? currentWearer.getWearerName() : "");
                        mapView.showUpdateMsgToast(notOnline,3);
                        allTrackerQueryDone = true;
                    }
                } else {
                    if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            mapView.showUpdateMsgToast(msg,3);
                        }
                        allTrackerQueryDone = false;
                    }
                }
            } else if (action.equals("com.teldalia.kt.wearerparaset")) {
                // Replies to commands sent to a wearer; only those for the current wearer are
                // handled, compared directly against the imei extra.
                String status = intent.getStringExtra("status");
                String imei = intent.getStringExtra("imei");
                String msg = intent.getStringExtra("msg");

                if (currentWearer != null && imei.equals(currentWearer.imei)) {

                    if ("0".equals(status)) {
                        cameraLocReady = true;
                        wearerOffline = true;
                        if (!TextUtils.isEmpty(msg) && msg.contains("pzdw"))
                            mapView.showUpdateMsgToast(context.getString(R.string.camera_loc_send_hint),3);
                    } else if (Utils.isNotOnLine(status)) {
                        // When the screen is on top and the request timed out, the text is
                        // deferred. progressInterval drops to 5 ms and requestTimedOut is cleared,
                        // so the next tick finishes the bar and updateProgress shows the text.
                        // Without a timeout the toast shows immediately. Outside ALL mode the
                        // panel refreshes 1 s later.
                        cameraLocReady = false;

                        if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            if (requestTimedOut) {
                                progressInterval = 5;
                                pendingMessage = String.format(context.getString(R.string.not_online),
                                        currentWearer != null ? currentWearer.getWearerName() : "");
                                requestTimedOut = false;
                            } else {
                                String notOnline = String.format(context.getString(R.string.not_online),
                                        currentWearer != null ? currentWearer.getWearerName() : "");
                                mapView.showUpdateMsgToast(notOnline,2);

                            }
                            wearerOffline = true;
                        }

                        if (locMode != ALL_LOC_OBJECT) {
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (idle)
                                        updateLocationInfo(false, null, 0);
                                }
                            }, 1000);
                        }
                    } else if ("1".equals(status)) {
                        if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            wearerOffline = false;
                            if (!TextUtils.isEmpty(msg) && msg.contains("pzdw"))
                                mapView.showUpdateMsgToast(context.getString(R.string.camera_loc_disable_hint),2);
                        }
                    } else if ("SGIP:24".equals(status)) {
                        // Handled like the not-online case, using the server's msg as the deferred
                        // or immediate text, but the panel refresh happens at once.
                        if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            if (requestTimedOut) {
                                progressInterval = 5;
                                pendingMessage = intent.getStringExtra("msg");
                                requestTimedOut = false;
                            } else if (!TextUtils.isEmpty(msg)) {
                                mapView.showUpdateMsgToast(msg,2);

                            }
                            wearerOffline = true;
                        }
                        if (locMode != ALL_LOC_OBJECT) {
                            if (idle)
                                updateLocationInfo(false, null, 0);

                        }
                    } else {
                        if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            wearerOffline = false;
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.wearerupdate")) {
                // Status 0 re-queries the wearer list so the new details are loaded; error
                // statuses are toasted.
                String status = intent.getStringExtra("status");

                if ("0".equals(status)) {
                    SocketManager.addWearerQueryPkg();

                } else if (Utils.isNotOnLine(status)) {
                    String notOnline = String.format(context.getString(R.string.not_online),
                            currentWearer != null ? currentWearer.getWearerName() : "");
                    mapView.showUpdateMsgToast(notOnline,2);
                } else {
                    String msg = intent.getStringExtra("msg");
                    if (msg != null && msg != "") {
                        mapView.showUpdateMsgToast(msg,2);
                    }
                }
            } else if (action.equals("com.teldalia.kt.ble_can_be_scaned")) {
                // BLE contact matters only in child mode, where the marker may move to the phone
                // fix.
                if (locMode == CHILD_LOC_OBJECT) {
                    bleScanned = true;
                    refreshMapOverlays();
                }
            } else if (action.equals("com.teldalia.kt.locmobile")) {
                if (locMode == MOBILE_LOC_OBJECT) {
                    refreshMapOverlays();
                }
            } else if (action.equals("com.teldalia.kt.mobileaddress")) {
                if (locMode == ALL_LOC_OBJECT) {
                    mapView.setLocShowTypeAddress(LocationMobileAMapUtil.getInstance().getAddress());
                }
            } else if (action.equals("com.teldalia.kt.wearerquery") || action.equals("com.teldalia.kt.weareradd")) {
                // In SDK mode, after a successful query or add, a changed wearer list makes the
                // last wearer current. The screen is then rebuilt in order: view data, state
                // reset, mode switch, and finally the cached location.
                String status = intent.getStringExtra("status");

                if (Utils.IS_SDK && "0".equals(status)) {

                    if (LoveSdk.getLoveSdk().wearerChanged) {
                        LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1); //默认选择最后一个手表作为当前手表
                        currentWearer = LoveSdk.getLoveSdk().currentWearer;
                        mapView.updateInitData();
                        resetState();
                        switchLocationType(locMode);
                        refreshCurrentWearer();
                    } else {
                        mapView.updateInitData();
                    }
                    mapView.resetLocSideBarAdapter(2);
                }
            } else if (action.equals("com.teldalia.kt.sdk.wearerscan")) {

            } else if (action.equals("com.teldalia.kt.sdk.voicesendres")) {

            } else if (action.equals("com.teldalia.kt.sdk.voicereceive")) {

            } else if (action.equals("com.teldalia.kt.pimsgpush")) {
                // A photo-location message for the current wearer refreshes the camera unread
                // badge from the database count.
                String imei = intent.getStringExtra("imei");
                if (!TextUtils.isEmpty(imei)) {
                    if (currentWearer != null && !TextUtils.isEmpty(currentWearer.imei) && currentWearer.imei.equals(imei)) {
                        if (loginName != null) {
                            LoveAroundDataBase db = LoveAroundDataBase.getInstance(context);
                            int unreadCount = db.getUnreadCount(loginName, currentWearer.imei);
                            if (unreadCount > 0) {
                                mapView.updateLocCameraUnread(true);
                            } else {
                                mapView.updateLocCameraUnread(false);
                            }
                        }
                    }
                }

            } else if (action.equals("com.teldalia.kt.newlocalertquery")) {

            }
        }
    };

    /**
     * From API level TIRAMISU a runtime receiver needs an export flag, and RECEIVER_NOT_EXPORTED
     * keeps other apps from sending to it.
     */
    private void registerActions(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerparaset");
        filter.addAction("com.teldalia.kt.trackerldpush");
        filter.addAction("com.teldalia.kt.alltrackerldget");
        filter.addAction("com.teldalia.kt.wearerparaquery");
        filter.addAction("com.teldalia.kt.wifilocationquery");
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.trackerldget");
        filter.addAction("com.teldalia.kt.ble_can_be_scaned");
        filter.addAction("com.teldalia.kt.locmobile");
        filter.addAction("com.teldalia.kt.regeocode");
        filter.addAction("com.teldalia.kt.regeocodeom");
        filter.addAction("com.teldalia.kt.mobileaddress");
        filter.addAction("com.teldalia.kt.wearerquery");
        filter.addAction("com.teldalia.kt.weareradd");
        filter.addAction("com.teldalia.kt.pimsgpush");
        filter.addAction("com.teldalia.kt.newlocalertquery");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * Removes the overlays from the map but keeps the references and list contents. drawTrackers
     * empties the static lists when it redraws, and every instance shares those lists.
     */
    public void clearOverlays() {
        if (childMarker != null) {
            childMarker.remove();
        }

        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }

        if (mobileMarker != null) {
            mobileMarker.remove();
        }
        if (listMark != null && listMark.size() > 0) {
            for (Marker marker : listMark) {
                marker.remove();
            }
        }
        if (listCircle != null && listCircle.size() > 0) {
            for (Circle circle : listCircle) {
                circle.remove();
            }
        }

    }

    /**
     * Setting idle stops a running ProgressTicker at its next check and lets redraws run again.
     */
    private void resetProgress() {
        idle = true;

        progressState = 0;
        mapView.resetLocShowTypeProbar();

    }

    /**
     * Returns the marker's position among drawn trackers, which equals its trackerList index only
     * when no tracker was skipped for zero coordinates. Any other marker, including the phone
     * marker, gives -1.
     */
    public int indexOfMarker(Marker m) {
        for (int i = 0; i < listMark.size(); i++) {
            if (m.equals(listMark.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a copy of the wearer matching selectedImei, with name passed as the seventh
     * constructor argument. It makes that copy the current wearer and sends it as an update, whose
     * result arrives as the wearerupdate broadcast.
     */
    public void updateWearerName(String name){

        currentWearer = new Wearer(findWearerByImei(selectedImei).getWearerId(), findWearerByImei(selectedImei).getWearerName(), findWearerByImei(selectedImei).gender,
                findWearerByImei(selectedImei).height, findWearerByImei(selectedImei).weight, findWearerByImei(selectedImei).dob, name, findWearerByImei(selectedImei).userMobile,
                findWearerByImei(selectedImei).imei, findWearerByImei(selectedImei).markPicID, findWearerByImei(selectedImei).relationship, findWearerByImei(selectedImei).relationshipPic,
                findWearerByImei(selectedImei).relationshipName);
        SocketManager.addWearerUpdatePkg(currentWearer);

    }

    /**
     * Scans the whole list, so when several entries share the IMEI the last one is returned; null
     * when none matches or the list is null.
     */
    public Wearer findWearerByImei(String imei) {
        Wearer w = null;
        if(wearerList!= null) {
            for (int i = 0; i < wearerList.size(); i++) {
                w = imei.equals(wearerList.get(i).imei)? wearerList.get(i) : w;
            }
        }
        return w;
    }

    /**
     * Unlike findWearerByImei, returns the first matching position, or -1.
     */
    public int indexOfWearer(String imei) {
        if (wearerList != null && wearerList.size() > 0) {
            for (int i = 0; i < wearerList.size(); i++) {
                if (imei.equals(wearerList.get(i).imei)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reads address, coordinates and zoom from the intent extras; a missing zoom becomes 0, the
     * Bundle.getFloat default. A new position is applied only when both coordinates are non-zero,
     * together with a camera reset and the first-move animation.
     */
    public void applyLocationIntent(Intent it) {
       String address = it.getExtras().getString("address");
       double lat = it.getExtras().getDouble("lat");
       double lon = it.getExtras().getDouble("lon");
       childZoom = it.getExtras().getFloat("zoom");
        if (address != null && address != ""){
            currentAddress = address;
        }
        if(lon!=0 && lat!=0) {
            childCameraReset = true;
            firstMove = true;
            currentLatLng = new LatLng(lat, lon);
            refreshMapOverlays();
        }
    }

    /**
     * A second entry to the offline-map check, fed by an HTTP city lookup; request errors are
     * ignored.
     */
    public class GetCurrentCityCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(final String response) {
            parseCurrentCity((String)response);

        }

        /**
         * Takes the first result and keeps the last address component whose types include locality
         * as the city. The check runs once, and a background thread then decides which dialog to
         * queue.
         */
        public void parseCurrentCity(String response) {

            try {

                if (!OffLineMapManagerEngine.neverShow) {
                    if (offlineChecked) {//离线地图只检查一次
                        offlineChecked = false;
                        Gson gson = new Gson();
                        currentCityData = gson.fromJson(response, CurrentCityData.class);
                        List<CurrentCityData.ResultsBean.AddressComponentsBean> componentsBeans = currentCityData.getResults().get(0).getAddress_components();
                        for (int i = 0; i < componentsBeans.size(); i++) {
                            if (componentsBeans.get(i).getTypes().contains("locality")) {
                                currentCity = componentsBeans.get(i).getLong_name();
                            }
                        }
                        offlineMapPrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    int state = offlineMapEngine.getItemByCityName(currentCity).getState();
                                    SharedPreferences offlineMapPrefsTemp = offlineMapPrefs;
                                    if (!offlineMapPrefsTemp.getAll().isEmpty()) {
                                        String mapJson = offlineMapPrefsTemp.getString(DOWNLOAD_MAP, null);
                                        JSONArray array = new JSONArray(mapJson);
                                        if (array.length() != 0) {
                                            // Empty preferences or an empty record array queue a
                                            // download prompt. Engine states 3, -1 or 101 prompt
                                            // only when the city already has a record, marking it
                                            // update-pending; states 4, 0, 1 or 2 do nothing.
                                            // State 7 queues an update prompt and any other state
                                            // a download prompt. Exceptions, such as a missing
                                            // record entry, end the check silently.
                                            if (state == 3 || state == -1 || state == 101) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject j = (JSONObject) array.get(i);
                                                    String city = j.getString("city");
                                                    if (city.equals(currentCity)) {

                                                        offlineUpdatePending = true;
                                                        sendDownloadMapMessage(0);
                                                        return;
                                                    }
                                                }

                                                return;

                                            } else if (state == 4 || state == 0 || state == 1 || state == 2) {
                                                return;

                                            } else if (state == 7) {
                                                offlineUpdatePending = true;
                                                sendDownloadMapMessage(1);
                                            } else {
                                                sendDownloadMapMessage(0);
                                            }
                                        } else {
                                            sendDownloadMapMessage(0);
                                        }
                                    } else {
                                        sendDownloadMapMessage(0);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }.start();
                    }
                }
            } catch (Exception e) {
            }

        }
    }


    /**
     * Creates a fresh offline-search util on every call. When Utils.isODM is false, the network is
     * connected with type name WIFI, a tracker position is known and no check has run yet, it
     * starts a reverse-geocode search. checkOfflineMapDownload later reads the util's address as
     * the city.
     */
    private void checkOfflineMap(){
        offlineMapUtil = new LocationAMapUtil(context);
        offlineMapUtil.setSearchType("offline");
        if (!Utils.isODM) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                if (activeNetInfo.getTypeName().equalsIgnoreCase("WIFI") && currentLatLng != null && offlineChecked) {//仅在WIFI下获取所在城市
                    offlineMapUtil.regeocodeSearch(new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude));
                }
            }
        }
    }

    /**
     * Applies the same decision as parseCurrentCity, but takes the city from the address found by
     * offlineMapUtil. It does nothing once OffLineMapManagerEngine.neverShow is set or the check
     * has already run.
     */
    private void checkOfflineMapDownload(){

        try {
            if(offlineMapUtil!=null && !OffLineMapManagerEngine.neverShow) {
                if (offlineChecked) {//离线地图只检查一次
                    offlineChecked = false;

                    currentCity = offlineMapUtil.getAddress();
                    offlineMapPrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                final int state = offlineMapEngine.getItemByCityName(currentCity).getState();

                                SharedPreferences offlineMapPrefsTemp = offlineMapPrefs;
                                if (!offlineMapPrefsTemp.getAll().isEmpty()) {//判断地图下载缓存状态
                                    String mapJson = offlineMapPrefsTemp.getString(DOWNLOAD_MAP, null);
                                    JSONArray array = new JSONArray(mapJson);
                                    if (array.length() == 0) {
                                        sendDownloadMapMessage(0);
                                    } else {

                                        // State 3, -1 or 101 with the city already recorded queues
                                        // an update-pending prompt with arg 0; without a record,
                                        // nothing is shown.
                                        if (state == 3 || state == -1 || state == 101) {
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject j = (JSONObject) array.get(i);
                                                String city = j.getString("city");
                                                if (city.equals(currentCity)) {

                                                    offlineUpdatePending = true;
                                                    sendDownloadMapMessage(0);
                                                    return;
                                                }
                                            }

                                            return;
                                        } else if (state == 4 || state == 0 || state == 1 || state == 2) {
                                            return;
                                        } else if (state == 7) {
                                            offlineUpdatePending = true;
                                            sendDownloadMapMessage(1);//update
                                            return;
                                        } else {
                                            sendDownloadMapMessage(0);
                                        }

                                    }

                                } else {
                                    sendDownloadMapMessage(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                }
            }
        } catch (Exception e){}
    }


    /**
     * 发送消息
     * @param num 0 下载  1更新
     */
    private void sendDownloadMapMessage(int num) {
        // Called from background threads. The message reaches the handler 10 s later, where
        // showDownloadDialog builds the dialog, and arg1 selects download (0) or update (1).
        Message msg = new Message();
        msg.what=6;
        msg.arg1 = num;
        messageHandler.sendMessageDelayed(msg, 10000);
    }

    /**
     * Uses the parent activity when there is one, and does nothing once that activity is
     * finishing. Cancel sets the static neverShow flag, which stops later checks for the rest of
     * the process. OK starts the download for currentCity and then appends a {city, state 0}
     * record or starts a new array, unless the prompt was for an already recorded city.
     */
    private void showDownloadDialog(Message message) {
        final int state = message.arg1;
        String tip = null;

        if (state == 0) {//未缓存
            tip = activity.getString(R.string.download_map);
        } else if (state == 1) {//更新缓存
            tip = activity.getString(R.string.update_map);
        }
        Activity temActivity =null;
        if(activity.getParent() != null){
            temActivity= activity.getParent();
        }else{
            temActivity= activity;
        }
        if(temActivity != null && !temActivity.isFinishing()) {
            try {
                new ConfirmDialog(temActivity).createDialog(tip, activity.getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {

                    @Override
                    public void clickcan() {
                        OffLineMapManagerEngine.neverShow = true;
                    }

                    @Override
                    public void clickOK() {
                        try {
                            offlineMapEngine.downloadByCityName(currentCity, OffLineMapManagerEngine.LOCAL);
                            offlineMapPrefs = activity.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                            if (!offlineMapPrefs.getAll().isEmpty()) {
                                downloadMapJson = offlineMapPrefs.getString(DOWNLOAD_MAP, null);
                            }
                            if (downloadMapJson != null) {
                                if (offlineUpdatePending) {
                                    offlineUpdatePending = false;
                                } else {
                                    JSONArray array = new JSONArray(downloadMapJson);
                                    JSONObject json = new JSONObject();

                                    json.put("city", currentCity);
                                    json.put("state", 0);
                                    array.put(array.length(), json);
                                    offlineMapPrefs.edit().putString(DOWNLOAD_MAP, array.toString()).commit();
                                }
                            } else {
                                JSONArray array = new JSONArray();
                                JSONObject json = new JSONObject();
                                json.put("city", currentCity);
                                json.put("state", 0);
                                array.put(json);
                                offlineMapPrefs.edit().putString(DOWNLOAD_MAP, array.toString()).commit();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }).show();
            } catch (Exception ex){
                ex.getCause();
            }
        }
    }

    // 上传设备基本信息
    public void uploadWearerInfo(Wearer wearer) {
        // A wearer is uploaded unless its key_uploadinfo preference is 1; a null wearer means
        // every wearer is checked this way.
        if(wearer != null){
            if (Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + wearer.imei, 0, 0) != 1) {
                new BindInfoAction(activity, wearer, httpHandler).sendMessage(false, "");
            }
        } else {
            if (LoveSdk.getLoveSdk().getWearers() != null) {
                for (Wearer w : LoveSdk.getLoveSdk().getWearers()) {//逐个检测设备是否已上传信息
                    if (Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + w.imei, 0, 0) != 1) {
                        new BindInfoAction(activity, w, httpHandler).sendMessage(false, "");
                    }
                }

            }
        }
    }

    /**
     * 获取手机安装的导航软件
     */
    public List<String> getInstalledNaviApps() {

        // Returns the display labels of the installed apps among naviApp, in naviApp order;
        // startNavigation matches these same labels.
        List<String> list = new ArrayList<String>();
        if (AppUtils.isAppInstalled(naviApp[0])) {//高德地图
            list.add("高德地图");
        }
        if (AppUtils.isAppInstalled(naviApp[1])) {//腾讯地图
            list.add("腾讯地图");
        }
        if (AppUtils.isAppInstalled(naviApp[2])) {//百度地图
            list.add("百度地图");
        }

        return list;
    }
    /**
     * 调起第三方地图，规划从手机位置到设备位置的路线
     */
    public void startNavigation(String app) {

        // Plans a driving route from the phone fix to the tracker in the chosen app, and does
        // nothing unless both positions are known. For the third app the tracker coordinates go
        // through GPSUtil.gcj02_To_Bd09, while the origin is sent unchanged. Failures such as a
        // missing app are swallowed.
        try {
            String subLocAddress = currentWearer.name + "的位置";
            if ( mobileLatLng!= null && currentLatLng!= null) {
                if ("高德地图".equals(app)) {

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri data = Uri.parse(
                            "amapuri://route/plan/?sid="
                                    + "BGVIS1" + "&" + "slat="
                                    + mobileLatLng.latitude + "&" + "slon="
                                    + mobileLatLng.longitude + "&" +"sname=" + "我的位置" +"&"+ "did="
                                    + "BGVIS2" + "&" + "dlat=" + currentLatLng.latitude + "&"
                                    + "dlon=" + currentLatLng.longitude + "&" +"dname="+ subLocAddress +"&"+"dev=0&t=0");

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setPackage("com.autonavi.minimap");
                    intent.setData(data);
                    context.startActivity(intent);
                } else if ("腾讯地图".equals(app)) {
                    Intent intent = new Intent();
                    Uri dataa = Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="
                            + mobileLatLng.latitude
                            + "," + mobileLatLng.longitude
                            + "&to=中关村&tocoord=" + currentLatLng.latitude + ","
                            + currentLatLng.longitude + "&policy=0&referer=爱随行");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(dataa);
                    context.startActivity(intent);

                } else if ("百度地图".equals(app)) {
                    double[] latlng = GPSUtil.gcj02_To_Bd09(currentLatLng.latitude, currentLatLng.longitude);

                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?origin=latlng:"+mobileLatLng.latitude+","+mobileLatLng.longitude+"|name:我的位置&destination=latlng:"+latlng[0]+","+latlng[1]+"|name:"+subLocAddress+"&mode=driving"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        } catch (Exception ex) {

            ex.getCause();
        }
    }

    /**
     * 设置当前设备的切换Index
     *
     * @param index selected device
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void markCameraChanged() {
        this.cameraDirty = true;
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    /**
     * currentIndex must be a valid trackerList index; the initial -1 throws.
     */
    public void selectCurrentImei() {
        selectedImei = getTrackerList().get(getCurrentIndex()).imei;
    }

	public void setSelectedImei(String imei){
        this.selectedImei = imei;
    }

    public String getSelectedImei(){
        return selectedImei;
    }

    public LatLng getMobileLatLng() {
        return this.mobileLatLng;
    }

    public LatLng getAllCameraTarget() {
        return this.allCameraTarget;
    }

    public float getAllZoom() {
        return this.allZoom;
    }

    public void setLocMode(int locMode) {
        this.locMode = locMode;
    }

    public float getChildZoom() {
        return this.childZoom;
    }

    public LatLng getChildCameraTarget() {
        return this.childCameraTarget;
    }

    /**
     * Also clears initialLoad, so later requestLocation calls cancel the pending timeout task.
     */
    public void setRequestTimedOut(boolean requestTimedOut) {
        this.requestTimedOut = requestTimedOut;
        this.initialLoad = false;
    }

    public float getMobileZoom() {
        return this.mobileZoom;
    }

    public LatLng getMobileCameraTarget() {
        return mobileCameraTarget;
    }

    /**
     * Static access to the shared point list, in drawTrackers order.
     */
    public static List<LatLng> getListPoints() {
        return listPoints;
    }

    public boolean isPhotoLocOn() {
        return this.photoLocOn;
    }

    public List<TrackerLeastData> getTrackerList() {
        return this.trackerList;
    }

    public List<Wearer> getWearerList(){
        return this.wearerList;

    }

    public String getLoginName() {
        return this.loginName;
    }

    public Wearer getCurrentWearer() {
        return this.currentWearer;
    }

    public int getLocMode() {
        return locMode;
    }

    /**
     * Follows the same index rule as selectCurrentImei.
     */
    public String getCurrentTrackerAddress() {
      return mapUtil.getTrackerAddress(getTrackerList().get(getCurrentIndex()).imei);
    }

    public int getLocType() {
        return locType;
    }

}
