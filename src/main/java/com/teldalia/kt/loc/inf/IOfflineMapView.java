package com.teldalia.kt.loc.inf;

import com.amap.api.maps.offlinemap.OfflineMapCity;

import java.util.List;
import java.util.Map;

public interface IOfflineMapView {
    void notifyCreateAdapter(List<Map<String, OfflineMapCity>> list);

    void notifyAdapterDataChanged(List<Map<String, OfflineMapCity>> list);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToast(String msg);
}
