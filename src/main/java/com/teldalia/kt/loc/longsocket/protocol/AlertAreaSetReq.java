package com.teldalia.kt.loc.longsocket.protocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a safe area (one polygon) for a wearer; same body as AlertAreaUpdateReq. The reply is
 * AlertAreaSetRes.
 */
public class AlertAreaSetReq extends Packet {

    public static final String CMD = "C_ALERT_AREA";

    private String wearID;
    private String areaID;
    private String name;
    private List<List<Double>> coordinates;

    public AlertAreaSetReq() {
        super(9023, CMD);
    }

    public AlertAreaSetReq(String wearID, String areaID, String name, List<List<Double>> coordinates) {
        super(9023, CMD);
        this.wearID = wearID;
        this.areaID = areaID;
        this.name = name;
        this.coordinates = coordinates;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            js.put("name", name);
            js.put("id", areaID);
            js.put("wearerId", wearID);
            js.put("type", 0);

            JSONArray points = new JSONArray();
            if (coordinates != null) {
                for (List<Double> point : coordinates) {
                    JSONArray p = new JSONArray();
                    for (Double d : point) {
                        p.put(d.doubleValue());
                    }
                    points.put(p);
                }
            }
            JSONObject geometry = new JSONObject();
            geometry.put("coordinates", points);
            geometry.put("shape", "PG");
            geometry.put("id", areaID);
            JSONArray geometries = new JSONArray();
            geometries.put(geometry);
            js.put("geometries", geometries);
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Integer.valueOf(9023), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
