// Stand-in for the AMap SDK (not served): street and number of a reverse geocoded address (unknown here: empty).
package com.amap.api.services.geocoder;

public class StreetNumber {
    public String getStreet() {
        return "";
    }

    public String getNumber() {
        return "";
    }
}
