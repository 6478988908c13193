/*
 * Turns each tracker fix into a state on the home–school–home day and keeps each state at most
 * once per day in SharedPreferences "localert". checkLocationAlertLocation drives the flow. It
 * drops fixes that are not dated today or that fall on a day the alert is off, and prunes records
 * from other days. It then classifies the fix by distance and by clock time, maps the pair to a
 * logType and passes it to saveLogType. saveLogType asks isLogTypeInArray whether the type is new
 * for today, then appends it and may raise a notice. The list is stored under the wearer id from
 * getWearerIdByImei, while each record maps the IMEI itself to "time;TYPE".
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.service.LoveAroundService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置闹钟检测
 * 
 */
public class LocationAlertUtil {
    
    /**
     * Where a fix lies, chosen in getLocationStatus from the distances to the alert's home and
     * school points.
     */
    public enum locationStatus {
        LOCATION_IN_HOME,  //在家里
        LOCATION_IN_SCHOOL,  //在学校
        LOCATION_ON_WAY      //在路上
    }
    
    /**
     * Part of the day a fix falls in, chosen in getTimeStatus from the alert's three HHmm times.
     */
    public enum timeStatus {
        TIME_ON_WAY_SCHOOL,  //去学校的时间段
        TIME_AT_SCHOOL,     //学校在学校的时间段
        TIME_ON_WAY_HOME,   //上学放学的时间段
        TIME_AT_HOME        //在家在家的时间段
    }
    
    /**
     * Combined state of a fix. Its name is written after the ";" in each stored record and is
     * compared by name in isLogTypeInArray.
     */
    public enum logType {
        LOG_ON_WAY_SCHOOL,            //在去学校的路上
        LOG_ARRIVED_SCHOOL_LATE,      //到达学校迟到时间段
        LOG_ARRIVED_SCHOOL,           //到达学校没有迟到的时间段
        LOG_ON_WAY_HOME,               //在学校回家时间段
        LOG_ARRIVED_HOME_LATE,        //未按时到家
        LOG_ARRIVED_HOME,              //按时到家
        Log_UNKNOWN                    //未知
    }

    /**
     * The three states are static, so every call and every wearer shares them. logTypeState is
     * only reassigned when both of the other two are non-null.
     */
    private static  locationStatus locationState;
    
    private static  timeStatus timeState;
    
    private static  logType logTypeState;
    
    public static ArrayList<logType> logTypeList = new ArrayList<logType>();
    
    public static ArrayList<String> logTimes = new ArrayList<String>();
    
    /**
     * Returns the first six characters of the time part of the m-th stored record, or null when
     * the wearer has no records. An m outside the list throws.
     */
    public static String getLogTypeTime(Context context,String wear,int m) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(wear));
        if(list != null){
            if(list.size() > 0){
                // Each record holds "time;TYPE" under the IMEI key, so split(";")[0] is the time
                // part.
                String str = list.get(m).get(wear).split(";")[0].substring(0,6);
                return str;
            }
        }
        return null;
    }
    
    /**
     * Reads the JSON array saved under wear and turns each object into a map from its keys to
     * their string values. A missing entry yields the empty default, which JSONArray rejects, so
     * the result is an empty list. A parse error part way through keeps the maps added before it,
     * and the result is never null.
     */
    public static List<Map<String, String>> getLogTypeInfo(Context context, String wear) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        final SharedPreferences prefs = context.getSharedPreferences("localert", Context.MODE_PRIVATE);
        
        String str = prefs.getString(wear, "");
        try {
            JSONArray jsonArray = new JSONArray(str);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                
                Map<String, String> map = new HashMap<String, String>();
                JSONArray nameJsonArray = jsonObj.names();
                if (nameJsonArray != null) {
                    for (int j = 0; j < nameJsonArray.length(); j++) {
                        String key = nameJsonArray.getString(j);
                        map.put(key, jsonObj.getString(key));
                    }
                }
                
                list.add(map);
            }
        } catch (JSONException e) {
        }

        return list;
    }
    
    /**
     * Writes the whole list as a JSON array under wear, replacing the earlier value; an empty list
     * stores "[]". commit writes synchronously, so the next getLogTypeInfo sees the new list.
     */
    public static void saveLogTypeInfo(Context context, String wear, List<Map<String, String>> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            JSONObject jsonObj = new JSONObject();
            while(iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                try {
                    jsonObj.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            
            jsonArray.put(jsonObj);
        }
        
        final SharedPreferences prefs = context.getSharedPreferences("localert", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(wear, jsonArray.toString());
        editor.commit();
    }
    
    /**
     * Empties the wearer's stored list, and writes only when it held at least one record.
     */
    public static void clearLogTypeInfo(Context context,String wear) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(); 
        list = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(wear));
        if(list!=null){
            if(list.size()>0){
                list.clear();
                saveLogTypeInfo(context, LoveSdk.getLoveSdk().getWearerIdByImei(wear), list);
            }
        }
    }
    
    /**
     * Removes the record at index pos and rewrites the list. pos is an index, and one outside a
     * non-empty list throws IndexOutOfBoundsException.
     */
    public static void clearLogTypeInfo(Context context,String wear,int pos) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(); 
        list = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(wear));
        if(list!=null){
            if(list.size()>0){
                list.remove(pos);
            }
        }
        saveLogTypeInfo(context, LoveSdk.getLoveSdk().getWearerIdByImei(wear), list);
    }
    
    /**
     * Appends one record to the wearer's stored list, mapping the IMEI to the time, ";" and the
     * enum name.
     */
    private static void initLogType(Context context,logType logtype,String time,String wear) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(); 
        Map<String, String> map = new HashMap<String, String>();
        list = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(wear));
        map.clear();
        
        // Worked: time T and LOG_ARRIVED_HOME give the value "T;LOG_ARRIVED_HOME" under the IMEI
        // key.
        map.put(wear, time+";"+logtype);
        if(map.size()>0){
            list.add(map);
        }
        saveLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(wear),list);
    }
    
    public static void checkLocationAlertLocation(Context context, TrackerLeastData location, String wear) {
        final LocationAlert locationAlert = LoveSdk.getLoveSdk().getLocationAlert(wear);
        
        if (locationAlert == null) {
            return;
        }
        
        String locationTime = location.time;
        if(TextUtils.isEmpty(locationTime)){
            return;
        }
        
        if(checkTime(locationTime) == false){
            return;
        }
        
        // HHmm of the fix as an int. For example, "0830" becomes 830, which getTimeStatus compares
        // with the alert times.
        int time = getFormatTime(location.time);
        
        // Both branches prune records from other days first, so a non-remind day still clears
        // stale records, and isLogTypeInArray compares against today's records.
        if (!isRemindDay(locationAlert)) {//不是提醒日期
            //清空当天位置记录列表
            clearLogType(context,wear,location.time);
            return;
        }else{
            //判定是不是当天位置列表
            clearLogType(context,wear,location.time);
        }
        
        locationState = getLocationStatus(locationAlert, location);
        timeState = getTimeStatus(locationAlert, time);
        
        // A null logType from getLogType is assigned here as well, which skips saving for that
        // fix.
        if(locationState != null && timeState != null){
            logTypeState = getLogType(locationState, timeState);
        }
        
        if(logTypeState != null){
            saveLogType(logTypeState,wear,location,context);
        }
    }
    
    /**
     * Removes records whose stored day (yyMMdd or yyyyMMdd, as in checkTime) differs from the day
     * of time. Any exception, such as a record without an IMEI value, stops the pruning
     * silently.
     */
    public static void clearLogType(Context context,String wear,String time){
        try {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>(); 
            list = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(wear));
            if(list!=null){
                if(list.size()>0){
                    // Walks from the end because each removal rereads, shrinks and rewrites the
                    // stored list; indices below a removed one stay valid. Each removal costs one
                    // prefs write.
                    for(int i = list.size() - 1; i >= 0; i--){
                        String loggedDate = list.get(i).get(wear).split(";")[0];
                        // A time of 12 or fewer characters is cut to its six-character yyMMdd day,
                        // a longer one to eight characters. The stored time and the fix time are
                        // cut independently.
                        loggedDate = loggedDate.substring(0, loggedDate.length() <= 12 ? 6 : 8);
                        if(!loggedDate.equals(time.substring(0, time.length() <= 12 ? 6 : 8))){
                            clearLogTypeInfo(context, wear, i);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
      
    }
    
    /**
     * True when the day part of t equals today's date in the same width. For example, a
     * 12-character t is compared on its first six characters with today's yyMMdd. A t shorter than
     * six characters throws StringIndexOutOfBoundsException.
     */
    public static boolean checkTime(String t){
        @SuppressWarnings("static-access")
        
        String data = "";
        if(t.length() <= 12){
            data = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis()));
        }else if(t.length()>12){
            data = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        }
        
        String locTime = t.substring(0,t.length() <= 12?6:8);
        
        if(data.equals(locTime)){
            return true;
        }
        
        return false;
    }
    

    /**
     * 根据时间返回点位时间状态：上学、学校的时间段、下学的时间段、在家的时间段
     * @param locationAlert
     * @param time
     * @return
     */
    public static timeStatus getTimeStatus(LocationAlert locationAlert, int time) {
        // Each alert time must start with four digits in HHmm form, or substring or parseInt
        // throws. Worked: inSchool 800, outSchool 1600 and inHome 1730 give TIME_ON_WAY_SCHOOL for
        // 700, TIME_AT_SCHOOL for 830, TIME_ON_WAY_HOME for 1700 and TIME_AT_HOME for 1730.
        int inHome = Integer.parseInt(locationAlert.inHomeTime.substring(0, 4));
        int inSchool = Integer.parseInt(locationAlert.inSchoolTime.substring(0, 4));
        int outSchool = Integer.parseInt(locationAlert.outSchoolTime.substring(0, 4));
        
        // The ranges are half-open, so each boundary time belongs to the later period.
        if (time < inSchool) {
            return timeStatus.TIME_ON_WAY_SCHOOL;
        } else if (time < outSchool && time >= inSchool) {
            return timeStatus.TIME_AT_SCHOOL;
        } else if (time < inHome && time >= outSchool) {
            return timeStatus.TIME_ON_WAY_HOME;
        } else if (time >= inHome) {
            return timeStatus.TIME_AT_HOME;
        }
        return null;
    }
    

    /**
     * 返回点位位置状态：在家里、在学校、在路上
     * @param locationAlert
     * @param location
     * @return
     */
    public static locationStatus getLocationStatus(LocationAlert locationAlert, TrackerLeastData location) {
        int deviation = locationAlert.deviation/1;
        LatLng home = new LatLng(locationAlert.homeLat, locationAlert.homeLon);
        LatLng school = new LatLng(locationAlert.schoolLat, locationAlert.schoolLon);
        // location.loc must be non-null.
        LatLng locationLatLng = new LatLng(location.loc.getLat(), location.loc.getLon());
        
        
        // calculateLineDistance returns straight-line meters, so deviation acts as a radius in
        // meters around each point.
        float dist2Home = AMapUtils.calculateLineDistance(home, locationLatLng);
        float dist2School = AMapUtils.calculateLineDistance(school, locationLatLng);
        
        // Only the nearer point is tested, and a tie goes to school. Worked: home at 120 m, school
        // at 900 m and deviation 200 give LOCATION_IN_HOME; home at 300 m gives LOCATION_ON_WAY.
        if (dist2Home < dist2School) {
            if (dist2Home < deviation) {
                return locationStatus.LOCATION_IN_HOME;
            } else {
                return locationStatus.LOCATION_ON_WAY;
            }
        } else {
            if  (dist2School < deviation) {
                return locationStatus.LOCATION_IN_SCHOOL;
            } else {
                return locationStatus.LOCATION_ON_WAY;
            }
        }
    }
    
    /**
     * 判断当前点所在状态
     * @param locationStatus 位置状态：在家、在学校、在路上
     * @param timeStatus 时间状态：去学校时间、学校的时间、上学放学的时间、在家的时间
     * @return
     */
    public static logType getLogType(locationStatus locationStatus, timeStatus timeStatus) {
        // During school hours, a fix anywhere but school counts as late for school; after the home
        // time, a fix anywhere but home counts as late home. On the way home, a fix at school
        // matches no case and yields null, so nothing is saved.
        switch (timeStatus) {
        case TIME_ON_WAY_SCHOOL:
           
            switch (locationStatus) {
            case LOCATION_ON_WAY:
              
                return logType.LOG_ON_WAY_SCHOOL;
            case LOCATION_IN_HOME:
 
                return logType.LOG_ON_WAY_SCHOOL;
            // Being at school before the school time is already an on-time arrival.
            case LOCATION_IN_SCHOOL:
                
                return logType.LOG_ARRIVED_SCHOOL;
            default:
                return null;
            }
        case TIME_AT_SCHOOL:
            
            switch (locationStatus) {
            case LOCATION_ON_WAY: 
                return logType.LOG_ARRIVED_SCHOOL_LATE;
            case LOCATION_IN_HOME:
                return logType.LOG_ARRIVED_SCHOOL_LATE;
            case LOCATION_IN_SCHOOL:
                return logType.LOG_ARRIVED_SCHOOL;
            default:
                return null;
            }
        case TIME_ON_WAY_HOME:
            switch (locationStatus) {
            case LOCATION_ON_WAY:
                
                return logType.LOG_ON_WAY_HOME;
            case LOCATION_IN_HOME:
                
                return logType.LOG_ARRIVED_HOME;
            default:
                return null;
            }
        case TIME_AT_HOME:
            
            switch (locationStatus) {
            case LOCATION_ON_WAY: 
                return logType.LOG_ARRIVED_HOME_LATE;
            case LOCATION_IN_SCHOOL:
                return logType.LOG_ARRIVED_HOME_LATE;
            case LOCATION_IN_HOME:
                return logType.LOG_ARRIVED_HOME;
            default:
                return null;
            }
            
        }
        return null;
        
    }
    
    /**
     * Takes HHmm from characters 8 to 12 of a time longer than 12 characters, or from 6 to 10 of a
     * shorter one; an empty time gives 0. A short time with fewer than 10 characters throws.
     */
    private static int getFormatTime(String time) {
        String h = "";
        if(TextUtils.isEmpty(time)){
            return 0;
        }
        
        if(time.length() > 12){
            h = time.substring(8, 12);
        }else if(time.length() <= 12){
            h = time.substring(6, 10);
        }
        return Integer.parseInt(h);
    }
    
    /**
     * 是否是闹钟每天执行的那几个天
     * @param locationAlert locationAlert
     * @return true if is remind day
     */
    private static boolean isRemindDay(LocationAlert locationAlert) {
        if (locationAlert == null) {
            return false;
        }
        String noticeTrigger = locationAlert.noticeTrigger; //勾中的天数0，1串
        if (TextUtils.isEmpty(noticeTrigger)) {
            return false;
        }
        Calendar calendar=Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is Sunday and index 6
        // Saturday. For example, "0111110" turns the alert on for Monday to Friday. A string too
        // short for today's index throws.
        String day = ""+noticeTrigger.charAt(calendar.get(Calendar.DAY_OF_WEEK)-1);
        if (day.equals("1")) {
            return true;
        }
        return false;
    }
    
    /**
     * 跟据logtype来判断获取对应的字符组
     */

    private static void saveLogType(logType logType,String wear,TrackerLeastData location,Context context){
        // arrStr is the enum name compared in isLogTypeInArray. type is the notice code: 0 late at
        // school, 1 at school, 2 late home, 3 home, and 4 on the way, which raises no notice.
        String arrStr = null;
        int type = 4;
        switch (logType) {
        case LOG_ON_WAY_SCHOOL:
            
            arrStr = "LOG_ON_WAY_SCHOOL";
            type = 4;
            break;
        case LOG_ARRIVED_SCHOOL_LATE:
            arrStr = "LOG_ARRIVED_SCHOOL_LATE";
            type = 0;
            break;
        case LOG_ARRIVED_SCHOOL:
            arrStr = "LOG_ARRIVED_SCHOOL";
            type = 1;
            break;
        case LOG_ON_WAY_HOME:
            arrStr = "LOG_ON_WAY_HOME";
            type = 4;
            break;
        case LOG_ARRIVED_HOME_LATE:
            arrStr = "LOG_ARRIVED_HOME_LATE";
            type = 2;
            break;
        case LOG_ARRIVED_HOME:
            arrStr = "LOG_ARRIVED_HOME";
            type = 3;
            break;
        default:
            break;
        }
        
        // Records and announces only when isLogTypeInArray allows the type today. It passes the
        // wearer id as the prefs key and the IMEI as the record key.
        if(isLogTypeInArray(context,LoveSdk.getLoveSdk().getWearerIdByImei(wear),arrStr,location.time,wear) == true){
            if(location.time == null || location.time == ""){
                return;
            }
            initLogType(context,logType,location.time,wear);
            android.util.Log.e("logTypeState", "logTypeState----->"+logType);
            // A notice needs getSwitcher(wear) == 1 and an arrival type. In the foreground it goes
            // out as an in-app broadcast, otherwise as a system notification.
            if (LoveSdk.getLoveSdk().getSwitcher(wear) == 1 && type != 4) {
                if (LoveAroundService.isActivityPager) {//在前台不弹出系统通知框
                    SendBroadcasts.sendLocAlertNotify(context, LoveSdk.getLoveSdk().getWearerNameByImei(wear),type);
                } else {//在后台弹出系统通知框
                    NoticeMessage.notifyLocAlert(context, LoveSdk.getLoveSdk().getWearerNameByImei(wear),type);
                }
            }
            
            // Sent after every newly saved record, on-the-way types included.
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdateloc", context, null, null);
        }
    }
    
    /**
     * Returns true when arr may be recorded today, where wear is the prefs key and w the record
     * key. An empty list allows any type. Each stored record must hold a value under w in
     * "time;TYPE" form, or the lookups throw.
     */
    public static boolean isLogTypeInArray(Context context,String wear,String arr,String time,String w){
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        boolean schoolLate = true;
        boolean homeLate = true;
        boolean boln = true;
        list = getLogTypeInfo(context,wear);
        
        if(list!=null){
            if(list.size()>0){
                
                // An on-the-way-to-school record is refused once any arrival at school, late or
                // not, is stored.
                if(arr.equals("LOG_ON_WAY_SCHOOL")){
                    for(int i = 0; i<list.size(); i++){
                        if(list.get(i).get(w).split(";")[1].equals("LOG_ARRIVED_SCHOOL") || list.get(i).get(w).split(";")[1].equals("LOG_ARRIVED_SCHOOL_LATE")){
                            return false;
                        }
                    }
                }
                
                // An on-the-way-home record is refused once any arrival home, late or not, is
                // stored.
                if(arr.equals("LOG_ON_WAY_HOME")){
                    for(int i = 0; i<list.size(); i++){
                        if(list.get(i).get(w).split(";")[1].equals("LOG_ARRIVED_HOME") || list.get(i).get(w).split(";")[1].equals("LOG_ARRIVED_HOME_LATE")){
                            return false;
                        }
                    }
                }
                
                // A late arrival at school is refused once an on-time arrival at school is stored;
                // the reverse is not checked.
                if(arr.equals("LOG_ARRIVED_SCHOOL_LATE")){
                    schoolLate = true;
                    for(int i = 0; i<list.size(); i++){
                        if(list.get(i).get(w).split(";")[1].equals("LOG_ARRIVED_SCHOOL")){
                            schoolLate = false;
                        }
                    }
                }
                
                // homeLate follows the same rule for arriving home.
                if(arr.equals("LOG_ARRIVED_HOME_LATE")){
                    for(int i = 0; i<list.size(); i++){
                        if(list.get(i).get(w).split(";")[1].equals("LOG_ARRIVED_HOME")){
                            homeLate = false;
                        }
                    }
                }
                
                // Otherwise any stored record of the same type refuses arr, so each type is kept
                // once per day. Worked: with only LOG_ON_WAY_SCHOOL stored, LOG_ON_WAY_SCHOOL
                // gives false and LOG_ARRIVED_SCHOOL gives true.
                if(schoolLate == true && homeLate == true){
                    boln = true;
                    for(int i = 0; i<list.size(); i++){
                        if(list.get(i).get(w).split(";")[1].equals(arr)){
                            boln = false;
                        }
                    }
                }else{
                    boln = false;
                }
            }
        }else{
            boln = true;
        }
        
        return boln;
    }
}
