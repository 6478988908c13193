/*
 * Drives an offline-map screen: it builds a grouped city list from the download manager, tracks
 * download status elements, and keeps cityGroups, the list of cities shown as downloaded or
 * nearby. requestRegeocode asks for an address for each wearer with a usable last position; the
 * receiver collects one city per reply and, once the count matches, posts message 0 to the
 * handler. That starts OfflineMapLoader, which merges those cities with the cities saved in
 * preferences into cityGroups and posts message 2 to sort and publish them. saveDownloadCity
 * starts a download, records the city under the download_map key, and reloads that list a second
 * later. Most entry points depend on init having created cityGroups, locationUtil and prefs;
 * onDestroy unregisters the receiver and detaches the listener and view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IBaiduOffMapListener;
import com.teldalia.kt.loc.inf.IBaiduOffMapView;
import com.teldalia.kt.utils.BaiduDownLoadManager;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：百度离线地图的Presenter
 */
public class BaiduOffMapPresenter implements BasePresenter, IBaiduOffMapListener {
    /**
     * Preference key holding a JSON array of objects with "city" and "state" fields, one per city
     * chosen for download.
     */
    private final static String DOWNLOAD_MAP = "download_map";
    private Context context;
    private IBaiduOffMapView view;
    /**
     * Group headers: index 0 is a synthetic "直辖市" record, the rest are records whose cityType is
     * 1.
     */
    private List<MKOLSearchRecord> allOfflineCityList;
    private SharedPreferences prefs;
    private CopyOnWriteArrayList<Wearer> wearers;
    /**
     * City names from address replies, filled by the receiver and de-duplicated once every wearer
     * has replied; OfflineMapLoader reads them.
     */
    private List<String> regeocodedCities = new ArrayList<>();
    private LocationAMapUtil locationUtil;
    /**
     * Each entry is a one-entry map under key "city"; the list is also the lock shared by
     * loadDownloadMaps and OfflineMapLoader.
     */
    private List<Map<String, MKOLSearchRecord>> cityGroups = null;
    /**
     * Key 0 holds the cityType 2 records; key i + 1 holds the childCities of entry i of the
     * remaining cities.
     */
    private HashMap<Integer, List<MKOLSearchRecord>> cityDetailList;
    private ArrayList<MKOLUpdateElement> updateElements;

    public BaiduOffMapPresenter(Context context, IBaiduOffMapView view) {
        this.context = context;
        this.view = view;
        // receiver is a field initializer, so it already exists when the constructor registers it.
        registerReceiver();
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.regeocodeom");
        context.registerReceiver(receiver, filter);
    }


    /**
     * 构建城市列表
     * <p>
     * 直辖市作为第0组，其后为各省及其下属城市
     */
    private void buildCityList() {
        ArrayList<MKOLSearchRecord> offlineCities = BaiduDownLoadManager.getInstance(context).getOfflineCityList();
        allOfflineCityList = new ArrayList<>();
        cityDetailList = new HashMap<>();
        // If the manager returns null, both collections stay empty and the view is not told.
        if (offlineCities != null) {
            // 首先加载直辖市
            List<MKOLSearchRecord> mp = new ArrayList<>();
            ArrayList<MKOLSearchRecord> remainingCities = new ArrayList<>();
            remainingCities.addAll(offlineCities);
            for (int i = 0; i < offlineCities.size(); i++) {
                if (offlineCities.get(i).cityType == 2) {
                    mp.add(offlineCities.get(i));
                }
            }
            cityDetailList.put(0, mp);

            MKOLSearchRecord record = new MKOLSearchRecord();
            record.cityType = 1;
            record.cityName = "直辖市";
            allOfflineCityList.add(record);

            // Drops as many records from the front as were type 2, so the type 2 records must come
            // first in the manager's list; e.g. 4 of them removes the first 4 entries.
            for (int i = 0; i < mp.size(); i++) {
                remainingCities.remove(0);
            }

            // 接下来构建非直辖市列表
            for (int i = 0; i < remainingCities.size(); i++) {
                // Only cityType 1 records become headers; the key is i + 1 so that group 0 stays
                // reserved for the municipalities.
                if (remainingCities.get(i).cityType == 1) {
                    allOfflineCityList.add(remainingCities.get(i));
                    // 第0项为直辖市信息
                    cityDetailList.put(i + 1, remainingCities.get(i).childCities);
                }
            }

            if (view != null) {
                view.updateDataListView(allOfflineCityList, cityDetailList, updateElements);
            }
        }
    }

    /**
     * Built with the no-arg constructor, so messages run on the looper of the thread that created
     * the presenter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new OfflineMapLoader().start();
                    break;

                // Message 2 comes from OfflineMapLoader; the list is sorted by city name here, and
                // a failed sort is ignored while the list is still published and the dialog
                // dismissed.
                case 2:
                    if (cityGroups != null) {
                        try {
                            Collections.sort(cityGroups, new Comparator<Map<String, MKOLSearchRecord>>() {
                                @Override
                                public int compare(Map<String, MKOLSearchRecord> o1, Map<String, MKOLSearchRecord> o2) {
                                    return o1.get("city").cityName.compareTo(o2.get("city").cityName);
                                }
                            });
                        } catch (Exception e) {
                            e.getCause();
                        }
                        if (view != null) {
                            view.notifyCreateAdapter(cityGroups, updateElements);
                            view.notifyDismissDialog();
                        }
                    }
                    break;

                // Message 3 republishes without dismissing any dialog.
                case 3:
                    if (view != null) {
                        view.notifyCreateAdapter(cityGroups, updateElements);
                    }
                    break;
            }
        }
    };

    private void loadUpdateElements() {
        updateElements = BaiduDownLoadManager.getInstance(context).getUpdateElements();
    }

    @Override
    public void init() {
        // A fresh list, so calling init again drops earlier entries.
        cityGroups = new ArrayList<>();
        locationUtil = new LocationAMapUtil(context);
        locationUtil.setMode("offline");
        prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);

        // Registering here routes the manager's callbacks to onProgressUpdate, onDeleteClick and
        // onUpdateClick.
        BaiduDownLoadManager.getInstance(context).setListener(this);
        updateElements = BaiduDownLoadManager.getInstance(context).getUpdateElements();

        // 初始化城市数据列表
        buildCityList();
    }

    @Override
    public void onProgressUpdate(int status) {
        // Each manager callback ignores its argument and re-reads all update elements.
        refreshElements();
    }

    @Override
    public void onDeleteClick() {
        refreshElements();
    }

    @Override
    public void onUpdateClick() {
        refreshElements();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor; Android throws if the same receiver is
        // unregistered twice.
        context.unregisterReceiver(receiver);
        BaiduDownLoadManager.getInstance(context).setListener(null);
        // With the view cleared, later handler messages and callbacks skip their UI updates.
        view = null;
    }

    /**
     * 已下载地图获取
     */
    public void loadDownloadMaps(final String defaultCity) {
        prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
        try {
            // Nothing is loaded when the preference file holds no keys at all.
            if (!prefs.getAll().isEmpty()) {
                String value = prefs.getString(DOWNLOAD_MAP, null);
                JSONArray array = new JSONArray(value);
                List<Map<String, MKOLSearchRecord>> cities = new ArrayList<>();
                //利用map集合，获取离线包对应city的MKOLSearchRecord，并放List<map<>>中
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = new JSONObject(array.get(i).toString());
                    String city = object.get("city").toString();
                    Map<String, MKOLSearchRecord> map = new HashMap<>();
                    // Takes the first search hit; an empty or null result throws, and the catch
                    // abandons the whole load with cityGroups unchanged.
                    map.put("city", BaiduDownLoadManager.getInstance(context).searchCity(city).get(0));
                    cities.add(map);
                }
                synchronized (cityGroups) {
                cityGroups.addAll(cities);
                //去重后对city进行字母排序。
                Set<Map<String, MKOLSearchRecord>> set = new LinkedHashSet<>();
                set.addAll(cityGroups);
                cityGroups.clear();
                cityGroups.addAll(set);
                Collections.sort(cityGroups, new Comparator<Map<String, MKOLSearchRecord>>() {
                    @Override
                    public int compare(Map<String, MKOLSearchRecord> o1, Map<String, MKOLSearchRecord> o2) {
                        return o1.get("city").cityName.compareTo(o2.get("city").cityName);
                    }
                });
                }
                loadUpdateElements();
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 选择地图
     */
    public void checkCityDownload(int groupPosition, int childPosition) {
        try {
            if (cityDetailList != null) {
                // An absent group or child position throws, and the empty catch below ignores the
                // tap.
                MKOLSearchRecord record = cityDetailList.get(groupPosition).get(childPosition);
                MKOLUpdateElement element = null;
                if (updateElements != null && updateElements.size() > 0) {
                    // There is no break, so with several elements of the same name the last one is
                    // used.
                    for (MKOLUpdateElement e : updateElements) {
                        if (e.cityName.equals(record.cityName)) {
                            element = e;
                        }
                    }
                }

                if (element != null) {
                    // Statuses 1, 4 and 10 end without a dialog; 3, any other status, and a city
                    // with no element all show the confirm dialog.
                    switch (element.status) {
                        case 4:
                        case 10:
                            return;

                        case 1:
                            return;

                        case 3:
                            if (view != null) {
                                view.notifyShowConfirmDialog(record.cityID, record.cityName);
                            }
                            break;

                        default:
                            if (view != null) {
                                view.notifyShowConfirmDialog(record.cityID, record.cityName);
                            }
                            break;
                    }
                } else {
                    if (view != null) {
                        view.notifyShowConfirmDialog(record.cityID, record.cityName);
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 地图删除
     */
    public void deleteOfflineMap(int cityID, String city, int position) {
        BaiduDownLoadManager.getInstance(context).removeOfflineMap(cityID, city);
        refreshElements();
        // position must index cityGroups as currently shown; out of range it throws here, after
        // the map has already been removed.
        cityGroups.remove(position);
        if (view != null) {
            view.notifyCreateAdapter(cityGroups, updateElements);
            view.updateDownListView(updateElements);
        }
    }

    public void cancelDownload(int id) {
        BaiduDownLoadManager.getInstance(context).startDownload(id);
    }


    public String formatSize(long size) {
        String result;
        // Below 1 MiB integer division gives whole kilobytes, e.g. 1536 gives "1K"; above it one
        // decimal of MiB, e.g. 1572864 gives "1.5M", with the default locale's decimal mark.
        if (size < (1024 * 1024)) {
            result = String.format("%dK", size / 1024);
        } else {
            result = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return result;
    }

    public void requestRegeocode() {
        try {
            CopyOnWriteArrayList<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
            if (wearers == null) {
                return;
            }
            // this.wearers ends up holding only wearers whose address was requested, so its size
            // is the number of replies the receiver waits for.
            this.wearers = new CopyOnWriteArrayList<>();
            this.wearers.addAll(wearers);
            regeocodedCities.clear();
            // view must still be attached here; otherwise the exception is swallowed and nothing
            // is requested.
            view.notifyShowDialog(context.getString(R.string.is_loading));
            for (int i = 0; i < wearers.size(); i++) {
                String imei = wearers.get(i).imei;
                TrackerLeastData trackerLeastData = LoveSdk.getLoveSdk().trackerLeastMap.get(imei);
                if (trackerLeastData == null) {
                    this.wearers.remove(wearers.get(i));
                    continue;
                }
                double latitude = trackerLeastData.loc.getLat();
                double longitude = trackerLeastData.loc.getLon();
                // A zero latitude or longitude counts as no position, and that wearer is not
                // counted.
                if (latitude != 0 && longitude != 0) {
                    LatLng latlng = new LatLng(latitude, longitude);
                    double lat = latlng.latitude;
                    double lon = latlng.longitude;
                    // The reply arrives later as the broadcast handled by receiver.
                    locationUtil.requestAddress(new LatLonPoint(lat, lon));
                } else {
                    this.wearers.remove(wearers.get(i));
                }
            }
            // No address was requested, so no reply comes: the loader starts now and dismisses the dialog.
            if (this.wearers.isEmpty()) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.getCause();
        }

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.regeocodeom".equals(action)) {
                // The city is read from the locator's field, not from the intent.
                String city = locationUtil.city;
                regeocodedCities.add(city);
                // Replies arriving before any request are recorded but never trigger loading.
                if (wearers == null) {
                    return;
                }
                // Fires only on exact equality, e.g. with 3 wearers on the third reply; duplicates
                // then collapse, so two wearers in one city give one entry.
                if (regeocodedCities.size() == wearers.size()) {
                    Set<String> set = new LinkedHashSet<>();
                    set.addAll(regeocodedCities);
                    regeocodedCities.clear();
                    regeocodedCities.addAll(set);
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    private class OfflineMapLoader extends Thread {

        @Override
        public void run() {
            super.run();
            // Holding the cityGroups lock makes loadDownloadMaps wait until this merge ends.
            synchronized (cityGroups) {
            try {
                // Located cities that searchCity does not find are skipped.
                for (int i = 0; i < regeocodedCities.size(); i++) {
                    //适用于离线包列表中没有当前定位城市的情况
                    ArrayList<MKOLSearchRecord> list = BaiduDownLoadManager.getInstance(context).searchCity(regeocodedCities.get(i));
                    if (list != null && list.size() > 0) {
                        Map<String, MKOLSearchRecord> map = new HashMap<>();
                        map.put("city", list.get(0));
                        cityGroups.add(map);
                    }
                }

                // prefs comes from init or from the last load or save.
                String value = prefs.getString(DOWNLOAD_MAP, null);
                if (!TextUtils.isEmpty(value)) {
                    JSONArray array = new JSONArray(value);
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // The cast requires every saved entry to be a JSON object.
                            JSONObject object = ((JSONObject) array.get(i));
                            // A saved city that was not located is appended; a located one has its
                            // matching entries removed and a single record added back.
                            if (!regeocodedCities.contains(object.getString("city"))) {
                                ArrayList<MKOLSearchRecord> list = BaiduDownLoadManager.getInstance(context).searchCity(object.getString("city"));
                                Map<String, MKOLSearchRecord> map = new HashMap<>();
                                map.put("city", list.get(0));
                                cityGroups.add(map);
                            } else {
                                ArrayList<MKOLSearchRecord> list = null;
                                for (int j = 0; j < cityGroups.size(); j++) {
                                    MKOLSearchRecord record = cityGroups.get(j).get("city");
                                    if (record.cityName.equals(object.getString("city"))) {
                                        list = BaiduDownLoadManager.getInstance(context).searchCity(object.getString("city"));
                                        cityGroups.remove(j);
                                    }
                                }
                                Map<String, MKOLSearchRecord> map = new HashMap<>();
                                map.put("city", list.get(0));
                                cityGroups.add(map);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure stops the merge midway, but what was built so far is still published
                // by message 2.
                e.getCause();
                Log.e("OfflineMapThread", e.getMessage());
            }
            }
            // Runs after the lock is released, then hands the result to the handler thread.
            loadUpdateElements();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 保存已下载城市
     */
    public void saveDownloadCity(int id, final String city) {
        try {
            // The download starts before the city is recorded, so it runs even if saving fails.
            BaiduDownLoadManager.getInstance(context).startDownload(id);
            prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
            if (!prefs.getAll().isEmpty()) {
                String value = prefs.getString(DOWNLOAD_MAP, null);
                if (!TextUtils.isEmpty(value)) {
                    JSONArray array = new JSONArray(value);
                    if (array.length() != 0) {
                        List<String> cities = new ArrayList<>();// 下载列表已有的旧数据City
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            String mCity = object.get("city").toString();
                            cities.add(mCity);
                        }
                        // Names already saved are not added twice; new entries always get state 0.
                        if (!cities.contains(city)) {
                            JSONObject object = new JSONObject();
                            object.put("city", city);
                            object.put("state", 0);
                            array.put(array.length(), object);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(DOWNLOAD_MAP, array.toString());
                            // commit writes synchronously, so the delayed reload sees the new
                            // entry.
                            editor.commit();
                        }
                    } else {
                        JSONArray array1 = new JSONArray();
                        JSONObject object = new JSONObject();
                        object.put("city", city);
                        object.put("state", 0);
                        array1.put(object);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(DOWNLOAD_MAP, array1.toString());
                        editor.commit();
                    }
                }
            } else {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("city", city);
                object.put("state", 0);
                array.put(object);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(DOWNLOAD_MAP, array.toString());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // new Handler() needs a looper on the calling thread; after one second loadDownloadMaps
        // rereads the saved list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloadMaps(city);
            }
        }, 1000);
    }

    public void refreshElements() {
        // updateElements is never left null, so views get an empty list when the manager returns
        // none.
        updateElements = BaiduDownLoadManager.getInstance(context).getUpdateElements();
        if (updateElements == null) {
            updateElements = new ArrayList<>();
        }
        if (view != null) {
            view.updateElementList(updateElements);
            view.updateDownListView(updateElements);
        }
    }
}
