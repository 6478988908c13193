/*
 * Builds the offline-map screen's data: a grouped province and city list for downloading, and a
 * list of downloaded or queued cities that is also kept as a JSON array in shared preferences.
 * init must run before most other calls, because it creates the location helper, the downloaded
 * list and the preferences handle, and 1.5 s later it groups the engine's provinces into headers
 * and child lists. loadWearerAddresses requests an address for each wearer position. The receiver
 * collects each city, and once all have arrived, message 0 starts LoadCitiesThread, which merges
 * them with the stored list and posts the rows back for message 2 to sort and show. Download,
 * stop, remove and state updates go to the offline map engine and then refresh the view through
 * message 3; all view updates run on the handler's thread.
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
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewOfflineMapView;
import com.teldalia.kt.loc.inf.IOfflineMapPresenter;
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

public class NewOfflineMapPresenter implements BasePresenter,IOfflineMapPresenter {
    private Context context;
    private INewOfflineMapView view;
    /**
     * Copy of the SDK's wearers without those whose latitude or longitude is zero. Its size is how
     * many address broadcasts the receiver waits for, and it stays null until loadWearerAddresses
     * runs.
     */
    private CopyOnWriteArrayList<Wearer> wearers;
    private OffLineMapManagerEngine mapEngine ;
    private LocationAMapUtil locationUtil;
    private static final String TAG = "OfflineMapListActivity";
    /**
     * City names from address broadcasts, one per wearer until deduplicated. The receiver appends
     * to it and LoadCitiesThread reads it.
     */
    private List<String> cityNames = new ArrayList<String>();
    private SharedPreferences prefs;
    private static final String DOWNLOAD_MAP = "download_map";

    /**
     * Null until init. Each row is a map holding one OfflineMapCity under the key "city", and the
     * view shows these rows in list order.
     */
    private List<Map<String, OfflineMapCity>> downloadedCities=null;
    /**
     * One flag per header group. It is sized in init's delayed task.
     */
    private boolean[] checkedStates;
    private List<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
    /**
     * Child lists keyed by Integer group index. Key 0 holds single-city provinces turned into
     * cities, key 1 holds the entries matched by name in init, and keys 2 and up hold each
     * multi-city province's cities in engine order.
     */
    private HashMap<Object, List<OfflineMapCity>> groupedCities;
    /**
     * Provinces with exactly one city. They are removed from the header list and used to build the
     * entries under keys 0 and 1.
     */
    private List<OfflineMapProvince> provinceList;
    private List<OfflineMapCity> singleCityList;
    private List<OfflineMapCity> hkMacauCities;

    public NewOfflineMapPresenter(Context context, INewOfflineMapView view) {
        groupedCities = new HashMap<Object, List<OfflineMapCity>>();
        this.context = context;
        this.view = view;
        mapEngine = OffLineMapManagerEngine.getInstance(context);
        // Registers with the shared engine; onDestroy clears the engine's presenters again.
        mapEngine.addPresenter(this);
        // Points the map SDK's storage at the offline-map folder, or at an empty path when
        // external storage is not mounted.
        MapsInitializer.sdcardDir = getMapPath();
        // The receiver is registered once per instance and released only in onDestroy.
        registerReceiver();
    }
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Assumes init ran, since downloadedCities is null before it.
        downloadedCities.clear();
        mapEngine.clearPresenters();
        context.unregisterReceiver(receiver);
        // Drops pending refreshes and init's delayed task, which would otherwise reach the view
        // after it is set to null below.
        handler.removeCallbacksAndMessages(null);
        context = null;
        view = null;
    }
    /**
     * Built without a Looper argument, so it runs on the thread that creates the presenter.
     * Message 0 loads cities, 2 shows the sorted rows, 3 refreshes them and 4 shows a success
     * toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // City lookups and the preferences read run off the handler's thread.
                    new LoadCitiesThread().start();
                    break;
                case 2:
                    if (downloadedCities != null) {
                        try {
                            // Sorts rows by city name. If a comparison throws, the exception is
                            // swallowed and the rows are shown as they stand.
                            Collections.sort(downloadedCities, new Comparator<Map<String, OfflineMapCity>>() {
                                @Override
                                public int compare(Map<String, OfflineMapCity> category, Map<String, OfflineMapCity> category1) {
                                    return category.get("city").getCity().compareTo(category1.get("city").getCity());
                                }
                            });
                        } catch (Exception e) {
                            e.getCause();
                        }

                        view.notifyCreateAdapter(downloadedCities);
                        view.notifyDismissDialog();
                    }
                    break;
                case 3:
                    // An empty or missing list is not pushed to the view.
                    if (downloadedCities == null || downloadedCities.size() == 0) break;
                    view.notifyAdapterDataChanged(downloadedCities);
                    break;
                case 4:
                    view.notifyToast(context.getString(R.string.operation_succ));
                    break;
            }
        }
    };
    @Override
    public void init() {
        locationUtil = new LocationAMapUtil(context);
        locationUtil.setMode("offline");
        // Must exist before any handler message, broadcast or engine callback touches
        // downloadedCities.
        downloadedCities = new ArrayList<Map<String, OfflineMapCity>>();
        prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
        // Builds the grouped lists 1.5 s later on the handler's thread; until then groupedCities
        // is empty and checkedStates is null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The returned list gets two headers inserted and its single-city provinces
                // removed below, so it ends up holding only the view's group headers.
                provinces = mapEngine.getProvinceList();
                provinceList = new ArrayList<OfflineMapProvince>();
                singleCityList = new ArrayList<OfflineMapCity>();
                hkMacauCities = new ArrayList<OfflineMapCity>();

                int groupKey = 2;
                for (int i = 0; i < provinces.size(); i++) {
                    OfflineMapProvince province = provinces.get(i);
                    List<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
                    // Built for every province but kept only when the province has exactly one
                    // city.
                    OfflineMapCity singleCity = createCityFromProvince(province);
                    if (province.getCityList().size() != 1) {
                        cities.addAll(province.getCityList());
                    } else {
                        singleCityList.add(singleCity);
                        provinceList.add(province);
                    }
                    // Keys from 2 up follow the order of the multi-city provinces, which is the
                    // header order once the two synthetic groups are inserted and single-city
                    // provinces are removed. A province with exactly one city gets no key; its
                    // city goes into singleCityList instead.
                    if (province.getCityList().size() != 1) {
                        groupedCities.put(groupKey++, cities);
                    }
                }

                // The two synthetic headers go first so that header positions 0 and 1 match the
                // keys put at the end.
                OfflineMapProvince municipality = new OfflineMapProvince();
                municipality.setProvinceName("直辖市");
                provinces.add(0, municipality);

                OfflineMapProvince hkMacau = new OfflineMapProvince();
                hkMacau.setProvinceName("港澳");
                provinces.add(1, hkMacau);

                // Example: provinces P with 3 cities, Q with 1 and R with 5 give keys 2 for P and
                // 3 for R, with Q in singleCityList. The headers become [synthetic, synthetic, P,
                // R], so header i lines up with key i.
                provinces.removeAll(provinceList);

                // Matches by name among single-city provinces only; these entries also stay in
                // singleCityList unless the next step drops them.
                for (OfflineMapProvince province : provinceList) {
                    if (province.getProvinceName().contains("香港") || province.getProvinceName().contains("澳门")) {
                        hkMacauCities.add(createCityFromProvince(province));
                    }
                }

                try {
                    // Each removal shifts the rest down, so this drops the entries at original
                    // positions 4, 5 and 6: A to G leaves A to D. With A to E, E is removed and
                    // the second call throws, skipping the rest.
                    for (int i = 0; i < 3; i++) {
                        singleCityList.remove(4);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                groupedCities.put(0, singleCityList);
                groupedCities.put(1, hkMacauCities);

                // One flag per header, the two inserted ones included.
                checkedStates = new boolean[provinces.size()];

                view.notifyCreateAdapter(provinces, groupedCities);
            }
        }, 1500);
    }

    /**
     * Wraps a single-city province as a city so it can sit in a child list. It copies the name,
     * size, completion code, state and URL.
     */
    private OfflineMapCity createCityFromProvince(OfflineMapProvince province) {
        OfflineMapCity city = new OfflineMapCity();
        city.setCity(province.getProvinceName());
        city.setSize(province.getSize());
        city.setCompleteCode(province.getcompleteCode());
        city.setState(province.getState());
        city.setUrl(province.getUrl());
        return city;
    }

    /**
     * Builds downloaded-city rows from the wearer cities plus the stored list, then hands them to
     * the handler.
     */
    private class LoadCitiesThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Filled on this thread and handed to the field list on the handler's thread.
            final List<Map<String, OfflineMapCity>> downloadedCities = new ArrayList<Map<String, OfflineMapCity>>();
            try {
                // Wearer cities come first, in the first-seen order the receiver kept.
                for (int i = 0; i < cityNames.size(); i++) {
                    OfflineMapCity city=mapEngine.getCityItem(cityNames.get(i));
                    Map<String, OfflineMapCity> downloadCities = new HashMap<String, OfflineMapCity>();
                    downloadCities.put("city", city);
                    downloadedCities.add(downloadCities);
                }

                // Any exception from here on, including a missing stored value, stops the merge;
                // the rows gathered so far are still posted.
                String dataJson = prefs.getString(DOWNLOAD_MAP, null);
                JSONArray array = new JSONArray(dataJson);
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        OfflineMapCity city;
                        // A stored city that is not a wearer city is appended as a new row.
                        if (!cityNames.contains(object.getString("city"))) {
                            city = mapEngine.getCityItem(object.getString("city"));
                            Map<String, OfflineMapCity> cities = new HashMap<String, OfflineMapCity>();
                            cities.put("city", city);
                            downloadedCities.add(cities);
                        }else {
                            // For a stored city that is also a wearer city, the wearer row is
                            // removed and a fresh row is appended, so that city moves to the end.
                            city=null;
                            for (int j = 0; j < downloadedCities.size(); j++) {
                                if (downloadedCities.get(j).get("city").getCity().equals(object.getString("city"))) {
                                    city = mapEngine.getCityItem(object.getString("city"));
                                    downloadedCities.remove(j);
                                }
                            }
                            Map<String, OfflineMapCity> cities = new HashMap<String, OfflineMapCity>();
                            cities.put("city", city);
                            downloadedCities.add(cities);

                        }
                    }
                }

            } catch (Exception e) {
                e.getCause();
            }
            // The field list is extended only on the handler's thread; message 2 then sorts and
            // shows it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NewOfflineMapPresenter.this.downloadedCities.addAll(downloadedCities);
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }
    @Override
    public void loadOfflineMapData() {
        // Only shows the success toast through message 4.
        handler.sendEmptyMessage(4);
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Same action string that the receiver checks.
        filter.addAction("com.teldalia.kt.regeocodeom");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void cancelDownload() {
        // Only refreshes the list view; no engine call is made here.
        handler.sendEmptyMessage(3);
    }

    /**
     * Runs on the main thread for each address result and reads the shared location helper, so
     * init must have run.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.regeocodeom".equals(action)) {
                // Takes whichever city the helper holds at this moment.
                String city = locationUtil.city;
                cityNames.add(city);
                // Waits until one city has arrived per wearer kept by loadWearerAddresses; with
                // two wearers, the second broadcast starts the load. While wearers is null,
                // nothing starts.
                if (wearers != null && cityNames.size() == wearers.size()) {
                    // Keeps first-seen order, so two wearers in the same city give one name.
                    Set<String> set = new LinkedHashSet<String>();
                    set.addAll(cityNames);
                    cityNames.clear();
                    cityNames.addAll(set);
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Needs init first for the location helper.
     */
    public void loadWearerAddresses() {
        try {
            // The SDK's list is copied into the field, so removing wearers below leaves the SDK's
            // list object untouched.
            CopyOnWriteArrayList<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
            if (wearers==null) {
                return;
            }
            this.wearers = new CopyOnWriteArrayList<Wearer>();
            this.wearers.addAll(wearers);
            view.notifyShowDialog(context.getString(R.string.is_loading));
            for (int i = 0; i < wearers.size(); i++) {
                String imei = wearers.get(i).imei;
                // Every wearer needs an entry in the SDK's latest-data map. A missing entry
                // throws, and the catch below skips the remaining wearers.
                TrackerLeastData t = LoveSdk.getLoveSdk().trackerLeastMap.get(imei);
                double lat = t.loc.getLat();
                double lon = t.loc.getLon();
                // A zero coordinate counts as no position. That wearer gets no address request,
                // and no broadcast is awaited for it.
                if (lat == 0 || lon == 0) {
                    // remove by element, indices of the copy shift after each removal
                    this.wearers.remove(wearers.get(i));
                    continue;
                }
                LatLng latLng = new LatLng(lat, lon);
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                locationUtil.requestAddress(new LatLonPoint(latitude, longitude));
            }
            // With no usable position no broadcast arrives, so the load starts at once with only
            // the stored cities.
            if (this.wearers.isEmpty()) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Returns the folder path with a trailing slash, or an empty string when external storage is
     * not mounted.
     */
    private String getMapPath() {
        String mapPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Utils.MAP_PATH);// 离线地图下载的文件地址
            if (!file.exists()) {
                // mkdir creates only the last folder level.
                file.mkdir();
            }
            mapPath = file.toString() + "/";
        }
        return mapPath;
    }

    /**
     * Starts the download in the engine's list mode and stores the city with state 0. After 1.5 s
     * it sends the view back with the city name.
     */
    public void saveDownloadedCity(final String city) {
        try {
            mapEngine.downloadCity(city, mapEngine.LIST);
            prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
            // Three cases: no preferences at all or an empty stored array both write a fresh
            // one-entry array, and a filled array gets the city appended only if absent.
            if (!prefs.getAll().isEmpty()) {
                String dataJson = prefs.getString(DOWNLOAD_MAP, null);
                JSONArray array = new JSONArray(dataJson);
                if (array.length() != 0) {
                    List<String> cities = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = new JSONObject(array.get(i).toString());
                        cities.add(object.get("city").toString());
                    }
                    if (!cities.contains(city)) {
                        JSONObject object = new JSONObject();
                        object.put("city", city);
                        object.put("state", 0);
                        // Appending at the end keeps the stored order as the order in which cities
                        // were first saved.
                        array.put(array.length(), object);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(DOWNLOAD_MAP, array.toString());
                        editor.commit();
                    }
                } else {
                    JSONArray mArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("city", city);
                    object.put("state", 0);
                    mArray.put(object);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(DOWNLOAD_MAP, mArray.toString());
                    editor.commit();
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
            // Failures are only logged; the navigation below still runs.
            e.printStackTrace();
        }

        // Uses a new Handler on the calling thread's Looper, so the caller's thread must have one.
        // The null check covers onDestroy having run during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null){
                    view.notifyToBack(city);
                }
            }
        }, 1500);
    }
    @Override
    public void checkDownloadState(Map<String, String> map) {
        String city = map.get("name");
        String state = map.get("state");
        for (int i = 0; i < downloadedCities.size(); i++) {
            if (downloadedCities.get(i).get("city").getCity().equals(city)) {
                downloadedCities.get(i).get("city").setState(Integer.parseInt(state));
            }
        }
        handler.sendEmptyMessageDelayed(3, 1 * 1000);
    }

    /**
     * Same stored-list update as saveDownloadedCity, but it neither starts a download nor
     * navigates, and failures are ignored.
     */
    public void saveCityToPrefs(String city) {
        try {
            prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
            if (!prefs.getAll().isEmpty()) {
                String dataJson = prefs.getString(DOWNLOAD_MAP, null);
                JSONArray array = new JSONArray(dataJson);
                if (array.length() != 0) {
                    List<String> cities = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = new JSONObject(array.get(i).toString());
                        cities.add(object.get("city").toString());
                    }
                    if (!cities.contains(city)) {
                        JSONObject object = new JSONObject();
                        object.put("city", city);
                        object.put("state", 0);
                        array.put(array.length(), object);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(DOWNLOAD_MAP, array.toString());
                        editor.commit();
                    }
                } else {
                    JSONArray mArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("city", city);
                    object.put("state", 0);
                    mArray.put(object);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(DOWNLOAD_MAP, mArray.toString());
                    editor.commit();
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

    /**
     * Adds a row for each stored city to the current rows, drops equal rows, sorts by name and
     * refreshes the view.
     */
    public void loadSavedCities(String city) {
        prefs = context.getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
        try{
            if (!prefs.getAll().isEmpty()) {
                String dataJson = prefs.getString(DOWNLOAD_MAP, null);
                JSONArray array = new JSONArray(dataJson);
                List<Map<String, OfflineMapCity>> cities=new ArrayList<Map<String, OfflineMapCity>>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = new JSONObject(array.get(i).toString());
                    String obCity = object.get("city").toString();

                    Map<String, OfflineMapCity> weatherMap = new HashMap<String, OfflineMapCity>();
                    weatherMap.put("city", mapEngine.getCityItem(obCity ));
                    cities.add(weatherMap);
                }
                downloadedCities.addAll(cities);

                // The LinkedHashSet keeps the first of any rows whose maps compare equal, in their
                // current order.
                Set<Map<String, OfflineMapCity>> set = new LinkedHashSet<Map<String, OfflineMapCity>>();
                set.addAll(downloadedCities);
                downloadedCities.clear();
                downloadedCities.addAll(set);

                Collections.sort(downloadedCities, new Comparator<Map<String, OfflineMapCity>>() {
                    @Override
                    public int compare(Map<String, OfflineMapCity> category, Map<String, OfflineMapCity> category1) {
                        return category.get("city").getCity().compareTo(category1.get("city").getCity());
                    }
                });
                handler.sendEmptyMessage(3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Calls updateCity and then downloadCity in the engine's mine mode, and refreshes the view
     * after one second.
     */
    public void stopDownload(String cityName, int position) {
        mapEngine.updateCity(cityName);
        mapEngine.downloadCity(cityName, mapEngine.MINE);

        handler.sendEmptyMessageDelayed(3, 1000);
    }

    public void addToMine(String city) {
        // Queues the city in the engine's mine mode and refreshes the view after one second.
        mapEngine.downloadCity(city, mapEngine.MINE);
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    public void refreshAdapter() {
        // Skips the refresh before init has created the list.
        if (downloadedCities != null && handler != null)
            handler.sendEmptyMessage(3);
    }

    /**
     * provinceNo is the header index and is boxed to match the Integer keys from init; cityNo
     * indexes that group's list. A missing group or index throws, and the exception is ignored.
     */
    public void onCityItemClick(int provinceNo, int cityNo) {
        try{
            String cityName = groupedCities.get(provinceNo).get(cityNo).getCity();
            int state = groupedCities.get(provinceNo).get(cityNo).getState();
            // States 0, 1, 2 and 4 return without a dialog; any other state asks the view to
            // confirm.
            switch (state) {
                case 4:
                case 0:
                case 1:
                case 2:
                    return;
                default:
                    showConfirmDialog(cityName);
                    break;
            }
        }catch (Exception e){
        }
    }

    public void removeCity(String cityName, int position) {
        mapEngine.removeCity(cityName);
        // The city leaves the stored downloaded list too, else the next load lists it again.
        try {
            JSONArray downloadedArray = new JSONArray(prefs.getString(DOWNLOAD_MAP, null));
            // Walks backwards so that removing an entry does not shift the ones still to be
            // checked.
            for (int i = downloadedArray.length() - 1; i >= 0; i--) {
                if (cityName.equals(downloadedArray.getJSONObject(i).getString("city"))) {
                    downloadedArray.remove(i);
                }
            }
            prefs.edit().putString(DOWNLOAD_MAP, downloadedArray.toString()).commit();
        } catch (Exception e) {
        }
        // position indexes downloadedCities and must match the view's row order.
        downloadedCities.remove(position);
        view.notifyAdapterDataChanged(downloadedCities);
    }

    /**
     * Null until init's delayed task has run. The array itself is returned, so the caller's
     * changes show up here.
     */
    public boolean[] getCheckedStates() {
        return checkedStates;
    }

    private void showConfirmDialog(String cityName){
        view.notifyShowConfirmDialog(cityName);
    }
}
