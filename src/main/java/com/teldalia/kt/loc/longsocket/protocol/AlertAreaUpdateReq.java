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
        // Sends "&9054&" followed by the area JSON.
        JSONObject js = new JSONObject();
        try {
            js.put("name", name);
            js.put("id", areaID);
            js.put("wearerId", wearID);
            js.put("type", 0);

            JSONObject jsCoordinates = new JSONObject();
            jsCoordinates.put("coordinates", coordinates);
            jsCoordinates.put("shape", "PG");
            jsCoordinates.put("id", areaID);

            // geometries is an array holding one polygon whose id repeats the area id.
            JSONArray coordinatesList = new JSONArray();
            coordinatesList.put(jsCoordinates);

            js.put("geometries", coordinatesList);

        } catch (JSONException e) {

        }
        // the coordinate list is serialized as a quoted string; strip the quotes so it becomes a JSON array
        return String.format("&%s&%s", Integer.valueOf(9054), js).replace("]\"", "]").replace("\"[", "[");
    }

    /**
     * Each inner list is one point given as a list of doubles. Note that areaID comes second,
     * before name.
     */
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
