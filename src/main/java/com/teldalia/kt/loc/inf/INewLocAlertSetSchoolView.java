package com.teldalia.kt.loc.inf;

import com.amap.api.services.core.PoiItem;
import com.teldalia.kt.loc.data.NearByGoogleData;

import java.util.List;

public interface INewLocAlertSetSchoolView {
    void notify2CommonGMapActivity(double latitude, double longitude);

    void notify2NewLocationAlertAmapActivity(double mLatitude, double mLongitude, String mAddress);

    void notifyAdapterNearByChanged(List<NearByGoogleData> nearByGoogle);

    void notifyAdapterPoiItemChanged(List<PoiItem> poiItemList);

    void notifyDismissDialog();

    void notifyShowDialog(String content);

    void notifyToBack();

    void notifyToast(String content);

    void updateSchoolAddress(String address);
}
