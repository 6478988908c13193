package com.teldalia.kt.utils;

import com.amap.api.maps.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Area points of the three maps as the stores and the server take them: a region string
 * "lat,lon;lat,lon" (what DataManager and FamilyArea read) and the area request
 * {"id","name","wearerId","points":[[lat,lon],...]} (what SocketClient sends).
 */
public class GeoUtils {

    private static void appendPoint(StringBuilder sb, double lat, double lon) {
        if (sb.length() > 0) {
            sb.append(';');
        }
        sb.append(lat).append(',').append(lon);
    }

    /** AMap points as a region string. */
    public static String toPointString(List<LatLng> points) {
        StringBuilder sb = new StringBuilder();
        for (LatLng point : points) {
            appendPoint(sb, point.latitude, point.longitude);
        }
        return sb.toString();
    }

    /** Google points as a region string. */
    public static String buildPointsJson(List<com.google.android.gms.maps.model.LatLng> points) {
        StringBuilder sb = new StringBuilder();
        for (com.google.android.gms.maps.model.LatLng point : points) {
            appendPoint(sb, point.latitude, point.longitude);
        }
        return sb.toString();
    }

    /** Baidu points (microdegrees) as a region string. */
    public static String toJson(List<GeoPoint> points) {
        StringBuilder sb = new StringBuilder();
        for (GeoPoint point : points) {
            appendPoint(sb, point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
        }
        return sb.toString();
    }

    /** The server's coordinates [[lat,lon],...] as a region string ("" when unreadable). */
    public static String convertCoordinates(String coordinates) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray array = new JSONArray(coordinates);
            for (int i = 0; i < array.length(); i++) {
                JSONArray pair = array.optJSONArray(i);
                if (pair != null && pair.length() >= 2) {
                    appendPoint(sb, pair.getDouble(0), pair.getDouble(1));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * The area request. points are AMap or Google LatLng; an update carries the area id, a new area
     * none. Null when it cannot be built.
     */
    public static String buildAreaJson(String id, String name, int type, List<?> points, String shape,
                                       String wearerId, boolean update) {
        JSONArray array = new JSONArray();
        try {
            for (Object point : points) {
                JSONArray pair = new JSONArray();
                if (point instanceof LatLng) {
                    pair.put(((LatLng) point).latitude).put(((LatLng) point).longitude);
                } else if (point instanceof com.google.android.gms.maps.model.LatLng) {
                    pair.put(((com.google.android.gms.maps.model.LatLng) point).latitude)
                            .put(((com.google.android.gms.maps.model.LatLng) point).longitude);
                } else {
                    return null;
                }
                array.put(pair);
            }
            return areaJson(id, name, array, wearerId, update);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The area request from Baidu points. */
    public static String buildAreaRequest(String id, String name, int type, List<GeoPoint> points, String shape,
                                          String wearerId, boolean update) {
        JSONArray array = new JSONArray();
        try {
            for (GeoPoint point : points) {
                array.put(new JSONArray().put(point.getLatitudeE6() / 1E6).put(point.getLongitudeE6() / 1E6));
            }
            return areaJson(id, name, array, wearerId, update);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String areaJson(String id, String name, JSONArray points, String wearerId, boolean update)
            throws JSONException {
        JSONObject json = new JSONObject();
        if (update && id != null) {
            json.put("id", id);
        }
        json.put("name", name);
        json.put("wearerId", wearerId);
        json.put("points", points);
        return json.toString();
    }

    /**
     * Fills center with the middle of the points' bounding box, min with its south-west and max
     * with its north-east corner.
     */
    public static void computeBounds(List<GeoPoint> points, GeoPoint center, GeoPoint min, GeoPoint max) {
        if (points.isEmpty()) {
            return;
        }
        int top = Integer.MIN_VALUE, bottom = Integer.MAX_VALUE, right = Integer.MIN_VALUE, left = Integer.MAX_VALUE;
        for (GeoPoint point : points) {
            top = Math.max(top, point.getLatitudeE6());
            bottom = Math.min(bottom, point.getLatitudeE6());
            right = Math.max(right, point.getLongitudeE6());
            left = Math.min(left, point.getLongitudeE6());
        }
        center.setLatitudeE6((top + bottom) / 2);
        center.setLongitudeE6((right + left) / 2);
        min.setLatitudeE6(bottom);
        min.setLongitudeE6(left);
        max.setLatitudeE6(top);
        max.setLongitudeE6(right);
    }
}
