/*
 * Holds a week chart header: range label, high and low text, start and end times, and axis labels.
 */
package com.teldalia.kt.loc.activity.health;

import java.util.ArrayList;
import java.util.List;

public class HeartCurWeekBean {

    public String time;//切换范围日期
    public String high;
    public String low;
    public long from;//日期开始时间
    public long to;//日期结束时间
    public List<String> sixPoint = new ArrayList<>();//时间节点
}
