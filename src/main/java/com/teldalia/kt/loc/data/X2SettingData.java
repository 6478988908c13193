package com.teldalia.kt.loc.data;

import com.google.gson.Gson;

/**
 * X2手表的综合设置，整体收发。
 */
public class X2SettingData implements Cloneable {
    public String imei;
    /** 通话时长限制（分钟） */
    public int phone_call_time;
    /** 防沉迷 */
    public int enabled_duration_phone;
    public int phone_once_time;
    public int phone_rest_time;
    /** 距离提醒 */
    public int enabled_dis_warn;
    /** 坐姿提醒 */
    public int enabled_sit_posture;
    public int enabled_walk;
    /** 定时开关机 */
    public int enabled_on_off;
    public String phone_on_time;
    public String phone_off_time;
    public int template_type;

    /**
     * The whole setting as the JSON body of the set package.
     */
    public String getJSONData() {
        return new Gson().toJson(this);
    }

    /** A copy to edit; the cached setting stays as it is until the watch confirms. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
