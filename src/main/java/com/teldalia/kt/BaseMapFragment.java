/*
 * Runs the shared part of a map screen for one selected child's watch. It loads the watch's record
 * and switch states from DataManager, wires the seven-icon bar, the left child list and the right
 * sliding menu, and turns taps into socket commands or screen launches. Subclasses supply the map
 * through the abstract hooks (initData, bindLayout, refreshMap, updateLocation, updateUi and the
 * lifecycle release methods), which this class calls from onCreate, onCreateView, the lifecycle
 * callbacks and refreshCurrentChild. State is shared through static fields (selectedChild,
 * watchSettings, sideBarAdapter, slidingMenu, unreadCount), so the listener classes and other
 * screens read the same child and settings. onCreate must finish before onCreateView, and views
 * must be bound before any refresh method runs, because most methods dereference selectedChild and
 * the bound widgets without null checks. Two receivers registered in onCreate are unregistered in
 * onDestroy.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teldalia.kt.app.AppHelper;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.ChildStatus;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.beens.PushMessageBatch;
import com.teldalia.kt.beens.PushMessageText;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.services.BluetoothLeService;
import com.teldalia.kt.ui.AnimationHelper;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.CustomTextView;
import com.teldalia.kt.ui.ProgressBar;
import com.teldalia.kt.ui.ProgressHolder;
import com.teldalia.kt.ui.slidemenu.SlidingMenu;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BatteryView;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.MessageUtils;
import com.teldalia.kt.utils.ProductUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 地图基类
 */
@SuppressLint({"NewApi", "ValidFragment", "HandlerLeak"}) public abstract class BaseMapFragment extends Fragment {

    private static final int LOCATION_DELAY_MS = 1500;
    private static final int LOCATION_TIMEOUT_MS = 2500;
    /**
     * 当前选择的孩子对象
     */
    public static Child selectedChild;
    // Static, so the listener classes and other screens reach the same adapter. It stays at its
    // previous value, possibly null, until setupSideBar runs, and setupSideBar runs only when
    // ActivityPager.childList is non-empty; refreshCurrentChild and onActivityResult call it
    // without a null check.
    public static SideBarAdapter sideBarAdapter;
    // Static; a new menu is created and stored here on each setupSlidingMenu call, so the last
    // created view owns it.
    public static SlidingMenu slidingMenu;
    public static final String TAG = "BaseMapFragment";
    // Action strings registered on actionReceiver in onCreate; senders must use exactly these
    // values for MapActionReceiver to get them.
    public static final String ACTION_LOCATION_PAGER = "com.example.load.LocationPager";
    public static final String ACTION_LOCATION_SMS = "com.example.load.Location.sms";
    public static final String ACTION_WZ_TIME = "com.example.load.wztime";
    public static final String ACTION_ZD_JT = "com.example.load.zdjt";
    public static final String ACTION_SEND = "send";

    // Request codes passed to startActivityForResult and matched in onActivityResult;
    // REQUEST_BT_ENABLE comes back from the system prompt that asks to switch Bluetooth on.
    public static final int REQUEST_BT_ENABLE = 111;// 请求蓝牙的requestcode
    private static final int REQUEST_BLE = 9;
    private static final int REQUEST_SET_AREA = 10;

    // Static switch states of the selected watch (tracking, hit, fall, wear, battery). onCreate
    // and refreshCurrentChild load it and copy in the watch-enable flag from the stored location
    // record, while refreshFallState replaces it with a fresh read that skips that copy.
    public static LocationKey watchSettings;
    // REQ_SETTINGS, REQ_OBJECTS and REQ_CHECK_CHILD make onActivityResult reload the selected
    // child; results under REQ_SUB_SETTING lead to no action there.
    public static final int REQ_SETTINGS = 1001;
    public static final int REQ_OBJECTS = 1002;// 对象管理返回码
    public static final int REQ_CHECK_CHILD = 1003;
    public static final int REQ_SUB_SETTING = 1004;
    public static final int REQ_CHILD_LIST = 1005;
    private static final int REQUEST_OBJECT = 11;
    // 日志标记符
    public static String logTag = "BaseMapFragment";

    // 对象信息按钮
    ImageButton locationButton;// 对象定位
    // Each icon exists twice, once in sevenIconLayout and once in sevenIconLayout2 (the fields
    // ending in 2); setIconBackground paints both together so the two rows always show the same
    // drawable.
    ImageButton fallButton;// 脱落告警
    ImageButton historyButton;// 历史轨迹
    ImageButton hitSosButton;// 一键求救
    ImageButton parentButton;// 蓝牙
    ImageButton loveButton;// 爱心
    ImageButton recallButton;
    ImageButton locationButton2;// 对象定位
    ImageButton fallButton2;// 脱落告警
    ImageButton historyButton2;// 历史轨迹
    ImageButton hitSosButton2;// 一键求救
    ImageButton parentButton2;// 蓝牙
    ImageButton loveButton2;// 爱心

    Button exitButton;// 退出按钮

    private CustomTextView sildPolicyPlan;// 保险方案按钮

    /**
     * 游戏课堂
     */
    private CustomTextView sildGame;

    /**
     * 帮助
     */
    private CustomTextView sildHelp;

    /**
     * WIFI修正;
     */
    private CustomTextView sildWifiAmend;

    /**
     * WIFI修正前面的虚线;
     */
    private View viewSildWifiAmend;
    private RelativeLayout sildMyMessage;// 我的消息
    private View sildMyMessageUnderline;
    // 侧边栏显示项
    ImageView rightSidebarIcon;
    TextView pedometerText;

    TextView defaultText;
    TextView nameText;
    public View rootView;
    // Decoded once in onCreateView and reused as the avatar whenever ActivityPager.childBitmaps
    // has no entry for the current IMEI.
    Bitmap defaultBitmap;
    LinearLayout rightSidebarLayout;

    /**
     * 语音按钮
     */
    ImageButton voiceButton;
    // 报警控件
    TextView sildHitLevel;
    View sildHitLevelUnderline;
    // 未读消息数量
    TextView messageCountText;

    // Shown only when the selected watch has a status entry and AppUtils.hasFeature accepts its
    // software version; see bindViews.
    FrameLayout linFrame;
    ImageButton recallAnimButton;
    ImageButton callOutButton;
    ImageButton callOutButton2;

    // 对象加载
    public View loadingView;
    ProgressHolder progressHolder;
    LocationInfo locationHolder;
    // Replaced on each setLoadingState call with mode 0; the old timer is cancelled first, so only
    // one blink task runs at a time.
    Timer blinkTimer;
    // Set true in onCreate and cleared in SideBarAdapter.getView once the selected row is first
    // drawn, so the sync command sent there goes out once per fragment creation.
    public boolean firstLoad;
    public ImageView locationImageView;
    public TextView timeText;
    public TextView addressText;// 地址
    public TextView sildName;// 侧栏用户名称
    public TextView msgNewCounter;// 侧栏未读消息
    public TextView loadingMessage;
    public ProgressBar loadingProgress;
    // 电量控件
    BatteryView batteryView;

    /**
     * 7个按钮和大图标的显示文字
     */
    TextView illustrateText;

    public Activity activity;
    /**
     * 上方图标箭头
     */
    ImageView topIcon;
    /**
     * 上方图标背景
     */
    RelativeLayout topIconBg;
    /**
     * 顶部7个按钮布局
     */
    RelativeLayout sevenIconLayout;
    RelativeLayout sevenIconLayout2;
    /**
     * 上方图标底部显示文字
     */
    RelativeLayout illustrateLayout;
    // Created lazily by scheduleRefresh and reused if it already exists.
    Timer refreshTimer;
    // Reset to 0 by setLoadingState just before a new BlinkTask is scheduled.
    int blinkCount;
    int stateA = 100;
    int stateB = 200;
    int stateC = 300;
    int stateD = 400;
    int stateE = 500;
    int stateF = 600;
    int stateG = 700;

    /**
     * 未读消息
     */
    public HashMap<String, Integer> unreadByImei = new HashMap<>();

    // Starts true; while it is false, setIconBackground and updateSosVisibility leave every view
    // unchanged.
    boolean isActive = true;
    // The handlers, listeners and receiver are built with this fragment, so they can call back
    // into its package-visible methods such as onListenerAction and the toggle methods.
    Handler uiHandler = new MapUiHandler(this);

    View.OnClickListener clickListener = new MapClickListener(this);
    private BroadcastReceiver actionReceiver = new MapActionReceiver(this);
    private MessageReceiver messageReceiver;

    Handler stepHandler = new StepHandler(this);
    // Capacity 1: a LinkedBlockingQueue of this size refuses offer and blocks put while one value
    // is already waiting.
    BlockingQueue<Integer> stepQueue = new LinkedBlockingQueue<Integer>(1);
    // Written by SideBarAdapter.getView on first load from the child at the selected position.
    String selectedImei;// 当前选中的手表imei

    private ImageView locationImage;

    // Only logs the shared child list; all setup happens in onCreate and onCreateView, which read
    // the static ActivityPager.childList directly.
    public BaseMapFragment() {
        LogUtils.debug("tag", "listChild.size()=" + ActivityPager.childList);
    }

    /**
     * 初始化数据，注册广播，提取手表信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity reference is cached for the fragment's lifetime and used by almost every
        // method, so it must be set before AppHelper.init, initData and the DataManager lookups
        // below.
        activity = getActivity();
        firstLoad = true;
        AppHelper.init(activity.getApplication());
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Subclass setup runs before the receiver is registered, so a broadcast arriving right
        // after registration finds the subclass state in place.
        initData(savedInstanceState);
        // service广播意图
        IntentFilter locationPagerFilter = new IntentFilter();
        // One receiver handles every action listed here; MapActionReceiver decides what each one
        // does.
        locationPagerFilter.addAction(ACTION_LOCATION_PAGER);
        locationPagerFilter.addAction("com.example.load.ActivityPager.imei.index");
        locationPagerFilter.addAction("com.example.utils.location");
        locationPagerFilter.addAction("com.example.utils.location.null");
        locationPagerFilter.addAction(ACTION_LOCATION_SMS);
        locationPagerFilter.addAction(ACTION_WZ_TIME);
        locationPagerFilter.addAction(ACTION_ZD_JT);
        locationPagerFilter.addAction(ACTION_SEND);
        locationPagerFilter.addAction("com.example.utils.download");
        locationPagerFilter.addAction("com.example.utils.location.message");
        locationPagerFilter.addAction("com.example.utils.setPager_stata");
        locationPagerFilter.addAction("com.example.utils.steps");
        locationPagerFilter.addAction("com.example.utils.sendcmdRespone");
        locationPagerFilter.addAction("com.example.utils.sendcmdResponeSuccess");
        locationPagerFilter.addAction("com.example.utils.longScoketContectSuccess");
        locationPagerFilter.addAction("com.example.utils.trackerEnableChange");
        locationPagerFilter.addAction("com.example.utils.receiverVoiceOk");
        locationPagerFilter.addAction("com.example.utils.location2");
        locationPagerFilter.addAction("com.example.utils.imageuploadok");
        locationPagerFilter.addAction("com.teldalia.kt.use.mobile.location");

        locationPagerFilter.addAction("com.teldalia.kt.ACTION_BLE_RUN_BACKGROUND");
        locationPagerFilter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        locationPagerFilter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        // System broadcast sent when the platform asks open system dialogs to close, for example
        // on a Home press.
        locationPagerFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //注册广播服务
        activity.registerReceiver(actionReceiver, locationPagerFilter);

        // The stored account key and current IMEI come from AppUtils preferences, with
        // SocketClient.DEFAULT_VALUE as the fallback when a key is absent.
        String nameEx = AppUtils.getString(activity, "key_nameex", SocketClient.DEFAULT_VALUE);
        LogUtils.debug(TAG, nameEx);
        String imei_index = AppUtils.getString(activity, "current_imei", SocketClient.DEFAULT_VALUE);// 当前手表
        // Seeds the per-IMEI unread counts shown as badges in the side list; skipped entirely if
        // DataManager or the child list is null.
        if (DataManager.getInstance(activity) != null && ActivityPager.childList != null) {
            for (Child child : ActivityPager.childList) {
                unreadByImei.put(child.getImei(),
                        DataManager.getInstance(activity).getUnreadCount(nameEx, child.getImei()));
            }
        }
        // 取得当前孩子信息
        selectedChild = DataManager.getInstance(activity).getChild(nameEx, imei_index);
        // The watch state and the location record are read for the same IMEI; the watch-enable
        // flag is taken from the location record and written onto watchSettings. Both results are
        // dereferenced without a null check.
        int watch_enable = DataManager.getInstance(activity).getLocation(imei_index).getWatchEnable();
        watchSettings = DataManager.getInstance(activity).getWatchState(imei_index);
        watchSettings.setWatchEnable(watch_enable);
        //注册消息广播服务
        messageReceiver = new MessageReceiver();
        // Registered separately for the new-message counter action; onDestroy unregisters both
        // receivers, so it relies on onCreate having completed.
        IntentFilter intentFilter = new IntentFilter("com.example.utils.newMessageCounter");
        getActivity().registerReceiver(messageReceiver, intentFilter);
        // Starts the once-per-second refresh task as soon as the fragment is created.
        scheduleRefresh(10);
    }

    /**
     * 计划刷新
     */
    private void scheduleRefresh(int delay) {
        // Timer.schedule with period 1000 runs the task at once and then about every second,
        // measured from the end of each run; the delay argument only goes into RefreshTask. A
        // second call adds another task to the same timer.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.schedule(new RefreshTask(this, delay), 0L, 1000L);
    }

    // Binds the icon bar, voice button and message badge; it must run before setupSideBar,
    // setupSlidingMenu and the refresh methods, which use these widgets, and needs selectedChild
    // already set by onCreate.
    public void bindViews(View view) {
        // 取得按钮控件
        historyButton = (ImageButton) view.findViewById(R.id.ib_map_history);
        hitSosButton = (ImageButton) view.findViewById(R.id.ib_map_hit_sos);
        locationButton = (ImageButton) view.findViewById(R.id.ib_map_location);
        loveButton = (ImageButton) view.findViewById(R.id.ib_map_love);
        parentButton = (ImageButton) view.findViewById(R.id.ib_map_parent);
        recallButton = (ImageButton) view.findViewById(R.id.ib_map_recall);
        fallButton = (ImageButton) view.findViewById(R.id.ib_map_fall);
        callOutButton = (ImageButton) view.findViewById(R.id.call_out);
        illustrateText = (TextView) view.findViewById(R.id.rl_map_icon_top_illustrate);

        // Second-row copies are bound so setIconBackground can paint them; only the first-row
        // buttons get clickListener below.
        historyButton2 = (ImageButton) view.findViewById(R.id.ib_map_history2);
        hitSosButton2 = (ImageButton) view.findViewById(R.id.ib_map_hit_sos2);
        locationButton2 = (ImageButton) view.findViewById(R.id.ib_map_location2);
        loveButton2 = (ImageButton) view.findViewById(R.id.ib_map_love2);
        parentButton2 = (ImageButton) view.findViewById(R.id.ib_map_parent2);
        fallButton2 = (ImageButton) view.findViewById(R.id.ib_map_fall2);
        callOutButton2 = (ImageButton) view.findViewById(R.id.call_out2);

        // 为每个按钮设置事件监听
        historyButton.setOnClickListener(clickListener);
        // Each first-row button shares clickListener, which tells the buttons apart by view id.
        hitSosButton.setOnClickListener(clickListener);
        locationButton.setOnClickListener(clickListener);
        loveButton.setOnClickListener(clickListener);
        parentButton.setOnClickListener(clickListener);
        recallButton.setOnClickListener(clickListener);
        fallButton.setOnClickListener(clickListener);
        callOutButton.setOnClickListener(clickListener);

        // 长按事件
        setupLongClicks();

        voiceButton = (ImageButton) view.findViewById(R.id.ib_voice);// 语音按钮
        voiceButton.setOnClickListener(clickListener);

        messageCountText = (TextView) view.findViewById(R.id.tv_map_show_msg_num);// 消息
        linFrame = (FrameLayout) view.findViewById(R.id.lin);
        // 上方动画
        recallAnimButton = (ImageButton) view.findViewById(R.id.ib_map_recall_anim);

        // Any exception from the lookup, for example a null selectedChild, leaves status null,
        // which hides linFrame below.
        ChildStatus status = null;
        try {
            status = AppUtils.childStates.get(selectedChild.getImei());
        } catch (Exception e) {
        }

        // Both operands are string literals, so this test has a fixed outcome in each build; the
        // same pattern picks brand-specific behaviour throughout this class.
        if ("kt01w".equals("brandalpha")) {
            linFrame.setVisibility(View.GONE);
        } else {
            // hasFeature is consulted only when a status exists, so a watch without a status entry
            // never shows linFrame.
            if (status != null && AppUtils.hasFeature(selectedChild.getImei(), status.getsVer())) {
                linFrame.setVisibility(View.VISIBLE);
            } else {
                linFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 长按事件
     */
    private void setupLongClicks() {
        // 历史定位
        historyButton.setOnLongClickListener(new HistoryLongClickListener(this));
        // 爱心
        loveButton.setOnLongClickListener(new LoveLongClickListener(this));
        // 一键求救
        hitSosButton.setOnLongClickListener(new HitSosLongClickListener(this));

    }

    /**
     * 侧边栏
     */
    private void setupSlidingMenu(View rootView) {
        // The numeric mode and touch-mode arguments go to SlidingMenu as they stand; the menu
        // layout is inflated by setMenu and read back through getMenu.
        slidingMenu = new SlidingMenu(getActivity());
        slidingMenu.setMode(1);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.attachToActivity(getActivity(), 1);
        slidingMenu.setMenu(R.layout.map_sildmenu_right);
        View sidMenuView = slidingMenu.getMenu();
        sildName = (TextView) sidMenuView.findViewById(R.id.sild_name);
        // selectedChild must be non-null here, so onCreate has to have found the child.
        sildName.setText(selectedChild.getName());// 孩子昵称
        sildName.setOnClickListener(clickListener);
        sidMenuView.findViewById(R.id.sild_history_location).setOnClickListener(clickListener);
        sidMenuView.findViewById(R.id.sild_all_location).setOnClickListener(clickListener);
        sidMenuView.findViewById(R.id.sild_time_set).setOnClickListener(clickListener);
        // 报警级别
        sildHitLevel = (TextView) sidMenuView.findViewById(R.id.sild_hit_level);
        sildHitLevel.setOnClickListener(clickListener);
        sildHitLevelUnderline = sidMenuView.findViewById(R.id.sild_hit_level_underline);
        sidMenuView.findViewById(R.id.sild_area).setOnClickListener(clickListener);
        sidMenuView.findViewById(R.id.sild_night_trouble).setOnClickListener(clickListener);
        // 保险方案
        sildPolicyPlan = (CustomTextView) sidMenuView.findViewById(R.id.sild_policy_plan);
        sildPolicyPlan.setOnClickListener(clickListener);
        // 游戏
        sildGame = (CustomTextView) sidMenuView.findViewById(R.id.sild_game);
        sildGame.setOnClickListener(clickListener);
        // 帮助
        sildHelp = (CustomTextView) sidMenuView.findViewById(R.id.sild_help);
        sildHelp.setOnClickListener(clickListener);
        // WIFI修正
        sildWifiAmend = (CustomTextView) sidMenuView.findViewById(R.id.sild_wifi_amend);
        sildWifiAmend.setOnClickListener(clickListener);
        viewSildWifiAmend = sidMenuView.findViewById(R.id.view_sild_wifi_amend);
        // 我的消息
        sildMyMessage = (RelativeLayout) sidMenuView.findViewById(R.id.sild_my_message);
        sildMyMessageUnderline = sidMenuView.findViewById(R.id.sild_my_message_underline);


        // Brand-literal test: when it matches, the message entry and policy entry are hidden
        // before applyMenuVisibility runs.
        if ("kt01w".equals("brandbeta")) {
            sildMyMessage.setVisibility(View.GONE);
            sildMyMessageUnderline.setVisibility(View.GONE);
            sildPolicyPlan.setVisibility(View.GONE);
        }

        // Runs after the brand hiding above and sets sildMyMessage and sildPolicyPlan again by
        // watch model, so for a KT01W or KT04 version it can make them visible again.
        applyMenuVisibility(sidMenuView);

        // 家人号码
        sidMenuView.findViewById(R.id.sild_set_famliy).setOnClickListener(clickListener);
        sidMenuView.findViewById(R.id.set_time_baidu).setOnClickListener(clickListener);
        // 对象管理
        sidMenuView.findViewById(R.id.sild_object).setOnClickListener(clickListener);
        msgNewCounter = (TextView) sidMenuView.findViewById(R.id.msg_new_counter);
        // Counts unread push texts now so the badge is correct when the menu first opens.
        showUnreadCount(msgNewCounter);
        sildMyMessage.setOnClickListener(clickListener);
        // 关于我们
        sidMenuView.findViewById(R.id.sild_about).setOnClickListener(clickListener);
        if ("kt01w".equals("brandgamma")) {
            sidMenuView.findViewById(R.id.sild_about).setVisibility(View.GONE);
        }
        // 退出
        exitButton = (Button) sidMenuView.findViewById(R.id.sild_exit);
        exitButton.setOnClickListener(clickListener);

        if ("kt01w".equals("brandalpha")) {
            sidMenuView.findViewById(R.id.contact_us).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.contact_us_undline).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_about).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_about_undline).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_game).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_game_undline).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_help).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_help_undline).setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        }

        if ("kt01w".equals("cta")) {
            sidMenuView.findViewById(R.id.sild_my_message).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_area).setVisibility(View.GONE);

            sidMenuView.findViewById(R.id.sild_all_location).setVisibility(View.GONE);
            sidMenuView.findViewById(R.id.sild_hit_level).setVisibility(View.GONE);
        }

        if ("kt01w".equals("branddelta")) {
            hideCustomItems(sidMenuView);

        }
    }

    private void showUnreadCount(TextView msgNewCounter) {
        // 用户的消息对象
        ArrayList<PushMessageText> alltext = new ArrayList<PushMessageText>();
        // Every stored batch for the account is parsed into texts and each text with read flag 0
        // counts. Example: batches holding texts with flags [0, 1] and [0] give unreadCount 2 and
        // the badge shows "2"; with no unread texts the badge is hidden.
        for (PushMessageBatch batch : DataManager.getInstance(getActivity()).getPushMessages(
                AppUtils.getString(getActivity(), "key_nameex", SocketClient.DEFAULT_VALUE))) {
            alltext.addAll(batch.parseData2TextList());
        }
        // 统计未读消息
        unreadCount = 0;
        for (PushMessageText text : alltext) {
            if (text.getHasRead() == 0) {
                unreadCount++;
            }
        }

        //当未读消息为0隐藏红点 ，反之则显示
        if (unreadCount == 0) {
            // A count of 0 hides the red badge instead of showing "0".
            msgNewCounter.setVisibility(View.GONE);
        } else {
            LogUtils.error("tag", "设置消息数量");
            msgNewCounter.setText(unreadCount + "");
            msgNewCounter.setVisibility(View.VISIBLE);
        }
    }

    // Static and shared: showUnreadCount resets and recounts it, MessageReceiver increments it for
    // each stored message, and it feeds the side menu badge.
    public static int unreadCount = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 更新SOS按钮和侧栏中的SOS级别菜单项显示
     */
    private void updateSosVisibility() {
        // With SOS support the button and both menu views are shown unless the brand literal
        // matches "cta"; without support all three are hidden. It reads the side menu views, so
        // setupSlidingMenu must have run.
        if (isActive) {
            if (ProductUtils.supportsSos(selectedChild.getProductId())) {
                if (!"kt01w".equals("cta")) {
                    hitSosButton.setVisibility(View.VISIBLE);
                    sildHitLevel.setVisibility(View.VISIBLE);
                    sildHitLevelUnderline.setVisibility(View.VISIBLE);
                }
            } else {
                hitSosButton.setVisibility(View.GONE);
                sildHitLevel.setVisibility(View.GONE);
                sildHitLevelUnderline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 定制版本隐藏菜单项
     */
    private void hideCustomItems(View sidMenuView) {
        // 关于我们
        sidMenuView.findViewById(R.id.sild_about).setVisibility(View.GONE);
        // Each hidden entry has a separate underline view, hidden with it so no stray divider is
        // left.
        sidMenuView.findViewById(R.id.sild_about_undline).setVisibility(View.GONE);
        // 游戏课堂
        sidMenuView.findViewById(R.id.sild_game).setVisibility(View.GONE);
        sidMenuView.findViewById(R.id.sild_game_undline).setVisibility(View.GONE);
        // 帮助
        sidMenuView.findViewById(R.id.sild_help).setVisibility(View.GONE);
        sidMenuView.findViewById(R.id.sild_help_undline).setVisibility(View.GONE);
        // 联系我们
        sidMenuView.findViewById(R.id.contact_us).setVisibility(View.GONE);
        sidMenuView.findViewById(R.id.contact_us_undline).setVisibility(View.GONE);
    }

    /**
     * 取得图层，设置控件事件和显示，未读消息，侧栏显隐
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The map container is hidden when AppUtils.useAMap is true and shown otherwise.
        rootView = inflater.inflate(R.layout.item_location_baidu, container, false);
        if (AppUtils.useAMap) {
            rootView.findViewById(R.id.isg_MapRoot).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.isg_MapRoot).setVisibility(View.VISIBLE);
        }
        // bindViews comes first because setupSideBar writes messageCountText and setupSlidingMenu
        // sets voiceButton's visibility.
        bindViews(rootView);
        // The side list is built only when at least one child exists; otherwise sideBarAdapter
        // keeps its earlier static value.
        if (ActivityPager.childList.size() != 0) {
            setupSideBar(rootView);
        }
        setupSlidingMenu(rootView);
        // Refreshes the per-child unread counts so badges match the store before the list first
        // draws.
        if (sideBarAdapter != null) {
            sideBarAdapter.refreshChildrenImei();
        }
        // 右侧侧栏
        rightSidebarIcon = (ImageView) rootView.findViewById(R.id.is_right_sidebar);
        rightSidebarLayout = (LinearLayout) rootView.findViewById(R.id.line_is_right_sidebar);
        rightSidebarLayout.setOnClickListener(clickListener);
        // 顶部计步器
        pedometerText = (TextView) rootView.findViewById(R.id.tv_map_show_pedometer);
        locationImage = (ImageView) rootView.findViewById(R.id.is_im_location);
        locationImage.setOnClickListener(clickListener);

        pedometerText.setOnClickListener(new PedometerClickListener(this));
        // The stored step count for the selected IMEI is shown through the current_all_walk_steps
        // format string.
        int currentSteps = DataManager.getInstance(activity).getSteps(selectedChild.getImei());
        pedometerText.setText(String.format(getString(R.string.current_all_walk_steps), Integer.valueOf(currentSteps)));
        defaultText = (TextView) rootView.findViewById(R.id.is_default);
        // 加载提示布局
        loadingView = rootView.findViewById(R.id.is_show_view);
        loadingMessage = (TextView) rootView.findViewById(R.id.cp_message);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.cp_press);
        // requestLocation treats a visible loading view as a request in progress, so it must start
        // hidden.
        loadingView.setVisibility(View.INVISIBLE);
        // 绑定控件
        bindLayout(rootView);
        // 取头像
        locationImageView = (ImageView) rootView.findViewById(R.id.is_im_location);
        Bitmap bm = ActivityPager.childBitmaps.get(selectedChild.getImei());
        LogUtils.debug(TAG, "图片地址：" + selectedChild.getImageUrl() + "//bm==" + bm);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defualt_img);
        // With no cached avatar for this IMEI the default image is shown.
        if (bm == null) {
            locationImageView.setImageBitmap(defaultBitmap);
        } else {
            locationImageView.setImageBitmap(bm);
        }
        locationImageView.setOnClickListener(clickListener);

        timeText = (TextView) rootView.findViewById(R.id.is_time);// 时间
        addressText = (TextView) rootView.findViewById(R.id.is_address);// 地址

        // 电量
        batteryView = (BatteryView) rootView.findViewById(R.id.bv_top_show_current_battery);
        String currentimei = selectedChild.getImei();
        // Battery comes from the stored watch state for the selected IMEI; refreshBattery later
        // reads it by the preference IMEI instead.
        LocationKey loc = DataManager.getInstance(activity).getWatchState(currentimei);
        int batteryPercent = loc.getBattery();
        batteryView.setBatteryPercent(batteryPercent);

        // Delegates to the subclass's refreshMap.
        refreshDisplay();
        // 设置7个按钮
        setupIconViews(rootView);
        // 设置7个按钮说明文字
        setupIllustrateLayout(rootView);

        // 是否显示引导图
        if (AppUtils.isPromptHidden(activity)) {
            hideIllustrate();
        }

        // Brand-literal test; when it matches, the icons and the guide text are hidden for good.
        if ("kt01w".equals("cta")) {
            hideAllButtons();
            hideIllustrate();
        }
        return rootView;
    }

    /**
     * 根据产品版本，隐藏显示菜单项
     */
    private void applyMenuVisibility(View sidMenuView) {
        // A version with a KT01W or KT04 prefix shows the game, help, WIFI-fix, voice and message
        // entries, with the policy entry set by isSupportedVersion; any other or missing version
        // hides those and keeps voice unless the version starts with kt01L. Versions shorter than
        // five characters make the substring calls throw. Example: "KT01W_1.2" takes the first
        // branch.
        ChildStatus state = AppUtils.childStates.get(selectedChild.getImei());
        if (isKt01wVersion(state)) {
            // KT01W手表
            LogUtils.debug(logTag, "sVer==" + state.getsVer().substring(0, 5) + ">>VISIBLE");
            if (isSupportedVersion(state)) {
                sildPolicyPlan.setVisibility(View.VISIBLE);
            } else {
                sildPolicyPlan.setVisibility(View.GONE);
            }
            sildGame.setVisibility(View.VISIBLE);
            sildHelp.setVisibility(View.VISIBLE);
            sildWifiAmend.setVisibility(View.VISIBLE);
            viewSildWifiAmend.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
            sildMyMessage.setVisibility(View.VISIBLE);
            sildMyMessageUnderline.setVisibility(View.VISIBLE);
        } else if (state != null && org.apache.commons.lang3.StringUtils.isNotBlank(state.getsVer())
                && state.getsVer().substring(0, 4).equalsIgnoreCase("kt04")) {
            // KT04手表
            if (isSupportedVersion(state)) {
                sildPolicyPlan.setVisibility(View.VISIBLE);
            } else {
                sildPolicyPlan.setVisibility(View.GONE);
            }
            sildGame.setVisibility(View.VISIBLE);
            sildHelp.setVisibility(View.VISIBLE);
            sildWifiAmend.setVisibility(View.VISIBLE);
            viewSildWifiAmend.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
            sildMyMessage.setVisibility(View.VISIBLE);
            sildMyMessageUnderline.setVisibility(View.VISIBLE);
        } else {
            sildPolicyPlan.setVisibility(View.GONE);
            sildGame.setVisibility(View.GONE);
            sildHelp.setVisibility(View.GONE);
            sildWifiAmend.setVisibility(View.GONE);
            viewSildWifiAmend.setVisibility(View.GONE);
            // Voice is shown first and hidden only for a kt01L version; a null or blank version
            // leaves it shown.
            voiceButton.setVisibility(View.VISIBLE); // 机型是kt01L隐藏聊天
            if (state != null && org.apache.commons.lang3.StringUtils.isNotBlank(state.getsVer())
                    && state.getsVer().substring(0, 5).equalsIgnoreCase("kt01L")) {
                voiceButton.setVisibility(View.GONE);
            }
        }
    }

    // AnimationHelper is initialised before refreshIcons and setupIconClicks, which start its
    // animations.
    public void setupIconViews(View view) {

        sevenIconLayout = (RelativeLayout) view.findViewById(R.id.line_map_seven_icon);
        sevenIconLayout2 = (RelativeLayout) view.findViewById(R.id.line_map_seven_icon2);

        topIcon = (ImageView) view.findViewById(R.id.rl_map_icon_top);
        topIconBg = (RelativeLayout) view.findViewById(R.id.rl_map_icon_top_bg);
        AnimationHelper.init(getActivity());
        refreshIcons();
        setupIconClicks();
    }

    /**
     * 7个图标的说明文字
     */
    public void setupIllustrateLayout(View view) {
        // Bound separately from setupIconViews; hideIllustrate and showIllustrate need it, so this
        // must run before either.
        illustrateLayout = (RelativeLayout) view.findViewById(R.id.line_map_seven_icon_illustrate);
    }

    // 按钮设置
    private void setupIconClicks() {
        // 设置动画
        topIcon.startAnimation(AnimationHelper.rotate(0.0F, 180.0F, 0));
        // 上方图标
        topIconBg.setOnClickListener(new TopIconClickListener(this));
        // 7个按钮
        for (int i = 0; i < sevenIconLayout.getChildCount(); i++) {
            // Every child of sevenIconLayout is cast to ImageView, so the layout may hold only
            // ImageViews; the loop index becomes the icon number that updateIconState switches on.
            ImageView ib = (ImageView) sevenIconLayout.getChildAt(i);
            ib.setOnClickListener(new IconClickListener(this, i, ib));
        }
    }

    /**
     * 判断服务端是否禁止使用该功能
     *
     * @return 是否禁止使用
     */
    private boolean isServerBanned() {
        // When SocketClient does not allow service for this IMEI, an alert is shown and true is
        // returned; the command methods below call this first and stop on true.
        boolean isBand = !SocketClient.isServiceAllowed(selectedChild.getImei());
        // 服务端是否禁止使用
        if (isBand) {
            new ConfirmDialog(activity).alert("该功能已被服务器禁止使用!", "提示", null).show();
        }
        return isBand;
    }

    /**
     * 同步时钟
     */
    private void openSetTime() {
        // The Child travels as an intent extra, so it must be Serializable or Parcelable.
        Intent intent = new Intent(getActivity(), ActivitySetTime.class);
        intent.putExtra("child", selectedChild);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 打开聊天
     */
    private void openChat() {
        LogUtils.debug("voice", "Base ");
        // The only launcher here that checks selectedChild for null; with no child nothing opens.
        if (selectedChild != null) {
            Intent intent = new Intent(getActivity(), ActivityChat.class);
            intent.putExtra("child", selectedChild);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

    }

    /**
     * 隐藏引导图标
     */
    protected void hidePrompt() {
        LogUtils.debug(logTag, "hidePromp clicked");
        // The hidden choice is stored through AppUtils, so onCreateView keeps the guide hidden on
        // later creations.
        AppUtils.setPromptHidden(activity, true);
        hideIllustrate();
    }

    /**
     * 隐藏引导图
     */
    private void hideIllustrate() {
        illustrateLayout.setVisibility(View.GONE);
        illustrateText.setVisibility(View.GONE);
    }

    /**
     * 显示引导图
     */
    private void showIllustrate() {
        illustrateLayout.setVisibility(View.VISIBLE);
        illustrateText.setVisibility(View.VISIBLE);
    }

    /**
     * 拨打孩子电话，无号码时先输入号码
     */
    private void callOut() {
        // The slide animation from callOutButton onto its copy plays before the dial or
        // number-entry screen opens.
        callOutButton2.setVisibility(View.VISIBLE);
        callOutButton2.startAnimation(AnimationHelper.slide(200, callOutButton,
                new CallOutAnimationListener(this)));

        String dialNumber = selectedChild.getPhone();

        // With a number the system dialer opens pre-filled; with none the number-entry screen
        // opens with outCall set.
        if (!TextUtils.isEmpty(dialNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + dialNumber));
            startActivity(intent);
        } else {
            // 请输入号码
            Intent mIntent = new Intent(getActivity(), UserNumberActivity.class);
            mIntent.putExtra("child", selectedChild);
            mIntent.putExtra("outCall", true);
            startActivity(mIntent);
            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
        }

    }

    /**
     * 电话回拨
     */
    final void sendMobileSetting() {
        // The animation starts before the ban check, so it plays even when the command is refused.
        recallAnimButton.setVisibility(View.VISIBLE);// 设置动画
        recallAnimButton.startAnimation(AnimationHelper.slide(200, topIcon,
                new RecallAnimationListener(this)));
        // 判断服务器状态
        if (isServerBanned()) {
            return;
        }
        LogUtils.debug("tag", "child.getUserMobile()=" + selectedChild.getUserMobile());
        // null, an empty string and the literal text "null" all count as no number and open the
        // number-entry screen.
        if (("null").equals(selectedChild.getUserMobile()) || selectedChild.getUserMobile() == null
                || ("").equals(selectedChild.getUserMobile())) {

            // 跳转到输入号码页面
            Intent mIntent = new Intent(getActivity(), UserNumberActivity.class);
            mIntent.putExtra("child", selectedChild);
            startActivity(mIntent);
            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);

        } else {
            // 回拨电话
            String mobile = selectedChild.getUserMobile();
            // Example: mobile "123456" and IMEI "860000" give "kt*dhjt*123456*1*860000*".
            String content = "kt*dhjt*" + mobile + "*1*" + selectedChild.getImei() + "*";
            SocketClient.send(CommandType.CALL_BACK, selectedChild.getImei(), content);
            Toast.makeText(activity, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求定位
     */
    final void requestLocation() {
        if (isServerBanned()) {
            return;
        }
        // 在线状态下：请求定位
        if (SocketClient.isOnline(selectedChild.getImei())) {
            // 正在请求定位中
            if (loadingView.getVisibility() == View.VISIBLE) {
                // A visible loading view means an earlier request is still pending, so a toast is
                // shown and nothing is sent.
                Toast.makeText(activity, activity.getString(R.string.text_query_location),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // 在线做定位
            String content = "kt*cxwz*" + selectedChild.getImei() + "*";
            // Example: IMEI "860000" gives "kt*cxwz*860000*".
            SocketClient.send(CommandType.QUERY_LOCATION, selectedChild.getImei(), content);
            // Mode 0 starts the blink timer; the visible loading view also blocks repeat requests
            // until something hides it.
            setLoadingState(View.VISIBLE, getString(R.string.message_get_location), 0);
        } else {
            // 不在线状态下
            if ("kt01w".equals("branddelta")) {
                // Brand-literal test: that brand only gets a toast with the IMEI; the others get a
                // dialog offering an SMS location request.
                Toast.makeText(
                        getActivity(),
                        selectedChild.getImei()
                                + getResources().getString(R.string.not_on_line_fsk),
                        Toast.LENGTH_LONG).show();
            } else {
                new ConfirmDialog(activity).confirm(
                        String.format(
                                getString(R.string.dialog_confirm_send_mess_location),
                                selectedChild.getName()),
                        getString(R.string.get_current_location),
                        new SmsLocationListener(this)).show();
            }
        }
    }

    /**
     * 蓝牙
     */
    final void handleBleClick(View view) {
        if (isServerBanned()) {
            return;
        }
        // The view is cast to ImageButton, so only image buttons may route here.
        onBleClick((ImageButton) view);
    }

    /**
     * 爱心栅栏开关
     */
    final void toggleLoveArea() {
        // 服务禁止
        if (isServerBanned()) {
            return;
        }
        // Love area state 0 means off. Turning it on needs tracking; a track state of 0 asks to
        // enable location first, otherwise the state is set to 1.
        if (AppUtils.getLoveAreaState(activity, selectedChild) == 0) {
            if (watchSettings.getTrackState() == 0) {
                new ConfirmDialog(activity).confirm(
                        getString(R.string.open_location_use_area),
                        getString(R.string.title_hint),
                        new OpenLocationListener(this)).show();
                // Runs right after the dialog is shown, before the user answers, so the icon shows
                // the state as it stands then.
                refreshLoveState(true);
            } else {
                // 打开爱心栅栏
                AppUtils.setLoveAreaState(activity, 1, selectedChild);
                Toast.makeText(
                        activity,
                        String.format(getString(R.string.toast_love_area), getString(R.string.quite_time_open)),
                        Toast.LENGTH_SHORT).show();
                // 更新按钮状态
                refreshLoveState(true);
            }
        } else {
            // 关闭爱心栅栏
            AppUtils.setLoveAreaState(activity, 0, selectedChild);
            Toast.makeText(
                    activity,
                    String.format(getString(R.string.toast_love_area), getString(R.string.quite_time_close)),
                    Toast.LENGTH_SHORT).show();
            // 更新按钮状态
            refreshLoveState(true);
        }
    }

    /**
     * 位置开关
     */
    final void toggleLocationSwitch() {
        if (isServerBanned()) {
            return;
        }
        boolean locationIsOn;
        // locationIsOn is true when the track state is 0, and in that case the turn-on command
        // (kq) is sent; any other state asks for confirmation, with the dialog text chosen by
        // watch model.
        locationIsOn = (watchSettings.getTrackState() == 0);
        if (locationIsOn) {
            // Example: IMEI "860000" gives "kt*wzgz*kq*860000*".
            String content = "kt*wzgz*kq*" + selectedChild.getImei() + "*";
            SocketClient.send(CommandType.TRACK_ON, selectedChild.getImei(), content);
            Toast.makeText(activity, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        } else if (isKt01wVersion(AppUtils.childStates.get(selectedChild.getImei()))) {
            new ConfirmDialog(activity)
                    .confirm(getString(R.string.close_location_warn),
                            getString(R.string.title_hint), new CloseLocationWarnListener(this)).show();
        } else {
            new ConfirmDialog(activity)
                    .confirm(getString(R.string.close_location_warn2),
                            getString(R.string.title_hint), new CloseLocationNoticeListener(this)).show();
        }
    }

    final void togglePositionSwitch() {
        if (isServerBanned()) {
            return;
        }
        // A hit state of 0 sends the turn-on command (kq); any other value sends turn-off (gb).
        // The icon is not repainted here.
        boolean positionIsOn = (watchSettings.getHitState() == 0);
        if (positionIsOn) {
            // 打开
            String content = "kt*pzjc*kq*" + selectedChild.getImei() + "*";
            SocketClient.send(CommandType.HIT_CHECK_ON, selectedChild.getImei(), content);
            Toast.makeText(activity, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        } else {
            // 关闭
            String content = "kt*pzjc*gb*" + selectedChild.getImei() + "*";
            SocketClient.send(CommandType.HIT_CHECK_OFF, selectedChild.getImei(), content);
            Toast.makeText(activity, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        }
    }

    final void toggleBdSwitch() {
        if (isServerBanned()) {
            return;
        }
        // Same pattern on the fall state: 0 sends "kt*bdjc*kq*IMEI*", anything else sends
        // "kt*bdjc*gb*IMEI*".
        boolean positionIsOn = (watchSettings.getFallState() == 0);
        if (positionIsOn) {
            // 打开
            String content = "kt*bdjc*kq*" + selectedChild.getImei() + "*";
            SocketClient.send(CommandType.FALL_CHECK_ON, selectedChild.getImei(), content);
            Toast.makeText(activity, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        } else {
            // 关闭
            String content = "kt*bdjc*gb*" + selectedChild.getImei() + "*";
            SocketClient.send(CommandType.FALL_CHECK_OFF, selectedChild.getImei(), content);
            Toast.makeText(activity, getString(R.string.setting_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设备状态
     */
    final void openCheckChild() {
        Intent intent = new Intent(activity,
                ActivityCheckChild.class);
        intent.putExtra("child", selectedChild);
        // Returns under REQ_CHECK_CHILD, which makes onActivityResult refresh the list and reload
        // the child.
        startActivityForResult(intent, REQ_CHECK_CHILD);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 历史定位
     */
    final void openHistory() {
        // The screen is picked by AppUtils.useAMap and gets no child extra; it returns under
        // REQ_SUB_SETTING, for which onActivityResult does nothing.
        startActivityForResult(
                new Intent(activity, AppUtils.useAMap ? ActivityHistoryLocationAMap_old.class
                        : ActivityHistoryLocationGoogle2.class), REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 全部轨迹
     */
    final void openAllTracker() {
        startActivityForResult(
                new Intent(activity, AppUtils.useAMap ? ActivityAllTrackerLocationAMap.class
                        : ActivityAllTrackerLocationGoogle.class), REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * WIFI修正
     */
    final void openWifiAmend() {
        // Both targets get the same "tag" value; only the class depends on AppUtils.useAMap.
        Intent intent = null;
        if (AppUtils.useAMap) {
            intent = new Intent(activity, ActivityWifiAmend.class);
            intent.putExtra("tag", "position_to");
        } else {
            intent = new Intent(activity, ActivityWifiAmendGoogle.class);
            intent.putExtra("tag", "position_to");
        }

        intent.putExtra("child", selectedChild);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 免打扰
     */
    final void openQuietTime() {
        Intent intentQt = new Intent(activity, ActivitySetQuietTime1.class);
        intentQt.putExtra("phone", selectedChild.getPhone());
        intentQt.putExtra("imei", selectedChild.getImei());
        // The settings screen gets the phone and IMEI as separate extras rather than the Child.
        startActivityForResult(intentQt, REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 设置家人号码
     */
    final void openFamilyNum() {
        Intent familyNum = new Intent(getActivity(), SetFamilyNumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("num", selectedChild.getPhone());
        bundle.putString("imei", selectedChild.getImei());
        LogUtils.debug("tag", selectedChild.getPhone() + "  child.getImei()" + selectedChild.getImei());
        // Extras travel in a Bundle under "num" and "imei".
        familyNum.putExtras(bundle);

        startActivityForResult(familyNum, REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 对象管理
     */
    final void openObjectManagement() {
        startActivityForResult(
                new Intent(activity, ObjectManagementActivity.class),
                REQ_OBJECTS);
        // Returns under REQ_OBJECTS, so onActivityResult reloads the child and reselects the list
        // row.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 我的消息
     */
    final void openMyMessage() {
        startActivity(new Intent(activity,
                ActivityMyMessage.class));
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Hides the badge without resetting unreadCount; showUnreadCount recounts from the store
        // when the menu is built again.
        msgNewCounter.setVisibility(View.GONE);
    }

    /**
     * 退出程序
     */
    final void confirmExit() {
        new ConfirmDialog(activity).confirm(getString(R.string.message_exit), getString(R.string.exit),
                new ExitListener(this)).show();
    }

    /**
     * 运动量
     */
    final void openSport() {
        // Taps within 500 ms of the previous one are dropped.
        if (ActivityUtils.isFastClick(500)) {
            return;
        }

        LogUtils.debug("tag", "进入运动量显示界面");
        ChildStatus st = AppUtils.childStates.get(selectedChild.getImei());

        // Opens only for versions starting with kt01w or kt04 (any case); other or missing
        // versions make the tap do nothing.
        if (st != null && org.apache.commons.lang3.StringUtils.isNotBlank(st.getsVer())
                && (st.getsVer().substring(0, 5).equalsIgnoreCase("kt01w") || st.getsVer().substring(0, 4).equalsIgnoreCase("kt04"))) {
            Intent intent = new Intent(getActivity(), ActivitySport.class);
            intent.putExtra("child", selectedChild);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

    }

    /**
     * 关于我们
     */
    final void openAboutUs() {
        Intent intentAboutUs = new Intent(activity, ActivityAboutUs.class);
        intentAboutUs.putExtra("child", selectedChild);
        startActivityForResult(intentAboutUs, REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 游戏课堂
     */
    final void openGameCourse() {
        Intent intent = new Intent(activity, ActivityGameCourse.class);
        intent.putExtra("child", selectedChild);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 软件使用
     */
    final void openSoftwareOperation() {
        Intent intent = new Intent(activity, ActivitySoftwareOperation.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 保险方案
     */
    final void openInsureAdv() {
        Intent it = new Intent(activity, ActivityInsureAdv.class);
        it.putExtra("child", selectedChild);
        startActivity(it);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 报警级别
     */
    final void openHitSet() {
        Intent intentHs = new Intent(activity, ActivityHitSet.class);
        intentHs.putExtra("phone", selectedChild.getPhone());
        intentHs.putExtra("imei", selectedChild.getImei());
        startActivityForResult(intentHs, REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 设置区域
     */
    final void openSetArea() {
        startActivityForResult(
                new Intent(activity, AppUtils.useAMap ? ActivitySetAreaAMap.class
                        : ActivitySetAreaGoogle.class), REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 省电模式
     */
    final void openPowerSet() {
        Intent intentPr = null;
        // Brand-literal test; otherwise SocketClient.isNewDevice picks between the two
        // power-setting screens.
        if ("kt01w".equals("cta")) {
            intentPr = new Intent(activity, ActivityPowerSetLower.class);
            intentPr.putExtra("phone", selectedChild.getPhone());

        } else {
            boolean isNew = SocketClient.isNewDevice(selectedChild.getImei());
            intentPr = new Intent(activity, isNew ? ActivityPowerSetLower.class
                    : ActivitySavePowerMode.class);
            intentPr.putExtra("phone", selectedChild.getPhone());
        }
        // The IMEI is added on both paths, so both screens receive phone and IMEI.
        intentPr.putExtra("imei", selectedChild.getImei());
        startActivityForResult(intentPr, REQ_SUB_SETTING);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // 图标

    /**
     * 更新按钮显示
     */
    final void refreshIcons() {
        // 设置按钮状态
        refreshLocationIcons();
        // The location, Bluetooth and four state icons are all repainted from the current
        // watchSettings and service state.
        refreshBleIcons(true);
        refreshAllStates();
    }

    /**
     * 按序号刷新对应图标状态
     */
    private void updateIconState(int index) {
        // Index follows the child order in sevenIconLayout; 1 has no case, so that icon is never
        // repainted here.
        switch (index) {
            case 0:
                refreshLocationIcons();
                break;
            case 2:
                refreshHistoryState(true);
                break;
            case 3:
                refreshLoveState(true);
                break;
            case 4:
                refreshFallState(true);
                break;
            case 5:
                refreshBleIcons(true);
                break;
            case 6:
                refreshHitSosState(true);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新定位图标
     */
    private void refreshLocationIcons() {
        // The location icon only reflects whether service is allowed, not whether tracking is on.
        if (SocketClient.isServiceAllowed(selectedChild.getImei())) {
            setIconBackground(locationButton, locationButton2,
                    R.drawable.current_location);
        } else {
            setIconBackground(locationButton, locationButton2,
                    R.drawable.current_location_disable);
        }
    }

    /**
     * 蓝牙图标
     */
    private void refreshBleIcons(boolean enableToast) {
        // The service check does not change the outcome: on both paths the icon follows whether
        // the background BLE screen runs for this IMEI and whether BluetoothLeService is alarming.
        if (SocketClient.isServiceAllowed(selectedChild.getImei())) {
            if (ActivityShowBleInfo.runningInBackground
                    && selectedChild.getImei().equals(ActivityShowBleInfo.imei)) {

                if (BluetoothLeService.alarming) {
                    setIconBackground(parentButton, parentButton2, R.drawable.ble_connect);
                } else {
                    setIconBackground(parentButton, parentButton2, R.drawable.ble_enable);
                }
            } else {
                setIconBackground(parentButton, parentButton2, R.drawable.ble_disable);
            }
        } else if (ActivityShowBleInfo.runningInBackground
                && selectedChild.getImei().equals(ActivityShowBleInfo.imei)) {

            if (BluetoothLeService.alarming) {
                setIconBackground(parentButton, parentButton2, R.drawable.ble_connect);
            } else {
                setIconBackground(parentButton, parentButton2, R.drawable.ble_enable);
            }
        } else {
            setIconBackground(parentButton, parentButton2, R.drawable.ble_disable);
        }
    }

    private void setIconBackground(ImageButton btnTop, ImageButton btnBottom,
                                   final int drawableId) {
        // While isActive is false both buttons keep their old backgrounds.
        if (isActive) {
            btnTop.setBackgroundResource(drawableId);
            btnBottom.setBackgroundResource(drawableId);
        }
    }

    // Fall state comes last; refreshFallState reloads watchSettings, so the three before it use
    // the previous object.
    final void refreshAllStates() {
        refreshLoveState(true);
        refreshHistoryState(true);
        refreshHitSosState(true);
        refreshFallState(true);
    }

    /**
     * 刷新爱心状态
     */
    private void refreshLoveState(boolean enableToast) {

        LogUtils.debug("tag", " 爱心栅栏：" + AppUtils.getLoveAreaState(activity, selectedChild));
        boolean isOnline = SocketClient.isServiceAllowed(selectedChild.getImei());
        if (isOnline) {
            // Every caller passes true, so the selected drawable shows when the stored love state
            // is 1.
            if (AppUtils.getLoveAreaState(activity, selectedChild) == (enableToast ? 1 : 0)) {
                setIconBackground(loveButton, loveButton2,
                        R.drawable.map_love_circle_selector);
            } else {
                setIconBackground(loveButton, loveButton2,
                        R.drawable.love_circle_enable);
            }
        } else {
            setIconBackground(loveButton, loveButton2,
                    R.drawable.love_circle_enable);
        }
    }

    private void refreshHistoryState(boolean enableToast) {
        boolean isOnline = SocketClient.isServiceAllowed(selectedChild.getImei());
        if (isOnline) {
            // Besides the icon, the tracking state is stored through AppUtils.setHistoryEnabled,
            // so other screens see it; with service refused it is stored as false.
            if (watchSettings.getTrackState() == (enableToast ? 1 : 0)) {
                setIconBackground(historyButton, historyButton2,
                        R.drawable.map_history_location_selector);
                AppUtils.setHistoryEnabled(activity, true);
            } else {
                setIconBackground(historyButton, historyButton2,
                        R.drawable.history_location_enable);
                AppUtils.setHistoryEnabled(activity, false);
            }
        } else {
            setIconBackground(historyButton, historyButton2,
                    R.drawable.history_location_enable);
            AppUtils.setHistoryEnabled(activity, false);

        }
    }

    private void refreshHitSosState(boolean enableToast) {
        boolean isOnline = SocketClient.isServiceAllowed(selectedChild.getImei());
        if (isOnline) {
            // Hit state 1 (with true passed) shows the active drawable; 0 or refused service shows
            // the inactive one.
            if (watchSettings.getHitState() == (enableToast ? 1 : 0)) {
                setIconBackground(hitSosButton, hitSosButton2,
                        R.drawable.map_hit_sos_selector);
            } else {
                setIconBackground(hitSosButton, hitSosButton2,
                        R.drawable.hit_sos_press_enable);
            }
        } else {
            setIconBackground(hitSosButton, hitSosButton2,
                    R.drawable.hit_sos_press_enable);
        }
    }

    /**
     * 脱落告警图标状态
     */
    private void refreshFallState(boolean enableToast) {
        final int drawableCommonId = R.drawable.fall_sos_enable;
        // Replaces the shared static watchSettings with a fresh read, so later readers see this
        // object rather than the one from onCreate or refreshCurrentChild.
        watchSettings = DataManager.getInstance(activity).getWatchState(selectedChild.getImei());
        LogUtils.debug(logTag, "setWatchEnableState  state == " + watchSettings.getWearState() + "  0--带上 ");

        boolean isOnline = SocketClient.isServiceAllowed(selectedChild.getImei());
        if (isOnline) {
            // Two inputs pick the drawable: the fall state picks active or inactive, and wear
            // state 1 picks the plain variant while any other value picks the _on variant.
            if (watchSettings.getFallState() == (enableToast ? 1 : 0)) {
                setIconBackground(fallButton, fallButton2, (watchSettings
                        .getWearState() == 1) ? R.drawable.map_fall_sos_selector
                        : R.drawable.map_fall_sos_selector_on);
            } else {
                setIconBackground(fallButton, fallButton2, (watchSettings
                        .getWearState() == 1) ? drawableCommonId
                        : R.drawable.fall_sos_enable_on);

            }
        } else {
            setIconBackground(fallButton, fallButton2,
                    (watchSettings.getWearState() == 1) ? drawableCommonId
                            : R.drawable.fall_sos_enable_on);
        }
    }

    // 生命周期

    /**
     * 刷新未读信息
     */
    @Override
    public void onStart() {
        int unreadCount;
        // Counts unread messages for the child at the current index and shows them in the top
        // badge; with no children the count is 0 and the badge hides.
        if (ActivityPager.childList.size() > 0) {
            unreadCount = DataManager.getInstance(getActivity()).getUnreadCount(
                    AppUtils.getString(getActivity(), "key_nameex", SocketClient.DEFAULT_VALUE),
                    ActivityPager.childList.get(ActivityPager.getCurrentIndex(activity)).getImei());
        } else {
            unreadCount = 0;
        }
        if (unreadCount == 0) {
            messageCountText.setVisibility(View.GONE);
        } else {
            messageCountText.setVisibility(View.VISIBLE);
            messageCountText.setText("" + unreadCount);
        }
        // 更新未读消息数量
        if (sideBarAdapter != null) {
            sideBarAdapter.refreshChildrenImei();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.debug("tag", "map onResume");
        // Subclass resume work runs before the SOS visibility and badge refresh, and all of it
        // before super.onResume.
        onResumeRefresh();
        updateSosVisibility();
        if (sideBarAdapter != null) {
            sideBarAdapter.refreshChildrenImei();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Subclass release runs before super.onPause.
        onPauseRelease();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("tag", "map onDestroy");
        // Subclass release runs before the receivers are unregistered, so it can still rely on
        // them.
        onDestroyRelease();
        activity.unregisterReceiver(actionReceiver);
        activity.unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * 刷新显示
     */
    public void refreshDisplay() {
        // Only delegates to the subclass's refreshMap.
        refreshMap();

    }

    /**
     * 全部刷新
     */
    public void refreshAll() {
        // Only delegates to the subclass's startLocating.
        startLocating();
    }

    /**
     * 刷新电量
     */
    final void refreshBattery() {
        // Reads the IMEI from the stored preference, not from selectedChild, so it shows the
        // battery of whichever watch was last saved as current.
        String currentimei = AppUtils.getString(activity, "current_imei",
                SocketClient.DEFAULT_VALUE);
        LocationKey state = DataManager.getInstance(activity).getWatchState(currentimei);
        int batteryPercent = state.getBattery();
        batteryView.setBatteryPercent(batteryPercent);
    }

    private void showLocation(LocationInfo location, String imei) {
        // Delegates to the subclass's updateLocation.
        updateLocation(location, imei);
    }

    /**
     * 设置加载提示，mode为0时启动闪烁计时
     */
    private void setLoadingState(int visibility, String message, int mode) {
        // Mode 0 restarts the blink timer at a 100 ms fixed rate with blinkCount reset; other
        // modes only change the view and text.
        if (mode == 0) {
            blinkCount = 0;
            if (blinkTimer != null) {
                blinkTimer.cancel();
            }
            blinkTimer = new Timer();
            BlinkTask blinkTask = new BlinkTask(this);
            blinkTimer.scheduleAtFixedRate(blinkTask, 0L, 100L);
        }
        this.loadingView.setVisibility(visibility);
        loadingMessage.setText(message);
        // Brand-literal test; when it matches the text turns white (-1 is opaque white in ARGB).
        if ("kt01w".equals("Mongolia")) {
            loadingMessage.setTextColor(-1);
        }
    }

    /**
     * 对象切换后重新加载当前孩子的信息和界面
     */
    final void refreshCurrentChild() {
        // Reloads the child, watch settings, menu entries, avatar, icons, steps, battery and
        // position for the IMEI stored as current; it is called after object switches and
        // returning screens.
        String currentImei = AppUtils.getString(activity, "current_imei", SocketClient.DEFAULT_VALUE);
        selectedChild = DataManager.getInstance(activity).getChild(
                AppUtils.getString(activity, "key_nameex", SocketClient.DEFAULT_VALUE), currentImei);
        int watchEnable = DataManager.getInstance(activity).getLocation(currentImei).getWatchEnable();
        watchSettings = DataManager.getInstance(activity).getWatchState(currentImei);
        watchSettings.setWatchEnable(watchEnable);
        updateSosVisibility();
        ChildStatus state = AppUtils.childStates.get(selectedChild.getImei());
        // A missing status only logs an error; the branches below then take the default path.
        if (state == null) {
            LogUtils.error("mapstate",
                    "state\u4e3a\u7a7a\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        }
        // Same model rules as applyMenuVisibility, with one difference: the default branch also
        // consults isSupportedVersion, which there returns false, so the policy entry is hidden.
        if (isKt01wVersion(state)) {
            sildGame.setVisibility(View.VISIBLE);
            sildHelp.setVisibility(View.VISIBLE);
            sildWifiAmend.setVisibility(View.VISIBLE);
            viewSildWifiAmend.setVisibility(View.VISIBLE);
            if (isSupportedVersion(state)) {
                sildPolicyPlan.setVisibility(View.VISIBLE);
            } else {
                sildPolicyPlan.setVisibility(View.GONE);
            }
            voiceButton.setVisibility(View.VISIBLE);
            sildMyMessage.setVisibility(View.VISIBLE);
            sildMyMessageUnderline.setVisibility(View.VISIBLE);
        } else if (state != null && org.apache.commons.lang3.StringUtils.isNotBlank(state.getsVer())
                && state.getsVer().substring(0, 4).equalsIgnoreCase("kt04")) {
            LogUtils.debug(logTag,
                    "state.getsVer()==" + state.getsVer() + "//state.getsVer().substring(0, 4)==" + state.getsVer().substring(0, 4));
            sildGame.setVisibility(View.VISIBLE);
            sildHelp.setVisibility(View.VISIBLE);
            sildWifiAmend.setVisibility(View.VISIBLE);
            viewSildWifiAmend.setVisibility(View.VISIBLE);
            if (isSupportedVersion(state)) {
                sildPolicyPlan.setVisibility(View.VISIBLE);
            } else {
                sildPolicyPlan.setVisibility(View.GONE);
            }
            voiceButton.setVisibility(View.VISIBLE);
            sildMyMessage.setVisibility(View.VISIBLE);
            sildMyMessageUnderline.setVisibility(View.VISIBLE);
        } else {
            if (isSupportedVersion(state)) {
                sildPolicyPlan.setVisibility(View.VISIBLE);
            } else {
                sildPolicyPlan.setVisibility(View.GONE);
            }
            sildGame.setVisibility(View.GONE);
            sildHelp.setVisibility(View.GONE);
            sildWifiAmend.setVisibility(View.GONE);
            viewSildWifiAmend.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            if (state != null && org.apache.commons.lang3.StringUtils.isNotBlank(state.getsVer())
                    && state.getsVer().substring(0, 5).equalsIgnoreCase("kt01L")) {
                voiceButton.setVisibility(View.GONE);
            }
        }
        // Both avatar fallbacks use the same default bitmap whatever the child's sex value.
        Bitmap bitmap = ActivityPager.childBitmaps.get(currentImei);
        if (bitmap != null) {
            locationImageView.setImageBitmap(bitmap);
        } else if (selectedChild.getSex() == 1) {
            locationImageView.setImageBitmap(defaultBitmap);
        } else {
            locationImageView.setImageBitmap(defaultBitmap);
        }
        refreshIcons();
        int currentSteps = DataManager.getInstance(activity).getSteps(selectedChild.getImei());
        pedometerText.setText(String.format(getString(R.string.current_all_walk_steps), Integer.valueOf(currentSteps)));
        batteryView.setBatteryPercent(DataManager.getInstance(activity).getWatchState(currentImei).getBattery());
        // Needs sideBarAdapter to be non-null, so at least one child must have existed when
        // onCreateView ran.
        sideBarAdapter.notifyDataSetChanged();
        LogUtils.debug(TAG, "当前的图片：" + selectedChild.getImageUrl());
        sildName.setText(selectedChild.getName());
        LocationInfo location = DataManager.getInstance(activity).getLocation(selectedChild.getImei());
        // A stored position of exactly 0.0, 0.0 counts as unknown and is replaced on the stored
        // object by AppUtils' default coordinates before showing.
        if (location.getLat() == 0.0 && location.getLng() == 0.0) {
            location.setLat(AppUtils.DEFAULT_LAT);
            location.setLng(AppUtils.DEFAULT_LNG);
            LogUtils.debug(logTag,
                    "对象切换(默认经纬度在南山科技园)-----纬度:"
                    + location.getLat() + "  经度:" + location.getLng());
            showLocation(location, selectedChild.getImei());
        } else {
            showLocation(location, selectedChild.getImei());
            LogUtils.debug(logTag,
                    "对象切换-----纬度:" + location.getLat() + "  经度:" + location.getLng());
        }
        // The subclass hook runs last, after the base views are refreshed.
        updateUi();
    }

    /**
     * 是否为KT01W手表
     */
    private boolean isKt01wVersion(ChildStatus state) {
        // Case-insensitive match on the first five characters; for example "KT01W-2.0" matches and
        // "kt04x" does not. A null or empty version gives false, and one of one to four characters
        // makes substring throw.
        return state != null && !TextUtils.isEmpty(state.getsVer()) && state.getsVer().substring(0, 5).equalsIgnoreCase("kt01w")
                || state != null && !TextUtils.isEmpty(state.getsVer()) && state.getsVer().substring(0, 5).equalsIgnoreCase("kt01w_new");
    }

    private boolean isSupportedVersion(ChildStatus state) {
        // The literals are fixed, so this is true when isKt01wVersion is true and false otherwise:
        // "kt01w" equals itself, while "kt01w" never equals "kt04".
        return isKt01wVersion(state)
                ? "kt01w".equalsIgnoreCase("kt01w") || "kt01w".equalsIgnoreCase("kt01w_new")
                || "kt01w".equalsIgnoreCase("test") : "kt01w".equalsIgnoreCase("kt04");
    }

    // Hides the first row, the pedometer and the dial button, plus the second-row copies apart
    // from the location and history ones.
    final void hideAllButtons() {
        loveButton.setVisibility(View.GONE);
        fallButton.setVisibility(View.GONE);
        parentButton.setVisibility(View.GONE);
        hitSosButton.setVisibility(View.GONE);
        pedometerText.setVisibility(View.GONE);
        loveButton2.setVisibility(View.GONE);
        fallButton2.setVisibility(View.GONE);
        parentButton2.setVisibility(View.GONE);
        hitSosButton2.setVisibility(View.GONE);
        callOutButton.setVisibility(View.GONE);
    }

    /**
     * 初始化主页侧栏
     *
     * @param rootView
     */
    private void setupSideBar(View rootView) {
        // A new adapter replaces the static one on each call, so only the newest list is kept up
        // to date.
        final ListView list = (ListView) rootView.findViewById(R.id.side_bar_list);
        sideBarAdapter = new SideBarAdapter();
        if (ActivityPager.childList.size() > 0) {
            // 设置当前
            sideBarAdapter.setSelectedIndex(ActivityPager.getCurrentIndex(activity));
            // The top badge is seeded here for the current child; onStart sets it again.
            int unreadCount = DataManager.getInstance(getActivity()).getUnreadCount(
                    AppUtils.getString(getActivity(), "key_nameex", SocketClient.DEFAULT_VALUE),
                    ActivityPager.childList.get(ActivityPager.getCurrentIndex(activity)).getImei());
            if (unreadCount == 0) {
                messageCountText.setVisibility(View.GONE);
            } else {
                messageCountText.setVisibility(View.VISIBLE);
            }
            messageCountText.setText("" + unreadCount);
        }
        list.setAdapter(sideBarAdapter);
        // Row taps go to SideBarItemClickListener, which gets this fragment to switch children or
        // add one.
        list.setOnItemClickListener(new SideBarItemClickListener(this));
    }

    /**
     * 打开蓝牙界面，蓝牙未开启时先请求开启
     */
    private void onBleClick(ImageButton button) {
        // Without BLE support only an alert is shown. With Bluetooth off the system enable prompt
        // opens and the tag "bleOpen" marks the pending request; otherwise the BLE screen opens
        // and the tag is cleared.
        if (!AppUtils.isBleSupported(activity)) {
            new ConfirmDialog(activity)
                    .alert(activity.getString(R.string.not_run_blu), activity.getString(R.string.title_blue),
                    null).show();
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // The answer comes back as REQUEST_BT_ENABLE, where an OK result calls this method
            // again.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BT_ENABLE);
            parentButton.setTag("bleOpen");
        } else {
            Intent intent;
            // Devices whose model string starts with this prefix get a separate BLE screen class.
            if (Build.MODEL.startsWith("HM 1S")) {
                intent = new Intent(getActivity(), ActivityShowBleInfo3.class);
            } else {
                intent = new Intent(getActivity(), ActivityShowBleInfo.class);
            }
            intent.putExtra("child", selectedChild);
            startActivity(intent);
            parentButton.setTag("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_SETTINGS does work only when data is returned; a null result falls through with
        // nothing done.
        if (requestCode == REQ_SETTINGS) {
            if (data != null) {
                DataManager.getInstance(activity).loadChildren(
                        AppUtils.getString(activity, "key_nameex", SocketClient.DEFAULT_VALUE),
                        ActivityPager.childList, ActivityPager.childInfoList);
                // The bitmap cache is rebuilt from scratch. A file that fails to decode is deleted
                // and the image is fetched again; children with no image URL get no entry.
                ActivityPager.childBitmaps.clear();
                for (Child child : ActivityPager.childList) {
                    String imageUrl = child.getImageUrl();
                    if (imageUrl != null && !"".equals(imageUrl)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                        if (bitmap != null) {
                            ActivityPager.childBitmaps.put(child.getImei(), bitmap);
                            continue;
                        }
                        ActivityPager.deleteImage(imageUrl);
                        ActivityPager.loadChildImage(child, activity);
                    }
                }
                // The selected index is set only when children exist, so an empty list keeps its
                // previous index.
                if (ActivityPager.childList.size() > 0) {
                    sideBarAdapter.setSelectedIndex(ActivityPager.getCurrentIndex(activity));
                }
                sideBarAdapter.notifyDataSetChanged();
                refreshCurrentChild();
                return;
            }
        } else if (requestCode == REQ_OBJECTS) {
            // The child is reloaded before the adapter redraws, the opposite order from
            // REQ_CHECK_CHILD.
            refreshCurrentChild();
            if (ActivityPager.childList.size() > 0) {
                sideBarAdapter.setSelectedIndex(ActivityPager.getCurrentIndex(activity));
            }
            sideBarAdapter.notifyDataSetChanged();
        } else if (requestCode == REQ_CHECK_CHILD) {
            sideBarAdapter.notifyDataSetChanged();
            refreshCurrentChild();
        } else if (requestCode != REQ_SUB_SETTING && requestCode == REQUEST_BT_ENABLE) {
            if (resultCode == Activity.RESULT_OK) {
                // BLE APIs need API level 18 (JELLY_BEAN_MR2), so older systems get a toast
                // instead of the BLE screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    onBleClick((ImageButton) rootView.findViewById(R.id.ib_map_parent));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.ble_not_support), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示消息：发送者名称加内容，以"1940"开头的内容取缓存文本
     */
    public void showMessage(String key, TextView view, String sender, String content) {
        // Empty or null content leaves the view unchanged. Content longer than four characters
        // that starts with "1940" is replaced by the text cached under key, and that text is
        // stored again. Example: "19401234" shows the cached text after the sender.
        if (!TextUtils.isEmpty(content)) {
            // The sender is cut to width 7 by truncate and shown in a coloured font tag; the
            // colour depends on a brand literal.
            if (content.length() > 4 && content.substring(0, 4).equals("1940")) {
                String text = MessageUtils.getMessage(view.getContext(), key);
                MessageUtils.saveMessage(view.getContext(), key, text);
                if ("kt01w".equals("brandepsilon")) {
                    view.setText(Html.fromHtml("<font color='#434343' size=5>" + truncate(sender, 7) + "&#58;</font>"));
                } else {
                    view.setText(Html.fromHtml("<font color='#feff87' size=5>" + truncate(sender, 7) + "&#58;</font>"));
                }
                // append keeps the HTML-styled sender prefix set just above.
                view.append(text);
                LogUtils.debug(TAG, "message 21 ==" + text + "  " + text.substring(0, 3));
            } else {
                if ("kt01w".equals("brandepsilon")) {
                    view.setText(Html.fromHtml("<font color='#434343' size=5>" + truncate(sender, 7) + "&#58;</font>"));
                } else {
                    view.setText(Html.fromHtml("<font color='#feff87' size=5>" + truncate(sender, 7) + "&#58;</font>"));
                }
                view.append(content);
            }
        }
    }

    // Forwards to showMessage unchanged.
    public void showMessageContent(String key, TextView view, String sender, String content) {
        showMessage(key, view, sender, content);
    }

    /**
     * 按显示宽度截取字符串，单字节字符计1，其余计2
     */
    private String truncate(String text, int maxWidth) {
        // Only strings at least maxWidth long, in both bytes and chars, are cut. Width rises by 1
        // for code points 0 to 255 and by 2 for others, stopping once it reaches maxWidth.
        // Example: "abcdefgh" with 7 keeps "abcdefg"; eight double-width characters keep four
        // (width 8), one over the limit.
        if (text != null && text.getBytes().length >= maxWidth && text.length() >= maxWidth) {
            int index = 0;
            int end = 0;
            int width = 0;
            while (width < maxWidth) {
                int codePoint = Character.codePointAt(text, index);
                width = codePoint >= 0 && codePoint <= 255 ? width + 1 : width + 2;
                end = index;
                index++;
            }
            end++;
            text = text.substring(0, end);
            return text;
        }
        return text;
    }

    /**
     * Entry point of the listeners for the actions kept private here: call the watch, open the chat,
     * set the clock, show or hide the guide, refresh one icon.
     */
    final void onListenerAction(int viewId, int index) {
        // View ids are checked first; any other id falls to updateIconState with the given icon
        // index.
        if (viewId == R.id.call_out) {
            callOut();
        } else if (viewId == R.id.ib_voice) {
            openChat();
        } else if (viewId == R.id.sild_time_set) {
            openSetTime();
        } else if (viewId == R.id.rl_map_icon_top_bg) {
            if (illustrateLayout.getVisibility() == View.VISIBLE) {
                hideIllustrate();
            } else {
                showIllustrate();
            }
        } else {
            updateIconState(index);
        }
    }

    /**
     * 刷新侧栏
     */
    public abstract void refreshSideBar();

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 地址解析结果
     */
    public abstract void onAddressResolved(MKAddrInfo result);

    /**
     * 显示位置
     */
    public abstract void updateLocation(LocationInfo locationInfo, String imei);

    /**
     * 显示消息文本
     */
    abstract void showMessageText(String selectedImei);

    /**
     * 绑定控件
     *
     * @param rootView
     */
    public abstract void bindLayout(View rootView);

    // Called first in onResume, before updateSosVisibility.
    public abstract void onResumeRefresh();

    // Called from onPause before super.onPause.
    public abstract void onPauseRelease();

    // Called from onDestroy before both receivers are unregistered.
    public abstract void onDestroyRelease();

    // Called through refreshDisplay during onCreateView, after the battery view is set.
    public abstract void refreshMap();

    // Called through refreshAll.
    public abstract void startLocating();

    // Called last in refreshCurrentChild.
    public abstract void updateUi();

    public abstract void stopLocating();

    /**
     * 侧栏Adapter
     */
    class SideBarAdapter extends BaseAdapter {
        /**
         * 当前选中的位置
         */
        private int selectedIndex;

        /**
         * 刷新未读消息数量
         */
        public void refreshChildrenImei() {
            // Recounts unread messages for every child into unreadByImei and redraws the list, so
            // badges follow the store.
            String nameEx = AppUtils.getString(getActivity(), "key_nameex", SocketClient.DEFAULT_VALUE);
            for (Child child : ActivityPager.childList) {
                unreadByImei.put(child.getImei(), DataManager.getInstance(activity).getUnreadCount(nameEx, child.getImei()));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One extra row at the end is the add-object entry, so an empty child list still
            // yields one row.
            return ActivityPager.childList.size() + 1;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public Object getItem(int position) {
            // The position is the only item identity; rows read children from
            // ActivityPager.childList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Brand-literal test run on every row draw; when it matches, the icons and guide are
            // hidden again.
            if ("kt01w".equals("cta")) {
                hideAllButtons();
                hideIllustrate();
            }


            ItemViewHolder holder;
            // Recycled rows reuse their holder from the tag, so every branch below must set each
            // field it shows to avoid stale content.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_image, null);
                holder = new ItemViewHolder();
                holder.iconImage = (ImageView) convertView.findViewById(R.id.ii_image);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ii_item);
                holder.itemBattery = (BatteryView) convertView.findViewById(R.id.bv_show_current_battery);
                holder.itemLine = (LinearLayout) convertView.findViewById(R.id.ii_line);
                holder.itemMsgText = (TextView) convertView.findViewById(R.id.tv_show_msg_comming);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // The last position is the add entry: no battery, no badge and the add icon.
            if (position == ActivityPager.childList.size()) {
                // 最后一项，存在一个“增加对象”项
                holder.itemBattery.setVisibility(View.GONE);
                holder.iconImage.setImageResource(R.drawable.add_map_obj_selector);
                holder.itemMsgText.setVisibility(View.GONE);
            } else {
                holder.itemBattery.setVisibility(View.VISIBLE);
                Child child = ActivityPager.childList.get(position);
                Bitmap image = ActivityPager.childBitmaps.get(child.getImei());
                if (image != null) {
                    holder.iconImage.setImageBitmap(image);
                } else {
                    holder.iconImage.setImageResource(R.drawable.defualt_img);
                }

                // Highlights the selected child's row; the inner size check cannot fail here
                // because the add row is handled above.
                if (position == selectedIndex) {
                    if (position != ActivityPager.childList.size()) {
                        holder.itemLine
                                .setBackgroundResource(R.drawable.map_list_item_bg_select);
                    }
                    // 第一次进来只需要执行一次
                    if (firstLoad) {
                        // On first draw the selected watch is sent a sync message (command 1) when
                        // its version starts with kt01w or kt04; version text under five
                        // characters would make substring throw.
                        selectedImei = ActivityPager.childList.get(position).getImei();
                        if (!TextUtils.isEmpty(selectedImei)
                                && AppUtils.childStates.get(selectedImei) != null
                                && !TextUtils.isEmpty(AppUtils.childStates.get(selectedImei).getsVer())
                                && AppUtils.childStates.get(selectedImei).getsVer().length() > 0) {
                            if (AppUtils.childStates.get(selectedImei).getsVer()
                                    .substring(0, 5)
                                    .equalsIgnoreCase("kt01w")) {
                                SocketClient.send(1,
                                        selectedImei,
                                        AppUtils.getSyncContent());
                            } else if (AppUtils.childStates.get(selectedImei).getsVer()
                                    .substring(0, 4)
                                    .equalsIgnoreCase("kt04")) {
                                SocketClient.send(1,
                                        selectedImei,
                                        AppUtils.getSyncContent());
                            }

                        }
                        // Cleared even when no command was sent, so the sync is attempted only on
                        // the first draw.
                        firstLoad = false;
                    }
                } else {
                    holder.itemLine
                            .setBackgroundResource(R.drawable.map_list_item_bg);
                }
                // 刷新当前电量
                LocationKey loc = DataManager.getInstance(activity).getWatchState(child.getImei());
                int batteryPercent = loc.getBattery();
                holder.itemBattery.setBatteryPercent(batteryPercent);
                // A child with no map entry hides its badge and clears the text; a count of 0
                // hides it but still sets the text to "0".
                if (unreadByImei != null) {
                    if (unreadByImei.get(ActivityPager.childList.get(position).getImei()) != null) {
                        holder.itemMsgText.setVisibility(View.VISIBLE);
                        holder.itemMsgText.setVisibility(unreadByImei.get(ActivityPager.childList
                                .get(position).getImei()) == 0 ? View.GONE : View.VISIBLE);
                        holder.itemMsgText.setText(unreadByImei.get(ActivityPager.childList.get(position)
                                .getImei()) + "");
                    } else {
                        holder.itemMsgText.setVisibility(View.GONE);
                        holder.itemMsgText.setText("");
                    }
                }

            }

            // The add row always gets the plain background, even if selectedIndex points to it.
            if (position == ActivityPager.childList.size()) {
                holder.itemLine.setBackgroundResource(R.drawable.map_list_item_bg);
            }

            return convertView;
        }
    }

    public class MapSearchListener implements MKSearchListener {

        @Override
        public void onGetAddrResult(MKAddrInfo addrInfo, int erro) {
            // A non-zero error code clears the shown address; only results of type 1 reach
            // onAddressResolved, others are ignored.
            if (erro != 0) {
                addressText.setText("");
                return;
            }
            int type = addrInfo.type;
            if (addrInfo.type == 1) {
                // 反地理编码结果
                onAddressResolved(addrInfo);
            }
        }

        @Override
        public void onGetPoiResult(MKPoiResult result, int type, int iError) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int iError) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int iError) {
        }

    }

    /**
     * 信息广播服务
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra "fuwenben" holds the pushed text, which is parsed into a batch and stored.
            // A result of -1 counts as failure; otherwise the shared unreadCount is incremented
            // and the side menu badge shows it.
            String type = intent.getStringExtra("fuwenben");
            LogUtils.debug("tag", "接收到普通文本消息广播===" + type);
            PushMessageBatch batch = PushMessageText.parsePushMessageText(context, type);
            long result = DataManager.getInstance(getActivity()).insertPushMessage(batch);
            // 插入数据库
            if (result != -1L) {
                LogUtils.debug("tag", "插入数据成功==" + batch.timestamp);
                // Pre-increment, so the badge shows the new total; it needs msgNewCounter, which
                // setupSlidingMenu binds.
                msgNewCounter.setText("" + (++unreadCount));
                msgNewCounter.setVisibility(View.VISIBLE);
            } else {
                LogUtils.debug("tag", "插入数据失败");
            }
        }
    }

    class MapItemOverlay extends ItemizedOverlay<OverlayItem> {

        public MapItemOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }

        @Override
        protected boolean onTap(int index) {
            // Returning true marks an item tap as handled.
            System.out.println("item onTap: " + index);
            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            // The base handler still runs, but false tells the map view the tap on empty map space
            // was not handled here.
            super.onTap(pt, mapView);
            return false;
        }

    }

    // Row views cached in the convertView tag so getView does not look them up again on reuse.
    class ItemViewHolder {
        ImageView iconImage;
        RelativeLayout itemLayout;
        BatteryView itemBattery;
        LinearLayout itemLine;
        TextView itemMsgText;
    }

}
