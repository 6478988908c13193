/*
 * Turns each same-day tracker fix into a home/school status for one wearer, keeps those statuses
 * in local storage and raises an alert log when the status changes. checkLocAlert drives one pass.
 * It loads the wearer's home and school places and the four period lists from LoveSdk into the
 * static fields. getTimeStatus then classifies the fix's HHmm time, getPositionStatus classifies
 * its location, getLocationStatus reads the last stored status, getLogType applies the transition
 * tables and saveLogType stores, sends and announces the result. Stored statuses live in the
 * "localert" SharedPreferences as a JSON array under the wearer id, each entry mapping the imei to
 * "yyMMddHHmmss;MainLogStatusName?partNumber".
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新版定位地址/时间段转化工具
 * */
public class LocAleartUtil {


    /**
     * Home places for the imei of the latest checkLocAlert call, replaced on each call;
     * getPositionStatus reads it for distances, Wi-Fi matching and the distance threshold.
     */
    private static List<NewLocalertData> listAlertHomeData = new ArrayList<NewLocalertData>();//获取的家数据
    /**
     * School places from getType2Alerts, refreshed by checkLocAlert; only distances are taken from
     * these entries, not Wi-Fi or deviation.
     */
    private static List<NewLocalertData> listAlertSchoolData = new ArrayList<NewLocalertData>();//获取的学校数据
    /**
     * Type-1 period list; getTimeStatus uses the startTime and endTime of its last entry as the
     * morning school window.
     */
    private static List<NewLocalertTimeData> SchoolTimeAM = new ArrayList<NewLocalertTimeData>();//上午在学校的时间段
    /**
     * Type-2 period list; the last entry gives the afternoon window, whose end also starts the
     * way-home window.
     */
    private static List<NewLocalertTimeData> SchoolTimePM = new ArrayList<NewLocalertTimeData>();//下午在学校的时间段
    /**
     * Type-3 period list; only the endTime of its last entry is read, as the boundary between way
     * home and in-home.
     */
    private static List<NewLocalertTimeData> HomeTime = new ArrayList<NewLocalertTimeData>();//在家时间段
    /**
     * Type-4 period list; its first entry supplies weekType for isRemindDay and lastUpdatedTime
     * for the socket package, while its last entry gives the noon-rest window in getTimeStatus.
     */
    private static List<NewLocalertTimeData> NBTime = new ArrayList<NewLocalertTimeData>();//周类型数据
    /**
     * Last stored status as read by getLocationStatus, used as the "current" state in getLogType.
     */
    private static LocAlertLogData mainLogStatus;// 日志主要状态
    /**
     * Status produced by getLogType for the current fix, passed to saveLogType.
     */
    private static LocAlertLogData logTypeStatus;// 日志状态
    /**
     * Result of getPositionStatus for the current fix.
     */
    private static PostionStatus postionStatus;
    /**
     * Result of the latest getTimeStatus call; getTimeStatus assigns this field as well as
     * returning it.
     */
    private static TimeStatus timeState;

    /**
     * 有效状态节点
     */
    public enum MainLogStatus {
        /**
         * Declaration order matters: the two getMainLogStatus overloads map these constants to and
         * from codes 0 to 14 in this order, and the same codes index logString and select cases in
         * getLogReminderString. Reordering or inserting constants changes stored and sent codes.
         */
        HomeSchool_Status_Unknow,
        HomeSchool_Status_MorningInHome,       //上午在家
        HomeSchool_Status_MorningOnWayToShool,  //上午上学途中
        HomeSchool_Status_MorningLateToShool,    //上午未到校
        HomeSchool_Status_MorningReachedSchool, // 上午已到校
        HomeSchool_Status_MorningExceptionOutSide, // 上午到校并异常外出
        HomeSchool_Status_NoonRestOnWayToHome,    //中午回家途中
        HomeSchool_Status_NoonRestReachedTohome,    //中午已回家
        HomeSchool_Status_NoonRestOnWayToShool,    //中午上学途中
        HomeSchool_Status_NoonRestLateToShool,    //中午未到校
        HomeSchool_Status_AfternoonReachedToShool,    //下午已到校
        HomeSchool_Status_AfternoonExceptionOutSide,    //下午异常外出
        HomeSchool_Status_AfternoonOnWayToHome,    //放学回家途中
        HomeSchool_Status_AfternoonLateToHome,    //放学未回家
        HomeSchool_Status_AfternoonReachedHome,    //已离校回家
    }

    /**
     * 具体的状态
     */
    public enum PartLogStatus {
        HomeSchool_SubStatus_Normal,
        HomeSchool_SubStatus_MorningExceptionOutSideBack, // 上午异常外出归来
        HomeSchool_SubStatus_NoonRestReachedTohomeAgain, // 午休期间再次到家
        HomeSchool_SubStatus_NoonRestLateToShoolAndNotReachedhome, // 午休下午未归期间
        HomeSchool_SubStatus_AfternoonReachedToShoolAndNoonRestNotReachedTohome, // 午休期间未归到校
        HomeSchool_SubStatus_AfternoonExceptionOutBack, // 下午到校并异常外出归来
        HomeSchool_SubStatus_NoNeedReminder // 不需要列出提醒信息
    }

    /**
     * 上学位置判断
     */
    public enum PostionStatus {
        /**
         * getPositionStatus returns unKnow only when home and school distances are exactly equal
         * and not both within the threshold.
         */
        Postion_Status_unKnow,       // 方案要求内的状态
        Postion_Status_inHome,       // 在家
        Postion_Status_outSide,		// 在外面
        Postion_Status_inSchool,  // 在学校
    }

    /**
     * 时间段
     */
    public enum TimeStatus {
        /**
         * getTimeStatus produces the other values in this list but not MorningInHome. getLogType
         * has branches for neither MorningInHome nor Unknow, so a fix in either keeps the current
         * status.
         */
        New_Period_Status_MorningInHome,       // 在家
        New_Period_Status_OnWayToSchool,		// 上学途中
        New_Period_Status_MorningInSchool,  // 上午在学校
        New_Period_Status_NoonRest, // 中午
        New_Period_Status_AfternoonInSchool, // 下午
        New_Period_Status_OnWayToHome, // 回家
        New_Period_Status_InHome,
        New_Period_Status_Unknow,
    }

    /**
     * 日志状态条例
     */
    private static int[] logString = {R.string.new_localert_log_hint0,
            R.string.new_localert_log_hint1, R.string.new_localert_log_hint2,
            R.string.new_localert_log_hint3, R.string.new_localert_log_hint4,
            R.string.new_localert_log_hint5, R.string.new_localert_log_hint6,
            R.string.new_localert_log_hint7, R.string.new_localert_log_hint8,
            R.string.new_localert_log_hint9, R.string.new_localert_log_hint10,
            R.string.new_localert_log_hint11, R.string.new_localert_log_hint12,
            R.string.new_localert_log_hint13, R.string.new_localert_log_hint14,
    };

    /**
     *  判断逻辑
     *
     * */
    public static void checkLocAlert(Context context,TrackerLeastData tlData,String imei){
        // Local evaluation is skipped entirely when FunUtils.isAlarmByServer returns true for this
        // imei.
        if (FunUtils.isAlarmByServer(imei)) {
            return;
        }
        // Each list is re-fetched for this imei on every call, so the shared static fields
        // describe the wearer of the latest fix; getPositionStatus and getTimeStatus rely on this
        // having run first.
        listAlertHomeData = new ArrayList<NewLocalertData>();
        listAlertHomeData.clear();
        listAlertHomeData = LoveSdk.getLoveSdk().getType1Alerts(imei);

        listAlertSchoolData = new ArrayList<NewLocalertData>();
        listAlertSchoolData.clear();
        listAlertSchoolData = LoveSdk.getLoveSdk().getType2Alerts(imei);

        SchoolTimeAM = new ArrayList<NewLocalertTimeData>();
        SchoolTimeAM.clear();
        // Period lists are fetched by type number: 1 morning school, 2 afternoon school, 3 home
        // and 4 the list whose entries carry the weekday flags and the noon-rest window.
        SchoolTimeAM = LoveSdk.getLoveSdk().getLocalertTimesByType(imei,1);

        SchoolTimePM = new ArrayList<NewLocalertTimeData>();
        SchoolTimePM.clear();
        SchoolTimePM = LoveSdk.getLoveSdk().getLocalertTimesByType(imei,2);

        HomeTime = new ArrayList<NewLocalertTimeData>();
        HomeTime.clear();
        HomeTime = LoveSdk.getLoveSdk().getLocalertTimesByType(imei,3);

        NBTime = new ArrayList<NewLocalertTimeData>();
        NBTime.clear();
        NBTime = LoveSdk.getLoveSdk().getLocalertTimesByType(imei,4);

        // A null list stops evaluation, and so does an empty period or weekday list; NBTime's
        // first entry is used for the weekday check below.
        if(listAlertHomeData!=null && listAlertSchoolData!=null && SchoolTimeAM!=null && SchoolTimePM!=null && NBTime!=null && HomeTime!=null
                && !SchoolTimeAM.isEmpty() && !SchoolTimePM.isEmpty() && !NBTime.isEmpty() && !HomeTime.isEmpty()){
            // A fix without a time is dropped, because both the date check and the HHmm extraction
            // need it.
            if(!TextUtils.isEmpty(tlData.time)){
                // Extracts the HHmm part, for example "0745" from a 12-character "yyMMdd0745ss"
                // time, which becomes 745 below.
                String timeString = getFormatTime(tlData.time);
                // Only a fix dated today is evaluated: the first six characters, the yyMMdd date,
                // must equal those of Utils.getCurrentTime(). Older fixes arriving late do not
                // change today's status.
                if (Utils.getCurrentTime().substring(0, 6).equals(tlData.time.substring(0, 6))) {//同一天
                    // weekType comes from the first type-4 entry; if today's flag in it is not
                    // "1", nothing is evaluated or stored.
                    if(NBTime!=null && !isRemindDay(NBTime.get(0).weekType)){//提醒日期
                        return;
                    }
                    // Entries from other weeks are removed before the last status is read, so a
                    // status left over from an earlier week cannot serve as the starting state.
                    clearLogWeek(context,imei,tlData.time);
                    if(timeString!=null && timeString!= ""){//获取时间段状态
                        // The HHmm string is parsed as a number, so "0745" compares as 745 against
                        // period bounds parsed the same way.
                        timeState = getTimeStatus(Integer.parseInt(timeString));
                    }
                    Log.i("时间状态",""+timeState);
                    // This call also stores the nearest or Wi-Fi-matched home name for later
                    // messages, even when the result is not inSchool or inHome.
                    postionStatus = getPositionStatus(context,imei,tlData);
                    Log.i("位置状态",""+postionStatus);
                    // getLocationStatus never returns null; with no stored entries it returns main
                    // and part status 0.
                    mainLogStatus = getLocationStatus(context,imei);//获取最新的日志状态
                    Log.i("最后小孩位置",""+getMainLogStatus(mainLogStatus.getMainStatus()));
                    if(mainLogStatus!=null && timeState!=null && postionStatus!=null){
                        // The new status is derived from three inputs: the period of the day, the
                        // place of the fix and the last stored status.
                        logTypeStatus = getLogType(context,tlData.time,imei,mainLogStatus,timeState,postionStatus);
                    }
                    Log.i("Log状态",""+getMainLogStatus(logTypeStatus.getMainStatus()));
                    // saveLogType decides on its own whether the status is new for today, so
                    // calling it on every fix does not duplicate entries.
                    if (logTypeStatus!=null){
                        saveLogType(logTypeStatus,imei,tlData,context);
                    }
                }
            }
        }
    }
    /*
     * 获取主界面最新位置状态
     * */
    private static LocAlertLogData getLocationStatus(Context context,String imei){
        // Builds the starting state for getLogType from the newest stored entry for the wearer.
        LocAlertLogData logData = new LocAlertLogData();
        MainLogStatus locationMainStatus = MainLogStatus.HomeSchool_Status_Unknow;
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
        // With no stored entries, both main and part status are 0 (HomeSchool_Status_Unknow with
        // part 0).
        if (mapList!=null && mapList.size()>0) {
            // The newest entry is the last one in the list, because initLogType appends.
            String imeiString = mapList.get(mapList.size()-1).get(imei);
            imeiString = StringUtils.substringBefore(imeiString, "?");
            // The date in front of ";" is compared with today's. An entry from an earlier day
            // leaves the main status at Unknow, so each day starts over.
            if (imeiString.toString().trim().split(";")[0].toString().trim().substring(0, 6).equals(Utils.getCurrentTime().substring(0, 6))) {//比较年月日
                // The enum name after ";" is parsed with Enum.valueOf and then round-tripped
                // through both getMainLogStatus overloads; a stored name that is not a
                // MainLogStatus constant throws IllegalArgumentException.
                locationMainStatus = getMainLogStatus(getMainLogStatus(Enum.valueOf(MainLogStatus.class, StringUtils.substringBefore(mapList.get(mapList.size()-1).get(imei), "?").split(";")[1].toString().trim())));//获取相应的日志状态
            }
            logData.setMainStatus(getMainLogStatus(locationMainStatus));
            // The part status after "?" is taken from the newest entry even when that entry is
            // from an earlier day.
            logData.setPartStatus(Integer.parseInt(StringUtils.substringAfter(mapList.get(mapList.size()-1).get(imei), "?")));
        }else{
            logData.setMainStatus(0);
            logData.setPartStatus(0);
        }
        return logData;
    }
    /*
     * 时间格式转化
     * */
    private static String getFormatTime(String leastStringTime){
        // Returns "-1" for an empty input. Otherwise it returns four characters, taken at a
        // position that depends on whether the year is written with four digits or two.
        String time = "-1";
        if (TextUtils.isEmpty(leastStringTime)) {
            return time;
        }
        // Over 12 characters is treated as "yyyyMMddHHmm..." and characters 8 to 11 are taken; for
        // example "yyyyMMdd1745ss" gives "1745".
        if (leastStringTime.length() > 12) {
            time = leastStringTime.substring(8,12);
        }
        else if (leastStringTime.length() <= 12) {
            // Twelve characters or fewer is treated as "yyMMddHHmmss", so characters 6 to 9 are
            // the hour and minute. A string shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            time = leastStringTime.substring(6,10);
        }
        return time;
    }
    /*
     * 判断位置状态
     * */
    public static PostionStatus getPositionStatus(Context context,String imei,TrackerLeastData tlData){
        float distanceHome;
        float distanceSchool;
        int distanceTime;
        // The fix position is compared in metres with each place by
        // AMapUtils.calculateLineDistance, a straight-line distance.
        LatLng latlng = new LatLng(tlData.loc.getLat(), tlData.loc.getLon());

        String homeString = "";
        // A distance that no entry sets stays 0 only when both lists are empty; otherwise it starts
        // out of reach, so a missing home (or school) is never the nearest place.
        distanceSchool = listAlertHomeData.isEmpty() ? 0 : Float.MAX_VALUE;
        distanceHome = listAlertSchoolData.isEmpty() ? 0 : Float.MAX_VALUE;
        // 200 metres is the threshold used when there are no home entries; otherwise the loop
        // replaces it.
        distanceTime = 200;
        //计算距离家的最小距离
        for (int i = 0; i < listAlertHomeData.size(); i++) {
            // deviation is parsed from each home in turn, so after the loop the threshold is the
            // last home's deviation, not the nearest one's. It is applied to the school distance
            // too. A non-numeric deviation throws NumberFormatException.
            distanceTime = Integer.parseInt(listAlertHomeData.get(i).deviation);
            // Example: a fix 150 m from the only home, whose deviation is "200", leaves
            // distanceHome at 150 and distanceTime at 200.
            float distances = AMapUtils.calculateLineDistance(new LatLng(listAlertHomeData.get(i).latitude,listAlertHomeData.get(i).longitude), latlng);
            // The first home seeds the minimum, replacing the starting value set above.
            if(i==0){
                distanceHome = distances;
                homeString = listAlertHomeData.get(i).name;
            }
            // The comparison uses <=, so among homes at exactly the same distance the later one in
            // the list supplies the name.
            if(distances<=distanceHome){
                distanceHome = distances;
                homeString = listAlertHomeData.get(i).name;
            }
        }
        //写入离家最近的地址名字
        List<WiFiData> wifiDataList = new ArrayList<WiFiData>();
        wifiDataList.clear();
        // Scanned Wi-Fi networks are read from the stored latest data for this imei, so
        // trackerLeastMap must hold an entry for it.
        wifiDataList = LoveSdk.getLoveSdk().trackerLeastMap.get(imei).wifis;
        if(wifiDataList!=null && wifiDataList.size()>0){

            // Each home with both mac and ssid set is checked against each scanned network.
            for (int k = 0; k < listAlertHomeData.size(); k++) {
                for (int j = 0; j < wifiDataList.size(); j++) {
                    // A match needs the scanned entry's m to equal the home's mac and its i to
                    // equal the home's ssid with colons removed. The first match returns at once,
                    // so the school distances are not computed and that home's name is stored
                    // instead of the nearest home's.
                    if ((listAlertHomeData.get(k).mac != null) //判断WiFi是否在范围内
                            && (listAlertHomeData.get(k).mac!="")
                            && (listAlertHomeData.get(k).ssid!=null)
                            && (listAlertHomeData.get(k).ssid!="")
                            && (wifiDataList.get(j).m.equals(listAlertHomeData.get(k).mac))
                            && (wifiDataList.get(j).i.equals(listAlertHomeData.get(k).ssid.contains(":") ? listAlertHomeData.get(k).ssid.replace(":", "") : listAlertHomeData.get(k).ssid))){
                        // The name is stored per wearer id under SocketManager.loginMethod;
                        // getArriveHomeName reads it back for the reminder text of main status 7
                        // and 14.
                        Utils.setSharedPreferencesAll(context, listAlertHomeData.get(k).name, LoveSdk.getLoveSdk().getWearerIdByImei(imei), SocketManager.loginMethod);
                        return PostionStatus.Postion_Status_inHome;//命中则为在家范围内
                    }
                }
            }
        }


        // Without a Wi-Fi match, the nearest home's name is stored whatever the final result. With
        // no homes, this stores the empty string.
        Utils.setSharedPreferencesAll(context, homeString, LoveSdk.getLoveSdk().getWearerIdByImei(imei), SocketManager.loginMethod);


        //计算距离学校的最小距离
        for (int j = 0; j < listAlertSchoolData.size(); j++) {
            float distances = AMapUtils.calculateLineDistance(new LatLng(listAlertSchoolData.get(j).latitude,listAlertSchoolData.get(j).longitude), latlng);
            if(j==0){
                distanceSchool = distances;
            }
            if(distances<=distanceSchool){
                distanceSchool = distances;
            }
        }
        // The nearer kind of place wins and is then checked against the threshold. Example: school
        // 120 m and home 900 m with threshold 200 gives inSchool; school 350 m gives outSide.
        if(distanceSchool < distanceHome){
            if(distanceSchool<=distanceTime){
                return PostionStatus.Postion_Status_inSchool;
            }else{
                return PostionStatus.Postion_Status_outSide;
            }

        }else if(distanceSchool > distanceHome){
            if(distanceHome<=distanceTime){
                return PostionStatus.Postion_Status_inHome;
            }else{
                return PostionStatus.Postion_Status_outSide;
            }
        }else if(distanceHome <= distanceTime && distanceSchool <= distanceTime){
            return PostionStatus.Postion_Status_outSide;
        }else{
            // Equal distances beyond the threshold give unKnow, which getLogType does not handle,
            // so the status stays unchanged.
            return PostionStatus.Postion_Status_unKnow;
        }
    }
    /*
    *  判断时间段
    * */
    public static TimeStatus getTimeStatus(int timeMillis){
        // Each list is walked to its end, so only the last entry of each defines the day's
        // boundaries. The lists must be non-empty, as checkLocAlert ensures, or the null entries
        // throw below.
        NewLocalertTimeData timeAM = null;
        NewLocalertTimeData timeNB = null;
        NewLocalertTimeData timePM = null;
        NewLocalertTimeData timeEvening = null;

        // Raw Iterators are used, so each entry is cast back to NewLocalertTimeData.
        Iterator SchoolTimeAMIterator=SchoolTimeAM.iterator();
        while(SchoolTimeAMIterator.hasNext()){
            timeAM = (NewLocalertTimeData) SchoolTimeAMIterator.next();
        }
        Iterator NBTimeIterator=NBTime.iterator();
        while(NBTimeIterator.hasNext()){
            timeNB = (NewLocalertTimeData) NBTimeIterator.next();
        }
        Iterator SchoolTimePIterator=SchoolTimePM.iterator();
        while(SchoolTimePIterator.hasNext()){
            timePM = (NewLocalertTimeData) SchoolTimePIterator.next();
        }
        Iterator EveningTimeIterator=HomeTime.iterator();
        while(EveningTimeIterator.hasNext()){
            timeEvening= (NewLocalertTimeData) EveningTimeIterator.next();
        }
        // The parameter is an HHmm number, not milliseconds, and the first four characters of each
        // startTime and endTime are parsed the same way. The checks run in order and the first
        // match wins; a time before the morning start means on the way to school.
        if (timeMillis<Integer.parseInt(timeAM.startTime.substring(0, 4)) && timeMillis>=Integer.parseInt("0000")) {//上午上学前
            timeState = TimeStatus.New_Period_Status_OnWayToSchool;
        } else if (timeMillis>=Integer.parseInt(timeAM.startTime.substring(0, 4)) && timeMillis<Integer.parseInt(timeAM.endTime.substring(0, 4))) {//上午
            timeState = TimeStatus.New_Period_Status_MorningInSchool;
        } else if (timeMillis>=Integer.parseInt(timeNB.startTime.substring(0, 4)) && timeMillis<Integer.parseInt(timeNB.endTime.substring(0, 4))) {//中午
            timeState = TimeStatus.New_Period_Status_NoonRest;
        } else if (timeMillis>=Integer.parseInt(timePM.startTime.substring(0, 4)) && timeMillis<=Integer.parseInt(timePM.endTime.substring(0, 4))) {//下午
            timeState = TimeStatus.New_Period_Status_AfternoonInSchool;
        } else if (timeMillis>Integer.parseInt(timePM.endTime.substring(0, 4)) && timeMillis<Integer.parseInt(timeEvening.endTime.substring(0, 4))) {//放学回家途中
            timeState = TimeStatus.New_Period_Status_OnWayToHome;
        } else if (timeMillis>=Integer.parseInt(timeEvening.endTime.substring(0, 4)) && timeMillis<Integer.parseInt("2359")) {//在家
            timeState = TimeStatus.New_Period_Status_InHome;
        } else{
            timeState = TimeStatus.New_Period_Status_Unknow;
        }
        return timeState;
    }
    /*
    * 时间状态列表添加LOG
    * */
    private static void initLogType(Context context,LocAlertLogData log,String time,String imei){
        // Appends the given status as a new stored entry for today and saves the whole list back;
        // callers check for duplicates first.
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        mapList.clear();
        Map<String, String> map = new HashMap<String, String>();
        map.clear();
        mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
        // A time longer than 12 characters loses its first two, so "20yyMMddHHmmss" is stored as
        // "yyMMddHHmmss", the form gewWeekInYear and the date comparisons expect.
        String timeString = time.length() > 12 ? time.substring(2, time.length()) : time;
        timeString = timeString.toString().trim();
        // The main status is stored as its enum name, for example code 4 becomes
        // "HomeSchool_Status_MorningReachedSchool", which getLocationStatus parses back with
        // Enum.valueOf.
        String history = String.valueOf(getMainLogStatus(log.getMainStatus())).toString().trim();
        // The entry value is "time;name?part", for example
        // "yyMMddHHmmss;HomeSchool_Status_MorningReachedSchool?0", keyed by imei inside a list
        // stored under the wearer id.
        map.put(imei, String.format("%s;%s?%s", timeString,history,String.valueOf(log.getPartStatus()).toString().trim()));
        if(map.size()>0){
            mapList.add(map);
        }
        // The full list, old entries plus the new one, replaces what was stored.
        saveLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei), mapList);
    }
    /*
     * 判断该类型是否已经存在
     * return：true 存在 false 不存在，需要存入该日志
     * */
    private static boolean  isLogTypeInArray(Context context,String imei,LocAlertLogData log,String time){
        // Returns true when an entry with the same date and the same main and part status already
        // exists, so a status is stored and announced at most once per day.
        List<Map<String, String>> mapList= new ArrayList<Map<String,String>>();
        mapList.clear();
        mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
        if(mapList != null && mapList.size()>0){
            for (int i = 0; i < mapList.size(); i++) {
                // The wanted "name?part" form does not depend on i and is rebuilt for each entry.
                String history = String.valueOf(getMainLogStatus(log.getMainStatus())).toString().trim();
                String statusStr = String.valueOf(log.getPartStatus()).toString().trim();
                String impliForm = String.format("%s?%s", history,statusStr);
                // The first six characters of the stored time are the yyMMdd date.
                String dateString = StringUtils.substringBefore(mapList.get(i).get(imei), "?").split(";")[0].toString().trim().substring(0,6);
                // Everything after the first ";" is "name?part", so both main and part status must
                // match; MorningReachedSchool with part 0 and with part 1 count as different.
                String valueString = StringUtils.substringAfter(mapList.get(i).get(imei), ";");
                // The date is compared with the first six characters of the fix time, so that time
                // must use the same two-digit-year form as stored entries.
                if(dateString.equals(time.substring(0, 6).toString().trim()) && valueString.equals(impliForm)){

                    return true;
                }
            }
        }
        return false;
    }

    /*
    * 获取该type的开关状态
    * return：返回该类型是否已开启提醒
    * */
    private static boolean isRemindDay(String weekType){
        // weekType is a string of flags indexed from Sunday.
        Calendar c = Calendar.getInstance();
        int week;

        // A missing or empty weekType means no reminder day, so checkLocAlert stops.
        if (TextUtils.isEmpty(weekType)) {
            return false;
        }

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week is 0 to 6 and
        // picks one character.
        week=c.get(Calendar.DAY_OF_WEEK)-1;

        // Example: "0111110" enables Monday to Friday; on a Saturday week is 6 and the character
        // is "0", so the result is false. A weekType shorter than week + 1 characters throws
        // StringIndexOutOfBoundsException.
        if (("" + weekType.charAt(week)).equals("1")) {
            return true;
        } else {
            return false;
        }
    }
    /*
     * 存入Log状态
     * */
    private static void saveLogType(LocAlertLogData log,String imei,TrackerLeastData tlData,Context context){
        // A status already stored for today stops everything here, including sending and
        // notification.
        if(isLogTypeInArray(context,imei,log,tlData.time)){
            return;//存在该日志则返回
        }
        if (tlData.time==null || tlData.time == "") {//时间错误，则返回
            return;
        }
        // The status entry is stored before the alert-log duplicate check below, so it is recorded
        // even when that check returns early.
        initLogType(context,log,tlData.time,imei);
        // The text can be empty. That happens for codes with no message and when
        // getLogReminderString blanks it; the log entry and socket package are still created.
        String logReminderString = getLogReminderString(context,log.getMainStatus(),log.getPartStatus(),imei);
        Log.i("Log内容",""+logReminderString);
        List<LocAlertLogData> arrayLogList = new ArrayList<LocAlertLogData>();
        arrayLogList.clear();
        // Existing alert logs for the imei are searched for a matching code pair before anything
        // is appended.
        arrayLogList = LoveSdk.getLoveSdk().getAlertLogs(imei);
        if (arrayLogList!=null && arrayLogList.size()>0) {
            for (int j = 0; j < arrayLogList.size(); j++) {
                // The match is on alertMsgCode and alertMsgSubcode of the log produced by
                // getLogType. A match returns before the log list is updated, the package is sent
                // or anything is notified.
                if(arrayLogList.get(j).alertMsgCode == log.alertMsgCode && arrayLogList.get(j).alertMsgSubcode == log.alertMsgSubcode){
                    return;//发现日志条例重复
                }
            }
        }else{
            arrayLogList = new ArrayList<LocAlertLogData>();
            arrayLogList.clear();
        }
        //存储日志添加日志时间
        arrayLogList.add(new LocAlertLogData(imei,
                "20" + tlData.time, logReminderString,
                log.getMainStatus(),
                log.getPartStatus()));

        // The updated list, or a fresh list holding only the new entry when none existed, replaces
        // the imei's entry in alertLogs. The time gets "20" prepended so the log carries a
        // four-digit year.
        LoveSdk.getLoveSdk().alertLogs.put(imei, arrayLogList);
        // The package is built whether or not the text is empty; it carries the first type-4
        // entry's lastUpdatedTime and the numeric main and part status.
        SocketManager.addNewLocAlertLogSetPkg(imei, logReminderString,
                "20" + tlData.time,
                NBTime.get(0).lastUpdatedTime,
                1,
                log.getMainStatus(),
                log.getPartStatus());
        // Notifications and the update broadcast are sent only for non-empty text.
        // hasAnyEnabledTime further gates the notification, but not the update broadcast.
        // LoveAroundService.isActivityPager chooses between an in-app broadcast and a system
        // notification.
        if (logReminderString!=null && logReminderString!= "") {
            if (LoveSdk.getLoveSdk().hasAnyEnabledTime(imei)) {
                if (LoveAroundService.isActivityPager) {
                    SendBroadcasts.sendNewLocAlertNotify(context,
                            LoveSdk.getLoveSdk().getWearerNameByImei(imei),
                            logReminderString);
                } else{
                    NoticeMessage.notifyNewLocAlert(context,
                            LoveSdk.getLoveSdk().getWearerNameByImei(imei),
                            logReminderString, imei);
                }
            }
            //通知日志有更新
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdateloc",context,"","");
        }
    }
    /*
    *  清除上一次（汇集周活动）的时间段日志，
    * */
    private static void clearLogWeek(Context context,String imei,String time){
        // Removes stored entries whose date falls in a different week of the year from the current
        // one, so statuses do not carry over between weeks.
        int nowWeek = gewWeekInYear();
        try
        {

            List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
            mapList.clear();
            mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
            // The list is re-read from storage inside clearLogTypeInfo on each removal; walking
            // from the end keeps index i pointing at the same entry in both copies.
            if (mapList != null && mapList.size() > 0)
            {
                // 倒序遍历，删除后前面的下标不变
                for (int i = mapList.size() - 1; i >= 0; i--)
                {
                    // Entries are keyed by imei inside the list stored under the wearer id.
                    String imeiString = mapList.get(i).get(imei);//取imei值
                    imeiString = StringUtils.substringBefore(imeiString, "?");
                    // The text before ";" is the stored yyMMddHHmmss time; the "?part" has already
                    // been cut off.
                    String dateString = imeiString.split(";")[0].toString().trim();
                    // A time that does not parse leaves the calendar at now, so such an entry
                    // reads as the current week and is kept.
                    int lastWeek = gewWeekInYear(dateString);
                    if(nowWeek != lastWeek){//不同的为上周数据，去除
                        // Any exception in the loop, such as an entry lacking the imei key, is
                        // caught by the empty handler below and stops further removals.
                        clearLogTypeInfo(context,imei,i);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }
    /*
 * 清理本地的LOG
 * */
    public static void clearLogType(Context context,String imei){
        // A null or empty imei returns without touching storage; otherwise the whole stored list
        // for the wearer is replaced by an empty one.
        if (imei == null || imei == "") {
            return;
        }
        try
        {
            List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
            mapList.clear();
            mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
            if (mapList != null && mapList.size() > 0)
            {
                // Saving happens only when there was something to clear; an empty list is left as
                // it is.
                mapList.clear();
                saveLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei), mapList);
            }
        }
        catch (Exception e)
        {
        }
    }
    /*
    * 清楚今天的数据，并剩余其余的数据
    * */
    private static void clearTadayLog(Context context,String imei,String time){
        // Keeps entries from other days and drops today's, so the next fix starts today from
        // Unknow.
        List<Map<String, String>> mapList= new ArrayList<Map<String, String>>();
        mapList.clear();
        List<Map<String, String>> mapListResult = new ArrayList<Map<String, String>>();
        mapListResult.clear();
        mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
        if (mapList != null && mapList.size() > 0)
        {
            // Each iteration calls getLogTypeTime, which reloads the stored list and reads entry i
            // from it, so the list is read once per entry.
            for (int i = 0; i < mapList.size(); i++)
            {
                // The date from the given time is its first six characters, yyMMdd.
                String nowDateString = time.toString().substring(0,6);
                // getLogTypeTime returns the entry's yyMMdd date for comparison.
                String logDate = getLogTypeTime(context,imei,i);
                if(!nowDateString.equals(logDate)){
                    mapListResult.add(mapList.get(i));
                }
            }
            //最重要的重新存储
            saveLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei), mapListResult);//storage
        }
    }
    /*
    * 清楚周类型的数据，并剩余其余的数据
    * */
    public static void clearLogTypeInfo(Context context,String imei,int arrayIndex){
        // Removes one stored entry by position. An index outside the list throws
        // IndexOutOfBoundsException, and with an empty list nothing is removed but the list is
        // still saved back.
        List<Map<String, String>> mapList= new ArrayList<Map<String, String>>();
        mapList.clear();
        mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
        if (mapList != null && mapList.size() > 0)
        {
            mapList.remove(arrayIndex);
        }
        // Always saves, even when nothing was removed, so the stored text is rewritten in
        // saveLogTypeInfo's JSON form.
        saveLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei), mapList);//storage
    }
    /*
    * 获取相应项最后日志状态
    * */
    public static MainLogStatus getMainLogStatus(int state){
        // Maps a stored or sent code to its status in declaration order, for example 4 gives
        // HomeSchool_Status_MorningReachedSchool. Codes outside 0 to 14 give Unknow.
        MainLogStatus logStatus ;
        switch (state) {
            case 0:
                logStatus = MainLogStatus.HomeSchool_Status_Unknow;
                break;
            case 1:
                logStatus = MainLogStatus.HomeSchool_Status_MorningInHome;
                break;
            case 2:
                logStatus = MainLogStatus.HomeSchool_Status_MorningOnWayToShool;
                break;
            case 3:
                logStatus = MainLogStatus.HomeSchool_Status_MorningLateToShool;
                break;
            case 4:
                logStatus = MainLogStatus.HomeSchool_Status_MorningReachedSchool;
                break;
            case 5:
                logStatus = MainLogStatus.HomeSchool_Status_MorningExceptionOutSide;
                break;
            case 6:
                logStatus = MainLogStatus.HomeSchool_Status_NoonRestOnWayToHome;
                break;
            case 7:
                logStatus = MainLogStatus.HomeSchool_Status_NoonRestReachedTohome;
                break;
            case 8:
                logStatus = MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool;
                break;
            case 9:
                logStatus = MainLogStatus.HomeSchool_Status_NoonRestLateToShool;
                break;
            case 10:
                logStatus = MainLogStatus.HomeSchool_Status_AfternoonReachedToShool;
                break;
            case 11:
                logStatus = MainLogStatus.HomeSchool_Status_AfternoonExceptionOutSide;
                break;
            case 12:
                logStatus = MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome;
                break;
            case 13:
                logStatus = MainLogStatus.HomeSchool_Status_AfternoonLateToHome;
                break;
            case 14:
                logStatus = MainLogStatus.HomeSchool_Status_AfternoonReachedHome;
                break;
            default:
                logStatus = MainLogStatus.HomeSchool_Status_Unknow;
                break;
        }
        return logStatus;
    }
    /*
    * 日志状态转为对应的序号，未知类型返回-1
    * */
    public static int getMainLogStatus(MainLogStatus logStatus){
        // Inverse of the int overload, for example HomeSchool_Status_NoonRestReachedTohome gives
        // 7. A null argument throws NullPointerException, because Java switches on the enum.
        int state;
        switch (logStatus) {
            case HomeSchool_Status_Unknow:
                state = 0;
                break;
            case HomeSchool_Status_MorningInHome:
                state = 1;
                break;
            case HomeSchool_Status_MorningOnWayToShool:
                state = 2;
                break;
            case HomeSchool_Status_MorningLateToShool:
                state = 3;
                break;
            case HomeSchool_Status_MorningReachedSchool:
                state = 4;
                break;
            case HomeSchool_Status_MorningExceptionOutSide:
                state = 5;
                break;
            case HomeSchool_Status_NoonRestOnWayToHome:
                state = 6;
                break;
            case HomeSchool_Status_NoonRestReachedTohome:
                state = 7;
                break;
            case HomeSchool_Status_NoonRestOnWayToShool:
                state = 8;
                break;
            case HomeSchool_Status_NoonRestLateToShool:
                state = 9;
                break;
            case HomeSchool_Status_AfternoonReachedToShool:
                state = 10;
                break;
            case HomeSchool_Status_AfternoonExceptionOutSide:
                state = 11;
                break;
            case HomeSchool_Status_AfternoonOnWayToHome:
                state = 12;
                break;
            case HomeSchool_Status_AfternoonLateToHome:
                state = 13;
                break;
            case HomeSchool_Status_AfternoonReachedHome:
                state = 14;
                break;
            default:
                state = -1;
                break;
        }
        return state;
    }
    /*
    * 根据转化逻辑流程图转化当前状态
    * 调用：时间，最新位置，该型号当前状态,时间段，位置段
    * */
    public static LocAlertLogData getLogType(Context context,String timeString,String imei, LocAlertLogData currentLog,TimeStatus timeStatus,PostionStatus postionStatus){
        // Computes the next status from the period, place and current status by table lookup. A
        // branch that sets nothing, or a combination with no branch, leaves the result at 0/0,
        // which the end of the method replaces by the current status.
        LocAlertLogData newLog = new LocAlertLogData();
        // The current code is turned into a constant so the inner switches can match on it.
        MainLogStatus currentStatu =getMainLogStatus(currentLog.getMainStatus());
        switch (timeStatus) {
            // Evening at home period: at home means reached home (14); outside or at school means
            // not yet home (13). States 13 and 14 stay unchanged when the place does not call for
            // 14.
            case New_Period_Status_InHome://在家
                // The inner switches select on position. unKnow has no case and falls to default,
                // so an undecided position keeps the current status.
                switch (postionStatus) {
                    case Postion_Status_inHome://在家
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome://放学回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonLateToHome://放学未回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonReachedHome://已离校回家
                                break;
                            default:
                                break;
                        }
                        break;
                    // Outside or at school in the evening gives AfternoonLateToHome (13), unless
                    // the current status is already 13 or 14.
                    case Postion_Status_outSide://在外面
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome://放学回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonLateToHome://放学未回家
                                break;
                            case HomeSchool_Status_AfternoonReachedHome://已离校回家
                                break;
                            default:
                                break;
                        }
                        break;
                    // Being at school after the way-home window counts the same as outside: not
                    // yet home.
                    case Postion_Status_inSchool://在学校
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome://放学回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonLateToHome://放学未回家
                                break;
                            case HomeSchool_Status_AfternoonReachedHome://已离校回家
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Way-home period: at home gives 14, outside gives on the way home (12), at school
            // gives afternoon at school (10) with part 6. Current states with no case, such as 13
            // and 14, stay as they are.
            case New_Period_Status_OnWayToHome://回家
                switch (postionStatus) {
                    // States 13 and 14 have no case here and keep their status when the fix is at
                    // home.
                    case Postion_Status_inHome://在家
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome://放学回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            default:
                                break;
                        }
                        break;
                    // Outside during the way-home window: every case except 12 moves to 12, and 12
                    // itself keeps its status.
                    case Postion_Status_outSide://在外面
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome://放学回家途中
                                break;
                            default:
                                break;
                        }
                        break;
                    // At school during the way-home window: move to 10 with part 6, unless already
                    // 10. getLogReminderString gives no text for main 10 with part 6.
                    case Postion_Status_inSchool://在学校
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome://放学回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Afternoon period: at home or outside gives noon not at school (9), or afternoon
            // outside (11) when the current status is 10. At school gives 10. The part status
            // records the route: 6, 3, 4, 5 or 0.
            case New_Period_Status_AfternoonInSchool://下午
                switch (postionStatus) {
                    // At home in the afternoon: morning-only states 0 to 3 give 9 with part 6,
                    // which has no reminder text; states 4 to 8 give 9 with part 0, which uses
                    // logString[9].
                    case Postion_Status_inHome://在家
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                // Reached school in the morning and now home in the afternoon: 9
                                // with part 0.
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                // Having reached school in the afternoon and now at home gives
                                // afternoon outside (11), which has no reminder text.
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonExceptionOutSide));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                break;
                            default:
                                break;
                        }
                        break;
                    // Outside in the afternoon: states 0 to 3 give 9 with part 6 (no text); states
                    // 4 to 6 give 9 with part 3, which selects new_localert_log_hint15; states 7
                    // and 8 give 9 with part 0.
                    case Postion_Status_outSide://在外面
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                // Part 3 marks that the morning school visit happened, so main 9
                                // uses the separate hint15 text.
                                newLog.setPartStatus(3);
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(3);
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                newLog.setPartStatus(3);
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonExceptionOutSide));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                break;
                            default:
                                break;
                        }
                        break;
                    // At school in the afternoon: most states give 10. States 4 to 6 add part 4,
                    // which selects hint16; from 11 part 5 is added, which gives no text.
                    case Postion_Status_inSchool://在学校
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                // Reached school in the morning, then at school in the afternoon:
                                // 10 with part 4.
                                newLog.setPartStatus(4);
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(4);
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(4);
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool://下午
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide://下午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                // Back at school after an afternoon outside (11): 10 with part 5,
                                // which produces no reminder text.
                                newLog.setPartStatus(5);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                break;
            // Noon period: at home gives reached home at noon (7), outside gives on the way to or
            // from school (8 or 6), at school gives 10 or 4. Afternoon and evening states have no
            // case and stay.
            case New_Period_Status_NoonRest://中午
                switch (postionStatus) {
                    // At home at noon: states 0 to 6 give 7 with part 0, whose text includes the
                    // stored home name.
                    case Postion_Status_inHome://在家
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                // Back home again after setting off for school at noon: 7 with
                                // part 2, for which getLogReminderString gives no text.
                                newLog.setPartStatus(2);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Outside at noon: states 0 to 3 and 7 give on the way to school (8); states 4
                    // and 5 give on the way home (6).
                    case Postion_Status_outSide://在外面
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                // Reached school in the morning and outside at noon means heading
                                // home: 6, which has no reminder text.
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToHome));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                break;
                            default:
                                break;
                        }
                        break;
                    // At school at noon: states 0 to 3 give 10 with part 6; states 5 and 6 return
                    // to 4 with part 6; states 7 and 8 give 10 with part 0.
                    case Postion_Status_inSchool://在学校
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                // Still at school from the morning: no change.
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                // Returning to school at noon from a morning outside or a noon
                                // trip gives main 4 with part 6, which getLogReminderString leaves
                                // without text.
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:    //中午回家途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                newLog.setPartStatus(6);
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome://中午已回家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool://中午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool://中午未到校
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Morning period: at home or outside gives not at school (3), or morning outside (5)
            // after reaching school; at school gives reached school (4).
            case New_Period_Status_MorningInSchool://上午
                switch (postionStatus) {
                    // At home during school hours: states 0 to 2 give 3; 4 gives 5; 3 and 5 stay.
                    case Postion_Status_inHome://在家
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                // Leaving after reaching school in the morning gives 5, which has
                                // no reminder text.
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningExceptionOutSide));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                break;
                            default:
                                break;
                        }
                        break;
                    case Postion_Status_outSide://在外面
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningExceptionOutSide));
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                break;
                            default:
                                break;
                        }
                        break;
                    // At school in the morning: states 0 to 3 give 4 with part 0, which uses
                    // logString[4].
                    case Postion_Status_inSchool://在学校
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningInHome:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool://上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningLateToShool://上午未到校
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                // Back at school after a morning outside: 4 with part 1, which
                                // getLogReminderString leaves without text.
                                newLog.setPartStatus(1);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Before the morning window: at home gives in home (1), outside gives on the way to
            // school (2), at school gives 4. Later states stay unchanged.
            case New_Period_Status_OnWayToSchool:// 上学前
                switch (postionStatus) {
                    // On the way to school and then at home again returns to 1; states 3 to 5 keep
                    // their status.
                    case Postion_Status_inHome:// 在家
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningInHome));
                                break;
                            case HomeSchool_Status_MorningInHome:// 在家没有变化
                                break;
                            case HomeSchool_Status_MorningOnWayToShool:// 上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningInHome));
                                break;
                            case HomeSchool_Status_MorningLateToShool:// 上午未到校
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                break;
                            default:
                                break;
                        }
                        break;
                    // Leaving home or an unknown start gives 2; other states stay.
                    case Postion_Status_outSide:// 在外面
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningInHome:// 在家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool:// 上午上学途中
                                break;
                            case HomeSchool_Status_MorningLateToShool:// 上午未到校
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                break;
                            default:
                                break;
                        }
                        break;
                    // At school before the morning window starts: states 0 to 2 give 4 with part
                    // 0.
                    case Postion_Status_inSchool:// 在学校
                        switch (currentStatu) {
                            case HomeSchool_Status_Unknow:
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningInHome:// 在家
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool:// 上午上学途中
                                newLog.setMainStatus(getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningLateToShool:// 上午未到校
                                break;
                            case HomeSchool_Status_MorningReachedSchool: // 上午已到校
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide: // 上午异常外出
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // MorningInHome and Unknow periods have no branch and leave the result at 0/0.
            default:
                break;
        }
        // No status was set, so the current main and part status are copied over. saveLogType then
        // finds this status already stored for today, if it came from today, and stores nothing
        // new.
        if (newLog.getMainStatus() == 0 && newLog.getPartStatus() ==0) {
            newLog.setMainStatus(currentLog.getMainStatus());
            newLog.setPartStatus(currentLog.getPartStatus());
        }

        return newLog;
    }



    /**
     * Reads the stored list, takes entry arrayIndex and returns the yyMMdd date of its stored
     * time. An out-of-range index throws IndexOutOfBoundsException.
     */
    public static String getLogTypeTime(Context context,String imei,int arrayIndex){
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        mapList.clear();
        mapList = getLogTypeInfo(context,LoveSdk.getLoveSdk().getWearerIdByImei(imei));
        if (mapList != null && mapList.size() > 0){
            // The value is keyed by imei inside the list stored under the wearer id, so the caller
            // must pass the same imei used when storing.
            String imeiString = mapList.get(arrayIndex).get(imei);//取imei值
            imeiString = StringUtils.substringBefore(imeiString, "?");
            String dateString = imeiString.split(";")[0].toString();
            return dateString.substring(0, 6);
        }else{
            // An empty list yields null, which never equals a date string in clearTadayLog's
            // comparison.
            return null;
        }
    }
    /*
    *
    * 获取新版本最新的本地Log状态
    * */
    public static List<Map<String, String>> getLogTypeInfo(Context context,String imei){
        // The parameter named imei is used as the preferences key; callers in this class pass the
        // wearer id from getWearerIdByImei.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Every stored status list shares the private "localert" preferences file.
        SharedPreferences sp = context.getSharedPreferences("localert", Context.MODE_PRIVATE);
        // A missing key gives "", which is not a JSON array, so the JSONException is caught below
        // and an empty list is returned; the result is never null.
        String info = sp.getString(imei, "");
        JSONArray jsonarray;
        try {
            // Entries parsed before a malformed element stay in the list, because the catch only
            // ends the loop.
            jsonarray = new JSONArray(info);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject json = jsonarray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                // names() returns null for an empty JSON object, which then becomes an empty map.
                JSONArray js = json.names();
                if (js != null) {
                    for (int k = 0; k < js.length(); k++) {
                        String key = js.getString(k);
                        map.put(key, json.getString(key));
                    }
                }
                list.add(map);
            }
        } catch (JSONException e) {
        }
        // A new list is built on each call, so changes made by callers reach storage only through
        // saveLogTypeInfo.
        return list;
    }
    /*
    *
    * 存储新版本的本地Log状态
    *
    * */
    public static void saveLogTypeInfo(Context context,String imei,List<Map<String, String>> list){
        // Writes the whole list as a JSON array, one object per map, replacing the previous value
        // under the key.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        for (int i = 0; i < list.size(); i++) {
            Iterator<Map.Entry<String, String>> iterator = list.get(i).entrySet().iterator();
            jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            jsonArray.put(jsonObject);
        }
        SharedPreferences sp = context.getSharedPreferences("localert", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // The key is the caller's wearer id, the same key getLogTypeInfo reads.
        ed.putString(imei,jsonArray.toString());
        // commit() writes synchronously, so a following getLogTypeInfo call, such as the next
        // clearLogTypeInfo in clearLogWeek, sees the update.
        ed.commit();
    }

    /*
    *  根据主状态和子状态生成日志提醒内容
    *
    * */
    private static String getLogReminderString(Context context,int currentMainStatus,int partStausNumber,String imei){
        // Chooses the alert text from the main code and part status, leaving "" for codes with no
        // message (1, 2, 5, 6, 8, 11 and 12) and for routed parts.
        String resultString = "";
        // Main codes index logString directly, so code 3 uses new_localert_log_hint3.
        switch (currentMainStatus) {
            case 1:
                break;
            case 2:
                break;
            case 3:{//上午未到校
                resultString = getLogString(context,currentMainStatus);
                break;
            }
            case 4:{//上午到校
                // Reached school in the morning: part 1 (back after going out) and part 6 (reached
                // by another route) give no text; other parts use logString[4].
                switch (partStausNumber) {
                    case 1://上午异常恢复
                        break;
                    case 6://下午上学到校
                        break;
                    default:
                        resultString = getLogString(context,currentMainStatus);
                        break;
                }
                break;
            }
            case 5:
                break;
            case 6:
                break;
            case 7:{//中午到家
                // Home at noon: part 2 (home again after setting off) gives no text; otherwise the
                // hint is formatted with the stored home name.
                switch (partStausNumber) {
                    case 2:{//中午已经到学校期间再次回家
                        break;
                    }
                    default:
                        // The resource text is a format string whose argument is the stored home
                        // name; with no stored name, getArriveHomeName's result is substituted as
                        // it is.
                        resultString = String.format(getLogString(context, currentMainStatus), getArriveHomeName(context,imei));
                        break;
                }
                break;
            }
            case 8:
                break;
            case 9:{//中午上学未到校
                // Not at school at noon: part 6 gives no text, part 3 uses the separate hint15
                // string and others use logString[9].
                switch (partStausNumber) {
                    case 6://下午已上学
                        break;
                    case 3://下午已归
                        resultString = context.getResources().getString(R.string.new_localert_log_hint15);
                        break;
                    default:
                        resultString = getLogString(context,currentMainStatus);
                        break;
                }
                break;
            }
            case 10:{//下午到学校
                // At school in the afternoon: parts 5 and 6 give no text, part 4 uses hint16 and
                // other parts use logString[10].
                switch (partStausNumber) {
                    case 5://下午异常恢复
                        break;
                    case 6://下午归
                        break;
                    case 4://下午异常外出
                        resultString = context.getResources().getString(R.string.new_localert_log_hint16);
                        break;
                    default:
                        resultString = getLogString(context,currentMainStatus);
                        break;
                }
                break;
            }
            case 11:
                break;
            case 12:
                break;
            case 13:
                // Not home in the evening: logString[13] for any part status.
                resultString = getLogString(context,currentMainStatus);
                break;
            case 14:
                // Reached home in the evening: logString[14] formatted with the stored home name,
                // as for noon.
                resultString = String.format(getLogString(context,currentMainStatus), getArriveHomeName(context,imei));
                break;
        }

        // Texts for codes 7, 9 and 10 are kept only when hasEachDayEnabled is true for the imei;
        // otherwise they become "", which suppresses the notification and the update broadcast in
        // saveLogType.
        if ((currentMainStatus == 7 || currentMainStatus == 9 || currentMainStatus == 10)
                && !LoveSdk.getLoveSdk().hasEachDayEnabled(imei)) {
            resultString = "";
        }
        return resultString;
    }

    /**
     * 获取一年中的周数
     */
    public static int gewWeekInYear() {
        // Uses the current time with the default locale's week rules.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
    /**
     * 获取一年中的周数
     */
    public static int gewWeekInYear(String dateString) {
        // Parses a stored "yyMMddHHmmss" time to find its week number for clearLogWeek.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        try
        {
            // On a ParseException the calendar keeps the current time, so the returned week is the
            // current one.
            calendar.setTime(simpleDateFormat.parse(dateString));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // The result uses the same week rules as the no-argument overload, so the two are
        // comparable.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
    /**
     * 获取Log内容 : index小于0 时，返回空字符串
     *
     */
    public static String getLogString(Context context,int index) {
        // The index is a main status code from 0 to 14. A negative index gives "", and an index
        // past 14 throws ArrayIndexOutOfBoundsException.
        return index < 0 ? "" : context.getResources().getText(logString[index]).toString().trim();
    }
    /*
    * 清除今天的日志记录
    * */
    public static void initLocationStatus(Context context,String imei){
        // Drops today's stored entries, so the next getLocationStatus reports Unknow as the main
        // status and evaluation starts over.
        clearTadayLog(context,imei,Utils.getCurrentTime());
    }

    /*
     * 获取到家的名字
     * */
    public static String getArriveHomeName(Context context,String imei) {
        // Reads the home name that getPositionStatus stored for this wearer id under
        // SocketManager.loginMethod.
        return Utils.getStringSharedPreferences(context, LoveSdk.getLoveSdk().getWearerIdByImei(imei), SocketManager.loginMethod);
    }



}
