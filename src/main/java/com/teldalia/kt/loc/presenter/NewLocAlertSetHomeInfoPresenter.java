/*
 * Drives the screen that creates or edits one home-type alert (type 1) for the current wearer. It
 * loads any saved alert, takes a home Wi-Fi (MAC and SSID) and a home address with coordinates
 * from picker results, lists nearby places from AMap or Google for the user to pick, and sends add
 * or update packets through SocketManager. Search callbacks store their results in fields and post
 * a message code to the Handler, and the Handler passes those results to the view. The broadcast
 * receiver follows the socket replies: a successful set or update sends a query, and the query
 * reply closes the wait dialog and, on status "0", sends the view back. The constructor registers
 * the receiver, so each instance must be paired with destroy.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeInfoView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewLocAlertSetHomeInfoPresenter implements PoiSearch.OnPoiSearchListener{

    private Context context;
    private INewLocAlertSetHomeInfoView view;
    /**
     * Request codes that handleResult tells apart; the pickers must be started with these codes so
     * their results are routed correctly.
     */
    public static final int SET_HOME_WIFI = 1111;
    public static final int SET_HOME_LOC_ADDRESS = 1112;

    /**
     * True when an existing alert is being updated; it comes from the "isEdit" bundle flag and is
     * forced true whenever a saved alert is found.
     */
    private boolean editMode;
    private String alertId;
    private Wearer wearer;
    private NewLocalertData dbAlert;

    /**
     * Coordinates of 0,0 count as unset: saveAlert rejects them and loadAlertData skips the nearby
     * search for them.
     */
    private double homeLatitude;
    private double homeLongitude;
    private String homeAddress;
    private String homeWifiMac;
    private String homeWifiSsid;
    private String cityCode;
    /**
     * searchPoiAmap resets this to 0 on every call, so only the first page of results is ever
     * requested.
     */
    private int pageIndex = 0;
    private PoiResult poiResult;
    /**
     * The last query that was issued; handlePoiResult drops any reply whose query is not equal to
     * it, so an older search cannot overwrite a newer one.
     */
    private PoiSearch.Query poiQuery;
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    /**
     * True after an address pick and false after a Wi-Fi pick; it decides whether attachHomeExtras
     * adds Wi-Fi extras and whether updateViewHome(null) blanks the Wi-Fi text.
     */
    private boolean isSelectPoi;//是否选择了地址

    private List<NewLocalertData> altDatas  = new ArrayList<>();
    private List<NearByGoogleData> nearByData = new ArrayList<>();

    public NewLocAlertSetHomeInfoPresenter(Context context, INewLocAlertSetHomeInfoView view) {
        this.context = context;
        this.view = view;

        // Registering here means the receiver stays live until destroy unregisters it.
        registerReceivers();
    }

    private void registerReceivers(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.newlocalertset");
        intentFilter.addAction("com.teldalia.kt.newlocalertupdate");
        intentFilter.addAction("com.teldalia.kt.newlocalertquery");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above the receiver is registered as not exported, so broadcasts from
            // other apps are not delivered to it.
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.teldalia.kt.newlocalertset")) {//添加状态
                // A "0" status sends a query packet, and the reply to that query is what dismisses
                // the dialog and returns the view.
                if ("0".equals(intent.getStringExtra("status"))) {
                    SocketManager.addNewLocAlertQueryPkg();
                }
            } else if (action.equals("com.teldalia.kt.newlocalertupdate")) {//更新状态
                if ("0".equals(intent.getStringExtra("status"))) {
                    // On a successful update the location status is also reset for the wearer's
                    // imei, or for "" when no wearer is loaded.
                    LocAleartUtil.initLocationStatus(context, wearer!=null?wearer.imei:"");
                    SocketManager.addNewLocAlertQueryPkg();
                }
            }else if(action.equals("com.teldalia.kt.newlocalertquery")){//查询状态
                // The dialog is closed on every query reply; the view navigates back only when the
                // status is "0".
                view.notifyDismissDialog();
                if("0".equals(intent.getStringExtra("status"))) {

                    view.notifyToBack();
                }

            }

            // Any of the three actions may carry a "msg" extra, and it is shown as a toast
            // whichever branch ran.
            String msg = intent.getStringExtra("msg");
            if (msg != null && !msg.isEmpty()) {
                view.notifyToast(msg);
            }
        }
    };

    /**
     * The data Intent and its extras must be non-null. A Wi-Fi result stores the MAC and SSID; an
     * address result stores the address, coordinates and city code and then starts a nearby search
     * on a new thread. Message 1 is sent on every path, including unknown request codes, so the
     * view is refreshed from the fields.
     */
    public void handleResult(int requestCode,Intent data){
        if ( requestCode == SET_HOME_WIFI){
            homeWifiMac = data.getExtras().getString("mac");
            homeWifiSsid = data.getExtras().getString("ssid");
            isSelectPoi = false;
        }else if ( requestCode == SET_HOME_LOC_ADDRESS){
            homeAddress = data.getExtras().getString("address");
            homeLatitude = data.getExtras().getDouble("lat");
            homeLongitude = data.getExtras().getDouble("lon");
            cityCode = data.getExtras().getString("cityCode");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int mMapType = Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
                    // AMap is used only when this is not the foreign version and the stored map
                    // type is not 1. Otherwise Google is queried with a "lat,lon" string; for
                    // example 31.2 and 121.5 give "31.2,121.5".
                    if ((!Utils.IS_FOREIGN_VERSION) && (mMapType != 1)){
                        searchPoiAmap(new LatLonPoint(homeLatitude,homeLongitude),cityCode);
                    } else {//gmap
                        searchPlacesGoogle(homeLatitude + "," + homeLongitude);
                    }
                }
            }).start();
            isSelectPoi = true;
        }

        handler.sendEmptyMessage(1);
    }

    /**
     * Wi-Fi extras are added only when the last pick was not an address. The flag is cleared on
     * every call, so a second call always adds the Wi-Fi extras.
     */
    public Intent attachHomeExtras(Intent i){
        if (!isSelectPoi){
            Bundle bundle = new Bundle();
            bundle.putString("mac", homeWifiMac);
            bundle.putString("ssid", homeWifiSsid);
            i.putExtras(bundle);
        }

        isSelectPoi = false;

        return i;
    }

    /**
     * With no current wearer this returns before anything is loaded. Otherwise it reads "isEdit"
     * and "id" from the bundle and asks LoveSdk for the stored type-1 alert with that imei and id;
     * alertId may still be null here.
     */
    public void loadAlertData(Bundle arg1) {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        if(wearer == null) return;

        if (arg1 != null) {
            if (arg1.containsKey("isEdit")) {
                editMode = arg1.getBoolean("isEdit");
            }

            if (arg1.containsKey("id")) {
                alertId = arg1.getString("id");
            }
        }
        dbAlert = LoveSdk.getLoveSdk().getNewLocalert(
                wearer.imei,
                1, alertId);

        if (dbAlert != null) {
            homeLatitude = dbAlert.latitude;
            homeLongitude = dbAlert.longitude;
            homeAddress = dbAlert.address;
            homeWifiMac = dbAlert.mac;
            homeWifiSsid = dbAlert.ssid;

            updateViewHome(dbAlert);

            // Unlike handleResult, only the foreign-version flag picks the search here. The AMap
            // city argument is the name that extractCityName takes out of the stored address.
            if (homeLatitude != 0 && homeLongitude != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.IS_FOREIGN_VERSION) {
                            searchPlacesGoogle(homeLatitude + "," + homeLongitude);
                        } else {
                            searchPoiAmap(new LatLonPoint(homeLatitude, homeLongitude), extractCityName(homeAddress));
                        }
                    }
                }).start();
            }

            // Finding a stored alert puts the presenter in edit mode even when the bundle did not
            // ask for it.
            editMode = true;
        }else{
            // With no stored alert, the search centres on the device's current position with an
            // empty city, which runs on the calling thread rather than a new one.
            searchPoiAmap(new LatLonPoint(LocationMobileAMapUtil.getInstance().getLatLng().latitude,
                    LocationMobileAMapUtil.getInstance().getLatLng().longitude),"");
        }
    }

    /**
     * A null argument shows the in-memory fields, with a blank Wi-Fi text after an address pick. A
     * non-null alert shows its own SSID, address and name.
     */
    private void updateViewHome(NewLocalertData data){
        if (data == null){
            if (isSelectPoi){
                view.updateHomeWiFi(" ");
            }else{
                view.updateHomeWiFi(homeWifiSsid);
            }

            view.updateHomeAddress(homeAddress);
        }else{
            view.updateHomeWiFi(data.ssid);
            view.updateHomeAddress(data.address);
            view.updateHomeName(data.name);
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void searchPoiAmap(LatLonPoint latLonPoint,String cityCode) {
        pageIndex = 0;//第一页开始
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        poiQuery = new PoiSearch.Query("", "商务住宅", cityCode);
        poiQuery.setPageSize(15);// 设置每页返回多少条数据
        poiQuery.setPageNum(pageIndex);// 设置查第一页
        //构造 PoiSearch 对象
        PoiSearch poiSearch = new PoiSearch(context, poiQuery);
        // The search is limited to a circle of radius 1000 around the point, and onPoiSearched on
        // this presenter receives the reply.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Replies with any other code, or with a null result or query, are ignored and the view
        // keeps its old list.
        if (i == 1000 && poiResult != null && poiResult.getQuery() != null) {//搜索poi的结果
            handlePoiResult(poiResult);
        }
    }

    public void handlePoiResult(PoiResult poiResult) {
        if (poiResult.getQuery().equals(poiQuery)) {//是否是同一条
            poiItems = new ArrayList<PoiItem>();
            poiItems.clear();
            this.poiResult = poiResult;
            // The list is replaced by the reply's own list, and message 0 then hands it to the
            // view on the Handler's thread.
            poiItems = poiResult.getPois();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    private void searchPlacesGoogle(String latLng){
        if ((latLng == null || latLng == "")){
            return;
        }

        // Constructing PlacesGMapHttpUtils starts the lookup, and its replies arrive through
        // searchGMapListener. Any Throwable thrown here is printed and dropped, leaving the old
        // list in place.
        try {
            new PlacesGMapHttpUtils(context,1,"",latLng,searchGMapListener);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Only the nearby callback is used: it stores the list and posts message 3 so the view adapter
     * is updated.
     */
    private PlacesGMapHttpUtils.SearchGMapListener searchGMapListener = new PlacesGMapHttpUtils.SearchGMapListener() {
        @Override
        public void onPredictionResults(List<PlacesGoogleData> results) {

        }

        @Override
        public void onLatLngResult(LatLng latLng) {

        }

        @Override
        public void onNearbyResults(List<NearByGoogleData> results) {
            nearByData = results;
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * The AMap list wins whenever it is non-empty, so position must index that list. The address
     * is city name, district name and snippet joined with no separator. A Google place needs a
     * second lookup by its id to get coordinates.
     */
    public void selectPoiItem(final int position) {
        if (poiItems != null && poiItems.size() > 0) {
            homeAddress = poiItems.get(position).getCityName() + poiItems.get(position).getAdName() + poiItems.get(position).getSnippet();
            homeLatitude = poiItems.get(position).getLatLonPoint().getLatitude();
            homeLongitude = poiItems.get(position).getLatLonPoint().getLongitude();
            isSelectPoi = true;
            handler.sendEmptyMessage(1);
        } else if (nearByData != null && nearByData.size() > 0) {
            //google地点需再查询坐标
            try {
                // The callback reads nearByData again when the reply arrives, so the address comes
                // from whatever list is held at that time, at the captured position.
                new PlacesGMapHttpUtils(context, 4, nearByData.get(position).Idlocation, "", new PlacesGMapHttpUtils.SearchGMapListener() {
                    @Override
                    public void onPredictionResults(List<PlacesGoogleData> results) {

                    }

                    @Override
                    public void onLatLngResult(LatLng latLng) {
                        if (latLng != null) {
                            homeLatitude = latLng.latitude;
                            homeLongitude = latLng.longitude;
                            homeAddress = nearByData.get(position).address;
                            isSelectPoi = true;
                            handler.sendEmptyMessage(1);
                        } else if (view != null) {
                            // A null coordinate leaves the home fields unchanged and shows an
                            // error toast, but only while a view is still attached.
                            view.notifyToast(context.getString(R.string.location_address_search_error));
                        }
                    }

                    @Override
                    public void onNearbyResults(List<NearByGoogleData> results) {

                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the creating thread's looper.
     * Code 0 pushes AMap items, code 1 refreshes the home fields and code 3 pushes Google nearby
     * items. Each case checks view because destroy nulls it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:  //amap搜索结果
                    if (view != null){
                        view.notifyAdapterPoiItemChanged(poiItems);
                    }
                    break;

                case 1:
                    if (view != null){
                        updateViewHome(null);
                    }
                    break;

                case 3: //google搜索结果
                    if (view != null){
                        view.notifyAdapterNearByChanged(nearByData);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Returns true when no wearer is loaded. In edit mode a name clashes only with an alert that
     * has a different id; for a new alert any equal name clashes. For example, while editing alert
     * "a" named "Home", another alert "b" named "Home" gives false, but "a" alone gives true. Each
     * stored item must have a non-null id and name.
     */
    public boolean isNameUnique(String set_name){
        if (wearer == null){
            return true;
        }

        List<NewLocalertData> alerts = new ArrayList<>();
        alerts.clear();

        alerts = LoveSdk.getLoveSdk().getType1Alerts(wearer.imei);

        if(alerts != null && alerts.size() > 0){
            for(NewLocalertData item:alerts){
                if(editMode && ((!item.id.equals(alertId)) && (item.name.equals(set_name)))){
                    return false;
                }else if(!editMode && (item.name.equals(set_name))){
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The address must be non-null. The province and city markers are localized strings: the text
     * after the last province marker is kept, then the text before the first city marker is
     * returned. With markers P and C, "xPyCz" gives "y". A province marker with no city marker
     * after it, or no markers at all, gives "".
     */
    public String extractCityName(String address){
        if (address.isEmpty()){
            return "";
        }
        if (address.contains(context.getString(R.string.location_address_province))){
            address = StringUtils.substringAfterLast(address,context.getString(R.string.location_address_province));

            if (address.contains(context.getString(R.string.location_address_city))) {
                return StringUtils.substringBefore(address, context.getString(R.string.location_address_city));
            } else{
                return "";
            }
        }else if (address.contains(context.getString(R.string.location_address_city))) {
            return StringUtils.substringBefore(address, context.getString(R.string.location_address_city));
        } else {
            return "";
        }

    }

    /**
     * The map type from preferences is stored in LoveSdk's pendingCount before the screen is
     * chosen. Under the AMap setting only pendingCount 2 opens the Google map; otherwise 0 or 2
     * do. The Google screen opens only when Play services reports 0, the success result, and
     * otherwise a toast is shown. The Google screen gets only the coordinates, while the AMap
     * screen also gets the address.
     */
    public void openMapActivity(){
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(context);
        int mMapType = Utils.getIntSharedPreferences(context,
                "key_maptype", 0, SocketManager.loginMethod);

        if ((!Utils.IS_FOREIGN_VERSION) && (mMapType != 1)) {
            if (LoveSdk.getLoveSdk().pendingCount == 2) {
                int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (state != 0) {
                    view.notifyToast(context.getString(R.string.map_no_google_hint));
                    return;
                }
                view.notify2CommonGMapActivity(homeLatitude, homeLongitude);
            } else {
                view.notify2NewLocationAlertAmapActivity(homeLatitude, homeLongitude,homeAddress);
            }
        } else {
            if (LoveSdk.getLoveSdk().pendingCount == 0 || LoveSdk.getLoveSdk().pendingCount == 2) {
                int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (state != 0) {
                    view.notifyToast(context.getString(R.string.map_no_google_hint));
                    return;
                }
                view.notify2CommonGMapActivity(homeLatitude, homeLongitude);
            } else {
                view.notify2NewLocationAlertAmapActivity(homeLatitude, homeLongitude,homeAddress);
            }
        }

    }

    /**
     * Checks run in this order and stop at the first failure: network, "&" in the name (shown
     * through Toast directly), empty name, duplicate name, empty MAC, both coordinates zero, and
     * missing wearer. The stored Wi-Fi MAC and SSID are sent only when the ssid argument is
     * non-empty; otherwise empty strings are sent.
     */
    public void saveAlert(String name, String mac, String ssid) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if (name.contains("&")) {
            Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        if (name == null || name == "" || name.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint1));
            return;
        }

        if (!isNameUnique(name) ) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint19));
            return;
        }

        if (mac == null || mac == "" || mac.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint2));
            return;
        }

        if (homeLatitude == 0 && homeLongitude == 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint5));
            return;
        }

        if (wearer == null) {
            return;
        }

        altDatas = new ArrayList<NewLocalertData>();
        altDatas.clear();

        NewLocalertData data;

        if (editMode) {
            // An edit without an alert id returns silently, with no toast and no dialog.
            if (alertId == null || alertId.isEmpty()) {
                return;
            }

            if (ssid != null && ssid != "" && ssid.length() > 0) {
                data = new NewLocalertData(alertId, 1, name, wearer.imei, wearer.id, homeLongitude, homeLatitude, 4, mac, homeWifiMac, homeWifiSsid);
            }else{
                data = new NewLocalertData(alertId, 1, name, wearer.imei, wearer.id, homeLongitude, homeLatitude, 4, mac, "","");
            }

            altDatas.add(data);

        } else {
            if (ssid != null && ssid != "" && ssid.length() > 0) {
                data = new NewLocalertData(1, name, wearer.imei, wearer.id, homeLongitude, homeLatitude, 4, mac, homeWifiMac, homeWifiSsid);
            }else{
                data = new NewLocalertData(1, name, wearer.imei, wearer.id, homeLongitude, homeLatitude, 4, mac, "", "");
            }

            altDatas.add(data);
        }

        if (altDatas != null && altDatas.size() > 0) {
            // The wait dialog is closed by the query broadcast, which the receiver sends only
            // after a set or update with status "0".
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            if (editMode){
                SocketManager.addNewLocAlertUpdatePkg(altDatas);
            }else{
                SocketManager.addNewLocAlertSetPkg(altDatas);
            }
        }
    }

    /**
     * Pending messages are removed first, so the Handler cannot deliver results after the view is
     * nulled; then the receiver is unregistered and the context and view references are dropped.
     */
    public void destroy(){
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
        context = null;
        this.view = null;
    }
}
