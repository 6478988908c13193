/*
 * Shows on a Google map either the current watch wearer's last reported position, the phone's own
 * position, or every tracker plus the phone, chosen by mLocationObject (0, 1 or 2). initView runs
 * initData, initGMap, the view setup and then initLocationData, which reads the latest record for
 * the wearer from LoveSdk and calls updateMapView to draw markers, radius circles and the address
 * panel. Requests go out through SocketManager, and the answers come back as broadcasts to
 * receiver, which stores results in fields and redraws. A refresh progress bar is driven by
 * toUpDate, showProgress, the ThreadShow thread and handler message 5, coordinated through
 * PBRUN_END, stepProgress and sleepTime. Several fields, including three static lists, carry this
 * state between callbacks.
 */
package com.teldalia.kt.loc.activity.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.fragment.BaseFragment;
import com.teldalia.kt.loc.activity.ActivityLocPhotoExplaination;
import com.teldalia.kt.loc.activity.AsxChatActivity;
import com.teldalia.kt.loc.activity.CommonGMapActivity;
import com.teldalia.kt.loc.activity.HistoryLocationGMapActivity;
import com.teldalia.kt.loc.activity.MonitorActivity;
import com.teldalia.kt.loc.activity.NaviActivity;
import com.teldalia.kt.loc.activity.PhotoLocActivity;
import com.teldalia.kt.loc.activity.PhotoLocBrowserActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.loc.widget.CameraLocTypePopWindow;
import com.teldalia.kt.loc.widget.ChangeDevicePopup;
import com.teldalia.kt.loc.widget.NaviTypeDialog;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.NaviChooseDlg;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.utils.ViewUtils;
import com.teldalia.kt.res.widget.ComposerLayout;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.GPSUtil;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
 * 谷歌地图
 */
public class LocationGmapFragment extends BaseFragment implements GoogleMap.OnMarkerClickListener,
        NaviChooseDlg.OnNaviChooseListener, NaviTypeDialog.OnClickListener, MyDialog.OnMyDialogListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener {
    // 返回
    private ImageView mBtnBack;
    // 修改
    private RelativeLayout mBtnSet;
    private TextView mTvNameTime;
    // 刷新
    private RelativeLayout mBtnUpdate;
    // 地图
    private GoogleMap gMap;
    /**
     * Built by hand in initGMap rather than inflated; onResume, onPause and onDestroy forward the
     * lifecycle to it, which the Google map view needs in order to render and release resources.
     */
    private MapView mMapView;

    /**
     * The periodic real-time position request built by initTask; it is cancelled together with
     * timer in onDestroy.
     */
    private TimerTask task;
    /**
     * Replaced on each initTask call, which cancels any previous timer first so only one schedule
     * runs per fragment.
     */
    private Timer timer;
    // 手动刷新时的progressbar
    private ProgressBar prg_init_map;
    // 孩子头像
    private CircleImageView mLocationChild;
    // 电话人头像
    private ImageView mLocationPerson;
    // 家人和孩子头像
    private ImageView mLocationAll;
    // 历史定位
    private RelativeLayout aboard_lishi_rl;
    /**
     * Photo-location entry; findView, updateBtnView and showPhotoLocate show it only for watches
     * where FunUtils.isTrackerSupportPhotoLoc holds.
     */
    private RelativeLayout mLocationCamera;
    // 地图标记
    private Marker mMarker;
    // 圆
    private Circle mCircle;
    // 孩子位置的圆
    private Circle mCircle_Child;
    // 拍照定位未读数
    private ImageView locCameraUnread;
    /**
     * Container whose click opens PhotoLocBrowserActivity; the red dot locCameraUnread inside it
     * is shown while countUnplayedType6 for this user and watch is above zero.
     */
    private RelativeLayout locCameraUnreadll;
    // 标题
    private TextView mTitle;
    // 标题头像
    private CircleImageView img_watch_avatar;
    /**
     * Shares a click branch with img_watch_avatar: both open ChangeDevicePopup to switch the
     * current watch.
     */
    private ImageView img_avatar_modify;
    // 缩放
    private ImageView btn_zoom_plus, btn_zoom_minus;
    /**
     * Used as the popup anchor and for its width, and its background is reset to white after a
     * device pick.
     */
    private RelativeLayout rlt_title_bar;
    /**
     * Battery icon chosen by getWatchElectricityIcon; made INVISIBLE when no level is known.
     */
    private ImageView img_watch_electricity;
    /**
     * txt_location gets the fix time, txt_locate_style the label "gps", "agps" or "wifi", and
     * txt_location_detail the address; showLocMsg writes all three.
     */
    private TextView txt_location, txt_locate_style, txt_location_detail;
    /**
     * locationShow is the address panel that also hosts the progress bar; img_navigation_po starts
     * navigation to the child through toNavi.
     */
    private RelativeLayout locationShow, img_navigation_po;
    private ImageView locShowTypeDeleted;   //位置文字删除按钮

    // 地图类型切换
    private RelativeLayout iv_map_type_rl;
    /**
     * Icon and label of the map type toggle; onClick decides the current type by comparing
     * iv_map_type_tv's text with the loca_sat string.
     */
    private ImageView iv_map_type;
    private TextView iv_map_type_tv;

    /**
     * Round action menu; setListener attaches the click handler for its buttons, and setLocType is
     * fed the location type to show.
     */
    private ComposerLayout mRoundMenuView;
    private RelativeLayout mRoundMenuViewRl;

    /**
     * Camera zoom used in child mode. It changes from onCameraChange, from the moveZoom extra in
     * onActivityResult, and becomes 3 when the child sits on the default coordinate.
     */
    private float zoom_child = 15.0F;

    /**
     * Screen size read in findView; passed to the round menu and used as the width and height for
     * newLatLngBounds in updateAllLocation.
     */
    private int width;
    private int height;
    // 得到经纬度信息
    private LatLng childLatLng;
    /**
     * Phone position, first from LocationMobileGMapUtil.getLatLng in initGMap; it is the fallback
     * for the child when the watch has no coordinates and the start point for navigation.
     */
    private LatLng mobileLatLng;
    // 孩子小图标
    private BitmapDescriptor childView;
    // 孩子marker
    private Marker childMarker;
    //我的小图标
    private BitmapDescriptor mobileView;
    // 我的marker
    private Marker mobileMarker;
    /**
     * Camera targets recorded by onCameraChange for each mode; while the matching isFirst_ flag is
     * false the camera returns to them instead of the marker, so the user's panning is kept.
     */
    private LatLng mTarget_child;
    private LatLng mTarget_mobile;
    private LatLng mTarget_all;
    /**
     * Message saved during a manual refresh when the watch is offline or answers "SGIP:24";
     * showProgressBar shows it once when the bar ends and then clears it.
     */
    private String isUpdateMsg;

    /**
     * 用来修改手表当前位置.
     */
    protected static final int AMEND_AMAP_LOCATION = 0;

    /**
     * Set by the wearerparaset broadcast and cleared by toUpDate in child mode; LocObjectThread
     * sends the cxwz query only while it is false.
     */
    private boolean IS_PARA_SET_SUCCESS;
    /**
     * Set by the alltrackerldget broadcast; AllObjectThread requests all tracker positions only
     * while it is false.
     */
    private boolean IS_ALL_TRACKER_LD_GET_SUCCESS;

    /**
     * True for a manual refresh (update button, autoLocation, device switch). showProgressBar
     * keeps the bar running only while it is true; the wearerparaset broadcast clears it when the
     * watch is offline or answers "SGIP:24".
     */
    private boolean isUpdate;
    /**
     * Milliseconds ThreadShow sleeps between progress ticks; showProgress, showProgressBar and the
     * wearerparaset broadcast change it while the bar runs.
     */
    private int sleepTime;
    /**
     * Read from the preference "key_photoloc_on_" plus the imei; true opens the silent or ring
     * popup, false opens PhotoLocActivity instead.
     */
    private boolean isPhotoLocOn;//拍照定位是否开启
    /**
     * Cleared by autoLocation after its first run; from then on toUpDate in child mode removes any
     * still-pending autoLocation callback.
     */
    public boolean isNeedAutoUpdate = true;
    int i = 0;

    /**
     * mLocationObject holds one of these. Handler messages 0 to 2 and showProgress use the
     * same numbers.
     */
    private final static int CHILD_LOC_OBJECT = 0;    //孩子定位对象
    private final static int MOBILE_LOC_OBJECT = 1;    //手机自身定位对象
    private final static int ALL_LOC_OBJECT = 2;    //全体定位对象

    /**
     * 手动刷新进度条的最大进度
     */
    private final int tatalProgress = 1300;
    /**
     * Progress bar position, 0 to tatalProgress. 0 or tatalProgress means idle, and only then does
     * toUpDate send new requests; the handler increments it once per tick.
     */
    private int stepProgress;

    /**
     * Starts at 0, so the fragment opens in child mode; changed only by the three buttons in
     * onClick.
     */
    private int mLocationObject;//定位对象：孩子、自身、全体家人

    /**
     * Location type of the latest watch record; 3 is folded into 2 by initLocationData. It indexes
     * the colour arrays in getCircle, and -1 suppresses the circle.
     */
    private int mLocationType;
    /**
     * Wi-Fi accuracy flag from the record (per initLocationData's note 0 precise, 1 coarse);
     * showLocMsg labels both as "wifi".
     */
    private int mWifiType;

    /**
     * Fix time read from loc.provider; showLocMsg expects at least 12 digits in two-digit groups,
     * year first.
     */
    private String mCreatedTime;
    /**
     * Marker icons built by setMarkerView, one per tracker with non-zero coordinates and in list
     * order; updateAllLocation takes icon number listMark.size() for each new marker so the two
     * line up.
     */
    private List<BitmapDescriptor> listAllView = new ArrayList<>();
    /**
     * Radius in metres kept as text; it is passed through Integer.parseInt when a circle is drawn,
     * and initLocationData falls back to "100" when the record has none.
     */
    private String mRadiusChild = "100";
    /**
     * Wi-Fi list of the latest record; an empty or null list makes the round menu show type 0
     * instead of 2.
     */
    private List<WiFiData> mWifiList = new ArrayList<>();

    /**
     * Lets onResume skip its reload on the first resume, since initView has just loaded
     * everything.
     */
    private boolean isFirst = true;    //首次onResume标识
    /**
     * isFirst_child, isFirst_mobile and isFirst_all say whether the next redraw should centre on
     * the data (true) or return to the saved mTarget_ camera target (false).
     */
    private boolean isFirst_child = true;
    private boolean isFirst_mobile = true;
    private boolean isFirst_all = true;
    /**
     * Set before a mode switch or a corrected position and cleared after each camera move; both of
     * its branches assign the same move duration.
     */
    private boolean IS_FIRST_MOVE = true;
    /**
     * True while no progress bar runs; updateMapView redraws markers only then, and showProgress
     * starts a bar only then.
     */
    private boolean PBRUN_END = true;   //用来控制进度条循环是否结束
    /**
     * Lets the first map tap in child mode redraw the child position once.
     */
    private boolean IS_FIRST_IN = true;
    /**
     * Set by any map tap in child mode; onCameraChange records zoom and target only after that.
     */
    private boolean IS_FIRST_IN_CLICK = false;

    /**
     * Set when the phone can see the watch over Bluetooth; in child mode a non-GPS fix is then
     * replaced by the phone position and address.
     */
    private boolean isMTTogther;
    //定位类型：0=GPS定位，1=AGPS定位，2=wifi定位
    public static final int LOCATION_TYPE_GPS = 0;
    public static final int LOCATION_TYPE_AGPS = 1;
    public static final int LOCATION_TYPE_WIFI = 2;
    /**
     * Handler message that asks for real-time positioning while the screen is on; onDestroy
     * removes pending ones.
     */
    public static final int SET_LOCATE_ACTION = 1000;

    /**
     * Static, so it survives recreation of the fragment; setFragmentVisible compares it with the
     * current wearer's imei to detect a device switch while hidden.
     */
    private static String sLastImei = "";
    private Intent mIntent;
    /**
     * Watch imei chosen by menu button 101; doOk uses it to rebuild and send that wearer's record
     * with the typed phone number.
     */
    private String imei = "";
    private String addressChild;
    private String addressName;
    // 相机缩放级别
    private float zoom_mobile = 15.0F;
    private float zoom_all = 15.0F;
    /**
     * Static list of the points drawn by updateAllLocation, one per listMark entry, so marker
     * indexes from getIndex also index this list.
     */
    private static final List<LatLng> listPoints = new ArrayList<>();
    /**
     * Index of the current wearer in listAllLocations from findTrackerIndex; updateAllLocation
     * draws that entry at childLatLng when it is valid.
     */
    private int currentindex = -1;
    /**
     * Tracker index used by the round menu buttons in family mode; updateAllLocation sets it to
     * currentindex and marker clicks replace it.
     */
    private int lastIndex = -1;
    private String mUser;    //当前账户
    /**
     * Static lists of the markers and circles drawn in family mode; updateAllLocation clears them
     * before redrawing, and getIndex searches listMark.
     */
    private static final List<Marker> listMark = new ArrayList<>();
    private static final List<Circle> listCircle = new ArrayList<>();
    private MyDialog mEditPhoneDialog;

    /**
     * Wearers from LoveSdk trackerData, searched by getWearer; null when trackerData was null at
     * initData.
     */
    private List<Wearer> mWearers;
    private Wearer mWearer;
    /**
     * Replaced by initLocationData; updateMapView and others call loadAddressAsync on it, and the
     * answer arrives as the mobileaddress broadcast.
     */
    private LocationMobileGMapUtil mLocationMobileGMapUtil;

    private LatLng mTargetloc;

    /**
     * Imei of the wearer this fragment last loaded; a device pick with the same imei is ignored.
     */
    private String currentImei;

    private LocationAMapUtil mLocationAMapUtil;
    /**
     * Latest positions of all trackers from LoveSdk.getLocs, refreshed by the alltrackerldget
     * broadcast; drives family mode.
     */
    private List<TrackerLeastData> listAllLocations;
    /**
     * Package names checked by getInstalledNaviApp; entries 0 to 2 only in the domestic build,
     * entry 3 in both builds.
     */
    public static String[] naviApp = {"com.autonavi.minimap",
            "com.tencent.map",
            "com.baidu.BaiduMap",
            "com.google.android.apps.maps",};
    private long map_move_first_duration = 200;
    private long map_move_duration = 2000;
    // 地图移动时间
    private long map_move_camera_duration = 200;

    /**
     * True when the child has no usable coordinates; it stops the child marker and circle being
     * drawn and makes showLocMsg show the no-address hint. A trackerldpush for this watch in child
     * mode clears it.
     */
    private boolean IS_NO_PUSHDATA = false;

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the thread that
     * created the fragment, normally the main thread. Messages 0 to 2 start position requests for
     * each mode, 3 shows addressName, 4 redraws the child marker, 5 is a progress tick and
     * SET_LOCATE_ACTION requests real-time positioning.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 starts LocObjectThread so the socket send happens off this thread.
            switch (msg.what) {
                case 0:   // 刷新孩子定位
                    new Thread(new LocObjectThread()).start();
                    break;
                case 1:   //自身位置
                    // Constructing a LocationMobileGMapUtil is all this case does; the object is
                    // dropped, so any effect comes from its constructor.
                    new LocationMobileGMapUtil(getContext());
                    break;
                case 2:   // 全家人的位置
                    new LocationMobileGMapUtil(getContext());
                    new Thread(new AllObjectThread()).start();
                    break;
                case 3:
                    // Shows addressName in the panel.
                    txt_location_detail.setText(addressName);
                    break;
                case 4:   //地图视野变化后重新标记孩子位置
                    // Sent by onCameraChange so the child marker and its circle are redrawn for
                    // the new map projection.
                    addMarker();
                    break;
                case 5:   //定位弹窗显示动画
                    // Ticks can still arrive after the fragment is detached; isAdded keeps
                    // showProgressBar from calling getString then.
                    if (isAdded()) {
                        showProgressBar();
                    }
                    break;
                case SET_LOCATE_ACTION://定位
                    // Sent only while the screen is on, matching the check in the timer task.
                    if (Utils.isScreenOn()) {
                        // 屏幕亮着时才需要定位
                        SocketManager.addRealTimePosPkg(mWearer.imei, 1);
                    }
                    break;
            }
        }
    };

    /**
     * Registered in initReceiver and removed in onDestroy; it dispatches on the action string, and
     * most branches store a result in fields and then redraw or show a toast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Sent when the watch pushes a new position. Only a push for the shown watch counts,
            // and the data is reloaded only in child mode with the round menu closed, so an open
            // menu is not redrawn under the user.
            if ("com.teldalia.kt.trackerldpush".equals(action)) {   //手表定位数据广播
                String imei = intent.getStringExtra("imei");
                if (imei != null && mWearer != null && mWearer.imei != null && mWearer.imei.equals(imei)) {
                    if (mLocationObject == LocationGmapFragment.CHILD_LOC_OBJECT && !mRoundMenuView.isShow()) {
                        IS_NO_PUSHDATA = false;
                        initLocationData();
                    }
                    // Set for any push for this watch; showProgressBar then ticks every 2 ms so a
                    // running bar finishes quickly.
                    LD_PUSH_COMING = true;
                }
            } else if ("com.teldalia.kt.regeocode".equals(action)) {  //获取手表当前位置
                // Reverse-geocode result: in child or phone mode the panel is rewritten, but only
                // when no bar runs; in family mode only the address line changes.
                if (mLocationObject != ALL_LOC_OBJECT) {
                    if (PBRUN_END) {
                        showLocMsg(false, null, 0);
                    }
                } else {
                    if (mLocationObject == ALL_LOC_OBJECT)
                        txt_location_detail.setText(mLocationAMapUtil.address);
                }
            } else if ("com.teldalia.kt.trackerldget".equals(action)) {
                // After the latest record arrives the map is redrawn and the watch is asked for
                // its position with the command "kt*cxwz*<imei>*".
                initLocationData();
                if (mWearer != null && mWearer.imei != null) {
                    SocketManager.addCMDSendPkg("cxwz", mWearer.imei, String.format("kt*cxwz*%s*", mWearer.imei));
                }
            } else if ("com.teldalia.kt.alltrackerldget".equals(action)) {//获取全家定位信息
                // Status "0" is success: the new list goes to mLocationAMapUtil, icons are rebuilt
                // before updateMapView redraws, and the success flag stops AllObjectThread from
                // asking again.
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    listAllLocations = LoveSdk.getLoveSdk().getLocs();
                    mLocationAMapUtil.setTrackerList(listAllLocations);
                    setMarkerView();
                    updateMapView();
                    IS_ALL_TRACKER_LD_GET_SUCCESS = true;
                } else {
                    // An offline watch also counts as done, so no repeated request is sent; any
                    // other failure leaves the flag false.
                    if (Utils.isNotOnLine(status)) {
                        String onlineMsg = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                        Toast.makeText(getContext(), onlineMsg, Toast.LENGTH_SHORT).show();
                        IS_ALL_TRACKER_LD_GET_SUCCESS = true;
                    } else {
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        IS_ALL_TRACKER_LD_GET_SUCCESS = false;
                    }
                }
            } else if ("com.teldalia.kt.wearerparaset".equals(action)) {  //手表参数设置
                // Answer to a parameter or command send. "0" is success and a message containing
                // "pzdw" belongs to the photo-location command; the other statuses decide whether
                // a manual refresh ends early.
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    IS_PARA_SET_SUCCESS = true;
                    if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                        Toast.makeText(getContext(), getString(R.string.camera_loc_send_hint), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Offline during a manual refresh: sleepTime 5 speeds the ticks and isUpdate
                    // false makes the next tick end the bar, which then shows isUpdateMsg. Outside
                    // a manual refresh the message is shown at once.
                    if (Utils.isNotOnLine(status)) {
                        if (isUpdate == true) {//手动刷新

                            sleepTime = 5;
                            isUpdateMsg = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                            isUpdate = false;
                        } else {//定时刷新

                            String onlineMsg = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                            Toast.makeText(getContext(), onlineMsg, Toast.LENGTH_SHORT).show();
                        }
                        IS_PARA_SET_SUCCESS = true;
                    } else if ("1".equals(status)) {
                        // Status "1" is a refusal; for photo location the disabled hint is shown.
                        IS_PARA_SET_SUCCESS = false;
                        if (!TextUtils.isEmpty(msg) && msg.contains("pzdw")) {
                            Toast.makeText(getContext(), getString(R.string.camera_loc_disable_hint), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("SGIP:24".equals(status)) {//其他response
                        // "SGIP:24" ends a manual refresh the same way as the offline case but
                        // with the message from the broadcast.
                        IS_PARA_SET_SUCCESS = true;
                        if (isUpdate) {//手动刷新

                            sleepTime = 5;
                            isUpdateMsg = intent.getStringExtra("msg");
                            isUpdate = false;
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        IS_PARA_SET_SUCCESS = true;
                    } else {
                        // Any other status shows its message unless the message is "E501".
                        if (!TextUtils.isEmpty(msg) && !"E501".equals(msg)) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        IS_PARA_SET_SUCCESS = false;
                    }
                }
            } else if ("com.teldalia.kt.wearerupdate".equals(action)) {  //编辑手表（修改手表别名）
                // Result of the wearer update sent by doOk; on success the wearer list is queried
                // again.
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    SocketManager.addWearerQueryPkg();
                } else {
                    if (Utils.isNotOnLine(status)) {
                        String onlineMsg = String.format(getString(R.string.not_online), mWearer != null ? mWearer.getWearerName() : "");
                        Toast.makeText(getContext(), onlineMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if ("com.teldalia.kt.ble_can_be_scaned".equals(action)) {
                // Bluetooth contact counts only in child mode; the redraw then uses the phone
                // position for a non-GPS fix.
                if (mLocationObject == CHILD_LOC_OBJECT) {//是孩子的蓝牙信号，才显示蓝牙合体的定位
                    isMTTogther = true;
                    updateMapView();
                }
            } else if ("com.teldalia.kt.locmobile".equals(action)) {
                // Phone position changed; only phone mode redraws.
                if (mLocationObject == MOBILE_LOC_OBJECT) {
                    updateMapView();//自身定位的地址更新
                }
            } else if ("com.teldalia.kt.mobileaddress".equals(action)) {
                // Reverse-geocode result from LocationMobileGMapUtil. The status is the tag given
                // to loadAddressAsync: "LocationGMapActivity" for child and family lookups,
                // "LocationMobileGMapUtil" for the phone.
                String status = intent.getStringExtra("status");
                if ("LocationGMapActivity".equals(status)) {
                    if (mLocationObject == ALL_LOC_OBJECT) {
                        txt_location_detail.setText(LocationMobileGMapUtil.getAddress());
                    } else if (mLocationObject != ALL_LOC_OBJECT) {
                        if (PBRUN_END) {
                            showLocMsg(false, null, 0);
                        }
                    }
                } else if ("LocationMobileGMapUtil".equals(status)) {
                    if (mLocationObject == MOBILE_LOC_OBJECT) {
                        if (PBRUN_END) {
                            showLocMsg(false, null, 0);
                        }
                    }
                }
            } else if ("com.teldalia.kt.pimsgpush".equals(action)) {
                // A photo-location message for the shown watch; the unread dot follows
                // countUnplayedType6, which needs mUser.
                String imei = intent.getStringExtra("imei");
                if (!TextUtils.isEmpty(imei)
                        && mWearer != null
                        && !TextUtils.isEmpty(mWearer.imei)
                        && mWearer.imei.equals(imei)) {
                    if (mUser != null) {
                        int counter6 = LoveAroundDataBase.getInstance(getContext()).countUnplayedType6(mUser, mWearer.imei);
                        if (counter6 > 0) {
                            locCameraUnreadll.setVisibility(View.VISIBLE);
                            locCameraUnread.setVisibility(View.VISIBLE);
                        } else {
                            locCameraUnreadll.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    /**
     * 延时自动刷新一次定位
     */
    Runnable autoLocation = new Runnable() {
        @Override
        public void run() {
            // Posted two seconds after initData for a known watch; marks the refresh as manual so
            // the progress bar runs.
            isUpdate = true;
            toUpDate();
            // Cleared after toUpDate, so the removeCallbacks in toUpDate applies only to later
            // refreshes.
            isNeedAutoUpdate = false;
        }
    };

    /**
     * 定位进度条计时线程
     */
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            // Runs on its own thread until PBRUN_END is set or stepProgress reaches tatalProgress.
            // Each pass only sleeps and posts message 5; showProgressBar on the handler thread
            // advances the bar and chooses the next sleepTime.
            while (!PBRUN_END) {
                if (stepProgress >= tatalProgress) {   //进度终点

                    return;
                }
                try {
                    // Any interruption or other exception is ignored and the loop goes on.
                    Thread.sleep(sleepTime);
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Sent through message 0 on its own thread; it asks the watch for its position, with
     * exceptions ignored.
     */
    public class LocObjectThread implements Runnable {

        @Override
        public void run() {
            try {
                // Skipped once the parameter-set broadcast has confirmed success.
                if (!IS_PARA_SET_SUCCESS) {//刷新定位未成功时发送查询位置命令
                    if (mWearer != null) {
                        SocketManager.addCMDSendPkg("cxwz", mWearer.imei, String.format("kt*cxwz*%s*", mWearer.imei));
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sent through message 2 on its own thread; it asks for all tracker positions unless an
     * earlier answer already succeeded.
     */
    public class AllObjectThread implements Runnable {

        @Override
        public void run() {
            try {
                if (!IS_ALL_TRACKER_LD_GET_SUCCESS) {
                    SocketManager.addTrackerGetAllPkg();
                }
            } catch (Exception e) {

            }
        }
    }

    public LocationGmapFragment() {
        // Required empty public constructor
    }

    public static LocationGmapFragment newInstance() {
        return new LocationGmapFragment();
    }

    /**
     * 弹出定位对话框
     */
    private void showProgress(int locationObject) {
        // Starts a bar only when none runs. Child mode starts ticking at 60 ms and phone mode at 5
        // ms, both from 0; family mode keeps the stepProgress of 1 set by toUpDate, and
        // showProgressBar ends it on the first tick.
        if (PBRUN_END) {  //进度条未运行时才开始
            switch (locationObject) {
                case CHILD_LOC_OBJECT:
                    sleepTime = 60;
                    stepProgress = 0;
                    break;
                case MOBILE_LOC_OBJECT:
                    sleepTime = 5;
                    stepProgress = 0;
                    break;
            }
            PBRUN_END = false;
            // A push from an earlier run must not speed up this one.
            LD_PUSH_COMING = false;
            locationShow.setVisibility(View.VISIBLE);   //位置地址弹窗
            prg_init_map.setVisibility(View.VISIBLE);   //进度条
            locationShow.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_addr_bg2);
            // One ThreadShow thread per started bar; PBRUN_END stops it.
            new Thread(new ThreadShow()).start();   //定位进度弹窗开启定时刷新
        }
    }

    /**
     * 手表定位数据是否已推送
     */
    private boolean LD_PUSH_COMING;

    /**
     * Handles one tick (message 5). Below tatalProgress - 1 it advances the bar and picks the next
     * delay; otherwise it stops the bar, removes queued ticks and, for a manual refresh, reloads
     * the data once.
     */
    private void showProgressBar() {
        // An automatic refresh or family mode jumps to the end, so the bar is shown only for
        // manual refreshes in child and phone mode.
        if (!isUpdate || mLocationObject == ALL_LOC_OBJECT) {
            stepProgress = tatalProgress;   //进度条
        }
        if (stepProgress < (tatalProgress - 1)) { //当进度数未达到1300
            if (mLocationObject == 0) {    //针对孩子进度条信号接收
                // Child mode without a push: about 300 ticks at 2 ms (near 0.6 s), then 60 ms per
                // tick; the remaining 999 or so ticks take about 60 s unless a push or an offline
                // answer shortens them.
                if (LD_PUSH_COMING) {
                    sleepTime = 2;
                } else {
                    if (stepProgress < 300) {
                        sleepTime = 2;
                    } else {
                        sleepTime = 60;
                    }
                }
                prg_init_map.setProgress(stepProgress++);
            } else if (mLocationObject == 1) {   //针对自己进度条信号接收
                prg_init_map.setProgress(stepProgress++);
            }
            mTitle.setText(getString(com.teldalia.kt.loc.R.string.location_ing));   //正在定位中
        } else {   //进度结束
            stepProgress = tatalProgress;   //进度条
            // Ticks already queued by ThreadShow are dropped; any that still arrive reach this
            // branch with PBRUN_END true and change nothing further.
            handler.removeMessages(5);
            locationShow.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_addr_bg);
            prg_init_map.setVisibility(View.GONE);
            if (mWearer != null) {
                mTitle.setText(getString(R.string.function_loc) + "：" + mWearer.name);
            }
            // Automatic or family refresh: the bar ends and a saved message is shown only when
            // this activity is on top.
            if (!isUpdate || mLocationObject == ALL_LOC_OBJECT) {//非手动刷新

                PBRUN_END = true;//进度条结束，用于自动刷新时循环发送协议
                if (!TextUtils.isEmpty(isUpdateMsg)) {
                    showUpdateMsgToast(isUpdateMsg, 1);//自动刷新只有不在线信息提示
                    isUpdateMsg = "";   //避免重复提示多次
                }
            } else {   //手动刷新
                // Manual refresh: !PBRUN_END makes the reload run once; isFirst_ true recentres
                // the camera on the new position.
                if (mLocationObject == CHILD_LOC_OBJECT && !PBRUN_END) {
                    isFirst_child = true;
                    PBRUN_END = true;
                    initLocationData();   //定位（标题和标题的下方都会用到经纬度信息）
                } else if (mLocationObject == MOBILE_LOC_OBJECT && !PBRUN_END) {
                    isFirst_mobile = true;
                    PBRUN_END = true;
                    initLocationData();
                }
            }
        }
    }

    /**
     * 刷新定位对象的提示信息方式
     *
     * @param msg  提示内容信息
     * @param type 提示方式: 1、2--仅在页面位于前台时提示; 3--直接提示
     */
    public void showUpdateMsgToast(String msg, int type) {
        // Types 1 and 2 both show the toast only when ActivityTaskUtil reports this activity on
        // top; type 3 always shows it.
        if (type == 1) {
            if (ActivityTaskUtil.isTopActivity(getActivity(), getActivity().getClass().getName())) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } else if (type == 2) {
            if (ActivityTaskUtil.isTopActivity(getActivity(), getActivity().getClass().getName())) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } else if (type == 3) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示拍照定位方式弹窗
     */
    private void showCameraLocTypePopWindow(View view) {
        // The silent and ring commands differ only in the field after the UUID (1 or 2); ringing
        // is refused with a hint while LoveSdk.isInForbiddenTime is true for the watch.
        CameraLocTypePopWindow popWindow = new CameraLocTypePopWindow(getActivity(), new CameraLocTypePopWindow.onClickofCameraLoc() {
            @Override
            public void toSilent() {
                //发送拍照定位命令到手表，静音
                SocketManager.addCMDSendPkg("pzdw", mWearer.imei,
                        "kt*pzdw*" + mWearer.imei + "*" + LoveSdk.getLoveSdk().getUuid() + "*1*3*");
            }

            @Override
            public void toRing() {
                if (!LoveSdk.isInForbiddenTime(mWearer.imei)) {
                    //发送拍照定位命令到手表，响铃
                    SocketManager.addCMDSendPkg("pzdw", mWearer.imei,
                            "kt*pzdw*" + mWearer.imei + "*" + LoveSdk.getLoveSdk().getUuid() + "*2*3*");
                } else {
                    Toast.makeText(getContext(), getString(R.string.camera_loc_ring_hint), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void toExplain() {
                Intent intent = new Intent(getContext(), ActivityLocPhotoExplaination.class);
                startActivity(intent);
            }
        });
        popWindow.toggleShow(view);
    }

    /**
     * 刷新定位
     */
    private void toUpDate() {
        // New requests go out only when no bar is running; stepProgress is then set to 1 in every
        // case, which restarts the count of a bar already running, because showProgress returns
        // without changes in that case.
        if (stepProgress == 0 || stepProgress == tatalProgress) {
            //单独某项定位
            if (mLocationObject == CHILD_LOC_OBJECT) {//定位孩子
                // Reset so LocObjectThread sends the cxwz query; a successful wearerparaset
                // broadcast sets it true again.
                IS_PARA_SET_SUCCESS = false;   //刷新定位时，重置为false，成功为true
                handler.sendEmptyMessage(0);
                //蓝牙使用
                useBleAbility();

                // After the first automatic refresh any still-pending autoLocation is removed so
                // it does not fire on top of a manual one.
                if (!isNeedAutoUpdate) {
                    handler.removeCallbacks(autoLocation);   //一次性的清除定时刷新定位
                }
            } else if (mLocationObject == MOBILE_LOC_OBJECT) {//定位自己
                handler.sendEmptyMessage(1);

            } else if (mLocationObject == ALL_LOC_OBJECT) {   //定位所有联系人
                handler.sendEmptyMessage(2);
                // The next family redraw fits all points instead of returning to the saved target.
                isFirst_all = true;
            }
        }
        stepProgress = 1;
        showProgress(mLocationObject);
    }

    /**
     * 初始化
     */
    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // The order matters: initData sets mWearer before initGMap picks marker icons,
        // initCustomActionBar finds mTitle before findView writes it, views exist before listeners
        // are set, and initLocationData needs the round menu and map.
        initData();
        initGMap(root, savedInstanceState);    //初始化Google地图，内容包括地图BitmapDescriptor的图标设置等数据。
        initCustomActionBar(root);    //初始化标题
        findView(root);  //内容包括各个图标
        setOnClickListener();  //为图标设置点击事件
        initLocationData();    //（标题和标题的下方都会用到经纬度信息）
        initReceiver();   //初始化广播接收
    }

    /**
     * Finds the views and attaches some listeners, reads the screen size, fills the round menu and
     * decides whether the photo-location entry and unread dot are shown.
     */
    private void findView(View root) {
        mBtnBack = (ImageView) root.findViewById(R.id.ivTitleBtnLeftButton);
        // 修改
        mBtnSet = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.position_title_menu);
        mTvNameTime = (TextView) root.findViewById(com.teldalia.kt.loc.R.id.position_title_text);
        mBtnUpdate = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.location_update_rl);
        // 下边布局
        mLocationChild = (CircleImageView) root.findViewById(com.teldalia.kt.loc.R.id.child_ll);
        mLocationPerson = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.person_ll);
        mLocationAll = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.child_and_person_rl);
        // 历史布局
        aboard_lishi_rl = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.aboard_lishi_rl);

        mRoundMenuViewRl = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.google_menue_ll);
        mRoundMenuView = (ComposerLayout) root.findViewById(com.teldalia.kt.loc.R.id.rsv_test);
        txt_location = (TextView) root.findViewById(com.teldalia.kt.loc.R.id.txt_location);
        txt_locate_style = (TextView) root.findViewById(com.teldalia.kt.loc.R.id.txt_locate_style);
        txt_locate_style.setOnClickListener(this);

        txt_location_detail = (TextView) root.findViewById(com.teldalia.kt.loc.R.id.txt_location_detail);

        img_navigation_po = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.img_navigation_po);
        img_navigation_po.setOnClickListener(this);

        prg_init_map = (ProgressBar) root.findViewById(com.teldalia.kt.loc.R.id.prg_init_map);

        img_watch_avatar = (CircleImageView) root.findViewById(com.teldalia.kt.loc.R.id.img_watch_avatar);
        img_avatar_modify = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.img_avatar_modify);
        img_avatar_modify.setOnClickListener(this);
        img_watch_avatar.setOnClickListener(this);

        rlt_title_bar = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.rlt_title_bar);

        img_watch_electricity = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.img_watch_electricity);

        iv_map_type_rl = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.iv_map_type_rl);
        iv_map_type = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.iv_map_type);
        iv_map_type_tv = (TextView) root.findViewById(com.teldalia.kt.loc.R.id.iv_map_type_tv);
        iv_map_type_rl.setOnClickListener(this);

        btn_zoom_plus = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.btn_zoom_plus);
        btn_zoom_minus = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.btn_zoom_minus);
        btn_zoom_plus.setOnClickListener(this);
        btn_zoom_minus.setOnClickListener(this);

        // Needs img_watch_avatar, aboard_lishi_rl and img_watch_electricity, which are found
        // above.
        updateInit();

        // 屏幕宽高
        WindowManager windowManager = getActivity().getWindowManager();
        // Deprecated Display getters that return the size of the default display; used as-is for
        // the round menu and the bounds fit.
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();

        // The four drawables are the menu's icons; mLocationType still holds its default here,
        // because initLocationData runs after findView.
        mRoundMenuView.initData(new int[]{com.teldalia.kt.loc.R.drawable.btn_loc_monitor, com.teldalia.kt.loc.R.drawable.btn_loc_tellphone, com.teldalia.kt.loc.R.drawable.btn_loc_voicechat, com.teldalia.kt.loc.R.drawable.btn_loc_reviseposition}, 8, width / 4, 200, width, height, mLocationType);

        // Hidden until showLocMsg or showProgress has something to show.
        locationShow = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.location_loctype);//先将位置定位字段隐藏，因为没有孩子信息
        locationShow.setVisibility(View.GONE);
        locShowTypeDeleted = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.loc_loctype_del);

        if (mWearer != null && mWearer.imei != null) {
            // 名字
            mTitle.setText(mWearer != null ? getString(R.string.function_loc) + "：" + mWearer.name : "");
        }
        mLocationCamera = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.btn_location_camera);
        locCameraUnreadll = (RelativeLayout) root.findViewById(com.teldalia.kt.loc.R.id.loc_pic_rl);
        locCameraUnread = (ImageView) root.findViewById(com.teldalia.kt.loc.R.id.iv_loc_camera_unread);
        // countUnplayedType6 is called here without the mUser null check used elsewhere.
        if (mWearer != null && FunUtils.isTrackerSupportPhotoLoc(mWearer.imei)) {
            mLocationCamera.setVisibility(View.VISIBLE);
            locCameraUnreadll.setVisibility(View.VISIBLE);
            if (LoveAroundDataBase.getInstance(getContext()).countUnplayedType6(mUser, mWearer.imei) > 0) {
                locCameraUnread.setVisibility(View.VISIBLE);
            } else {
                locCameraUnread.setVisibility(View.GONE);
            }
        } else {
            mLocationCamera.setVisibility(View.GONE);
            locCameraUnreadll.setVisibility(View.GONE);
        }
    }

    /**
     * Registers every action the receiver handles plus two that no branch of it handles; onDestroy
     * unregisters it.
     */
    private void initReceiver() {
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
        intentFilter.addAction("com.teldalia.kt.mobileaddress");
        intentFilter.addAction("com.teldalia.kt.pimsgpush");//拍照定位未读提示
        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Refreshes the avatar, the history entry and the battery icon; called on start, when the
     * fragment is shown or resumed, and after a device switch.
     */
    public void updateInit() {
        img_watch_avatar.setImageBitmap(getWatchAvatar());
        // 是否支持历史定位
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            boolean isSupported = FunUtils.isTrackerSupportHistoryLocation(LoveSdk.getLoveSdk().currentWearer.imei);
            if (isSupported) {
                aboard_lishi_rl.setVisibility(View.VISIBLE);
            } else {
                aboard_lishi_rl.setVisibility(View.GONE);
            }
        }

        showWatchElectricity();
    }

    /**
     * 设置所有点击事件
     */
    private void setOnClickListener() {
        // txt_locate_style, img_navigation_po and others already got listeners in findView;
        // setting one again only replaces it with the same listener.
        mBtnBack.setOnClickListener(this);
        // 修改
        mBtnSet.setOnClickListener(this);
        // 刷新
        mBtnUpdate.setOnClickListener(this);
        // 孩子
        mLocationChild.setOnClickListener(this);
        // 个人
        mLocationPerson.setOnClickListener(this);
        // 家人
        mLocationAll.setOnClickListener(this);

        locShowTypeDeleted.setOnClickListener(this);
        locationShow.setOnClickListener(this);

        txt_locate_style.setOnClickListener(this);

        mLocationCamera.setOnClickListener(this);//拍照定位功能点
        locCameraUnreadll.setOnClickListener(this);

        aboard_lishi_rl.setOnClickListener(this);//添加历史定位
    }

    /**
     * 获取当前要定位的孩子的手表的电量信息
     */
    public Drawable getWatchElectricityIcon() {
        Drawable powerDrawable = null;
        // Requires a non-null mWearer. Level bands: 0 or less gives electricity_0, 1 to 24 gives
        // _25, 25 to 49 _50, 50 to 74 _75, 75 to 100 _100; for example power 60 gives
        // electricity_75, and above 100 nothing matches, so null is returned and the icon is
        // hidden.
        if (LoveSdk.getLoveSdk().trackerLeastMap != null
                && LoveSdk.getLoveSdk().trackerLeastMap.size() > 0
                && LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei) != null) {
            int power = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).power;
            if (power <= 0) {
                powerDrawable = getResourceDrawable(R.drawable.electricity_0);
            } else if (power > 0 && power < 25) {
                powerDrawable = getResourceDrawable(R.drawable.electricity_25);
            } else if (power >= 25 && power < 50) {
                powerDrawable = getResourceDrawable(R.drawable.electricity_50);
            } else if (power >= 50 && power < 75) {
                powerDrawable = getResourceDrawable(R.drawable.electricity_75);
            } else if (power >= 75 && power <= 100) {
                powerDrawable = getResourceDrawable(R.drawable.electricity_100);
            }
        }
        return powerDrawable;
    }

    private Drawable getResourceDrawable(int drawableID) {
        Drawable drawable = null;
        // From API 21 getDrawable takes a theme argument; null uses no theme.
        if (CheckVersion.isVersion21()) {
            drawable = getResources().getDrawable(drawableID, null);
        } else {
            drawable = getResources().getDrawable(drawableID);
        }
        return drawable;
    }

    private void showWatchElectricity() {
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        if (getWatchElectricityIcon() == null) {
            img_watch_electricity.setVisibility(View.INVISIBLE);
        } else {
            img_watch_electricity.setVisibility(View.VISIBLE);
            img_watch_electricity.setImageDrawable(getWatchElectricityIcon());
        }
    }

    /**
     * 根据imei查找手表
     */
    public Wearer getWearer(String imei) {
        // The loop does not stop at the first hit, so the last wearer with that imei is returned;
        // null when there is none or the list is null. imei must not be null.
        if (mWearers == null) return null;
        Wearer wearer = null;
        for (int i = 0; i < mWearers.size(); i++) {
            if (imei.equals(mWearers.get(i).imei)) {
                wearer = mWearers.get(i);
            }
        }
        return wearer;
    }

    /**
     * 获取手表的头像
     */
    public Bitmap getWatchAvatar() {
        // Both default bitmaps are decoded on each call. The cached head image of the current
        // wearer wins; otherwise gender 1 gives the boy image and any other value the girl image,
        // and with no wearer the boy image is used.
        Bitmap bmBoy = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_boy);
        Bitmap bmGirl = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_girl);
        if (LoveSdk.getLoveSdk().currentWearer != null) { // 如果有手表信息
            Bitmap watchHeadBitmap = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId());
            if (watchHeadBitmap != null) { // 是否有手表的头像信息
                return watchHeadBitmap;
            } else {
                if (LoveSdk.getLoveSdk().currentWearer.gender == 1) {
                    return bmBoy;
                } else {
                    return bmGirl;
                }
            }
        } else {
            return bmBoy;
        }
    }

    private void initLocationData() {
        if (mWearer != null && mWearer.imei != null) {
            // Does nothing until LoveSdk holds a record for this imei; every field below is copied
            // from that record.
            if (LoveSdk.getLoveSdk().trackerLeastMap != null && LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei) != null) {
                //定位时间
                mCreatedTime = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.provider;
                mLocationType = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLocType();
                addressChild = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.address;
                // Type 3 is shown as Wi-Fi, which also keeps it inside the colour arrays of
                // getCircle.
                if (mLocationType == 3) {//类型3按wifi定位显示
                    mLocationType = 2;
                }
                //wifi定位：0=精确wifi定位，1=模糊wifi定位
                mWifiType = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.wt;
                // The list is replaced by the record's own list, which may be null.
                mWifiList = new ArrayList<>();
                mWifiList.clear();
                mWifiList = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).wifis;

                //得到经纬度信息
                if (LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLon() != 0) {//经纬度都不等于零
                    // Only a fix with both coordinates non-zero replaces childLatLng; otherwise
                    // the previous position is kept.
                    childLatLng = new LatLng(LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLat(), LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.getLon());
                }
                //定位半径
                mRadiusChild = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc.radius;
                if (mRadiusChild == null) {
                    mRadiusChild = "100";
                }
                //WiFi定位
                if (mLocationType == 2) {
                    // The round menu shows Wi-Fi only when the Wi-Fi list is not empty, otherwise
                    // type 0.
                    if (mWifiList != null && mWifiList.size() > 0) {
                        mRoundMenuView.setLocType(mLocationType);
                    } else {
                        mRoundMenuView.setLocType(0);
                    }
                } else {
                    mRoundMenuView.setLocType(mLocationType);
                }
                // A new helper on each reload; it answers address lookups started by
                // updateMapView.
                mLocationMobileGMapUtil = new LocationMobileGMapUtil(getContext());
                updateMapView();
            }
        }
    }

    /**
     * 初始化自定义标题
     */
    private void initCustomActionBar(View root) {
        // The exit button is hidden but still gets a listener; onClick finishes the activity for
        // it.
        ImageView imgExt = (ImageView) root.findViewById(R.id.img_exit);
        imgExt.setVisibility(View.GONE);
        imgExt.setOnClickListener(this);
        mTitle = (TextView) root.findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.watch_info_title);

        TextView actionText = (TextView) root.findViewById(R.id.txt_action);
        actionText.setVisibility(View.GONE);
    }

    /**
     * 初始化进度条数据信息
     */
    private void initProgress() {
        // Marks the bar idle so updateMapView redraws straight after a mode switch.
        PBRUN_END = true;
        stepProgress = 0;
    }

    /**
     * 初始化地点定位数据信息
     */
    private void initData() {
        // The key_nameex preference, defaulting to SocketManager.loginMethod, names the account
        // used for the unread photo count.
        mUser = Utils.getStringSharedPreferences(getContext(), "key_nameex", SocketManager.loginMethod);

        new LocationMobileGMapUtil(getContext());
        if (LoveSdk.getLoveSdk().trackerData != null) {
            mWearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        this.mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (mWearer != null && mWearer.imei != null) {
            // Each call posts another autoLocation two seconds later, including calls made on a
            // device switch.
            handler.postDelayed(autoLocation, 2000);
            isPhotoLocOn = Utils.getBooleanSharedPreferences(getContext(), "key_photoloc_on_" + mWearer.imei, 0);
        }
        if ((mWearer != null && mWearer.imei != null)) {
            // Asks for the latest record of this watch; the answer arrives as the trackerldget
            // broadcast.
            SocketManager.addTrackerLDGetPkg(mWearer.imei);
            currentImei = mWearer.imei;
        }
        mLocationAMapUtil = new LocationAMapUtil(getContext());
        mLocationAMapUtil.setWearers(mWearers);
        // Restarts the periodic real-time request for the wearer now current.
        initTask();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden flag goes into setFragmentVisible's parameter: true (now hidden) records the
        // shown imei, false (now shown) checks whether the wearer changed meanwhile.
        setFragmentVisible(hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateInit();
        }
    }

    public void setFragmentVisible(boolean visible) {
        // Hidden: remember which watch was on screen.
        if (visible) {
            sLastImei = currentImei;
            return;
        }
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null && wearer.imei != null) {
            currentImei = wearer.imei;
            // Shown with a different watch than recorded, for example A recorded and B now
            // current: everything is reloaded with isUpdate true and PBRUN_END true, so
            // autoLocation can start a visible refresh.
            if (!TextUtils.isEmpty(currentImei) && !currentImei.equals(sLastImei)) {
                sLastImei = currentImei;
                isUpdate = true;
                PBRUN_END = true;
                initData();
                initLocationData();
                updateInit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs onResume to draw and react.
        mMapView.onResume();
        //启动统计页面
        MobclickAgent.onPageStart("L");
        addAliosDataPageStart();
        // The first resume follows initView, which has already loaded everything; a hidden
        // fragment is also skipped.
        if (!isFirst && !isHidden()) {
            setFragmentVisible(false);
            updateInit();
        }
        isFirst = false;
        // Re-read on each resume, because another screen may have changed the current wearer.
        mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (mWearer != null && !TextUtils.isEmpty(mWearer.imei)) {
            if (FunUtils.isTrackerSupportPhotoLoc(mWearer.imei)) {
                isPhotoLocOn = Utils.getBooleanSharedPreferences(getContext(), "key_photoloc_on_" + mWearer.imei, 0);
                if (mUser != null) {
                    //拍照定位是否有未读
                    int counter = LoveAroundDataBase.getInstance(getContext()).countUnplayedType6(mUser, mWearer.imei);
                    if (counter > 0) {
                        locCameraUnread.setVisibility(View.VISIBLE);
                    } else {
                        locCameraUnread.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The page timing for MobclickAgent ends here and starts again in onResume.
        addAliosDataPageEnd();
        super.onPause();
        mMapView.onPause();
        //结束统计页面
        MobclickAgent.onPageEnd("L");
    }

    @Override
    public void onDestroy() {
        // Stops the map, sends the real-time package with 0 where the timer and message send 1,
        // drops pending SET_LOCATE_ACTION messages, unregisters the receiver and cancels the
        // timer.
        super.onDestroy();
        // 销毁地图
        mMapView.onDestroy();
        if (mWearer != null && mWearer.imei != null) {
            SocketManager.addRealTimePosPkg(mWearer.imei, 0);
            handler.removeMessages(SET_LOCATE_ACTION);
        }
        // 注销广播
        getActivity().unregisterReceiver(receiver);
        // timer and task are created together in initTask, so a non-null timer means task is set
        // as well.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            task.cancel();
        }
        timer = null;
        task = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of CommonGMapActivity started by round menu button 103, with extras address, lat,
        // lon and moveZoom.
        if (resultCode == Activity.RESULT_OK && requestCode == AMEND_AMAP_LOCATION) {
            String address = data.getExtras().getString("address");
            double lat = data.getExtras().getDouble("lat");
            double lon = data.getExtras().getDouble("lon");
            zoom_child = data.getExtras().getFloat("moveZoom");
            if (address != null && address != "") {
                addressChild = address;
            }
            // 修改后的位置有效时刷新孩子位置
            if (lon != 0 && lat != 0) {
                // A corrected non-zero position recentres the camera on childLatLng at the
                // returned zoom.
                isFirst_child = true;
                IS_FIRST_MOVE = true;
                childLatLng = new LatLng(lat, lon);
                updateMapView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all buttons; the branch is chosen by view id.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        }//历史定位
        else if (v.getId() == com.teldalia.kt.loc.R.id.aboard_lishi_rl) {
            // History opens only in the foreign build and only when Google Play services report
            // SUCCESS.
            if (Utils.IS_FOREIGN_VERSION) {
                int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity.getApplication());
                if (state != ConnectionResult.SUCCESS) {
                    //没有安装Google服务
                    Toast.makeText(mActivity, getString(R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), HistoryLocationGMapActivity.class);
                    startActivity(intent);
                }
            }
        }
        else if (v.getId() == com.teldalia.kt.loc.R.id.btn_zoom_plus) {
            if (gMap == null) {
                return;
            }
            // Zoom steps one level within the map's limits, for example 15 to 16, with a toast at
            // either limit.
            float maxLevel = gMap.getMaxZoomLevel();
            float currentLevel = gMap.getCameraPosition().zoom;
            if (currentLevel < maxLevel) {
                gMap.moveCamera(CameraUpdateFactory.zoomTo(currentLevel + 1));
            } else {
                Toast.makeText(getActivity(), getString(com.teldalia.kt.loc.R.string.loca_max_zoom), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.btn_zoom_minus) {
            if (gMap == null) {
                return;
            }
            float minLevel = gMap.getMinZoomLevel();
            float currentLevel = gMap.getCameraPosition().zoom;
            if (currentLevel > minLevel) {
                gMap.moveCamera(CameraUpdateFactory.zoomTo(currentLevel - 1));
            } else {
                Toast.makeText(getActivity(), getString(com.teldalia.kt.loc.R.string.loca_min_zoom), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.iv_map_type_rl) {// 地图类型切换
            // The label tells the current type: when it reads the satellite text the map switches
            // to normal and the label and icon change to match.
            if (iv_map_type_tv.getText().toString().equals(getString(com.teldalia.kt.loc.R.string.loca_sat))) {
                iv_map_type.setImageResource(com.teldalia.kt.loc.R.drawable.aboard_std);
                iv_map_type_tv.setText(getString(com.teldalia.kt.loc.R.string.loca_std));
                gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else {
                iv_map_type.setImageResource(com.teldalia.kt.loc.R.drawable.aboard_sat);
                iv_map_type_tv.setText(getString(com.teldalia.kt.loc.R.string.loca_sat));
                gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.img_avatar_modify || v.getId() == com.teldalia.kt.loc.R.id.img_watch_avatar) {
            // The popup's list comes from refreshWearers; the item callback reads
            // LoveSdk.currentWearer, so it depends on the popup having switched it.
            ChangeDevicePopup.getChangeDevicePopup(getActivity(), rlt_title_bar.getMeasuredWidth()).setOnDeviceItemClickListener(new ChangeDevicePopup.OnDeviceItemClickListener() {
                @Override
                public void deviceItemClick(int position) {
                    if (CheckVersion.isVersion23()) {
                        rlt_title_bar.setBackgroundColor(getResources().getColor(R.color.color_main_white, null));
                    } else {
                        rlt_title_bar.setBackgroundColor(getResources().getColor(R.color.color_main_white));
                    }

                    Wearer wearer = LoveSdk.getLoveSdk().currentWearer;
                    if (wearer != null) {
                        final String newImei = wearer.imei;
                        // Picking the watch already shown does nothing.
                        if (!TextUtils.isEmpty(newImei) && newImei.equals(currentImei)) {
                            /**切换的还是当前设备就直接返回**/
                            return;
                        }
                    }

                    // Same reload as setFragmentVisible: isUpdate lets autoLocation show a bar,
                    // and PBRUN_END lets the redraw happen at once.
                    isUpdate = true;
                    PBRUN_END = true;

                    initData();
                    initLocationData();
                    updateInit();
                    showPhotoLocate();
                }
            }).refreshWearers().showAsDropDown(rlt_title_bar, 0, 0);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.img_navigation_po) {
            // 支持找手表功能时才导航
            if (mWearer != null && FunUtils.isTrackerSupportLookingFor(mWearer.imei)) {
                // Navigation is offered only to watches for which
                // FunUtils.isTrackerSupportLookingFor holds.
                toNavi();
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.position_title_menu) {

        } else if (v.getId() == com.teldalia.kt.loc.R.id.location_update_rl) {
            // A refresh without a network only shows a toast, so no progress bar is started.
            if (!SocketUtils.hasNetwork(getContext())) {
                Toast.makeText(getContext(), getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            } else {
                isUpdate = true;
                toUpDate();
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.child_ll) {
            // Child mode restores the title and the panel's plain background and hides the bar
            // before updateBtnView redraws.
            mLocationObject = CHILD_LOC_OBJECT;
            if (mWearer != null) {
                mTitle.setText(getString(R.string.function_loc) + "：" + mWearer.name);
            } else {
                mTitle.setText(R.string.function_loc);
            }
            locationShow.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_addr_bg);
            prg_init_map.setVisibility(View.GONE);
            updateBtnView(mLocationObject);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.person_ll) {
            // Phone and family mode only switch the mode and redraw.
            mLocationObject = MOBILE_LOC_OBJECT;
            updateBtnView(MOBILE_LOC_OBJECT);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.child_and_person_rl) {
            mLocationObject = ALL_LOC_OBJECT;
            updateBtnView(ALL_LOC_OBJECT);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.loc_loctype_del) {
            locationShow.setVisibility(View.GONE);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.txt_locate_style) {
            // Opens WebActivity with a page explaining the location types.
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("title", getString(com.teldalia.kt.loc.R.string.location_type_info));
            intent.putExtra("url", "http://news.vendor.example/position_en.html");
            startActivity(intent);
        } else if (v.getId() == com.teldalia.kt.loc.R.id.btn_location_camera) {
            // With photo location on, the silent or ring popup is shown; otherwise
            // PhotoLocActivity opens for this watch.
            if (isPhotoLocOn) {
                showCameraLocTypePopWindow(v);
            } else {
                Intent intent = new Intent(getContext(), PhotoLocActivity.class);
                intent.putExtra("imei", mWearer.imei);
                startActivity(intent);
            }
        } else if (v.getId() == com.teldalia.kt.loc.R.id.loc_pic_rl) {
            //判断权限是否获取到
            PermissonUtils permissonUtils = PermissonUtils.getInstance();
            // The photo list opens only when requestMultiplePermissions returns false for the two
            // storage permissions.
            if (!permissonUtils.requestMultiplePermissions(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //跳转到拍照定位列表
                Intent intent = new Intent(getContext(), PhotoLocBrowserActivity.class);
                intent.putExtra("imei", mWearer.imei);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.img_exit) {
            toBack();
        }
    }

    /**
     * Attaches the round menu's button handler and the backdrop handler; openRoundMenu calls it on
     * every toggle.
     */
    public void setListener() {
        View.OnClickListener xRadioLayoutonXRadioLayoutClickListener = new View.OnClickListener() {
            @Override
            @SuppressLint("ShowToast")
            public void onClick(View button) {
                // The buttons are told apart by the fixed ids 100 to 103; in family mode each uses
                // the tracker at lastIndex instead of the current wearer.
                switch (button.getId()) {
                    // Monitor screen; in family mode it gets the chosen tracker's imei and phone
                    // number, otherwise no extras.
                    case 100:
                        mIntent = new Intent(getContext(), MonitorActivity.class);
                        if (mLocationObject == ALL_LOC_OBJECT) {
                            if (listAllLocations.size() > 0) {
                                mIntent.putExtra("imei", listAllLocations.get(lastIndex).imei);
                                mIntent.putExtra("phone", mLocationAMapUtil.getWearerMobile(listAllLocations.get(lastIndex).imei));
                            }
                        }
                        getActivity().startActivity(mIntent);
                        break;
                    case 101:
                        // The number and imei come from the chosen tracker in family mode, else
                        // from the current wearer; imei is kept for doOk.
                        String mWearermobile;
                        if (mLocationObject == ALL_LOC_OBJECT && listAllLocations.size() > 0) {// 电话
                            mWearermobile = mLocationAMapUtil.getWearerMobile(listAllLocations.get(lastIndex).imei);
                            imei = listAllLocations.get(lastIndex).imei;
                        } else {
                            // 电话
                            imei = mWearer.imei;
                            mWearermobile = mWearer.mobile;
                        }
                        // A known number is dialled at once; otherwise a dialog asks for one and
                        // doOk saves it.
                        if (!TextUtils.isEmpty(mWearermobile)) {// 手表中有手机号码,直接去电话
                            ViewUtils.call(getContext(), mWearermobile);
                        } else {//没有手机号，编辑后拨打
                            mEditPhoneDialog = new MyDialog(getActivity()).createDialog(getString(R.string.tell_phone_hint));
                            mEditPhoneDialog.setMyDialogListener(LocationGmapFragment.this);
                            mEditPhoneDialog.show();
                        }
                        break;
                    case 102:
                        // Voice chat needs FunUtils.isTrackerSupportVoiceMsg; the early return
                        // also skips openRoundMenu, so the menu stays open.
                        if (mWearer != null && !FunUtils.isTrackerSupportVoiceMsg(mWearer.imei)) {
                            Toast.makeText(getContext(),
                                    getString(R.string.string_func_not_support),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        mIntent = new Intent(getContext(), AsxChatActivity.class);
                        if (mLocationObject == ALL_LOC_OBJECT) {
                            if (listAllLocations.size() > 0) {
                                mIntent.putExtra("imei", listAllLocations.get(lastIndex).imei);
                            }
                        }
                        getActivity().startActivity(mIntent);
                        break;
                    case 103:
                        // Position correction needs FunUtils.isTrackerSupportPositionTo; without
                        // it the menu stays open after the toast.
                        if (mWearer != null && !FunUtils.isTrackerSupportPositionTo(mWearer.imei)) {
                            Toast.makeText(getContext(), getString(R.string.string_func_not_support), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // In family mode the chosen tracker's stored coordinates are sent;
                        // otherwise childLatLng. Both pass the current zoom and expect the answer
                        // in onActivityResult.
                        if (mLocationObject == ALL_LOC_OBJECT) {
                            if (listAllLocations.size() > 0) {
                                mIntent = new Intent(getContext(), CommonGMapActivity.class);
                                mIntent.putExtra("mLat", listAllLocations.get(lastIndex).loc.getLat());
                                mIntent.putExtra("mLng", listAllLocations.get(lastIndex).loc.getLon());
                                mIntent.putExtra("isAmendWiFi", true);
                                mIntent.putExtra("zoom", gMap.getCameraPosition().zoom);
                                startActivityForResult(mIntent, AMEND_AMAP_LOCATION);
                                break;
                            }
                        }

                        mIntent = new Intent(getContext(), CommonGMapActivity.class);
                        mIntent.putExtra("mLat", childLatLng.latitude);
                        mIntent.putExtra("mLng", childLatLng.longitude);
                        mIntent.putExtra("isAmendWiFi", true);
                        mIntent.putExtra("zoom", gMap.getCameraPosition().zoom);
                        startActivityForResult(mIntent, AMEND_AMAP_LOCATION);
                        break;
                }
                // The menu is open while a button is pressed, so this call collapses it.
                openRoundMenu();
            }
        };
        mRoundMenuView.setButtonsOnClickListener(xRadioLayoutonXRadioLayoutClickListener);
        // Tapping the dimmed backdrop also closes the menu.
        mRoundMenuViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openRoundMenu();
            }
        });
    }

    private void openRoundMenu() {
        // Toggles the menu. The click handlers are attached at the end, so they exist from the
        // first toggle, which comes from a marker click.
        if (!mRoundMenuView.isShow()) {
            mRoundMenuViewRl.setVisibility(View.VISIBLE);
            mRoundMenuView.expand();
        } else {
            mRoundMenuView.collapse();
            // The backdrop is hidden 250 ms later so the collapse animation is visible.
            handler.postDelayed(new Runnable() {  //收起动画结束后隐藏菜单背景
                @Override
                public void run() {
                    mRoundMenuViewRl.setVisibility(View.GONE);
                }
            }, 250);
        }
        setListener();
    }

    /**
     * 根据当前手表是否支持拍照定位显示入口
     */
    private void showPhotoLocate() {
        // Same visibility rule as findView, plus the current photo-location setting; used after a
        // device switch.
        if (mWearer != null && !TextUtils.isEmpty(mWearer.imei)) {
            if (FunUtils.isTrackerSupportPhotoLoc(mWearer.imei)) {
                isPhotoLocOn = Utils.getBooleanSharedPreferences(getContext(), "key_photoloc_on_" + mWearer.imei, 0);
                if (mUser != null) {
                    if (LoveAroundDataBase.getInstance(getContext()).countUnplayedType6(mUser, mWearer.imei) > 0) {
                        locCameraUnread.setVisibility(View.VISIBLE);
                    } else {
                        locCameraUnread.setVisibility(View.GONE);
                    }
                }
                mLocationCamera.setVisibility(View.VISIBLE);
                locCameraUnreadll.setVisibility(View.VISIBLE);
            } else {
                mLocationCamera.setVisibility(View.GONE);
                locCameraUnreadll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新地图布局对象.
     */
    private void updateBtnView(int objectType) {
        // Each mode switch stops any bar, recentres the camera and redraws for the new mode.
        IS_FIRST_MOVE = true;
        // PBRUN_END true makes updateMapView draw right away instead of waiting for a bar.
        initProgress();
        switch (objectType) {
            case CHILD_LOC_OBJECT:
                if (mWearer != null && FunUtils.isTrackerSupportPhotoLoc(mWearer.imei)) {
                    mLocationCamera.setVisibility(View.VISIBLE);//拍照定位功能点,只有支持拍照定位的手表才开放.
                }
                mBtnUpdate.setVisibility(View.VISIBLE);
                mLocationPerson.setBackgroundDrawable(null);
                mLocationAll.setBackgroundDrawable(null);
                break;
            case MOBILE_LOC_OBJECT:
                mLocationCamera.setVisibility(View.GONE);//拍照定位功能点
                mBtnUpdate.setVisibility(View.VISIBLE);
                mLocationChild.setBackgroundDrawable(null);
                mLocationPerson.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_mobile_n);
                mLocationAll.setBackgroundDrawable(null);
                break;
            case ALL_LOC_OBJECT:
                mLocationCamera.setVisibility(View.GONE);//拍照定位功能点
                locationShow.setVisibility(View.GONE);
                mBtnUpdate.setVisibility(View.GONE);
                // Message 2 requests family positions; the redraw below uses the list already held
                // until the broadcast brings new data.
                handler.sendEmptyMessage(objectType);
                mLocationChild.setBackgroundDrawable(null);
                mLocationPerson.setBackgroundDrawable(null);
                mLocationAll.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_family_n);
                break;
        }
        // Redraws for mLocationObject, which the caller has already set to objectType.
        updateMapView();
    }

    /**
     * 根据定位对象刷新地图.
     */
    private void updateMapView() {
        // While a bar runs, child and phone mode only start the address lookup; markers are
        // redrawn once PBRUN_END is true.
        switch (mLocationObject) {
            case CHILD_LOC_OBJECT:
                double latitude = 0;
                double longitude = 0;
                if (childLatLng != null) {
                    latitude = childLatLng.latitude;
                    longitude = childLatLng.longitude;
                }
                // 蓝牙合体且非GPS定位时使用手机位置
                if (isMTTogther && mobileLatLng != null && mobileLatLng.latitude != 0
                        && mobileLatLng.longitude != 0 && mLocationType != 0) {
                    // With Bluetooth contact and a non-GPS fix (type not 0) the phone position is
                    // used, if it is non-zero.
                    latitude = mobileLatLng.latitude;
                    longitude = mobileLatLng.longitude;
                }
                // Clears the whole map before drawing the child marker, circle and panel.
                if (PBRUN_END) {
                    clearMapMarker();
                    updateChildLocation(mLocationType, latitude, longitude);
                    showLocMsg(true, null, 0);
                }
                // The address comes back later as the mobileaddress broadcast tagged
                // "LocationGMapActivity".
                mLocationMobileGMapUtil.loadAddressAsync(latitude, longitude, "LocationGMapActivity");
                break;
            case MOBILE_LOC_OBJECT:
                if (PBRUN_END) {
                    clearMapMarker();
                    // Phone mode reads the latest phone position from LocationMobileGMapUtil each
                    // time.
                    LatLng latLng = LocationMobileGMapUtil.getLatLng();
                    mobileLatLng = latLng;
                    updateMoblieLocation(latLng.latitude, latLng.longitude);
                    showLocMsg(true, null, 0);
                }
                mLocationMobileGMapUtil.loadAddressAsync(mobileLatLng.latitude, mobileLatLng.longitude, "LocationMobileGMapUtil");
                break;
            case ALL_LOC_OBJECT:
                // Family mode redraws regardless of the bar, which does not run in that mode.
                clearMapMarker();
                updateAllLocation();
                break;
        }
    }

    public void clearMapMarker() {
        // Removes every marker and circle from the map; the Marker and Circle fields still refer
        // to the removed objects.
        gMap.clear();
    }

    /**
     * 重新标记孩子的位置和定位圆.
     */
    private void addMarker() {
        // A (0,0) child position is treated as no data, so no marker or circle is drawn.
        if (childLatLng != null && childLatLng.latitude == 0 && childLatLng.longitude == 0) {
            IS_NO_PUSHDATA = true;
        }
        // The whole map is cleared only when a child marker was drawn earlier.
        if (childMarker != null) {
            gMap.clear();
        }
        if (!IS_NO_PUSHDATA && childLatLng != null) {
            childMarker = gMap.addMarker(new MarkerOptions().position(childLatLng).icon(childView));
        }
        if (mCircle_Child != null) {
            mCircle_Child.remove();
        }
        if (childMarker != null) {
            // Marker position to screen pixels, 5 dp up, and back to coordinates: the circle
            // centre sits slightly above the marker point, and this depends on the current zoom,
            // so it is redone after each camera change.
            Point point = gMap.getProjection().toScreenLocation(childMarker.getPosition());
            point.offset(0, -ViewUtils.dpToPx2(getActivity(), 5));
            LatLng loc = gMap.getProjection().fromScreenLocation(point);
            // parseInt throws for radius text that is not a whole number.
            if (mLocationType != -1 && !IS_NO_PUSHDATA) {
                // 画圈
                mCircle_Child = gMap.addCircle(getCircle(loc, mLocationType, Integer.parseInt(mRadiusChild)));
            }
        }
    }

    /**
     * 显示定位提示信息.
     */
    private void showLocMsg(boolean isAutoUpDateTime, Marker marker, int index) {
        // isAutoUpDateTime decides only in child mode whether the time line is rewritten; marker
        // and index are used only in family mode.
        locationShow.setVisibility(View.VISIBLE);
        //定位时间更新
        SimpleDateFormat sformat_year = new SimpleDateFormat("yyyy-MM-dd");
        // The current time is written as "yyyy-MM-dd  HH:mm:ss" by joining the three formats.
        SimpleDateFormat sformat_hour = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sformat_sss = new SimpleDateFormat("ss");
        String createTime;
        Date date = new Date();
        switch (mLocationObject) {
            // Labels: type 0 gps, type 1 agps, type 2 with Wi-Fi flag 0 or 1 wifi, and anything
            // else agps.
            case CHILD_LOC_OBJECT:
                // Without coordinates the panel shows only the no-address hint.
                if (IS_NO_PUSHDATA) {
                    txt_location.setText("");
                    txt_location_detail.setText(getString(R.string.location_addresshint));
                    txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_no_network);
                    txt_locate_style.setText("");
                    return;
                }
                //定位方式
                if (mLocationType == 0) {//gps
                    txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                    txt_locate_style.setText("gps");
                } else if (mLocationType == 1) {//agps
                    txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                    txt_locate_style.setText("agps");
                } else {//wifi
                    if (mLocationType == 2 && mWifiType == 0) {//精确的wifi定位
                        txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                        txt_locate_style.setText("wifi");
                    } else if (mLocationType == 2 && mWifiType == 1) {//模糊的wifi定位
                        txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                        txt_locate_style.setText("wifi");
                    } else {
                        txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                        txt_locate_style.setText("agps");
                    }
                }

                // Twelve or more characters d1 to d12 become "20d1d2-d3d4-d5d6 d7d8:d9d10:d11d12";
                // shorter values give an empty time, and a missing value gives the current time.
                if (mCreatedTime != null && mCreatedTime.length() > 0) {//手表有定位数据回来,有定位时间
                    if (mCreatedTime.length() >= 12) {
                        createTime = "20" + mCreatedTime.substring(0, 2) + "-" +
                                mCreatedTime.substring(2, 4) + "-" +
                                mCreatedTime.substring(4, 6) + " " +
                                mCreatedTime.substring(6, 8) + ":" +
                                mCreatedTime.substring(8, 10) + ":" +
                                mCreatedTime.substring(10, 12);
                    } else {
                        createTime = "";
                    }
                } else {//手表暂时没有定位时间,使用当前时间

                    createTime = sformat_year.format(date) + "  " +
                            sformat_hour.format(date) + ":" +
                            sformat_sss.format(date);
                }
                //更新时间
                if (isAutoUpDateTime && mWearer != null) {
                    txt_location.setText(createTime);
                }
                //定位地址详细信息
                if (isMTTogther) {//首先检测有没有合体的蓝牙地址，如果有直接显示位置信息
                    // With Bluetooth contact the phone's address is shown, matching the phone
                    // position drawn for the child.
                    txt_location_detail.setText(LocationMobileGMapUtil.getAddress());
                } else {
                    txt_location_detail.setText((!TextUtils.isEmpty(addressChild)) ? addressChild : LocationMobileGMapUtil.getAddress());
                }
                //地址为空时异步解析孩子位置的地址
                if (txt_location_detail.getText().toString().trim() == null || txt_location_detail.getText().toString().trim().length() == 0) {
                    mLocationMobileGMapUtil.loadAddressAsync(childLatLng.latitude, childLatLng.longitude, "LocationGMapActivity");
                }
                break;
            // The default coordinate (39.904983, 116.427287) means no phone fix, so only the hint
            // is shown. A phone fix is always labelled agps with the current time.
            case MOBILE_LOC_OBJECT:
                //默认位置时不显示定位详细信息
                if (mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    txt_location.setText("");
                    txt_location_detail.setText(getString(R.string.location_addresshint));
                    txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_no_network);
                    txt_locate_style.setText("");
                    return;
                }
                //定位方式
                txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.loc_no_network);
                txt_locate_style.setText("agps");
                createTime = sformat_year.format(date) + "  " + sformat_hour.format(date) + ":" + sformat_sss.format(date);
                //更新时间
                txt_location.setText(createTime);
                //地址详细信息
                txt_location_detail.setText(LocationMobileGMapUtil.getAddress());
                break;
            case ALL_LOC_OBJECT:
                // In family mode the phone marker shows the current time and the phone address; a
                // tracker marker shows its own type, time and address.
                if (marker.equals(mobileMarker)) {//本机的位置信息

                    createTime = sformat_year.format(date) + "  " + sformat_hour.format(date) + ":" + sformat_sss.format(date);
                    //定位方式
                    txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                    txt_locate_style.setText("agps");
                    //更新时间
                    txt_location.setText(createTime);
                    //地址详细信息

                    txt_location_detail.setText(LocationMobileGMapUtil.getAddress());
                } else {
                    //定位方式
                    if (index == currentindex) {
                        // The current wearer uses the fields loaded by initLocationData, so a fix
                        // newer than the family list is shown.
                        if (mLocationType == 0) {
                            txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                            txt_locate_style.setText("gps");
                        } else if (mLocationType == 1) {
                            txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                            txt_locate_style.setText("agps");
                        } else if (mLocationType == 2) {
                            txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                            txt_locate_style.setText("wifi");
                        } else {
                            txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                            txt_locate_style.setText("agps");
                        }
                    } else {
                        // Other trackers use their own type, but the Wi-Fi flag is the current
                        // wearer's.
                        if (listAllLocations.get(index).loc.locType == 0) {
                            txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                            txt_locate_style.setText("gps");
                        } else if (listAllLocations.get(index).loc.locType == 1) {
                            txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                            txt_locate_style.setText("agps");
                        } else {
                            if (listAllLocations.get(index).loc.locType == 2 && mWifiType == 0) {
                                txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                                txt_locate_style.setText("wifi");
                            } else if (listAllLocations.get(index).loc.locType == 2 && mWifiType == 1) {
                                txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                                txt_locate_style.setText("wifi");
                            } else {
                                txt_locate_style.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
                                txt_locate_style.setText("agps");
                            }
                        }
                    }
                    //更新时间
                    if (listAllLocations.get(index).time != null && listAllLocations.get(index).time.length() > 0) {
                        // The time uses the same twelve-character layout as in child mode; the
                        // current wearer's time comes from mCreatedTime.
                        if (index == currentindex) {
                            if (mCreatedTime != null && mCreatedTime.length() >= 12) {
                                createTime = "20" + mCreatedTime.substring(0, 2) + "-" +
                                        mCreatedTime.substring(2, 4) + "-" +
                                        mCreatedTime.substring(4, 6) + " " +
                                        mCreatedTime.substring(6, 8) + ":" +
                                        mCreatedTime.substring(8, 10) + ":" +
                                        mCreatedTime.substring(10, 12);
                            } else {
                                createTime = "";
                            }
                        } else {
                            if (listAllLocations.get(index).time.length() >= 12) {
                                createTime = "20" + listAllLocations.get(index).time.substring(0, 2) + "-" +
                                        listAllLocations.get(index).time.substring(2, 4) + "-" +
                                        listAllLocations.get(index).time.substring(4, 6) + " " +
                                        listAllLocations.get(index).time.substring(6, 8) + ":" +
                                        listAllLocations.get(index).time.substring(8, 10) + ":" +
                                        listAllLocations.get(index).time.substring(10, 12);
                            } else {
                                createTime = "";
                            }
                        }
                    } else {
                        createTime = sformat_year.format(date) + "  " + sformat_hour.format(date) + ":" + sformat_sss.format(date);
                    }
                    //更新时间
                    txt_location.setText(createTime);
                    //地址详细信息
                    txt_location_detail.setText(listAllLocations.get(index).loc.address != null ? listAllLocations.get(index).loc.address : addressName);
                }
                break;
        }
    }

    /**
     * 定位数据更新.
     */
    private void updateChildLocation(int locationType, double latitude, double longitude) {
        // 如果经度和纬度都为零
        if (latitude == 0 && longitude == 0) {
            // No watch coordinates: if the phone position is also (0,0) another request is made
            // through message 0; otherwise the child is placed at the phone position and that
            // address is looked up.
            if ((mobileLatLng != null) && (mobileLatLng.latitude == 0 && mobileLatLng.longitude == 0)) {
                new LocationMobileGMapUtil(getContext());
                handler.sendEmptyMessage(0);
            } else {
                childLatLng = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                mLocationMobileGMapUtil.loadAddressAsync(mobileLatLng.latitude, mobileLatLng.longitude, "LocationGMapActivity");
            }
            // Any non-default fallback position recentres the camera.
            if (!(childLatLng.equals(new LatLng(39.904983, 116.427287)))) {
                isFirst_child = true;
            }
            // No marker or circle for a position that is not really the child's.
            IS_NO_PUSHDATA = true;
        } else {
            childLatLng = new LatLng(latitude, longitude);
        }
        Log.e("childLatLng", "" + isFirst_child);
        // The default coordinate is shown zoomed out at level 3 on the first draw.
        if (isFirst_child && childLatLng.equals(new LatLng(39.904983, 116.427287))) {
            zoom_child = 3;
        }

        if (gMap != null) {
            // Kept in mTargetloc; nothing else in this method reads it.
            mTargetloc = gMap.getCameraPosition() != null ? gMap.getCameraPosition().target : null;
        }

        if (IS_FIRST_MOVE) {
            map_move_camera_duration = map_move_first_duration;
        } else {
            map_move_camera_duration = map_move_first_duration;
        }

        // Later redraws go back to the camera target the user left (mTarget_child), which starts
        // at the child position; the first redraw centres on the child.
        if (!isFirst_child) {
            if (mTarget_child == null) {
                mTarget_child = childLatLng;
            }
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_child, zoom_child));
        } else {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, zoom_child));
        }
        // 标记孩子的位置
        if (childMarker != null) {
            // Only the previous child marker is removed here, not the whole map.
            childMarker.remove();
        }

        // 默认位置不标记
        if (!IS_NO_PUSHDATA && !childLatLng.equals(new LatLng(39.904983, 116.427287))) {
            // A real push and a non-default position are needed for the marker.
            childMarker = gMap.addMarker(new MarkerOptions().position(childLatLng).icon(childView));
        }
        // 标记点在地图上的位置
        if (mCircle_Child != null) {
            mCircle_Child.remove();
        }
        // Recentres on the child when checkCamera returns the position, which it does when
        // AreaLine.isPointInPolygon gives -1 for the screen corners.
        if (childMarker != null && checkCamera(childMarker.getPosition()) != null) {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, zoom_child));
        }
        if (childMarker != null && childMarker.getPosition() != null) {
            Point point = gMap.getProjection().toScreenLocation(childMarker.getPosition());
            point.offset(0, -ViewUtils.dpToPx2(getActivity(), 5));
            LatLng loc = gMap.getProjection().fromScreenLocation(point);
            // No circle for type -1 or for missing data; the centre is offset 5 dp up as in
            // addMarker.
            if (locationType != -1 && !IS_NO_PUSHDATA) { // 如果没有定位信息
                // 画圈
                mCircle_Child = gMap.addCircle(getCircle(loc, locationType, Integer.parseInt(mRadiusChild)));
            }
        }

        // From now on redraws keep the user's camera until something sets the flags again.
        isFirst_child = false;
        IS_FIRST_MOVE = false;
    }

    /**
     * 更新自己的地图标记.
     */
    private void updateMoblieLocation(double latitude, double longitude) {
        // 如果位置信息不准确
        if (latitude == 0 && longitude == 0) {
            // A (0,0) request falls back to LocationMobileGMapUtil's latest position, after
            // building a new helper.
            new LocationMobileGMapUtil(getContext());
            mobileLatLng = LocationMobileGMapUtil.getLatLng();
        } else {
            mobileLatLng = new LatLng(latitude, longitude);
        }

        // The default phone position is shown at zoom level 3 on the first draw.
        if (isFirst_mobile && mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
            zoom_mobile = 3;
        }
        LatLng tart;
        if (gMap != null && gMap.getCameraPosition() != null) {
            tart = gMap.getCameraPosition().target;
        } else {
            tart = null;
        }

        if (IS_FIRST_MOVE) {
            map_move_camera_duration = map_move_first_duration;
        } else {
            map_move_camera_duration = map_move_first_duration;
        }

        // As in child mode, later redraws return to the user's last target.
        if (!isFirst_mobile) {
            if (mTarget_mobile == null) {
                mTarget_mobile = mobileLatLng;
            }
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_mobile, zoom_mobile));
        } else {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, zoom_mobile));
        }

        if (mobileMarker != null) {
            mobileMarker.remove();
        }
        // No marker at the default coordinate.
        if (!mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
            mobileMarker = gMap.addMarker(new MarkerOptions().position(mobileLatLng).icon(mobileView));
        }
        isFirst_mobile = false;
        IS_FIRST_MOVE = false;
    }

    /**
     * 更新全家的地图标记.
     */
    private void updateAllLocation() {
        try {
            if (mWearer != null) {
                if (mWearer.imei != null) {
                    // currentindex stays at its last value when there is no wearer.
                    currentindex = mLocationAMapUtil.findTrackerIndex(mWearer.imei);
                }
            }

            // Menu buttons act on the current wearer until a marker is clicked.
            lastIndex = currentindex;
            // The static lists are rebuilt from scratch; the markers themselves were cleared by
            // clearMapMarker in updateMapView.
            listPoints.clear();
            listMark.clear();
            listCircle.clear();
            //如果孩子有定位数据
            if ((listAllLocations != null) && (listAllLocations.size() > 0)) {
                // Trackers with a zero latitude or longitude get no point or marker, so a listMark
                // index can differ from its listAllLocations index; getTrackerIndex maps between
                // them.
                for (int i = 0; i < listAllLocations.size(); i++) {
                    TrackerLeastData trackerLD = listAllLocations.get(i);
                    //当前用户有经纬度信息
                    if ((trackerLD.loc.getLon() != 0) && (trackerLD.loc.getLat() != 0)) {
                        // Same filter as setMarkerView, which keeps the n-th marker on the n-th
                        // icon in listAllView.
                        LatLng latLng = new LatLng(trackerLD.loc.getLat(), trackerLD.loc.getLon());
                        // The current wearer is drawn at childLatLng when it is valid and not the
                        // default, so a position corrected through onActivityResult shows here
                        // too; otherwise the list's coordinates are used.
                        if ((currentindex >= 0) && (currentindex == i) && (childLatLng != null) && (childLatLng.latitude != 0) && (childLatLng.longitude != 0)) {
                            if (!(childLatLng.equals(new LatLng(39.904983, 116.427287)))) {
                                latLng = new LatLng(childLatLng.latitude, childLatLng.longitude);
                            }
                        } else if ((currentindex >= 0) && (currentindex == i)) {
                            if ((childLatLng == null) || (childLatLng.latitude == 0 && childLatLng.longitude == 0)) {
                                latLng = new LatLng(trackerLD.loc.getLat(), trackerLD.loc.getLon());
                            }
                        }
                        listPoints.add(latLng);
                        // 标记点在地图上的位置
                        if (latLng.latitude != 0 || latLng.longitude != 0) {
                            // The icon for the next marker is listAllView at the current marker
                            // count.
                            mMarker = gMap.addMarker(new MarkerOptions().position(latLng).icon(listAllView.get(listMark.size())));
                            listMark.add(mMarker);
                        }
                        // 画圈
                        if (trackerLD.loc.radius != null) {
                            // Circles need a radius and a type other than -1; the radius text goes
                            // through parseInt.
                            if ((trackerLD.loc.locType != -1)) {
                                mCircle = gMap.addCircle(getCircle(latLng, trackerLD.loc.locType, Integer.parseInt(trackerLD.loc.radius)));
                                listCircle.add(mCircle);
                            }
                        }
                    }
                }
            }
            //如果程序本身有定位数据
            if ((mobileLatLng != null) && (mobileLatLng.latitude != 0) && (mobileLatLng.longitude != 0)) {
                // The phone gets its own marker unless it sits at the default coordinate; it is
                // not added to listMark.
                mobileLatLng = new LatLng(mobileLatLng.latitude, mobileLatLng.longitude);
                if (!(mobileLatLng.equals(new LatLng(39.904983, 116.427287)))) {
                    mobileMarker = gMap.addMarker(new MarkerOptions().position(mobileLatLng).icon(mobileView));
                }
            }
            //地图界面调整宽高缩放系数调整
            if (listPoints.size() == 0) {
                // No tracker points: later redraws return to mTarget_all, the first centres on the
                // phone at zoom 15, or 3 for the default coordinate.
                if (!isFirst_all) {
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_all, zoom_all));
                } else {
                    if (isFirst_all && mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                        zoom_all = 3;
                    }
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, zoom_all)); // 没有定位信息，跳转到中国位置
                }
                isFirst_all = false;
                return;
            }

            // After the first fit, redraws keep the user's camera.
            if (!isFirst_all) {
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget_all, zoom_all));
                isFirst_all = false;
                return;
            }

            // Centres on the first point first, then the bounds fit below replaces the view.
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listPoints.get(0).latitude, listPoints.get(0).longitude), zoom_all));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : listPoints) { //获取定位的经纬度位置
                builder.include(latLng);
            }//39.904983, 116.427287为默认位置（北京）
            // The phone is included in the bounds unless it has no real fix.
            if (!mobileLatLng.equals(new LatLng(39.904983, 116.427287))) {
                builder.include(this.mobileLatLng);
            }

            LatLngBounds bounds = builder.build(); // 查找边界
            // Fits all points into a screen-sized area with 150 pixels of padding.
            gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 150));
            isFirst_all = false;
        } catch (Exception e) {
            com.teldalia.kt.utils.Log.e("google", "删除marker标记错误~！" + e.getMessage());
            // Reached only after an exception. It keeps the current target and sets zoom 13.
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gMap.getCameraPosition().target, 13));
        }
    }

    public LatLng checkCamera(LatLng latLng) {
        // Turns the four screen corners into map coordinates and tests whether latLng lies in that
        // polygon; the point is returned when AreaLine.isPointInPolygon gives -1 and null
        // otherwise.
        if (latLng == null) {
            return null;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        List<DPoint> list = new ArrayList<>();
        Point top_left = new Point();
        top_left.offset(0, 0);
        LatLng top_left_latLng = gMap.getProjection().fromScreenLocation(top_left);
        // Coordinates are scaled by 1E6 and cut to int for DPoint, for example latitude 22.5432109
        // becomes 22543210.
        DPoint aDPoint1 = new DPoint((int) (top_left_latLng.latitude * 1E6), (int) (top_left_latLng.longitude * 1E6));
        list.add(aDPoint1);

        Point bottom_left = new Point();
        bottom_left.offset(0, screenHeight);
        LatLng bottom_left_latLng = gMap.getProjection().fromScreenLocation(bottom_left);
        DPoint aDPoint2 = new DPoint((int) (bottom_left_latLng.latitude * 1E6), (int) (bottom_left_latLng.longitude * 1E6));
        list.add(aDPoint2);

        Point top_right = new Point();
        top_right.offset(screenWidth, 0);
        LatLng top_right_latLng = gMap.getProjection().fromScreenLocation(top_right);
        DPoint aDPoint3 = new DPoint((int) (top_right_latLng.latitude * 1E6), (int) (top_right_latLng.longitude * 1E6));
        list.add(aDPoint3);

        Point bottom_right = new Point();
        bottom_right.offset(screenWidth, screenHeight);
        LatLng bottom_right_latLng = gMap.getProjection().fromScreenLocation(bottom_right);
        DPoint aDPoint4 = new DPoint((int) (bottom_right_latLng.latitude * 1E6), (int) (bottom_right_latLng.longitude * 1E6));
        list.add(aDPoint4);
        if (list.size() == 0) {
            return null;
        }
        // The tested point is scaled the same way so it can be compared with the corners.
        DPoint amapLocation = new DPoint((int) (latLng.latitude * 1E6), (int) (latLng.longitude * 1E6));
        DPoint[] corners = new DPoint[list.size()];
        if (AreaLine.isPointInPolygon(amapLocation, list.toArray(corners)) == -1) {
            return latLng;
        } else {
            return null;
        }
    }

    /**
     * 按当前定位对象移动地图
     *
     * @param index 全家定位时 list 的下标
     */
    private void updataUi(int index) {
        // Child and phone mode centre on the stored position at the saved zoom; family mode
        // centres on point index and passes that tracker's type to the round menu.
        switch (mLocationObject) {
            case CHILD_LOC_OBJECT:
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, zoom_child));
                break;
            case MOBILE_LOC_OBJECT:
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mobileLatLng, zoom_mobile));
                break;
            case ALL_LOC_OBJECT:
                // 更新图标
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listPoints.get(index).latitude, listPoints.get(index).longitude), zoom_all));

                // index is a listMark index and is also used as a listAllLocations index, so the
                // two lists must hold the same trackers in the same order.
                mRoundMenuView.setLocType(listAllLocations.get(index).loc.locType);
                break;
        }
    }

    /**
     * 创建CameraPosition对象
     */
    public CameraPosition getCameraPosition(LatLng latLng, float zoom) {
        // Builds a camera position with north up and a 25 degree tilt.
        CameraPosition position = CameraPosition.builder()
                .target(latLng)
                .zoom(zoom)
                .bearing(0)
                .tilt(25)
                .build();
        return position;
    }

    /**
     * 初始化构造Google地图
     *
     * @param savedInstanceState
     */
    private void initGMap(View root, Bundle savedInstanceState) {
        // The map view is added to gatl_MapRoot at full size; -1 is MATCH_PARENT.
        FrameLayout gatl_MapRoot = (FrameLayout) root.findViewById(com.teldalia.kt.loc.R.id.gatl_MapRoot);
        mMapView = new MapView(getContext());
        mMapView.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
        // Must run before the map is used, passing the saved state.
        mMapView.onCreate(savedInstanceState);
        gatl_MapRoot.addView(mMapView);

        try {
            // Initialises the Maps SDK; when Play services are missing the exception is only
            // printed.
            MapsInitializer.initialize(this.getContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        MapManager mapManager = new MapManager(this.getContext(), false);
        // MapManager creates the map only once per fragment instance.
        if (gMap == null) {
            gMap = mapManager.setupGoogleMap(mMapView, 1, false);
        }

        // The fragment handles marker clicks, camera changes and map taps itself.
        gMap.setOnMarkerClickListener(this);//标识点击
        gMap.setOnCameraChangeListener(this);
        gMap.setOnMapClickListener(this);

        mobileLatLng = LocationMobileGMapUtil.getLatLng();
        if (mWearer != null) {
            // The child marker icon is built from the cached head image of the wearer, or from
            // null when there is no wearer.
            childView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(getContext(), LoveSdk.mHeadImgMap.get(mWearer.getWearerId())));
        } else {
            childView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(getContext(), null));
        }

        String avatarFn;
        if (mWearer != null) {
            // The phone marker icon is loaded by Glide from imageServer plus avatarFn as a 100 by
            // 100 centre crop; mobileView is set only when the load finishes.
            if (!TextUtils.isEmpty(mWearer.avatarFn)) {
                avatarFn = mWearer.imageServer + mWearer.avatarFn;
                try {
                    Glide.with(getActivity())
                            .load(avatarFn)
                            .asBitmap()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Bitmap b = MapMarkerUtil.converLayoutGoogleView(getContext(), bitmap);
                                    mobileView = BitmapDescriptorFactory.fromBitmap(b);
                                }
                            });
                } catch (Exception e) {
                    e.getCause();
                }
            } else {
                int type;
                // Without an avatar file a relationship picture is used; the index is clamped, for
                // example relationshipPic 15 with second-level support gives newImageId[8].
                if (FunUtils.isSupport3rdRelation(mWearer.imei)) {//支持三级呢称
                    type = RelationData.cttsImageId[(mWearer.relationshipPic < 12) ? mWearer.relationshipPic : 10];
                } else if (FunUtils.isSupport2rdRelation(mWearer.imei)) {//支持2级呢称
                    type = RelationData.newImageId[(mWearer.relationshipPic < 9) ? mWearer.relationshipPic : 8];
                } else {
                    type = RelationData.imageId[(mWearer.relationshipPic < 9) ? mWearer.relationshipPic : 8];
                }
                mobileView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(getContext(),
                        BitmapFactory.decodeResource(getResources(), type)));
            }
        } else {
            mobileView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(getContext(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.icon_new_fn0)));
        }

        // Family data and icons are prepared now so family mode can draw at once.
        listAllLocations = LoveSdk.getLoveSdk().getLocs();
        setMarkerView();
    }

    private void setMarkerView() {
        // Rebuilt only when there is data; an empty or null list keeps the old icons.
        if ((listAllLocations != null) && (listAllLocations.size() > 0)) {
            listAllView.clear();
            for (int i = 0; i < listAllLocations.size(); i++) {
                // 当前用户有经纬度信息
                if ((listAllLocations.get(i).loc.getLon() != 0) && (listAllLocations.get(i).loc.getLat() != 0)) {
                    LatLng latLng = new LatLng(listAllLocations.get(i).loc.getLat(), listAllLocations.get(i).loc.getLon());
                    if (latLng.latitude != 0 || latLng.longitude != 0) {
                        BitmapDescriptor bmp = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(getContext(),
                                LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getWearerIdByImei(listAllLocations.get(i).imei))));
                        listAllView.add(bmp);
                    }
                }
            }
        }
    }

    private void toBack() {
        getActivity().finish();
    }

    private void toNavi() {
        // Navigation needs a child position. When apps from naviApp are installed a chooser lists
        // them and onChoose follows; otherwise NaviTypeDialog reports to onClick(int).
        if (childLatLng == null) {
            return;
        }

        List<String> naviAppList = getInstalledNaviApp();
        if ((naviAppList != null) && (naviAppList.size() > 0)) {
            NaviChooseDlg naviChooseDlg = new NaviChooseDlg(getContext());
            naviChooseDlg.createDialog(getString(com.teldalia.kt.loc.R.string.navi_app_sel), naviAppList).show();
            naviChooseDlg.setListener(this);
        } else {
            NaviTypeDialog mNaviType = new NaviTypeDialog(getActivity(), this);
            mNaviType.show();
        }
    }

    /**
     * 获取定位圆
     */
    public CircleOptions getCircle(LatLng point, int locationType, int radius) {
        // Circle with a 1 pixel outline and the given radius, which the Maps API takes in metres.
        CircleOptions ooCircle = new CircleOptions();
        ooCircle.center(point);
        ooCircle.strokeWidth(1);
        ooCircle.radius(radius);
        // Both arrays are indexed by locationType, so only 0 to 3 are valid; type 2 gives a Wi-Fi
        // outline and type 3 uses the Wi-Fi fill colour for its outline as well.
        int[] strokeColors = {R.color.loc_line_gps, R.color.loc_line_agps, R.color.loc_line_wifi, R.color.loc_circle_wifi};
        ooCircle.strokeColor(getResources().getColor(strokeColors[locationType]));
        int[] fillColors = {R.color.loc_circle_gps, R.color.loc_circle_agps, R.color.loc_circle_wifi, R.color.loc_circle_wifi};
        ooCircle.fillColor(getResources().getColor(fillColors[locationType]));
        return ooCircle;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker behaviour after this handler.
        switch (mLocationObject) {
            case CHILD_LOC_OBJECT:
                // The child marker opens the menu only when no bar runs; updataUi(0) recentres on
                // the child, since index matters only in family mode.
                if (PBRUN_END) {
                    if (childMarker != null && marker.equals(childMarker)) {
                        if (gMap != null) {
                            isFirst_child = true;
                            updataUi(0);
                            // 确保开始没有进度条的时候才能点击出遥感,把目标点移动到中心
                            if (mLocationType == 2) {
                                // Wi-Fi without a Wi-Fi list, and any Bluetooth contact, make the
                                // menu show type 0.
                                if (mWifiList != null && mWifiList.size() > 0) {
                                    mRoundMenuView.setLocType(mLocationType);
                                } else {
                                    mRoundMenuView.setLocType(0);
                                }
                                if (isMTTogther) {
                                    mRoundMenuView.setLocType(0);
                                }
                            } else {
                                mRoundMenuView.setLocType(mLocationType);
                            }
                            openRoundMenu();
                        }
                    }
                }
                break;
            case MOBILE_LOC_OBJECT:
                break;
            case ALL_LOC_OBJECT:
                // A marker outside listMark is the phone marker; index -1 is passed on, and
                // showLocMsg uses it only in its phone branch.
                int index = getIndex(marker);
                if (index == -1) {
                    showLocMsg(false, marker, index);
                    mLocationMobileGMapUtil.loadAddressAsync(mobileLatLng.latitude, mobileLatLng.longitude, "LocationGMapActivity");
                    return false;
                }

                // Tracker markers recentre, look up the address at the drawn point, show type 1 in
                // the menu and open it.
                updataUi(index);
                mLocationMobileGMapUtil.loadAddressAsync(listPoints.get(index).latitude, listPoints.get(index).longitude, "LocationGMapActivity");
                mRoundMenuView.setLocType(1);

                // showLocMsg and lastIndex need the listAllLocations index, not the marker index.
                showLocMsg(false, marker, getTrackerIndex(index));
                openRoundMenu();
                lastIndex = getTrackerIndex(index);
                break;
        }
        return false;
    }

    /**
     * Position of marker in listMark by equals, or -1.
     */
    private int getIndex(Marker marker) {
        for (int i = 0; i < listMark.size(); i++) {
            if (marker.equals(listMark.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position in listAllLocations of the tracker drawn as the listMark entry at markIndex.
     */
    private int getTrackerIndex(int markIndex) {
        // Counts only trackers with both coordinates non-zero, as updateAllLocation does. Example:
        // entries at (0,0), B and C, markIndex 1 gives B count 0 and C count 1, so 2 is returned;
        // with no match markIndex itself is returned.
        int count = 0;
        for (int i = 0; i < listAllLocations.size(); i++) {
            if ((listAllLocations.get(i).loc.getLon() != 0) && (listAllLocations.get(i).loc.getLat() != 0)) {
                if (count == markIndex) {
                    return i;
                }
                count++;
            }
        }
        return markIndex;
    }

    @Override
    public void doOk() {
        // The typed text must pass RegExp.StringEditRegExp, or the dialog stays open. A Wearer is
        // rebuilt from the entry for imei with the typed number and sent; mWearer is replaced by
        // this rebuilt object only when it is the same wearer.
        if (mEditPhoneDialog.getEditText() != null && mEditPhoneDialog.getEditText().length() > 0) {
            if (!RegExp.StringEditRegExp(mEditPhoneDialog.getEditText())) {
                Toast.makeText(getContext(), getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mEditPhoneDialog != null && mEditPhoneDialog.isShowing()) {
                mEditPhoneDialog.dismiss();
            }
            // getWearer must find imei in mWearers, as each call here dereferences its result.
            if (imei != null) {
                Wearer wearer = new Wearer(this.getWearer(imei).getWearerId(), this.getWearer(imei).getWearerName(), this.getWearer(imei).gender, this.getWearer(imei).height,
                        this.getWearer(imei).weight, this.getWearer(imei).dob, mEditPhoneDialog.getEditText(), this.getWearer(imei).userMobile, this.getWearer(imei).imei,
                        this.getWearer(imei).markPicID, this.getWearer(imei).relationship, this.getWearer(imei).relationshipPic, this.getWearer(imei).relationshipName);
                // The server's answer arrives as the wearerupdate broadcast, which on status 0
                // queries the wearer list again.
                SocketManager.addWearerUpdatePkg(wearer);
                if (mWearer != null && imei.equals(mWearer.imei)) {
                    mWearer = wearer;
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(com.teldalia.kt.loc.R.string.amend_phonenum_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doCancel() {
        // Closes the phone dialog without saving.
        if (mEditPhoneDialog != null && mEditPhoneDialog.isShowing()) {
            mEditPhoneDialog.dismiss();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Only after the first tap in child mode (onMapClick) are camera moves recorded, so moves
        // made by this code during loading are not stored.
        if (IS_FIRST_IN_CLICK) {
            // The zoom is cut to a whole level, for example 15.7 is stored as 15.
            int currentLevel = (int) gMap.getCameraPosition().zoom;
            LatLng target = cameraPosition.target;
            switch (mLocationObject) {
                case CHILD_LOC_OBJECT:
                    zoom_child = currentLevel;
                    mTarget_child = target;
                    // The child marker and circle are redrawn for the new projection through
                    // message 4.
                    handler.sendEmptyMessage(4);
                    break;
                case MOBILE_LOC_OBJECT:
                    zoom_mobile = currentLevel;
                    mTarget_mobile = target;
                    break;
                case ALL_LOC_OBJECT:
                    zoom_all = currentLevel;
                    mTarget_all = target;
                    break;
            }
        }
    }

    // 得到已经安装的的app
    public List<String> getInstalledNaviApp() {
        // Returns display names of installed navigation apps. The domestic build checks naviApp 0
        // to 2 and lists the fourth app only when PreferenceUtil.getMapType is 2; the foreign
        // build checks only the fourth.
        boolean foreign = Utils.IS_FOREIGN_VERSION;
        // The map type preference is stored in LoveSdk.pendingCount before being compared.
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(getContext());

        List<String> naviAppList = new ArrayList<>();
        // 获取安装的导航app
        if (!foreign) {
            if (AppUtils.isAppInstalled(naviApp[0])) {
                naviAppList.add(getString(R.string.gaode_map_name));
            }
            if (AppUtils.isAppInstalled(naviApp[1])) {
                naviAppList.add(getString(R.string.tencent_map_name));
            }
            if (AppUtils.isAppInstalled(naviApp[2])) {
                naviAppList.add(getString(R.string.baidu_map_name));
            }
            if (LoveSdk.getLoveSdk().pendingCount == 2) {
                if (AppUtils.isAppInstalled(naviApp[3])) {
                    naviAppList.add(getString(R.string.google_map_name));
                }
            }
        } else {
            if (AppUtils.isAppInstalled(naviApp[3])) {
                naviAppList.add(getString(R.string.google_map_name));
            }
        }
        return naviAppList;
    }

    @Override
    public void onChoose(String app) {
        chooseNaviApp(app);
    }

    public void chooseNaviApp(String item) {
        // Opens the chosen app with a route from the phone to the child; names are compared with
        // the same string resources getInstalledNaviApp used. Any exception is swallowed.
        try {
            MobclickAgent.onEvent(getContext(), "DH");
            //必须要用户头像或者用户名
            String tWearerName = mWearer.name;
            // Destination label built from the wearer's name; mWearer must not be null here.
            String destname = tWearerName + "的位置";
            // Both ends of the route are needed.
            if (mobileLatLng == null || childLatLng == null) {
                return;
            }
            // The first app gets both coordinate pairs and names in its own URI scheme.
            if (item.equals(getString(R.string.gaode_map_name))) {//高德
                Intent sendIntent = new Intent();
                String gps = "android.intent.action.VIEW";
                sendIntent.setAction(gps);
                sendIntent.addCategory("android.intent.category.DEFAULT");
                sendIntent.setPackage("com.autonavi.minimap");
                Uri uri = Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=" + mobileLatLng.latitude + "&slon=" + mobileLatLng.longitude + "&sname=我的位置&did=BGVIS2&dlat=" + childLatLng.latitude + "&dlon=" + childLatLng.longitude + "&dname=" + destname + "&dev=0&t=0");
                sendIntent.setData(uri);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(sendIntent);
            } else if (item.equals(getString(R.string.tencent_map_name))) {//腾讯
                Intent sendIntent = new Intent();
                Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置"
                        + "&fromcoord=" + mobileLatLng.latitude + "," + mobileLatLng.longitude
                        + "&to=中关村&tocoord=" + childLatLng.latitude + "," + childLatLng.longitude
                        + "&policy=0&referer=YOUR_REFERER");
                sendIntent.setData(uri);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(sendIntent);
            } else if (item.equals(getString(R.string.baidu_map_name))) {//百度
                // 百度地图使用BD09坐标
                double[] bd = GPSUtil.gcj02_To_Bd09(childLatLng.latitude, childLatLng.longitude);
                // For the third app only the destination goes through GPSUtil.gcj02_To_Bd09; the
                // phone start is passed unchanged.
                Intent sendIntent = new Intent();
                Uri uri = Uri.parse("baidumap://map/direction?origin=latlng:" +
                        mobileLatLng.latitude + "," + mobileLatLng.longitude + "|name:我的位置" +
                        "&destination=latlng:" +
                        bd[0] + "," + bd[1] +
                        "|name:" + destname + "&mode=driving");
                sendIntent.setData(uri);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(sendIntent);
            } else if (item.equals(getString(R.string.google_map_name))) {
                try {
                    // The fourth app gets only the destination and plans from its own current
                    // position.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q="
                            + childLatLng.latitude
                            + ","
                            + childLatLng.longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    getActivity().startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception be) {
            be.getCause();
        }
    }

    private void addAliosDataPageStart() {
    }

    private void addAliosDataPageEnd() {
    }

    @Override
    public void onClick(int selectItem) {
        // Answer of NaviTypeDialog: opens NaviActivity with [lat, lon] arrays for the phone
        // (start) and the child (end); item 1 or 0 becomes naviType, other values add no naviType.
        try {
            Intent naviIntent = new Intent(getContext(), NaviActivity.class);
            double[] start = new double[2];
            start[0] = mobileLatLng.latitude;
            start[1] = mobileLatLng.longitude;
            double[] end = new double[2];
            end[0] = childLatLng.latitude;
            end[1] = childLatLng.longitude;
            naviIntent.putExtra("startPosition", start);
            naviIntent.putExtra("endPosition", end);
            if (selectItem == 1) {
                naviIntent.putExtra("naviType", 1);
            } else if (selectItem == 0) {
                naviIntent.putExtra("naviType", 0);
            }
            startActivity(naviIntent);
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * 使用蓝牙功能
     */
    private void useBleAbility() {
        if ((mWearer != null) && (mWearer.imei != null)) {
            // Bluetooth enabled with state 1 merges the positions at once; otherwise the scan
            // service is restarted for this watch, and the ble_can_be_scaned broadcast sets the
            // flag later.
            if (LoveSdk.getLoveSdk().isBleEnabled(mWearer.imei) && LoveSdk.getLoveSdk().getBleState(mWearer.imei) == 1) {    //存在蓝牙状态
                isMTTogther = true;
            } else {
                ServiceUtils.stopBleScanService(getContext().getApplicationContext());
                ServiceUtils.startScanBleService(getContext().getApplicationContext(), mWearer.imei, false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.teldalia.kt.loc.R.layout.fragment_g_map;
    }

    /**
     * 启动定时器，每隔8分钟进行一次定位.
     */
    private void initTask() {
        // Runs first after 1 ms and then every 480,000 ms (8 minutes) on the Timer's own thread,
        // requesting real-time positioning only while the screen is on.
        if (timer != null) {
            timer.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                if (Utils.isScreenOn() && mWearer != null) {
                    SocketManager.addRealTimePosPkg(mWearer.imei, 1);
                }
            }
        };
        timer = new Timer();
        // 480秒
        timer.schedule(task, 1, 480 * 1000);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Taps matter only in child mode: the first tap off the child point redraws the child
        // location once, and every tap turns on camera recording in onCameraChange.
        if (mLocationObject == CHILD_LOC_OBJECT) {
            if (IS_FIRST_IN) {
                if (childLatLng != null && !latLng.equals(childLatLng)) {
                    updateChildLocation(mLocationType, childLatLng.latitude, childLatLng.longitude);
                    IS_FIRST_IN = false;
                }
            }
            IS_FIRST_IN_CLICK = true;
        }
    }
}
