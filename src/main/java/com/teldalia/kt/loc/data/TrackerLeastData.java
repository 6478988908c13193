/*
 * Carries the latest report for one device: time and record id, battery power, step count, signal,
 * position as a LocTypeData plus nearby WiFi entries, and optional temperature, blood oxygen and
 * heart rate beans. The five constructors fill different subsets of fields, and any field a
 * constructor does not take stays at its Java default of null, 0 or 0.0. getSignal converts the
 * raw signal value into a bar count.
 */
package com.teldalia.kt.loc.data;

import com.teldalia.kt.loc.data.temper.TLDTemperBean;

import java.util.List;

/**
 * 定位数据对象<br/>
 */

public class TrackerLeastData {

    public String time;
    public String trkDataID;
    public int power;
    public int step;
    public int signal;
    public String imei;
    public LocTypeData loc;
    public List<WiFiData> wifis;
    public String mapType;
    /**
     * Only the constructor that takes ret sets it; the otherwise identical constructor leaves it
     * at 0.
     */
    public int ret;
    /**
     * No constructor here assigns lat, lon, mapType or t.
     */
    public double lat;
    public double lon;
    public int hitValue;
    public int beltValue;

    public String t;

    // 将信号强度换算为0~5格
    public int getSignal() {
        // The thresholds are strict: above 80 gives 5, 61 to 80 gives 4, 41 to 60 gives 3, 21 to
        // 40 gives 2, 1 to 20 gives 1, and 0 or below gives 0. For example, 65 returns 4, and
        // exactly 80 also returns 4.
        if(this.signal>80){
            return 5;
        }else if(this.signal>60){
            return 4;
        }else if(this.signal>40){
            return 3;
        }else if(this.signal>20){
            return 2;
        }else if(this.signal>0){
            return 1;
        }else {
            return 0;
        }
    }

    public TLDTemperBean temperBean;
    public QueryBloodTldBean bloodOxygen;
	public QueryHeartTldBean heartRate;
	
	/**
	 * Location-type codes 0, 1 and 2; no method here reads them.
	 */
	public static final int LOCATION_TYPE_GPS = 0;
	public static final int LOCATION_TYPE_AGPS = 1;
	public static final int LOCATION_TYPE_WIFI = 2;

    /**
     * Leaves signal, hitValue, beltValue, ret and the health beans at their defaults, so getSignal
     * returns 0.
     */
    public TrackerLeastData(String time,
    String trkDataID,
    int power,
    int step,
    String imei,LocTypeData loc,List<WiFiData> wifis) {
        this.time = time;
        this.trkDataID = trkDataID;
        this.power = power;
        this.step = step;
        this.imei = imei;
        this.loc = loc;
        this.wifis = wifis;
    }

    public TrackerLeastData(String time,
    String trkDataID,int hitValue,int beltValue,
    int power,
    int step,
    String imei,int signal,LocTypeData loc,List<WiFiData> wifis,int ret,
                            final TLDTemperBean temperBean,final QueryBloodTldBean bloodOxygen,final QueryHeartTldBean heartRate) {
        this.time = time;
        this.trkDataID = trkDataID;
        this.hitValue = hitValue;
        this.beltValue =beltValue;
        this.power = power;
        this.step = step;
        this.imei = imei;
        this.signal = signal;
        this.loc = loc;
        this.wifis = wifis;
        this.ret = ret;
        this.temperBean = temperBean;
        this.bloodOxygen = bloodOxygen;
        this.heartRate = heartRate;
    }
	
    /**
     * Same as the previous constructor but without ret, which stays 0.
     */
    public TrackerLeastData(String time,
    String trkDataID,int hitValue,int beltValue,
    int power,
    int step,
    String imei,int signal,LocTypeData loc,List<WiFiData> wifis,
                            final TLDTemperBean temperBean,final QueryBloodTldBean bloodOxygen,final QueryHeartTldBean heartRate) {
        this.time = time;
        this.trkDataID = trkDataID;
        this.hitValue = hitValue;
        this.beltValue =beltValue;
        this.power = power;
        this.step = step;
        this.imei = imei;
        this.signal = signal;
        this.loc = loc;
        this.wifis = wifis;
        this.temperBean = temperBean;
        this.bloodOxygen = bloodOxygen;
        this.heartRate = heartRate;
    }

    /**
     * Takes no record id or WiFi list, so trkDataID and wifis stay null.
     */
    public TrackerLeastData(String time,
    int power,
    int step,
    String imei, LocTypeData loc) {
        this.time = time;
        this.power = power;
        this.step = step;
        this.imei = imei;
        this.loc = loc;
    }

    /**
     * Sets only location, imei and time; power, step and signal stay 0.
     */
    public TrackerLeastData(LocTypeData loc,String imei,String time){
        this.time = time;
        this.imei = imei;
        this.loc = loc;
    }

}
