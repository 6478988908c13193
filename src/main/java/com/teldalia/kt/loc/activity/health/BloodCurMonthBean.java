/*
 * Mutable holder of a time label, high and low strings, from/to bounds and sixPoint labels.
 */
package com.teldalia.kt.loc.activity.health;

import java.util.ArrayList;
import java.util.List;

public class BloodCurMonthBean {
    public String time;
    public String high;
    public String low;
    public long from;//开始时间
    public long to;//结束时间
    public List<String> sixPoint = new ArrayList<>();
}
