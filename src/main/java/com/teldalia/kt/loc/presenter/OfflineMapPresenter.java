/*
 * Builds the offline-map city list from the cities where the wearers are and the cities stored as
 * downloaded, and keeps it in step with the download engine. The constructor sets the map SDK's
 * storage folder and registers a reverse-geocode receiver. init must run next, because it creates
 * the engine, preferences, geocoder and the empty cityItems that later calls use. requestLocations
 * sends one geocode request per located wearer. When the receiver has a city for each one, message
 * 0 starts CityLoadThread, and its result (message 2) is merged, sorted and given to the view.
 * Other calls post message 3 to refresh the adapter.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.CurrentCityData;
import com.teldalia.kt.loc.inf.IOfflineMapPresenter;
import com.teldalia.kt.loc.inf.IOfflineMapView;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.OffLineMapManagerEngine;
import com.teldalia.kt.utils.Utils;

import java.io.File;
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

public class OfflineMapPresenter implements IOfflineMapPresenter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * view
     */
    private IOfflineMapView view;

    private final String tag = "OfflineMapActivity";
    /**
     * 下载城市列表
     */
    public List<String> cityNames = new ArrayList<>();
    /**
     * 已下载地图列表
     */
    private List<Map<String, OfflineMapCity>> cityItems = null;

    /**
     * 当前城市
     */
    private String city;
    /**
     * Coordinates of the most recent geocode request; each located wearer overwrites them in turn.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Preference key whose value is a JSON array of {"city": name, "state": 0} objects, one per
     * saved city. saveDownloadedCity appends to it and deleteCity prunes it.
     */
    private final static String DOWNLOAD_MAP = "download_map";
    /**
     * List index of the city most recently passed to startDownload.
     */
    public int position;
    /**
     * Shared engine instance obtained in init. This presenter registers itself with it there, and
     * release clears all presenters from it.
     */
    private OffLineMapManagerEngine offlineMapEngine;

    private SharedPreferences prefs;
    private LatLng location;
    /**
     * wearers holds the list read by requestLocations. allWearers is filled by init only when
     * tracker data exists.
     */
    private CopyOnWriteArrayList<Wearer> wearers, allWearers;
    private CurrentCityData currentCityData;
    /**
     * Geocoder set to offline mode in init. The receiver reads its city field after each
     * broadcast, so init must run before any broadcast arrives.
     */
    private LocationAMapUtil locationUtil;

    /**
     * Sets the map SDK's storage folder and registers the receiver; init is still needed before
     * any other call.
     */
    public OfflineMapPresenter(Context context, IOfflineMapView view) {
        this.context = context;
        this.view = view;
        MapsInitializer.sdcardDir = storagePath();
        registerReceiver();
    }

    /**
     * Returns the map folder with a trailing slash when external storage is mounted, creating the
     * folder if it is absent, or an empty string when storage is not mounted. mkdir makes only the
     * last folder of the path, so its parent must already exist.
     */
    private String storagePath() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Utils.MAP_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            return file.toString() + "/";
        } else {
            return "";
        }
    }

    /**
     * Listens for the reverse-geocode action; release unregisters this same receiver object.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.regeocodeom");
        context.registerReceiver(regeocodeReceiver, intentFilter);
    }

    BroadcastReceiver regeocodeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast counts as one answer. Once the number of appended cities equals
            // locatedWearers.size(), duplicates are dropped in first-seen order and the list load
            // starts. Example: three located wearers answering "A", "B", "A" give a size of 3,
            // which matches, leaving ["A", "B"].
            if (intent.getAction().equals("com.teldalia.kt.regeocodeom")) {
                city = locationUtil.city;
                cityNames.add(city);
                if (cityNames.size() == locatedWearers.size()) {
                    Set<String> noDupCityList = new LinkedHashSet<String>();
                    noDupCityList.addAll(cityNames);
                    cityNames.clear();
                    cityNames.addAll(noDupCityList);

                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * 处理各类消息
     */
    Handler handler = new Handler() {
        // Runs on the thread that created the presenter, so view calls and cityItems changes
        // happen here rather than on the loader thread. Message 0 starts the loader, 2 merges its
        // result, 3 refreshes and 4 shows a success toast.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new CityLoadThread().start();
                    break;
                case 2:
                    // cityItems is null until init, so a result that arrives before init is
                    // dropped.
                    if (cityItems != null) {
                        cityItems.addAll((List<Map<String, OfflineMapCity>>) msg.obj);
                        // 根据下载城市名,将城市列表按名称排列
                        try {

                            // Orders entries by the city name inside each entry's map. If an item
                            // is null, the sort throws and the catch swallows it, and the adapter
                            // is still created and the dialog dismissed.
                            Collections.sort(cityItems,
                                    new Comparator<Map<String, OfflineMapCity>>() {

                                        @Override
                                        public int compare(Map<String, OfflineMapCity> item1, Map<String, OfflineMapCity> item2) {
                                            String name1 = item1.get("city").getCity();
                                            String name2 = item2.get("city").getCity();
                                            return name1.compareTo(name2);
                                        }

                                    });

                        } catch (Exception e) {
                            e.getCause();
                        }

                        view.notifyCreateAdapter(cityItems);
                        view.notifyDismissDialog();

                    }
                    break;
                case 3:// 根据下载状态刷新下载管理列表
                    // There is nothing to refresh before init or while the list is empty.
                    if (cityItems == null || cityItems.size() == 0) {
                        return;
                    }
                    view.notifyAdapterDataChanged(cityItems);
                    break;

                case 4:
                    view.notifyToast(context.getString(R.string.operation_succ));
                    break;
            }
        }

    };

    /**
     * Builds the city list off the UI thread, and message 2 adds it to cityItems. It first adds one
     * entry per located city, then merges the cities stored under DOWNLOAD_MAP. Any exception ends
     * the merge early, but message 2 is still sent, so the dialog is dismissed either way.
     */
    private class CityLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<Map<String, OfflineMapCity>> items = new ArrayList<Map<String, OfflineMapCity>>();
            try {
                // First pass: one entry per distinct located city, looked up in the engine.
                for (int i = 0; i < cityNames.size(); i++) {
                    OfflineMapCity item = offlineMapEngine.getCityItem(cityNames.get(i));
                    Map<String, OfflineMapCity> downCityMap = new HashMap<String, OfflineMapCity>();
                    downCityMap.put("city", item);
                    items.add(downCityMap);
                }
                String downloadMaps = prefs.getString(DOWNLOAD_MAP, null);
                JSONArray downloadedArray = new JSONArray(downloadMaps);
                if (downloadedArray.length() != 0) {
                    for (int i = 0; i < downloadedArray.length(); i++) {
                        JSONObject object = (JSONObject) downloadedArray.get(i);
                        // A stored city that was not located is appended. For one that was
                        // located, the earlier entry is removed and a fresh lookup is appended at
                        // the end, so it appears once. Example: items [A, B] with stored B give
                        // [A, B], with B freshly looked up; stored C gives [A, B, C]. Order here
                        // is not kept, because message 2 sorts.
                        if (!cityNames.contains(object.getString("city"))) {
                            OfflineMapCity item = offlineMapEngine.getCityItem(object.getString("city"));
                            Map<String, OfflineMapCity> downCityMap = new HashMap<String, OfflineMapCity>();
                            downCityMap.put("city", item);
                            items.add(downCityMap);
                        } else {
                            OfflineMapCity item = null;
                            for (int j = 0; j < items.size(); j++) {
                                if (items.get(j).get("city").getCity().equals(object.getString("city"))) {
                                    item = offlineMapEngine.getCityItem(object.getString("city"));
                                    //移除所有匹配项,不处理重复
                                    items.remove(j);
                                }
                            }
                            Map<String, OfflineMapCity> downCityMap = new HashMap<String, OfflineMapCity>();
                            downCityMap.put("city", item);
                            items.add(downCityMap);
                        }
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
            // Posting to the handler moves the result to the UI thread; this thread does not touch
            // the list afterwards.
            handler.sendMessage(handler.obtainMessage(2, items));
        }
    }

    /**
     * For request code 200, adds every city stored under DOWNLOAD_MAP to cityItems, drops entries
     * whose maps compare equal, sorts by name and posts a refresh. If the preference file is
     * empty, nothing is posted. Any other code just refreshes.
     */
    public void loadCitiesFromResult(int requestCode, Intent intent) {

        if (requestCode == 200) {

            intent.getStringExtra("cityName");

            { //加载已下载的城市
                prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                // downCityMaps is the field list itself, so the adds, clear and sort below change
                // what the adapter shows. The local cityItems declared below only collects the
                // stored cities.
                List<Map<String, OfflineMapCity>> downCityMaps = cityItems;
                try {
                    if (!prefs.getAll().isEmpty()) {
                        String downloadMaps = prefs.getString(DOWNLOAD_MAP, null);
                        JSONArray downloadedArray = new JSONArray(downloadMaps);

                        List<Map<String, OfflineMapCity>> cityItems = new ArrayList<>();

                        //将已下载的历史城市加入列表
                        for (int i = 0; i < downloadedArray.length(); i++) {
                            JSONObject object = new JSONObject(downloadedArray.get(i).toString());
                            String city = object.get("city").toString();
                            OfflineMapCity cityItem = offlineMapEngine.getCityItem(city);
                            Map<String, OfflineMapCity> cityMap = new HashMap<String, OfflineMapCity>();
                            cityMap.put("city", cityItem);
                            cityItems.add(cityMap);
                        }

                        downCityMaps.addAll(cityItems);

                        // The LinkedHashSet keeps the first copy of each equal map in its original
                        // order. The clear and refill write the result back into the shared list.
                        Set<Map<String, OfflineMapCity>> noDupCityList = new LinkedHashSet<Map<String, OfflineMapCity>>();

                        noDupCityList.addAll(downCityMaps);
                        downCityMaps.clear();
                        downCityMaps.addAll(noDupCityList);

                        Collections.sort(downCityMaps, new Comparator<Map<String, OfflineMapCity>>() {

                            @Override
                            public int compare(Map<String, OfflineMapCity> item1, Map<String, OfflineMapCity> item2) {
                                String name1 = item1.get("city").getCity();
                                String name2 = item2.get("city").getCity();
                                return name1.compareTo(name2);
                            }
                        }); //得到新的已下载城市列表

                        handler.sendEmptyMessage(3);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {

            handler.sendEmptyMessage(3);

        }
    }

    @Override
    public void loadOfflineMapData() {


        // Only posts message 4, which shows the success toast.
        handler.sendEmptyMessage(4);
    }

    /**
     * 删除对应已下载城市
     *
     * @param city
     * @param position
     */
    public void deleteCity(String city, int position) {

        // Removes the city from the engine, from the stored list and from cityItems. position must
        // be the index of the same city in cityItems, because that entry is removed by index.
        offlineMapEngine.removeCity(city);
        // The city leaves the stored downloaded list too, else the next load lists it again.
        try {
            JSONArray downloadedArray = new JSONArray(prefs.getString(DOWNLOAD_MAP, null));
            // Walks backwards so that removing an item does not shift the ones not yet checked;
            // every entry with the name is removed.
            for (int i = downloadedArray.length() - 1; i >= 0; i--) {
                if (city.equals(downloadedArray.getJSONObject(i).getString("city"))) {
                    downloadedArray.remove(i);
                }
            }
            // commit writes synchronously, so a load started right after this sees the pruned
            // list.
            prefs.edit().putString(DOWNLOAD_MAP, downloadedArray.toString()).commit();
        } catch (Exception e) {
        }

        cityItems.remove(position);
        view.notifyAdapterDataChanged(cityItems);
    }


    /**
     * @param city
     * @param position
     */
    public void startDownload(String city, int position) {

        // Asks the engine to update the city and remembers the list index.
        offlineMapEngine.updateCity(city);
        this.position = position;
    }

    /**
     * 下载城市地图
     *
     * @param cityName
     */
    public void downloadCity(String cityName) {

        // Starts the download through the engine with OffLineMapManagerEngine.MINE, then refreshes
        // the list one second later.
        offlineMapEngine.downloadCity(cityName, OffLineMapManagerEngine.MINE);
        handler.sendEmptyMessageDelayed(3, 1000);

    }

    @Override
    public void cancelDownload() {

        // Only refreshes the list; the engine is not called here.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void checkDownloadState(Map<String, String> param) {

        // Expects the keys "name" and "state". state must parse as an int, or parseInt throws to
        // the caller. Every entry whose city matches takes the new state, and each call queues its
        // own refresh one second later.
        String city = param.get("name");
        String state = param.get("state");

        for (int i = 0; i < cityItems.size(); i++) {
            if (cityItems.get(i).get("city").getCity().equals(city)) {
                cityItems.get(i).get("city").setState(Integer.parseInt(state));
            }
        }

        handler.sendEmptyMessageDelayed(3, 1000);
    }

    public void init() {

        // allWearers stays null when the SDK has no tracker data yet.
        if (LoveSdk.getLoveSdk().trackerData != null) {
            allWearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }

        locationUtil = new LocationAMapUtil(context);
        locationUtil.setMode("offline");

        // A non-null cityItems marks init as done for message 2, message 3 and refreshIfReady.
        cityItems = new ArrayList<Map<String, OfflineMapCity>>();
        prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);

        offlineMapEngine = OffLineMapManagerEngine.getInstance(context);
        offlineMapEngine.addPresenter(this);
    }

    /**
     * Wearers that had a usable position in the latest requestLocations call. Its size is the
     * number of geocode broadcasts the receiver waits for.
     */
    private CopyOnWriteArrayList<Wearer> locatedWearers;

    /**
     * 对有位置的 wearer 逐个请求逆地理编码
     */
    public void requestLocations() {

        try {
            // Returns without showing the dialog when the SDK has no wearers.
            wearers = LoveSdk.getLoveSdk().getWearers();
            if (wearers == null) {
                return;
            }

            // Starts as a copy of all wearers, and those without a position are removed below, so
            // its final size equals the number of requests sent.
            locatedWearers = new CopyOnWriteArrayList<>();
            locatedWearers.addAll(wearers);
            view.notifyShowDialog(context.getString(R.string.is_loading));
            for (int i = 0; i < wearers.size(); i++) {
                String imei = wearers.get(i).imei;

                //排除无位置 wearer
                if (LoveSdk.getLoveSdk().trackerLeastMap.get(imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().trackerLeastMap.get(imei).loc.getLon() != 0) {
                    location = new LatLng(LoveSdk.getLoveSdk().trackerLeastMap.get(imei).loc.getLat(),
                            LoveSdk.getLoveSdk().trackerLeastMap.get(imei).loc.getLon());
                    latitude = location.latitude;
                    longitude = location.longitude;
                    locationUtil.requestAddress(new LatLonPoint(latitude, longitude));
                } else {

                    locatedWearers.remove(wearers.get(i));
                }


            }
            // With no located wearer, no broadcast will come, so the load starts at once and lists
            // only the cities it already has and the stored ones.
            if (locatedWearers.isEmpty()) {
                handler.sendEmptyMessage(0);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 刷新列表
     */
    public void refreshIfReady() {
        // Posts a refresh only after init has created cityItems.
        if (cityItems != null && handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 存储下载过的城市
     *
     * @param city
     */
    public void saveDownloadedCity(String city) {
        // Stores the city in the DOWNLOAD_MAP array with state 0 unless it is already there.
        // Example: stored [{"city":"A","state":0}] with "B" becomes A then B; saving "A" again
        // writes nothing. An empty preference file or an empty array starts a new one-entry array,
        // and any error is swallowed.
        try {
            prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
            if (!prefs.getAll().isEmpty()) {
                String downloadMaps = prefs.getString(DOWNLOAD_MAP, null);
                JSONArray downloadedArray = new JSONArray(downloadMaps);
                if (downloadedArray.length() == 0) {
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("city", city);
                    object.put("state", 0);
                    array.put(object);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(DOWNLOAD_MAP, array.toString());
                    editor.commit();
                } else {
                    List<String> city_list = new ArrayList<String>();
                    for (int i = 0; i < downloadedArray.length(); i++) {
                        JSONObject object = new JSONObject(downloadedArray
                                .get(i).toString());
                        city_list.add(object.get("city").toString());
                    }
                    if (!city_list.contains(city)) {

                        JSONObject object = new JSONObject();
                        object.put("city", city);
                        object.put("state", 0);
                        // Putting at index length appends to the end of the array.
                        downloadedArray.put(downloadedArray.length(), object);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(DOWNLOAD_MAP, downloadedArray.toString());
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
        }
    }

    public void release() {

        // Pending messages are removed before view and context are cleared, so no queued refresh
        // or toast reaches a null view. The receiver is unregistered while context is still set.
        // Call this once per presenter.
        cityItems.clear();
        offlineMapEngine.clearPresenters();
        context.unregisterReceiver(regeocodeReceiver);
        handler.removeCallbacksAndMessages(null);
        context = null;
        view = null;

    }

}
