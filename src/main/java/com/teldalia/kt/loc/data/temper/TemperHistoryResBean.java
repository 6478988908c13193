/*
 * Reply holding a list of entries, each made of one double and two strings.
 */
package com.teldalia.kt.loc.data.temper;

import java.util.List;

public class TemperHistoryResBean {

    public List<DataBean> data;

    public static class DataBean {

        public double v;
        public String t;
        public String u;
    }
}
