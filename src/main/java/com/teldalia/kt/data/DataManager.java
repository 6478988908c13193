package com.teldalia.kt.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldalia.kt.AreaUpoadResultCallback;
import com.teldalia.kt.DefaultInitCallBack;
import com.teldalia.kt.IDataActionListener;
import com.teldalia.kt.IDataChangeListener;
import com.teldalia.kt.LoveAround;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.beens.AdminInfo;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.ChildStatus;
import com.teldalia.kt.beens.FamilyArea;
import com.teldalia.kt.beens.GameRecord;
import com.teldalia.kt.beens.HomeLoc;
import com.teldalia.kt.beens.HomeSchool;
import com.teldalia.kt.beens.HomeSchoolLogType;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationKey;
import com.teldalia.kt.beens.LocationMark;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.beens.PowerMode;
import com.teldalia.kt.beens.PushMessageBatch;
import com.teldalia.kt.beens.QuietTime;
import com.teldalia.kt.beens.QuietTimeParser;
import com.teldalia.kt.beens.StepRecord;
import com.teldalia.kt.beens.UpdataBleFile;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.DataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The old screens' data store. What the server holds (the watches, their last positions, quiet
 * times, family numbers, safe areas) is read from the present channel's caches in LoveSdk; what the
 * old screens keep for themselves (edits to a watch, positions, states, home and school, game,
 * push messages, ...) is kept here, in the "kt_data" preferences as JSON.
 */
public class DataManager {

    /** Result of a store or load. */
    public interface Callback {
        void onResult(boolean success, Object result);
    }

    /** Callback for the child records; the field of the same name does nothing with the result. */
    public interface ChildCallback extends Callback {
    }

    public static final ChildCallback ChildCallback = new ChildCallback() {
        @Override
        public void onResult(boolean success, Object result) {
        }
    };

    /** A watch's own number. */
    public static class WatchInfo {
        private final String imei;
        private final String mobile;

        WatchInfo(String imei, String mobile) {
            this.imei = imei;
            this.mobile = mobile;
        }

        public String getImei() {
            return imei;
        }

        public String getMobile() {
            return mobile;
        }
    }

    private static DataManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private DataManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("kt_data", Context.MODE_PRIVATE);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    // ---------------------------------------------------------------- storage

    private synchronized <T> Map<String, T> readMap(String name, Type type) {
        Map<String, T> map = gson.fromJson(prefs.getString(name, "{}"), type);
        return map == null ? new HashMap<String, T>() : map;
    }

    private synchronized void writeMap(String name, Object map) {
        prefs.edit().putString(name, gson.toJson(map)).apply();
    }

    private <T> T get(String name, String key, Class<T> cls) {
        Map<String, String> map = readMap(name, new TypeToken<Map<String, String>>() {
        }.getType());
        String json = map.get(key);
        return json == null ? null : gson.fromJson(json, cls);
    }

    private synchronized void put(String name, String key, Object value) {
        Map<String, String> map = readMap(name, new TypeToken<Map<String, String>>() {
        }.getType());
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, gson.toJson(value));
        }
        writeMap(name, map);
    }

    private synchronized <T> List<T> all(String name, Class<T> cls) {
        Map<String, String> map = readMap(name, new TypeToken<Map<String, String>>() {
        }.getType());
        List<T> list = new ArrayList<T>();
        for (String json : map.values()) {
            list.add(gson.fromJson(json, cls));
        }
        return list;
    }

    private static void done(Callback callback, boolean success, Object result) {
        if (callback != null) {
            callback.onResult(success, result);
        }
    }

    // ---------------------------------------------------------------- watches (children)

    /** The watches of this account: the server's wearer list, with the edits kept here. */
    public void loadChildren(String user, List<Child> children, List<String> imeis) {
        children.clear();
        imeis.clear();
        for (Wearer wearer : LoveSdk.getLoveSdk().getWearers()) {
            if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
                continue;
            }
            children.add(toChild(user, wearer));
            imeis.add(wearer.imei);
            AppUtils.childStates.put(wearer.imei, toStatus(wearer));
        }
    }

    /**
     * The watch's state for the old screens: online, model (its product) and software version,
     * which the old screens read as beginning with the model ("KT01W_1.0").
     */
    private ChildStatus toStatus(Wearer wearer) {
        ChildStatus status = new ChildStatus(wearer.imei, wearer.relationship, SocketManager.isConnected.get() ? 1 : 0,
                wearer.enabled ? 1 : 0);
        status.setDeviceModel(wearer.productId);
        String version = LoveSdk.getLoveSdk().infoMap.get(wearer.imei);
        status.setDeviceVersion(TextUtils.isEmpty(version) || TextUtils.isEmpty(wearer.productId) ? ""
                : wearer.productId + "_" + version);
        return status;
    }

    public void queryChildren(String user, List<Child> children, List<String> imeis) {
        loadChildren(user, children, imeis);
    }

    private Child toChild(String user, Wearer wearer) {
        Child saved = get("child", wearer.imei, Child.class);
        Child child = new Child(user, wearer.name, wearer.gender, String.valueOf((int) wearer.height), wearer.dob,
                String.valueOf((int) wearer.weight), wearer.mobile, wearer.imei, "", wearer.id, wearer.markPicID,
                wearer.areas != null && !wearer.areas.isEmpty() ? wearer.areas.get(0).id : "", wearer.productId);
        child.setRelationship(wearer.relationship);
        child.setRelationshipPic(wearer.relationshipPic);
        child.setUserMobile(wearer.userMobile);
        if (saved != null) {
            child.setImageUrl(saved.getImageUrl());
            if (!TextUtils.isEmpty(saved.getUserMobile())) {
                child.setUserMobile(saved.getUserMobile());
            }
            if (saved.getMarkPickID() != 0) {
                child.setMarkPickID(saved.getMarkPickID());
            }
            if (TextUtils.isEmpty(child.getFamlyAreaID()) && !TextUtils.isEmpty(saved.getFamlyAreaID())) {
                child.setFamlyAreaID(saved.getFamlyAreaID());
            }
        }
        return child;
    }

    /** The watch with this imei; a Child without a name when the account has none. */
    public Child getChild(String user, String imei) {
        Child child = findChild(user, imei);
        return child == null ? new Child() : child;
    }

    public Child findChild(String user, String imei) {
        if (imei == null) {
            return null;
        }
        Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        if (wearer != null) {
            return toChild(user, wearer);
        }
        return get("child", imei, Child.class);
    }

    public void addChild(Child child, Callback callback) {
        put("child", child.getImei(), child);
        done(callback, true, child);
    }

    public void updateChild(String oldImei, Child child, Callback callback) {
        if (oldImei != null && !oldImei.equals(child.getImei())) {
            put("child", oldImei, null);
        }
        put("child", child.getImei(), child);
        done(callback, true, child);
    }

    public void insertChild(Child child, IDataChangeListener<Child> listener) {
        put("child", child.getImei(), child);
        listener.OnPersistentSuccess(child);
    }

    public void deleteChild(Child child, IDataChangeListener<Child> listener) {
        put("child", child.getImei(), null);
        put("location", child.getImei(), null);
        put("state", child.getImei(), null);
        listener.OnPersistentSuccess(child);
    }

    public WatchInfo findWatch(String imei) {
        Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        return new WatchInfo(imei, wearer == null ? null : wearer.mobile);
    }

    /** The home and school settings of the watch with this imei. */
    public HomeSchool getChildInfo(String imei) {
        Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        HomeSchool homeSchool = getHomeSchool(context, wearer == null ? imei : wearer.id);
        return homeSchool == null ? new HomeSchool() : homeSchool;
    }

    // ---------------------------------------------------------------- positions

    /** The last position of the watch: the newer of the one kept here and the server's. */
    public LocationInfo getLocation(String imei) {
        LocationInfo saved = get("location", imei, LocationInfo.class);
        LocationInfo server = fromServer(imei);
        if (saved == null || (server != null && server.getTime().compareTo(saved.getTime()) > 0)) {
            saved = server;
        }
        if (saved == null) {
            saved = new LocationInfo();
            saved.setImei(imei);
        }
        return saved;
    }

    private LocationInfo fromServer(String imei) {
        List<TrackerLeastData> locs = LoveSdk.getLoveSdk().getLocs();
        if (locs == null || imei == null) {
            return null;
        }
        for (TrackerLeastData data : locs) {
            if (imei.equals(data.imei)) {
                LocationInfo info = new LocationInfo();
                info.setImei(imei);
                String time = data.time == null ? "" : data.time.replaceAll("[^0-9]", "");
                info.setTime(time.length() == 14 ? time.substring(2) : time);
                info.setLatitude(data.lat != 0 ? data.lat : data.loc == null ? 0 : data.loc.u);
                info.setLongitude(data.lon != 0 ? data.lon : data.loc == null ? 0 : data.loc.o);
                if (data.loc != null) {
                    info.setLocationType(data.loc.locType);
                    info.setAddress(data.loc.address);
                    if (data.loc.radius != null) {
                        info.setRadius(data.loc.radius);
                    }
                }
                info.setWatchEnable(1);
                return info;
            }
        }
        return null;
    }

    public LocationInfo getLastLocation(String imei) {
        return getLocation(imei);
    }

    public LocationInfo getLocationInfo(String imei) {
        return getLocation(imei);
    }

    public void saveLocation(LocationInfo location, String imei, Callback callback) {
        location.setImei(imei);
        put("location", imei, location);
        done(callback, true, location);
    }

    /** Keeps the position when it is newer than the one held, then reports it. */
    public void requestLocation(LocationInfo location, String imei, Callback callback) {
        LocationInfo held = get("location", imei, LocationInfo.class);
        boolean newer = held == null || location.getTime() == null || location.getTime().compareTo(held.getTime()) >= 0;
        if (newer) {
            location.setImei(imei);
            put("location", imei, location);
        }
        done(callback, newer, location);
    }

    public void requestLocationChange(LocationInfo location, String imei, Callback callback) {
        requestLocation(location, imei, callback);
    }

    public void requestPlaceInfo(LocationInfo location, String imei, Callback callback) {
        requestLocation(location, imei, callback);
    }

    public void loadLocations(List<Child> children, List<LocationInfo> locations) {
        locations.clear();
        for (Child child : children) {
            locations.add(getLocation(child.getImei()));
        }
    }

    public void loadLastLocations(List<Child> children, List<LocationInfo> locations) {
        loadLocations(children, locations);
    }

    /** The wifi the watch last saw, kept in DataUtil.lastTldLocations for the map's wifi window. */
    public void loadLocationMark(String imei) {
        List<TrackerLeastData> locs = LoveSdk.getLoveSdk().getLocs();
        if (locs == null) {
            return;
        }
        for (TrackerLeastData data : locs) {
            if (imei.equals(data.imei) && data.wifis != null) {
                ArrayList<LocationMark> marks = new ArrayList<LocationMark>();
                for (WiFiData wifi : data.wifis) {
                    LocationMark mark = new LocationMark();
                    mark.ssid = wifi.ssid;
                    mark.mac = wifi.mac;
                    marks.add(mark);
                }
                DataUtil.lastTldLocations.put(imei, LocationMark.getTldLocation(marks, imei, getLocation(imei)));
            }
        }
    }

    // ---------------------------------------------------------------- watch state

    /** The watch's state; the battery falls back to the server's last report. */
    public LocationKey getWatchState(String imei) {
        LocationKey state = get("state", imei, LocationKey.class);
        if (state == null) {
            String battery = "000";
            List<TrackerLeastData> locs = LoveSdk.getLoveSdk().getLocs();
            if (locs != null) {
                for (TrackerLeastData data : locs) {
                    if (data.imei != null && data.imei.equals(imei)) {
                        battery = String.format("%03d", Math.max(0, Math.min(100, data.power)));
                    }
                }
            }
            state = new LocationKey("10000001" + battery, imei);
        }
        return state;
    }

    public LocationKey getLocationKey(String imei) {
        return getWatchState(imei);
    }

    public LocationKey getDeviceState(String imei) {
        return getWatchState(imei);
    }

    public LocationKey getLocationSetting(String imei) {
        return getWatchState(imei);
    }

    public void saveStatus(String imei, LocationKey state, String status, Callback callback) {
        put("state", imei, state);
        done(callback, true, state);
    }

    public void requestGeoStatus(String imei, LocationKey state, String status, Callback callback) {
        saveStatus(imei, state, status, callback);
    }

    // ---------------------------------------------------------------- steps, hits, power, game

    public int getStepCount(String imei) {
        return getSteps(imei);
    }

    public int getSteps(String imei) {
        StepRecord record = get("steps", imei, StepRecord.class);
        if (record != null) {
            return record.getSteps();
        }
        List<TrackerLeastData> locs = LoveSdk.getLoveSdk().getLocs();
        if (locs != null) {
            for (TrackerLeastData data : locs) {
                if (imei != null && imei.equals(data.imei)) {
                    return data.step;
                }
            }
        }
        return 0;
    }

    public void requestSteps(StepRecord step, String imei, Callback callback) {
        put("steps", imei, step);
        done(callback, true, step);
    }

    /** The watch's collision alarm level, 0..3 (2 when never set). */
    public int getHitLevel(String imei) {
        return prefs.getInt("hit_level_" + imei, 2);
    }

    public void setHitLevel(String imei, int level) {
        prefs.edit().putInt("hit_level_" + imei, level).apply();
    }

    /** Keeps a hit alarm when it is newer than the last one, then reports whether it is. */
    public void requestHitNotify(long time, int level, String imei, Callback callback) {
        long last = prefs.getLong("hit_time_" + imei, 0);
        boolean newer = time > last;
        if (newer) {
            prefs.edit().putLong("hit_time_" + imei, time).apply();
        }
        done(callback, newer, level);
    }

    public PowerMode getPowerMode(String imei) {
        PowerMode mode = get("power", imei, PowerMode.class);
        return mode == null ? new PowerMode(imei, 0, 600, "2200", "0700", 0) : mode;
    }

    public void savePowerMode(PowerMode mode) {
        put("power", mode.getImei(), mode);
    }

    public GameRecord getGameRecord(String imei) {
        return get("game", imei, GameRecord.class);
    }

    public void saveGameRecord(String imei, GameRecord record) {
        put("game", imei, record);
    }

    // ---------------------------------------------------------------- settings the server holds

    /** Quiet times as the server holds them, in QuietTimeParser's form. */
    public String getQuietTime(String imei) {
        List<com.teldalia.kt.loc.data.QuietTime> held = LoveSdk.getLoveSdk().quietTimes.get(imei);
        List<QuietTime> list = new ArrayList<QuietTime>();
        if (held != null) {
            for (com.teldalia.kt.loc.data.QuietTime time : held) {
                list.add(new QuietTime(time.no, time.enabled, time.range));
            }
        }
        return QuietTimeParser.format(list);
    }

    /** Family numbers as the server holds them, in FamilyNumUtil's form. */
    public String getFamilyNumbers(String imei) {
        List<FamilyNumber> held = LoveSdk.getLoveSdk().familyNumbers.get(imei);
        StringBuilder sb = new StringBuilder();
        if (held != null) {
            for (FamilyNumber number : held) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(number.no).append(':').append(number.mobile);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- safe areas

    /** The safe area with this id: the one saved here, else the server's. Never null. */
    public FamilyArea getFamilyArea(String areaId) {
        FamilyArea area = areaId == null ? null : get("area", areaId, FamilyArea.class);
        return area == null ? new FamilyArea(areaId, "", serverRegion(areaId)) : area;
    }

    public FamilyArea getFenceArea(String areaId) {
        return getFamilyArea(areaId);
    }

    private String serverRegion(String areaId) {
        if (areaId == null || LoveSdk.getLoveSdk().trackerData == null
                || LoveSdk.getLoveSdk().trackerData.mAlertAreas == null) {
            return null;
        }
        for (AlertArea area : LoveSdk.getLoveSdk().trackerData.mAlertAreas) {
            if ((areaId.equals(area.id) || areaId.equals(area.areaID)) && area.cors != null) {
                StringBuilder sb = new StringBuilder();
                for (List<Double> cor : area.cors) {
                    if (cor.size() < 2) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(';');
                    }
                    sb.append(cor.get(0)).append(',').append(cor.get(1));
                }
                return sb.toString();
            }
        }
        return null;
    }

    public void saveFamilyArea(String user, String imei, String areaId, String name, String region, String imei2,
                               long lut, Callback callback) {
        FamilyArea area = new FamilyArea(areaId, name, region);
        put("area", areaId, area);
        done(callback, true, area);
    }

    public void saveArea(String user, String imei, String areaId, String name, String region, String oaName, long lut,
                         DefaultInitCallBack callback) {
        FamilyArea area = new FamilyArea(areaId, name, region);
        put("area", areaId, area);
        if (callback != null) {
            callback.onFinish(area, true);
        }
    }

    public void uploadArea(String user, String imei, String areaId, String name, String region, String tag, long lut,
                           AreaUpoadResultCallback callback) {
        put("area", areaId, new FamilyArea(areaId, name, region));
        if (callback != null) {
            callback.onSuccess(true, areaId);
        }
    }

    /** Keeps an area's coordinates and shape under its watch. */
    public void saveGeometry(String imei, String name, String coordinates, String shape, long time, Callback callback) {
        FamilyArea area = new FamilyArea(imei, name, coordinates);
        put("area", imei, area);
        done(callback, true, area);
    }

    // ---------------------------------------------------------------- home, school, places

    public HomeSchool getHomeSchool(Context context, String wearerId) {
        return wearerId == null ? null : get("homeschool", wearerId, HomeSchool.class);
    }

    public void saveHomeSchool(HomeSchool homeSchool, String wearerId, Callback callback) {
        String id = wearerId != null ? wearerId : homeSchool.getWearerId();
        homeSchool.setWearerId(id);
        put("homeschool", id, homeSchool);
        done(callback, true, homeSchool);
    }

    public void saveHomeSchool(HomeSchool homeSchool, Callback callback) {
        saveHomeSchool(homeSchool, homeSchool.getWearerId(), callback);
    }

    public void insertSchool(HomeSchool homeSchool, String wearerId, Callback callback) {
        saveHomeSchool(homeSchool, wearerId, callback);
    }

    public void updateSchool(HomeSchool homeSchool, Callback callback) {
        saveHomeSchool(homeSchool, homeSchool.getWearerId(), callback);
    }

    public void saveSchoolLog(Callback callback, HomeSchoolLogType log, String wearerId) {
        List<HomeSchoolLogType> logs = getSchoolLogs(wearerId);
        logs.add(log);
        put("schoollog", wearerId, logs.toArray(new HomeSchoolLogType[0]));
        done(callback, true, log);
    }

    public List<HomeSchoolLogType> getSchoolLogs(String wearerId) {
        HomeSchoolLogType[] logs = get("schoollog", wearerId, HomeSchoolLogType[].class);
        List<HomeSchoolLogType> list = new ArrayList<HomeSchoolLogType>();
        if (logs != null) {
            for (HomeSchoolLogType log : logs) {
                list.add(log);
            }
        }
        return list;
    }

    /** Drops the day's home and school records of the watch. */
    public void clearChildRecords(String imei) {
        Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        put("schoollog", wearer == null ? imei : wearer.id, null);
    }

    public void saveHomeLoc(HomeLoc home) {
        put("homeloc", home.getImei(), home);
    }

    public void updateHomeLoc(HomeLoc home) {
        saveHomeLoc(home);
    }

    public HomeLoc getHomeLoc(String imei) {
        return get("homeloc", imei, HomeLoc.class);
    }

    public PositionTo getPositionByMac(String imei, String mac) {
        return getPositionTo(imei, mac);
    }

    public PositionTo getPositionTo(String imei, String mac) {
        return get("position", imei + "|" + mac, PositionTo.class);
    }

    public void savePositionTo(PositionTo position, boolean checked) {
        position.setChecked(checked);
        put("position", position.getImei() + "|" + position.getMac(), position);
    }

    /** The places of the watch, in the order kept. */
    public ArrayList<PositionTo> getPositions(String imei) {
        return new ArrayList<PositionTo>(queryArrivalRecords(imei, null));
    }

    /** Keeps every place of the list (the flag says whether their reminders are to be on). */
    public void savePositions(List<PositionTo> positions, boolean checked) {
        for (PositionTo position : positions) {
            if (checked) {
                position.setChecked(true);
            }
            put("position", position.getImei() + "|" + position.getMac(), position);
        }
    }

    /** A place the server confirmed: kept with its reminder as it was. */
    /** A place the server has taken: kept, with the tick it had here. */
    public void savePositionForGetPositionAck(PositionTo position) {
        savePositionForActionRequestByReportWifi(position);
    }

    public void savePositionForActionRequestByReportWifi(PositionTo position) {
        PositionTo held = getPositionTo(position.getImei(), position.getMac());
        savePositionTo(position, held != null && held.isChecked());
    }

    /** A wifi the watch reported: kept as a place unless it is one already. */
    public void savePositionForReportWifi(PositionTo position, boolean checked) {
        if (getPositionTo(position.getImei(), position.getMac()) == null) {
            savePositionTo(position, checked);
        }
    }

    public void deletePosition(String imei, String mac) {
        put("position", imei + "|" + mac, null);
    }

    /** The places of one watch with arrival reminders; both null gives every watch's. */
    public List<PositionTo> queryArrivalRecords(String imei, String mac) {
        List<PositionTo> list = new ArrayList<PositionTo>();
        for (PositionTo position : all("position", PositionTo.class)) {
            if ((imei == null || imei.equals(position.getImei())) && (mac == null || mac.equals(position.getMac()))) {
                list.add(position);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- messages and chat

    public List<PushMessageBatch> getPushMessages(String user) {
        PushMessageBatch[] batches = get("push", "all", PushMessageBatch[].class);
        List<PushMessageBatch> list = new ArrayList<PushMessageBatch>();
        if (batches != null) {
            for (PushMessageBatch batch : batches) {
                list.add(batch);
            }
        }
        return list;
    }

    /** Keeps the batch; returns its timestamp, or -1 for an empty batch. */
    public long insertPushMessage(PushMessageBatch batch) {
        if (batch == null || TextUtils.isEmpty(batch.data)) {
            return -1L;
        }
        List<PushMessageBatch> list = getPushMessages(null);
        list.add(batch);
        put("push", "all", list.toArray(new PushMessageBatch[0]));
        return batch.timestamp;
    }

    public void clearPushMessages() {
        put("push", "all", null);
    }

    /** Voice messages from the watch not yet played. */
    public int getUnreadCount(String user, String imei) {
        return LoveAroundDataBase.getInstance(context).countUnplayedVoice(user, imei);
    }

    public ArrayList<ChatBean> getChats(String user, String imei) {
        return LoveAroundDataBase.getInstance(context).queryRecordVoiceList(user, imei, new int[]{0, 500});
    }

    public void insertChat(Context context, ChatBean chat, final Callback callback) {
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, notify(callback));
    }

    public void deleteChat(ChatBean chat, Callback callback) {
        LoveAroundDataBase.getInstance(context).deleteVoice(chat, notify(callback));
    }

    /** Sets the send state of the record with row id "id" (the store keys it by its packet id). */
    public void updateChatState(String user, String imei, String id, int state, Callback callback) {
        String sourceId = id;
        for (ChatBean chat : getChats(user, imei)) {
            if (String.valueOf(chat.getId()).equals(id) && chat.getSourceID() != null) {
                sourceId = chat.getSourceID();
                break;
            }
        }
        LoveAroundDataBase.getInstance(context).updateVoiceSendState(user, imei, sourceId, state, notify(callback));
    }

    private static LoveAroundDataBase.InotifyDBhasChange notify(final Callback callback) {
        return new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... args) {
                done(callback, true, args.length > 0 ? args[0] : null);
            }

            @Override
            public void err(int... errType) {
                done(callback, false, errType.length > 0 ? errType[0] : null);
            }
        };
    }

    /** Keeps a text message from a watch (sender, time, body, read flag, send state). */
    public static void saveMessage(Context context, String number, String time, String body, String read, String state) {
        DataManager manager = getInstance(context);
        JSONArray messages = manager.getMessages();
        try {
            JSONObject message = new JSONObject();
            message.put("number", number);
            message.put("time", time);
            message.put("body", body);
            message.put("read", read);
            message.put("state", state);
            messages.put(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.prefs.edit().putString("sms", messages.toString()).apply();
    }

    public JSONArray getMessages() {
        try {
            return new JSONArray(prefs.getString("sms", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    // ---------------------------------------------------------------- admins, firmware, care

    /** The admins of the watch from the last admin list the server sent. */
    public List<AdminInfo> getAdmins(String imei) {
        List<AdminInfo> admins = new ArrayList<AdminInfo>();
        if (TextUtils.isEmpty(SocketClient.masterOwners)) {
            return admins;
        }
        try {
            JSONArray array = new JSONArray(SocketClient.masterOwners);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                if (imei != null && !imei.equals(o.optString("imei", imei))) {
                    continue;
                }
                admins.add(new AdminInfo(context, o.optString("userId"), o.optString("userName"), o.optString("imei"),
                        o.optString("wearerName"), o.optString("bindedTime"), o.optBoolean("masterOwner"),
                        o.optString("wearerId"), o.optInt("relationship"), o.optInt("relationshipPic")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return admins;
    }

    public void loadBleFiles(List<UpdataBleFile> files, Callback callback) {
        UpdataBleFile[] saved = get("blefile", "all", UpdataBleFile[].class);
        files.clear();
        if (saved != null) {
            for (UpdataBleFile file : saved) {
                files.add(file);
            }
        }
        done(callback, true, files);
    }

    public void updateBleFiles(List<UpdataBleFile> files, Callback callback) {
        put("blefile", "all", files.toArray(new UpdataBleFile[0]));
        done(callback, true, files);
    }

    /** Looks up a kept record by one field; only the care settings (lovearound_data) by imei. */
    public void queryByField(String field, String value, String table, IDataActionListener<LoveAround> listener) {
        LoveAround data = "lovearound_data".equals(table) && "imei".equals(field) ? get("lovearound", value, LoveAround.class) : null;
        if (data == null) {
            listener.OnNotFound();
        } else {
            listener.OnGetData(data, null);
        }
    }

    public void saveLoveAround(LoveAround data) {
        put("lovearound", data.getImei(), data);
    }
}
