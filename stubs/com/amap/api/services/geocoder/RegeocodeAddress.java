// Stand-in for the AMap SDK (not served): a reverse geocoded address made from the coordinates ("lat,lng").
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(LatLonPoint point) {
        this.formatAddress = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getTownship() {
        return "";
    }

    public String getBuilding() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber();
    }

    public List<PoiItem> getPois() {
        return new ArrayList<PoiItem>();
    }

    public List<AoiItem> getAois() {
        return new ArrayList<AoiItem>();
    }
}
