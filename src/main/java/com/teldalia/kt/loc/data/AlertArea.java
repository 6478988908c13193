/*
 * Describes one geofence with naming and owner strings, flags, and the fence outline as a list of
 * coordinate pairs. cors2GeoList turns each pair into a DPoint from the AMap location library. The
 * constructors each fill a different subset of the fields and leave the rest null, false or 0.
 */
package com.teldalia.kt.loc.data;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

public class AlertArea {
    public String name ; //名称
    public String wearerId;
    public String wearID;
    public String areaID;
    public boolean enabled = false;
    public int type;
    public String imei;
    public String id;
    public String lut;
    public List<Geometries> geometries;

    public List<List<Double>> cors;  //围栏坐标

    public AlertArea(List<List<Double>> cors) {
        this.cors = cors;
    }

    /**
     * 坐标点集合
     * @return 坐标点list集合
     */
    public List<DPoint> cors2GeoList(){
        // A new list is built on every call, so changes to it do not affect cors; cors must be
        // non-null or the loop throws NullPointerException.
        List<DPoint> list = new ArrayList<>();
        for (List<Double> cor :cors){
            // Degrees as the fence is saved, index 0 the latitude and index 1 the longitude, so
            // each inner list needs two entries.
            double longitude = cor.get(1);
            double latitude = cor.get(0);
            list.add(new DPoint(latitude,longitude));
        }
        return list;
    }

    public List<List<Double>> getCors() {
        return cors == null ? null : cors;
    }

    public void setCors(List<List<Double>> cors) {
        this.cors = cors;
    }

    public AlertArea(String imei, String areaID) {
        this.imei = imei;
        this.areaID = areaID;
    }

    /**
     * The wearerId argument is stored in wearID, so the wearerId field stays null after this
     * constructor and the next two.
     */
    public AlertArea(String name, String wearerId, String areaID, List<List<Double>> cors) {
        this.name = name;
        this.cors = cors;
        this.wearID = wearerId;
        this.areaID = areaID;
    }

    public AlertArea(String imei, String name, String wearerId, String areaID, List<List<Double>> cors, boolean enabled) {
        this.imei = imei;
        this.name = name;
        this.cors = cors;
        this.wearID = wearerId;
        this.areaID = areaID;
        this.enabled = enabled;
    }

    public AlertArea(String imei, String name, String wearerId, String areaID, List<List<Double>> cors) {
        this.imei = imei;
        this.name = name;
        this.cors = cors;
        this.wearID = wearerId;
        this.areaID = areaID;
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing AlertArea to be
     * created.
     */
    public class Geometries {
        public String shape;
        public List<List<Double>> coordinates;
    }


}
