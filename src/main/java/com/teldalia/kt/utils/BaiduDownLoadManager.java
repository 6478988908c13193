package com.teldalia.kt.utils;

import android.content.Context;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.teldalia.kt.loc.inf.IBaiduOffMapListener;

import java.util.ArrayList;

/**
 * Offline Baidu map packages: the city catalogue, and the cities the user asked to download with
 * their state (MKOLUpdateElement status: 1 downloading, 2 waiting, 3 suspended, 4 finished).
 * The catalogue and the packages come with the Baidu map SDK; without it the catalogue is empty
 * and requested cities stay waiting.
 */
public class BaiduDownLoadManager {
    public static final int STATUS_WAITING = 2;
    /** Whether the map engine was set up (release() is then needed). */
    public static boolean initSuccess = false;
    /** The user chose not to be asked about downloading the current city again. */
    public static boolean neverShow = false;

    private static BaiduDownLoadManager instance;
    private final ArrayList<MKOLSearchRecord> offlineCities = new ArrayList<MKOLSearchRecord>();
    private final ArrayList<MKOLUpdateElement> updateElements = new ArrayList<MKOLUpdateElement>();
    private IBaiduOffMapListener listener;

    private BaiduDownLoadManager(Context context) {
        initSuccess = true;
    }

    public static synchronized BaiduDownLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduDownLoadManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(IBaiduOffMapListener listener) {
        this.listener = listener;
    }

    /** All cities offered for download (provinces with their childCities). */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<MKOLSearchRecord>(offlineCities);
    }

    /** The cities asked for, with their download state. */
    public ArrayList<MKOLUpdateElement> getUpdateElements() {
        return new ArrayList<MKOLUpdateElement>(updateElements);
    }

    /** Catalogue records whose name is the city name (provinces and their cities). */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> result = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord record : offlineCities) {
            if (record.cityName != null && record.cityName.equals(cityName)) {
                result.add(record);
            }
            if (record.childCities != null) {
                for (MKOLSearchRecord child : record.childCities) {
                    if (child.cityName != null && child.cityName.equals(cityName)) {
                        result.add(child);
                    }
                }
            }
        }
        return result;
    }

    /** Asks for the package of the city with this id (or resumes it). */
    public void startDownload(int cityId) {
        MKOLUpdateElement element = findElement(cityId, null);
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = cityId;
            for (MKOLSearchRecord record : searchAll()) {
                if (record.cityID == cityId) {
                    element.cityName = record.cityName;
                }
            }
            updateElements.add(element);
        }
        element.status = STATUS_WAITING;
        if (listener != null) {
            listener.onProgressUpdate(cityId);
        }
    }

    /** Asks for the package of the city with this name, when the catalogue has it. */
    public void startDownload(String cityName) {
        ArrayList<MKOLSearchRecord> records = searchCity(cityName);
        if (!records.isEmpty()) {
            startDownload(records.get(0).cityID);
        }
    }

    /** Status of the city's package, 0 when it was never asked for. */
    public int getDownloadState(String cityName) {
        MKOLUpdateElement element = findElement(-1, cityName);
        return element == null ? 0 : element.status;
    }

    public void removeOfflineMap(int cityId, String cityName) {
        MKOLUpdateElement element = findElement(cityId, cityName);
        if (element != null) {
            updateElements.remove(element);
        }
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    public void release() {
        listener = null;
        instance = null;
    }

    private ArrayList<MKOLSearchRecord> searchAll() {
        ArrayList<MKOLSearchRecord> all = new ArrayList<MKOLSearchRecord>();
        for (MKOLSearchRecord record : offlineCities) {
            all.add(record);
            if (record.childCities != null) {
                all.addAll(record.childCities);
            }
        }
        return all;
    }

    private MKOLUpdateElement findElement(int cityId, String cityName) {
        for (MKOLUpdateElement element : updateElements) {
            if (element.cityID == cityId || (cityName != null && cityName.equals(element.cityName))) {
                return element;
            }
        }
        return null;
    }
}
