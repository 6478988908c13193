package com.teldalia.kt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide settings (build flags, server addresses, storage paths) and small helpers shared by
 * the whole app: preferences, time formats, screen sizes.
 */
public class Utils {

    /** Application context, set by LoveAroundApp.onCreate. */
    public static Context mContext;

    /*------------------------- build flags -------------------------*/
    public static boolean isRelease = false;
    public static boolean IS_FOREIGN_VERSION = false;
    public static boolean isODM = false;
    public static boolean IS_SDK = false;
    public static boolean isPhone = true;
    /** Product line of this build; "guanwang" is the official build. */
    public static String currentProducts = "guanwang";
    public static final String OS = "android";
    public static String SDK_KEY = "";
    public static String clientId = "";
    /**
     * RSA public key (modulus, exponent) the socket login is encrypted with; RsaCodeGetMessage
     * replaces both with the key the TMS server hands out. Decimal; the default is the key of the
     * long-socket stand-in (stubs/standin).
     */
    public static String MODULUS = "93501767595955263618352158357722469977630898273327720721939365380517854626909318340152590108735483257321767036174312512998213276021346689006501363014718416878386158406468728534226573176894312197454499049117215242427138243553949271246730446036117707456845558856150261673257796272465887201717374221457021033963";
    public static String PUBLIC_EXPONENT = "65537";
    /** Expected hash of the release signing certificate, compared by SignCheck. */
    public static final String ISRIGHTSIGN = "RELEASE_CERTIFICATE_SHA1_NOT_AVAILABLE";

    /** Version name of the running app, set by LoveAroundApp.onCreate. */
    public static String mAppVersion = "";

    /*------------------------- run state -------------------------*/
    public static boolean IS_CONNECTED = false;
    public static boolean login_ok = false;
    public static boolean thread_flag = false;
    public static boolean is_login_state = false;
    /** Function string per product id (lower case). */
    public static Map<String, String> mFunMap = new HashMap<String, String>();

    /*------------------------- servers -------------------------*/
    /**
     * Host every server address of the app points at. Runs and tests set the system property
     * "kt.host" (default this machine) before the class is loaded.
     */
    public static String HOST = System.getProperty("kt.host", "127.0.0.1");
    /** Port of the HTTP servers (platform API, TMS, pictures, after-sales web). */
    public static int HTTP_PORT = Integer.getInteger("kt.http.port", 8080);
    /**
     * Port of the long-socket server (SocketManager.PORT copies it when SocketManager is loaded).
     * Runs and tests set the system property "kt.socket.port" or this field first.
     */
    public static int LONG_SOCKET_POOT = Integer.getInteger("kt.socket.port", 9090);
    /** Long-socket hosts SocketManager rotates through after a failed connect. */
    public static String[] KT_HOSTS = {HOST};
    /**
     * Long-socket protocol: "1.0.2" sends plain text; any other version sends 3DES bodies and an
     * RSA-encrypted login. System property "kt.protocol".
     */
    public static String PROTOCAL_VERSION = System.getProperty("kt.protocol", "2.0");
    private static String tripleDesKey;

    /** Long-socket host. */
    public static String getHostStr(Context context) {
        return HOST;
    }

    /**
     * 3DES key of the long-socket bodies: 24 random letters and digits made once per process. The
     * login (ConnectReq) hands it to the server inside the RSA-encrypted part.
     */
    public static synchronized String get3DesCode() {
        if (tripleDesKey == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            java.security.SecureRandom random = new java.security.SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            tripleDesKey = sb.toString();
        }
        return tripleDesKey;
    }

    /** Push device token, as last stored for this device ("" before there is one). */
    public static String getDeviceToken(Context context) {
        return PreferenceUtil.getUmengDeviceToken(context);
    }

    private static String httpBase() {
        return "http://" + HOST + ":" + HTTP_PORT + "/";
    }

    /** Base URL of the platform API (network/KtMessage requests). */
    public static String getUrl2Str() {
        return httpBase() + "sportlive/api/";
    }

    /** Base URL of the TMS API (splash, RSA key, BLE update). */
    public static String getTmsUrlStr() {
        return httpBase() + "app-tms/";
    }

    /** After-sales web login; login name and password go in the request body. */
    public static String getShwxUrlStr() {
        return httpBase() + "client/login";
    }

    /** Push client id this device registered with, sent at registration and login. */
    public static String getRegisterId() {
        return clientId;
    }

    /** Base URL of the news and ads host (AdvMessage, GetNewsUpdateTimeMessage). */
    public static String getAdUrlStr() {
        return httpBase();
    }

    /** Partner bind service (BindInfoMessage). */
    public static String getBindInfoUrlStr() {
        return httpBase() + "service/watch/bind.do";
    }

    /** Base URL of the account service (account cancellation). */
    public static String getAccountServiceUrlStr() {
        return httpBase();
    }

    /** Base URL of the watch app store. */
    public static String getAppStoreUrlStr() {
        return httpBase();
    }

    /** Voice-assistant (Alexa) sign-in page the watch manager opens. */
    public static String getAlexaAuthUrlStr() {
        return httpBase() + "ap/oa";
    }

    /** Where the voice-assistant sign-in returns its code. */
    public static String getAlexaRedirectUrlStr() {
        return httpBase() + "alexa/code";
    }

    /** Base URL of the story catalogue API (OkHUtils). */
    public static String getStoryUrlStr() {
        return httpBase() + "story-api/";
    }

    /** Base URL of the third-party story catalogue API (ZSHKApiUtils). */
    public static String getZshkUrlStr() {
        return httpBase() + "zshk-api/";
    }

    /** Base URL of the map web APIs: reverse geocoding (LocationMobileGMapUtil), places (PlacesGMapHttpUtils). */
    public static String getMapApiUrlStr() {
        return httpBase() + "map-api/";
    }

    /** Base URL of the SM02 story-teller API (sm/Constants.SERVER_API_URL). */
    public static String getSmApiUrlStr() {
        return httpBase() + "story-teller/api";
    }

    /** Base URL of the toy's (babyting) link list and data host. */
    public static String getBabyTingUrlStr() {
        return httpBase() + "babyting/";
    }

    /** Base URL of the support pages (the complaint form of AboutUsPresenter). */
    public static String getFaqUrlStr() {
        return httpBase() + "faq/";
    }

    public static String URL_PIC_UPLOAD = httpBase() + "app-resource/file/upImages";
    /** Prefix of stored pictures; replaced by the image server a push names. */
    public static String URL_PIC_DOWNLOAD = httpBase() + "app-resource/";

    /*------------------------- storage -------------------------*/
    public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getPath() + "/lovearound/";
    public static final String AMR_PATH = PATH_ROOT + "amr/";
    public static final String HEAD_PATH = PATH_ROOT + "head/";
    public static final String IMAGE_TEMP = PATH_ROOT + "temp/";
    public static final String IMAGE_SAVE = PATH_ROOT + "image/";
    public static final String IMAGE_BLUFRIE = PATH_ROOT + "blufriends/";
    public static final String DIAL_SAVE = PATH_ROOT + "dial/";
    public static final String MAP_PATH = PATH_ROOT + "map/";
    public static final String ZIP_PATH = PATH_ROOT + "zip/";
    public static final String EXPRESS_PATH = PATH_ROOT + "express/";
    public static final String EXPRESS_MOBILE_PATH = EXPRESS_PATH + "mobile/";
    public static final String EXPRESS_TRACKER_PATH = EXPRESS_PATH + "tracker/";
    public static final String EXPRESS_FACE_V1_PATH = EXPRESS_PATH + "face_v1/";
    public static final String EXPRESS_FACE_V2_PATH = EXPRESS_PATH + "face_v2/";
    public static final String EXPRESS_FACE_V3_PATH = EXPRESS_PATH + "face_v3/";
    public static final String EXPRESS_FACE_V4_PATH = EXPRESS_PATH + "face_v4/";
    public static final String EXPRESS_CHILD_M_PATH = "m/";

    private static File fileIn(String dir, String name) {
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) {
            return null;
        }
        return new File(d, name);
    }

    /** Voice file (amr) of a chat message, under the account's folder (PATH_ROOT/account/voice). */
    public static File getRecorderFile(String account, String name) {
        return fileIn(PATH_ROOT + account + "/voice/", name + ".amr");
    }

    /** Picture of a chat message with one target, under the account's folder. */
    public static File getImageFilePath(String account, String name, String target) {
        return fileIn(PATH_ROOT + account + "/image/" + target + "/", name + ".jpg");
    }

    public static File getVideoFile(String account, String name) {
        return fileIn(PATH_ROOT + account + "/video/", name + ".mp4");
    }

    /*------------------------- socket ids -------------------------*/
    private static long lastId = 0;

    /** A fresh request id: the current time in ms, always larger than the previous one. */
    public static synchronized String getDalayTimeId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return String.valueOf(id);
    }

    /** Id of a chat message sent from here. */
    public static String getAllDalayTimeId() {
        return getDalayTimeId();
    }

    /** Status "2" or "W001": the watch is not online or not reachable. */
    public static boolean isNotOnLine(String status) {
        return SocketManager.STR_NOT_ONLINE.equals(status) || SocketManager.STR_CODE_NOT_LINE.equals(status);
    }

    /** Status "3": the watch is in a call. */
    public static boolean isOnPhone(String status) {
        return SocketManager.STR_IS_ONPHONE.equals(status);
    }

    /*------------------------- preferences -------------------------*/
    /** Each mode (login method) keeps its own preferences file. */
    private static SharedPreferences getPrefs(Context context, int mode) {
        return context.getSharedPreferences("lovearound" + (mode == 0 ? "" : "_" + mode), Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean, Integer or Long (other values as their text); null removes the key. */
    public static void setSharedPreferencesAll(Context context, Object value, String key, int mode) {
        setSharedPreferencesAll(context, new Object[]{value}, new String[]{key}, mode);
    }

    /** Stores values[i] under keys[i], in one write. */
    public static void setSharedPreferencesAll(Context context, Object[] values, String[] keys, int mode) {
        SharedPreferences.Editor editor = getPrefs(context, mode).edit();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            if (values[i] == null) {
                editor.remove(keys[i]);
            } else if (values[i] instanceof Boolean) {
                editor.putBoolean(keys[i], (Boolean) values[i]);
            } else if (values[i] instanceof Integer) {
                editor.putInt(keys[i], (Integer) values[i]);
            } else if (values[i] instanceof Long) {
                editor.putLong(keys[i], (Long) values[i]);
            } else {
                editor.putString(keys[i], values[i].toString());
            }
        }
        editor.commit();
    }

    /** The stored value, whatever type it was stored as; null when absent. */
    private static Object getStored(Context context, String key, int mode) {
        return getPrefs(context, mode).getAll().get(key);
    }

    public static String getStringSharedPreferences(Context context, String key, int mode) {
        return getStringSharedPreferences(context, key, "", mode);
    }

    public static String getStringSharedPreferences(Context context, String key, String defValue, int mode) {
        Object v = getStored(context, key, mode);
        return v == null ? defValue : v.toString();
    }

    /** A value stored as a number or as its text; defValue when absent or not a number. */
    public static int getIntSharedPreferences(Context context, String key, int defValue, int mode) {
        return (int) getLongSharedPreferences(context, key, defValue, mode);
    }

    public static long getLongSharedPreferences(Context context, String key, long defValue, int mode) {
        Object v = getStored(context, key, mode);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /** A value stored as a boolean or as "true"; false when absent. */
    public static boolean getBooleanSharedPreferences(Context context, String key, int mode) {
        Object v = getStored(context, key, mode);
        return v instanceof Boolean ? (Boolean) v : v != null && "true".equalsIgnoreCase(v.toString());
    }

    /** Like getBooleanSharedPreferences, for the per-watch 2G/4G flags. */
    public static boolean getBoolean4GSharedPreferences(Context context, String key, int mode) {
        return getBooleanSharedPreferences(context, key, mode);
    }

    /**
     * Shortcut states of a wearer's home functions, stored by ShortcutSetPresenter as "1,0,1,"
     * under "key_shortcut_" + name; the first five are on by default.
     */
    public static int[] getFunctionList(Context context, String wearerName) {
        int[] states = new int[]{1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
        String saved = getStringSharedPreferences(context, "key_shortcut_" + wearerName, SocketManager.loginMethod);
        if (!TextUtils.isEmpty(saved)) {
            String[] items = saved.split(",");
            for (int i = 0; i < items.length && i < states.length; i++) {
                try {
                    states[i] = Integer.parseInt(items[i].trim());
                } catch (NumberFormatException e) {
                    // keeps the default of this entry
                }
            }
        }
        return states;
    }

    /** Whether the guide layer of the main screen is still to be shown. */
    public static void guideViewShowState(Context context, boolean show) {
        setSharedPreferencesAll(context, show, "key_guide_view_show", 0);
    }

    /**
     * The area switch of a wearer: the list stored under key holds maps imei -> imei + "0"/"1";
     * returns the last digit of this imei's entry, or defValue.
     */
    public static int getPositionkey(Context context, String wearerId, String imei, int defValue, String key) {
        List<Map<String, String>> list = getPositionInfo(context, wearerId, key);
        for (Map<String, String> map : list) {
            String value = map.get(imei);
            if (!TextUtils.isEmpty(value) && value.length() > imei.length()) {
                try {
                    return Integer.parseInt(value.substring(imei.length()));
                } catch (NumberFormatException e) {
                    return defValue;
                }
            }
        }
        return defValue;
    }

    /** Stored as "k=v,k=v;k=v" under key + wearerId. */
    public static void savePositionInfo(Context context, String wearerId, List<Map<String, String>> list, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> map : list) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            boolean first = true;
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
                first = false;
            }
        }
        setSharedPreferencesAll(context, sb.toString(), key + wearerId, 0);
    }

    public static List<Map<String, String>> getPositionInfo(Context context, String wearerId, String key) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String saved = getStringSharedPreferences(context, key + wearerId, 0);
        if (TextUtils.isEmpty(saved)) {
            return list;
        }
        for (String item : saved.split(";")) {
            Map<String, String> map = new HashMap<String, String>();
            for (String pair : item.split(",")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
            list.add(map);
        }
        return list;
    }

    /*------------------------- time -------------------------*/
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** "HH:mm" */
    public static String getFormartTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** Now as "yyMMddHHmmss", the form of the watch's times. */
    public static String getCurrentTime() {
        return format("yyMMddHHmmss", System.currentTimeMillis());
    }

    /** Now as "HHmm". */
    public static String getHourMinute() {
        return format("HHmm", System.currentTimeMillis());
    }

    /**
     * A time as "yyyy-MM-dd HH:mm:ss". Servers send seconds, the app's own records ms: a value
     * below 10^11 (a date before 1973 in ms) is taken as seconds.
     */
    public static String getTimeFromSec(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time < 100000000000L ? time * 1000 : time);
    }

    /** A day in ms as "yyyy-MM-dd". */
    public static String getSdfDobTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** A duration in ms as "mm:ss", or "HH:mm:ss" from one hour. */
    public static String getTimeFromMillis(long millis) {
        long sec = millis / 1000;
        long h = sec / 3600;
        long m = sec % 3600 / 60;
        long s = sec % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A day as "yyyy-MM-dd" or "yyyyMMdd", shown as "MM-dd". */
    public static String getFormatDate(String date) {
        String digits = date == null ? "" : date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return date == null ? "" : date;
        }
        return digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /** Today as "MM-dd", the form of getFormatDate. */
    public static String getTodayDate2() {
        return format("MM-dd", System.currentTimeMillis());
    }

    /** Short week-day name of a day given as "yyyy-MM-dd" or "yyyyMMdd". */
    public static String getWeekDate(Context context, String date) {
        String digits = date == null ? "" : date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
                Integer.parseInt(digits.substring(6, 8)));
        Locale locale = context.getResources().getConfiguration().locale;
        return new SimpleDateFormat("EEE", locale).format(cal.getTime());
    }

    /*------------------------- device -------------------------*/
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** Map type the phone shows (PreferenceUtil map type, 0 = default, 2 = Google). */
    public static String getMapType() {
        return String.valueOf(mContext == null ? 0 : PreferenceUtil.getMapType(mContext));
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Window width as a share of the screen width (0 keeps the width), height likewise. */
    public static void setParams(WindowManager.LayoutParams params, Context context, double widthScale) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (widthScale > 0) {
            params.width = (int) (dm.widthPixels * widthScale);
        }
    }

    public static void setParams(WindowManager.LayoutParams params, Context context, double heightScale, double widthScale) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (heightScale > 0) {
            params.height = (int) (dm.heightPixels * heightScale);
        }
        if (widthScale > 0) {
            params.width = (int) (dm.widthPixels * widthScale);
        }
    }

    public static boolean isScreenOn() {
        if (mContext == null) {
            return true;
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /** Whether the phone is ringing or in a call. */
    public static boolean phoneIsInUse() {
        if (mContext == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /** Without a network, tells the user and returns true. */
    public static boolean showNetErrDialog(Activity activity) {
        if (SocketUtils.hasNetwork(activity)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.err_network))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    public static boolean isHasBleSystemFeatureNoDialog(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** Like isHasBleSystemFeatureNoDialog, telling the user when the phone has no BLE. */
    public static boolean isHasBleSystemFeature(Context context) {
        boolean has = isHasBleSystemFeatureNoDialog(context);
        if (!has) {
            Toast.makeText(context, context.getString(R.string.ble_not_support), Toast.LENGTH_SHORT).show();
        }
        return has;
    }
}
