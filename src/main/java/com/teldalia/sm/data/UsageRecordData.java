/*
 * Holds one date with its record total, in the list UsageRecordResponse carries.
 */
package com.teldalia.sm.data;

public class UsageRecordData {
    public String createDate;// 创建时间
    public int total;// 总数
}
