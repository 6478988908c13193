package com.teldalia.kt.loc.presenter.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.action.BindInfoAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.map.LocationAmapContract;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.loc.widget.CameraLocTypePopWindow;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.utils.ViewUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.BaiduDownLoadManager;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mode 0 (MODE_WATCH) is the value that every drawing path here checks for; mode 2 is only tested
 * to skip work in the receiver.
 */
public class LocationAmapNewPresenter implements LocationAmapContract.Presenter {
    private Context context;
    private Activity activity;
    private LocationAmapContract.View view;
    private NetTask.IHttpHandler httpHandler;
    private List<Wearer> wearerList;
    private Wearer currentWearer;
    private String currentImei;
    private BaiduDownLoadManager downloadManager;
    private BaiduMap baiduMap;
    private MessageHandler messageHandler;
    private LocationAMapUtil amapUtil;
    private final static int WATCH_LOCATION = 0;
    /**
     * Preference key in the "key_offline_maps_set" file that holds a JSON array of objects with
     * "city" and "state" entries.
     */
    private final static String DOWNLOAD_MAP = "download_map";
    private final static int IS_LOADING = 0;
    private final static int STATE_WARNED = 0;
    private final static int STATE_FAILED = -1;
    private final static int STATE_SUCCESSED = 1;
    /**
     * City offered for offline download; filled from amapUtil.city in start, and again in
     * checkOfflineMap when it is still empty.
     */
    private String cityName;
    /**
     * Set by the checkOfflineMap worker when the city is already in the stored JSON list; the
     * dialog's OK handler then skips appending it and clears the flag.
     */
    private boolean cityDownloaded;
    private SharedPreferences offlinePrefs;
    private String downloadedMapsJson;
    /**
     * Wearer marker bitmap, rebuilt from the wearer's cached head image in initMarkerIcon and
     * resetState and reused for every marker drawn.
     */
    private BitmapDescriptor markerIcon;
    /**
     * Not reassigned in this class, so refreshLocation takes the loadHistory branch.
     */
    private boolean photoLocDirect = true;
    private int mode = 0;
    /**
     * Cleared just before a locate request; message 0's worker only sends when it still reads
     * false, and some wearerparaset replies set it back to true.
     */
    private boolean locateEnabled;
    /**
     * With lastReceiveTime this throttles locate commands: a new command is sent only when more
     * than 6000 ms have passed since the last pushed position. Both are reset to 0 in resetState.
     */
    private long lastRequestTime = 0;
    private long lastReceiveTime = 0;
    /**
     * Compared with ActivityTaskUtil.isTopActivity so reply toasts appear only while this activity
     * is in front.
     */
    private String className;
    private LatLng wearerLocation;
    /**
     * Timestamp string of the cached record; it is used as the display time only when it has at
     * least 12 characters.
     */
    private String locateTime;
    /**
     * Message held back while the progress bar is running and shown once updateProgress ends the
     * bar.
     */
    private String toastMessage;
    /**
     * The phone's own position from LocationMobileAMapUtil; 0,0 means it is not known yet.
     */
    private LatLng mobileLatLng;
    /**
     * Values 0 to 3 select the source icon in showLocateModel; -1 suppresses the accuracy circle.
     */
    private int locType = 0;
    private int wifiType = 0;
    /**
     * Indoor data of the cached record; empty strings mean no floor switch in updateMapLocation.
     */
    private String floorId = "";
    private String indoorFlag = "";
    private String buildingId = "";
    private Circle accuracyCircle;
    private Marker wearerMarker;
    private Marker homeMarker;
    private Marker schoolMarker;
    /**
     * Accuracy radius kept as text and parsed with Integer.parseInt when the circle is built; "35"
     * is the fallback when the record has none.
     */
    private String radius = "35";
    /**
     * True when no locate request is in flight. startLocating clears it, updateProgress and
     * setTrackEnabled set it again, ProgressThread stops when it is true, and updateMapLocation
     * redraws the map only while it is true.
     */
    private boolean readyToLocate = true;
    /**
     * Set when there is no usable wearer coordinate; it hides the wearer marker and circle and
     * stays set until resetState.
     */
    private boolean noLocation;
    /**
     * One-shot guard: checkOfflineMap clears it, and nothing here sets it back, so the download
     * check runs at most once per presenter.
     */
    private boolean mapDownloadPending = true;
    /**
     * While true, moveToLocation centres on wearerLocation; once false, it keeps the camera on
     * lastTarget, the user's last finished camera position.
     */
    private boolean firstLocate = true;
    /**
     * The first animation after a reset or setLocateInterval always uses fastAnimDuration,
     * whatever the distance.
     */
    private boolean firstAnimate = true;
    /**
     * When set and locType is not 0, updateMapLocation draws the phone's position instead of the
     * wearer's.
     */
    private boolean useMobileLocation;
    private int zoomLevel = 17;
    private MapStatus.Builder statusBuilder;
    /**
     * Chosen per move in moveToLocation: slowAnimDuration for distances between 100 and 2000,
     * fastAnimDuration otherwise.
     */
    private long animDuration;
    private long fastAnimDuration = 200;
    private long slowAnimDuration = 2000;
    /**
     * While false, updateProgress ends the bar on its first tick; it becomes true when
     * delayedLoadTask runs or setTrackEnabled(true) is called, and resetState clears it.
     */
    private boolean timeoutReached;
    /**
     * Last shown locate state: 1 or 0 from the freshness test in showLocationInfo, -1 for failure;
     * it is also sent with the analytics event.
     */
    private int locateState;
    /**
     * When true, each progress step sleeps 2 ms instead of 8 or 40 ms, so the bar finishes in
     * about 2 s.
     */
    private boolean realtimeMode;
    /**
     * The first map tap after a reset recentres on the wearer; the listener then clears this until
     * the next resetState.
     */
    private boolean recenterOnTap = true;
    /**
     * Starts true, but resetState sets it false and only a map tap sets it true again; while true,
     * each finished camera move updates zoomLevel and lastTarget and redraws the marker.
     */
    private boolean statusListening = true;//地图状态移动是否监听

    /**
     * Once true it is not cleared here, so cameraTarget follows every finished camera move from
     * then on.
     */
    private boolean userTouched;
    /**
     * Hides the map scale; the touch listener reposts it 2 s after the latest touch.
     */
    private Runnable hideScaleTask;
    private Runnable delayedLoadTask;
    Handler uiHandler;
    /**
     * Cleared when a reply says the tracker is offline; showLocationInfo then reports -1 once no
     * request is in flight.
     */
    private boolean locateSuccess = true;
    private final int maxProgress = 1000;
    /**
     * Target used by setSatelliteMode when it changes the zoom; in watch mode it is replaced by
     * lastTarget first.
     */
    private LatLng cameraTarget;
    private LatLng lastTarget;
    /**
     * Progress position from 0 to 1000; 1000 (STATUS_CONTROL) means finished, and setTrackEnabled
     * treats both 0 and 1000 as idle.
     */
    private int progressCount;
    /**
     * Sleep in ms between progress ticks; startLocating only sets the first value, and
     * updateProgress resets it on every tick.
     */
    private int progressInterval;
    /**
     * True until the first delayedLoadTask run or a timed-out setTrackEnabled; while true,
     * setTrackEnabled leaves delayedLoadTask posted.
     */
    private boolean initialLoad=true;
    /**
     * Set to 0 when a locate command is queued and to 1 when a wearerparaset reply arrives; 0
     * while idle makes showLocationInfo report the server-failure text.
     */
    private int locateStatus = -1;//定位状态
    /**
     * Set by setSharing; while true, resetState and the download dialog do nothing.
     */
    private boolean paused;//软件是否在后台
    /**
     * Package names checked by getNaviAppNames; entry 3 is handled apart from the first three
     * entries there.
     */
    private static String[] naviApp = new String[]{
            "com.autonavi.minimap", "com.tencent.map",
            "com.baidu.BaiduMap", "com.google.android.apps.maps"
    };

    /**
     * Keeps the application context for long-lived use and the activity for dialogs, windows, the
     * window size and receiver registration.
     */
    public LocationAmapNewPresenter(Activity activity, LocationAmapContract.View view, BaiduMap baiduMap, NetTask.IHttpHandler httpHandler) {
        this.activity = activity;
        this.className = activity.getClass().getName();
        this.view = view;
        this.baiduMap = baiduMap;
        this.httpHandler = httpHandler;
        this.context = activity.getApplicationContext();
        // A Handler made with the no-argument constructor is bound to the looper of the thread
        // that constructs the presenter, so messages 0 to 6 and 1000 are handled there.
        this.messageHandler = new MessageHandler(context);
        // The receiver field is set by its initializer before this body runs, so registration here
        // already has a listener; it stays registered until destroy.
        registerReceiver();

        // Posted 500 ms after start when a wearer is set and the network is up. It ends initial
        // loading and issues the first locate request via setTrackEnabled. initialLoad is cleared
        // only after that call, so the call itself still sees true.
        delayedLoadTask = new Runnable() {

            @Override
            public void run() {
                timeoutReached = true;
                setTrackEnabled(false);
                initialLoad = false;
            }
        };
        // Also bound to the constructing thread; the touch listener posts hideScaleTask to it.
        uiHandler = new Handler();
        hideScaleTask = new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showScale(false);
                }
            }
        };

    }

    /**
     * Copies the LoveSdk cached latest record for the current wearer into fields, then redraws
     * through updateMapLocation. Nothing happens when there is no wearer, no imei, no cached map,
     * no entry or no loc in the entry.
     */
    private void loadLatestFix() {
        if (currentWearer != null && currentWearer.imei != null) {
            if (LoveSdk.getLoveSdk().trackerLeastMap != null && LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei) != null && LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc != null) {
                locateTime = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.i;
                locType = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.getLocType();
                wifiType = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.wt;
                double mLat = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.getLat();
                double mLon = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.getLon();
                // A 0 in either coordinate is treated as missing: a latitude of 0 with longitude
                // 120.5 keeps the previous wearerLocation, which after resetState is null, so
                // updateMapLocation then passes 0,0 on to moveToLocation.
                if (mLat != 0 && mLon != 0) {
                    wearerLocation = new LatLng(mLat, mLon);
                }
                // Assigned even when wearerLocation is still null.
                cameraTarget = wearerLocation;
                floorId = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.floor;
                indoorFlag = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.indoor;
                buildingId = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.bldgid;
                if (LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc != null) {
                    radius = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.radius;
                }
                // Keeps Integer.parseInt in the circle code from receiving null.
                if (radius == null) {
                    radius = "35";
                }
                updateMapLocation();
            }
        }
    }


    /**
     * On API 21 and above the overload with a theme argument is used, with a null theme; older
     * versions use the one-argument call.
     */
    @SuppressWarnings("deprecation")
    private Drawable loadDrawable(int id) {
        if (CheckVersion.isVersion21()) {
            return context.getResources().getDrawable(id, null);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    private String getMapPath() {
        String mpath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mfile = new File(Utils.MAP_PATH);
            if (!mfile.exists()) {
                mfile.mkdir();
            }
            mpath = mfile.toString() + "/";
        }
        return mpath;
    }

    /**
     * @param wearerId =imei
     */
    private Wearer findWearer(String wearerId) {
        if (wearerList == null) return null;
        Wearer ret = null;
        for (int i = 0; i < wearerList.size(); i++) {
            String str_Temp = wearerList.get(i).imei;
            if (wearerId.equals(str_Temp)) {
                ret = wearerList.get(i);
            }
        }
        return ret;
    }

    /**
     * Builds the popup of call, monitor and chat buttons; each button handler also hides the
     * window. The window is anchored at point with a y offset of -50.
     */
    private void showOptionWindow(LatLng point) {
        //设置InfoWindow点击监听
        View btn_view = LayoutInflater.from(context).inflate(R.layout.layout_amap_option, null);
        LinearLayout btn_call = (LinearLayout) btn_view.findViewById(R.id.btn_call_ll);
        LinearLayout btn_monitor = (LinearLayout) btn_view.findViewById(R.id.btn_monitor_ll);
        LinearLayout btn_chat = (LinearLayout) btn_view.findViewById(R.id.btn_chat_ll);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callWearer();
            }
        });
        btn_monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMonitor();
            }
        });
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat();
            }
        });
        InfoWindow mInfoWindow = new InfoWindow(btn_view, point, -50);
        if (baiduMap != null) {
            baiduMap.showInfoWindow(mInfoWindow);
        }
    }

    /**
     * Takes a snapshot of the phone's last known position and builds the wearer marker bitmap. Any
     * exception while building the wearer's bitmap is swallowed, so the previous markerIcon stays
     * in use.
     */
    private void initMarkerIcon() {
        mobileLatLng = new LatLng(LocationMobileAMapUtil.getInstance().getLatLng().latitude, LocationMobileAMapUtil.getInstance().getLatLng().longitude);
        if (currentWearer != null) {
            try {
                markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
            } catch (Exception e) {

            }
        } else {
            markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, null));
        }
    }

    /**
     * Does nothing while a request is already in flight. Mode 0 gets a 60 ms first step and mode 1
     * a 5 ms one, but only mode 0 shows the bar and starts a ProgressThread. realtimeMode is
     * cleared so updateProgress uses the slower 8 and 40 ms schedule.
     */
    private void startLocating(int mode) {
        if (!readyToLocate) return;
        if (mode == 0) {
            progressInterval = 60;
            progressCount = 0;
        } else if (mode == 1) {
            progressInterval = 5;
            progressCount = 0;
        }
        // setTrackEnabled sets readyToLocate true just before calling here, so the guard above
        // passes on that path, and the counter it set to 1 is put back to 0 here for modes 0 and
        // 1.
        readyToLocate = false;
        realtimeMode = false;
        if (mode == 0) {
            view.showProgress(true, 0);
            ThreadFactory factory = Executors.defaultThreadFactory();
            factory.newThread(new ProgressThread()).start();
        }
    }

    /**
     * If BLE is enabled for this imei and its state is 1, the phone's own position stands in for
     * the wearer's. Otherwise the scan service is stopped and started again for this imei.
     */
    private void refreshBleScan() {
        if (currentWearer != null && currentWearer.imei != null) {
            if (LoveSdk.getLoveSdk().isBleEnabled(currentWearer.imei) &&
                    LoveSdk.getLoveSdk().getBleState(currentWearer.imei) == 1) {
                useMobileLocation = true;
            } else {
                ServiceUtils.stopBleScanService(context);
                ServiceUtils.startScanBleService(context, currentWearer.imei, false);
            }
        }
    }

    /**
     * Only paces the bar: it posts message 5 every progressInterval ms, and updateProgress on the
     * handler's thread does the counting. It stops once readyToLocate is true or progressCount
     * reaches 1000, and it swallows exceptions such as an interrupt and keeps looping. It is run
     * as a Runnable inside a thread made by the default thread factory.
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    if (readyToLocate) {
                        return;
                    }
                    if (progressCount >= 1000) {//strategy control
                        return;
                    }
                    Thread.sleep(progressInterval);
                    messageHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.getCause();
                }
            } while (true);
        }
    }

    /**
     * Message codes: 1000 asks for a realtime position, 0 sends a locate request, 1 and 2 restart
     * phone locating, 3 clears the detail text, 4 redraws the marker, 5 is a progress tick, 6
     * opens the offline map dialog.
     */
    class MessageHandler extends Handler {
        private WeakReference<Context> contextRef;

        public MessageHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Asks only while the screen is on and a wearer is selected.
                    if (Utils.isScreenOn() && currentWearer != null) {
                        SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
                    }
                    break;
                case 0:
                    // Cleared before the worker starts, so the worker sends unless a reply sets
                    // the flag in between.
                    locateEnabled = false;
                    ThreadFactory factory = Executors.defaultThreadFactory();
                    Thread locThread = factory.newThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!locateEnabled) {
                                    if (currentWearer == null)
                                        return;
                                    lastRequestTime = System.currentTimeMillis();
                                    // Throttle example: a request at 10 000 ms with the last push
                                    // at 5 000 ms has a 5 000 ms gap, so no command is sent and
                                    // the bar runs in realtime mode; a push at 3 000 ms gives 7
                                    // 000 ms and the command is queued. After resetState
                                    // lastReceiveTime is 0, so the gap is always large enough.
                                    if ((lastRequestTime - lastReceiveTime) > 6000) {
                                        SocketManager.addCMDSendPkg("cxwz", currentWearer.imei, "kt*" + "cxwz" + "*" + currentWearer.imei + "*");
                                        // 0 means a command was queued and no wearerparaset reply
                                        // has arrived yet.
                                        locateStatus = 0;
                                    } else if (lastRequestTime == 0 && lastReceiveTime == 0) {
                                        SocketManager.addCMDSendPkg("cxwz", currentWearer.imei, "kt*" + "cxwz" + "*" + currentWearer.imei + "*");
                                        locateStatus = 0;
                                    } else {
                                        // A position was pushed within the last 6 s, so instead of
                                        // a new command only a fast 2 ms-per-step bar is shown.
                                        if (view != null) {
                                            view.showProgress(true, 0);
                                            realtimeMode = true;
                                            ThreadFactory factory = Executors.defaultThreadFactory();
                                            factory.newThread(new ProgressThread()).start();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.getCause();
                            }
                        }
                    });
                    locThread.start();
                    break;
                case 1:
                    LocationMobileAMapUtil.getInstance().startLocating();
                    break;
                case 2://mobile location
                    LocationMobileAMapUtil.getInstance().startLocating();
                    break;
                case 3:
                    view.showLocationDetail("");
                    break;
                case 4://update marker
                    updateMarkers();
                    break;
                case 5:
                    updateProgress();
                    break;
                case 6:
                    showMapDownloadDialog(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws only in mode 0. It uses the wearer's coordinates, or 0,0 when there are none. With
     * BLE phone mode on, a known phone position and a locType other than 0, the phone's position
     * is drawn instead: locType 2 shows the phone, locType 0 keeps the wearer's coordinates.
     */
    private void updateMapLocation() {
        if (mode == 0) {
            double latitude = wearerLocation != null ? wearerLocation.latitude : 0.0;
            double longitude = wearerLocation != null ? wearerLocation.longitude : 0.0;
            if (useMobileLocation && mobileLatLng != null && mobileLatLng.latitude != 0.0 && mobileLatLng.longitude != 0.0) {
                if (locType != 0) {
                    latitude = mobileLatLng.latitude;
                    longitude = mobileLatLng.longitude;
                }
            }

            try {
                // On API 23 and above, network-state permission is requested first if it is
                // missing.
                if (CheckVersion.isVersion23()) {
                    if (!PermissonUtils.getInstance().hasNetworkStatePermission(activity)) {
                        PermissonUtils.getInstance().requestNetworkStatePermission(activity);
                    }
                }
                // The map is cleared and redrawn only while no request is in flight; the address
                // lookup below is requested in both cases.
                if (readyToLocate) {
                    clearOverlays();
                    moveToLocation(locType, latitude, longitude);
                    // The event carries the locateState of the previous display, because
                    // showLocationInfo recomputes it only afterwards.
                    view.addAliosDataEvent(currentWearer.imei, locateState, latitude + ", " + longitude);
                    boolean isMobile = true;
                    // Passing true is what lets showLocationInfo rerun the freshness test for
                    // locateState.
                    showLocationInfo(isMobile, null, 0);
                }
                amapUtil.requestAddress(new LatLonPoint(latitude, longitude));
            } catch (Exception e) {
                e.getCause();
            }
            // A non-empty floorId switches the indoor floor whether or not indoorFlag is set; an
            // indoorFlag without a floorId does nothing.
            if (!TextUtils.isEmpty(indoorFlag) || !TextUtils.isEmpty(floorId)) {
                if (!TextUtils.isEmpty(indoorFlag) && !TextUtils.isEmpty(floorId)) {
                    switchIndoorFloor(indoorFlag, floorId, buildingId);
                } else if (TextUtils.isEmpty(indoorFlag) && !TextUtils.isEmpty(floorId)) {
                    switchIndoorFloor(indoorFlag, floorId, buildingId);
                }
            }
        }
    }

    /**
     * Puts the per-wearer state back to its defaults, clears every map overlay and rebuilds the
     * marker icon and phone position; it does nothing while paused. progressCount, locType,
     * locateTime, lastTarget and cameraTarget keep their values.
     */
    private void resetState() {
        if (paused) {
            return;
        }
        animDuration = 200;
        fastAnimDuration = 200;
        slowAnimDuration = 2000;
        recenterOnTap = true;
        // Finished camera moves are ignored until the user taps the map again.
        statusListening = false;
        timeoutReached = false;
        this.locateEnabled = false;
        useMobileLocation = false;
        this.readyToLocate = true;
        locateSuccess = true;
        locateStatus = -1;
        radius = "35";
        this.mode = 0;
        firstLocate = true;
        zoomLevel = 17;
        noLocation = false;
        realtimeMode = false;
        lastReceiveTime = 0;
        lastRequestTime = 0;
        firstAnimate = true;
        accuracyCircle = null;
        wearerLocation = null;
        floorId = "";
        indoorFlag = "";
        buildingId = "";
        wearerMarker = null;
        // clear removes every overlay, which is why the marker and circle references are dropped
        // above.
        if (baiduMap != null) {
            baiduMap.clear();
        }

        if (currentWearer != null) {
            markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
        } else {
            markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, null));
        }
        mobileLatLng = new LatLng(LocationMobileAMapUtil.getInstance().getLatLng().latitude, LocationMobileAMapUtil.getInstance().getLatLng().longitude);
    }

    /**
     * The boolean parameter is separate from the mode field that is tested below. Only the true
     * value passed from updateMapLocation reruns the freshness test; the receiver passes false, so
     * the previous locateState is reused.
     */
    private void showLocationInfo(boolean mode, Marker marker, int markerCode) {
        // The three patterns together give a yyMMddHHmmss string of 12 characters, the same shape
        // accepted from locateTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat sdf_0 = new SimpleDateFormat("HHmm");
        SimpleDateFormat sdf_1 = new SimpleDateFormat("ss");
        Date mDate = new Date();
        if (this.mode == MODE_WATCH) {
            if (noLocation) {
                view.showLocateState(-1, context.getString(R.string.location_addresshint), readyToLocate);
                return;
            }
            showLocateModel();
            String updateTime = "";
            // A locateTime that is not empty but is shorter than 12 characters, such as 10, leaves
            // updateTime as "", and only a null or empty one falls back to the current time.
            if (locateTime != null && locateTime.length() > 0) {
                if (locateTime.length() >= 12) {
                    updateTime = locateTime;
                }
            } else {
                updateTime = sdf.format(mDate) + sdf_0.format(mDate) + sdf_1.format(mDate);
            }
            if (locateSuccess) {
                if (mode && currentWearer != null) {
                    if (DateUtil.isShowLocatedState(updateTime)) {
                        view.showLocateState(1, "", readyToLocate);
                        locateState = 1;
                    } else {
                        view.showLocateState(0, "", readyToLocate);
                        locateState = 0;
                    }
                }
            }
            // Once idle, a failed reply or a command still awaiting its reply overrides any
            // freshness state with -1.
            if (readyToLocate && (!locateSuccess || locateStatus == 0)) {
                view.showLocateState(-1, context.getString(R.string.locate_request_server_failed), readyToLocate);
                locateState = -1;
            }
            // In phone-position mode no place or address text is shown; otherwise the strings come
            // from amapUtil's last lookup.
            if (useMobileLocation) {
                view.showLocationInfo1(useMobileLocation, "", "", updateTime, locateState, floorId);
            } else if (amapUtil != null) {
                view.showLocationInfo1(useMobileLocation, amapUtil.placeName, amapUtil.address, updateTime, locateState, floorId);
            }
        }
    }

    /**
     * Maps locType, and wifiType for locType 2, to an icon or a text label; any other combination,
     * such as locType 2 with wifiType 5, gets the AGPS icon.
     */
    private void showLocateModel() {
        if (locType == 0) {//GPS
            view.showLocateModel(R.drawable.loc_gps_icon);
        } else if (locType == 1) {//AGPS
            view.showLocateModel(R.drawable.loc_agps_icon);
        } else if (locType == 2 && wifiType == 0) {//WiFi
            view.showLocateModel(R.drawable.loc_wifi_icon);
        } else if (locType == 2 && wifiType == 1) {//WiFi校正
            view.showLocateModel(context.getString(R.string.locate_model_wifi_correct));
        } else if (locType == 3) {//区县位置
            view.showLocateModel(context.getString(R.string.qxdw));
        } else {
            view.showLocateModel(R.drawable.loc_agps_icon);
        }
    }

    /**
     * Offers the offline map of cityName and does nothing while paused. When the activity has a
     * parent activity, the dialog is built on the parent, and nothing is shown if that window is
     * finishing.
     */
    private void showMapDownloadDialog(Message msg) {
        if (paused) {
            return;
        }
        String message = context.getString(R.string.download_map);
        Activity parent;
        if (activity.getParent() != null) {
            parent = activity.getParent();
        } else {
            parent = activity;
        }
        if (parent != null && !parent.isFinishing()) {
            try {
                ConfirmDialog dialog = new ConfirmDialog(parent).createDialog(message, activity.getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        try {
                            // The download starts before the stored list is updated, so a failure
                            // while writing JSON does not stop it.
                            downloadManager.startDownload(cityName);
                            offlinePrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                            if (!offlinePrefs.getAll().isEmpty()) {
                                downloadedMapsJson = offlinePrefs.getString(DOWNLOAD_MAP, null);
                            }
                            if (downloadedMapsJson != null) {
                                // The city is already in the stored list, so only the flag is
                                // reset instead of adding a duplicate entry.
                                if (cityDownloaded) {
                                    cityDownloaded = false;
                                } else {
                                    JSONArray jsonArray = new JSONArray(downloadedMapsJson);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("city", cityName);
                                    jsonObject.put("state", 0);
                                    // Putting at index length appends the new {city, state 0}
                                    // entry at the end of the existing array.
                                    jsonArray.put(jsonArray.length(), jsonObject);
                                    SharedPreferences.Editor editor = offlinePrefs.edit();
                                    editor.putString(DOWNLOAD_MAP, jsonArray.toString());
                                    // commit writes synchronously and returns only after the
                                    // preference file is written.
                                    editor.commit();
                                }
                            } else {
                                JSONArray jsonArray = new JSONArray();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("city", cityName);
                                jsonObject.put("state", 0);
                                jsonArray.put(jsonObject);
                                SharedPreferences.Editor editor = offlinePrefs.edit();
                                editor.putString(DOWNLOAD_MAP, jsonArray.toString());
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void clickcan() {
                        // The flag is static, so checkOfflineMap offers no more downloads for the
                        // rest of the process.
                        BaiduDownLoadManager.neverShow = true;
                    }
                });
                view.showMapDownloadDialog(dialog);
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    /**
     * End value of the progress bar; ProgressThread stops at the same 1000.
     */
    private final static int STATUS_CONTROL = 1000;

    /**
     * One progress tick on the handler's thread. While timeoutReached is false the bar ends on the
     * first tick. Otherwise, without realtime mode, steps 0 to 299 sleep 8 ms and steps 300 to 998
     * sleep 40 ms, about 2.4 s plus 28 s. When the count reaches 999 the bar is hidden and any
     * deferred toast is shown.
     */
    private void updateProgress() {
        if (!timeoutReached) {
            progressCount = STATUS_CONTROL;
        }
        if (progressCount < (STATUS_CONTROL - 1)) {
            if (mode == MODE_WATCH) {
                if (realtimeMode) {
                    progressInterval = 2;
                } else {
                    if (progressCount < 300) {
                        progressInterval = 8;
                    } else if (progressCount >= 300 && progressCount < STATUS_CONTROL) {
                        progressInterval = 40;
                    } else {
                        progressInterval = 4;
                    }
                }
                view.showProgress(true, progressCount++);
            }
        } else {
            progressCount = STATUS_CONTROL;
            // Drops ticks already queued so the bar is not shown again after it has been hidden;
            // the thread stops on its next check because the count is now 1000.
            messageHandler.removeMessages(5);
            view.showProgress(false, 0);
            if (!TextUtils.isEmpty(toastMessage)) {
                view.showToast(toastMessage, 1);
                toastMessage = "";
            }
            // Before the timeout this only marks the presenter idle. After it, a request still in
            // flight is ended by reloading the cached record with firstLocate set, so the camera
            // centres on the wearer again.
            if (!timeoutReached) {
                readyToLocate = true;
            } else if (mode == MODE_WATCH && !readyToLocate) {
                this.firstLocate = true;
                this.readyToLocate = true;
                loadLatestFix();
            }
        }
    }

    private final static int MODE_WATCH = 0;

    /**
     * Draws the first home alert (type 1) and first school alert (type 2) of the current wearer as
     * markers; it needs a non-null currentWearer. Callers clear the earlier home and school
     * markers before moveToLocation gets here.
     */
    private void updateOverlays() {
        if (mode != MODE_WATCH) return;
        List<NewLocalertData> schoolmarklist = LoveSdk.getLoveSdk().getNewLocalertsByType(currentWearer.imei, 1);
        List<NewLocalertData> schoolmarklist1 = LoveSdk.getLoveSdk().getNewLocalertsByType(currentWearer.imei, 2);
        if (schoolmarklist != null && schoolmarklist.size() > 0) {
            MarkerOptions mMarkerOptions = new MarkerOptions();
            mMarkerOptions.position(new LatLng(schoolmarklist.get(0).latitude, schoolmarklist.get(0).longitude));
            mMarkerOptions.anchor(0.5f, 0.5f).draggable(true);
            mMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.loc_ic_home)));
            homeMarker = (Marker) baiduMap.addOverlay(mMarkerOptions);
            homeMarker.setPerspective(false);
        }
        if (schoolmarklist1 != null && schoolmarklist1.size() > 0) {
            MarkerOptions mMarkerOptions = new MarkerOptions();
            mMarkerOptions.position(new LatLng(schoolmarklist1.get(0).latitude, schoolmarklist1.get(0).longitude));
            mMarkerOptions.anchor(0.5f, 0.5f).draggable(true);
            mMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.loc_ic_school)));
            schoolMarker = (Marker) baiduMap.addOverlay(mMarkerOptions);
            schoolMarker.setPerspective(false);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Projects the four screen corners to map coordinates in the order top-left, bottom-left,
     * bottom-right, top-right and scales everything by 1E6 with int truncation, so a latitude of
     * 39.1234567 becomes 39123456. It returns the point when AreaLine.isPointInPolygon gives -1
     * and null otherwise, and moveToLocation recentres whenever the result is non-null.
     */
    private LatLng checkOutOfBounds(LatLng point) {
        if (point == null) return null;
        WindowManager inManager = activity.getWindowManager();
        int scrrenwidth = inManager.getDefaultDisplay().getWidth();
        int srcrrenheight = inManager.getDefaultDisplay().getHeight();
        List<DPoint> polygonPointsList = new ArrayList<>();
        polygonPointsList.clear();
        Point local = new Point();
        local.offset(0, 0);
        LatLng leftTopCorner = baiduMap.getProjection().fromScreenLocation(local);
        polygonPointsList.add(new DPoint((int) (leftTopCorner.latitude * 1E6), (int) (leftTopCorner.longitude * 1E6)));// 1

        local = new Point();
        local.offset(0, srcrrenheight);
        LatLng leftBottomCorner = baiduMap.getProjection().fromScreenLocation(local);
        polygonPointsList.add(new DPoint((int) (leftBottomCorner.latitude * 1E6), (int) (leftBottomCorner.longitude * 1E6)));// 2

        local = new Point();
        local.offset(scrrenwidth, 0);
        LatLng rightTopCorner = baiduMap.getProjection().fromScreenLocation(local);
        local = new Point();
        local.offset(scrrenwidth, srcrrenheight);
        LatLng rightBottomCorner = baiduMap.getProjection().fromScreenLocation(local);
        polygonPointsList.add(new DPoint((int) (rightBottomCorner.latitude * 1E6), (int) (rightBottomCorner.longitude * 1E6)));// 3
        polygonPointsList.add(new DPoint((int) (rightTopCorner.latitude * 1E6), (int) (rightTopCorner.longitude * 1E6)));// 4

        if (polygonPointsList.size() != 0) {
            DPoint amapLatLngPoint = new DPoint((int) (point.latitude * 1E6), (int) (point.longitude * 1E6));
            int state = AreaLine.isPointInPolygon(amapLatLngPoint, polygonPointsList.toArray(new DPoint[polygonPointsList.size()]));
            return state == -1 ? point : null;
        }

        return null;
    }

    /**
     * Central redraw: it decides wearerLocation, the zoom, the animation length and the camera
     * target, then redraws the overlays, the wearer marker and the accuracy circle. Every
     * exception is swallowed, so a failure part way through leaves the map partly drawn.
     */
    private void moveToLocation(final int locType, final double latitude, final double longitude) {
        try {
            // With no wearer coordinate: if the phone position is also 0,0, phone locating
            // restarts, a locate request is queued, and the method stops when there is no earlier
            // wearerLocation. Otherwise the phone position becomes wearerLocation. Either way
            // noLocation is set, so no wearer marker is drawn.
            if (longitude == 0 && latitude == 0) {
                if (mobileLatLng != null && mobileLatLng.latitude == 0 && mobileLatLng.longitude == 0) {
                    LocationMobileAMapUtil.getInstance().startLocating();
                    messageHandler.sendEmptyMessage(0);
                    if (wearerLocation == null) {
                        noLocation = true;
                        return;
                    }
                } else {
                    wearerLocation = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                    amapUtil.requestAddress(new LatLonPoint(mobileLatLng.latitude, mobileLatLng.longitude));
                }
                // Any location other than this hard-coded coordinate makes the camera centre on it
                // below.
                if (!wearerLocation.equals(new LatLng(39.904983, 116.427287))) {
                    firstLocate = true;
                }

                noLocation = true;
            } else {
                wearerLocation = new LatLng(latitude, longitude);
            }
            //qxdw 自适应zoom
            if (firstLocate) {
                // When centring on the hard-coded coordinate, the zoom drops to 3.
                if (wearerLocation.equals(new LatLng(39.904983, 116.427287))) {
                    zoomLevel = 3;
                }
            }
            LatLng currentTarget = null;
            if (baiduMap != null && baiduMap.getMapStatus() != null)
                currentTarget = baiduMap.getMapStatus().target;
            float distance = 0;
            // Distance between the current camera target and the new location, in the units
            // returned by amapUtil.calculateDistance; it stays 0 without a camera target or
            // amapUtil.
            if (currentTarget != null && amapUtil != null) {
                com.amap.api.maps.model.LatLng targetlatlng = new com.amap.api.maps.model.LatLng(
                        currentTarget.latitude,
                        currentTarget.longitude);
                com.amap.api.maps.model.LatLng mapUserLatLng = new com.amap.api.maps.model.LatLng(wearerLocation.latitude, wearerLocation.longitude);

                distance = amapUtil.calculateDistance(targetlatlng,
                        mapUserLatLng);
            }
            if (firstAnimate) {
                animDuration = fastAnimDuration;
            } else {
                // Example: a later move over 500 takes 2000 ms, while one over 50 or 5000 takes
                // 200 ms.
                if (distance < 2000 && distance > 100) {
                    animDuration = slowAnimDuration;
                } else {
                    animDuration = fastAnimDuration;
                }
            }
            // After the first redraw the camera keeps the user's last finished position
            // (lastTarget), taking wearerLocation only when none is recorded yet.
            if (!firstLocate) {
                if (lastTarget == null) {
                    lastTarget = wearerLocation;
                }
                statusBuilder = new MapStatus.Builder();
                statusBuilder.target(lastTarget).zoom(zoomLevel);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()), (int) animDuration);
            } else {
                statusBuilder = new MapStatus.Builder();
                statusBuilder.target(wearerLocation).zoom(zoomLevel);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()), (int) animDuration);
            }
            updateOverlays();
            if (wearerMarker != null) {
                wearerMarker.remove();
            }
            // The marker is drawn only for a real location that is not the hard-coded coordinate.
            if (!noLocation && !wearerLocation.equals(new LatLng(39.904983, 116.427287))) {
                MarkerOptions options = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.none).position(wearerLocation).perspective(true).draggable(false).icon(markerIcon);
                wearerMarker = (Marker) baiduMap.addOverlay(options);
                wearerMarker.setPerspective(false);
            }
            // If the new marker lies in the region where checkOutOfBounds returns the point, the
            // camera is animated to the wearer at the current zoom.
            if (wearerMarker != null && checkOutOfBounds(wearerMarker.getPosition()) != null) {
                statusBuilder = new MapStatus.Builder();
                statusBuilder.target(wearerLocation).zoom(zoomLevel);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()), (int) animDuration);
            }
            if (accuracyCircle != null) {
                accuracyCircle.remove();
            }
            // The circle centre is the marker's screen point moved 5 dp up and projected back, so
            // its map position depends on the current zoom. It is skipped for locType -1 or
            // without a location, and a radius that is not a number throws and is caught, leaving
            // no circle.
            if (wearerMarker != null && wearerMarker.getPosition() != null) {
                Point point = baiduMap.getProjection().toScreenLocation(wearerMarker.getPosition());
                point.offset(0, -ViewUtils.dpToPx2(activity, 5.0f));
                LatLng center = baiduMap.getProjection().fromScreenLocation(point);
                if (locType != -1 && !noLocation) {
                    CircleOptions cOptions = amapUtil.buildBaiduCircleOptions(center, locType, Integer.parseInt(radius));
                    accuracyCircle = (Circle) baiduMap.addOverlay(cOptions);
                }
            }
            // Later calls keep lastTarget and may use the slow animation.
            firstLocate = false;
            firstAnimate = false;
        } catch (Exception e) {
            e.getCause();
        }
    }

    private void uploadWearerInfo(Wearer wearer) {
        if (wearer != null) {
            if (Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + wearer.imei, 0, 0) != 1) {
                new BindInfoAction(activity, wearer, httpHandler).sendMessage(false, "");
            }
        } else {
            List<Wearer> wearerlist = LoveSdk.getLoveSdk().getWearers();
            if (wearerlist != null) {
                for (Wearer wearer1 : wearerlist) {
                    if (Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + wearer1.imei, 0, 0) != 1) {
                        new BindInfoAction(activity, wearer1, httpHandler).sendMessage(false, "");
                    }
                }
            }
        }
    }

    /**
     * Handles the app's broadcasts on the main thread. Most branches act only for the current
     * wearer or in watch mode, and several only touch the view when this activity is on top.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //接收推送后刷新界面
            if ("com.teldalia.kt.trackerldpush".equals(action)) {
                String imei = intent.getStringExtra("imei");
                boolean isNullLct = intent.getBooleanExtra("isNullLct", false);
                // Only a push for the displayed wearer, in watch mode and carrying a location
                // triggers a redraw.
                if (currentWearer != null && currentWearer.imei != null && currentWearer.imei.equals(imei) && mode == MODE_WATCH && !isNullLct) {
                    loadLatestFix();
                    // Marks a fresh push, so a locate request within the next 6000 ms runs a quick
                    // bar instead of sending another command.
                    realtimeMode = true;
                    lastReceiveTime = System.currentTimeMillis();
                }
            } else if ("com.teldalia.kt.regeocodeom".equals(action)) {
                checkOfflineMap();
            } else if ("com.teldalia.kt.regeocode".equals(action)) {
                // Address results are ignored in mode 2 and while a request is still in flight.
                if (mode == 2 || !readyToLocate) return;
                showLocationInfo(false, null, 0);
            }
            else if ("com.teldalia.kt.trackerldget".equals(action)) {//向服务器发送消息后的响应
                loadLatestFix();
            } else if ("com.teldalia.kt.wearerparaset".equals(action)) {
                // Reply to a command sent to the wearer. Any reply sets locateStatus to 1. The
                // imei extra must be present because equals is called on it. Status "0" is
                // success, Utils.isNotOnLine covers offline, and "1" and "SGIP:24" have their own
                // branches.
                String status = intent.getStringExtra("status");
                String imei = intent.getStringExtra("imei");
                String msg = intent.getStringExtra("msg");
                view.dismissProgress();
                locateStatus = 1;
                if (currentWearer != null && imei.equals(currentWearer.imei)) {
                    if ("0".equals(status)) {
                        locateSuccess = true;
                        locateEnabled = true;
                        if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                            view.showToast(context.getString(R.string.camera_loc_send_hint), 3);
                        }
                    }//tracker is not online
                    else if (Utils.isNotOnLine(status)) {
                        locateSuccess = false;
                        if (ActivityTaskUtil.isTopActivity(context, className)) {
                            // After the timeout the bar is sped up to 2 ms per step and the
                            // offline toast is shown at once.
                            if (timeoutReached) {
                                progressInterval = 2;
                                view.showToast(String.format(context.getString(R.string.not_online), currentWearer != null ? currentWearer.getWearerName() : ""), 2);
                            }
                            locateEnabled = true;
                        }
                        if (mode != 2) {//if not mobile location
                            // One second later the info text is refreshed, and only if no request
                            // is in flight by then.
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (readyToLocate) {
                                        showLocationInfo(false, null, 0);
                                    }
                                }
                            }, 1000);
                        }
                    } else if ("1".equals(status)) {
                        if (ActivityTaskUtil.isTopActivity(context, className)) {
                            locateEnabled = false;
                            if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                                view.showToast(context.getString(R.string.camera_loc_disable_hint), 2);
                            }
                        }
                    } else if ("SGIP:24".equals(status)) {
                        if (ActivityTaskUtil.isTopActivity(context, className)) {
                            // After the timeout the server message is deferred to toastMessage and
                            // shown when the bar ends; before it, a non-empty message is shown at
                            // once.
                            if (timeoutReached) {
                                progressInterval = 2;
                                toastMessage = intent.getStringExtra("msg");
                            } else if (!TextUtils.isEmpty(msg)) {
                                view.showToast(msg, 2);
                            }
                            locateEnabled = true;
                        }
                        if (mode != 2 && readyToLocate) {
                            showLocationInfo(false, null, 0);
                        }
                    } else {
                        if (ActivityTaskUtil.isTopActivity(context, className)) {
                            locateEnabled = false;
                        }
                    }
                }
            } else if ("com.teldalia.kt.wearerupdate".equals(action)) {
                String status = intent.getStringExtra("status");
                String msg = "";
                // A successful wearer update triggers a new query of the wearer list.
                if ("0".equals(status)) {
                    SocketManager.addWearerQueryPkg();
                } else if (Utils.isNotOnLine(status)) {
                    msg = String.format(context.getString(R.string.not_online), currentWearer != null ? currentWearer.getWearerName() : "");
                    view.showToast(msg, 2);
                } else {
                    msg = intent.getStringExtra("msg");
                    if (msg != null && !"".equals(msg)) {
                        view.showToast(msg, 2);
                    }
                }
            } else if ("com.teldalia.kt.ble_can_be_scaned".equals(action)) {
                // BLE can be scanned, so the phone position stands in for the wearer's from now
                // on.
                if (mode == MODE_WATCH) {
                    useMobileLocation = true;
                    updateMapLocation();
                }
            } else if ("com.teldalia.kt.locmobile".equals(action)) {
                if (mode == MODE_WATCH) {
                    // A new phone position is copied and the map redrawn, which matters only while
                    // phone-position mode is on or the wearer has no coordinate.
                    mobileLatLng = new LatLng(LocationMobileAMapUtil.getInstance().getLatLng().latitude, LocationMobileAMapUtil.getInstance().getLatLng().longitude);
                    updateMapLocation();
                }
            } else if ("com.teldalia.kt.mobileaddress".equals(action)) {
                if (mode == 2) {
                    view.showLocationDetail(LocationMobileAMapUtil.getInstance().getAddress());
                }
            } else if ("com.teldalia.kt.wearerQuery".equals(action) || "com.teldalia.kt.weareradd".equals(action)) {
                // Reacts only when Utils.IS_SDK is set and the status is "0".
                if (Utils.IS_SDK) {
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        // When reconnecting, the last wearer in the list becomes current. start
                        // runs before resetState, so the reset clears what start drew.
                        // setLocateInterval and loadLatestFix then redraw, with mode already
                        // back at 0.
                        if (LoveSdk.getLoveSdk().reconnecting) {
                            LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                            start();
                            resetState();
                            setLocateInterval(mode);
                            loadLatestFix();
                        } else {
                            start();
                        }
                    }
                }
            } else if ("com.teldalia.kt.pimsgpush".equals(action)) {
                String imei = intent.getStringExtra("imei");
                if (TextUtils.isEmpty(imei) || currentWearer == null || TextUtils.isEmpty(currentWearer.imei) || !currentWearer.imei.equals(imei)) {
                    return;
                }
                // The unread mark is only updated once start has loaded exName.
                if (exName != null) {
                    if (LoveAroundDataBase.getInstance(context).countUnplayedType6(exName, currentWearer.imei) > 0) {
                        view.showPhotoUnreadMark(true);
                    } else {
                        view.showPhotoUnreadMark(false);
                    }
                }
            }
        }
    };

    /**
     * Registers the receiver on the activity. On API 33 and above a runtime receiver must declare
     * whether it is exported; RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions
     * to it.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.trackerldpush");
        intentFilter.addAction("com.teldalia.kt.wearerparaquery");
        intentFilter.addAction("com.teldalia.kt.wifilocationquery");
        intentFilter.addAction("com.teldalia.kt.wearerupdate");
        intentFilter.addAction("com.teldalia.kt.trackerldget");
        intentFilter.addAction("com.teldalia.kt.ble_can_be_scaned");
        intentFilter.addAction("com.teldalia.kt.locmobile");
        intentFilter.addAction("com.teldalia.kt.regeocode");
        intentFilter.addAction("com.teldalia.kt.regeocodeom");
        intentFilter.addAction("com.teldalia.kt.mobileaddress");
        intentFilter.addAction("com.teldalia.kt.wearerQuery");
        intentFilter.addAction("com.teldalia.kt.weareradd");
        intentFilter.addAction("com.teldalia.kt.pimsgpush");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Static, so it is shared by every presenter instance: setSharing(true) records the displayed
     * imei, and setSharing(false) reloads only when the current wearer differs from it.
     */
    private static String sLastImei = "";

    /**
     * Redraws only the wearer marker and accuracy circle at wearerLocation without moving the
     * camera; message 4 triggers it after finished camera moves, because the circle centre depends
     * on the current zoom. Exceptions are swallowed.
     */
    private void updateMarkers() {

        try {
            // An exact 0,0 counts as no location; the flag is not cleared here and stays set until
            // resetState.
            if (wearerLocation != null && wearerLocation.latitude == 0.0 && wearerLocation.longitude == 0.0) {
                noLocation = true;
            }
            if (wearerMarker != null) {
                wearerMarker.remove();
            }
            if (!noLocation) {
                MarkerOptions options = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.none).position(wearerLocation).perspective(true).draggable(false).icon(markerIcon);
                wearerMarker = (Marker) baiduMap.addOverlay(options);
                wearerMarker.setPerspective(false);
            }
            if (accuracyCircle != null) {
                accuracyCircle.remove();
            }
            if (wearerMarker != null && wearerMarker.getPosition() != null) {
                Point point = baiduMap.getProjection().toScreenLocation(wearerMarker.getPosition());
                point.offset(0, -ViewUtils.dpToPx2(activity, 5.0f));
                LatLng center = baiduMap.getProjection().fromScreenLocation(point);
                if (locType != -1 && !noLocation) {
                    CircleOptions cOptions = amapUtil.buildBaiduCircleOptions(center, locType, Integer.parseInt(radius));
                    accuracyCircle = (Circle) baiduMap.addOverlay(cOptions);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Switches the base map to the given building floor, then animates to zoom 20 using the
     * current animDuration.
     */
    private void switchIndoorFloor(String indoor, String floorId, String buildingId) {
        if (baiduMap != null) {
            baiduMap.switchBaseIndoorMapFloor(floorId, buildingId);
            statusBuilder = new MapStatus.Builder();
            statusBuilder.zoom(20);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()), (int) animDuration);
        }
    }

    /**
     * Runs at most once per presenter and not after the user cancelled the dialog. A worker reads
     * the city's download state and the stored list. Message 6 is scheduled in 10 s on every path
     * except one: the state is one of the listed codes and the city is not in the list. A listed
     * state with the city present sets cityDownloaded first.
     */
    private void checkOfflineMap() {
        try {
            if (amapUtil == null) return;
            if (!BaiduDownLoadManager.neverShow && mapDownloadPending) {
                mapDownloadPending = false;
                if (TextUtils.isEmpty(cityName)) {
                    cityName = amapUtil.city;
                }
                ThreadFactory threadFactory = Executors.defaultThreadFactory();
                Thread downloadThread = threadFactory.newThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int state = downloadManager.getDownloadState(cityName);
                            if (!offlinePrefs.getAll().isEmpty()) {
                                String mapsJson = offlinePrefs.getString(DOWNLOAD_MAP, null);
                                JSONArray jsonArray = new JSONArray(mapsJson);
                                // An empty stored array still offers the dialog and leaves
                                // cityDownloaded unchanged.
                                if (jsonArray.length() == 0) {//no download map state
                                    sendDelayedMessage(0);
                                } else {
                                    if (state == 3 || state == 1 || state == 9 || state == 8 || state == 2 || state == 10
                                            || state == 5 || state == 6) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            if (jsonObject.getString("city").equals(cityName)) {
                                                cityDownloaded = true;
                                                sendDelayedMessage(0);
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    if (state == 0) {
                                        cityDownloaded = false;
                                        sendDelayedMessage(0);
                                    } else {
                                        cityDownloaded = false;
                                        sendDelayedMessage(0);
                                    }
                                }
                            } else {
                                cityDownloaded = false;
                                sendDelayedMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                downloadThread.start();
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    private void requestWifiLocation() {
        if (!Utils.isODM) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected() && "WIFI".equalsIgnoreCase(info.getTypeName())) {
                if (wearerLocation != null && mapDownloadPending) {
                    amapUtil.setMode("offline");
                    amapUtil.requestAddress(new LatLonPoint(wearerLocation.latitude, wearerLocation.longitude));
                }
            }
        }
    }

    /**
     * Removes the four overlays from the map but keeps the references, which are removed again on
     * later calls.
     */
    private void clearOverlays() {
        if (wearerMarker != null) {
            wearerMarker.remove();
        }
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        if (homeMarker != null) {
            homeMarker.remove();
        }
        if (schoolMarker != null) {
            schoolMarker.remove();
        }
    }

    /**
     * Message 6 opens the offline map dialog 10 000 ms later; arg travels in arg1.
     */
    private void sendDelayedMessage(int arg) {
        Message message = new Message();
        message.what = 6;
        message.arg1 = arg;
        messageHandler.sendMessageDelayed(message, 10000);
    }

    private void startRealtimeTimer() {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (currentWearer != null && Utils.isScreenOn()) {
                    SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
                }
            }
        };
        ThreadFactory factory = Executors.defaultThreadFactory();
        final ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1, factory);
        final ScheduledFuture future = exec.scheduleAtFixedRate(command, 1, 480, TimeUnit.SECONDS);
        exec.schedule(new Runnable() {
            @Override
            public void run() {
                future.cancel(true);
            }
        }, 10, TimeUnit.MINUTES);
    }

    /**
     * Lists the display names of installed navigation apps in the order of naviApp. The
     * non-foreign build checks the first three and offers entry 3 only when the stored map type is
     * 2; the foreign build offers only entry 3. It also stores the map type in
     * LoveSdk.pendingCount.
     */
    private List<String> getNaviAppNames() {
        List<String> names = new ArrayList<>();
        if (!Utils.IS_FOREIGN_VERSION) {
            if (AppUtils.isAppInstalled(naviApp[0])) {
                names.add(context.getString(R.string.gaode_map_name));
            }
            if (AppUtils.isAppInstalled(naviApp[1])) {
                names.add(context.getString(R.string.tencent_map_name));
            }
            if (AppUtils.isAppInstalled(naviApp[2])) {
                names.add(context.getString(R.string.baidu_map_name));
            }
            LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(context);
            if (LoveSdk.getLoveSdk().pendingCount == 2 && AppUtils.isAppInstalled(naviApp[3])) {
                names.add(context.getString(R.string.google_map_name));
            }
        } else {
            if (AppUtils.isAppInstalled(naviApp[3])) {
                names.add(context.getString(R.string.google_map_name));
            }
        }
        return names;
    }

    /**
     * Enables indoor maps and the my-location layer, applies the current zoom, and installs the
     * touch, click, marker and status listeners that drive the recentring and redraw rules above.
     */
    public void setupMapListeners() {
        if (baiduMap != null) {
            baiduMap.setIndoorEnable(true);
            baiduMap.setMyLocationEnabled(true);
            statusBuilder = new MapStatus.Builder();
            statusBuilder.zoom(zoomLevel);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
            baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    userTouched = true;
                    if (view != null) {
                        view.showScale(true);
                    }
                    // The old hide task is removed first, so repeated touches keep the scale
                    // visible until 2 s after the last touch.
                    uiHandler.removeCallbacks(hideScaleTask);
                    uiHandler.postDelayed(hideScaleTask, 2000);
                }
            });
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // The first tap after a reset that is not exactly on the wearer position
                    // redraws and recentres on the wearer once.
                    if (recenterOnTap) {
                        if (wearerLocation != null && !latLng.equals(wearerLocation)) {
                            clearOverlays();
                            moveToLocation(locType, wearerLocation.latitude, wearerLocation.longitude);
                            recenterOnTap = false;
                        }
                    }
                    if (wearerLocation != null && !latLng.equals(wearerLocation)) {
                        baiduMap.hideInfoWindow();
                    }
                    // Any tap re-enables tracking of finished camera moves.
                    statusListening = true;
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Any marker tap centres the camera on that marker. A tap on the wearer marker
                    // in watch mode while idle also opens the option window and sets firstLocate,
                    // so the next redraw centres on the wearer. Returning true consumes the tap.
                    statusBuilder = new MapStatus.Builder();
                    statusBuilder.target(marker.getPosition()).zoom(zoomLevel);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
                    if (mode == 0 && readyToLocate && wearerMarker != null) {
                        if (marker.equals(wearerMarker) && baiduMap != null) {
                            firstLocate = true;
                            if (mode == MODE_WATCH) {
                                showOptionWindow(wearerMarker.getPosition());
                            }
                        }
                    }
                    if (!marker.equals(wearerMarker)) {
                        baiduMap.hideInfoWindow();
                    }
                    return true;
                }
            });
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    if (mapStatus == null) return;
                    // Once the user has touched the map, every finished move becomes the zoom
                    // target used by setSatelliteMode.
                    if (userTouched) {
                        cameraTarget = mapStatus.target;
                    }
                    if (statusListening) {
                        float zoom = mapStatus.zoom;
                        LatLng target = mapStatus.target;
                        if (mode == MODE_WATCH) {
                            // The zoom is truncated, so 16.7 is stored as 16 and the next redraw
                            // animates to 16.
                            zoomLevel = (int) zoom;
                            lastTarget = target;
                            messageHandler.sendEmptyMessage(4);
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs a selected wearer. With no phone number the view gets a hint dialog; otherwise the
     * view is told the number and the call starts.
     */
    public void callWearer() {
        currentImei = currentWearer.imei;
        String phoneNumber = currentWearer.mobile;
        if (TextUtils.isEmpty(phoneNumber)) {
            MyDialog moreDialog = new MyDialog(context).createDialog(context.getString(R.string.tell_phone_hint));
            view.goToDialView(moreDialog, phoneNumber);
        } else {
            view.goToDialView(null, phoneNumber);
            ViewUtils.call(activity, phoneNumber);
        }
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
        }
    }

    public void openChat() {
        // Only a selected wearer without voice-message support is refused; with no wearer the chat
        // view opens directly.
        if (currentWearer != null && !FunUtils.isTrackerSupportVoiceMsg(currentWearer.imei)) {
            view.showToast(context.getString(R.string.string_func_not_support), 0);
            return;
        }

        view.goToAsxChatView("");
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
        }
    }

    public void openMonitor() {
        view.goToMonitorView("", "");
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
        }
    }

    /**
     * Uses the same rule as showLocationInfo: a locateTime of 12 or more characters is shown as
     * is, an empty one becomes the current yyMMddHHmmss, and a shorter non-empty one becomes "".
     */
    public void showUpdateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat sdf_0 = new SimpleDateFormat("HHmm");
        SimpleDateFormat sdf_1 = new SimpleDateFormat("ss");
        Date mDate = new Date();
        String updateTime = "";
        if (locateTime != null && locateTime.length() > 0) {
            if (locateTime.length() >= 12) {
                updateTime = locateTime;
            }
        } else {
            updateTime = sdf.format(mDate) + sdf_0.format(mDate) + sdf_1.format(mDate);
        }
        if (view != null) {
            view.updateTime(updateTime);
        }
    }

    /**
     * Login name read in start and used to count unread type-6 records; before start it is null,
     * and the pimsgpush branch skips its update.
     */
    private String exName = null;

    @Override
    public void start() {

        exName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);

        LocationMobileAMapUtil.getInstance().startLocating();
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearerList = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        SocketManager.addNewLocAlertQueryPkg();
        if (currentWearer != null && currentWearer.imei != null) {
            currentImei = currentWearer.imei;
            SocketManager.addTrackerLDGetPkg(currentImei);
        }

        amapUtil = (LocationAMapUtil.getAMapUtil(context));
        amapUtil.setWearers(wearerList);
        downloadManager = BaiduDownLoadManager.getInstance(context);
        cityName = amapUtil.city;
        offlinePrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
        if (currentWearer != null && currentWearer.imei != null) {
            // Returning here leaves markerIcon and the map as they were until a later start.
            if (!SocketUtils.hasNetwork(context)) {
                return;
            }
            messageHandler.postDelayed(delayedLoadTask, 500);
        }
        initMarkerIcon();
        refreshBleScan();
        loadLatestFix();
    }

    @Override
    public void setAutoLocate(boolean getCurrentWearer) {
        if (getCurrentWearer) {
            Wearer wearer = LoveSdk.getLoveSdk().currentWearer;
            if (wearer != null) {
                String imei = wearer.imei;
                if (!TextUtils.isEmpty(imei) && imei.equals(currentImei)) {
                    return;
                }
            }
        }
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearerList = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        resetState();
        start();
    }

    @Override
    public void setTrackEnabled(boolean timeout) {
        readyToLocate = true;
        if (timeout) {
            timeoutReached = true;
            initialLoad = false;
        }
        if (progressCount == 0 || progressCount == STATUS_CONTROL) {
            if (mode == MODE_WATCH) {
                locateEnabled = false;
                messageHandler.sendEmptyMessage(0);
                refreshBleScan();
                if (!initialLoad) {
                    messageHandler.removeCallbacks(delayedLoadTask);
                }
            }
        }
        progressCount = 1;
        startLocating(mode);
    }

    @Override
    public Drawable getMapIcon() {
        if (LoveSdk.getLoveSdk().trackerLeastMap != null && LoveSdk.getLoveSdk().trackerLeastMap.size() > 0 && LoveSdk.getLoveSdk().trackerLeastMap.get(currentImei) != null) {
            int ele = LoveSdk.getLoveSdk().trackerLeastMap.get(currentImei).power;
            if (ele <= 0) {
                return loadDrawable(R.drawable.electricity_0);
            } else if (ele > 0 && ele < 25) {
                return loadDrawable(R.drawable.electricity_25);
            } else if (ele >= 25 && ele < 50) {
                return loadDrawable(R.drawable.electricity_50);
            } else if (ele >= 50 && ele < 75) {
                return loadDrawable(R.drawable.electricity_75);
            } else if (ele >= 75 && ele <= 100) {
                return loadDrawable(R.drawable.electricity_100);
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void refreshLocation() {
        if (photoLocDirect) {
            loadHistory();
        } else {
            view.goToPhotoLocationView(currentWearer.imei);
        }
    }

    @Override
    public void loadHistory() {
        if (FunUtils.isTrackerSupportSilencePhotoLoc(currentWearer.imei)) {
            view.showProgress();
            SocketManager.addCMDSendPkg("pzdw", currentWearer.imei, "kt*pzdw*" + currentWearer.imei + "*" + LoveSdk.getLoveSdk().getUserId() + "*1*3*");
        } else {
            CameraLocTypePopWindow popWindow = new CameraLocTypePopWindow(activity, new CameraLocTypePopWindow.onClickofCameraLoc() {
                @Override
                public void toExplain() {
                    view.refreshWidgetParam(4, currentWearer);
                }

                @Override
                public void toRing() {
                    if (LoveSdk.isInForbiddenTime(currentWearer.imei)) {
                        view.showToast(context.getResources().getString(R.string.camera_loc_ring_hint), 0);
                        return;
                    }
                    SocketManager.addCMDSendPkg("pzdw", currentWearer.imei, "kt*pzdw*" + currentWearer.imei + "*" + LoveSdk.getLoveSdk().getUserId() + "*2*3*");
                }

                @Override
                public void toSilent() {
                    SocketManager.addCMDSendPkg("pzdw", currentWearer.imei, "kt*pzdw*" + currentWearer.imei + "*" + LoveSdk.getLoveSdk().getUserId() + "*1*3*");
                }
            });
            view.showPhotoPopView(popWindow);
        }
    }

    @Override
    public void setLocateInterval(int mode) {
        firstAnimate = true;
        readyToLocate = true;
        this.progressCount = 0;
        if (mode == MODE_WATCH) {
            if (currentWearer != null && FunUtils.isTrackerSupportPhotoLoc(currentWearer.imei)) {
                view.displayPhotoLocate();
            }
            view.refreshWidgetParam(0, currentWearer);
        }
        this.mode = mode;
        updateMapLocation();
    }

    @Override
    public void requestAddress(String loctime) {
        if (wearerLocation == null) return;
        if (currentWearer != null) {
            if (FunUtils.isTrackerSupportLookingFor(currentWearer.imei)) {
                if (TextUtils.isEmpty(loctime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                    SimpleDateFormat sdf_0 = new SimpleDateFormat("HHmm");
                    SimpleDateFormat sdf_1 = new SimpleDateFormat("ss");
                    Date mDate = new Date();
                    String updateTime = "";
                    if (locateTime != null && locateTime.length() > 0) {
                        if (locateTime.length() >= 12) {
                            updateTime = locateTime;
                        }
                    } else {
                        updateTime = sdf.format(mDate) + sdf_0.format(mDate) + sdf_1.format(mDate);
                    }
                    loctime = DateUtil.getTimeDiffString(context, updateTime);
                }
                boolean showMsg = false;
                if (loctime.contains(context.getString(R.string.time_flag_one_minute)) || loctime.contains(context.getString(R.string.set_locationtime_minute))) {
                    showMsg = true;
                }

                List<String> listInstalledApps = getNaviAppNames();
                boolean hasNaviApp = false;
                if (listInstalledApps != null && listInstalledApps.size() > 0) {
                    hasNaviApp = true;
                }
                view.showMapNavigationDialog(showMsg, hasNaviApp, listInstalledApps,
                        currentWearer.name,
                        new com.amap.api.maps.model.LatLng(wearerLocation.latitude, wearerLocation.longitude),
                        new com.amap.api.maps.model.LatLng(mobileLatLng.latitude, mobileLatLng.longitude));
            }
        }
    }

    @Override
    public boolean isPhotoMode() {
        return currentWearer != null && !TextUtils.isEmpty(currentWearer.imei) && FunUtils.isTrackerSupportPhotoLoc(currentWearer.imei);
    }

    @Override
    public void startNavigation() {
        view.goToPhotoBroswerView(this.currentWearer.imei);
    }

    @Override
    public Bitmap captureSnapshot() {
        Bitmap bitmap_boy = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
        Bitmap bitmap_girl = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            Bitmap mBitmap = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId());
            if (mBitmap != null) {
                return mBitmap;
            } else {
                if (LoveSdk.getLoveSdk().currentWearer.gender == 1) {
                    return bitmap_boy;
                } else {
                    return bitmap_girl;
                }
            }
        } else {
            return bitmap_boy;
        }
    }

    @Override
    public void setSatelliteMode(boolean isSatellite) {
        if (baiduMap == null) {
            return;
        }
        float preLevel = baiduMap.getMapStatus().zoom;
        if (isSatellite) {
            ++preLevel;
        } else {
            --preLevel;
        }
        if (preLevel > 21) {
            if (view != null) {
                view.showToast(context.getString(R.string.zoom_max), 1);
            }
            return;
        }
        if (preLevel < 4) {
            if (view != null) {
                view.showToast(context.getString(R.string.zoom_min), 1);
            }
            return;
        }
        if (mode == MODE_WATCH) {
            cameraTarget = lastTarget;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(cameraTarget).zoom(preLevel);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void saveLocation() {
        if (wearerLocation != null) {
            amapUtil.requestAddress(new LatLonPoint(wearerLocation.latitude, wearerLocation.longitude));
        }
    }

    @Override
    public boolean isLocating() {
        // True only for a photo-capable wearer with at least one unread type-6 record stored under
        // exName.
        return isPhotoMode() && LoveAroundDataBase.getInstance(activity).countUnplayedType6(exName, currentWearer.imei) > 0;
    }

    @Override
    public void stopTracking() {
        boolean enable = false;
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(activity);
        if (Utils.IS_FOREIGN_VERSION) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplication()) != 0) {
                Toast.makeText(activity, context.getString(R.string.map_no_google_hint), Toast.LENGTH_LONG)
                        .show();
                return;
            } else if (LoveSdk.getLoveSdk().pendingCount == 0 || LoveSdk.getLoveSdk().pendingCount == 2) {
                enable = true;
            }
        } else if (LoveSdk.getLoveSdk().pendingCount == 2) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplication()) != 0) {
                Toast.makeText(activity, context.getString(R.string.map_no_google_hint), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            enable = true;
        }

        view.goToHistoryLocatonView(enable);
    }

    @Override
    public void setSharing(boolean sharing) {
        this.paused = sharing;
        if (sharing) {
            sLastImei = currentImei;
        } else {
            Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
            if (wearer != null && wearer.imei != null) {
                this.currentImei = wearer.imei;
                if (!TextUtils.isEmpty(currentImei) && !currentImei.equals(sLastImei)) {
                    sLastImei = currentImei;
                    setAutoLocate(false);
                }
            }
        }
    }

    @Override
    public void refreshView() {
        if (baiduMap == null) {
            return;
        }
        boolean isSatellite = Utils.getBooleanSharedPreferences(activity, "key_is_satellite", 0);
        if (isSatellite) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            Utils.setSharedPreferencesAll(activity, false, "key_is_satellite", 0);
            isSatellite = false;
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            Utils.setSharedPreferencesAll(activity, true, "key_is_satellite", 0);
            isSatellite = true;
        }
        view.switchMapModel(isSatellite);
    }

    @Override
    public void selectWearer(String wearerId) {
        if (currentImei != null) {
            if (findWearer(currentImei) != null) {
                currentWearer = new Wearer(findWearer(currentImei).getWearerId(), findWearer(currentImei).getWearerName(), findWearer(currentImei).gender, findWearer(currentImei).height, findWearer(currentImei).weight, findWearer(currentImei).dob, wearerId, findWearer(currentImei).userMobile, findWearer(currentImei).imei,
                        findWearer(currentImei).markPicID, findWearer(currentImei).relationship, findWearer(currentImei).relationshipPic, findWearer(currentImei).relationshipName);
                SocketManager.addWearerUpdatePkg(currentWearer);
            }
        }
    }
}
