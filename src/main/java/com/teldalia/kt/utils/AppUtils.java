package com.teldalia.kt.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.ChildStatus;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.longsocket.SocketClient;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-level helpers: installed apps, the open activities, the screen size class. The old screens'
 * part: their preferences (a mode int picks the file, as in Utils), run state and small checks.
 */
public class AppUtils {
    private static final List<Activity> activities = new ArrayList<Activity>();

    /** Whether an app with that package name is installed on the phone. */
    public static boolean isAppInstalled(String packageName) {
        if (Utils.mContext == null) {
            return false;
        }
        try {
            Utils.mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity added and not removed yet. */
    public static void removeAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Screen size class: 1 small, 2 normal, 3 large, 4 xlarge. */
    public static int getScreenType(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /*------------------------- old screens: run state -------------------------*/
    /** Map center while no watch place is known. */
    public static final double DEFAULT_LATITUDE = 39.904983;
    public static final double DEFAULT_LONGITUDE = 116.427287;
    public static final double DEFAULT_LAT = DEFAULT_LATITUDE;
    public static final double DEFAULT_LNG = DEFAULT_LONGITUDE;
    public static final double DEFAULT_LON = DEFAULT_LONGITUDE;
    public static double defaultLatitude = DEFAULT_LATITUDE;
    public static double defaultLongitude = DEFAULT_LONGITUDE;
    public static double defaultLat = DEFAULT_LATITUDE;
    public static double defaultLng = DEFAULT_LONGITUDE;
    /** Online state and version of each watch, by imei. */
    public static final Map<String, ChildStatus> childStates = new HashMap<String, ChildStatus>();
    public static final Map<String, ChildStatus> childStatusMap = childStates;
    public static boolean activityVisible;
    public static boolean useAMap = true;
    public static boolean useAlertUtil = true;
    public static boolean showAddress = true;
    public static boolean infoWindowShown;
    public static boolean loveRoundServiceRunning;
    public static boolean loveRoundStarted;
    /** The area last drawn on the Baidu map. */
    public static Object areaPoints;
    private static String session;

    /** Sets up what the old background service needs: the app context of the preferences. */
    public static void initApp(Context context) {
        if (Utils.mContext == null) {
            Utils.mContext = context.getApplicationContext();
        }
    }

    /*------------------------- old screens: preferences -------------------------*/
    public static String getString(Context context, String key, int mode) {
        return Utils.getStringSharedPreferences(context, key, mode);
    }

    /** With a default in place of the mode. */
    public static String getString(Context context, String key, String defValue) {
        return getPreference(context, key, defValue);
    }

    public static String getPreference(Context context, String key, int mode) {
        return getString(context, key, mode);
    }

    /** With a default in place of the mode. */
    public static String getPreference(Context context, String key, String defValue) {
        return Utils.getStringSharedPreferences(context, key, defValue, SocketManager.loginMethod);
    }

    public static String getPrefString(Context context, String key, int mode) {
        return getString(context, key, mode);
    }

    public static String getSavedString(Context context, String key, int mode) {
        return getString(context, key, mode);
    }

    public static String getPref(Context context, String key, int mode) {
        return getString(context, key, mode);
    }

    public static String readValue(Context context, String key, int mode) {
        return getString(context, key, mode);
    }

    public static String readPreference(Context context, String key, int mode) {
        return getString(context, key, mode);
    }

    public static String readPreference(Context context, String key, String defValue) {
        return getPreference(context, key, defValue);
    }

    public static String readString(Context context, String key, int mode) {
        return getString(context, key, mode);
    }

    public static String readString(Context context, String key, String defValue, int mode) {
        return Utils.getStringSharedPreferences(context, key, defValue, mode);
    }

    public static String readStringOr(Context context, String key, String defValue, int mode) {
        return readString(context, key, defValue, mode);
    }

    public static boolean getBooleanPreference(Context context, String key, int mode) {
        return Utils.getBooleanSharedPreferences(context, key, mode);
    }

    /** Note the order: value, then key. */
    public static void savePreference(Context context, String value, String key, int mode) {
        Utils.setSharedPreferencesAll(context, value, key, mode);
    }

    public static void putPref(Context context, String value, String key, int mode) {
        savePreference(context, value, key, mode);
    }

    public static void save(Context context, String value, String key, int mode) {
        savePreference(context, value, key, mode);
    }

    public static void savePreferences(Context context, String[] values, String[] keys, int mode) {
        Utils.setSharedPreferencesAll(context, values, keys, mode);
    }

    public static void savePreferences(Context context, int[] values, String[] keys, int mode) {
        Object[] boxed = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        Utils.setSharedPreferencesAll(context, boxed, keys, mode);
    }

    public static void saveAddresses(Context context, String[] values, String[] keys, int mode) {
        savePreferences(context, values, keys, mode);
    }

    /** Love area (fence alarm) of a watch: 1 on, 0 off. */
    public static int getLoveAreaState(Context context, Child child) {
        return Utils.getIntSharedPreferences(context, "love_area_" + child.getImei(), 0, SocketManager.loginMethod);
    }

    public static void setLoveAreaState(Context context, int state, Child child) {
        Utils.setSharedPreferencesAll(context, state, "love_area_" + child.getImei(), SocketManager.loginMethod);
    }

    public static int getFenceFlag(Context context, Child child) {
        return getLoveAreaState(context, child);
    }

    public static int getChildSetting(Context context, Child child) {
        return getLoveAreaState(context, child);
    }

    /** The server's love-around record of a watch, kept by its "imei". */
    public static void saveLoveAround(Context context, JSONObject loveAround) {
        Utils.setSharedPreferencesAll(context, loveAround.toString(), "love_around_" + loveAround.optString("imei"),
                SocketManager.loginMethod);
    }

    public static void setHistoryEnabled(Context context, boolean enabled) {
        Utils.setSharedPreferencesAll(context, enabled, "history_enabled", SocketManager.loginMethod);
    }

    /** The guide over the map screen, once hidden, stays hidden. */
    public static boolean isPromptHidden(Context context) {
        return Utils.getBooleanSharedPreferences(context, "prompt_hidden", SocketManager.loginMethod);
    }

    public static void setPromptHidden(Context context, boolean hidden) {
        Utils.setSharedPreferencesAll(context, hidden, "prompt_hidden", SocketManager.loginMethod);
    }

    public static boolean isIntroHidden(Context context) {
        return Utils.getBooleanSharedPreferences(context, "intro_family_hidden", SocketManager.loginMethod);
    }

    /** The AGPS radius is shown as reported, not widened. */
    public static boolean isAgpsRadiusFixed(Context context) {
        return Utils.getBooleanSharedPreferences(context, "agps_radius_fixed", SocketManager.loginMethod);
    }

    /*------------------------- old screens: account and ids -------------------------*/
    public static String getAccount() {
        return SocketClient.getUserName();
    }

    public static String getFakeCardId() {
        return getAccount();
    }

    public static String getUid() {
        return LoveSdk.getLoveSdk().getUuid();
    }

    public static String getUserId() {
        return getUid();
    }

    public static String getDeviceToken() {
        return Utils.mContext == null ? "" : Utils.getDeviceToken(Utils.mContext);
    }

    /** One id for this run of the app. */
    public static synchronized String getSession() {
        if (session == null) {
            session = newSessionId();
        }
        return session;
    }

    public static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String createMsgNum() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Base address of the HTTP server, without the closing "/". */
    public static String getServerUrl(Context context) {
        return "http://" + Utils.HOST + ":" + Utils.HTTP_PORT;
    }

    public static String getImageDir(String user, String imei) {
        return Utils.IMAGE_SAVE + user + "/" + imei + "/";
    }

    /** The 15-digit imei inside a text, "" when there is none. */
    public static String getImei(String text) {
        Matcher matcher = Pattern.compile("[0-9]{15}").matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group() : "";
    }

    /** Operator (PLMN) taken when a location text names none. */
    public static String getDefaultLocationId() {
        return "46000";
    }

    /** Settings sync request of the old watches. */
    public static String getSyncContent() {
        return "kt*set*sync*";
    }

    /** A watch version is known, so its extra functions can be offered. */
    public static boolean hasFeature(String imei, String version) {
        return version != null && version.length() > 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /*------------------------- old screens: formats -------------------------*/
    /** A watch time "yyMMddHHmmss" (or "yyyyMMddHHmmss") as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        String digits = time.replaceAll("[^0-9]", "");
        String pattern = digits.length() >= 14 ? "yyyyMMddHHmmss" : "yyMMddHHmmss";
        if (digits.length() < 12) {
            return time;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(digits.substring(0, pattern.length()));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String formatPower(int power) {
        return power + "%";
    }

    public static String formatLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        return String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude);
    }

    public static String latLngToString(com.google.android.gms.maps.model.LatLng latLng) {
        return formatLatLng(latLng);
    }

    /** Pages needed for count items, size a page. */
    public static int getPageCount(int count, int size) {
        return size <= 0 ? 0 : (count + size - 1) / size;
    }

    /** times: start and end "HHmm" joined ("22000700"); each button shows "HH:mm". */
    public static void setTimeButtons(Button start, Button end, String times) {
        if (times == null || times.length() < 8) {
            return;
        }
        start.setText(times.substring(0, 2) + ":" + times.substring(2, 4));
        end.setText(times.substring(4, 6) + ":" + times.substring(6, 8));
    }

    public static boolean isValidPassword(String password) {
        return RegExp.PassWordRegExp(password);
    }

    public static boolean isValidEmail(String email) {
        return RegExp.EmailRegExp(email);
    }

    /*------------------------- old screens: language and text size -------------------------*/
    /** 1 Chinese, 2 any other language (the screens then shrink their titles). */
    public static int getLanguage(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage()) ? 1 : 2;
    }

    public static int getLanguageType(Context context) {
        return getLanguage(context);
    }

    public static int getDeviceType(Context context) {
        return getLanguage(context);
    }

    public static int getDisplayType(Context context) {
        return getLanguage(context);
    }

    public static int getTextSizeLevel(Context context) {
        return getLanguage(context);
    }

    public static int getTextSizeMode(Context context) {
        return getLanguage(context);
    }

    public static boolean isChineseLocale(Context context) {
        return getLanguage(context) == 1;
    }

    public static boolean isChinaServer(Context context) {
        return isChineseLocale(context);
    }

    public static boolean isCzechRegion(Context context) {
        return "cs".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isCsVersion(Context context) {
        return isCzechRegion(context);
    }

    /** No separate CTA (China type approval) build is made. */
    public static boolean isCtaVersion(Context context) {
        return false;
    }

    /*------------------------- old screens: device and connection -------------------------*/
    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBleSupported(Context context) {
        return supportsBle(context);
    }

    public static boolean isBluetoothReady(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return supportsBle(context) && adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationServiceOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !SocketUtils.hasNetwork(context);
    }

    /** The long socket is down, so a command cannot go out. */
    public static boolean isSocketUnavailable(Context context) {
        return !SocketManager.isConnected.get();
    }

    public static boolean isActionBlocked(Context context) {
        return isSocketUnavailable(context);
    }

    public static boolean isOperationBlocked(Context context) {
        return isSocketUnavailable(context);
    }

    public static boolean isSendBlocked(Context context) {
        return isSocketUnavailable(context);
    }

    public static boolean isBlocked(Context context) {
        return isSocketUnavailable(context);
    }

    public static void showNetworkError(Context context) {
        Toast.makeText(context, context.getString(R.string.err_network), Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkUnavailable(Context context) {
        showNetworkError(context);
    }

    public static void showNotConnected(Context context) {
        Toast.makeText(context, context.getString(R.string.net_err_no_response), Toast.LENGTH_SHORT).show();
    }

    public static void showNotConnectedTip(Context context) {
        showNotConnected(context);
    }

    public static void showDisconnectedTip(Context context) {
        showNotConnected(context);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Window height and width as shares of the screen (0 keeps one). */
    public static void setWindowSize(WindowManager.LayoutParams params, Context context, double heightScale, double widthScale) {
        Utils.setParams(params, context, heightScale, widthScale);
    }

    public static void setDialogSize(WindowManager.LayoutParams params, Context context, double heightScale, double widthScale) {
        setWindowSize(params, context, heightScale, widthScale);
    }

    public static void setDialogParams(WindowManager.LayoutParams params, Context context, double heightScale, double widthScale) {
        setWindowSize(params, context, heightScale, widthScale);
    }
}
