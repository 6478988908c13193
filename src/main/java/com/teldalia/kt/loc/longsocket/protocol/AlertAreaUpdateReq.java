/*
 * Builds the U_ALERT_AREA request that updates one of a wearer's alert areas. It sends &9054&
 * followed by JSON with the name, the area and wearer ids, type 0 and a single polygon geometry.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertAreaUpdateReq extends Packet {

    public static final String CMD = "U_ALERT_AREA";

    private String wearID;
    private String areaID;
    private String name;
    private List<List<Double>> coordinates;

    public AlertAreaUpdateReq() {
        super(9054, CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("name", name);
            js.put("id", areaID);
            js.put("wearerId", wearID);
            js.put("type", 0);

            JSONObject jsCoordinates = new JSONObject();
            // Points go in as nested arrays, so [[1.0,2.0],[3.0,4.0]] is written exactly like
            // that; a null list makes toJsonArray return null, which drops the key.
            jsCoordinates.put("coordinates", toJsonArray(coordinates));
            jsCoordinates.put("shape", "PG");
            jsCoordinates.put("id", areaID);

            // The geometry is placed in a one-element array under geometries.
            JSONArray coordinatesList = new JSONArray();
            coordinatesList.put(jsCoordinates);

            js.put("geometries", coordinatesList);

        } catch (JSONException e) {

        }
        // the coordinate list is added as nested JSON arrays, so no post-processing is needed
        return String.format("&%s&%s", Integer.valueOf(9054), js);
    }

    /**
     * Copies the points into nested JSONArrays in order; every inner point must be non-null, or
     * the inner loop throws NullPointerException.
     */
    private static JSONArray toJsonArray(List<List<Double>> points) {
        if (points == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (List<Double> point : points) {
            JSONArray jsPoint = new JSONArray();
            for (Double value : point) {
                jsPoint.put(value);
            }
            array.put(jsPoint);
        }
        return array;
    }

    public AlertAreaUpdateReq(String wearID, String areaID, String name, List<List<Double>> coordinates) {
        super(9054, CMD);
        this.wearID = wearID;
        this.name = name;
        this.coordinates = coordinates;
        this.areaID = areaID;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
