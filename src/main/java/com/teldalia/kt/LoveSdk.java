/*
 * Holds process-wide session state for a set of tracked devices keyed by IMEI, and offers helpers
 * built on it. One shared instance from getLoveSdk keeps the wearer list in trackerData and
 * per-IMEI caches of alerts, tariffs, quiet times, Bluetooth state and more, mostly in public maps
 * that other code fills and reads directly. Lookup helpers walk trackerData.mWearers to map
 * between IMEI, wearer id, name and index, and give "" or null on no match. Request helpers queue
 * packets through SocketManager, several from short-lived background threads, while connectSocket
 * and endSocket start and stop the socket and related services. setContext must run before any
 * helper that touches preferences, services, sounds, dialogs or the AMap location client.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cmcc.server.model.MultiSimDeviceInfo;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.Areas;
import com.teldalia.kt.loc.data.BleData;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.QueryBloodTldBean;
import com.teldalia.kt.loc.data.QueryHeartTldBean;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.data.response.AllTrackerLocDataResponseData;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.data.response.TrackerBluFriendsDataResponseData;
import com.teldalia.kt.loc.data.response.TrackerLocSMSResponseData;
import com.teldalia.kt.loc.data.response.TrackerRelationResponseData;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.data.temper.TLDTemperBean;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.BluetoothLeService;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.message.AdvMessage;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BleUtils;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Most state sits in public mutable fields that callers read and replace directly, with no
 * locking. Several methods run work on background threads while others run on the caller's thread,
 * so a maintainer adding fields should check which threads touch them.
 */
public class LoveSdk {

    /**
     * Message what code handled by removeLocationHandler; sending a message with this value
     * destroys the current AMap location client and drops the reference.
     */
    public static final int REMOVE_LACATION_MANAGER = 1001;
    /**
     * Request code passed to startActivityForResult when openBluScan asks the user to switch
     * Bluetooth on; the Activity that receives the result must compare against this same value.
     */
    public static final int REQUEST_ENABLE_BT = 1005;
    public static final String TAG = "LOVESDK";
    public static long downApkId;
    /**
     * Shared instance, created lazily on the first getLoveSdk call and kept for the life of the
     * process.
     */
    private static LoveSdk mLoveSdk;

    /**
     * Decoded avatar bitmaps keyed by wearer id; syncHeadImages fills it from a background thread,
     * putting one entry per wearer whose avatar file exists on disk.
     */
    public static final Map<String, Bitmap> mHeadImgMap = new HashMap<String, Bitmap>();

    /**
     * Session token, reset to an empty string by clearSession along with the other login-scoped
     * state.
     */
    public static String token = "";
    public static boolean IsToReceiver = false;
    public static List<AdvMessage> mAdvList = new ArrayList<AdvMessage>();
    public static MultiSimDeviceInfo simDeviceInfo = null;

    /**
     * Tracker relation data from the server; nothing in this class reads or writes it after
     * creation.
     */
    public TrackerRelationResponseData trackerRelation;
    /**
     * Starts null and is only set through setContext. Preference reads and writes, service starts,
     * ringtones, vibration and the AMap client all use it, so it must be set first.
     */
    public Context context;
    /**
     * At most one AMap client lives at a time: startLocate destroys any previous one before
     * building a new one, and clearSession and removeLocationHandler destroy it and set this to
     * null.
     */
    private AMapLocationClient locationClient;
    /**
     * IMEI whose last known position the phone's own fix is compared against; startLocate sets it
     * just before starting a fix, and locationListener reads it when the result arrives.
     */
    private String locImei;
    public String selectedImei;
    /**
     * Main source for wearer lookups. Most helpers return "", null, 0 or do nothing when it is
     * null, but setWearerParaStatus and isSmsLocEnabled read it without such a check.
     */
    public TrackerData trackerData;
    /**
     * Lazily picked by getWearer from the saved wearer index. sendBdjcGb and sendBdjcKq read its
     * imei directly, and showFamilyNumberDialog reads it on click, so those need it set.
     */
    public Wearer currentWearer;
    public List<ActivityData> activityList;
    /**
     * Replaced by setTrackerLocs only when a non-empty list arrives, so an empty list keeps the
     * previous positions; getLocs hands out its locs list.
     */
    public AllTrackerLocDataResponseData allTrackerLocData;
    public InsurancePolicy insurancePolicy;
    public boolean hasInsurance;
    public InsuranceCompany insuranceCompany;

    //本地帐号ID
    public String uuid = "";
    public String extraText = "";
    public long lastSyncTime = 0l, lastConnectTime = 0l, lastSmsTime = 0l;

    /**
     * Latest tracker data per IMEI. indexLeastTrackers fills it from trackerData, startLocate and
     * locationListener read it, and clearSession empties it.
     */
    public Map<String, TrackerLeastData> trackerLeastMap = new HashMap<String, TrackerLeastData>();
    /**
     * Devices the scan service should look for, keyed by IMEI. openBluScan adds an entry when
     * scanning is turned on and removes it when turned off; when the map becomes empty the scan
     * service is stopped.
     */
    public HashMap<String, BleData> bleDeviceMap = new HashMap<String, BleData>();

    /**
     * In-memory connection state per IMEI, 1 for on and 0 for off. It is separate from the
     * persisted "key_blu" setting that isBleEnabled reads, so the two can differ.
     */
    public HashMap<String,Integer> bleStateMap = new HashMap<String, Integer>();

    /**
     * Expected to hold one AlertArea per IMEI; updateAlertArea replaces the entry for an IMEI
     * rather than adding a second, and getAreaId returns the first match.
     */
    public List<AlertArea> alertAreas = new ArrayList<AlertArea>();
    /**
     * Merged by updateLocationAlerts: home fields come from type 1 entries, school fields from
     * type 2, and the list is matched on wearID.
     */
    public List<LocationAlert> locationAlerts = new ArrayList<LocationAlert>();
    // 缓存数据
    public Map<String, String> cacheS = new HashMap<String, String>();
    /**
     * Device type strings whose values addPushTags and syncPushTags scan to choose a push tag.
     */
    public Map<String, String> deviceTypes = new HashMap<String, String>();

    public Map<String, String> infoMap = new HashMap<String, String>();
    public Map<String, String> extraMap = new HashMap<String, String>();

    /**
     * Per-IMEI family number lists; resetWearerData removes the entry for one IMEI.
     */
    public Map<String, List<FamilyNumber>> familyNumbers = new HashMap<String, List<FamilyNumber>>();
    public Map<String, List<NewFamilyNumData>> newFamilyNumbers = new HashMap<String, List<NewFamilyNumData>>();
    /**
     * Per-IMEI quiet periods that isInForbiddenTime checks against the current time;
     * resetWearerData drops one IMEI's entry.
     */
    public Map<String, List<QuietTime>> quietTimes = new HashMap<String, List<QuietTime>>();
    public Map<String, List<AlarmRing>> alarmRings = new HashMap<String, List<AlarmRing>>();
    public Map<String, GameData> gameDataMap = new HashMap<String, GameData>();
    public Map<String, List<WishesData>> wishesMap = new HashMap<String, List<WishesData>>();
    public boolean loggedOut = false;
    public boolean reconnecting = false;
    public boolean bleScanning = false;
    public boolean notifyEnabled = true;
    public boolean soundEnabled = true;

    public List<TrackerTariffDataResponseData> tariffList = new ArrayList<TrackerTariffDataResponseData>();
    public List<TrackerLocSMSResponseData> locSmsList = new ArrayList<TrackerLocSMSResponseData>();

    /**
     * Guards openBluScan's open path so the system enable-Bluetooth request is launched only once
     * while the adapter is off; cleared when the adapter is found on or by markBleEnabled.
     */
    public boolean bleEnableRequested = false;
    /**
     * One entry per tracker IMEI with its friend list; updateBluFriends merges into it, while
     * getBluFriends and hasBluFriend read it.
     */
    public List<TrackerBluFriendsDataResponseData> bluFriendsList = new ArrayList<TrackerBluFriendsDataResponseData>();

    public HashMap<String, List<Wearer>> wearersByKey = new HashMap<String, List<Wearer>>();
    /**
     * Per-IMEI alerts of mixed types in one list; getNewLocalertsByType, getType1Alerts and
     * getType2Alerts filter by the type field.
     */
    public Map<String, List<NewLocalertData>> newLocalerts = new HashMap<String, List<NewLocalertData>>();
    /**
     * Per-IMEI time settings of mixed types; getLocalertTimesByType filters by type, and
     * hasEachDayEnabled and hasAnyEnabledTime look only at type 4.
     */
    public Map<String, List<NewLocalertTimeData>> newLocalertTimes = new HashMap<String, List<NewLocalertTimeData>>();
    /**
     * Server alert logs per IMEI. The log builders use these first and fall back to the stored
     * log-type info only when the IMEI has no logs here.
     */
    public Map<String, List<LocAlertLogData>> alertLogs = new HashMap<String, List<LocAlertLogData>>();
    public String stateFlag = "false";
    public Map<String, AutoPowerResponseData> autoPowerMap = new HashMap<String, AutoPowerResponseData>();
    public Map<String, Integer> statusMap = new HashMap<String, Integer>();
    public Map<String, X2SettingData> x2Settings = new HashMap<String, X2SettingData>();
    public Map<String, List<X2AppData>> x2AppLists = new HashMap<String, List<X2AppData>>();
    public Map<String, X2AppData> x2Apps = new HashMap<String, X2AppData>();
    public Map<String, Long> lastTimes = new HashMap<String, Long>();
    /**
     * scheduleConnectActivity launches the call screen only while this is true, and sets it back
     * to false after the launch.
     */
    public boolean webrtcPending = false;
    public boolean workingFlag = false;
    public int pendingCount = 0;
    public int alertCount = 0;
    /**
     * Scratch flag for updateTariffList only; it is set to true at the start of each merge and
     * read at its end.
     */
    private boolean needAppend = true;
    public boolean mapLoaded = false;
    /** Set when the wearer pages must be rebuilt, or the wearer list changed; the home page clears them. */
    public boolean needRefresh = false;
    public boolean wearerListChanged = false;
    /** Id of the latest taunt per watch (imei). */
    public Map<String, String> tauntIds = new HashMap<String, String>();
    public Map<String, TLDTemperBean> temperMap = new HashMap<String, TLDTemperBean>();
    public Map<String, QueryBloodTldBean> bloodMap = new HashMap<String, QueryBloodTldBean>();
    public Map<String, QueryHeartTldBean> heartMap = new HashMap<String, QueryHeartTldBean>();
    // 地图类型（PreferenceUtil.getMapType）
    public int mapType = 0;
    public String shareFlag = "false";
    public boolean wearerAdded = false;
    // 下列名称与上面的缓存是同一个对象
    public Map<String, List<AlarmRing>> alarmRingMap = alarmRings;
    public Map<String, List<NewFamilyNumData>> familyNumMap = newFamilyNumbers;
    public Map<String, Integer> sharedIntMap = statusMap;
    public Map<String, X2AppData> x2AppMap = x2Apps;
    public Map<String, TLDTemperBean> temperatureMap = temperMap;

    // 释放定位客户端
    @SuppressLint("HandlerLeak")
    Handler removeLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only this what code is acted on. The client is destroyed and the field nulled so the
            // next startLocate builds a fresh client.
            if (msg.what == REMOVE_LACATION_MANAGER) {
                if (locationClient != null) {
                    locationClient.onDestroy();
                }
                locationClient = null;
            }
        }
    };

    //定位回调函数
    AMapLocationListener locationListener= new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The phone's fix is compared with the watch's last known position stored under
            // locImei; with no stored data there is nothing to compare, so the result is dropped.
            TrackerLeastData trackerLeastData = trackerLeastMap.get(locImei);
            if(trackerLeastData==null){
                return;
            }
            LatLng latLngA = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            LatLng latLngB = trackerLeastData.loc.getLatLng();
            // calculateLineDistance returns a straight-line distance in metres between the two
            // points.
            float distance = AMapUtils.calculateLineDistance(latLngA, latLngB);
            Log.e(TAG, "distance==>"+distance);
            // Only fixes more than 20 metres away are reported. For example 25 m sends an update
            // for locImei, while 15 m sends nothing.
            if(distance > 20){
                // A zero latitude or longitude is treated as a fix with no real position and is
                // not sent.
                if(aMapLocation.getLongitude()==0.0||aMapLocation.getLatitude()==0.0){
                    return;
                }
                SocketManager.addTrackerLocUpdatePkg(locImei,aMapLocation.getLongitude(),aMapLocation.getLatitude(),4);
            }
        }
    };

    /**
     * Plays the reminder sound or vibration first, then shows an OK-only warning dialog with str
     * as its message; both button callbacks do nothing.
     */
    private void showWarningDialog(Context contex, String str,final int autoResult,final String mImei,final String userID) {
        playReminder();
        ConfirmDialog confirmDialog = new ConfirmDialog(contex);
        confirmDialog.createOkDialog(str,contex.getString(R.string.title_warning),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                    }
                    @Override
                    public void clickcan() {
                    }
                }).show();
    }

    /**
     * Clears SocketManager.isConnected and the Utils login and thread flags before stopping the
     * socket, around and scan services. The BLE service is stopped only when
     * ServiceUtils.isServiceRuning reports true.
     */
    public static void endSocket(Context context) {
        SocketManager.isConnected.set(false);
        Utils.thread_flag = false;
        Utils.is_login_state = false;
        SocketUtils.stopSocketService(context);
        ServiceUtils.stopLoveRoundService(context);
        if (ServiceUtils.isServiceRuning(context)) {
            ServiceUtils.stopBleService(context);
        }
        ServiceUtils.stopScanService(context);
    }

    /**
     * Returns the shared instance, creating it on first use; because construction builds
     * removeLocationHandler, that first call needs a Looper thread.
     */
    public static LoveSdk getLoveSdk() {
        if (mLoveSdk == null) {
            mLoveSdk = new LoveSdk();
        }
        return mLoveSdk;
    }

    /**
     * Puts the wearer's name for mImei ("" if unknown) into blu_notify_dis. Clicking OK sets
     * BluetoothLeService.hasReminded to true; cancel does nothing.
     */
    private void showBleDisconnectDialog(Context contex,String mImei) {
        ConfirmDialog confirmDialog = new ConfirmDialog(contex);
        String str = getWearerName(mImei);
        str = String.format(contex.getString(R.string.blu_notify_dis), str);
        confirmDialog.createOkDialog(str,contex.getString(R.string.title_warning),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        BluetoothLeService.hasReminded = true;
                    }
                    @Override
                    public void clickcan() {
                    }
                });
        confirmDialog.show();
    }

    /**
     * 判断当前时间是否处于该手表的上课禁用时段
     * @param imei
     * @return
     */
    public static boolean isInForbiddenTime(String imei) {
        // Any exception inside, such as a non-numeric time or a week string shorter than seven
        // characters, makes the method return false.
        try {
            if (getLoveSdk().quietTimes != null && getLoveSdk().quietTimes.get(imei) != null) {
                List<QuietTime> list = getLoveSdk().quietTimes.get(imei);
                if (list != null && list.size() > 0) {
                    // The current time as an HHmm integer, so 08:30 becomes 830 and 23:59 becomes
                    // 2359; the begin and end values are compared the same way.
                    int now = Integer.valueOf(Utils.getHourMinute());
                    Calendar calendar = Calendar.getInstance();
                    // The weekday is read in the GMT+8 zone, whatever the device zone is.
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // 星期一为1，星期日为7
                    int weekDay = 7;
                    // DAY_OF_WEEK runs Sunday=1 to Saturday=7. Subtracting 1 gives Monday=1 to
                    // Saturday=6 and Sunday=0, and Sunday is then mapped to 7, so weekDay runs
                    // Monday=1 to Sunday=7.
                    int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    if (day != 0) {
                        weekDay = day;
                    }
                    for (QuietTime time : list) {
                        // Only enabled periods are checked, and the week string holds one
                        // character per day starting with Monday: index weekDay-1 must be '1'. For
                        // a Sunday the seventh character is checked.
                        if (time.enabled && time.week.toCharArray()[weekDay - 1] == '1') {
                            int begin = Integer.valueOf(time.getMuteBg());
                            int end = Integer.valueOf(time.getMuteEd());
                            // A same-day window includes both ends: begin 800 and end 1130 match
                            // at 800, 1000 and 1130, but not at 1131. When begin equals end,
                            // neither this branch nor the overnight branch matches.
                            if (begin < end) {
                                if (now >= begin && now <= end) {
                                    return true;
                                }
                                continue;
                            }
                            // 跨越零点的时段
                            if (begin > end && ((now >= begin && now <= 2359) || (now >= 0 && now <= end))) {
                                // Reached for an overnight window where begin is greater than end.
                                // For example, begin 2200 and end 600 match at 2330 (first part)
                                // and at 500 (second part), but not at 1200.
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows an OK-only dialog with the given title and message; both callbacks are empty.
     */
    public static void showNotifiDialog(Context context, String title, String msg) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.createOkDialog(msg, title, new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
            }

            @Override
            public void clickcan() {
            }
        });
        confirmDialog.show();
    }

    /**
     * Starts the BLE service for one device with the application context rather than the given
     * one; the IMEI is logged under the label deviceName.
     */
    private void startService(Context context, String imei,String macAddr) {
        Log.i("BLES", "startBLEService, deviceName=" + imei);
        ServiceUtils.startBleService(context.getApplicationContext(), imei,macAddr);
    }

    /**
     * Builds display lines for one IMEI's alert log, each shaped "<six chars>&+<message><HH:mm>".
     * The result can be an empty list, or null when a stored entry is malformed. Example: tldTime
     * "xx1234560930" with content "C" gives "123456&+C09:30".
     */
    public List<String> buildAlertLogLines(Context contex, String mImei){
        List<LocAlertLogData> list_alerlog = new ArrayList<LocAlertLogData>();
        List<Map<String, String>> list_logs = new ArrayList<Map<String, String>>();
        List<String> list_logmag = new ArrayList<String>();
        list_alerlog.clear();
        list_logs.clear();
        list_logmag.clear();
        // This is the cached list itself, not a copy; it is null when the IMEI has no logs.
        list_alerlog = getAlertLogs(mImei);

        if((list_alerlog != null) && (list_alerlog.size() > 0)){
            for(int i=0;i<list_alerlog.size();i++){
                // Entries whose content is null are skipped. tldTime must have at least 12
                // characters, because characters 2 to 7 and 8 to 11 are cut from it.
                if((list_alerlog.get(i).content != null)&&(list_alerlog.get(i).content != "")){
                    // Characters 8 to 11 of tldTime go through formatTime, which turns "0930" into
                    // "09:30", or gives null if they do not parse.
                    list_logmag.add(list_alerlog.get(i).tldTime.substring(2, 8)+"&+"+list_alerlog.get(i).content+formatTime(list_alerlog.get(i).tldTime.substring(8,12)));
                }
            }
        }else{
            String tempMsg = "";
            int tempCode = -1;
            list_logs = new ArrayList<Map<String, String>>();
            list_logs.clear();
            // Fallback when there are no server logs: entries saved earlier, looked up by wearer
            // id. Each map holds a value under the IMEI shaped "<time>;<status name>?<sub code>".
            list_logs = LocationAlertUtil.getLogTypeInfo(contex, getWearerIdFromImei(mImei));
            if((list_logs != null) && (list_logs.size() > 0)){
                for(int i=0;i<list_logs.size();i++){
                    // An entry with no "?" or with nothing after it is removed from storage at its
                    // index, and the whole method returns null, dropping any lines already built.
                    if((!list_logs.get(i).get(mImei).contains("?")) || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == null)
                            || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == "")){
                        LocAleartUtil.clearLogTypeInfo(contex,mImei,i);
                        return null;
                    }
                    // The part before "?" is split on ";". Its second field must be a
                    // MainLogStatus constant name, or Enum.valueOf throws; getMainLogStatus then
                    // turns that constant into the numeric status used by the cases below.
                    switch (LocAleartUtil.getMainLogStatus(Enum.valueOf(LocAleartUtil.MainLogStatus.class, StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[1]))) {
                        // Status 3 always gives a line with its standard message.
                        case 3:
                            tempMsg = LocAleartUtil.getLogString(contex, 3);
                            tempCode = 3;
                            break;
                        // Status 4 gives no line for sub codes 1 and 6; any other sub code gets
                        // the status 4 message.
                        case 4:
                            if((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 1)
                                    ||(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)){
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempMsg = LocAleartUtil.getLogString(contex, 4);
                                tempCode = 4;
                            }
                            break;
                        // Status 7 gives no line for sub code 2; otherwise the home name for this
                        // IMEI is put into the status 7 message.
                        case 7:
                            if (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 2) {
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempCode = 7;
                                tempMsg = String.format(LocAleartUtil.getLogString(contex, 7),
                                        LocAleartUtil.getArriveHomeName(contex, mImei));
                            }
                            break;
                        // Status 9: sub code 6 gives no line, sub code 3 uses the hint15 string,
                        // and any other sub code uses the status 9 message.
                        case 9:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 3){
                                tempMsg = contex.getResources().getString(R.string.new_localert_log_hint15);
                                tempCode = 9;
                            } else {
                                tempCode = 9;
                                tempMsg = LocAleartUtil.getLogString(contex, 9);
                            }
                            break;
                        // Status 10: sub codes 5 and 6 give no line, sub code 4 uses the hint16
                        // string, and the rest use the status 10 message.
                        case 10:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 5)||
                                    (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 4){
                                tempMsg = contex.getResources().getString(R.string.new_localert_log_hint16);
                                tempCode = 10;
                            } else {
                                tempMsg = LocAleartUtil.getLogString(contex, 10);
                                tempCode = 10;
                            }
                            break;
                        // Statuses 13 and 14 use the sub code itself to choose the message, and
                        // status 14 also fills in the home name. A non-numeric sub code throws
                        // NumberFormatException out of the method.
                        case 13:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = LocAleartUtil.getLogString(contex, tempCode);
                            break;
                        case 14:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = String.format(LocAleartUtil.getLogString(contex, tempCode),
                                    LocAleartUtil.getArriveHomeName(contex, mImei));
                            break;
                        default:
                            tempCode = -1;
                            tempMsg = null;
                            break;
                    }
                    // tempCode is -1 or tempMsg is null exactly for the skipped cases above, so
                    // only mapped statuses add a line.
                    if((tempCode != -1)&&(tempMsg != null)&&(tempMsg != "")){
                        // The time field gives characters 0 to 5 as the prefix and characters 6 to
                        // 9 as the clock time. Example: "1234560930;S?4" with S mapping to status
                        // 10 gives "123456&+<hint16 text>09:30".
                        list_logmag.add(StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[0].substring(0, 6)+"&+"+tempMsg+formatTime(StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[0].substring(6, 10)));
                    }
                }
            }
        }
        return list_logmag;
    }

    /**
     * Merges a fresh friend list into bluFriendsList by IMEI. A null or empty input clears the
     * cache, and an empty cache simply takes every incoming entry.
     */
    public void updateBluFriends(String device, List<TrackerBluFriendsDataResponseData> lst) {
        if(lst==null||lst.size()<=0){
            bluFriendsList.clear();
            return;
        }
        // A cache with no entries is replaced by a new list holding the same incoming objects, not
        // copies.
        if(bluFriendsList==null||bluFriendsList.size()<=0){
            bluFriendsList = new ArrayList<TrackerBluFriendsDataResponseData>();
            bluFriendsList.clear();
            for(TrackerBluFriendsDataResponseData t:lst){
                bluFriendsList.add(t);
            }
            return;
        }
        for(TrackerBluFriendsDataResponseData w:lst){
            // IMEIs not yet cached are appended as new objects built from the incoming fields.
            if(!hasBluFriend(w.imei)){
                bluFriendsList.add(new TrackerBluFriendsDataResponseData(w.imei,w.lut,w.friends));
            }
        }

        //全局数据更新
        for(int i=0;i<bluFriendsList.size();i++){
            // Every cached entry whose IMEI matches an incoming one takes that entry's lut and
            // friends. Example: cache [A], input [A', B] → B is appended, then A gets A's new lut
            // and friends, and B is matched again with the same values.
            for(int j=0;j<lst.size();j++){
                if(bluFriendsList.get(i).imei.equals(lst.get(j).imei)){
                    bluFriendsList.get(i).imei=lst.get(j).imei;
                    bluFriendsList.get(i).lut=lst.get(j).lut;
                    bluFriendsList.get(i).friends=lst.get(j).friends;
                }
            }
        }
    }

    /**
     * Returns the last element of the cached log list for the IMEI, or null when there is none.
     */
    public LocAlertLogData getLastAlertLog(String imei) {
        List<LocAlertLogData> alertlogs = getAlertLogs(imei);
        if (alertlogs != null && alertlogs.size() > 0) {
            return alertlogs.get(alertlogs.size() - 1);
        }
        return null;
    }

    /**
     * Stores "<currentTime>KEY_TARIFF_Q<result>KEY_TARIFF_Q<cwtSerialCode>" under the key
     * imei+"KEY_TARIFF_Q"+selType. For imei "X" and selType "1" the key is "XKEY_TARIFF_Q1".
     */
    public void saveTariffData(String imei,TrackerTariffDataResponseData data){
        String str = getTariffCache(imei, data.selType);

        // A stored value longer than two characters must split into at least three parts on the
        // separator, since index 2 is read; split treats the separator as a regex, which here
        // contains no special characters.
        if(str!=null&&str.length()>2){
            if(str.split("KEY_TARIFF_Q")[2].equals(data.cwtSerialCode)){
                str = data.currentTime + "KEY_TARIFF_Q" + data.result + "KEY_TARIFF_Q"
                        + data.cwtSerialCode;
            }else{
                str = data.currentTime + "KEY_TARIFF_Q" + data.result + "KEY_TARIFF_Q"
                        + data.cwtSerialCode;
            }
            String imei_tel = imei + "KEY_TARIFF_Q" + data.selType;
            if (str != null && imei_tel != null) {
                // Written through Utils under the current SocketManager.loginMethod, the same
                // scope getTariffCache reads from.
                Utils.setSharedPreferencesAll(context, str, imei_tel, SocketManager.loginMethod);
            }
        }else{
            str = data.currentTime + "KEY_TARIFF_Q" + data.result + "KEY_TARIFF_Q"
                    + data.cwtSerialCode;
            String imei_tel = imei + "KEY_TARIFF_Q" + data.selType;
            if (str != null && imei_tel != null) {
                Utils.setSharedPreferencesAll(context, str.toString().trim(), imei_tel, SocketManager.loginMethod);
            }
        }
    }

    /**
     * Returns the cached list itself (or null), so callers that change it change the cache.
     */
    public List<LocAlertLogData> getAlertLogs(String imei) {
        List<LocAlertLogData> alertlogs = new ArrayList<LocAlertLogData>();
        alertlogs.clear();
        alertlogs = alertLogs.get(imei);

        return alertlogs;
    }

    /**
     * Merges a tariff reply for one IMEI into tariffList, using only the first incoming element's
     * selType to decide. A null or empty reply changes nothing, and an empty cache takes all
     * incoming entries.
     */
    public void updateTariffList(String imei, List<TrackerTariffDataResponseData> trackerTariffDatas) {
        if (trackerTariffDatas == null || trackerTariffDatas.size() <= 0)
            return;
        if (tariffList == null || tariffList.size() <= 0) {
            tariffList = new ArrayList<TrackerTariffDataResponseData>();
            tariffList.clear();
            for (TrackerTariffDataResponseData t : trackerTariffDatas) {
                tariffList.add(t);
            }
            return;
        }
        // Stays true only when no cached entry has this IMEI, in which case the reply is appended
        // after the loop.
        needAppend = true;
        // The loop runs on the current size each pass, so entries appended inside it are visited
        // too. Example: cache [X/0], reply [X/1] → X/1 is appended at j=0, then at j=1 it matches
        // itself, giving [X/0, X/1].
        for (int j = 0; j < tariffList.size(); j++) {//请求同类型话费
            if(tariffList.get(j).imei.equals(imei)){
                // Same IMEI and same selType, with selType "1" or "0": the cached entry's fields
                // are overwritten in place instead of adding a row.
                if(tariffList.get(j).selType.equals(trackerTariffDatas.get(0).selType)
                        &&trackerTariffDatas.get(0).selType.equals("1")) {
                    tariffList.get(j).imei=trackerTariffDatas.get(0).imei;
                    tariffList.get(j).currentTime=trackerTariffDatas.get(0).currentTime;
                    tariffList.get(j).result=trackerTariffDatas.get(0).result;
                    tariffList.get(j).selType=trackerTariffDatas.get(0).selType;
                    needAppend=false;
                }else if(tariffList.get(j).selType.equals(trackerTariffDatas.get(0).selType)
                        &&trackerTariffDatas.get(0).selType.equals("0")){
                    tariffList.get(j).imei=trackerTariffDatas.get(0).imei;
                    tariffList.get(j).currentTime=trackerTariffDatas.get(0).currentTime;
                    tariffList.get(j).result=trackerTariffDatas.get(0).result;
                    tariffList.get(j).selType=trackerTariffDatas.get(0).selType;
                    needAppend=false;
                }else{
                    // Same IMEI with a different selType, or a selType other than "0" or "1": the
                    // whole reply is appended.
                    for(TrackerTariffDataResponseData t:trackerTariffDatas){
                        tariffList.add(t);
                    }
                    needAppend=false;
                }
            }
        }
        if(needAppend){//请求不同类型话费流量
            for(TrackerTariffDataResponseData t:trackerTariffDatas){
                tariffList.add(t);
            }
        }
    }

    /**
     * True when any type 4 time entry for the IMEI has eachEnabled equal to 1; false when there
     * are none.
     */
    public boolean hasEachDayEnabled(String imei) {
        List<NewLocalertTimeData> list = new ArrayList<NewLocalertTimeData>();
        list.clear();
        list = getLoveSdk().getLocalertTimesByType(imei, 4);
        if ((list == null) || (list.size() <= 0)) return false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).eachEnabled == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The field is always updated. Only a non-empty id is also saved: under "key_uuid" through
     * Utils for the current login method, and under "temp_uid" in the default preferences, with
     * commit writing synchronously.
     */
    public void setUuid(String uid) {
        uuid = uid;
        if (!TextUtils.isEmpty(uid)) {
            Utils.setSharedPreferencesAll(context, uuid, "key_uuid",
                    SocketManager.loginMethod);
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("temp_uid", uid).commit();
        }
    }

    /**
     * Same steps and status rules as buildAlertLogLines, except that "--" is put between the
     * message and the clock time. Example: "xx1234560930" with content "C" gives
     * "123456&+C--09:30".
     */
    public List<String> buildAlertLogLinesAlt(Context contex, String mImei){
        List<LocAlertLogData> list_alerlog = new ArrayList<LocAlertLogData>();
        List<Map<String, String>> list_logs = new ArrayList<Map<String, String>>();
        List<String> list_logmag = new ArrayList<String>();
        list_alerlog.clear();
        list_logs.clear();
        list_logmag.clear();
        // The cached list for the IMEI, or null; only a non-empty list takes the server-log path.
        list_alerlog = getAlertLogs(mImei);

        if((list_alerlog != null) && (list_alerlog.size() > 0)){
            for(int i=0;i<list_alerlog.size();i++){
                if((list_alerlog.get(i).content != null)&&(list_alerlog.get(i).content != "")){
                    list_logmag.add(list_alerlog.get(i).tldTime.substring(2, 8)+"&+"+list_alerlog.get(i).content+"--"+formatTime(list_alerlog.get(i).tldTime.substring(8,12)));
                }
            }
        }else{
            String tempMsg = "";
            int tempCode = -1;
            list_logs = new ArrayList<Map<String, String>>();
            list_logs.clear();
            // Fallback to entries stored per wearer id, parsed exactly as in buildAlertLogLines.
            list_logs = LocationAlertUtil.getLogTypeInfo(contex, getWearerIdFromImei(mImei));
            if((list_logs != null) && (list_logs.size() > 0)){
                for(int i=0;i<list_logs.size();i++){
                    // A malformed entry is removed from storage and the method returns null rather
                    // than a partial list.
                    if((!list_logs.get(i).get(mImei).contains("?")) || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == null)
                            || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == "")){
                        LocAleartUtil.clearLogTypeInfo(contex,mImei,i);
                        return null;
                    }
                    switch (LocAleartUtil.getMainLogStatus(Enum.valueOf(LocAleartUtil.MainLogStatus.class, StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[1]))) {
                        case 3:
                            tempMsg = LocAleartUtil.getLogString(contex, 3);
                            tempCode = 3;
                            break;
                        case 4:
                            if((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 1)
                                    ||(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)){
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempCode = 4;
                                tempMsg = LocAleartUtil.getLogString(contex, 4);
                            }
                            break;
                        case 7:
                            if (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 2) {
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempCode = 7;
                                tempMsg = String.format(LocAleartUtil.getLogString(contex, 7),
                                        LocAleartUtil.getArriveHomeName(contex, mImei));
                            }
                            break;
                        case 9:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 3){
                                tempMsg = contex.getResources().getString(R.string.new_localert_log_hint15);
                                tempCode = 9;
                            } else {
                                tempCode = 9;
                                tempMsg = LocAleartUtil.getLogString(contex, 9);
                            }
                            break;
                        case 10:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 5)||
                                    (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 4){
                                tempMsg = contex.getResources().getString(R.string.new_localert_log_hint16);
                                tempCode = 10;
                            } else {
                                tempMsg = LocAleartUtil.getLogString(contex, 10);
                                tempCode = 10;
                            }
                            break;
                        case 13:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = LocAleartUtil.getLogString(contex, tempCode);
                            break;
                        case 14:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = String.format(LocAleartUtil.getLogString(contex, tempCode),
                                    LocAleartUtil.getArriveHomeName(contex, mImei));
                            break;
                        default:
                            tempCode = -1;
                            tempMsg = null;
                            break;
                    }
                    if((tempCode != -1)&&(tempMsg != null)&&(tempMsg != "")){
                        // Prefix from characters 0 to 5 of the time field and clock time from
                        // characters 6 to 9, joined with "&+" and "--".
                        list_logmag.add(StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[0].substring(0, 6)+"&+"+tempMsg+"--"+formatTime(StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[0].substring(6, 10)));
                    }
                }
            }
        }
        return list_logmag;
    }

    /**
     * Gives a wearer an area only when it has none yet; a wearer that already has areas keeps them
     * unchanged. Every wearer with the matching IMEI is handled.
     */
    public void addAreaToWearer(String imei,String areaID){
        if(trackerData==null){
            return;
        }
        // Nothing happens when trackerData or its wearer list is missing or empty.
        if(trackerData.mWearers==null||trackerData.mWearers.size()<=0){
            return;
        }
        for(Wearer w:trackerData.mWearers){
            if(imei.equals(w.imei)){
                if(w.areas==null||w.areas.size()<=0){
                    w.areas = new ArrayList<Areas>();
                    w.areas.add(new Areas(areaID));
                }
            }
        }
    }

    /**
     * Produces the same output as buildAlertLogLinesAlt: server logs when cached, otherwise stored
     * entries, with "--" before the HH:mm time.
     */
    public List<String> buildAlertLogLinesDash(Context contex, String mImei){
        List<LocAlertLogData> list_alerlog = new ArrayList<LocAlertLogData>();
        List<Map<String, String>> list_logs = new ArrayList<Map<String, String>>();
        List<String> list_logmag = new ArrayList<String>();
        list_alerlog.clear();
        list_logs.clear();
        list_logmag.clear();
        // Server logs take priority; the stored-entry path below runs only when none are cached
        // for the IMEI.
        list_alerlog = getAlertLogs(mImei);

        if((list_alerlog != null) && (list_alerlog.size() > 0)){
            for(int i=0;i<list_alerlog.size();i++){
                if((list_alerlog.get(i).content != null)&&(list_alerlog.get(i).content != "")){
                    list_logmag.add(list_alerlog.get(i).tldTime.substring(2, 8)+"&+"+list_alerlog.get(i).content+"--"+formatTime(list_alerlog.get(i).tldTime.substring(8,12)));
                }
            }
        }else{
            String tempMsg = "";
            int tempCode = -1;
            list_logs = new ArrayList<Map<String, String>>();
            list_logs.clear();
            list_logs = LocationAlertUtil.getLogTypeInfo(contex, getWearerIdFromImei(mImei));
            if((list_logs != null) && (list_logs.size() > 0)){
                for(int i=0;i<list_logs.size();i++){
                    // A stored entry with no sub code is cleared at its index and stops the whole
                    // build with null.
                    if((!list_logs.get(i).get(mImei).contains("?")) || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == null)
                            || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == "")){
                        LocAleartUtil.clearLogTypeInfo(contex,mImei,i);
                        return null;
                    }
                    switch (LocAleartUtil.getMainLogStatus(Enum.valueOf(LocAleartUtil.MainLogStatus.class, StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[1]))) {
                        case 3:
                            tempMsg = LocAleartUtil.getLogString(contex, 3);
                            tempCode = 3;
                            break;
                        case 4:
                            if((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 1)
                                    ||(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)){
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempCode = 4;
                                tempMsg = LocAleartUtil.getLogString(contex, 4);
                            }
                            break;
                        case 7:
                            if (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 2) {
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempCode = 7;
                                tempMsg = String.format(LocAleartUtil.getLogString(contex, 7),
                                        LocAleartUtil.getArriveHomeName(contex, mImei));
                            }
                            break;
                        case 9:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 3){
                                tempMsg = contex.getResources().getString(R.string.new_localert_log_hint15);
                                tempCode = 9;
                            } else {
                                tempCode = 9;
                                tempMsg = LocAleartUtil.getLogString(contex, 9);
                            }
                            break;
                        case 10:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 5)||
                                    (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 4){
                                tempMsg = contex.getResources().getString(R.string.new_localert_log_hint16);
                                tempCode = 10;
                            } else {
                                tempMsg = LocAleartUtil.getLogString(contex, 10);
                                tempCode = 10;
                            }
                            break;
                        case 13:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = LocAleartUtil.getLogString(contex, tempCode);
                            break;
                        case 14:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = String.format(LocAleartUtil.getLogString(contex, tempCode),
                                    LocAleartUtil.getArriveHomeName(contex, mImei));
                            break;
                        default:
                            tempCode = -1;
                            tempMsg = null;
                            break;
                    }
                    if((tempCode != -1)&&(tempMsg != null)&&(tempMsg != "")){
                        // Same layout as the other builders: six-character prefix, "&+", message,
                        // "--", then the HH:mm from characters 6 to 9.
                        list_logmag.add(StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[0].substring(0, 6)+"&+"+tempMsg+"--"+formatTime(StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[0].substring(6, 10)));
                    }
                }
            }
        }
        return list_logmag;
    }

    /**
     * 提示设置亲情号码，确认后打开对应的设置页面
     * @param context
     * @param msg
     * @param index
     */
    public void showFamilyNumberDialog(final Context context, String msg, final int index) {
        // An empty or null msg shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Dialog dialog = new ConfirmDialog(context).createDialog(msg, context.getString(R.string.dialog_title),
                    "\u53bb\u770b\u770b", "\u53d6\u6d88", new ConfirmDialog.OnBttonClick() {
                        @Override
                        public void clickOK() {
                            Intent intent = new Intent();
                            // The settings screen is chosen from currentWearer's IMEI when OK is
                            // clicked, not from index; index is only passed on to the second
                            // screen.
                            if (!FunUtils.isTrackerSupportCTTS(currentWearer.imei)) {
                                intent.setClassName(context, "com.teldalia.kt.loc.activity.SettingFamilyMembersActivity");
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity, such as the application context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent.setClassName(context, "com.teldalia.kt.loc.activity.SettingCTTSActivity");
                                intent.putExtra(NoticeMessage.INTENT_KEY_WATCH_INDEX, index);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void clickcan() {
                        }
                    });
            // Returning true consumes every key, including Back, and together with
            // setCancelable(false) the dialog can only be closed with its buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * 获取该手表警报的状态码
     * @param contex
     * @param mImei
     * @return
     */
    public List<String> getAlertCodes(Context contex,String mImei){
        // Returns one alert code string per log line for the IMEI, or null on a malformed stored
        // entry. With server logs each log's code is taken as is, even when its content is null.
        List<LocAlertLogData> list_alerlog = new ArrayList<LocAlertLogData>();
        List<Map<String, String>> list_logs = new ArrayList<Map<String, String>>();
        List<String> list_code = new ArrayList<String>();
        list_alerlog.clear();
        list_logs.clear();
        list_code.clear();
        // The cached server list, or null; only a non-empty list is used directly.
        list_alerlog = getAlertLogs(mImei);

        if((list_alerlog != null) && (list_alerlog.size() > 0)){
            for(int i=0;i<list_alerlog.size();i++){
                list_code.add(list_alerlog.get(i).code);
            }
        }else{
            String tempMsg = "";
            int tempCode = -1;
            // A single space is the code used when a case sets no code string.
            String tempAlertCode = " ";
            list_logs = new ArrayList<Map<String, String>>();
            list_logs.clear();
            list_logs = LocationAlertUtil.getLogTypeInfo(contex, getWearerIdFromImei(mImei));
            if((list_logs != null) && (list_logs.size() > 0)){
                for(int i=0;i<list_logs.size();i++){
                    if((!list_logs.get(i).get(mImei).contains("?")) || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == null)
                            || (StringUtils.substringAfter(list_logs.get(i).get(mImei), "?") == "")){
                        LocAleartUtil.clearLogTypeInfo(contex,mImei,i);
                        return null;
                    }
                    // Reset for every entry so a code from an earlier entry is not reused.
                    tempAlertCode = " ";
                    // The status cases and skip rules match buildAlertLogLines, so on the stored
                    // path this list has the same entries in the same order as that method's
                    // lines.
                    switch (LocAleartUtil.getMainLogStatus(Enum.valueOf(LocAleartUtil.MainLogStatus.class, StringUtils.substringBefore(list_logs.get(i).get(mImei), "?").split(";")[1]))) {
                        case 3:
                            tempMsg = LocAleartUtil.getLogString(contex, 3);
                            tempAlertCode = "NSH001";
                            tempCode = 3;
                            break;
                        case 4:
                            if((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 1)
                                    ||(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)){
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempMsg = LocAleartUtil.getLogString(contex, 4);
                                tempAlertCode = "NSH002";
                                tempCode = 4;
                            }
                            break;
                        case 7:
                            if (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 2) {
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                tempCode = 7;
                                tempMsg = String.format(LocAleartUtil.getLogString(contex, 7),
                                        LocAleartUtil.getArriveHomeName(contex, mImei));
                                tempAlertCode = "NSH011";
                            }
                            break;
                        case 9:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else {
                                // Sub code 3 leaves tempAlertCode as a single space, yet still
                                // adds an entry because tempMsg is set.
                                if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 3){
                                    tempMsg = contex.getResources().getString(R.string.new_localert_log_hint15);
                                } else {
                                    tempMsg = LocAleartUtil.getLogString(contex, 9);
                                    tempAlertCode = "NSH010";
                                }
                                tempCode = 9;
                            }
                            break;
                        case 10:
                            if ((Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 5)||
                                    (Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 6)) {
                                tempCode = -1;
                                tempMsg = null;
                            } else if(Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?")) == 4){
                                // Sub code 4 sets no code string either, so its entry is also a
                                // single space.
                                tempMsg = contex.getResources().getString(R.string.new_localert_log_hint16);
                                tempCode = 10;
                            } else {
                                tempMsg = LocAleartUtil.getLogString(contex, 10);
                                tempAlertCode = "NSH009";
                                tempCode = 10;
                            }
                            break;
                        case 13:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = LocAleartUtil.getLogString(contex, tempCode);
                            tempAlertCode = "NSH005";
                            break;
                        case 14:
                            tempCode = Integer.parseInt(StringUtils.substringAfter(list_logs.get(i).get(mImei), "?"));
                            tempMsg = String.format(LocAleartUtil.getLogString(contex, tempCode),
                                    LocAleartUtil.getArriveHomeName(contex, mImei));
                            tempAlertCode = "NSH004";
                            break;
                        default:
                            tempCode = -1;
                            tempMsg = null;
                            break;
                    }
                    // Same filter as the log builders; each kept entry adds its literal code, or a
                    // space.
                    if((tempCode != -1)&&(tempMsg != null)&&(tempMsg != "")){
                        list_code.add(tempAlertCode);
                    }
                }
            }
        }
        return list_code;
    }

    /**
     * Shows a one-button MyDialog with the app's dialog title; an empty or null msg shows nothing.
     */
    public void showInfoDialog(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            new MyDialog(context).createDialog(context.getString(R.string.dialog_title), msg, "\u786e\u5b9a").show();
        }
    }

    /**
     * True when any type 4 time entry for the IMEI has enabled equal to 1; false when there are
     * none.
     */
    public boolean hasAnyEnabledTime(String imei) {
        List<NewLocalertTimeData> list = new ArrayList<NewLocalertTimeData>();
        list.clear();
        list = getLoveSdk().getLocalertTimesByType(imei, 4);
        if ((list == null) || (list.size() <= 0)) return false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).enabled == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reminds once per disconnect. The "key_blu_dis"+imei flag is set here and cleared again by
     * onBleConnected, so repeated disconnect events in between stay silent.
     */
    public void onBleDisconnect(Context context, String imei) {
        if (Utils.getBooleanSharedPreferences(context, "key_blu_dis" + imei, SocketManager.loginMethod)) {
            return;
        }
        Utils.setSharedPreferencesAll(context, Boolean.TRUE, "key_blu_dis" + imei, SocketManager.loginMethod);
        playReminder();
        // While the activity page is showing, the disconnect goes out as a broadcast; otherwise it
        // becomes a notification.
        if (LoveAroundService.isActivityPager) {
            SendBroadcasts.sendBleDisconnected(context, imei);
        } else {
            NoticeMessage.notifyBleDisconnected(context, imei);
        }
    }

    /**
     * Returns the current wearer's versionServer. It falls back to "2" when there is no current
     * wearer or no version data, without calling getWearer to choose one.
     */
    public String getVersionServer() {
        if (currentWearer != null) {
            Wearer.VersionData versionData = currentWearer.versionData;
            if (versionData != null) {
                return versionData.versionServer;
            }
        }
        return "2";
    }

    /**
     * 显示触碰提醒
     * @param contex
     * @param level
     * @param mImei
     */
    public void showHitNotify(Context contex, int level, String mImei,String userID){
        // The IMEI, not the wearer name, is put into hit_notify_level; the dialog then comes
        // through showWarningDialog with its reminder sound.
        String msg = contex.getString(R.string.hit_notify_level);
        msg = String.format(msg, mImei);
        showWarningDialog(contex, msg, 0,mImei,userID);
    }

    /**
     * String.isEmpty needs API 9, which is the level this annotation declares.
     */
    @TargetApi(9)
    public String formatTime(String time){
        // An empty string gives null. time must not be null, because isEmpty is called on it.
        if (time.isEmpty()){
            return null;
        }

        Calendar cd = Calendar.getInstance();
        // SimpleDateFormat is lenient by default: "0930" and "09:30" both become "09:30", while
        // "2530" rolls over and becomes "01:30".
        DateFormat df1 = new SimpleDateFormat("HHmm");//要转换的时间格式
        DateFormat df2 = new SimpleDateFormat("HH:mm");

        if(time.contains(":")){
            time = time.replace(":", "").toString();
        }
        time = time.trim();

        Date time1=null;
        String time2 = null;

        try {
            // An unparseable value prints its stack trace and the method returns null, so callers
            // get null inside their concatenated text.
            time1 = df1.parse(time);
            cd.setTime(time1);
            time2 = String.valueOf(df2.format(cd.getTime()));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return time2;
    }

    /**
     * 帐号在其他设备登录时的提示
     * @param context
     * @param msg
     */
    public void showKickedOutDialog(final Context context, String msg) {
        // The reminder plays for any msg, but the dialog is built only when msg is empty or null.
        playReminder();
        if (TextUtils.isEmpty(msg)) {
            Log.i("tag", "\u88ab\u8e22 msg is null");
            Dialog dialog = new ConfirmDialog(context).createDialog(context.getString(R.string.dialog_err_more_user_login),
                    context.getString(R.string.dialog_err_title),
                    context.getString(R.string.dialog_err_login),
                    context.getString(R.string.dialog_err_exit), new ConfirmDialog.OnBttonClick() {
                        @Override
                        public void clickOK() {
                            // OK sends the relogin broadcast and saves "key_kot" as false for the
                            // current login method.
                            SendBroadcasts.sendBoastcasts("com.teldalia.kt.relogin", context);
                            Utils.setSharedPreferencesAll(context, Boolean.FALSE, "key_kot", SocketManager.loginMethod);
                        }

                        @Override
                        public void clickcan() {
                            // Cancel closes all tracked activities, saves the exit state and ends
                            // the process with System.exit(0).
                            AppUtils.removeAllActivities();
                            PreferenceUtil.setExitState(context, true);
                            System.exit(0);
                        }
                    });
            // All keys, Back included, are consumed, and the dialog is made non-cancelable, so the
            // user must pick one of the two buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * Collects the friend lists of every cached entry with this tracker IMEI into a new list; the
     * friend objects themselves are shared with the cache.
     */
    public List<TrackerBluFriendsData> getBluFriends(String tracker) {
        List<TrackerBluFriendsData> list = new ArrayList<TrackerBluFriendsData>();
        list.clear();
        if (bluFriendsList != null && bluFriendsList.size() > 0) {
            for (TrackerBluFriendsDataResponseData all : bluFriendsList) {
                if ((all.imei).equals(tracker)) {
                    list.addAll(all.friends);
                }
            }
        }
        return list;
    }

    /**
     * 显示手表电量过低的提醒
     * @param contex
     * @param power
     */
    public void showPowerNotify(Context contex,int power,String mImei){
        // Any exception from building or showing the message, such as a format mismatch, is caught
        // and nothing is shown.
        try {
            String msg = contex.getString(R.string.power_notify_power);
            // The IMEI and the power value are put into power_notify_power.
            msg = String.format(msg, mImei, power);
            // The percent sign is added after String.format, so it is not read as a format
            // specifier. Example: power 15 ends the text with "15%".
            msg += "%";
            showWarningDialog(contex, msg, 0,mImei,"");
        } catch (Exception e) {
        }
    }

    /**
     * Matches on the wearer's id field and returns its IMEI, or "" when trackerData, the list or a
     * match is missing.
     */
    public String getImeiByWearerId(String wearerId) {
        if (trackerData == null)
            return "";
        CopyOnWriteArrayList<Wearer> wwee = trackerData.mWearers;
        if (wwee == null)
            return "";
        for (Wearer w : wwee) {
            if (w.id.equals(wearerId))
                return w.imei;
        }
        return "";
    }

    /**
     * Returns Wearer.getWearerName() for the first IMEI match, unlike getWearerName, which reads
     * the name field.
     */
    public String getWearerDisplayName(String imei) {
        if (trackerData == null)
            return "";
        CopyOnWriteArrayList<Wearer> wearers = trackerData.mWearers;
        if (wearers == null)
            return "";
        for (Wearer w : wearers) {
            if (w.imei.equals(imei))
                return w.getWearerName();
        }
        return "";
    }

    /**
     * OK calls okClick.doOk when a callback is given; cancel does nothing. Any Throwable while
     * building or showing the dialog is caught and the dialog is skipped.
     */
    public void showOkDialog(Context context,String str,final OnDialogOKClick okClick){
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.createOkDialog(str,context.getString(R.string.title_warning),
                    new ConfirmDialog.OnBttonClick() {
                        @Override
                        public void clickOK() {
                            if(okClick != null){
                                okClick.doOk();
                            }
                        }

                        @Override
                        public void clickcan() {
                        }
                    }).show();
        } catch (Throwable e) {
            e.getCause();
        }
    }

    /**
     * Reads the value saveTariffData wrote, under imei+"KEY_TARIFF_Q"+selType for the current
     * login method.
     */
    public String getTariffCache(String imei, String selType){
        String imei_tel = imei + "KEY_TARIFF_Q" + selType;
        return Utils.getStringSharedPreferences(context, imei_tel, SocketManager.loginMethod);
    }

    /**
     * 显示手表脱掉的提醒
     * @param contex
     * @param mImei
     */
    public void showWatchTakenOff(Context contex, String mImei,String userId){
        // The IMEI is put into watch_taken_off and shown as a warning with a reminder.
        String msg = contex.getString(R.string.watch_taken_off);
        msg = String.format(msg, mImei);
        showWarningDialog(contex, msg, 0,mImei,userId);
    }

    /**
     * 根据手表imei获取已经绑定的手表的相关话费
     * @param imei
     * @return
     */
    public List<TrackerTariffDataResponseData> getTariffs(String imei){
        // Returns a new list of the cached tariff objects for this IMEI. It is empty, not null,
        // when nothing matches.
        List<TrackerTariffDataResponseData> lis = new ArrayList<TrackerTariffDataResponseData>();
        if(tariffList==null||tariffList.size()<=0){
            return lis;
        }
        for(int i=0;i<tariffList.size();i++){
            if(tariffList.get(i).imei.equals(imei)){
                lis.add(tariffList.get(i));
            }
        }
        return lis;
    }

    public void connectSocket(String uid, int loginMethod) {
        // Does nothing without stored credentials. The check runs before SocketManager.loginMethod
        // is updated, so it reads preferences under the previous login method.
        if (!hasCredentials()) {
            return;
        }
        uuid = uid;
        // The connection flags and login method are set before the socket service starts, so the
        // service sees them when it begins.
        SocketManager.enableConn = true;
        SocketManager.loginMethod = loginMethod;
        Log.i("socketConn", "startSocketService");
        SocketUtils.startSocketService(context);
    }

    /**
     * Returns the id field of the first wearer whose IMEI matches, or "" when there is none.
     */
    public String getWearerIdByImei(String imei) {
        if (trackerData == null) {return "";}
        List<Wearer> wearers = trackerData.mWearers;
        if (wearers == null)
            return "";
        for (Wearer w : wearers) {
            if (w.imei.equals(imei)) {
                return w.id;
            }
        }
        return "";
    }

    public void scheduleConnectActivity() {
        // Runs on the main looper of SocketManager.context, which must already be set.
        Handler handler = new Handler(SocketManager.context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is checked again when the delayed task runs, 5000 ms later, so
                    // clearing webrtcPending in the meantime cancels the launch. A null
                    // trackerData throws here, and the catch below swallows it.
                    if ((getLoveSdk().trackerData.getWearers() != null)
                            &&(getLoveSdk().webrtcPending)) {
                        Intent intent = new Intent();
                        intent.setClassName(SocketManager.context, "com.teldalia.kt.loc.activity.webrtc.ConnectActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SocketManager.context.startActivity(intent);
                        // Cleared only after the activity is started, so one scheduled task
                        // launches it at most once.
                        getLoveSdk().webrtcPending = false;
                    }
                } catch (Throwable e) {
                    e.getCause();
                }
            }
        }, 5000);
    }

    //获取uuid（客户id）
    public String getUuid() {
        // Filled lazily from the "key_uuid" preference for the current login method when the field
        // is empty.
        if (TextUtils.isEmpty(uuid)) {
            uuid = Utils.getStringSharedPreferences(context, "key_uuid",
                    SocketManager.loginMethod);
        }
        return uuid;
    }

    /**
     * Starts one phone location fix to compare with the watch's stored position. It does nothing
     * when the IMEI has no data, no location, or a location type of 0.
     */
    public void startLocate(String imei){
        TrackerLeastData trackerLeastData = trackerLeastMap.get(imei);
        if(trackerLeastData==null){
            return;
        }
        if(trackerLeastData.loc==null){
            return;
        }
        if(trackerLeastData.loc.getLocType()==0){
            return;
        }
        // locImei is set before the client starts, so the listener compares against this IMEI's
        // data.
        this.locImei=imei;
        // A previous client is destroyed first, so only one client is ever active.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption locationOption=new AMapLocationClientOption();

        // High-accuracy mode with setOnceLocation(true) delivers a single fix to locationListener
        // rather than continuous updates.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Reads "key_nameex" for the current login method; copyVoiceFolder and hasCredentials use the
     * same key.
     */
    public String getNameEx() {
        return Utils.getStringSharedPreferences(context, "key_nameex",
                SocketManager.loginMethod);
    }

    /**
     * 根据已绑定的设备类型添加推送标签
     */
    public void addPushTags() {
        Map<String, String> types = this.deviceTypes;
        String tag = "";
        if (types != null) {
            // Tag choice: a B108 or B200 type, in any letter case, gives "B108"; V118 gives
            // "V118"; other types change nothing. The last matching value wins, and HashMap order
            // is not fixed, so mixed types can give either tag.
            for (String type : types.values()) {
                if (!type.toLowerCase().equals("B108".toLowerCase()) && !type.toLowerCase().equals("B200".toLowerCase())) {
                    if (type.toLowerCase().equals("V118".toLowerCase())) {
                        tag = "V118";
                    }
                    continue;
                }
                // Example: types {B200} give "B108"; types {V118, X} give "V118"; no matching
                // types leaves the tag as "".
                tag = "B108";
            }
        }
        // Without a context no tag is sent. The callback only reads the result and acts on
        // nothing.
        if (context != null) {
            PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean isSuccess, ITagManager.Result result) {
                    if (result != null) {
                        String jsonString = result.jsonString;
                    }
                }
            }, tag);
        }
    }

    /**
     * Returns Wearer.getWearerId() for the IMEI, or "" when the IMEI, trackerData or the list is
     * null, or nothing matches.
     */
    public String getWearerIdFromImei(String wearerImei) {
        if (wearerImei == null || trackerData == null || trackerData.mWearers == null) {
            return "";
        }
        for (Wearer w : trackerData.mWearers) {
            if (w.imei.equals(wearerImei)) {
                return w.getWearerId();
            }
        }
        return "";
    }

    /**
     * 设置电子栅栏开关
     *
     * @param imei
     * @param model
     * @param status
     * @param enabled
     */
    public void setWearerParaStatus(String imei, String model, String status, int enabled) {
        // Hands the change to trackerData, which must not be null here.
        trackerData.setWearerParaStatus(imei, model, status, enabled);
    }

    /**
     * 根据手表IMEI获取该手表是第几个手表
     * @param mImei
     * @return
     */
    public int getWearerIndex(String mImei){
        // 0 is returned both for the first wearer and when nothing matches or the inputs are null,
        // so callers cannot tell these apart.
        int i = 0;
        if(mImei==null||trackerData==null||trackerData.mWearers==null){
            return i;
        }

        for(i=0;i<trackerData.mWearers.size();i++){
            if(trackerData.mWearers.get(i).imei.equals(mImei)){
                return i;
            }
        }
        return 0;
    }

    /**
     * 查询已有推送标签，没有时按设备类型添加
     */
    public void syncPushTags() {
        // Tags are fetched from the push service first; the add request is sent from inside that
        // callback.
        if (context != null) {
            PushAgent.getInstance(context).getTagManager().getTags(new TagManager.TagListCallBack() {
                @Override
                public void onMessage(boolean isSuccess, List<String> tags) {
                    // When tags already exist, addPushTags chooses and adds the device-type tag.
                    if (isSuccess && tags != null && tags.size() > 0) {
                        addPushTags();
                    } else {
                        // With no tags or a failed fetch, the same tag choice as addPushTags is
                        // made here and added directly.
                        String tag = "";
                        Map<String, String> types = deviceTypes;
                        if (types != null) {
                            for (String type : types.values()) {
                                if (!type.toLowerCase().equals("B108".toLowerCase())
                                        && !type.toLowerCase().equals("B200".toLowerCase())) {
                                    if (type.toLowerCase().equals("V118".toLowerCase())) {
                                        tag = "V118";
                                    }
                                    continue;
                                }
                                tag = "B108";
                            }
                        }
                        PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                                if (result != null) {
                                    String jsonString = result.jsonString;
                                }
                            }
                        }, tag);
                    }
                }
            });
        }
    }

    /**
     * 根据手表IMEI获取该手表的名字
     * @param mImei
     * @return
     */
    public String getWearerName(String mImei){
        // Returns the first matching wearer's name field, or "" when the IMEI, trackerData or the
        // list is null, or nothing matches.
        if (mImei == null || trackerData == null || trackerData.mWearers == null) {
            return "";
        }
        for (Wearer w : trackerData.mWearers) {
            if (w.imei.equals(mImei)) {
                return w.name;
            }
        }
        return "";
    }

    /**
     * Returns the live wearer list, not a copy. A CopyOnWriteArrayList iterator works on a
     * snapshot, so looping over it while others change it does not throw.
     */
    public CopyOnWriteArrayList<Wearer> getWearers() {
        if (trackerData != null) {
            return trackerData.mWearers;
        }
        return null;
    }

    /**
     * Sends an X2 settings request for each wearer that supports it; unlike the other request
     * helpers, this runs on the caller's thread.
     */
    public void sendX2SettingRequests() {
        if (trackerData == null)
            return;
        if (trackerData.mWearers == null || trackerData.mWearers.size() <= 0)
            return;
        for (Wearer wearer : trackerData.mWearers) {
            if(wearer != null && wearer.imei != null ){
                if(FunUtils.isTrackerSupportX2Setting(wearer.imei)){
                    SocketManager.addX2SettingGetPkg(wearer.imei);
                }
            }
        }
    }

    /**
     * Both the decrypted password and "key_nameex" must be non-empty under the current login
     * method.
     */
    public boolean hasCredentials() {
        String pwd = Utils.getStringSharedPreferences(context, "password",
                SocketManager.loginMethod);
        pwd = Encrypt.decryptPwd(pwd);
        String nameEx = Utils.getStringSharedPreferences(context, "key_nameex",
                SocketManager.loginMethod);
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(nameEx)) {
            return false;
        }
        return true;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    //请求安全区域
    public void requestAlertAreas() {
        // Nothing is sent when trackerData or its wearer list is missing or empty.
        if (trackerData == null)
            return;
        if (trackerData.mWearers == null || trackerData.mWearers.size() <= 0)
            return;
        final CopyOnWriteArrayList<Wearer> wearers = trackerData.mWearers;
        // Requests go out from a new thread; iterating the CopyOnWriteArrayList uses a snapshot
        // taken when the loop starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Wearer wearer : wearers) {
                    // Only the first area id of each wearer with areas is requested.
                    if (wearer.areas != null && wearer.areas.size() > 0) {
                        SocketManager.addAlertAreaGetPkg(wearer.areas.get(0).id);
                    }
                }
            }
        }).start();
    }

    // 将语音文件复制到当前帐号目录下
    public void copyVoiceFolder() {
        // Copies voice files from the folder named by the account name to the folder under the
        // current uuid.
        FileUtils.copyFolder(new File(Utils.AMR_PATH + getNameEx()), new File(Utils.PATH_ROOT + getUuid() + "/voice"));
    }

    //请求位置闹钟
    public void requestLocAlerts() {
        // One query package is sent from a background thread rather than one per wearer.
        if (trackerData == null)
            return;
        if (trackerData.mWearers == null || trackerData.mWearers.size() <= 0)
            return;
        final CopyOnWriteArrayList<Wearer> wearers = trackerData.mWearers;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Wearer wearer : wearers) {
                }
                SocketManager.addNewLocAlertQueryPkg();
            }
        }).start();
    }

    /**
     * True only when bleDeviceMap has a non-null entry for the IMEI.
     */
    public boolean hasBleDevice(String mImei){
        if(bleDeviceMap.size() < 1){
            return false;
        }
        if(bleDeviceMap.get(mImei) != null){
            return true;
        }
        return false;
    }

    //同步关注对象头像
    public void syncHeadImages() {
        // Nothing happens when trackerData or its wearer list is missing or empty; otherwise each
        // wearer is handled on one background thread.
        if (trackerData == null)
            return;
        if (trackerData.mWearers == null || trackerData.mWearers.size() <= 0)
            return;
        final CopyOnWriteArrayList<Wearer> wearers = trackerData.mWearers;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Wearer wearer : wearers) {
                    // Avatar files live at HEAD_PATH plus the wearer id plus ".jpg".
                    String savePath = Utils.HEAD_PATH + wearer.getWearerId() +".jpg";

                    if (savePath != null && !"".equals(savePath)) {
                        File file = new File(savePath);
                        // An existing file is decoded into mHeadImgMap under the wearer's id
                        // field, even when avatarLut has changed.
                        if (file.exists()) {
                            Bitmap bp = BitmapFactory.decodeFile(savePath);
                            mHeadImgMap.put(wearer.id, bp);
                        } else if(wearer.avatarLut != null){
                            // With no file but a known avatarLut, the avatar is requested and the
                            // lut is saved first. The later comparison then matches, so this
                            // wearer gets only one request.
                            FileUtils.delFile(savePath);
                            SocketManager.addWearerAvatarGetPkg(wearer.id);
                            Utils.setSharedPreferencesAll(context, wearer.avatarLut, "KEY_AVATAR_LUT" + wearer.getWearerId(),SocketManager.loginMethod);
                        }
                    }
                    // The saved lut is compared with the current one, and a change triggers a new
                    // request. Example: saved "a", current "b" → "b" is saved and the avatar is
                    // requested again.
                    String sh = Utils.getStringSharedPreferences(context, "KEY_AVATAR_LUT" + wearer.getWearerId(),SocketManager.loginMethod);
                    if(sh != null && wearer.avatarLut != null){
                        if(!sh.equals(wearer.avatarLut)){
                            Utils.setSharedPreferencesAll(context, wearer.avatarLut, "KEY_AVATAR_LUT" + wearer.getWearerId(),SocketManager.loginMethod);
                            SocketManager.addWearerAvatarGetPkg(wearer.id);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Drops login-scoped state, destroys the location client and marks the session logged out.
     * Caches such as alerts, tariffs and the wearer maps are left as they are.
     */
    public void clearSession() {
        trackerData = null;
        currentWearer = null;
        allTrackerLocData = null;
        trackerLeastMap.clear();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
        loggedOut = true;
        token = "";
        bleDeviceMap.clear();
    }

    //请求地理围栏
    public void requestLocMarks() {
        // Nothing is sent when trackerData or its wearer list is missing or empty; otherwise one
        // query per wearer goes out from a background thread.
        if (trackerData == null)
            return;
        if (trackerData.mWearers == null || trackerData.mWearers.size() <= 0)
            return;
        final CopyOnWriteArrayList<Wearer> wearers = trackerData.mWearers;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Wearer wearer : wearers) {
                    SocketManager.addLocMarkQueryPkg(wearer.id, 0, false, true);
                }
            }
        }).start();
    }

    /**
     * Persists 0 under "key_blu"+IMEI for the current login method, so isBleEnabled returns false;
     * markBleEnabled writes 1.
     */
    public void setBleOff(String mImei) {
        // 蓝牙状态 0 表示已关闭 1表示已打开
        Utils.setSharedPreferencesAll(context,0, "key_blu" + mImei,
                SocketManager.loginMethod);
    }

    /**
     * Adds each entry of mLeastTrackerDatas by IMEI; a repeated IMEI keeps the later entry, and
     * old keys not in the list are not removed.
     */
    public void indexLeastTrackers() {
        if (trackerData == null)
            return;
        if (trackerData.mLeastTrackerDatas != null) {
            for (TrackerLeastData data : trackerData.mLeastTrackerDatas) {
                trackerLeastMap.put(data.imei, data);
            }
        }
    }

    public void sendBdjcGb() {
        // The command text is "kt*bdjc*gb*" followed by the current wearer's IMEI and "*", sent
        // for that same IMEI.
        String cmd = "kt*bdjc*gb*" + currentWearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_BDJC_GB, currentWearer.imei, cmd);
    }

    /**
     * True when the "source" preference holds at least one character for the current login method.
     */
    public boolean hasSource() {
        String tt = Utils.getStringSharedPreferences(context, "source",
                SocketManager.loginMethod);
        return (tt != null && tt.length() >= 1);
    }

    /**
     * Same effect as setBleStateOn: the in-memory state for the IMEI becomes 1.
     */
    public void markBleOn(String mImei){
        bleStateMap.put(mImei, 1);
    }

    /**
     * Returns 0 for an IMEI that was never marked.
     */
    public int getBleState(String mImei){
        if(bleStateMap.containsKey(mImei)){
            return bleStateMap.get(mImei);
        }
        return 0;
    }

    public void setBleStateOn(String mImei){
        bleStateMap.put(mImei, 1);
    }

    /** Whether the watch's Bluetooth item was opened once (key_ble_flag stored). */
    public boolean isBleFlagSet(String mImei) {
        // Any non-empty stored value counts as set, whatever it holds.
        return !TextUtils.isEmpty(Utils.getStringSharedPreferences(context, "key_ble_flag" + mImei, SocketManager.loginMethod));
    }

    /**
     * Stores the flag under "key_ble_flag"+IMEI for the current login method, through the context
     * passed in rather than the field.
     */
    public void setBleFlag(Context context, String mImei, boolean flag) {
        Utils.setSharedPreferencesAll(context, flag, "key_ble_flag" + mImei, SocketManager.loginMethod);
    }

    /**
     * Reads the persisted "key_blu"+IMEI value, defaulting to 0; only 1 counts as enabled.
     */
    public boolean isBleEnabled(String mImei){
        if(Utils.getIntSharedPreferences(context, "key_blu" + mImei, 0, SocketManager.loginMethod)==1){
            return true;
        }
        return false;
    }

    /**
     * Linear scan by IMEI; bluFriendsList must not be null.
     */
    public boolean hasBluFriend(String imei){
        for(TrackerBluFriendsDataResponseData t:bluFriendsList){
            if(t.imei.equals(imei))
                return true;
        }
        return false;
    }

    /**
     * Removes the given ids from this IMEI's type-1 alerts. They are taken out of the stored list
     * itself, so alerts of other types for this IMEI stay in newLocalerts.
     */
    public void removeNewLocalerts(List<String> list, String mImei) {
        // Collects the matching type 1 alerts first and removes them afterwards, so the stored
        // list is not changed while it is being looped over.
        List<NewLocalertData> data = new ArrayList<NewLocalertData>();
        data.clear();
        List<NewLocalertData> list_old = new ArrayList<NewLocalertData>();
        list_old.clear();
        list_old = getNewLocalertsByType(mImei, 1);
        // Nothing is removed when no ids are given or the IMEI has no type 1 alerts.
        if (list == null || list.size() <= 0
                || list_old == null || list_old.size() <= 0)
            return;

        for (String id : list) {
            for (NewLocalertData ld : list_old) {
                if (id.equals(ld.id)) {
                    data.add(ld);
                }
            }
        }
        // Removes the collected objects from the IMEI's own list in newLocalerts.
        newLocalerts.get(mImei).removeAll(data);
    }

    /**
     * Matches on wearID; locationAlerts must not be null.
     */
    public boolean hasLocationAlert(String wearerID) {
        for (LocationAlert al : locationAlerts) {
            if (al.wearID.equals(wearerID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the in-memory state for the IMEI to 0.
     */
    public void markBleOff(String mImei){
        bleStateMap.put(mImei, 0);
    }

    public void saveLogTypeFromLogs(String mImei){
        // Stored entries are cleared first, so when there are no server logs the store stays
        // empty.
        LocAleartUtil.clearLogType(context, mImei);

        List<Map<String, String>> list_logs = new ArrayList<Map<String, String>>();
        Map<String, String> tempMap = new HashMap<String, String>();
        tempMap.clear();
        list_logs.clear();
        List<LocAlertLogData> list_alerlog = new ArrayList<LocAlertLogData>();
        list_alerlog.clear();
        // The cached list itself, or null; only a non-empty list is written back.
        list_alerlog = getAlertLogs(mImei);

        if((list_alerlog != null) && (list_alerlog.size() > 0)){
            for(int i=0;i<list_alerlog.size();i++){
                Map<String, String> map = new HashMap<String, String>();
                map.clear();
                String temptldTime = "";
                String tempmLogsCode = "";
                String tempmag = "";
                // A tldTime of 12 or more characters loses its first two characters; a
                // shorter one is kept whole. This keeps the layout that buildAlertLogLines
                // reads with substring(0,6) and (6,10).
                temptldTime = (list_alerlog.get(i).tldTime.length() >= 12 ? list_alerlog.get(i).tldTime.substring(2, list_alerlog.get(i).tldTime.length()) : list_alerlog.get(i).tldTime).toString().trim();
                // The main status as a number, from getMainLogStatus on the log's alertMsgCode.
                tempmLogsCode = (String.valueOf(LocAleartUtil.getMainLogStatus(list_alerlog.get(i).alertMsgCode))).toString().trim();
                tempmag = (String.valueOf(list_alerlog.get(i).alertMsgSubcode)).toString().trim();

                if((!TextUtils.isEmpty(temptldTime))&&(!TextUtils.isEmpty(tempmLogsCode))&&(!TextUtils.isEmpty(tempmag))){
                    // Example: tldTime "xx1234560930", status 10, sub code 4 give
                    // "1234560930;10?4", stored under the IMEI.
                    map.put(mImei, String.format("%s;%s?%s",temptldTime,tempmLogsCode,tempmag));
                }
                // A log with any empty part is left out rather than stored as a partial entry.
                if(map.size() > 0){
                    list_logs.add(map);
                }
            }
            // The list is saved under the wearer id from getWearerIdByImei.
            LocAleartUtil.saveLogTypeInfo(context, getLoveSdk().getWearerIdByImei(mImei), list_logs);
        }
    }

    /**
     * 定位返回的安全区域列表（新）
     * @param type
     * @return
     */
    public List<DPoint> getAlertAreaPoints(String type){
        // Returns a new list, empty when there is no trackerData or no area list.
        List<DPoint> lis = new ArrayList<DPoint>();
        if (trackerData == null)
            return lis;
        List<AlertArea> list = trackerData.mAlertAreas;
        if(list==null)
            return lis;
        for(AlertArea ar:list){
            // type is matched against each area's imei, and the points of every matching area are
            // appended in list order.
            if(ar.imei.equals(type)){
                lis.addAll(ar.cors2GeoList());
            }
        }

        return lis;

    }

    /**
     * 显示未找到手表蓝牙的Toast
     * @param contex
     * @param mImei
     */
    public void showBlueNotFound(Context contex,String mImei){
        // The wearer's name ("" if unknown) goes into blu_can_no_find, shown as a short toast.
        String msg = contex.getString(R.string.blu_can_no_find);
        msg = String.format(msg,getWearerName(mImei));
        ToastCustom.getToast(contex).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    public void requestWorkModes(){
        if (trackerData == null)
            return;
        if (trackerData.mWearers == null || trackerData.mWearers.size() <= 0)
            return;
        final CopyOnWriteArrayList<Wearer> wearers = trackerData.mWearers;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wearers that support week repeat get the HV work-mode request; others get the
                // plain one. Wearers with a null IMEI are skipped.
                for (Wearer wearer : wearers) {
                    if(wearer!=null&&wearer.imei!=null){
                        if(FunUtils.isTrackerSupportWeekRepeat(wearer.imei)){
                            SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
                        }else{
                            SocketManager.addGetTrackerWorkModePkg(wearer.imei);
                        }
                    }
                }
            }
        }).start();
    }

    public void onBleConnected(Context context, String imei) {
        String msg = context.getString(R.string.blu_connect_suess);
        msg = String.format(msg,getWearerName(imei));
        ToastCustom.getToast(context).showToast(msg, Toast.LENGTH_LONG).show();
        // Clears the disconnect flag so the next disconnect reminds again. The flag is written
        // with the field context, while the toast uses the one passed in.
        Utils.setSharedPreferencesAll(this.context, Boolean.FALSE, "key_blu_dis" + imei, SocketManager.loginMethod);
        // The in-memory state becomes 1 after the toast and flag reset.
        markBleOn(imei);
    }

    /**
     * Returns the area id of the first entry for the IMEI, or null when there is none.
     */
    public String getAreaId(String wearerImei) {
        if ((alertAreas == null) || (alertAreas.size() <= 0)) {return null;}
        for (AlertArea area : alertAreas) {
            if (area.imei.equals(wearerImei)) {
                return area.areaID;
            }
        }
        return null;
    }

    public void connectBle(Context context, String imei){
        // Acts only while the activity page is showing and the Bluetooth adapter is on; otherwise
        // nothing happens.
        if (!LoveAroundService.isActivityPager) {
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }

        // Marks the device off in memory, then shows the disconnect dialog.
        markBleOff(imei);
        showBleDisconnectDialog(context, imei);
    }

    /**
     * Returns the cached current wearer, choosing one from the saved index the first time there is
     * a wearer list.
     */
    public Wearer getWearer() {
        if (currentWearer == null && getWearers() != null
                && getWearers().size() > 0) {
            // The index is read with login method 0, not SocketManager.loginMethod.
            int wearerIndex = Utils.getIntSharedPreferences(context, "key_wearer_index", 0,0);
            if (wearerIndex >= 0) {
                // An index past the end is clamped: index 5 with three wearers picks index 2. A
                // negative index leaves the wearer null.
                if (wearerIndex >= getWearers().size()) {
                    wearerIndex = getWearers().size() - 1;
                }
                currentWearer = getWearers().get(wearerIndex);
            }
        }
        return currentWearer;
    }

    /**
     * Sets BluetoothLeService.isBleOpen before starting the BLE service for the device.
     */
    public void enableAndStartBle(Context con,String deviceName,String mac){
        BluetoothLeService.isBleOpen = true;
        startService(con,deviceName,mac);
    }

    /**
     * Returns null only when the IMEI, trackerData or the list is null.
     */
    public Wearer getWearerByImei(String mImei) {
        if (mImei == null || trackerData == null || trackerData.mWearers == null) {
            return null;
        }
        for (Wearer w : trackerData.mWearers) {
            if (w.imei.equals(mImei)) {
                return w;
            }
        }
        // When no wearer matches, the current wearer is returned rather than null.
        return currentWearer;
    }

    /**
     * Clears the pending enable request and persists 1 under "key_blu"+IMEI.
     */
    public void markBleEnabled(String mImei){
        bleEnableRequested = false;
        // 蓝牙状态 0 表示已关闭 1表示已打开
        Utils.setSharedPreferencesAll(context, 1, "key_blu" + mImei, SocketManager.loginMethod);
    }

    /**
     * True when any wearer in trackerData has this IMEI.
     */
    public boolean hasWearer(String imei) {
        if (imei != null && trackerData != null && trackerData.mWearers != null) {
            for (int i = 0; i < trackerData.mWearers.size(); i++) {
                if (trackerData.mWearers.get(i).imei.equals(imei)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * open true starts scanning only for a device whose Bluetooth setting is on. open false acts
     * as a toggle: a device set off is turned on and scanned, and one set on is turned off and
     * dropped.
     */
    public void openBluScan(Context context, String imei, boolean open) {
        // bleScanning is updated before the feature check, so it changes even on devices without
        // BLE.
        bleScanning = open;
        // On devices without the BLE system feature, nothing further happens.
        if (!Utils.isHasBleSystemFeature(context)) {
            return;
        }
        Log.i("BLES SCAN", "openBlu imei==>" + imei);
        if (open) {
            if (isBleEnabled(imei)) {
                // With the adapter off, the system enable request is launched once and this call
                // returns; context must be an Activity for the cast. A later call with the adapter
                // on does the scan registration.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    if (!bleEnableRequested) {
                        bleEnableRequested = true;
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity) context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                    return;
                }
                // The adapter is on, so any pending request is over and the device is added to the
                // scan set.
                bleEnableRequested = false;
                // The BleData name is derived from the IMEI through BleUtils, and both numbers
                // start at 0.
                bleDeviceMap.put(imei, new BleData(BleUtils.getUartName(BleUtils.EncoderByMd5(imei)), 0, 0));
                ServiceUtils.startScanService(context.getApplicationContext(),imei);
            }
        } else {
            if (!isBleEnabled(imei)) {
                // On the toggle-on path, the enable request is launched on every call while the
                // adapter is off, without the bleEnableRequested guard.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity) context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    return;
                }
                bleDeviceMap.put(imei, new BleData(BleUtils.getUartName(BleUtils.EncoderByMd5(imei)), 0, 0));
                ServiceUtils.startScanService(context.getApplicationContext(),imei);
                // Registers and starts the scan, persists the device as enabled, then tells the
                // user with a long toast.
                markBleEnabled(imei);
                Toast.makeText(context, context.getString(R.string.set_hint_blu_on), Toast.LENGTH_LONG).show();
            } else {
                // Toggle-off: drops the device from the scan set, persists 0 and broadcasts a GATT
                // close for it.
                if (bleDeviceMap.containsKey(imei)) {
                    bleDeviceMap.remove(imei);
                }
                Log.i("BLES SCAN", "openBlu close mDeviceMap.size()==>" + bleDeviceMap.size());
                setBleOff(imei);
                SendBroadcasts.sendBleGattClose(context.getApplicationContext(), imei);
                // The scan service stops only when no device is left to scan for.
                if ((bleDeviceMap==null || bleDeviceMap.size() < 1)) {
                    Log.i("BLES SCAN", "openBlu mDeviceMap.size()==>" + bleDeviceMap.size());
                    ServiceUtils.stopScanService(context.getApplicationContext());
                }
                Toast.makeText(context, context.getString(R.string.set_hint_blu_off), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * @param imei
     * @return 脱戴开关
     */
    public int getSwitcher(String imei) {
        // Returns the switcher of the alert found by getLocationAlert for this IMEI, or 0 when
        // there is none.
        LocationAlert locationAlert = getLocationAlert(imei);
        if (null != locationAlert){
            return locationAlert.switcher;
        }
        return 0;
    }

    public void sendBdjcKq() {
        // The command text is "kt*bdjc*kq*" followed by the current wearer's IMEI and "*";
        // currentWearer must be set.
        String cmd = "kt*bdjc*kq*" + currentWearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_BDJC_KQ, currentWearer.imei,
                cmd);
    }

    /**
     * wearerID is compared with each alert's imei field, not its wearID.
     */
    public LocationAlert getLocationAlert(String wearerID) {
        LocationAlert locationAlert = null;
        if ((locationAlerts == null) || (locationAlerts.size() <= 0)) {
            return locationAlert;
        }
        // The loop does not stop at a match, so with duplicates the last one is returned.
        for (int j = 0; j < locationAlerts.size(); j++) {
            if (locationAlerts.get(j).imei.equals(wearerID))
                locationAlert = locationAlerts.get(j);
        }
        return locationAlert;
    }

    /**
     * Drops the alerts, alert times and alert logs for one IMEI.
     */
    public void clearWearerAlerts(String wearerImei) {
        newLocalerts.remove(wearerImei);
        newLocalertTimes.remove(wearerImei);
        alertLogs.remove(wearerImei);
    }

    public boolean isSmsLocEnabled(String imei){
        try {
            // Any exception, including a null trackerData, gives false.
            List<WearerPara> list = getLoveSdk().trackerData.getWearerSets(imei);
            if(list==null||list.size()<=0){
                return false;
            }
            for(int i=0;i<list.size();i++){
                // The first "smslocSwh" entry decides: "1" gives true, and any other value gives
                // false.
                if(list.get(i).key.equals("smslocSwh")){
                    if(list.get(i).value.equals("1")){
                        return true;
                    }else{
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * wearerId is compared with each wearer's imei field. The first match is removed and the
     * method returns; an empty or null id does nothing.
     */
    public void removeWearer(String wearerId) {
        if(TextUtils.isEmpty(wearerId)){
            return;
        }
        if(trackerData!=null){
            CopyOnWriteArrayList<Wearer> array = trackerData.mWearers;
            if(array!=null){
                for(Wearer wearer:array){
                    if(wearer.imei.equals(wearerId)){
                        // Removing from a CopyOnWriteArrayList while it is being looped over does
                        // not throw, because the loop runs over a snapshot.
                        trackerData.mWearers.remove(wearer);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null when the IMEI has no alerts, and an empty list when it has alerts but none of
     * type 1.
     */
    public List<NewLocalertData> getType1Alerts(String imei) {
        List<NewLocalertData> list = new ArrayList<NewLocalertData>();
        list.clear();
        List<NewLocalertData> require = new ArrayList<NewLocalertData>();
        require.clear();
        if (newLocalerts.size() > 0) {
            list = newLocalerts.get(imei);
        }
        if ((list == null) || (list.size() <= 0)) return null;

        for (NewLocalertData newLocalertData : list) {
            if (newLocalertData.type == 1)
                require.add(newLocalertData);
        }
        return require;
    }

    /**
     * Clears one IMEI's family numbers (both kinds) and quiet times, and asks trackerData to reset
     * its settings for that IMEI.
     */
    public void resetWearerData(String wearerImei){
        if(familyNumbers.containsKey(wearerImei)){
            familyNumbers.remove(wearerImei);
        }
        if(newFamilyNumbers.containsKey(wearerImei)){
            newFamilyNumbers.remove(wearerImei);
        }
        if(quietTimes.containsKey(wearerImei)){
            quietTimes.remove(wearerImei);
        }
        if(trackerData!=null){
            trackerData.resetWearerSet(wearerImei);
        }
    }

    /**
     * Returns null when the IMEI has no alerts, and an empty list when it has alerts but none of
     * type 2.
     */
    public List<NewLocalertData> getType2Alerts(String imei){
        List<NewLocalertData> list = new ArrayList<NewLocalertData>();
        list.clear();
        List<NewLocalertData> require = new ArrayList<NewLocalertData>();
        require.clear();
        if (newLocalerts.size() > 0) {
            list = newLocalerts.get(imei);
        }
        if ((list == null) || (list.size() <= 0)) return null;

        for (NewLocalertData newLocalertData : list) {
            if (newLocalertData.type == 2)
                require.add(newLocalertData);
        }
        return require;
    }

    /**
     * Sends the SMS-connect package at most once every five minutes, and only while the socket is
     * connected.
     */
    public void sendSmsConnect() {
        String key = "key_smsconnect_sendt";
        // The last send time is read and written with login method 0, so it is shared across login
        // methods.
        long sms = Utils.getLongSharedPreferences(context, key, 0L, 0);
        long now = System.currentTimeMillis();
        if (SocketManager.isConnected.get()) {
            // 5*60*1000 is 300000 ms. Example: a last send at 10:00 skips at 10:04 and sends at
            // 10:06; the stored time changes only when a package goes out.
            if (now - sms > 5 * 60 * 1000) {
                SocketManager.addTrackerSMSConnectPkg();
                sms = now;
                Utils.setSharedPreferencesAll(context, sms, key,0);
            }
        }
    }

    /**
     * Returns the cached list for the IMEI itself, or null.
     */
    public List<NewLocalertTimeData> getNewLocalertTimes(String imei){
        List<NewLocalertTimeData> list = new ArrayList<NewLocalertTimeData>();
        list.clear();

        if (newLocalerts.size() > 0){
            list = newLocalertTimes.get(imei);
            return list;
        }
        return null;
    }

    // 按设置播放铃声或振动：0 铃声+振动，1 铃声，2 振动
    public void playReminder() {
        // Modes: 0 plays the ringtone and vibrates, 1 only plays the ringtone, 2 only vibrates,
        // and any other value does nothing. The default is 0.
        int reminder = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);
        if (reminder == 0 || reminder == 1) {
            // Uses the system default notification sound; a null Ringtone is skipped.
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
        // Vibrator.vibrate treats the array as alternating wait and vibrate times in milliseconds
        // starting with a wait, and -1 plays the pattern once without repeating. This needs the
        // VIBRATE permission.
        if (reminder == 0 || reminder == 2) {
            ((Vibrator) context.getApplicationContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(new long[]{0L, 250L, 200L, 250L, 150L, 150L, 75L, 150L, 75L, 150L}, -1);
        }
    }

    /**
     * Returns null when the IMEI has no times, and an empty list when none match the type.
     */
    public List<NewLocalertTimeData> getLocalertTimesByType(String imei, int type) {
        List<NewLocalertTimeData> list = new ArrayList<NewLocalertTimeData>();
        list.clear();
        List<NewLocalertTimeData> data = new ArrayList<NewLocalertTimeData>();
        data.clear();
        if (newLocalertTimes.size() > 0) {
            list = newLocalertTimes.get(imei);
        }
        if ((list == null) || (list.size() <= 0)) return null;

        for (NewLocalertTimeData timeData : list) {
            if (timeData.type == type)
                data.add(timeData);
        }
        return data;
    }

    /**
     * Keeps one area per IMEI: an existing entry is removed and a new one appended, so it moves to
     * the end. Example: [X, Y] updated for X becomes [Y, X'].
     */
    public void updateAlertArea(String imei,String areaId){
        boolean add = false;
        // An empty list just takes the new entry.
        if((alertAreas==null)||(alertAreas.size()<=0)){
            alertAreas.clear();
            alertAreas.add(new AlertArea(imei, areaId));
            return;
        }
        // Indices shift after each removal, but the loop ends because the entry added back for the
        // same IMEI is removed and appended again only once more.
        for (int i = 0; i < alertAreas.size(); i++) {
            if (alertAreas.get(i).imei.equals(imei)) {
                alertAreas.remove(i);
                alertAreas.add(new AlertArea(imei, areaId));
                add = true;
            }
        }
        // An IMEI not in the list is appended.
        if (!add) {
            alertAreas.add(new AlertArea(imei, areaId));
        }
    }

    /**
     * Returns the live locs list, or null when no positions have been stored.
     */
    public List<TrackerLeastData> getLocs() {
        if (allTrackerLocData == null)
            return null;
        return (allTrackerLocData != null && allTrackerLocData.locs != null ? allTrackerLocData.locs
                : null);
    }

    /**
     * Merges server alarm entries into locationAlerts by wearer id. Type 1 entries give the home
     * fields and create alerts; type 2 entries only fill school fields of an existing alert. A
     * type 2 entry whose wearer has no alert is dropped.
     */
    public void updateLocationAlerts(List<LocationAlertData> alarmsList) {
        if ((alarmsList != null) && (alarmsList.size() > 0)) {
            // With a non-empty cache there are four passes: update home, update school, add
            // missing type 1 alerts, then fill school again so alerts created in the third pass
            // get their school fields.
            if ((locationAlerts != null) && (locationAlerts.size() > 0)) {
                // Home pass: matching type 1 entries overwrite the home fields and also set imei,
                // noticeTrigger, switcher and deviation.
                for (int i = 0; i < alarmsList.size(); i++) {
                    for (int j = 0; j < locationAlerts.size(); j++) {
                        if ((alarmsList.get(i).wearerId.equals(locationAlerts.get(j).wearID))
                                && (1 == alarmsList.get(i).locationType)) {
                            locationAlerts.get(j).imei = getImeiByWearerId(alarmsList.get(i).wearerId);
                            locationAlerts.get(j).wearID = alarmsList.get(i).wearerId;
                            locationAlerts.get(j).homeAddresss = alarmsList.get(i).address;
                            locationAlerts.get(j).inHomeTime = alarmsList.get(i).notice.inTime;
                            locationAlerts.get(j).homeLat = alarmsList.get(i).lat;
                            locationAlerts.get(j).homeLon = alarmsList.get(i).lon;
                            locationAlerts.get(j).noticeTrigger = alarmsList.get(i).notice.noticeTrigger;
                            locationAlerts.get(j).switcher = alarmsList.get(i).notice.enabled ? 1:0;
                            locationAlerts.get(j).deviation = alarmsList.get(i).notice.deviation;
                            locationAlerts.get(j).jxtxID1 = alarmsList.get(i).id;
                        }
                    }
                }
                // School pass. noticeTrigger, switcher and deviation are shared with the home
                // fields, so when both types exist the type 2 values win.
                for (int i = 0; i < alarmsList.size(); i++) {
                    for (int j = 0; j < locationAlerts.size(); j++) {
                        if ((alarmsList.get(i).wearerId.equals(locationAlerts.get(j).wearID))
                                && (2 == alarmsList.get(i).locationType)) {
                            locationAlerts.get(j).schoolAddress = alarmsList.get(i).address;
                            locationAlerts.get(j).inSchoolTime = alarmsList.get(i).notice.inTime;
                            locationAlerts.get(j).outSchoolTime = alarmsList.get(i).notice.outTime;
                            locationAlerts.get(j).schoolLat = alarmsList.get(i).lat;
                            locationAlerts.get(j).schoolLon = alarmsList.get(i).lon;
                            locationAlerts.get(j).noticeTrigger = alarmsList.get(i).notice.noticeTrigger;
                            locationAlerts.get(j).switcher = alarmsList.get(i).notice.enabled ? 1:0;
                            locationAlerts.get(j).deviation = alarmsList.get(i).notice.deviation;
                            locationAlerts.get(j).jxtxID2 = alarmsList.get(i).id;
                        }
                    }
                }
                // Adds an alert for each type 1 entry whose wearer has none yet, looking up its
                // IMEI from the wearer list.
                for (int i = 0; i < alarmsList.size(); i++) {
                    if ((!hasLocationAlert(alarmsList.get(i).wearerId))
                            && (1 == alarmsList.get(i).locationType)) {
                        LocationAlert ls = new LocationAlert(alarmsList.get(i).id,
                                alarmsList.get(i).wearerId,
                                getImeiByWearerId(alarmsList.get(i).wearerId),
                                alarmsList.get(i).lat,
                                alarmsList.get(i).lon,
                                alarmsList.get(i).address,
                                alarmsList.get(i).notice.inTime, alarmsList.get(i).notice.enabled ? 1:0,
                                alarmsList.get(i).notice.noticeTrigger);
                        locationAlerts.add(ls);
                    }
                }
                // Second school pass for alerts created above; existing alerts get the same values
                // again.
                for (int i = 0; i < alarmsList.size(); i++) {
                    for (int j = 0; j < locationAlerts.size(); j++) {
                        if ((alarmsList.get(i).wearerId.equals(locationAlerts.get(j).wearID))
                                && (2 == alarmsList.get(i).locationType)) {
                            locationAlerts.get(j).schoolAddress = alarmsList.get(i).address;
                            locationAlerts.get(j).inSchoolTime = alarmsList.get(i).notice.inTime;
                            locationAlerts.get(j).outSchoolTime = alarmsList.get(i).notice.outTime;
                            locationAlerts.get(j).schoolLat = alarmsList.get(i).lat;
                            locationAlerts.get(j).schoolLon = alarmsList.get(i).lon;
                            locationAlerts.get(j).deviation = alarmsList.get(i).notice.deviation;
                            locationAlerts.get(j).noticeTrigger = alarmsList.get(i).notice.noticeTrigger;
                            locationAlerts.get(j).switcher = alarmsList.get(i).notice.enabled ? 1:0;
                            locationAlerts.get(j).jxtxID2 = alarmsList.get(i).id;
                        }
                    }
                }
            } else {
                // Empty cache: every type 1 entry becomes a new alert, and a second loop then
                // fills school fields from the type 2 entries.
                for (int i = 0; i < alarmsList.size(); i++) {
                    if (1 == alarmsList.get(i).locationType) {
                        locationAlerts.add(new LocationAlert(alarmsList.get(i).id,
                                alarmsList.get(i).wearerId,
                                getImeiByWearerId(alarmsList.get(i).wearerId),
                                alarmsList.get(i).lat,
                                alarmsList.get(i).lon,
                                alarmsList.get(i).address,
                                alarmsList.get(i).notice.inTime,
                                alarmsList.get(i).notice.enabled ? 1:0,
                                alarmsList.get(i).notice.noticeTrigger));
                    }
                }
                for (int i = 0; i < alarmsList.size(); i++) {
                    for (int j = 0; j < locationAlerts.size(); j++) {
                        if ((alarmsList.get(i).wearerId.equals(locationAlerts.get(j).wearID))
                                && (2 == alarmsList.get(i).locationType)) {
                            locationAlerts.get(j).schoolAddress = alarmsList.get(i).address;
                            locationAlerts.get(j).inSchoolTime = alarmsList.get(i).notice.inTime;
                            locationAlerts.get(j).outSchoolTime = alarmsList.get(i).notice.outTime;
                            locationAlerts.get(j).schoolLat = alarmsList.get(i).lat;
                            locationAlerts.get(j).schoolLon = alarmsList.get(i).lon;
                            locationAlerts.get(j).noticeTrigger = alarmsList.get(i).notice.noticeTrigger;
                            locationAlerts.get(j).switcher = alarmsList.get(i).notice.enabled ? 1:0;
                            locationAlerts.get(j).deviation = alarmsList.get(i).notice.deviation;
                            locationAlerts.get(j).jxtxID2 = alarmsList.get(i).id;
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches this type's alerts for one whose imei and id both match; null when there is none.
     */
    public NewLocalertData getNewLocalert(String imei, int type, String id) {
        List<NewLocalertData> list = getNewLocalertsByType(imei, type);
        if (list != null && list.size() > 0) {
            for (NewLocalertData data : list) {
                if (data.imei != null && data.imei.equals(imei)) {
                    if (data.id != null && data.id.equals(id)) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null or empty list leaves the previous list in place; otherwise the field is replaced by a
     * new list holding the same objects.
     */
    public void setLocSmsList(List<TrackerLocSMSResponseData> lst){
        if(lst==null||lst.size()<=0)
            return;
        locSmsList = new ArrayList<TrackerLocSMSResponseData>();
        locSmsList.clear();
        for (TrackerLocSMSResponseData t : lst) {
            locSmsList.add(t);
        }

    }

    /**
     * Returns null when the IMEI has no alerts, and an empty list when none match the type.
     */
    public List<NewLocalertData> getNewLocalertsByType(String imei, int type) {
        List<NewLocalertData> list = new ArrayList<NewLocalertData>();
        list.clear();
        List<NewLocalertData> data = new ArrayList<NewLocalertData>();
        data.clear();
        if (newLocalerts.size() > 0) {
            list = newLocalerts.get(imei);
        }
        if ((list == null) || (list.size() <= 0)) return null;

        for (NewLocalertData newLocalertData : list) {
            if (newLocalertData.type == type)
                data.add(newLocalertData);
        }
        return data;
    }

    /**
     * A null or empty list is ignored, keeping the last stored positions.
     */
    public void setTrackerLocs(List<TrackerLeastData> locs) {
        if (locs != null && locs.size() > 0) {
            allTrackerLocData = new AllTrackerLocDataResponseData(locs);
        }
    }

    /**
     * This method and the ones below up to showMoreUserLoginDialog only forward to methods above;
     * getUserId, getAccount, getCurrentUserId and getCallerId all return getUuid.
     */
    public Wearer getCurrentWearer() {
        return getWearer();
    }

    public String getUserId() {
        return getUuid();
    }

    public String getAccount() {
        return getUuid();
    }

    public String getCurrentUserId() {
        return getUuid();
    }

    public String getCallerId() {
        return getUuid();
    }

    public String getAccountName() {
        return getNameEx();
    }

    public String getUserName() {
        return getNameEx();
    }

    public String getServerVersion() {
        return getVersionServer();
    }

    public String getWearerNameByImei(String imei) {
        return getWearerDisplayName(imei);
    }

    public String getTrackerName(String imei) {
        return getWearerName(imei);
    }

    public void copyVoiceFiles() {
        copyVoiceFolder();
    }

    public void syncDeviceTags() {
        syncPushTags();
    }

    public void setLocs(List<TrackerLeastData> locs) {
        setTrackerLocs(locs);
    }

    public void clearLoginData() {
        clearSession();
    }

    public void showGoSeeDialog(Context context, String msg, int index) {
        showFamilyNumberDialog(context, msg, index);
    }

    public void showMessageDialog(Context context, String msg) {
        showInfoDialog(context, msg);
    }

    public void showMoreUserLoginDialog(Context context, String msg) {
        showKickedOutDialog(context, msg);
    }

    /**
     * Callback for showOkDialog; doOk runs only when the user presses OK.
     */
    public interface OnDialogOKClick {
       void doOk();
    }
}
