/*
 * Static helpers that read and write app settings in many separate SharedPreferences files. Most
 * are a plain setter that commits one key and a getter that returns a fixed default when the key
 * is absent. Some keys are built from a watch or user id so one file holds per-device values,
 * while the sport target uses a separate file per watch id. The address store is the only part
 * with shared state: putValue first runs checkSaveTime, which stamps a save time on the first
 * write and clears the whole address file once that stamp is more than ten days old. Most setters
 * use commit, which writes to disk before returning; setMapTypeChange and setUmengDeviceToken use
 * apply, which returns at once and writes later.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class PreferenceUtil {
    /**
     * Holds the caller's address entries together with the long save time under KEY_TIME, so
     * callers of putValue must not use "time" as a key.
     */
    private static final String SHARED_PREFERENCES_ADDRESS = "com.teldalia.kt.loc.address";
    private static final String KEY_TIME = "time";
    /**
     * Ten days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864000000.
     */
    private static final long DEFAULT_SAVE_TIME = 864000000L;

    /**
     * getUrl through getUrl4 share the file "server_url_pre" under different keys; this one
     * returns an empty string when no URL was saved.
     */
    public static String getUrl(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE);
        String urlStr = sharedPreferences.getString("server_url", "");
        Log.i("tag", "-- server_url ="+urlStr);
        return urlStr;
    }

    public static void setUrl(Context context, String contactName){
        SharedPreferences.Editor edit = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE).edit();
        edit.putString("server_url", contactName);
        edit.commit();
        Log.i("tag","setUrl");
    }

    public static String getUrl2(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE);
        String urlStr = sharedPreferences.getString("server_url2", "");
        Log.i("tag", "-- server_url2=="+urlStr);
        return urlStr;
    }

    public static void setUrl2(Context context, String contactName){
        SharedPreferences.Editor edit = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE).edit();
        edit.putString("server_url2", contactName);
        edit.commit();
        Log.i("tag","setUrl2");
    }


    /**
     * Logs the value with an empty default but returns the text "null" when the key is absent, so
     * callers see "null" rather than an empty string.
     */
    public static String getUrl3(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE);
        Log.i("tag", "-- server_url3=="+sharedPreferences.getString("server_url3", ""));
        return sharedPreferences.getString("server_url3", "null");
    }

    public static void setUrl3(Context context, String contactName){
        SharedPreferences.Editor edit = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE).edit();
        edit.putString("server_url3", contactName);
        edit.commit();
        Log.i("tag","setUrl3");
    }

    /**
     * Works like getUrl3 but for the key "shwx_url4": an absent value returns the text "null".
     */
    public static String getUrl4(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE);
        Log.i("tag", "-- shwx_url4=="+sharedPreferences.getString("shwx_url4", ""));
        return sharedPreferences.getString("shwx_url4", "null");
    }

    public static void setUrl4(Context context, String contactName){
        SharedPreferences.Editor edit = context.getSharedPreferences("server_url_pre", Context.MODE_PRIVATE).edit();
        edit.putString("shwx_url4", contactName);
        edit.commit();
        Log.i("tag","shwx_url4");
    }

    /**
     * 存位置
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putValue(Context context ,String key, String value){
        // With a null context it returns before the expiry check, so nothing is written.
        if (context == null){
            return;
        }

        // Runs before the write so an expired file is cleared first and the new entry survives;
        // running it after the write would wipe the value just saved.
        checkSaveTime(context);//每次保存先检测一次时间

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 取位置
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getValue(Context context ,String key, String defaultValue){
        // Unlike putValue, this makes no expiry check and no null check. It can return entries
        // older than ten days until the next save clears them, and a null context throws.
        return context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * 存储时间
     */
    private static void putValue(Context context, long time){
        if (context == null){
            return;
        }

        // Stores only the save-time stamp; the public putValue with String arguments is the entry
        // point for callers.
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_TIME, time);
        editor.commit();
    }

    /**
     * 获取时间
     */
    private static long getValue(Context context, long defaultValue){
        // Returns -1 for a null context. checkSaveTime treats that as a stamp far in the past and
        // passes the null context on to delValue, which then does nothing.
        if (context == null){
            Log.i("tag","context == null ");
            return -1;
        }

        // Returns the default, 0 when called from checkSaveTime, if no stamp exists yet or
        // delValue has cleared the file.
        return context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, Context.MODE_PRIVATE).getLong(KEY_TIME,defaultValue);
    }

    /**
     * 删除已经保存的数据
     */
    private static void delValue(Context context) {
        if (context == null){
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_ADDRESS, Context.MODE_PRIVATE).edit();
        // Clears every key in the address file, the save-time stamp included, so the next check
        // starts a new ten-day window.
        editor.clear();
        editor.commit();
    }

    /**
     * 检测存储时间是否超时，如果超时，则删除已经保存的数据
     */
    private static void checkSaveTime(Context context) {
        // Trace: a first save at time T finds no stamp and records T; a save at T plus 5 days
        // keeps everything; a save at T plus 11 days clears the file and writes its own key
        // without a stamp, and the save after that records a new stamp. Later saves do not refresh
        // the stamp, so expiry counts from the first save, not the last.
        long getValue = getValue(context,0);
        long currentTimeMillis = System.currentTimeMillis();

        if (getValue == 0l){
            if (context == null){
                return;
            }
            putValue(context,currentTimeMillis);
            return;
        }

        // The comparison is strictly greater, so data exactly ten days old is kept.
        if ((currentTimeMillis-getValue)>DEFAULT_SAVE_TIME){
            delValue(context);
        }
    }

    /**
     * Stores the map type as an int in its own file; getMapType returns 0 when it is unset.
     */
    public static void setMapType(Context context, int maptype){
        SharedPreferences.Editor edit = context.getSharedPreferences("map_type_num", Context.MODE_PRIVATE).edit();
        edit.putInt("map_type", maptype);
        edit.commit();
        Log.i("tag","setUrl");
    }

    public static int getMapType(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("map_type_num", Context.MODE_PRIVATE);
        int maptype = sharedPreferences.getInt("map_type", 0);
        Log.i("tag", "-- map_type_num ="+maptype);
        return maptype;
    }

    /**
     * Uses apply, so the flag is written to disk asynchronously; a read in this process right
     * after still sees the new value.
     */
    public static void setMapTypeChange(Context context, boolean maoIsChange){
        SharedPreferences.Editor edit = context.getSharedPreferences("map_type_is_change", Context.MODE_PRIVATE).edit();
        edit.putBoolean("map_change", maoIsChange).apply();
    }

    public static boolean getMapTypeChange(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("map_type_is_change", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("map_change", false);
    }

    public static void setUserId(Context context, String userId){
        SharedPreferences.Editor edit = context.getSharedPreferences("set_userId", Context.MODE_PRIVATE).edit();
        edit.putString("userId", userId);
        edit.commit();
    }

    public static String getUserId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("set_userId", Context.MODE_PRIVATE);
        return sharedPreferences.getString("userId", "");
    }

    public static void setDialogValidationCodePref(Context context, boolean showValidationCodeDialog){
        SharedPreferences.Editor edit = context.getSharedPreferences("dialog_validation_code_pre", Context.MODE_PRIVATE).edit();
        edit.putBoolean("validation_code_boolean", showValidationCodeDialog);
        edit.commit();
    }

    public static boolean getDialogValidationCodePref(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("dialog_validation_code_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("validation_code_boolean", false);
    }

    /**
     * One key per wearer: wearerId "w1" is stored under "wearer_qrcode_w1".
     */
    public static void setWearerQRCodeTime(Context context, String wearerId, String time){
        SharedPreferences.Editor edit = context.getSharedPreferences("wearer_qrcode_pre", Context.MODE_PRIVATE).edit();
        edit.putString("wearer_qrcode_"+wearerId, time);
        edit.commit();
    }

    /**
     * When nothing is stored, it returns a fixed non-empty default string rather than an empty
     * one.
     */
    public static String getWearerQRCodeTime(Context context, String wearerId){
        SharedPreferences sharedPreferences = context.getSharedPreferences("wearer_qrcode_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getString("wearer_qrcode_"+wearerId, "\u4e8c\u7ef4\u7801\u751f\u6210\u65f6\u95f4:");
    }

    public static void setGameDuration(Context context, int duration){
        SharedPreferences.Editor edit = context.getSharedPreferences("game_duration", Context.MODE_PRIVATE).edit();
        edit.putInt("game_duration", duration);
        edit.commit();
    }

    /**
     * Defaults to 15 when unset.
     */
    public static int getGameDuration(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("game_duration", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("game_duration", 15);
    }

    /**
     * The key combines both ids: id "u1" and watchId "w9" give "u1_power_lower_10_w9". Each id and
     * watch pair has its own flag, kept apart from the 20 percent flag by the number in the key.
     */
    public static void setPowerLower10Percent(Context context, boolean flag, String watchId, String id){
        SharedPreferences.Editor edit = context.getSharedPreferences("power_lower_pre", Context.MODE_PRIVATE).edit();
        edit.putBoolean(id+"_power_lower_10_"+watchId, flag);
        edit.commit();
    }

    public static boolean getPowerLower10Percent(Context context, String watchId, String id){
        SharedPreferences sharedPreferences = context.getSharedPreferences("power_lower_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(id+"_power_lower_10_"+watchId, false);
    }

    public static void setPowerLower20Percent(Context context, boolean flag, String watchId, String id){
        SharedPreferences.Editor edit = context.getSharedPreferences("power_lower_pre", Context.MODE_PRIVATE).edit();
        edit.putBoolean(id+"_power_lower_20_"+watchId, flag);
        edit.commit();
    }

    public static boolean getPowerLower20Percent(Context context, String watchId, String id){
        SharedPreferences sharedPreferences = context.getSharedPreferences("power_lower_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(id+"_power_lower_20_"+watchId, false);
    }

    /**
     * Each watch gets its own preference file named "sport_target_pre" plus watchId, all using the
     * same key inside.
     */
    public static void setSportTarget(Context context, String watchId, int target){
        SharedPreferences.Editor edit = context.getSharedPreferences("sport_target_pre"+watchId, Context.MODE_PRIVATE).edit();
        edit.putInt("sport_target", target);
        edit.commit();
    }


    /**
     * Defaults to 10000 when no target was set for that watch.
     */
    public static int getSportTarget(Context context, String watchId){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sport_target_pre"+watchId, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sport_target", 10000);
    }

    public static void setTrackerFirstTimePref(Context context, String key, String value){
        SharedPreferences.Editor edit = context.getSharedPreferences("tracker_first_time", Context.MODE_PRIVATE).edit();
        edit.putString("key_nameex_" + key, value);
        edit.commit();
    }

    /**
     * The default is the current time formatted as "yyyy-MM-dd HH:mm:ss". It is not saved, so
     * until a value is set each call returns a new current time.
     */
    public static String getTrackerFirstTimePref(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("tracker_first_time", Context.MODE_PRIVATE);
        long currTime = System.currentTimeMillis();
        String currDateTime = DateFormatUtils.format(new Date(currTime), "yyyy-MM-dd HH:mm:ss");
        return sharedPreferences.getString("key_nameex_" + key, currDateTime);
    }

    /**
     * Writes the picture and both range strings in one commit so they are saved together;
     * getLauncherPicPref reads only the picture value.
     */
    public static void setLauncherPicPref(Context context, String value, String enabledFrom, String enabledTo){
        SharedPreferences.Editor edit = context.getSharedPreferences("launcher_pic_pre", Context.MODE_PRIVATE).edit();
        edit.putString("launcher_pic", value);
        edit.putString("enabled_from", enabledFrom);
        edit.putString("enable_to", enabledTo);
        edit.commit();
    }

    public static String getLauncherPicPref(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("launcher_pic_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getString("launcher_pic", "");
    }

    public static void setMusicPushBtn(Context context, boolean value){
        SharedPreferences.Editor edit = context.getSharedPreferences("music_push_btn", Context.MODE_PRIVATE).edit();
        edit.putBoolean("music_push", value);
        edit.commit();
    }

    public static boolean getMusicPushBtn(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("music_push_btn", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("music_push", false);
    }

    /**
     * Uses apply rather than commit, so the token is written to disk asynchronously.
     */
    public static void setUmengDeviceToken(Context context, String value){
        SharedPreferences.Editor edit = context.getSharedPreferences("abardeen_um_devicetoken", Context.MODE_PRIVATE).edit();
        edit.putString("devicetoken", value).apply();

    }

    public static String getUmengDeviceToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("abardeen_um_devicetoken", Context.MODE_PRIVATE);
        return sharedPreferences.getString("devicetoken", "");
    }

    public static void setNewFuncText(Context context, String text){
        SharedPreferences.Editor edit = context.getSharedPreferences("map_new_func", Context.MODE_PRIVATE).edit();
        edit.putString("new_func", text);
        edit.commit();
    }

    public static String getNewFuncText(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("map_new_func", Context.MODE_PRIVATE);
        return sharedPreferences.getString("new_func", "");
    }

    public static void setNewFuncClick(Context context, String clickName){
        SharedPreferences.Editor edit = context.getSharedPreferences("map_new_func_click", Context.MODE_PRIVATE).edit();
        edit.putString("new_func_name", clickName);
        edit.commit();
    }

    public static String getNewFuncClick(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("map_new_func_click", Context.MODE_PRIVATE);
        return sharedPreferences.getString("new_func_name", "");
    }

    /**
     * getCfDialogShow returns false until this has stored a value.
     */
    public static void setCfDialogShow(Context context, boolean isShow){

        SharedPreferences.Editor edit =
                context.getSharedPreferences("cflocation_show_dialog", Context.MODE_PRIVATE).edit();
        edit.putBoolean("show_dialog", isShow);
        edit.commit();
    }

    public static boolean getCfDialogShow(Context context){
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("cflocation_show_dialog", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("show_dialog", false);
    }

    public static void setFunctionConfig(Context context, String value){
        SharedPreferences.Editor edit = context.getSharedPreferences("abardeen_function_config", Context.MODE_PRIVATE).edit();
        edit.putString("function_string", value);
        edit.commit();
    }

    public static String getFunctionConfig(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("abardeen_function_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString("function_string", "");
    }


    public static void setPrivacy(Context context, boolean isChecked) {
        SharedPreferences.Editor edit = context.getSharedPreferences("abardeen_setPrivacy", Context.MODE_PRIVATE).edit();
        edit.putBoolean("privacy", isChecked);
        edit.commit();
    }


    /**
     * Returns false until setPrivacy has stored a value.
     */
    public static boolean getPrivacy(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("abardeen_setPrivacy", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("privacy", false);
    }

    public static void setExitState(Context context, boolean isExit) {
        SharedPreferences.Editor edit = context.getSharedPreferences("set_exit_state", Context.MODE_PRIVATE).edit();
        edit.putBoolean("exit_state", isExit);
        edit.commit();
    }

    public static boolean getExitState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("set_exit_state", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("exit_state", false);
    }

    /**
     * The file and the key share the name "bt_location"; getLocationUseBt returns false until this
     * is called.
     */
    public static void setLocationUseBt(Context context,boolean isChecked){
        SharedPreferences.Editor edit = context.getSharedPreferences("bt_location", Context.MODE_PRIVATE).edit();
        edit.putBoolean("bt_location", isChecked);
        edit.commit();
    }

    public static boolean getLocationUseBt(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("bt_location", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("bt_location", false);
    }
}
