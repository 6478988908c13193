package com.teldalia.kt.loc.inf;

import com.amap.api.services.core.PoiItem;
import com.teldalia.kt.loc.data.NearByGoogleData;

import java.util.List;

public interface INewLocAlertSetHomeInfoView {
    void notify2CommonGMapActivity(double latitude, double longitude);

    void notify2NewLocationAlertAmapActivity(double latitude, double longitude, String name);

    void notifyAdapterNearByChanged(List<NearByGoogleData> dataList);

    void notifyAdapterPoiItemChanged(List<PoiItem> dataList);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToBack();

    void notifyToast(String msg);

    void updateHomeAddress(String address);

    void updateHomeName(String name);

    void updateHomeWiFi(String wifiinfo);
}
