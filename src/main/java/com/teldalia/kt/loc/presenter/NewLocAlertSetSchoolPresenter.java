/*
 * Drives the screen that sets a school location alert for the current wearer: it loads any saved
 * alert, lists nearby places, takes a chosen or map-picked location and sends the alert over the
 * socket. Nearby results come from an AMap POI search or a Google nearby request, depending on the
 * build and the map type. The callbacks store results in fields and post messages to handler,
 * which pushes them to the view. Saving queues a set or update packet; resultReceiver answers a
 * successful set or update by queuing a query packet, and a successful query reply asks the view
 * to go back. The receiver registered in the constructor is removed by release.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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
import com.teldalia.kt.loc.inf.INewLocAlertSetSchoolView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewLocAlertSetSchoolPresenter implements com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener {

    /**
     * Result code that onActivityResult treats as a picked map location carrying the address, lat,
     * lon and cityCode extras.
     */
    public static final int SET_SCHOOL_LOC_ADDRESS = 0x459;

    private Context context;
    private INewLocAlertSetSchoolView view;
    private NewLocalertData alertData;
    private ArrayList<NewLocalertData> alertList;
    private Wearer wearer;
    private boolean editMode; //是否编辑模式
    private String alertId;
    /**
     * latitude, longitude and address hold the location that saveSchoolAlert sends; a saved alert,
     * a map pick or a list selection overwrites them.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String cityCode;
    /**
     * Kept so that onPoiSearched can drop results that belong to an earlier query.
     */
    private PoiSearch.Query poiQuery;
    private List<PoiItem> poiItems = new ArrayList<>();
    private List<NearByGoogleData> nearbyPlaces = new ArrayList();

    public NewLocAlertSetSchoolPresenter(Context context, INewLocAlertSetSchoolView view) {
        this.context = context;
        this.view = view;

        registerAlertReceiver();
    }

    private void refreshSchoolAddress() {
        if (view != null) {
            view.updateSchoolAddress(address);
        }
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created the presenter;
     * background searches and network callbacks reach the view through it. Only codes 0, 1 and 3
     * do anything.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://poi search callback
                    if (view != null) {
                        view.notifyAdapterPoiItemChanged(poiItems);
                    }
                    break;
                case 1:
                    refreshSchoolAddress();
                    break;
                case 3://nearby search callback
                    if (view != null) {
                        view.notifyAdapterNearByChanged(nearbyPlaces);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //注册位置提醒广播
    private void registerAlertReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.newlocalertset");
        intentFilter.addAction("com.teldalia.kt.newlocalertupdate");
        intentFilter.addAction("com.teldalia.kt.newlocalertquery");
        this.context.registerReceiver(resultReceiver, intentFilter);
    }

    //位置提醒广播回执
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if ("com.teldalia.kt.newlocalertset".equals(action)) {//保存成功时，重新查询
                    if ("0".equals(intent.getStringExtra("status"))) {
                        SocketManager.addNewLocAlertQueryPkg();
                    } else {
                        view.notifyDismissDialog();
                    }
                } else if ("com.teldalia.kt.newlocalertupdate".equals(action)) {//更新成功，初始化状态，并重新查询
                    if ("0".equals(intent.getStringExtra("status"))) {
                        // Uses the loaded wearer's imei, or an empty string when no wearer is
                        // loaded.
                        LocAleartUtil.initLocationStatus(context, wearer != null ? wearer.imei : "");
                        SocketManager.addNewLocAlertQueryPkg();
                    } else {
                        view.notifyDismissDialog();
                    }
                } else if (action.equals("com.teldalia.kt.newlocalertquery")) {
                    // Any query reply dismisses the dialog shown by saveSchoolAlert, and only a
                    // successful one leaves the screen.
                    view.notifyDismissDialog();
                    if ("0".equals(intent.getStringExtra("status"))) {
                        view.notifyToBack();
                    }
                }
                String msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    };


    private void searchNearbyGoogle(String latlng) {
        // The input is a "lat,lon" string built by the callers, for example "31.2,121.5". Only the
        // nearby callback is used: its list replaces nearbyPlaces and message 3 refreshes the
        // view.
        if (latlng == null || latlng == "") {
            return;
        }
        try {
            new PlacesGMapHttpUtils(context, 2, "", latlng, new PlacesGMapHttpUtils.SearchGMapListener() {
                @Override
                public void onPredictionResults(List<PlacesGoogleData> placesGoogleDatas) {

                }

                @Override
                public void onNearbyResults(List<NearByGoogleData> nearbyGoogleDatas) {
                    // This may run off the handler's thread, so the view is updated through
                    // message 3 rather than directly.
                    nearbyPlaces = nearbyGoogleDatas;
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onLatLngResult(LatLng latLng) {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void searchPoiNearby(LatLonPoint latLonPoint, String cityCode) {
        //搜索附近poi列表
        poiQuery = new PoiSearch.Query("学校", "科教文化服务", cityCode);
        // Only the first page, at most 15 results, is requested, within a radius of 1000 around
        // the given point.
        poiQuery.setPageSize(15);
        poiQuery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(context, poiQuery);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000));
        // Results arrive asynchronously in onPoiSearched, which this presenter implements.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    public void onActivityResult(int resultCode, Intent data) {
        // Any other result code leaves the location fields as they were, but message 1 below still
        // shows the current address again.
        if (resultCode == SET_SCHOOL_LOC_ADDRESS) {
            address = data.getExtras().getString("address");
            latitude = data.getExtras().getDouble("lat");
            longitude = data.getExtras().getDouble("lon");
            cityCode = data.getExtras().getString("cityCode");
            // The preference read and the search start on a new thread; results come back through
            // handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The map type defaults to 0 when the preference is unset.
                    int mapType = Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
                    // AMap POI search is used unless this is the foreign build and the map type is
                    // not 1, so a foreign build with map type 1 still searches POIs.
                    if (!Utils.IS_FOREIGN_VERSION || mapType == 1) {
                        //中文版本、手动设置中国版，poi搜索
                        searchPoiNearby(new LatLonPoint(latitude, longitude), cityCode);
                    } else {
                        //国际版，google地图nearby
                        searchNearbyGoogle(latitude + "," + longitude);
                    }
                }
            }).start();

        }
        this.handler.sendEmptyMessage(1);
    }


    /**
     * 从地址字符串中提取市
     */
    public String  extractCity(String address) {
        // Example, with province marker P and city marker C taken from the resources: "AxPByCz"
        // becomes "ByCz" after the last P, and then "By" before the first C. "AxPBy", which has no
        // C after P, gives "", and so does an address with neither marker.
        if (address.isEmpty()) {
            return "";
        }
        //有"省"时，提取省后字符串
        if (address.contains(context.getString(R.string.location_address_province))) {
            String tempString = StringUtils.substringAfterLast(address, context.getString(R.string.location_address_province));
            //提取到"市"，继续提取
            if (tempString.contains(context.getString(R.string.location_address_city))) {
                return StringUtils.substringBefore(tempString, context.getString(R.string.location_address_city));
            }
            return "";
        } else if (address.contains(context.getString(R.string.location_address_city))) {
            //无"省"。有"市"，
            return StringUtils.substringBefore(address, context.getString(R.string.location_address_city));
        }
        return "";
    }

    /**
     * 加载初始化页面数据，若有已保存数据，则展示该数据，否则搜索当前位置附近poi
     */
    public void loadInitialData(final Bundle bundle) {
        // The wearer is read before the bundle. With no wearer, nothing is loaded or searched,
        // although editMode and alertId are still set from the bundle.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (bundle != null) {
            if (bundle.containsKey("isEdit")) {
                editMode = bundle.getBoolean("isEdit");
            }
            if (bundle.containsKey("id")) {
                alertId = bundle.getString("id");
            }
        }
        if (wearer == null) return;
        // alertId is still null here when the bundle has no id.
        alertData = LoveSdk.getLoveSdk().getNewLocalert(wearer.imei, 2, alertId);
        if (alertData != null) {
            latitude = alertData.latitude;
            longitude = alertData.longitude;
            address = alertData.address;
            view.updateSchoolAddress(address);
            // A saved point with a zero latitude or a zero longitude skips the nearby search.
            if (alertData.latitude != 0 && alertData.longitude != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int mapType = Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
                        if (!Utils.IS_FOREIGN_VERSION || mapType == 1) {
                            //中文版本、手动设置中国版，poi搜索
                            searchPoiNearby(new LatLonPoint(alertData.latitude, alertData.longitude), extractCity(address));
                        } else {
                            //国际版，google地图nearby
                            searchNearbyGoogle(latitude + "," + longitude);
                        }
                    }
                }).start();
            }

            // Any alert that is found switches to edit mode, whatever the bundle said, so saving
            // then sends an update.
            editMode = true;
        } else {
            //nearby search
            searchPoiNearby(new LatLonPoint(LocationMobileAMapUtil.getInstance().getLatLng().latitude, LocationMobileAMapUtil.getInstance().getLatLng().longitude), "");
        }
    }

    /**
     * 搜索结果选中某一item
     */
    public void selectSearchResult(int position) {
        // POI results take priority: when both lists hold items, position indexes poiItems.
        // position must be in range for whichever list is used.
        if (poiItems != null && poiItems.size() > 0) {
            // The address is the city name, the district name and the snippet joined with no
            // separators.
            address = poiItems.get(position).getCityName() + poiItems.get(position).getAdName() + poiItems.get(position).getSnippet();
            latitude = poiItems.get(position).getLatLonPoint().getLatitude();
            longitude = poiItems.get(position).getLatLonPoint().getLongitude();
            this.handler.sendEmptyMessage(1);
        } else if (nearbyPlaces != null && nearbyPlaces.size() > 0) {
            //查找经纬度
            try {
                // A Google nearby entry is resolved to coordinates by a request on its Idlocation.
                // The fields change only when a LatLng comes back; otherwise an error toast is
                // shown.
                new PlacesGMapHttpUtils(context, 4, nearbyPlaces.get(position).Idlocation, "", new PlacesGMapHttpUtils.SearchGMapListener() {
                    @Override
                    public void onPredictionResults(List<PlacesGoogleData> placesGoogleDatas) {

                    }

                    @Override
                    public void onNearbyResults(List<NearByGoogleData> nearbyGoogleDatas) {

                    }

                    @Override
                    public void onLatLngResult(LatLng latLng) {
                        if (latLng != null) {
                            latitude = latLng.latitude;
                            longitude = latLng.longitude;
                            // The address is read from the same nearbyPlaces entry when the reply
                            // arrives.
                            address = nearbyPlaces.get(position).address;
                            handler.sendEmptyMessage(1);
                        } else if (view != null) {
                            view.notifyToast(context.getString(R.string.location_address_search_error));
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        // Pending messages are dropped before the view is cleared, and the receiver from the
        // constructor is removed. Call this once, since context is null afterwards.
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(resultReceiver);
        context = null;
        view = null;
    }


    public void openMapActivity() {
        // The stored map type is kept in LoveSdk's pendingCount and decides which map opens. In
        // the foreign build, types 0 and 2 open the Google map and other types open the AMap
        // picker; in other builds only type 2 opens the Google map. The Google map needs Google
        // Play services to report SUCCESS, otherwise a toast is shown and nothing opens.
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(context);
        Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
        if (Utils.IS_FOREIGN_VERSION) {
            if (LoveSdk.getLoveSdk().pendingCount == 0 || LoveSdk.getLoveSdk().pendingCount == 2) {
                if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != com.google.android.gms.common.ConnectionResult.SUCCESS) {
                    view.notifyToast(context.getString(R.string.map_no_google_hint));
                    return;
                }
                view.notify2CommonGMapActivity(latitude, longitude);
            } else {
                view.notify2NewLocationAlertAmapActivity(latitude, longitude, address);
            }
        } else {
            if (LoveSdk.getLoveSdk().pendingCount == 2) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                    view.notifyToast(context.getString(R.string.map_no_google_hint));
                    return;
                }
                view.notify2CommonGMapActivity(latitude, longitude);
            } else {
                view.notify2NewLocationAlertAmapActivity(latitude, longitude, address);
            }
        }
    }

    public void saveSchoolAlert(String name) {
        // The checks run in order: network, a non-empty name, a location other than 0,0 and then a
        // loaded wearer; a missing wearer stops the save without any message.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (name == null || name == "" || name.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint3));
            return;
        }
        // Only the exact point 0,0 is rejected; a single zero coordinate passes.
        if (latitude == 0d && longitude == 0d) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint5));
            return;
        }
        if (wearer == null)
            return;
        alertList = new ArrayList<NewLocalertData>();
        alertList.clear();
        // In edit mode an update needs a non-empty alertId; without one the list stays empty, and
        // nothing is sent or shown.
        if (editMode) {
            if (alertId != null && !alertId.isEmpty()) {
                NewLocalertData l = new NewLocalertData(alertId, 2, "学校", wearer.imei, wearer.id, longitude, latitude, 4, address);
                alertList.add(l);
            }
        } else {
            NewLocalertData l = new NewLocalertData(2, "学校", wearer.imei, wearer.id, longitude, latitude, 4, address);
            alertList.add(l);
        }
        // The dialog stays up until resultReceiver gets a failing set or update reply, or any
        // query reply.
        if (alertList != null && alertList.size() > 0) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            if (editMode)
                SocketManager.addNewLocAlertUpdatePkg(alertList);
            else
                SocketManager.addNewLocAlertSetPkg(alertList);
        }
    }

    @Override
    public void onPoiSearched(com.amap.api.services.poisearch.PoiResult poiResult, int rCode) {
        // Only rCode 1000 is handled; any other code leaves poiItems and the view unchanged.
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // A result for a query other than the one now stored in poiQuery is ignored.
                if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiItems = new ArrayList<>();
                    poiItems.clear();
                    // poiItems is replaced by the result's list; selectSearchResult treats a null
                    // or empty list as absent and falls back to nearbyPlaces.
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从0开始
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
