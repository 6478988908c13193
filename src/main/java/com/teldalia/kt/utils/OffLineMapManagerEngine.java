package com.teldalia.kt.utils;

import android.content.Context;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.teldalia.kt.loc.inf.IOfflineMapPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offline AMap packages: keeps the cities the user asked for with their state and tells the
 * registered presenters ({"name", "state"}) when a state changes. The packages themselves come
 * with the AMap SDK; without it the province list is empty and asked-for cities stay waiting.
 */
public class OffLineMapManagerEngine {
    /** Where a download was asked from: the city list, "my maps", the map screen. */
    public static final int LIST = 0;
    public static final int MINE = 1;
    public static final int LOCAL = 2;
    /** AMap OfflineMapStatus values used here. */
    private static final int STATE_WAITING = 2;
    private static final int STATE_CHECKUPDATES = 6;

    /** The user chose not to be asked about downloading the current city again. */
    public static boolean neverShow = false;

    private static OffLineMapManagerEngine instance;
    private final OfflineMapManager manager;
    private final List<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
    private final Map<String, OfflineMapCity> cities = new HashMap<String, OfflineMapCity>();
    private final List<IOfflineMapPresenter> presenters = new ArrayList<IOfflineMapPresenter>();

    private OffLineMapManagerEngine(Context context) {
        manager = new OfflineMapManager(context);
    }

    public static synchronized OffLineMapManagerEngine getInstance(Context context) {
        if (instance == null) {
            instance = new OffLineMapManagerEngine(context.getApplicationContext());
        }
        return instance;
    }

    public void addPresenter(IOfflineMapPresenter presenter) {
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    public void clearPresenters() {
        presenters.clear();
    }

    public List<OfflineMapProvince> getProvinceList() {
        return new ArrayList<OfflineMapProvince>(provinces);
    }

    /** The city's package: the one asked for, else a fresh item with state 0. */
    public OfflineMapCity getCityItem(String cityName) {
        OfflineMapCity city = cities.get(cityName);
        if (city == null) {
            city = new OfflineMapCity();
            city.setCity(cityName);
        }
        return city;
    }

    public OfflineMapCity getItemByCityName(String cityName) {
        return getCityItem(cityName);
    }

    public void downloadCity(OfflineMapCity city, int from) {
        downloadCity(city.getCity(), from);
    }

    public void downloadCity(String cityName, int from) {
        setState(cityName, STATE_WAITING);
    }

    public void downloadByCityName(String cityName, int from) {
        downloadCity(cityName, from);
    }

    public void updateCity(String cityName) {
        setState(cityName, STATE_CHECKUPDATES);
    }

    public void removeCity(String cityName) {
        manager.remove(cityName);
        cities.remove(cityName);
    }

    private void setState(String cityName, int state) {
        OfflineMapCity city = cities.get(cityName);
        if (city == null) {
            city = new OfflineMapCity();
            city.setCity(cityName);
            cities.put(cityName, city);
        }
        city.setState(state);
        Map<String, String> param = new HashMap<String, String>();
        param.put("name", cityName);
        param.put("state", String.valueOf(state));
        for (IOfflineMapPresenter presenter : new ArrayList<IOfflineMapPresenter>(presenters)) {
            presenter.checkDownloadState(param);
        }
    }
}
