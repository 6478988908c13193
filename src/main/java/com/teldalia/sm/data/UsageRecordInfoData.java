package com.teldalia.sm.data;

public class UsageRecordInfoData {
    public String id;// ID
    public String imei;// 设备编号
    public int type;
    public int functionType;// 功能类型
    public String functionName;// 功能名称
    public String title;
    public String content;// 记录内容
    public int duration;// 驻留时长
    /**
     * Time values are longs and are formatted by Utils.getTime for the list rows.
     */
    public long startTime;// 开始时间
    public long endTime;// 结束时间
    public long createDate;// 创建日期
}
