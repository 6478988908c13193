package com.teldalia.kt.loc.data;

/**
 * 地点详情（只取坐标）
 */
public class LatLngGoogleData {
    public ResultBean result;

    public static class ResultBean {
        public GeometryBean geometry;
    }

    public static class GeometryBean {
        public LocationBean location;
    }

    public static class LocationBean {
        public double lat;
        public double lng;
    }
}
