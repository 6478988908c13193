/*
 * Turns server JSON about watches into stored records, alerts and lookups through DataManager and
 * its callbacks. handleResponseData reads each item of a "data" array and goes through step
 * counts, "hit" events, the current location, a status string and the wifi lists of "lcts". The
 * wifi lists drive arrival reminders, a phone-beside-watch check and a Bluetooth scan. Static
 * fields carry state between calls: currentSource, set by handleResponseData and reused by
 * handleSingleLocation; ignoreCount, shared by the alert methods; and the reminder and home-school
 * log lists. The home-school path runs updateLocationStatus, then the two resolve methods, then
 * resolveLogType and recordLogType.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teldalia.kt.ActivityShowBleInfo;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.GeoPosition;
import com.teldalia.kt.beens.HomeLoc;
import com.teldalia.kt.beens.HomeSchool;
import com.teldalia.kt.beens.HomeSchoolLogType;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.beens.LocationMark;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.beens.ReminderState;
import com.teldalia.kt.beens.StepRecord;
import com.teldalia.kt.ble.BleNameResolver;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.services.ScanService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据辅助类
 */
public class DataUtil {
    private static final String TAG = "DataUtil";
    /**
     * Shared by checkHit, notifyHit, notifyDeviceAlert and notifyFenceStatus. While it is 0, the
     * first of these calls only raises it to 1, and the three alert methods raise nothing on that
     * call. This class never sets it back to 0, so only the very first such call after start is
     * swallowed.
     */
    public static int ignoreCount = 0;
    /**
     * Written only by notifyFenceStatus. It becomes true after a point outside the fence and false
     * after a point on the fence edge or inside it.
     */
    public static boolean isOutOfFence = false;
    /**
     * Holds the "source" of the last item that handleResponseData processed, or null when that
     * item had none. handleSingleLocation reuses it, so its value depends on whichever watch was
     * handled last.
     */
    private static String currentSource = null;
    /**
     * Keyed by imei. Each checkArrival call overwrites the entry with the tld mark that
     * LocationMark.getTldLocation picked from that report's wifi list.
     */
    public static Map<String, LocationMark> lastTldLocations = new HashMap<String, LocationMark>();
    /**
     * findOrCreateReminder takes a watch's entry out of this list, and every branch of
     * checkArrival adds it back. Once created, each imei therefore keeps a single entry.
     */
    private static ArrayList<ReminderState> pendingReminders = new ArrayList<ReminderState>();
    /**
     * Keyed by child id and kept in the order added. isDateChanged reads the first entry and
     * isDuplicateLog reads the last one. recordLogType appends to the list for the id, so a list
     * must already exist for that id.
     */
    public static HashMap<String, ArrayList<HomeSchoolLogType>> childLogHistory = new HashMap<String, ArrayList<HomeSchoolLogType>>();

    /**
     * Declaration order matters: isDuplicateLog compares ordinals. Within a day, only a type
     * ranked later than the last logged one is recorded. Reordering these constants changes which
     * logs count as duplicates.
     */
    public enum logType {
        /**
         * 向学校走中
         */
        LOG_ON_WAY_SCHOOL,
        /**
         * 迟到
         */
        LOG_ARRIVED_SCHOOL_LATE,
        /**
         * 到校
         */
        LOG_ARRIVED_SCHOOL,

        /**
         * 向家走中
         */
        LOG_ON_WAY_HOME,
        /**
         * 未到
         */
        LOG_ARRIVED_HOME_LATE,
        /**
         * 回家
         */
        LOG_ARRIVED_HOME,
        /**
         * 未知
         */
        Log_UNKNOWN
    }

    /**
     * Produced by resolveLocationStatus from the distances to home and school.
     */
    public enum locationStatus {
        /**
         * 在家
         */
        LOCATION_IN_HOME,
        /**
         * 在学校
         */
        LOCATION_IN_SCHOOL,
        /**
         * 在路上
         */
        LOCATION_ON_WAY
    }

    /**
     * Produced by resolveTimeStatus from the three configured clock times, which split the day
     * into these four windows.
     */
    public enum timeStatus {
        /**
         * 上学路上
         */
        TIME_ON_WAY_SCHOOL,
        /**
         * 在学校
         */
        TIME_AT_SCHOOL,
        /**
         * 放学路上
         */
        TIME_ON_WAY_HOME,
        /**
         * 在家
         */
        TIME_AT_HOME
    }

    /**
     * 处理response数据
     * @param response
     * @param context
     * @param flag 为0时不处理hit报警
     */
    public static void handleResponseData(final JSONObject response, final Context context, int flag) {
        JSONArray data;
        try {
            // A missing "data" array, or a missing "imei" in any item, throws a JSONException
            // here. The outer catch then ends the whole loop, so the items after it are not
            // processed.
            data = response.getJSONArray("data");
            
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                String imei = item.getString("imei");
                // The account key comes from the "key_nameex" preference. getChild must return an
                // object, because its name is read straight away.
                Child child = DataManager.getInstance(context).getChild(AppUtils.readString(context, "key_nameex", SocketClient.DEFAULT_KEY),imei);
                
                if (child.getName() == null ) {
                	// A child without a name skips only this item; later items in the array are
                	// still processed.
                	continue;
                }

                // 步数(可能为空)
                try {
                    // Each section has its own try, so a missing "act", "hit" or "lct" key skips
                    // only that section of the item.
                    JSONObject act = item.getJSONObject("act");
                    if (!"{}".equals(act.toString())) {
                        // saveTodaySteps drops the record unless its date is today.
                        StepRecord record = parseStepRecord(act);
                        saveTodaySteps(context, record, imei, child.getName());
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }

                // hit 报警
                try{
                 // getString throws when "hit" is absent, and the catch below absorbs it. An empty
                 // string means no event. A flag of 0, or a product that ProductSupport does not
                 // accept, also skips handleHitEvent.
                 String  hit = item.getString("hit");
                 if (!"".equals(hit)) {
                	   if (ProductSupport.isSupported(child.getProductId())) {
                    if (flag != 0 && !"kt01w".equals("cta")) {
                        handleHitEvent(context, hit, imei, child.getName());
                    }
                  }
                }
            } catch (Exception e) {
             e.printStackTrace();
              }

                // 当前位置信息
                LocationInfo location = null;
                try {
                    JSONObject lct = item.getJSONObject("lct");
                    // The "lct" object is preferred. The first element of "lcts" is used only when
                    // "lct" produced nothing.
                    if (lct.length() > 0 || !"{}".equals(lct.toString())) {
                        // parseLocationJson always returns an object, even one only partly filled
                        // after a parse failure. So any non-empty "lct" stops the "lcts" fallback.
                        location = parseLocationJson(lct);
                    }

                    if (location == null && item.has("lcts")) {
                        JSONArray lcts = item.getJSONArray("lcts");
                        if (lcts.length() > 0 || !"[]".equals(lcts.toString())) {
                            JSONObject lctsc = lcts.getJSONObject(0);
                            location = parseLocationJson(lctsc);
                        }
                    }
                    
                    if (location != null) {
                        // With a "source" key the location goes through pushLocation, which
                        // handles the change and the fence. Without one, requestLocationAt is
                        // used, and it ignores zero coordinates. currentSource is updated in both
                        // cases for handleSingleLocation.
                        if (item.has("source")) {
                        	currentSource = item.getString("source");
                            pushLocation(context, currentSource, location, imei, child);
                        } else {
                        	currentSource = null;
                            requestLocationAt(context, null, location, imei, child);
                        }
                    }
                    
                    // 状态
                    try {
                        // This try sits inside the location try, so an item without an "lct"
                        // object, or one whose "lcts" fails to parse, never reaches status
                        // handling.
                        if (item.has("st")) {
                            String locationTag = item.getString("st");
                            registerStatusCallback(context, locationTag, imei, child.getName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
                
                // wifi(可能为空)
                if (item.has("lcts")) {
                    try {
                        JSONArray lctsTemp = item.getJSONArray("lcts");
                        // Every "lcts" entry with a "wifi" list triggers the checks below. They
                        // all use the single location chosen above, not a location taken from each
                        // entry, so several entries repeat the same checks.
                        for (int l = 0; l < lctsTemp.length(); l++) {
                            JSONObject itemLct = lctsTemp.getJSONObject(l);

                            if (itemLct.has("wifi")) {
                                JSONArray wifi = null;
                                try {
                                    wifi = itemLct.getJSONArray("wifi");

                                    if (wifi.length() > 0 || !"[]".equals(wifi)) {
                                        checkArrival(context, imei, child, location, wifi);
                                    }

                                    // 仅当定位类型为1时，才检测蓝牙和手机位置
                                    if (location != null && location.getSourceType() == 1 ) {
                                        checkHandsetWithWatch(context, imei, wifi);
                                        checkBluetoothLocation(context, imei, location);
                                    }
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断使不使用当前手机位置
     *
     * @param context
     * @param imei
     * @param location
     */
    private static void checkBluetoothLocation(Context context, String imei,
                                               LocationInfo location) {
        LogUtils.info(TAG, "------------------------ ----蓝牙位置判断--------------------------");
        // Returns early when there is no location, location services are off, the source type is
        // 0, the device has no Bluetooth adapter, or the adapter is disabled.
        if (location == null || (!AppUtils.isLocationServiceOn(context)) || location.getSourceType() == 0 ||
                BluetoothAdapter.getDefaultAdapter() == null ||( !BluetoothAdapter.getDefaultAdapter().isEnabled())) {

            LogUtils.info(TAG, "不启用蓝牙位置判断,可能原因：lct==null、不支持ble、当前为gps定位、蓝牙不可用");
            LogUtils.info(TAG, "------------------------  ----蓝牙位置判断--------------------------");
            return;
        }

        // Reads the stored BLE name under "current_imei", with a fixed fallback when nothing is
        // stored.
        String bleName = AppUtils.readStringOr(context, "current_imei", "860860000000101", SocketClient.DEFAULT_KEY);

        // The running BLE service is connected to this watch when the stored name starts with the
        // prefix derived from the imei. The imei is then broadcast so the phone's own location is
        // used.
        if (ActivityShowBleInfo.isBleServiceRunning(context) && bleName.startsWith(BleNameResolver.toPrefix(imei))) {
            Bundle b = new Bundle();
            b.putString("imei", imei);
            AlertUtil.broadcastLocation(context, b);
            LogUtils.info(TAG, "当前处于连接其中一个对象的蓝牙，使用手机位置");

        } else if (ActivityShowBleInfo.isBleServiceRunning(context) && !bleName.startsWith(BleNameResolver.toPrefix(imei))){
            // A running BLE service connected to another watch cannot scan for this one, so
            // nothing is done.
            LogUtils.info(TAG, "当前处于连接到另外一个蓝牙,无法启用蓝牙扫描,不使用手机位置");

        } else if (!ActivityShowBleInfo.alive) {
            //若是当前没有其他单独的蓝牙搜索,则去启动
            Intent service = new Intent();
            // Reached only when no BLE service is running and ActivityShowBleInfo.alive is false.
            // If alive is true, no scan is started.
            service.setClass(context, ScanService.class);
            // The service is stopped before the start so that it starts anew with this watch's
            // deviceName extra.
            context.stopService(service);
            Intent intent = new Intent();
            intent.setClass(context, ScanService.class);
            intent.putExtra("deviceName", BleNameResolver.toDeviceName(BleNameResolver.toBleName(imei)));
            context.startService(intent);
            LogUtils.info(TAG, "当前没有任何蓝牙连接，那么去开启蓝牙服务，搜索");
        }
        LogUtils.info(TAG, "------------------------  ----蓝牙位置判断--------------------------");
    }

    /**
     * Builds ssid/mac marks only when the list has at least two entries. With fewer, an empty list
     * goes to HandsetWatchCheck.isNearby. A wifi entry that is not an object throws JSONException,
     * which the caller catches.
     */
    private static void checkHandsetWithWatch(Context context, String imei, JSONArray wifi) throws JSONException {
    	List<LocationMark> iterator = new ArrayList<LocationMark>();

    	if (wifi != null && wifi.length() >= 2) {
    		LogUtils.info(TAG, "-------------------------手机跟手表在一起位置判断------------------------");
            for (int i = 0; i < wifi.length(); i++) {
                JSONObject wifiJson = wifi.getJSONObject(i);
                LocationMark mark = new LocationMark();
                String ssid = wifiJson.optString("ssid", "");
                String mac = wifiJson.optString("mac", "");
                mark.ssid = ssid;
                mark.mac = mac;
                iterator.add(mark);
            }
        }

        // When isNearby accepts the marks, the imei is broadcast so the phone's location stands in
        // for the watch's.
        if (HandsetWatchCheck.isNearby(context, iterator)) { //符合条件
        	LogUtils.info(TAG, "满足手机跟手表在一起 发送广播 使用手机的位置");
            Bundle b = new Bundle();
            b.putString("imei", imei);
            AlertUtil.broadcastLocation(context, b);
        } else {
        	 LogUtils.info(TAG, "不满足手机跟手表在一起条件");
        }
        LogUtils.info(TAG, "----------------------------手机跟手表在一起位置判断--------------------------");
    }


    /**
     * 位置到达判断
     * @param context
     * @param imei
     * @param child
     * @param location
     * @param wifi
     */
    private static void checkArrival(Context context, String imei, Child child,
                                     LocationInfo location, JSONArray wifi) {
        LogUtils.info(TAG, "----------------------   ------位置到达判断--------------------------");
        // The wifi array is serialized and parsed again into LocationMark objects by
        // parsePushJson2.
        ArrayList<LocationMark> iterator = LocationMark.parsePushJson2(wifi.toString());

        LocationMark tld = LocationMark.getTldLocation(iterator, imei, location);

        lastTldLocations.put(imei, tld);

        // Marks are taken in list order. Only the first one whose mac has a checked PositionTo is
        // handled, because of the break at the end of the loop.
        for (int i = 0; i < iterator.size(); i++) {
            PositionTo arrivalTo = DataManager.getInstance(context).getPositionTo(imei, iterator.get(i).mac);
            if (arrivalTo == null || !arrivalTo.isChecked()) {
                continue;
            }
            // A reminder created new holds this target's mac and is inactive, so it takes the
            // inactive branch below and notifies at once. A stored reminder holding another mac
            // takes the first branch and also notifies.
            ReminderState interval = findOrCreateReminder(imei, arrivalTo, null);

            // 根据时间间隔判断是否发出提示
            if (!arrivalTo.getMac().equals(interval.getMac())) {
                interval.setActive(true);
                interval.setMac(arrivalTo.getMac());
                interval.setTime(System.currentTimeMillis());
                pendingReminders.add(interval);
                NotificationUtil.notifyReminder(context, child.getName(), arrivalTo.getName());
                LogUtils.debug("zdk","切换了提醒对象");
            } else {
                if (interval.isActive()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The time is refreshed on every report, so the five minutes count from the
                    // previous report, not from the last notification. Reports at 0, 3, 6 and 9
                    // minutes notify only at 0. A next report at 15 minutes (a 6-minute gap)
                    // notifies again.
                    if ((currentTimeMillis - interval.getTime()) > 5 * 60 * 1000) {
                        interval.setTime(currentTimeMillis);
                        pendingReminders.add(interval);
                        NotificationUtil.notifyReminder(context, child.getName(), arrivalTo.getName());
                        LogUtils.debug("zdk","超过了5分钟");
                    } else {
                        interval.setTime(currentTimeMillis);
                        pendingReminders.add(interval);
                        LogUtils.debug("zdk","5分钟以内，不提醒");
                    }
                } else {
                    interval.setTime(System.currentTimeMillis());
                    interval.setActive(true);
                    pendingReminders.add(interval);
                    NotificationUtil.notifyReminder(context, child.getName(), arrivalTo.getName());
                    LogUtils.debug("zdk","需要提醒");
                }
            }

            // Ends the loop after the first checked target, so later marks in the same report
            // never produce a reminder.
            break;
        }

        LogUtils.info(TAG, "----------------------------位置到达判断--------------------------");
    }

    /**
     * 返回孩子的提醒记录,如果列表中不存在就新建一个
     * @param imei
     * @param arrivalTo
     * @param interval
     * @return
     */
    private static ReminderState findOrCreateReminder(String imei, PositionTo arrivalTo,ReminderState interval) {
        // Takes the first entry for this imei out of the list. checkArrival puts it back after
        // updating it.
        for (ReminderState tmpInterval : pendingReminders) {
            if (tmpInterval.getImei().equals(imei)) {
                interval = tmpInterval;
                pendingReminders.remove(interval);
                LogUtils.debug("zdk","小孩是有记录");
                // The break right after remove is needed: continuing the for-each over a list just
                // modified would fail.
                break;
            }
        }

        // Callers pass null, so a watch with no entry gets a new, inactive reminder for the
        // target's mac with time 0.
        if (interval == null) {
            LogUtils.debug("zdk","新建一个");
            interval = new ReminderState(imei, arrivalTo.getMac(), false, 0L);
        }
        return interval;
    }

    /**
     * 处理单个位置
     * <p>与类似DataUtil.handleResponseData的处理相同</p>
     * @param context
     * @param response
     */
    public static void handleSingleLocation(Context context, final JSONObject response, String IMEI) {
        try {
        	// The whole response is read as one location object. There is no "data" array here.
        	final Child child = DataManager.getInstance(context).getChild(AppUtils.readString(context, "key_nameex", SocketClient.DEFAULT_KEY),IMEI);

            LocationInfo location = parseLocationJson(response);
            if (TextUtils.isEmpty(currentSource)) {
                LogUtils.info("source", "2source==null");
            }else {
                LogUtils.info("source", "2source==" + currentSource);
            }
            // Uses the source left by the last handleResponseData call, which may be null or may
            // belong to another watch.
            pushLocation(context, currentSource, location, IMEI, child);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * 注册回调,让底层自己去处理回调逻辑
     * @param context
     * @param locationTag
     * @param IMEI
     * @param childName
     */
    private static void registerStatusCallback(Context context, final String locationTag, final String IMEI, final String childName) {
        LocationKey locationKey = new LocationKey(locationTag, IMEI);
        LocationKey locationKeyTemp = DataManager.getInstance(context).getLocationKey(IMEI);
        // The callback receives both the newly built key and the one DataManager already holds for
        // this IMEI.
        GeoStatusCallback callback = new GeoStatusCallback(locationKey, context, IMEI, locationKeyTemp, childName);
        DataManager.getInstance(context).requestGeoStatus(IMEI, locationKey, locationTag, callback);
    }

    /**
     * 处理hit报警的信息
     * @param context
     * @param hit
     * @param IMEI
     * @param childName
     */
    private static void handleHitEvent(Context context, String hit, String IMEI, String childName) {
        LogUtils.info("hit", "hitsChange");
        // The value is split on '-'. The first part is a time and the second a level: for example
        // "123-2" gives time 123 and level 2.
        String[] tag = hit.split("[-]");
        LogUtils.info("tag", hit+tag.length+"");
        // A value without a dash yields one part and is ignored. Parts after the second are not
        // read.
        if (tag.length > 1) {

            long time;
            int level;
            try {
                time = Long.parseLong(tag[0]);
                level = Integer.parseInt(tag[1]);
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
            // Non-numeric parts return early above, so a request is only made with parsed numbers.
            final HitNotifyCallback callback = new HitNotifyCallback(context, IMEI, level,childName);
            DataManager.getInstance(context).requestHitNotify(time, level,IMEI, callback);
        }
    }

    /**
     * 获取底层位置信息，并通过回调处理底层
     * @param context
     * @param source
     * @param location
     * @param IMEI
     * @param child
     */
    private static void requestLocationAt(Context context, String source, LocationInfo location, String IMEI, Child child) {
        // A zero latitude or longitude counts as no fix, and no lookup is requested.
        if (location == null || (location.getLatitude()) == 0.0
                || (location.getLongitude()) == 0.0) {
            return;
        }
        LocationCallback callback = new LocationCallback(context, location, child, IMEI, source);
        DataManager.getInstance(context).requestLocation(location, IMEI, callback);
    }

    /**
     * 更新上下学提醒的位置信息
     *
     * @param location
     * @param child
     */
    protected static void updateLocationStatus(Context context, LocationInfo location, Child child) {
        // The HomeSchool record for the child holds both places, the three clock times, the
        // distance threshold, the day flags and the switch.
        HomeSchool script = DataManager.getInstance(context).getHomeSchool(context, child.getId());
        // Keeps only the clock part of a 12-character yymmddHHmmss value: a value ending in 073000
        // gives 73000. Other lengths give 0.
        int time = parseTimePart(location.getTime());

        // When the switch is off or today is not enabled, the day's logs are cleared and nothing
        // is evaluated.
        if (!isNoticeEnabledToday(script)) {
            clearChildLogs(context, child);
            return;// 根据开关确定是否检查
        }

        // Logs from a previous day are cleared before the new status is recorded, so duplicate
        // checks start fresh each day.
        if (isDateChanged(location.getTime(), child)) {// 清理数据
            clearChildLogs(context, child);
        }

        // The place comes from distances, and the window comes from the clock part of the
        // location's time.
        locationStatus locationStatus = resolveLocationStatus(script, location);
        timeStatus timeStatus = resolveTimeStatus(script, time);

        if (locationStatus == null || timeStatus == null) {
            return;
        }

        // Only arrival types are saved and announced by recordLogType. On-the-way types are
        // dropped there.
        logType logType = resolveLogType(locationStatus, timeStatus);// 确定状态类型

        recordLogType(logType, child, location, context);
    }

    /**
     * 清空孩子的记录
     *
     * @param context
     * @param child
     */
    private static void clearChildLogs(Context context, Child child) {
        // Clears the in-memory list, then the stored records. If no list exists for the id, the
        // first line throws, the exception is swallowed, and the stored records stay as they are.
        try {
            childLogHistory.get(child.getId()).clear();
            DataManager.getInstance(context).clearChildRecords(child.getImei());
        } catch (Exception e) {
        }
    }

    /**
     * 与最早一条记录的日期比对，不在同一天时返回true
     * @param time
     * @param child
     */
    private static boolean isDateChanged(String time, Child child) {
        if (childLogHistory.get(child.getId()) != null && childLogHistory.get(child.getId()).size() > 0) {
            String timeDate = childLogHistory.get(child.getId()).get(0).getTime();

            // Compares the first six characters, the yymmdd part, of the new time with the first
            // logged entry of the day. Any difference means a new day.
            if (!time.subSequence(0, 6).equals(timeDate.subSequence(0, 6))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 记录logType
     *
     * @param logType
     * @param child
     * @param location
     */
    private static void recordLogType(logType logType, Child child, LocationInfo location, Context context) {
        // Only the four arrival types are saved, announced and broadcast. The on-the-way types
        // change nothing.
        switch (logType) {
            case LOG_ARRIVED_SCHOOL_LATE:// 迟到
            case LOG_ARRIVED_SCHOOL:// 到学校
            case LOG_ARRIVED_HOME_LATE:// 未到
            case LOG_ARRIVED_HOME:// 回家
                // isDuplicateLog only lets a type through when it ranks later in the enum than the
                // last logged one.
                if (!isDuplicateLog(child, logType)) {// 判断是否为重复提示
                    // 保存记录
                    HomeSchoolLogType homeLogType = new HomeSchoolLogType();
                    homeLogType.setWearerId(child.getId());
                    homeLogType.setLogType(logType);
                    homeLogType.setTime(location.getTime());
                    // The entry is appended in memory before it is stored, so later calls in the
                    // same day see it at once.
                    childLogHistory.get(child.getId()).add(homeLogType);

                    DataManager.getInstance(context).saveSchoolLog(null, homeLogType, child.getId());

                    // 发出通知
                    NotificationUtil.notifyLogType(context, child.getName(), logType);
                    // 发送广播
                    AlertUtil.showSchoolLog(context, homeLogType);
                }
                break;
            case LOG_ON_WAY_HOME:// 向家走中
            case LOG_ON_WAY_SCHOOL:// 向学校走中
            default:
                break;
        }
    }

    /**
     * 是否是重复的log记录提示
     * @param type
     * @return
     */
    public static boolean isDuplicateLog(Child child, logType type) {
        // Compares against the last entry logged for this child. With no list or an empty list,
        // nothing is a duplicate.
        if (childLogHistory.get(child.getId()) != null && childLogHistory.get(child.getId()).size() > 0) {
            int size = childLogHistory.get(child.getId()).size();
            if (!child.getId().equals(childLogHistory.get(child.getId()).get(size - 1).getWearerId())) {
                return false;
            }
            // Example: after LOG_ARRIVED_SCHOOL (ordinal 2), LOG_ARRIVED_HOME (5) is logged. A
            // repeated LOG_ARRIVED_SCHOOL (2) or a later LOG_ARRIVED_SCHOOL_LATE (1) counts as a
            // duplicate.
            if (type.ordinal() > childLogHistory.get(child.getId()).get(size - 1).getLogType().ordinal()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 确定当前状态
     *
     * @param locationStatus
     * @param timeStatus
     * @return
     */
    public static logType resolveLogType(locationStatus locationStatus, timeStatus timeStatus) {
        logType logType = null;

        // In each case, logType is the local variable; logType.X still names the enum constant,
        // reached through the variable. Being at school during the way-home window matches no case
        // and leaves null.
        switch (timeStatus) {
            case TIME_ON_WAY_SCHOOL:// 上学路上
                switch (locationStatus) {
                    case LOCATION_ON_WAY:
                    case LOCATION_IN_HOME:
                        // Before school time, being at home also counts as on the way to school.
                        logType = logType.LOG_ON_WAY_SCHOOL;// 在上学的路上
                        break;
                    case LOCATION_IN_SCHOOL:
                        logType = logType.LOG_ARRIVED_SCHOOL;// 已经到校
                        break;
                }
                break;
            case TIME_AT_SCHOOL:// 到了学校
                switch (locationStatus) {
                    case LOCATION_ON_WAY:// 路上
                    case LOCATION_IN_HOME:// 家
                        logType = logType.LOG_ARRIVED_SCHOOL_LATE;// 迟到
                        break;
                    case LOCATION_IN_SCHOOL:// 到校
                        logType = logType.LOG_ARRIVED_SCHOOL;// 到校
                        break;
                }
                break;
            // In this window only on the way or at home is mapped. Being at school gives no type.
            case TIME_ON_WAY_HOME:// 放学路上
                switch (locationStatus) {
                    case LOCATION_ON_WAY:// 路上
                        logType = logType.LOG_ON_WAY_HOME;//在回家的路上
                        break;
                    case LOCATION_IN_HOME:// 家
                        logType = logType.LOG_ARRIVED_HOME;//已经到家
                        break;
                }
                break;
            case TIME_AT_HOME:// 在家时间
                switch (locationStatus) {
                    case LOCATION_ON_WAY:// 路上
                    case LOCATION_IN_SCHOOL:// 学校
                        logType = logType.LOG_ARRIVED_HOME_LATE;// 未到
                        break;
                    case LOCATION_IN_HOME:// 到家
                        logType = logType.LOG_ARRIVED_HOME;// 到家
                        break;
                }
                break;
        }

        return logType;
    }

    /**
     * 确定时间状态
     *
     * @param script
     * @param time
     * @return
     */
    public static timeStatus resolveTimeStatus(HomeSchool script, int time) {
        // The three settings must be numeric strings in the same HHmmss form as parseTimePart's
        // result. Anything else makes parseInt throw.
        int homeTime = Integer.parseInt(script.getTimeToHome());
        int schoolTime = Integer.parseInt(script.getTimeToSchool());
        int offSchoolTime = Integer.parseInt(script.getTimeOffSchool());
        timeStatus timeStatus = null;

        // With school 80000, off 160000 and home 180000: a time of 73000 gives the way to school,
        // 120000 at school, 170000 the way home and 190000 at home. The branches cover every value
        // of time.
        if (time < schoolTime) {// 还未到学校
            timeStatus = timeStatus.TIME_ON_WAY_SCHOOL;
        } else if (time < offSchoolTime && time >= schoolTime) {// 到学校了
            timeStatus = timeStatus.TIME_AT_SCHOOL;
        } else if (time < homeTime && time >= offSchoolTime) {// 回家路上了
            timeStatus = timeStatus.TIME_ON_WAY_HOME;
        } else if (time >= homeTime) {// 一天结束了
            timeStatus = timeStatus.TIME_AT_HOME;
        }

        return timeStatus;
    }

    /**
     * 确定当前位置状态
     *
     * @param script
     * @param location
     * @return
     */
    public static locationStatus resolveLocationStatus(HomeSchool script, LocationInfo location) {
    	locationStatus locationStatus = null;

        double homeLat = script.getHomeLat();// 家坐标
        double homeLng = script.getHomeLon();
        double schoolLat = script.getSchoolLat();// 学校坐标
        double schoolLng = script.getSchoolLon();
        int deviation = script.getDeviation();

        LatLng homeLatLng = new LatLng(homeLat, homeLng);
        LatLng schoolLatLng = new LatLng(schoolLat, schoolLng);
        LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Straight-line distances in meters from AMapUtils, compared with the deviation threshold.
        float homeDistanceTemp = AMapUtils.calculateLineDistance(homeLatLng, currLatLng);// 离家距离
        float schoolDistanceTemp = AMapUtils.calculateLineDistance(schoolLatLng, currLatLng);// 离学校距离

        // The nearer place decides which threshold test applies, and a tie goes to school. For
        // example, home 50 m, school 900 m and deviation 100 give at home. Home 300 m gives on the
        // way. A deviation of 0 never matches either place.
        if (homeDistanceTemp < schoolDistanceTemp) {// 判断哪个距离短，据此推断在哪个地方
            if (homeDistanceTemp < deviation) {// 与家的距离小于临界值，推断在家
                locationStatus = locationStatus.LOCATION_IN_HOME;
            } else {// 与家的距离大于临界值，推断在路上
                locationStatus = locationStatus.LOCATION_ON_WAY;
            }
        } else {
            if (schoolDistanceTemp < deviation) {// 与学校的距离小于临界值，推断在学校里
                locationStatus = locationStatus.LOCATION_IN_SCHOOL;
            } else {// 与学校的距离大于临界值，推断在路上
                locationStatus = locationStatus.LOCATION_ON_WAY;
            }
        }

        return locationStatus;
    }

    /**
     * 获取时间部分
     *
     * @param timeText yymmddHHmmss
     * @return HHmmss
     */
    private static int parseTimePart(String timeText) {
        int time = 0;
        // 0 sorts before any positive school time, so a malformed time is read as the way to
        // school. A 12-character value with non-digits in the clock part makes parseInt throw.
        if (TextUtils.isEmpty(timeText) || timeText.length() != 12) {
            return time;
        }
        time = Integer.parseInt(timeText.substring(6));
        return time;
    }

    /**
     * 格式化时间戳
     *
     * @param timeText yymmddHHmmss
     * @return
     */
    public static String formatTimestamp(String timeText) {
        String retVal = "";
        // Only empty input is caught. Any non-empty value shorter than 12 characters throws on the
        // substrings below.
        if (TextUtils.isEmpty(timeText)) {
            return retVal;
        }

        // Output has the form 20yy-mm-dd HH:mm:ss. The century is always taken as 20.
        String year = "20" + timeText.substring(0, 2);
        String month = timeText.substring(2, 4);
        String day = timeText.substring(4, 6);
        String hour = timeText.substring(6, 8);
        String minute = timeText.substring(8, 10);
        String second = timeText.substring(10, 12);

        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append("-");
        builder.append(month);
        builder.append("-");
        builder.append(day);
        builder.append(" ");
        builder.append(hour);
        builder.append(":");
        builder.append(minute);
        builder.append(":");
        builder.append(second);

        retVal = builder.toString();

        return retVal;
    }

    /**
     * A null location shows the unavailable alert and stops. Otherwise the coordinates decide
     * between an alert and a change request.
     */
    private static void pushLocation(Context context, String source, LocationInfo location2, String IMEI, Child child) {
        if (location2 == null) {
            AlertUtil.showLocationUnavailable(context, IMEI);
            return;
        }
        // The callback is created up front but is used only in the non-zero branch.
        LocationChangeCallback callback = new LocationChangeCallback(source, context, IMEI, child);
        // 当前位置信息
        if ( (location2.getLatitude()) == 0
                || (location2.getLongitude()) == 0) {

            // A zero latitude or longitude counts as no fix. The alert for this source is shown,
            // and the fence is checked when a child is known.
            AlertUtil.showLocationAlert(context, source, IMEI);

            if (child != null) {
                notifyFenceStatus(context, location2, IMEI, child);// 通知电子围栏状态
            }
        } else {
            LogUtils.debug("gao", "locationChange2" + " time = " + location2.getTimeText() + "  imei == " + IMEI);
            // A valid fix goes to DataManager, which reports back through LocationChangeCallback.
            DataManager.getInstance(context).requestLocationChange(location2, IMEI, callback);
        }
    }

    /**
     * 判断位置是否在电子围栏区域内，在区域外时发出提醒
     * @param context
     * @param location
     * @param IMEI
     * @param child
     */
    private static void notifyFenceStatus(Context context, LocationInfo location, String IMEI, Child child) {
        // isOutOfFence is one flag for all watches. While it is true, the fence alert is not raised again.
        if (!"kt01w".equals("zhongxing") || location.getSourceType() == 0) {
            // Here the shared counter is only bumped, and the fence check still runs on this call.
            if (ignoreCount == 0) {
                ignoreCount++;
            }
            // A fence flag of 0 for this child skips the check.
            if (AppUtils.getFenceFlag(context, child) != 0) {
                List points = DataManager.getInstance(context).getFenceArea(child.getFamlyAreaID()).getPoints();
                if (points != null && points.size() != 0) {
                    // -1: 区域外, 0: 区域边上, 其他: 区域内
                    int result = PolygonUtil.pointInPolygon(new GeoPoint((int) (location.getLatitude() * 1E06), (int) (location.getLongitude() * 1E06)),
                            (GeoPoint[]) points.toArray(new GeoPoint[points.size()]));
                    // Coordinates become integer microdegrees before the polygon test: a latitude
                    // of 39.9 becomes 39900000.
                    if (result == -1) {
                        LogUtils.warn(TAG, "该点在区域外，请注意");
                        // An alert is raised only on the first outside point after being inside or
                        // on the edge. It is a dialog-style alert when useAlertUtil is set and a
                        // notification otherwise.
                        if (!isOutOfFence && AppUtils.useAlertUtil) {
                            AlertUtil.showFenceAlert(context, IMEI);
                        } else if (!isOutOfFence) {
                            NotificationUtil.notifyFenceAlert(context, IMEI, child.getName());
                        }
                        // Set after the check, so further outside points stay silent until the
                        // flag is cleared below.
                        isOutOfFence = true;
                    } else if (result == 0) {
                        isOutOfFence = false;
                        LogUtils.warn(TAG, "该点在区域边上");
                    } else {
                        isOutOfFence = false;
                        LogUtils.warn(TAG, "该点在区域内");
                    }
                } else {
                    LogUtils.warn(TAG, "没有设置地图围栏区域");
                }
            }
        }
    }

    /**
     * 是否满足报警点List的逻辑
     * @param context
     * @param hitLevel
     * @param IMEI
     */
    static void checkHit(Context context, int hitLevel, String IMEI){
        LogUtils.info("hit", "checkHit");
        // The first call after start only raises the shared counter. From then on, every call is
        // evaluated.
        if (ignoreCount == 0) {// 第一次进来忽略掉
            ignoreCount++;
        } else {
        	   // Level 4 never alerts. Every other level alerts through AlertUtil or through a
        	   // notification.
        	   if (hitLevel != 4) {
        	  if (AppUtils.useAlertUtil) {
        		  LogUtils.info("hit", "sendHitNotify");
        	AlertUtil.showHitAlert(context, hitLevel, IMEI);
           } else {
        	   NotificationUtil.notifyHitLevel(context, hitLevel,IMEI);
        	   }
          }
        }

    }

    /**
     * 通知hit标识
     *
     * @param context
     * @param level
     * @param IMEI
     * @param childName
     */
    static void notifyHit(Context context, int level, String IMEI, String childName) {
        if (ignoreCount == 0) {// 第一次进来忽略掉
            ignoreCount++;
        } else {
            // Only level 1 produces a reminder. Other levels are ignored.
            if (level == 1 && !"kt01w".equals("cta")) {
                if (AppUtils.useAlertUtil) {
                    AlertUtil.showHitReminder(context, IMEI, childName);
                } else {
                    NotificationUtil.notifyHitAlert(context, IMEI, childName);// 通知报警
                }
            }
        }
    }

    /**
     * 通知电池电量
     * @param context
     * @param level
     */
    static void notifyDeviceAlert (Context context, int level, String IMEI, String childName) {
        // The first call after start only raises the shared counter, even when the level is low.
        if (ignoreCount == 0) {// 第一次进来忽略掉
            ignoreCount++;
            return;
        }
        // A level of 0 is treated as no reading.
        if (level == 0) {// 若电量值为0，则不当做警告
            return;
        }

        // Each band alerts once and stays silent until the level climbs out of it. For example, 15
        // alerts, 8 alerts as low, and a later 15 stays silent because the under-20 flag is still
        // set; 25 clears both flags.
        if (level < 10) {// 低电量
            if (!SettingsUtil.getLowPowerFlag(context, childName, "key_nameex")) {
                if (AppUtils.useAlertUtil) {
                    AlertUtil.showPowerAlert(context, level, IMEI);
                } else {
                    NotificationUtil.notifyPowerLevel(context, level,IMEI);// 发送低电量通知
                }
                SettingsUtil.setLowPowerFlag(context, true, childName, "key_nameex");
            }
        } else {
            // Any level of 10 or more clears the low flag, so a later drop below 10 alerts again.
            SettingsUtil.setLowPowerFlag(context, false, childName, "key_nameex");
            if (level < 20) {// 电量警报
                if (!SettingsUtil.getHighPowerFlag(context, childName, "key_nameex")) {
                    if (AppUtils.useAlertUtil) {
                        AlertUtil.showPowerAlert(context, level, IMEI);
                    } else {
                        NotificationUtil.notifyPowerLevel(context, level,IMEI);// 发送低电量通知
                    }
                    SettingsUtil.setHighPowerFlag(context, true, childName, "key_nameex");
                }
            } else {// 正常
                SettingsUtil.setHighPowerFlag(context, false, childName, "key_nameex");
            }
        }
    }

    /**
     * 解析步数
     * @param act 步数内容
     * @return
     */
    private static StepRecord parseStepRecord(JSONObject act) {
        StepRecord dbSteps = new StepRecord();

        // Missing keys become 0.
        dbSteps.setPeriod(act.optInt("p"));
        dbSteps.setSteps(act.optInt("s"));
        dbSteps.setSubSteps(act.optInt("ss"));
        // A missing date falls back to a fixed 12-character default.
        dbSteps.setDate(act.optString("i", "000000000000"));

        return dbSteps;
    }

    /**
     * 解析JSON
     *
     * @param lct
     */
    private static LocationInfo parseLocationJson(JSONObject lct) {
        // Returned even when parsing fails part-way, so callers always get an object, possibly
        // missing later fields.
        LocationInfo location = new LocationInfo();
        try {
            if (lct.has("u")) {
                location.setLatitude(lct.getDouble("u"));
            }
            if (lct.has("o")) {
                location.setLongitude(lct.getDouble("o"));
            }
            if (AppUtils.showAddress) {
                location.setAddress(lct.optString("address"));
            }
            // "i", "t" and "p" are read with throwing getters. If any is missing, the fields after
            // it, the radius among them, stay unset.
            String imei = lct.getString("i");
            location.setImei(imei);
            location.setTimeCode(lct.getInt("t"));
            location.setPositionCode(lct.getInt("p"));
            
            // The radius is kept as a string and defaults to "20".
            if (lct.has("radius")) {
                location.setRadius(lct.optString("radius", "20"));
            } else {
                location.setRadius("20");
            }

        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtils.info(TAG,"TLD解析经纬度失败，可能是act为空," + "内容:" +lct.toString());
        }

        return location;
    }

    /**
     * 解析 hit，step，QTLD（上线）
     *
     * @param context
     * @param data
     */
    public static void parseQtldList(Context context, String data) {
        LogUtils.info(TAG, "start parseQTLD");
        try {
            // Any error, such as an entry without an "act" or "lct" object, ends the whole loop
            // through the outer catch, and later entries are skipped.
            JSONArray qtld = new JSONArray(data);

            for (int i = 0; i < qtld.length(); i++) {
                JSONObject wearer = qtld.getJSONObject(i);

                // Steps are filled only from a non-empty act. An empty act leaves the record unset
                // and unsaved.
                JSONObject act = wearer.getJSONObject("act");// 步数
                String hit = "";// hit警告
                StepRecord step = new StepRecord();


                if (!"{}".equals(act.toString())) {
                    String date = act.optString("i", "");
                    int period = act.optInt("p", 0);
                    int snoopass = act.optInt("s", 0);

                    int subSnoopass = act.optInt("ss", 0);

                    step.setSubSteps(subSnoopass);
                    step.setSteps(snoopass);
                    step.setPeriod(period);
                    step.setDate(date);
                }

                hit = wearer.optString("hit", "");
                String imei = wearer.optString("imei", "");

                String requestId = null;// 请求编码
                double longitude = 0;// 经纬度
                int positionCode = 0;// 定位方式
                String sourceType = null;
                double latitude = 0;
                int radius = 20;// 精度
                String address = "";

                // Missing fields fall back to 0, "1" or 20. An empty lct leaves requestId null, so
                // the time check below is skipped.
                JSONObject lct = wearer.getJSONObject("lct");
                if (!"{}".equals(lct.toString())) {// 如果不为空对象，取对象的值
                    requestId = lct.optString("i", "");
                    longitude = lct.optDouble("o", 0);
                    positionCode = lct.optInt("p", 0);
                    sourceType = lct.optString("t", "1");
                    latitude = lct.optDouble("u", 0);
                    radius = lct.optInt("radius", 20);
                    if (AppUtils.showAddress) {// 地址
                        address = lct.optString("address");
                    }
                }

                // The time of the last stored location is compared with this entry's "i" value as
                // numbers by isTimestampAfter.
                LocationInfo lastLocation = DataManager.getInstance(context).getLastLocation(imei);// 最新的数据
                String time = null;
                if (lastLocation != null) {
                    time = lastLocation.getTime();// 有最新数据，比较时间
                }

                // Equal timestamps are accepted. A stale entry is skipped, and an entry without a
                // location id is not compared.
                if (!TextUtils.isEmpty(requestId) && !isTimestampAfter(time, requestId)) {// 只接受时间靠后的值
                    continue;
                }

                String locationTag = null;
                // Status is registered with no child name, unlike in handleResponseData.
                if (wearer.has("st")) {
                    locationTag = wearer.optString("st", "140000000000000000000000");
                    if (!TextUtils.isEmpty(locationTag)) {
                        registerStatusCallback(context, locationTag, imei, null);
                    }
                }

                // A place lookup is made only when a status tag longer than 12 characters exists
                // and lct is non-empty.
                if ((locationTag != null && locationTag.length() > 12 )) {

                    // Characters 12 to 14 of the tag, read as an integer, become the position
                    // flag: a tag with "005" there gives 5.
                    String locationFlag = locationTag.substring(12, 15);
                    int flag = 0;
                    if (!TextUtils.isEmpty(locationFlag)) {
                        flag = Integer.parseInt(locationFlag);
                    }

                    LocationInfo locationInfo = null;
                    if (!"{}".equals(lct.toString())) {
                        // sourceType comes from lct "t" as a string and is parsed here. A
                        // non-numeric value ends the whole parse.
                        locationInfo = new LocationInfo(imei, requestId, longitude, latitude, flag, Integer.parseInt(sourceType), 0, 0, 0, address);
                    }

                    if (locationInfo != null) {
                        DataManager.getInstance(context).requestPlaceInfo(locationInfo,imei, new PlaceCallback(context,imei));
                    }

                }


                // Saved with a null child name. saveTodaySteps still keeps only today's record.
                if (!"{}".equals(act.toString())) {
                    saveTodaySteps(context, step,imei,null);
                }

            }
        } catch (Exception e) {
            LogUtils.warn(TAG, "parseQTLD ERROR");
        	e.printStackTrace();
        }
    }

    /**
     * 保存今日的步数
     * @param context
     * @param step
     */
    private static void saveTodaySteps(Context context, StepRecord step,String imei,String childName) {
        StepCallback callback = new StepCallback(context,imei);
        // 只保存今天的
        String today = DateFormatter.formatDate(new Date());
        // Kept only when DateFormatter's text for the current date ends with the record's first
        // six characters, its yymmdd part. Otherwise nothing is requested.
        if (today.endsWith(step.getDate().substring(0, 6))) {
            LogUtils.debug("zdk","是今天的步数");
            DataManager.getInstance(context).requestSteps(step, imei, callback);

        }
    }

    /**
     * 判断时间
     * @param time1
     * @param time2
     * @return
     */
    private static boolean isTimestampAfter(String time1, String time2) {
        // With no stored time, any new value is accepted.
        if (TextUtils.isEmpty(time1)) {
            return true;
        }
        long timeLimit = Long.parseLong(time1);
        long timeProfile = Long.parseLong(time2);

        // Returns true when time2 is equal to or later than time1: "100" then "100" is accepted,
        // and "100" then "099" is rejected. Both must parse as long.
        return timeProfile < timeLimit ? false : true;
    }

    /**
     * 保存arrival的状态
     * @param context
     * @param data
     */
    public static void saveArrivalStates(Context context, String data) {
        try {
            JSONArray json = new JSONArray(data);
            // An empty array still makes a query with null arguments instead of saving anything.
            if (json.length() == 0) {
            	DataManager.getInstance(context).queryArrivalRecords(null, null);
            } else {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject arrival = json.getJSONObject(i);
                	String imei = arrival.getString("imei");
                    Child child = DataManager.getInstance(context).getChild(AppUtils.readString(context, "key_nameex", SocketClient.DEFAULT_KEY), imei);
                    String childName = child.getName();
                    if (childName == null) {
                    	// As in handleResponseData, a child without a name only skips this entry.
                    	continue;
                    }
                    // Entries without both "name" and "ssid" are skipped. Missing "id", "mac",
                    // "longitude" or "latitude" throws and stops the remaining entries.
                    if (arrival.has("name") && arrival.has("ssid")) {
                        PositionTo arrivalTo = new PositionTo();

                        arrivalTo.setImei(arrival.getString("imei"));
                        arrivalTo.setId(arrival.getString("id"));
                        arrivalTo.setName(arrival.getString("name"));
                        arrivalTo.setSsid(arrival.getString("ssid"));
                        arrivalTo.setMac(arrival.getString("mac"));
                        // GeoPosition takes the longitude first, then the latitude.
                        arrivalTo.setPosition(new GeoPosition(arrival.getDouble("longitude"), arrival.getDouble("latitude")));

                        // Stored with true as the second argument for every entry read here.
                        DataManager.getInstance(context).savePositionTo(arrivalTo, true);
                    }
                }
                LogUtils.debug("zdk","登录查询并保存位置到达信息");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存放家的位置
     * @param context
     * @param response
     */
    public static void saveHomeLocation(Context context, final String response, String IMEI) {
        LogUtils.debug("zdk",response);
        try {
            final JSONArray data = new JSONArray(response);
            // Only the first element is used. An empty array throws here, the catch absorbs it,
            // and nothing is saved.
            JSONObject item = data.getJSONObject(0);
            if (item != null) {
                String name = item.getString("name");
                String id = item.getString("id");
                String wearerId = item.getString("wearerId");
                double lat = item.getDouble("lat");
                double lon = item.getDouble("lon");
                HomeLoc home = new HomeLoc(IMEI, name, lat,lon,id,wearerId);
                DataManager.getInstance(context).saveHomeLoc(home);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 保存上下学的设置项
     * @param context
     * @param response
     */
    @SuppressLint("NewApi")
    public static void saveSchoolSettings(Context context, String response) {

        // Only the exact text "[]" returns early. Other empty forms parse to an empty loop and
        // save an empty record.
        if (response.equals("[]")) {
            return;
        }
        HomeSchool homeSch = new HomeSchool();// 默认为空
        try {
            final JSONArray data = new JSONArray(response);
            HomeSchool home = new HomeSchool();
            HomeSchool school = new HomeSchool();

            // time holds the home entries' update time and schoolTime the school entries'. Each
            // starts at 0, so the first entry of each type is always accepted.
            int time = 0;// 接收最新时间
            int schoolTime = 0;
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                if (item != null) {
                    // 类型
                    int locationType = item.optInt("locationType");
                    int temp = item.optInt("lastUpdateTime");
                    String wearerId = item.getString("wearerId");
                    JSONObject notice = item.optJSONObject("notice");
                    // Deviation, switch, times and day flags come from each entry's "notice"
                    // object. A missing noticeTrigger defaults to "1111100".
                    int deviation = notice.optInt("deviation");
                    boolean enabled = notice.optBoolean("enabled");
                    String inTime = notice.optString("inTime");
                    String outTime = notice.optString("outTime");
                    String noticeTrigger = notice.optString("noticeTrigger","1111100");

                    if(locationType==1){ //家
                        // time holds home entries and schoolTime school entries. An entry older than
                        // an earlier one of its type ends the whole method, and nothing is saved, not
                        // even entries already read.
                        if ((time != 0) && (temp < time)) {//该值不为默认值，且新的时间比上一次该值的时间小，则不存
                            return;
                        }
                        time = temp;
                        String id = item.optString("id");

                        double lat = item.optDouble("lat");
                        double lon = item.optDouble("lon");
                        String name = item.getString("name");

                        home.setWearerId(wearerId);
                        home.setHomeId(id);
                        home.setHomeLat(lat);
                        home.setHomeLon(lon);
                        home.setCoordinateType(4);
                        home.setHomeAddress(name);
                        home.setLastUpdateTime(time+"");
                        home.setTimeToHome(inTime);
                        home.setDeviation(deviation);
                        home.setNoticeTrigger(noticeTrigger);

                        if (enabled) {
                            home.setSwitcher(1);
                        } else {
                            home.setSwitcher(0);
                        }

                    } else if(locationType==2){ //学校
                        if ((schoolTime != 0) && (temp < schoolTime)) {//该值不为默认值，且当前时间比该值出现时间小时，则不存
                            return;
                        }
                        schoolTime = temp;
                        String id = item.optString("id");

                        double lat = item.optDouble("lat");
                        double lon = item.optDouble("lon");
                        String name = item.getString("name");

                        school.setSchoolId(id);
                        school.setSchoolLat(lat);
                        school.setSchoolLon(lon);
                        school.setSchoolAddress(name);
                        school.setLastUpdateTime(schoolTime+"");
                        school.setTimeToSchool(inTime);
                        school.setTimeOffSchool(outTime);
                        school.setDeviation(deviation);
                        school.setCoordinateType(4);
                        school.setNoticeTrigger(noticeTrigger);

                        if (enabled) {
                            school.setSwitcher(1);
                        } else {
                            school.setSwitcher(0);
                        }
                    }

                }
            }

            //保存上下学信息
            home.setSchoolId(school.getSchoolId());
            home.setTimeToSchool(school.getTimeToSchool());
            home.setTimeOffSchool(school.getTimeOffSchool());
            home.setSchoolLat(school.getSchoolLat());
            home.setSchoolLon(school.getSchoolLon());
            home.setSchoolAddress(school.getSchoolAddress());
            homeSch = home;

        } catch (JSONException e) {
        	e.printStackTrace();
        	return;
        }

        // Updates when a record already exists for this wearer id and inserts one otherwise.
        if(DataManager.getInstance(context).getHomeSchool(context, homeSch.getWearerId()) != null){
            DataManager.getInstance(context).updateSchool(homeSch, null);
        }else {
            DataManager.getInstance(context).insertSchool(homeSch, homeSch.getWearerId(), null);

        }
    }


    /**
     * 检查此时是否符合校服上下学判断开关以及是否是上下学的日期
     * @param homeSchool
     * @return
     */
    private static boolean isNoticeEnabledToday(HomeSchool homeSchool) {
        //判断是否是校服上下学时间
        if(homeSchool==null){
            return false;
        }
        String noticeTrigger = homeSchool.getNoticeTrigger();

        if (TextUtils.isEmpty(noticeTrigger)) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so index runs from 0 to 6.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String flag = "";
        // Sunday uses character 6, and Monday to Saturday use characters 0 to 5. noticeTrigger is
        // therefore read Monday first, and the default "1111100" enables Monday to Friday. The
        // string needs at least seven characters.
        if(index == 0){
        	flag = noticeTrigger.charAt(6) + "";
        } else {
        	flag = noticeTrigger.charAt(--index) + "";
        }

        // Both today's day flag and the switch must be on.
        if (flag.equals("1") && homeSchool.getSwitcher() == 1) {
            return true;
        }

        return false;
    }
}
