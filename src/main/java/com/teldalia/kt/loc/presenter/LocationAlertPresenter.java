/*
 * Presenter for a home/school geofence alert screen for the current wearer. loadData reads the
 * stored alert from LoveSdk and refreshView pushes formatted times, addresses and selected
 * weekdays to ILocationAlertView. Missing addresses are filled in asynchronously by AMap reverse
 * geocoding. saveAlert validates the entered names and times, merges coordinates picked on the map
 * over the stored ones, and queues a set or update packet through SocketManager; the broadcast
 * receiver then re-queries or reloads. weekTexts and wearer are assigned only in loadData, so the
 * weekday and submit methods depend on it having run; release undoes the receiver registration
 * made in the constructor.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.notice;
import com.teldalia.kt.loc.inf.ILocationAlertView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.LocationAlertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the AMap geocode listener so that reverse-geocode results from reverseGeocode come
 * back to onRegeocodeSearched on this object.
 */
public class LocationAlertPresenter implements GeocodeSearch.OnGeocodeSearchListener{
    private Wearer wearer;
    private Context context;
    private ILocationAlertView view;

    /* 家的纬度　*/
    private double homeLatitude;
    /* 家的经度　*/
    private double homeLongitude;

    /* 学校纬度　*/
    private double schoolLatitude;
    /* 学校经度　*/
    private double schoolLongitude;

    /* 星期名称 */
    private String[] weekTexts;

    /**
     * Maps each weekday label from weekTexts to 1 (selected) or 0. Every loop walks weekTexts by
     * index, so display and encoding order come from the string array, not from the map. The whole
     * map is replaced by parseDayStates, setDefaults and setDayStates.
     */
    public Map<String,Integer> dayStates = new HashMap<String, Integer>();

    /* 家的坐标　*/
    private LatLonPoint homePoint;
    /* 学校坐标 */
    private LatLonPoint schoolPoint;

    /* 从地图获取的家的位置，可能为空　*/
    private LatLng pickedHomeLatLng;
    /* 從地图获取的学校的位置，可能为空　*/
    private LatLng pickedSchoolLatLng;

    /* 原始围栏数据获取的家的位置ID，可能为空 */
    private String homeJxtxId;
    /* 原始围栏数据获取的学校的位置ID，可能为空 */
    private String schoolJxtxId;

    /* 地址反查 */
    private GeocodeSearch geocodeSearch;
    /**
     * homeName through outSchoolTime are filled by saveAlert; the three times are stored as digit
     * strings "HHmm00" with the colon removed.
     */
    private String homeName;
    private String inHomeTime;
    private String schoolName;
    private String inSchoolTime;
    private String outSchoolTime;
    private String toSchoolTime;
    /**
     * Stays 0 here and is passed as-is into every notice that submitAlerts builds.
     */
    private int noticeType = 0;

    /* 后台获取的围栏数据　*/
    private LocationAlert locationAlert;

    /**
     * Registering in the constructor means each presenter must be paired with a call to release to
     * unregister the receiver.
     */
    public LocationAlertPresenter(Context context,ILocationAlertView view){
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    /**
     * Requires a non-null locationAlert and loaded weekTexts. A stored address is shown directly.
     * Otherwise the coordinates are reverse-geocoded, and the text arrives later through
     * handleRegeocode.
     */
    private void refreshView(){
        view.updateTvInHomeTime(formatTime(locationAlert.inHomeTime));
        view.updateTvInSchoolTime(formatTime(locationAlert.inSchoolTime));
        view.updateTvOutSchoolTime(formatTime(locationAlert.outSchoolTime));

        String homeAddress = locationAlert.homeAddresss;
        if (homeAddress != null && !homeAddress.isEmpty()) {
            view.updateTvHomeAddress(homeAddress);
        } else {
            // 没有地址时按坐标反查
            homePoint = new LatLonPoint(locationAlert.homeLat,locationAlert.homeLon);
            // homePoint is assigned before the query so handleRegeocode can match the returned
            // query point to the home field.
            reverseGeocode(homePoint);
        }

        String schoolAddess = locationAlert.schoolAddress;
        if (schoolAddess != null && !schoolAddess.isEmpty()) {
            view.updateTvSchoolAddress(schoolAddess);
        }else {
            // 没有地址时按坐标反查
            schoolPoint = new LatLonPoint(locationAlert.schoolLat,locationAlert.schoolLon);
            reverseGeocode(schoolPoint);
        }

        // A null noticeTrigger returns early and leaves the previous dayStates in place.
        parseDayStates(locationAlert.noticeTrigger);

        String toSchoolTimeText = "";
        // Joins the names of selected days with "、" in array order, with no separator before the
        // first. For labels A, B, C with states 0, 1, 1 the text is "B、C".
        for (int i=0;i<dayStates.size();i++){
            if (dayStates.get(weekTexts[i]) == 1){//选中
                if (toSchoolTimeText != ""){
                    toSchoolTimeText = toSchoolTimeText + "、" + weekTexts[i];
                }else{
                    toSchoolTimeText = toSchoolTimeText + weekTexts[i];
                }
            }
        }
        view.updateTvToSchoolTime(toSchoolTimeText);
    }



    /**
     * Strips colons and compares the results as integers, so "073000" becomes 73000. It requires
     * inSchool < outSchool < inHome strictly: 073000, 170000, 180000 passes, while equal times
     * fail. A non-digit string throws NumberFormatException.
     */
    private boolean validateTimes(String inSchoolTime, String outSchoolTime, String inHomeTime) {
        if (Integer.parseInt(inSchoolTime.replace(":", ""))
                >= Integer.parseInt(outSchoolTime.replace(":", ""))) {
            view.notifyToast(context.getString(R.string.localert_time_hint1));
            return false;
        }

        if (Integer.parseInt(outSchoolTime.replace(":", ""))
                >= Integer.parseInt(inHomeTime.replace(":", ""))) {
            view.notifyToast(context.getString(R.string.localert_time_hint2));
            return false;
        }
        return true;
    }


    /**
     * 点确定时的日期处理函数
     * @return 按星期顺序拼接的各天状态
     */
    private String encodeDays(Map<String,Integer> days){

        // Inverse of parseDayStates. Each day's value is appended in weekTexts order, so states
        // 0,1,1,1,1,1,0 give "0111110". A label missing from the map appends "null".
        String toSchoolDays = "";
        String dayTEMP = null;
        for (int i=0; i<days.size(); i++){
            dayTEMP = String.valueOf(days.get(weekTexts[i]));
            toSchoolDays = toSchoolDays + dayTEMP;
        }
        return toSchoolDays;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // All three actions go to the same receiver.
        filter.addAction("com.teldalia.kt.localertset");
        filter.addAction("com.teldalia.kt.localertget");
        filter.addAction("com.teldalia.kt.localertupdate");
        context.registerReceiver(alertReceiver, filter);
    }

    BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Set and update both mean the server stored the alert. The code queues a fresh alert
            // query, clears the locally logged type info for this IMEI and closes the screen.
            if (action.equals("com.teldalia.kt.localertset")
                    || action.equals("com.teldalia.kt.localertupdate")) {
                // wearer is the field set by loadData.
                SocketManager.addLocAlertQueryPkg(wearer.id);

                view.notifyToast(context.getString(R.string.localert_updateingok));
                LocationAlertUtil.clearLogTypeInfo(context, wearer.imei);
                view.notifyToBack();

            } else if (action.equals("com.teldalia.kt.localertget")) {
                // A get result means LoveSdk now holds the server's alert, so loadData re-reads it
                // and refreshes the view.
                view.notifyDismissDialog();
                loadData();
                if (LoveAroundService.isActivityPager) {
                    // Also queues a position query, only while LoveAroundService.isActivityPager
                    // is set.
                    SocketManager.addCMDSendPkg("cxwz", wearer.imei, "kt*cxwz*" + wearer.imei + "*");
                }
            }

            // 广播附带的提示信息
            String emsg = intent.getStringExtra("msg");
            // The msg extra is shown for any of the three actions; the literal text "null" is
            // skipped along with null and empty.
            if (emsg != null && !emsg.isEmpty() && !emsg.equals("null")) {
                view.notifyToast(emsg);
            }
        }
    };

    /**
     * Character i of noticeTrigger becomes the state of weekTexts[i], so "0111110" marks indices 1
     * to 5 as selected. Each character must be a digit, and the string must not be longer than
     * weekTexts.
     */
    private void parseDayStates(String noticeTrigger) {
        if (noticeTrigger == null){
            return;
        }
        // A fresh map is used, so a map previously handed in through setDayStates is not altered.
        dayStates = new HashMap<String, Integer>();
        dayStates.clear();
        for (int i = 0;i < noticeTrigger.length();i++){
            dayStates.put(weekTexts[i], Integer.parseInt(noticeTrigger.substring(i, i+1)));
        }
    }

    //发送考勤指令
    public void sendAttendanceCommand() {
        // Queues the attendance command "kt*wzgz*kq*<imei>*" and then resubmits both alerts, using
        // the names and times stored by the last saveAlert.
        String kqCmd = "kt*wzgz*kq*" + wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, wearer.imei, kqCmd);
        submitAlerts();

    }

    //刷新上学时间显示
    public void updateToSchoolTime() {
        // Same join as in refreshView, applied to the current dayStates, for example after
        // setDayStates.
        String toSchoolTimeText = "";
        for (int i=0;i<dayStates.size();i++){
            if (dayStates.get(weekTexts[i]) == 1){//选中
                if (toSchoolTimeText != ""){
                    toSchoolTimeText = toSchoolTimeText + "、" + weekTexts[i];
                }else{
                    toSchoolTimeText = toSchoolTimeText + weekTexts[i];
                }
            }
        }
        view.updateTvToSchoolTime(toSchoolTimeText);
    }

    /**
     * 反查
     *
     * @param latLonPoint
     */
    public void reverseGeocode(LatLonPoint latLonPoint) {

        // A new GeocodeSearch is created on each call, but every one reports to this object. The
        // home and school queries are told apart only by their query point in handleRegeocode.
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Queries around the point with a search radius of 200 and AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
                200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);

    }

    /**
     * 格式化时间
     */
    public String formatTime(String time) {
        if (time == null) {
            return null;
        }

        // Strings longer than 12 characters are read as YYYYMMDDhhmm… and become "YYYY-MM-DD
        // hh:mm". Strings of 4 to 12 characters keep only the first four digits, so "180000"
        // becomes "18:00". Shorter strings are returned unchanged.
        if (time.length() > 12) {
            time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-"
                    + time.substring(6, 8) + " " + time.substring(8, 10) + ":"
                    + time.substring(10, 12);
        } else if (time.length() >= 4) {
            time = time.substring(0, 2) + ":" + time.substring(2, 4);
        }

        return time;
    }


    public void loadData() {
        // weekTexts is loaded before the early returns, so the weekday methods have labels even
        // when there is no wearer or stored alert.
        weekTexts = context.getResources().getStringArray(R.array.week_text);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            return;
        }
        // With no stored alert the method returns without touching the view; setDefaults supplies
        // the initial values in that case.
        locationAlert = LoveSdk.getLoveSdk().getLocationAlert(wearer.imei);
        if (locationAlert == null) {
            return;
        }
        refreshView();
    }



    public void setDefaults() {
        if (wearer != null) {
            // The loading dialog stays up until the localertget broadcast dismisses it and calls
            // loadData.
            view.notifyShowDialog(context.getString(R.string.common_loading));
            SocketManager.addLocAlertQueryPkg(wearer.id);
        }
        view.updateTvInHomeTime("18:00");
        view.updateTvInSchoolTime("07:00");
        view.updateTvOutSchoolTime("17:00");

        dayStates = new HashMap<String, Integer>();
        dayStates.clear();
        // Index 0 and index 6 default to unselected and indices 1 to 5 to selected, giving
        // "0111110" when encoded.
        for (int i =0;i<7;i++){
            if (i==0 || i>=6){
                dayStates.put(weekTexts[i],0);
            }else{
                dayStates.put(weekTexts[i],1);
            }

        }

        String toSchoolTimeText = "";
        for (int i=0;i<dayStates.size();i++){
            if (dayStates.get(weekTexts[i]) == 1){//选中
                if (toSchoolTimeText != ""){
                    toSchoolTimeText = toSchoolTimeText + "、" + weekTexts[i];
                }else{
                    toSchoolTimeText = toSchoolTimeText + weekTexts[i];
                }
            }
        }

        view.updateTvToSchoolTime(toSchoolTimeText);
    }



    /**
     * When an alert exists, the coordinates start from the stored ones. A picked point overrides
     * them only when both its latitude and longitude are non-zero, because 0.0 is what a missing
     * extra reads as. With no alert, the fields keep their current values unless a point was
     * picked.
     */
    public void applyPickedLocations(){

        if (locationAlert != null) {
            homeJxtxId = locationAlert.jxtxID1;
            schoolJxtxId = locationAlert.jxtxID2;

            homeLatitude = locationAlert.homeLat;
            homeLongitude = locationAlert.homeLon;

            schoolLatitude = locationAlert.schoolLat;
            schoolLongitude = locationAlert.schoolLon;

            if (pickedHomeLatLng != null) {

                if (pickedHomeLatLng.latitude != 0 && pickedHomeLatLng.longitude != 0) {
                    homeLatitude = pickedHomeLatLng.latitude;
                    homeLongitude = pickedHomeLatLng.longitude;
                }
            }

            if (pickedSchoolLatLng != null) {
                if (pickedSchoolLatLng.latitude != 0 && pickedSchoolLatLng.longitude != 0) {
                    schoolLatitude = pickedSchoolLatLng.latitude;
                    schoolLongitude = pickedSchoolLatLng.longitude;
                }
            }

        } else {// new locationAlert

            if (pickedHomeLatLng != null) {

                if (pickedHomeLatLng.latitude != 0 && pickedHomeLatLng.longitude != 0) {
                    homeLatitude = pickedHomeLatLng.latitude;
                    homeLongitude = pickedHomeLatLng.longitude;
                }
            }

            if (pickedSchoolLatLng != null) {
                if (pickedSchoolLatLng.latitude != 0 && pickedSchoolLatLng.longitude != 0) {
                    schoolLatitude = pickedSchoolLatLng.latitude;
                    schoolLongitude = pickedSchoolLatLng.longitude;
                }
            }
        }

    }


    /**
     * Only reverse queries are issued, so forward results are ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is AMap's success code. The null view check drops results that arrive after
        // release.
        if (rCode == 1000 && view != null) {
            if (regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress()
                    .getFormatAddress() != null &&
                    regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                handleRegeocode(regeocodeResult);

            }
        }
    }

    /**
     * Clearing context and view lets onRegeocodeSearched ignore late geocode callbacks.
     */
    public void release(){
        context.unregisterReceiver(alertReceiver);
        context = null;
        view = null;
    }

    public void handleRegeocode(RegeocodeResult result){
        String address = result.getRegeocodeAddress().getFormatAddress();
        // When home and school were queried at the same point, either result fills both fields,
        // because one query cannot be told apart from the other.
        if(homePoint != null && homePoint.equals(schoolPoint)){
            view.updateTvHomeAddress(address);
            view.updateTvSchoolAddress(address);
            if(locationAlert != null){
                // The address is cached on the alert object as well as shown.
                locationAlert.setHomeAddress(address);
                locationAlert.setSchoolAddress(address);
            }

        }else if(result.getRegeocodeQuery().getPoint().equals(homePoint)){
            view.updateTvHomeAddress(address);
            if(locationAlert != null){
                locationAlert.setHomeAddress(address);
            }

        }else if(result.getRegeocodeQuery().getPoint().equals(schoolPoint)){
            view.updateTvSchoolAddress(address);
            if(locationAlert != null){
                locationAlert.setSchoolAddress(address);
            }
        }
    }


    public void submitAlerts() {

        LocationAlertData homeData = null;
        LocationAlertData schoolData = null;
        List<LocationAlertData> data = new ArrayList<LocationAlertData>();
        if(locationAlert!=null){
            // Home is type 1, with inHomeTime as both the start and the end time. School is type
            // 2, with the in and out times. Both alerts carry the same day string. The existing
            // fence IDs turn this into an update.
            homeData = new LocationAlertData(locationAlert.jxtxID1, wearer.getWearerId(), homeName, homeName,
                    1, homeLatitude, homeLongitude, new notice(true,encodeDays(dayStates),inHomeTime,inHomeTime,noticeType));
            schoolData = new LocationAlertData(locationAlert.jxtxID2, wearer.getWearerId(), schoolName, schoolName,
                    2, schoolLatitude, schoolLongitude,new notice(true,encodeDays(dayStates),inSchoolTime,outSchoolTime,noticeType));
            data.clear();
            data.add(homeData);
            data.add(schoolData);
            SocketManager.addLocAlertUpdatePkg(data);

        }else{
            homeData = new LocationAlertData(wearer.getWearerId(), homeName, homeName,
                    1, homeLatitude, homeLongitude,new notice(true,encodeDays(dayStates),inHomeTime,inHomeTime,noticeType));
            schoolData = new LocationAlertData(wearer.getWearerId(), schoolName, schoolName,
                    2, schoolLatitude, schoolLongitude, new notice(true,encodeDays(dayStates),inSchoolTime,outSchoolTime,noticeType));
            data.clear();
            data.add(homeData);
            data.add(schoolData);
            // Without a stored alert no IDs exist, so a set packet creates both fences. The result
            // comes back as the localertset broadcast.
            SocketManager.addLocAlertSetPkg(data);
        }
    }

    public void setHomeLocation(String addressStr, Intent data) {
        if (locationAlert !=null) {
            locationAlert.setHomeAddress(addressStr);

        }
        Bundle ext = data.getExtras();
        // The picker result carries "lat" and "lon" extras. A missing key reads as 0.0, which
        // applyPickedLocations treats as not picked.
        double lat = ext.getDouble("lat");
        double lng = ext.getDouble("lon");
        pickedHomeLatLng = new LatLng(lat, lng);
    }

    public void setSchoolLocation(String addressStr, Intent data) {
        if (locationAlert !=null) {

            locationAlert.setSchoolAddress(addressStr);

        }
        Bundle ext = data.getExtras();
        double lat = ext.getDouble("lat");
        double lng = ext.getDouble("lon");
        pickedSchoolLatLng = new LatLng(lat, lng);
    }


    public void setDayStates(Map<String, Integer> selDaysMap) {
        // The caller's map is kept by reference, not copied.
        dayStates = selDaysMap;
    }


    public void showConfirmDialog() {
        // The dialog receives the live dayStates map.
        view.notifyMyDialog(dayStates);
    }

    /**
     * 校验输入并保存或设置围栏提醒
     * @param homeNameString
     * @param homeBegin
     * @param school
     * @param schoolBegin
     * @param schoolEnd
     * @param regularity
     */
    public void saveAlert(String homeNameString, String homeBegin, String school,
                          String schoolBegin, String schoolEnd, String regularity) {
        // Checks run in order, and the first failure shows its toast and returns. Fields assigned
        // before that point keep the new values.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        homeName = homeNameString;
        if (homeName == "" || homeName.length()==0) {
            view.notifyToast( context.getString(R.string.localert_inhome_hint));
            return;
        }

        inHomeTime = homeBegin;
        if (inHomeTime == "" || inHomeTime.length()==0 ) {
            view.notifyToast(context.getString(R.string.localert_hometime_hint));
            return;
        }

        // "07:30" becomes "073000", the format validateTimes and the server notice use.
        inHomeTime = inHomeTime.replace(":", "");
        inHomeTime = inHomeTime + "00";

        schoolName = school;
        if (schoolName == "" || schoolName.length()==0) {
            view.notifyToast(context.getString(R.string.localert_inschool_hint));
            return;
        }

        inSchoolTime = schoolBegin;
        if (inSchoolTime == "" || inSchoolTime.length()==0) {
            view.notifyToast(context.getString(R.string.localert_inschooltime_hint));
            return;
        }

        inSchoolTime = inSchoolTime.replace(":", "");
        inSchoolTime = inSchoolTime + "00";

        outSchoolTime = schoolEnd;
        if (outSchoolTime == "" || outSchoolTime.length()==0) {
            view.notifyToast( context.getString(R.string.localert_outschooltime_hint));
            return;
        }

        outSchoolTime = outSchoolTime.replace(":", "");
        outSchoolTime = outSchoolTime + "00";

        toSchoolTime = regularity;
        // regularity is only checked for being non-empty; the weekdays actually sent come from
        // dayStates.
        if (toSchoolTime == "" || toSchoolTime.length()==0) {
            view.notifyToast( context.getString(R.string.localert_toschooltime_hint));
            return;
        }

        //验证三个时间时候合法
        if(!validateTimes(inSchoolTime,outSchoolTime,inHomeTime)){
            return;
        }

        //获取家，学校坐标
        applyPickedLocations();

        // If the wearer's "locSwh" parameter status is off, a dialog for the wearer is shown
        // instead and nothing is submitted.
        if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei,"locSwh")){
            view.notifyShowMyDialog(wearer);
            return;
        }
            submitAlerts();
    }




    public Intent putHomeExtras(Intent i) {
        // A picked point is used when either coordinate is non-zero. Otherwise the stored home
        // coordinates are used, and with neither the intent is returned unchanged.
        if (pickedHomeLatLng != null) {
            if (pickedHomeLatLng.latitude != 0 || pickedHomeLatLng.longitude != 0){
                i.putExtra("mLat", pickedHomeLatLng.latitude);
                i.putExtra("mLng", pickedHomeLatLng.longitude);
                return i;
            }
        }
        if (locationAlert != null) {
            i.putExtra("mLat", locationAlert.homeLat);
            i.putExtra("mLng", locationAlert.homeLon);
        }
        return i;
    }

    public Intent putSchoolExtras(Intent i) {
        // Same rule as putHomeExtras, applied to the school point and the stored school
        // coordinates.
        if (pickedSchoolLatLng != null) {
            if (pickedSchoolLatLng.latitude != 0 || pickedSchoolLatLng.longitude != 0){
                i.putExtra("mLat", pickedSchoolLatLng.latitude);
                i.putExtra("mLng", pickedSchoolLatLng.longitude);
                return i;
            }
        }
        if (locationAlert != null) {
            i.putExtra("mLat", locationAlert.schoolLat);
            i.putExtra("mLng", locationAlert.schoolLon);
        }
        return i;
    }
}
