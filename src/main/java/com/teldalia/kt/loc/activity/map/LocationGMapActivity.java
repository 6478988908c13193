/*
 * Shows on a Google map the latest position of the current wearer, of this phone, or of every
 * tracker at once, selected by mLocationObject, and lets the user refresh, navigate, call or open
 * related screens. Positions are read from LoveSdk's cached tracker data and from
 * LocationMobileGMapUtil. Refreshes are queued through SocketManager, and their answers come back
 * as broadcasts that LocationReceiver turns into calls to initLocationData or updateMapView. While
 * a refresh runs, a worker thread ticks the handler to advance a progress bar, and PBRUN_END holds
 * back marker redraws until the bar finishes. onCameraChange records a zoom and target for each
 * mode, so later redraws return to the view the user left.
 */
package com.teldalia.kt.loc.activity.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.bumptech.glide.Glide;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.ActivityLocPhotoExplaination;
import com.teldalia.kt.loc.activity.AsxChatActivity;
import com.teldalia.kt.loc.activity.CommonGMapActivity;
import com.teldalia.kt.loc.activity.MonitorActivity;
import com.teldalia.kt.loc.activity.NaviActivity;
import com.teldalia.kt.loc.activity.PhotoLocActivity;
import com.teldalia.kt.loc.activity.PhotoLocBrowserActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.loc.widget.CameraLocTypePopWindow;
import com.teldalia.kt.loc.widget.NaviTypeDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.NaviChooseDlg;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.utils.ViewUtils;
import com.teldalia.kt.res.widget.ComposerLayout;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.GPSUtil;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for marker, camera and map clicks, for the navigation-app
 * chooser, for the navigation-type dialog and for the phone-number dialog. Every one of those
 * callbacks therefore reads and writes the same fields that the redraw methods use.
 */
public class LocationGMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener,
        NaviChooseDlg.OnNaviChooseListener, NaviTypeDialog.OnClickListener, MyDialog.OnMyDialogListener,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener {

    /**
     * Values of mLocationObject: 0 shows the wearer, 1 shows the phone and 2 shows all trackers.
     * updateBtnView, updateMapView, showLocMsg and the click handlers all switch on these values.
     */
    private static final int ALL_LOC_OBJECT = 2;
    private static final int CHILD_LOC_OBJECT = 0;
    /**
     * Request code for CommonGMapActivity when the position is corrected from the round menu.
     * onActivityResult accepts a result only for this code.
     */
    protected static final int AMEND_AMAP_LOCATION = 0;
    private static final int MOBILE_LOC_OBJECT = 1;
    /**
     * Handler message that queues a real-time position request for the wearer, but only while the
     * screen is on. onDestroy drops any pending copy.
     */
    public static final int SET_LOCATE_ACTION = 1000;
    private ProgressBar mlocShowProgressBar;
    private ImageView mBtnBack;
    private TextView mTitle, mTvNameTime;
    private RelativeLayout mBtnSet, mRoundMenuViewRl, mLocationCamera;
    private ImageView mLocationChild, mLocationPerson, mLocationAll, locShowTypeImg, locShowTypeDeleted, btnNavi;
    private EditText locShowTypeAddress;
    private RelativeLayout mBtnUpdate, locationShow, locShowTypeProbar;
    /**
     * mRadiusChild is a decimal string that Integer.parseInt turns into the circle radius in
     * metres, with "100" when the cache has none. isUpdateMsg holds an offline or server message
     * that is held back until the progress bar finishes.
     */
    private String addressName, addressChild, mUser, mCreatedTime, imei = "", mRadiusChild = "100", isUpdateMsg;
    /**
     * stepProgress counts progress-bar ticks from 0 up to tatalProgress. sleepTime is the pause in
     * milliseconds that ThreadShow waits before each tick.
     */
    private int stepProgress, sleepTime;
    private int width, height;
    /**
     * Length of a progress run in ticks. ThreadShow and toUpDate compare against the literal 1300,
     * which must stay equal to this value.
     */
    private final int tatalProgress = 1300;
    private Intent mIntent;
    /**
     * Stays true until autoLocation has run once. toUpDate removes a still-pending autoLocation
     * only after this flag has become false.
     */
    public boolean isNeedAutoUpdate = true;
    /**
     * isUpdate is set by a manual or automatic refresh and cleared by an offline or SGIP:24 reply.
     * isMTTogther, once set, makes child mode draw at the phone's coordinates for non-GPS fixes
     * and show the phone's address.
     */
    private boolean isUpdate, isMTTogther, isPhotoLocOn;
    /**
     * The request threads check these flags and skip sending while they are true. LocationReceiver
     * sets or clears them from the status of each reply, so a failed reply lets the next refresh
     * send the request again.
     */
    private boolean IS_ALL_TRACKER_LD_GET_SUCCESS, IS_PARA_SET_SUCCESS, LD_PUSH_COMING;
    /**
     * PBRUN_END is true whenever no progress run is active, and redraws in child and phone mode
     * wait for it. IS_FIRST_IN lets the first map tap redraw the wearer once. IS_FIRST_IN_CLICK
     * turns on camera tracking after the first tap in child mode.
     */
    private boolean PBRUN_END = true, IS_FIRST_IN = true, IS_FIRST_MOVE = true, IS_FIRST_IN_CLICK = false;
    /**
     * currentindex is the current wearer's position in the tracker list, and lastIndex is the
     * listAllLocations entry that round-menu actions in all mode act on. Both stay -1 until
     * updateAllLocation has run.
     */
    private int mLocationType = 0, mWifiType = 0, lastIndex = -1, currentindex = -1;
    int i = 0;
    /**
     * The mTarget_* fields hold the last camera target for each mode, taken from onCameraChange. A
     * redraw that is not marked as a first view moves the camera back to this target.
     */
    private LatLng childLatLng, mobileLatLng, mTargetloc, mTarget_child, mTarget_mobile, mTarget_all;
    /**
     * WiFi records that came with the wearer's latest fix. A WiFi fix without records is shown as
     * GPS in the round menu.
     */
    private List<WiFiData> mWifiList = new ArrayList<WiFiData>();
    private GoogleMap gMap;
    private Circle mCircle, mCircle_Child;
    private Marker mMarker, childMarker, mobileMarker;
    /**
     * Latest data for every tracker, in LoveSdk's order. listAllView, listPoints and listMark are
     * all built from the entries whose coordinates are nonzero.
     */
    private List<TrackerLeastData> listAllLocations;
    private List<Wearer> mWearers;
    /**
     * childView is the wearer's marker icon, built in initGMap from the cached head image.
     */
    private BitmapDescriptor childView, mobileView;
    /**
     * One icon for each tracker with nonzero coordinates, in list order. updateAllLocation takes
     * the icon at the index equal to the number of markers added so far, so the two lists line up.
     */
    private List<BitmapDescriptor> listAllView = new ArrayList<BitmapDescriptor>();
    /**
     * 全局所有坐标点集合
     */
    private static final List<LatLng> listPoints = new ArrayList<>();
    /**
     * 全局所有Marker 集合
     */
    private static final List<Marker> listMark = new ArrayList<>();
    /**
     * 全局所有圆形集合
     */
    private static final List<Circle> listCircle = new ArrayList<>();
    /**
     * Supplies the tracker index, wearer names and phone numbers for all mode, and the address
     * shown when a regeocode broadcast arrives.
     */
    private LocationAMapUtil mLocationAMapUtil;
    /**
     * Handler message codes. Codes 4 and 5 are used as literals for the marker redraw and the
     * progress tick.
     */
    private static final int CHILD_LDGET = 0;
    private static final int MOBILE_LDGET = 1;
    private static final int ALL_LDGET = 2;
    private static final int TEXT_ADDRESS = 3;
    /**
     * Set when the wearer has no usable position. While set, the child marker and circle are not
     * drawn and showLocMsg shows the no-network hint. A position push for the wearer clears it.
     */
    private boolean IS_NO_PUSHDATA = false;

    private long map_move_camera_duration = 200, map_move_first_duration = 200, map_move_duration = 2000;
    /**
     * Zoom for each mode. onCameraChange overwrites these with the whole-number part of the
     * current zoom, and a first view at the coordinate 39.904983,116.427287 drops the zoom to 3.
     */
    private float zoom_child = 15, zoom_mobile = 15, zoom_all = 15;
    /**
     * While a flag is true, the next redraw of that mode centres on the fresh position instead of
     * the remembered mTarget_* view. Each update method clears its flag after drawing.
     */
    private boolean isFirst_child = true, isFirst_mobile = true, isFirst_all = true;
    private Wearer mWearer;
    private MyDialog mEditPhoneDialog;
    private ComposerLayout mRoundMenuView;
    private LocationMobileGMapUtil mLocationMobileGMapUtil;
    /**
     * 定位方式
     **/
    private int mLocationObject = CHILD_LOC_OBJECT;
    /**
     * Location type codes compared with mLocationType. They are also the indexes into getCircle's
     * colour tables.
     */
    public static final int LOCATION_TYPE_GPS = 0;
    public static final int LOCATION_TYPE_AGPS = 1;
    public static final int LOCATION_TYPE_WIFI = 2;
    /**
     * Created by initTask and cancelled in onDestroy so the periodic request stops with the
     * activity.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * 导航地图
     **/
    public static String[] naviApp = new String[]{"com.autonavi.minimap", "com.tencent.map", "com.baidu.BaiduMap", "com.google.android.apps.maps"};

    /**
     * 延时自动更新位置
     */
    Runnable autoLocation = new Runnable() {
        // Posted by initData 2000 ms after start. It runs the same refresh as the update button,
        // then clears isNeedAutoUpdate.
        public void run() {
            isUpdate = true;
            toUpDate();
            isNeedAutoUpdate = false;
        }
    };

    private MapView mMapView;

    /**
     * Runs on its own thread and posts message 5 to the handler after each sleepTime pause. It
     * stops once PBRUN_END becomes true or stepProgress reaches 1300. Both values are changed on
     * the main thread by showProgressBar and initProgress. An interrupted sleep is ignored and the
     * loop carries on.
     */
    class ThreadShow implements Runnable {//显示进度
        public void run() {
            while (PBRUN_END != true) {
                if (stepProgress >= 1300) {
                    break;
                }
                try {
                    Thread.sleep(sleepTime);
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                }
            }
        }
    }

    BroadcastReceiver receiver = new LocationReceiver();

    /**
     * Started by the CHILD_LDGET message. It queues a position query command for the wearer unless
     * a previous parameter reply already set IS_PARA_SET_SUCCESS. toUpDate clears that flag first
     * so a manual refresh always reaches this send.
     */
    public class LocObjectThread implements Runnable {//手动更新地址

        @Override
        public void run() {
            try {
                if (!IS_PARA_SET_SUCCESS) {
                    if (mWearer != null)
                        SocketManager.addCMDSendPkg("cxwz", mWearer.imei, "kt*cxwz*" + mWearer.imei + "*");
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Started by ALL_LDGET. It queues the request for every tracker's latest data unless the last
     * reply succeeded. The answer arrives as the alltrackerldget broadcast.
     */
    public class AllObjectThread implements Runnable {//手动更新地址
        @Override
        public void run() {
            try {
                if (!IS_ALL_TRACKER_LD_GET_SUCCESS) {
                    SocketManager.addTrackerGetAllPkg();
                }
            } catch (Exception E) {
            }
        }
    }
    /**
     * Runs these messages on the main thread, so worker threads and timers can reach views through
     * it. MOBILE_LDGET and ALL_LDGET only construct a LocationMobileGMapUtil and keep no reference
     * to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHILD_LDGET:
                    // Queues the network send on a new thread instead of the main thread.
                    new Thread(new LocObjectThread()).start();
                    break;
                case MOBILE_LDGET:
                    new LocationMobileGMapUtil(LocationGMapActivity.this);
                    break;
                case ALL_LDGET:
                    new LocationMobileGMapUtil(LocationGMapActivity.this);
                    new Thread(new AllObjectThread()).start();
                    break;
                case TEXT_ADDRESS:
                    locShowTypeAddress.setText(addressName);
                    break;
                case SET_LOCATE_ACTION:
                    // Same screen-on check as the timer task in initTask.
                    if (Utils.isScreenOn()){
                        SocketManager.addRealTimePosPkg(mWearer.imei, 1);
                    }
                    break;
                // Sent from onCameraChange in child mode. The circle centre is found by shifting
                // the marker a few pixels on screen, so it must be recomputed whenever the zoom
                // changes.
                case 4:
                    addMarker();
                    break;
                case 5:
                    showProgressBar();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The order matters: initData sets mWearer, which initGMap and findView read. findView must
     * run before initLocationData, because initLocationData uses mRoundMenuView and redraws
     * through gMap. The receiver is registered last, so no broadcast arrives before the views
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.layout_google_location);
        initData();
        initGMap(savedInstanceState);
        findView();
        setOnClickListener();
        initLocationData();
        initReceiver();
    }

    /**
     * Besides binding views, it stores the screen size, which the round menu and the bounds fit in
     * updateAllLocation both use. It also decides from the tracker's capabilities and the unread
     * count in the database whether the photo-location button and its unread dot are shown.
     */
    private void findView() {
        mBtnBack = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mBtnSet = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.position_title_menu);
        mTvNameTime = (TextView) findViewById(com.teldalia.kt.loc.R.id.position_title_text);
        mBtnUpdate = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.location_update_rl);
        mLocationChild = (ImageView) findViewById(com.teldalia.kt.loc.R.id.child_ll);
        mLocationPerson = (ImageView) findViewById(com.teldalia.kt.loc.R.id.person_ll);
        mLocationAll = (ImageView) findViewById(com.teldalia.kt.loc.R.id.child_and_person_rl);
        mLocationCamera = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.btn_location_camera);
        mRoundMenuViewRl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.google_menue_ll);
        mRoundMenuView = (ComposerLayout) findViewById(com.teldalia.kt.loc.R.id.rsv_test);
        WindowManager wm = this.getWindowManager();
        width=wm.getDefaultDisplay().getWidth();
        height=wm.getDefaultDisplay().getHeight();
        // mLocationType is still 0 here, because initLocationData runs later and applies the real
        // type through setLocType.
        mRoundMenuView.initData(new int[]{com.teldalia.kt.loc.R.drawable.btn_loc_monitor, com.teldalia.kt.loc.R.drawable.btn_loc_tellphone, com.teldalia.kt.loc.R.drawable.btn_loc_voicechat, com.teldalia.kt.loc.R.drawable.btn_loc_reviseposition, }, 8, width / 4, 200, width, height,mLocationType);
        locationShow = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.location_loctype);
        locationShow.setVisibility(View.GONE);
        locShowTypeImg = (ImageView) findViewById(com.teldalia.kt.loc.R.id.loc_loctype_img);
        locShowTypeAddress = (EditText) findViewById(com.teldalia.kt.loc.R.id.loc_loctype_address);
        locShowTypeDeleted = (ImageView) findViewById(com.teldalia.kt.loc.R.id.loc_loctype_del);
        btnNavi = (ImageView) findViewById(com.teldalia.kt.loc.R.id.loc_navi);
        if(Utils.IS_FOREIGN_VERSION){
            btnNavi.setImageResource(com.teldalia.kt.loc.R.drawable.foreign_loc_navi_n);
        }else{
        btnNavi.setImageResource(com.teldalia.kt.loc.R.drawable.loc_navi_n);
        }
        btnNavi.setVisibility(View.VISIBLE);
        btnNavi.setOnClickListener(this);
        locShowTypeNameTime = (TextView) findViewById(com.teldalia.kt.loc.R.id.loc_loctype_name);
        locShowTypeProbar = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.location_loctype_progress);
        mlocShowProgressBar = (ProgressBar) findViewById(com.teldalia.kt.loc.R.id.pb_progressbar);
          // The title shows the function label and the wearer's name only when a wearer with an
          // IMEI is selected. Otherwise it keeps its layout text.
          if (mWearer != null && mWearer.imei != null) {
              if(mWearer != null){
                mTvNameTime.setText(getString(R.string.function_loc)+"："+mWearer.name);
            }else {
                mTvNameTime.setText("");
            }
        }

        locCameraUnreadll = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.right_fun_ll);
        locCameraUnread = (ImageView) findViewById(com.teldalia.kt.loc.R.id.iv_loc_camera_unread);
        locCameraImg = (ImageView) findViewById(com.teldalia.kt.loc.R.id.iv_loc_camera_photo);
        // countUnplayedType6 counts unplayed items for this user and wearer. Any count above zero
        // shows the unread dot.
        if (mWearer != null && FunUtils.isTrackerSupportPhotoLoc(mWearer.imei)) {
            mLocationCamera.setVisibility(View.VISIBLE);
            if (LoveAroundDataBase.getInstance(this).countUnplayedType6(mUser, mWearer.imei) > 0) {
                locCameraUnread.setVisibility(View.VISIBLE);
            } else {
                locCameraUnread.setVisibility(View.GONE);
            }
        } else {
            mLocationCamera.setVisibility(View.GONE);
            locCameraUnreadll.setVisibility(View.GONE);
        }

    }
    private ImageView locCameraUnread, locCameraImg;
    private RelativeLayout locCameraUnreadll;

    /**
     * Runs before any view is bound, so it only gathers data and queues work. It reads the user
     * key, the wearer list and the current wearer, sends the latest-data request, creates
     * LocationAMapUtil with the wearer list, and starts the periodic timer.
     */
    private void initData() {
        mUser = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
        new LocationMobileGMapUtil(this);
        if (LoveSdk.getLoveSdk().trackerData != null) {
            mWearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (mWearer != null && mWearer.imei != null) {
            // autoLocation touches views, and the 2000 ms delay means it runs after onCreate has
            // bound them.
            handler.postDelayed(autoLocation, 2000);
            // The photo-location switch is stored per wearer under a key that ends with the IMEI.
            isPhotoLocOn = Utils.getBooleanSharedPreferences(this,
                    "key_photoloc_on_" + mWearer.imei, 0);
        }
        if (mWearer != null && mWearer.imei != null) {
            // The reply arrives as the trackerldget broadcast, which rereads the cache through
            // initLocationData.
            SocketManager.addTrackerLDGetPkg(mWearer.imei);
        }
        mLocationAMapUtil = new LocationAMapUtil(this);
        mLocationAMapUtil.setWearers(mWearers);
        initTask();
    }

    /**
     * Each action here has a branch in LocationReceiver. An action added here without a branch
     * would be received and ignored.
     */
    private void initReceiver() {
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
        filter.addAction("com.teldalia.kt.mobileaddress");//获取地址通知
        filter.addAction("com.teldalia.kt.pimsgpush");//获取未读信息通知
        registerReceiver(receiver, filter);
    }

    /**
     * The MapView is created in code and added to gatl_MapRoot. It receives savedInstanceState
     * here, and the later lifecycle methods forward onResume, onPause, onDestroy and
     * onSaveInstanceState to it. MapsInitializer must run before BitmapDescriptorFactory is used,
     * which is why the marker icons are built after it.
     */
    private void initGMap(Bundle savedInstanceState) {
        FrameLayout mapAmap = (FrameLayout) findViewById(com.teldalia.kt.loc.R.id.gatl_MapRoot);
        mMapView = new MapView(this);
        mMapView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mMapView.onCreate(savedInstanceState);
        mapAmap.addView(mMapView);
        try {
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        MapManager mapManager = new MapManager(this, false);
        if (gMap == null) {
            // setupGoogleMap is given the view and configuration values. The listeners set next
            // send marker, camera and map taps to this activity.
            gMap = mapManager.setupGoogleMap(mMapView, 1, false);
        }
        gMap.setOnMarkerClickListener(this);
        gMap.setOnCameraChangeListener(this);
        gMap.setOnMapClickListener(this);
        // Phone position as last stored by LocationMobileGMapUtil. Other code compares it with the
        // coordinate 39.904983,116.427287 to decide whether a phone marker is drawn.
        mobileLatLng = LocationMobileGMapUtil.getLatLng();
        if (mWearer != null) {
            // The head image is looked up by wearer id in the shared LoveSdk.mHeadImgMap. A null
            // bitmap is passed when no wearer is selected.
            childView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, LoveSdk.mHeadImgMap.get(mWearer.getWearerId())));
        } else {
            childView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, null));
        }
        if (mWearer != null) {
            if (!TextUtils.isEmpty(mWearer.avatarFn)) {
                try {
                    Bitmap gj_child = Glide.with(this).load(mWearer.imageServer+mWearer.avatarFn).asBitmap().centerCrop().into(100,100).get();
                    BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, gj_child));
                } catch (Throwable e) {
                }
            } else {
                // The relationship picture table is chosen by what the tracker supports and then
                // indexed by relationshipPic.
                int resId = FunUtils.isSupport3rdRelation(imei) ?
                        RelationData.cttsImageId[mWearer.relationshipPic] : (FunUtils.isSupport2rdRelation(imei) ?
                        RelationData.newImageId[mWearer.relationshipPic] :
                            RelationData.imageId[mWearer.relationshipPic]);
                Bitmap bm_child = BitmapFactory.decodeResource(getResources(), resId);
                BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, bm_child));
            }
        } else {
            Bitmap bm_child = BitmapFactory.decodeResource(getResources(), R.drawable.icon_new_fn0);
            BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, bm_child));
        }
        // setMarkerView builds listAllView from this same list, so both must be refreshed
        // together, as the alltrackerldget branch does.
        listAllLocations = LoveSdk.getLoveSdk().getLocs();
        setMarkerView();
    }

    /**
     * Copies the wearer's cached fix into the fields that the redraw reads, then redraws through
     * updateMapView. Nothing changes when the wearer has no IMEI or the cache has no entry for it.
     * LocationReceiver and showProgressBar call it again whenever new data should be shown.
     */
    private void initLocationData() {
        if (mWearer != null
                && mWearer.imei != null
                && LoveSdk.getLoveSdk().trackerLeastMap != null
                && LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei) != null) {
            // The fix time string is read from loc.provider. showLocMsg reads its first 12
            // characters as two-digit year, month, day, hour, minute and second.
            mCreatedTime = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.provider;
            mLocationType = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLocType();
            addressChild = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.address;
            // Type 3 is folded into 2 so that getCircle's table index and the LOCATION_TYPE_WIFI
            // checks treat it as WiFi.
            if (mLocationType == 3) {
                mLocationType = 2; //3-wifi
            }
            mWifiType = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.wt;
            mWifiList = new ArrayList<WiFiData>();
            mWifiList.clear();
            mWifiList = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).wifis;
            // childLatLng is replaced only when both coordinates are nonzero, so a fix at 0,0
            // keeps the previous position.
            if (LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLon() != 0) {
                childLatLng = new LatLng(LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLat(), LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLon());
            }
            mRadiusChild = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.radius;
            if (mRadiusChild == null) {
                mRadiusChild = "100";
            }
            // A WiFi fix with no WiFi records is shown as GPS (0) in the round menu. Every other
            // type is passed through unchanged.
            if (mLocationType == 2) {
                if (mWifiList != null && mWifiList.size() > 0) {//wifi
                    mRoundMenuView.setLocType(mLocationType);
                } else {
                    mRoundMenuView.setLocType(LOCATION_TYPE_GPS);//0-GPS
                }
            } else {
                mRoundMenuView.setLocType(mLocationType);
            }
            // A new helper is created on each reload, and updateMapView uses it for the address
            // lookup.
            mLocationMobileGMapUtil = new LocationMobileGMapUtil(this);
           updateMapView();
        }
    }
    /**
     * Rebuilds listAllView from listAllLocations, adding one head-image icon for each tracker
     * whose latitude and longitude are both nonzero. Trackers at 0,0 get no icon, which matches
     * the filter updateAllLocation uses for markers. A null or empty list leaves the old icons in
     * place.
     */
    private void setMarkerView() {
        if (listAllLocations != null && listAllLocations.size() > 0) {
            listAllView.clear();
            for (int i = 0; i < listAllLocations.size(); i++) {
                if (listAllLocations.get(i).loc.getLon() != 0 && listAllLocations.get(i).loc.getLat() != 0) {
                    LatLng mLatLng = new LatLng(listAllLocations.get(i).loc.getLat(), listAllLocations.get(i).loc.getLon());
                    if (mLatLng.latitude != 0 && mLatLng.longitude != 0) {
                        // The head image is found through the wearer id for the tracker's IMEI. An
                        // IMEI without a cached image passes null to the layout converter.
                        BitmapDescriptor headImageView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getWearerIdByImei(listAllLocations.get(i).imei))));
                        listAllView.add(headImageView);
                    }
                }

            }

        }
    }
        /**
         * Every view here sends its click to onClick(View), which dispatches on the view id.
         */
        private void setOnClickListener() {
        mBtnBack.setOnClickListener(this);
        mBtnSet.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        mLocationChild.setOnClickListener(this);
        mLocationPerson.setOnClickListener(this);
        mLocationAll.setOnClickListener(this);
        locShowTypeDeleted.setOnClickListener(this);//删除小图标
        locShowTypeImg.setOnClickListener(this);//信息条图标
        locationShow.setOnClickListener(this);
        locShowTypeImg.setOnClickListener(this);
        mLocationCamera.setOnClickListener(this);
        locCameraUnreadll.setOnClickListener(this);

    }

    /**
     * The popup has three actions. Explain opens ActivityLocPhotoExplaination. Ring and Silent
     * each queue a pzdw command that carries the wearer IMEI and user id, and the two commands
     * differ only in the field before the final 3 (2 for ring, 1 for silent). The reply comes back
     * as wearerparaset with a message containing pzdw.
     */
    private void showCameraLocTypePopWindow(View view) {
        new CameraLocTypePopWindow(this, new CameraLocTypePopWindow.onClickofCameraLoc() {
            @Override
            public void toExplain() {
                Intent intent = new Intent(LocationGMapActivity.this, ActivityLocPhotoExplaination.class);
                startActivity(intent);
            }

            @Override
            public void toRing() {
                // Ring is refused with a hint during the wearer's forbidden time. Silent has no
                // such check.
                if (LoveSdk.isInForbiddenTime(mWearer.imei)) {
                    Toast.makeText(LocationGMapActivity.this, getString(R.string.camera_loc_ring_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                SocketManager.addCMDSendPkg("pzdw", mWearer.imei,
                        "kt*pzdw*" + mWearer.imei + "*" + LoveSdk.getLoveSdk().getUserId() + "*2*3*");
            }

            @Override
            public void toSilent() {
                SocketManager.addCMDSendPkg("pzdw", mWearer.imei,
                        "kt*pzdw*" + mWearer.imei + "*" + LoveSdk.getLoveSdk().getUserId() + "*1*3*");
            }
        }).toggleShow(view);
    }

    /**
     * Central redraw for the current mode. In child and phone mode, the map is cleared and redrawn
     * only when no progress run is active, but the address lookup is sent in every case. All mode
     * clears and redraws without checking the progress flag.
     */
    private void updateMapView() {
        switch (mLocationObject) {
            case CHILD_LOC_OBJECT:
                double latChild = 0, lngChild = 0;
                if (childLatLng != null) {
                    latChild = childLatLng.latitude;
                    lngChild = childLatLng.longitude;
                }
                double lat = 0, lng = 0;
                // Example: with isMTTogther set, a nonzero phone position and mLocationType 1, the
                // phone's coordinates are drawn. With mLocationType 0 (GPS), the wearer's own
                // coordinates are drawn.
                if (isMTTogther && mobileLatLng != null && mobileLatLng.latitude != 0 && mobileLatLng.longitude != 0 && mLocationType != 0) {
                    lat = mobileLatLng.latitude;
                    lng = mobileLatLng.longitude;
                } else {
                    lat = latChild;
                    lng = lngChild;
                }
                if (PBRUN_END) {
                    clearMapMarker();
                    updateChildLocation(mLocationType, lat, lng);
                    showLocMsg(true, null, 0);
                }
                // The tag comes back as the status of the mobileaddress broadcast.
                // "LocationGMapActivity" routes the result to the child or all-mode branch of
                // LocationReceiver.
                mLocationMobileGMapUtil.loadAddressAsync(lat, lng, "LocationGMapActivity");
                break;
            case MOBILE_LOC_OBJECT:
                if (PBRUN_END) {
                    clearMapMarker();
                    // The phone position is read again, because the locmobile broadcast triggers
                    // this redraw after it changes.
                    mobileLatLng = LocationMobileGMapUtil.getLatLng();
                    updateMoblieLocation(mobileLatLng.latitude, mobileLatLng.longitude);
                    showLocMsg(true, null, 0);
                }
                // The tag "LocationMobileGMapUtil" routes the result to the phone-mode branch of
                // LocationReceiver.
                mLocationMobileGMapUtil.loadAddressAsync(mobileLatLng.latitude, mobileLatLng.longitude, "LocationMobileGMapUtil");
                break;
            case ALL_LOC_OBJECT:
                clearMapMarker();
                updateAllLocation();
                break;
            default:
                break;
        }
    }

    /**
     * gMap.clear removes every marker and circle. The fields that refer to them, such as
     * childMarker and mCircle_Child, keep their old values.
     */
    public void clearMapMarker() {
        gMap.clear();
    }

    /**
     * Converts the four screen corners to coordinates, scales every latitude and longitude by 1E6
     * into integer DPoints, and tests the given point against that four-corner polygon with
     * AreaLine.isPointInPolygon. It returns the point when the test gives -1 and null otherwise,
     * and null input gives null. Example: latitude 22.5431 becomes 22543100.
     */
    public LatLng checkCamera(LatLng latLng) {
        if (latLng == null)
            return null;
        //获取窗口的宽、高
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        List<DPoint> wide = new ArrayList<DPoint>();//窗口左上角、左下角、右上角、右下角的坐标（经纬度）
        wide.clear();
        //窗口左上角的点的坐标
        Point mPoint_lt = new Point();
        mPoint_lt.offset(0, 0);
        LatLng lng_lt = gMap.getProjection().fromScreenLocation(mPoint_lt);
        // The cast to int drops digits beyond the sixth decimal place, which is the precision the
        // polygon test works with.
        wide.add(new DPoint((int) (lng_lt.latitude * 1E6), (int) (lng_lt.longitude * 1E6)));
        //窗口左下角的点的坐标
        Point mPoint_lb = new Point();
        mPoint_lb.offset(0, height);
        LatLng lng_lb = gMap.getProjection().fromScreenLocation(mPoint_lb);
        wide.add(new DPoint((int) (lng_lb.latitude * 1E6), (int) (lng_lb.longitude * 1E6)));
        //窗口右上角的点的坐标
        Point mPoint_rt = new Point();
        mPoint_rt.offset(width, 0);
        LatLng lng_rt = gMap.getProjection().fromScreenLocation(mPoint_rt);
        wide.add(new DPoint((int) (lng_rt.latitude * 1E6), (int) (lng_rt.longitude * 1E6)));
        //窗口右下角的点的坐标
        Point mPoint_rb = new Point();
        mPoint_rb.offset(width, height);
        LatLng lng_rb = gMap.getProjection().fromScreenLocation(mPoint_rb);
        wide.add(new DPoint((int) (lng_rb.latitude * 1E6), (int) (lng_rb.longitude * 1E6)));
        int result = 0;
        if (wide.size() != 0) {
            result = AreaLine.isPointInPolygon(new DPoint((int) (latLng.latitude * 1E6),
                    (int) (latLng.longitude * 1E6)), wide.toArray(new DPoint[wide.size()]));
        }
        // updateChildLocation re-centres the camera only when a point comes back from here.
        if (result == -1) {
            return latLng;
        } else {
            return null;
        }
    }

    /**
     * 添加Marker标注
     */
    private void addMarker() {
        // Handles message 4 by redrawing the wearer marker and accuracy circle at the current
        // projection. A position of exactly 0,0 sets IS_NO_PUSHDATA, and once that flag is set no
        // marker or circle is drawn.
        if (childLatLng != null) {
            if (childLatLng.latitude == 0 && childLatLng.longitude == 0 ) {
                IS_NO_PUSHDATA = true;
            }
        }
        // Clearing the whole map here also removes any phone marker or all-mode markers still on
        // it.
        if (childMarker != null) {
            clearMapMarker();
        }
        if (!IS_NO_PUSHDATA) {
            childMarker = gMap.addMarker(new MarkerOptions().position(childLatLng).icon(childView));
        }
        if (mCircle_Child != null) {
            mCircle_Child.remove();
        }
        //计算圆圈中心点
        if (childMarker != null) {
            // The circle is centred 5 dp above the marker's position, measured in screen pixels
            // and converted back to coordinates. The same pixel shift covers fewer metres at
            // higher zoom, so the centre depends on the current zoom.
            Point mPoint = gMap.getProjection().toScreenLocation(childMarker.getPosition());
            //偏移一下marker中心点Y坐标
            mPoint.offset(0, -ViewUtils.dpToPx2(this, 5));
            //获取偏移后的中心店经纬度坐标
            LatLng latLng = gMap.getProjection().fromScreenLocation(mPoint);
            // A type of -1 means no circle. The radius string must parse as an integer, or
            // parseInt throws.
            if (mLocationType != -1 && !IS_NO_PUSHDATA) {
                mCircle_Child = gMap.addCircle(getCircle(latLng, mLocationType, Integer.parseInt(mRadiusChild)));
            }
        }
    }

    /**
     * Builds a camera with the given target and zoom, facing north, with a 25 degree tilt.
     */
    public CameraPosition getCameraPosition(LatLng latLng, float zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(zoom)//zoom
                .bearing(0)//bearing
                .tilt(25)//tilt
                .build();
        return cameraPosition;
    }

    /**
     * LOCATION_TYPE picks the stroke and fill colours: 0 GPS, 1 AGPS, 2 WiFi and 3 the WiFi circle
     * colour for both. Any other value throws ArrayIndexOutOfBoundsException, which is why callers
     * skip -1. The radius is in metres and the stroke is 1 px wide.
     */
    public CircleOptions getCircle(LatLng center, int LOCATION_TYPE, int radius) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(center);             //设置Circle圆心位置
        circleOptions.strokeWidth(1.0f);      //设置Circle边框宽度
        circleOptions.radius(radius);     //设置Circle半径
        int[] strokeColors = new int[]{R.color.loc_line_gps, R.color.loc_line_agps, R.color.loc_line_wifi, R.color.loc_circle_wifi};
        int[] fillColors = new int[]{R.color.loc_circle_gps, R.color.loc_circle_agps, R.color.loc_circle_wifi, R.color.loc_circle_wifi};
        circleOptions.strokeColor(getResources().getColor(strokeColors[LOCATION_TYPE]));  //设置Circle边框颜色
        circleOptions.fillColor(getResources().getColor(fillColors[LOCATION_TYPE]));  //设置Circle填充颜色
        return circleOptions;
    }

    /**
     * Redraws every tracker, the phone marker, and the camera for all mode. Any exception is
     * caught and logged, so a failed redraw leaves whatever was already drawn.
     */
    private void updateAllLocation() {
        try {
            if (mWearer != null) {
                if (mWearer.imei != null) {
                    // findTrackerIndex gives the wearer's index in the tracker list. It stays at
                    // its old value when the wearer has no IMEI.
                    currentindex=mLocationAMapUtil.findTrackerIndex(mWearer.imei) ;
                }
            }
            // Round-menu actions in all mode default to the current wearer until a marker tap
            // changes lastIndex.
            lastIndex=currentindex;
            // The three static lists are cleared together so that listPoints and listMark are
            // filled in step. An index into one then refers to the same tracker in the other.
            LocationGMapActivity.listPoints.clear();
            LocationGMapActivity.listMark.clear();
            LocationGMapActivity.listCircle.clear();

            if (listAllLocations != null && listAllLocations.size() > 0) {
                for (int i = 0; i < listAllLocations.size(); i++) {
                    TrackerLeastData data = listAllLocations.get(i);
                    if (data.loc.getLon() != 0 && data.loc.getLat() != 0) {
                        LatLng mLatLng_AMap = new LatLng(data.loc.getLat(),
                                data.loc.getLon());
                        // 当前设备优先使用最新的设备坐标
                        if (currentindex >= 0 && currentindex == i && childLatLng != null && childLatLng.latitude != 0 && childLatLng.longitude != 0){
                            // For the current wearer, the fresher childLatLng replaces the cached
                            // list entry, unless it is the coordinate 39.904983,116.427287.
                            if(!childLatLng.equals(new LatLng(39.904983,116.427287))) {
                                mLatLng_AMap = new LatLng(childLatLng.latitude, childLatLng.longitude);
                            }
                        } else if (currentindex >= 0 && currentindex == i){
                            if(childLatLng == null || (childLatLng.latitude == 0 && childLatLng.longitude == 0)) {
                                mLatLng_AMap = new LatLng(data.loc.getLat(),
                                        data.loc.getLon());
                            }
                        }
                        LocationGMapActivity.listPoints.add(mLatLng_AMap);
                        if (mLatLng_AMap.latitude != 0 && mLatLng_AMap.longitude != 0) {
                            mMarker = gMap.addMarker(new MarkerOptions()
                                    .position(mLatLng_AMap)
                                    .icon(listAllView.get(LocationGMapActivity.listMark.size())));
                            LocationGMapActivity.listMark.add(mMarker);
                        }
                        // A tracker with a null radius, or with type -1, gets a marker but no
                        // circle.
                        String radius = data.loc.radius;
                        if (radius != null) {
                            int locType = data.loc.locType;
                            if (locType != -1) {
                                mCircle = gMap.addCircle(getCircle(mLatLng_AMap, locType,
                                        Integer.parseInt(radius)));
                                LocationGMapActivity.listCircle.add(mCircle);
                            }
                        }
                    }
                }
            }

            if (mobileLatLng != null) {
                if (mobileLatLng.latitude != 0 && mobileLatLng.longitude != 0) {
                    mobileLatLng = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                    // No phone marker is drawn at the coordinate 39.904983,116.427287.
                    if(!mobileLatLng.equals(new LatLng(39.904983,116.427287))) {
                        mobileMarker = gMap.addMarker(new MarkerOptions()
                                .position(mobileLatLng)
                                .icon(mobileView));
                    }
                }
            }
            List<LatLng> pointList = LocationGMapActivity.listPoints;
            // With no tracker points, only the phone is shown. The first view goes to the phone at
            // zoom_all, dropping to zoom 3 at the fixed coordinate, and later views go back to
            // mTarget_all.
            if (pointList.size() == 0) {//只有本机时
                if(!isFirst_all) {
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_all, zoom_all));
                }else {
                    if(isFirst_all && mobileLatLng.equals(new LatLng(39.904983,116.427287))){
                        zoom_all = 3;
                    }
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, zoom_all));
                }
                isFirst_all = false;
                return;
            }
            // After the first view, the user's last target and zoom are restored instead of
            // fitting all points again. toUpDate sets isFirst_all back to true so that a refresh
            // fits them again.
            if(!isFirst_all) {
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_all, zoom_all));
                isFirst_all = false;
                return;
            }
            // The bounds fit includes every tracker point and the phone's position when that is
            // not the fixed coordinate. It passes the screen size stored by findView and 150 px of
            // padding, so it does not depend on the map view's own layout size.
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pointList.get(0).latitude, pointList.get(0).longitude), zoom_all));
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng ll : pointList) {
                builder.include(ll);
            }
            if (!mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                builder.include(mobileLatLng);
            }
            LatLngBounds bounds = builder.build();
            gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 150));
            isFirst_all = false;
        } catch (Exception e) {
            // Errors thrown while markers are added, or by a bad radius string, end up here, and
            // the camera step below still runs.
            Log.e("google", "删除marker标记错误~！" + e.getMessage());
        }
        // The early returns inside the try skip this line. It runs only after a bounds fit or a
        // caught error, and it keeps the current target while setting zoom 13.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gMap.getCameraPosition().target, 13));
    }

    /*主动跳转地图的相机位置-标记位置坐标*/
    private void updataUi(int position) {
        // Moves the camera to the selected object without redrawing anything. In all mode,
        // position is an index into listPoints, and the menu's location type is read from
        // listAllLocations at the same index.
        switch (mLocationObject) {
            case CHILD_LOC_OBJECT://宝贝坐标定位通知
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, zoom_child));
                break;
            case MOBILE_LOC_OBJECT://本机坐标定位通知
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, zoom_mobile));
                break;
            case ALL_LOC_OBJECT://所有定位标记通知
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(listPoints.get(position), zoom_all));
                mRoundMenuView.setLocType(listAllLocations.get(position).loc.locType);
                break;
            default:
                break;
        }
    }
    private void updateChildLocation(int locType, double lat, double lng) {
        // A position of exactly 0,0 means the wearer has no fix. In that case another phone fix
        // and a wearer query are started, or, if the phone has a position, that position is drawn
        // in place of the wearer's and its address is looked up.
        if (lat == 0 &&  lng == 0 ) {
            if (mobileLatLng != null && mobileLatLng.latitude == 0 && mobileLatLng.longitude == 0) {
                new LocationMobileGMapUtil(this);
                handler.sendEmptyMessage(CHILD_LDGET);
            } else {
                childLatLng = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                mLocationMobileGMapUtil.loadAddressAsync(mobileLatLng.latitude, mobileLatLng.longitude, "LocationGMapActivity");
            }
            // A substitute position forces a fresh centre on the next draw, unless it is the
            // coordinate 39.904983,116.427287.
            if(!childLatLng.equals(new LatLng(39.904983,116.427287))) {
                isFirst_child = true;
            }
            // Marks the wearer as having no fix, so the marker, circle and info strip below show
            // the no-data state.
            IS_NO_PUSHDATA = true;
        } else {
            childLatLng = new LatLng(lat, lng);
        }
        Log.e("childLatLng", isFirst_child +"");
        // On the first view at the coordinate 39.904983,116.427287, the zoom drops to 3.
        if(isFirst_child && childLatLng.equals(new LatLng(39.904983,116.427287))){
            zoom_child = 3;
        }
    if (gMap != null) {
        if (gMap.getCameraPosition() != null) {
            mTargetloc = gMap.getCameraPosition().target;
        } else  {
            mTargetloc = null;
        }
    }
        if (IS_FIRST_MOVE) {
            map_move_camera_duration = map_move_first_duration;
        } else {
            map_move_camera_duration = map_move_first_duration;
        }
        // Later redraws return to the user's last view, and to the new position only if no target
        // was recorded. The first redraw centres on the position itself.
        if (!isFirst_child) {
            if(mTarget_child == null)
            mTarget_child = childLatLng;
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_child, zoom_child));
        } else {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, zoom_child));
        }
        if (childMarker != null) {
            childMarker.remove();
        }
        // No wearer marker is drawn when there is no fix or when the position is the coordinate
        // 39.904983,116.427287.
        if (!IS_NO_PUSHDATA) {
            if(!childLatLng.equals(new LatLng(39.904983,116.427287))) {
                childMarker = gMap.addMarker(new MarkerOptions().position(childLatLng).icon(childView));
            }
        }
        if (mCircle_Child != null) {
            mCircle_Child.remove();
        }
        if (childMarker != null) {
            // checkCamera returns the marker position only when the polygon test gives -1, and
            // only then is the camera re-centred on the wearer.
            LatLng latLng = checkCamera(childMarker.getPosition());//判断是否在视图内
            if (latLng != null) {
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, zoom_child));
            }
        }
        // The circle is built the same way as in addMarker, with its centre shifted 5 dp up on
        // screen from the marker.
        if (childMarker != null) {//计算圆形的中心点
            if (childMarker.getPosition() != null) {
                Point mPoint = gMap.getProjection().toScreenLocation(childMarker.getPosition());
                //偏移一下marker中心点Y坐标
                mPoint.offset(0, -ViewUtils.dpToPx2(this, 5));
                //获取偏移后的中心点经纬度坐标
                LatLng latLng = gMap.getProjection().fromScreenLocation(mPoint);
                if (locType != -1 && !IS_NO_PUSHDATA) {
                    mCircle_Child = gMap.addCircle(getCircle(latLng, locType, Integer.parseInt(mRadiusChild)));
                }
            }
        }
        // Clearing these flags makes later redraws in this mode return to the user's view until
        // something sets them again.
        isFirst_child = false;
        IS_FIRST_MOVE = false;
    }
    private void updateMoblieLocation(double lat, double lng) {
        // A phone position of 0,0 starts a new phone fix through a fresh helper and then reads
        // back whatever position is stored.
        if (lat == 0 &&  lng == 0 ) {
            new LocationMobileGMapUtil(this);
            mobileLatLng = LocationMobileGMapUtil.getLatLng();
        } else {
            mobileLatLng = new LatLng(lat, lng);
        }
        // On the first view at the coordinate 39.904983,116.427287, the zoom drops to 3.
        if(isFirst_mobile && mobileLatLng.equals(new LatLng(39.904983,116.427287))){
            zoom_mobile = 3;
        }
        if (gMap != null) {
            if (gMap.getCameraPosition() != null) {
                LatLng target = gMap.getCameraPosition().target;
            }
        }
        if (IS_FIRST_MOVE) {
            map_move_camera_duration = map_move_first_duration;
        } else {
            map_move_camera_duration = map_move_first_duration;
        }
        // Later redraws return to mTarget_mobile, and the first redraw centres on the phone.
        if (!isFirst_mobile) {
            if(mTarget_mobile == null)
            mTarget_mobile = mobileLatLng;
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_mobile, zoom_mobile));
        } else {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, zoom_mobile));
        }
        if (mobileMarker != null) {
            mobileMarker.remove();
        }
        // The old phone marker is removed first. A new one is added unless the position is the
        // coordinate 39.904983,116.427287.
        if(!mobileLatLng.equals(new LatLng(39.904983,116.427287))) {
            mobileMarker = gMap.addMarker(new MarkerOptions().position(mobileLatLng).icon(mobileView));
        }
        isFirst_mobile = false;
        IS_FIRST_MOVE = false;
    }
    /**
     * Switches the screen to a mode. Any progress run is ended first, so PBRUN_END is true and
     * updateMapView is allowed to draw. Buttons are shown or hidden and the selected tab is
     * highlighted, and then the map is redrawn for the mode already stored in mLocationObject.
     */
    private void updateBtnView(int poistion){
        IS_FIRST_MOVE = true;
        initProgress();
        if(mLocationObject == 0)
            btnNavi.setVisibility(View.VISIBLE);
        switch (poistion){
            case CHILD_LOC_OBJECT://亲情的定位
                if (mWearer != null && FunUtils.isTrackerSupportPhotoLoc(mWearer.imei)) {
                    mLocationCamera.setVisibility(View.VISIBLE);
                }
                mBtnUpdate.setVisibility(View.VISIBLE);
                mLocationPerson.setBackgroundDrawable(null);
                mLocationAll.setBackgroundDrawable(null);
                break;
            case ALL_LOC_OBJECT://全家的定位
                mLocationCamera.setVisibility(View.GONE);
                locShowTypeProbar.setVisibility(View.GONE);
                locationShow.setVisibility(View.GONE);
                mBtnUpdate.setVisibility(View.GONE);
                // All mode asks for fresh data for every tracker. The alltrackerldget reply
                // redraws once more when it arrives.
                handler.sendEmptyMessage(ALL_LDGET);
                mLocationChild.setBackgroundDrawable(null);
                mLocationPerson.setBackgroundDrawable(null);
                mLocationAll.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_family_n);
                break;
            case MOBILE_LOC_OBJECT://手机定位
                mLocationCamera.setVisibility(View.GONE);
                mBtnUpdate.setVisibility(View.VISIBLE);
                mLocationChild.setBackgroundDrawable(null);
                mLocationPerson.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_mobile_n);
                mLocationAll.setBackgroundDrawable(null);
                break;
            default:
                break;
        }
        updateMapView();
    }

    private void toUpDate(){
        // A new request is sent only when no run is active (stepProgress 0 after initProgress, or
        // 1300 after a finished run). stepProgress is set to 1 in every case, so a tap during a
        // run restarts the count without sending a second request.
        if (stepProgress == 0 || stepProgress == 1300) {
            switch (mLocationObject){
                case CHILD_LOC_OBJECT:
                    // Clearing the flag makes sure LocObjectThread sends the position query.
                    IS_PARA_SET_SUCCESS = false;
                    handler.sendEmptyMessage(CHILD_LDGET);
                    // Checks the Bluetooth state before the reply arrives, so updateMapView can
                    // already choose between the phone's and the wearer's coordinates.
                    useBleAbility();
                    if(!isNeedAutoUpdate){
                        handler.removeCallbacks(autoLocation);
                    }
                    break;
                case MOBILE_LOC_OBJECT:
                    handler.sendEmptyMessage(MOBILE_LDGET);
                    break;
                case ALL_LOC_OBJECT:
                    handler.sendEmptyMessage(ALL_LDGET);
                    // The next all-mode redraw fits every point again instead of returning to the
                    // user's last view.
                    isFirst_all = true;
                    break;
                default:break;
            }
        }
        stepProgress = 1;
        showProgress(mLocationObject);
    }
    private void toBack(){
        finish();
    }
    /**
     * 显示进度
     *
     * @param flag
     */
    private void showProgress(int flag) {
        // A run starts only when none is active. Child mode ticks every 60 ms and phone mode every
        // 5 ms, both from step 0. All mode leaves sleepTime and stepProgress unchanged.
        // LD_PUSH_COMING is reset, so only a push that arrives during this run speeds up the bar.
        if (PBRUN_END == true) {
            if (flag == CHILD_LOC_OBJECT) {
                sleepTime = 60;//刷新时间间隔
                stepProgress = 0;
            } else if (flag == MOBILE_LOC_OBJECT) {
                sleepTime = 5;
                stepProgress = 0;
            }
            PBRUN_END = false;
            LD_PUSH_COMING = false;
            locationShow.setVisibility(View.VISIBLE);
            mlocShowProgressBar.setVisibility(View.VISIBLE);
            locationShow.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_addr_bg2);
            new Thread(new ThreadShow()).start();
        }
    }
    private void initProgress() {
        // Setting PBRUN_END makes ThreadShow leave its loop at the next check, and the reset to 0
        // lets toUpDate send again.
        PBRUN_END = true;
        stepProgress = 0;
        locShowTypeProbar.setVisibility(View.GONE);
    }
    /**
     * 实现 title 进度条效果
     */
    private void showProgressBar() {
        // Handles one tick. When isUpdate has been cleared, for example by an offline reply, the
        // count jumps to the end, so the run finishes on this tick.
        if (!isUpdate) {
            stepProgress = tatalProgress;
        }
        // Example in child mode with no push: ticks 0 to 299 wait 2 ms each, about 0.6 s in total.
        // Ticks 300 to 1298 wait 60 ms each, about 60 s. A position push switches to 2 ms at once.
        // Phone mode runs every tick at 5 ms, about 6.5 s.
        if (stepProgress < (tatalProgress - 1)) {
            if (mLocationObject == CHILD_LOC_OBJECT) {
                if (LD_PUSH_COMING) {
                    sleepTime = 2;
                } else {
                    if (stepProgress < 300) {
                        sleepTime = 2;
                    } else {
                        sleepTime = 60;
                    }
                }
                mlocShowProgressBar.setProgress(stepProgress++);
            } else if (mLocationObject == MOBILE_LOC_OBJECT) {
                mlocShowProgressBar.setProgress(stepProgress++);
            }
            mTvNameTime.setText(getString(com.teldalia.kt.loc.R.string.location_ing));
        } else {
            // Finishing removes any queued ticks, restores the address background and the title,
            // and hides the bar.
            stepProgress = tatalProgress;
            handler.removeMessages(5);
            locationShow.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_addr_bg);
            mlocShowProgressBar.setVisibility(View.GONE);
            if(mWearer != null)
                mTvNameTime.setText(getString(R.string.function_loc)+"："+mWearer.name);
            // A run cancelled by a status reply shows the held-back message once, if it still ends
            // with this activity on top. A completed run marks the mode for a fresh centre and
            // reloads the cached fix, and that reload redraws the map.
            if (!isUpdate) {
                PBRUN_END = true;
                if (!TextUtils.isEmpty(isUpdateMsg)) {
                    showUpdateMsgToast(isUpdateMsg, 1);
                    isUpdateMsg = "";
                }
            } else {
                switch (mLocationObject) {
                    case CHILD_LOC_OBJECT:
                        if (!PBRUN_END) {
                            isFirst_child = true;
                            PBRUN_END = true;
                            initLocationData();
                        }
                        break;
                    case MOBILE_LOC_OBJECT:
                        if (!PBRUN_END) {
                            isFirst_mobile = true;
                            PBRUN_END = true;
                            initLocationData();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void openRoundMenu() {
        // Toggles the round menu. Collapsing hides the container 250 ms later, and every toggle
        // attaches the button listeners again.
        if (!mRoundMenuView.isShow()) {
            mRoundMenuViewRl.setVisibility(View.VISIBLE);
            mRoundMenuView.expand();
        } else {
            mRoundMenuView.collapse();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRoundMenuViewRl.setVisibility(View.GONE);
                }
            }, 250);
        }
        setListener();
    }

    /**
     * Button ids 100 to 103 are listen, call, voice chat and position correction. In all mode with
     * a non-empty list, each action targets the tracker at lastIndex, which must be a valid index
     * into listAllLocations. Otherwise it targets the current wearer. A handled click toggles the
     * menu, but the not-supported returns leave it as it is.
     */
    public void setListener() {
        View.OnClickListener menueClickListener = new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 100://监听
                        mIntent = new Intent(LocationGMapActivity.this,
                                MonitorActivity.class);
                        // The extras are added only in all mode, so in other modes MonitorActivity
                        // receives no extras.
                        if (mLocationObject == ALL_LOC_OBJECT && listAllLocations.size() > 0) {
                            mIntent.putExtra("imei", listAllLocations.get(lastIndex).imei);
                            mIntent.putExtra("phone",
                                    mLocationAMapUtil.getWearerMobile(listAllLocations.get(lastIndex).imei));
                        }
                        startActivity(mIntent);
                        break;
                    case 101: {//电话
                        String wearerPhone;
                        if (mLocationObject == ALL_LOC_OBJECT && listAllLocations.size() > 0) {
                            wearerPhone = mLocationAMapUtil.getWearerMobile(listAllLocations.get(lastIndex).imei);
                            // The chosen IMEI is kept in the imei field, because doOk uses it to
                            // find the wearer whose number is entered.
                            imei =  listAllLocations.get(lastIndex).imei;
                        } else {
                            imei = mWearer.imei;
                            wearerPhone = mWearer.mobile;
                        }
                        if (!TextUtils.isEmpty(wearerPhone)) {
                            ViewUtils.call(LocationGMapActivity.this, wearerPhone);
                        } else {
                            // With no phone number on record, a dialog asks for one. doOk and
                            // doCancel handle its buttons.
                            mEditPhoneDialog = new MyDialog(LocationGMapActivity.this).createDialog(getString(R.string.tell_phone_hint));
                            mEditPhoneDialog.setMyDialogListener(LocationGMapActivity.this);
                            mEditPhoneDialog.show();
                        }
                        break;
                    }
                    case 102://微聊
                        // Voice chat is refused with a toast when the tracker does not support
                        // voice messages.
                        if (mWearer != null && !FunUtils.isTrackerSupportVoiceMsg(mWearer.imei)) {
                            Toast.makeText(LocationGMapActivity.this, getString(R.string.string_func_not_support),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        mIntent = new Intent(LocationGMapActivity.this,
                                AsxChatActivity.class);
                        if (mLocationObject == ALL_LOC_OBJECT && listAllLocations.size() > 0) {
                            mIntent.putExtra("imei", listAllLocations.get(lastIndex).imei);
                        }
                        startActivity(mIntent);
                        break;
                    case 103://纠正位置
                        if (mWearer != null && !FunUtils.isTrackerSupportPositionTo(mWearer.imei)) {
                            Toast.makeText(LocationGMapActivity.this,
                                    getString(R.string.string_func_not_support) , Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (mLocationObject == ALL_LOC_OBJECT && listAllLocations.size() > 0) {
                            // The result comes back to onActivityResult under AMEND_AMAP_LOCATION.
                            // In all mode the tracker's cached coordinates are sent, otherwise
                            // childLatLng, together with the current zoom.
                            mIntent = new Intent(LocationGMapActivity.this, CommonGMapActivity.class);
                            mIntent.putExtra("mLat", listAllLocations.get(lastIndex).loc.getLat());
                            mIntent.putExtra("mLng", listAllLocations.get(lastIndex).loc.getLon());
                            mIntent.putExtra("isAmendWiFi", true);
                            mIntent.putExtra("zoom", gMap.getCameraPosition().zoom);
                            startActivityForResult(mIntent, AMEND_AMAP_LOCATION);
                        } else {
                            mIntent = new Intent(LocationGMapActivity.this, CommonGMapActivity.class);
                            mIntent.putExtra("mLat", childLatLng.latitude);
                            mIntent.putExtra("mLng", childLatLng.longitude);
                            mIntent.putExtra("isAmendWiFi", true);
                            mIntent.putExtra("zoom", gMap.getCameraPosition().zoom);
                            startActivityForResult(mIntent, AMEND_AMAP_LOCATION);
                        }

                        break;
                    default:
                        break;
                }
                openRoundMenu();
            }

        };
        mRoundMenuView.setButtonsOnClickListener(menueClickListener);
        // A tap outside the buttons, on the container, toggles the menu closed.
        mRoundMenuViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoundMenu();
            }
        });
    }

    private void showLocMsg(boolean isMobile, Marker marker, int index) {
        // Fills the info strip for the current mode. In child mode, isMobile controls whether the
        // name and time line is written. In all mode, marker and index select the entry. marker
        // must be non-null in all mode.
        locationShow.setVisibility(View.VISIBLE);
        String timefrom = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfm = new SimpleDateFormat("ss");
        Date localDate = new Date();
        switch (mLocationObject) {
            case CHILD_LOC_OBJECT:
                // With no fix, the strip shows the wearer's name, an address hint and the
                // no-network icon, and nothing else.
                if (IS_NO_PUSHDATA) {
                    locShowTypeNameTime.setText(mWearer != null ? mWearer.getWearerName() : "");
                    locShowTypeAddress.setText(getString(R.string.location_addresshint));
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_no_network);
                    break;
                }
                if (mLocationType == LOCATION_TYPE_GPS) {
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_gps);
                } else if (mLocationType == LOCATION_TYPE_AGPS) {
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                } else if (mLocationType == LOCATION_TYPE_WIFI && mWifiType == 0) {
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_wifi);
                } else if (mLocationType == LOCATION_TYPE_WIFI && mWifiType == 1) {
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loct_ype_wifi_correction);
                } else {
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                }
                String addr_time = "";
                // A null or empty fix time shows the phone's current time as yyyy-MM-dd, two
                // spaces, then HH:mm:ss. Example of a stored time: the first 12 characters
                // AABBCCDDEEFF become 20AA-BB-CC DD:EE:FF, and a shorter non-empty string shows no
                // time.
                if (mCreatedTime != null) {
                    if (mCreatedTime.length() > 0) {
                        if (mCreatedTime.length() >= 12) {
                            timefrom = "20"+mCreatedTime.substring(0,2)+"-"+mCreatedTime.substring(2,4)+"-"
                                    +mCreatedTime.substring(4,6)+" "+mCreatedTime.substring(6,8)+":"
                                    +mCreatedTime.substring(8,10)+":"+mCreatedTime.substring(10,12);
                        addr_time = timefrom;
                        } else {
                            addr_time = "";
                        }
                    } else {
                        addr_time = sdf.format(localDate)
                                + "  " + sdfh.format(localDate) + ":"
                                + sdfm.format(localDate);
                    }
                } else {
                    addr_time = sdf.format(localDate) + "  "
                            + sdfh.format(localDate)
                            + ":" + sdfm.format(localDate);
                }

                if (isMobile && mWearer != null) {
                    locShowTypeNameTime.setText(mWearer.getWearerName()
                            + "   " + addr_time);
                }
                // When the wearer is with the phone, the phone's address is shown. Otherwise the
                // wearer's cached address is used, falling back to the phone's address.
                if (isMTTogther) {
                    locShowTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                } else {
                    locShowTypeAddress.setText(!TextUtils.isEmpty(addressChild) ? addressChild : LocationMobileGMapUtil.getAddress());
                }
                // An empty address starts a lookup for childLatLng. Its mobileaddress reply calls
                // this method again to fill the strip.
                if(locShowTypeAddress.getText().toString().trim() == null || locShowTypeAddress.getText().toString().trim().length() == 0 ) {
                    mLocationMobileGMapUtil.loadAddressAsync(childLatLng.latitude, childLatLng.longitude, "LocationGMapActivity");
                }
                break;
            case MOBILE_LOC_OBJECT:
                // A phone position at the coordinate 39.904983,116.427287 shows the no-network
                // state.
                if(mobileLatLng.equals(new LatLng(39.904983,116.427287))) {
                    locShowTypeNameTime.setText(getString(com.teldalia.kt.loc.R.string.message_my_my));
                    locShowTypeAddress.setText(getString(R.string.location_addresshint));
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_no_network);
                    break;
                }
                locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                String addr_time_mobile = "";
                addr_time_mobile = sdf.format(localDate)
                        + "  " + sdfh.format(localDate)
                        + ":" + sdfm.format(localDate);
                locShowTypeNameTime.setText(getString(com.teldalia.kt.loc.R.string.message_my_my)
                        + "  " + addr_time_mobile);
                locShowTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                break;
            case ALL_LOC_OBJECT:
                // onMarkerClick passes the phone marker with index -1, and this branch returns
                // before index is used.
                if(marker.equals(mobileMarker)) {
                    String addr_time_me = sdf.format(localDate) + "  "
                            + sdfh.format(localDate)
                            + ":" + sdfm.format(localDate);
                    locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                    locShowTypeNameTime.setText(getString(com.teldalia.kt.loc.R.string.message_my_my) + "  " + addr_time_me);
                    locShowTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                    break;
                }
                // The current wearer's icon and time come from this activity's fields, which hold
                // the freshest fix. Other trackers use their own list entries.
                if (index == currentindex) {
                    if (mLocationType == LOCATION_TYPE_GPS) {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_gps);
                    } else if (mLocationType == LOCATION_TYPE_AGPS) {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                    } else if (mLocationType == LOCATION_TYPE_WIFI) {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_wifi);
                    } else {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                    }
                } else {
                    if (listAllLocations.get(index).loc.locType == LOCATION_TYPE_GPS) {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_gps);
                    } else if (listAllLocations.get(index).loc.locType == LOCATION_TYPE_AGPS) {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                    } else if (listAllLocations.get(index).loc.locType == LOCATION_TYPE_WIFI && mWifiType == 0) {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_wifi);
                    } else if (listAllLocations.get(index).loc.locType == LOCATION_TYPE_WIFI && mWifiType == 1) {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loct_ype_wifi_correction);
                    } else {
                        locShowTypeImg.setImageResource(com.teldalia.kt.loc.R.drawable.loc_type_agqs);
                    }
                }

                String addr_time_all = "";
                if (listAllLocations.get(index).time != null) {
                    if (listAllLocations.get(index).time.length() > 0) {
                        if (index == currentindex) {
                            if (mCreatedTime != null && mCreatedTime.length() >= 12) {
                                timefrom = "20"+mCreatedTime.substring(0,2)+"-"+mCreatedTime.substring(2,4)+"-"
                                        +mCreatedTime.substring(4,6)+" "+mCreatedTime.substring(6,8)+":"
                                        +mCreatedTime.substring(8,10)+":"+mCreatedTime.substring(10,12);
                                addr_time_all = timefrom;
                            } else {
                                addr_time_all = "";
                            }
                        } else  {
                            if (listAllLocations.get(index).time.length() >= 12) {
                                timefrom = "20"+listAllLocations.get(index).time.substring(0,2)+"-"+listAllLocations.get(index).time.substring(2,4)+"-"
                                        +listAllLocations.get(index).time.substring(4,6)+" "+listAllLocations.get(index).time.substring(6,8)+":"
                                        +listAllLocations.get(index).time.substring(8,10)+":"+listAllLocations.get(index).time.substring(10,12);
                                addr_time_all = timefrom;
                            } else {
                                addr_time_all = "";
                            }
                        }
                    } else {
                        addr_time_all = sdf.format(localDate)
                                + "  " + sdfh.format(localDate) + ":"
                                + sdfm.format(localDate);
                    }
                } else {
                    addr_time_all = sdf.format(localDate) + "  "
                            + sdfh.format(localDate)
                            + ":" + sdfm.format(localDate);
                }
                // If the tracker has no cached address, the last addressName is shown.
                locShowTypeAddress.setText(listAllLocations.get(index).loc.address != null
                        ? listAllLocations.get(index).loc.address : addressName);
                locShowTypeNameTime.setText(mLocationAMapUtil.getWearerName2(listAllLocations.get(index).imei) + "   " + addr_time_all);
                break;
            default:
                break;
        }
    }
    public void showUpdateMsgToast(String infostr, int zl){
        // Types 1 and 2 show the toast only while this activity is on top, type 3 shows it in
        // every case, and any other value shows nothing.
        if(zl==1){
            if(ActivityTaskUtil.isTopActivity(this,this.getClass().getName())){
                Toast.makeText(this,infostr,Toast.LENGTH_SHORT).show();
            }
        }else if(zl==2){
            if(ActivityTaskUtil.isTopActivity(this,this.getClass().getName())){
                Toast.makeText(this,infostr,Toast.LENGTH_SHORT).show();
            }
        }else if(zl==3){
            Toast.makeText(this,infostr,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * type is a display name from getInstalledNaviApp and is matched against the same string
     * resources. Both the phone and wearer positions must be known. Each branch opens a route from
     * the phone to the wearer in the matching app. The third branch converts only the destination
     * with GPSUtil.gcj02_To_Bd09. Any exception is caught and the call does nothing.
     */
    public void chooseNaviApp(String type) {
        try {
            MobclickAgent.onEvent(this, "DH");
            String sname=mWearer.name+"的位置";
            String t = "0";
            if (mobileLatLng == null || childLatLng == null) return;
            if (type.equals(getString(R.string.gaode_map_name))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. It is set
                // here even though this is an activity.
                intent.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=" + mobileLatLng.latitude + "&slon=" + mobileLatLng.longitude + "&sname=我的位置&did=BGVIS2&dlat=" + childLatLng.latitude + "&dlon=" + childLatLng.longitude + "&dname="+sname+"&dev=0&t="+t));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type.equals(getString(R.string.tencent_map_name))) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" + mobileLatLng.latitude + "," + mobileLatLng.longitude + "&to=中关村&tocoord=" + childLatLng.latitude + "," + childLatLng.longitude + "&policy=0&referer=爱随行"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type.equals(getString(R.string.baidu_map_name))) {
                LatLng bdLatLng = new LatLng(childLatLng.latitude, childLatLng.longitude);
                double[] latlngEnd = GPSUtil.gcj02_To_Bd09(bdLatLng.latitude, bdLatLng.longitude);
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?origin=latlng:" + mobileLatLng.latitude + "," + mobileLatLng.longitude + "|name:我的位置&destination=latlng:" + latlngEnd[0] + "," + latlngEnd[1] + "|name:"+sname+"&mode=driving"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else if (type.equals(getString(R.string.google_map_name))) {
                try {
                    // google.navigation:q= starts turn-by-turn directions to the wearer's
                    // coordinates. This branch catches and prints its own errors.
                    Uri navigationUri = Uri.parse("google.navigation:q="+childLatLng.latitude+","+childLatLng.longitude+", + Sydney +Australia");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    public List<String> getInstalledNaviApp(){
        // Stores the saved map type in LoveSdk.pendingCount, which the check below reads.
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(this);
        List<String> appNameList = new ArrayList<String>();
        // Outside the foreign build, the first three packages are offered if installed, and the
        // fourth only when the map type is 2. The foreign build offers only the fourth. An empty
        // list makes toNavi use NaviTypeDialog instead.
        if (!Utils.IS_FOREIGN_VERSION) {
            if(AppUtils.isAppInstalled(naviApp[0])){
                appNameList.add(getString(R.string.gaode_map_name));
            }
            if(AppUtils.isAppInstalled(naviApp[1])){
                appNameList.add(getString(R.string.tencent_map_name));
            }
            if(AppUtils.isAppInstalled(naviApp[2])){
                appNameList.add(getString(R.string.baidu_map_name));
            }
            if(LoveSdk.getLoveSdk().pendingCount == 2)
                if(AppUtils.isAppInstalled(naviApp[3])){
                    appNameList.add(getString(R.string.google_map_name));
                }
        }
        else {
            if(AppUtils.isAppInstalled(naviApp[3])){
                appNameList.add(getString(R.string.google_map_name));
            }
        }
        return appNameList;
    }

    public Wearer getWearer(String imei) {
        // Scans the whole list so the last wearer with this IMEI wins. It returns null when the
        // list is missing or nothing matches. imei must not be null.
        Wearer wearer = null;
        if (mWearers == null) {
            return wearer;
        }
        for (int i = 0; i < mWearers.size(); i++) {
            if (imei.equals(mWearers.get(i).imei)) wearer = mWearers.get(i);
        }
        return wearer;
    }

    private TextView locShowTypeNameTime;

    /**
     * Takes the corrected address, coordinates and zoom from CommonGMapActivity. The address and
     * zoom are kept even when a zero latitude or longitude stops the move. Otherwise the wearer is
     * re-centred on the new position and redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == AMEND_AMAP_LOCATION) {
            String mAddress = data.getExtras().getString("address");
            double lat = data.getExtras().getDouble("lat");
            double lng = data.getExtras().getDouble("lon");
            zoom_child = data.getExtras().getFloat("moveZoom");
            if (mAddress != null && mAddress != "")
                addressChild = mAddress;
            if (lng == 0  || lat == 0 )
                return;
            isFirst_child = true;
            IS_FIRST_MOVE = true;
            childLatLng = new LatLng(lat, lng);
            updateMapView();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Tracking starts only after the first map tap in child mode, so camera moves made by the
        // redraw code before that do not replace the stored views.
        if(IS_FIRST_IN_CLICK) {
            float zoom = gMap.getCameraPosition().zoom;
            LatLng location = cameraPosition.target;
            switch (mLocationObject) {
                case CHILD_LOC_OBJECT:
                    // The zoom is cut to a whole number before it is stored. Example: 15.7 is
                    // stored as 15.
                    zoom_child = (int) zoom;
                    mTarget_child = location;
                    // A camera change in child mode redraws the marker and circle through message
                    // 4, so the circle centre is recomputed for the new zoom.
                    handler.sendEmptyMessage(4);
                    break;
                case MOBILE_LOC_OBJECT:
                    zoom_mobile = (int) zoom;
                    mTarget_mobile = location;
                    break;
                case ALL_LOC_OBJECT:
                    zoom_all = (int) zoom;
                    mTarget_all = location;
                    break;
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The first tap in child mode redraws the wearer at the stored position, unless the tap
        // lands exactly on it. Any tap in child mode then turns on camera tracking.
        if(mLocationObject == CHILD_LOC_OBJECT) {
            if( IS_FIRST_IN) {
                if (childLatLng != null) {
                    if (!latLng.equals(childLatLng)) {
                        updateChildLocation(mLocationType, childLatLng.latitude, childLatLng.longitude);
                        IS_FIRST_IN = false;
                    }
                }
            }
            IS_FIRST_IN_CLICK = true;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker behaviour as well, which centres the
        // marker and shows any info window.
        switch (mLocationObject){
            case CHILD_LOC_OBJECT:
                // In child mode, a tap on the wearer marker is ignored while a refresh runs.
                // Otherwise the camera re-centres, the menu's location type is set and the round
                // menu is toggled.
                if (PBRUN_END) {
                    if (childMarker != null) {
                        if (marker.equals(childMarker)) {
                            if (gMap != null) {
                                isFirst_child = true;
                                updataUi(0);
                                // A WiFi fix without WiFi records, or any WiFi fix while the
                                // wearer is with the phone, is shown as GPS.
                                if (mLocationType == 2) {
                                    // wifi
                                    if (mWifiList != null && mWifiList.size() > 0) {
                                        mRoundMenuView.setLocType(mLocationType);
                                    } else {
                                        mRoundMenuView.setLocType(LOCATION_TYPE_GPS);
                                        // gps
                                    }
                                    if (isMTTogther) {
                                        mRoundMenuView.setLocType(LOCATION_TYPE_GPS);
                                        // 蓝牙
                                    }
                                }else {
                                    mRoundMenuView.setLocType(mLocationType);
                                }
                                openRoundMenu();
                            }
                        }
                    }
                }
                break;
            case MOBILE_LOC_OBJECT:
                break;
            case ALL_LOC_OBJECT:
                // getIndex returns -1 for any marker that is not in listMark, such as the phone
                // marker, and that case shows the phone's details.
                int position = getIndex(marker);
                if(position == -1) {
                    showLocMsg(false, marker, position);
                    mLocationMobileGMapUtil.loadAddressAsync(mobileLatLng.latitude, mobileLatLng.longitude, "LocationGMapActivity");
                    break;
                }
                // position indexes listPoints and listMark. getTrackerIndex converts it to the
                // matching listAllLocations entry before showing details.
                updataUi(position);
                mLocationMobileGMapUtil.loadAddressAsync(listPoints.get(position).latitude, listPoints.get(position).longitude, "LocationGMapActivity");
                mRoundMenuView.setLocType(1);
                showLocMsg(false, marker, getTrackerIndex(position));
                openRoundMenu();
                // Round-menu actions in all mode target the tracker at lastIndex, so a tapped
                // marker's tracker becomes the target.
                lastIndex = getTrackerIndex(position);
                break;
        }
        return false;
    }

    /**
     * Position in listAllLocations of the tracker drawn as the listMark entry at markIndex.
     */
    private int getTrackerIndex(int markIndex) {
        // Counts only trackers whose latitude and longitude are both nonzero, the same filter
        // updateAllLocation uses. Example: with entries A at 0,0, B and C, markIndex 1 gives count
        // 0 at B and count 1 at C, so it returns 2. If nothing matches, markIndex is returned
        // unchanged.
        int count = 0;
        for (int i = 0; i < listAllLocations.size(); i++) {
            if (listAllLocations.get(i).loc.getLon() != 0 && listAllLocations.get(i).loc.getLat() != 0) {
                if (count == markIndex) {
                    return i;
                }
                count++;
            }
        }
        return markIndex;
    }

    private int getIndex(Marker marker) {
        // Compares with Marker.equals and returns the first match's position in listMark, or -1.
        int index = -1;
        for (int i = 0; i < listMark.size(); i++) {
            if (marker.equals(listMark.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void initTask() {
        // The task runs on the Timer's own thread, not the main thread. It queues a real-time
        // position request only while the screen is on and a wearer is selected.
        task = new TimerTask() {
            @Override
            public void run() {
                if (Utils.isScreenOn() && mWearer != null) {
                    SocketManager.addRealTimePosPkg(mWearer.imei, 1);
                }
            }
        };
        timer = new Timer();
        // The first run comes after 1 ms and then every 480000 ms, which is 8 minutes.
        timer.schedule(task, 1, 480000);
    }

    @Override
    public void doCancel() {
        if (mEditPhoneDialog != null) {
            if (mEditPhoneDialog.isShowing()) {
                mEditPhoneDialog.dismiss();
            }
        }
    }

    @Override
    public void doOk() {
        // An empty entry shows a hint. Input that fails RegExp.StringEditRegExp keeps the dialog
        // open with an edit hint.
        if (mEditPhoneDialog.getEditText() != null && mEditPhoneDialog.getEditText().length() > 0) {
            if (!RegExp.StringEditRegExp(mEditPhoneDialog.getEditText())) {
                Toast.makeText(LocationGMapActivity.this, getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mEditPhoneDialog != null) {
                if (mEditPhoneDialog.isShowing()) {
                    mEditPhoneDialog.dismiss();
                }
            }

            if(imei != null){
                // Builds a new Wearer that copies every field of the wearer found by the
                // remembered IMEI but uses the entered number as the mobile. This replaces
                // mWearer, and getWearer must find that IMEI.
                mWearer = new Wearer(getWearer(imei).getWearerId(), getWearer(imei).getWearerName(), getWearer(imei).gender, getWearer(imei).height, getWearer(imei).weight, getWearer(imei).dob,  mEditPhoneDialog.getEditText(),
                        getWearer(imei).userMobile, getWearer(imei).imei, getWearer(imei).markPicID, getWearer(imei).relationship, getWearer(imei).relationshipPic, getWearer(imei).relationshipName);
                // The reply arrives as wearerupdate, and a "0" status there queues a new wearer
                // query.
                SocketManager.addWearerUpdatePkg(mWearer);
            }

        } else {
            Toast.makeText(this, getString(com.teldalia.kt.loc.R.string.amend_phonenum_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Sends addRealTimePosPkg with 0, while the timer sends it with 1. The receiver must be
        // unregistered here because it was registered in onCreate. The timer is cancelled so its
        // task stops sending after the activity is gone.
        super.onDestroy();
        mMapView.onDestroy();
        if (mWearer != null && mWearer.imei != null) {
            SocketManager.addRealTimePosPkg(mWearer.imei, 0);
            handler.removeMessages(SET_LOCATE_ACTION);
        }
        unregisterReceiver(receiver);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            task.cancel();
        }
        timer = null;
        task= null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPageEnd("L");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart("L");
        MobclickAgent.onResume(this);
        // The current wearer is read again on every resume, and the photo-location switch and
        // unread dot are refreshed for it. Any error, such as no wearer, is ignored.
        mWearer = LoveSdk.getLoveSdk().currentWearer;
        try {
            if (FunUtils.isTrackerSupportPhotoLoc(mWearer.imei)) {
                isPhotoLocOn = Utils.getBooleanSharedPreferences(this,
                        "key_photoloc_on_" + mWearer.imei, 0);
                if (mUser != null) {
                    if (LoveAroundDataBase.getInstance(this).countUnplayedType6(mUser, mWearer.imei) > 0) {
                        locCameraUnread.setVisibility(View.VISIBLE);
                    } else {
                        locCameraUnread.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initCustomActionBar() {
        ImageView mExit = (ImageView) findViewById(R.id.img_exit);
        mExit.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.watch_info_title);
        findViewById(R.id.txt_action).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (view.getId() == com.teldalia.kt.loc.R.id.loc_navi) {
            // Navigation is offered only when the tracker supports finding it.
            if (mWearer != null && FunUtils.isTrackerSupportLookingFor(mWearer.imei)){
                toNavi();
            }
        } else if (view.getId() == com.teldalia.kt.loc.R.id.position_title_menu) {
        } else if (view.getId() == com.teldalia.kt.loc.R.id.location_update_rl) {
            // Without a network, the refresh is refused before any progress starts.
            if (!SocketUtils.hasNetwork(LocationGMapActivity.this)) {
                Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                return;
            }
            isUpdate = true;
            toUpDate();
        } else if (view.getId() == com.teldalia.kt.loc.R.id.child_ll) {
            mLocationObject = CHILD_LOC_OBJECT;
            if (mWearer != null) {
                mTvNameTime.setText(getString(R.string.function_loc)+"："+mWearer.name);
            } else {
                mTvNameTime.setText(R.string.function_loc);
            }
            locationShow.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_addr_bg);
            mlocShowProgressBar.setVisibility(View.GONE);
            updateBtnView(CHILD_LOC_OBJECT);
        } else if (view.getId() == com.teldalia.kt.loc.R.id.person_ll) {
            mLocationObject = MOBILE_LOC_OBJECT;
            updateBtnView(MOBILE_LOC_OBJECT);
        } else if (view.getId() == com.teldalia.kt.loc.R.id.child_and_person_rl) {
            mLocationObject = ALL_LOC_OBJECT;
            updateBtnView(ALL_LOC_OBJECT);
        } else if (view.getId() == com.teldalia.kt.loc.R.id.loc_loctype_del) {
            locationShow.setVisibility(View.GONE);
        } else if (view.getId() == com.teldalia.kt.loc.R.id.loc_loctype_img) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(com.teldalia.kt.loc.R.string.location_type_info));
            intent.putExtra("url", "http://news.example/position_en.html");
            startActivity(intent);
        } else if(view.getId() == com.teldalia.kt.loc.R.id.btn_location_camera) {
            // With photo location on, the ring or silent popup opens. Otherwise PhotoLocActivity
            // opens for the wearer.
            if (isPhotoLocOn) {
                showCameraLocTypePopWindow(view);
            } else {
                Intent intent = new Intent(this, PhotoLocActivity.class);
                intent.putExtra("imei",mWearer.imei);
                startActivity(intent);
            }
        } else if(view.getId() == com.teldalia.kt.loc.R.id.right_fun_ll) {
            Intent intent = new Intent(this, PhotoLocBrowserActivity.class);
            intent.putExtra("imei",mWearer.imei);
            startActivity(intent);
        } else if (view.getId() == R.id.img_exit) {
            toBack();
        }
    }


    /**
     * Registered with registerReceiver without a handler, so onReceive runs on the main thread and
     * may touch views directly. Each branch handles one action from initReceiver.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A Bluetooth scan hit switches child mode to the phone's coordinates and redraws.
            if (action.equals("com.teldalia.kt.ble_can_be_scaned")) {
                    if(mLocationObject == CHILD_LOC_OBJECT) {
                        isMTTogther = true;
                        updateMapView();
                    }
            }
            else if (action.equals("com.teldalia.kt.locmobile")) {
                    if(mLocationObject == MOBILE_LOC_OBJECT) {
                        updateMapView();
                    }
            }
            else if (action.equals("com.teldalia.kt.regeocode")) {
                // In child and phone mode, a reverse-geocode result refreshes the strip once no
                // run is active. All mode shows LocationAMapUtil's address.
                if(mLocationObject != ALL_LOC_OBJECT) {
                    if (PBRUN_END) {
                        showLocMsg(false, null, 0);
                    }
                }else if(mLocationObject == ALL_LOC_OBJECT) {

                    locShowTypeAddress.setText(mLocationAMapUtil.address);
                }
            }
            else if (action.equals("com.teldalia.kt.mobileaddress")) {
                String status = intent.getStringExtra("status");
                // The status carries the tag given to loadAddressAsync. It must not be null here,
                // because equals is called on it.
                if (status.equals("LocationGMapActivity")) {
                    if(mLocationObject == ALL_LOC_OBJECT) {
                        locShowTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                    } else if (mLocationObject != ALL_LOC_OBJECT) {
                        if(PBRUN_END) {
                            showLocMsg(false, null, 0);
                        }
                    }
                } else if(status.equals("LocationMobileGMapUtil")) {
                    if(mLocationObject == MOBILE_LOC_OBJECT) {
                        if(PBRUN_END) {
                            showLocMsg(false, null, 0);
                        }
                    }
                }

            } else if (action.equals("com.teldalia.kt.pimsgpush")) {
                String imei = intent.getStringExtra("imei");
                // Only a message for the current wearer updates the photo-location unread
                // indicators.
                if (!TextUtils.isEmpty(imei) && mWearer != null && !TextUtils.isEmpty(mWearer.imei) && mWearer.imei.equals(imei)) {
                    if (mUser != null) {
                        if (LoveAroundDataBase.getInstance(LocationGMapActivity.this).countUnplayedType6(mUser, mWearer.imei) > 0) {
                            locCameraUnreadll.setVisibility(View.VISIBLE);
                            locCameraUnread.setVisibility(View.VISIBLE);
                        } else {
                            locCameraUnreadll.setVisibility(View.GONE);
                        }
                    }
                }
            }
                else if (action.equals("com.teldalia.kt.trackerldpush")) {
                    String imeiPush = intent.getStringExtra("imei");
                    // A push for the current wearer reloads the cached fix only in child mode with
                    // the menu closed. In every case it sets LD_PUSH_COMING, which speeds up a
                    // running progress bar.
                    if (imeiPush != null && mWearer != null && mWearer.imei != null && mWearer.imei.equals(imeiPush)) {
                        if (mLocationObject == CHILD_LOC_OBJECT && !mRoundMenuView.isShow()) {
                            IS_NO_PUSHDATA = false;
                            initLocationData();
                        }
                        LD_PUSH_COMING = true; //位置信息回传，其他根据位置回传数据改变进度条
                    }
                } else if (action.equals("com.teldalia.kt.trackerldget")) {
                    // After the initial latest-data request from initData, the cached fix is drawn
                    // and a position query is sent to the wearer.
                    initLocationData();
                    if (mWearer != null && mWearer.imei != null) {
                        SocketManager.addCMDSendPkg("cxwz", mWearer.imei, "kt*cxwz*" + mWearer.imei + "*");
                    }
                } else if (action.equals("com.teldalia.kt.alltrackerldget")) {
                    String status = intent.getStringExtra("status");
                    String msg = "";
                    // Status "0" reloads the tracker list, rebuilds the icons and redraws. An
                    // offline status also counts as done, so no retry is sent. Any other status
                    // clears the flag, so the next ALL_LDGET sends the request again.
                    if ("0".equals(status)) {
                        listAllLocations = LoveSdk.getLoveSdk().getLocs();
                        mLocationAMapUtil.setTrackerList(listAllLocations);
                        setMarkerView();
                        updateMapView();
                        IS_ALL_TRACKER_LD_GET_SUCCESS = true;
                    } else if (Utils.isNotOnLine(status)) {
                        msg = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                        Toast.makeText(LocationGMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                        IS_ALL_TRACKER_LD_GET_SUCCESS = true;
                    } else {
                        msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(LocationGMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        IS_ALL_TRACKER_LD_GET_SUCCESS = false;
                    }
                } else if (action.equals("com.teldalia.kt.wearerparaset")) {
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    // Status "0" marks the command as delivered. If the message mentions pzdw, the
                    // photo-location sent toast is shown.
                    if ("0".equals(status)) {
                        IS_PARA_SET_SUCCESS = true;
                        if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                            Toast.makeText(LocationGMapActivity.this, getString(R.string.camera_loc_send_hint), Toast.LENGTH_SHORT).show();
                        }
                    } else if (Utils.isNotOnLine(status)) {
                        // Offline or SGIP:24 during a refresh holds the message, sets sleepTime to
                        // 5 and clears isUpdate, so the next tick finishes the bar and shows the
                        // message. Outside a refresh, the message is shown at once.
                        if (isUpdate) {
                            sleepTime = 5;
                            isUpdateMsg = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                            isUpdate = false;
                        } else {
                            String msgOffLine = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                            Toast.makeText(LocationGMapActivity.this, msgOffLine, Toast.LENGTH_SHORT).show();
                        }
                        IS_PARA_SET_SUCCESS = true;
                    } else if ("1".equals(status)) {
                        // Status "1" leaves the flag clear so the next refresh sends the query
                        // again.
                        IS_PARA_SET_SUCCESS = false;
                        if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                            Toast.makeText(LocationGMapActivity.this, getString(R.string.camera_loc_disable_hint), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("SGIP:24".equals(status)) {
                        IS_PARA_SET_SUCCESS = true;
                        if (isUpdate) {
                            sleepTime = 5;
                            isUpdateMsg = intent.getStringExtra("msg");
                            isUpdate = false;
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(LocationGMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        IS_PARA_SET_SUCCESS = true;
                    } else {
                        // Unknown statuses show their message, except "E501", and leave the flag
                        // clear.
                        if (!TextUtils.isEmpty(msg) && !"E501".equals(msg)) {
                            Toast.makeText(LocationGMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        IS_PARA_SET_SUCCESS = false;
                    }
                } else if (action.equals("com.teldalia.kt.wearerupdate")) {
                String status = intent.getStringExtra("status");
                String msg = "";
                // A successful number update queues a wearer query so the cached wearer list is
                // refreshed.
                if ("0".equals(status)) {
                    SocketManager.addWearerQueryPkg();
                } else if (Utils.isNotOnLine(status)) {
                    msg = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                    Toast.makeText(LocationGMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(LocationGMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    private void useBleAbility(){
        // A wearer whose Bluetooth is enabled and in state 1 is marked as with the phone. Any
        // other state stops and restarts the Bluetooth scan service for this wearer, and a hit is
        // reported later through the ble_can_be_scaned broadcast.
        if(mWearer == null || mWearer.imei == null) return;
        if (LoveSdk.getLoveSdk().isBleEnabled(mWearer.imei) && (LoveSdk.getLoveSdk().getBleState(mWearer.imei) == 1)) {
            isMTTogther = true;
        } else {
            ServiceUtils.stopBleScanService(getApplicationContext());
            ServiceUtils.startScanBleService(getApplicationContext(), mWearer.imei, false);
        }
    }
    private void toNavi(){
        // Needs the wearer's position. It offers the installed navigation apps, or falls back to
        // NaviTypeDialog when none is installed.
        if(childLatLng == null) return;
        List<String> infoList = getInstalledNaviApp();
        if(infoList != null && infoList.size() > 0){
            NaviChooseDlg dlg = new NaviChooseDlg(this);
            dlg.createDialog(getString(com.teldalia.kt.loc.R.string.navi_app_sel), infoList).show();
            dlg.setListener(this);
        }
        else {
            new NaviTypeDialog(this, this).show();
        }
    }

    @Override
    public void onChoose(String naviType) {
        chooseNaviApp(naviType);
    }

    @Override
    public void onClick(int naviType) {
        try {
            Intent intent = new Intent(this, NaviActivity.class);
            double[] startPosition = new double[]{mobileLatLng.latitude, mobileLatLng.longitude};
            double[] endPosition = new double[]{childLatLng.latitude, childLatLng.longitude};
            intent.putExtra("startPosition", startPosition);
            intent.putExtra("endPosition", endPosition);
            if (naviType == 1) {
                intent.putExtra("naviType", 1);
            } else if (naviType == 0) {
                intent.putExtra("naviType", 0);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.getCause();
        }
    }
}
