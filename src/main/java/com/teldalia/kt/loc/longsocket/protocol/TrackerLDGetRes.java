/*
 * Decodes the reply to an on-demand pull of the latest tracker data and spreads each device's
 * entry across the SDK caches: the vitals maps, the latest-data map and the wearer settings. After
 * all entries are applied, the raw arguments are joined and stored in the command cache, and a
 * pending BLE scan request is started once. respond then broadcasts the status. The entries are
 * parsed with TrackerLDPush as the Gson target because it carries a matching data list.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.response.TrackerDataResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 主动拉取设备最新数据返回
 */
public class TrackerLDGetRes extends Packet {
    public static final String CMD = "R_Q_TLD";
    public String time;
    public String imei;
    public int power;
    public int step;
    public LocTypeData loc;
    public List<TrackerDataResponseData> data;
    private String msg;

    public TrackerLDGetRes() {
        super(9040, CMD);
    }

    /**
     * The string-payload form is left empty; all decoding goes through the argument-array form
     * below.
     */
    @Override
    protected void decodeArgs(String payload) {

    }

    @Override
    public void decodeArgs(String[] args, int start, int len) {
        super.decodeArgs(args, start, len);
        // status comes from the original start index; after the increment, the JSON list is read
        // from two slots past the status.
        status = args[start++];
        if (status.equals("0")) {
            try {
                Gson gson = new Gson();
                // The list is wrapped under a data key so Gson fills TrackerLDPush.data; malformed
                // JSON throws into the catch below.
                TrackerLDPush push = gson.fromJson("{\"data\":" + args[start + 1] + "}", TrackerLDPush.class);
                data = push.data;
                if (data != null && data.size() > 0) {
                    // time, imei, power, step and loc are overwritten for each entry, so after the
                    // loop they hold the last entry's values.
                    for (TrackerDataResponseData responseData : data) {
                        time = responseData.getTime();
                        imei = responseData.imei;
                        //能量值
                        power = responseData.getPower();
                        //设备步数
                        step = responseData.act.getSteps4Today();
                        // 定位数据
                        loc = responseData.lct;
                        //体温数据
                        if (responseData.bodyTemperature != null){
                            LoveSdk.getLoveSdk().temperatureMap.put(imei,responseData.bodyTemperature);
                        }

                        //血氧数据
                        if (responseData.bloodOxygen != null){
                            LoveSdk.getLoveSdk().bloodMap.put(imei,responseData.bloodOxygen);
                        }
                        //心率数据
                        if (responseData.heartRate != null){
                            LoveSdk.getLoveSdk().heartMap.put(imei,responseData.heartRate);

                        }
                        // Without a new location, the cached entry keeps its location, power,
                        // step, signal and vitals; only provider and belt value come from this
                        // reply. Without a cached entry for the IMEI, only the wearer settings
                        // are updated.
                        if (loc == null) {
                            TrackerLeastData leastData = LoveSdk.getLoveSdk().trackerLeastMap.get(imei);
                            if (leastData == null) {
                                LoveSdk.getLoveSdk().trackerData.setWearerSets(imei, responseData);
                                continue;
                            }
                            // The cached location object is changed in place before it is reused,
                            // so the provider update also shows through the old map entry.
                            leastData.loc.provider = responseData.act.provider;
                            // The empty string and -1 fill the slots that TrackerLDPush fills with
                            // the data id and getHit().
                            LoveSdk.getLoveSdk().trackerLeastMap.put(imei, new TrackerLeastData(
                                    leastData.loc.provider, "", -1, responseData.getBeltValue(), leastData.power, leastData.step
                                    , imei, leastData.getSignal(), leastData.loc, leastData.loc.wifi , leastData.temperBean ,
                                    leastData.bloodOxygen, leastData.heartRate));
                            LoveSdk.getLoveSdk().trackerData.setWearerSets(imei, responseData);
                        } else {
                            // With a new location, power, step, signal and vitals all come from
                            // this entry.
                            TrackerLeastData leastData = new TrackerLeastData(
                                    loc.provider, "", -1, responseData.getBeltValue()
                                    , power, step, imei, responseData.getSignal(), loc, responseData.lct.wifi, responseData.bodyTemperature,
                                    responseData.bloodOxygen, responseData.heartRate);
                            LoveSdk.getLoveSdk().trackerLeastMap.put(imei, leastData);
                            LoveSdk.getLoveSdk().trackerData.setWearerSets(imei, responseData);
                        }
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    // Joins every element of args, not only those after start, with "&" and no
                    // trailing separator: {"a","b","c"} gives "a&b&c".
                    for (int i = 0; i < args.length; i++) {
                        if (i == args.length - 1) {
                            stringBuffer.append(args[i]);
                        } else {
                            stringBuffer.append(args[i]).append("&");
                        }
                    }
                    //缓存主动拉取设备位置数据
                    LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache(CMD,
                            "", stringBuffer.toString(), null);
                    // notifyEnabled acts as a one-shot flag: the scan service starts on the first
                    // successful pull after the flag is set, and then the flag is cleared.
                    if (LoveSdk.getLoveSdk().notifyEnabled) {
                        ServiceUtils.startScanBleService(LoveSdk.getLoveSdk().context, "", true);
                        LoveSdk.getLoveSdk().notifyEnabled = false;
                    }
                }
            } catch (Exception e) {
                // Any parse or cache failure is logged; fields keep whatever was assigned
                // before it.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        //发送广播
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerldget", SocketManager.context, status, msg);
        // The broadcast above is sent for every status, so receivers must check it; decoded values
        // are left in the SDK caches.
        return super.respond(sm);
    }
}
