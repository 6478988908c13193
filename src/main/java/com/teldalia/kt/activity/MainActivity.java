package com.teldalia.kt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.action.GetNewsUpdateTimeAction;
import com.teldalia.kt.fragment.FragmentContact;
import com.teldalia.kt.fragment.InformationFragment;
import com.teldalia.kt.fragment.NewHomeFragment;
import com.teldalia.kt.fragment.NewSettingFragment;
import com.teldalia.kt.loc.activity.AsxChatActivity;
import com.teldalia.kt.loc.activity.BluFriendsActivity;
import com.teldalia.kt.loc.activity.NewLocAlertActivity;
import com.teldalia.kt.loc.activity.SettingCTTSActivity;
import com.teldalia.kt.loc.activity.SettingFamilyMembersActivity;
import com.teldalia.kt.loc.activity.SettingSMSReceiveActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.activity.account.RegisterActivity;
import com.teldalia.kt.loc.activity.map.LocationAmapFragment;
import com.teldalia.kt.loc.activity.map.LocationGmapFragment;
import com.teldalia.kt.loc.activity.map.MapErrorFragment;
import com.teldalia.kt.loc.activity.notice.AllNoticesActivity;
import com.teldalia.kt.loc.data.CheckUpdateBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.main.INotifyAdapterChange;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.loc.widget.TemperDialog;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.AppManager;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BaiduDownLoadManager;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.DownLoadUtils;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.JCManager;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.juphoon.cloud.JCClient;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * Acts as its own HTTP handler (actions built with this report back through noticeSuccess and the
 * other notice callbacks), as the click listener of all four tab views, and as the FragmentContact
 * that child fragments call when a position is selected.
 */
public class MainActivity extends FragmentActivity implements NetTask.IHttpHandler,
        View.OnClickListener, FragmentContact {
    private static final String TAG = "MainActivity";
    private RelativeLayout homeTab;
    private RelativeLayout findTab;
    private RelativeLayout infoTab;
    private RelativeLayout mineTab;
    /**
     * Unread badge on the information tab; only updateNewsBadge changes its visibility, and it
     * stays null if the layout has no such view.
     */
    private TextView infoUnreadIcon;
    private TextView settingUnreadIcon;

    private NewHomeFragment homeFragment;
    private LocationAmapFragment amapFragment;
    private LocationGmapFragment gmapFragment;
    private MapErrorFragment mapErrorFragment;

    /**
     * Index in this list equals the tab tag set in findView: 0 home, 1 map (replaced in place by
     * updateMapFragment), 2 information, 3 settings; changeTab indexes it directly with the tab
     * position.
     */
    private List<Fragment> fragmentList;
    private long createTime;
    private long destroyTime;
    private RelativeLayout guideLayout;
    private ImageView guideImage;
    private MyDialog bindDialog;
    private RelativeLayout bottomTabLayout;
    /**
     * Kept after its first creation so later temperature alerts reuse the same dialog instead of
     * stacking new ones.
     */
    TemperDialog temperDialog;

    /**
     * Single listener registered through setAdapterChangeListener; stays null until a fragment
     * registers, so every receiver branch checks it before calling onAdapterChanged.
     */
    private INotifyAdapterChange adapterChangeListener;
    private final int defaultTab = 1;

    /**
     * -1 means no notification is waiting; handleNotificationIntent sets it from the "nType" extra
     * and noticeHandler resets it to -1 once it has acted on it.
     */
    private int notificationType = -1;
    private String notificationImei = "";
    /**
     * Read in onCreate before openAdvertisement, which opens the advert link in an outside viewer
     * when this value is "3".
     */
    private String splashType;

    /**
     * Fragment currently shown in the tab container; null before the first changeTab, and hidden
     * by the next switch.
     */
    @Nullable
    private Fragment currentFragment;

    /**
     * Mirrors onWindowFocusChanged so the watch-removed and collision dialogs appear only while
     * this window has focus, not while a dialog or another window covers it.
     */
    private boolean windowFocused = false;
    /**
     * Rebuilt on every message 11; stays null for unknown types and for type 26, so nothing is
     * started twice.
     */
    private Intent pendingIntent = null;
    /**
     * Created with the no-argument Handler, so it runs on the thread that builds the activity;
     * handleNotificationIntent sends it message 11 after 500 ms and a wearer-count runnable after
     * 1000 ms, and onDestroy clears both.
     */
    private Handler noticeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message 11 is acted on; any other what value is ignored.
            if (msg.what == 11) {
                // The -1 check makes a repeated message 11 harmless, because the type has already
                // been reset to -1 after the first one.
                if (notificationType != -1) {
                    pendingIntent = null;
                    // Maps the notification type to a screen; for the notices screen the
                    // "noticeType" extra picks the list: types 2 and 6 give 3, types 4, 5, 7 and
                    // 15 give 1, types 8, 13 and 29 give 2, type 21 gives 4. A type not listed
                    // here leaves pendingIntent null and opens nothing.
                    switch (notificationType) {
                        case 1:
                            pendingIntent = new Intent(MainActivity.this, AsxChatActivity.class);
                            break;
                        case 2:
                        case 6:
                            pendingIntent = new Intent(MainActivity.this, AllNoticesActivity.class);
                            pendingIntent.putExtra("noticeType", 3);
                            pendingIntent.putExtra("imei", notificationImei);
                            break;
                        case 3:
                            pendingIntent = new Intent(MainActivity.this, NewLocAlertActivity.class);
                            break;
                        case 4:
                        case 5:
                        case 7:
                            pendingIntent = new Intent(MainActivity.this, AllNoticesActivity.class);
                            pendingIntent.putExtra("noticeType", 1);
                            pendingIntent.putExtra("imei", notificationImei);
                            break;
                        case 8:
                        case 13:
                        case 29:
                            pendingIntent = new Intent(MainActivity.this, AllNoticesActivity.class);
                            pendingIntent.putExtra("noticeType", 2);
                            pendingIntent.putExtra("imei", notificationImei);
                            break;
                        case 15:
                            pendingIntent = new Intent(MainActivity.this, AllNoticesActivity.class);
                            pendingIntent.putExtra("noticeType", 1);
                            pendingIntent.putExtra("imei", notificationImei);
                            break;
                        case 19:
                        case 20:
                            // Types 19 and 20 open the CTTS settings when the tracker for
                            // notificationImei supports it; otherwise type 19 opens the family
                            // members screen and type 20 the Bluetooth friends screen.
                            if (FunUtils.isTrackerSupportCTTS(notificationImei)) {
                                pendingIntent = new Intent(MainActivity.this, SettingCTTSActivity.class);
                            } else {
                                if (notificationType == 19) {
                                    pendingIntent = new Intent(MainActivity.this, SettingFamilyMembersActivity.class);
                                } else {
                                    pendingIntent = new Intent(MainActivity.this, BluFriendsActivity.class);
                                }
                            }
                            break;
                        case 21:
                            pendingIntent = new Intent(MainActivity.this, AllNoticesActivity.class);
                            pendingIntent.putExtra("noticeType", 4);
                            pendingIntent.putExtra("imei", notificationImei);
                            break;
                        case 24:
                            pendingIntent = new Intent(MainActivity.this, SettingSMSReceiveActivity.class);
                            pendingIntent.putExtra("imei", notificationImei);
                            break;
                        // Starts the web page itself rather than through pendingIntent, and only
                        // when both the stored login name and the stored password are non-empty;
                        // if either is missing nothing opens for this type.
                        case 26:
                            Intent intent = new Intent(MainActivity.this, WebActivity.class);
                            intent.putExtra("title", getString(R.string.after_sale));
                            String nameEx = Utils.getStringSharedPreferences(getApplicationContext(), "key_nameex", SocketManager.loginMethod);
                            String secPwd = Utils.getStringSharedPreferences(getApplicationContext(), "password", SocketManager.loginMethod);
                            if (!TextUtils.isEmpty(secPwd) && !TextUtils.isEmpty(nameEx)){
                                String pwd = Encrypt.decryptPwd(secPwd);
                                intent.putExtra("url", Utils.getShwxUrlStr());
                                intent.putExtra("postData", String.format("loginName=%s&password=%s", nameEx, pwd));
                                startActivity(intent);
                            }
                            break;
                    }

                    // Reset before starting the activity, so the type is consumed even when no
                    // screen matches it.
                    notificationType = -1;

                    if (pendingIntent != null) {
                        startActivity(pendingIntent);
                    }
                }
            }
        }
    };
    private int guideStep = 0;
    /**
     * -1 until initFragment calls changeTab(0); afterwards always the index of the tab last
     * selected.
     */
    private int currentTab = -1;
    /**
     * Recomputed on every changeTab: true when the position was selected before, so the existing
     * fragment is shown rather than added again.
     */
    private boolean tabVisited = false;
    /**
     * Latest news time reported by the server, held here between noticeSuccess and the moment the
     * information tab is opened, when onPositionSelected writes it to preferences.
     */
    private long newsUpdateTime = 0;
    /**
     * Positions selected at least once; contains and add box the int position, so each position is
     * listed once at most.
     */
    private List<Integer> visitedTabs = new ArrayList<>();
    private LinearLayout bottomTableBg;

    /**
     * Switches the visible tab: records whether the position was visited, refreshes the selected
     * state of the tab views, then adds the fragment on its first visit or shows it later, hiding
     * the previous one in the same transaction. Position must be 0 to 3, because
     * fragmentList.get(currentTab) throws for any other index.
     */
    @SuppressLint("NewApi")
    private void changeTab(int position) {
        // First visit example: visitedTabs is [0], position 2 is not in it, so tabVisited becomes
        // false and 2 is appended; the next click on tab 2 finds it and sets tabVisited true.
        boolean hasVisited = visitedTabs.contains(position);
        if (hasVisited) {
            tabVisited = true;
        } else {
            tabVisited = false;
            visitedTabs.add(position);
        }

        currentTab = position;


        switch (position) {
            case 0:
                updateTabBackground();
                break;
            case 1:
                // Sends an analytics event only for the map tab here and the information tab
                // below; the home and settings tabs send none.
                MobclickAgent.onEvent(this, "ZX");
                updateTabBackground();

                // When the stored map-type-changed flag is set, the map slot is rebuilt and
                // tabVisited is forced false so the new map fragment gets added; the flag is then
                // cleared so later switches reuse that fragment.
                boolean isBaiduMap = PreferenceUtil.getMapTypeChange(getApplicationContext());
                if (isBaiduMap) {
                    tabVisited = false;
                    updateMapFragment();
                    PreferenceUtil.setMapTypeChange(getApplicationContext(), false);
                }
                break;
            case 2:
                MobclickAgent.onEvent(this, "FX");
                updateTabBackground();
                break;
            case 3:
                updateTabBackground();
                break;
        }

        // Marks only the view for the current position as selected; the others are set to false.
        homeTab.setSelected(position == 0);

        // In the foreign build the information tab is hidden in findView, so its selected state is
        // left alone.
        if (Utils.IS_FOREIGN_VERSION) {
            findTab.setSelected((position == 1));
            mineTab.setSelected((position == 3));
        } else {
            findTab.setSelected((position == 1));
            infoTab.setSelected((position == 2));
            mineTab.setSelected((position == 3));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = null;
        // Looks for an instance already registered under this fragment's class name, such as one
        // added by an earlier visit, so a fragment present in the manager is shown instead of
        // added a second time.
        Fragment oldFrg = getSupportFragmentManager().findFragmentByTag(fragmentList.get(currentTab).getClass().getName());
        try {
            fragment = fragmentList.get(currentTab);
            // Adds only when the fragment is not added, no fragment carries its tag and the tab
            // was not visited before; every other case just shows it. The fragment's class name is
            // the tag, which is what the lookup above searches for.
            if (!fragment.isAdded() && oldFrg == null && !tabVisited) {
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment);
                    fragmentTransaction.add(R.id.realtabcontent, fragment, fragment.getClass().getName());
                } else {
                    fragmentTransaction.add(R.id.realtabcontent, fragment, fragment.getClass().getName());
                }
            } else {
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment);
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.show(fragment);
                }
            }
        } catch (IllegalStateException e) {
            e.getCause();
        }
        // Recorded even if the transaction above failed, so the next switch hides this fragment.
        currentFragment = fragment;
        // commitNowAllowingStateLoss runs the change at once and tolerates the state having
        // already been saved; when the activity is finishing the transaction is dropped.
        if (!isFinishing()) {
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    private Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Binds the tab views and gives each tab a tag equal to its fragmentList index, which onClick
     * reads back and passes to changeTab.
     */
    private void findView() {
        bottomTableBg = (LinearLayout) findViewById(R.id.bottom_table_bg_ll);
        bottomTabLayout = (RelativeLayout) findViewById(R.id.rlt_bottom_tab);
        homeTab = (RelativeLayout) findViewById(R.id.home_tab);
        findTab = (RelativeLayout) findViewById(R.id.find_tab);
        infoTab = (RelativeLayout) findViewById(R.id.info_tab);
        mineTab = (RelativeLayout) findViewById(R.id.mine_tab);

        // The foreign build hides the information tab but still tags it and sets its listener.
        if (Utils.IS_FOREIGN_VERSION){
            infoTab.setVisibility(View.GONE);
        }
        mineTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        findTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        homeTab.setTag(0);
        findTab.setTag(1);
        infoTab.setTag(2);
        mineTab.setTag(3);

        infoUnreadIcon = (TextView) findViewById(R.id.unread_icon_info);
        settingUnreadIcon = (TextView) findViewById(R.id.unread_icon_setting);
    }

    /**
     * Reads the whole file into a buffer sized by available() and returns it as Base64 with
     * DEFAULT flags, which inserts line breaks in long output. Any IOException, including a
     * missing file, returns null; the log line records whether the file exists before reading.
     */
    public static String genBase64ForCertRSA(String strCertFile) {
        String strBase64 = null;
        File file = new File(strCertFile);
        Log.e("Fbtest", "ret:" + file.exists() + ",CertFilePath = " + strCertFile);
        try {
            FileInputStream currTextFile = new FileInputStream(file);
            int size = currTextFile.available();
            byte[] buffer = new byte[size];
            currTextFile.read(buffer);
            currTextFile.close();
            strBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
            return strBase64;
        } catch (IOException e) {
            return strBase64;
        }

    }

    /**
     * Runs only once the tracker data and wearer list are loaded, which is why the receiver calls
     * it again when a wearer query succeeds. It chooses how the phone's own position is located
     * and may prompt the user to bind an account.
     */
    private void initData() {
        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk
                .getLoveSdk().getWearers() != null) {
            if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
                LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk()
                        .getCurrentWearer();
            }
            int control = Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod);
            // The foreign build, or a stored key_maptype of 1, uses the GMap location helper;
            // every other case starts the AMap location singleton.
            if (Utils.IS_FOREIGN_VERSION || control == 1) {
                new LocationMobileGMapUtil(this);
            } else {
                LocationMobileAMapUtil.getInstance().startLocating();
            }
            String mSource = Utils.getStringSharedPreferences(this, "source", SocketManager.loginMethod);
            // Account sources "2", "3" and "4" get the bind prompt; any other source, including
            // none stored, skips it.
            if ("2".equals(mSource) || "3".equals(mSource) || "4".equals(mSource)) {
                notifyShowLimitBindDialog();
            }
        }
    }

    /**
     * Called by a child fragment through FragmentContact; selecting position 2 (the information
     * page) hides the news badge and stores newsUpdateTime as the last read time.
     */
    @Override
    public void onPositionSelected(int position) {
        switch (position) {
            case 2:
                updateNewsBadge(false, newsUpdateTime);
                break;
        }
    }

    /**
     * 初始化Fragment信息
     */
    private void initFragment() {
        // Order matters: home goes in first, updateMapFragment then inserts the map at index 1,
        // and information and settings follow at indices 2 and 3, matching the tab tags. While the
        // list holds only home, updateMapFragment removes nothing.
        homeFragment = NewHomeFragment.newInstance();
        fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);

        amapFragment = LocationAmapFragment.newInstance();
        gmapFragment = LocationGmapFragment.newInstance();
        mapErrorFragment = MapErrorFragment.newInstance();

        updateMapFragment();

        fragmentList.add(InformationFragment.newInstance());
        fragmentList.add(NewSettingFragment.newInstance());
        // Opens on the home tab, so home is the first fragment added and becomes currentFragment.
        homeTab.setSelected(true);
        changeTab(0);
    }

    /**
     * System actions go into one filter and the app's own actions into another; the system filter
     * uses plain registerReceiver, while the app filter uses RECEIVER_NOT_EXPORTED so only
     * broadcasts from within the app reach those branches. Both registrations use the same
     * receiver, and one unregisterReceiver call in onDestroy removes both.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        IntentFilter systemFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.connect");
        intentFilter.addAction("com.teldalia.kt.wearerQuery");
        intentFilter.addAction("com.teldalia.kt.kot");
        intentFilter.addAction("com.teldalia.kt.watchnotify");
        intentFilter.addAction("com.teldalia.kt.positionnotify");
        systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
        systemFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        systemFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_RSSI_POSITIVE");

        intentFilter.addAction("com.teldalia.kt.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.outofarea");
        intentFilter.addAction("com.teldalia.kt.hitnotify");
        intentFilter.addAction("com.teldalia.kt.powernotify");
        intentFilter.addAction("com.teldalia.kt.watchnotify");
        intentFilter.addAction("com.teldalia.kt.relogin");
        intentFilter.addAction("com.teldalia.kt.localertnotify");
        intentFilter.addAction("com.teldalia.kt.newlocalertnotify");
        intentFilter.addAction("com.teldalia.kt.localertget");
        intentFilter.addAction("com.teldalia.kt.newlocalertlogpush");
        intentFilter.addAction("com.teldalia.kt.trackershutdownpush");
        intentFilter.addAction("com.teldalia.kt.trackernoticepush");
        intentFilter.addAction("com.teldalia.kt.wearerboundpush");
        intentFilter.addAction("com.teldalia.kt.x2alertmessage");
        intentFilter.addAction("com.teldalia.kt.showtab");
        intentFilter.addAction("com.teldalia.kt.hiddentab");
        intentFilter.addAction("com.teldalia.kt.appadminapproveresultpush");
        intentFilter.addAction("com.teldalia.kt.appadminapprovepush");
        // 下载apk
        systemFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        systemFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A registration failure is swallowed, so the activity then runs without these broadcasts.
        try {
            registerReceiver(actionReceiver, systemFilter);
            ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Skipped without a network; the action reports back through noticeSuccess, which updates the
     * news badge.
     */
    private void checkNewsUpdateTime() {
        if (SocketUtils.hasNetwork(this)) {
            new GetNewsUpdateTimeAction(this, this).sendMessage(false, "");
        }
    }

    /**
     * Routes each action to its branch by exact string match; a null intent or action is ignored.
     * Most branches check isTopActivity first so dialogs appear only while this activity is on
     * top, while adapter refreshes run even when it is not.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            String typeContent;
            String staus;
            if (intent == null) {
                return;
            } else {
                action = intent.getAction();
                if (action == null) {
                    return;
                }
            }
            if ("com.teldalia.kt.connect".equals(action)) {
                // 连接状态处理

            } else if ("com.teldalia.kt.trackershutdownpush".equals(action)) {
                // The "msg" extra carries the device id used to look up the wearer name; the
                // dialog shows the quoted name followed by the status text, for example a name Tom
                // and a status " is off" give "Tom" is off with the name in quotes.
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    staus = intent.getStringExtra("status");
                    String mSuffixText = intent.getStringExtra("msg");
                    LoveSdk.showNotifiDialog(MainActivity.this,
                            getString(R.string.title_warning),
                            "\"" + LoveSdk.getLoveSdk().getWearerNameByImei(mSuffixText)
                                    + "\"" + staus);
                }
            } else if ("com.teldalia.kt.watchnotify".equals(action)) {
                // 手表取下
                Log.i(TAG, "MainActivityonReceive ACTION_NOTIFY_WATCH");

                // The device id arrives in the "imei" extra and is passed as the third argument of
                // showWatchTakenOff; the dialog needs both top position and window focus, but the
                // adapter refresh always runs.
                typeContent = intent.getStringExtra("name");
                staus = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName()) && windowFocused) {
                    LoveSdk.getLoveSdk().showWatchTakenOff(context, typeContent, staus);
                }

                if (adapterChangeListener != null) {
                    adapterChangeListener.onAdapterChanged();
                }
            } else if ("com.teldalia.kt.wearerQuery".equals(action)) {
                // 获取名单成功
                if ("0".equals(intent.getStringExtra("status"))) {
                    initData();
                }
            } else if ("com.teldalia.kt.appadminapproveresultpush".equals(action)) {
                // Shown without checking whether this activity is on top, unlike the branches
                // around it.
                String content = intent.getStringExtra("content");
                LoveSdk.getLoveSdk().showMessageDialog(MainActivity.this, content);
            } else if ("com.teldalia.kt.appadminapprovepush".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    // The device position defaults to 0 when the extra is missing.
                    int deviceNum = intent.getIntExtra("position", 0);
                    String content = intent.getStringExtra("content");
                    LoveSdk.getLoveSdk().showGoSeeDialog(context, content, deviceNum);
                }
            } else if ("com.teldalia.kt.kot".equals(action)) {
                String mSuffixText = intent.getStringExtra("msg");
                // The literal equals this class's name, so this check matches the
                // getClass().getName() checks used elsewhere.
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, "com.teldalia.kt.activity.MainActivity")) {
                    LoveSdk.getLoveSdk().showMoreUserLoginDialog(MainActivity.this, mSuffixText);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action)) {
                //发现手表
                typeContent = intent.getStringExtra("deviceName");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, "com.teldalia.kt.activity.MainActivity")) {
                    LoveSdk.getLoveSdk().onBleConnected(MainActivity.this, typeContent);
                }

                // The adapter refresh runs even when the dialog above is not shown.
                if (adapterChangeListener != null) {
                    adapterChangeListener.onAdapterChanged();
                }
            } else if ("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH".equals(action)) {
                //无法找到手表
                typeContent = intent.getStringExtra("deviceName");
                Log.i("BLES", "MainActivityonReceive ACTION_BLE_CANNOT_FIND_WATCH == " + typeContent);
                // Without a device name the branch ends before any dialog.
                if (typeContent == null)
                    return;

                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    LoveSdk.getLoveSdk().showBlueNotFound(MainActivity.this, typeContent);
                }
            } else if ("com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action)) {
                //连接上手表
                typeContent = intent.getStringExtra("deviceName");
                // Unlike the connecting branch, this calls onBleConnected without checking whether
                // the activity is on top.
                LoveSdk.getLoveSdk().onBleConnected(MainActivity.this, typeContent);
                if (adapterChangeListener != null) {
                    adapterChangeListener.onAdapterChanged();
                }
            } else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action)) {
                //手表断线
                typeContent = intent.getStringExtra("deviceName");
                Log.i("BLES", "MainActivityonReceive ACTION_BLE_DISCONNECTED == " + typeContent);
                // connectBle is called with the lost device's name only while this activity is on
                // top; the adapter refresh runs either way.
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    LoveSdk.getLoveSdk().connectBle(MainActivity.this, typeContent);
                }
                if (adapterChangeListener != null) {
                    adapterChangeListener.onAdapterChanged();
                }
            } else if ("com.teldalia.kt.wearerparaset".equals(action)) {
                // When not on top the broadcast is dropped entirely, including the adapter
                // refresh.
                if (!ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    return;
                }

                staus = intent.getStringExtra("status");
                // Status "0" refreshes the wearer adapter; any other status, including null, goes
                // to Utils.isNotOnLine.
                if ("0".equals(staus)) {
                    if (adapterChangeListener != null) {
                        adapterChangeListener.onAdapterChanged();
                    }
                } else {
                    Utils.isNotOnLine(staus);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Acts only when the adapter reports STATE_OFF: every wearer with BLE enabled gets
                // openBluScan with false, the scan service is stopped and the adapter is
                // refreshed. Turning Bluetooth on changes nothing here.
                if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON
                        && BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {        //蓝牙关闭
                    if (LoveSdk.getLoveSdk().getWearers() != null) {
                        for (Wearer wer : LoveSdk.getLoveSdk().getWearers()) {
                            if (wer != null) {
                                if (LoveSdk.getLoveSdk().isBleEnabled(wer.imei)) {
                                    LoveSdk.getLoveSdk().openBluScan(getApplicationContext(), wer.imei, false);
                                }
                            }
                        }
                    }
                    ServiceUtils.stopScanService(getApplicationContext());
                    if (adapterChangeListener != null) {
                        adapterChangeListener.onAdapterChanged();
                    }
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Only the "homekey" reason tells the BLE side the app went to the background;
                // other dialog-closing reasons are ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) { //表示按了home键,程序到了后台
                    SendBroadcasts.sendBleRunBackground(getApplicationContext(), true);
                }

            } else if ("com.teldalia.kt.positionnotify".equals(action)) {
                Log.i(TAG, "MainActivityonReceive ACTION_NOTIFY_POSITION");
                // The dialog text is the message followed by the position_to_notify string
                // formatted with the device id.
                typeContent = intent.getStringExtra("msg");
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    LoveSdk.showNotifiDialog(MainActivity.this, getString(R.string.title_warning), typeContent
                            + String.format(context.getString(R.string
                            .position_to_notify), imei));
                }
            } else if ("com.teldalia.kt.hitnotify".equals(action)) {
                //手表碰撞
                String name = intent.getStringExtra("name");
                // The collision level defaults to 0 when absent, and the dialog needs both top
                // position and window focus.
                int level = intent.getIntExtra("level",0);
                String imei = intent.getStringExtra("imei");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    if (windowFocused) {
                        LoveSdk.getLoveSdk().showHitNotify(MainActivity.this,level,name,imei);
                    }
                }
            } else if ("com.teldalia.kt.powernotify".equals(action)) {
                //手表低电量提醒
                String name = intent.getStringExtra("name");
                // The battery level defaults to 0 when the extra is missing.
                int power = intent.getIntExtra("power",0);
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    LoveSdk.getLoveSdk().showPowerNotify(MainActivity.this, power, name);
                }
            } else if ("com.teldalia.kt.outofarea".equals(action)) {
                // Builds the text as out_of_areas formatted with the wearer name, then the
                // message, then out_of_areas2; the name lookup runs even when no dialog is shown.
                String imei = intent.getStringExtra("imei");
                typeContent = intent.getStringExtra("msg");
                String wearerName = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    String mSuffixText = context.getString(R.string.out_of_areas);
                    String mlastText = context.getString(R.string.out_of_areas2);
                    wearerName = String.format(mSuffixText, wearerName) + typeContent + mlastText;
                    LoveSdk.showNotifiDialog(MainActivity.this,
                            getString(R.string.title_warning),
                            wearerName);
                }

            } else if ("com.teldalia.kt.alertmsg".equals(action)) {
                String imei = intent.getStringExtra("imei");
                typeContent = intent.getStringExtra("msg");
                LoveSdk.getLoveSdk().getWearerNameByImei(imei);
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    LoveSdk.showNotifiDialog(MainActivity.this,
                            getString(R.string.title_warning),
                            typeContent);
                }
            } else if ("com.teldalia.kt.relogin".equals(action)) {
                // CLEAR_TOP removes any activities above an existing login screen in the task
                // instead of stacking another one.
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    Intent loginIntent = new Intent(MainActivity.this, NewLoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
            } else if ("com.teldalia.kt.localertnotify".equals(action)) {
                // Status "0" to "3" each choose one of four location alert strings, formatted with
                // the message; any other status shows nothing.
                staus = intent.getStringExtra("status");
                typeContent = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    if ("0".equals(staus)) {
                        LoveSdk.showNotifiDialog(MainActivity.this,
                                getString(R.string.title_warning),
                                String.format(context.getString(R.string.localert_latetschool_notify), typeContent));
                    } else if ("1".equals(staus)) {
                        LoveSdk.showNotifiDialog(MainActivity.this,
                                getString(R.string.title_warning),
                                String.format(context.getString(R.string.localert_school_notify), typeContent));
                    } else if ("2".equals(staus)) {
                        LoveSdk.showNotifiDialog(MainActivity.this,
                                getString(R.string.title_warning),
                                String.format(context.getString(R.string.localert_latetohome_notify), typeContent));
                    } else if ("3".equals(staus)) {
                        LoveSdk.showNotifiDialog(MainActivity.this,
                                getString(R.string.title_warning),
                                String.format(context.getString(R.string.localert_home_notify), typeContent));
                    }
                }
            } else if ("com.teldalia.kt.newlocalertnotify".equals(action)) {
                // Shows the message and the status joined by a single space.
                staus = intent.getStringExtra("status");
                typeContent = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    LoveSdk.showNotifiDialog(MainActivity.this,
                            getString(R.string.title_warning),
                            typeContent + " " + staus);
                }
            } else if ("com.teldalia.kt.localertget".equals(action)) {
            } else if ("com.teldalia.kt.hiddentab".equals(action)) {
                // These two actions let other parts of the app hide and show the bottom tab bar.
                if (bottomTabLayout != null){
                    bottomTabLayout.setVisibility(View.GONE);
                }
            } else if ("com.teldalia.kt.showtab".equals(action)) {
                if (bottomTabLayout != null){
                    bottomTabLayout.setVisibility(View.VISIBLE);
                }
            } else if ("com.teldalia.kt.newlocalertlogpush".equals(action)) {
                if (!ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    return;
                }
                staus = intent.getStringExtra("status");
            } else if ("com.teldalia.kt.wearerboundpush".equals(action)) {
                // Toasts only a non-empty message; the status extra is read but not used.
                typeContent = intent.getStringExtra("msg");
                intent.getStringExtra("status");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, "com.teldalia.kt.activity.MainActivity")) {
                    if (!TextUtils.isEmpty(typeContent)) {
                        ToastCustom.getToast(MainActivity.this).showToast(typeContent, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("com.teldalia.kt.trackerblufriendspush".equals(action)) {
                typeContent = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    if (!TextUtils.isEmpty(typeContent)) {
                        ToastCustom.getToast(MainActivity.this).showToast(typeContent, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("com.teldalia.kt.x2alertmessage".equals(action)) {
                // Shows the message as is under the warning title.
                typeContent = intent.getStringExtra("msg");
                if (ActivityTaskUtil.isTopActivity(MainActivity.this, MainActivity.this.getClass().getName())) {
                    LoveSdk.showNotifiDialog(MainActivity.this,
                            getString(R.string.title_warning),
                            typeContent);
                }
            } else if ("com.teldalia.kt.trackernoticepush".equals(action)) {//体温提示
                // Only a type of 29 or a title equal to the fixed title literal opens the
                // temperature alert; any other notice here is ignored.
                if (ActivityTaskUtil.isTopActivity(context, MainActivity.this.getClass().getName())) {
                    intent.getStringExtra("imei");
                    typeContent = intent.getStringExtra("msg");
                    String title = intent.getStringExtra("title");
                    int type = intent.getIntExtra("type", 0);
                    if (type == 29 || (!TextUtils.isEmpty(title) && "体温报警".equals(title))) { //体温救助
                        showTemperAlert(title, typeContent);
                    }
                }
            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Acts only on the download whose id showUpdateDialog saved in LoveSdk.downApkId;
                // other downloads finishing are ignored. The row's local URI is handed to
                // installApk, and the cursor is closed whether or not a row was found.
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == LoveSdk.downApkId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(LoveSdk.downApkId);
                    Cursor cursor = downloadManager.query(query);
                    if (cursor.moveToFirst()) {
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (localUri != null) {
                            installApk(localUri);
                        }
                    }
                    cursor.close();
                }
            }
        }
    };
    /**
     * Moves the update dialog onto the thread that created this handler: CheckUpdateCallBack sends
     * message 1 once updateInfo is parsed; any other what value is ignored.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                showUpdateDialog();
            }
        }
    };
    /**
     * Written by CheckUpdateCallBack and read by showUpdateDialog and by the delayed download
     * runnable, which reads the link when it runs.
     */
    private CheckUpdateBean updateInfo;
    /**
     * Set from the "online" extra in onResume and always reset to false before onResume returns.
     */
    private boolean fromOnline = false;

    private void logCameraSizes() {
        Camera.Parameters parameters = Camera.open(1).getParameters();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        for (int i = 0, size = pictureSizes.size(); i < size; i++) {
            Log.e("SupportedPictureSizes", "SupportedPictureSizes : " + pictureSizes.get(i).width + "x" + pictureSizes
                    .get(i).height);
        }
        List<Camera.Size> outputSizes = parameters.getSupportedPreviewSizes();
        for (int i = 0, size = outputSizes.size(); i < size; i++) {
            Log.e("SupportedPreviewSizes", "SupportedPreviewSizes : " + outputSizes.get(i).width + "x" + outputSizes
                    .get(i).height);
        }
    }

    /**
     * Only the news-time action is handled; its time goes to updateNewsBadge in compare mode,
     * which shows the badge when the time is newer than the stored one.
     */
    @Override
    public void noticeSuccess(KtAction action) {
        if (action instanceof GetNewsUpdateTimeAction) {
            long updateTime = ((GetNewsUpdateTimeAction) action).getUpdateTime();
            updateNewsBadge(true, updateTime);
        }
    }

    /**
     * Network and HTTP errors are ignored, so the news badge keeps whatever state it had.
     */
    @Override
    public void noticeError(final KtAction action, int errno) {
    }

    @Override
    public void noticeHttpError(final KtAction action, int httpError) {
    }

    @Override
    public void noticeUpdateSuccess(KtAction action) {
    }

    /**
     * Every call resets the font scale to 1.0 when it differs, so text in this activity keeps its
     * designed size whatever the system font-size setting is.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null && res.getConfiguration().fontScale != 1.0f) {
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1.0f;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Shows the update dialog only when the server marks isUpdate as 1. With no saved dismissal it
     * appears at once; otherwise only when more than 12 hours have passed since the user last
     * chose to skip. Any exception, such as missing data, is swallowed and no dialog appears.
     */
    private void showUpdateDialog() {
        try {
            if (updateInfo != null) {
                if (updateInfo.getData().getIsUpdate() == 1) {
                    SharedPreferences sharedPreferences = getSharedPreferences("ignore_version_time",
                            Context.MODE_PRIVATE);

                    if (!sharedPreferences.getAll().isEmpty()) {
                        long ignoreTime = sharedPreferences.getLong("ignore_time", 0);
                        long currentTime = System.currentTimeMillis();
                        long diffTime = currentTime - ignoreTime;
                        // 12 * 60 * 60 * 1000 is 43,200,000 ms, which fits in an int. Example:
                        // skipped 5 hours ago gives a diffTime of 18,000,000, so no dialog;
                        // skipped 13 hours ago gives 46,800,000, so it shows.
                        if (diffTime > (12 * 60 * 60 * 1000)) {
                            new ConfirmDialog(this).createDialogVersion(updateInfo.getData().getDesc(),
                                    updateInfo.getData().getVersionName(),
                                    getString(R.string.check_new_update),
                                    getString(R.string.update_next),
                                    new ConfirmDialog.OnBttonClick() {
                                        @Override
                                        public void clickOK() {
                                            Handler handler = new Handler();
                                            // The download starts 100 ms after the OK click, on
                                            // the thread that runs the click.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String url = updateInfo.getData().getLink();
                                                    // The id is saved so the receiver's
                                                    // download-complete branch can tell this download
                                                    // apart from others and install it.
                                                    LoveSdk.downApkId = DownLoadUtils.downLoadApk(MainActivity.this, getString(R.string.app_name), url);
                                                }
                                            }, 100);
                                        }

                                        @Override
                                        public void clickcan() {
                                            SharedPreferences sharedPreferences = getSharedPreferences("ignore_version_time",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                                            // The skip time starts the 12-hour quiet period
                                            // checked above; commit writes it synchronously before
                                            // the dialog closes.
                                            editor.putLong("ignore_time", System.currentTimeMillis());
                                            editor.commit();//提交修改
                                        }
                                    }).show();

                        }
                    } else {
                        // Same dialog and callbacks as above, used when the user has never skipped
                        // an update.
                        if (updateInfo != null) {
                            new ConfirmDialog(this).createDialogVersion(updateInfo.getData().getDesc(),
                                    updateInfo.getData().getVersionName(),
                                    getString(R.string.check_new_update),
                                    getString(R.string.update_next),
                                    new ConfirmDialog.OnBttonClick() {
                                        @Override
                                        public void clickOK() {
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String url = updateInfo.getData().getLink();
                                                    LoveSdk.downApkId = DownLoadUtils.downLoadApk(MainActivity.this, getString(R.string.app_name), url);
                                                }
                                            }, 100);
                                        }

                                        @Override
                                        public void clickcan() {
                                            SharedPreferences sharedPreferences = getSharedPreferences("ignore_version_time",
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                                            editor.putLong("ignore_time", System.currentTimeMillis());
                                            editor.commit();//提交修改
                                        }
                                    }).show();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Order matters: the layout and views come before initFragment, whose changeTab uses the tab
     * views; splashType is read before openAdvertisement uses it; and the receiver is registered
     * before initData and the update check can trigger broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        splashType = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_abr_type", Context.MODE_PRIVATE);
        findView();
        initFragment();
        openAdvertisement();
        initReceiver();
        initData();
        startUpdateCheck();

        AppUtils.addActivity(this);

        // The notification intent is handled here only while the socket is connected; otherwise
        // onResume handles it when the intent carries the "online" extra.
        if (SocketManager.isConnected.get()) {
            handleNotificationIntent();
        }
        // JCManager must be initialised before loginJustalk reads its client state.
        initJCManager();
        loginJustalk(LoveSdk.getLoveSdk().getUuid());

        // Shows the notification settings prompt and requests the phone-state permission on every
        // creation; what each helper does when these are already granted depends on
        // PermissonUtils.
        PermissonUtils.getInstance().showNotificationSettingsDialog(this, this);
        PermissonUtils.getInstance().requestMultiplePermissions(this, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Opens an advert only when the activity was started with "adv" set true and a splash URL is
     * stored. If a particular package is installed and the URL contains one of two particular host
     * names, or splashType is "3", an outside viewer chooser is used; otherwise the in-app
     * WebActivity opens it with sharing enabled.
     */
    private void openAdvertisement() {
        try {
            boolean wsck = this.getIntent().getBooleanExtra("adv", false);
            String advContent = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_url", Context.MODE_PRIVATE);
            if (wsck && !TextUtils.isEmpty(advContent)) {
                if (FunUtils.checkPackage(this, "com.taobao.taobao")
                        && !TextUtils.isEmpty(advContent)
                        && (advContent.contains("detail.tmall.com")
                        || advContent.contains("taobao.com"))) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(advContent);
                    intent.setData(content_url);
                    Intent chooser = Intent.createChooser(intent, this.getResources().getString(R.string.chooser_title));
                    // The chooser is started only when some activity can handle the view intent,
                    // so nothing opens when none is installed.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooser);
                    }
                } else {
                    if (!TextUtils.isEmpty(splashType) && splashType.equals("3")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(advContent);
                        intent.setData(content_url);
                        Intent chooser = Intent.createChooser(intent, this.getResources().getString(R.string.chooser_title));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(chooser);
                        }
                    } else {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("title", getString(R.string.adv_title));
                        intent.putExtra("url", advContent);
                        intent.putExtra("isShare", true);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }


    /**
     * Back never finishes the activity directly, because super is not called; only OK in the
     * confirmation dialog finishes it.
     */
    @Override
    public void onBackPressed() {
        new ConfirmDialog(this).createDialog(this.getString(R.string.dialog_logout_msg),
                this.getString(R.string.exit),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        MainActivity.this.finish();
                    }

                    @Override
                    public void clickcan() {
                    }
                }).show();
    }

    /**
     * The tab's tag is its fragmentList index. After switching, the domestic build rechecks the
     * news time for every tab except the map, for example tapping the information tab (tag 2) runs
     * changeTab(2) and then checkNewsUpdateTime.
     */
    @Override
    public void onClick(View view) {
        changeTab((Integer) view.getTag());
        if (Utils.IS_FOREIGN_VERSION) {
            return;
        }
        if (1 != ((Integer) view.getTag())) {
            checkNewsUpdateTime();
        }
    }

    /**
     * Releases what the activity started: BLE manager, pending noticeHandler work (the delayed
     * message 11 and the wearer-count runnable), network requests tagged with this activity, the
     * download manager when it was initialised, the receiver, the socket service when it runs
     * without a connection, and audio that is still playing.
     */
    @Override
    protected void onDestroy() {
        destroyTime = System.currentTimeMillis();
        BleManager.getInstance().destroy();
        super.onDestroy();

        noticeHandler.removeCallbacksAndMessages(null);
        OkHttpUtils.getInstance().cancelTag(this);

        try {
            if (BaiduDownLoadManager.initSuccess) {
                BaiduDownLoadManager.getInstance(this).release();
                BaiduDownLoadManager.initSuccess = false;
            }
            BaiduDownLoadManager.neverShow = false;
        } catch (Exception e) {
            e.getCause();
        }

        // One call removes both registrations made in initReceiver, because they use the same
        // receiver object.
        unregisterReceiver(actionReceiver);
        if (SocketUtils.isSocketServiceRuning(getApplicationContext()) && !SocketManager.isConnected.get()) {
            SocketUtils.stopSocketService(getApplicationContext());
        }
        if (!AudioPlayer.get().isIdle()) {
            AudioPlayer.get().stop();
        }
        AppUtils.removeActivity(this);
    }

    /**
     * Does not call super, so no instance state, including fragment state, is saved; after
     * recreation initFragment builds the tabs from scratch.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // LoveAroundService.isActivityPager is true only between onResume and onPause.
        LoveAroundService.isActivityPager = false;
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoveAroundService.isActivityPager = true;
        com.umeng.analytics.MobclickAgent.onResume(this);
        // The foreign build hides the information tab, so it never checks news times.
        if (!Utils.IS_FOREIGN_VERSION) {
            checkNewsUpdateTime();
        }
        try {
            // The "online" extra triggers notification handling once; removing it from the intent
            // stops later resumes from handling the same notification again.
            fromOnline = this.getIntent().getBooleanExtra("online", false);
            if (fromOnline) {
                fromOnline = false;
                this.getIntent().removeExtra("online");
                handleNotificationIntent();
            }
            fromOnline = false;
        } catch (Exception e) {
            e.getCause();
        }
        // Runs on every resume, including the first one after onCreate.
        LoveSdk.getLoveSdk().sendSmsConnect();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            windowFocused = true;
        } else {
            windowFocused = false;
        }
    }

    //版本更新
    public void checkVersionUpdate() {

        // The installed versionCode is sent as a string; the reply goes to CheckUpdateCallBack,
        // and a lookup failure is only printed.
        PackageManager packageManager = this.getPackageManager();//context为当前Activity上下文
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String versioncode = packageInfo.versionCode + "";
            OkHUtils.checkUpdate(this, versioncode, new CheckUpdateCallBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startUpdateCheck() {
        checkVersionUpdate();
    }

    /**
     * Needs both "nType" and a non-empty "imei" in the launch intent. It makes the wearer with
     * that device id current, then after 500 ms noticeHandler opens the matching screen, and after
     * 1000 ms the home fragment is given the same wearer index.
     */
    private void handleNotificationIntent() {
        if (getIntent() != null) {
            notificationType = getIntent().getIntExtra("nType", -1);
            notificationImei = getIntent().getStringExtra("imei");
        }

        if (notificationType != -1 && !TextUtils.isEmpty(notificationImei)) {

            //设置当前手表
            int index = 0;
            if (LoveSdk.getLoveSdk().trackerData != null
                    && LoveSdk.getLoveSdk().trackerData.mWearers != null) {
                CopyOnWriteArrayList<Wearer> wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
                if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
                    // The index defaults to 0, so an unknown device id selects the first wearer.
                    // Example: wearers A, B, C with the id of C gives index 2. The index is found
                    // in mWearers and used on getWearers().
                    for (int i = 0; i < wearers.size(); i++) {
                        if (wearers.get(i).imei.equals(notificationImei)) {
                            index = i;
                            break;
                        }
                    }
                    LoveSdk.getLoveSdk().currentWearer = LoveSdk.getLoveSdk().getWearers()
                            .get(index);
                }
            }

            final int wearerIndex = index;
            noticeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeFragment.checkWearerCount(wearerIndex);
                }
            }, 1000);
            // Sent at 500 ms, before the 1000 ms wearer-count runnable posted just above, so the
            // notification screen opens first.
            noticeHandler.sendEmptyMessageDelayed(11, 500);
        }
    }

    /**
     * Prepares JCManager with this activity; loginJustalk and any calls made later depend on this
     * having run.
     */
    private void initJCManager() {
        JCManager.getInstance().initialize(this);
        JCManager.getInstance().mediaDevice.setVideoAngle(-1);
    }

    private void updateNewFuncText() {
        String appVersion = Utils.mAppVersion;
        if ("5.1.4".equals(appVersion) || "5.1.5".equals(appVersion) || "5.1.6".equals(appVersion)
                || "5.1.7".equals(appVersion) || "5.1.8".equals(appVersion)) {
            PreferenceUtil.setNewFuncText(this, getString(R.string.after_sale));
        }
    }

    /**
     * Handles only request 1005: on RESULT_OK it clears bleEnableRequested and, on API 18 and
     * above, calls openBluScan for the current wearer with the current bleScanning value; below
     * API 18 it shows the not-supported toast, and any other result shows the not-open toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                LoveSdk.getLoveSdk().bleEnableRequested = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
                        LoveSdk.getLoveSdk().openBluScan(this, LoveSdk.getLoveSdk().getCurrentWearer().imei, LoveSdk.getLoveSdk().bleScanning);
                    }
                } else {
                    ToastCustom.getToast(this).showToast(getString(R.string.ble_not_support), Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastCustom.getToast(this).showToast(getString(R.string.blu_not_open), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Both branches set the same colour; Context.getColor needs API 23, so older systems use the
     * Resources overload.
     */
    private void updateTabBackground() {
        if (CheckVersion.isVersion23()) {
            bottomTableBg.setBackgroundColor(getColor(R.color.color_main_white));
        } else {
            bottomTableBg.setBackgroundColor(getResources().getColor(R.color.color_main_white));
        }
    }

    /**
     * When the client state is 1 it logs in with the given id; in any other state it logs out
     * instead.
     */
    private void loginJustalk(final String imei) {
        if (JCManager.getInstance().client.getState() == 1) {
            JCClient.LoginParam loginParam = new JCClient.LoginParam();
            JCManager.getInstance().client
                    .login(imei, "123456", "http:cn.router.justalkcloud.com:8080", loginParam);
        } else {
            JCManager.getInstance().client.logout();
        }
    }

    /**
     * Replaces slot 1 with the map fragment chosen from the stored map type, and also stores that
     * type in LoveSdk.mapType. The old slot is removed only when the list holds more than one
     * entry, so during initFragment the map is just inserted.
     */
    private void updateMapFragment() {
        if (!fragmentList.isEmpty() && fragmentList.size() > 1 && fragmentList.get(1) != null) {
            fragmentList.remove(1);
        }
        LoveSdk.getLoveSdk().mapType = PreferenceUtil.getMapType(this);
        // Foreign build: types 0 and 2 use the Google map; domestic build: only type 2 does.
        // Without Google Play services the error fragment is used instead, and any other type uses
        // the AMap fragment. Example: domestic type 0 gives amapFragment; foreign type 0 without
        // Play services gives mapErrorFragment.
        if (Utils.IS_FOREIGN_VERSION) {
            if (LoveSdk.getLoveSdk().mapType == 0 ||
                    LoveSdk.getLoveSdk().mapType == 2) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                    fragmentList.add(1, mapErrorFragment);
                } else {
                    fragmentList.add(1, gmapFragment);
                }
            } else {
                fragmentList.add(1, amapFragment);
            }
        } else {
            if (LoveSdk.getLoveSdk().mapType == 2) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                    fragmentList.add(1, mapErrorFragment);
                } else {
                    fragmentList.add(1, gmapFragment);
                }
            } else {
                fragmentList.add(1, amapFragment);
            }
        }
    }

    /**
     * Parses the update reply into updateInfo and sends message 1 so updateHandler shows the
     * dialog; a request error or a parse failure is swallowed and no dialog appears.
     */
    public class CheckUpdateCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            e.getCause();
        }

        @Override
        public void onResponse(String response) {
            Log.e(TAG, response);
            Gson gson = new Gson();
            try {
                updateInfo = gson.fromJson(response, CheckUpdateBean.class);
                updateHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.getCause();
            }

        }
    }

    /**
     * Downloads an APK to the given folder and file name and reports on the
     * "com.teldalia.kt.appupdate" broadcast with a status of "1" on error, "0" on success and "2"
     * with a progress value while running.
     */
    public class MyFileCallBack extends FileCallBack {

        public MyFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void onError(Call call, Exception e) {
            android.util.Log.e("下载apk--onError: ", e.getMessage() + "");
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "1", "");
        }

        /**
         * After the success broadcast it opens the system installer: below Android N with a file
         * URI, from N on with a FileProvider content URI under the package name plus
         * ".fileprovider" and a read grant.
         */
        @Override
        public void onResponse(File response) {
            android.util.Log.e("下载apk--onResponse: ", response.getAbsolutePath());
            Log.e(TAG, response.getAbsolutePath());
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "0", "");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri data;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                data = Uri.fromFile(response);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getApplicationContext().getPackageName() + ".fileprovider", response);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        }

        /**
         * Set when the callback is created, so the first progress broadcast goes out only after
         * more than one second.
         */
        private long lastProgressTime = System.currentTimeMillis();

        /**
         * Limits progress broadcasts to one per second at most. Example: callbacks every 200 ms
         * send their first broadcast at 1200 ms, the next at 2400 ms.
         */
        @Override
        public void inProgress(float progress, long total) {
            android.util.Log.e("下载apk--inProgress: ", progress + "");
            long currentProgressTime = System.currentTimeMillis();
            if (currentProgressTime - lastProgressTime > 1000) {
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "2", progress + "");
                lastProgressTime = currentProgressTime;
            }

        }
    }

    /**
     * Turns the download's local URI into a file path and opens the installer for it; from Android
     * N a FileProvider content URI with a read grant is used, since plain file URIs cannot be
     * shared there, and earlier versions use the file URI directly.
     */
    public void installApk(String url) {
        Uri re = Uri.parse(url);
        File file = new File(re.getPath());
        String filePath = file.getAbsolutePath();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any flags on the new intent with the read grant only.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one and null turns refreshes
     * off.
     */
    public void setAdapterChangeListener(INotifyAdapterChange adapterChangeListener) {
        this.adapterChangeListener = adapterChangeListener;
    }

    // 体温提示问题
    public void showTemperAlert(String title, String msg) {
        try {
            if (temperDialog == null) {
                temperDialog = new TemperDialog(this);
                temperDialog.showConfirmDialog(msg, title, new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                    }

                    @Override
                    public void clickcan() {
                    }
                });
                temperDialog.show();
            } else {
                if (temperDialog.isShowing()) {
                    temperDialog.setTexts(title, msg);
                } else {
                    temperDialog.setTexts(title, msg);
                    temperDialog.show();
                }
            }
        } catch (Exception e) {
            ;
        }

    }

    private void showGuide() {
        if (CheckVersion.isVersion23()) {
            getWindow().setStatusBarColor(getColor(R.color.guide_status_bar));
        }
        guideLayout = (RelativeLayout) findViewById(R.id.rlt_guide);
        guideLayout.setVisibility(View.VISIBLE);

        guideLayout.bringToFront();
        guideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        guideImage = (ImageView) findViewById(R.id.img_guide);
        findViewById(R.id.img_guide_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideStep += 1;
                if (guideStep == 1) {
                    guideImage.setImageResource(R.drawable.guide_location_view);
                } else if (guideStep == 2) {
                    guideImage.setImageResource(R.drawable.guide_other_view);
                } else if (guideStep == 3) {
                    guideImage.setImageResource(R.drawable.guide_setting_watch);
                } else if (guideStep == 4) {
                    guideImage.setImageResource(R.drawable.guide_setting_manager);
                } else if (guideStep == 5) {
                    if (CheckVersion.isVersion23()) {
                        getWindow().setStatusBarColor(getColor(R.color.white));
                    }
                    if (currentTab != 0) {
                        changeTab(0);
                    }
                    guideLayout.setVisibility(View.GONE);
                    Utils.guideViewShowState(getApplicationContext(), false);
                }
            }
        });
    }

    private void updateWishesBadge() {
        if (SocketManager.isConnected.get()) {
            boolean hasNewMessage = false;
            boolean newUpgrade = false;

            if (LoveSdk.getLoveSdk().getCurrentWearer() != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                long nextCloudUpdateTime = Utils.getLongSharedPreferences(this, "key_wishes_updatetime" + LoveSdk.getLoveSdk().getCurrentWearer().imei, 0, Context.MODE_PRIVATE);
                long lastReadTime = Utils.getLongSharedPreferences(this, "key_wishes_readtime" + LoveSdk.getLoveSdk().getCurrentWearer().imei, 0, Context.MODE_PRIVATE);
                if (nextCloudUpdateTime > lastReadTime) {
                    hasNewMessage = true;
                }
            }
            SharedPreferences sharedPreferences = getSharedPreferences("upgrade_watch_info", Context.MODE_PRIVATE);
            if (!sharedPreferences.getAll().isEmpty()) {
                boolean needUpgrade = sharedPreferences.getBoolean("needUpgrade", false);
                newUpgrade = needUpgrade;
            }

            if (hasNewMessage || newUpgrade) {
                settingUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                settingUnreadIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works in two modes. With needUpdate true it compares latestUpdateTime with the stored
     * key_news_updatetime, shows the badge when it is newer and keeps the value in newsUpdateTime;
     * with false it hides the badge and stores latestUpdateTime when above 0. Example: stored 100,
     * server 150 shows the badge; opening the information tab stores 150, so the next check with
     * 150 keeps the badge hidden.
     */
    private void updateNewsBadge(boolean needUpdate, long latestUpdateTime) {
        if (infoUnreadIcon != null) {
            if (needUpdate) {
                long oldUpdateTime = Utils.getLongSharedPreferences(this, "key_news_updatetime", 0, Context.MODE_PRIVATE);
                if (latestUpdateTime > oldUpdateTime) {
                    infoUnreadIcon.setVisibility(View.VISIBLE);
                } else {
                    infoUnreadIcon.setVisibility(View.GONE);
                }
            } else {
                infoUnreadIcon.setVisibility(View.GONE);
            }
        }
        if (needUpdate) {
            newsUpdateTime = latestUpdateTime;
        } else if (latestUpdateTime > 0) {
            // A value of 0, meaning no server time has arrived yet, never overwrites the stored
            // time.
            Utils.setSharedPreferencesAll(this, latestUpdateTime, "key_news_updatetime", Context.MODE_PRIVATE);
        }
    }

    /**
     * Builds a new dialog on each call and replaces bindDialog; cancel only dismisses it, while OK
     * dismisses it and opens RegisterActivity with "toBind" set true.
     */
    public void notifyShowLimitBindDialog() {
        bindDialog = new MyDialog(this).createDialogToBind(getString(R.string.dialog_title), getString(R
                .string.third_limit_hint));
        bindDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doCancel() {
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }
            }

            @Override
            public void doOk() {
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }
                Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                intent.putExtra("toBind", true);
                startActivity(intent);
            }
        });

        bindDialog.show();
    }
}
