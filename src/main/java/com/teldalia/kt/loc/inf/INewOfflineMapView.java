/*
 * Callbacks for an offline map screen built on the AMap offline city and province types. It
 * extends this package's IBaseView.
 */
package com.teldalia.kt.loc.inf;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface INewOfflineMapView extends IBaseView{
    void notifyToBack();
    /**
     * Overloads the no-argument notifyToBack with a version that takes a title string; the
     * argument list decides which one runs.
     */
    void notifyToBack(String castTitle);

    void notifyCreateAdapter(List<Map<String, OfflineMapCity>> list);

    void notifyShowConfirmDialog(String message);

    /**
     * The second adapter form takes provinces plus a HashMap from key to city lists. Its keys are
     * typed Object, so any key type compiles and lookups depend on that key's equals.
     */
    void notifyCreateAdapter(List<OfflineMapProvince> provinceList, HashMap<Object, List<OfflineMapCity>> childData);

    void notifyAdapterDataChanged(List<Map<String, OfflineMapCity>> list);
}
