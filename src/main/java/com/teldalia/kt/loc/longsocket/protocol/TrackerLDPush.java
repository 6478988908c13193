/*
 * Decodes a server push of tracker data and applies each device entry to the SDK caches, much like
 * the pull reply but with extra rules. Wearer settings change only when the entry's st field is
 * non-empty, and an entry without a usable location falls back to the cached location. The class
 * also serves as the Gson target for the data list, with ret read from the same JSON. respond
 * broadcasts the IMEI and isNullLct left by the last entry processed.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.TrackerDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备数据推送
 */
public class TrackerLDPush extends Packet {
    public static final String CMD = "TLD";
    public String time;
    public String trkDataID;//tracker 数据id
    public String imei;
    public int power;
    public int step;
    public LocTypeData loc; //定位数据
    public List<WiFiData> wifis;
    public int ret;
    public List<TrackerDataResponseData> data;
    public boolean isNullLct = false;

    public TrackerLDPush() {
        super(9039, CMD);
    }

    /**
     * Left empty; pushes are decoded through the argument-array form.
     */
    @Override
    protected void decodeArgs(String payload) {
    }

    public TrackerLDPush(String imei, String act, int power, String time) {
        super(9039, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int start, int len) {
        super.decodeArgs(args, start, len);
        try {
            Gson gson = new Gson();
            // Unlike the pull reply, args[start] is parsed as it stands, so the JSON must already
            // be an object holding a data list, and it may carry ret.
            TrackerLDPush responseData = gson.fromJson(args[start++], TrackerLDPush.class);
            this.data = responseData.data;
            if (responseData != null && data != null && data.size() > 0) {
                for (TrackerDataResponseData data : data) {
                    time = data.getTime();
                    // Pushes carry no data id here, so every cache entry written below gets an
                    // empty one.
                    trkDataID = "";
                    imei = data.imei;
                    power = data.getPower();
                    // An entry without act throws here, and the catch ends the whole loop.
                    step = data.act.getSteps4Today();
                    loc = data.lct;
                    wifis = loc == null ? null : loc.wifi;
                    if (!TextUtils.isEmpty(data.st)) {
                        LoveSdk.getLoveSdk().trackerData.setWearerSets(imei, data);
                    }
                    if (data.bodyTemperature != null){
                        LoveSdk.getLoveSdk().temperatureMap.put(imei,data.bodyTemperature);
                    }
                    if (data.bloodOxygen != null){
                        LoveSdk.getLoveSdk().bloodMap.put(imei,data.bloodOxygen);
                    }
                    if (data.heartRate != null){
                        LoveSdk.getLoveSdk().heartMap.put(imei,data.heartRate);
                    }
                    // isHasData separates a present but empty location from a real fix; both an
                    // empty and a null location take the fallback branch.
                    if (loc != null && loc.isHasData()) {
                        isNullLct = false;
                        LoveSdk.getLoveSdk().trackerLeastMap.put(imei, new TrackerLeastData(loc.provider, trkDataID, data.getHit(), data.getBeltValue()
                                , power, step, imei, data.getSignal(), loc, wifis, responseData.ret , data.bodyTemperature ,
                                data.bloodOxygen, data.heartRate));
                    } else {
                        isNullLct = true;//由于位置数据时上面赋值过，存在非null的情况。
                        // Rebinds loc to the cached location, so the JSON below uses it; an entry
                        // with no cached entry for this IMEI is skipped.
                        TrackerLeastData cached = LoveSdk.getLoveSdk().trackerLeastMap.get(imei);
                        if (cached == null) {
                            continue;
                        }
                        loc = cached.loc;
                        LoveSdk.getLoveSdk().trackerLeastMap.put(imei, new TrackerLeastData(
                                loc.provider, trkDataID, data.getHit(), data.getBeltValue()
                                , power, step, imei, loc.signal == null ? 0 : Integer.valueOf(loc.signal),
                                loc, wifis, responseData.ret ,data.bodyTemperature ,data.bloodOxygen, data.heartRate));
                    }
                    JSONObject object = new JSONObject();
                    JSONArray array = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imei", imei);
                    jsonObject.put("lat", loc.getLat());
                    jsonObject.put("lon", loc.getLon());
                    jsonObject.put("addr", loc.address);
                    array.put(jsonObject);
                    object.put("wearers", array);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged under a fixed tag; caches and fields keep what earlier
            // entries set.
            Log.i("TLD", "TLD");

        }
    }


    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        // imei and isNullLct reflect the last entry the loop reached, since both are overwritten
        // for each entry.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerldpush",
                SocketManager.context, status, "", imei, isNullLct);
        return super.respond(sm);
    }
}
