/*
 * Checks a wearer's latest location against its geofence polygons and sends a notification when
 * the wearer is outside and the in/out state has changed. The state is kept in the "AreaAlertUtil"
 * SharedPreferences, keyed by wearer id, as a JSON array of objects that map an IMEI to
 * "areaId;status". checkAreaAlert reads the latest fix from LoveSdk and tests each area with
 * AreaLine.isPointInPolygon. Only the last area's result is passed to checkArea, which saves it
 * and reports a change. The static AREA_STATUS and mAreaName hold the last area's values between
 * calls.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.DPoint;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.service.LoveAroundService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaAlertUtil {
    private static String mAreaName;
    /**
     * Public, static and shared by all IMEIs; after a check it holds the last area's result.
     */
    public static String AREA_STATUS = "INAREA";
    public static String IMEI;
    /**
     * True only when the last area tested had a non-empty polygon and a status that differed from
     * the stored one.
     */
    private static boolean isCheckArea = false;

    /**
     * 更新区域报警信息
     */
    public static void checkAreaAlert(Context mContext, String mWearerImei) {
        if (FunUtils.isAlarmByServer(mWearerImei)) {
            return;
        }
        // Any check is skipped while the service counter equals 1.
        if (LoveAroundService.count == 1) {
            return;
        }
        IMEI = mWearerImei;

        TrackerLeastData mTrackerLeastData = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearerImei);
        // A fix without a time is skipped, as LocationAlertUtil does; checkTime needs one.
        if (mTrackerLeastData == null || TextUtils.isEmpty(mTrackerLeastData.time)) {
            return;
        }
        LocTypeData loc = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearerImei).loc;

        // When the last fix fails LocationAlertUtil.checkTime, stored state for this IMEI's wearer
        // is cleared. The check below still runs on that fix.
        boolean checkTime = LocationAlertUtil.checkTime(mTrackerLeastData.time);
        if (!checkTime) {
            // An empty list is saved as "[]", so the next checkArea finds no entry, saves the new
            // state and returns true.
            saveAreaAlertInfo(mContext, LoveSdk.getLoveSdk().getWearerIdByImei(mWearerImei), new ArrayList<Map<String, String>>());
        }
        List<AlertArea> temparea = LoveSdk.getLoveSdk().trackerData.getAlertAreas(LoveSdk.getLoveSdk().getWearerIdByImei(mWearerImei));
        if (temparea != null && temparea.size() > 0) {//区域列表
            // The first area's enabled flag gates every area in the list.
            if (!temparea.get(0).enabled) {//开关未开启则返回
                return;
            }
            String mWearerName = LoveSdk.getLoveSdk().getWearerNameByImei(mWearerImei);
            for (int i = 0; i < temparea.size(); i++) {
                List<DPoint> mAreaList = new ArrayList<DPoint>();
                mAreaList.clear();
                mAreaName = temparea.get(i).name;
                for (List<Double> location : temparea.get(i).cors) {
                    // Each corner is a two-value list read as latitude, then longitude, matching
                    // the lat/lon order of the tested point.
                    mAreaList.add(new DPoint(location.get(0), location.get(1)));
                }

                if (mAreaList.size() != 0) {
                    // Returns 1 inside, 0 on the boundary and -1 outside, so a point on the
                    // boundary counts as in the area.
                    int isPointInPolygon = AreaLine.isPointInPolygon(new DPoint(loc.getLat(), loc.getLon()), mAreaList.toArray(new DPoint[mAreaList.size()]));
                    if (isPointInPolygon == -1) {
                        Log.e("AreaAlertUtil", "该点在区域外，请注意");
                        AREA_STATUS = "OUTAREA";
                        // The && short-circuits, so checkArea runs only for the last index. With
                        // three areas, areas 0 and 1 only set AREA_STATUS, which area 2 then
                        // overwrites.
                        isCheckArea = i == temparea.size() - 1 && checkArea(mContext, LoveSdk.getLoveSdk().getWearerIdByImei(mWearerImei), mWearerImei, temparea.get(i).id, AREA_STATUS);
                    } else {
                        AREA_STATUS = "INAREA";
                        isCheckArea = i == temparea.size() - 1 && checkArea(mContext, LoveSdk.getLoveSdk().getWearerIdByImei(mWearerImei), mWearerImei, temparea.get(i).id, AREA_STATUS);
                    }
                } else {
                    Log.e("AreaAlertUtil", "没有设置地图围栏区域");
                    // If the last area has no corners, isCheckArea ends false and no notification
                    // is sent.
                    isCheckArea = false;
                }
            }

            // Notifies only when the last area's status changed to OUTAREA and the wearer's
            // "key_area_on" setting is 1; mAreaName is the last area's name.
            if (isCheckArea && AREA_STATUS.equals("OUTAREA") && Utils.getPositionkey(mContext, LoveSdk.getLoveSdk().getWearerIdByImei(mWearerImei), mWearerImei, 0, "key_area_on") == 1) {
                NoticeMessage.notifiOutOfArea(mContext, mWearerImei, mWearerName, mAreaName);
            }
        }
    }


    //判断该孩子的区域状态有没有变化，有变化则保存并返回true
    private static boolean checkArea(Context mContext, String wearId, String imei, String areaId, String areaStatus) {
        // Returns false only when the first stored map already holds this exact area id and status
        // for the IMEI. In every other case it saves a list with a single map and returns true.
        // For example, stored "a1;INAREA" and a new "a1;OUTAREA" saves "a1;OUTAREA" and returns
        // true. Saving replaces the whole list under wearId, so other IMEIs' entries there are
        // dropped.
        List<Map<String, String>> mStatusAlertInfo = new ArrayList<>();
        Map<String, String> mIMEItemp = new HashMap<>();
        List<Map<String, String>> areaAlertInfo = new ArrayList<>();
        areaAlertInfo = AreaAlertUtil.getAreaAlertInfo(mContext, wearId);
        if (areaAlertInfo!=null&&areaAlertInfo.size() > 0&&areaAlertInfo.get(0).get(imei) != null) {
            if (areaAlertInfo.size() > 0) {
                // Values are written here as "areaId;status", so the split gives the id at index 0
                // and the status at index 1.
                String preAreaId = areaAlertInfo.get(0).get(imei).split(";")[0];
                if (preAreaId.equals(areaId)) {
                    String preArerStatus = areaAlertInfo.get(0).get(imei).split(";")[1];
                    if (preArerStatus.equals(areaStatus)) {
                        return false;
                    } else {
                        mIMEItemp.put(imei, areaId + ";" + areaStatus);
                        if (mIMEItemp.size() > 0) {
                            mStatusAlertInfo.add(mIMEItemp);
                            //保存地图围栏状态的记录
                            AreaAlertUtil.saveAreaAlertInfo(mContext, wearId, mStatusAlertInfo);
                        }
                        return true;
                    }
                } else {
                    mIMEItemp.put(imei, areaId + ";" + areaStatus);
                    if (mIMEItemp.size() > 0) {
                        mStatusAlertInfo.add(mIMEItemp);
                        //保存地图围栏状态的记录
                        AreaAlertUtil.saveAreaAlertInfo(mContext, wearId, mStatusAlertInfo);
                    }
                    return true;
                }
            }
        } else {
            mIMEItemp.put(imei, areaId + ";" + areaStatus);
            if (mIMEItemp.size() > 0) {
                mStatusAlertInfo.add(mIMEItemp);
                //保存地图围栏状态的记录
                AreaAlertUtil.saveAreaAlertInfo(mContext, wearId, mStatusAlertInfo);
            }
            return true;
        }
        return true;
    }

    /**
     * The key is used both as the preference key and as the map key to drop. Every other map is
     * merged into one, so [{x:1},{key:2},{y:3}] is saved as [{x:1,y:3}]. A later map overwrites an
     * earlier one with the same key. An empty result is saved as "[]".
     */
    public static void clearAreaAlertInfo(Context context, String key) {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        List<Map<String, String>> areaList = AreaAlertUtil.getAreaAlertInfo(context, key);
        if (areaList != null && areaList.size() > 0) {
            Map<String, String> merged = new HashMap<String, String>();
            for (int i = 0; i < areaList.size(); i++) {
                if (!areaList.get(i).containsKey(key)) {
                    merged.putAll(areaList.get(i));
                }
            }
            areaList.clear();
            if (merged.size() > 0) areaList.add(merged);
        }
        AreaAlertUtil.saveAreaAlertInfo(context, key, areaList);
    }

    /**
     * 获取区域指定（key） 之前的报警信息
     */
    public static List<Map<String, String>> getAreaAlertInfo(Context context, String key) {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        SharedPreferences preferences = context.getSharedPreferences("AreaAlertUtil", Context.MODE_PRIVATE);
        // A missing key gives "", which JSONArray rejects, so the catch returns an empty list. A
        // parse error after some objects returns the maps read so far.
        String jsonInfo = preferences.getString(key, "");
        try {
            JSONArray array = new JSONArray(jsonInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                JSONArray names = jsonObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        // getString turns every value into a string, whatever its JSON type.
                        map.put(name, jsonObject.getString(name));
                    }
                }
                dataList.add(map);
            }
        } catch (JSONException e) {
        }
        return dataList;
    }

    /**
     * 通过key保存区域报警信息
     */
    public static void saveAreaAlertInfo(Context context, String key, List<Map<String, String>> dataList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            Iterator<Map.Entry<String, String>> iterator = dataList.get(i).entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            array.put(jsonObject);
        }
        SharedPreferences sp = context.getSharedPreferences("AreaAlertUtil", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, array.toString());
        // commit writes synchronously, so a getAreaAlertInfo that follows reads the new value.
        edit.commit();
    }
}
