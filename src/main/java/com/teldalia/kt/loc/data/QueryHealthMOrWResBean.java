/*
 * Health query response whose params carry a scale string and a list of entries, each with two
 * ints b and s and a text field t.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class QueryHealthMOrWResBean {

    public String code;
    public String id;
    public ParamsBean params;
    public String cmd;

    public static class ParamsBean {
        public String scale;
        public List<DataBean> data;

        public static class DataBean {
            public int b;
            public int s;
            public String t;
        }
    }
}
