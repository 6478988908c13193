package com.teldalia.kt.loc.inf;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.HashMap;
import java.util.List;

public interface IOfflineMapListView {
    /**
     * The city map is keyed by the Integer group position of each province.
     */
    void notifyCreateAdapter(List<OfflineMapProvince> mProvinceList, HashMap<Object, List<OfflineMapCity>> mCityMap);

    void notifyShowConfirmDialog(String cityName);

    void notifyShowDialog(String message);

    /**
     * Returns to the offline map screen with the city whose download was asked for.
     */
    void notifyToBack(String cityName);

    void notifyToast(String message);
}
