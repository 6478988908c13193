package com.teldalia.kt.longsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.Constants;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.SocketResponseHelper;
import com.teldalia.kt.beens.FamilyNum;
import com.teldalia.kt.beens.FamilyNumUtil;
import com.teldalia.kt.beens.HomeLoc;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.beens.PowerMode;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.QRCodeUtil;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The old screens' face of the long socket. It owns no connection and no protocol: every request
 * is handed to the present channel (loc.longsocket.SocketManager, LoveSdk), and the present
 * channel's reply broadcasts come back to the old screens as Handler messages and as the old
 * "com.example.utils.*" broadcasts they listen to.
 *
 * A reply message carries: what = the code the asking screen waits for (set by the request) or the
 * action's default code, obj = the reply text (or the object named per action below), and a data
 * Bundle with "action", "status", "msg" and "imei" as the present channel sent them.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";

    /** SharedPreferences mode used with the shared settings (MODE_PRIVATE). */
    public static final int DEFAULT_VALUE = 0;
    public static final int PREFS_NAME = 0;
    public static final int PREF_NAME = 0;
    public static final int DEFAULT_KEY = 0;
    public static int defaultValue = 0;
    /** 0 = own account. */
    public static int loginType = 0;

    /** Reply from the server (history, results). */
    public static final int RESPONSE = 1;
    /** The socket went down. */
    public static final int DISCONNECTED = -1;
    /** The wearer list was refreshed. */
    public static final int WEARERS_UPDATED = 2;
    /** A watch position arrived; obj is the imei. */
    public static final int LOCATION = 3;
    /** Result of a command sent to the watch. */
    public static final int COMMAND_RESULT = 4;
    public static final int HANDLER_SECONDARY_PARENTS_TIMEOUT = -10001;
    /** Admin list arrived; masterOwners holds it. */
    public static final int ADMIN_LIST = 4004;
    /** This user was made an admin. */
    public static final int ADMIN_GRANTED = 4002;
    /** A watch was unbound (obj: {"result": "{\"imei\": ...}"}); the old screens' LOVE_AROUND_GET. */
    public static final int WEARER_DELETED = 4101;

    public static final String INTENT_UPDATE_MAIN_PAGE_INFO = "com.example.utils.setPager_stata";

    public static String userName = "";
    public static String currentUserName = "";
    public static String defaultImei = "";
    /** The last admin list, a JSON array. */
    public static String masterOwners = "";
    public static boolean appForeground;
    public static boolean uiShown;

    private static Handler currentHandler;
    private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    /** Reply action -> the code the screen that asked waits for. */
    private static final Map<String, Integer> pending = new HashMap<String, Integer>();
    private static BroadcastReceiver bridge;
    /** The application context the bridge listens on (a new application needs a new one). */
    private static Context bridgeContext;
    /** Session id of the last game command; its answer carries no id. */
    private static String gameSession = "";
    /** The id of the area last sent by updateArea. */
    private static String updatingAreaId;
    /** The place, home or deleted place whose answer is awaited, and the watch whose WiFi was asked. */
    private static PositionTo savingPosition;
    private static HomeLoc savingHomeLoc;
    private static PositionTo deletingPosition;
    private static String wifiImei;
    /** The number and watch of the track page asked by queryHistory. */
    private static String historyNumber;
    private static String historyImei;
    /** The imei of the watch being unbound by sendDeleteChild. */
    private static String deletingImei;
    /** The imei of the watch being bound by addWearer. */
    private static String addingImei;
    /** The home/school marks sent and not yet all answered. */
    private static JSONArray homeSchool;
    private static boolean homeSchoolUpdate;
    private static int homeSchoolReplies;
    private static boolean homeSchoolFailed;

    // ---------------------------------------------------------------- handlers

    /** The screen in front; null clears it. */
    public static void setHandler(Handler handler) {
        currentHandler = handler;
        startBridge();
    }

    public static void registerHandler(Handler handler) {
        addHandler(handler);
    }

    public static void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
        startBridge();
    }

    public static void removeHandler(Handler handler) {
        handlers.remove(handler);
        if (currentHandler == handler) {
            currentHandler = null;
        }
    }

    private static void dispatch(int what, Object obj, Bundle data) {
        List<Handler> targets = new ArrayList<Handler>(handlers);
        if (currentHandler != null && !targets.contains(currentHandler)) {
            targets.add(currentHandler);
        }
        for (Handler handler : targets) {
            Message message = handler.obtainMessage(what, obj);
            if (data != null) {
                message.setData(new Bundle(data));
            }
            handler.sendMessage(message);
        }
    }

    /** A RESPONSE message whose arg1 names the answer (Constants.TYPE_*). */
    private static void dispatchType(int type, Object obj, Bundle data) {
        List<Handler> targets = new ArrayList<Handler>(handlers);
        if (currentHandler != null && !targets.contains(currentHandler)) {
            targets.add(currentHandler);
        }
        for (Handler handler : targets) {
            Message message = handler.obtainMessage(RESPONSE, type, 0, obj);
            message.setData(new Bundle(data));
            handler.sendMessage(message);
        }
    }

    /** The WiFi networks of {"data":[{"mac","ssid"},...]} as places of the asked watch. */
    private static List<PositionTo> wifiList(String msg) {
        List<PositionTo> list = new ArrayList<PositionTo>();
        try {
            JSONArray array = new JSONObject(msg).optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PositionTo wifi = new PositionTo();
                wifi.setImei(wifiImei);
                wifi.setMac(item.optString("mac"));
                wifi.setSsid(item.optString("ssid"));
                wifi.setName(item.optString("ssid"));
                list.add(wifi);
            }
        } catch (JSONException e) {
            Log.e(TAG, "wifi: " + e.getMessage());
        }
        return list;
    }

    private static void expect(String action, int code) {
        synchronized (pending) {
            pending.put(action, code);
        }
    }

    private static int codeFor(String action, int defaultCode) {
        synchronized (pending) {
            Integer code = pending.get(action);
            return code == null ? defaultCode : code;
        }
    }

    private static Context context() {
        if (LoveAroundApp.mAppContext != null) {
            return LoveAroundApp.mAppContext;
        }
        return SocketManager.context;
    }

    // ---------------------------------------------------------------- state

    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = LoveSdk.getLoveSdk().getNameEx();
        }
        return userName;
    }

    public static void setCurrentUser(String name) {
        currentUserName = name;
        userName = name;
    }

    /** False when the server has switched the watch off for this account. */
    public static boolean isServiceAllowed(String imei) {
        Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        return wearer == null || wearer.enabled;
    }

    public static boolean isOnline(String imei) {
        return SocketManager.isConnected.get();
    }

    /** Watches the present server knows take the new power settings screen. */
    public static boolean isNewDevice(String imei) {
        return LoveSdk.getLoveSdk().getWearerByImei(imei) != null;
    }

    // ---------------------------------------------------------------- commands to the watch

    /** Sends an old text command such as "kt*wzgz*kq*imei*"; its key is the second field. */
    public static void send(int type, String imei, String content) {
        sendCommand(type, imei, content);
    }

    public static void sendCommand(int type, String imei, String content) {
        String key = CommandType.keyOf(type);
        if (content != null && content.startsWith("kt*")) {
            String[] parts = content.split("\\*");
            if (parts.length > 1) {
                key = parts[1];
            }
        }
        SocketManager.addCMDSendPkg(key, imei, content);
    }

    public static void sendResetFactory(String imei) {
        SocketManager.addResetPkg(imei);
    }

    public static void sendLocation(String session, int type, String imei, double latitude, double longitude) {
        SocketManager.addTrackerLocUpdatePkg(imei, longitude, latitude, type);
    }

    /** Power mode: the sleep period goes as the work mode; the interval goes as its own command. */
    public static void sendPowerMode(PowerMode mode) {
        DataManager.getInstance(context()).savePowerMode(mode);
        String start = mode.getStartTime();
        String end = mode.getEndTime();
        SocketManager.addSetWorkModePkg(mode.getImei(), start.substring(0, 2), start.substring(2, 4),
                end.substring(0, 2), end.substring(2, 4), mode.getSleepEnable() == 1);
    }

    public static void sendGameCommand(String sessionId, String imei, int side, int game, boolean on) {
        gameSession = sessionId;
        SocketManager.addGameSetPkg(sessionId, game, wearerId(imei), (on ? "on" : "off") + "*" + side);
    }

    /** Sets the watch's clock; time is "yyyyMMddHHmm". */
    public static void setWatchTime(String imei, String time) {
        SocketManager.addWearerTimeSetPkg(imei, time + "00");
    }

    /** Sends a recorded voice message; the answers come back as the old sendVoice* broadcasts. */
    public static void sendVoice(ChatBean chat, File file) {
        startBridge();
        SocketManager.addRecordPacket(chat, file, chat.getRecordeTime());
    }

    public static void sendValidationCode(String imei) {
        SocketManager.addDynamicCodeGetPkg(imei);
    }

    public static void requestQrCode(String imei) {
        defaultImei = imei;
        SocketManager.addBindCodeGetPkg(imei);
    }

    // ---------------------------------------------------------------- watches

    public static void requestChild(String account, String wearerId) {
        SocketManager.addWearerQueryPkg();
    }

    public static void requestWearerInfo(String imei) {
        SocketManager.addTrackerInfoGetPkg(imei);
    }

    public static void requestWearerLocation(String imei) {
        queryChildLocation(imei);
    }

    public static void requestWearerSettings(String imei) {
        SocketManager.addTSetsGetPkg(LoveSdk.getLoveSdk().getUuid(), wearerId(imei));
    }

    public static void requestWearerFamily(String imei) {
        SocketManager.addFamilyNumbersQueryPkg(imei);
    }

    public static void queryChildStatus(String imei) {
        requestWearerInfo(imei);
    }

    public static void queryChildSettings(String imei) {
        requestWearerSettings(imei);
    }

    public static void queryChildContacts(String imei) {
        requestWearerFamily(imei);
    }

    public static void queryChildLocation(String imei) {
        SocketManager.addCMDSendPkg("cxwz", imei, "kt*cxwz*" + imei + "*");
    }

    public static void requestAllLocations() {
        SocketManager.addTrackerGetAllPkg();
    }

    /**
     * Binds a watch with its wearer's data: json carries name, gender, dob, height, weight, imei,
     * mobile, markPicId, relationship, relationshipPic, userMobile and validationCode. On success
     * the reply's obj is {"id","productId","imei"} of the new wearer.
     */
    public static void addWearer(String json) {
        try {
            JSONObject jb = new JSONObject(json);
            Wearer wearer = new Wearer(null, null, 0, 0, 0, null, null, null, null, 0, 0, 0, null);
            fillWearer(wearer, jb);
            addingImei = wearer.imei;
            SocketManager.addWearerAddPkg(wearer, jb.optString("validationCode"), null);
        } catch (JSONException e) {
            Log.e(TAG, "addWearer: " + e.getMessage());
        }
    }

    /** Changes a bound watch's wearer: json carries "imei" and the fields of addWearer to change. */
    public static void updateWearer(String json) {
        try {
            JSONObject jb = new JSONObject(json);
            Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(jb.optString("imei"));
            if (wearer == null) {
                return;
            }
            fillWearer(wearer, jb);
            SocketManager.addWearerUpdatePkg(wearer);
        } catch (JSONException e) {
            Log.e(TAG, "updateWearer: " + e.getMessage());
        }
    }

    private static void fillWearer(Wearer wearer, JSONObject jb) {
        wearer.imei = jb.optString("imei", wearer.imei);
        wearer.name = jb.optString("name", wearer.name);
        wearer.gender = jb.optInt("gender", wearer.gender);
        wearer.height = (float) jb.optDouble("height", wearer.height);
        wearer.weight = (float) jb.optDouble("weight", wearer.weight);
        wearer.dob = jb.optString("dob", wearer.dob);
        wearer.mobile = jb.optString("mobile", wearer.mobile);
        wearer.userMobile = jb.optString("userMobile", wearer.userMobile);
        wearer.markPicID = jb.optInt("markPicId", wearer.markPicID);
        wearer.relationship = jb.optInt("relationship", wearer.relationship);
        wearer.relationshipPic = jb.optInt("relationshipPic", wearer.relationshipPic);
    }

    /** json carries "wearerId" (or "imei") and "filename". */
    public static void uploadImage(String json, byte[] data) {
        try {
            JSONObject jb = new JSONObject(json);
            String imei = jb.optString("imei");
            if (TextUtils.isEmpty(imei)) {
                imei = LoveSdk.getLoveSdk().getImeiByWearerId(jb.optString("wearerId"));
            }
            SocketManager.addWearerAvatarUploadPkg(imei, jb.optString("filename", "avatar.jpg"),
                    data == null ? 0 : data.length, data);
        } catch (JSONException e) {
            Log.e(TAG, "uploadImage: " + e.getMessage());
        }
    }

    public static void sendDeleteChild(String wearerId) {
        String imei = LoveSdk.getLoveSdk().getImeiByWearerId(wearerId);
        deletingImei = TextUtils.isEmpty(imei) ? wearerId : imei;
        SocketManager.addWearerDelPkg(deletingImei);
    }

    public static void requestAdminList(String imei) {
        expect("com.teldalia.kt.wearerboundget", ADMIN_LIST);
        SocketManager.addWearerBoundGetPkg(wearerId(imei));
    }

    /** Asks that user be made admin of the watch (or wearer) target. */
    public static void requestAdmin(String target, String user) {
        expect("com.teldalia.kt.weareradminchange", ADMIN_GRANTED);
        SocketManager.addWearerAdminChangePkg(user, wearerId(target));
    }

    // ---------------------------------------------------------------- settings

    /** numbers as FamilyNumUtil writes them; "" clears all. */
    public static void setFamilyNumbers(String imei, String numbers) {
        List<FamilyNum> list = new ArrayList<FamilyNum>();
        FamilyNumUtil.parseFamilyNumbers(numbers, list);
        List<FamilyNumber> familyNumbers = new ArrayList<FamilyNumber>();
        for (FamilyNum num : list) {
            familyNumbers.add(new FamilyNumber(num.getIndex(), num.getNumber()));
        }
        SocketManager.addFamilyNumbersSetPkg(imei, familyNumbers);
    }

    public static void setQuietTimes(String imei, List<QuietTime> quietTimes) {
        SocketManager.addQuietTimeSetPkg(imei, quietTimes);
    }

    /** Asks for the quiet times the server holds; the answer updates LoveSdk and the screen. */
    public static void queryQuietTimes(String imei) {
        SocketManager.addQuietTimeQueryPkg(imei);
    }

    public static void changePassword(String newPassword, String oldPassword) {
        SocketManager.addChangePasswordPkg(oldPassword, newPassword);
    }

    /** The present channel sends feedback without an answer, so handing it on is reported as done. */
    public static void sendFeedback(String text, String contact) {
        Wearer wearer = LoveSdk.getLoveSdk().getWearer();
        SocketManager.addFeedbackPkg(wearer == null ? "" : wearer.imei, text + " " + contact);
        Bundle data = new Bundle();
        data.putString("action", "feedback");
        data.putString("status", "0");
        dispatch(RESPONSE, null, data);
    }

    public static void queryStepsHistory(String wearerId, String from, String to) {
        expect("com.teldalia.kt.dailyactivityget", Constants.CMD_ID_REPLY_WEEK_HISTORY_FORM);
        SocketManager.addActivityTargetGetPkg(wearerId, from, to);
    }

    public static void queryInsurance(String imei, String phone, String code) {
        SocketManager.addInsurancePolicyCheckPkg(imei);
    }

    // ---------------------------------------------------------------- places (home, school, wifi)

    public static void queryPositions(String imei) {
        wifiImei = imei;
        SocketManager.addTrackerWifiGetPkg(imei);
    }

    public static void requestLocation(String imei) {
        queryPositions(imei);
    }

    /** type is the mark style (2 wifi place, 4 home by wifi). */
    public static void sendPosition(PositionTo position, int type) {
        double lon = position.getPosition() == null ? 0 : position.getPosition().getLon();
        double lat = position.getPosition() == null ? 0 : position.getPosition().getLat();
        savingPosition = position;
        SocketManager.addLocMarkSetPkg(wearerId(position.getImei()), position.getName(), type, 100, lon, lat,
                position.getAddress() == null ? position.getSsid() : position.getAddress(), false);
    }

    public static void sendDeletePosition(String imei, String mac) {
        PositionTo position = DataManager.getInstance(context()).getPositionTo(imei, mac);
        if (position == null || TextUtils.isEmpty(position.getId())) {
            return;
        }
        try {
            List<Long> ids = new ArrayList<Long>();
            ids.add(Long.parseLong(position.getId()));
            deletingPosition = position;
            SocketManager.addLocMarkDelPkg(wearerId(imei), ids);
        } catch (NumberFormatException e) {
            Log.e(TAG, "sendDeletePosition: " + e.getMessage());
        }
    }

    public static void deletePosition(String imei, String mac) {
        sendDeletePosition(imei, mac);
    }

    public static void queryHomeLocation(String imei) {
        SocketManager.addLocMarkQueryPkg(wearerId(imei), 1, true, false);
    }

    public static void sendHomeLoc(HomeLoc homeLoc) {
        savingHomeLoc = homeLoc;
        SocketManager.addLocMarkSetPkg(wearerId(homeLoc.getImei()), homeLoc.getName(), 1, 100, homeLoc.getLon(),
                homeLoc.getLat(), homeLoc.getName(), false);
    }

    /**
     * Home and school as two marks of the watch. array items: {"id" (update only), "wearerId",
     * "locationType" 1 home / 2 school, "lat", "lon", "name", "deviation", "notice"}. When the
     * server has taken both, "com.teldalia.kt.home.school" carries them back ("home_school", with
     * "lastUpdateTime"; "isUpdate"), else "com.teldalia.kt.home.school.error".
     */
    public static void addHomeSchool(String userId, JSONArray array) {
        sendHomeSchool(array, false);
    }

    public static void updateHomeSchool(String userId, JSONArray array) {
        sendHomeSchool(array, true);
    }

    private static void sendHomeSchool(JSONArray array, boolean isUpdate) {
        synchronized (pending) {
            homeSchool = array;
            homeSchoolUpdate = isUpdate;
            homeSchoolReplies = 0;
            homeSchoolFailed = false;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String wearerId = item.optString("wearerId");
            int type = item.optInt("locationType", 1);
            int range = item.optInt("deviation", 100);
            String name = item.optString("name");
            long id = 0;
            try {
                id = Long.parseLong(item.optString("id", "0"));
            } catch (NumberFormatException e) {
                id = 0;
            }
            if (isUpdate && id != 0) {
                SocketManager.addLocMarkUpdatePkg(id, LoveSdk.getLoveSdk().getImeiByWearerId(wearerId), name, type, range, name,
                        item.optDouble("lon", 0), item.optDouble("lat", 0), true);
            } else {
                SocketManager.addLocMarkSetPkg(wearerId, name, type, range, item.optDouble("lon", 0), item.optDouble("lat", 0), name, false);
            }
        }
    }

    /** One answer to a home/school mark; once all are in, the screen is told. */
    private static void onHomeSchoolReply(Context context, boolean ok) {
        JSONArray array;
        boolean isUpdate;
        synchronized (pending) {
            if (homeSchool == null) {
                return;
            }
            homeSchoolReplies++;
            homeSchoolFailed |= !ok;
            if (homeSchoolReplies < homeSchool.length()) {
                return;
            }
            array = homeSchool;
            isUpdate = homeSchoolUpdate;
            homeSchool = null;
        }
        if (homeSchoolFailed) {
            context.sendBroadcast(new Intent("com.teldalia.kt.home.school.error"));
            return;
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (!item.has("id")) {
                    item.put("id", "");
                }
                item.put("lastUpdateTime", now);
            }
        } catch (JSONException e) {
            Log.e(TAG, "home school: " + e.getMessage());
        }
        Intent intent = new Intent("com.teldalia.kt.home.school");
        intent.putExtra("home_school", array.toString());
        intent.putExtra("isUpdate", isUpdate);
        context.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- safe areas

    public static void sendArea(String areaJson) {
        addArea(areaJson);
    }

    public static void sendFamilyArea(String areaJson) {
        expect("com.teldalia.kt.alertareaset", SocketResponseHelper.FAMILY_AREA_SEND_BACk);
        expect("com.teldalia.kt.alertareaupdate", SocketResponseHelper.FAMILY_AREA_SEND_BACk);
        updateArea(areaJson);
    }

    public static void createArea(String areaJson) {
        addArea(areaJson);
    }

    /** areaJson: {"id", "name", "wearerId"/"imei", "points":[[lat,lon],...]}; no id makes a new area. */
    public static void addArea(String areaJson) {
        try {
            JSONObject area = new JSONObject(areaJson);
            String id = area.optString("id");
            if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                updateArea(areaJson);
                return;
            }
            String member = area.has("imei") ? wearerId(area.optString("imei")) : area.optString("wearerId");
            SocketManager.addAlertAreaSetPkg(member, area.optString("name"), "", points(area));
        } catch (JSONException e) {
            Log.e(TAG, "addArea: " + e.getMessage());
        }
    }

    public static void updateArea(String areaJson) {
        try {
            JSONObject area = new JSONObject(areaJson);
            String id = area.optString("id");
            if (TextUtils.isEmpty(id) || "null".equals(id)) {
                String member = area.has("imei") ? wearerId(area.optString("imei")) : area.optString("wearerId");
                SocketManager.addAlertAreaSetPkg(member, area.optString("name"), "", points(area));
            } else {
                updatingAreaId = id;
                SocketManager.addAlertAreaUpdatePkg(id, area.optString("name"), area.optString("name"), points(area));
            }
        } catch (JSONException e) {
            Log.e(TAG, "updateArea: " + e.getMessage());
        }
    }

    private static List<List<Double>> points(JSONObject area) {
        List<List<Double>> points = new ArrayList<List<Double>>();
        JSONArray array = area.optJSONArray("points");
        if (array == null) {
            return points;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONArray pair = array.optJSONArray(i);
            List<Double> point = new ArrayList<Double>();
            if (pair != null && pair.length() == 2) {
                point.add(pair.optDouble(0));
                point.add(pair.optDouble(1));
            } else {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                point.add(obj.optDouble("lat"));
                point.add(obj.optDouble("lon"));
            }
            points.add(point);
        }
        return points;
    }

    // ---------------------------------------------------------------- history

    /** The server keeps a day's track; from is "yyyyMMdd000000". */
    public static void requestHistoryLocation(String account, String imei, String from, String to) {
        SocketManager.addTrackerHistoryGetPkg(imei, from);
    }

    /** Paged form: asks for today's track; the screen pages through it. */
    public static void requestHistoryLocation(String account, String imei, int pageIndex, int pageSize) {
        SocketManager.addTrackerHistoryGetPkg(imei, today());
    }

    public static void queryHistoryLocation(String uid, String imei, String from, String to) {
        requestHistoryLocation(uid, imei, from, to);
    }

    public static void requestHistory(String cardId, String imei, String from, String to) {
        requestHistoryLocation(cardId, imei, from, to);
    }

    public static void requestHistoryData(String day, String imei, String from, String to) {
        requestHistoryLocation(day, imei, from, to);
    }

    /**
     * A page of the track; its answer comes as the text {"cmd":"ResRec","msgnum":number,"imei",
     * "data":{"list":[{time,lat,lon,...}],"count"}} (read with JsonParser).
     */
    public static void queryHistory(String number, String imei, int pageIndex, int pageSize) {
        historyNumber = number;
        historyImei = imei;
        requestHistoryLocation(number, imei, pageIndex, pageSize);
    }

    /** The server keeps no delete for tracks; the screen clears what it shows. */
    public static void clearHistoryLocation(String uid, String imei, String from, String to) {
        Bundle data = new Bundle();
        data.putString("action", "clear");
        dispatch(RESPONSE, "[]", data);
    }

    public static void rmLoc() {
        clearHistoryLocation(null, null, null, null);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd000000", Locale.US).format(new Date());
    }

    /** The present reply {"list":[{time,lat,lon,locateType}]} in the old form [{"i","u","o","t"}]. */
    static String toHistoryJson(String msg) {
        JSONArray points = new JSONArray();
        if (TextUtils.isEmpty(msg)) {
            return points.toString();
        }
        try {
            JSONArray list = new JSONObject(msg).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject point = new JSONObject();
                String time = item.optString("time").replaceAll("[^0-9]", "");
                if (time.length() == 14) {
                    time = time.substring(2);
                }
                point.put("i", time);
                point.put("u", item.optDouble("lat", 0));
                point.put("o", item.optDouble("lon", 0));
                point.put("t", item.optInt("locateType", 0));
                points.put(point);
            }
        } catch (JSONException e) {
            Log.e(TAG, "history: " + e.getMessage());
        }
        return points.toString();
    }

    private static String wearerId(String imei) {
        String id = LoveSdk.getLoveSdk().getWearerIdByImei(imei);
        return TextUtils.isEmpty(id) ? imei : id;
    }

    // ---------------------------------------------------------------- replies

    private static final String[] ACTIONS = {
            "com.teldalia.kt.wearhistoryget", "com.teldalia.kt.getbindvc", "com.teldalia.kt.wearerboundget",
            "com.teldalia.kt.weareradminchange", "com.teldalia.kt.wearerQuery", "com.teldalia.kt.wearerparaset",
            "com.teldalia.kt.quiettimeset", "com.teldalia.kt.familynumberset", "com.teldalia.kt.wearerworkmodeset",
            "com.teldalia.kt.trackerldpush", "com.teldalia.kt.trackerlocupdate", "com.teldalia.kt.socket.connected",
            "com.teldalia.kt.socket.disconnected", "com.teldalia.kt.kot", "com.teldalia.kt.gameset",
            "com.teldalia.kt.gamepush", "com.teldalia.kt.dailyactivityget", "com.teldalia.kt.alertareaset",
            "com.teldalia.kt.alertareaupdate", "com.teldalia.kt.weareradd", "com.teldalia.kt.wearerupdate",
            "com.teldalia.kt.wearerdel", "com.teldalia.kt.weareravatarupload", "com.teldalia.kt.passwordchange",
            "com.teldalia.kt.insurancepolicycheck", "com.teldalia.kt.watchnotify", "com.teldalia.kt.hitnotify",
            "com.teldalia.kt.powernotify", "com.teldalia.kt.outofarea", "com.teldalia.kt.wearertimeset",
            "com.teldalia.kt.insurancepolicydel", "com.teldalia.kt.insurancepolicycreate",
            "com.teldalia.kt.quiettimequery", "com.teldalia.kt.quiettimepush", "com.teldalia.kt.locmarkset",
            "com.teldalia.kt.locmarkupdate", "com.teldalia.kt.alltrackerldget", "com.teldalia.kt.trackerldget",
            "com.teldalia.kt.trackerwifiget", "com.teldalia.kt.locmarkdel", "com.teldalia.kt.gettrackervc",
            SendBroadcasts.ACTION_AUDIO_MSG_SEND,
            SendBroadcasts.ACTION_AUDIO_MSG_READ, SendBroadcasts.ACTION_AUDIO_MSG_PUSH,
            SendBroadcasts.ACTION_AUDIO_NOT_ONLINE, SendBroadcasts.ACTION_AUDIO_SEND_VOICE_OVER_TIME};

    /** Starts listening to the present channel's replies, once per application. */
    static synchronized void startBridge() {
        Context context = context();
        if (context == bridgeContext || context == null) {
            return;
        }
        bridgeContext = context;
        bridge = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReply(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        context.registerReceiver(bridge, filter);
    }

    private static void onReply(Context context, Intent intent) {
        String action = intent.getAction();
        String status = intent.getStringExtra("status");
        String msg = intent.getStringExtra("msg");
        String imei = intent.getStringExtra("imei");
        boolean ok = "0".equals(status) || (status == null && action.endsWith("push"));
        Bundle data = new Bundle();
        data.putString("action", action);
        data.putString("status", status);
        data.putString("msg", msg);
        data.putString("imei", imei);
        if ("com.teldalia.kt.wearhistoryget".equals(action) && historyNumber != null) {
            dispatch(RESPONSE, historyRecords(msg), data);
            historyNumber = null;
        } else if ("com.teldalia.kt.wearhistoryget".equals(action)) {
            dispatch(codeFor(action, RESPONSE), toHistoryJson(msg), data);
        } else if ("com.teldalia.kt.getbindvc".equals(action)) {
            dispatch(Constants.SocketMessage.KEY_GET_QR_CODE_STRING, msg, data);
            if (ok && !TextUtils.isEmpty(msg)) {
                try {
                    Bitmap bitmap = QRCodeUtil.CreateQRCode(msg);
                    dispatch(Constants.SocketMessage.KEY_GET_QR_CODE_BITMAP, bitmap, data);
                } catch (Exception e) {
                    Log.e(TAG, "qr: " + e.getMessage());
                }
            }
            dispatch(Constants.SocketMessage.KEY_SET_QR_CODE_SUCCESS, Boolean.valueOf(ok), data);
        } else if ("com.teldalia.kt.wearerboundget".equals(action)) {
            if (ok && msg != null) {
                masterOwners = msg;
            }
            dispatch(codeFor(action, ADMIN_LIST), msg, data);
        } else if ("com.teldalia.kt.weareradminchange".equals(action)) {
            if (ok) {
                dispatch(codeFor(action, ADMIN_GRANTED), msg, data);
            }
        } else if ("com.teldalia.kt.wearerQuery".equals(action)) {
            dispatch(WEARERS_UPDATED, msg, data);
            context.sendBroadcast(new Intent(INTENT_UPDATE_MAIN_PAGE_INFO));
        } else if ("com.teldalia.kt.wearerparaset".equals(action)) {
            context.sendBroadcast(old(ok ? "com.example.utils.sendcmdResponeSuccess" : "com.example.utils.sendcmdRespone", data));
            dispatch(COMMAND_RESULT, msg, data);
        } else if ("com.teldalia.kt.quiettimeset".equals(action)) {
            context.sendBroadcast(old(resultAction("com.example.utils.setQuiteTime", status), data));
        } else if ("com.teldalia.kt.quiettimequery".equals(action) || "com.teldalia.kt.quiettimepush".equals(action)) {
            context.sendBroadcast(old("com.example.utils.setQuiteTimeUpdate", data));
        } else if ("com.teldalia.kt.familynumberset".equals(action)) {
            context.sendBroadcast(old(resultAction("com.example.utils.setFamily", status), data));
        } else if ("com.teldalia.kt.wearerworkmodeset".equals(action)) {
            context.sendBroadcast(old(resultAction("com.example.utils.setWorkMode", status), data));
        } else if ("com.teldalia.kt.trackerldpush".equals(action) || "com.teldalia.kt.trackerlocupdate".equals(action)
                || "com.teldalia.kt.alltrackerldget".equals(action) || "com.teldalia.kt.trackerldget".equals(action)) {
            context.sendBroadcast(old("com.example.utils.location", data));
            dispatch(LOCATION, imei, data);
        } else if ("com.teldalia.kt.wearertimeset".equals(action)) {
            context.sendBroadcast(old(ok ? "com.teldalia.kt.ACTION_SET_TIME_OK" : "com.teldalia.kt.ACTION_SET_TIME_ERROR", data));
        } else if ("com.teldalia.kt.socket.connected".equals(action)) {
            context.sendBroadcast(old("com.example.utils.longScoketContectSuccess", data));
        } else if ("com.teldalia.kt.socket.disconnected".equals(action)) {
            dispatch(DISCONNECTED, msg, data);
        } else if ("com.teldalia.kt.kot".equals(action)) {
            context.sendBroadcast(old("com.example.utils.SocketKot", data));
        } else if (action.endsWith("notify") || "com.teldalia.kt.outofarea".equals(action)) {
            Intent notice = new Intent("com.example.utils." + action.substring("com.teldalia.kt.".length()));
            notice.putExtras(intent);
            context.sendBroadcast(notice);
        } else if ("com.teldalia.kt.locmarkset".equals(action) && savingHomeLoc != null) {
            dispatchType(Constants.TYPE_UPDATE_HOMELOC_ACK, ok ? savingHomeLoc : null, data);
            savingHomeLoc = null;
        } else if ("com.teldalia.kt.locmarkset".equals(action) && savingPosition != null) {
            dispatchType(Constants.TYPE_GET_POSITION_ACK, ok ? savingPosition : null, data);
            savingPosition = null;
        } else if ("com.teldalia.kt.locmarkdel".equals(action) && deletingPosition != null) {
            dispatchType(Constants.TYPE_DELETE_POSITION_ACK, ok ? deletingPosition : null, data);
            deletingPosition = null;
        } else if ("com.teldalia.kt.trackerwifiget".equals(action)) {
            if (ok && msg != null) {
                for (PositionTo wifi : wifiList(msg)) {
                    dispatchType(Constants.TYPE_WIFI_REPORT, wifi, data);
                }
            }
            dispatch(codeFor(action, RESPONSE), msg, data);
        } else if ("com.teldalia.kt.locmarkset".equals(action) || "com.teldalia.kt.locmarkupdate".equals(action)) {
            onHomeSchoolReply(context, ok);
            dispatch(codeFor(action, RESPONSE), msg, data);
        } else if (action.startsWith("com.teldalia.kt.audio")) {
            onVoiceReply(context, intent);
        } else if ("com.teldalia.kt.gettrackervc".equals(action)) {
            context.sendBroadcast(old("com.example.load.sendauth", data));
        } else if ("com.teldalia.kt.wearerdel".equals(action) && ok && deletingImei != null) {
            dispatch(codeFor(action, WEARER_DELETED), deletedWearer(), data);
            deletingImei = null;
        } else if ("com.teldalia.kt.weareradd".equals(action)) {
            dispatch(codeFor(action, RESPONSE), ok ? addedWearer() : msg, data);
        } else if ("com.teldalia.kt.gameset".equals(action)) {
            dispatch(RESPONSE, ok ? gameSession : "", data);
        } else if ("com.teldalia.kt.alertareaset".equals(action) || "com.teldalia.kt.alertareaupdate".equals(action)) {
            dispatch(codeFor(action, SocketResponseHelper.AREA_SEND_BACK), ok ? savedArea(imei) : (Object) Boolean.FALSE, data);
        } else {
            dispatch(codeFor(action, RESPONSE), msg, data);
        }
    }

    /**
     * Voice answers in the old names, with "imei" and "id" (the packet id, the message's source
     * ID): sent, not online, timed out, and "receiverVoiceOk" both for a read mark and (with the
     * "ChatBean" extra) for a voice that came in.
     */
    private static void onVoiceReply(Context context, Intent intent) {
        String action = intent.getAction();
        Intent old = new Intent();
        if (SendBroadcasts.ACTION_AUDIO_MSG_SEND.equals(action)) {
            old.setAction("com.example.utils.sendVoiceOkImei");
        } else if (SendBroadcasts.ACTION_AUDIO_NOT_ONLINE.equals(action)) {
            old.setAction("com.example.utils.sendVoiceNotOnLineImei");
        } else if (SendBroadcasts.ACTION_AUDIO_SEND_VOICE_OVER_TIME.equals(action)) {
            old.setAction("com.example.utils.sendVoiceOverTimeImei");
        } else {
            old.setAction("com.example.utils.receiverVoiceOk");
        }
        old.putExtras(intent);
        ChatBean chat = intent.getParcelableExtra("ChatBean");
        if (chat != null) {
            old.putExtra("imei", chat.getImei());
            old.putExtra("id", chat.getSourceID());
        }
        context.sendBroadcast(old);
    }

    /** {"id","lut"} of the area just saved: the updated one, or the new one the watch now has. */
    private static JSONObject savedArea(String imei) {
        String id = updatingAreaId;
        Wearer wearer = imei == null ? null : LoveSdk.getLoveSdk().getWearerByImei(imei);
        if (id == null && wearer != null && wearer.areas != null && !wearer.areas.isEmpty()) {
            id = wearer.areas.get(0).id;
        }
        updatingAreaId = null;
        JSONObject area = new JSONObject();
        try {
            area.put("id", id == null ? "" : id);
            area.put("lut", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            Log.e(TAG, "area: " + e.getMessage());
        }
        return area;
    }

    private static String historyRecords(String msg) {
        JSONObject records = new JSONObject();
        try {
            JSONObject page = TextUtils.isEmpty(msg) ? new JSONObject() : new JSONObject(msg);
            JSONArray list = page.optJSONArray("list");
            if (!page.has("count")) {
                page.put("count", list == null ? 0 : list.length());
            }
            if (list == null) {
                page.put("list", new JSONArray());
            }
            records.put("cmd", "ResRec");
            records.put("msgnum", historyNumber);
            records.put("imei", historyImei);
            records.put("data", page.toString());
        } catch (JSONException e) {
            Log.e(TAG, "history page: " + e.getMessage());
        }
        return records.toString();
    }

    private static String deletedWearer() {
        JSONObject deleted = new JSONObject();
        try {
            deleted.put("result", new JSONObject().put("imei", deletingImei).toString());
        } catch (JSONException e) {
            Log.e(TAG, "wearerdel: " + e.getMessage());
        }
        return deleted.toString();
    }

    private static String addedWearer() {
        JSONObject added = new JSONObject();
        Wearer wearer = LoveSdk.getLoveSdk().getWearerByImei(addingImei);
        try {
            added.put("imei", addingImei);
            if (wearer != null) {
                added.put("id", wearer.id);
                added.put("productId", wearer.productId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "weareradd: " + e.getMessage());
        }
        return added.toString();
    }

    /** "0" success, "W001" watch not online, anything else a failure. */
    private static String resultAction(String prefix, String status) {
        if ("0".equals(status)) {
            return prefix + "Success";
        }
        if (SocketManager.STR_CODE_NOT_LINE.equals(status) || "2".equals(status)) {
            return prefix + "NotLine";
        }
        return prefix + "SetErr";
    }

    private static Intent old(String action, Bundle data) {
        Intent intent = new Intent(action);
        intent.putExtras(data);
        return intent;
    }
}
