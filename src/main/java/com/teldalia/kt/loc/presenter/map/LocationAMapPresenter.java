/*
 * Drives a map screen built on AMap that shows where the worn tracker is, where the phone is, or
 * where every tracker in the SDK's list is, switching between those three modes. Location data
 * arrives through local broadcasts and the LoveSdk caches. The receiver and the public entry
 * points lead into loadLocation and refreshLocation, which choose a camera move for the current
 * mode, redraw markers and accuracy circles, and send text to the ILocationAMapView. Outgoing
 * requests go through SocketManager on short-lived threads, while PresenterHandler brings progress
 * ticks, marker redraws and dialogs back onto its looper thread. Call order matters: construct,
 * initialize(context), bindMap(map) before any map work, then dispatchMode or switchMode, and
 * release() once at the end.
 */
package com.teldalia.kt.loc.presenter.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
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
import com.bumptech.glide.Glide;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.action.BindInfoAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.CurrentCityData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.map.ILocationAMapView;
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
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.GPSUtil;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.OffLineMapManagerEngine;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationAMapPresenter {

    /**
     * A-Map instance.
     */
    private AMap aMap;

    /**
     * Map view interface.
     */
    private ILocationAMapView view;

    /**
     * When true, a finished progress run reloads the location. When false, updateProgress jumps
     * straight to the end. initTask and setUpdating set it, and reset clears it.
     */
    private boolean updating;

    /**
     * Host activity.
     */
    private Activity activity;
    /**
     * Overlays owned by this presenter. Each is removed before it is replaced, and clearMarkers
     * removes all of them when a mode redraws.
     */
    private Marker childMarker, previousMarker, mobileMarker, homeMarker, schoolMarker;
    private Circle accuracyCircle;
    private BitmapDescriptor childIcon, mobileIcon;
    private String address, activityName;
    /**
     * Location tracker util class.
     */
    private LocationAMapUtil locationUtil;

    /**
     * Location refresh handler.
     */
    private PresenterHandler messageHandler;

    /**
     * Set when the receiver gets a location push for the current wearer. It makes updateProgress
     * tick every 2 ms instead of 60 ms, and startProgress clears it.
     */
    private boolean pushComing;
    /**
     * Latest positions of all trackers, taken from LoveSdk.getLocs(). selfIndex, selectedIndex and
     * the index argument of showLocationInfo all index into this list.
     */
    private List<TrackerLeastData> trackers;
    private String selectedImei = "";
    private String accountName;

    /**
     * The three mode values double as PresenterHandler message codes, so sending a mode value runs
     * that mode's request.
     */
    private static final int CHILD_LOC_OBJECT = 0;
    private static final int MOBILE_LOC_OBJECT = 1;
    private static final int ALL_LOC_OBJECT = 2;

    private int progressCount;
    /**
     * Number of progress ticks in one refresh run. updateProgress stops at maxProgress - 1 and
     * then pins progressCount to this value.
     */
    private static final int maxProgress = 1300;

    /**
     * Current display mode. It is CHILD_LOC_OBJECT after construction and after reset. switchMode
     * changes it and redraws, while setMode only stores it.
     */
    private int mode = CHILD_LOC_OBJECT;
    /**
     * Remembered zoom for each mode. saveCameraState stores the user's zoom truncated to an int,
     * and reset restores 15 and 18.
     */
    private float allZoom = 15.0f, childZoom = 18.0f, mobileZoom = 18.0f;
    /**
     * Remembered camera centers for each mode. While centering is off, moveChildCamera animates
     * back to childCenter instead of the fresh child position.
     */
    private LatLng allCenter, childCenter, mobileCenter;
    /**
     * Accuracy radius kept as text and turned into a number with Integer.parseInt when a circle is
     * drawn. loadLocation falls back to "35" when the tracker sends none.
     */
    private String radius = "35";

    /**
     * Tracker fix time as a compact string. Only values of 12 or more characters, read as
     * yyMMddHHmmss, are shown. Shorter non-empty values show as an empty time.
     */
    private String locTime;
    /**
     * Fix type of the current tracker. loadLocation maps a raw type of 3 onto LOCATION_TYPE_WIFI,
     * and a value of -1 suppresses the accuracy circle.
     */
    private int locationType, wifiType;
    /**
     * Camera animation lengths in milliseconds. animDuration is chosen on each move from the short
     * or long value, depending on how far the camera travels.
     */
    private long animDuration = 200, shortAnimDuration = 200, longAnimDuration = 2000;

    private Wearer currentWearer;
    private List<Wearer> wearers;

    /**
     * Last known tracker and phone positions. A zero latitude and longitude is treated as having
     * no fix.
     */
    private LatLng childLatLng, mobileLatLng;

    private String defaultAddress;
    /**
     * Refresh state.
     */
    private boolean refreshIdle = true, autoRefresh = true, cameraChanged, photoLocEnabled;
    private boolean cameraLocEnabled;
    private boolean allTrackersLoaded;
    /**
     * allNeedsFit makes the all-trackers view fit its bounds once. childCentering and
     * mobileCentering make the next move target the fresh position. firstMove forces the short
     * animation. locationUnknown hides the child marker. bleLocating prefers the phone's position
     * for the child.
     */
    private boolean allNeedsFit = true, childCentering = true, mobileCentering = true, firstMove = true, locationUnknown, bleLocating;
    public static final String TAG = "Location";
    /**
     * Indices into trackers. selfIndex is the current wearer's entry and -1 when it is not found.
     * selectedIndex starts equal to selfIndex on each all-trackers redraw.
     */
    private int selectedIndex = -1, selfIndex = -1;

    /**
     * Static, so these lists are shared by every presenter instance. refreshAllMarkers clears and
     * refills them. locateItem and indexOfMarker read them by position.
     */
    private static final List<LatLng> LAT_LNGS = new ArrayList<>();
    private static final List<Marker> MARKERS = new ArrayList<>();
    private static final List<Circle> CIRCLES = new ArrayList<>();
    private static final String DOWNLOAD_MAP = "download_map";
    public static final int SET_LOCATE_ACTION = 1000;

    public static final int LOCATION_TYPE_GPS = 0;
    public static final int LOCATION_TYPE_AGPS = 1;
    public static final int LOCATION_TYPE_WIFI = 2;
    private Marker trackerMarker;
    private Circle trackerCircle;
    /**
     * Wi-Fi scan entries of the current tracker. onMarkerClick fills this list, and loadLocation
     * uses its size to choose what view.showBatteryLevel gets.
     */
    private List<WiFiData> wifiList = new ArrayList<WiFiData>();
    private Context context;
    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    /**
     * needsSdkRefresh lets the SDK-only map-settings call run after the first successful child
     * camera move only. cityLookupPending lets the offline-map check run once, whichever path
     * reaches it first.
     */
    private boolean needsSdkRefresh = true, cityLookupPending = true;
    private boolean firstLoad = true;
    private LocationAMapUtil offlineMapUtil;
    private SharedPreferences offlinePrefs;
    /**
     * One icon per tracker whose latitude and longitude are both non-zero, in list order.
     * refreshAllMarkers relies on this order to pick an icon by LAT_LNGS position.
     */
    private List<BitmapDescriptor> trackerIcons = new ArrayList<>();

    /**
     * Delayed first refresh after initialization.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            updating = true;
            dispatchMode();
            firstLoad = false;
        }
    };

    private CurrentCityData currentCityData;
    private String city;
    private String downloadMapJson = null;
    /**
     * Set when the city is already recorded, or on an update prompt. The OK handler then starts
     * the download but leaves the saved city list unchanged, and clears the flag.
     */
    private boolean skipDownloadPrompt;
    private boolean trackerOnline = true;
    private boolean hasPendingUpdate;
    /**
     * A message held back during an update run. It is shown once, when updateProgress finishes a
     * run that is no longer updating.
     */
    private String pendingHint;

    private NetTask.IHttpHandler httpHandler;
    public static String[] naviApp = {"com.autonavi.minimap", "com.tencent.map", "com.baidu.BaiduMap", "com.google.android.apps.maps"};
    private OffLineMapManagerEngine offlineEngine;
    public static final int ISCOMPLETE = 1;
    public static final int ISLOADING = 0;

    private int retryCount;
    /**
     * Pause in milliseconds between progress ticks. The watcher thread reads it each loop while
     * updateProgress and the receiver change it.
     */
    private int sleepInterval;

    /**
     * The handler is created here, so PresenterHandler messages run on the looper of the thread
     * that constructs the presenter.
     */
    public LocationAMapPresenter(ILocationAMapView view, Activity activity, NetTask.IHttpHandler handler) {
        this.view = view;
        this.activity = activity;
        activityName = activity.getClass().getName();
        this.httpHandler = handler;
        messageHandler = new PresenterHandler();
        // Lacking fine-location permission only shows a hint. Construction continues either way.
        if (PermissonUtils.getInstance().lacksFineLocationPermission(activity)) {
            view.showContactMarker(activity.getString(R.string.toast_location_permission), 3);
        }
        // The receiver goes on the application context. release() later unregisters it through the
        // context passed to initialize.
        registerActions(activity.getApplicationContext());
    }

    //====================================================================================================
    //Background job
    //====================================================================================================
    /**
     * Request the tracker's current location.
     */
    private void requestLocation() {
        // The query runs on a new thread so the socket send stays off the handler thread.
        // LocObjectThread decides whether anything is actually sent.
        Executors.defaultThreadFactory().newThread(new LocObjectThread()).start();
    }

    private void stopMobileLocation() {
        // Handler path for the phone mode. It only asks the phone locator to start. The result
        // comes back as the "locmobile" broadcast.
        LocationMobileAMapUtil.getInstance().startLocating();
    }

    private void requestAllTrackers() {
        // Starts phone locating too, so the all-trackers view can include the phone marker along
        // with the other trackers.
        LocationMobileAMapUtil.getInstance().startLocating();
        Executors.defaultThreadFactory().newThread(new AllObjectThread()).start();
    }

    private void resetMode() {
        // Clears progress state so the next dispatchMode or startProgress begins a fresh run.
        this.refreshIdle = true;
        this.progressCount = 0;
        view.resetCameraView();
    }

    private void registerActions(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.trackerldpush");
        intentFilter.addAction("com.teldalia.kt.alltrackerldget");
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
        intentFilter.addAction("com.teldalia.kt.newlocalertquery");

        // From API 33 a runtime receiver must declare whether it is exported. These actions are
        // only expected from inside the app, so it is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void scheduleRealTimePush() {
        Runnable periodicTask = new Runnable() {
            @Override
            public void run() {
                if (currentWearer != null && Utils.isScreenOn())
                    SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
            }
        };
        ThreadFactory threadFactoty = Executors.defaultThreadFactory();
        final ScheduledThreadPoolExecutor scheduledTask = new ScheduledThreadPoolExecutor(1, threadFactoty);
        // The first real-time request goes out after 1 s and then every 480 s. The cancel at 10
        // minutes stops it before a third run, so at most two requests are sent, at 1 s and 481 s.
        final ScheduledFuture<?> scheduledFuture = scheduledTask.scheduleAtFixedRate(periodicTask, 1, 480, TimeUnit.SECONDS);

        // A one-shot job on the same single-thread executor cancels the periodic task and shuts
        // the pool down, so the thread does not outlive this burst.
        scheduledTask.schedule(new Runnable() {
            @Override
            public void run() {
                scheduledFuture.cancel(true);
                scheduledTask.shutdown();
            }
        }, 10, TimeUnit.MINUTES);
    }

    /**
     * Handles every action registered in registerActions. Each branch checks the mode and
     * refreshIdle before redrawing, so broadcasts that arrive during a progress run do not move
     * the camera mid-run.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.trackerldpush".equals(action)) {
                // Only a push for the current wearer's IMEI counts. Pushes for other trackers are
                // ignored.
                if (intent.getStringExtra("imei") != null && currentWearer != null && currentWearer.imei != null && currentWearer.imei.equals(intent.getStringExtra("imei"))) {
                    if (mode == CHILD_LOC_OBJECT) {
                        // Loads the pushed location directly only while the map is not ready. In
                        // every matching case pushComing is set, which speeds up the running
                        // progress bar.
                        if (!view.isMapReady()) {
                            locationUnknown = false;
                            loadLocation();
                        }
                    }
                    pushComing = true;
                }
            } else if ("com.teldalia.kt.regeocodeom".equals(action)) {
                checkOfflineMapState();
            } else if ("com.teldalia.kt.regeocode".equals(action)) {
                // A finished reverse geocode refreshes the info panel in the child and phone
                // modes, but only when no progress run is active.
                if (mode != ALL_LOC_OBJECT && refreshIdle) {
                    showLocationInfo(false, null, 0);
                }
            } else if ("com.teldalia.kt.trackerldget".equals(action)) {
                loadLocation();
            } else if ("com.teldalia.kt.alltrackerldget".equals(action)) {
                String status = intent.getStringExtra("status");
                // Status "0" means the all-trackers list arrived. The icons must be rebuilt before
                // refreshLocation, because refreshAllMarkers picks icons by position from
                // trackerIcons.
                if ("0".equals(status)) {
                    trackers = LoveSdk.getLoveSdk().getLocs();
                    if (locationUtil != null)
                        locationUtil.setTrackerList(trackers);
                    buildTrackerIcons();
                    refreshLocation();
                    allTrackersLoaded = true;
                } else if (Utils.isNotOnLine(status)) {
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        String notOnline = String.format(context.getString(R.string.not_online), currentWearer != null ? currentWearer.getWearerName() : "");
                        view.showContactMarker(notOnline, 3);
                        allTrackersLoaded = true;
                    }
                } else if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.showContactMarker(msg, 3);
                    }
                    allTrackersLoaded = false;
                }
            } else if ("com.teldalia.kt.wearerparaset".equals(action)) {
                String status = intent.getStringExtra("status");
                String imei = intent.getStringExtra("imei");
                String msg = intent.getStringExtra("msg");
                // Reply to a parameter set for the current wearer. Status "0" marks it online,
                // offline statuses mark it offline, and "1" disables the camera-locate option.
                if (currentWearer != null && imei.equals(currentWearer.imei)) {
                    if ("0".equals(status)) {
                        trackerOnline = true;
                        cameraLocEnabled = true;
                        // The "pzdw" text inside msg identifies replies to the camera-locate
                        // command, which get their own hint.
                        if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                            view.showContactMarker(context.getString(R.string.camera_loc_send_hint), 3);
                        }
                    } else if (Utils.isNotOnLine(status)) {
                        trackerOnline = false;
                        if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                            //In update mode.
                            if (updating) {
                                // During an update run the hint is held in pendingHint and the
                                // tick interval drops to 2 ms, so the progress bar finishes
                                // quickly and shows the hint at its end.
                                sleepInterval = 2;
                                pendingHint = String.format(context.getString(R.string.not_online), currentWearer != null ? currentWearer.getWearerName() : "");
                            } else {
                                String notOnline = String.format(context.getString(R.string.not_online), currentWearer != null ? currentWearer.getWearerName() : "");
                                view.showContactMarker(notOnline, 2);
                            }
                            cameraLocEnabled = true;
                        }
                        // The info panel is refreshed 1 s later, and only if no progress run has
                        // started by then.
                        if (mode != ALL_LOC_OBJECT) {
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (refreshIdle)
                                        showLocationInfo(false, null, 0);
                                }
                            }, 1000);
                        }
                    } else if ("1".equals(status)) {
                        if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                            cameraLocEnabled = false;
                            if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                                view.showContactMarker(context.getString(R.string.camera_loc_disable_hint), 2);
                            }
                        }
                    } else if ("SGIP:24".equals(status)) {
                        // Status "SGIP:24" is handled like the offline case: the message is
                        // deferred during an update, shown otherwise, and the info panel refreshes
                        // when idle.
                        if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                            if (updating) {
                                sleepInterval = 2;
                                pendingHint = intent.getStringExtra("msg");
                            } else {
                                if (!TextUtils.isEmpty(msg))
                                    view.showContactMarker(msg, 2);
                            }
                            cameraLocEnabled = true;
                        }

                        if (mode != ALL_LOC_OBJECT) {
                            if (refreshIdle)
                                showLocationInfo(false, null, 0);
                        }
                    } else {
                        if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                            cameraLocEnabled = false;
                        }
                    }
                }
            } else if ("com.teldalia.kt.wearerupdate".equals(action)) {
                String status = intent.getStringExtra("status");
                // A successful wearer update triggers a fresh wearer query so cached wearer data
                // picks up the change.
                if ("0".equals(status)) {
                    SocketManager.addWearerQueryPkg();
                } else if (Utils.isNotOnLine(status)) {
                    String notOnline = String.format(context.getString(R.string.not_online), currentWearer != null ? currentWearer.getWearerName() : "");
                    view.showContactMarker(notOnline, 2);
                } else {
                    String msg = intent.getStringExtra("msg");
                    if (msg != null)
                        if (!msg.isEmpty())
                            view.showContactMarker(msg, 2);
                }
            } else if ("com.teldalia.kt.ble_can_be_scaned".equals(action)) {
                // A BLE-ready broadcast switches the child mode to BLE locating, so
                // refreshLocation can use the phone's position for the child.
                if (mode == CHILD_LOC_OBJECT) {
                    bleLocating = true;
                    refreshLocation();
                }
            } else if ("com.teldalia.kt.locmobile".equals(action)) {
                if (mode == MOBILE_LOC_OBJECT)
                    refreshLocation();
                // In the child mode the phone position is stored too, because refreshLocation may
                // use it for BLE locating and moveChildCamera uses it when the tracker has no fix.
                if (mode == CHILD_LOC_OBJECT) {
                    mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
                    refreshLocation();
                }
            } else if ("com.teldalia.kt.mobileaddress".equals(action)) {
                if (mode == ALL_LOC_OBJECT)
                    view.showAddress(LocationMobileAMapUtil.getInstance().getAddress());
            } else if ("com.teldalia.kt.wearerQuery".equals(action) || "com.teldalia.kt.weareradd".equals(action)) {
                // SDK builds only. After a reconnect, the last wearer in the SDK list becomes
                // current and the presenter resets and redraws the current mode from scratch.
                if (Utils.IS_SDK && "0".equals(intent.getStringExtra("status"))) {
                    if (LoveSdk.getLoveSdk().reconnecting) {
                        LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                        view.clearRoute();
                        reset();
                        switchMode(mode);
                        loadLocation();
                    } else {
                        view.clearRoute();
                    }
                    view.setMapType(2);
                }
            } else if ("com.teldalia.kt.sdk.wearerscan".equals(action)) {
                TextUtils.isEmpty(intent.getStringExtra("msg"));
            } else if ("com.teldalia.kt.sdk.voicesendres".equals(action)) {
                TextUtils.isEmpty(intent.getStringExtra("msg"));
            } else if ("com.teldalia.kt.sdk.voicereceive".equals(action)) {
                TextUtils.isEmpty(intent.getStringExtra("msg"));
            } else if ("com.teldalia.kt.pimsgpush".equals(action)) {
                String imei = intent.getStringExtra("imei");
                // Pushes without an IMEI are dropped. For the current wearer, the count of
                // unplayed type-6 messages decides the view.setTrafficEnabled state.
                if (TextUtils.isEmpty(imei))
                    return;
                if (currentWearer != null
                        && !TextUtils.isEmpty(currentWearer.imei)
                        && currentWearer.imei.equals(imei)
                        && accountName != null) {
                    int messagesNum = LoveAroundDataBase.getInstance(context).countUnplayedType6(accountName, currentWearer.imei);
                    if (messagesNum > 0) {
                        view.setTrafficEnabled(true);
                    } else {
                        view.setTrafficEnabled(false);
                    }
                }
            } else if ("com.teldalia.kt.newlocalertquery".equals(action)) {
                "0".equals(intent.getStringExtra("status"));
            }
        }
    };

    //====================================================================================================
    //Handler
    //====================================================================================================
    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    private class PresenterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on message codes: 0-2 run the request for that mode, 3 shows the default
            // address, 4 redraws the child marker, 5 is a progress tick, 6 opens the offline-map
            // dialog and SET_LOCATE_ACTION requests real-time positions.
            switch (msg.what) {
                case SET_LOCATE_ACTION:
                    if (Utils.isScreenOn() && currentWearer != null) {
                        SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
                    }
                    break;
                case CHILD_LOC_OBJECT:
                    requestLocation();
                    break;
                case MOBILE_LOC_OBJECT:
                    stopMobileLocation();
                    break;
                case ALL_LOC_OBJECT:
                    requestAllTrackers();
                    break;
                case 3:
                    showAddress();
                    break;
                case 4:
                    refreshLocationMarker();
                    break;
                case 5:
                    updateProgress();
                    break;
                case 6:
                    showDownloadDialog(msg);
                    break;
            }
        }
    }

    /**
     * Posts progress updates until the refresh stops.
     */
    class ProgressWatcher implements Runnable {
        @Override
        public void run() {
            // This loop only posts ticks; updateProgress does the counting, interval changes and
            // stopping on the main thread. The loop ends once refreshIdle turns true,
            // progressCount reaches maxProgress, or the handler is released. An interrupted sleep
            // skips that one tick.
            while (!refreshIdle && progressCount < maxProgress) {
                try {
                    Thread.sleep(sleepInterval);
                    Handler handler = messageHandler;
                    if (handler == null)
                        break;
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                }
            }
        }
    }

    public class LocObjectThread implements Runnable {

        @Override
        public void run() {
            try {
                // The location query is sent only while camera locating is off. A null wearer ends
                // the thread without sending anything.
                if (!cameraLocEnabled) {
                    if (currentWearer == null)
                        return;
                    // The command body is the IMEI between asterisk-separated fields, keyed by the
                    // same command name as its first argument.
                    SocketManager.addCMDSendPkg("cxwz", currentWearer.imei, "kt*cxwz*" + currentWearer.imei + "*");

                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    public class AllObjectThread implements Runnable {

        @Override
        public void run() {
            try {
                // Stops asking once the all-trackers list has arrived. The receiver sets
                // allTrackersLoaded on success and on an offline reply.
                if (!allTrackersLoaded)
                    SocketManager.addTrackerGetAllPkg();
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    /**
     * Shows the offline map dialog 10s later.
     */
    private void sendDownloadDialog(int newState) {
        // The message goes through the handler, so this can be called from the offline-check
        // threads while the dialog still opens on the handler's thread, 10 s later. arg1 0 means
        // download and 1 means update.
        Message msg = new Message();
        msg.what = 6;
        msg.arg1 = newState;
        messageHandler.sendMessageDelayed(msg, 10000);
    }

    private void updateViewLocation() {
        view.openMapSettings();
    }

    /**
     * Update marker location.
     */
    private void requestMarkerUpdate() {
        // Posts message 4 so the marker redraw happens on the handler's thread.
        messageHandler.sendEmptyMessage(4);
    }

    /**
     * Redraws the child marker and its accuracy circle at the current projection. A child position
     * of exactly (0,0) flags the location as unknown, so neither is redrawn.
     */
    private void refreshLocationMarker() {
        try {
            if (childLatLng != null && childLatLng.latitude == 0 && childLatLng.longitude == 0) {
                locationUnknown = true;
            }
            if (childMarker != null) {
                childMarker.remove();
            }
            if (!locationUnknown)
                childMarker = aMap.addMarker(new MarkerOptions().position(childLatLng).icon(childIcon));
            if (accuracyCircle != null) accuracyCircle.remove();
            if (childMarker != null && childMarker.getPosition() != null) {
                Point point = aMap.getProjection().toScreenLocation(childMarker.getPosition());
                // The circle is centered 5 dp above the marker's anchor on screen, converted back
                // to a latitude and longitude through the map projection.
                point.offset(0, -ViewUtils.dpToPx2(activity, 5));
                LatLng locLatLng = aMap.getProjection().fromScreenLocation(point);
                // A radius that Integer.parseInt rejects throws here. The empty catch below then
                // leaves the map with no circle.
                if (locationType != -1 && !locationUnknown)
                    accuracyCircle = aMap.addCircle(locationUtil.buildCircleOptions(locLatLng, locationType, Integer.parseInt(radius)));
            }
        } catch (Exception e) {
        }
    }

    private void showAddress() {
        view.showAddress(defaultAddress);
    }

    /**
     * Converts the four screen corners and the point to micro-degree integers. For example,
     * latitude 22.5431 becomes 22543100. The point is returned only when AreaLine.isPointInPolygon
     * gives -1, otherwise null. A null input returns null.
     */
    private LatLng pointOutsideView(LatLng point) {
        if (point == null) return null;
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        List<DPoint> lDpoints = new ArrayList<>();
        lDpoints.clear();
        Point point1 = new Point();
        point1.offset(0, 0);
        LatLng latLng1 = aMap.getProjection().fromScreenLocation(point1);
        // Each corner comes from fromScreenLocation, so this depends on the map being laid out.
        // The corner order is top-left, bottom-left, top-right, bottom-right.
        lDpoints.add(new DPoint((int) (latLng1.latitude * 1e6), (int) (latLng1.longitude * 1e6)));
        Point point2 = new Point();
        point2.offset(0, height);
        LatLng latLng2 = aMap.getProjection().fromScreenLocation(point2);
        lDpoints.add(new DPoint((int) (latLng2.latitude * 1e6), (int) (latLng2.longitude * 1e6)));
        Point point3 = new Point();
        point3.offset(width, 0);
        LatLng latLng3 = aMap.getProjection().fromScreenLocation(point3);
        lDpoints.add(new DPoint((int) (latLng3.latitude * 1e6), (int) (latLng3.longitude * 1e6)));
        Point point4 = new Point();
        point4.offset(width, height);
        LatLng latLng4 = aMap.getProjection().fromScreenLocation(point4);
        lDpoints.add(new DPoint((int) (latLng4.latitude * 1e6), (int) (latLng4.longitude * 1e6)));
        LatLng targetLatLng = null;
        if (lDpoints.size() != 0) {
            int i = AreaLine.isPointInPolygon(new DPoint((int) (point.latitude * 1e6), (int) (point.longitude * 1e6)), lDpoints.toArray(new DPoint[lDpoints.size()]));
            if (i == -1) targetLatLng = point;
        }
        return targetLatLng;
    }

    /**
     * Needs locationUtil when the current wearer has an IMEI, so initialize must have run first.
     * Nothing is rebuilt when trackers is null or empty, and the old icons are kept.
     */
    private void buildTrackerIcons() {
        if (trackers != null && trackers.size() > 0) {
            trackerIcons.clear();
            if ((currentWearer != null) && (currentWearer.imei != null)) {
                selfIndex = locationUtil.findTrackerIndex(currentWearer.imei);
            }
            for (int i = 0; i < trackers.size(); i++) {
                // Trackers with a zero latitude or longitude get no icon. refreshAllMarkers skips
                // the same entries, which keeps icon positions lined up with LAT_LNGS.
                if (trackers.get(i).loc.getLon() == 0 || trackers.get(i).loc.getLat() == 0) {
                    continue;
                }
                LatLng p = new LatLng(trackers.get(i).loc.getLat(), trackers.get(i).loc.getLon());
                if (p.latitude != 0 || p.longitude != 0) {
                    BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromView(MapMarkerUtil.convertLayoutGDViewSmall(context, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getWearerIdByImei(trackers.get(i).imei))));
                    trackerIcons.add(markerBitmap);
                }
            }
        }
    }

    private void checkOfflineMapState() {
        try {
            if (offlineMapUtil == null) {
                return;
            }
            // Runs once per presenter, because cityLookupPending is cleared first, and never after
            // the user has declined the dialog (neverShow). offlineEngine must already be set by
            // initBleState.
            if (!OffLineMapManagerEngine.neverShow && cityLookupPending) {
                cityLookupPending = false;
                city = offlineMapUtil.city;
                offlinePrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);

                Executors.defaultThreadFactory().newThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // State lookup and preference parsing run on a new thread. Any
                            // exception, such as an unknown city, only prints a stack trace and
                            // shows no dialog.
                            int state = offlineEngine.getCityItem(city).getState();
                            // No saved preferences at all leads to the download prompt. With
                            // preferences present, an empty saved list also prompts.
                            if (!offlinePrefs.getAll().isEmpty()) {
                                String savedMaps = offlinePrefs.getString(DOWNLOAD_MAP, null);
                                JSONArray downloadCitiesArray = new JSONArray(savedMaps);
                                if (downloadCitiesArray.length() == 0) {
                                    sendDownloadDialog(0);
                                } else {
                                    // States 3, -1 and 101 prompt again only when the city is
                                    // already in the saved list, and then mark the prompt so the
                                    // OK handler does not record it twice.
                                    if (state == 3 || state == -1 || state == 101) {
                                        for (int i = 0; i < downloadCitiesArray.length(); i++) {
                                            String cityStr = ((JSONObject) downloadCitiesArray.get(i)).getString("city");
                                            if (cityStr.equals(city)) {
                                                skipDownloadPrompt = true;
                                                sendDownloadDialog(0);
                                                break;
                                            }
                                        }
                                    } else if (state == 4) {
                                        // States 4, 0, 1 and 2 end the check with no dialog.
                                        return;
                                    } else if (state == 0 || state == 1) {
                                        return;
                                    } else if (state == 2) {
                                        return;
                                    }
                                    //Update available
                                    else if (state == 7) {
                                        // The update prompt also sets skipDownloadPrompt, since a
                                        // city with an update is already recorded.
                                        skipDownloadPrompt = true;
                                        sendDownloadDialog(1);
                                    } else {
                                        sendDownloadDialog(0);
                                    }
                                }
                            } else {
                                sendDownloadDialog(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Applies the same offline-map decision as checkOfflineMapState, but takes the city from a
     * JSON geocode response. Both paths clear cityLookupPending, so whichever runs first wins.
     */
    public class GetCurrentCityCallback extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(String response) {
            try {
                if (!OffLineMapManagerEngine.neverShow && cityLookupPending) {
                    cityLookupPending = false;
                    Gson gson = new Gson();
                    currentCityData = gson.fromJson(response, CurrentCityData.class);
                    // Only the first result is read. Its last address component typed "locality"
                    // sets the city, and without one the earlier city value stays.
                    List<CurrentCityData.ResultsBean.AddressComponentsBean> components = currentCityData.getResults().get(0).getAddress_components();
                    for (int i = 0; i < components.size(); i++) {
                        if (components.get(i).getTypes().contains("locality")) {
                            city = components.get(i).getLong_name();
                        }
                    }
                    offlinePrefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                    Executors.defaultThreadFactory().newThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int state = offlineEngine.getCityItem(city).getState();
                                if (!offlinePrefs.getAll().isEmpty()) {
                                    String savedMaps = offlinePrefs.getString(DOWNLOAD_MAP, null);
                                    JSONArray downloadCitiesArray = new JSONArray(savedMaps);
                                    if (downloadCitiesArray.length() == 0) {
                                        sendDownloadDialog(0);
                                    } else {
                                        if (state == 3 || state == -1 || state == 101) {
                                            for (int i = 0; i < downloadCitiesArray.length(); i++) {
                                                String cityStr = ((JSONObject) downloadCitiesArray.get(i)).getString("city");
                                                if (cityStr.equals(city)) {
                                                    skipDownloadPrompt = true;
                                                    sendDownloadDialog(0);
                                                    break;
                                                }
                                            }
                                        } else if (state == 4) {
                                            return;
                                        } else if (state == 0 || state == 1) {
                                            return;
                                        } else if (state == 2) {
                                            return;
                                        }
                                        //Update available
                                        else if (state == 7) {
                                            skipDownloadPrompt = true;
                                            sendDownloadDialog(1);
                                        } else {
                                            sendDownloadDialog(0);
                                        }
                                    }
                                } else {
                                    sendDownloadDialog(0);
                                }
                            } catch (Exception e) {
                                e.getCause();
                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    private void reverseGeocodeIfWifi() {
        // A new offline-mode util is created on every call, which replaces the one
        // checkOfflineMapState reads city from.
        offlineMapUtil = new LocationAMapUtil(context);
        offlineMapUtil.setMode("offline");
        if (!Utils.isODM) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String name = networkInfo.getTypeName();
                // The address lookup runs only on a connected Wi-Fi network, with a known child
                // position, while the city check is still pending, and never when Utils.isODM is
                // set.
                if ("WIFI".equalsIgnoreCase(name) && childLatLng != null) {
                    if (cityLookupPending)
                        offlineMapUtil.requestAddress(new LatLonPoint(childLatLng.latitude, childLatLng.longitude));
                }
            }
        }
    }

    /**
     * Exposes the shared static list filled by refreshAllMarkers. Callers see later refills,
     * because it is not a copy.
     */
    public static List<LatLng> getLatLngs() {
        return LAT_LNGS;
    }

    private void clearMarkers() {
        if (childMarker != null)
            childMarker.remove();
        if (previousMarker != null)
            previousMarker.remove();
        if (accuracyCircle != null)
            accuracyCircle.remove();
        if (mobileMarker != null)
            mobileMarker.remove();
        if (homeMarker != null)
            homeMarker.remove();
        if (schoolMarker != null)
            schoolMarker.remove();
        // MARKERS and CIRCLES are only removed from the map here. refreshAllMarkers empties the
        // lists before refilling them.
        if (MARKERS != null && MARKERS.size() > 0) {
            for (Marker marker : MARKERS) {
                marker.remove();
            }
        }
        if (CIRCLES != null && CIRCLES.size() > 0) {
            for (Circle circle : CIRCLES) {
                circle.remove();
            }
        }
    }

    /**
     * Fills the info panel for the current mode. dropPin asks for the photo marker in the child
     * mode, and marker and index only matter in the all-trackers mode, where index must be valid
     * for trackers.
     */
    private void showLocationInfo(boolean dropPin, Marker marker, int index) {
        view.clearMapOverlays();
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat timeSdf = new SimpleDateFormat("HHmm");
        SimpleDateFormat secondSdf = new SimpleDateFormat("ss");
        Date date = new Date();
        switch (mode) {
            case CHILD_LOC_OBJECT:
                if (locationUnknown) {
                    view.showLocateError(1, "");
                    return;
                }
                view.moveCameraTo(locationType, wifiType);
                String time = "";
                // With no fix time, the current time is shown as yyMMddHHmmss. A time of at least
                // 12 characters is shown as is, and anything shorter leaves the time empty.
                if (locTime == null || locTime.length() <= 0) {
                    time = dateSdf.format(date) + timeSdf.format(date) + secondSdf.format(date);
                } else {
                    if (locTime.length() >= 12) {
                        time = locTime;
                    }
                }
                Log.e(TAG, "loc time==>" + time);
                // An offline tracker always gets the photo marker. An online one shows the user's
                // location and gets the photo marker only when a pin was asked for.
                if (!trackerOnline) {
                    view.showPhotoMarker(true, time);
                } else {
                    view.showMyLocation();
                    if (dropPin) {
                        if ((currentWearer != null)) {
                            view.showPhotoMarker(false, time);
                        }
                    }
                }
                if (bleLocating) {
                    view.showTrackInfo(bleLocating, "", "", 1, time);
                } else {
                    if (locationUtil != null)
                        view.showTrackInfo(bleLocating, locationUtil.placeName, locationUtil.address, 1, time);
                }
                break;
            case MOBILE_LOC_OBJECT:
                // A phone position equal to this fixed coordinate is treated as having no phone
                // fix, and shows locate error 2.
                if (mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    view.showLocateError(2, "");
                    return;
                }
                time = dateSdf.format(date) + timeSdf.format(date) + secondSdf.format(date);
                view.showLocationTime(date, LocationMobileAMapUtil.getInstance().getAddress(), time);
                break;
            case ALL_LOC_OBJECT:
                // A tap on nothing, or on the phone's own marker, shows error 3 stamped with the
                // current time instead of tracker details.
                if (marker == null || marker.equals(mobileMarker)) {
                    String time1 = dateSdf.format(date) + "  " + timeSdf.format(date) + ":" + secondSdf.format(date);
                    view.showLocateError(3, time1);
                    return;
                }
                // The compass state for the current wearer uses the presenter's own locationType.
                // Other trackers use the type stored with their position and the current wifiType.
                if (index == selfIndex) {
                    view.setCompassState(true, locationType, 0);
                } else {
                    view.setCompassState(false, trackers.get(index).loc.locType, wifiType);
                }
                String times = "";
                if ((trackers.get(index).time == null || trackers.get(index).time.length() <= 0)) {
                    times = dateSdf.format(date) + "  " + timeSdf.format(date) + ":" + secondSdf.format(date);
                } else {
                    if (index == selfIndex) {
                        if (locTime != null && locTime.length() >= 12) {
                            // Turns a 12-character yyMMddHHmmss string into "20yy-MM-dd HH:mm:ss"
                            // by inserting separators. For the current wearer the fresher locTime
                            // is used instead of the list entry.
                            times = "20" + locTime.substring(0, 2) + "-"
                                    + locTime.substring(2, 4) + "-"
                                    + locTime.substring(4, 6) + " "
                                    + locTime.substring(6, 8) + ":"
                                    + locTime.substring(8, 10) + ":"
                                    + locTime.substring(10, 12);
                        }
                    } else {
                        if (trackers.get(index).time.length() >= 12) {
                            times = "20" + trackers.get(index).time.substring(0, 2) + "-"
                                    + trackers.get(index).time.substring(2, 4) + "-"
                                    + trackers.get(index).time.substring(4, 6) + " "
                                    + trackers.get(index).time.substring(6, 8) + ":"
                                    + trackers.get(index).time.substring(8, 10) + ":"
                                    + trackers.get(index).time.substring(10, 12);
                        }
                    }
                }
                // Falls back to defaultAddress when the tracker entry has no address.
                String address = trackers.get(index).loc.address != null ? trackers.get(index).loc.address : defaultAddress;
                String locatName = locationUtil.getWearerName2(trackers.get(index).imei) + "   " + times;
                view.showNavigationHint(address, locatName);
                break;
        }
    }

    private void showDownloadDialog(Message msg) {
        String content = null;
        // Any arg1 other than 0 or 1 leaves the content null.
        if (msg.arg1 == 0) {
            content = activity.getString(R.string.download_map);
        } else if (msg.arg1 == 1) {
            content = activity.getString(R.string.update_map);
        }

        // When the activity is hosted in a parent activity, the dialog is attached to the parent.
        // A finishing host gets no dialog.
        Activity currentAcitivity = activity;
        if (activity.getParent() != null)
            currentAcitivity = activity.getParent();
        if (currentAcitivity == null || currentAcitivity.isFinishing()) return;
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(currentAcitivity);
            confirmDialog.createDialog(content, activity.getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {

                @Override
                public void clickOK() {
                    try {
                        // The download starts before the saved list is updated, so a failure in
                        // the JSON handling below does not stop the download.
                        offlineEngine.downloadCity(city, OffLineMapManagerEngine.LOCAL);
                        offlinePrefs = activity.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                        if (!offlinePrefs.getAll().isEmpty()) {
                            downloadMapJson = offlinePrefs.getString(DOWNLOAD_MAP, null);
                        }
                        // When a saved list exists, a new {city, state: ISLOADING} entry is
                        // appended, unless skipDownloadPrompt shows the city is already recorded.
                        if (downloadMapJson != null) {
                            if (skipDownloadPrompt) {
                                skipDownloadPrompt = false;
                                return;
                            }
                            JSONArray array = new JSONArray(downloadMapJson);
                            JSONObject obj = new JSONObject();
                            obj.put("city", city);
                            obj.put("state", ISLOADING);
                            // put(length, obj) appends at the end. The list is written back with
                            // commit, so the write is synchronous.
                            array.put(array.length(), obj);
                            SharedPreferences.Editor editor = offlinePrefs.edit();
                            editor.putString(DOWNLOAD_MAP, array.toString());
                            editor.commit();
                        } else {
                            JSONArray array = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("city", city);
                            obj.put("state", ISLOADING);
                            array.put(obj);
                            SharedPreferences.Editor editor = offlinePrefs.edit();
                            editor.putString(DOWNLOAD_MAP, array.toString());
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void clickcan() {
                    // Declining sets a static flag, which stops both offline-map checks from
                    // prompting again while the process lives.
                    OffLineMapManagerEngine.neverShow = true;
                }
            }).show();
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Does nothing while a run is active. The phone mode only resets the counter and marks the run
     * busy. Only the child mode enables the locate control and starts the ProgressWatcher thread.
     */
    private void startProgress(int mode) {
        if (refreshIdle) {
            if (mode == CHILD_LOC_OBJECT) {
                sleepInterval = 60; //60ms
                progressCount = 0;
            } else if (mode == MOBILE_LOC_OBJECT) {
                sleepInterval = 5; //5ms
                progressCount = 0;
            }
            refreshIdle = false;
            pushComing = false;
            // Without the watcher thread no tick messages arrive, so in the phone and all-trackers
            // modes refreshIdle stays false until resetMode or reset.
            if (mode == CHILD_LOC_OBJECT) {
                view.setLocateEnabled(true);
                Executors.defaultThreadFactory().newThread(new ProgressWatcher()).start();
            }
        }
    }

    private void updateProgress() {
        Log.e(TAG, "showProgressBar isUpdate==>" + updating);
        Log.e(TAG, "showProgressBar LD_PUSH_COMING==>" + pushComing);
        // Outside an update run the first tick jumps to the end, so the bar finishes at once.
        if (!updating) {
            progressCount = maxProgress;
        }
        // Without a push, the first 300 ticks take 2 ms each and the rest 60 ms, so a full run of
        // 1299 ticks takes about 0.6 s + 999 × 60 ms ≈ 60.5 s. A push cuts every remaining tick to
        // 2 ms.
        if (progressCount < maxProgress - 1) {
            if (mode == CHILD_LOC_OBJECT) {
                //Got location push, sleep 2ms.
                if (pushComing) {
                    sleepInterval = 2;
                } else {
                    //No location push yet, sleep 2ms for the first 300 steps, then 60ms.
                    if (progressCount < 300) {
                        sleepInterval = 2;
                    } else {
                        sleepInterval = 60;//60ms
                    }
                }
                //Update progress bar.
                view.setMapZoomLevel(progressCount);
                // Each tick passes the running count to view.setMapZoomLevel before incrementing
                // it.
                progressCount++;
            } else if (mode == MOBILE_LOC_OBJECT) {
                //Update progress bar.
                view.setMapZoomLevel(progressCount);
                progressCount++;
            }
            view.showTitle("");
        } else {
            // Pins the counter at maxProgress so dispatchMode sees a finished run. Any queued tick
            // messages are dropped.
            progressCount = maxProgress;
            messageHandler.removeMessages(5);
            //When stop progress bar, enable refresh button.
            view.setLocateEnabled(false);
            if (currentWearer != null)
                view.showTitle(currentWearer.name);
            // In a plain run, the bar ends by marking the presenter idle and showing any deferred
            // hint once.
            if (!updating) {
                refreshIdle = true;
                if (!TextUtils.isEmpty(pendingHint)) {
                    view.showContactMarker(pendingHint, 1);
                    pendingHint = "";
                    return;
                }
            } else {
                // In an update run, the presenter is marked idle first, because refreshLocation
                // only redraws when refreshIdle is true. Then the latest data is reloaded and the
                // camera is re-centered.
                if (mode == CHILD_LOC_OBJECT && !refreshIdle) {
                    childCentering = true;
                    refreshIdle = true;
                    loadLocation();
                } else if (mode == MOBILE_LOC_OBJECT && !refreshIdle) {
                    mobileCentering = true;
                    refreshIdle = true;
                    loadLocation();
                }
            }
        }
    }

    /**
     * Redraws the all-trackers view. It refills the shared lists, adds a marker and circle for
     * each tracker, adds the phone and child markers, then moves the camera by allNeedsFit and
     * whether any tracker had a position.
     */
    private void refreshAllMarkers() {
        try {
            if ((currentWearer != null) && (currentWearer.imei != null)) {
                selfIndex = locationUtil.findTrackerIndex(currentWearer.imei);
            }
            // Selection resets to the current wearer on every redraw.
            selectedIndex = selfIndex;
            LAT_LNGS.clear();
            MARKERS.clear();
            CIRCLES.clear();
            if (trackers != null && trackers.size() > 0) {
                for (int i = 0; i < trackers.size(); i++) {
                    TrackerLeastData tracker = trackers.get(i);
                    if (tracker.loc.getLon() == 0 || tracker.loc.getLat() == 0) {
                        continue;
                    }
                    LatLng p = new LatLng(tracker.loc.getLat(), tracker.loc.getLon());
                    // For the current wearer, a valid child position replaces the list entry's
                    // coordinates, unless it equals the fixed coordinate.
                    if ((selfIndex >= 0) && (selfIndex == i) && (childLatLng != null)
                            && (childLatLng.latitude != 0) && (childLatLng.longitude != 0)) {
                        if (!childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                            p = new LatLng(childLatLng.latitude, childLatLng.longitude);
                        }
                    } else if ((selfIndex >= 0) && (selfIndex == i)) {
                        if ((childLatLng == null)
                                || ((childLatLng.latitude == 0) && (childLatLng.longitude == 0))) {
                            p = new LatLng(tracker.loc.getLat(), tracker.loc.getLon());
                        }
                    }
                    LAT_LNGS.add(p);
                    // Only other trackers get a list marker here, and only when selfIndex is
                    // known. The icon index is LAT_LNGS.size() - 1 because trackerIcons skips the
                    // same zero entries.
                    if ((selfIndex >= 0) && (selfIndex != i)) {
                        trackerMarker = aMap.addMarker(new MarkerOptions().position(p).icon(trackerIcons.get(LAT_LNGS.size() - 1)));
                        MARKERS.add(trackerMarker);
                    }
                    // A circle is drawn only with a radius and a known fix type. A non-numeric
                    // radius throws and ends the redraw through the catch below.
                    if (tracker.loc.radius != null && tracker.loc.locType != -1) {
                        trackerCircle = aMap.addCircle(locationUtil.buildCircleOptions(p, tracker.loc.locType, Integer.parseInt(tracker.loc.radius)));
                        CIRCLES.add(trackerCircle);
                    }
                }
            }
            // The phone gets a fixed drawable icon here rather than mobileIcon, and no marker when
            // it matches the fixed coordinate.
            if ((mobileLatLng != null) && (mobileLatLng.latitude != 0)
                    && (mobileLatLng.longitude != 0)) {
                mobileLatLng = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                if (!mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.loc_ic_mobile));
                    mobileMarker = aMap.addMarker(new MarkerOptions().position(mobileLatLng).icon(markerBitmap));
                }
            }
            // The child marker goes into MARKERS after the tracker markers, so indexOfMarker
            // reports it after them.
            if (!locationUnknown) {
                if (!childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    Marker marker = aMap.addMarker(new MarkerOptions().position(childLatLng).icon(childIcon));
                    MARKERS.add(marker);
                }
            }
            // With no tracker positions, the camera goes to the saved all-mode center, or on the
            // first fit to the phone. The phone zoom drops to 3 when the phone matches the fixed
            // coordinate.
            if (LAT_LNGS.size() == 0) {
                if (!allNeedsFit) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(allCenter, allZoom));
                } else {
                    if (allNeedsFit) {
                        if (mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                            allZoom = 3;
                        }
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, allZoom));
                }
                allNeedsFit = false;
                return;
            } else {
                // After the first fit, later redraws center on the child at the remembered
                // allZoom.
                if (!allNeedsFit) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, allZoom));
                    allNeedsFit = false;
                    return;
                } else {
                    // The first fit takes in every tracker position, plus the phone when it is not
                    // the fixed coordinate, with 10 px of padding.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, allZoom));
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng latLng : LAT_LNGS) {
                        builder.include(latLng);
                    }
                    if (!mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                        builder.include(mobileLatLng);
                    }
                    LatLngBounds bounds = builder.build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                }
            }
            allNeedsFit = false;
        } catch (Throwable e) {
            e.getCause();
        }
        // Reached only after the bounds fit or a caught throwable, since the other paths return.
        // It keeps the zoom just chosen and centers on the child.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, aMap.getCameraPosition().zoom));
    }

    private void moveChildCamera(int locType, double lat, double lng) {
        try {
            // A tracker position of (0,0) means no fix. If the phone has no fix either, phone
            // locating starts and the tracker is queried again. Otherwise the phone position
            // stands in as the child position and its address is looked up.
            if (lat == 0 && lng == 0) {
                if (mobileLatLng != null && mobileLatLng.latitude == 0 && mobileLatLng.longitude == 0) {
                    LocationMobileAMapUtil.getInstance().startLocating();
                    messageHandler.sendEmptyMessage(CHILD_LOC_OBJECT);
                } else {
                    childLatLng = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                    locationUtil.requestAddress(new LatLonPoint(mobileLatLng.latitude, mobileLatLng.longitude));
                }
                if (!childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    childCentering = true;
                }
                // The location stays flagged unknown, so no child marker or accuracy circle is
                // drawn for this fallback position.
                locationUnknown = true;
            } else {
                childLatLng = new LatLng(lat, lng);
                locationUnknown = false;
            }
            Log.e("childLatLng", childCentering + "");
            if (childCentering) {
                if (childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    childZoom = 3;
                }
            }
            LatLng center = null;
            if (aMap != null && aMap.getCameraPosition() != null) {
                center = aMap.getCameraPosition().target;
            }

            float distance = 0;
            if ((center != null) && (locationUtil != null))
                distance = locationUtil.calculateDistance(center, childLatLng);
            // After the first move, a travel distance from calculateDistance between 100 and 2000
            // exclusive uses the 2000 ms animation. For example, 500 gives 2000 ms, while 50 or
            // 5000 gives 200 ms.
            if (firstMove) {
                animDuration = shortAnimDuration;
            } else {
                if (distance < 2000 && distance > 100) {
                    animDuration = longAnimDuration;
                } else {
                    animDuration = shortAnimDuration;
                }
            }
            // Without centering, the camera returns to the saved childCenter, which is seeded from
            // the child position once. With centering, it goes to the fresh position.
            if (!childCentering) {
                if (childCenter == null) {
                    childCenter = childLatLng;
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(childCenter, childZoom), animDuration, null);
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, childZoom), animDuration, null);

            }
            if (previousMarker != null)
                previousMarker.remove();
            if (childMarker != null)
                childMarker.remove();
            if (!locationUnknown) {
                if (!childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    childMarker = aMap.addMarker(new MarkerOptions().position(childLatLng).icon(childIcon));
                }
            }
            // If the new marker falls outside the visible corners per pointOutsideView, a second
            // animation centers on it.
            if (childMarker != null) {
                if (pointOutsideView(childMarker.getPosition()) != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, childZoom), animDuration, null);
                }
            }
            // SDK builds only, and once per presenter: opens the map settings 200 ms after the
            // first move that placed a marker.
            if (Utils.IS_SDK && needsSdkRefresh) {
                if (childMarker != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateViewLocation();
                        }
                    }, 200);
                }
            }

            // Same circle placement as refreshLocationMarker: 5 dp above the marker, using the
            // locType passed in.
            if (accuracyCircle != null)
                accuracyCircle.remove();
            if (childMarker != null && childMarker.getPosition() != null) {
                Point point = aMap.getProjection().toScreenLocation(childMarker.getPosition());
                point.offset(0, -ViewUtils.dpToPx2(activity, 5));
                LatLng locLatLng = aMap.getProjection().fromScreenLocation(point);
                if (locType != -1 && !locationUnknown)
                    accuracyCircle = aMap.addCircle(locationUtil.buildCircleOptions(locLatLng, locType, Integer.parseInt(radius)));
            }
            addSafeZoneMarkers();
            // These flags are cleared only when the whole move succeeded. An earlier exception
            // leaves centering on for the next call.
            needsSdkRefresh = false;
            childCentering = false;
            firstMove = false;
        } catch (Exception e) {
            e.getCause();
        }
    }

    private void addSafeZoneMarkers() {
        // Only the child mode shows the first home (type 1) and first school (type 2) alert. A
        // null current wearer throws here, and the catch in moveChildCamera, the only caller,
        // absorbs it.
        if (mode != CHILD_LOC_OBJECT) return;
        List<NewLocalertData> homeLocalerts = LoveSdk.getLoveSdk().getNewLocalertsByType(currentWearer.imei, 1);
        List<NewLocalertData> schoolLocalerts = LoveSdk.getLoveSdk().getNewLocalertsByType(currentWearer.imei, 2);
        if (homeLocalerts != null && homeLocalerts.size() > 0) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(homeLocalerts.get(0).latitude, homeLocalerts.get(0).longitude));
            // Centered anchors place each icon's middle on the alert's coordinate.
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.draggable(true);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.loc_ic_home)));
            markerOptions.setFlat(false);
            homeMarker = aMap.addMarker(markerOptions);
        }
        if (schoolLocalerts != null && schoolLocalerts.size() > 0) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(schoolLocalerts.get(0).latitude, schoolLocalerts.get(0).longitude));
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.draggable(true);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.loc_ic_school)));
            markerOptions.setFlat(false);
            schoolMarker = aMap.addMarker(markerOptions);
        }
    }

    @SuppressLint("NewApi")
    private void refreshLocation() {
        switch (mode) {
            case CHILD_LOC_OBJECT:
                // The child target falls back to (0,0) when there is no child position.
                // moveChildCamera then takes its no-fix path.
                double targetLat = 0, targetLon = 0;
                if (childLatLng != null) {
                    targetLat = childLatLng.latitude;
                    targetLon = childLatLng.longitude;
                }
                // While BLE locating, any non-GPS fix is replaced by the phone's position, if the
                // phone has a non-zero fix.
                if (bleLocating && mobileLatLng != null && mobileLatLng.latitude != 0 && mobileLatLng.longitude != 0 && locationType != LOCATION_TYPE_GPS) {
                    targetLat = mobileLatLng.latitude;
                    targetLon = mobileLatLng.longitude;
                }
                try {
                    // On API 23 and later, the network-state permission is requested before
                    // reverseGeocodeIfWifi reads connectivity.
                    if (CheckVersion.isVersion23() && !PermissonUtils.getInstance().hasNetworkStatePermission(activity)) {
                        PermissonUtils.getInstance().requestNetworkStatePermission(activity);
                    }
                    reverseGeocodeIfWifi();
                    // Markers and camera are redrawn only when idle, but the address request below
                    // always goes out, so the panel text can still update during a run.
                    if (refreshIdle) {
                        clearMarkers();
                        moveChildCamera(locationType, targetLat, targetLon);
                        showLocationInfo(true, null, 0);
                    }
                    locationUtil.requestAddress(new LatLonPoint(targetLat, targetLon));
                } catch (Exception e) {
                    e.getCause();
                }
                break;
            case MOBILE_LOC_OBJECT:
                // The phone mode reads the locator's latest position rather than the stored one. A
                // null position throws, since there is no catch here.
                if (refreshIdle) {
                    clearMarkers();
                    mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
                    moveMobileCamera(mobileLatLng.latitude, mobileLatLng.longitude);
                    showLocationInfo(true, null, 0);
                }
                break;
            // The all-trackers view redraws regardless of refreshIdle.
            case ALL_LOC_OBJECT:
                clearMarkers();
                refreshAllMarkers();
                break;
        }
    }

    private void moveMobileCamera(double lat, double lng) {
        try {
            // A phone position of (0,0) restarts phone locating and uses whatever the locator
            // currently reports.
            if (lat == 0 && lng == 0) {
                LocationMobileAMapUtil.getInstance().startLocating();
                mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
            } else {
                mobileLatLng = new LatLng(lat, lng);
            }
            if (mobileCentering) {
                if (mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    mobileZoom = 3;
                }
            }
            float distance = 0;
            LatLng center = null;
            if (aMap != null && aMap.getCameraPosition() != null) {
                center = aMap.getCameraPosition().target;
            }
            if (center != null) {
                distance = locationUtil.calculateDistance(center, mobileLatLng);
            }
            // Same duration rule as moveChildCamera: the short animation on the first move, the
            // long one for distances between 100 and 2000.
            if (firstMove) {
                animDuration = shortAnimDuration;
            } else {
                if (distance < 2000 && distance > 100) {
                    animDuration = longAnimDuration;
                } else {
                    animDuration = shortAnimDuration;
                }
            }
            // Either branch animates to the phone position at mobileZoom. The first pass without
            // centering also records that position as mobileCenter.
            if (!mobileCentering) {
                if (mobileCenter == null) {
                    mobileCenter = mobileLatLng;
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, mobileZoom), animDuration, null);
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, mobileZoom), animDuration, null);
            }
            if (mobileMarker != null) {
                mobileMarker.remove();
            }
            // No phone marker is drawn when the position matches the fixed coordinate.
            if (!mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                mobileMarker = aMap.addMarker(new MarkerOptions().position(mobileLatLng).icon(mobileIcon));
            }
            mobileCentering = false;
            firstMove = false;
        } catch (Throwable e) {
        }
    }

    private void uploadWearerInfo(Wearer wearer) {
        if (wearer != null) {
            // A stored value of 1 under "key_uploadinfo" plus the IMEI means that wearer's info
            // was already sent. A null wearer checks every wearer in the SDK list.
            if (Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + wearer.imei, 0, 0) != 1) {
                BindInfoAction action = new BindInfoAction(activity, wearer, httpHandler);
                action.sendMessage(false, "");
            }
        } else {
            if (LoveSdk.getLoveSdk().getWearers() == null) return;
            for (Wearer tmpWearer : LoveSdk.getLoveSdk().getWearers()) {
                if (Utils.getIntSharedPreferences(Utils.mContext, "key_uploadinfo" + tmpWearer.imei, 0, 0) != 1) {
                    BindInfoAction action = new BindInfoAction(activity, tmpWearer, httpHandler);
                    action.sendMessage(false, "");
                }
            }
        }
    }

    //====================================================================================================
    //Public methods
    //====================================================================================================
    public float getChildZoom() {
        return childZoom;
    }

    public float getMobileZoom() {
        return mobileZoom;
    }

    public LatLng getAllCenter() {
        return allCenter;
    }

    public LatLng getChildCenter() {
        return childCenter;
    }

    public LatLng getMobileCenter() {
        return mobileCenter;
    }

    /**
     * Must run before bindMap and any mode call: it sets the context, wearer and locationUtil that
     * the rest of the presenter reads.
     */
    public void initialize(Context context) {
        this.context = context;
        // The account name keys the unplayed-message count used by the receiver and onResume.
        accountName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        LocationMobileAMapUtil.getInstance().startLocating();
        //Get all wearers
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        //Get currently selected wearer
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // The alert query and, for a known wearer, the last-position request go out before the map
        // is ready. Their replies arrive as broadcasts.
        SocketManager.addNewLocAlertQueryPkg();
        if (currentWearer != null && currentWearer.imei != null) {
            selectedImei = currentWearer.imei;
            photoLocEnabled = Utils.getBooleanSharedPreferences(context, "key_photoloc_on_" + currentWearer.imei, 0);
            SocketManager.addTrackerLDGetPkg(currentWearer.imei);
        }

        locationUtil = new LocationAMapUtil(context);
        locationUtil.setWearers(wearers);
        if (currentWearer != null && currentWearer.imei != null) {
            // With no network, the method returns early, skipping initTask, the real-time push
            // schedule and the info upload.
            if (!SocketUtils.hasNetwork(context)) {
                return;
            }
            // The first refresh runs 2 s later through initTask. dispatchMode cancels it if a
            // refresh is started by hand after setUpdating.
            messageHandler.postDelayed(initTask, 2000);
        }
        // Starts the limited burst of real-time position requests set up in scheduleRealTimePush.
        scheduleRealTimePush();
        if (Utils.currentProducts.equals("C001")) {
            uploadWearerInfo(currentWearer);
        }
    }

    /**
     * Initialize member variables.
     */
    public void reset() {
        // Returns every camera, progress and mode flag to its starting value. aMap must already be
        // bound, because the map is cleared at the end of this block.
        childZoom = 18.0f;
        this.animDuration = 200;
        this.shortAnimDuration = 200;
        this.longAnimDuration = 2000; //Default animation time 2000ms.
        autoRefresh = true;
        cameraChanged = false;
        allZoom = 15.0f;
        allNeedsFit = true;
        refreshIdle = true;
        updating = false;
        cameraLocEnabled = false;
        pushComing = false;
        allTrackersLoaded = false;
        bleLocating = false;
        radius = "35";

        mode = CHILD_LOC_OBJECT;
        childCentering = true;
        locationUnknown = false;
        mobileZoom = 18;
        mobileCentering = true;
        selfIndex = -1;
        selectedIndex = -1;
        firstMove = true;

        accuracyCircle = null;
        childLatLng = null;
        childMarker = null;

        // Clearing the map removes every overlay, so the marker fields set to null above would
        // otherwise point at removed objects.
        aMap.clear();

        // The child icon uses the wearer's cached head image, or the default layout when there is
        // no wearer.
        if (currentWearer != null)
            childIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
        else
            childIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, null));

        if (currentWearer != null) {
            if (!TextUtils.isEmpty(currentWearer.avatarFn)) {
                // The avatar is fetched on a new thread. Any failure leaves mobileIcon as it
                // was.
                Executors.defaultThreadFactory().newThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap resource = Glide.with(context)
                                    .load(currentWearer.imageServer + currentWearer.avatarFn)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(100, 100)
                                    .get();
                            mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutMobileView(context, resource));
                        } catch (Throwable e) {
                        }
                    }
                }).start();
            } else {
                int resourceId = 0;
                // Picks the relation image table the tracker supports. The index is capped at 11
                // or 8 so it stays inside that table.
                if (FunUtils.isSupport3rdRelation(selectedImei)) {
                    resourceId = RelationData.cttsImageId[currentWearer.relationshipPic > 11 ? 11 : currentWearer.relationshipPic];
                } else if (FunUtils.isSupport2rdRelation(selectedImei)) {
                    resourceId = RelationData.newImageId[currentWearer.relationshipPic > 8 ? 8 : currentWearer.relationshipPic];
                } else {
                    resourceId = RelationData.imageId[currentWearer.relationshipPic > 8 ? 8 : currentWearer.relationshipPic];
                }
                mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutMobileView(context, BitmapFactory.decodeResource(context.getResources(), resourceId)));
            }
        } else {
            mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutMobileView(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_new_fn0)));
        }


        // Reloads the tracker list and rebuilds its icons, so positions and icons stay aligned
        // after the reset.
        trackers = LoveSdk.getLoveSdk().getLocs();
        buildTrackerIcons();
        mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
    }

    /**
     * Load data.
     */
    public void loadLocation() {
        // Needs a current wearer with an IMEI and a cached last position for it. Otherwise only
        // the title may change and the map is left alone.
        if (currentWearer == null || currentWearer.imei == null) return;
        if (refreshIdle) {
            view.showTitle(currentWearer.getWearerName());
        }
        if (LoveSdk.getLoveSdk().trackerLeastMap == null || LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei) == null) {
            return;
        }
        locTime = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.provider;
        locationType = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.getLocType();
        address = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.address;
        // A raw type of 3 is shown as Wi-Fi, so the later Wi-Fi checks cover it too.
        if (locationType == 3) {
            locationType = LOCATION_TYPE_WIFI;
        }
        wifiType = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.wt;
        double lat = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.getLat();
        double lon = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.getLon();
        // A zero latitude or longitude keeps the previous child position. childCenter follows
        // whatever remains, which may be null.
        if (lat != 0 && lon != 0)
            childLatLng = new LatLng(lat, lon);
        childCenter = childLatLng;
        radius = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).loc.radius;
        if (radius == null)
            radius = "35";

        // Wi-Fi fixes report their type only when wifiList, filled by onMarkerClick, has entries.
        // Otherwise 0 is passed.
        if (locationType == LOCATION_TYPE_WIFI) {
            if (wifiList != null && wifiList.size() > 0) {
                view.showBatteryLevel(locationType);
            } else {
                view.showBatteryLevel(0);
            }
        } else {
            view.showBatteryLevel(locationType);
        }
        refreshLocation();
    }

    /**
     * Must be called before reset, refreshLocation or any other map work, since those use aMap
     * directly.
     */
    public void bindMap(AMap map) {
        aMap = map;
        mobileLatLng = LocationMobileAMapUtil.getInstance().getLatLng();
        if (currentWearer != null)
            childIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
        else
            childIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context, null));
        if (currentWearer != null) {
            if (!TextUtils.isEmpty(currentWearer.avatarFn)) {
                Executors.defaultThreadFactory().newThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap resource = Glide.with(context)
                                    .load(currentWearer.imageServer + currentWearer.avatarFn)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(100, 100)
                                    .get();
                            mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutMobileView(context, resource));
                        } catch (Throwable e) {
                            // If the avatar cannot be loaded, the phone marker falls back to the
                            // default drawable, as long as the presenter has not been released.
                            if (context != null) {
                                mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutMobileView(
                                        context, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_new_fn0)));
                            }
                        }
                    }
                }).start();
            } else {
                int resourceId = 0;
                if (FunUtils.isSupport3rdRelation(selectedImei)) {
                    FunUtils.isSupport3rdRelation(selectedImei);
                    resourceId = RelationData.cttsImageId[currentWearer.relationshipPic > 11 ? 11 : currentWearer.relationshipPic];
                } else if (FunUtils.isSupport2rdRelation(selectedImei)) {
                    resourceId = RelationData.newImageId[currentWearer.relationshipPic > 8 ? 8 : currentWearer.relationshipPic];
                } else {
                    resourceId = RelationData.imageId[currentWearer.relationshipPic > 8 ? 8 : currentWearer.relationshipPic];
                }
                mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutMobileView(context, BitmapFactory.decodeResource(context.getResources(), resourceId)));
            }
        } else {
            mobileIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutMobileView(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_new_fn0)));
        }
        // Loads the tracker list and builds its icons here too, so the all-trackers view can draw
        // right after binding.
        trackers = LoveSdk.getLoveSdk().getLocs();
        buildTrackerIcons();
    }

    public boolean isTrackerOnline() {
        return trackerOnline;
    }

    public void locateItem(int mode, int position) {
        if (mode == MOBILE_LOC_OBJECT) {
            // Looks up the address for the phone, or for the shared LAT_LNGS entry at position in
            // the all-trackers mode. position must be within that list.
            locationUtil.requestAddress(new LatLonPoint(getMobileLatLng().latitude, getMobileLatLng().longitude));
        } else if (mode == ALL_LOC_OBJECT) {
            locationUtil.requestAddress(new LatLonPoint(getLatLngs().get(position).latitude, getLatLngs().get(position).longitude));
        }
    }

    public String getLocationName() {
        // selectedIndex must be a valid index into trackers. The default of -1 would throw.
        String locationName = locationUtil.getWearerMobile(getTrackers().get(getSelectedIndex()).imei);
        return locationName;
    }

    public void release() {
        // Drops every pending tick, redraw and delayed task before the fields they use are
        // cleared.
        messageHandler.removeCallbacksAndMessages(null);
        if (currentWearer != null && currentWearer.imei != null) {
            // Turns real-time positions off for the current wearer.
            SocketManager.addRealTimePosPkg(currentWearer.imei, 0);
            messageHandler.removeMessages(SET_LOCATE_ACTION);
        }
        // Nulling the handler makes a running ProgressWatcher exit its loop. Any later call that
        // posts to the handler would throw, so release must be the last call.
        messageHandler = null;
        // The receiver is registered once in the constructor, so this may run only once.
        context.unregisterReceiver(receiver);
        receiver = null;
        context = null;
        activity = null;
    }

    public void onMapTouched(LatLng point) {
        // The first touch away from the child's position re-centers on the child once, then
        // disables that auto re-centering.
        if (autoRefresh && childLatLng != null) {
            if (!point.equals(childLatLng)) {
                moveChildCamera(getLocationType(), childLatLng.latitude, childLatLng.longitude);
                autoRefresh = false;
            }
        }
        // Any touch away from the child closes the child marker's info window.
        if (childLatLng != null && !point.equals(childLatLng) && childMarker != null) {
            childMarker.hideInfoWindow();
        }
        cameraChanged = true;
    }

    public void onResume() {
        // The current wearer is re-read on resume, because another screen may have changed it.
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (currentWearer != null && !TextUtils.isEmpty(currentWearer.imei)) {
            if (FunUtils.isTrackerSupportPhotoLoc(currentWearer.imei)) {
                photoLocEnabled = Utils.getBooleanSharedPreferences(context, "key_photoloc_on_" + currentWearer.imei, 0);
                if (accountName != null) {
                    int messagesNum = LoveAroundDataBase.getInstance(context).countUnplayedType6(accountName, currentWearer.imei);
                    if (messagesNum > 0) {
                        view.setTrafficEnabled(true);
                    } else {
                        view.setTrafficEnabled(false);
                    }
                }
            }
        }
        // SDK builds only: after a reconnect the route is cleared and the map type is reset.
        if (Utils.IS_SDK) {
            if (LoveSdk.getLoveSdk().reconnecting) {
                view.clearRoute();
                view.setMapType(1);
            }
            if ((currentWearer != null) && (currentWearer.imei != null)) {
                view.hideInfoWindow();
            }
        }
    }

    public void markCameraChanged() {
        cameraChanged = true;
    }

    public void updateSelectedImei() {
        selectedImei = getTrackers().get(getSelectedIndex()).imei;
    }

    public void setSelectedImei(String selectedImei) {
        this.selectedImei = selectedImei;
    }

    public void updateWearer(String newName) {
        // Builds a fresh Wearer from the entry matching selectedImei, with newName in place of one
        // field. A selectedImei with no matching wearer throws on the first lookup.
        currentWearer = new Wearer(
                findWearer(selectedImei).getWearerId(),
                findWearer(selectedImei).getWearerName(),
                findWearer(selectedImei).gender,
                findWearer(selectedImei).height,
                findWearer(selectedImei).weight,
                findWearer(selectedImei).dob,
                newName,
                findWearer(selectedImei).userMobile,
                findWearer(selectedImei).imei,
                findWearer(selectedImei).markPicID,
                findWearer(selectedImei).relationship,
                findWearer(selectedImei).relationshipPic,
                findWearer(selectedImei).relationshipName
        );
        SocketManager.addWearerUpdatePkg(currentWearer);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void saveCameraState() {
        // Only runs after a touch or markCameraChanged. The zoom is truncated, so 16.7 is saved as
        // 16.
        if (cameraChanged) {
            float zoom = aMap.getCameraPosition().zoom;
            LatLng center = aMap.getCameraPosition().target;
            int mode = getMode();
            switch (mode) {
                case CHILD_LOC_OBJECT:
                    childZoom = (int) zoom;
                    childCenter = center;
                    // In the child mode the marker and circle are redrawn, because the circle's 5
                    // dp offset depends on the new projection.
                    requestMarkerUpdate();
                    break;
                case MOBILE_LOC_OBJECT:
                    mobileZoom = (int) zoom;
                    mobileCenter = center;
                    break;
                case ALL_LOC_OBJECT:
                    allZoom = (int) zoom;
                    allCenter = center;
                    break;
            }
        }
    }

    public void setUpdating(boolean updating) {
        // Clearing firstLoad lets the next dispatchMode cancel a pending initTask.
        this.updating = updating;
        this.firstLoad = false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void navigateToMapApp(String mapApp) {

        try {
            MobclickAgent.onEvent(context, "DH");
            String locName = currentWearer.name + "的位置";
            // The event is logged before the position check, so it counts even when both positions
            // are not known and nothing opens.
            if (mobileLatLng == null || childLatLng == null) return;
            // Chooses the target app by comparing mapApp with each display-name string resource.
            // The route runs from the phone position to the child position.
            if (mapApp.equals((context.getString(R.string.gaode_map_name)))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                Uri myLocationuRI = Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=" + mobileLatLng.latitude + "&slon=" + mobileLatLng.longitude + "&sname=我的位置&did=BGVIS2&dlat=" + childLatLng.latitude + "&dlon=" + childLatLng.longitude + "&dname=" + locName + "&dev=0&t=0");
                intent.setData(myLocationuRI);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (mapApp.equals((context.getString(R.string.tencent_map_name)))) {
                Intent intent = new Intent();
                Uri myLocationuRI = Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" + mobileLatLng.latitude + "," + mobileLatLng.longitude + "&to=中关村&tocoord=" + childLatLng.latitude + "," + childLatLng.longitude + "&policy=0&referer=爱随行");
                intent.setData(myLocationuRI);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (mapApp.equals((context.getString(R.string.baidu_map_name)))) {
                // For this app the destination is converted with GPSUtil.gcj02_To_Bd09 before
                // being placed in the URI.
                double[] bd09 = GPSUtil.gcj02_To_Bd09(childLatLng.latitude, childLatLng.longitude);
                Intent intent = new Intent();
                Uri myLocationuRI = Uri.parse("baidumap://map/direction?origin=latlng:" + mobileLatLng.latitude + "," + mobileLatLng.longitude + "|name:我的位置&destination=latlng:" + bd09[0] + "," + bd09[1] + "|name:" + locName + "&mode=driving");
                intent.setData(myLocationuRI);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (mapApp.equals(context.getString(R.string.google_map_name))) {
                try {
                    Uri mapUri = Uri.parse("google.navigation:q="
                            + childLatLng.latitude + ","
                            + childLatLng.longitude
                            + ", + Sydney +Australia");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                            mapUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    context.startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    public void showCameraPopup(View v) {
        CameraLocTypePopWindow menuWindow = new CameraLocTypePopWindow(activity, new CameraLocTypePopWindow.onClickofCameraLoc() {
            @Override
            public void toExplain() {
                view.stopLocating();
            }

            @Override
            public void toRing() {
                // Ring mode is refused with a toast while the tracker is in its forbidden time.
                // Silent mode has no such check.
                if (LoveSdk.isInForbiddenTime(currentWearer.imei)) {
                    Toast.makeText(context, context.getResources().getString(R.string.camera_loc_ring_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                // The ring and silent commands differ only in the field after the UUID, 2 versus
                // 1.
                String content = "kt*pzdw*" + currentWearer.imei + "*" + LoveSdk.getLoveSdk().getUuid() + "*2*3*";
                SocketManager.addCMDSendPkg("pzdw", currentWearer.imei, content);
            }

            @Override
            public void toSilent() {
                String content = "kt*pzdw*" + currentWearer.imei + "*" + LoveSdk.getLoveSdk().getUuid() + "*1*3*";
                SocketManager.addCMDSendPkg("pzdw", currentWearer.imei, content);
            }
        });
        menuWindow.toggleShow(v);
    }

    public LatLng getChildLatLng() {
        return childLatLng;
    }

    public Marker getChildMarker() {
        return childMarker;
    }

    public String getSelectedImei() {
        return selectedImei;
    }

    /**
     * Returns the position in the shared MARKERS list, or -1 when the marker is not there.
     */
    public int indexOfMarker(Marker marker) {
        for (int i = 0; i < MARKERS.size(); i++) {
            if (marker.equals(MARKERS.get(i))) return i;
        }
        return -1;
    }

    public void requestRealTimePos() {
        Executors.defaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                // First turns real-time positions off for every wearer, then back on for the
                // current one only while the screen is on.
                for (Wearer wearer : wearers) {
                    SocketManager.addRealTimePosPkg(wearer.imei, 0);
                }
                if (Utils.isScreenOn())
                    SocketManager.addRealTimePosPkg(currentWearer.imei, 1);
            }
        }).start();
    }

    public List<String> getInstalledMapApps() {
        List<String> naviAppList = new ArrayList<>();
        // Regular builds list the first three apps when installed, and the fourth only when the
        // stored map type is 2. Other builds check only the fourth app.
        if (!Utils.IS_FOREIGN_VERSION) {
            if (AppUtils.isAppInstalled(naviApp[0])) {
                naviAppList.add(context.getString(R.string.gaode_map_name));
            }
            if (AppUtils.isAppInstalled(naviApp[1])) {
                naviAppList.add(context.getString(R.string.tencent_map_name));
            }
            if (AppUtils.isAppInstalled(naviApp[2])) {
                naviAppList.add(context.getString(R.string.baidu_map_name));
            }
            // The stored map type is also saved into the SDK's pendingCount as a side effect.
            LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(context);
            if (LoveSdk.getLoveSdk().pendingCount == 2 && AppUtils.isAppInstalled(naviApp[3])) {
                naviAppList.add(context.getString(R.string.google_map_name));
            }
        } else {
            if (AppUtils.isAppInstalled(naviApp[3])) {
                naviAppList.add(context.getString(R.string.google_map_name));
            }
        }
        return naviAppList;
    }

    public void dispatchMode() {
        // A new request goes out only when no run is active: progressCount is 0 after a reset, or
        // maxProgress after a finished run. During a run, only the counter restarts.
        if (progressCount == 0 || progressCount == maxProgress) {
            if (mode == CHILD_LOC_OBJECT) {
                cameraLocEnabled = false;
                messageHandler.sendEmptyMessage(CHILD_LOC_OBJECT);
                initBleState();
                // initBleState also sets offlineEngine, which the offline-map checks need.
                if (!firstLoad)
                    messageHandler.removeCallbacks(initTask);
            } else if (mode == MOBILE_LOC_OBJECT) {
                messageHandler.sendEmptyMessage(MOBILE_LOC_OBJECT);
            } else if (mode == ALL_LOC_OBJECT) {
                messageHandler.sendEmptyMessage(ALL_LOC_OBJECT);
                allNeedsFit = true;
            }
        }
        // startProgress resets this to 0 in the child and phone modes when idle. In the
        // all-trackers mode it stays 1, so the next dispatch will not send a new request until
        // resetMode.
        progressCount = 1;
        startProgress(mode);
    }

    public boolean isPhotoLocEnabled() {
        return photoLocEnabled;
    }

    public void onMarkerClick(Marker marker) {
        // Taps during a progress run are ignored. Only the child marker reacts.
        if (!refreshIdle) return;
        if (childMarker != null && marker.equals(childMarker)) {
            if (aMap == null) return;
            childCentering = true;
            view.setMarkerRange(0, mode);
            // Wi-Fi fixes refresh wifiList from the cached tracker data. An empty list, or BLE
            // locating, passes 0 to view.showDistance.
            if (locationType == LOCATION_TYPE_WIFI) {
                wifiList = LoveSdk.getLoveSdk().trackerLeastMap.get(currentWearer.imei).wifis;
                if (wifiList != null && wifiList.size() > 0) {
                    view.showDistance(locationType);
                } else {
                    view.showDistance(0);
                }
                if (bleLocating) {
                    view.showDistance(0);
                }
            } else {
                view.showDistance(locationType);
            }
            view.setLocateIcon(3);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<TrackerLeastData> getTrackers() {
        return trackers;
    }

    public void switchMode(int mode) {
        // The next camera move uses the short animation, and resetMode ends any progress run
        // before the new mode draws.
        firstMove = true;
        resetMode();
        switch (mode) {
            case CHILD_LOC_OBJECT:
                if (currentWearer != null && FunUtils.isTrackerSupportPhotoLoc(currentWearer.imei)) {
                    view.refreshMap();
                }
                view.updateLocateMode(CHILD_LOC_OBJECT);
                break;
            case MOBILE_LOC_OBJECT:
                view.updateLocateMode(MOBILE_LOC_OBJECT);
                break;
            case ALL_LOC_OBJECT:
                // Only the all-trackers mode sends its request at once. The other modes wait for
                // dispatchMode.
                messageHandler.sendEmptyMessage(mode);
                view.updateLocateMode(ALL_LOC_OBJECT);
                break;
        }
        // The mode changes only after the view is updated, so refreshLocation below draws the new
        // mode.
        this.mode = mode;
        refreshLocation();
    }

    public void recenterOnChild() {
        // Only requests an address for the current child position. The camera is not moved here.
        if (childLatLng != null)
            locationUtil.requestAddress(new LatLonPoint(childLatLng.latitude, childLatLng.longitude));
    }

    public void onLocationIntent(Intent dataIntent) {
        String addr = dataIntent.getExtras().getString("address");
        double lat = dataIntent.getExtras().getDouble("lat");
        double lon = dataIntent.getExtras().getDouble("lon");
        // A missing "zoom" extra reads as 0, which the next child camera move uses.
        childZoom = dataIntent.getExtras().getFloat("zoom");
        if ((addr != null) && (addr != "")) {
            address = addr;
        }
        // A position with a zero latitude or longitude keeps the old one. Otherwise the camera
        // re-centers with the short animation.
        if ((lon != 0) && (lat != 0)) {
            childCentering = true;
            firstMove = true;
            childLatLng = new LatLng(lat, lon);
            refreshLocation();
        }
    }

    public int getMode() {
        return mode;
    }

    public int getLocationType() {
        return locationType;
    }

    public void initBleState() {
        // Sets offlineEngine even when there is no current wearer.
        offlineEngine = OffLineMapManagerEngine.getInstance(context);
        if (currentWearer != null) {
            if (currentWearer.imei != null) {
                // BLE locating is used only when BLE is enabled for the wearer and its state is 1.
                // Otherwise the scan service is restarted for this IMEI.
                if ((LoveSdk.getLoveSdk().isBleEnabled(currentWearer.imei))
                        && (LoveSdk.getLoveSdk().getBleState(currentWearer.imei) == 1)) {
                    bleLocating = true;
                } else {
                    ServiceUtils.stopBleScanService(context);
                    ServiceUtils.startScanBleService(context, currentWearer.imei, false);
                }
            }
        }
    }

    public LatLng getMobileLatLng() {
        return mobileLatLng;
    }

    /**
     * Returns the first match, or -1 when there is none. A null imei throws when wearers is
     * non-empty.
     */
    public int indexOfWearer(String imei) {
        if (wearers != null && wearers.size() > 0) {
            for (int i = 0; i < wearers.size(); i++) {
                if (imei.equals(wearers.get(i).imei)) return i;
            }
        }
        return -1;
    }

    public String getAccountName() {
        return accountName;
    }

    public Wearer getCurrentWearer() {
        return currentWearer;
    }

    public Wearer findWearer(String imei) {
        if (wearers == null) return null;
        Wearer wearer = null;
        // The loop runs to the end, so with duplicate IMEIs the last match is returned. null means
        // no match or no wearer list.
        for (int i = 0; i < wearers.size(); i++) {
            if (imei.equals(wearers.get(i).imei)) wearer = wearers.get(i);
        }
        return wearer;
    }

    public List<Wearer> getWearers() {
        return wearers;
    }

    public float getAllZoom() {
        return allZoom;
    }

}
