/*
 * Plain holder of one double and two strings, the same fields as TemperHistoryResBean.DataBean.
 */
package com.teldalia.kt.loc.data.temper;

public class TLDTemperBean {

    public double v;
    public String t;
    public String u;
}
