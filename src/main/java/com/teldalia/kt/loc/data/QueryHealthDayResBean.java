/*
 * Health query response with a code, an id and a command, whose params hold a list of points, each
 * pairing text t with an int v.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class QueryHealthDayResBean {

    public String code;
    public String id;
    public ParamsBean params;
    public String cmd;

    public static class ParamsBean {
        public List<DataBean> data;

        public static class DataBean {
            public String t;
            public int v;
        }
    }
}
